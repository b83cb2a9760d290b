/*
 * Wires the attendance statistics screen to its base activity: it creates the preferences,
 * application, utility and HTTP service objects, binds layout views, and attaches click handlers
 * before the base logic runs. During onCreate a private view-change notifier is swapped in so that
 * this activity registers itself as a listener. setContentView then fires that notifier, which
 * binds the views and finally calls afterView. Overridden methods route each base-class body
 * either to the UI thread or to a background executor. A static intent builder starts the screen
 * from a context or either kind of fragment, and a nested Holder_ inflates and binds one
 * attendance list row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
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

/**
 * Each override below keeps the base signature, so callers of the base type get the thread routing
 * without any change on their side.
 */
public final class AtendancestatisticActivity_ extends AtendancestatisticActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Only receives listeners registered while it is the active notifier in onCreate;
     * setContentView uses it to trigger view binding.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry keyed by class; a later putBean for the same class replaces the earlier entry.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current global notifier is saved first so that it can be restored once this activity
        // has registered itself.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so any use of prefs or the services inside the base onCreate
        // already sees non-null fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops views created later elsewhere from registering
        // against this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires notifyViewChanged, and that is the step
        // that binds every view field and calls afterView.
        setContentView(R.layout.activity_statistic);
    }

    /**
     * The unchecked cast means a mismatch between the requested type and the real view surfaces as
     * a ClassCastException at the caller's assignment.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Registration here only takes effect because onCreate has made onViewChangedNotifier_ the
     * current notifier just before this call.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the same getInstance result, as do androidUtils and util
        // below, so either name reaches the same object.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Each service is built with this activity as its context and lives as long as the
        // activity instance.
        service = new SyllabusService_(this);
        ask_service = new AskForLeaveService_(this);
        studentClassService = new StudentClassService_(this);
    }

    /**
     * Each setContentView variant fires the notifier after the layout is attached, so views are
     * bound whichever overload the base class uses.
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

    /**
     * Returns a builder whose intent targets this class rather than the base activity, so the
     * field setup and thread routing here take effect.
     */
    public static AtendancestatisticActivity_.IntentBuilder_ intent(Context context) {
        return new AtendancestatisticActivity_.IntentBuilder_(context);
    }

    public static AtendancestatisticActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AtendancestatisticActivity_.IntentBuilder_(fragment);
    }

    public static AtendancestatisticActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AtendancestatisticActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean has been stored for the class.
     */
    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * A view id absent from the layout leaves its field null, so code in the base class must cope
     * with missing views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        re_today = (RelativeLayout) hasViews.internalFindViewById(R.id.re_today);
        re_loading = (RelativeLayout) hasViews.internalFindViewById(R.id.re_loading);
        re_rule = (RelativeLayout) hasViews.internalFindViewById(R.id.re_rule);
        re_yesterday = (RelativeLayout) hasViews.internalFindViewById(R.id.re_yesterday);
        re_title_top = (RelativeLayout) hasViews.internalFindViewById(R.id.re_title_top);
        re_lastday = (RelativeLayout) hasViews.internalFindViewById(R.id.re_lastday);
        re_dormitory = (RelativeLayout) hasViews.internalFindViewById(R.id.re_dormitory);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_nametype = (TextView) hasViews.internalFindViewById(R.id.tv_nametype);
        tv_today = (TextView) hasViews.internalFindViewById(R.id.tv_today);
        tv_sleep_msg = (TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_seetodormitory = (TextView) hasViews.internalFindViewById(R.id.tv_seetodormitory);
        tv_seetoclass = (TextView) hasViews.internalFindViewById(R.id.tv_seetoclass);
        tv_nodata_msg = (TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg);
        tv_nextday = (TextView) hasViews.internalFindViewById(R.id.tv_nextday);
        tv_yesterday = (TextView) hasViews.internalFindViewById(R.id.tv_yesterday);
        tv_building = (TextView) hasViews.internalFindViewById(R.id.tv_building);
        tv_festivals = (TextView) hasViews.internalFindViewById(R.id.tv_festivals);
        tv_subject = (TextView) hasViews.internalFindViewById(R.id.tv_subject);
        iv_festivals = (ImageView) hasViews.internalFindViewById(R.id.iv_festivals);
        iv_subject = (ImageView) hasViews.internalFindViewById(R.id.iv_subject);
        iv_today = (ImageView) hasViews.internalFindViewById(R.id.iv_today);
        iv_loading = (ImageView) hasViews.internalFindViewById(R.id.iv_loading);
        ll_type = (RelativeLayout) hasViews.internalFindViewById(R.id.ll_type);
        ll_topChoose = (LinearLayout) hasViews.internalFindViewById(R.id.ll_topChoose);
        listView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.listView);
        // The back button is only looked up to attach a listener and is not kept in a field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply has no handler instead of crashing.
        if (tv_seetodormitory != null) {
            tv_seetodormitory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtendancestatisticActivity_.this.tv_seetodormitory();
                }
            });
        }
        if (tv_seetoclass != null) {
            tv_seetoclass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtendancestatisticActivity_.this.tv_seetoclass();
                }
            });
        }
        if (re_rule != null) {
            re_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtendancestatisticActivity_.this.re_rule();
                }
            });
        }
        if (re_dormitory != null) {
            re_dormitory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtendancestatisticActivity_.this.re_dormitory();
                }
            });
        }
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AtendancestatisticActivity_.this.iv_back();
                }
            });
        }
        // Runs last, after all fields and listeners are set, so afterView can rely on bound views.
        afterView();
    }

    /**
     * This method and the ones after it up to getNetDataErr run their base body through the UI
     * thread executor with zero delay, so the work runs on the main thread whichever thread calls
     * it.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * The arguments are captured as finals for the deferred task, so later changes to the caller's
     * array contents are seen when the task runs.
     */
    @Override
    void setTvtoday(final String day, final String[] startTime, final String[] EndTime) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.setTvtoday(day, startTime, EndTime);
            }
        }, 0L);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.clearData();
            }
        }, 0L);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.setHintText();
            }
        }, 0L);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.setHintView(noChild, noData, noNet);
            }
        }, 0L);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.setInHaveNetWork();
            }
        }, 0L);
    }

    /**
     * The base runInUIThread body itself is run inside a UI task, so the supplied runnable is
     * reached on the main thread.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AtendancestatisticActivity_.super.getNetDataErr();
            }
        }, 0L);
    }

    /**
     * Hands the base body to the background executor, so the call returns at once and the
     * directory setup finishes later, off the main thread.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AtendancestatisticActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any throwable from the base body goes to the process-wide default handler
                    // instead of being dropped silently inside the executor.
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
                    AtendancestatisticActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getRuleData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AtendancestatisticActivity_.super.getRuleData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initInterCalendar() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AtendancestatisticActivity_.super.initInterCalendar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base body runs on a background worker, and failures are reported the same way as in
     * initFileDirs.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AtendancestatisticActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this screen; the starting component is chosen in startForResult by
     * which constructor was used.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AtendancestatisticActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AtendancestatisticActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment serves as the context, while the fragment is kept
            // so that the result is delivered to it.
            super(fragment.getActivity(), AtendancestatisticActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AtendancestatisticActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Priority: support fragment, then platform fragment, then an Activity context; with a
         * plain Context a result cannot be returned.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Example: with an application context the screen is started without a
                        // result and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context so that follow-up calls after the start use it.
            return new PostActivityStarter(context);
        }

    }

    /**
     * View for one attendance list row; its child views come from list_item_atendance and are
     * bound once that layout is inflated.
     */
    public static final class Holder_
            extends AtendancestatisticActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating the row layout twice when onFinishInflate is called both by
         * build and by XML inflation.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate by hand because a view built in code, unlike one inflated from
         * XML, never gets that callback.
         */
        public static AtendancestatisticActivity.Holder build(Context context) {
            AtendancestatisticActivity_.Holder_ instance = new AtendancestatisticActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row's children into this view itself, then fires the notifier so
                // that onViewChanged binds them.
                inflate(getContext(), R.layout.list_item_atendance, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass hook is called on every invocation, even when inflation was skipped.
            super.onFinishInflate();
        }

        /**
         * Registers this holder on its own notifier only, then restores the previous one so that
         * other views are not affected.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        /**
         * Any id missing from the row layout leaves its field null.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_school_name = (TextView) hasViews.internalFindViewById(R.id.tv_school_name);
            tv_subject = (TextView) hasViews.internalFindViewById(R.id.tv_subject);
            tv_attendance = (TextView) hasViews.internalFindViewById(R.id.tv_attendance);
            iv_lable = (ImageView) hasViews.internalFindViewById(R.id.iv_lable);
        }

    }

}
