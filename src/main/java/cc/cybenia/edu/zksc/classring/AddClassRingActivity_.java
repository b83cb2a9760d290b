/*
 * Adds the plumbing that AddClassRingActivity's fields and methods rely on. onCreate first runs
 * init_, which fills the service and utility fields, reads the classId extra and registers two
 * broadcast receivers. It then sets the layout, and that triggers onViewChanged to bind views,
 * attach the save and cancel clicks and call initPicker and initData. Many superclass methods are
 * overridden so that their superclass bodies run on the UI thread (some after a fixed delay) or on
 * a background executor. IntentBuilder_ builds the launching intent, and onDestroy unregisters
 * both receivers.
 */
package cc.cybenia.edu.zksc.classring;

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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.http.ClassRingService_;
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
 * Launch this class through intent(...) rather than AddClassRingActivity, otherwise none of the
 * wiring below (views, extras, receivers, thread hopping) takes place.
 */
public final class AddClassRingActivity_
    extends AddClassRingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The same key is written by IntentBuilder_.classId and read by injectExtras_; changing it on
     * one side only would leave classId unset after launch.
     */
    public static final String CLASS_ID_EXTRA = "classId";
    /**
     * Holds the listeners registered during init_ (this activity itself) and notifies them from
     * every setContentView overload, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class, so putting a second bean of the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Live from registration in init_ until onDestroy; it hands the whole received intent to
     * reUpload without inspecting it.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {


        // Android runs onReceive on the main thread by default, so reUpload runs there too.
        public void onReceive(Context context, Intent intent) {


            reUpload(intent);

        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Paired with intentFilter2_; forwards each matching broadcast unchanged to removeFile.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {


            removeFile(intent);

        }

    }
    ;

    /**
     * The order matters here: init_ needs this activity's notifier installed so its
     * registerOnViewChangedListener call lands in onViewChangedNotifier_. The previous notifier is
     * restored right after super.onCreate so an enclosing notifier is not lost.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last means onViewChanged, and with it initPicker and initData, runs
        // only after the injected fields and super.onCreate are in place.
        setContentView(R.layout.activity_classring_add);
    }

    /**
     * The cast to T is unchecked, so asking for the wrong view type fails with ClassCastException
     * at the caller's assignment, not here.
     */
    @Override
    public<T extends View > T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * myApplication and app receive the same instance, as do androidUtils and util. The services
     * are assigned before the receivers are registered, so a forwarded broadcast finds them set.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        injectExtras_();
        // Each filter carries exactly one action; the sender must broadcast these exact strings
        // for reUpload or removeFile to be reached.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        upLoadSevice = new UpLoadSevice_(this);
        service = new ClassRingService_(this);
        // Each registration here is matched by an unregisterReceiver in onDestroy.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    /**
     * All three overloads notify after the superclass call, so any later setContentView re-runs
     * onViewChanged, rebinding views and calling initPicker and initData again.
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
     * Entry point from a plain Context; the returned builder lets classId be chained before start.
     */
    public static AddClassRingActivity_ .IntentBuilder_ intent(Context context) {
        return new AddClassRingActivity_ .IntentBuilder_(context);
    }

    public static AddClassRingActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new AddClassRingActivity_ .IntentBuilder_(fragment);
    }

    public static AddClassRingActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddClassRingActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean of that class was put; the unchecked cast trusts that the stored
     * value matches the key.
     */
    public<T > T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each lookup returns null if the current layout lacks that id. Only save and cancel are
     * null-checked before use; the other fields are assigned as found.
     */
    public void onViewChanged(HasViews hasViews) {
        gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        tv_back_name = ((TextView) hasViews.internalFindViewById(R.id.tv_back_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        tv_characternum = ((TextView) hasViews.internalFindViewById(R.id.tv_characternum));
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                // Delegates to the superclass save(); it runs on the main thread where clicks are
                // dispatched.
                public void onClick(View view) {


                    save();

                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {


                    cancel();

                }

            }
            );
        }
        // Called after all fields above are bound, so initPicker and initData can use every view
        // found here.
        initPicker();
        initData();
    }

    /**
     * classId is assigned only when the key is present; with no extras or no key it keeps whatever
     * value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getString(CLASS_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras so classId follows the new intent. For example, a launch with classId "A"
     * followed by setIntent with "B" leaves classId as "B". If the new intent has no key, classId
     * stays "A".
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The receivers are unregistered before super.onDestroy so no broadcast reaches reUpload or
     * removeFile during or after teardown.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    /**
     * This wrapper and the UI-thread ones below queue the superclass body on the main thread
     * through UiThreadExecutor and return without waiting for it.
     */
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.setNFC();
            }
        }
        , 0);
    }

    /**
     * Runs the superclass showRecord after a 300 ms delay rather than at once.
     */
    protected void showRecord() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.showRecord();
            }
        }
        , 300);
    }

    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.setImageResource();
            }
        }
        , 0);
    }

    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.setTime(tv_time, time);
            }
        }
        , 0);
    }

    /**
     * setPop is delayed by 500 ms before its superclass body runs.
     */
    protected void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.setPop();
            }
        }
        , 500);
    }

    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.uplaodOtherFile();
            }
        }
        , 0);
    }

    /**
     * The three refreshData overloads capture their arguments as finals, so the queued body sees
     * the values passed at call time.
     */
    protected void refreshData(final int num, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.refreshData(num, url);
            }
        }
        , 0);
    }

    protected void refreshData(final int num, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.refreshData(num, url, name);
            }
        }
        , 0);
    }

    protected void refreshData(final int num, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.refreshData(num, url, status);
            }
        }
        , 0);
    }

    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.showPb(largePicture, error, pb);
            }
        }
        , 0);
    }

    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.showPic(largePicture, error, pb);
            }
        }
        , 0);
    }

    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.showErr(largePicture, error, pb);
            }
        }
        , 0);
    }

    protected void selectFile(final String path) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.selectFile(path);
            }
        }
        , 0);
    }

    /**
     * progressPics runs after a 100 ms delay on the main thread.
     */
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.progressPics();
            }
        }
        , 100);
    }

    void initView() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.initView();
            }
        }
        , 0);
    }

    void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.refreshView();
            }
        }
        , 0);
    }

    /**
     * The runnable is queued once more through UiThreadExecutor and then given to the superclass
     * runInUIThread inside that queued task.
     */
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.runInUIThread(runnable);
            }
        }
        , 0);
    }

    void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.showProgress(show);
            }
        }
        , 0);
    }

    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                AddClassRingActivity_.super.closePage();
            }
        }
        , 0);
    }

    /**
     * The background wrappers from here on hand the superclass body to BackgroundExecutor with no
     * delay. Any Throwable it raises is caught and passed to the default uncaught-exception
     * handler of the running thread, not thrown back to the caller.
     */
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.initFileDirs();
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * initNFC returns immediately; code that needs its result cannot rely on it having finished
     * when this call returns.
     */
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.initNFC();
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The image views and progress bar are passed into a background task; the superclass body
     * decides how they are touched, and showPb, showPic and showErr above are the UI-thread entry
     * points.
     */
    protected void getImage(final String filepath, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.getImage(filepath, largePicture, error, pb);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The sounds array is captured by reference, so edits to it after this call and before the
     * task runs are seen by the task.
     */
    protected void getVolumn(final String[] sounds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.getVolumn(sounds);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * uploadPic, uploadRecord and uploadFile each queue a separate task per call; the position
     * travels with the path so the superclass can match the result to its grid slot.
     */
    protected void uploadPic(final String filePathLocal, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.uploadPic(filePathLocal, position);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * examineImage carries position, onlineUrl and name into the background unchanged.
     */
    protected void examineImage(final int position, final String onlineUrl, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.examineImage(position, onlineUrl, name);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void examineFile(final String filePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.examineFile(filePath);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void uploadRecord(final String localSoundPath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.uploadRecord(localSoundPath, position);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void uploadFile(final String inputFilePath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.uploadFile(inputFilePath, position);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * getTeacherMsg takes no arguments and, like the others, reports failures only through the
     * default uncaught-exception handler.
     */
    void getTeacherMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.getTeacherMsg();
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Unlike the UI-thread variant, this queues a background task that then calls the superclass
     * runInBackgroundThread with the runnable.
     */
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.runInBackgroundThread(runnable);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * p is captured by reference, so the task reads the map as it is when the task runs, not as it
     * was at the call.
     */
    void addClassRing(final LinkedMultiValueMap<String, String> p) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    AddClassRingActivity_.super.addClassRing(p);
                } catch (java.lang.Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Only one constructor is used per builder, so at most one of fragment_ and fragmentSupport_
     * is set, and that choice steers startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddClassRingActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddClassRingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddClassRingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddClassRingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment wins, then the platform fragment, then an Activity context. The
         * support path passes no lastOptions. For a non-Activity context, such as an application
         * context, it falls back to startActivity, so requestCode is ignored and no result is
         * returned.
         */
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
            // The returned PostActivityStarter is built from the context even when a fragment
            // started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Stores classId under CLASS_ID_EXTRA and returns the builder for chaining; a null value
         * is stored as given.
         */
        public AddClassRingActivity_ .IntentBuilder_ classId(String classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

    }

}
