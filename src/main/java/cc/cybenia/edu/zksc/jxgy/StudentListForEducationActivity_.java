/*
 * Extends StudentListForEducationActivity with its run-time wiring: dependency fields, five intent
 * extras, view binding, a back-button handler and a broadcast receiver, plus rerouting of several
 * base methods to the main thread or a background executor. onCreate installs this activity's
 * view-change notifier, runs init_ (which also registers the receiver), lets the base onCreate
 * run, restores the notifier and sets the layout, whose notification binds views and calls
 * afterView. The receiver stays registered until onDestroy and turns each matching broadcast into
 * a main-thread updateStatues call. IntentBuilder_ writes the extras, and Holder_ is a list row
 * that inflates once and binds eight views.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.JXGYService_;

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

public final class StudentListForEducationActivity_
    extends StudentListForEducationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys read by injectExtras_; the IntentBuilder_ setters repeat the same literals, so
     * both sides must change together.
     */
    public final static String CLASSID_EXTRA = "classid";
    public final static String CLASSNAME_EXTRA = "classname";
    public final static String WORKNAME_EXTRA = "workname";
    public final static String WORKID_EXTRA = "workid";
    public final static String FIRST_PIC_URL_EXTRA = "firstPicUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Holds the one action the receiver listens for; it is added in init_ before registerReceiver
     * uses the filter.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Every matching broadcast calls updateStatues, whose override below posts the base refresh to
     * the main thread; the receiver is registered from init_ until onDestroy.
     */
    private final BroadcastReceiver updateStatuesReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            StudentListForEducationActivity_.this.updateStatues();
        }

    };

    /**
     * Returns a builder whose classid, classname, workname, workid and firstPicUrl setters add the
     * extras that injectExtras_ reads.
     */
    public static StudentListForEducationActivity_.IntentBuilder_ intent(Context context) {
        return new StudentListForEducationActivity_.IntentBuilder_(context);
    }

    public static StudentListForEducationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentListForEducationActivity_.IntentBuilder_(fragment);
    }

    public static StudentListForEducationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentListForEducationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so the listener registration in init_ targets
        // it; the previous notifier is restored once the base onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so the injected extras, the service and the
        // registered receiver already exist there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the base onCreate fires onViewChanged, so afterView sees bound
        // view fields.
        setContentView(R.layout.activity_education_students);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        // The receiver reacts only to broadcasts with exactly this action string; a sender using
        // any other action is ignored.
        intentFilter1_.addAction("PatriarchSubmitEducationDetailActivity");
        service = new JXGYService_(this);
        // Registered last in init_, after the filter has its action; onDestroy unregisters it,
        // pairing each onCreate with one unregister call.
        registerReceiver(updateStatuesReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is set, so another setContentView call rebinds
        // the fields, adds a new back-button listener and runs afterView again.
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

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored for the class.
        return((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields a null field, and a view of another type makes the cast throw
        // ClassCastException.
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Guarded so a layout without iv_back gets no handler; a click calls iv_back().
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // Runs after all fields and the listener are set.
        afterView();
    }

    private void injectExtras_() {
        // With no extras, all five fields keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        // Each key is read only if present, so a partial intent leaves the other fields unchanged;
        // getString can still yield null if the sender stored a null string, and getInt yields 0
        // for a non-int value.
        if (extras_.containsKey(CLASSID_EXTRA)) {
            classid = extras_.getInt(CLASSID_EXTRA);
        }
        if (extras_.containsKey(CLASSNAME_EXTRA)) {
            classname = extras_.getString(CLASSNAME_EXTRA);
        }
        if (extras_.containsKey(WORKNAME_EXTRA)) {
            workname = extras_.getString(WORKNAME_EXTRA);
        }
        if (extras_.containsKey(WORKID_EXTRA)) {
            workid = extras_.getInt(WORKID_EXTRA);
        }
        if (extras_.containsKey(FIRST_PIC_URL_EXTRA)) {
            firstPicUrl = extras_.getString(FIRST_PIC_URL_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent is re-read into the fields, but this override does not reload the
        // views or the list.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown; unregisterReceiver throws IllegalArgumentException
        // if the receiver is not registered, so this relies on init_ having run in onCreate.
        unregisterReceiver(updateStatuesReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // The base setNFC is handed to the main thread's executor with no delay, so callers on any
        // thread may use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void refreshUi(final int comment, final int read, final int unread, final int nocomment) {
        // All four counts are captured as finals so the deferred base refreshUi gets the values
        // passed here, e.g. refreshUi(3, 10, 2, 1) reaches the base with those same numbers.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.refreshUi(comment, read, unread, nocomment);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void updateStatues() {
        // Also the receiver's target: onReceive calls this, so every matching broadcast queues one
        // base updateStatues on the main thread, and two broadcasts in a row queue two runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.updateStatues();
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean netbreak) {
        // netbreak is captured as final so the deferred call receives the value passed here.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentListForEducationActivity_.super.setSleepView(netbreak);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base initFileDirs on a background executor thread; a Throwable is passed to the
        // default uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentListForEducationActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentListForEducationActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Both the base method and the runnable it receives start on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentListForEducationActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent for this activity; the stored fragment decides in startForResult which
     * component launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentListForEducationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentListForEducationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context; getActivity returns null when the
            // fragment is not attached.
            super(fragment.getActivity(), StudentListForEducationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentListForEducationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, then platform fragment, then the context; with a
            // non-Activity context the screen starts without a result and requestCode goes unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the same key injectExtras_ reads, e.g. workid(5) puts
         * 5 under WORKID_EXTRA, and each returns the builder so calls can be chained.
         */
        public StudentListForEducationActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        public StudentListForEducationActivity_.IntentBuilder_ classname(String classname) {
            return super.extra("classname", classname);
        }

        public StudentListForEducationActivity_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public StudentListForEducationActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public StudentListForEducationActivity_.IntentBuilder_ firstPicUrl(String firstPicUrl) {
            return super.extra("firstPicUrl", firstPicUrl);
        }

    }

    /**
     * Student row view; build makes and inflates one in code, while an XML-inflated row reaches
     * the same setup through onFinishInflate.
     */
    public static final class Holder_
        extends StudentListForEducationActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps onFinishInflate from inflating the row layout twice when both build and the
         * framework call it.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static StudentListForEducationActivity.Holder build(Context context) {
            StudentListForEducationActivity_.Holder_ instance = new StudentListForEducationActivity_.Holder_(context);
            // Called directly because a row built in code never goes through XML inflation.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this view as parent, so the row's children are added inside the
                // holder before its fields are bound.
                inflate(getContext(), R.layout.child_student_education, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            // myPrefs is created while the row's notifier is current, before the row registers as
            // its listener.
            myPrefs = new MyPrefs_(getContext());
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds eight row views; each is null if its id is missing from the row layout.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_status = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
            tv_code = ((TextView) hasViews.internalFindViewById(R.id.tv_code));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            portrait = ((ImageView) hasViews.internalFindViewById(R.id.portrait));
            iv_arrow = ((ImageView) hasViews.internalFindViewById(R.id.iv_arrow));
            iv_status = ((ImageView) hasViews.internalFindViewById(R.id.iv_status));
            ll_name_code = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_name_code));
        }

    }

}
