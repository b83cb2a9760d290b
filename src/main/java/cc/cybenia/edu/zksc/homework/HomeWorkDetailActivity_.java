/*
 * Extends HomeWorkDetailActivity with the wiring that AndroidAnnotations-style annotations ask
 * for: fields filled before and after the layout exists, broadcast receivers, click listeners, and
 * thread hops for selected methods. onCreate switches in this activity's view-change notifier
 * while init_ and super.onCreate run, so this activity registers as a listener on it.
 * setContentView then fires the notifier, which calls onViewChanged to bind views, attach
 * listeners and finally call afterView. The receivers registered in init_ are unregistered in
 * onDestroy. The Holder classes repeat the same bind-after-inflate pattern for list item views.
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
import cc.cybenia.edu.zksc.http.HomeWorkService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.TagLayout;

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
 * Acts as its own bean holder, view source and view-change listener, so onViewChanged receives
 * this activity as the HasViews it looks views up in.
 */
public final class HomeWorkDetailActivity_ extends HomeWorkDetailActivity implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Holds the listeners registered while it is the current notifier, here only this activity;
     * notifyViewChanged on it calls each of them.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that the registerOnViewChangedListener call inside init_
        // is recorded here, not on whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so prefs, services and intent extras are already set
        // when the parent's onCreate reads them.
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier, so later registrations elsewhere do not attach to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so views are found, listeners attached and
        // afterView called only once the parent's onCreate has finished.
        setContentView(R.layout.activity_homework_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Fills the injected fields, reads the intent extras and registers the four receivers; it must
     * run once per onCreate to match the four unregister calls in onDestroy.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp receive the same getInstance result, as do androidUtils and util
        // below.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Extras are read here, before super.onCreate, so listData, workid, classid and typeComit
        // already hold the caller's values when the parent runs.
        injectExtras_();
        // Each filter gets its action before registerReceiver below; a receiver registered with an
        // empty filter would match no broadcast.
        intentFilter.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3.addAction("cc.cybenia.edu.zksc.homework.addOrEditSuccess");
        intentFilter4.addAction("cc.cybenia.edu.zksc.homework.HomeWorkDetailActivity.jumpClassList");
        service = new HomeWorkService_(this);
        // Each receiver only forwards to one parent method: initPop gets the whole intent, while
        // dismissPop, closePage and jumpClassList ignore it.
        registerReceiver(initPopReceiver, intentFilter);
        registerReceiver(dismissPopReceiver, intentFilter2);
        registerReceiver(closePageReceiver, intentFilter3);
        registerReceiver(jumpClassListReceiver, intentFilter4);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the view is set, so any later call rebinds
        // every view field, adds new click listeners and runs afterView again.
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
     * Entry points for opening this screen; the chosen overload decides how startForResult
     * launches it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Instance field initializers run when the object is built, before onCreate, so these filters
     * and receivers exist by the time init_ uses them.
     */
    private final IntentFilter intentFilter = new IntentFilter();
    private final BroadcastReceiver initPopReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            initPop(intent);
        }

    };
    private final IntentFilter intentFilter2 = new IntentFilter();
    private final BroadcastReceiver dismissPopReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            dismissPop();
        }

    };
    private final IntentFilter intentFilter3 = new IntentFilter();
    private final BroadcastReceiver closePageReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            closePage();
        }

    };
    private final IntentFilter intentFilter4 = new IntentFilter();
    private final BroadcastReceiver jumpClassListReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            jumpClassList();
        }

    };

    /**
     * Builds the launch intent for this activity; each typed setter stores one extra under the
     * same key that injectExtras_ reads back.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeWorkDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's hosting activity serves as the intent's context, while the fragment
            // itself is kept so the result can be sent back to it.
            super(fragment.getActivity(), HomeWorkDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HomeWorkDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the intent
                        // is started plainly and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ listData(String listData) {
            return super.extra("listData", listData);
        }

        /**
         * Stored as an int, so injectExtras_ reads it back with getInt; passing it under this key
         * as another type would not restore it.
         */
        public IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        public IntentBuilder_ typeComit(String typeComit) {
            return super.extra("typeComit", typeComit);
        }

    }

    /**
     * Keyed by class, so each type holds at most one bean and a second putBean of the same type
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    /**
     * Key names shared by the builder setters and injectExtras_; renaming one side alone would
     * make the extra silently vanish on read.
     */
    public final static String LIST_DATA_EXTRA = "listData";
    public final static String WORKID_EXTRA = "workid";
    public final static String CLASSID_EXTRA = "classid";
    public final static String TYPE_COMIT_EXTRA = "typeComit";

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanType) {
        return ((T) HomeWorkDetailActivity_.this.beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        HomeWorkDetailActivity_.this.beans_.put(beanType, bean);
    }

    /**
     * Called through the notifier after each setContentView; findViewById returns null for an id
     * missing from the current layout, which is why every listener below is attached behind a null
     * check.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_back = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_back));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        ll_listview = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_listview));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_comit_foot = ((TextView) hasViews.internalFindViewById(R.id.tv_comit_foot));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_right = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_right));
        rl_publish = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_publish));
        re_bottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_bottom));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_delete = ((TextView) hasViews.internalFindViewById(R.id.tv_delete));
        ll_root = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_root));
        // This view is held only in a local variable, since just its click listener is needed.
        View view_tv_edit_foot = hasViews.internalFindViewById(R.id.tv_edit_foot);
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            });
        }
        if (rl_right != null) {
            rl_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_right();
                }

            });
        }
        if (tv_delete != null) {
            tv_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_delete();
                }

            });
        }
        if (view_tv_edit_foot != null) {
            view_tv_edit_foot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_edit_foot();
                }

            });
        }
        if (tv_comit_foot != null) {
            tv_comit_foot.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    tv_comit_foot();
                }

            });
        }
        // afterView is called last, so every view field above is already assigned when it runs.
        afterView();
    }

    /**
     * Overwrites a field only when its key is present; missing keys, or a missing extras bundle,
     * leave the field as it was, for example a new intent without workid keeps the earlier workid.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LIST_DATA_EXTRA)) {
                listData = extras_.getString(LIST_DATA_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(TYPE_COMIT_EXTRA)) {
                typeComit = extras_.getString(TYPE_COMIT_EXTRA);
            }
        }
    }

    /**
     * Only the extras are read again; views are not rebound and afterView is not called, so the
     * screen shows new values only if other code reloads it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters the four receivers registered in init_, before super.onDestroy, so no
        // broadcast reaches this activity once it is being destroyed.
        unregisterReceiver(initPopReceiver);
        unregisterReceiver(dismissPopReceiver);
        unregisterReceiver(closePageReceiver);
        unregisterReceiver(jumpClassListReceiver);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the parent call to UiThreadExecutor with an empty id and zero delay, so code on a
        // background task can call this method and the body still runs on the main thread;
        // setEnableTrue, refreshUi, showNetBreakView and showProgress below follow the same
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeWorkDetailActivity_.super.setNFC();
            }

        }
, 0);
    }

    @Override
    void setEnableTrue() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeWorkDetailActivity_.super.setEnableTrue();
            }

        }
, 0);
    }

    @Override
    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeWorkDetailActivity_.super.refreshUi();
            }

        }
, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeWorkDetailActivity_.super.showNetBreakView();
            }

        }
, 0);
    }

    /**
     * The argument is captured as final so the Runnable can pass it on to the parent call when it
     * runs later.
     */
    @Override
    void showProgress(final boolean showProgress) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeWorkDetailActivity_.super.showProgress(showProgress);
            }

        }
, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent method on BackgroundExecutor with an empty id, zero delay and empty
        // serial, so the caller returns at once; initNFC, addHomework, deleteHomework, publish and
        // getData below do the same.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeWorkDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the parent call is passed to the default uncaught
                    // exception handler instead of ending inside the executor unseen.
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
                    HomeWorkDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    void addHomework() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeWorkDetailActivity_.super.addHomework();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    void deleteHomework() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeWorkDetailActivity_.super.deleteHomework();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    @Override
    void publish() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeWorkDetailActivity_.super.publish();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * The workid parameter hides the field of the same name, so the task sends the value given to
     * this call, not the field's value when the task runs.
     */
    @Override
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HomeWorkDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
);
    }

    /**
     * List item view that inflates homework_item0 into itself and then binds its child fields
     * through its own notifier.
     */
    public final static class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice when both build and the framework call onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Used when the view is created in code: onFinishInflate is called by hand, because no
         * layout inflater will call it.
         */
        public static Holder0 build(Context context) {
            Holder0_ instance = new Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflates the layout with this view as root, then notifies, so the child fields are
            // bound before super.onFinishInflate runs.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.homework_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this view on its own notifier and restores the previous notifier at once,
            // so registrations around it stay where they were.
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
            // Views missing from homework_item0 leave their field null; nothing here checks for
            // that.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_promulgator = ((TextView) hasViews.internalFindViewById(R.id.tv_promulgator));
            tv_range = ((TextView) hasViews.internalFindViewById(R.id.tv_range));
            tv_SmsAlerts = ((TextView) hasViews.internalFindViewById(R.id.tv_SmsAlerts));
            tv_atregulartime = ((TextView) hasViews.internalFindViewById(R.id.tv_atregulartime));
            tag_text = ((TagLayout) hasViews.internalFindViewById(R.id.tag_text));
            ll_num = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_num));
        }

    }

    /**
     * Same bind-after-inflate pattern as Holder0_, but it inflates homework_item4 and binds only
     * ll_content.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.homework_item4, this);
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
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        }

    }

    /**
     * Same pattern again, inflating homework_item3 and binding its class name, count and two line
     * views.
     */
    public final static class Holder3_
        extends Holder3
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        public static Holder3 build(Context context) {
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.homework_item3, this);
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
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_linebottom = ((TextView) hasViews.internalFindViewById(R.id.tv_linebottom));
            ll_linetop = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_linetop));
        }

    }

}
