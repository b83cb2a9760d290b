/*
 * Subclass of HomePageFragment that connects the base fragment to the Android lifecycle. onCreate
 * builds its helpers and services and registers two broadcast receivers, and onCreateView inflates
 * the home page layout. onViewCreated then fires the view-changed notifier, so onViewChanged binds
 * every view field, attaches the click handlers and calls initData. The overridden worker methods
 * either post the base implementation to the UI thread, some after a fixed delay, or run it on a
 * background executor that passes any throwable to the default uncaught-exception handler.
 * onDestroyView clears the bound views and onDestroy unregisters both receivers, while three
 * nested holder classes inflate and bind list item layouts in the same way.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetAmountBean;
import cc.cybenia.edu.zksc.entity.HomePageData;
import cc.cybenia.edu.zksc.http.ClassService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;
import cc.cybenia.edu.zksc.http.SynService_;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Serves as a BeanHolder through the beans_ map, and as HasViews so the notifier can look up views
 * through internalFindViewById.
 */
public final class HomePageFragment_ extends HomePageFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Collects the listeners registered while it is swapped in during onCreate, which is this
     * fragment's own onViewChanged; it fires only when onViewCreated runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned from onCreateView; it is null before inflation and after onDestroyView,
     * and view lookups rely on that.
     */
    private View contentView_;
    /**
     * Per-fragment bean registry keyed by class; getBean returns null for any class that was never
     * put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registerOnViewChangedListener call inside
        // init_ attaches to it and not to whatever notifier was current; the earlier one is
        // restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, app, util, the services and the intent
        // filter actions already exist when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The select-success receiver uses LocalBroadcastManager and so only sees in-process
        // broadcasts, while the exam plan receiver below is registered on the activity; onDestroy
        // must unregister each one through the same channel.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(selectFunctionSuccessReceiver_, intentFilter1_);
        this.getActivity().registerReceiver(examplanReceiver_, intentFilter2_);
        // Restores the earlier notifier so that views or holders created later do not register
        // into this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Covers lookups made before onCreateView or after onDestroyView, so the caller gets null
        // instead of an exception.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class is kept; otherwise fragment_homepage is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_homepage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after super returns so that the base onDestroyView can still use
        // them; the next onCreateView and onViewChanged bind fresh views.
        super.onDestroyView();
        contentView_ = null;
        gv_guide = null;
        ic_reddot = null;
        iv_occupy = null;
        rl_progress = null;
        rl_sfsb = null;
        rl_schedule2 = null;
        re_pay = null;
        rl_home = null;
        ll_schedule = null;
        lv_type = null;
        view_below_permission = null;
        view_above_syllabuse = null;
        view_left_schedule2 = null;
        tv_schedule1_time = null;
        tv_schedule1_subject = null;
        tv_schedule1_class = null;
        tv_schedule2_time = null;
        tv_schedule2_subject = null;
        tv_schedule2_class = null;
        tv_no_type = null;
        tv_schedule1_nomsg = null;
        tv_schedule2_nomsg = null;
        tv_no_permission = null;
        tv_sumnum_month = null;
        tv_sumnum = null;
        tv_arrears = null;
        ll_pay = null;
    }

    /**
     * Called only from onCreate while onViewChangedNotifier_ is swapped in; savedInstanceState is
     * not read here.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(getActivity());
        // Registers onViewChanged with the notifier that is current at this moment, which is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
        // The jump helper receives this fragment as its second argument, alongside the activity.
        homepageJumpUtil = HomepageJumpUtil_.getInstance_(getActivity(), this);
        // These action strings must match the ones senders broadcast; changing either side
        // silently stops delivery to selectFunctionSuccess and examplan.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.utils.HomepageJumpUtil.selectSuccess");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.fragment.HomePageFragment.examplan");
        // Each fragment instance creates its own three service objects, with the activity as
        // context.
        service = new SynService_(getActivity());
        classService = new ClassService_(getActivity());
        timeservice = new SyllabusService_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as HasViews, so every lookup goes through
        // contentView_ set in onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * builder().build() yields a HomePageFragment_ that carries the builder's arguments bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Empty until init_ adds the select-success action; onCreate registers the receiver only after
     * that.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching local broadcast intent unchanged to the base selectFunctionSuccess
     * handler.
     */
    private final BroadcastReceiver selectFunctionSuccessReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomePageFragment_.this.selectFunctionSuccess(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Forwards each exam plan broadcast intent unchanged to the base examplan handler.
     */
    private final BroadcastReceiver examplanReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HomePageFragment_.this.examplan(intent);
        }

    };

    @Override
    public void onDestroy() {
        // Mirrors onCreate and runs before super.onDestroy; it needs getActivity to still be
        // non-null at this point.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(selectFunctionSuccessReceiver_);
        getActivity().unregisterReceiver(examplanReceiver_);
        super.onDestroy();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored value; the result is null when nothing was stored for the
        // class.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Replaces any bean stored earlier under the same class key.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when its id is absent from the inflated layout; the field then
        // stays null and the matching click listener below is skipped.
        gv_guide = (GridView) hasViews.internalFindViewById(R.id.gv_guide);
        ic_reddot = (ImageView) hasViews.internalFindViewById(R.id.ic_reddot);
        iv_occupy = (ImageView) hasViews.internalFindViewById(R.id.iv_occupy);
        rl_progress = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress);
        rl_sfsb = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sfsb);
        rl_schedule2 = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_schedule2);
        re_pay = (RelativeLayout) hasViews.internalFindViewById(R.id.re_pay);
        rl_home = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_home);
        ll_schedule = (LinearLayout) hasViews.internalFindViewById(R.id.ll_schedule);
        lv_type = (ListView) hasViews.internalFindViewById(R.id.lv_type);
        view_below_permission = hasViews.internalFindViewById(R.id.view_below_permission);
        view_above_syllabuse = hasViews.internalFindViewById(R.id.view_above_syllabuse);
        view_left_schedule2 = hasViews.internalFindViewById(R.id.view_left_schedule2);
        tv_schedule1_time = (TextView) hasViews.internalFindViewById(R.id.tv_schedule1_time);
        tv_schedule1_subject = (TextView) hasViews.internalFindViewById(R.id.tv_schedule1_subject);
        tv_schedule1_class = (TextView) hasViews.internalFindViewById(R.id.tv_schedule1_class);
        tv_schedule2_time = (TextView) hasViews.internalFindViewById(R.id.tv_schedule2_time);
        tv_schedule2_subject = (TextView) hasViews.internalFindViewById(R.id.tv_schedule2_subject);
        tv_schedule2_class = (TextView) hasViews.internalFindViewById(R.id.tv_schedule2_class);
        tv_no_type = (TextView) hasViews.internalFindViewById(R.id.tv_no_type);
        tv_schedule1_nomsg = (TextView) hasViews.internalFindViewById(R.id.tv_schedule1_nomsg);
        tv_schedule2_nomsg = (TextView) hasViews.internalFindViewById(R.id.tv_schedule2_nomsg);
        tv_no_permission = (TextView) hasViews.internalFindViewById(R.id.tv_no_permission);
        tv_sumnum_month = (TextView) hasViews.internalFindViewById(R.id.tv_sumnum_month);
        tv_sumnum = (TextView) hasViews.internalFindViewById(R.id.tv_sumnum);
        tv_arrears = (TextView) hasViews.internalFindViewById(R.id.tv_arrears);
        ll_pay = (LinearLayout) hasViews.internalFindViewById(R.id.ll_pay);
        // These three views are used only to attach click listeners, so they stay local and are
        // not stored as fields.
        View view_bt_scanner = hasViews.internalFindViewById(R.id.bt_scanner);
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        View view_bt_category = hasViews.internalFindViewById(R.id.bt_category);
        // Each handler is attached only when its view exists, and it forwards to the base method
        // of the same name.
        if (re_pay != null) {
            re_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.re_pay();
                }
            });
        }
        if (view_bt_scanner != null) {
            view_bt_scanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.bt_scanner();
                }
            });
        }
        if (view_rl_search_button != null) {
            view_rl_search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.rl_search_button();
                }
            });
        }
        if (view_bt_category != null) {
            view_bt_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.bt_category();
                }
            });
        }
        if (ll_schedule != null) {
            ll_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageFragment_.this.ll_schedule();
                }
            });
        }
        // initData runs after every field and listener is bound, so it can use them; it runs again
        // each time the view is recreated after onDestroyView.
        initData();
    }

    @Override
    void splishList() {
        // Posts the base splishList to the main thread through UiThreadExecutor with no delay, so
        // background code can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.splishList();
            }
        }
        , 0);
    }

    @Override
    void splishListTeacher(final int noReadCount) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.splishListTeacher(noReadCount);
            }
        }
        , 0);
    }

    @Override
    void setll_pay(final boolean isvisit, final GetAmountBean.DataBean dataBean) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.setll_pay(isvisit, dataBean);
            }
        }
        , 0);
    }

    @Override
    void initBacklogAndSchedule(final HomePageData homePageData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.initBacklogAndSchedule(homePageData);
            }
        }
        , 0);
    }

    @Override
    void initJudgePswPop(final String reason) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.initJudgePswPop(reason);
            }
        }
        , 0);
    }

    @Override
    void setIsClick() {
        // Schedules the base setIsClick on the main thread 200 ms after the call, not immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.setIsClick();
            }
        }
        , 200);
    }

    @Override
    void setViewInUi(final int state) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.setViewInUi(state);
            }
        }
        , 0);
    }

    @Override
    void setGridClick() {
        // Schedules the base setGridClick on the main thread 300 ms after the call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.setGridClick();
            }
        }
        , 300);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Hands the given runnable to the base runInUIThread only after this outer task has
        // reached the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomePageFragment_.super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    @Override
    void intPay() {
        // Runs the base intPay on the background executor; any throwable is handed to the default
        // uncaught-exception handler on the worker thread and is not swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.intPay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void initPayisHaveData() {
        // Same background pattern: the base initPayisHaveData runs off the main thread, and
        // failures go to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.initPayisHaveData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getCurrentDate() {
        // The base getCurrentDate runs on the background executor, so any UI update it needs must
        // go through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void checkRole() {
        // The base checkRole runs in the background; a throwable reaches the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.checkRole();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getBacklogAndSchedule() {
        // The base getBacklogAndSchedule runs in the background and can hand its result to
        // initBacklogAndSchedule, which posts back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.getBacklogAndSchedule();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void delDeviceToken() {
        // The base delDeviceToken runs on the background executor, with the same handling of
        // throwables.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.delDeviceToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getteacherNoticeRedNum() {
        // Runs in the background; the base method can pass its count to splishListTeacher, which
        // then posts to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.getteacherNoticeRedNum();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The base runInBackgroundThread receives the runnable while it is already on a background
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomePageFragment_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder whose build creates HomePageFragment_ rather than the base class, so the wiring
     * above is in place.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomePageFragment> {

        @Override
        public HomePageFragment build() {
            HomePageFragment_ fragment_ = new HomePageFragment_();
            // args is the bundle the FragmentBuilder collected; it becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    /**
     * Item view for exam plan rows; build constructs the view, inflates it and binds it in one
     * call.
     */
    public final static class HolderExamplan_
        extends HolderExamplan
        implements HasViews, OnViewChangedListener
    {

        /**
         * Makes the layout inflate only once, even when onFinishInflate is called both by build
         * and again later.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * The constructor only registers the listener and does not inflate; callers that skip
         * build must call onFinishInflate themselves.
         */
        public HolderExamplan_(Context context) {
            super(context);
            init_();
        }

        public static HolderExamplan build(Context context) {
            HolderExamplan_ instance = new HolderExamplan_(context);
            // Called explicitly because no XML inflater triggers it for a view built in code.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view as its parent, then binds the child
                // fields through onViewChanged.
                inflate(getContext(), R.layout.list_item_examplan_homepage, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore sequence as in the fragment's onCreate, scoped to this
            // holder's own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches only within this item view's own children.
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields stay null for any id that is missing from list_item_examplan_homepage.
            iv_content_right_arrow_examplan = (ImageView) hasViews.internalFindViewById(R.id.iv_content_right_arrow_examplan);
            re_root = (RelativeLayout) hasViews.internalFindViewById(R.id.re_root);
            tv_backlog_name_examplan = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_name_examplan);
            tv_backlog_type_examplan = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_type_examplan);
            tv_backlog_time_examplan = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_time_examplan);
            tv_isstart = (TextView) hasViews.internalFindViewById(R.id.tv_isstart);
        }

    }

    /**
     * Item view for backlog type rows, built, inflated once and bound in the same way as the exam
     * plan holder.
     */
    public final static class TypeHolder_
        extends TypeHolder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public TypeHolder_(Context context) {
            super(context);
            init_();
        }

        public static TypeHolder build(Context context) {
            TypeHolder_ instance = new TypeHolder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Uses the list_item_type_homepage layout; the guard above stops a second
                // inflation from duplicating the children.
                inflate(getContext(), R.layout.list_item_type_homepage, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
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
            // Binds the five backlog text fields of the type row.
            tv_backlog_name = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_name);
            tv_backlog_type = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_type);
            tv_backlog_clazzname = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_clazzname);
            tv_backlog_time = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_time);
            tv_backlog_num = (TextView) hasViews.internalFindViewById(R.id.tv_backlog_num);
        }

    }

    /**
     * Item view for home page grid entries, holding an icon, a name and a red-point label.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates list_item_homepage into this view once, then binds its fields.
                inflate(getContext(), R.layout.list_item_homepage, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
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
            // Binds the icon, the name and the red-point view; a missing id leaves its field null.
            iv_icon = (ImageView) hasViews.internalFindViewById(R.id.iv_icon);
            tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
            tv_red_point = (TextView) hasViews.internalFindViewById(R.id.tv_red_point);
        }

    }

}
