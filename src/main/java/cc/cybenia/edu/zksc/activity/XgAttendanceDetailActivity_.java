/*
 * Subclass of the detail screen that does the wiring its annotations ask for. During onCreate it
 * creates the prefs, application, util and REST client fields and copies the intent extras into
 * fields. Once a content view is set, it binds every view field, attaches the back click and calls
 * afterView. Each UI-thread method is overridden to queue the base method on the main thread
 * through UiThreadExecutor. Each background method runs the base method on BackgroundExecutor and
 * passes any throwable to the default uncaught handler. A nested builder writes extras under the
 * same key constants and starts the screen, for a result whenever the caller can receive one.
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

public final class XgAttendanceDetailActivity_
    extends XgAttendanceDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * These keys are shared by the builder setters and injectExtras_, so sender and receiver
     * always agree on each extra's name.
     */
    public static final String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public static final String CLASS_ID_EXTRA = "classId";
    public static final String DATE_EXTRA = "date";
    public static final String RATE_EXTRA = "rate";
    public static final String RECORD_TIME_EXTRA = "recordTime";
    public static final String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String STATISTICS_DATE_EXTRA = "statisticsDate";
    public static final String TITLENAME_EXTRA = "titlename";
    /**
     * Collects the listener registered in init_, so that setContentView can later trigger
     * onViewChanged on this screen.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that registrations made in init_ and in the base
        // onCreate go to this screen's notifier; it is restored before content is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields and extras are filled before the base onCreate runs, so the base class already
        // sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This override fires the notifier, so onViewChanged and then afterView run at the end of
        // onCreate with every view bound.
        setContentView(R.layout.activity_xg_attendance_detail);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View>
    T internalFindViewById(int id) {
        // Unchecked cast: if the view is of another type, the ClassCastException appears at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The inherited fields myApplication and androidUtils get their values from the same calls
        // used for myApp and util.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are in place before afterView reads titlename and rate and loadList sends date,
        // ruleId and ruledayId.
        injectExtras_();
        // The client exists before afterView, where initService and loadList use it.
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so each call rebinds the views and runs
        // afterView again, which starts another load.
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
     * Entry points for callers; each returns a builder tied to the given context or fragment.
     */
    public static XgAttendanceDetailActivity_.IntentBuilder_ intent(Context context) {
        return new XgAttendanceDetailActivity_.IntentBuilder_(context);
    }

    public static XgAttendanceDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new XgAttendanceDetailActivity_.IntentBuilder_(fragment);
    }

    public static XgAttendanceDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new XgAttendanceDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        // Returns null for any class that was never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view id that is missing from the layout leaves its field null; iv_back is the only
        // field checked for null before use.
        tv_proportion = hasViews.internalFindViewById(R.id.tv_proportion);
        tv_nodata_msg = hasViews.internalFindViewById(R.id.tv_nodata_msg);
        tv_sleep_msg = hasViews.internalFindViewById(R.id.tv_sleep_msg);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_className = hasViews.internalFindViewById(R.id.tv_className);
        recyclerView = hasViews.internalFindViewById(R.id.recyclerView);
        re_loading = hasViews.internalFindViewById(R.id.re_loading);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        multiWaveHeader = hasViews.internalFindViewById(R.id.multiWaveHeader);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        re_root = hasViews.internalFindViewById(R.id.re_root);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    XgAttendanceDetailActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last, so every view field is bound before afterView uses it.
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras; the fields then keep their defaults,
        // null for strings and 0 for ints.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only if present, so a missing key keeps the field's previous
            // value.
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getString(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(DATE_EXTRA)) {
                date = extras_.getString(DATE_EXTRA);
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
            if (extras_.containsKey(TITLENAME_EXTRA)) {
                titlename = extras_.getString(TITLENAME_EXTRA);
            }
            if (extras_.containsKey(RATE_EXTRA)) {
                rate = extras_.getString(RATE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // New extras are copied into the fields, but afterView is not run again, so the title and
        // list stay as they were until the next load.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The base method is queued on the main thread with no delay, so it runs after the current
        // call returns, even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    void toast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.toast();
            }

        }
        , 0L);
    }

    @Override
    void setState(final int s) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.setState(s);
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.setInHaveNetWork();
            }

        }
        , 0L);
    }

    @Override
    void startUI(final int progress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.startUI(progress);
            }

        }
        , 0L);
    }

    @Override
    void setHintView(final int r1, final int r2, final int r3) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.setHintView(r1, r2, r3);
            }

        }
        , 0L);
    }

    @Override
    void notifi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.notifi();
            }

        }
        , 0L);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                XgAttendanceDetailActivity_.super.setHintText();
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // The base method runs on a BackgroundExecutor worker, and any Throwable goes to the
        // thread's default uncaught handler rather than being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    XgAttendanceDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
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
                    XgAttendanceDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadList() {
        // The base loadList catches Exception itself, so only throwables it does not catch, such
        // as an Error, reach the handler here.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The base loadList runs here, off the main thread. That is why its UI
                    // updates go through notifi, setHintView, setHintText and runOnUiThread.
                    XgAttendanceDetailActivity_.super.loadList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder: each extra setter stores its value under its key constant and returns the
     * builder, so calls can be chained before starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<XgAttendanceDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor that was used, and it decides who
         * receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XgAttendanceDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), XgAttendanceDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), XgAttendanceDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is tried first, then the platform fragment, then an Activity
            // context. Any other context is started without a result because it cannot receive
            // one. The support-fragment path does not pass lastOptions.
            if (fragmentSupport_ != null) {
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
            // Returned in every branch, so callers can chain further calls after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Strings go in as String extras and classId and ruledayIdlast as int extras, matching the
         * getString and getInt calls in injectExtras_.
         */
        public XgAttendanceDetailActivity_.IntentBuilder_ ruledayId(String ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ ruleId(String ruleId) {
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ date(String date) {
            return super.extra(DATE_EXTRA, date);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra(CHECK_CAMPUS_NAME_EXTRA, checkCampusName);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ recordTime(String recordTime) {
            return super.extra(RECORD_TIME_EXTRA, recordTime);
        }

        public XgAttendanceDetailActivity_.IntentBuilder_ titlename(String titlename) {
            return super.extra(TITLENAME_EXTRA, titlename);
        }

        /**
         * Expected in a form like "85%", since afterView splits at % and parses the part before
         * it.
         */
        public XgAttendanceDetailActivity_.IntentBuilder_ rate(String rate) {
            return super.extra(RATE_EXTRA, rate);
        }

    }

}
