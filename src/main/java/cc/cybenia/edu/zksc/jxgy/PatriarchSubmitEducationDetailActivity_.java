/*
 * Connects the base activity to the AndroidAnnotations runtime. On create it builds the helpers
 * and the service, copies intent extras into fields and registers two broadcast receivers. It then
 * sets the layout, which triggers onViewChanged to bind views and click handlers and finally call
 * afterView. Several base methods are overridden so their base body runs on the main thread or on
 * a background executor. IntentBuilder_ writes the same extra keys that injectExtras_ reads, and
 * the two nested holders inflate list-item layouts into themselves and bind their child views.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PatriarchSubmitEducationDetailActivity_ extends PatriarchSubmitEducationDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Listeners registered while this notifier is the current one are called back when
     * notifyViewChanged(this) fires after a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class: getBean returns null for a class never put, and putBean with the
     * same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Receives the broadcast matching intentFilter1_ and hands its intent to initPop; it is
     * registered in init_ and must stay paired with the unregister in onDestroy.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            initPop(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Receives the broadcast matching intentFilter2_ and calls dismissPop, with the same register
     * and unregister pairing as initPopReceiver_.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            dismissPop();
        }

    }
    ;
    /**
     * These keys must match the literal strings used by the IntentBuilder_ setters; renaming one
     * side alone makes injectExtras_ miss the value.
     */
    public final static String WORKID_EXTRA = "workid";
    public final static String TEACHER_WORK_ID_EXTRA = "teacherWorkId";
    public final static String POSITION_EXTRA = "position";
    public final static String STUDENTNAME_EXTRA = "studentname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String STUDENTID_EXTRA = "studentid";
    public final static String CLASSID_EXTRA = "classid";
    public final static String FIRST_PIC_URL_EXTRA = "firstPicUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is swapped in so that the listener registration inside init_
        // attaches to onViewChangedNotifier_. The previous notifier is put back after
        // super.onCreate so any other component being created is not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged. By then the extras, helpers
        // and service are already assigned, so afterView can use them.
        setContentView(R.layout.activity_education_patriarch_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * The order matters: the listener must be registered while this activity's notifier is
     * current, and the extras are read before the receivers can deliver anything. myApplication
     * and myApp receive the same instance, as do androidUtils and util.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.pictureUtil = PictureUtil_.getInstance_(this);
        this.downloader = Downloader_.getInstance_(this, null);
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        this.service = new JXGYService_(this);
        // Each receiver registered here is unregistered in onDestroy; unregistering a receiver
        // that was never registered would throw IllegalArgumentException.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    /**
     * Every setContentView variant notifies the listener, so the view fields and click handlers
     * are bound again whenever the layout is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use chains setters before starting, for example
     * intent(context).workid(5).studentname("A").start(). The fragment overloads route result
     * callbacks to the fragment.
     */
    public static PatriarchSubmitEducationDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PatriarchSubmitEducationDetailActivity_.IntentBuilder_(context);
    }

    public static PatriarchSubmitEducationDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new PatriarchSubmitEducationDetailActivity_.IntentBuilder_(fragment);
    }

    public static PatriarchSubmitEducationDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PatriarchSubmitEducationDetailActivity_.IntentBuilder_(fragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The cast is unchecked; the value is whatever putBean stored for that class, or null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * A missing id leaves its field null, and click listeners are attached only when their view is
     * found. afterView runs last, so it sees every field assigned here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        this.rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        this.listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        this.ll_listview = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_listview));
        this.tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        this.save = ((TextView) hasViews.internalFindViewById(R.id.save));
        this.rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        this.rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        this.rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        this.titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        this.iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        {
            // Clicks on iv_back are forwarded to the base iv_back method.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PatriarchSubmitEducationDetailActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            // The same iv_right_button view gets both a field and a click handler that calls the
            // base iv_right_button method.
            View view = hasViews.internalFindViewById(R.id.iv_right_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PatriarchSubmitEducationDetailActivity_.this.iv_right_button();
                    }

                }
                );
            }
        }
        afterView();
    }

    /**
     * Only keys that are present overwrite a field; absent keys keep the current value, which is 0
     * or null on the first call. With no extras at all, nothing changes. Bundle.getInt returns 0
     * when a key holds a value of another type.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKID_EXTRA)) {
                this.workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(TEACHER_WORK_ID_EXTRA)) {
                this.teacherWorkId = extras_.getInt(TEACHER_WORK_ID_EXTRA);
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                this.position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(STUDENTNAME_EXTRA)) {
                this.studentname = extras_.getString(STUDENTNAME_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                this.workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                this.studentid = extras_.getInt(STUDENTID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                this.classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(FIRST_PIC_URL_EXTRA)) {
                this.firstPicUrl = extras_.getString(FIRST_PIC_URL_EXTRA);
            }
        }
    }

    /**
     * A replacement intent is read again, so fields are overwritten only for the keys it contains
     * and keep older values otherwise.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Both receivers are dropped before the base teardown so no broadcast reaches a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The base body is handed to UiThreadExecutor with zero delay, so this can be called from
        // any thread while the view work still happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void refreshUi() {
        // Same main-thread hand-off as setNFC, for the base refreshUi.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity_.super.refreshUi();
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        // Same main-thread hand-off, for the base showNetBreakView.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean show) {
        // The show flag is final so the queued runnable captures the value passed at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity_.super.showProgress(show);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The base body runs on BackgroundExecutor and this call returns at once. A Throwable from
        // the body goes to the default uncaught-exception handler instead of being lost on the
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Same background dispatch and error routing as initFileDirs, for the base initNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqCommend() {
        // The base reqCommend runs off the main thread, so any view updates it makes must go
        // through the main-thread overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity_.super.reqCommend();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getData(final int workid) {
        // The workid parameter, not the injected field, is captured and passed to the base getData
        // on the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects extras on an Intent aimed at this activity and starts it from a Context, a platform
     * fragment or a support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatriarchSubmitEducationDetailActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatriarchSubmitEducationDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitEducationDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitEducationDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Dispatch order: support fragment first, then platform fragment, then an Activity
         * context. For any other context the activity starts with startActivity, the request code
         * is ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores under the same key as the matching _EXTRA constant and returns the
         * builder for chaining.
         */
        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ teacherWorkId(int teacherWorkId) {
            return super.extra("teacherWorkId", teacherWorkId);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ studentname(String studentname) {
            return super.extra("studentname", studentname);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ studentid(int studentid) {
            return super.extra("studentid", studentid);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        public PatriarchSubmitEducationDetailActivity_.IntentBuilder_ firstPicUrl(String firstPicUrl) {
            return super.extra("firstPicUrl", firstPicUrl);
        }

    }

    /**
     * A view holder subclass that inflates education_patriarch_item0 into itself and binds its
     * four text fields.
     */
    public final static class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when onFinishInflate runs both from build and from XML
         * inflation.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating the view in code never triggers onFinishInflate, so build calls it by hand to
         * inflate the layout and bind the fields.
         */
        public static Holder0 build(Context context) {
            Holder0_ instance = new Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The layout is inflated and views are bound only once, but the base onFinishInflate
            // is still called each time.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.education_patriarch_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swapping in the holder's own notifier during registration ties this listener to this
            // instance only; the previous notifier is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Ids absent from the inflated layout leave the matching field null.
            this.tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            this.tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            this.tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            this.tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        }

    }

    /**
     * Same holder pattern as Holder0_, inflating education_patriarch_item2 and binding a single
     * LinearLayout container.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * build is the way to get a fully inflated instance from code; the bare constructor leaves
         * ll_content null.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The guard keeps a second onFinishInflate call from adding the layout's children
            // again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.education_patriarch_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            this.ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        }

    }

}
