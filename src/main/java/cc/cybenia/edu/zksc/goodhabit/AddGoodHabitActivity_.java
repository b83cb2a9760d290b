/*
 * Subclass of AddGoodHabitActivity that fills its fields, reads the id, studentIds and classifyId
 * extras, binds views and clicks, and sends many base methods to the main thread or to a
 * background executor. onCreate prepares preferences, utilities, services and the reupload and
 * remove receivers before the base onCreate, and then sets the layout; that view binding runs
 * initPicker and initData. Methods that touch views are posted to the main thread, some after a
 * fixed delay. Network, file and image work runs in background tasks that pass any failure to the
 * default uncaught-exception handler. IntentBuilder_ builds start intents carrying those extras.
 */
package cc.cybenia.edu.zksc.goodhabit;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.GoodHabitService_;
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

public final class AddGoodHabitActivity_ extends AddGoodHabitActivity
    implements BeanHolder, HasViews, OnViewChangedListener  {

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; a caller and this activity agree only
     * through these names.
     */
    public static final String ID_EXTRA = "id";
    public static final String STUDENT_IDS_EXTRA = "studentIds";
    public static final String CLASSIFY_ID_EXTRA = "classifyId";
    /**
     * The notifier owned by this activity; every setContentView variant fires it to rebind the
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind getBean and putBean; it starts empty.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Each reupload broadcast is handed to reUpload together with its intent.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        AddGoodHabitActivity_.this.reUpload(intent);
    }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Each remove broadcast is handed to removeFile together with its intent.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        AddGoodHabitActivity_.this.removeFile(intent);
    }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swap in this activity's notifier before init_ so the listener registered there attaches
        // to it; the previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the base onCreate already sees the filled fields
        // and extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the notifier is restored, so onViewChanged runs with
        // fields, extras and services already in place.
        setContentView(R.layout.activity_addgoodhabit);
    }

    @Override
    public  <T extends View> T internalFindViewById(int id) {
        // Looks in the current content view; before setContentView nothing is found.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        // Registers against whichever notifier is current, which onCreate has just set to this
        // activity's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Two field pairs get the same instance: myApplication and app, then androidUtils and
        // util.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // Extras are read before super.onCreate; absent keys leave id, studentIds and classifyId
        // at their initial values.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        // Both services are created with this activity as their context.
        upLoadSevice = new UpLoadSevice_(this);
        service = new GoodHabitService_(this);
        // Both receivers are registered for the life of the activity and unregistered in
        // onDestroy; these two calls and the two there must stay paired.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant rebinds the views, so replacing the layout reruns
        // onViewChanged, including initPicker and initData.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding as the layout-id variant.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        // Builder started from a context; startForResult decides where any result goes.
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        // Support-library fragment variant; startForResult then prefers this fragment.
        return new IntentBuilder_(fragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        // Unchecked cast; a class never passed to putBean returns null.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        // One bean per class; a second put for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout has no such id, which is why the click
        // wiring below checks for null first.
        gv_file = hasViews.internalFindViewById(R.id.gv_file);
        rl_background = hasViews.internalFindViewById(R.id.rl_background);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        et_content = hasViews.internalFindViewById(R.id.et_content);
        tv_characternum = hasViews.internalFindViewById(R.id.tv_characternum);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        // Each binding attaches a new listener, replacing the one set by an earlier layout.
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddGoodHabitActivity_.this.save();
                }
            });
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddGoodHabitActivity_.this.cancel();
                }
            });
        }
        // These run on every view change, not once, because onViewChanged follows each
        // setContentView call.
        initPicker();
        initData();
    }

    private void injectExtras_() {
        // getExtras gives null when the intent has no extras, leaving all three fields as they
        // were.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Values are read as strings; a key present with a null value sets its field to
                // null.
                id = extras_.getString(ID_EXTRA);
            }
            if (extras_.containsKey(STUDENT_IDS_EXTRA)) {
                studentIds = extras_.getString(STUDENT_IDS_EXTRA);
            }
            if (extras_.containsKey(CLASSIFY_ID_EXTRA)) {
                classifyId = extras_.getString(CLASSIFY_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacement intent updates the fields; keys missing from the new
        // intent keep their earlier values.
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a destroyed activity.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    public void setNFC() {
        // Runs the base implementation on the main thread so it may be called from background
        // tasks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // AddGoodHabitActivity_.super calls the base method rather than this override, so
                // the wrapper does not call itself again.
                AddGoodHabitActivity_.super.setNFC();
            }
        }, 0);
    }

    protected void showRecord() {
        // Deferred by 300 ms on the main thread before the base implementation runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.showRecord();
            }
        }, 300);
    }

    /**
     * The base method runs later on the main thread; the caller does not wait for it.
     */
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.setImageResource();
            }
        }, 0);
    }

    /**
     * Both arguments are captured by the task and used when it runs, not when setTime is called.
     */
    protected void setTime(final TextView tv_time, final String time_) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.setTime(tv_time, time_);
            }
        }, 0);
    }

    protected void setPop() {
        // Deferred by 500 ms on the main thread before the base implementation runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.setPop();
            }
        }, 500);
    }

    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.uplaodOtherFile();
            }
        }, 0);
    }

    /**
     * The three refreshData overloads differ only in their last argument; each is posted with no
     * delay, so calls run on the main thread in the order they were made.
     */
    protected void refreshData(final int position, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.refreshData(position, url);
            }
        }, 0);
    }

    protected void refreshData(final int position, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.refreshData(position, url, name);
            }
        }, 0);
    }

    protected void refreshData(final int position, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.refreshData(position, url, status);
            }
        }, 0);
    }

    /**
     * showPb, showPic and showErr take the same three views that getImage receives; these three
     * run on the main thread, while getImage runs in the background.
     */
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar progressBar) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.showPb(largePicture, error, progressBar);
            }
        }, 0);
    }

    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar progressBar) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.showPic(largePicture, error, progressBar);
            }
        }, 0);
    }

    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar progressBar) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.showErr(largePicture, error, progressBar);
            }
        }, 0);
    }

    /**
     * The path is captured and given to the base method on the main thread; examineFile is its
     * background counterpart.
     */
    protected void selectFile(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.selectFile(filepath);
            }
        }, 0);
    }

    protected void progressPics() {
        // Deferred by 100 ms on the main thread before the base implementation runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.progressPics();
            }
        }, 100);
    }

    void refreshUi() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.refreshUi();
            }
        }, 0);
    }

    /**
     * The runnable is run inside the base runInUIThread on the main thread, after being posted
     * rather than at once.
     */
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.runInUIThread(runnable);
            }
        }, 0);
    }

    /**
     * show is captured at call time; rapid calls take effect in the order they were made.
     */
    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddGoodHabitActivity_.super.showProgress(show);
            }
        }, 0);
    }

    protected void initFileDirs() {
        // Runs off the main thread; any Throwable goes to the default uncaught-exception handler
        // so it is not lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * initNFC runs in the background, while setNFC is posted to the main thread.
     */
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The views are only carried into the background task; showPb, showPic and showErr are the
     * wrappers that run on the main thread.
     */
    protected void getImage(final String filename, final ImageView largePicture, final ImageView errImage, final ProgressBar progressBar) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.getImage(filename, largePicture, errImage, progressBar);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The array is shared with the background task, not copied, so changes the caller makes before
     * the task runs are seen by it.
     */
    protected void getVolumn(final String[] sounds_) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.getVolumn(sounds_);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The outer task only schedules the inner one, so the upload itself runs in a second
     * background task and this method returns at once.
     */
    protected void uploadPic(final String compressPath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                        @Override
                        public void execute() {
                            try {
                                AddGoodHabitActivity_.super.uploadPic(compressPath, index);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    });
                } catch (Throwable e) {
                    // Only failures in scheduling the inner task reach this handler; upload
                    // failures are reported inside the inner task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Takes the same position, url and name as the three-argument refreshData, but runs in the
     * background.
     */
    protected void examineImage(final int position, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.examineImage(position, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The path and list position are captured for the background task; uploadFile below works the
     * same way.
     */
    protected void uploadRecord(final String filepath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.uploadRecord(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void uploadFile(final String filepath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.uploadFile(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Counterpart of runInUIThread: the runnable runs in a background task, and anything it throws
     * goes to the default handler.
     */
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The request is sent off the main thread; results must be shown through the main-thread
     * wrappers such as showProgress or closePage.
     */
    void addGoodHabit(final LinkedMultiValueMap<String, String> params) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AddGoodHabitActivity_.super.addGoodHabit(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields; both null means a plain
         * context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // The intent targets this subclass, so the field setup above runs when the activity
            // starts.
            super(context, AddGoodHabitActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built from the fragment's host activity, while the result is delivered
            // to the fragment in startForResult.
            super(fragment.getActivity(), AddGoodHabitActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddGoodHabitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority over the platform fragment, which in turn takes
            // priority over the context; on this path lastOptions is not passed.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Only an Activity context can receive a result. Any other context starts the
                    // activity without a request code, so no result comes back.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Every branch returns a starter built on the builder's context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ id(String id) {
            // Each setter stores its value under the matching extra key and returns the builder
            // for chaining.
            return super.extra(ID_EXTRA, id);
        }

        public IntentBuilder_ studentIds(String studentIds) {
            return super.extra(STUDENT_IDS_EXTRA, studentIds);
        }

        public IntentBuilder_ classifyId(String classifyId) {
            return super.extra(CLASSIFY_ID_EXTRA, classifyId);
        }

    }

}
