/*
 * Wires the dependencies of StudentStatisticsActivity, looks up its views, and sends a set of
 * overridden methods to the UI thread or to a background thread. In onCreate, this activity's
 * OnViewChangedNotifier is made current while init_ fills the fields and registers the activity as
 * a listener, and the previous notifier is restored afterwards. Each setContentView call then
 * fires that notifier, which runs onViewChanged to bind views and the back click and finally calls
 * afterView. IntentBuilder_ starts the activity from a Context or from either kind of fragment.
 * Holder_ inflates and binds a list-item layout by the same notifier pattern.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.StudentClassService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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

public final class StudentStatisticsActivity_
    extends StudentStatisticsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered in init_; every setContentView overload notifies it, so
     * view binding follows each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean, one entry per class key; a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the static current one so the registration inside init_ lands here;
        // the returned previous notifier is kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so every injected field is already set when the parent's
        // onCreate uses it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so listeners registered elsewhere afterwards do not attach
        // to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields and afterView become available only from this call on, because it triggers
        // onViewChanged; the parent's onCreate runs before any view is bound.
        setContentView(R.layout.activity_student_statistics);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T only fails with ClassCastException where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Each service and helper below receives this activity as its context.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields are assigned from separate calls to the same getInstance method.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        service = new SyllabusService_(this);
        ask_service = new AskForLeaveService_(this);
        studentClassService = new StudentClassService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload re-runs onViewChanged, so a second setContentView also reassigns all view
        // fields and calls afterView again.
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
     * Factory for a builder that targets StudentStatisticsActivity_ from a plain Context.
     */
    public static StudentStatisticsActivity_ .IntentBuilder_ intent(Context context) {
        return new StudentStatisticsActivity_ .IntentBuilder_(context);
    }

    public static StudentStatisticsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new StudentStatisticsActivity_ .IntentBuilder_(fragment);
    }

    public static StudentStatisticsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentStatisticsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the current layout lacks the id, and the cast fails if the
        // view's type differs.
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        re_class = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_class));
        re_festivals = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_festivals));
        re_subject = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_subject));
        re_today = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_today));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        re_yesterday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_yesterday));
        re_title_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_title_top));
        re_lastday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_lastday));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_today = ((TextView) hasViews.internalFindViewById(R.id.tv_today));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_nextday = ((TextView) hasViews.internalFindViewById(R.id.tv_nextday));
        tv_yesterday = ((TextView) hasViews.internalFindViewById(R.id.tv_yesterday));
        tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
        tv_festivals = ((TextView) hasViews.internalFindViewById(R.id.tv_festivals));
        tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
        iv_class = ((ImageView) hasViews.internalFindViewById(R.id.iv_class));
        iv_festivals = ((ImageView) hasViews.internalFindViewById(R.id.iv_festivals));
        iv_subject = ((ImageView) hasViews.internalFindViewById(R.id.iv_subject));
        iv_today = ((ImageView) hasViews.internalFindViewById(R.id.iv_today));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        ll_type = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_type));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        {
            // The back listener is attached only when the layout contains iv_back, so a layout
            // without it leaves back handling to the system.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentStatisticsActivity_.this.iv_back();
                    }

                });
            }
        }
        // Called last so afterView sees every view field assigned above.
        afterView();
    }

    @Override
    public void setNFC() {
        // The empty id and zero delay hand the runnable to UiThreadExecutor; the caller returns
        // without waiting for the parent method to run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setTvtoday(final String day, final String[] startTime, final String[] endTime) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setTvtoday(day, startTime, endTime);
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        // Like the other UI-thread overrides, the parent's clearData runs later on the main
        // thread, not at the moment of the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.clearData();
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        // The three ints are captured as they are at call time and passed unchanged to the
        // parent's setHintView.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0);
    }

    @Override
    void setamin(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setamin(type);
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnableUI) {
        // The parent's runInUIThread itself is what gets posted, so runnableUI is reached through
        // two hand-offs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.runInUIThread(runnableUI);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void noInter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.noInter();
            }

        }
        , 0);
    }

    @Override
    void haveInter() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentStatisticsActivity_.super.haveInter();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The parent's initFileDirs runs on a BackgroundExecutor thread, so callers must not
        // expect the directories to exist when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StudentStatisticsActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Passes any Throwable to the default uncaught handler so a failure in the
                    // background task is not silently dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // The parent's initNFC runs off the main thread; its UI updates must go through the
        // UI-thread overrides such as setNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StudentStatisticsActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initInterCalendar() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StudentStatisticsActivity_.super.initInterCalendar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnableBackground) {
        // runnableBackground is run through the parent's runInBackgroundThread from inside an
        // executor task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    StudentStatisticsActivity_.super.runInBackgroundThread(runnableBackground);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent and remembers which kind of fragment, if any, started it, so
     * results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentStatisticsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context; the fragment is kept so startForResult
            // can route the result back to it.
            super(fragment.getActivity(), StudentStatisticsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentStatisticsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks in order the support fragment, then the platform fragment, then an Activity
         * context, else a plain startActivity; for example, a builder made from an Application
         * context reaches the last branch and no result is delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes no lastOptions, unlike the other three.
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
            // Returned so the caller can chain a transition call on the same context.
            return new PostActivityStarter(context);
        }

    }

    /**
     * List-item holder view; build creates it in code and binds its five views through
     * onViewChanged.
     */
    public static final class Holder_
        extends StudentStatisticsActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since build calls onFinishInflate directly and the
         * framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static StudentStatisticsActivity.Holder build(Context context) {
            StudentStatisticsActivity_.Holder_ holder_ = new StudentStatisticsActivity_.Holder_(context);
            // A holder made in code is not inflated from XML, so build triggers inflation and view
            // binding here.
            holder_.onFinishInflate();
            return holder_;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this holder as parent, then the notifier binds the item's views.
                inflate(getContext(), R.layout.list_item_studentstatistics, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including repeats after inflation
            // was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as the activity's onCreate: the registration below goes to this holder's
            // own notifier, and the earlier one is put back.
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
            tv_school_name = ((TextView) hasViews.internalFindViewById(R.id.tv_school_name));
            tv_node_number = ((TextView) hasViews.internalFindViewById(R.id.tv_node_number));
            tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
            tv_attendance = ((TextView) hasViews.internalFindViewById(R.id.tv_attendance));
            iv_lable = ((ImageView) hasViews.internalFindViewById(R.id.iv_lable));
        }

    }

}
