/*
 * Sets up the add-education screen: it creates its helpers, services and preferences, reads the
 * launch extras, binds views once a layout is set, and listens for two broadcasts. Control runs
 * from onCreate to init_ (fields, extras, receivers), then the base onCreate, then setContentView,
 * which fires onViewChanged to look up views, attach the save and back click handlers, and call
 * initPicker and initData. Many base methods are overridden only to move them to another thread:
 * some are queued on the main thread, a few after a delay, and others run on a background
 * executor. IntentBuilder_ builds launch intents carrying the same four extras that injectExtras_
 * reads back.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.http.DictService_;
import cc.cybenia.edu.zksc.http.JXGYService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;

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
import org.springframework.util.LinkedMultiValueMap;

/**
 * As a BeanHolder it keeps a per-class object map, as HasViews it answers view lookups through
 * internalFindViewById, and as OnViewChangedListener it gets onViewChanged each time a content
 * view is set.
 */
public final class AddEducationActivity_
    extends AddEducationActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_. IntentBuilder_ writes the same four strings as literals,
     * so renaming a key on only one side would make that extra stop arriving without any error.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String WORKID_EXTRA = "workid";
    public final static String CLASSID_EXTRA = "classid";
    public final static String FLAG_EXTRA = "flag";
    /**
     * Owned by this activity. Every setContentView overload fires it, and init_ registers this
     * activity on it as the only listener added here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by the requested class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Gets its action added in init_ before the receiver below is registered with it. Each
     * matching broadcast is handed unchanged to reUpload.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            reUpload(intent);
        }

    }
    ;
    /**
     * Paired with removeFileReceiver_ the same way: init_ adds the remove action, and each
     * matching broadcast goes to removeFile.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            removeFile(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registerOnViewChangedListener call inside
        // init_ attaches to it and not to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so prefs, services, helpers and extras are already filled
        // in when the base class's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the previous notifier so that later registrations elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and initData runs only
        // after this call. Any code that reads view fields earlier sees null.
        setContentView(R.layout.activity_add_education);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface. Here that is a plain
        // findViewById on this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Assigns injected fields in a fixed order: preferences, listener registration,
        // application, utilities, extras, intent filters, services, and finally the broadcast
        // receivers.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and app get the same singleton instance, and androidUtils and util below
        // also share one instance, so changes made through either name are seen through the other.
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read before the receivers are registered and before the base onCreate, so
        // type, workid, classid and flag are set by the time either can use them.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        upLoadSevice = new UpLoadSevice_(this);
        service = new JXGYService_(this);
        dictService = new DictService_(this);
        studentService = new StudentService_(this);
        // Registered here and unregistered in onDestroy. The two calls must stay paired, since a
        // receiver left registered outlives the activity.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so the new hierarchy already exists
        // when onViewChanged searches it. All three overloads follow this order.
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
     * Entry points for launching this screen from a Context, a platform Fragment or an AndroidX
     * Fragment. Each returns a builder whose extra setters chain.
     */
    public static AddEducationActivity_.IntentBuilder_ intent(Context context) {
        return new AddEducationActivity_.IntentBuilder_(context);
    }

    public static AddEducationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddEducationActivity_.IntentBuilder_(fragment);
    }

    public static AddEducationActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddEducationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Unchecked cast from the map. A class that was never put returns null, and a second
        // putBean for the same class replaces the first.
        return((T) beans_ .get(clazz));
    }

    @Override
    public<T > void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout has no view with that id. The fields
        // are reassigned every time a content view is set.
        gv_file = hasViews.internalFindViewById(R.id.gv_file);
        rl_background = hasViews.internalFindViewById(R.id.rl_background);
        tv_subject = hasViews.internalFindViewById(R.id.tv_subject);
        tv_clazz = hasViews.internalFindViewById(R.id.tv_clazz);
        tv_label = hasViews.internalFindViewById(R.id.tv_label);
        rl_subject = hasViews.internalFindViewById(R.id.rl_subject);
        rl_clazz = hasViews.internalFindViewById(R.id.rl_clazz);
        rl_label = hasViews.internalFindViewById(R.id.rl_label);
        et_theme = hasViews.internalFindViewById(R.id.et_theme);
        sv_content = hasViews.internalFindViewById(R.id.sv_content);
        et_content = hasViews.internalFindViewById(R.id.et_content);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        tv_characternum = hasViews.internalFindViewById(R.id.tv_characternum);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        {
            // The click handler is attached only when the view exists, so a layout without a save
            // button gives no handler and no crash.
            View view = hasViews.internalFindViewById(R.id.save);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        save();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        iv_back();
                    }

                }
                );
            }
        }
        // Called after every field above is assigned, so initPicker and initData can rely on the
        // bound views. These two calls run again on every setContentView.
        initPicker();
        initData();
    }

    private void injectExtras_() {
        // With no extras at all, the four fields keep their prior values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first, so a missing extra leaves its field untouched. For
            // example, an intent carrying only workid 12 sets workid to 12 and leaves type,
            // classid and flag as they were.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                workid = extras_.getInt(WORKID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getString(FLAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reloads the extras, so type, workid, classid and flag follow the
        // new intent for any code that reads them later.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Both receivers are removed before the base onDestroy, so no broadcast reaches reUpload
        // or removeFile while or after the base class tears down.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the base setNFC on the main thread with no delay. The call returns at once, so
        // the caller cannot assume the work has already happened.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    protected void showRecord() {
        // The base showRecord runs on the main thread after a 300 millisecond delay, not at the
        // moment of the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showRecord();
            }

        }
        , 300);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.setImageResource();
            }

        }
        , 0);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        // The arguments are final so the queued Runnable can capture them. The text view is
        // updated later, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.setTime(tv_time, time);
            }

        }
        , 0);
    }

    @Override
    protected void setPop() {
        // The base setPop is delayed by 500 milliseconds on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.setPop();
            }

        }
        , 500);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.uplaodOtherFile();
            }

        }
        , 0);
    }

    @Override
    protected void refreshData(final int index, final String url) {
        // All three refreshData overloads are queued on the main thread unchanged, so background
        // upload code can call them directly to update the grid.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.refreshData(index, url);
            }

        }
        , 0);
    }

    @Override
    protected void refreshData(final int position, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.refreshData(position, url, name);
            }

        }
        , 0);
    }

    @Override
    protected void refreshData(final int index, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.refreshData(index, url, status);
            }

        }
        , 0);
    }

    @Override
    protected void showPb(final ImageView iv, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showPb(iv, error, pb);
            }

        }
        , 0);
    }

    @Override
    protected void showPic(final ImageView imageView, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showPic(imageView, error, pb);
            }

        }
        , 0);
    }

    @Override
    protected void showErr(final ImageView iv, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showErr(iv, error, pb);
            }

        }
        , 0);
    }

    @Override
    protected void selectFile(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.selectFile(filepath);
            }

        }
        , 0);
    }

    @Override
    protected void progressPics() {
        // The base progressPics runs on the main thread after a 100 millisecond delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.progressPics();
            }

        }
        , 100);
    }

    @Override
    void showLabel(final int result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showLabel(result);
            }

        }
        , 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.initView();
            }

        }
        , 0);
    }

    @Override
    void refreshView(final int mode) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.refreshView(mode);
            }

        }
        , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Wraps the base runInUIThread so that it is itself entered on the main thread. The given
        // runnable is passed through as it is.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showNetBreakView();
            }

        }
        , 0);
    }

    @Override
    void showProgress(final boolean pro) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.showProgress(pro);
            }

        }
        , 0);
    }

    @Override
    void closePage(final int id) {
        // Closing is delayed by 500 milliseconds on the main thread, so work queued with shorter
        // delays before it gets to run first.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddEducationActivity_.super.closePage(id);
            }

        }
        , 500);
    }

    @Override
    protected void initFileDirs() {
        // Runs the base initFileDirs on a background executor thread. The caller returns before
        // the directories exist, so code needing them must not assume they are ready.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the base method goes to the process-wide default uncaught
                    // exception handler and is not swallowed. Every background override here uses
                    // this same pattern.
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
                    AddEducationActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getImage(final String filepath, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        // The image is fetched off the main thread. The ImageView and ProgressBar references are
        // captured, so the base method has to switch back to the main thread before touching them,
        // for example through showPic or showErr above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.getImage(filepath, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadPic(final String mPic, final int pos) {
        // Each call starts its own background task, and pos travels with it so the result can be
        // matched to its grid slot when refreshData is called later.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.uploadPic(mPic, pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void examineImage(final int index, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.examineImage(index, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadRecord(final String filepath, final int pos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.uploadRecord(filepath, pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadFile(final String filepath, final int pos) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.uploadFile(filepath, pos);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the label lookup in the background. Its result is expected to come back through
     * showLabel, which this class queues on the main thread.
     */
    @Override
    void getIsShowSelectLabel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.getIsShowSelectLabel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getClazzs(final int mode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.getClazzs(mode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parameter is what gets passed to the base getData, even if the workid field holds a
     * different value.
     */
    @Override
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Wraps the base runInBackgroundThread so that it is itself entered on a background
        // thread, with the runnable passed through as it is.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addClassBehavior(final LinkedMultiValueMap<String, String> map) {
        // The map reference is captured, not copied, so changes the caller makes after this
        // returns can show up in what the background task sends.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.addClassBehavior(map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void editClassBehavior(final LinkedMultiValueMap<String, String> map, final int workid) {
        // Runs like addClassBehavior but also passes the workid of the record being edited.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AddEducationActivity_.super.editClassBehavior(map, workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Wraps an Intent aimed at this activity. Setters add extras and return the builder, and
     * startForResult chooses the launcher that will receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddEducationActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddEducationActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context and remembers the fragment so that
         * results return to it. A fragment that is not attached yet gives a null context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddEducationActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddEducationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in a fixed order: the AndroidX fragment first, then the platform fragment,
            // then an Activity context. Only the first one that applies launches the intent.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so the request code is
                        // dropped here and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Built from the context in every branch, including the fragment branches, where it is
            // the fragment's host activity.
            return new PostActivityStarter(context);
        }

        /**
         * Overrides the base builder's type method, so calling type here stores a string extra
         * under the key injectExtras_ reads as TYPE_EXTRA.
         */
        @Override
        public AddEducationActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        /**
         * workid and classid are stored as ints, matching the getInt reads in injectExtras_.
         * Passing them any other way would leave those fields unset.
         */
        public AddEducationActivity_.IntentBuilder_ workid(int workid) {
            return super.extra("workid", workid);
        }

        public AddEducationActivity_.IntentBuilder_ classid(int classid) {
            return super.extra("classid", classid);
        }

        public AddEducationActivity_.IntentBuilder_ flag(String flag) {
            return super.extra("flag", flag);
        }

    }

}
