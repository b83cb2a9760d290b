/*
 * Binds the messenger detail screen to its layout, launch extras, broadcasts and threads, using
 * the AndroidAnnotations runtime around the logic in MessengerDetailActivity. In onCreate it fills
 * helper fields, reads the workid and classid extras and registers five broadcast receivers; each
 * receiver forwards one action to a parent method. Setting the content view then finds the views,
 * attaches click listeners and calls afterView. Overridden parent methods are sent to the main
 * thread or to a background executor before the parent code runs. IntentBuilder_ starts the screen
 * with its extras, and the three nested Holder classes inflate row layouts and bind their views
 * the same way.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.http.MessengerService_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.MyListView;

import com.cybenia.sc.R;

import java.io.File;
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
import org.springframework.http.ResponseEntity;

public final class MessengerDetailActivity_
    extends MessengerDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; IntentBuilder_.workid and classid write the same literal
     * strings, so renaming a key means changing both places.
     */
    public final static String WORKID_EXTRA = "workid";
    public final static String CLASSID_EXTRA = "classid";
    /**
     * Notifier this activity registers with in init_; the setContentView overrides fire it, which
     * runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class with one bean per class; putting the
     * same class twice replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts empty; init_ adds the action before the receiver is registered, and a filter with no
     * action would match no broadcast.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Passes the received intent unchanged to initPop; with registerReceiver and no handler,
     * onReceive runs on the main thread.
     */
    private final BroadcastReceiver initPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            initPop(intent);

        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();

    /**
     * Ignores the intent and calls dismissPop for the action added to intentFilter2_.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            dismissPop();

        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * Passes the intent to getDownPath for the action added to intentFilter3_.
     */
    private final BroadcastReceiver getDownPathReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            getDownPath(intent);

        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();

    /**
     * Calls closePage when the action in intentFilter4_ is broadcast, ignoring any intent extras.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            closePage();

        }

    }
    ;
    private final IntentFilter intentFilter5_ = new IntentFilter();

    /**
     * Calls jumpClassList for the action in intentFilter5_.
     */
    private final BroadcastReceiver jumpClassListReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {

            jumpClassList();

        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that registerOnViewChangedListener inside init_
        // attaches this activity to its own notifier, not to whatever notifier was current. It is
        // put back after super.onCreate so objects created later do not register here. Fields and
        // extras are therefore in place before the parent onCreate runs, but views are not.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the override below fires onViewChanged, so the
        // views, listeners and afterView exist only from this point.
        setContentView(R.layout.activity_messenger_detail);
    }

    @Override
    public<T extends View > T internalFindViewById(int id) {
        // Unchecked cast: a caller that assigns the result to the wrong view type fails with
        // ClassCastException at the assignment, not here.
        return ((T) findViewById(id));
    }

    /**
     * Order matters here: helper fields and extras are set first, then each filter gets its
     * action, and only then are the receivers registered.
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
        downloader = Downloader_.getInstance_(this, null);
        // Fills workid and classid from the launching intent before any receiver can fire.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.showPicOrVoice");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity.downLoadVoice");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.messenger.addOrEditSuccess");
        intentFilter5_.addAction("cc.cybenia.edu.zksc.messenger.MessengerDetailActivity.jumpClassList");
        service = new MessengerService_(this);
        // Each registration here is undone in onDestroy. The five pairs must stay matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(initPopReceiver_, intentFilter1_);
        registerReceiver(dismissPopReceiver_, intentFilter2_);
        registerReceiver(getDownPathReceiver_, intentFilter3_);
        registerReceiver(closePageReceiver_, intentFilter4_);
        registerReceiver(jumpClassListReceiver_, intentFilter5_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs onViewChanged on every call, so setting the content view again rebinds all view
        // fields and runs afterView again.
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
     * Typical use: intent(context).workid(7).classid(3) followed by a start call from
     * ActivityIntentBuilder.
     */
    public static MessengerDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new MessengerDetailActivity_ .IntentBuilder_(context);
    }

    public static MessengerDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MessengerDetailActivity_ .IntentBuilder_(fragment);
    }

    public static MessengerDetailActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MessengerDetailActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each lookup returns null if the id is absent from the current layout. The four click
     * listeners are attached only to views that were found, so a missing button silently has no
     * handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_back = hasViews.internalFindViewById(R.id.rl_back);
        listview = ((MyListView) hasViews.internalFindViewById(R.id.listview));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        ll_listview = hasViews.internalFindViewById(R.id.ll_listview);
        titlebar = hasViews.internalFindViewById(R.id.titlebar);
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_faile = ((TextView) hasViews.internalFindViewById(R.id.tv_faile));
        tv_success = ((TextView) hasViews.internalFindViewById(R.id.tv_success));
        title_line = hasViews.internalFindViewById(R.id.title_line);
        compile_tv = hasViews.internalFindViewById(R.id.compile_tv);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_right = hasViews.internalFindViewById(R.id.rl_right);
        re_Message = hasViews.internalFindViewById(R.id.re_Message);
        rl_publish = hasViews.internalFindViewById(R.id.rl_publish);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessengerDetailActivity_.this.iv_back();
                }

            }
            );
        }
        if (rl_right!= null) {
            rl_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessengerDetailActivity_.this.rl_right();
                }

            }
            );
        }
        if (compile_tv!= null) {
            compile_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessengerDetailActivity_.this.compile_tv();
                }

            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessengerDetailActivity_.this.tv_publish();
                }

            }
            );
        }
        // Called last, so afterView can rely on every field above being bound.
        afterView();
    }

    private void injectExtras_() {
        // With no extras, or a missing key, workid and classid keep their current values; nothing
        // is reset to a default here.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacing intent re-runs injection. For example, a new intent that carries only
        // classid=4 updates classid and leaves the earlier workid in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Receivers are removed before the parent teardown runs, so none of them can call into a
        // destroyed activity after this point.
        unregisterReceiver(initPopReceiver_);
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(getDownPathReceiver_);
        unregisterReceiver(closePageReceiver_);
        unregisterReceiver(jumpClassListReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Hands the call to the main thread with task id "" and no delay, so callers on any thread
        // may use it; the parent setNFC runs later on that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void openfile(final File file) {
        // The file reference is final so the queued runnable can capture it; the parent openfile
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.openfile(file);
            }

        }
        , 0);
    }

    @Override
    void refreshUi() {
        // Callers from background tasks can refresh views this way, because the parent refreshUi
        // always runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.refreshUi();
            }

        }
        , 0);
    }

    @Override
    void setPopWindow(final int position) {
        // The position is captured as-is; it is checked only by the parent setPopWindow when the
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.setPopWindow(position);
            }

        }
        , 0);
    }

    @Override
    void showStudentList(final ResponseEntity<Messenger> result) {
        // Carries the REST response entity from the background thread to the main thread, where
        // the parent showStudentList builds the list.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.showStudentList(result);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        // Queues the parent showNetBreakView on the main thread, where views may be touched.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean show) {
        // The show flag is captured as-is; calls queued from several threads run on the main
        // thread in the order they were queued.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MessengerDetailActivity_.super.showProgress(show);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent initFileDirs on a background thread and returns at once. Any throwable
        // is passed to the default uncaught-exception handler, so a failure is reported as an
        // uncaught exception instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Runs the parent initNFC off the main thread; it finishes after this method returns, so
        // callers cannot assume NFC is set up yet.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void downLoadVoice(final String path) {
        // The download path runs off the main thread; failures go to the default uncaught handler,
        // as in initFileDirs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.downLoadVoice(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void delete(final int position) {
        // The parent delete runs in the background with the captured position; UI updates after it
        // must go through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.delete(position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void publish() {
        // Starts the parent publish in the background and returns without waiting for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.publish();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getData(final int workid) {
        // The parameter shadows the workid field; the value passed in is what reaches the parent
        // getData, not the field.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessengerDetailActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this class; the constructor used decides which object later
     * starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessengerDetailActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these two is set, depending on the constructor; both stay null when built
         * from a plain Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MessengerDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MessengerDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the launchers in this order: support fragment, platform fragment, then an Activity
         * context. A non-Activity context falls back to startActivity, where requestCode is
         * ignored and no result comes back. The support-fragment path passes no options bundle.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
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
            // Wraps the same context so a transition can be applied after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same key that WORKID_EXTRA names, so injectExtras_ reads it back.
         */
        public MessengerDetailActivity_ .IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        /**
         * Stored under the same key as CLASSID_EXTRA.
         */
        public MessengerDetailActivity_ .IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

    }

    /**
     * Row view that inflates messenger_item3 into itself and binds its four views.
     */
    public final static class Holder3_
        extends MessengerDetailActivity.Holder3
        implements HasViews, OnViewChangedListener
    {

        /**
         * Stops the layout from being inflated twice, since onFinishInflate can be called both by
         * build and by the framework when the view comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate directly, so a holder built in code has its layout and views ready
         * on return.
         */
        public static MessengerDetailActivity.Holder3 build(Context context) {
            MessengerDetailActivity_.Holder3_ instance = new MessengerDetailActivity_.Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Uses this view as the root, so the layout's views become its children, then
                // fills the view fields through onViewChanged.
                inflate(getContext(), R.layout.messenger_item3, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // Runs on every call, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-and-restore as in the activity's onCreate, so only this holder registers
            // with its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View > T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Each field is null if its id is absent from messenger_item3.
            tv_classname = ((TextView) hasViews.internalFindViewById(R.id.tv_classname));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_linebottom = ((TextView) hasViews.internalFindViewById(R.id.tv_linebottom));
            ll_linetop = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_linetop));
        }

    }

    /**
     * Row view for messenger_item2; it builds and binds itself in the same steps as Holder3_.
     */
    public final static class Holder2_
        extends MessengerDetailActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating messenger_item2 a second time when onFinishInflate is called
         * again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Builds the holder and inflates and binds it before returning.
         */
        public static MessengerDetailActivity.Holder2 build(Context context) {
            MessengerDetailActivity_.Holder2_ instance = new MessengerDetailActivity_.Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.messenger_item2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder only with its own notifier, then restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View > T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the two labelled option rows and their count views; a missing id leaves that
            // field null.
            ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
            ll_vote = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_vote));
            tv_name0 = ((TextView) hasViews.internalFindViewById(R.id.tv_name0));
            tv_num0 = ((TextView) hasViews.internalFindViewById(R.id.tv_num0));
            tv_name1 = ((TextView) hasViews.internalFindViewById(R.id.tv_name1));
            tv_num1 = ((TextView) hasViews.internalFindViewById(R.id.tv_num1));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            view_left0 = hasViews.internalFindViewById(R.id.view_left0);
            view_right0 = hasViews.internalFindViewById(R.id.view_right0);
            view_left1 = hasViews.internalFindViewById(R.id.view_left1);
            view_right1 = hasViews.internalFindViewById(R.id.view_right1);
            fl_vote0 = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_vote0));
            fl_vote1 = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_vote1));
        }

    }

    /**
     * Row view for messenger_item0; inflation and binding follow the same pattern as the other
     * holders.
     */
    public final static class Holder0_
        extends MessengerDetailActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps messenger_item0 from being inflated twice.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Returns a holder whose views are already bound, because onFinishInflate is called here.
         */
        public static MessengerDetailActivity.Holder0 build(Context context) {
            MessengerDetailActivity_.Holder0_ instance = new MessengerDetailActivity_.Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.messenger_item0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Limits registration to this holder's notifier, then restores the previous one.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View > T internalFindViewById(int id) {
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the fifteen text and layout fields of messenger_item0; any id missing from
            // that layout leaves its field null.
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
            tv_num = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
            tv_promulgator = ((TextView) hasViews.internalFindViewById(R.id.tv_promulgator));
            receipt_type_tv = ((TextView) hasViews.internalFindViewById(R.id.receipt_type_tv));
            sms_alert_tv = ((TextView) hasViews.internalFindViewById(R.id.sms_alert_tv));
            paper_receipt_tv = ((TextView) hasViews.internalFindViewById(R.id.paper_receipt_tv));
            timing_time_tv = ((TextView) hasViews.internalFindViewById(R.id.timing_time_tv));
            vote_title_tv = ((TextView) hasViews.internalFindViewById(R.id.vote_title_tv));
            vote_name1_tv = ((TextView) hasViews.internalFindViewById(R.id.vote_name1_tv));
            vote_name2_tv = ((TextView) hasViews.internalFindViewById(R.id.vote_name2_tv));
            ll_num = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_num));
            detail_type_ly = ((LinearLayout) hasViews.internalFindViewById(R.id.detail_type_ly));
        }

    }

}
