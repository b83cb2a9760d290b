/*
 * Hosts a screen for one homework item and one student, adding view binding, intent extras,
 * broadcast handling and thread dispatch on top of PatriarchSubmitHomeworkDetailActivity. onCreate
 * fills the injected helpers and extras, and registers two broadcast receivers. Setting the
 * content view then fires the view notifier, which binds widget fields and calls afterView. The
 * overrides near the end route the base methods either onto the UI thread or onto a background
 * executor. The nested builder starts this activity with its four extras, and the two nested
 * holders inflate their own item layouts the same way.
 */
package cc.cybenia.edu.zksc.homework;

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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.HomeWorkService_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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
 * Also acts as a per-class bean store and as the view source and listener for its own notifier, so
 * binding happens through onViewChanged.
 */
public final class PatriarchSubmitHomeworkDetailActivity_ extends PatriarchSubmitHomeworkDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys read by injectExtras_; IntentBuilder_ writes the same literal strings, so a
     * rename must change both places.
     */
    public final static String WORKID_EXTRA = "workid";
    public final static String STUDENTNAME_EXTRA = "studentname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String STUDENTID_EXTRA = "studentid";
    /**
     * Notifier owned by this activity; onViewChanged is registered on it during init_ and fired by
     * each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key; putBean replaces any earlier bean for that class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Receiver for the first intent filter, which hands the whole broadcast intent to initPop.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitHomeworkDetailActivity_.this.initPop(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Receiver for the second intent filter; it ignores the intent and just calls dismissPop.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitHomeworkDetailActivity_.this.dismissPop();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call inside
        // init_ attach to onViewChangedNotifier_ and not to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the injected helpers, the extras and the receivers
        // already exist when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not captured by this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override, so the layout is inflated and then onViewChanged binds fields
        // and calls afterView.
        setContentView(R.layout.activity_homework_patriarch_detail);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Fills every injected field before any view exists; myApplication/myApp and androidUtils/util
     * each receive the same getInstance results.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Passes null as the second argument to the downloader factory.
        downloader = Downloader_.getInstance_(this, null);
        // Must run after the helpers are set, and before super.onCreate, so subclass code sees
        // workid, studentid and the names.
        injectExtras_();
        // Each filter holds a single action, so each receiver reacts only to its own broadcast
        // name.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new HomeWorkService_(this);
        // Registered here and unregistered in onDestroy, so both receivers live for the activity's
        // whole lifetime.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires the notifier after inflation, so the widget fields
        // are rebound whichever variant is used.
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

    public static PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_(context);
    }

    public static PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_(fragment);
    }

    public static PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked", 
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored, since HashMap.get yields null for a missing key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the id is missing from the inflated layout; the casts
        // assume the layout's widget types match.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        ll_listview = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_listview));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The click handler is attached only when the layout has iv_back, and then it forwards to
        // iv_back().
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatriarchSubmitHomeworkDetailActivity_.this.iv_back();
                }
            });
        }
        // Runs last, so afterView can rely on every field above being bound.
        afterView();
    }

    private void injectExtras_() {
        // With no extras, all four fields keep their existing values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKID_EXTRA)) {
                // Only present keys overwrite a field; for example, an intent carrying just
                // workid=5 sets workid to 5 and leaves studentid, studentname and workname
                // untouched.
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(STUDENTNAME_EXTRA)) {
                studentname = extras_.getString(STUDENTNAME_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentid = extras_.getInt(STUDENTID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras from the new intent; the data already loaded is not refreshed here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations in init_; both must happen before super.onDestroy finishes
        // the activity.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    public void setNFC() {
        // Posts the base setNFC onto the UI thread, so callers on any thread can use it; the call
        // returns before the base method runs when posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitHomeworkDetailActivity_.super.setNFC();
            }
        }, 0L);
    }

    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitHomeworkDetailActivity_.super.refreshUi();
            }
        }, 0L);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitHomeworkDetailActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    /**
     * The enabled flag is captured as final so the posted runnable shows the value given at call
     * time.
     */
    void showProgress(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitHomeworkDetailActivity_.super.showProgress(enabled);
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // Runs the base initFileDirs off the UI thread, so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitHomeworkDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any throwable from the background body is sent to the thread's default
                    // uncaught-exception handler rather than dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitHomeworkDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The workid parameter, not the field, is passed through to the base getData on the background
     * thread.
     */
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitHomeworkDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for the launch intent; each setter stores an extra under the key that
     * injectExtras_ reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatriarchSubmitHomeworkDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its Context from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), PatriarchSubmitHomeworkDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitHomeworkDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is support fragment, then platform fragment, then an Activity
            // context; the support-fragment path passes no lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the activity is
                        // started plainly and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain post-launch steps on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an int extra, matching the getInt read in injectExtras_.
         */
        public PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ studentname(String studentname) {
            return super.extra("studentname", studentname);
        }

        public PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public PatriarchSubmitHomeworkDetailActivity_.IntentBuilder_ studentid(int studentid) {
            return super.extra("studentid", studentid);
        }

    }

    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the item layout twice when onFinishInflate is called both by
         * build and by the framework.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Programmatic creation: calling onFinishInflate by hand inflates
         * education_patriarch_item2 and binds ll_content, which an XML-inflated instance gets from
         * the framework.
         */
        public static Holder2 build(Context context) {
            PatriarchSubmitHomeworkDetailActivity_.Holder2_ instance = new PatriarchSubmitHomeworkDetailActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view itself, then fires the notifier so onViewChanged binds
                // the children.
                inflate(getContext(), R.layout.education_patriarch_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The notifier swap only surrounds the registration, so this holder listens on its own
            // notifier and the previous global one is restored at once.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // The only field bound for this item layout; it is null if the layout lacks
            // ll_content.
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        }

    }

    public final static class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same build pattern as Holder2_, but inflates education_patriarch_item0 and binds three
         * text fields.
         */
        public static Holder0 build(Context context) {
            PatriarchSubmitHomeworkDetailActivity_.Holder0_ instance = new PatriarchSubmitHomeworkDetailActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.education_patriarch_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
        @Override
        public <T extends View> T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Three text views are bound from the item0 layout; each one is null if the layout
            // lacks its id.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        }

    }

}
