/*
 * Wires a class-behaviour detail screen to its dependencies, launch extras, broadcasts and layout
 * views, while the superclass holds the screen logic. On creation it fills shared helpers and
 * services, copies the launch extras into fields and registers two broadcast receivers, before the
 * superclass onCreate runs. Setting the content view then binds the layout views, attaches click
 * handlers and calls afterView. Some superclass methods are sent to the main thread or to a
 * background thread through overrides. The nested builder puts the same extra keys that the
 * activity reads, and two nested item views inflate their own row layouts.
 */
package cc.cybenia.edu.zksc.classbehavior;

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
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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
 * The extra-key constants are shared by injectExtras_ and IntentBuilder_, so each key is read and
 * written with the same spelling.
 */
public final class PatriarchSubmitClassBehaviorDetailActivity_ extends PatriarchSubmitClassBehaviorDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    public final static String CLASSID_EXTRA = "classid";
    public final static String FIRST_PIC_URL_EXTRA = "firstPicUrl";
    public final static String STUDENTID_EXTRA = "studentid";
    public final static String STUDENTNAME_EXTRA = "studentname";
    public final static String TEACHER_WORK_ID_EXTRA = "teacherWorkId";
    public final static String WORKID_EXTRA = "workid";
    public final static String WORKNAME_EXTRA = "workname";
    /**
     * Notifier that only this activity registers with, so that setting the content view rebinds
     * this activity's fields and no other component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store behind getBean and putBean; it starts empty.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each matching broadcast intent to initPop, which runs on the main thread because
     * broadcasts registered without a handler are delivered there.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitClassBehaviorDetailActivity_.this.initPop(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitClassBehaviorDetailActivity_.this.dismissPop();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is installed before init_ so that
        // registerOnViewChangedListener there adds this activity to it, and the previous notifier
        // is restored after super.onCreate so later registrations go to the notifier they had
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected helpers, extras and receivers already
        // exist when the superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, and the setContentView override
        // notifies the activity's own notifier, which calls onViewChanged to bind the views.
        setContentView(com.cybenia.sc.R.layout.activity_classbehavior_patriarch_detail);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Order matters here: prefs and helpers come first, extras are copied in before any receiver
     * is registered, and both receivers are registered last. This means a broadcast that arrives
     * early finds the fields already filled.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp get the same instance, and so do androidUtils and util, so
        // either field of a pair may be used.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Extras are read from the launch intent now, before the superclass onCreate or afterView
        // reads the fields.
        injectExtras_();
        // Each filter matches exactly one action string, so the two receivers never handle each
        // other's broadcasts.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new ClassBehaviorService_(this);
        // These receivers stay active until onDestroy unregisters them, so broadcasts are
        // delivered even while the activity is in the background.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the notifier after the view is set, so the views
        // are rebound and afterView runs again each time the content is replaced.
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
     * Each intent overload wraps its argument in an IntentBuilder_, and that choice decides later
     * which object startForResult uses to launch.
     */
    public static PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_(context);
    }

    public static PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_(fragment);
    }

    public static PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    /**
     * Returns null when no bean was stored for the class; the cast is unchecked, so a bean stored
     * under a mismatched class fails only where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any view missing from the layout leaves its field null. Click listeners are attached only to
     * views that were found, and afterView runs last, once every field has been assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        rl_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back);
        listview = hasViews.internalFindViewById(com.cybenia.sc.R.id.listview);
        ll_listview = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_listview);
        tv_title_name = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name);
        save = hasViews.internalFindViewById(com.cybenia.sc.R.id.save);
        rl_sleep = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_nodata);
        rl_progress_tm = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_progress_tm);
        titlebar = hasViews.internalFindViewById(com.cybenia.sc.R.id.titlebar);
        iv_right_button = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_right_button);
        // The back icon is not kept in a field; it is looked up here only so iv_back runs when it
        // is clicked.
        View view_iv_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    PatriarchSubmitClassBehaviorDetailActivity_.this.iv_back();
                }

            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    PatriarchSubmitClassBehaviorDetailActivity_.this.save();
                }

            });
        }
        // afterView is called only after all view lookups and listeners are done, so it can use
        // every bound field.
        afterView();
    }

    /**
     * A field changes only when its key is present. A missing key, or extras that are null, leaves
     * the field's current value, for example the int default of 0 when workid was never supplied.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(TEACHER_WORK_ID_EXTRA)) {
                teacherWorkId = extras_.getInt(TEACHER_WORK_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENTNAME_EXTRA)) {
                studentname = extras_.getString(STUDENTNAME_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentid = extras_.getInt(STUDENTID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(FIRST_PIC_URL_EXTRA)) {
                firstPicUrl = extras_.getString(FIRST_PIC_URL_EXTRA);
            }
        }
    }

    /**
     * setIntent reads the new intent's extras again, but keys missing from it keep the values from
     * the earlier intent instead of being cleared.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before super.onDestroy, matching the registration in
        // init_ so they do not outlive the activity.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    public void setNFC() {
        // The real setNFC body in the superclass is sent to the main thread with no delay.
        // refreshUi, showNetBreakView and showProgress do the same, so callers on a background
        // thread can use them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PatriarchSubmitClassBehaviorDetailActivity_.super.setNFC();
            }
        }, 0);
    }

    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PatriarchSubmitClassBehaviorDetailActivity_.super.refreshUi();
            }
        }, 0);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PatriarchSubmitClassBehaviorDetailActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                PatriarchSubmitClassBehaviorDetailActivity_.super.showProgress(show);
            }
        }, 0);
    }

    protected void initFileDirs() {
        // initFileDirs, initNFC and getData queue the superclass body on a background executor
        // with no delay, so each returns to its caller before the work has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PatriarchSubmitClassBehaviorDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // A failure in the background task is passed to the thread's default
                    // uncaught-exception handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PatriarchSubmitClassBehaviorDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The parameter is final so the anonymous task can capture it, and it shadows the injected
     * workid field for the length of this call.
     */
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    PatriarchSubmitClassBehaviorDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent with typed setters, one for each extra key. The constructor used
     * records which fragment, if any, should start the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatriarchSubmitClassBehaviorDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitClassBehaviorDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitClassBehaviorDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launch path is chosen in this order: support fragment, then platform fragment, then
         * an Activity context. The support-fragment path does not pass lastOptions.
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
                        // When the context is not an Activity, the intent is started without a
                        // request code, so the caller never gets a result back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the same constant that injectExtras_ reads, so a
         * value set here becomes the activity's field on creation.
         */
        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ workid(int workid) {
            return super.extra(WORKID_EXTRA, workid);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ teacherWorkId(int teacherWorkId) {
            return super.extra(TEACHER_WORK_ID_EXTRA, teacherWorkId);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ studentname(String studentname) {
            return super.extra(STUDENTNAME_EXTRA, studentname);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ workname(String workname) {
            return super.extra(WORKNAME_EXTRA, workname);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ studentid(int studentid) {
            return super.extra(STUDENTID_EXTRA, studentid);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public PatriarchSubmitClassBehaviorDetailActivity_.IntentBuilder_ firstPicUrl(String firstPicUrl) {
            return super.extra(FIRST_PIC_URL_EXTRA, firstPicUrl);
        }

    }

    /**
     * A list item view that inflates education_classbehavior_item0 into itself and binds three
     * text fields. build is the entry point for creating it in code.
     */
    public final static class Holder0_
        extends PatriarchSubmitClassBehaviorDetailActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against a second inflation when onFinishInflate is called both by build and later
         * by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * onFinishInflate is called by hand because a view built in code, rather than inflated
         * from XML, does not get that callback on its own.
         */
        public static PatriarchSubmitClassBehaviorDetailActivity.Holder0 build(Context context) {
            PatriarchSubmitClassBehaviorDetailActivity_.Holder0_ instance = new PatriarchSubmitClassBehaviorDetailActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Only the first call inflates the layout and notifies; later calls go straight to the
            // superclass method.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.education_classbehavior_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Registers the holder with its own notifier only for the registration call, then restores
         * the previous notifier so the enclosing activity's notifier is left as it was.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Called once, from the notify in the first onFinishInflate. A field stays null if the row
         * layout lacks that id.
         */
        public void onViewChanged(HasViews hasViews) {
            tv_title = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title);
            tv_time = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time);
            tv_content = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_content);
        }

    }

    /**
     * Same inflate-once and bind pattern as Holder0_, but for education_classbehavior_item2,
     * binding only the ll_content container.
     */
    public final static class Holder2_
        extends PatriarchSubmitClassBehaviorDetailActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static PatriarchSubmitClassBehaviorDetailActivity.Holder2 build(Context context) {
            PatriarchSubmitClassBehaviorDetailActivity_.Holder2_ instance = new PatriarchSubmitClassBehaviorDetailActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.education_classbehavior_item2, this);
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
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Only ll_content is bound, so the row's content is expected to be added to this container
         * from code.
         */
        public void onViewChanged(HasViews hasViews) {
            ll_content = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_content);
        }

    }

}
