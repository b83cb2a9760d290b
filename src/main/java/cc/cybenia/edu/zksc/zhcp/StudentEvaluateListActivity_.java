/*
 * Subclass of StudentEvaluateListActivity that wires it up through the AndroidAnnotations runtime.
 * It fills the parent's prefs, app, utils and service fields and copies intent extras into
 * studentName, studentId and type. Once a layout is set it binds view fields and click handlers,
 * and it moves several parent methods onto the main thread or a background executor. Control runs
 * from onCreate through init_ (extras injected), then the parent's onCreate, then setContentView,
 * which fires onViewChanged and ends in initData. IntentBuilder_ writes extras under the same keys
 * injectExtras_ reads, and Holder_ inflates and binds one list row.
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

public final class StudentEvaluateListActivity_
    extends StudentEvaluateListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same strings as literals, so
     * renaming a key means changing both places.
     */
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String STUDENT_NAME_EXTRA = "studentName";
    public static final String TYPE_EXTRA = "type";
    /**
     * Collects this activity as a listener during onCreate and later tells it the content view has
     * changed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, with one bean per class; a second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registerOnViewChangedListener call in init_ land on this instance's
        // notifier, and the previous notifier is restored after the parent's onCreate. init_ runs
        // before super.onCreate, so prefs, service and the extras are already set when the
        // parent's onCreate runs; views are bound only later.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so view binding and initData happen after the
        // parent's onCreate has returned.
        setContentView(R.layout.activity_student_evaluate_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current layout, which onViewChanged then stores
        // as a null field.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Order matters: injectExtras_ runs before the service is created, so the extras are in
        // place by the time the parent's onCreate reads them.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new EvaluateService_(this);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * The fragment overloads take their context from fragment.getActivity(), which is null for a
     * fragment not attached to an activity.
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
        // Returns null when nothing was stored for beanClass; putBean's signature ties each stored
        // value to its class, which keeps this cast consistent.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        listview = hasViews.internalFindViewById(R.id.listview);
        empty_list_view = hasViews.internalFindViewById(R.id.empty_list_view);
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // Listeners are attached only when the view exists, so a layout without a search icon or
        // back view still binds.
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
        // Called last in every binding pass, after all view fields above have been assigned.
        initData();
    }

    private void injectExtras_() {
        // getExtras() is null for an intent with no extras, and then all three fields keep their
        // current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A field is written only when its key is present, so a missing key leaves the earlier
            // value in place rather than clearing it.
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the three fields follow whichever intent was set last.
        injectExtras_();
    }

    @Override
    void setHintView(final int nonetView, final int emptyView, final int progressView) {
        // Posts the parent's implementation to the main thread with zero delay, so code on any
        // thread can call it to change the hint views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentEvaluateListActivity_.super.setHintView(nonetView, emptyView, progressView);
            }

        }
        , 0);
    }

    @Override
    void setHintText(final String reson) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentEvaluateListActivity_.super.setHintText(reson);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        // Adds one more main-thread post around the parent's version, so r reaches the parent only
        // when the main thread gets to this task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentEvaluateListActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentEvaluateListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // Runs the parent's version as a BackgroundExecutor task. Any Throwable goes to the
        // default uncaught-exception handler instead of ending quietly inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentEvaluateListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    @Override
    void getTeacherId() {
        // Same background routing as runInBackgroundThread: the caller returns after queuing, and
        // the parent's getTeacherId runs on the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentEvaluateListActivity_.super.getTeacherId();
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentEvaluateListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), StudentEvaluateListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentEvaluateListActivity_.class);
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

        public IntentBuilder_ studentName(String studentName) {
            // Stores the value under the same key that injectExtras_ reads into studentName.
            return super.extra("studentName", studentName);
        }

        public IntentBuilder_ studentId(String studentId) {
            return super.extra("studentId", studentId);
        }

        /**
         * Overrides the inherited type(String), so the call adds a "type" string extra for
         * injectExtras_ instead of running the inherited version.
         */
        @Override
        public IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

    }

    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * A row created in code receives no inflation callback, so build calls onFinishInflate
         * itself to inflate the row layout and bind its fields.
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
            // The flag limits inflation to the first call, so a repeated onFinishInflate does not
            // add the row layout's children twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_evaluate_zhcp, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier is swapped in only for the registration, so this row never joins the
            // notifier that was active before, such as one set by an activity still in onCreate.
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
            // Runs once the row layout is inflated; a field stays null if its id is missing from
            // that layout.
            tv_evaluate_name = hasViews.internalFindViewById(R.id.tv_evaluate_name);
            tv_evaluate_time = hasViews.internalFindViewById(R.id.tv_evaluate_time);
            tv_redpoint = hasViews.internalFindViewById(R.id.tv_redpoint);
        }

    }

}
