/*
 * Extends StudentManagerActivity to supply its view binding, field setup, a broadcast receiver and
 * thread dispatch through the AndroidAnnotations runtime. During onCreate, init_ fills the service
 * and preference fields and registers a receiver, and setContentView then triggers onViewChanged,
 * which binds views, attaches click handlers and calls init(). Some superclass methods are
 * overridden only to move their bodies onto the main thread through UiThreadExecutor. Others run
 * on a worker through BackgroundExecutor. IntentBuilder_ starts this activity from a Context or
 * either kind of Fragment, and ViewHolder_ inflates and binds one list row.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.StudentService_;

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

public final class StudentManagerActivity_
    extends StudentManagerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Holds the listeners registered while init_ runs, so that each setContentView call can notify
     * them that views are ready to be looked up.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so registerOnViewChangedListener
        // inside init_ lands here; the previous notifier is restored after super.onCreate so later
        // registrations do not leak into it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the content fires onViewChanged, so views are bound and init() runs only after
        // super.onCreate has returned.
        setContentView(R.layout.activity_student_manager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs before super.onCreate, so every field the superclass reads in onCreate is already set;
     * intentFilter1_ and the receiver exist already because field initializers run at
     * construction.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // app and myApplication hold the same singleton, as do androidUtils and util below.
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Only broadcasts with exactly this action reach runGetSortStudent; a sender must use the
        // same string.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.StudentManagerActivity.getSortStudent");
        services = new StudentService_(this);
        // Registered on each onCreate and paired with the unregisterReceiver in onDestroy, so
        // broadcasts are received for the whole life of the activity.
        registerReceiver(runGetSortStudentReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so calling any setContentView again
        // rebinds every view field and runs init() again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public  <T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the map; an unregistered class gives null, and a bean stored under a
        // mismatched class would fail only where the result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null when the layout lacks that id, and the cast throws
        // ClassCastException if the view has another type.
        explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_title = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_title));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        tv_show_type = ((TextView) hasViews.internalFindViewById(R.id.tv_show_type));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // The back handler is attached only when the view exists, and no field keeps this
            // view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentManagerActivity_.this.iv_back();
                    }

                });
            }
        }
        if (tv_show_type!= null) {
            tv_show_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StudentManagerActivity_.this.tv_show_type();
                }

            });
        }
        // Called last so that init() sees every bound field and both click handlers.
        init();
    }

    /**
     * Forwards every matching broadcast intent unchanged to runGetSortStudent; a receiver
     * registered without a Handler gets onReceive on the main thread.
     */
    private class RunGetSortStudentReceiver_
        extends BroadcastReceiver
    {


        @Override
        public void onReceive(Context context, Intent intent) {
            runGetSortStudent(intent);
        }

    }

    /**
     * Builds the Intent for this activity and chooses how to start it from what it was created
     * with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentManagerActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's host activity serves as the Context, so the fragment should be
            // attached when the builder is made.
            super(fragment.getActivity(), StudentManagerActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context;
         * a plain Context falls back to startActivity, so the request code is dropped and no
         * result returns. The support fragment path does not pass lastOptions.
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

    }

    /**
     * Beans keyed by class for getBean and putBean; a second put with the same class replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final RunGetSortStudentReceiver_ runGetSortStudentReceiver_ = new RunGetSortStudentReceiver_();

    @Override
    public void onDestroy() {
         // Unregistered before the superclass teardown, so no broadcast reaches runGetSortStudent
         // during or after destruction.
         unregisterReceiver(runGetSortStudentReceiver_);
         super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The superclass body is posted to the main thread with no delay, so this call can return
        // before the NFC setup has run. The other UiThreadExecutor overrides below behave the same
        // way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .setNFC();
            }
        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .runInUIThread(runnable);
            }
        }
        , 0);
    }

    @Override
    void refreshUi(final String action) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .refreshUi(action);
            }
        }
        , 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .initView();
            }
        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .showNetBreakView();
            }
        }
        , 0);
    }

    @Override
    void sendChildRequest(final String sorttype) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .sendChildRequest(sorttype);
            }
        }
        , 0);
    }

    @Override
    void adapterNotify() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .adapterNotify();
            }
        }
        , 0);
    }

    @Override
    void ShowCallPop(final String stuIndex, final String utime) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .ShowCallPop(stuIndex, utime);
            }
        }
        , 0);
    }

    @Override
    void explist(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentManagerActivity_ .super .explist(position);
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass body on a BackgroundExecutor worker with id "", delay 0 and serial
        // "". Any Throwable goes to the default uncaught-exception handler rather than staying
        // inside the executor, and each background override below follows the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentManagerActivity_ .super .initFileDirs();
                } catch (Throwable e) {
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
                    StudentManagerActivity_ .super .initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The Runnable is handed to the superclass on the worker thread, and the
                    // superclass decides how it runs from there.
                    StudentManagerActivity_ .super .runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getStus(final String stucode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentManagerActivity_ .super .getStus(stucode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void hasPermission() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StudentManagerActivity_ .super .hasPermission();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * A list row whose child views are bound once the row layout has been inflated into it.
     */
    public static final class ViewHolder_
        extends StudentManagerActivity.ViewHolder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * The {@link #build} static method is suggested.
         *
         */
        public ViewHolder_(Context context) {
            super(context);
            // Registers the row with its own notifier at construction; views are bound only after
            // onFinishInflate runs.
            init_();
        }

        /**
         * Constructs the row and inflates it at once; creating a row with new alone leaves its
         * view fields null until onFinishInflate is called.
         */
        public static StudentManagerActivity.ViewHolder build(Context context) {
            ViewHolder_ instance = new ViewHolder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The flag keeps a second onFinishInflate call from inflating the layout twice;
            // super.onFinishInflate still runs each time.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Passing this as the root attaches the inflated children to this row, so
                // findViewById on the row can find them.
                inflate(getContext(), R.layout.child_student_manager, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps its own notifier in just long enough to register this row, so the row does not
            // register with the activity's notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public  <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's text and image fields; no click handlers are attached here, and
            // missing ids leave the fields null.
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            clazzname = ((TextView) hasViews.internalFindViewById(R.id.clazzname));
            dormname = ((TextView) hasViews.internalFindViewById(R.id.dormname));
            violation = ((TextView) hasViews.internalFindViewById(R.id.violation));
            assistant = ((TextView) hasViews.internalFindViewById(R.id.assistant));
            violation_num = ((TextView) hasViews.internalFindViewById(R.id.violation_num));
            tv_weigui_num = ((TextView) hasViews.internalFindViewById(R.id.tv_weigui_num));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            liu = ((ImageView) hasViews.internalFindViewById(R.id.liu));
            view_bottom = hasViews.internalFindViewById(R.id.view_bottom);
            view_top = hasViews.internalFindViewById(R.id.view_top);
        }

    }

}
