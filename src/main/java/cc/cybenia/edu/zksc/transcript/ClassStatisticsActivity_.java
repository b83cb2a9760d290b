/*
 * Wires up the class score statistics screen. It fills inherited fields with preferences,
 * application singletons, a utility helper and a transcript service, copies launch extras into
 * fields, and registers three broadcast receivers that live until onDestroy. Once a layout is set,
 * it binds views and click handlers and then calls afterView. Many inherited methods are
 * overridden only to move the parent's work onto the UI thread (UiThreadExecutor) or a background
 * pool (BackgroundExecutor), with background failures sent to the default uncaught-exception
 * handler. A nested IntentBuilder_ writes the same extra keys that injectExtras_ reads, and three
 * nested holders each inflate their own item layout once and bind its child views.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.TranscriptService_;
import cc.cybenia.edu.zksc.view.ArcView;
import cc.cybenia.edu.zksc.view.NestGridView;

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

public final class ClassStatisticsActivity_
    extends ClassStatisticsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered during init_; each setContentView override fires it, so
     * onViewChanged runs and binds the activity's views and click handlers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean/putBean, keyed by class, so it holds at most one bean per class
     * and a second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Calls addSubject once for every broadcast matching intentFilter1_; registered in init_ and
     * unregistered in onDestroy, so it only fires while the activity exists.
     */
    private final BroadcastReceiver addSubjectReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClassStatisticsActivity_.this.addSubject();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Hands the whole broadcast intent to selectSubject so the parent can read whatever extras the
     * sender attached.
     */
    private final BroadcastReceiver selectSubjectReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClassStatisticsActivity_.this.selectSubject(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Like the receiver above, but forwards the intent to jumpStudentList; matched through
     * intentFilter3_.
     */
    private final BroadcastReceiver jumpStudentListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClassStatisticsActivity_.this.jumpStudentList(intent);
        }

    }
    ;
    /**
     * These keys are written by IntentBuilder_ and read back by injectExtras_; if the two sides
     * ever use different strings, the field silently keeps its default.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    public final static String ID_EXTRA = "id";
    public final static String EXAMNAME_EXTRA = "examname";
    public final static String TEST_TIME_EXTRA = "testTime";
    public final static String RANGE_ID_EXTRA = "rangeId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_; the
        // previous notifier is restored once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected helpers, extras and service are already set
        // when the parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView notifies
        // onViewChangedNotifier_, which binds views and ends in afterView, all inside onCreate.
        setContentView(R.layout.activity_statistics);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the caller's target type doesn't match the view in the layout, the
        // ClassCastException surfaces at the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields receive the same singleton instance, so parent code that uses either name
        // sees the same object; the same holds for the two AndroidUtil_ fields below.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are copied here, before super.onCreate, so the parent sees classid, id, rangeId
        // and the rest during its own setup.
        injectExtras_();
        // A receiver fires only for broadcasts whose action equals one of these strings exactly;
        // each filter carries a single action, so each receiver handles only its own action.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.addsubject");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.selectsubject");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.transcript.ClassStatisticsActivity.jumpStudentList");
        service = new TranscriptService_(this);
        // Registration happens on every onCreate and is balanced by the three unregisterReceiver
        // calls in onDestroy; adding a receiver here needs a matching unregister there.
        registerReceiver(addSubjectReceiver_, intentFilter1_);
        registerReceiver(selectSubjectReceiver_, intentFilter2_);
        registerReceiver(jumpStudentListReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView variants notify after the layout is attached, so any later
        // content change binds the views again, reattaches click listeners and calls afterView
        // again.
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
     * Static entry points for building a launch intent from a Context, a framework Fragment or an
     * androidx Fragment; see IntentBuilder_.
     */
    public static ClassStatisticsActivity_ .IntentBuilder_ intent(Context context) {
        return new ClassStatisticsActivity_ .IntentBuilder_(context);
    }

    public static ClassStatisticsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new ClassStatisticsActivity_ .IntentBuilder_(fragment);
    }

    public static ClassStatisticsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClassStatisticsActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field assignments are not null-checked, so a layout without one of these ids leaves that
        // field null; only the click-listener blocks below guard against missing views.
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        arcView = ((ArcView) hasViews.internalFindViewById(R.id.arcView));
        gv_subject = ((NestGridView) hasViews.internalFindViewById(R.id.gv_subject));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_score1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score1));
        rl_score2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score2));
        rl_score3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score3));
        rl_score4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_score4));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        ll_score_report = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_score_report));
        sv_class_total_score = ((ScrollView) hasViews.internalFindViewById(R.id.sv_class_total_score));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_class_total_score = ((TextView) hasViews.internalFindViewById(R.id.tv_class_total_score));
        tv_line_class_total_score = ((TextView) hasViews.internalFindViewById(R.id.tv_line_class_total_score));
        tv_score_report = ((TextView) hasViews.internalFindViewById(R.id.tv_score_report));
        tv_line_score_report = ((TextView) hasViews.internalFindViewById(R.id.tv_line_score_report));
        tv_subject_score = ((TextView) hasViews.internalFindViewById(R.id.tv_subject_score));
        tv_score1 = ((TextView) hasViews.internalFindViewById(R.id.tv_score1));
        tv_score2 = ((TextView) hasViews.internalFindViewById(R.id.tv_score2));
        tv_score3 = ((TextView) hasViews.internalFindViewById(R.id.tv_score3));
        tv_score4 = ((TextView) hasViews.internalFindViewById(R.id.tv_score4));
        tv_score_percent1 = ((TextView) hasViews.internalFindViewById(R.id.tv_score_percent1));
        tv_score_percent2 = ((TextView) hasViews.internalFindViewById(R.id.tv_score_percent2));
        tv_score_percent3 = ((TextView) hasViews.internalFindViewById(R.id.tv_score_percent3));
        tv_score_percent4 = ((TextView) hasViews.internalFindViewById(R.id.tv_score_percent4));
        // These four views are needed only to attach click handlers, so they are kept as locals
        // rather than fields.
        View view_rl_edit = hasViews.internalFindViewById(R.id.rl_edit);
        View view_rl_del = hasViews.internalFindViewById(R.id.rl_del);
        View view_search = hasViews.internalFindViewById(R.id.search);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        {
            // Each block attaches a click listener only when the view exists; a missing view just
            // gets no handler instead of a NullPointerException.
            View view = tv_class_total_score;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.tv_class_total_score();
                    }

                }
                );
            }
        }
        {
            View view = tv_score_report;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.tv_score_report();
                    }

                }
                );
            }
        }
        {
            View view = view_rl_edit;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_edit();
                    }

                }
                );
            }
        }
        {
            View view = view_rl_del;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_del();
                    }

                }
                );
            }
        }
        {
            View view = rl_score1;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_score1();
                    }

                }
                );
            }
        }
        {
            View view = rl_score2;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_score2();
                    }

                }
                );
            }
        }
        {
            View view = rl_score3;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_score3();
                    }

                }
                );
            }
        }
        {
            View view = rl_score4;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.rl_score4();
                    }

                }
                );
            }
        }
        {
            View view = view_search;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.search();
                    }

                }
                );
            }
        }
        {
            View view = view_iv_back;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClassStatisticsActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        // Called last so every view field and click listener is already in place when the parent's
        // post-layout setup runs.
        afterView();
    }

    private void injectExtras_() {
        // getExtras() returns null for an intent with no extras, and then every field keeps its
        // current value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked with containsKey so an absent extra never overwrites a field
            // with 0 or null; for an intent carrying only classid 5, classid becomes 5 and the
            // other five fields are untouched.
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(CLASSNAME_EXTRA)) {
                classname = extras_.getString(CLASSNAME_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(EXAMNAME_EXTRA)) {
                examname = extras_.getString(EXAMNAME_EXTRA);
            }
            if (extras_.containsKey(TEST_TIME_EXTRA)) {
                testTime = extras_.getString(TEST_TIME_EXTRA);
            }
            if (extras_.containsKey(RANGE_ID_EXTRA)) {
                rangeId = extras_.getInt(RANGE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras whenever the intent is replaced; fields whose keys are missing from the
        // new intent keep the values from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers registered in init_ before the parent tears down;
        // unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
        unregisterReceiver(addSubjectReceiver_);
        unregisterReceiver(selectSubjectReceiver_);
        unregisterReceiver(jumpStudentListReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the parent's setNFC to the UI thread with zero delay; the call returns without
        // waiting, so callers can't rely on it having finished.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    void refreshReportUi() {
        // Runs the parent's report refresh on the UI thread, so background tasks such as
        // getReportData can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.refreshReportUi();
            }

        }
        , 0L);
    }

    @Override
    void refreshReportDataUi() {
        // Like refreshReportUi, the parent's report-data refresh is moved onto the UI thread
        // without delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.refreshReportDataUi();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable is captured as final and passed to the parent's runInUIThread inside a task
        // already posted to the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    @Override
    void refreshClassScoreUi() {
        // Moves the parent's class-score refresh onto the UI thread; getClassScoreData runs on a
        // background thread, so it can call this to update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.refreshClassScoreUi();
            }

        }
        , 0L);
    }

    @Override
    void removeRefresh() {
        // The parent's removeRefresh also runs on the UI thread, in the order it was posted
        // relative to the other UI tasks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.removeRefresh();
            }

        }
        , 0L);
    }

    @Override
    void getDetail(final int courseid) {
        // The courseid argument is captured at call time, so a later call with another id posts
        // its own separate task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.getDetail(courseid);
            }

        }
        , 0L);
    }

    @Override
    void showPmProgress(final boolean show) {
        // The show flag is captured per call, so two quick calls with true then false reach the
        // parent in that order on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.showPmProgress(show);
            }

        }
        , 0L);
    }

    @Override
    void showNetBreakView() {
        // Runs the parent's network-failure view on the UI thread, so a background request can
        // call it when it fails.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClassStatisticsActivity_ .super.showNetBreakView();
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a background executor thread and returns at once, so
        // nothing after the call may assume the directories exist yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                // Any Throwable from the parent is passed to the process-wide default
                // uncaught-exception handler instead of being dropped silently by the executor.
                try {
                    ClassStatisticsActivity_ .super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // The parent's initNFC runs off the UI thread; any UI work it needs must go through the
        // UI-thread overrides such as setNFC.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void initReport() {
        // Loads report setup in the background; failures follow the same default-handler path as
        // the other background overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.initReport();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getReportData(final String rangeIds) {
        // The rangeIds string is captured as final so the background task uses the value given at
        // call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.getReportData(rangeIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Wraps the parent's runInBackgroundThread in a background task, so the parent's version
        // is itself entered from an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void removeCourse(final int id) {
        // The id parameter shadows the activity's id field, so the parent receives the argument,
        // not the field injected from extras.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.removeCourse(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getClassScoreData(final int classid, final int id, final int courseid) {
        // The classid and id parameters shadow the fields of the same names; the task passes the
        // captured arguments, so callers must supply them explicitly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.getClassScoreData(classid, id, courseid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getCourseDetail(final int courseid) {
        // Fetches course detail in the background with the captured courseid; getDetail, the
        // UI-thread counterpart, takes the same argument type.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClassStatisticsActivity_ .super.getCourseDetail(courseid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for this activity. The two Fragment constructors use fragment.getActivity()
     * as the context, so the fragment must be attached when the builder is created.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClassStatisticsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClassStatisticsActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClassStatisticsActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClassStatisticsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses how to launch: a support fragment first, then a framework fragment, then an
            // Activity context. The support-fragment path does not pass lastOptions, so launch
            // options set on the builder are not forwarded there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat routes the result back to that Activity's
                        // onActivityResult under requestCode.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so
                        // requestCode is ignored and the activity is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain post-start actions on the launching context.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the same key injectExtras_ reads and returns the
         * builder for chaining; intent(ctx).classid(3).rangeId(7) launches with classid 3 and
         * rangeId 7, while id, classname, examname and testTime keep their defaults.
         */
        public ClassStatisticsActivity_ .IntentBuilder_ classid(int classId) {
            return super.extra(CLASSID_EXTRA, classId);
        }

        public ClassStatisticsActivity_ .IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public ClassStatisticsActivity_ .IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        public ClassStatisticsActivity_ .IntentBuilder_ examname(String examname) {
            return super.extra(EXAMNAME_EXTRA, examname);
        }

        public ClassStatisticsActivity_ .IntentBuilder_ testTime(String testTime) {
            return super.extra(TEST_TIME_EXTRA, testTime);
        }

        public ClassStatisticsActivity_ .IntentBuilder_ rangeId(int rangeId) {
            return super.extra(RANGE_ID_EXTRA, rangeId);
        }

    }

    /**
     * View that inflates the subject list item into itself and binds ll_bg, rl_add and tv_course;
     * build() is the entry point for instances created in code.
     */
    public final static class Holder_course_
        extends ClassStatisticsActivity.Holder_course
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards inflation so the layout is added only once, even if onFinishInflate runs both
         * from XML inflation and from build().
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_course_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate by hand because a view constructed in code never gets that
         * callback, so without it the item layout would never be inflated or bound.
         */
        public static ClassStatisticsActivity.Holder_course build(Context context) {
            ClassStatisticsActivity_ .Holder_course_ instance = new ClassStatisticsActivity_ .Holder_course_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the item layout as children of this view, then notifies so
                // onViewChanged binds the child fields.
                inflate(getContext(), R.layout.list_item_scoresubject, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, including repeat calls that skip
            // inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // Briefly makes this holder's notifier current so the registration targets it, then
            // restores the previous one so a holder built during the activity's onCreate doesn't
            // disturb the activity's notifier.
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
            ll_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bg));
            rl_add = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_add));
            // Bound from the inflated item; any of these three stays null if the layout lacks its
            // id.
            tv_course = ((TextView) hasViews.internalFindViewById(R.id.tv_course));
        }

    }

    /**
     * Same inflate-once pattern as Holder_course_, using the score statistics item1 layout and
     * binding view_color and tv_title.
     */
    public final static class Holder1_
        extends ClassStatisticsActivity.Holder1
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        /**
         * Like Holder_course_.build, runs onFinishInflate by hand so an instance created in code
         * gets its layout.
         */
        public static ClassStatisticsActivity.Holder1 build(Context context) {
            ClassStatisticsActivity_ .Holder1_ instance = new ClassStatisticsActivity_ .Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflation and the bind notification happen only on the first call because
                // alreadyInflated_ is set just before.
                inflate(getContext(), R.layout.score_statistics_item1, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder on its own notifier and then restores the caller's notifier,
            // as in Holder_course_.init_.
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
            view_color = ((RelativeLayout) hasViews.internalFindViewById(R.id.view_color));
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

    /**
     * Holder for the score statistics item0 layout; it binds only tv_title and follows the same
     * inflate-once and build() rules as the other holders.
     */
    public final static class Holder0_
        extends ClassStatisticsActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Must be used to create instances in code; plain construction leaves the view empty until
         * onFinishInflate is called.
         */
        public static ClassStatisticsActivity.Holder0 build(Context context) {
            ClassStatisticsActivity_ .Holder0_ instance = new ClassStatisticsActivity_ .Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // After inflation, the notifier triggers onViewChanged, which fills tv_title from
                // the new children.
                inflate(getContext(), R.layout.score_statistics_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // Temporary swap of the static notifier, undone right away so the caller's
            // registration state is unchanged.
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        }

    }

}
