/*
 * Subclass of AddMessengerActivity that does the wiring for the messenger-editing screen: it fills
 * the base class's fields, reads launch extras, listens for three broadcasts, binds layout views
 * and moves many base methods onto the main or a background thread. onCreate first runs init_
 * while this class's view notifier is installed, then sets the layout, and that step calls back
 * into onViewChanged to bind views, attach click handlers and finally call initPicker and
 * initData. Each overridden base method repackages its arguments into a task and returns at once,
 * so callers never wait for the base code to finish. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads back.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.MyRadioButton;
import cc.cybenia.android.view.MyRadioGroup;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.http.DictService_;
import cc.cybenia.edu.zksc.http.MessengerService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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
import org.springframework.util.LinkedMultiValueMap;

/**
 * Keeps no screen logic of its own: each behaviour lives in AddMessengerActivity, and this class
 * only decides when and on which thread that behaviour runs. It also serves as the class-keyed
 * bean holder and the view holder for the annotation library.
 */
public final class AddMessengerActivity_ extends AddMessengerActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back. Renaming one side breaks the link without any error at compile time.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String WORKID_EXTRA = "workid";
    public final static String CLASSID_EXTRA = "classid";
    public final static String FLAG_EXTRA = "flag";
    /**
     * Collects view listeners during init_ and fires them once a content view is set. This is how
     * onViewChanged gets invoked.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store for getBean and putBean. A second putBean with the same class
     * replaces the first entry, and a class never stored yields null.
     */
    private final Map<Class<?>, Object> beans_ = (new HashMap());
    /**
     * Each filter gets exactly one action string in init_, and each filter pairs with the receiver
     * declared right below it.
     */
    private final IntentFilter intentFilter1_ = (new IntentFilter());
    /**
     * Forwards a matching broadcast's Intent to the base reUpload unchanged. It runs on the main
     * thread, the default for a receiver registered without a handler.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reUpload(intent);
        }

    }
    ;
    private final IntentFilter intentFilter2_ = (new IntentFilter());
    /**
     * Forwards its broadcast to the base removeFile. The filter is intentFilter2_.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            removeFile(intent);
        }

    }
    ;
    private final IntentFilter intentFilter3_ = (new IntentFilter());
    /**
     * Forwards its broadcast to the base largePic. The filter is intentFilter3_.
     */
    private final BroadcastReceiver largePicReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            largePic(intent);
        }

    }
    ;

    /**
     * Entry point for launching this screen from any Context. Chain the extra setters on the
     * builder, then start it.
     */
    public static AddMessengerActivity_.IntentBuilder_ intent(Context context) {
        return new AddMessengerActivity_.IntentBuilder_(context);
    }

    /**
     * Launch from a platform fragment, so a result request goes back through that fragment.
     */
    public static AddMessengerActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AddMessengerActivity_.IntentBuilder_(fragment);
    }

    /**
     * Launch from an AndroidX fragment. startForResult checks this fragment before any other
     * target.
     */
    public static AddMessengerActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AddMessengerActivity_.IntentBuilder_(fragment);
    }

    /**
     * The order matters. The notifier swap must surround init_ so that
     * registerOnViewChangedListener in init_ lands on this activity's own notifier, and the layout
     * is set only after super.onCreate has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the process-wide current one and keeps the old one
        // so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills the fields and registers the receivers before super.onCreate runs, so base code in
        // onCreate already sees services and extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before this activity. Without this step, other
        // components created later would register on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers the overridden setContentView and therefore onViewChanged. View fields stay
        // null until this line has run.
        setContentView(R.layout.activity_add_messenger);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T)findViewById(id));
    }

    /**
     * Runs once, from onCreate. It wires collaborators, reads extras, sets up the broadcast
     * actions and registers the receivers.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers this activity as a view listener, so notifyViewChanged later calls
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app are filled by the same getInstance call, as are androidUtils and
        // util a few lines below.
        myApplication = cc.cybenia.edu.zksc.common.MyApplication_.getInstance();
        app = cc.cybenia.edu.zksc.common.MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        // Reads the launch extras here, before super.onCreate, so the base class's onCreate can
        // already use type, workid, classid and flag.
        injectExtras_();
        // Each filter holds exactly one action. Only a broadcast carrying that exact action string
        // reaches the matching receiver.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large");
        // A new service instance is created for each activity, with this activity as its context.
        upLoadSevice = new UpLoadSevice_(this);
        service = new MessengerService_(this);
        dictService = new DictService_(this);
        studentService = new StudentService_(this);
        // The receivers are registered as not exported, so broadcasts from other apps do not reach
        // them. They stay registered until onDestroy.
        ContextCompat.registerReceiver(this, reUploadReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, removeFileReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, largePicReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Every setContentView overload calls the superclass first and then notifies listeners. This
     * way view lookups in onViewChanged see the new hierarchy.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The same notify step for a view with explicit layout parameters.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The same notify step for a bare view.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Copies only the keys that are present. A missing key leaves the field's current value, and a
     * null bundle changes nothing. workid and classid are read as int and type and flag as String,
     * matching what IntentBuilder_ writes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras returns null when the intent has no extras at all, for example when it was
        // started without calling any builder setter.
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(WORKID_EXTRA)) {
                // containsKey is checked first, so an absent workid does not overwrite the field
                // with getInt's default of 0.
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

    /**
     * Reading the extras again keeps the fields in line with a replacement intent. Keys missing
     * from the new intent keep their earlier values instead of being reset.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters the three receivers paired with init_ before the superclass tears down, so no
     * broadcast reaches a destroyed activity.
     */
    @Override
    public void onDestroy() {
        // Each receiver is unregistered exactly once, matching its one registration in init_.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        unregisterReceiver(largePicReceiver_);
        super.onDestroy();
    }

    /**
     * Lookup by exact Class key. The unchecked cast trusts that putBean stored a value of that
     * class.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T)beans_.get(clazz));
    }

    /**
     * Stores or replaces the bean for clazz.
     */
    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called from setContentView through the notifier. Each lookup can return null if the layout
     * lacks that id, and a view of an unexpected type fails at its cast. Click handlers are
     * attached only to views that exist. initPicker and then initData run last, so they can rely
     * on every view field being assigned.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        tv_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz));
        rl_clazz = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_clazz));
        rl_vote = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_vote));
        et_theme = ((EditText) hasViews.internalFindViewById(R.id.et_theme));
        et_vote1 = ((EditText) hasViews.internalFindViewById(R.id.et_vote1));
        et_vote2 = ((EditText) hasViews.internalFindViewById(R.id.et_vote2));
        sv_content = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mrg = ((MyRadioGroup) hasViews.internalFindViewById(R.id.mrg));
        mrg2 = ((MyRadioGroup) hasViews.internalFindViewById(R.id.mrg2));
        mrg_message = ((MyRadioGroup) hasViews.internalFindViewById(R.id.mrg_message));
        timing_rg = ((MyRadioGroup) hasViews.internalFindViewById(R.id.timing_rg));
        mrg_gradeorstudent = ((MyRadioGroup) hasViews.internalFindViewById(R.id.mrg_gradeorstudent));
        mrb0 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb0));
        mrb1 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb1));
        mrb2 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb2));
        mrb3 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb3));
        mrb4 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb4));
        mrb8 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb8));
        mrb7 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb7));
        iv_rb_message_no = ((MyRadioButton) hasViews.internalFindViewById(R.id.iv_rb_message_no));
        timing_yes_rb = ((MyRadioButton) hasViews.internalFindViewById(R.id.timing_yes_rb));
        timing_no_rb = ((MyRadioButton) hasViews.internalFindViewById(R.id.timing_no_rb));
        mrb9 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb9));
        mrb10 = ((MyRadioButton) hasViews.internalFindViewById(R.id.mrb10));
        recyclerView_file = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView_file));
        iv_rb0 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb0));
        iv_rb1 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb1));
        iv_rb2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb2));
        iv_rb3 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb3));
        iv_rb4 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb4));
        iv_rb8 = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb8));
        iv_grade = ((ImageView) hasViews.internalFindViewById(R.id.iv_grade));
        iv_rb_student = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb_student));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_message_receipt = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_message_receipt));
        tv_characternum = ((TextView) hasViews.internalFindViewById(R.id.tv_characternum));
        tv_slectstyle = ((TextView) hasViews.internalFindViewById(R.id.tv_slectstyle));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        iv_rb_yes = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb_yes));
        iv_rb_no = ((ImageView) hasViews.internalFindViewById(R.id.iv_rb_no));
        timing_yes_im = ((ImageView) hasViews.internalFindViewById(R.id.timing_yes_im));
        timing_no_im = ((ImageView) hasViews.internalFindViewById(R.id.timing_no_im));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        publish_tv = ((TextView) hasViews.internalFindViewById(R.id.publish_tv));
        publish_time_select_tv = ((TextView) hasViews.internalFindViewById(R.id.publish_time_select_tv));
        publish_time_ly = ((LinearLayout) hasViews.internalFindViewById(R.id.publish_time_ly));
        // The null check lets a layout variant without this view skip its handler instead of
        // throwing. iv_back and publish_time_select_tv below follow the same pattern.
        if (publish_tv!= null) {
            publish_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The click calls the base method of the same name as the view.
                    AddMessengerActivity_.this.publish_tv();
                }

            }
            );
        }
        if (publish_time_select_tv!= null) {
            publish_time_select_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddMessengerActivity_.this.publish_time_select_tv();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddMessengerActivity_.this.iv_back();
                }

            }
            );
        }
        // Called only after all view fields are bound. Moving these calls above the lookups would
        // hand them null views.
        initPicker();
        initData();
    }

    /**
     * UI-thread pattern used by the overrides down to closePage. The base method is posted to the
     * main thread with the given delay in milliseconds, and this call returns before it runs.
     * setNFC uses a delay of 0, which still posts it after the current work on the main thread.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddMessengerActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * The base showRecord runs on the main thread 300 ms after this call returns.
     */
    @Override
    protected void showRecord() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showRecord();
            }
        }, 300);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.setImageResource();
            }
        }, 0);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.setTime(tv_time, time);
            }
        }, 0);
    }

    /**
     * The base setPop runs 500 ms later on the main thread.
     */
    @Override
    protected void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.setPop();
            }
        }, 500);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.uplaodOtherFile();
            }
        }, 0);
    }

    /**
     * Arguments are captured as final. The base method sees the values from the time of the call,
     * even though it runs later.
     */
    @Override
    protected void refreshData(final int index, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.refreshData(index, url);
            }
        }, 0);
    }

    @Override
    protected void refreshData(final int index, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.refreshData(index, url, name);
            }
        }, 0);
    }

    @Override
    protected void refreshData(final int index, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.refreshData(index, url, status);
            }
        }, 0);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showPb(largePicture, error, pb);
            }
        }, 0);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showPic(largePicture, error, pb);
            }
        }, 0);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showErr(largePicture, error, pb);
            }
        }, 0);
    }

    @Override
    protected void selectFile(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.selectFile(filepath);
            }
        }, 0);
    }

    /**
     * The base progressPics runs after a 100 ms delay.
     */
    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.progressPics();
            }
        }, 100);
    }

    /**
     * The File reference is captured, so the base method sees that object when it runs later.
     */
    @Override
    void openfile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.openfile(file);
            }
        }, 0);
    }

    @Override
    void messageSelect(final String result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.messageSelect(result);
            }
        }, 0);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.initView();
            }
        }, 0);
    }

    /**
     * The flag parameter hides the field with the same name that injectExtras_ fills. The captured
     * parameter is what reaches the base refreshView.
     */
    @Override
    void refreshView(final int flag, final boolean _new) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.refreshView(flag, _new);
            }
        }, 0);
    }

    /**
     * The base runInUIThread itself is called on the main thread. What it does with the runnable
     * is up to the base class.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    @Override
    void setTiming() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.setTiming();
            }
        }, 0);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showNetBreakView();
            }
        }, 0);
    }

    @Override
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.showProgress(show);
            }
        }, 0);
    }

    /**
     * The base closePage runs 500 ms after the call, on the main thread.
     */
    @Override
    void closePage(final int i) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddMessengerActivity_.super.closePage(i);
            }
        }, 500);
    }

    /**
     * Background pattern used by every override from here to the end of the class. The base method
     * runs on the library's background executor and the caller returns at once. Any Throwable goes
     * to the thread's default uncaught-exception handler, so it is not lost inside the executor.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Routes a failure to the same handler as an uncaught crash instead of
                    // swallowing it in the executor.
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
                    AddMessengerActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The views are captured and passed to a background thread. Base code must switch back to the
     * main thread, for example through showPb, showPic or showErr above, before touching them.
     */
    @Override
    protected void getImage(final String filepath, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.getImage(filepath, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getVolumn(final String[] sound) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.getVolumn(sound);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * filepath and index are captured at call time. Several uploads started in a row become
     * separate tasks, and this code does not fix the order in which they finish.
     */
    @Override
    protected void uploadPic(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.uploadPic(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineImage(final int index, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.examineImage(index, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadRecord(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.uploadRecord(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void downLoadVoice(final String url) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.downLoadVoice(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void isShowMessage() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.isShowMessage();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This overload takes a single path. It is a separate base method from uploadFile(String, int)
     * above, with its own background task.
     */
    @Override
    void uploadFile(final String file) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.uploadFile(file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the base getClazzs off the main thread. Any view changes must go back through the
     * UI-dispatched methods.
     */
    @Override
    void getClazzs(final int flag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.getClazzs(flag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The workid parameter hides the extra field with the same name, and the captured argument is
     * what gets passed on.
     */
    @Override
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The base runInBackgroundThread itself runs on a background thread.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * map and isTiming are captured final and read later on the background thread. If the caller
     * changes the map after this call, the change can race with the base addClassBehavior.
     */
    @Override
    void addClassBehavior(final LinkedMultiValueMap<String, String> map,final boolean isTiming) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.addClassBehavior(map,isTiming);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The same background dispatch as addClassBehavior. id is passed through unchanged to the
     * base editClassBehavior.
     */
    @Override
    void editClassBehavior(final LinkedMultiValueMap<String, String> map, final int id,final boolean isTiming) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddMessengerActivity_.super.editClassBehavior(map, id,isTiming);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch Intent and chooses the component that starts it. The extra setters return
     * the builder, so calls can be chained before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddMessengerActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddMessengerActivity_.class);
        }

        /**
         * The context comes from the fragment's host activity at construction time, so the
         * fragment has to be attached by then.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddMessengerActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddMessengerActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks a start target in a fixed order: the AndroidX fragment, then the platform
         * fragment, then an Activity context. Any other context cannot receive a result, so the
         * activity is started plainly and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The AndroidX fragment is checked first. If it is set, the result goes to that
            // fragment's onActivityResult.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity can receive a result, so this branch uses ActivityCompat
                    // with the request code and options.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context, such as an application or service context,
                        // starts the activity without any result.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for every branch. It wraps only the context, not the chosen target.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under TYPE_EXTRA as a String, which injectExtras_ reads with getString.
         */
        public AddMessengerActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * Stored under WORKID_EXTRA as an int, which matches the getInt call in injectExtras_.
         */
        public AddMessengerActivity_.IntentBuilder_ workid(int workid) {
            return super.extra(WORKID_EXTRA, workid);
        }

        public AddMessengerActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public AddMessengerActivity_.IntentBuilder_ flag(String flag) {
            return super.extra(FLAG_EXTRA, flag);
        }

    }

}
