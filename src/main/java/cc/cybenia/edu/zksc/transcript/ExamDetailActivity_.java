/*
 * Extends ExamDetailActivity with AndroidAnnotations wiring. Before the superclass onCreate runs,
 * it fills in preferences, the application and utility instances, the student service and the
 * exam, student and school values read from the launching intent. Setting the content view fires a
 * notifier that binds the layout's views, hooks up the back button and then calls initData.
 * Selected superclass methods are rerouted so that view work is posted to the main thread and
 * network, NFC or file work runs on a background executor. IntentBuilder_ builds the launching
 * intent with those extras, and Holder_ inflates and binds one row of the exam detail list.
 */
package cc.cybenia.edu.zksc.transcript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ExamDetail;
import cc.cybenia.edu.zksc.http.StudentService_;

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
 * Acts as its own view source (HasViews) and as the listener told when its layout is set, and
 * serves as a BeanHolder through the beans_ map.
 */
public final class ExamDetailActivity_ extends ExamDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra keys. IntentBuilder_ writes the same literal strings, so if a key changes here
     * it must change there too, or injectExtras_ will stop finding the value.
     */
    public static final String EXAM_ID_EXTRA = "examId";
    public static final String SCHOOL_ID_EXTRA = "schoolId";
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String STUDENT_NAME_EXTRA = "studentName";
    /**
     * Per-instance notifier. The listener registered during init_ is attached here, and every
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage keyed by class, holding one bean per class; a second putBean for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current static one so that the
        // registerOnViewChangedListener call inside init_ attaches to it. The previous notifier is
        // put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so service, prefs and the intent extras are
        // already set if the superclass onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds views and calls initData. It
        // comes last so that every injected field exists by then.
        setContentView(R.layout.activity_exam_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of a different type fails with ClassCastException at the caller's
        // assignment, and an id that is not found yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app receive the same application instance, and androidUtils and util
        // receive the same utility instance.
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate, so examId, studentId, schoolId and
        // studentName hold their intent values from the start.
        injectExtras_();
        this.service = new StudentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listeners, so any later layout change rebinds
        // all view fields and calls initData again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this screen. Pick the overload that matches the caller so that
     * startForResult can route the result back to that caller.
     */
    public static ExamDetailActivity_.IntentBuilder_ intent(android.content.Context context) {
        return new ExamDetailActivity_.IntentBuilder_(context);
    }

    public static ExamDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ExamDetailActivity_.IntentBuilder_(fragment);
    }

    public static ExamDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ExamDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the layout's views to the superclass fields; an id absent from
        // activity_exam_detail leaves its field null.
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_root));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The click handler is attached only when the back view exists, and it forwards to the
            // superclass iv_back method.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ExamDetailActivity_.this.iv_back();
                    }

                });
            }
        }
        // initData runs only after every field above is bound, so it can rely on the views being
        // set.
        initData();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras, and then every field keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each field is overwritten only when its key is present. For example, an intent
            // carrying only examId=5 sets examId to 5 and leaves studentId, schoolId and
            // studentName unchanged.
            if (extras_.containsKey(EXAM_ID_EXTRA)) {
                examId = extras_.getInt(EXAM_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getInt(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(SCHOOL_ID_EXTRA)) {
                schoolId = extras_.getInt(SCHOOL_ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again, so the fields follow the new intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posts the superclass call to the main thread with no delay instead of running it on the
        // calling thread. initListView, setData, runInUIThread, getNetDataErr and showPmProgress
        // follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    void initListView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.initListView();
            }

        }, 0);
    }

    @Override
    void setData(final ExamDetail data) {
        // data is final so the posted task can hand the same object to the superclass once it runs
        // on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         ExamDetailActivity_.super.setData(data);
                                     }

        }, 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The call itself is posted first, so the superclass version receives the runnable from
        // within a main-thread task.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         ExamDetailActivity_.super.runInUIThread(runnable);
                                     }

        }, 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExamDetailActivity_.super.getNetDataErr();
            }

        }, 0);
    }

    @Override
    void showPmProgress(final boolean isPm) {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         ExamDetailActivity_.super.showPmProgress(isPm);
                                     }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass call on the background executor. Any Throwable is passed to the
        // default uncaught exception handler instead of ending inside the executor task. initNFC,
        // runInBackgroundThread and getExamScoreDetail follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExamDetailActivity_.super.initFileDirs();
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
                    ExamDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                                       @Override
                                       public void execute() {
                                           try {
                                               ExamDetailActivity_.super.runInBackgroundThread(runnable);
                                           } catch (Throwable e) {
                                               Thread
                                                       .getDefaultUncaughtExceptionHandler()
                                                       .uncaughtException(Thread.currentThread(), e);
                                           }
                                       }

        });
    }

    @Override
    void getExamScoreDetail() {
        // Calling this returns at once while the superclass work runs off the main thread, so any
        // view update from it has to go through a main-thread method such as setData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExamDetailActivity_.super.getExamScoreDetail();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for the intent that opens ExamDetailActivity_. The extras added by examId,
     * studentId, schoolId and studentName are read back by injectExtras_.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder < ExamDetailActivity_.IntentBuilder_ >
    {

        /**
         * At most one of fragment_ and fragmentSupport_ is set, depending on which constructor
         * ran; startForResult uses it to choose who launches.
         */
        private android.app.Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(android.content.Context context) {
            super(context, ExamDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the intent's context, so the fragment needs to
            // be attached when the builder is made.
            super(fragment.getActivity(), ExamDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ExamDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment first (without lastOptions), then the platform
            // fragment, then an Activity context. With any other context the intent is started
            // without a request code, so no result comes back.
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
         * Keys match EXAM_ID_EXTRA and its siblings. These three are stored as int and studentName
         * as String, matching the getInt and getString calls in injectExtras_.
         */
        public ExamDetailActivity_.IntentBuilder_ examId(int examId) {
            return super.extra("examId", examId);
        }

        public ExamDetailActivity_.IntentBuilder_ studentId(int studentId) {
            return super.extra("studentId", studentId);
        }

        public ExamDetailActivity_.IntentBuilder_ schoolId(int schoolId) {
            return super.extra("schoolId", schoolId);
        }

        public ExamDetailActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra("studentName", studentName);
        }

    }

    /**
     * Row view for the exam detail list. Create it through build, because only onFinishInflate
     * inflates list_item_exam_detail and binds the row's text views.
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
            // The view is not created from XML, so onFinishInflate is called by hand to inflate
            // the row and fire the notifier.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps the row layout from being inflated a second time if onFinishInflate
            // runs again.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_exam_detail, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as the activity: registering while this holder's notifier is
            // current ties onViewChanged to it, and then the previous notifier is restored.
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
            // Binds the six row text views from list_item_exam_detail; each stays null if its id
            // is missing from that layout.
            tv_course_score_item = ((TextView) hasViews.internalFindViewById(R.id.tv_course_score_item));
            tv_course_name_item = ((TextView) hasViews.internalFindViewById(R.id.tv_course_name_item));
            tv_grade_rank_item = ((TextView) hasViews.internalFindViewById(R.id.tv_grade_rank_item));
            tv_clazz_rank_item = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz_rank_item));
            tv_class_first_item = ((TextView) hasViews.internalFindViewById(R.id.tv_class_first_item));
            tv_clazz_average_item = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz_average_item));
        }

    }

}
