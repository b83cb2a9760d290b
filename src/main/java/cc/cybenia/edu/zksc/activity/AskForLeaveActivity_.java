/*
 * Adds dependency wiring, intent-extra reading, view binding and thread routing on top of
 * AskForLeaveActivity. In onCreate, init_ creates preferences, utility singletons and HTTP
 * services, reads the intent extras and registers three broadcast receivers. setContentView then
 * fires the view notifier, and onViewChanged looks up the layout views, attaches click, check and
 * text listeners, and finally calls initPicker and afterViews. Many parent methods are overridden
 * so that the parent body is posted to the main thread or run on a background executor.
 * IntentBuilder_ starts this screen with four optional extras, and Holder2_ and Holder3_ are
 * list-item views that inflate their own layouts once.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.DictService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.cybenia.sc.R;

import java.util.ArrayList;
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
 * Screen for composing a leave request, with an in-memory bean map that getBean and putBean expose
 * by class key. Its UI-bound and background-bound overrides return as soon as the work is queued,
 * so callers must not expect the parent's effects to be visible on return.
 */
public final class AskForLeaveActivity_ extends AskForLeaveActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Collects every listener registered while it is installed as the current notifier. Each
     * setContentView call on this activity makes it call onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by Class. putBean with an existing key replaces the earlier value, and getBean for a
     * missing key returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * These four keys must stay equal to the literal strings that IntentBuilder_ writes;
     * injectExtras_ reads by these constants, so a change on one side alone silently drops the
     * extra.
     */
    public static final String TIME_TYPE_EXTRA = "timeType";
    public static final String END_TIME_TYPE_EXTRA = "endTimeType";
    public static final String ACTION_FILE_EXTRA = "actionFile";
    public static final String ACTION_FILE_TYPE_EXTRA = "actionFileType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_askforleave);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Builder for starting this screen from any Context. Result delivery depends on the branch
     * taken in startForResult.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Builder variant that starts the screen through a platform fragment, so results arrive in
     * that fragment.
     */
    public static IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Builder variant for an AndroidX fragment; startForResult routes through it ahead of the
     * other start paths.
     */
    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    /**
     * Runs before super.onCreate, so every injected field is set before the parent's onCreate body
     * can read it. The intent filters used here are instance fields with initializers, so they
     * already exist even though they are declared lower in the class.
     */
    private void init_(Bundle savedInstanceState) {
        // prefs and myPrefs receive two separate MyPrefs_ objects built on the same context, while
        // myApplication and app hold the same instance.
        prefs = new MyPrefs_(this);
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Reads the extras before the services are built, so timeType, endTimeType, actionFile and
        // actionFileType already hold their launch values by the time the parent's onCreate runs.
        injectExtras_();
        // Each filter carries exactly one action, so each receiver below handles one kind of
        // broadcast: re-upload, remove or large picture.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        intentFilter3_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.large");
        upLoadSevice = new UpLoadSevice_(this);
        service = new DictService_(this);
        studentService = new StudentService_(this);
        timeservice = new SyllabusService_(this);
        service_ask = new AskForLeaveService_(this);
        // These three registrations are paired with the unregisterReceiver calls in onDestroy.
        // Adding a receiver here without adding its unregister there leaks it past the activity.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
        registerReceiver(largePicReceiver_, intentFilter3_);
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

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        et_text = ((EditText) hasViews.internalFindViewById(R.id.et_text));
        ll_view = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_view));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tv_dorm_name = ((TextView) hasViews.internalFindViewById(R.id.tv_dorm_name));
        tv_dorm_time = ((TextView) hasViews.internalFindViewById(R.id.tv_dorm_time));
        submit = ((TextView) hasViews.internalFindViewById(R.id.submit));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_starttime = ((TextView) hasViews.internalFindViewById(R.id.tv_starttime));
        tv_endtime = ((TextView) hasViews.internalFindViewById(R.id.tv_endtime));
        iv_dorm_stus = ((ImageView) hasViews.internalFindViewById(R.id.iv_dorm_stus));
        cb_leaveschool = ((CheckBox) hasViews.internalFindViewById(R.id.cb_leaveschool));
        cb_notification = ((CheckBox) hasViews.internalFindViewById(R.id.cb_notification));
        cb_numday = ((CheckBox) hasViews.internalFindViewById(R.id.cb_numday));
        cb_normal = ((CheckBox) hasViews.internalFindViewById(R.id.cb_normal));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_bg = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bg));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_notification = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_notification));
        re_start_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_start_time));
        re_end_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_end_time));
        rl_select_time = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select_time));
        sv_data = ((ScrollView) hasViews.internalFindViewById(R.id.sv_data));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        cb_inform_parents = ((CheckBox) hasViews.internalFindViewById(R.id.cb_inform_parents));
        checkBox = ((CheckBox) hasViews.internalFindViewById(R.id.checkBox));
        // The student-selector row and the back button are kept only as locals because nothing
        // else needs the views, only their click handlers.
        View view_rl_select_student = hasViews.internalFindViewById(R.id.rl_select_student);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // checkBox gets two listeners. A user tap reaches both checkBox() and checkBox(b), while a
        // programmatic setChecked that changes the state reaches only checkBox(b), and only when
        // the state actually changes.
        if (checkBox!= null) {
            checkBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    checkBox();
                }

            }
            );
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    checkBox(b);
                }

            }
            );
        }
        if (view_rl_select_student!= null) {
            view_rl_select_student.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_select_student();
                }

            }
            );
        }
        // rl_select_time, re_start_time and re_end_time are fields, so the same references bound
        // here are the ones the parent later reads or changes.
        if (rl_select_time!= null) {
            rl_select_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rl_select_time();
                }

            }
            );
        }
        if (re_start_time!= null) {
            re_start_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    re_start_time();
                }

            }
            );
        }
        if (re_end_time!= null) {
            re_end_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    re_end_time();
                }

            }
            );
        }
        // Tapping the type row calls selectType, not a method named after the view.
        if (ll_type!= null) {
            ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    selectType();
                }

            }
            );
        }
        if (submit!= null) {
            submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    submit();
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
        // cb_normal and cb_numday ignore the new checked value, so their handlers run on both
        // check and uncheck, including changes made from code.
        if (cb_normal!= null) {
            cb_normal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    cb_normal();
                }

            }
            );
        }
        if (cb_numday!= null) {
            cb_numday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    cb_numday();
                }

            }
            );
        }
        // et_text is looked up again as a plain TextView only to attach a watcher. et_text() runs
        // on every character change, including text set from code; beforeTextChanged and
        // afterTextChanged are empty.
        TextView temp_et_text = ((TextView) hasViews.internalFindViewById(R.id.et_text));
        if (temp_et_text!= null) {
            temp_et_text.addTextChangedListener(new TextWatcher() {


                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    et_text();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }

            }
            );
        }
        // Runs after every field and listener is bound, so initPicker and afterViews can use any
        // view without a null check beyond what the layout guarantees.
        initPicker();
        afterViews();
    }

    /**
     * A field is overwritten only when its key is present. With no extras, or a missing key, it
     * keeps its current value, which is the field default on first launch.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TIME_TYPE_EXTRA)) {
                timeType = extras_.getInt(TIME_TYPE_EXTRA);
            }
            if (extras_.containsKey(END_TIME_TYPE_EXTRA)) {
                endTimeType = extras_.getInt(END_TIME_TYPE_EXTRA);
            }
            if (extras_.containsKey(ACTION_FILE_EXTRA)) {
                actionFile = extras_.getString(ACTION_FILE_EXTRA);
            }
            if (extras_.containsKey(ACTION_FILE_TYPE_EXTRA)) {
                actionFileType = extras_.getString(ACTION_FILE_TYPE_EXTRA);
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
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        unregisterReceiver(largePicReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setNFC();
            }

        }
        , 0L);
    }

    @Override
    protected void showRecord() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showRecord();
            }

        }
        , 300L);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setImageResource();
            }

        }
        , 0L);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setTime(tv_time, time);
            }

        }
        , 0L);
    }

    @Override
    protected void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setPop();
            }

        }
        , 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.uplaodOtherFile();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final int action, final String file_id) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.refreshData(action, file_id);
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final int action, final String file_id, final String file_name) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.refreshData(action, file_id, file_name);
            }

        }
        , 0L);
    }

    @Override
    protected void refreshData(final int index, final String file_id, final int audio_index) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.refreshData(index, file_id, audio_index);
            }

        }
        , 0L);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showPb(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showPic(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showErr(largePicture, error, pb);
            }

        }
        , 0L);
    }

    @Override
    protected void selectFile(final String path) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.selectFile(path);
            }

        }
        , 0L);
    }

    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.progressPics();
            }

        }
        , 100L);
    }

    @Override
    void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.refreshView();
            }

        }
        , 0L);
    }

    @Override
    void refreshEditView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.refreshEditView();
            }

        }
        , 0L);
    }

    @Override
    void showNetBreak(final boolean isShow) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showNetBreak(isShow);
            }

        }
        , 0L);
    }

    @Override
    void isApply() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.isApply();
            }

        }
        , 0L);
    }

    @Override
    void setWarnPopWindow() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setWarnPopWindow();
            }

        }
        , 0L);
    }

    @Override
    void sendBroadcast() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.sendBroadcast();
            }

        }
        , 0L);
    }

    @Override
    void showProgress(final boolean isUpData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.showProgress(isUpData);
            }

        }
        , 0L);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.closePage();
            }

        }
        , 0L);
    }

    @Override
    void setPopWindow(final boolean submitFlag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.setPopWindow(submitFlag);
            }

        }
        , 0L);
    }

    @Override
    void uploadSucessNotifyView(final int pos) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.uploadSucessNotifyView(pos);
            }

        }
        , 0L);
    }

    @Override
    void notifyList(final ArrayList<Student> tem) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AskForLeaveActivity_.super.notifyList(tem);
            }

        }
        , 0L);
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.initFileDirs();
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
                    AskForLeaveActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getImage(final String url, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getImage(url, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadPic(final String path, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.uploadPic(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void examineImage(final int pos, final String file_id, final String file_name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.examineImage(pos, file_id, file_name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadRecord(final String filepath, final int type) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.uploadRecord(filepath, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.reqList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqIndentifyList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.reqIndentifyList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getEditAffect() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getEditAffect();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getCurrentDate() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getCurrentDate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getDict() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.getDict();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestEdit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.requestEdit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void requestSubmit() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.requestSubmit();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void uploadPicIllegal() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("illegal_upload_pic", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.uploadPicIllegal();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqUploadPic(final File file) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.reqUploadPic(file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void notifyView(final ArrayList<Student> students) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AskForLeaveActivity_.super.notifyView(students);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Filled with its action in init_ and used once for registerReceiver.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * Registered without a handler, so onReceive runs on the main thread and passes the whole
     * intent to the parent's reUpload.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AskForLeaveActivity_.this.reUpload(intent);
        }

    }
    ;

    private final IntentFilter intentFilter2_ = new IntentFilter();

    /**
     * Passes the remove broadcast's intent to the parent's removeFile on the main thread.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AskForLeaveActivity_.this.removeFile(intent);
        }

    }
    ;

    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * Passes the large-picture broadcast's intent to the parent's largePic.
     */
    private final BroadcastReceiver largePicReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            AskForLeaveActivity_.this.largePic(intent);
        }

    }
    ;

    /**
     * Fluent builder that carries the four extras. At most one of the two fragment fields is set,
     * depending on which constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        /**
         * A plain Context start. startForResult can return a result only if this context is an
         * Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, AskForLeaveActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, and keeps the fragment so results are
         * delivered to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AskForLeaveActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Start path chosen in this order: AndroidX fragment, then platform fragment, then an
            // Activity context through ActivityCompat. A non-Activity context falls back to
            // startActivity, where requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned for chaining follow-up calls on the starting context, such as transition
            // animations.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the key that injectExtras_ reads as TIME_TYPE_EXTRA.
         */
        public IntentBuilder_ timeType(int timeType) {
            return super.extra("timeType", timeType);
        }

        /**
         * Read back as END_TIME_TYPE_EXTRA.
         */
        public IntentBuilder_ endTimeType(int endTimeType) {
            return super.extra("endTimeType", endTimeType);
        }

        /**
         * Read back as ACTION_FILE_EXTRA; a null value is still stored, so the key is present and
         * injectExtras_ sets actionFile to null.
         */
        public IntentBuilder_ actionFile(String actionFile) {
            return super.extra("actionFile", actionFile);
        }

        /**
         * Read back as ACTION_FILE_TYPE_EXTRA.
         */
        public IntentBuilder_ actionFileType(String actionFileType) {
            return super.extra("actionFileType", actionFileType);
        }

    }

    /**
     * Item view for the attachment grid. It inflates its own row layout into itself and binds the
     * picture, delete, re-upload, add and progress views.
     */
    public static final class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against a second inflation when onFinishInflate is reached both from build and
         * from the framework.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        /**
         * Registers for view binding right away; the views themselves are bound only when
         * onFinishInflate inflates the layout.
         */
        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate itself because a view built in code is not inflated from XML, so
         * without this call none of its child views would exist.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Inflates only on the first call, then notifies once, which binds the fields in
            // onViewChanged. Later calls go straight to super.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_homeworkfile, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Installs this holder's notifier just long enough to register itself, then restores
            // the previous one so an enclosing activity's binding is unaffected.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            // utils is fetched while this holder's notifier is installed.
            utils = AndroidUtil_.getInstance_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
            iv_del = ((ImageView) hasViews.internalFindViewById(R.id.iv_del));
            reupload = ((ImageView) hasViews.internalFindViewById(R.id.reupload));
            rl_pic = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pic));
            rl_add = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_add));
            progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
            if (iv_del!= null) {
                iv_del.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.iv_del();
                    }

                }
                );
            }
            if (reupload!= null) {
                reupload.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.reupload();
                    }

                }
                );
            }
            if (rl_add!= null) {
                rl_add.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.rl_add();
                    }

                }
                );
            }
            if (rl_pic!= null) {
                rl_pic.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        Holder2_.this.rl_pic();
                    }

                }
                );
            }
        }

    }

    /**
     * Item view for the student list; it inflates its row layout and binds the portrait, name,
     * class name and grid views, with no click handlers.
     */
    public static final class Holder3_
        extends Holder3
        implements HasViews, OnViewChangedListener
    {

        /**
         * Set on first inflation so repeat onFinishInflate calls skip inflating and binding.
         */
        private boolean alreadyInflated_ = false;

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        /**
         * Builds the view and inflates it at once, since a code-built view never gets an XML
         * inflation pass.
         */
        public static Holder3 build(Context context) {
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates and notifies, which fills the fields through onViewChanged;
            // later calls only reach super.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_item_illegal_select_student, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same notifier swap as Holder2_: register on its own notifier, then restore the
            // previous one.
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
            portrait = ((CircleImageView) hasViews.internalFindViewById(R.id.portrait));
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_class_name = ((TextView) hasViews.internalFindViewById(R.id.tv_class_name));
            dragGridView = ((GridView) hasViews.internalFindViewById(R.id.dragGridView));
        }

    }

}
