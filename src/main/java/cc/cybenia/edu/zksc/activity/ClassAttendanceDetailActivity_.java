/*
 * Opens a detail screen for class attendance and wires its fields, views and threading. Extras are
 * copied into fields before the superclass onCreate runs, and the service, preferences and utility
 * helpers are created at that point. Setting the layout then looks up every view, attaches click
 * handlers and calls afterView. Overridden methods hand the superclass body either to the main
 * thread (view updates) or to a background pool (loading and state updates). The nested builder
 * creates the launching Intent using the same extra keys that injectExtras_ reads back.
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
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.MultiWaveHeader;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassAttendanceDetailActivity_
    extends ClassAttendanceDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_ and injectExtras_; a key written by one must match the
     * key and value type read by the other, or the field keeps its previous value.
     */
    public final static String RULEDAY_ID_EXTRA = "ruledayId";
    public final static String RULE_ID_EXTRA = "ruleId";
    public final static String CLASS_ID_EXTRA = "classId";
    public final static String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public final static String STATISTICS_DATE_EXTRA = "statisticsDate";
    public final static String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public final static String RECORD_TIME_EXTRA = "recordTime";
    /**
     * Per-activity notifier; onCreate installs it as the current notifier so that init_ registers
     * this activity with it, not with whatever notifier was installed before.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean registry for BeanHolder, keyed by class; each class maps to at most one bean, and
     * putting a second bean for a class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored below, so the swap stays limited to this
        // activity's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass onCreate already sees injected extras,
        // preferences and the service.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called only after the notifier is restored; it goes through the override below, which
        // fires onViewChanged and binds the views.
        setContentView(R.layout.activity_class_attendance_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface; it returns null when
        // the id is not in the current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with the notifier installed in onCreate, so onViewChanged runs on each
        // setContentView of this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the same singleton, and androidUtils and util both come
        // from getInstance_ with this context.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected before the service is built; fields with no matching extra keep
        // their declared defaults.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify after the content is set, so view fields and
        // click listeners are bound again whenever the layout is replaced.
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
     * Entry points for launching this screen; chain the extra setters on the returned builder and
     * then start it.
     */
    public static ClassAttendanceDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ClassAttendanceDetailActivity_.IntentBuilder_(context);
    }

    public static ClassAttendanceDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassAttendanceDetailActivity_.IntentBuilder_(fragment);
    }

    public static ClassAttendanceDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassAttendanceDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast from the map value; it returns null when no bean was put for the class.
        return ((T) beans_ .get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // Stores the bean under its class key, so a later getBean with that class returns it.
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may give null if the layout lacks the id; the fields are reassigned on every
        // notification.
        tv_changestatu = ((TextView) hasViews.internalFindViewById(R.id.tv_changestatu));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_proportion = ((TextView) hasViews.internalFindViewById(R.id.tv_proportion));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        tv_late = ((TextView) hasViews.internalFindViewById(R.id.tv_late));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        multiWaveHeader = ((MultiWaveHeader) hasViews.internalFindViewById(R.id.multiWaveHeader));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        // The null checks skip attaching a handler when the view is missing, instead of throwing.
        if (select!= null) {
            select.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanceDetailActivity_.this.select();
                }
            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanceDetailActivity_.this.iv_back();
                }
            }
            );
        }
        if (tv_changestatu!= null) {
            tv_changestatu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanceDetailActivity_.this.tv_changestatu();
                }
            }
            );
        }
        // Runs last, so the superclass sees every view field and click handler already set.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, every injected field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                // Each field is overwritten only when its key is present, so a missing key never
                // resets an earlier value.
                ruledayId = extras_.getInt(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate = extras_.getString(STATISTICS_DATE_EXTRA);
            }
            if (extras_.containsKey(CHECK_CAMPUS_NAME_EXTRA)) {
                checkCampusName = extras_.getString(CHECK_CAMPUS_NAME_EXTRA);
            }
            if (extras_.containsKey(RECORD_TIME_EXTRA)) {
                recordTime = extras_.getString(RECORD_TIME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Injects again so the fields follow the replacement Intent; keys absent from it leave the
        // old values in place.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The superclass body is handed to UiThreadExecutor with an empty id and zero delay, so it
        // runs on the main thread and touches views safely even when called from a background
        // task; the same pattern holds for the UI methods that follow.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    void toast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.toast();
            }
        }
        , 0);
    }

    @Override
    void setState(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The parameter is final so the Runnable can capture it; the value passed at call
                // time is what the superclass receives.
                ClassAttendanceDetailActivity_.super.setState(i);
            }
        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.getNetDataErr();
            }
        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.setInHaveNetWork();
            }
        }
        , 0);
    }

    @Override
    void startUI(final int value) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.startUI(value);
            }
        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // All three flags are captured at call time and passed unchanged to the superclass
                // on the main thread.
                ClassAttendanceDetailActivity_.super.setHintView(noChild, noData, noNet);
            }
        }
        , 0);
    }

    @Override
    void notifi(final List<AttendBean.DataBean> rows) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The list reference is captured, not copied; changes made to it before the main
                // thread runs the task are seen by the superclass.
                ClassAttendanceDetailActivity_.super.notifi(rows);
            }
        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.setHintText();
            }
        }
        , 0);
    }

    @Override
    void setSelect() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanceDetailActivity_.super.setSelect();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The superclass body runs on a BackgroundExecutor thread with no delay and returns to the
        // caller at once; the methods below use the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure in the pool is reported like an uncaught exception rather than
                    // dropped silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void updateState(final int id, final int state) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Runs off the main thread; results that change views must come back through
                    // the main-thread methods above, such as setState or notifi.
                    ClassAttendanceDetailActivity_.super.updateState(id, state);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void updateStateAll(final String id, final int state) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanceDetailActivity_.super.updateStateAll(id, state);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // Loading starts in the background; on-screen results depend on the superclass
                    // calling the main-thread methods such as notifi or setHintView.
                    ClassAttendanceDetailActivity_.super.loadList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder for the launch Intent; it remembers a fragment, if one was given, so that
     * results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassAttendanceDetailActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClassAttendanceDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the context for the
            // Intent.
            super(fragment.getActivity(), ClassAttendanceDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassAttendanceDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then Activity context,
            // then plain startActivity; only the first three can deliver a result, and the
            // support-fragment call passes no options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is not used on this path.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned after starting, so callers can chain a transition on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public ClassAttendanceDetailActivity_.IntentBuilder_ ruledayId(int ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        /**
         * Stored as a String, matching the getString read in injectExtras_; the date, campus-name
         * and record-time setters below follow the same rule.
         */
        public ClassAttendanceDetailActivity_.IntentBuilder_ ruleId(String ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public ClassAttendanceDetailActivity_.IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public ClassAttendanceDetailActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        public ClassAttendanceDetailActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public ClassAttendanceDetailActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra(CHECK_CAMPUS_NAME_EXTRA, checkCampusName);
        }

        public ClassAttendanceDetailActivity_.IntentBuilder_ recordTime(String recordTime) {
            return super.extra(RECORD_TIME_EXTRA, recordTime);
        }

    }

}
