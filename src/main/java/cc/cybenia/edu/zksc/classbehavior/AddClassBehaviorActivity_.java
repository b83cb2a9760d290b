/*
 * Injects services, intent extras, views and broadcast receivers into AddClassBehaviorActivity,
 * and moves many of its methods onto either the main thread or a background executor. In onCreate
 * this instance's notifier is made current, init_ fills fields and registers the receivers, and
 * the parent's onCreate runs before the previous notifier is restored. Setting the content view
 * fires onViewChanged, which binds views and click handlers and then calls initPicker and
 * initData. Background overrides pass any Throwable to the default uncaught-exception handler.
 * IntentBuilder_ builds the launching intent from the same four extra keys that injectExtras_
 * reads back.
 */
package cc.cybenia.edu.zksc.classbehavior;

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
import cc.cybenia.edu.zksc.http.ClassBehaviorService_;
import cc.cybenia.edu.zksc.http.DictService_;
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
 * Implements BeanHolder through a class-keyed map, HasViews through findViewById, and
 * OnViewChangedListener through view binding in onViewChanged.
 */
public final class AddClassBehaviorActivity_
        extends AddClassBehaviorActivity
        implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Owned by this activity. Listeners registered while it is the current notifier, which
     * includes this activity in init_, are called each time a setContentView overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class key. A later put for the same class replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    /**
     * These key literals are repeated in injectExtras_ and in the IntentBuilder_ setters, so
     * renaming one means renaming all three places.
     */
    public static final String TYPE_EXTRA = "type";
    public static final String WORKID_EXTRA = "workid";
    public static final String CLASSID_EXTRA = "classid";
    public static final String FLAG_EXTRA = "flag";
    /**
     * Gets its single action in init_, before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the whole broadcast intent to the parent. It runs on the main thread, as
            // receivers registered without a handler do.
            AddClassBehaviorActivity_.this.reUpload(intent);
        }
    };
    /**
     * Gets its action in init_ and is paired with removeFileReceiver_.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the broadcast intent to the parent's removeFile.
            AddClassBehaviorActivity_.this.removeFile(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back. While ours
        // is current, the registerOnViewChangedListener call in init_ attaches this activity to
        // our notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the parent's onCreate already sees prefs, services,
        // utilities and extras filled in.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the overridden setContentView, so onViewChanged runs right after the
        // layout is inflated.
        setContentView(R.layout.activity_add_classbehavior);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. A view of another type only fails with ClassCastException where the
        // result is assigned. An id missing from the layout gives null.
        return (T) findViewById(id);
    }

    /**
     * Order matters here. The listener must be registered while our notifier is current, and each
     * filter needs its action before its receiver is registered. The receivers registered here are
     * unregistered in onDestroy.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app are both set from MyApplication_.getInstance().
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        // androidUtils and util each come from a separate getInstance_(this) call.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Reads extras from the launching intent, so the type, workid, classid and flag fields are
        // set before the parent's onCreate runs.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        upLoadSevice = new UpLoadSevice_(this);
        service = new ClassBehaviorService_(this);
        dictService = new DictService_(this);
        studentService = new StudentService_(this);
        // Each registration here is matched by one unregisterReceiver in onDestroy. Removing
        // either side makes the two unequal.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the layout is attached, so the lookups in onViewChanged can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same notification as the resource-id overload, so every way of setting content rebinds
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Every setContentView call reruns onViewChanged, which means initPicker and initData run
        // again as well.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a fluent builder with a Context as the launching source. startForResult then uses it,
     * or treats a non-Activity context as a plain start.
     */
    public static AddClassBehaviorActivity_.IntentBuilder_ intent(Context context) {
        return new AddClassBehaviorActivity_.IntentBuilder_(context);
    }

    /**
     * Builder whose launch goes through the platform fragment, so the result is delivered to that
     * fragment.
     */
    public static AddClassBehaviorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddClassBehaviorActivity_.IntentBuilder_(fragment);
    }

    /**
     * Builder whose launch goes through the support fragment. That path takes precedence in
     * startForResult.
     */
    public static AddClassBehaviorActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddClassBehaviorActivity_.IntentBuilder_(supportFragment);
    }


    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put. The cast is unchecked.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Overwrites any bean already stored under the same class.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every field by id from the inflated layout. An id absent from the layout leaves
        // its field null, and a view of a different type throws ClassCastException here.
        gv_file = (DragGridView) hasViews.internalFindViewById(R.id.gv_file);
        rl_background = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_background);
        tv_subject = (TextView) hasViews.internalFindViewById(R.id.tv_subject);
        tv_clazz = (TextView) hasViews.internalFindViewById(R.id.tv_clazz);
        tv_label = (TextView) hasViews.internalFindViewById(R.id.tv_label);
        rl_subject = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_subject);
        rl_clazz = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_clazz);
        rl_label = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_label);
        et_theme = (EditText) hasViews.internalFindViewById(R.id.et_theme);
        sv_content = (ScrollView) hasViews.internalFindViewById(R.id.sv_content);
        iv_back = (ImageView) hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        save = (TextView) hasViews.internalFindViewById(R.id.save);
        tv_back_name = (TextView) hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = (TextView) hasViews.internalFindViewById(R.id.cancel);
        et_content = (EditText) hasViews.internalFindViewById(R.id.et_content);
        rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_sleep = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        tv_characternum = (TextView) hasViews.internalFindViewById(R.id.tv_characternum);
        // Attaches a handler only when the view exists, so a layout without this button still
        // binds without error.
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddClassBehaviorActivity_.this.save();
                }
            });
        }
        // Same guard for the back icon, whose click goes to the parent's iv_back.
        if (iv_back != null) {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddClassBehaviorActivity_.this.iv_back();
                }
            });
        }
        // Runs only after all fields above are bound, so both methods can use the views.
        // initPicker always runs before initData.
        initPicker();
        initData();
    }

    private void injectExtras_() {
        // Extras are null when the activity is started without any, and every field then keeps its
        // current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Only keys that are present overwrite a field. An absent key leaves the previous or
            // default value in place.
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
            if (extras_.containsKey("workid")) {
                // Bundle.getInt returns 0 if the key holds a non-int value, so workid and classid
                // must be put as ints, as the builder's setters do.
                workid = extras_.getInt("workid");
            }
            if (extras_.containsKey("classid")) {
                classid = extras_.getInt("classid");
            }
            if (extras_.containsKey("flag")) {
                flag = extras_.getString("flag");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Stores the new intent first so that injectExtras_ reads its extras. Views are not
        // rebound and data is not reloaded here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Undoes the two registerReceiver calls from init_ before the parent tears down.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the parent method on the main thread with no delay, so it can be called from any
        // thread. The caller does not wait for the method to finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    protected void showRecord() {
        // The parent's showRecord starts on the main thread at least 300 ms after this call, so
        // its effects are not visible when the call returns.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showRecord();
            }
        }, 300L);
    }

    @Override
    protected void setImageResource() {
        // Moves image updates onto the main thread so that a background task can call this safely.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.setImageResource();
            }
        }, 0L);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        // Both arguments are captured as finals and used later on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.setTime(tv_time, time);
            }
        }, 0L);
    }

    @Override
    protected void setPop() {
        // Delayed by 500 ms. Any state this popup depends on may change in the meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.setPop();
            }
        }, 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        // Routes the parent's uplaodOtherFile onto the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.uplaodOtherFile();
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int position, final String url) {
        // Lets upload and download tasks report a grid position and URL from a worker thread. The
        // view update then happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.refreshData(position, url);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int position, final String url, final String name) {
        // Same routing for the overload that also carries a name.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.refreshData(position, url, name);
            }
        }, 0L);
    }

    @Override
    protected void refreshData(final int position, final String url, final int status) {
        // Same routing for the overload that carries a status code.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.refreshData(position, url, status);
            }
        }, 0L);
    }

    @Override
    protected void showPb(final ImageView iv, final ImageView downLoadfail, final ProgressBar progressBar) {
        // Used from getImage's background task to show the progress state on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showPb(iv, downLoadfail, progressBar);
            }
        }, 0L);
    }

    @Override
    protected void showPic(final ImageView iv, final ImageView downLoadfail, final ProgressBar progressBar) {
        // Switches the item to its loaded picture on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showPic(iv, downLoadfail, progressBar);
            }
        }, 0L);
    }

    @Override
    protected void showErr(final ImageView iv, final ImageView downLoadfail, final ProgressBar progressBar) {
        // Switches the item to its failure icon on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showErr(iv, downLoadfail, progressBar);
            }
        }, 0L);
    }

    @Override
    protected void selectFile(final String filePath) {
        // The chosen file path is handled on the main thread. The caller returns before that
        // happens.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.selectFile(filePath);
            }
        }, 0L);
    }

    @Override
    protected void progressPics() {
        // Starts at least 100 ms after the call, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.progressPics();
            }
        }, 100L);
    }

    @Override
    void showLabel(final int result) {
        // The result code is passed unchanged to the parent's showLabel on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showLabel(result);
            }
        }, 0L);
    }

    @Override
    void initView() {
        // Routes the parent's initView onto the main thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.initView();
            }
        }, 0L);
    }

    @Override
    void refreshView(final int from) {
        // The from code is captured and passed to the parent's refreshView on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.refreshView(from);
            }
        }, 0L);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Adds one more main-thread hop before the parent's runInUIThread receives the runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.runInUIThread(runnable);
            }
        }, 0L);
    }

    @Override
    void showNetBreakView() {
        // Routes the no-network view onto the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showNetBreakView();
            }
        }, 0L);
    }

    @Override
    void showProgress(final boolean show) {
        // Toggles the progress indicator on the main thread, whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    void closePage(final int id) {
        // Delayed by 500 ms. The parent receives the id only after that delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddClassBehaviorActivity_.super.closePage(id);
            }
        }, 500L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a worker thread. It must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Passes the error to the process-wide default handler, with the worker as the
                    // thread, instead of letting the executor swallow it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void initNFC() {
        // Runs the parent's initNFC on a worker thread. setNFC is the main-thread counterpart
        // above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void getImage(final String uri, final ImageView iv, final ImageView downLoadfail, final ProgressBar progressBar) {
        // Loads on a worker thread. The views are passed along for the parent to update through
        // showPb, showPic or showErr, which hop back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.getImage(uri, iv, downLoadfail, progressBar);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void getVolumn(final String[] imagesArray) {
        // The whole array is passed to the parent on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.getVolumn(imagesArray);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void uploadPic(final String filepath, final int position) {
        // Each upload runs as its own task. The position ties the result back to its grid item
        // through refreshData.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.uploadPic(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void examineImage(final int position, final String url, final String name) {
        // Checks the image on a worker thread with its position, URL and name.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.examineImage(position, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void examineFile(final String filepath) {
        // Checks the file path on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void uploadRecord(final String filepath, final int position) {
        // Uploads the recording on a worker thread. Like uploadPic, it reports through the
        // main-thread methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.uploadRecord(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    protected void uploadFile(final String filepath, final int position) {
        // Same pattern for other file types, keyed by grid position.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.uploadFile(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void getIsShowSelectLabel() {
        // Asks on a worker thread. Showing the result goes through showLabel on the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.getIsShowSelectLabel();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void getClazzs(final int from) {
        // The from code is forwarded unchanged to the parent on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.getClazzs(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void getData(final int workid) {
        // The parameter shadows the workid field, and the parameter is what the parent receives.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.getData(workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Adds a worker-thread hop before the parent's runInBackgroundThread receives the
        // runnable.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void addClassBehavior(final LinkedMultiValueMap<String, String> params) {
        // Sends the form parameters from a worker thread, so the network call never runs on the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.addClassBehavior(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    @Override
    void editClassBehavior(final LinkedMultiValueMap<String, String> params, final int workid) {
        // Both the parameters and the workid argument, not the field, are captured for the worker
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassBehaviorActivity_.super.editClassBehavior(params, workid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }


    /**
     * Fluent builder for the activity's launch intent. Its setters write the same keys that
     * injectExtras_ reads back.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<AddClassBehaviorActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, AddClassBehaviorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must already be
            // attached.
            super(fragment.getActivity(), AddClassBehaviorActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Same as the platform-fragment constructor, but it stores the support fragment, which
            // startForResult checks first.
            super(fragment.getActivity(), AddClassBehaviorActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then platform fragment, then an Activity context,
            // then any other context. Only the last case starts without a request code, so no
            // result comes back.
            androidx.fragment.app.Fragment fragmentSupport = this.fragmentSupport;
            if (fragmentSupport != null) {
                // This path passes no options bundle, unlike the platform-fragment and activity
                // paths.
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                Fragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter wraps the builder's context, so calls made on it refer to that
            // launching context.
            return new PostActivityStarter(context);
        }

        @Override
        public AddClassBehaviorActivity_.IntentBuilder_ type(String type) {
            // Writes the key that TYPE_EXTRA names. injectExtras_ reads it back with getString.
            return super.extra("type", type);
        }

        public AddClassBehaviorActivity_.IntentBuilder_ workid(int workid) {
            // Stored as an int so that getInt in injectExtras_ reads the value and does not fall
            // back to 0.
            return super.extra("workid", workid);
        }

        public AddClassBehaviorActivity_.IntentBuilder_ classid(int classid) {
            // Stored as an int under the classid key, matching the getInt read.
            return super.extra("classid", classid);
        }

        public AddClassBehaviorActivity_.IntentBuilder_ flag(String flag) {
            // Stored as a String under the flag key, matching the getString read.
            return super.extra("flag", flag);
        }
    }
}
