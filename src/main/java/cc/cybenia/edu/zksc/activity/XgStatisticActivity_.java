/*
 * Extends XgStatisticActivity to supply its dependencies, bind its views and click handlers, and
 * move several inherited methods onto the main thread or a background executor. onCreate makes
 * this activity's notifier current and runs init_ to assign prefs, application, utility and
 * service objects. It then calls the parent onCreate, restores the previous notifier and sets the
 * layout. Each setContentView fires the notifier, which calls onViewChanged to look up views,
 * attach listeners and finally call afterView. IntentBuilder_ starts the activity from a context
 * or from either fragment type, and Holder_ is a list-row view that inflates its layout once and
 * binds three text fields.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.Context;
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
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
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

public final class XgStatisticActivity_
    extends XgStatisticActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while it is the current notifier; notifyViewChanged later
     * hands them this activity as the source of views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so putBean replaces any earlier bean of the same class and getBean returns
     * null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Order matters: init_ must run while onViewChangedNotifier_ is current so its listener
     * registration lands there. Dependencies are assigned before the parent onCreate runs, and the
     * notifier is restored before setContentView, so views are bound only after the parent
     * onCreate has finished.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires the notifier, so view fields, listeners and
        // afterView all follow from this call.
        setContentView(R.layout.activity_statistic_xg);
    }

    @SuppressWarnings({
        "unchecked"
    }
    )
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    /**
     * Runs on every onCreate, so the prefs and both service objects are new instances for each
     * activity instance. The paired fields myApplication/myApp and androidUtils/util are each
     * filled from separate calls to the same factory.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers this activity with the notifier made current in onCreate, not with whatever
        // notifier was current before.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        service = new SyllabusService_(this);
        ask_service = new AskForLeaveService_(this);
    }

    /**
     * Each setContentView variant calls the parent first so the new views exist, then notifies.
     * Replacing the content again therefore rebinds every field and listener and runs afterView
     * again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same rebinding as above, for a view added with explicit layout parameters.
     */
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
     * Entry point for starting this activity; the returned builder chains extras and flags before
     * start or startForResult.
     */
    public static XgStatisticActivity_ .IntentBuilder_ intent(Context context) {
        return new XgStatisticActivity_ .IntentBuilder_(context);
    }

    /**
     * The builder takes its context from fragment.getActivity() and keeps the fragment so a result
     * is delivered to it.
     */
    public static XgStatisticActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new XgStatisticActivity_ .IntentBuilder_(fragment);
    }

    public static XgStatisticActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new XgStatisticActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast; a bean stored under one class and read as another type fails only where the
     * result is used.
     */
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each field gets whatever the lookup returns, so an id missing from the current layout leaves
     * that field null. Listeners are attached only to views that were found, so such a view's
     * action simply never fires.
     */
    public void onViewChanged(HasViews hasViews) {
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        re_today = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_today));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        re_result = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_result));
        re_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_time));
        re_ru = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_ru));
        re_title_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_title_top));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_nametype = ((TextView) hasViews.internalFindViewById(R.id.tv_nametype));
        tv_today = ((TextView) hasViews.internalFindViewById(R.id.tv_today));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_nextday = ((TextView) hasViews.internalFindViewById(R.id.tv_nextday));
        tv_yesterday = ((TextView) hasViews.internalFindViewById(R.id.tv_yesterday));
        tv_building = ((TextView) hasViews.internalFindViewById(R.id.tv_building));
        tv_festivals = ((TextView) hasViews.internalFindViewById(R.id.tv_festivals));
        tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
        iv_today = ((ImageView) hasViews.internalFindViewById(R.id.iv_today));
        ll_topChoose = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_topChoose));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        // These five views are kept only as locals because they need a click listener but no
        // field.
        View view_re_rule = hasViews.internalFindViewById(R.id.re_rule);
        View view_re_allgrade = hasViews.internalFindViewById(R.id.re_allgrade);
        View view_re_yesterday = hasViews.internalFindViewById(R.id.re_yesterday);
        View view_re_lastday = hasViews.internalFindViewById(R.id.re_lastday);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Each listener forwards to the parent method named after the view id, here re_result.
        if (re_result!= null) {
            re_result.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_result();
                }
            }
            );
        }
        if (re_time!= null) {
            re_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_time();
                }
            }
            );
        }
        if (re_ru!= null) {
            re_ru.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_ru();
                }
            }
            );
        }
        if (view_re_rule!= null) {
            view_re_rule.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_rule();
                }
            }
            );
        }
        if (view_re_allgrade!= null) {
            view_re_allgrade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_allgrade();
                }
            }
            );
        }
        if (view_re_yesterday!= null) {
            view_re_yesterday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_yesterday();
                }
            }
            );
        }
        if (re_today!= null) {
            re_today.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_today();
                }
            }
            );
        }
        if (view_re_lastday!= null) {
            view_re_lastday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.re_lastday();
                }
            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgStatisticActivity_.this.iv_back();
                }
            }
            );
        }
        // Called last so that afterView sees every field and listener already in place.
        afterView();
    }

    /**
     * The parent method is posted to the main thread with no delay rather than run inline, so
     * callers should not count on its effects being visible as soon as this returns.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.setNFC();
            }
        }
        , 0);
    }

    /**
     * Same main-thread hand-off for the parent getGradeDate.
     */
    void getGradeDate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.getGradeDate();
            }
        }
        , 0);
    }

    /**
     * The three arguments are captured as final; the arrays are shared by reference, so changes
     * made before the task runs are seen by the parent method.
     */
    void setTvtoday(final String day, final String[] startTime, final String[] EndTime) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.setTvtoday(day, startTime, EndTime);
            }
        }
        , 0);
    }

    /**
     * Main-thread hand-off for clearData, so clearing view state always happens on the thread that
     * owns the views.
     */
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.clearData();
            }
        }
        , 0);
    }

    /**
     * Main-thread hand-off for setHintText.
     */
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.setHintText();
            }
        }
        , 0);
    }

    /**
     * The three ints reach the parent setHintView unchanged once the task runs on the main thread.
     */
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.setHintView(noChild, noData, noNet);
            }
        }
        , 0);
    }

    /**
     * Main-thread hand-off for setInHaveNetWork.
     */
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.setInHaveNetWork();
            }
        }
        , 0);
    }

    /**
     * Posts a task that itself calls the parent runInUIThread, so the given runnable is reached
     * only after this outer task has run on the main thread.
     */
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    /**
     * Lets background code report a failed request; the parent handler always runs on the main
     * thread.
     */
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgStatisticActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    /**
     * The parent initFileDirs runs on the background executor. Any throwable is passed to the
     * default uncaught-exception handler, so a failure is reported the way an uncaught throw would
     * be rather than being silently dropped.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Background version of the parent initNFC, with the same forwarding of throwables.
     */
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs the parent getAdressDate off the main thread; results that touch views have to come
     * back through the main-thread wrappers above.
     */
    void getAdressDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.getAdressDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Background run of the parent getRuleData, with the same error forwarding.
     */
    void getRuleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.getRuleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Background run of the parent initInterCalendar.
     */
    void initInterCalendar() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.initInterCalendar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs the parent runInBackgroundThread on the executor, so the given runnable is reached from
     * a background task rather than the caller's thread.
     */
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    XgStatisticActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * At most one of the two fragment fields is set, depending on which constructor built the
     * builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<XgStatisticActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XgStatisticActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), XgStatisticActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XgStatisticActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         * For example, a builder made from a Service context is not an Activity, so it falls to
         * startActivity and the requestCode is ignored.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                    } else {
                        context.startActivity(intent,lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            // Returned for chaining follow-up calls against the same context.
            return new PostActivityStarter(context);
        }
    }

    /**
     * Row view for a list; it subclasses XgStatisticActivity.Holder and binds that class's text
     * fields from list_item_atendance.
     */
    public final static class Holder_
        extends XgStatisticActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating the layout twice when onFinishInflate is called both by build
         * and later by the framework.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * The holder is not inflated from XML here, so build calls onFinishInflate itself to
         * inflate the row and bind its fields before returning.
         */
        public static XgStatisticActivity.Holder build(Context context) {
            XgStatisticActivity_.Holder_ instance = new XgStatisticActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Adds the layout's views as children of this holder, which the following notify
                // then looks up.
                inflate(getContext(), R.layout.list_item_atendance, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent onFinishInflate runs on every call, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // The holder's own notifier is made current only long enough to register this holder,
            // then the previous one is restored. This keeps the registration out of an activity
            // notifier that may be current at that moment.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked"
        }
        )
        public<T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        /**
         * Binds the holder's own fields; tv_subject here belongs to the row, not to the activity's
         * field of the same name.
         */
        public void onViewChanged(HasViews hasViews) {
            tv_school_name = ((TextView) hasViews.internalFindViewById(R.id.tv_school_name));
            tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
            tv_attendance = ((TextView) hasViews.internalFindViewById(R.id.tv_attendance));
        }
    }
}
