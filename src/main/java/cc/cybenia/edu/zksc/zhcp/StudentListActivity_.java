/*
 * Subclass of StudentListActivity that supplies its wiring through the AndroidAnnotations runtime.
 * It fills prefs, app, util and service, copies five intent extras (clazzId, clazzName,
 * evaluateId, type, reportName) into parent fields, and binds views and click handlers once a
 * layout is set. The call order is onCreate, then init_ with extras injected, then the parent's
 * onCreate, then setContentView, which fires onViewChanged and finally initData. Methods that
 * change visible state are posted to the main thread, while getTeacherId and runInBackgroundThread
 * go to a background executor. IntentBuilder_ writes the extras injectExtras_ reads, and Holder_
 * builds one student row.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.EvaluateService_;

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

public final class StudentListActivity_
    extends StudentListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared with the literals in IntentBuilder_. evaluateId is an int extra and the rest are
     * strings, so writer and reader must agree on both key and type.
     */
    public static final String CLAZZ_ID_EXTRA = "clazzId";
    public static final String CLAZZ_NAME_EXTRA = "clazzName";
    public static final String EVALUATE_ID_EXTRA = "evaluateId";
    public static final String REPORT_NAME_EXTRA = "reportName";
    public static final String TYPE_EXTRA = "type";
    /**
     * Gathers this activity as a listener during onCreate and triggers its view binding on each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One bean per class for getBean and putBean; putting the same class again overwrites the
     * earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap routes the registration inside init_ to this instance, and the
        // previous notifier comes back after the parent's onCreate. init_ runs first, so extras,
        // prefs and service exist before the parent's onCreate, while view fields are still
        // unbound then.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so view lookups and initData happen only
        // after this point.
        setContentView(R.layout.activity_student_list_zhcp);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are injected before the service is created, so both are ready before the parent's
        // onCreate runs.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new EvaluateService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies afterwards, so replacing the content re-binds all
        // view fields and reruns initData.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * These overloads pass fragment.getActivity() as the context, which is null if the fragment is
     * not attached.
     */
    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Gives null for a class never stored; the typed putBean keeps each stored value matching
        // its key class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids absent from the layout, so each of these fields may
        // end up null.
        listview = hasViews.internalFindViewById(R.id.listview);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        iv_search = hasViews.internalFindViewById(R.id.iv_search);
        empty_list_view = hasViews.internalFindViewById(R.id.empty_list_view);
        iv_blankpage = hasViews.internalFindViewById(R.id.iv_blankpage);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Click listeners are set only for views that exist, so a layout lacking the search icon
        // or back view is still handled.
        if (iv_search!= null) {
            iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_search();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        // Runs at the end of each binding pass, after every view field above is assigned.
        initData();
    }

    private void injectExtras_() {
        // With no extras on the intent this is null and every extra-backed field keeps its prior
        // value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Fields change only for keys that are present; an absent key leaves the old value
            // rather than resetting it.
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getString(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(CLAZZ_NAME_EXTRA)) {
                clazzName = extras_.getString(CLAZZ_NAME_EXTRA);
            }
            if (extras_.containsKey(EVALUATE_ID_EXTRA)) {
                // getInt returns 0 when no int is stored under the key, so a non-int value here
                // would give evaluateId 0.
                evaluateId = extras_.getInt(EVALUATE_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(REPORT_NAME_EXTRA)) {
                reportName = extras_.getString(REPORT_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects the extras so the fields track the newest intent passed to setIntent.
        injectExtras_();
    }

    @Override
    void setViewIsVisiable(final int progress, final int blank, final int noNet) {
        // Posts the parent's version to the main thread with zero delay, so background code can
        // call it to toggle the progress, blank and no-network views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListActivity_.super.setViewIsVisiable(progress, blank, noNet);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Posts once more before the parent's own runInUIThread, so r is handed on only after the
        // main thread reaches this task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setPublicOutTime(final String reason) {
        // Same main-thread posting; reason is captured as final and passed to the parent
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListActivity_.super.setPublicOutTime(reason);
            }

        }
        , 0);
    }

    @Override
    void getTeacherId() {
        // Queued on the BackgroundExecutor, so the caller returns at once; a Throwable from the
        // parent's code goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentListActivity_.super.getTeacherId();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Wraps the parent's version as a background task with the same error forwarding as
        // getTeacherId.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and remembers which fragment, if any, should get
     * the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter writes the key that injectExtras_ reads into the field of the same name.
         */
        public IntentBuilder_ clazzId(String clazzId) {
            return super.extra("clazzId", clazzId);
        }

        public IntentBuilder_ clazzName(String clazzName) {
            return super.extra("clazzName", clazzName);
        }

        /**
         * Written as an int so the getInt read in injectExtras_ finds it; writing it as a string
         * would make that read give 0.
         */
        public IntentBuilder_ evaluateId(int evaluateId) {
            return super.extra("evaluateId", evaluateId);
        }

        @Override
        public IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        public IntentBuilder_ reportName(String reportName) {
            return super.extra("reportName", reportName);
        }

    }

    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Code-built rows get no framework inflation callback, so build calls onFinishInflate
         * directly to inflate and bind the row.
         */
        public static Holder build(Context context) {
            Holder_ builder = new Holder_(context);
            builder.onFinishInflate();
            return builder;
        }

        public Holder_(Context context) {
            super(context);
            init_();
        }

        @Override
        public void onFinishInflate() {
            // Guards against a repeated onFinishInflate adding the row layout a second time.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_student_zhcp, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this row only with its own notifier, swapping it in just long enough that
            // whatever notifier was active before stays untouched.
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
            // Binds the row's fields after inflation; ids absent from the row layout leave their
            // fields null.
            tv_student_name = hasViews.internalFindViewById(R.id.tv_student_name);
            tv_student_num = hasViews.internalFindViewById(R.id.tv_student_num);
            tv_student_clazz = hasViews.internalFindViewById(R.id.tv_student_clazz);
            tv_student_dorm = hasViews.internalFindViewById(R.id.tv_student_dorm);
            iv_student_portrait = hasViews.internalFindViewById(R.id.iv_student_portrait);
        }

    }

}
