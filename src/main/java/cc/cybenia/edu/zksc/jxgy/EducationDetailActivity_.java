/*
 * Wraps EducationDetailActivity to wire in its helpers, intent extras, views, click handlers,
 * broadcast receivers and threading. In onCreate it injects the helpers and the workid/classid
 * extras and registers five receivers before the base onCreate runs. Setting the content view then
 * triggers onViewChanged, which binds views, attaches click listeners and finally calls afterView.
 * Several base methods are rerouted to the UI thread or to a background executor. The nested
 * Holder classes inflate row layouts and bind their subviews the same way, and IntentBuilder_
 * starts this screen with the two int extras.
 */
package cc.cybenia.edu.zksc.jxgy;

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
import cc.cybenia.edu.zksc.http.ClassRingService_;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.TagLayout;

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

public final class EducationDetailActivity_ extends EducationDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them,
     * so the two sides always use the same names.
     */
    public static final String CLASSID_EXTRA = "classid";
    public static final String WORKID_EXTRA = "workid";
    /**
     * Notifier owned by this activity; setContentView fires it, and it calls onViewChanged on this
     * instance once init_ has registered it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, used through the BeanHolder getBean/putBean pair.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // registers with onViewChangedNotifier_ rather than with whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the base onCreate already sees injected helpers, the
        // workid/classid extras and the registered receivers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that views built later elsewhere do not register with
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which fires the notifier
        // and so runs onViewChanged and then afterView.
        setContentView(com.cybenia.sc.R.layout.activity_education_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views without knowing this class's concrete type.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers with onViewChangedNotifier_ only because onCreate swapped it in first; calling
        // init_ from anywhere else would register with a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp both receive the same MyApplication_.getInstance() result, as do
        // androidUtils and util from AndroidUtil_.getInstance_(this).
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Extras are read here, before the base onCreate, so workid and classid are already set
        // when it runs.
        injectExtras_();
        // Each of the five filters gets exactly one action, so each receiver below reacts to one
        // broadcast name.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.jxgy.addOrEditSuccess");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.jxgy.EducationDetailActivity.jumpClassList");
        intentFilter5_.addAction("PatriarchSubmitEducationDetailActivity");
        service = new JXGYService_(this);
        classRingService = new ClassRingService_(this);
        // Registered for the whole activity lifetime; onDestroy unregisters each of these five
        // receivers, and they must stay paired, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
        registerReceiver(closePageReceiver_, intentFilter3_);
        registerReceiver(jumpClassListReceiver_, intentFilter4_);
        registerReceiver(updateStatuesReceiver_, intentFilter5_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the base call, so view binding and click
        // wiring redo themselves whenever the content is replaced.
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
     * Entry points for starting this screen from a Context, a framework Fragment or an androidx
     * Fragment; each returns a builder that takes the workid and classid extras.
     */
    public static EducationDetailActivity_.IntentBuilder_ intent(Context context) {
        return new EducationDetailActivity_.IntentBuilder_(context);
    }

    public static EducationDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new EducationDetailActivity_.IntentBuilder_(fragment);
    }

    public static EducationDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new EducationDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >
    T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when no bean was stored for the class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views without a cast are assigned through internalFindViewById's generic return type;
        // any ID missing from the layout yields null.
        rl_back = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_back);
        listview = ((ListView) hasViews.internalFindViewById(com.cybenia.sc.R.id.listview));
        ll_listview = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_listview);
        tv_publish = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_publish));
        rl_sleep = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_nodata);
        rl_progress_tm = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_progress_tm);
        rl_right = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_right);
        rl_publish = hasViews.internalFindViewById(com.cybenia.sc.R.id.rl_publish);
        titlebar = hasViews.internalFindViewById(com.cybenia.sc.R.id.titlebar);
        iv_back = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title_name));
        // Click listeners are attached only when the view exists, so a layout lacking iv_back,
        // rl_right or tv_publish still loads, but that button does nothing.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationDetailActivity_ .this.iv_back();
                }

            });
        }
        if (rl_right!= null) {
            rl_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationDetailActivity_ .this.rl_right();
                }

            });
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EducationDetailActivity_ .this.tv_publish();
                }

            });
        }
        // Called last, so afterView can rely on every field above being bound and all three click
        // listeners being attached.
        afterView();
    }

    private void injectExtras_() {
        // Reads the activity's current intent; with no extras bundle at all, both fields are left
        // unchanged.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is applied only if present, so an intent carrying only workid leaves
            // classid at its previous value rather than resetting it to 0.
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
        }
    }

    /**
     * A replacement intent has its extras re-read into workid and classid, but nothing here
     * reloads data for the new values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final IntentFilter intentFilter5_ = new IntentFilter();

    /**
     * Each receiver forwards to a base-class method; this one also passes the broadcast intent on
     * to initPop, while the other four ignore the intent.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            EducationDetailActivity_ .this.initPop(intent);
        }

    };
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            EducationDetailActivity_ .this.dismissPop();
        }

    };
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            EducationDetailActivity_ .this.closePage();
        }

    };
    private final BroadcastReceiver jumpClassListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            EducationDetailActivity_ .this.jumpClassList();
        }

    };
    /**
     * Handles the "PatriarchSubmitEducationDetailActivity" broadcast by calling the overridden
     * updateStatues, which in turn queues the base work onto the UI thread.
     */
    private final BroadcastReceiver updateStatuesReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            EducationDetailActivity_ .this.updateStatues();
        }

    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no broadcast can reach base methods while the
        // activity tears down.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(closePageReceiver_);
        unregisterReceiver(jumpClassListReceiver_);
        unregisterReceiver(updateStatuesReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The base setNFC body is handed to UiThreadExecutor with an empty id and zero delay, so
        // background callers can invoke it and the work still runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EducationDetailActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    void refreshUi() {
        // Same UI-thread hand-off as setNFC; calls to refreshUi, updateStatues, showNetBreakView
        // and showProgress are therefore safe to make from the background tasks below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EducationDetailActivity_.super.refreshUi();
            }

        }, 0);
    }

    @Override
    void updateStatues() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EducationDetailActivity_.super.updateStatues();
            }

        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EducationDetailActivity_.super.showNetBreakView();
            }

        }, 0);
    }

    @Override
    void showProgress(final boolean isShow) {
        // isShow is final so the Runnable can capture it; the value at call time is the one
        // applied on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EducationDetailActivity_.super.showProgress(isShow);
            }

        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // The base initFileDirs runs on BackgroundExecutor instead of the caller's thread, so the
        // call returns before the work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EducationDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the base method is passed to the thread's default
                    // uncaught exception handler instead of being swallowed by the executor.
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        // initNFC runs in the background like initFileDirs; its error handling matches, so a
        // failure reaches the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EducationDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void pushWindowCard(final String cardPush) {
        // cardPush is captured as final and handed unchanged to the base pushWindowCard on the
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EducationDetailActivity_.super.pushWindowCard(cardPush);
                } catch (Throwable e) {
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void publish() {
        // publish runs off the main thread; any UI change it makes has to go through the UI-thread
        // methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EducationDetailActivity_.super.publish();
                } catch (Throwable e) {
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void getData(final int workid) {
        // The parameter shadows the workid field, so the task loads whatever id the caller passes,
        // not necessarily the injected extra.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    EducationDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread .getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Row view for the education_item3 layout; build creates and inflates one in code, binding
     * tv_classname, tv_num, tv_linebottom and ll_linetop.
     */
    public final static class Holder3_
        extends EducationDetailActivity.Holder3
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the layout twice, since build calls onFinishInflate directly
         * and the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public static EducationDetailActivity.Holder3 build(Context context) {
            EducationDetailActivity_.Holder3_ instance = new EducationDetailActivity_.Holder3_(context);
            // A view created in code never gets onFinishInflate from an XML inflater, so build
            // calls it to inflate the row layout and bind its subviews.
            instance.onFinishInflate();
            return instance;
        }

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout with this view as parent, attaching the layout's
                // children directly to the holder before the notifier binds them.
                inflate(getContext(), com.cybenia.sc.R.layout.education_item3, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore pattern as the activity, but restored immediately,
            // because the holder's own notifier is fired explicitly in onFinishInflate.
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
            tv_classname = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_classname);
            tv_num = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_num);
            tv_linebottom = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_linebottom);
            ll_linetop = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_linetop);
        }

    }

    /**
     * Row view for the education_item2 layout; same build, inflate-once and binding steps as
     * Holder3_, binding only ll_content.
     */
    public final static class Holder2_
        extends EducationDetailActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Returns the base Holder2 type, so callers never need the concrete subclass.
         */
        public static EducationDetailActivity.Holder2 build(Context context) {
            EducationDetailActivity_.Holder2_ instance = new EducationDetailActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.education_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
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
            ll_content = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_content);
        }

    }

    /**
     * Row view for the education_item0 layout, built and bound like the other holders; it binds
     * the title, time, status, content, count, publisher, tag and status-icon views.
     */
    public final static class Holder0_
        extends EducationDetailActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public static EducationDetailActivity.Holder0 build(Context context) {
            EducationDetailActivity_.Holder0_ instance = new EducationDetailActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), com.cybenia.sc.R.layout.education_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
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
            tv_title = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_title);
            tv_time = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_time);
            tv_status = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_status);
            tv_content = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_content);
            tv_num = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_num);
            tv_promulgator = hasViews.internalFindViewById(com.cybenia.sc.R.id.tv_promulgator);
            tag_text = hasViews.internalFindViewById(com.cybenia.sc.R.id.tag_text);
            ll_num = hasViews.internalFindViewById(com.cybenia.sc.R.id.ll_num);
            iv_status = hasViews.internalFindViewById(com.cybenia.sc.R.id.iv_status);
        }

    }

    /**
     * Builds the Intent for EducationDetailActivity_ and chooses how to start it from what it was
     * created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<EducationDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EducationDetailActivity_.class);
        }

        /**
         * Both fragment constructors take their Context from fragment.getActivity() and keep the
         * fragment so startForResult can route the result back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EducationDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EducationDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start targets are checked in order: androidx fragment, framework fragment, then an
            // Activity context; the first one set receives the result.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so the screen
                        // is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returns a starter bound to the builder's context for any follow-up after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Puts workid as an int extra under WORKID_EXTRA, which injectExtras_ reads back with
         * getInt.
         */
        public EducationDetailActivity_.IntentBuilder_ workid(int workid) {
            return super.extra(WORKID_EXTRA, workid);
        }

        /**
         * Puts classid under CLASSID_EXTRA; leaving it out keeps the classid field unchanged on
         * arrival instead of setting it to 0.
         */
        public EducationDetailActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

    }

}
