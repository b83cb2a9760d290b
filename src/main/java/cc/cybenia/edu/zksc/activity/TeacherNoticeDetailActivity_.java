/*
 * Extends the notice-detail activity to supply its dependencies, launch extras, views, click
 * handlers and broadcast receivers, then passes control to the superclass methods. onCreate
 * installs this activity's own view-change notifier around init_, so the listener registered there
 * is attached to that notifier. The later setContentView fires it, which runs onViewChanged to
 * bind views and then afterView. Five receivers registered in init_ forward broadcasts to
 * superclass handlers and are unregistered in onDestroy. Several superclass methods are overridden
 * so their work is re-posted to the UI thread or to a background executor, and nested builders
 * inflate list-item rows and assemble launch intents.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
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
import cc.cybenia.edu.zksc.http.HomeWorkService_;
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

/**
 * Implements BeanHolder for the bean map, and HasViews with OnViewChangedListener so the notifier
 * can hand the activity back to itself for view lookup.
 */
public final class TeacherNoticeDetailActivity_ extends TeacherNoticeDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes the same literal strings, so a key
     * renamed here must also be renamed there.
     */
    public final static String STATUS_COMIT_EXTRA = "statusComit";
    public final static String SMSTYPE_EXTRA = "smstype";
    public final static String ID_EXTRA = "id";
    public final static String STATUS_EXTRA = "status";
    public final static String IS_SPLASH_EXTRA = "isSplash";
    public final static String WORKID_EXTRA = "workid";
    public final static String LIST_DATA_EXTRA = "listData";
    public final static String CLASSID_EXTRA = "classid";
    /**
     * Owned by this activity. It holds the listener registered in init_ and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean with the same class replaces the earlier bean, and
     * getBean on a class never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts empty. init_ adds its single action before the receiver below is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands the received intent to initPop, so the intent's contents reach the superclass
     * unchanged.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TeacherNoticeDetailActivity_.this.initPop(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Ignores the intent and only calls dismissPop.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TeacherNoticeDetailActivity_.this.dismissPop();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Calls closePage whenever the add-or-edit-success action is broadcast.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TeacherNoticeDetailActivity_.this.closePage();
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * Calls jumpClassList, ignoring the intent's contents.
     */
    private final BroadcastReceiver jumpClassListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TeacherNoticeDetailActivity_.this.jumpClassList();
        }

    }
    ;
    private final IntentFilter intentFilter5_ = new IntentFilter();
    /**
     * Passes the whole intent to godetail.
     */
    private final BroadcastReceiver godetailReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            TeacherNoticeDetailActivity_.this.godetail(intent);
        }

    }
    ;

    /**
     * init_ runs while onViewChangedNotifier_ is the current notifier, so its
     * registerOnViewChangedListener(this) attaches to this activity. It also runs before
     * super.onCreate, so the superclass already sees prefs, service and extras. The previous
     * notifier is restored afterwards. setContentView comes last, so onViewChanged and afterView
     * run only after super.onCreate has returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires notifyViewChanged through the override below, which binds the view fields and
        // calls afterView.
        setContentView(R.layout.activity_teachernotice_detail);
    }

    /**
     * Unchecked cast: asking for the wrong view type fails with ClassCastException at the caller's
     * assignment. A missing id yields null.
     */
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills every injected field before any superclass code runs. myApplication and myApp receive
     * the same singleton, and androidUtils and util are both obtained from
     * AndroidUtil_.getInstance_(this). Extras are injected before the receivers are registered, so
     * a handler that fires early still sees the launch values.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        injectExtras_();
        // A broadcast must carry exactly this action string to reach initPopReceiver_. The same
        // one-action pattern holds for the four filters below.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.addOrEditSuccess");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkDetailActivity.jumpClassList");
        intentFilter5_.addAction("cc.cybenia.edu.zksc.homework.HomeWorkDetailActivity.godetail");
        service = new HomeWorkService_(this);
        // Registration happens in onCreate and removal in onDestroy, so these receivers stay
        // active while the activity is paused or in the background, not only while it is visible.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
        registerReceiver(closePageReceiver_, intentFilter3_);
        registerReceiver(jumpClassListReceiver_, intentFilter4_);
        registerReceiver(godetailReceiver_, intentFilter5_);
    }

    /**
     * Each setContentView overload notifies after the content is set, so calling any of them again
     * re-runs onViewChanged, rebinding fields, re-attaching listeners and calling afterView a
     * second time.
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
     * Entry points for launching this activity. Each returns a builder whose extra setters match
     * the keys injectExtras_ reads.
     */
    public static TeacherNoticeDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new TeacherNoticeDetailActivity_ .IntentBuilder_(context);
    }

    public static TeacherNoticeDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new TeacherNoticeDetailActivity_ .IntentBuilder_(fragment);
    }

    /**
     * The builder keeps this androidx fragment so startForResult can route the result back to it.
     */
    public static TeacherNoticeDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TeacherNoticeDetailActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast from the map. Requesting a class that was never put returns null.
     */
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called through the notifier after the content view is set. A view whose id is absent from
     * the layout leaves its field null, and each click listener is attached only when its view was
     * found. afterView is called last, so it can rely on every field below having been looked up.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        ll_listview = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_listview));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_right = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_right));
        rl_publish = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_publish));
        re_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_bottom));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_delete = ((TextView) hasViews.internalFindViewById(R.id.tv_delete));
        tv_comit_foot = ((TextView) hasViews.internalFindViewById(R.id.tv_comit_foot));
        // Edit-foot is looked up only to attach a click listener and is not kept in a field.
        View view_tv_edit_foot = hasViews.internalFindViewById(R.id.tv_edit_foot);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeDetailActivity_.this.iv_back();
                }

            }
            );
        }
        if (view_tv_edit_foot!= null) {
            view_tv_edit_foot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeDetailActivity_.this.tv_edit_foot();
                }

            }
            );
        }
        if (rl_right!= null) {
            rl_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeDetailActivity_.this.rl_right();
                }

            }
            );
        }
        if (tv_comit_foot!= null) {
            tv_comit_foot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeDetailActivity_.this.tv_comit_foot();
                }

            }
            );
        }
        if (tv_delete!= null) {
            tv_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TeacherNoticeDetailActivity_.this.tv_delete();
                }

            }
            );
        }
        // Runs after all bindings and listeners are in place, so it can read any view field
        // assigned above.
        afterView();
    }

    /**
     * Only keys present in the bundle overwrite fields; absent keys leave the previous values,
     * defaults on first launch. With no extras at all, nothing changes. Bundle.getInt returns 0
     * when the key holds a value of another type, so an id passed as a String arrives as 0.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LIST_DATA_EXTRA)) {
                listData = extras_.getString(LIST_DATA_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(STATUS_COMIT_EXTRA)) {
                statusComit = extras_.getString(STATUS_COMIT_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(IS_SPLASH_EXTRA)) {
                isSplash = extras_.getString(IS_SPLASH_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(SMSTYPE_EXTRA)) {
                smstype = extras_.getString(SMSTYPE_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras so the fields follow the new intent. Values whose keys the new intent lacks
     * keep their old contents, e.g. a new intent with only workid keeps the old classid.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * All five receivers registered in init_ are removed before the superclass teardown. Skipping
     * any of them would leave a receiver holding this destroyed activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(closePageReceiver_);
        unregisterReceiver(jumpClassListReceiver_);
        unregisterReceiver(godetailReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the superclass call to the main thread through UiThreadExecutor with an empty id and
     * zero delay, so it may be called from a background task. The four wrappers below follow the
     * same pattern.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeDetailActivity_ .super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Lets the background tasks below, such as getData, update the screen through this override
     * instead of touching views off the main thread.
     */
    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeDetailActivity_ .super.refreshUi();
            }

        }
        , 0);
    }

    @Override
    void setEnableTrue() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeDetailActivity_ .super.setEnableTrue();
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeDetailActivity_ .super.showNetBreakView();
            }

        }
        , 0);
    }

    /**
     * show is final so the Runnable can capture it. The value at call time is the one applied.
     */
    @Override
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TeacherNoticeDetailActivity_ .super.showProgress(show);
            }

        }
        , 0);
    }

    /**
     * Runs the superclass work on BackgroundExecutor's thread, and the caller returns without
     * waiting. Any Throwable is handed to the process-wide default uncaught exception handler
     * instead of ending silently inside the executor.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeDetailActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    // Reports the failure as if it had escaped the current background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * NFC setup runs off the main thread. setNFC above is the override that returns to the main
     * thread.
     */
    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeDetailActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Deletion runs in the background. Any result display must go through the UI-thread wrappers
     * above.
     */
    @Override
    void deleteNotice() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeDetailActivity_ .super.deleteNotice();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Publishing runs in the background with the same exception routing as the other tasks.
     */
    @Override
    void publish() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeDetailActivity_ .super.publish();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parameter is final so the task can capture it. It shadows the workid field, so the value
     * passed in, not the injected extra, reaches the superclass.
     */
    @Override
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TeacherNoticeDetailActivity_ .super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Row view for the notice summary. The constructor registers the holder with its own notifier,
     * and inflation of teachernotice_item0 happens at most once in onFinishInflate.
     */
    public static final class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when onFinishInflate is reached both from build and from
         * the framework.
         */
        private boolean alreadyInflated_ = false;
        /**
         * Each holder owns a separate notifier, so binding one row never triggers another row's or
         * the activity's onViewChanged.
         */
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Creating the view in code skips XML inflation, so onFinishInflate is called by hand to
         * inflate the layout and bind the fields before the instance is returned.
         */
        public static Holder0 build(Context context) {
            Holder0_ instance = new Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * Inflates into this view, then notifies, so onViewChanged finds the children. super runs
         * on every call, even when inflation is skipped.
         */
        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.teachernotice_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Swaps in this holder's notifier only for the registration, then restores the previous
         * one so the activity's notifier is left as it was.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        /**
         * Searches only this row's views, not the activity's.
         */
        @SuppressWarnings("unchecked")
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Binds the ten row fields. Any id absent from the layout leaves its field null.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_promulgator = ((TextView) hasViews.internalFindViewById(R.id.tv_promulgator));
            tv_range = ((TextView) hasViews.internalFindViewById(R.id.tv_range));
            tv_range_fabu = ((TextView) hasViews.internalFindViewById(R.id.tv_range_fabu));
            tv_regulartime = ((TextView) hasViews.internalFindViewById(R.id.tv_regulartime));
            ll_num = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_num));
        }

    }

    /**
     * Same inflate-once pattern as Holder0_, using the homework_item4 layout and binding only the
     * content container.
     */
    public static final class Holder2_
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
         * Calls onFinishInflate so the layout is inflated and ll_content is bound before use.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.homework_item4, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        }

    }

    /**
     * Same pattern again, with the homework_item3 layout and class-name, count and divider views.
     */
    public static final class Holder3_
        extends Holder3
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        /**
         * Returns a fully inflated and bound Holder3_ typed as its superclass.
         */
        public static Holder3 build(Context context) {
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.homework_item3, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_linebottom = ((TextView) hasViews.internalFindViewById(R.id.tv_linebottom));
            ll_linetop = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_linetop));
        }

    }

    /**
     * Builds the launch intent for this activity and starts it from a context, a platform fragment
     * or an androidx fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used.
         * startForResult checks them in that order.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragment_supportfragment;

        public IntentBuilder_(Context context) {
            super(context, TeacherNoticeDetailActivity_ .class);
        }

        /**
         * Uses the fragment's activity as the context. The fragment itself is kept so the result
         * is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TeacherNoticeDetailActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TeacherNoticeDetailActivity_ .class);
            fragment_supportfragment = fragment;
        }

        /**
         * Chooses the starter by priority: androidx fragment, then platform fragment, then an
         * Activity context. A plain non-Activity context falls back to startActivity, so
         * requestCode is ignored and no result returns. The androidx fragment branch does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_supportfragment!= null) {
                fragment_supportfragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned regardless of which branch started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes the same key that injectExtras_ checks. An int setter such as id must
         * stay int, because getInt reads 0 from a value of another type.
         */
        public IntentBuilder_ listData(String listData) {
            return super.extra("listData", listData);
        }

        public IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

        public IntentBuilder_ status(String status) {
            return super.extra("status", status);
        }

        public IntentBuilder_ statusComit(String statusComit) {
            return super.extra("statusComit", statusComit);
        }

        /**
         * Read into the workid field at launch. getData takes its own workid argument.
         */
        public IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public IntentBuilder_ isSplash(String isSplash) {
            return super.extra("isSplash", isSplash);
        }

        public IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        /**
         * Last of the eight extras. Any setter not called leaves its key absent, and the target
         * field keeps its default.
         */
        public IntentBuilder_ smstype(String smstype) {
            return super.extra("smstype", smstype);
        }

    }

}
