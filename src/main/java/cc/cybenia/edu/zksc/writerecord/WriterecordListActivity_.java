/*
 * Sets up the write-record list screen. Before the superclass's onCreate it creates preferences,
 * application and utility references and the service, reads the student extras, and registers two
 * broadcast receivers. Once the layout is set, it binds views and click handlers and then calls
 * afterView. Several overridden methods move onto the UI thread or a background executor before
 * calling the superclass. A nested intent builder starts this screen with student extras, and two
 * nested row views each inflate their layout once and bind their children. The receivers
 * registered in init_ are unregistered in onDestroy, so the two must stay paired.
 */
package cc.cybenia.edu.zksc.writerecord;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.WriterecordService_;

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

/**
 * Subclass that fills in WriterecordListActivity's dependencies, extras and views and puts
 * selected calls on the right thread; the intent builders target this class, so it is the one that
 * actually runs.
 */
public final class WriterecordListActivity_ extends WriterecordListActivity
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing either string breaks the round trip.
     */
    public final static String STUDENT_ID_EXTRA = "studentId";
    public final static String STUDENT_NAME_EXTRA = "studentName";
    /**
     * Notifier for the activity layout; init_ registers this activity on it, and each
     * setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder, with one bean per class key; putBean for an existing class
     * replaces the old bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Passes each matching broadcast's intent to del; the receiver is registered without a
     * handler, so it runs on the main thread.
     */
    private final BroadcastReceiver delReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            del(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Calls closePage for any broadcast matching intentFilter2_; the intent's contents are
     * ignored.
     */
    private final BroadcastReceiver closePageReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            closePage();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it rather than to whichever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so fields, extras and receivers are ready while the base
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which runs onViewChanged and then afterView;
        // bound view fields stay null until this line.
        setContentView(R.layout.activity_writerecord_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields get the same singleton, as do androidUtils and util on the next two lines.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the base onCreate runs, so studentId and studentName are already
        // set by then.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.writerecord.WriterecordListActivity.deleteItem");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.writerecord.addOrEditSuccess");
        writerecordService = new WriterecordService_(this);
        // Both receivers stay registered from onCreate until onDestroy unregisters them.
        registerReceiver(delReceiver_, intentFilter1_);
        registerReceiver(closePageReceiver_, intentFilter2_);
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

    /**
     * Launch entry points for a Context, a platform fragment or a support fragment; chain
     * studentId and studentName on the result, then start it.
     */
    public static WriterecordListActivity_.IntentBuilder_ intent(Context context) {
        return new WriterecordListActivity_.IntentBuilder_(context);
    }

    public static WriterecordListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WriterecordListActivity_.IntentBuilder_(fragment);
    }

    public static WriterecordListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WriterecordListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast; returns null when no bean was stored for that class.
        return((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is not in the current layout; only rl_select_status
        // and iv_back are null-checked before use.
        pullListView = hasViews.internalFindViewById(R.id.pullListView);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        rl_select_status = hasViews.internalFindViewById(R.id.rl_select_status);
        ll_content = hasViews.internalFindViewById(R.id.ll_content);
        ll_bg = hasViews.internalFindViewById(R.id.ll_bg);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_num = hasViews.internalFindViewById(R.id.tv_num);
        tv_status = hasViews.internalFindViewById(R.id.tv_status);
        // The back view is needed only for its click listener, so it stays a local.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (rl_select_status!= null) {
            rl_select_status.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_select_status();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // Called last so afterView sees every bound field and listener.
        afterView();
    }

    private void injectExtras_() {
        // For example, a launch carrying only studentId 5 sets studentId to 5 and leaves
        // studentName at its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key missing from the bundle leaves its field unchanged rather than clearing it.
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getInt(STUDENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the two registerReceiver calls in init_.
        unregisterReceiver(delReceiver_);
        unregisterReceiver(closePageReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the superclass implementation to the UI thread so callers on other threads can
        // invoke it; the UI-thread overrides that follow use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean sleepView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.setSleepView(sleepView);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    void setPopWindow(final int id, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.setPopWindow(id, position);
            }

        }
        , 0);
    }

    @Override
    void refresh(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WriterecordListActivity_.super.refresh(position);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Queues the superclass work on the background executor and returns at once, so the work
        // has not finished when this method returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WriterecordListActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler, so
                    // failures surface as uncaught instead of staying inside the executor task;
                    // the background overrides below do the same.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WriterecordListActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WriterecordListActivity_.super.getStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WriterecordListActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void delete(final int id, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    WriterecordListActivity_.super.delete(id, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; the constructor used decides which object startForResult starts
     * the activity through.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WriterecordListActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WriterecordListActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the fragment's host activity as the context, which is null if the fragment is
            // not attached.
            super(fragment.getActivity(), WriterecordListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WriterecordListActivity_.class);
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
                        // A plain Context cannot receive results, so this branch starts the
                        // activity normally and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written under STUDENT_NAME_EXTRA, the same key injectExtras_ reads back.
         */
        public WriterecordListActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra(STUDENT_NAME_EXTRA, studentName);
        }

        public WriterecordListActivity_.IntentBuilder_ studentId(int studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

    }

    /**
     * Pop-up row view that inflates its own layout and binds tv_title.
     */
    public final static class Holder_Pop_
        extends Holder_Pop
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Prevents a second inflation: build calls onFinishInflate directly, and the framework can
         * call it again for a view created from XML.
         */
        private boolean alreadyInflated_ = false;

        public Holder_Pop_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use build rather than the bare constructor; the constructor leaves the view empty until
         * onFinishInflate runs.
         */
        public static Holder_Pop build(Context context) {
            WriterecordListActivity_.Holder_Pop_ instance = new WriterecordListActivity_.Holder_Pop_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the layout into this view, then fires the notifier so the child views
                // get bound.
                inflate(getContext(), R.layout.listview_popwindow_item_writerecord_status, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The superclass runs on every call, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Installs this view's notifier only long enough to register on it, then restores the
            // previous one.
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Null if the inflated layout has no tv_title.
            tv_title = hasViews.internalFindViewById(R.id.tv_title);
        }

    }

    /**
     * List row view that inflates list_item_writerecord once, the same way as Holder_Pop_, but
     * also gets a preferences instance.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            WriterecordListActivity_.Holder_ instance = new WriterecordListActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_writerecord, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // Preferences are created in the constructor, before inflation, so they exist before
            // any view is bound.
            prefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // These fields are filled only after build or the framework triggers inflation; each
            // is null if its id is missing.
            portrait = hasViews.internalFindViewById(R.id.portrait);
            iv_status = hasViews.internalFindViewById(R.id.iv_status);
            tv_name = hasViews.internalFindViewById(R.id.tv_name);
            tv_time = hasViews.internalFindViewById(R.id.tv_time);
            swipe_copy = hasViews.internalFindViewById(R.id.swipe_copy);
            swipe_delete = hasViews.internalFindViewById(R.id.swipe_delete);
            rl_content = hasViews.internalFindViewById(R.id.rl_content);
            trash = hasViews.internalFindViewById(R.id.trash);
            view_line = hasViews.internalFindViewById(R.id.view_line);
            view_line_bottom = hasViews.internalFindViewById(R.id.view_line_bottom);
        }

    }

}
