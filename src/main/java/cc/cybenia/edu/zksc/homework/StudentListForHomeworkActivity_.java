/*
 * Builds the per-homework student list screen on top of StudentListForHomeworkActivity with
 * AndroidAnnotations. onCreate makes the activity's own notifier current, sets prefs, application,
 * utilities and service, and reads the classid, classname, workname and workid extras before the
 * superclass onCreate runs. Setting the content view then triggers onViewChanged, which binds the
 * list, title, sleep and no-data views, attaches the rl_refresh click and calls afterView. Several
 * superclass methods are re-routed to the UI thread or a background executor. IntentBuilder_
 * starts the screen with those extras, and Holder_ inflates and binds one student row, including
 * its own prefs.
 */
package cc.cybenia.edu.zksc.homework;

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
import cc.cybenia.edu.zksc.http.HomeWorkService_;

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

public final class StudentListForHomeworkActivity_ extends StudentListForHomeworkActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared with IntentBuilder_, whose setters write the same strings as literals;
     * changing one side alone leaves the field unset.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String WORKID_EXTRA = "workid";
    /**
     * Notifier owned by this activity; listeners registered while it is current are called on each
     * content-view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-class bean storage behind getBean and putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current first means the listener registration inside init_ is
        // recorded here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so extras, prefs and the service exist when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored so registrations made later go back to it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binds all views and runs afterView through onViewChanged; until this returns, view
        // fields are null.
        setContentView(R.layout.activity_studentlistforhomework);
    }

    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type surfaces as a ClassCastException at the explicit casts
        // in onViewChanged.
        return (T) findViewById(id);
    }

    /**
     * Relies on onViewChangedNotifier_ being current, which onCreate arranges.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected before the service is set, so anything set up afterwards already
        // sees classid, workid and the names.
        injectExtras_();
        // Here the service is passed through the setter instead of being assigned to a field.
        setService(new HomeWorkService_(this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView re-binds every view field and
        // repeats afterView.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }
    public <T> T getBean(Class<T> beanClass) {
        // Null when nothing was put for the class.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        // Putting under an existing class overwrites the previous bean.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id absent from the layout makes findViewById return null, leaving that field
        // null.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.ssview));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.circleProgressBar1));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_rl_refresh = hasViews.internalFindViewById(R.id.rl_refresh);
        // No listener is attached when the layout lacks rl_refresh.
        if (view_rl_refresh!= null) {
            view_rl_refresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    StudentListForHomeworkActivity_.this.iv_back();
                }
            });
        }
        // Called after all bindings so afterView can use every field.
        afterView();
    }
    private void injectExtras_() {
        // getExtras is null for an intent without extras, which the check below handles.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys present overwrite fields; with just workid supplied, classname and
            // workname stay null and classid stays 0 on first creation.
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                // getString returns whatever String was stored, which may itself be null.
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injecting keeps the fields in step with a replacement intent, for keys it contains.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posted to the main thread with no delay; the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForHomeworkActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void refreshUi(final int l, final int u) {
        // Both ints are captured as finals so the posted task passes the values given at call time
        // to the superclass.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForHomeworkActivity_.super.refreshUi(l, u);
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForHomeworkActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForHomeworkActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    void setSleepView(final boolean isShowSleep) {
        // The flag is captured and applied on the main thread after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentListForHomeworkActivity_.super.setSleepView(isShowSleep);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs on the background executor; a throw is routed to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForHomeworkActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForHomeworkActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Moves the whole superclass runInBackgroundThread call, not just the runnable, off the
        // calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    StudentListForHomeworkActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent intent builder for StudentListForHomeworkActivity_; it remembers a platform or
     * support fragment so the result can go back to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<StudentListForHomeworkActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListForHomeworkActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since getActivity returns null otherwise.
            super(fragment.getActivity(), StudentListForHomeworkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListForHomeworkActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Start order: support fragment, then platform fragment, then an Activity context, then a
         * plain start; the support-fragment branch drops lastOptions.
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
                        // A non-Activity context cannot get a result back, so requestCode is
                        // ignored on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for chaining, such as a transition after start.
            return new PostActivityStarter(context);
        }
        public StudentListForHomeworkActivity_.IntentBuilder_ classid(int classid) {
            // Uses the same key string as CLASSID_EXTRA, which injectExtras_ reads.
            return super.extra("classid", classid);
        }

        public StudentListForHomeworkActivity_.IntentBuilder_ classname(String classname) {
            return super.extra("classname", classname);
        }

        public StudentListForHomeworkActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public StudentListForHomeworkActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

    }

    /**
     * Student row view that inflates child_student_homework into itself and binds its name,
     * status, code, time, portrait and arrow views.
     */
    public static final class Holder_
        extends StudentListForHomeworkActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }
        /**
         * For rows made in code: onFinishInflate is called directly so the layout is inflated and
         * fields are bound before the row is returned.
         */
        public static StudentListForHomeworkActivity.Holder build(Context context) {
            StudentListForHomeworkActivity_.Holder_ instance = new StudentListForHomeworkActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag guarantees a single inflation even when onFinishInflate is called more than
            // once.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.child_student_homework, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Making the holder's notifier current lets the registration below bind this holder to
            // it; the previous notifier is then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // The row gets its own prefs instance from its context, set before any view binding.
            myPrefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        public void onViewChanged(HasViews hasViews) {
            // These fields stay null until the row layout has been inflated in onFinishInflate.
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
