/*
 * Defines a subclass of the attendance-statistics screen that injects its collaborators, reads
 * launch extras, binds its views and routes selected calls to the main thread or to background
 * threads. In onCreate, init_ builds preferences, the shared application instance, utility objects
 * and three HTTP service objects, and reads the extras before the parent's onCreate runs. Setting
 * the content view fires onViewChanged, which looks up the widgets, attaches click handlers and
 * calls afterView. IntentBuilder_ starts the screen with the same extras keys, and Holder_
 * inflates and binds a single list row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class AttendanceStatisticsActivity_ extends AttendanceStatisticsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extras keys shared by IntentBuilder_ and injectExtras_; injectExtras_ and the builder
     * setters repeat these same literals, so a renamed key must change in all three places.
     */
    public final static String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public final static String RULE_ID_EXTRA = "rule_id";
    public final static String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    /**
     * Collects the listeners that register while this notifier is installed as the current one,
     * and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();
    /**
     * Per-activity store for getBean/putBean, keyed by class, so each class holds at most one bean
     * and a second put replaces the first.
     */
    private Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * Order matters: this activity's notifier is swapped in first, so init_'s listener
     * registration lands on it rather than on whatever notifier was current. Extras and services
     * are ready before the parent's onCreate runs, the previous notifier is restored, and only
     * then is the layout set, which triggers view binding.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        this.init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Through the overridden setContentView this calls notifyViewChanged, which runs
        // onViewChanged and therefore afterView.
        this.setContentView(R.layout.activity_attendance_statistics);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Both myApplication and myApp get the same singleton, and androidUtils and util get results
     * of the same getInstance_(this) call. Extras are injected before the service objects are
     * built.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);// 工具
        this.util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        this.service = new SyllabusService_(this);
        this.ask_service = new AskForLeaveService_(this);
        this.studentClassService = new StudentClassService_(this);
    }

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
     * Entry points for launching this screen; a caller chains the extra setters on the returned
     * builder and then starts it.
     */
    public static AttendanceStatisticsActivity_.IntentBuilder_ intent(Context context) {
        return new AttendanceStatisticsActivity_.IntentBuilder_(context);
    }

    public static AttendanceStatisticsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AttendanceStatisticsActivity_.IntentBuilder_(fragment);
    }

    public static AttendanceStatisticsActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AttendanceStatisticsActivity_.IntentBuilder_(fragment);
    }

    /**
     * Unchecked cast; returns null when no bean was put for the class, since HashMap.get returns
     * null for a missing key.
     */
    public <T> T getBean(Class<T> beanClass) {
        return (T) this.beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    /**
     * Binds every widget field by id from the inflated layout. A field is null when the layout
     * lacks that id. Click handlers are attached only when their view exists, so a layout without
     * re_rule or iv_back still loads. afterView runs last, after all fields are assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        this.rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        this.rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        this.re_class = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_class));
        this.re_rule = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_rule));
        this.re_today = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_today));
        this.re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        this.re_yesterday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_yesterday));
        this.re_title_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_title_top));
        this.re_lastday = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_lastday));
        this.tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        this.tv_today = ((TextView) hasViews.internalFindViewById(R.id.tv_today));
        this.tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        this.tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        this.tv_nextday = ((TextView) hasViews.internalFindViewById(R.id.tv_nextday));
        this.tv_yesterday = ((TextView) hasViews.internalFindViewById(R.id.tv_yesterday));
        this.tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
        this.tv_rule = ((TextView) hasViews.internalFindViewById(R.id.tv_rule));
        this.iv_class = ((ImageView) hasViews.internalFindViewById(R.id.iv_class));
        this.iv_today = ((ImageView) hasViews.internalFindViewById(R.id.iv_today));
        this.iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        this.iv_rule = ((ImageView) hasViews.internalFindViewById(R.id.iv_rule));
        this.ll_type = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_type));
        this.listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        // The back view is held only in a local variable and is used just to attach the click
        // handler that calls iv_back.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (re_rule != null) {
            re_rule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceStatisticsActivity_.this.re_rule();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AttendanceStatisticsActivity_.this.iv_back();
                }
            });
        }
        afterView();
    }

    /**
     * Each key is read only when present, so a missing extra leaves the field at its prior value
     * (for the ints, 0 when never set). With no extras bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("checkCampusName")) {
                this.checkCampusName = extras_.getString("checkCampusName");
            }
            if (extras_.containsKey("rule_id")) {
                this.rule_id = extras_.getInt("rule_id");
            }
            if (extras_.containsKey("ruledayIdlast")) {
                this.ruledayIdlast = extras_.getInt("ruledayIdlast");
            }
        }
    }

    /**
     * Re-reads the extras whenever the activity receives a new intent, so the three fields follow
     * the latest launch data.
     */
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void setTvtoday(final String time, final String[] timesm, final String[] timeend) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setTvtoday(time, timesm, timeend);
            }
        }, 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.clearData();
            }
        }, 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setHintText();
            }
        }, 0);
    }

    @Override
    void setHintView(final int status, final int start, final int isLan) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setHintView(status, start, isLan);
            }
        }, 0);
    }

    @Override
    void setamin(final int success_setTime) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setamin(success_setTime);
            }
        }, 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.setInHaveNetWork();
            }
        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.getNetDataErr();
            }
        }, 0);
    }

    @Override
    void noInter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.noInter();
            }
        }, 0);
    }

    @Override
    void haveInter() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AttendanceStatisticsActivity_.super.haveInter();
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AttendanceStatisticsActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AttendanceStatisticsActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getRuleDayList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AttendanceStatisticsActivity_.super.getRuleDayList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initInterCalendar() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AttendanceStatisticsActivity_.super.initInterCalendar();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AttendanceStatisticsActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AttendanceStatisticsActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used. It
         * decides which object starts the activity, so that onActivityResult reaches the fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AttendanceStatisticsActivity_.class);
        }

        /**
         * The intent's context comes from fragment.getActivity(), so the fragment must be attached
         * when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AttendanceStatisticsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AttendanceStatisticsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        /**
         * Fluent extras setters; each uses the same key that injectExtras_ reads, and each returns
         * the builder for chaining.
         */
        public AttendanceStatisticsActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra("checkCampusName", checkCampusName);
        }

        public AttendanceStatisticsActivity_.IntentBuilder_ rule_id(int rule_id) {
            return super.extra("rule_id", rule_id);
        }

        public AttendanceStatisticsActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra("ruledayIdlast", ruledayIdlast);
        }
    }

    /**
     * A list row view that inflates the list_item_attenadance layout into itself and binds its
     * four child fields through its own notifier.
     */
    public final static class Holder_
            extends AttendanceStatisticsActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice, because onFinishInflate can be called both by build and
         * by the framework when the row comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            this.init_();
        }

        /**
         * Call this instead of the constructor when creating rows in code, since only
         * onFinishInflate inflates the layout and binds the fields.
         */
        public static AttendanceStatisticsActivity.Holder build(Context context) {
            AttendanceStatisticsActivity_.Holder_ instance = new AttendanceStatisticsActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        /**
         * The first call inflates the layout with this view as the root and then fires
         * onViewChanged. Later calls skip both steps but still reach the parent's onFinishInflate.
         */
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_attenadance, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Installs this row's notifier just long enough to register the row as its listener, then
         * restores the previous notifier so other views are not affected.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_school_name = (TextView)hasViews.internalFindViewById(R.id.tv_school_name);
            tv_attendance = (TextView)hasViews.internalFindViewById(R.id.tv_attendance);
            tv_rude = ((TextView) hasViews.internalFindViewById(R.id.tv_rude));
            iv_lable =  ((ImageView) hasViews.internalFindViewById(R.id.iv_lable));
        }

    }

}
