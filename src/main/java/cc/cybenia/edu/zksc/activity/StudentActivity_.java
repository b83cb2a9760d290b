/*
 * Wires a student-list screen onto StudentActivity by reading launch extras into inherited fields,
 * creating the preferences, application, utility and service objects it uses, listening for a
 * click broadcast, and binding layout views once content is set. Control runs onCreate, then init_
 * (fields, extras, receiver), then super.onCreate, then setContentView, whose notification reaches
 * onViewChanged; that binds views, attaches the save and back click handlers and finally calls
 * initData. Selected inherited methods are overridden so their bodies run on the main thread
 * through UiThreadExecutor or on a worker through BackgroundExecutor. IntentBuilder_ writes the
 * same extra keys that injectExtras_ reads, and four nested holders inflate item layouts and bind
 * their child views the same way.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService_;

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
 * Holds a per-instance view-change notifier, a bean map and a broadcast receiver; the receiver is
 * registered in init_ and unregistered in onDestroy, so those two calls must stay paired.
 */
public final class StudentActivity_
    extends StudentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     * CLAZZ_ID, COURSE, IS_QRCODE and CLAZZ_NAME carry strings, while TYPE, COURSE_TYPE and
     * IS_CAN_CALL carry ints; Bundle.getInt on a key holding a String returns 0, so writer and
     * reader types must match.
     */
    public final static String CLAZZ_ID_EXTRA = "clazzId";
    public final static String TYPE_EXTRA = "type";
    public final static String COURSE_TYPE_EXTRA = "courseType";
    public final static String COURSE_EXTRA = "course";
    public final static String IS_QRCODE_EXTRA = "isQrcode";
    public final static String IS_CAN_CALL_EXTRA = "isCanCall";
    public final static String CLAZZ_NAME_EXTRA = "clazzName";
    /**
     * Owned by this activity; it is made current during init_ so the registration there lands in
     * it, and each setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Storage behind getBean and putBean, keyed by class, so there is at most one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Receives its single clickPop action in init_ before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards each matching broadcast's intent to receiveClick; with no handler given to
     * registerReceiver, onReceive runs on the main thread.
     */
    private final BroadcastReceiver receiveClickReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            StudentActivity_.this.receiveClick(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_, so that registerOnViewChangedListener there adds this
        // activity to onViewChangedNotifier_; the previous notifier is restored after
        // super.onCreate so objects created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate; the override fires the notifier, so onViewChanged and initData
        // run only once the layout exists.
        setContentView(R.layout.activity_student);
    }

    /**
     * The cast is unchecked: a view of another class fails with ClassCastException where the
     * result is assigned, and an id absent from the content yields null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)super.findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the fields and extras it sets are already in place while the
     * parent's onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is built and the receiver registered.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.activity.StudentActivity.clickPop");
        studentService = new StudentService_(this);
        // Registered last, after the filter has its action; from here until onDestroy a clickPop
        // broadcast calls receiveClick.
        registerReceiver(receiveClickReceiver_, intentFilter1_);
    }

    /**
     * Each setContentView variant notifies only after the parent has installed the content, so
     * onViewChanged, and with it initData, runs again every time the content is replaced.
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
     * Each entry point returns a builder whose setters add extras under the keys above.
     */
    public static StudentActivity_.IntentBuilder_ intent(Context context) {
        return new StudentActivity_.IntentBuilder_(context);
    }

    public static StudentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new StudentActivity_.IntentBuilder_(fragment);
    }

    public static StudentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new StudentActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when nothing was stored for clazz; the cast is unchecked.
     */
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        // A later putBean for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    /**
     * Looks up each field by id in the current content; an id missing from the layout leaves its
     * field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rl_view = hasViews.internalFindViewById(R.id.rl_view);
        listview = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listview));
        rl_search = hasViews.internalFindViewById(R.id.rl_search);
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        rl_blankpage = hasViews.internalFindViewById(R.id.rl_blankpage);
        rl_progress = hasViews.internalFindViewById(R.id.rl_progress);
        background = hasViews.internalFindViewById(R.id.background);
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        tv_nocall_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_nocall_tip));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_noNet = hasViews.internalFindViewById(R.id.rl_noNet);
        {
            // Listeners are attached only when the view exists, so a layout without save simply
            // has no save action.
            View view = hasViews.internalFindViewById(R.id.save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentActivity_.this.save();
                    }

                }
                );
            }
        }
        {
            // Same guarded attach for the back button, which calls iv_back.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        StudentActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        // Called last so initData can use every field bound above.
        initData();
    }

    /**
     * A field is overwritten only when its key is present, and with no extras Bundle every field
     * keeps its current value. For example, an intent built with clazzId("3") and type(2) sets
     * clazzId to "3" and type to 2 and leaves course, isQrcode and the rest as they were.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getString(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(COURSE_TYPE_EXTRA)) {
                courseType = extras_.getInt(COURSE_TYPE_EXTRA);
            }
            if (extras_.containsKey(COURSE_EXTRA)) {
                course = extras_.getString(COURSE_EXTRA);
            }
            if (extras_.containsKey(IS_QRCODE_EXTRA)) {
                isQrcode = extras_.getString(IS_QRCODE_EXTRA);
            }
            if (extras_.containsKey(IS_CAN_CALL_EXTRA)) {
                isCanCall = extras_.getInt(IS_CAN_CALL_EXTRA);
            }
            if (extras_.containsKey(CLAZZ_NAME_EXTRA)) {
                clazzName = extras_.getString(CLAZZ_NAME_EXTRA);
            }
        }
    }

    /**
     * Keeps the fields in step with a replacement intent; since injectExtras_ skips absent keys,
     * values from the earlier intent remain when the new one lacks them.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the parent teardown, pairing with registerReceiver in init_.
        unregisterReceiver(receiveClickReceiver_);
        super.onDestroy();
    }

    /**
     * Posts super.setNFC to the main thread through UiThreadExecutor with an empty id and zero
     * delay, so it may be called from background code.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Same main-thread hand-off; the parent's isCanCa body runs on the UI thread whichever thread
     * calls this.
     */
    @Override
    void isCanCa() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.isCanCa();
            }

        }
        , 0);
    }

    /**
     * type is captured as final so the posted runnable passes the caller's value to the parent.
     */
    @Override
    void initPop(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.initPop(type);
            }

        }
        , 0);
    }

    /**
     * Hands the parent's setText to the main thread with the captured type.
     */
    @Override
    void setText(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.setText(type);
            }

        }
        , 0);
    }

    /**
     * Popup window work goes to the main thread with the captured type.
     */
    @Override
    void setPopWindow(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.setPopWindow(type);
            }

        }
        , 0);
    }

    /**
     * Lets worker code toggle the progress view, since the parent's body runs on the main thread.
     */
    @Override
    void showProgress(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.showProgress(isShow);
            }

        }
        , 0);
    }

    /**
     * The parent's error handling runs on the main thread, so it can be called from a failed
     * background request.
     */
    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.getNetDataErr();
            }

        }
        , 0);
    }

    /**
     * Wraps the parent's runInUIThread in one more main-thread post, so r reaches the parent's
     * method only after that post runs.
     */
    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                StudentActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs super.initFileDirs on a BackgroundExecutor worker with empty id and serial and no
        // delay; the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // A Throwable from the body goes to the default uncaught exception handler
                    // instead of back to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Same worker hand-off, so NFC setup does not block the calling thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getPops() {
        // Fetching runs on a worker with the same throwable routing.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.getPops();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void attendance(final String clazzId, final String stuId, final String typestatus, final int type, final String ruleIds) {
        // Each call captures its own five arguments into a separate task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.attendance(clazzId, stuId, typestatus, type, ruleIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqState2(final Student ss, final int pos, final String actionId) {
        // pos and actionId travel with ss into the task; ss is a reference, so changes made to
        // that Student before the task runs are visible to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.reqState2(ss, pos, actionId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable r) {
        // The parent's runInBackgroundThread itself runs on a worker here, whatever it then does
        // with r.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StudentActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; at most one of fragment_ and fragmentSupport_ is set, depending on
     * the constructor, and startForResult uses it to pick the caller that receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StudentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() supplies the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), StudentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Precedence is support fragment, then framework fragment, then an Activity context
         * through ActivityCompat; any other context gets a plain startActivity, which delivers no
         * result, so requestCode goes unused there. The support fragment call passes no
         * lastOptions.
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
         * Each setter stores under the constant that injectExtras_ reads with the matching getter:
         * strings for clazzId, course, isQrcode and clazzName.
         */
        public StudentActivity_.IntentBuilder_ clazzId(String clazzId) {
            return super.extra(StudentActivity_.CLAZZ_ID_EXTRA, clazzId);
        }

        /**
         * Stored as an int and read with getInt; type(2) makes injectExtras_ set type to 2.
         */
        public StudentActivity_.IntentBuilder_ type(int type) {
            return super.extra(StudentActivity_.TYPE_EXTRA, type);
        }

        public StudentActivity_.IntentBuilder_ courseType(int courseType) {
            return super.extra(StudentActivity_.COURSE_TYPE_EXTRA, courseType);
        }

        public StudentActivity_.IntentBuilder_ course(String course) {
            return super.extra(StudentActivity_.COURSE_EXTRA, course);
        }

        public StudentActivity_.IntentBuilder_ isQrcode(String isQrcode) {
            return super.extra(StudentActivity_.IS_QRCODE_EXTRA, isQrcode);
        }

        /**
         * Also an int extra, read back with getInt into isCanCall.
         */
        public StudentActivity_.IntentBuilder_ isCanCall(int isCanCall) {
            return super.extra(StudentActivity_.IS_CAN_CALL_EXTRA, isCanCall);
        }

        public StudentActivity_.IntentBuilder_ clazzName(String clazzName) {
            return super.extra(StudentActivity_.CLAZZ_NAME_EXTRA, clazzName);
        }

    }

    /**
     * Student list row: build creates it, inflates list_item_student into itself and binds its
     * child views; loadImage is handed to the main thread and reqState to a worker.
     */
    public final static class Holder_
        extends Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Keeps the layout from being inflated twice, as build calls onFinishInflate explicitly
         * and the framework may call it again when the view is inflated from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Must run in the constructor, before build calls onFinishInflate, so this holder is
            // already registered on its own notifier when the inflate notification fires.
            init_();
        }

        /**
         * Returns a holder whose layout is inflated and fields bound.
         */
        public static Holder build(Context context) {
            StudentActivity_.Holder_ instance = new StudentActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, even when inflation was skipped.
            super.onFinishInflate();
        }

        private void init_() {
            // Makes this holder's notifier current just long enough to register, then restores the
            // previous one so the enclosing notifier is unaffected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T)super.findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's views; rl_absenteeism is kept as a plain View.
            studentname = ((TextView) hasViews.internalFindViewById(R.id.studentname));
            number = ((TextView) hasViews.internalFindViewById(R.id.number));
            currentstatus = ((TextView) hasViews.internalFindViewById(R.id.currentstatus));
            tv_askForLeave = ((TextView) hasViews.internalFindViewById(R.id.tv_askForLeave));
            isbestow = ((TextView) hasViews.internalFindViewById(R.id.isbestow));
            class_name_tv = ((TextView) hasViews.internalFindViewById(R.id.class_name_tv));
            pic = ((ImageView) hasViews.internalFindViewById(R.id.pic));
            absenteeism = ((ImageView) hasViews.internalFindViewById(R.id.absenteeism));
            rl_absenteeism = hasViews.internalFindViewById(R.id.rl_absenteeism);
        }

        @Override
        void loadImage(final String s) {
            // Image loading is posted to the main thread, so it can be called from worker threads.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder_.super.loadImage(s);
                }

            }
            , 0);
        }

        @Override
        void reqState(final String ruleId) {
            // Runs the parent's reqState on a worker, sending any Throwable to the default
            // uncaught exception handler.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                @Override
                public void execute() {
                    try {
                        Holder_.super.reqState(ruleId);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Dormitory variant of the row: the same build, inflate-once and binding pattern as Holder_,
     * with list_item_student_dorm and clazzname and bednum fields in place of class_name_tv.
     */
    public final static class Holder_Dorm_
        extends Holder_Dorm
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents a second inflate when onFinishInflate is called again after build.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_Dorm_(Context context) {
            super(context);
            // Registers on its own notifier before build triggers the inflate notification.
            init_();
        }

        public static Holder_Dorm build(Context context) {
            StudentActivity_.Holder_Dorm_ instance = new StudentActivity_.Holder_Dorm_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_student_dorm, this);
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
            return ((T)super.findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Any id absent from list_item_student_dorm leaves its field null.
            studentname = ((TextView) hasViews.internalFindViewById(R.id.studentname));
            number = ((TextView) hasViews.internalFindViewById(R.id.number));
            currentstatus = ((TextView) hasViews.internalFindViewById(R.id.currentstatus));
            tv_askForLeave = ((TextView) hasViews.internalFindViewById(R.id.tv_askForLeave));
            clazzname = ((TextView) hasViews.internalFindViewById(R.id.clazzname));
            bednum = ((TextView) hasViews.internalFindViewById(R.id.bednum));
            isbestow = ((TextView) hasViews.internalFindViewById(R.id.isbestow));
            pic = ((ImageView) hasViews.internalFindViewById(R.id.pic));
            absenteeism = ((ImageView) hasViews.internalFindViewById(R.id.absenteeism));
            rl_absenteeism = hasViews.internalFindViewById(R.id.rl_absenteeism);
        }

        @Override
        void loadImage(final String s) {
            // Posted to the main thread, as in Holder_.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder_Dorm_.super.loadImage(s);
                }

            }
            , 0);
        }

        @Override
        void reqState(final String ruleId) {
            // Runs on a worker with the same throwable routing as Holder_.reqState.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                @Override
                public void execute() {
                    try {
                        Holder_Dorm_.super.reqState(ruleId);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Grid cell built from grid_item_attencerules; it binds only tv_label and has no threaded
     * methods.
     */
    public final static class Holder_Grid_
        extends Holder_Grid
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_Grid_(Context context) {
            super(context);
            init_();
        }

        public static Holder_Grid build(Context context) {
            StudentActivity_.Holder_Grid_ instance = new StudentActivity_.Holder_Grid_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflate-once guard, shared logic with the other holders.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.grid_item_attencerules, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same temporary notifier swap as Holder_.init_.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return ((T)super.findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
        }

    }

    /**
     * Popup list row built from listview_popwindow_item_attencerules, binding a title, a label
     * grid and a click target view.
     */
    public final static class Holder_Pop_
        extends Holder_Pop
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_Pop_(Context context) {
            super(context);
            init_();
        }

        public static Holder_Pop build(Context context) {
            StudentActivity_.Holder_Pop_ instance = new StudentActivity_.Holder_Pop_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflates only on the first call, then notifies so onViewChanged binds the fields.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.listview_popwindow_item_attencerules, this);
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
            return ((T)super.findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
            // Cast to GridView, so the view with this id in the layout must be one.
            gv_label = ((GridView) hasViews.internalFindViewById(R.id.gv_label));
            view_click = hasViews.internalFindViewById(R.id.view_click);
        }

    }

}
