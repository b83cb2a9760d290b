/*
 * Adds dependency wiring, intent-extra reading, view binding, broadcast receivers and thread
 * dispatch around PatriarchSubmitMessengerDetailActivity, using AndroidAnnotations runtime
 * classes. onCreate makes this activity's notifier current, runs init_ to set prefs, helpers,
 * extras, the messenger service and two receivers, then runs super.onCreate and sets the layout,
 * which fires onViewChanged to bind views and call afterView. Several overrides hand the
 * superclass call to the main thread or to a background pool. IntentBuilder_ builds launch intents
 * carrying the four extras, and Holder0_ and Holder2_ are list item views that inflate their own
 * layout once and bind their child views.
 */
package cc.cybenia.edu.zksc.messenger;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;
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

public final class PatriarchSubmitMessengerDetailActivity_ extends PatriarchSubmitMessengerDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys read by injectExtras_; the IntentBuilder_ setters write the same literal strings, so
     * the two must be changed together.
     */
    public final static String WORKID_EXTRA = "workid";
    public final static String STUDENTNAME_EXTRA = "studentname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String STUDENTID_EXTRA = "studentid";
    /**
     * Collects the listeners registered while it is the current notifier; every setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands the whole broadcast intent to initPop; it is registered in init_ for the
     * showPicOrVoice action in intentFilter1_.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitMessengerDetailActivity_.this.initPop(intent);
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Ignores the broadcast's contents and only calls dismissPop; it is registered for the
     * popDismiss action in intentFilter2_.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PatriarchSubmitMessengerDetailActivity_.this.dismissPop();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current lets registerOnViewChangedListener in init_ add
        // this activity to it; the old notifier is restored after super.onCreate so later
        // registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the injected fields and extras are already set when the
        // superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below fires onViewChanged, so the views are bound and afterView runs as the
        // last step of onCreate.
        setContentView(R.layout.activity_messenger_patriarch_detail);
    }

    @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) findViewById(id);
    }

    /**
     * Order matters: the listener is registered while onViewChangedNotifier_ is current, extras
     * are read before the receivers start, and both receivers stay registered until onDestroy.
     * myApplication and myApp get the same singleton, and androidUtils and util both come from
     * AndroidUtil_.getInstance_(this).
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new MessengerService_(this);
        // The receivers stay active from here until onDestroy, including while the activity is
        // paused or stopped.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so a second call rebinds every view field and runs
        // afterView again.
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
     * Entry points for launching this activity; chain the extra setters, then start through the
     * builder.
     */
    public static PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ intent(Context context) {
        return new PatriarchSubmitMessengerDetailActivity_.IntentBuilder_(context);
    }

    public static PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PatriarchSubmitMessengerDetailActivity_.IntentBuilder_(fragment);
    }

    public static PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new PatriarchSubmitMessengerDetailActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings({
        "unchecked", 
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, since findViewById returns null and the cast accepts
        // null.
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        ll_listview = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_listview));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The click handler is attached only when the layout contains iv_back, so a layout without
        // it gives no back action here.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PatriarchSubmitMessengerDetailActivity_.this.iv_back();
                }
            });
        }
        // Called after every field above is assigned, so afterView can rely on the bound views.
        afterView();
    }

    private void injectExtras_() {
        // With no extras at all, the four fields keep their current values. A missing key also
        // leaves its field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKID_EXTRA)) {
                // Bundle.getInt returns 0 if the value under this key is not an int.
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
        // Re-reading on setIntent means a new intent overwrites the fields whose keys it carries,
        // while keys it lacks keep the earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // These pair with the two registerReceiver calls in init_; removing either side leaks a
        // receiver or throws on unregister.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    public void setNFC() {
        // Lets callers on any thread invoke setNFC; the superclass body runs on the main thread
        // with no delay requested.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitMessengerDetailActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * Same main-thread hand-off for refreshUi, so it can be called from background work such as
     * getData.
     */
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitMessengerDetailActivity_.super.refreshUi();
            }
        }, 0L);
    }

    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitMessengerDetailActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    /**
     * enabled is final so the Runnable can capture it for the main-thread call.
     */
    void showProgress(final boolean enabled) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PatriarchSubmitMessengerDetailActivity_.super.showProgress(enabled);
            }
        }, 0L);
    }

    protected void initFileDirs() {
        // Task with an empty id, no delay and an empty serial, so it runs on the shared pool
        // without being queued behind other serial tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitMessengerDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler instead of
                    // being swallowed by the pool.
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
                    PatriarchSubmitMessengerDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
    /**
     * Returns at once; the superclass getData runs later on a pool thread, and classid is final so
     * the task can capture it.
     */
    void getData(final int classid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PatriarchSubmitMessengerDetailActivity_.super.getData(classid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PatriarchSubmitMessengerDetailActivity_.IntentBuilder_>
    {

        /**
         * At most one of these is set, chosen by the constructor; startForResult uses whichever is
         * non-null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatriarchSubmitMessengerDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity returns null for a fragment that is not attached, which leaves the
            // builder without a context.
            super(fragment.getActivity(), PatriarchSubmitMessengerDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitMessengerDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment, then the platform fragment, then an Activity context. Any
         * other context uses plain startActivity, which ignores requestCode, so no result comes
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Unlike the other branches, this call does not pass lastOptions.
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
         * The key equals WORKID_EXTRA; it is stored as an int, so injectExtras_ reads it with
         * getInt.
         */
        public PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ studentname(String studentname) {
            return super.extra("studentname", studentname);
        }

        public PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        /**
         * Stored as an int under the same key as STUDENTID_EXTRA.
         */
        public PatriarchSubmitMessengerDetailActivity_.IntentBuilder_ studentid(int studentid) {
            return super.extra("studentid", studentid);
        }

    }

    /**
     * List item view for the messenger_patriarch_item2 layout, binding its content, vote and
     * equipment views.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when build calls onFinishInflate and the framework calls
         * it again, for example after inflating from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }
        /**
         * For views created in code: the constructor does not inflate, so build calls
         * onFinishInflate to load the layout and bind the fields.
         */
        public static Holder2 build(Context context) {
            PatriarchSubmitMessengerDetailActivity_.Holder2_ instance = new PatriarchSubmitMessengerDetailActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.messenger_patriarch_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Runs on every call, including the repeat call that skips inflation.
            super.onFinishInflate();
        }

        private void init_() {
            // Temporarily makes this view's own notifier current so the registration goes to it
            // and not to the activity's.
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
            // Fields become null for any id absent from messenger_patriarch_item2; unlike the
            // activity, nothing runs after binding.
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
            ll_vote = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_vote));
            rl_equipment = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_equipment));
            iv_mobile = ((ImageView) hasViews.internalFindViewById(R.id.iv_mobile));
            iv_mobile_model = ((TextView) hasViews.internalFindViewById(R.id.iv_mobile_model));
            iv_already_vote0 = ((ImageView) hasViews.internalFindViewById(R.id.iv_already_vote0));
            iv_already_vote1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_already_vote1));
            view_left0 = hasViews.internalFindViewById(R.id.view_left0);
            view_right0 = hasViews.internalFindViewById(R.id.view_right0);
            view_left1 = hasViews.internalFindViewById(R.id.view_left1);
            view_right1 = hasViews.internalFindViewById(R.id.view_right1);
            tv_name0 = ((TextView) hasViews.internalFindViewById(R.id.tv_name0));
            tv_name1 = ((TextView) hasViews.internalFindViewById(R.id.tv_name1));
        }

    }

    /**
     * List item view for the messenger_patriarch_item0 layout; it follows the same one-time
     * inflate and bind pattern as Holder2_.
     */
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
         * Builds the view in code and triggers the one-time inflation via onFinishInflate.
         */
        public static Holder0 build(Context context) {
            PatriarchSubmitMessengerDetailActivity_.Holder0_ instance = new PatriarchSubmitMessengerDetailActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Same once-only guard as Holder2_, so repeated onFinishInflate calls do not add the
            // layout twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.messenger_patriarch_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder with its own notifier, then restores the previous one.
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
            // Binds the four item views from messenger_patriarch_item0; a missing id leaves its
            // field null.
            iv_signature = ((ImageView) hasViews.internalFindViewById(R.id.iv_signature));
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        }

    }

}
