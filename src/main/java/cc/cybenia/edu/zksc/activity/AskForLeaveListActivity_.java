/*
 * Sets up the leave list screen at runtime. In onCreate it injects preferences, the application
 * instance, utilities and two HTTP service objects into superclass fields and registers a refresh
 * receiver. It then sets the layout, which triggers view binding and afterView. The superclass
 * methods setNFC, setSleepView, showNetBreakView and runInUIThread are posted to the UI thread,
 * while initFileDirs, initNFC and runInBackgroundThread run on a background executor.
 * IntentBuilder_ launches the screen, and Holder_ is a self-inflating row view bound through its
 * own notifier.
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

public final class AskForLeaveListActivity_
    extends AskForLeaveListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Active only during onCreate for registration, and fired afterwards by each setContentView
     * overload of this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed map behind getBean and putBean; a repeated class key overwrites the previous
     * bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // The returned object is cast to T unchecked; an absent class yields null.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Our notifier must be current before init_ runs, or the activity would register with
        // whatever notifier was global.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Preferences, services and the refresh receiver are in place before the superclass's
        // onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The global notifier goes back to its earlier value before the layout is set; our own
        // notifier is what the setContentView overrides fire.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and thus afterView; before this line every view field is null.
        setContentView(R.layout.activity_askforleave_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // A new preferences wrapper is built per activity instance from this context.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // The receiver's single action means onRefresh runs only for broadcasts carrying that
        // action string.
        intentFilter1_ .  addAction("cc.cybenia.edu.zksc.activity.AskForLeaveListActivity.refresh");
        // Two separate service objects are created with this activity as context and kept in the
        // service and ask_service fields.
        service = new SyllabusService_(this);
        ask_service = new AskForLeaveService_(this);
        // Registered here and released in onDestroy, so refresh broadcasts reach onRefresh only
        // between onCreate and onDestroy.
        registerReceiver(onRefreshReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after the superclass call lets the lookups in onViewChanged see the freshly set
        // layout.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves that field null.
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        re_class = hasViews.internalFindViewById(R.id.re_class);
        re_festivals = hasViews.internalFindViewById(R.id.re_festivals);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_class = hasViews.internalFindViewById(R.id.tv_class);
        tv_festivals = hasViews.internalFindViewById(R.id.tv_festivals);
        iv_class = hasViews.internalFindViewById(R.id.iv_class);
        iv_festivals = hasViews.internalFindViewById(R.id.iv_festivals);
        // The back view is looked up only to attach a click handler. With no such view, no handler
        // is set.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // Runs once every field above is bound, and runs again on each later setContentView call.
        afterView();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the received intent unchanged to onRefresh on the main thread.
            onRefresh(intent);
        }

    }
    ;

    @Override
    public void onDestroy() {
        // Balances the single registerReceiver call in init_.
        unregisterReceiver(onRefreshReceiver_);
        super.onDestroy();
    }

    /**
     * Typical use is intent(context) followed by a start call on the returned builder.
     */
    public static AskForLeaveListActivity_.IntentBuilder_ intent(Context context) {
        return new AskForLeaveListActivity_.IntentBuilder_(context);
    }

    public static AskForLeaveListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AskForLeaveListActivity_.IntentBuilder_(fragment);
    }

    public static AskForLeaveListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AskForLeaveListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void setNFC() {
        // Posts the superclass setNFC to the UI executor with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveListActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    void setSleepView(final boolean noData) {
        // noData is final so the runnable can capture it; the superclass receives the same value
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveListActivity_.super.setSleepView(noData);
            }

        }
        , 0L);
    }

    @Override
    void showNetBreakView() {
        // Lets background code request the net-break view; the actual view work happens on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveListActivity_.super.showNetBreakView();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable action) {
        // The superclass runInUIThread receives the caller's action only after this main-thread
        // hop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveListActivity_.super.runInUIThread(action);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Returns before the superclass work finishes, since that work is queued on
        // BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Routes any throwable from the worker thread to the default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // initNFC likewise runs off the calling thread, so its effects are not visible when this
        // method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable action) {
        // Wraps the superclass method in a background task; the action passed in is handed through
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveListActivity_.super.runInBackgroundThread(action);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AskForLeaveListActivity_ .IntentBuilder_>
    {

        /**
         * Set by the matching constructor, and both are null when built from a plain context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AskForLeaveListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment first, then platform fragment, then an Activity context; the
            // support path starts without lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Reached only for a non-Activity context, where requestCode is ignored
                        // and no result comes back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    public static final class Holder_
        extends AskForLeaveListActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Prevents a second inflation when onFinishInflate runs both from build and from the
         * framework.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly because a holder created in code would otherwise never
         * inflate its row layout.
         */
        public static AskForLeaveListActivity.Holder build(Context context) {
            AskForLeaveListActivity_.Holder_ instance = new AskForLeaveListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Children of the row layout are attached straight to this holder.
                inflate(getContext(), R.layout.list_item_holiday, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers the holder on its own notifier, then restores the earlier global one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's text views. A field stays null if the row layout lacks that id.
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            tv_type = hasViews.internalFindViewById(R.id.tv_type);
            tv_status = hasViews.internalFindViewById(R.id.tv_status);
            tv_name = hasViews.internalFindViewById(R.id.tv_name);
            tv_class_name = hasViews.internalFindViewById(R.id.tv_class_name);
            tv_dorm_name = hasViews.internalFindViewById(R.id.tv_dorm_name);
        }

    }

}
