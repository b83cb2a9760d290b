/*
 * Extends BestowNotListActivity with dependency setup, view binding, click wiring, intent-extra
 * injection and a broadcast receiver, and moves selected superclass methods onto the main thread
 * or a background executor. onCreate swaps in this activity's own view-change notifier while init_
 * runs, so init_'s listener registration lands there. The previous notifier is restored before the
 * layout is set. Setting the content view then fires onViewChanged, which binds views and click
 * handlers and finally calls init(). Each overridden worker method wraps its super call in a
 * UiThreadExecutor or BackgroundExecutor task, so callers return before the body runs.
 * IntentBuilder_ builds the launch intent with the two extras, and ViewHolder_ repeats the
 * inflate-then-bind sequence for one list row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Students;
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.StudentService_;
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

public final class BestowNotListActivity_
    extends BestowNotListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the currdate extra; injectExtras_ reads it and IntentBuilder_.currdate writes
     * it, so both sides must keep the same string.
     */
    public final static String CURRDATE_EXTRA = "currdate";
    /**
     * Bundle key for the noEdit flag, shared the same way between injectExtras_ and
     * IntentBuilder_.noEdit.
     */
    public final static String NO_EDIT_EXTRA = "noEdit";
    /**
     * Collects listeners registered while it is the current notifier; notifyViewChanged later
     * calls onViewChanged on each of them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class; putBean replaces any bean already stored under the
     * same class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Holds the single action added in init_; registerReceiver uses it to decide which broadcasts
     * reach setCheckReceiver_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast to the superclass setCheck(Intent), which is a different
     * overload from the setCheck(boolean) wrapper below.
     */
    private final BroadcastReceiver setCheckReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a Handler gets onReceive on the main thread, so
            // setCheck(Intent) runs there directly.
            BestowNotListActivity_.this.setCheck(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back; while ours
        // is current, registerOnViewChangedListener in init_ adds this activity to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, services and the injected extras are already
        // set when the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier here keeps objects created later from registering into
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the restore; the setContentView override fires notifyViewChanged, which
        // binds views and runs init().
        setContentView(R.layout.activity_bestownot_list);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Prefs wrapper is bound to this activity as its context.
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app both get the same singleton, and on the next lines androidUtils
        // and util both get the same per-context instance.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate, so currdate and noEdit are set for the
        // superclass.
        injectExtras_();
        // Only broadcasts with this exact action reach setCheckReceiver_.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.BestowListActivity.setCheck");
        bestowService = new BestowService_(this);
        timeservice = new SyllabusService_(this);
        services = new StudentService_(this);
        // This registration is paired with the unregisterReceiver in onDestroy; the two must stay
        // matched.
        registerReceiver(setCheckReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so calling any of them again rebinds
        // all view fields and runs init() again.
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
     * Entry point for launching this activity from a Context; chain currdate/noEdit and then
     * start.
     */
    public static BestowNotListActivity_.IntentBuilder_ intent(Context context) {
        return new BestowNotListActivity_.IntentBuilder_(context);
    }

    /**
     * Same builder for a platform Fragment, so startForResult delivers the result to that
     * fragment.
     */
    public static BestowNotListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BestowNotListActivity_.IntentBuilder_(fragment);
    }

    /**
     * Same builder for an androidx Fragment; that branch takes precedence in startForResult.
     */
    public static BestowNotListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BestowNotListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the map; returns null when no bean was stored for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the current layout lacks the id, and the cast fails if the
        // view has a different type.
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        tv_all_num = ((TextView) hasViews.internalFindViewById(R.id.tv_all_num));
        tv_selectclass = ((TextView) hasViews.internalFindViewById(R.id.tv_selectclass));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_show_type_address = ((TextView) hasViews.internalFindViewById(R.id.tv_show_type_address));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_del = ((TextView) hasViews.internalFindViewById(R.id.tv_del));
        // The back button is only looked up to attach its click handler; it is not kept in a
        // field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        {
            View view = view_iv_back;
            // Each null check skips the listener when the layout has no such view, so a layout
            // without it still binds.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestowNotListActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            View view = tv_show_type_address;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestowNotListActivity_.this.tv_show_type_address();
                    }

                }
                );
            }
        }
        {
            View view = tv_del;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestowNotListActivity_.this.tv_del();
                    }

                }
                );
            }
        }
        {
            View view = tv_selectclass;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestowNotListActivity_.this.tv_selectclass();
                    }

                }
                );
            }
        }
        {
            View view = date;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        BestowNotListActivity_.this.date();
                    }

                }
                );
            }
        }
        // init() runs last so it can rely on every view field and click handler being set.
        init();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras; fields keep their prior values when
        // a key is absent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CURRDATE_EXTRA)) {
                currdate = extras_.getString(CURRDATE_EXTRA);
            }
            if (extras_.containsKey(NO_EDIT_EXTRA)) {
                noEdit = extras_.getBoolean(NO_EDIT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so currdate and noEdit follow the new intent; views and init() are not
        // re-run here.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in init_.
        unregisterReceiver(setCheckReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the superclass call on the main thread with zero delay, so this returns before
        // setNFC actually runs; the same pattern applies to the following UI methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setNFC();
            }

        }, 0L);
    }

    @Override
    void setText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setText();
            }

        }, 0L);
    }

    @Override
    void setPopWindow(final String studntName) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setPopWindow(studntName);
            }

        }, 0L);
    }

    @Override
    void refreshPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.refreshPage();
            }

        }, 0L);
    }

    @Override
    void setTime() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setTime();
            }

        }, 0L);
    }

    @Override
    void setVisit(final Students student) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setVisit(student);
            }

        }, 0L);
    }

    @Override
    void setCount(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setCount(num);
            }

        }, 0L);
    }

    /**
     * Callable from background work such as requestDelData; the error handling is moved to the
     * main thread.
     */
    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.getNetDataErr();
            }

        }, 0L);
    }

    /**
     * Callers from any thread can toggle the progress view, and the change is applied later on the
     * main thread.
     */
    @Override
    void showProgress(final boolean b) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.showProgress(b);
            }

        }, 0L);
    }

    @Override
    void setEnabled(final boolean isOk) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setEnabled(isOk);
            }

        }, 0L);
    }

    /**
     * The boolean overload is queued to the main thread, unlike setCheck(Intent), which the
     * receiver calls directly.
     */
    @Override
    void setCheck(final boolean isCheck) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setCheck(isCheck);
            }

        }, 0L);
    }

    @Override
    void setSelectNum(final int num) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setSelectNum(num);
            }

        }, 0L);
    }

    @Override
    void setSleepView(final boolean nodata) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.setSleepView(nodata);
            }

        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.showNetBreakView();
            }

        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Even this helper is queued, so the runnable r runs at least one main-thread message
        // later than the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BestowNotListActivity_.super.runInUIThread(r);
            }

        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The superclass call runs on a background executor thread; any Throwable goes to the
        // default uncaught exception handler instead of being lost with the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BestowNotListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // NFC initialisation runs off the main thread; setNFC above is the main-thread
        // counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BestowNotListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestDelData(final String stuIds, final String currdate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Network deletion runs here off the main thread; results must return through
                    // the UI-thread wrappers.
                    BestowNotListActivity_.super.requestDelData(stuIds, currdate);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getCurrentDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BestowNotListActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BestowNotListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for the launch intent; it remembers which fragment, if any, should receive
     * the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BestowNotListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BestowNotListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the hosting activity as the context, and keeps the fragment so results go back
            // to it.
            super(fragment.getActivity(), BestowNotListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BestowNotListActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context; any
         * other context can only start the activity, with no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch does not pass lastOptions, unlike the other three paths.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive results, so requestCode is dropped here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under CURRDATE_EXTRA, which injectExtras_ reads on the other side.
         */
        public BestowNotListActivity_.IntentBuilder_ currdate(String currdate) {
            return super.extra(CURRDATE_EXTRA, currdate);
        }

        public BestowNotListActivity_.IntentBuilder_ noEdit(boolean noEdit) {
            return super.extra(NO_EDIT_EXTRA, noEdit);
        }

    }

    /**
     * Row view for the list; it inflates its own layout and binds its child views through the same
     * notifier flow as the activity.
     */
    public static final class ViewHolder_
        extends BestowNotListActivity.ViewHolder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, because build calls onFinishInflate itself and the
         * framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        public static BestowNotListActivity.ViewHolder build(Context context) {
            BestowNotListActivity_.ViewHolder_ instance = new BestowNotListActivity_.ViewHolder_(context);
            // Inflation is forced here because a view built in code does not get onFinishInflate
            // from a layout inflater.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this view as root, then binds the child fields
                // through onViewChanged.
                inflate(getContext(), R.layout.child_bestwonot, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook runs on every call, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore sequence as in the activity, so only this holder's
            // notifier gets the listener.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds row fields only; unlike the activity, the row attaches no click handlers and
            // calls no init().
            select = ((ImageView) hasViews.internalFindViewById(R.id.select));
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            clazzname = ((TextView) hasViews.internalFindViewById(R.id.clazzname));
            assistant = ((TextView) hasViews.internalFindViewById(R.id.assistant));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            view_bottom = hasViews.internalFindViewById(R.id.view_bottom);
            view_top = hasViews.internalFindViewById(R.id.view_top);
        }

    }

}
