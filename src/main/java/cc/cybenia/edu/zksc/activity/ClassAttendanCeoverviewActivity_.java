/*
 * Subclasses the class attendance overview screen with the AndroidAnnotations runtime, injecting
 * preferences, helpers and the leave service, and reading five launch extras into fields before
 * the base onCreate. Setting the layout fires onViewChanged, which binds about twenty views, wires
 * three click handlers and calls afterView. The IntentBuilder_ typed setters write the same extra
 * keys that injectExtras_ reads back, so the names and types on both sides must stay matched.
 * Selected base methods are re-run on the UI thread or a background executor, and Holder_ inflates
 * and binds one attendance row.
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

public final class ClassAttendanCeoverviewActivity_
    extends ClassAttendanCeoverviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the builder setters and injectExtras_; changing one string without the
     * other silently stops that field being filled.
     */
    public final static String STATISTICS_DATE_EXTRA = "statisticsDate";
    public final static String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public final static String RULE_DAY_ID_EXTRA = "ruleDayId";
    public final static String RULE_ID_EXTRA = "ruleId";
    public final static String STATUS_EXTRA = "status";
    /**
     * Per-activity notifier, kept separate from the static slot so only this screen's view lookups
     * are triggered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store for BeanHolder; missing classes read back as null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this activity's notifier current so init_ registers the listener on it; restored
        // right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // By this point extras and services are already set, so the base onCreate can read
        // statisticsDate, ruleId and the other launch values.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the overridden setContentView, which binds views and ends
        // in afterView.
        setContentView(R.layout.activity_class_attendan_ceoverview);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast target comes from the assigned field's type; a view of the wrong class throws
        // ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        // Depends on onCreate having swapped in onViewChangedNotifier_ first; outside that window
        // the registration would go to whatever notifier is current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.myApplication = MyApplication_.getInstance();
        this.myApp = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is created and before super.onCreate, so launch
        // values are ready for any early use.
        injectExtras_();
        this.ask_service = new AskForLeaveService_(this);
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

    public static ClassAttendanCeoverviewActivity_.IntentBuilder_ intent(Context context) {
        return new ClassAttendanCeoverviewActivity_.IntentBuilder_(context);
    }

    public static ClassAttendanCeoverviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClassAttendanCeoverviewActivity_.IntentBuilder_(fragment);
    }

    public static ClassAttendanCeoverviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassAttendanCeoverviewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the layout leave the matching field null; only the click handlers below
        // are null-guarded.
        tv_all = hasViews.internalFindViewById(R.id.tv_all);
        tv_allnormal = hasViews.internalFindViewById(R.id.tv_allnormal);
        tv_allabnormal = hasViews.internalFindViewById(R.id.tv_allabnormal);
        tv_allno = hasViews.internalFindViewById(R.id.tv_allno);
        tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_class = hasViews.internalFindViewById(R.id.tv_class);
        tv_state = hasViews.internalFindViewById(R.id.tv_state);
        listView = hasViews.internalFindViewById(R.id.listView);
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
        // Handlers are set only on views that exist, routing taps to the parent's re_state,
        // re_allgrade and iv_back methods.
        if (re_state!= null) {
            re_state.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanCeoverviewActivity_ .this.re_state();
                }

            }
            );
        }
        if (re_allgrade!= null) {
            re_allgrade.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanCeoverviewActivity_ .this.re_allgrade();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassAttendanCeoverviewActivity_ .this.iv_back();
                }

            }
            );
        }
        // Runs after all fields and listeners are in place.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its default value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only if present, so an omitted extra never overwrites a value
            // already in the field. For example, launching with only ruleId(7) sets ruleId to 7
            // and leaves status and the other fields untouched.
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate = extras_.getString(STATISTICS_DATE_EXTRA);
            }
            if (extras_.containsKey(CHECK_CAMPUS_NAME_EXTRA)) {
                checkCampusName = extras_.getString(CHECK_CAMPUS_NAME_EXTRA);
            }
            if (extras_.containsKey(RULE_DAY_ID_EXTRA)) {
                // getInt returns 0 if the stored value is not an int, so callers must put
                // ruleDayId and ruleId as ints, as the builder does.
                ruleDayId = extras_.getInt(RULE_DAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getInt(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(STATUS_EXTRA)) {
                status = extras_.getString(STATUS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the intent is replaced, so a new intent's values overwrite the
        // fields for the keys it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts the parent body to the UI thread without delay; it runs later than the call
        // returns, whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        // Error handling is moved onto the UI thread, so network callbacks on worker threads can
        // call it directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.clearData();
            }

        }
        , 0);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        // The three ints are final so the posted task can capture them; they reach the parent
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.setHintView(noChild, noData, noNet);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassAttendanCeoverviewActivity_ .super.setHintText();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Parent body runs on the background executor; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanCeoverviewActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    // Throwables go to the default uncaught handler, since the original caller has
                    // already returned.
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
                    ClassAttendanCeoverviewActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Wraps the parent's own runInBackgroundThread in a further background task, so the
        // runnable starts only after that task is picked up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClassAttendanCeoverviewActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder for this screen that records an optional launching fragment so a started-for-result
     * activity reports back to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassAttendanCeoverviewActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassAttendanCeoverviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the launch context, so the fragment must be attached
            // at construction.
            super(fragment.getActivity(), ClassAttendanCeoverviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassAttendanCeoverviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Target priority: support fragment, then platform fragment, then an Activity context;
            // any other Context uses startActivity, which ignores requestCode and returns no
            // result.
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

        /**
         * Each setter writes one extra under the same key injectExtras_ reads and returns the
         * builder for chaining, e.g. intent(ctx).ruleId(3).status(s).start().
         */
        public ClassAttendanCeoverviewActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public ClassAttendanCeoverviewActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra(CHECK_CAMPUS_NAME_EXTRA, checkCampusName);
        }

        /**
         * Stored as an int so that getInt on the receiving side reads it back rather than the
         * default 0.
         */
        public ClassAttendanCeoverviewActivity_.IntentBuilder_ ruleDayId(int ruleDayId) {
            return super.extra(RULE_DAY_ID_EXTRA, ruleDayId);
        }

        public ClassAttendanCeoverviewActivity_.IntentBuilder_ ruleId(int ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public ClassAttendanCeoverviewActivity_.IntentBuilder_ status(String status) {
            return super.extra(STATUS_EXTRA, status);
        }

    }

    /**
     * Row view for the attendance list; inflates item_classattendanceoverview and binds five text
     * fields.
     */
    public final static class Holder_
        extends ClassAttendanCeoverviewActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents a second inflation when the framework calls onFinishInflate after build already
         * did.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static ClassAttendanCeoverviewActivity.Holder build(Context context) {
            ClassAttendanCeoverviewActivity_ .Holder_ instance = new ClassAttendanCeoverviewActivity_ .Holder_(context);
            // A holder created in code never gets an XML inflate, so onFinishInflate is invoked
            // here to load the row layout and bind its fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_classattendanceoverview, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily make this holder's notifier current so the registration attaches to it,
            // then put the previous one back.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Fields stay null if the row layout lacks an id, so any code filling the row must
            // allow for that.
            tv_className = hasViews.internalFindViewById(R.id.tv_className);
            tv_normalNum = hasViews.internalFindViewById(R.id.tv_normalNum);
            tv_abnormalNum = hasViews.internalFindViewById(R.id.tv_abnormalNum);
            tv_noNum = hasViews.internalFindViewById(R.id.tv_noNum);
            tv_late = hasViews.internalFindViewById(R.id.tv_late);
        }

    }

}
