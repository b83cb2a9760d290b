/*
 * Sets up GoodHabitBigClassActivity at runtime. onCreate fills in the prefs, the application, the
 * util helper, the service and the studentIds extra, then inflates activity_goodhabitbigclass.
 * That inflation makes the view notifier look up the views, hook up the back button and call
 * initView. setNFC, showProgress, setText and runInUIThread pass their base bodies to
 * UiThreadExecutor, and initFileDirs, initNFC and runInBackgroundThread pass theirs to
 * BackgroundExecutor. IntentBuilder_ starts this screen from a context or from either kind of
 * fragment, and Holder_ builds a row view from item_goodhabit_type.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.GoodHabitService_;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
 * Generated-pattern subclass of GoodHabitBigClassActivity: binds the views, prefs, beans and the
 * studentIds extra, and runs the @UiThread methods on the main thread.
 */
public final class GoodHabitBigClassActivity_ extends GoodHabitBigClassActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the student ids. injectExtras_ reads it, and IntentBuilder_.studentIds writes
     * the same literal, so the two strings must stay equal.
     */
    public final static String STUDENT_IDS_EXTRA = "studentIds";
    /**
     * Belongs to this activity. Any listener registered while it is the current notifier is told
     * to bind views each time setContentView runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean and putBean, keyed by class, so each class holds at most one bean and
     * a later put replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so that the registration inside init_ attaches
        // to it. The previous notifier is restored right after onCreate so that other components
        // are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs, service, util and extras are assigned before the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The setContentView override triggers
        // onViewChanged, which binds the views and then runs initView.
        setContentView(R.layout.activity_goodhabitbigclass);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives the notifier's listeners id lookups through HasViews. An id that is not in the
        // current layout yields null.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // Attaches to the notifier made current in onCreate, not to a global one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Copies studentIds from the launching intent. If the bundle or the key is missing, the
        // field keeps its current value.
        injectExtras_();
        service = new GoodHabitService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify after the content is set, so the views are bound again
        // whichever way the layout is supplied.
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
     * Entry point for launching this screen. Chain studentIds(...) on the returned builder before
     * starting it.
     */
    public static GoodHabitBigClassActivity_.IntentBuilder_ intent(Context context) {
        return new GoodHabitBigClassActivity_.IntentBuilder_(context);
    }

    public static GoodHabitBigClassActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GoodHabitBigClassActivity_.IntentBuilder_(fragment);
    }

    public static GoodHabitBigClassActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new GoodHabitBigClassActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanClass) {
        // The cast holds because putBean ties each bean to its own class key. A class that was
        // never put returns null.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is cast to a fixed widget type, so a layout with a different widget at one of
        // these ids throws ClassCastException, and a missing id leaves the field null.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        rl_blankpage = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_blankpage));
        rl_noNet = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_noNet));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back button is optional: the click listener is attached only if the layout contains
        // iv_back.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GoodHabitBigClassActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs after every field above is assigned, so initView can use all of the bound views.
        initView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and then nothing is injected.
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_IDS_EXTRA)) {
                studentIds = extras_.getString(STUDENT_IDS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again keeps studentIds in step with the newest intent handed to the
        // activity.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the base setNFC to the main thread with zero delay, so callers on any thread can
        // invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitBigClassActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // show is captured as final so the runnable passes the caller's value on to the
                // base method.
                GoodHabitBigClassActivity_.super.showProgress(show);
            }

        }
        , 0);
    }

    @Override
    void setText(final int status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitBigClassActivity_.super.setText(status);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GoodHabitBigClassActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The base initFileDirs runs on a BackgroundExecutor thread, so this call returns before
        // the work finishes. Any Throwable is passed to the default uncaught-exception handler
        // instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GoodHabitBigClassActivity_.super.initFileDirs();
                } catch (Throwable e) {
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
                    GoodHabitBigClassActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Only the base method's own body moves to the background; where the given
                    // runnable ends up running is decided by that base method.
                    GoodHabitBigClassActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent for this screen. The constructor that is used decides which component
     * later receives the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<GoodHabitBigClassActivity_.IntentBuilder_> {

        /**
         * Each constructor sets at most one of these two fields. When neither is set, the launch
         * goes through the context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GoodHabitBigClassActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment should be
            // attached when the builder is created.
            super(fragment.getActivity(), GoodHabitBigClassActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GoodHabitBigClassActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment comes first, then the platform fragment, then an Activity
            // context. Any other context falls back to plain startActivity, which drops
            // requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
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

        public GoodHabitBigClassActivity_.IntentBuilder_ studentIds(String studentIds) {
            // Writes under the same key that STUDENT_IDS_EXTRA names and injectExtras_ reads.
            return super.extra("studentIds", studentIds);
        }

    }

    /**
     * Row view that inflates its own layout and binds tv_typename through its own notifier.
     */
    public final static class Holder_
        extends cc.cybenia.edu.zksc.goodhabit.GoodHabitBigClassActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Makes sure the layout is inflated only once, even when build and the framework both call
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * For holders created in code: no XML inflation will call onFinishInflate, so build calls
         * it so that the row is inflated and bound.
         */
        public static GoodHabitBigClassActivity.Holder build(Context context) {
            GoodHabitBigClassActivity_.Holder_ instance = new GoodHabitBigClassActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // item_goodhabit_type is inflated into this holder as its parent, and the notifier
                // then binds tv_typename.
                inflate(getContext(), R.layout.item_goodhabit_type, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The holder's own notifier is current only for the moment of registration, so this
            // holder listens only to its own layout changes.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_typename = ((TextView) hasViews.internalFindViewById(R.id.tv_typename));
        }

    }

}
