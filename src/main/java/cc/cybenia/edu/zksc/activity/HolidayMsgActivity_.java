/*
 * Builds a concrete HolidayMsgActivity by filling its fields, reading launch extras, listening for
 * three broadcast actions, binding views and moving calls onto the right thread. onCreate swaps in
 * this instance's view notifier and runs init_ before the parent's onCreate. Later setContentView
 * fires onViewChanged, which binds the view fields, attaches click handlers and finally calls
 * afterViews. Each overridden worker method either queues the parent's code on the main thread or
 * runs it on a background executor. IntentBuilder_ builds launch intents carrying id and noEdit,
 * and Holder_ is a list row view that binds its own layout the same way.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.HolidayDetail;
import cc.cybenia.edu.zksc.entity.Record;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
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
 * Implements BeanHolder for the per-activity bean map, HasViews so lookups go through
 * internalFindViewById, and OnViewChangedListener so it receives the view-binding callback.
 */
public final class HolidayMsgActivity_ extends HolidayMsgActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Same key that injectExtras_ reads and IntentBuilder_.id writes; both of those use the
     * literal "id", so changing only this constant would not change them.
     */
    public static final String ID_EXTRA = "id";

    /**
     * Key for the boolean read in injectExtras_; IntentBuilder_.noEdit also writes the literal
     * "noEdit".
     */
    public static final String NO_EDIT_EXTRA = "noEdit";

    /**
     * Receives this activity as a listener during init_ and fires it from every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans keyed by class; getBean returns null for a class never stored, and a second putBean
     * for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Given its single action in init_; receivers registered without a handler get onReceive on
     * the main thread.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Passes the whole broadcast intent to initPop, so the sender's extras reach the parent
     * unchanged.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HolidayMsgActivity_.this.initPop(intent);
        }
    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    /**
     * Ignores the intent's contents and only calls dismissPop.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HolidayMsgActivity_.this.dismissPop();
        }
    };

    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * Forwards the intent to showProgress(Intent), the overload that takes an argument, not the
     * no-argument one overridden below.
     */
    private final BroadcastReceiver showProgressReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            HolidayMsgActivity_.this.showProgress(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches to it and not to whichever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so fields, extras and receivers are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so views created later do not register with this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, so view fields are bound and afterViews runs only after
        // super.onCreate has returned.
        setContentView(R.layout.activity_holidaymsg);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; asking for the wrong view type fails with ClassCastException where the
        // caller assigns it.
        return (T) findViewById(id);
    }

    /**
     * Each of the two singletons is assigned to two fields (myApplication and myApp, androidUtils
     * and util), so the paired fields refer to the same object.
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
        // Extras are read before the receivers are registered, so id and noEdit are set before any
        // broadcast can arrive.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.activity.HolidayMsgActivity.showProgress");
        ask_service = new AskForLeaveService_(this);
        // Each registration here must be matched by the unregisterReceiver calls in onDestroy;
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
        registerReceiver(showProgressReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload sets the content first and notifies second, so internalFindViewById can
        // already find the new views.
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

    /**
     * Start of the launch chain, for example intent(ctx).id(5).noEdit(true).start(), which puts
     * both extras for injectExtras_ to read.
     */
    public static HolidayMsgActivity_.IntentBuilder_ intent(Context context) {
        return new HolidayMsgActivity_.IntentBuilder_(context);
    }

    public static HolidayMsgActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new HolidayMsgActivity_.IntentBuilder_(fragment);
    }

    public static HolidayMsgActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new HolidayMsgActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only iv_back and save are checked
        // before use here.
        rl_back = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_back);
        ll_view = (LinearLayout) hasViews.internalFindViewById(R.id.ll_view);
        lv_detail = (ListView) hasViews.internalFindViewById(R.id.lv_detail);
        view_bg = hasViews.internalFindViewById(R.id.view_bg);
        iv_back = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        save = (TextView) hasViews.internalFindViewById(R.id.save);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    save();
                }
            });
        }
        // Called last, so afterViews sees every bound view and both click handlers.
        afterViews();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras after the intent changes keeps id and noEdit in step with getIntent().
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only keys that are present overwrite fields; an intent carrying just id=5 sets id to 5 and
     * leaves noEdit at its prior value, and an intent with no extras changes neither.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                id = extras_.getInt("id");
            }
            if (extras_.containsKey("noEdit")) {
                noEdit = extras_.getBoolean("noEdit");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Receivers are unregistered before the parent's teardown, so no broadcast is delivered
        // while the activity is being destroyed.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(showProgressReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the parent's setNFC on the main thread with zero delay, so this call returns
        // before the parent code runs, even when the caller is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    void showNetBreak(final boolean showNetBreak) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.showNetBreak(showNetBreak);
            }
        }, 0);
    }

    @Override
    void isApply() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.isApply();
            }
        }, 0);
    }

    @Override
    void hideSoftInput() {
        // The parent's hideSoftInput runs about 500 ms after the call, not at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.hideSoftInput();
            }
        }, 500);
    }

    @Override
    void finishPage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.finishPage();
            }
        }, 0);
    }

    @Override
    void showProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.showProgress();
            }
        }, 0);
    }

    @Override
    void hideProgress() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.hideProgress();
            }
        }, 0);
    }

    /**
     * Overload that takes a String and posts the parent's version to the main thread; it is
     * separate from Context.sendBroadcast(Intent).
     */
    @Override
    void sendBroadcast(final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HolidayMsgActivity_.super.sendBroadcast(type);
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a background thread; the empty id and serial and zero
        // delay make it an immediate, unserialised task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the parent goes to the process's default
                    // uncaught-exception handler, so the failure is not silently lost inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getCancelAffect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.getCancelAffect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void requestCancel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.requestCancel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Both arguments are final so the background task can capture them; the parent's audit gets
     * exactly the values passed here.
     */
    @Override
    void audit(final boolean isAgreed, final String reason) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HolidayMsgActivity_.super.audit(isAgreed, reason);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose extra calls return this builder type, so id and noEdit can be chained
     * before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HolidayMsgActivity_.IntentBuilder_> {

        private Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HolidayMsgActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), HolidayMsgActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HolidayMsgActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks a launcher in a fixed order: support fragment, then platform fragment, then an
         * Activity context, then any other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path drops lastOptions; only the platform-fragment and Activity paths pass
                // them on.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot get a result back, so requestCode is
                        // ignored here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public HolidayMsgActivity_.IntentBuilder_ id(int id) {
            return super.extra("id", id);
        }

        public HolidayMsgActivity_.IntentBuilder_ noEdit(boolean noEdit) {
            return super.extra("noEdit", noEdit);
        }

    }

    /**
     * Row view for the detail list; build inflates it from code, and onViewChanged binds its
     * fields.
     */
    public final static class Holder_
        extends HolidayMsgActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when onFinishInflate is called both by build and by the
         * framework.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Registers this holder with its own notifier before any layout exists, so the later
            // inflate can bind the fields.
            init_();
        }

        public static HolidayMsgActivity.Holder build(Context context) {
            HolidayMsgActivity_.Holder_ instance = new HolidayMsgActivity_.Holder_(context);
            // A holder created with new is not inflated from XML, so build calls onFinishInflate
            // itself to load the row layout.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view, then notifies, which runs onViewChanged
                // to bind the fields.
                inflate(getContext(), R.layout.list_item_holiday_msg, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-and-restore pattern as the activity's onCreate, so the registration goes
            // only to this holder's notifier.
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
            // Unlike the activity's binding, no listeners are attached and no follow-up method is
            // called here.
            tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
            tv_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_msg));
            tv_time_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_time_msg));
            tv_operater_name = ((TextView) hasViews.internalFindViewById(R.id.tv_operater_name));
            tv_names = ((TextView) hasViews.internalFindViewById(R.id.tv_names));
            tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_notify = ((TextView) hasViews.internalFindViewById(R.id.tv_notify));
            tv_description = ((TextView) hasViews.internalFindViewById(R.id.tv_description));
            tv_affects = ((TextView) hasViews.internalFindViewById(R.id.tv_affects));
            tv_audit_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_audit_msg));
            tv_explain = ((TextView) hasViews.internalFindViewById(R.id.tv_explain));
            tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
            rl_common_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_common_top));
            rl_button_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_button_more));
            rl_common_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_common_more));
            rl_affect_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_affect_more));
            rl_auditmsg_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_auditmsg_more));
            rl_explain_more = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_explain_more));
            iv_more = ((ImageView) hasViews.internalFindViewById(R.id.iv_more));
            view_left = hasViews.internalFindViewById(R.id.view_left);
            view_right = hasViews.internalFindViewById(R.id.view_right);
            ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        }

        @Override
        void refreshRecordUi(final HolidayDetail holiday, final int index, final Record record) {
            // The parent's row refresh always runs on the main thread, wherever this is called
            // from.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    HolidayMsgActivity_.Holder_ .super.refreshRecordUi(holiday, index, record);
                }
            }, 0);
        }

        @Override
        void getRecord(final String recordid, final String hisid, final int index, final Record record) {
            // The parent's getRecord runs on a background thread with all four arguments captured;
            // its exceptions go to the default uncaught-exception handler.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        HolidayMsgActivity_.Holder_ .super.getRecord(recordid, hisid, index, record);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }
            });
        }

    }

}
