/*
 * Sets up the homework-editing screen at runtime through AndroidAnnotations. It fills the injected
 * fields, reads the launch extras, binds layout views and click handlers, and moves many
 * superclass methods onto either the main thread or a background executor. Control starts in
 * onCreate, where init_ runs before the superclass's onCreate, so fields, extras and two broadcast
 * receivers are ready first. The later setContentView call fires onViewChanged, which binds views
 * and then calls initPicker and initData. The nested IntentBuilder_ writes the four extras that
 * injectExtras_ reads back, and onDestroy unregisters the receivers that init_ registered.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import cc.cybenia.edu.zksc.http.HomeWorkService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.SyllabusService_;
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
 * Subclass the screen is started as. Beyond a notifier, a bean map, two filters and two receivers
 * it keeps no state of its own, and most of its overrides only reschedule the same-named
 * superclass method onto another thread and return at once.
 */
public final class AddHomeworkActivity_
        extends AddHomeworkActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them.
     * Changing a key on one side only leaves the matching field unset.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String WORKID_EXTRA = "workid";
    public static final String CLASSID_EXTRA = "classid";
    public static final String FLAG_EXTRA = "flag";
    /**
     * This notifier is made the current one during init_, so registerOnViewChangedListener(this)
     * attaches this activity to it. setContentView later calls notifyViewChanged on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance bean registry keyed by class. getBean returns null for a class that was never
     * put, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * Its action is added in init_ before registerReceiver uses it. Adding the action after
     * registration would leave the receiver matching nothing.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands each matching broadcast to the superclass's reUpload. Because it is registered without
     * a Handler, onReceive runs on the main thread.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reUpload(intent);
        }
    }
            ;
    /**
     * Same setup for the remove action, whose broadcasts go to removeFile.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            removeFile(intent);
        }
    }
            ;

    /**
     * Entry points for building a launch intent from a Context or from either kind of fragment.
     * The fragment variants let startForResult deliver the result back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier and keeps the previous one, so the listener
        // registration inside init_ lands here and not on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the superclass's onCreate already sees services,
        // prefs, extras and registered receivers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that later registrations elsewhere are not captured
        // by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Inflating after super.onCreate means the superclass's onCreate runs while every view
        // field is still unbound. This call triggers onViewChanged, which binds the views and then
        // starts initPicker and initData.
        setContentView(R.layout.activity_add_homework);
    }


    /**
     * Unchecked cast to whatever type the caller assigns to. A mismatch shows up as a
     * ClassCastException at the assignment in onViewChanged, for example if R.id.gv_file were not
     * a DragGridView. The result is null when the id is absent from the current layout.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Assigns collaborators, reads the extras and registers both receivers. myApplication and app
     * each take the value of their own MyApplication_.getInstance() call, and androidUtils and
     * util each take the value of their own AndroidUtil_.getInstance_(this) call.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // The listener registers on whichever notifier is current at this moment. onCreate has
        // just installed onViewChangedNotifier_, so the registration goes there.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read here, before super.onCreate, so type, workid, classid and flag are
        // already set when the superclass starts.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        // The services are built with this activity, which exists before onCreate runs, so they
        // are ready for the superclass's onCreate.
        upLoadSevice = new UpLoadSevice_(this);
        service = new HomeWorkService_(this);
        dictService = new DictService_(this);
        syllabusService = new SyllabusService_(this);
        studentService = new StudentService_(this);
        // Both receivers stay registered for the activity's whole life. onDestroy holds the
        // matching unregister calls, and the two sides must stay in step.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    /**
     * Every setContentView variant notifies after inflating. Any later call therefore rebinds all
     * view fields and reruns onViewChanged, including initPicker and initData.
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
     * The cast is unchecked. It holds for values stored through putBean, whose signature ties each
     * bean to its class key.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    /**
     * Stores or replaces the bean for clazz. Null is accepted as a value by the HashMap, and
     * getBean then cannot tell it apart from a missing class.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds every view field by id and then attaches the click handlers. A view missing from the
     * layout leaves its field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        tv_subject = ((TextView) hasViews.internalFindViewById(R.id.tv_subject));
        tv_clazz = ((TextView) hasViews.internalFindViewById(R.id.tv_clazz));
        tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
        tv_showmessage = ((TextView) hasViews.internalFindViewById(R.id.tv_showmessage));
        rl_subject = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_subject));
        rl_clazz = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_clazz));
        rl_label = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_label));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        rl_message = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_message));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_chooseTime = ((TextView) hasViews.internalFindViewById(R.id.tv_chooseTime));
        et_theme = ((EditText) hasViews.internalFindViewById(R.id.et_theme));
        sv_content = ((ScrollView) hasViews.internalFindViewById(R.id.sv_content));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        re_chooseTime = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_chooseTime));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_characternum = ((TextView) hasViews.internalFindViewById(R.id.tv_characternum));
        radio_no = ((CheckBox) hasViews.internalFindViewById(R.id.radio_no));
        radio_yes = ((CheckBox) hasViews.internalFindViewById(R.id.radio_yes));
        radio_no_time = ((CheckBox) hasViews.internalFindViewById(R.id.radio_no_time));
        radio_yes_time = ((CheckBox) hasViews.internalFindViewById(R.id.radio_yes_time));
        // These five views serve only as click targets, so they are kept in locals instead of
        // fields.
        View view_re_yes = hasViews.internalFindViewById(R.id.re_yes);
        View view_re_no = hasViews.internalFindViewById(R.id.re_no);
        View view_re_no_time = hasViews.internalFindViewById(R.id.re_no_time);
        View view_re_yes_time = hasViews.internalFindViewById(R.id.re_yes_time);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);


        // The null checks let a layout without a given target skip that handler instead of
        // failing. Each handler calls the same-named superclass method from the click, on the main
        // thread.
        if (view_re_yes != null) {
            view_re_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.re_yes();
                }
            });
        }
        if (view_re_no != null) {
            view_re_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.re_no();
                }
            });
        }
        if (view_re_no_time != null) {
            view_re_no_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.re_no_time();
                }
            });
        }
        if (view_re_yes_time != null) {
            view_re_yes_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.re_yes_time();
                }
            });
        }
        // re_chooseTime and save were assigned just above, so each listener goes on the same
        // object the superclass sees through its field.
        if (re_chooseTime != null) {
            re_chooseTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.re_chooseTime();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.save();
                }
            });
        }
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddHomeworkActivity_.this.iv_back();
                }
            });
        }
        // Called only after all views and listeners are set, so initPicker and initData can rely
        // on bound fields. They run on every view change, which here means once per setContentView
        // call.
        initPicker();
        initData();
    }

    /**
     * Each field is written only when its key is present. For example, workid(12) on the builder
     * stores 12 under "workid" and this method sets workid to 12, while an intent without that key
     * leaves workid at its prior value. Bundle.getInt returns 0 if the key holds a value that is
     * not an int.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // getExtras returns null for an intent that has no extras at all, and then every
        // assignment is skipped.
        if (extras_ != null) {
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

    /**
     * Re-reads the extras whenever the intent is replaced, for example from onNewIntent. Keys
     * missing from the new intent are not reset, so their fields keep the old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters both receivers before super.onDestroy. Each was registered exactly once in
     * init_, and unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    /**
     * Queues the superclass setNFC on the main thread through UiThreadExecutor and returns without
     * waiting. The UI-thread overrides below follow the same shape, differing only in their delay.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setNFC();
            }
        }, 0L);
    }

    /**
     * The superclass showRecord runs on the main thread about 300 ms after this call, not straight
     * away.
     */
    @Override
    protected void showRecord() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showRecord();
            }
        }, 300L);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setImageResource();
            }
        }, 0L);
    }

    /**
     * The parameters are final so the Runnable captures them at call time. The TextView reference
     * itself is shared, so any change made to that view before the task runs is visible to it.
     */
    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setTime(tv_time, time);
            }
        }, 0L);
    }

    /**
     * The superclass setPop is delayed about 500 ms, the same delay that closePage uses.
     */
    @Override
    protected void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setPop();
            }
        }, 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.uplaodOtherFile();
            }
        }, 0L);
    }

    /**
     * Each of the three refreshData overloads queues the matching superclass overload. The
     * compiler picks the overload at the call site from the argument types: an int third argument
     * chooses the status form, and a String chooses the name form.
     */
    @Override
    protected void refreshData(final int index, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.refreshData(index, url);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int index, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.refreshData(index, url, name);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int index, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.refreshData(index, url, status);
            }
        }, 0L);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showPb(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showPic(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showErr(largePicture, error, pb);
            }
        }, 0L);
    }

    @Override
    protected void selectFile(final String path) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.selectFile(path);
            }
        }, 0L);
    }

    /**
     * The superclass progressPics runs about 100 ms after this call.
     */
    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.progressPics();
            }
        }, 100L);
    }

    @Override
    void setMesaageGone() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setMesaageGone();
            }
        }, 0L);
    }

    @Override
    void showLabel(final int result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showLabel(result);
            }
        }, 0L);
    }

    @Override
    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.initView();
            }
        }, 0L);
    }

    @Override
    void refreshView(final int flag) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.refreshView(flag);
            }
        }, 0L);
    }

    /**
     * Even this helper is moved onto the main thread first. The superclass receives the runnable
     * only once the queued task runs.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    void setPopWindowSuccess() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.setPopWindowSuccess();
            }
        }, 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    @Override
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.showProgress(show);
            }
        }, 0L);
    }

    /**
     * The superclass closePage runs about 500 ms later, with id fixed at the value passed now.
     */
    @Override
    void closePage(final int id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddHomeworkActivity_.super.closePage(id);
            }
        }, 500L);
    }

    /**
     * Runs the superclass initFileDirs through BackgroundExecutor and returns at once. Any
     * Throwable is passed to the thread's default uncaught-exception handler rather than lost
     * inside the executor. The background overrides below share this shape.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The ImageView and ProgressBar arguments travel to a background thread. Android permits view
     * changes only on the main thread, so any work that touches them has to be moved back there,
     * as the UI-thread overrides such as showPb, showPic and showErr do.
     */
    @Override
    protected void getImage(final String url, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getImage(url, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The sounds_ array is captured by reference and not copied. Writes the caller makes to it
     * after this returns can still reach the background task.
     */
    @Override
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * path and index are captured at call time. The call returns before the upload begins, so the
     * caller cannot see its outcome from the return.
     */
    @Override
    protected void uploadPic(final String path, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.uploadPic(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineImage(final int index, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.examineImage(index, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadRecord(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.uploadRecord(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same shape as uploadPic and uploadRecord: filepath and index are fixed now, and the
     * superclass call happens later on the executor.
     */
    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Returns right away, so any result of the permission check becomes available only after the
     * background task has run.
     */
    @Override
    void getisHavePermission() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getisHavePermission();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getIsShowSelectLabel() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getIsShowSelectLabel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The int parameter flag hides the String field flag inside this method. The task passes the
     * parameter, not the injected extra.
     */
    @Override
    void getClazzs(final int flag) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getClazzs(flag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Likewise, the workid parameter hides the workid field. The passed value, not the injected
     * one, reaches the superclass.
     */
    @Override
    void getData(final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Moves this helper onto the executor as well. The superclass receives the runnable only from
     * the background task.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The params map is captured by reference and not copied. Entries the caller adds or removes
     * after this returns can still be seen by the background task.
     */
    @Override
    void addHomework(final LinkedMultiValueMap<String, String> params) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.addHomework(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The params map is shared as in addHomework. The workid parameter again hides the field of
     * the same name.
     */
    @Override
    void editHomework(final LinkedMultiValueMap<String, String> params, final int workid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddHomeworkActivity_.super.editHomework(params, workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().
                            uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent with typed setters for the four extras and starts it from a context
     * or a fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, by the matching constructor. startForResult checks the
         * support fragment first.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddHomeworkActivity_.class);
        }

        /**
         * The fragment's getActivity() becomes the context. getActivity() returns null for a
         * fragment that is not attached to an activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddHomeworkActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddHomeworkActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then platform fragment, then an
         * Activity context. The result therefore goes to the most specific owner available.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This branch passes only the intent and the request code. The other branches also
                // pass lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // ActivityCompat forwards the request to the Activity, so the result comes
                    // back to the launching Activity.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A Context that is not an Activity cannot receive results, so this branch
                        // starts the activity without requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned PostActivityStarter wraps the builder's context whichever branch
            // started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Setters return the builder for chaining. For example,
         * intent(ctx).workid(12).classid(3).startForResult(1) stores 12 and 3 under the workid and
         * classid keys, and injectExtras_ then reads them into the fields.
         */
        public IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public IntentBuilder_ workid(int workid) {
            return super.extra(WORKID_EXTRA, workid);
        }

        public IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public IntentBuilder_ flag(String flag) {
            return super.extra(FLAG_EXTRA, flag);
        }

    }

}
