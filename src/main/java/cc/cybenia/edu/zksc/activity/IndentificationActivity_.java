/*
 * Extends IndentificationActivity to supply its helpers, intent extras, broadcast receivers, view
 * bindings and click handlers, and to move selected parent methods onto the UI thread or a
 * background executor. onCreate swaps in a private OnViewChangedNotifier while init_ and
 * super.onCreate run, so this activity registers as a view listener. setContentView then fires
 * onViewChanged, which binds views, attaches click listeners and finally calls initData.
 * IntentBuilder_ writes launch extras under the same keys that injectExtras_ reads back, and
 * Holder_ and Holder_cls_ inflate and bind list row layouts the same way.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.ClassService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.view.AutoSplitTextView;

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

public final class IndentificationActivity_
        extends IndentificationActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier; each setContentView
     * override calls notifyViewChanged on it, which runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bean store keyed by class, filled through putBean; getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts with no actions; init_ adds the action before the matching receiver is registered,
     * and the same order holds for the other four filters.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Reacts to the "webview_violationList_js" action by calling updateUI, ignoring the intent's
     * contents.
     */
    private final BroadcastReceiver updateUIReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            IndentificationActivity_.this.updateUI();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Passes the whole received intent to update, so any extras the sender attached reach the
     * parent method.
     */
    private final BroadcastReceiver updateReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            IndentificationActivity_.this.update(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    /**
     * Passes the received intent to getHolidayMsg.
     */
    private final BroadcastReceiver getHolidayMsgReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            IndentificationActivity_.this.getHolidayMsg(intent);
        }

    }
    ;
    private final IntentFilter intentFilter4_ = new IntentFilter();
    /**
     * Calls commitIllegal without reading the intent.
     */
    private final BroadcastReceiver commitIllegalReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            IndentificationActivity_.this.commitIllegal();
        }

    }
    ;
    private final IntentFilter intentFilter5_ = new IntentFilter();
    /**
     * Calls closeMySelf when another component broadcasts the close action.
     */
    private final BroadcastReceiver closeMySelfReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            IndentificationActivity_.this.closeMySelf();
        }

    }
    ;

    /**
     * Extra keys shared by injectExtras_ and the IntentBuilder_ setters; changing a value here
     * changes both the writer and the reader.
     */
    public final static String STUDENT_CARD_ID_EXTRA = "studentCardId";
    public final static String PRIORITY_TYPE_EXTRA = "priorityType";
    public final static String IS_ILLEGAL_EXTRA = "isIllegal";
    public final static String SOURCE_EXTRA = "source";
    public final static String SOURCE_TYPE_EXTRA = "source_type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back at the end
        // of onCreate and listeners registered later elsewhere do not land on this activity's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so prefs, services, helpers and intent extras are already set when the
        // parent's onCreate uses them.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the old notifier is restored; the override below notifies
        // onViewChangedNotifier_, so view binding and initData happen after super.onCreate has
        // finished.
        setContentView(R.layout.activity_identification_new);
    }

    /**
     * Lookup used by onViewChanged; returns null when the inflated layout has no view with that
     * id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    /**
     * Sets up fields in a fixed order: prefs, view listener registration, application and helper
     * instances, intent extras, filters, services, and last the five receivers.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // Both app and myApplication point to the same instance returned by getInstance.
        app = MyApplication_.getInstance();
        // androidUtils and util are both assigned from getInstance_ with this activity as context.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        intentFilter1_.addAction("webview_violationList_js");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.activity.IndentificationActivity.update");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.activity.IndentificationActivity.getHolidayMsg");
        intentFilter4_.addAction("cc.cybenia.edu.zksc.activity.illegalPagecommit");
        intentFilter5_.addAction("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity");
        classService = new ClassService_(this);
        studentService = new StudentService_(this);
        ask_service = new AskForLeaveService_(this);
        // Receivers are registered for the lifetime of the activity; each one must be unregistered
        // in onDestroy or the context keeps a reference to this activity after it is gone.
        registerReceiver(updateUIReceiver_, intentFilter1_);
        registerReceiver(updateReceiver_, intentFilter2_);
        registerReceiver(getHolidayMsgReceiver_, intentFilter3_);
        registerReceiver(commitIllegalReceiver_, intentFilter4_);
        registerReceiver(closeMySelfReceiver_, intentFilter5_);
    }

    /**
     * All three setContentView variants notify after the content is set, so onViewChanged runs
     * again whenever the content view is replaced.
     */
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
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment.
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

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; the stored object must be of the requested class, otherwise the caller
        // gets a ClassCastException at its use site.
        return((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may yield null if the layout lacks the id; the fields are assigned anyway,
        // and listeners below are attached only to views that were found.
        rl_mainbackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mainbackground));
        rl_empty = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_empty));
        rl_select = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select));
        rl_del = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_del));
        rl_search = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_search));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        listview_cls = ((ListView) hasViews.internalFindViewById(R.id.listview_cls));
        ll_list = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_list));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_del = ((TextView) hasViews.internalFindViewById(R.id.tv_del));
        tv_suffix = ((TextView) hasViews.internalFindViewById(R.id.tv_suffix));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        // These three views are only used to attach click handlers, so they are kept as locals
        // rather than fields.
        View view_bt_scanner = hasViews.internalFindViewById(R.id.bt_scanner);
        View view_bt_category = hasViews.internalFindViewById(R.id.bt_category);
        View view_rl_search_button = hasViews.internalFindViewById(R.id.rl_search_button);
        // Each click handler forwards to a parent method of the matching name and ignores the
        // clicked view.
        if (cancel!= null) {
            cancel.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.cancel();
                }

            }
            );
        }
        if (save!= null) {
            save.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.save();
                }

            }
            );
        }
        if (rl_del!= null) {
            rl_del.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.rl_del();
                }

            }
            );
        }
        if (view_bt_scanner!= null) {
            view_bt_scanner.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.bt_scanner();
                }

            }
            );
        }
        if (view_bt_category!= null) {
            view_bt_category.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.bt_category();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.iv_back();
                }

            }
            );
        }
        if (iv_right_button!= null) {
            iv_right_button.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.iv_right_button();
                }

            }
            );
        }
        if (view_rl_search_button!= null) {
            view_rl_search_button.setOnClickListener(new android.view.View.OnClickListener() {


                public void onClick(View view) {
                    IndentificationActivity_.this.rl_search_button();
                }

            }
            );
        }
        // Runs last, after every view field and click listener is in place, so initData can use
        // them.
        initData();
    }

    /**
     * Copies only the keys that are present; absent keys leave the field at its previous value.
     * For example, a new intent carrying only studentCardId keeps the priorityType read from an
     * earlier intent.
     */
    private void injectExtras_() {
        // getExtras returns null for an intent with no extras, in which case no field is touched.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_CARD_ID_EXTRA)) {
                studentCardId = extras_.getString(STUDENT_CARD_ID_EXTRA);
            }
            if (extras_.containsKey(PRIORITY_TYPE_EXTRA)) {
                // Bundle.getInt returns 0 if the key maps to a value that is not an int.
                priorityType = extras_.getInt(PRIORITY_TYPE_EXTRA);
            }
            if (extras_.containsKey(IS_ILLEGAL_EXTRA)) {
                isIllegal = extras_.getInt(IS_ILLEGAL_EXTRA);
            }
            if (extras_.containsKey(SOURCE_EXTRA)) {
                source = extras_.getString(SOURCE_EXTRA);
            }
            if (extras_.containsKey(SOURCE_TYPE_EXTRA)) {
                source_type = extras_.getString(SOURCE_TYPE_EXTRA);
            }
        }
    }

    /**
     * Refreshes the extra fields whenever the intent is replaced, for example from onNewIntent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Receivers are removed before the parent's onDestroy runs, so no broadcast reaches a
     * half-destroyed activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(updateUIReceiver_);
        unregisterReceiver(updateReceiver_);
        unregisterReceiver(getHolidayMsgReceiver_);
        unregisterReceiver(commitIllegalReceiver_);
        unregisterReceiver(closeMySelfReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the parent method to the main thread with no delay; the call returns before the parent
     * method runs, even when invoked from the main thread.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Same posting pattern; flag is captured as a final value so it is read when the task runs.
     */
    void setPopWindow(final int flag) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setPopWindow(flag);
            }

        }
        , 0);
    }

    void setCheck(final boolean isSelect) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setCheck(isSelect);
            }

        }
        , 0);
    }

    /**
     * Lets background tasks toggle the progress view by posting the change to the main thread.
     */
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.showProgress(isShow);
            }

        }
        , 0);
    }

    /**
     * The number is captured at call time and handed to the parent method on the main thread.
     */
    public void setCode(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setCode(num);
            }

        }
        , 0);
    }

    void updateScan() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.updateScan();
            }

        }
        , 0);
    }

    /**
     * Posted to the main thread, so it runs after the calling task has moved on.
     */
    void showStudentList() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.showStudentList();
            }

        }
        , 0);
    }

    void refreshAdapter() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.refreshAdapter();
            }

        }
        , 0);
    }

    /**
     * Unlike the other UI wrappers, this one waits 200 milliseconds before running the parent
     * method.
     */
    void setIsClick() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setIsClick();
            }

        }
        , 200);
    }

    void setEnabled(final boolean isEnabled) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setEnabled(isEnabled);
            }

        }
        , 0);
    }

    /**
     * The count is captured and applied on the main thread.
     */
    void setSelectNum(final int num) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setSelectNum(num);
            }

        }
        , 0);
    }

    /**
     * All six arguments are captured as final values and passed unchanged when the posted task
     * runs.
     */
    void setOutPopWindow(final int position, final String type, final String time, final String des, final int id, final int studentId) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                IndentificationActivity_.super.setOutPopWindow(position, type, time, des, id, studentId);
            }

        }
        , 0);
    }

    /**
     * Runs the parent method on a worker thread; the caller returns at once, and any Throwable is
     * handed to the default uncaught exception handler instead of being dropped.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Worker-thread wrapper with the same exception routing as initFileDirs.
     */
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the parent's role check on a worker thread.
     */
    void checkRole() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.checkRole();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The position is captured and used when the worker task runs, not when this method is called.
     */
    void getVacateMsg(final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.getVacateMsg(position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Both the keyword and the isScan flag are captured for the worker task.
     */
    void getStudentData(final String keyword, final boolean isScan) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.getStudentData(keyword, isScan);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The three ids are captured and passed unchanged to the parent's commit on a worker thread.
     */
    void commit(final int id, final int position, final int studentId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    IndentificationActivity_.super.commit(id, position, studentId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose setters store extras under the keys declared above and whose start methods
     * launch this activity.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, IndentificationActivity_.class);
        }

        /**
         * The fragment's activity becomes the context used to build the intent.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), IndentificationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), IndentificationActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, then platform fragment, then an activity
         * context. Any other context falls back to startActivity without a request code, so no
         * result is delivered. The support fragment path does not pass lastOptions.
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
            return new PostActivityStarter(context);
        }

        /**
         * Each setter adds one extra and returns the builder so calls can be chained.
         */
        public IntentBuilder_ studentCardId(String studentCardId) {
            return super.extra(STUDENT_CARD_ID_EXTRA, studentCardId);
        }

        public IntentBuilder_ priorityType(int priorityType) {
            return super.extra(PRIORITY_TYPE_EXTRA, priorityType);
        }

        public IntentBuilder_ isIllegal(int isIllegal) {
            return super.extra(IS_ILLEGAL_EXTRA, isIllegal);
        }

        public IntentBuilder_ source(String source) {
            return super.extra(SOURCE_EXTRA, source);
        }

        public IntentBuilder_ source_type(String source_type) {
            return super.extra(SOURCE_TYPE_EXTRA, source_type);
        }

    }

    /**
     * Row view for the class list; inflates list_item_id_cls into itself and binds name and
     * select.
     */
    public static final class Holder_cls_
            extends Holder_cls
            implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Keeps the row from being inflated twice, since onFinishInflate can run from build and
         * again from the framework.
         */
        private boolean alreadyInflated_ = false;

        public Holder_cls_(Context context) {
            super(context);
            init_();
        }

        /**
         * Views made in code never get onFinishInflate from the framework, so build calls it to
         * inflate and bind the row before returning it.
         */
        public static Holder_cls build(Context context) {
            Holder_cls_ instance = new Holder_cls_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_id_cls, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Registers this row on its own notifier, then restores the previous one so other
         * components keep theirs.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return this.findViewById(id);
        }

        /**
         * Runs after inflation; binds the row's name text and selection checkbox.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            select = ((CheckBox) hasViews.internalFindViewById(R.id.select));
        }

    }

    /**
     * Row view for the student list; inflates list_item_identification into itself and binds its
     * child views.
     */
    public static final class Holder_
            extends Holder
            implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        private boolean alreadyInflated_ = false;

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Same construction as Holder_cls_.build: create, inflate, bind, return.
         */
        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflation happens once per instance; repeated calls only reach the parent's
            // onFinishInflate.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_identification, this);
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
            return this.findViewById(id);
        }

        /**
         * Binds the student row's text fields, the two AutoSplitTextView labels, the checkbox,
         * portrait and three layout containers; a missing id leaves that field null.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            tv_out = ((TextView) hasViews.internalFindViewById(R.id.tv_out));
            assistant = ((TextView) hasViews.internalFindViewById(R.id.assistant));
            clazzname = ((AutoSplitTextView) hasViews.internalFindViewById(R.id.clazzname));
            dormname = ((AutoSplitTextView) hasViews.internalFindViewById(R.id.dormname));
            select = ((CheckBox) hasViews.internalFindViewById(R.id.select));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            rl_out = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_out));
            rl_select = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select));
            rl_student = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_student));
        }

    }

}
