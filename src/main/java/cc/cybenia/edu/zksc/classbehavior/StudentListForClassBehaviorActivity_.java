/*
 * Prepares StudentListForClassBehaviorActivity for use. Before the base onCreate it fills
 * collaborators and reads up to five extras (classid, classname, workname, workid, firstPicUrl).
 * Setting the student-list layout triggers view binding, the back-button listener and afterView
 * through a notifier that is registered during creation. UI methods such as refreshUi and
 * setSleepView are posted to the main thread, and file-directory setup, NFC setup and
 * runInBackgroundThread go to a background executor. A nested builder puts the same five extras
 * into a launch intent, and Holder_ inflates and binds one student row.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;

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
 * Serves as its own bean store, view source and view-changed listener, so the notifier can ask it
 * for views and call it back after a layout is set.
 */
public final class StudentListForClassBehaviorActivity_ extends StudentListForClassBehaviorActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * The five keys below are shared with injectExtras_ and IntentBuilder_; a key changed in only
     * one place leaves the matching field unset in the started activity.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String WORKID_EXTRA = "workid";
    public final static String FIRST_PIC_URL_EXTRA = "firstPicUrl";
    /**
     * Notifier for this activity; it holds the listeners registered during onCreate and is fired
     * by each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Class-to-bean map; getBean yields null for a class that was never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ and the base onCreate run, so
        // that registrations made then attach here; the previous notifier is restored straight
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Called before super.onCreate so that myPrefs, service and the extra fields are ready
        // when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView binds views and calls afterView after the layout is set.
        setContentView(R.layout.activity_classbehavior_students);
    }

    /**
     * Unchecked cast chosen by the caller; gives null for an id the layout lacks.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Assigns collaborators and reads extras; the listener registration only reaches this
     * activity's notifier because onCreate has already made it current.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new ClassBehaviorService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // notifyViewChanged follows super.setContentView in all three overloads, since binding
        // needs the inflated views to exist.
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
     * Factories for the intent builder, one per kind of starting component.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast; a mismatched type fails only where the caller uses the result.
     */
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the list, title, sleep message and placeholder layouts; any missing id leaves its
        // field null.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back listener is attached only when the layout has iv_back; a click calls iv_back().
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StudentListForClassBehaviorActivity_.this.iv_back();
                }
            });
        }
        // afterView is called only after every view and listener is bound.
        afterView();
    }

    private void injectExtras_() {
        // getExtras() is null for an intent without extras, and then nothing is read.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked on its own, so a partial intent sets only the fields it carries.
            // For example, an intent with classid 3 and classname "A" sets those two fields and
            // leaves workname, workid and firstPicUrl unchanged.
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(FIRST_PIC_URL_EXTRA)) {
                firstPicUrl = extras_.getString(FIRST_PIC_URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The new intent's extras are read immediately, so the fields always reflect the latest
        // intent passed to setIntent, except for keys it does not carry.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posted to the main thread without delay; the base method runs later, not before this
        // call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForClassBehaviorActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void refreshUi(final int readNum, final int unReadNum) {
        // readNum and unReadNum are captured as finals, so the values passed here reach the base
        // refreshUi on the main thread even if this was called from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForClassBehaviorActivity_.super.refreshUi(readNum, unReadNum);
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Posts the base method, which receives the caller's runnable, to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForClassBehaviorActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForClassBehaviorActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean isnodata) {
        // The flag is captured as final and passed unchanged to the base setSleepView once the
        // post runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForClassBehaviorActivity_.super.setSleepView(isnodata);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs on a background executor with an empty id and serial; any throwable from the base
        // method is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForClassBehaviorActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // NFC setup also runs off the main thread, with the same handling of throwables.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForClassBehaviorActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The base method receives the caller's runnable on a background thread; exceptions it
        // throws go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForClassBehaviorActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose setters return the builder, so the extras can be chained before the
     * start call.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<StudentListForClassBehaviorActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListForClassBehaviorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, and the fragment is stored so that
            // results return to it.
            super(fragment.getActivity(), StudentListForClassBehaviorActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListForClassBehaviorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start order: support fragment, then platform fragment, then an Activity context; a
            // context that is not an Activity starts the activity without a result, and
            // requestCode is then unused.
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
            // A new starter is built around the builder's context for follow-up actions after the
            // start.
            return new PostActivityStarter(context);
        }

        /**
         * Example: classid(5).workid(9) stores 5 under "classid" and 9 under "workid" as ints,
         * which injectExtras_ reads back with getInt.
         */
        public StudentListForClassBehaviorActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        /**
         * Strings are stored with the String overload of extra, matching getString in
         * injectExtras_; null may be passed and is read back as null.
         */
        public StudentListForClassBehaviorActivity_.IntentBuilder_ classname(String classname) {
            return super.extra("classname", classname);
        }

        public StudentListForClassBehaviorActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public StudentListForClassBehaviorActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        /**
         * The key "firstPicUrl" must match FIRST_PIC_URL_EXTRA exactly, including its case.
         */
        public StudentListForClassBehaviorActivity_.IntentBuilder_ firstPicUrl(String firstPicUrl) {
            return super.extra("firstPicUrl", firstPicUrl);
        }

    }

    /**
     * Row view for a student, built in code or inflated from XML, with its fields bound after its
     * layout is inflated.
     */
    public static final class Holder_
        extends StudentListForClassBehaviorActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the row layout is inflated once, whether onFinishInflate runs from build, from
         * the framework, or from both.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static StudentListForClassBehaviorActivity.Holder build(Context context) {
            // Created directly in code, so build calls onFinishInflate itself to inflate and bind
            // the row before returning it.
            StudentListForClassBehaviorActivity_.Holder_ instance = new StudentListForClassBehaviorActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the student-row layout into this view, then notifies so that
                // onViewChanged binds the fields.
                inflate(getContext(), R.layout.child_student_classbehavior, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The base onFinishInflate runs each time, whether or not this call did the inflating.
            super.onFinishInflate();
        }

        private void init_() {
            // While this holder's notifier is current, myPrefs is created and the holder registers
            // itself; the previous notifier is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            myPrefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // Binds the name, status, code, time, portrait, arrow and name-code views; each field
            // stays null if its id is missing from the row layout.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            tv_code = ((TextView) hasViews.internalFindViewById(R.id.tv_code));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
            ll_name_code = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_name_code));
        }

    }

}
