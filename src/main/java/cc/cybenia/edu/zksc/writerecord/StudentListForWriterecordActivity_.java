/*
 * Extends the student-list activity for write records and fills in everything it relies on:
 * preferences, the application object, utilities, a service, the class id and class name taken
 * from the launching intent, view fields, click handlers and two broadcast receivers. In onCreate,
 * init_ runs while this activity's view notifier is installed, so the later setContentView call
 * reaches onViewChanged, which binds the views and then calls afterView. Several overridden
 * methods do no work of their own: each passes its call to the parent's version, either on the
 * main thread or on a background executor. IntentBuilder_ builds launch intents carrying the two
 * extras. Holder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.writerecord;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
 * Each overridden hook delegates to the parent class, so the screen's behaviour lives there; this
 * class only decides when and on which thread that behaviour runs.
 */
public final class StudentListForWriterecordActivity_
    extends StudentListForWriterecordActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them back, so renaming one side alone would leave classid and classname unset.
     */
    public static final String CLASSID_EXTRA = "classid";
    public static final String CLASSNAME_EXTRA = "classname";
    /**
     * Private to this activity; only the listeners registered while it is installed through
     * replaceNotifier hear the notifyViewChanged calls made from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, with at most one instance for each class key; putting a second
     * bean of the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Wired to the jumpWriterecordList action in init_; Android runs onReceive on the main thread
     * because no handler is given, and the received intent is passed through to jump unchanged.
     */
    private final BroadcastReceiver jumpReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            StudentListForWriterecordActivity_.this.jump(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Wired to the addOrEditSuccess action, so a success broadcast from elsewhere makes this
     * screen call closePage.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            StudentListForWriterecordActivity_.this.closePage();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before init_, because registerOnViewChangedListener adds to
        // whichever notifier is current; registered anywhere else, onViewChanged would never run
        // for this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, which is fine because the setContentView
        // overrides notify the private notifier directly rather than the current one.
        setContentView(R.layout.activity_writerecord_students);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type only fails later, with a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so every field below, and both receivers, are ready before the
     * parent's own creation logic runs.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // The extras are read here, during creation, and again whenever setIntent supplies a new
        // intent.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.writerecord.StudentListForWriterecordActivity.jumpWriterecordList");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.writerecord.addOrEditSuccess");
        service = new WriterecordService_(this);
        // Both receivers stay registered for the whole life of the activity and are removed in
        // onDestroy.
        registerReceiver(jumpReceiver_, intentFilter1_);
        registerReceiver(closePageReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the content is set, so onViewChanged always
        // finds views in the new layout.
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
     * These three factories differ only in where the launch starts from; the builder remembers a
     * fragment so that results come back to it.
     */
    public static StudentListForWriterecordActivity_.IntentBuilder_ intent(Context context) {
        return new StudentListForWriterecordActivity_.IntentBuilder_(context);
    }

    public static StudentListForWriterecordActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentListForWriterecordActivity_.IntentBuilder_(fragment);
    }

    public static StudentListForWriterecordActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentListForWriterecordActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been stored.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >
    void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // A missing id leaves the matching field null rather than failing here.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        ll_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Listeners are attached only when the view exists in the layout, so a layout without
        // these ids simply has no search or back handling.
        if (view_rl_search_button!= null) {
            view_rl_search_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StudentListForWriterecordActivity_.this.rl_search_button();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StudentListForWriterecordActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last, so afterView can rely on every field above being bound.
        afterView();
    }

    /**
     * A key that is missing leaves the current field value in place; for example, a new intent
     * carrying only classname keeps the earlier classid.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(StudentListForWriterecordActivity_.CLASSID_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a value that is not an int.
                classid = extras_.getInt(StudentListForWriterecordActivity_.CLASSID_EXTRA);
            }
            if (extras_.containsKey(StudentListForWriterecordActivity_.CLASSNAME_EXTRA)) {
                classname = extras_.getString(StudentListForWriterecordActivity_.CLASSNAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading here makes an intent delivered later, through setIntent, replace classid and
        // classname without recreating the activity.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered once, matching its single registration in init_; Android
        // throws IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(jumpReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Callers may use this from any thread; the parent's setNFC body always runs on the main
        // thread through UiThreadExecutor, with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean ifnodata) {
        // The flag is final so the Runnable can capture it; the parent decides between the no-data
        // and sleep states on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.setSleepView(ifnodata);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Wraps once more: the parent's runInUIThread itself is invoked on the main thread, with
        // the caller's runnable passed through.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    void refresh(final int refreshCode) {
        // The refresh code is captured and handed to the parent on the main thread, so list
        // updates never touch views from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForWriterecordActivity_.super.refresh(refreshCode);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The parent's directory setup runs off the main thread, so this call returns before the
        // directories exist.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentListForWriterecordActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Background failures are handed to the process's default uncaught-exception
                    // handler instead of disappearing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentListForWriterecordActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Unlike runInUIThread, the parent's runInBackgroundThread is reached from a worker thread
        // of BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentListForWriterecordActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Holds at most one fragment, set by the constructor used; this decides in startForResult
     * which component receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentListForWriterecordActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListForWriterecordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StudentListForWriterecordActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListForWriterecordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: a support fragment, then a platform fragment, then an Activity
            // context, and only then a plain context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode is dropped and
                        // the activity is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned whichever branch launched the activity, so the caller can chain further
            // calls on it.
            return new PostActivityStarter(context);
        }

        public StudentListForWriterecordActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(StudentListForWriterecordActivity_.CLASSID_EXTRA, classid);
        }

        public StudentListForWriterecordActivity_.IntentBuilder_ classname(String classname) {
            return super.extra(StudentListForWriterecordActivity_.CLASSNAME_EXTRA, classname);
        }

    }

    /**
     * One list row: build creates it in code, and the same path also works when the framework
     * inflates it from XML.
     */
    public static final class Holder_
        extends StudentListForWriterecordActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static StudentListForWriterecordActivity.Holder build(Context context) {
            StudentListForWriterecordActivity_.Holder_ instance = new StudentListForWriterecordActivity_.Holder_(context);
            // Created in code rather than from XML, so onFinishInflate is called by hand to
            // inflate the row layout and bind its fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Guards against inflating twice when onFinishInflate is reached more than once, for
            // example by build and then by the framework.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_writerecord_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this row on its own notifier and then restores the previous one, so row
            // bindings never mix with the activity's.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only binds fields; unlike the activity, the row calls no afterView-style hook after
            // binding.
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
            rl_content = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_content));
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

}
