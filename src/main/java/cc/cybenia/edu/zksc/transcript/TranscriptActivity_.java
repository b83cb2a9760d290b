/*
 * Sets up TranscriptActivity at run time and hands several of its methods to other threads.
 * onCreate makes this class's OnViewChangedNotifier the current one while init_ creates prefs, the
 * application and util references and the service, reads the classid and classname extras and
 * registers two broadcast receivers; super.onCreate then runs. setContentView then fires
 * onViewChanged, which binds the views, attaches the click handlers and calls afterView. Some
 * superclass methods are sent to the UI thread and others to a background executor. IntentBuilder_
 * builds the launch intent with both extras, and Holder_ inflates and binds one list row.
 */
package cc.cybenia.edu.zksc.transcript;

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
import cc.cybenia.edu.zksc.http.TranscriptService_;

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

public final class TranscriptActivity_ extends TranscriptActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys must match the ones IntentBuilder_.classid and classname write, or injectExtras_
     * will not find the values.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    /**
     * Owned by this activity; onCreate makes it the current static notifier only for the span of
     * init_ and super.onCreate, so listeners registered in that span are tied to this activity's
     * layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean cache keyed by class; a lookup for a class never stored yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so objects created later register elsewhere. init_ runs first so every
        // injected field is set before the superclass onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView triggers
        // onViewChanged, so afterView runs only after super.onCreate has returned.
        setContentView(R.layout.activity_transcript);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a caller assigning to the wrong view type gets a ClassCastException at
        // its own assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * The two IntentFilter fields are built by field initializers during construction, so they
     * exist before this runs. myApplication and myApp receive the same singleton, as do
     * androidUtils and util.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.transcript.TranscriptActivity.jumpclassstatistics");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.transcript.TranscriptActivity.jumpstudentlist");
        service = new TranscriptService_(this);
        // Each receiver registered here is unregistered in onDestroy; the pair must stay matched,
        // since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        registerReceiver(jumpClassStatisticsReceiver_, intentFilter1_);
        registerReceiver(jumpStudentListReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calls onViewChanged on every listener registered with this notifier, which includes this
        // activity, so each content change rebinds the views and reruns afterView.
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

    public static TranscriptActivity_.IntentBuilder_ intent(Context context) {
        return new TranscriptActivity_.IntentBuilder_(context);
    }

    public static TranscriptActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TranscriptActivity_.IntentBuilder_(fragment);
    }

    public static TranscriptActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new TranscriptActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T extends Object> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for the class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout, so any of these fields may
        // be null with a different layout.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        tv_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        {
            View view = hasViews.internalFindViewById(R.id.save);
            // The null check lets a layout without this view load without error; the click then
            // simply does nothing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TranscriptActivity_.this.save();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TranscriptActivity_.this.iv_back();
                    }
                });
            }
        }
        // Called last so afterView sees every field bound and both click listeners attached.
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras. A missing key leaves that field at its
        // previous value, for example classid stays 0 if it was never set.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras after replacing the intent lets a new intent's classid and classname
        // overwrite the old ones; keys it lacks keep the earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    private final BroadcastReceiver jumpClassStatisticsReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers registered without a handler get onReceive on the main thread, so
            // jumpClassStatistics runs there.
            jumpClassStatistics(intent);
        }

    };

    private final IntentFilter intentFilter1_ = new IntentFilter();

    private final BroadcastReceiver jumpStudentListReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            jumpStudentList(intent);
        }

    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    @Override
    public void onDestroy() {
        // Both receivers are removed before super.onDestroy, so no broadcast arrives after
        // teardown starts.
        unregisterReceiver(jumpClassStatisticsReceiver_);
        unregisterReceiver(jumpStudentListReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the superclass call to the UI thread through UiThreadExecutor with an empty task
        // id and zero delay; the same pattern repeats for the overrides below, and callers do not
        // wait for the call to finish.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.setNFC();
            }
        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.getNetDataErr();
            }
        }
        , 0L);
    }

    @Override
    void setSleepView(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.setSleepView(flag);
            }
        }
        , 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.showNetBreakView();
            }
        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable reaches the superclass runInUIThread from the UI thread, so whatever that
        // method does with it starts there.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.runInUIThread(runnable);
            }
        }
        , 0L);
    }

    @Override
    void refresh(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.refresh(pos);
            }
        }
        , 0L);
    }

    @Override
    void showProgress(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TranscriptActivity_.super.showProgress(flag);
            }
        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Queues the superclass work on BackgroundExecutor; any Throwable is passed to the default
        // uncaught exception handler instead of being lost inside the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TranscriptActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TranscriptActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The superclass runInBackgroundThread is itself entered on a background thread, so the
        // runnable does not start on the caller's thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TranscriptActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; it keeps whichever fragment it was built from so a
     * result can come back to that fragment.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TranscriptActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TranscriptActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context; a fragment with no activity gives a null
            // context.
            super(fragment.getActivity(), TranscriptActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TranscriptActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: support fragment, then platform fragment, then an Activity context,
            // and only then a plain start. Example: a builder made from an Application context
            // reaches the last branch, where requestCode is dropped and no result can come back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // Only this branch and the ActivityCompat branch pass both requestCode and
                    // lastOptions; the support-fragment branch passes no options.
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

        public TranscriptActivity_.IntentBuilder_ classid(int classid) {
            // Writes under the same key as CLASSID_EXTRA, which injectExtras_ reads back with
            // getInt.
            return super.extra("classid", classid);
        }

        public TranscriptActivity_.IntentBuilder_ classname(String classname) {
            return super.extra("classname", classname);
        }

    }

    /**
     * Row view for the transcript list; it inflates list_item_transcript into itself and binds the
     * row's fields.
     */
    public static final class Holder_
        extends TranscriptActivity.Holder
        implements HasViews, OnViewChangedListener {

        /**
         * Guards against a second inflate if onFinishInflate runs again, for example once through
         * build and once more from the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * The row is made in code, not from XML, so nothing else would call onFinishInflate; build
         * calls it to inflate and bind right away.
         */
        public static TranscriptActivity.Holder build(Context context) {
            TranscriptActivity_.Holder_ instance = new TranscriptActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Attaches the inflated children to this view, then notifies so onViewChanged
                // binds the row fields before super.onFinishInflate runs.
                inflate(getContext(), R.layout.list_item_transcript, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap as in the activity: the holder registers only with its own notifier, and
            // the previous current notifier is restored right after.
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
            // Any id absent from list_item_transcript leaves its field null.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
            tv_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz));
            tv_students = ((TextView) hasViews.internalFindViewById(R.id.tv_students));
            view_line_publish = hasViews.internalFindViewById(R.id.view_line_publish);
            ll_buttons = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_buttons));
        }

    }

}
