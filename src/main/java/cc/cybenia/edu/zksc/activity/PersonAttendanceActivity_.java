/*
 * A screen subclass that fills in injected fields, binds views and reroutes selected superclass
 * methods to the main thread or a background executor. onCreate makes this activity's own notifier
 * current, then runs init_ to set prefs, app and util references, intent extras and the service.
 * It then restores the previous notifier and sets the layout. Every setContentView overload fires
 * notifyViewChanged, which calls onViewChanged to bind views and the back click and then run
 * afterView. IntentBuilder_ writes extras under the same keys that injectExtras_ reads back, and
 * Holder_ inflates the list row layout once.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;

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
 * Acts as its own view source (HasViews) and its own listener (OnViewChangedListener), and holds
 * beans stored through putBean.
 */
public final class PersonAttendanceActivity_
    extends PersonAttendanceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key is written by the matching IntentBuilder_ method and read by injectExtras_, so both
     * sides always use the same string.
     */
    public final static String NAME_EXTRA = "name";
    public final static String CLASS_ID_EXTRA = "classId";
    public final static String RECORD_TIME_EXTRA = "recordTime";
    public final static String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public final static String STATU_EXTRA = "statu";
    public final static String PIC_EXTRA = "pic";
    public final static String STUDENT_ID_EXTRA = "studentId";
    /**
     * Owned by this activity; collects the listeners registered while it is the current notifier,
     * which here is this activity from init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so a second putBean for the same class replaces the first, and getBean for
     * an unknown class returns null.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current means the registration in init_, and any made during
        // super.onCreate, attach here rather than to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so prefs, services and extras are already set when the
        // superclass body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below fires notifyViewChanged after inflating, and that is what binds the
        // view fields and calls afterView.
        setContentView(R.layout.activity_person_attendance);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type only fails with ClassCastException where
        // the caller assigns the result.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Goes to onViewChangedNotifier_ because onCreate made it current just before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate and afterView, so afterView already sees
        // studentId, name, pic and the other values.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so views are rebound whichever one is used, and each call
        // runs onViewChanged, and therefore afterView, again.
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
     * Each factory returns a builder whose chained extra setters fill the intent for this
     * activity.
     */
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
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored; returns null when nothing was stored for
        // beanClass.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout has no view with that id, and the field
        // is overwritten on every content change.
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_nowtemperature = ((TextView) hasViews.internalFindViewById(R.id.tv_nowtemperature));
        tv_studentname = ((TextView) hasViews.internalFindViewById(R.id.tv_studentname));
        tv_Temperature = ((TextView) hasViews.internalFindViewById(R.id.tv_Temperature));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_state = ((TextView) hasViews.internalFindViewById(R.id.tv_state));
        iv_stau = ((ImageView) hasViews.internalFindViewById(R.id.iv_stau));
        iv_person = ((ImageView) hasViews.internalFindViewById(R.id.iv_person));
        iv_siginstate = ((ImageView) hasViews.internalFindViewById(R.id.iv_siginstate));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        // The listener is attached only when the layout has iv_back, and a click calls the
        // superclass iv_back method.
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonAttendanceActivity_.this.iv_back();
                }

            }
            );
        }
        // Called last, once every field above is bound, so afterView can use all of them.
        afterView();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent has no extras; each field is overwritten only
        // when its key is present and otherwise keeps its current value, 0 or null at first.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getInt(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(STATU_EXTRA)) {
                statu = extras_.getInt(STATU_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(NAME_EXTRA)) {
                name = extras_.getString(NAME_EXTRA);
            }
            if (extras_.containsKey(PIC_EXTRA)) {
                pic = extras_.getString(PIC_EXTRA);
            }
            if (extras_.containsKey(RECORD_TIME_EXTRA)) {
                recordTime = extras_.getString(RECORD_TIME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent into the fields, but nothing here refreshes the
        // views.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Queues the superclass call on the main thread with no id and no delay; the override
        // returns before the superclass body has run.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // The runnable is handed to the superclass version on the main thread, so whatever that
        // version does happens there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    /**
     * The same main-thread queuing applies to the view-changing helpers below, so they can be
     * called from a loading thread.
     */
    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.setInHaveNetWork();
            }

        }
        , 0);
    }

    @Override
    void setnoData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.setnoData();
            }

        }
        , 0);
    }

    @Override
    void clearData() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.clearData();
            }

        }
        , 0);
    }

    /**
     * The three values are final so the queued runnable can pass them unchanged to the superclass
     * version.
     */
    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.setHintView(noChild, noData, noNet);
            }

        }
        , 0);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonAttendanceActivity_.super.setHintText();
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass body on the library's background executor; with an empty id and
        // empty serial the task is not grouped with others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonAttendanceActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // A Throwable is passed to the default uncaught handler rather than lost
                    // inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void initNFC() {
        // Same background hand-off as initFileDirs, so initNFC returns before its work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonAttendanceActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The runnable reaches the superclass version on a background thread, so its work must not
        // touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PersonAttendanceActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for this activity from an Activity, a platform Fragment or an androidx
     * Fragment, remembering which fragment started it so results go back there.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PersonAttendanceActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PersonAttendanceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, while the fragment itself is
            // kept to receive the result.
            super(fragment.getActivity(), PersonAttendanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PersonAttendanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: androidx fragment, then platform fragment, then an Activity
            // context; any other context starts the activity without a request code, so no result
            // comes back.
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
            // Returned whichever branch ran, wrapping the same context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ studentId(int studentId) {
            // Each setter stores one extra and returns the builder, so calls chain.
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        public IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public IntentBuilder_ statu(int statu) {
            return super.extra(STATU_EXTRA, statu);
        }

        public IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        public IntentBuilder_ name(String name) {
            return super.extra(NAME_EXTRA, name);
        }

        public IntentBuilder_ pic(String pic) {
            return super.extra(PIC_EXTRA, pic);
        }

        public IntentBuilder_ recordTime(String recordTime) {
            return super.extra(RECORD_TIME_EXTRA, recordTime);
        }

    }

    /**
     * List row view for this screen; build is how rows are made in code, and the fields it binds
     * belong to Holder.
     */
    public static final class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating the row twice, because build calls onFinishInflate by hand and
         * the framework may call it again.
         */
        private boolean alreadyInflated_ = false;
        private OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static Holder build(Context context) {
            Holder_ instance = new Holder_(context);
            // Called by hand because a view made with new is not inflated from XML, so nothing
            // else would trigger inflation and binding.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates the row layout into this view as parent, then notifies so onViewChanged
                // binds the row's fields.
                inflate(getContext(), R.layout.item_person_attendan, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Registers this holder on its own notifier only and restores the global one straight
            // away, so the notify in onFinishInflate reaches only this row.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T internalFindViewById(int id) {
            return ((T)findViewById(id));
        }

        public void onViewChanged(HasViews hasViews) {
            // A field stays null when the row layout lacks that id.
            tv_signin = ((TextView) hasViews.internalFindViewById(R.id.tv_signin));
            tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
            tv_adress = ((TextView) hasViews.internalFindViewById(R.id.tv_adress));
            tv_adress_specific = ((TextView) hasViews.internalFindViewById(R.id.tv_adress_specific));
            iv_head = ((ImageView) hasViews.internalFindViewById(R.id.iv_head));
            iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        }

    }

}
