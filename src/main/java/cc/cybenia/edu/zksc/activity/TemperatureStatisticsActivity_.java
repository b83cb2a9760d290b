/*
 * Prepares TemperatureStatisticsActivity: preferences, application, utility and
 * AskForLeaveService_ fields are set before the parent's onCreate, then loading
 * R.layout.activity_temperature_statistics binds 17 view fields, hooks the all-grade row and back
 * clicks, and calls afterView(). Seven parent methods, from setNFC and runInUIThread to the hint
 * and data-clearing ones, are rerouted to run on the main thread, and three (initFileDirs,
 * initNFC, runInBackgroundThread) on a background executor. Static intent(...) methods return an
 * IntentBuilder_ for launching it, and Holder_ inflates R.layout.ask_list_item as a list row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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
 * Activity that injects fields and views for TemperatureStatisticsActivity before its afterView()
 * runs.
 */
public final class TemperatureStatisticsActivity_
    extends TemperatureStatisticsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made current during the parent's onCreate so init_ registers the activity on it; fired by
     * each setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this notifier so the registerOnViewChangedListener call in init_ targets it; the
        // previous notifier is saved and put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Loading the layout after the restore fires the notifier, binding views and running
        // afterView() after the parent's onCreate has returned.
        setContentView(R.layout.activity_temperature_statistics);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a layout view of another class makes the
        // assignment in onViewChanged throw ClassCastException.
        return ((T) findViewById(id));
    }

    /**
     * myApplication/myApp and androidUtils/util each get their own call to the same factory
     * method; ask_service is a fresh AskForLeaveService_ for this activity.
     */
    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        this.ask_service = new AskForLeaveService_(this);
    }

    /**
     * Every overload fires the notifier, so setting content again rebinds all view fields, re-adds
     * both click handlers and reruns afterView().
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

    public static TemperatureStatisticsActivity_.IntentBuilder_ intent(Context context) {
        return new TemperatureStatisticsActivity_.IntentBuilder_(context);
    }

    public static TemperatureStatisticsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TemperatureStatisticsActivity_.IntentBuilder_(fragment);
    }

    public static TemperatureStatisticsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TemperatureStatisticsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null for any class not stored through putBean; a second putBean for a class replaces
     * the first.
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
     * Called by the notifier after content is set; ids absent from the layout leave their fields
     * null and skip their click handlers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // The listView field takes the view with id R.id.ask_list.
        listView = hasViews.internalFindViewById(R.id.ask_list);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        titlebar = hasViews.internalFindViewById(R.id.titlebar);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        iv_loading = hasViews.internalFindViewById(R.id.iv_loading);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
        re_allgrade = hasViews.internalFindViewById(R.id.re_allgrade);
        iv_lable = hasViews.internalFindViewById(R.id.iv_lable);
        tv_grade = hasViews.internalFindViewById(R.id.tv_grade);
        tv_all = hasViews.internalFindViewById(R.id.tv_all);
        tv_allnormal = hasViews.internalFindViewById(R.id.tv_allnormal);
        tv_allabnormal = hasViews.internalFindViewById(R.id.tv_allabnormal);
        tv_allno = hasViews.internalFindViewById(R.id.tv_allno);
        // re_allgrade and iv_back are stored in fields and also get click handlers, but only when
        // found in the layout.
        if (re_allgrade!= null) {
            re_allgrade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TemperatureStatisticsActivity_.this.re_allgrade();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TemperatureStatisticsActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs after all 17 fields and both handlers are set.
        afterView();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * The parent's runInUIThread itself, with the given runnable, is invoked from a main-thread
     * task with no delay.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    /**
     * getNetDataErr, clearData, setHintView, setHintText and setInHaveNetWork all follow this
     * pattern: the parent's method runs inside a UiThreadExecutor task, so the parent's view
     * updates happen on the main thread whichever thread calls them.
     */
    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.clearData();
            }

        }
        , 0);
    }

    /**
     * Inside the task, re_loading, rl_nodata and rl_sleep are the final int parameters, which
     * shadow the view fields of the same names; the three values are passed to the parent
     * unchanged.
     */
    @Override
    void setHintView(final int re_loading, final int rl_nodata, final int rl_sleep) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.setHintView(re_loading, rl_nodata, rl_sleep);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TemperatureStatisticsActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    /**
     * Parent's initFileDirs runs in a BackgroundExecutor task with no delay; any Throwable goes to
     * the default uncaught-exception handler on that worker thread.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TemperatureStatisticsActivity_.super.initFileDirs();
                } catch (Throwable e) {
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
                    TemperatureStatisticsActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The runnable reaches the parent's runInBackgroundThread on the background task; failures
     * follow the same route to the default handler.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TemperatureStatisticsActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for TemperatureStatisticsActivity_ and keeps any constructing fragment so
     * results return to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TemperatureStatisticsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TemperatureStatisticsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TemperatureStatisticsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TemperatureStatisticsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Priority: support fragment, framework fragment, Activity context; a non-Activity context
         * falls back to startActivity with no requestCode, so no result can come back.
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

    }

    /**
     * Row view that inflates R.layout.ask_list_item and binds its class name and three counts.
     */
    public final static class Holder_
        extends TemperatureStatisticsActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against a second inflation if onFinishInflate runs more than once; only the first
         * call inflates and binds.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Constructing in code means no XML inflation, so build() calls onFinishInflate itself to
         * inflate R.layout.ask_list_item and bind the four text views.
         */
        public static TemperatureStatisticsActivity.Holder build(Context context) {
            TemperatureStatisticsActivity_.Holder_ instance = new TemperatureStatisticsActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // First call only: inflate the row layout with this view as parent, then fire the
            // notifier so onViewChanged binds the text fields.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.ask_list_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * This holder's notifier is made current just long enough to register the holder on it,
         * then the previous one is restored.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        /**
         * Ids missing from R.layout.ask_list_item leave the matching field null.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_className = hasViews.internalFindViewById(R.id.tv_className);
            tv_normalNum = hasViews.internalFindViewById(R.id.tv_normalNum);
            tv_abnormalNum = hasViews.internalFindViewById(R.id.tv_abnormalNum);
            tv_noNum = hasViews.internalFindViewById(R.id.tv_noNum);
        }

    }

}
