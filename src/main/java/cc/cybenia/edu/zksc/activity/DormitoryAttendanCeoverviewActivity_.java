/*
 * Adds dependency, intent-extra and view wiring to the dormitory attendance overview screen, so
 * all of it is in place before the parent class's own logic runs. onCreate makes a private
 * notifier current, then runs init_, which fills preferences, the application and utility objects,
 * the intent extras and the leave service. It then runs the parent's onCreate, restores the
 * previous notifier and sets the layout. Setting the layout fires onViewChanged, which looks up
 * the views, attaches click handlers and then calls afterView. IntentBuilder_ writes the same
 * extra keys that injectExtras_ reads back, and Holder_ is a row view that inflates its item
 * layout once.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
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

public final class DormitoryAttendanCeoverviewActivity_ extends DormitoryAttendanCeoverviewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them. A key changed on only one side means the value is silently never delivered.
     */
    public static final String STATISTICS_DATE_EXTRA = "statisticsDate";
    public static final String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public static final String CLASSDORM_TYPE_EXTRA = "classdormType";
    public static final String RULE_DAY_ID_EXTRA = "ruleDayId";
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String STATUS_EXTRA = "status";
    public static final String TYPE_EXTRA = "type";
    /**
     * Collects the listeners registered during init_. Notifying it is what binds the views and
     * runs afterView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so it holds at most one bean per
     * class and a later put replaces an earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and extras are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate. The notify inside setContentView
        // therefore makes afterView run after both the parent's setup and extra injection.
        setContentView(R.layout.activity_dormitory_attendan_ceoverview);
    }

    /**
     * Allows generated code to look up views, redirecting to findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each field of a pair (myApplication and myApp, androidUtils and util) is assigned from the
     * same call.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // This must happen while onViewChangedNotifier_ is the current notifier, which is why
        // init_ is only called between the two replaceNotifier calls in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify comes after super.setContentView so the views exist when onViewChanged looks
        // them up. Calling any overload again re-binds every field, attaches fresh click listeners
        // and runs afterView again.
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
     * The factory chosen decides which constructor runs, and so which launch branch startForResult
     * takes.
     */
    public static DormitoryAttendanCeoverviewActivity_.IntentBuilder_ intent(Context context) {
        return new DormitoryAttendanCeoverviewActivity_.IntentBuilder_(context);
    }

    public static DormitoryAttendanCeoverviewActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DormitoryAttendanCeoverviewActivity_.IntentBuilder_(fragment);
    }

    public static DormitoryAttendanCeoverviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DormitoryAttendanCeoverviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds because putBean ties each key class to a value of that type. A
        // class never put returns null.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks the id. The null checks below guard only
        // the click listeners, not these field assignments.
        tv_all = hasViews.internalFindViewById(R.id.tv_all);
        tv_allnormal = hasViews.internalFindViewById(R.id.tv_allnormal);
        tv_allabnormal = hasViews.internalFindViewById(R.id.tv_allabnormal);
        tv_allno = hasViews.internalFindViewById(R.id.tv_allno);
        tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_seetodormitory = hasViews.internalFindViewById(R.id.tv_seetodormitory);
        tv_seetoclass = hasViews.internalFindViewById(R.id.tv_seetoclass);
        tv_building = hasViews.internalFindViewById(R.id.tv_building);
        tv_state = hasViews.internalFindViewById(R.id.tv_state);
        listView = hasViews.internalFindViewById(R.id.listView);
        ll_topChoose = hasViews.internalFindViewById(R.id.ll_topChoose);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        titlebar = hasViews.internalFindViewById(R.id.titlebar);
        re_allgrade = hasViews.internalFindViewById(R.id.re_allgrade);
        re_state = hasViews.internalFindViewById(R.id.re_state);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_loading = hasViews.internalFindViewById(R.id.iv_loading);
        iv_class = hasViews.internalFindViewById(R.id.iv_class);
        iv_lablestate = hasViews.internalFindViewById(R.id.iv_lablestate);
        // Each handler forwards to the parent's method of the same name, so click behaviour is
        // changed in the parent, not here.
        if (tv_seetodormitory!= null) {
            tv_seetodormitory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormitoryAttendanCeoverviewActivity_.this.tv_seetodormitory();
                }
            });
        }
        if (tv_seetoclass!= null) {
            tv_seetoclass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormitoryAttendanCeoverviewActivity_.this.tv_seetoclass();
                }
            });
        }
        if (re_state!= null) {
            re_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormitoryAttendanCeoverviewActivity_.this.re_state();
                }
            });
        }
        if (re_allgrade!= null) {
            re_allgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormitoryAttendanCeoverviewActivity_.this.re_allgrade();
                }
            });
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DormitoryAttendanCeoverviewActivity_.this.iv_back();
                }
            });
        }
        // afterView is called last, so every view field and click listener is set when it runs.
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras, and every field then keeps its current
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks mean an absent key leaves the field untouched. For example,
            // if the first intent carried ruleId 5 and a later setIntent passes one without
            // ruleId, ruleId stays 5.
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate = extras_.getString(STATISTICS_DATE_EXTRA);
            }
            if (extras_.containsKey(CHECK_CAMPUS_NAME_EXTRA)) {
                checkCampusName = extras_.getString(CHECK_CAMPUS_NAME_EXTRA);
            }
            if (extras_.containsKey(CLASSDORM_TYPE_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a value of another type, so a
                // mistyped extra arrives as 0 rather than failing.
                classdormType = extras_.getInt(CLASSDORM_TYPE_EXTRA);
            }
            if (extras_.containsKey(RULE_DAY_ID_EXTRA)) {
                ruleDayId = extras_.getInt(RULE_DAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read whenever setIntent is called. Android does not call setIntent by
        // itself on a new intent, so refreshed extras depend on the caller doing so.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The parent's method is posted to the main thread with no delay. The caller returns
        // without waiting, and the real work runs on a later pass of the main looper.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.setNFC();
            }
        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable is passed through to the parent's runInUIThread, which itself now runs on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.runInUIThread(runnable);
            }
        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.getNetDataErr();
            }
        }
        , 0L);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.setInHaveNetWork();
            }
        }
        , 0L);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.clearData();
            }
        }
        , 0L);
    }

    /**
     * The arguments are final so the posted Runnable captures them. The values seen are the ones
     * from the call, even though the work runs later.
     */
    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.setHintView(noChild, noData, noNet);
            }
        }
        , 0L);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DormitoryAttendanCeoverviewActivity_.super.setHintText();
            }
        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // The task has no delay and an empty serial. Any Throwable from the parent's method goes
        // to the default uncaught-exception handler, so it is handled like a thread crash instead
        // of vanishing inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormitoryAttendanCeoverviewActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // As with initFileDirs, the parent's initNFC runs off the main thread, and callers must
        // not expect it to have finished when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormitoryAttendanCeoverviewActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The parent's runInBackgroundThread itself runs on an executor thread, with failures
        // routed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DormitoryAttendanCeoverviewActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each extra setter returns the builder, so calls chain. For example,
     * intent(ctx).ruleId(3).type(1) stores ruleId 3 and type 1, which injectExtras_ reads into the
     * fields of the same names.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DormitoryAttendanCeoverviewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DormitoryAttendanCeoverviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The hosting activity serves as the context, and the fragment is kept so a result
            // started from here comes back to that fragment.
            super(fragment.getActivity(), DormitoryAttendanCeoverviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DormitoryAttendanCeoverviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // and finally a plain start. The support-fragment branch passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain follow-up calls on the starting context.
            return new PostActivityStarter(context);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra(CHECK_CAMPUS_NAME_EXTRA, checkCampusName);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ classdormType(int classdormType) {
            return super.extra(CLASSDORM_TYPE_EXTRA, classdormType);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ ruleDayId(int ruleDayId) {
            return super.extra(RULE_DAY_ID_EXTRA, ruleDayId);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ ruleId(int ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

        public DormitoryAttendanCeoverviewActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

    /**
     * Row view for the list. Its text fields are bound once the item layout has been inflated into
     * it.
     */
    public static final class Holder_
        extends DormitoryAttendanCeoverviewActivity.Holder
        implements HasViews, OnViewChangedListener {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating the row layout a second time if onFinishInflate is called
         * again.
         */
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            // Registration happens in the constructor, so the listener is already attached when
            // build calls onFinishInflate.
            init_();
        }

        /**
         * build calls onFinishInflate itself because a Holder_ built in code is not created from
         * XML, so inflation and view binding happen here.
         */
        public static DormitoryAttendanCeoverviewActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflate the item layout only once, even if called repeatedly
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating with this as the root adds the item layout's views as children of this
                // holder, so findViewById on it finds them.
                inflate(getContext(), R.layout.item_classattendan, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // super.onFinishInflate runs on every call, whether or not inflation happened this
            // time.
            super.onFinishInflate();
        }

        private void init_() {
            // The same swap as in the activity's onCreate sends this holder's registration to its
            // own notifier, not to whichever notifier is current, and then restores that one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only the fields are bound here. Unlike the activity, the holder attaches no
            // listeners and has no follow-up call.
            tv_className = hasViews.internalFindViewById(R.id.tv_className);
            tv_normalNum = hasViews.internalFindViewById(R.id.tv_normalNum);
            tv_abnormalNum = hasViews.internalFindViewById(R.id.tv_abnormalNum);
            tv_noNum = hasViews.internalFindViewById(R.id.tv_noNum);
            tv_late = hasViews.internalFindViewById(R.id.tv_late);
        }

    }

}
