/*
 * Extends the transcript student-list screen with its runtime wiring: it injects preferences, the
 * application and utility singletons and the transcript service, reads launch extras into fields,
 * binds layout views and click handlers, and routes several overridden methods onto the UI thread
 * or a background executor before calling the superclass version. Control runs through onCreate,
 * which installs a notifier, runs init_, calls super.onCreate and then sets the layout, which
 * fires onViewChanged to bind views and finally call afterView. A receiver registered in init_ and
 * unregistered in onDestroy forwards one broadcast action to jumpStudentDetail. IntentBuilder_
 * launches the screen with typed extras, and Holder_ inflates and binds one list row.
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

public final class TranscriptStudentListActivity_
        extends TranscriptStudentListActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by injectExtras_ and IntentBuilder_; renaming one string breaks the match
     * between the launcher and the reader.
     */
    public static final String CLASSID_EXTRA = "classid";
    public static final String CLASSNAME_EXTRA = "classname";
    public static final String ID_EXTRA = "id";
    public static final String EXAMNAME_EXTRA = "examname";
    public static final String TEST_TIME_EXTRA = "testTime";
    public static final String FLAG_EXTRA = "flag";
    /**
     * Holds the listeners registered while this notifier is active during init_, and is told to
     * notify them each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; keyed by class, so a later put for the same class replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Receives its single action in init_, which must happen before registerReceiver uses it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes the intent of every matching broadcast to jumpStudentDetail; it is active from init_
     * until onDestroy unregisters it.
     */
    private final BroadcastReceiver jumpStudentDetailReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            jumpStudentDetail(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registerOnViewChangedListener call
        // inside init_ attaches to it; the previous notifier is put back once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so injected fields and extras are already set for any
        // superclass code that runs during creation.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, so views are bound and afterView
        // runs only after super.onCreate has finished.
        setContentView(R.layout.activity_transcript_studentlist);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type only fails with
        // ClassCastException at the assignment in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // Both application fields are filled from MyApplication_.getInstance(), just as both
        // utility fields below come from AndroidUtil_.getInstance_.
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is built and the receiver registered; fields whose
        // keys are absent keep their defaults.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.transcript.TranscriptStudentListActivity.jumpstudentdetail");
        service = new TranscriptService_(this);

        // Paired with unregisterReceiver in onDestroy; removing either side unbalances the
        // registration.
        registerReceiver(jumpStudentDetailReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Each setContentView overload notifies listeners, so views are re-bound and afterView
        // runs again whenever the content is replaced.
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
     * Entry points for IntentBuilder_; the fragment variants later start the screen through that
     * fragment so its result returns there.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean has been put for that class.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks the id; the click handlers below are
        // attached only to views that were found.
        pullListView = (PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView);
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        ll_percent_title = (RelativeLayout) hasViews.internalFindViewById(R.id.ll_percent_title);
        ll_score_title = (RelativeLayout) hasViews.internalFindViewById(R.id.ll_score_title);
        ll_content = (LinearLayout) hasViews.internalFindViewById(R.id.ll_content);
        ll_title_bg1 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_title_bg1);
        ll_title_bg2 = (LinearLayout) hasViews.internalFindViewById(R.id.ll_title_bg2);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_percent3 = (TextView) hasViews.internalFindViewById(R.id.tv_percent3);
        tv_percent6 = (TextView) hasViews.internalFindViewById(R.id.tv_percent6);
        tv_score1 = (TextView) hasViews.internalFindViewById(R.id.tv_score1);
        tv_score2 = (TextView) hasViews.internalFindViewById(R.id.tv_score2);
        tv_score3 = (TextView) hasViews.internalFindViewById(R.id.tv_score3);
        tv_score3_line = (TextView) hasViews.internalFindViewById(R.id.tv_score3_line);
        tv_score2_line = (TextView) hasViews.internalFindViewById(R.id.tv_score2_line);
        tv_score4 = (TextView) hasViews.internalFindViewById(R.id.tv_score4);
        // The back view is held in a local rather than a field, because only its click listener is
        // needed.
        View view_back = hasViews.internalFindViewById(R.id.iv_back);
        if (tv_score1 != null) {
            tv_score1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_score1();
                }
            });
        }
        if (tv_score2 != null) {
            tv_score2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_score2();
                }
            });
        }
        if (tv_score3 != null) {
            tv_score3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_score3();
                }
            });
        }
        if (tv_score4 != null) {
            tv_score4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_score4();
                }
            });
        }
        if (tv_percent3 != null) {
            tv_percent3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_percent3();
                }
            });
        }
        if (tv_percent6 != null) {
            tv_percent6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_percent6();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        // Called after every field and listener above is set, so afterView sees the bound views
        // (null for any the layout lacks).
        afterView();
    }

    private void injectExtras_() {
        // getExtras is null when the intent carries no extras, in which case no field is touched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CLASSID_EXTRA)) {
                // Bundle.getInt returns 0 if the key holds a value of another type, so a mistyped
                // extra silently becomes 0.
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
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getInt(FLAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; keys missing from it leave the values injected from
        // an earlier intent in place.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches jumpStudentDetail while the
        // activity is being torn down.
        unregisterReceiver(jumpStudentDetailReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TranscriptStudentListActivity_.super.setNFC();
            }
        };
        // Hands the superclass setNFC to UiThreadExecutor with an empty id and zero delay, so it
        // may be called from any thread; the other UI-thread overrides below do the same.
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void getNetDataErr() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TranscriptStudentListActivity_.super.getNetDataErr();
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void setSleepView(final boolean noData) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // noData is final so the Runnable can capture the argument and pass it on once it
                // runs on the UI thread.
                TranscriptStudentListActivity_.super.setSleepView(noData);
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    void showNetBreakView() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TranscriptStudentListActivity_.super.showNetBreakView();
            }
        };
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The outer task only moves the call to the UI thread; the superclass runInUIThread still
        // receives the caller's runnable unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TranscriptStudentListActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Returns at once and runs the superclass work on BackgroundExecutor, so callers cannot
        // assume the directories exist when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TranscriptStudentListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so
                    // failures inside the background task are reported and not just dropped; the
                    // other background overrides do the same.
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
                    TranscriptStudentListActivity_.super.initNFC();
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
                    TranscriptStudentListActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void isHaveLevel(final Intent intent) {
        // The intent is captured by the task and used later on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    TranscriptStudentListActivity_.super.isHaveLevel(intent);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; each extra setter below returns the builder so calls
     * can be chained.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;


        public IntentBuilder_(Context context) {
            super(context, TranscriptStudentListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses fragment.getActivity() as the context, which is null if the fragment is not
            // attached to an activity.
            super(fragment.getActivity(), TranscriptStudentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TranscriptStudentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start target is chosen in order: support fragment first, then platform fragment,
            // then an Activity context, and otherwise a plain startActivity.
            if (fragmentSupport_ != null) {
                // This branch does not pass lastOptions, unlike the platform-fragment and Activity
                // branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the screen is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ classid(int classid) {
            // For example, intent(ctx).classid(3).flag(1) stores int 3 under "classid" and 1 under
            // "flag", which injectExtras_ copies into classid and flag.
            return super.extra(CLASSID_EXTRA, classid);
        }

        public IntentBuilder_ classname(String classname) {
            return super.extra(CLASSNAME_EXTRA, classname);
        }

        public IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        public IntentBuilder_ examname(String examname) {
            return super.extra(EXAMNAME_EXTRA, examname);
        }

        public IntentBuilder_ testTime(String testTime) {
            return super.extra(TEST_TIME_EXTRA, testTime);
        }

        public IntentBuilder_ flag(int flag) {
            return super.extra(FLAG_EXTRA, flag);
        }

    }

    /**
     * Row view for the student list; it inflates its own layout and binds its text and image
     * fields.
     */
    public static final class Holder_ extends TranscriptStudentListActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Guards against inflating twice when build() calls onFinishInflate and the framework
         * later calls it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static TranscriptStudentListActivity.Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Called by hand because build() does not create the holder from XML; this is what
            // inflates the row layout.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this holder as the parent, so the row's children attach to it, and
                // then notifies listeners to bind the fields.
                inflate(getContext(), R.layout.list_item_transcript_studentlist, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this holder's notifier so the registration below targets it, then restores
            // the previous one so the global current notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            prefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return (T) findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Any id missing from the row layout leaves its field null.
            tv_name = (TextView) hasViews.internalFindViewById(R.id.tv_name);
            tv_assistant = (TextView) hasViews.internalFindViewById(R.id.tv_assistant);
            tv_gradechange = (TextView) hasViews.internalFindViewById(R.id.tv_gradechange);
            tv_clazzchange = (TextView) hasViews.internalFindViewById(R.id.tv_clazzchange);
            iv_portrait = (ImageView) hasViews.internalFindViewById(R.id.iv_portrait);
        }
    }
}
