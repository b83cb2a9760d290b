/*
 * Extends ClazzHierarchyNewActivity to fill in its dependencies, intent extras, views, click
 * handlers and broadcast receivers. It also moves some of its methods onto the main thread or a
 * background pool. In onCreate, init_ runs while this instance's notifier is installed, so prefs,
 * application, util and service fields, the extras and three receivers are ready before the
 * parent's onCreate. Setting the layout afterwards fires onViewChanged, which binds views and
 * listeners and finally calls init(). The receivers registered in init_ are unregistered in
 * onDestroy, and IntentBuilder_ writes the extras that injectExtras_ reads.
 */
package cc.cybenia.edu.zksc.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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
 * Acts as a BeanHolder through a class-keyed map, as HasViews through findViewById, and as
 * OnViewChangedListener so it receives the binding callback once content is set.
 */
public final class ClazzHierarchyNewActivity_
    extends ClazzHierarchyNewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys read by injectExtras_; IntentBuilder_ writes the same keys as
     * string literals, so a rename must change both places.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String SUBJECT_ID_EXTRA = "subjectId";
    public final static String FLAG_EXTRA = "flag";
    public final static String COURSE_ID_EXTRA = "courseId";
    public final static String SOURCE_TYPE_EXTRA = "source_type";
    /**
     * Owned by this instance; every setContentView variant calls notifyViewChanged on it, which
     * reaches the listener registered inside init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; a class that was never put yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier makes the registerOnViewChangedListener call in init_ attach
        // this activity to it; the previous notifier is restored right after super.onCreate so
        // later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent already sees injected fields and extras, but
        // its view fields are still null at that point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate; it triggers onViewChanged, so views are bound and init()
        // runs only here.
        setContentView(R.layout.activity_clazz_hierarchy);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched T fails with ClassCastException at the caller's assignment,
        // not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app get the same singleton, as androidUtils and util do below.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // Each filter carries exactly one action, pairing one receiver with one broadcast; filters
        // and receivers are field initializers, so they exist before onCreate.
        intentFilter1_ .addAction("cc.cybenia.edu.zksc.ClazzHierarchyActivity.clickItem");
        intentFilter2_ .addAction("cc.cybenia.edu.zksc.clazzhierarchy.selectchangewithclasslist");
        intentFilter3_ .addAction("cc.cybenia.edu.zksc.ClazzHierarchyActivity.selectchange");
        studentService = new StudentService_(this);
        // Registered on every onCreate; onDestroy unregisters the same three, keeping registration
        // balanced.
        registerReceiver(itemClickReceiver_, intentFilter1_);
        registerReceiver(selectStudentChangedWithListReceiver_, intentFilter2_);
        registerReceiver(selectStudentChangedReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the parent has inflated the layout, so lookups in onViewChanged find
        // the new views; each call rebinds listeners and runs init() again.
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

    private void injectExtras_() {
        // With no extras at all, every field keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field untouched rather than reset, so stale values survive
            // a later setIntent.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(SUBJECT_ID_EXTRA)) {
                subjectId = extras_.getString(SUBJECT_ID_EXTRA);
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getString(FLAG_EXTRA);
            }
            if (extras_.containsKey(COURSE_ID_EXTRA)) {
                // Read with getInt; if the bundle holds a non-int under this key, Bundle returns
                // 0.
                courseId = extras_.getInt(COURSE_ID_EXTRA);
            }
            if (extras_.containsKey(SOURCE_TYPE_EXTRA)) {
                source_type = extras_.getString(SOURCE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the replacement intent, applying the same keep-if-absent rule.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the parent's teardown; each was registered in init_,
        // so unregisterReceiver does not throw here.
        unregisterReceiver(itemClickReceiver_);
        unregisterReceiver(selectStudentChangedWithListReceiver_);
        unregisterReceiver(selectStudentChangedReceiver_);
        super.onDestroy();
    }

    /**
     * These three factories differ only in the object later used to start the activity in
     * startForResult.
     */
    public static ClazzHierarchyNewActivity_ .IntentBuilder_ intent(Context context) {
        return new ClazzHierarchyNewActivity_ .IntentBuilder_(context);
    }

    public static ClazzHierarchyNewActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ClazzHierarchyNewActivity_ .IntentBuilder_(fragment);
    }

    public static ClazzHierarchyNewActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ClazzHierarchyNewActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast, relying on putBean having stored an instance of exactly this class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout lacking an id yields null here; only save, cancel and iv_back are null-checked
        // before use.
        explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_mainbackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mainbackground));
        rl_select = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select));
        rl_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_suffix = ((TextView) hasViews.internalFindViewById(R.id.tv_suffix));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzHierarchyNewActivity_.this.save();
                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzHierarchyNewActivity_.this.cancel();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzHierarchyNewActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs last, after every view field and click listener is in place.
        init();
    }

    private final IntentFilter intentFilter1_
         = new IntentFilter();

    /**
     * Receivers registered with registerReceiver without a handler get onReceive on the main
     * thread.
     */
    private final BroadcastReceiver itemClickReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            itemClick(intent);
        }

    }
    ;

    private final IntentFilter intentFilter2_
         = new IntentFilter();

    private final BroadcastReceiver selectStudentChangedWithListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClazzHierarchyNewActivity_.this.selectStudentChangedWithList(intent);
        }

    }
    ;

    private final IntentFilter intentFilter3_
         = new IntentFilter();

    private final BroadcastReceiver selectStudentChangedReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClazzHierarchyNewActivity_.this.selectStudentChanged(intent);
        }

    }
    ;

    @Override
    public void setNFC() {
        // UiThreadExecutor.runTask posts to the main looper even with delay 0, so the parent
        // method runs later and the caller returns first, even from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setCheck(final boolean isCheck) {
        // isCheck is final so the posted Runnable can capture it; the parent sees the value from
        // call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.setCheck(isCheck);
            }

        }
        , 0);
    }

    @Override
    void initProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.initProgress(isShow);
            }

        }
        , 0);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.closePage();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The parent's runInUIThread itself executes on the main thread, after the queued post is
        // reached.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClazzHierarchyNewActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on BackgroundExecutor's pool and returns at once, so
        // callers cannot assume directories exist afterwards.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClazzHierarchyNewActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught-exception handler, so it surfaces
                    // as a crash instead of vanishing inside the pool.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Background variant of initNFC; setNFC is routed to the main thread, so work split
        // between them runs on different threads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClazzHierarchyNewActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The wrapped runnable is passed to the parent's version on a pool thread, with failures
        // reported as in initFileDirs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ClazzHierarchyNewActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent with typed setters for the five extras and chooses the starter in
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClazzHierarchyNewActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor was used; both stay null for a
         * Context builder.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClazzHierarchyNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context used to build the intent.
            super(fragment.getActivity(), ClazzHierarchyNewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClazzHierarchyNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of choice: support fragment, then platform fragment, then an Activity context; any
         * other context falls back to startActivity with no request code, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Only this branch omits lastOptions, so options set on the builder are dropped
                // for support fragments.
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

        @Override
        public ClazzHierarchyNewActivity_ .IntentBuilder_ type(String type) {
            // Overrides the builder's own type method, storing the string under the "type" extra
            // rather than setting the intent's MIME type.
            return super.extra("type", type);
        }

        public ClazzHierarchyNewActivity_ .IntentBuilder_ subjectId(String subjectId) {
            return super.extra("subjectId", subjectId);
        }

        public ClazzHierarchyNewActivity_ .IntentBuilder_ flag(String flag) {
            return super.extra("flag", flag);
        }

        public ClazzHierarchyNewActivity_ .IntentBuilder_ courseId(int courseId) {
            // Stored as an int, matching the getInt read in injectExtras_; a string here would be
            // read back as 0.
            return super.extra("courseId", courseId);
        }

        public ClazzHierarchyNewActivity_ .IntentBuilder_ source_type(String source_type) {
            return super.extra("source_type", source_type);
        }

    }

}
