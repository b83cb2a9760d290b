/*
 * Extends BehaviorTraceActivity with dependency injection, view binding, intent-extra reading and
 * thread dispatch through the AndroidAnnotations runtime. onCreate injects preferences, the
 * application singleton, utility instances, the studentid extra and two HTTP services, then sets
 * the behaviour-trace list layout. That layout change fires onViewChanged, which binds views and
 * click handlers and ends by calling afterView. Several parent methods are overridden so their
 * bodies run on the UI thread or on a background executor instead of the caller's thread. The
 * nested IntentBuilder_ launches this screen with a studentid, and Holder_ inflates and binds one
 * list-item row.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;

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

public final class BehaviorTraceActivity_
    extends BehaviorTraceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key read by injectExtras_; the builder's studentid method writes the same
     * literal, so both must stay equal.
     */
    public final static String STUDENTID_EXTRA = "studentid";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier lets the registerOnViewChangedListener call inside init_
        // attach this activity to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so every bound view field is still
        // null while the parent's onCreate runs. It still notifies this instance's notifier
        // directly, which triggers onViewChanged and then afterView.
        setContentView(R.layout.activity_behaviortrace_list);
    }

    public static BehaviorTraceActivity_.IntentBuilder_ intent(Context context) {
        return new BehaviorTraceActivity_.IntentBuilder_(context);
    }

    public static BehaviorTraceActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BehaviorTraceActivity_.IntentBuilder_(fragment);
    }

    public static BehaviorTraceActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BehaviorTraceActivity_.IntentBuilder_(supportFragment);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registration must happen here, while the swapped-in notifier is current, or
        // onViewChanged would not be called for this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and myApp are both filled by the same getInstance call, as are
        // androidUtils and util by getInstance_(this).
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read during init_, so studentid is already set before super.onCreate and
        // before afterView.
        injectExtras_();
        service = new StudentService_(this);
        timeservice = new SyllabusService_(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload fires the notifier, so switching layouts later rebinds all
        // view fields and calls afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the current layout; an id missing from it leaves the
        // field null, which is why listeners below are attached only after a null check.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_list = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_list));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_date = ((TextView) hasViews.internalFindViewById(R.id.tv_date));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // The back button is kept only as a local because nothing beyond its click handler is
        // needed.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (tv_type != null) {
            // Clicks forward to the parent's tv_type method; the other two listeners forward to
            // tv_date and iv_back the same way.
            tv_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BehaviorTraceActivity_.this.tv_type();
                }

            }
            );
        }
        if (tv_date!= null) {
            tv_date.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BehaviorTraceActivity_.this.tv_date();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BehaviorTraceActivity_.this.iv_back();
                }

            }
            );
        }
        // afterView is called last so all view fields and click handlers are in place when it
        // runs.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null for an intent with no extras, hence the check.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // When the key is absent, studentid keeps its previous value instead of being cleared,
            // so a new intent without the key leaves the old id in place.
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentid = extras_.getString(STUDENTID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here makes studentid follow any intent later set on the activity.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Each UI-thread wrapper posts the parent method to the main thread with no delay and
        // returns at once, so callers on background threads can trigger view updates; the effect
        // happens later, not before the call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BehaviorTraceActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    void initDatePicker() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BehaviorTraceActivity_.super.initDatePicker();
            }

        }
        , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BehaviorTraceActivity_.super.getNetDataErr();
            }

        }
        , 0L);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BehaviorTraceActivity_.super.clearData();
            }

        }
        , 0L);
    }

    @Override
    void setSleepView(boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The show argument is captured by the Runnable, so the value at call time is what
                // the parent receives.
                BehaviorTraceActivity_.super.setSleepView(show);
            }

        }
        , 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BehaviorTraceActivity_.super.showNetBreakView();
            }

        }
        , 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The parent's runInUIThread is itself invoked on the UI thread, and the runnable
                // is passed through unchanged.
                BehaviorTraceActivity_.super.runInUIThread(runnable);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Background wrappers queue the parent method on the executor and return immediately; its
        // work overlaps with whatever the caller does next.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BehaviorTraceActivity_.super.initFileDirs();
                } catch (Throwable throwable) {
                    // Failures go to the default uncaught-exception handler rather than ending
                    // inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // NFC setup runs off the main thread through the same executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BehaviorTraceActivity_.super.initNFC();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    void getCurrentDate() {
        // The date lookup runs in the background; its result is not available when this call
        // returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BehaviorTraceActivity_.super.getCurrentDate();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The parent's runInBackgroundThread is invoked from an executor thread with
                    // the runnable passed through unchanged.
                    BehaviorTraceActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Same launch order as BaseActivity_1080_.IntentBuilder_: support fragment, platform fragment,
     * Activity context, then plain Context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BehaviorTraceActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BehaviorTraceActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BehaviorTraceActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BehaviorTraceActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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

        /** Sets the studentid extra.
         * @return Intent Builder
         */
        public BehaviorTraceActivity_.IntentBuilder_ studentid(String studentid) {
            // Stores the id under the key injectExtras_ reads; the returned builder allows
            // chaining before start or startForResult.
            return super.extra("studentid", studentid);
        }

    }

    /**
     * Row view for the behaviour list. build creates it in code and calls onFinishInflate itself,
     * because it is not created through XML inflation.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since onFinishInflate can be reached both from build and
         * from the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            BehaviorTraceActivity_.Holder_ instance = new BehaviorTraceActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // The row layout is inflated with this view as parent, then the notifier binds its
                // children through onViewChanged.
                inflate(getContext(), R.layout.list_item_behavior, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The swap is needed because registerOnViewChangedListener attaches to whichever
            // notifier is currently installed; restoring keeps the activity's slot intact.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T)findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's child views only; unlike the activity, no click handlers or
            // afterView are attached here.
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_event = ((TextView) hasViews.internalFindViewById(R.id.tv_event));
            tv_time_key = ((TextView) hasViews.internalFindViewById(R.id.tv_time_key));
            tv_time_content = ((TextView) hasViews.internalFindViewById(R.id.tv_time_content));
            tv_site = ((TextView) hasViews.internalFindViewById(R.id.tv_site));
            tv_photo_time = ((TextView) hasViews.internalFindViewById(R.id.tv_photo_time));
            tv_photo_type = ((TextView) hasViews.internalFindViewById(R.id.tv_photo_type));
            ll_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.ll_more));
            re_content_pic = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_content_pic));
            iv_location = ((ImageView) hasViews.internalFindViewById(R.id.iv_location));
            iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
            iv_photo = ((ImageView) hasViews.internalFindViewById(R.id.iv_photo));
            ll_more_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more_content));
            ll_right = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_right));
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        }

    }

}
