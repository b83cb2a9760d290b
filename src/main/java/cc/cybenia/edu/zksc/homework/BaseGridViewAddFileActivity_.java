/*
 * Extends the homework file-grid activity with the wiring its annotated members rely on: it fills
 * injected fields, registers two broadcast receivers, binds views once content is set, and moves
 * many inherited methods onto the main thread or a background pool. Startup runs init_ before the
 * parent onCreate, so fields and receivers exist when parent code runs, while view fields stay
 * null until a setContentView call fires onViewChanged. Each rerouted method only schedules the
 * parent version and returns at once, so callers never see its effects on return. The nested
 * IntentBuilder_ launches this screen, and Holder_ is a grid item view that inflates and binds its
 * own layout.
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
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;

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
 * Keeps its own view-change notifier and bean map; the parent supplies the behaviour, and this
 * class decides when and on which thread it runs.
 */
public final class BaseGridViewAddFileActivity_
    extends BaseGridViewAddFileActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Collects listeners registered during init_ and fires them from the setContentView overrides;
     * it belongs to this instance, so setting content here does not trigger another screen's
     * listeners.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class; putBean's generic signature ties each value to its key type,
     * which is what makes the unchecked cast in getBean hold.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Hands each matching broadcast's whole Intent to the parent's reUpload; a receiver registered
     * without a handler gets onReceive on the main thread.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseGridViewAddFileActivity_.this.reUpload(intent);
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Same pattern for the remove action; any extras are read by the parent's removeFile, which
     * receives the full Intent.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseGridViewAddFileActivity_.this.removeFile(intent);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the listener registration inside init_
        // attaches to it; the returned notifier is restored afterwards so enclosing components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs, utilities, the upload service and both receivers
        // are ready if the parent's onCreate uses them or sets the content view.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app receive the same singleton, as do androidUtils and util below, so
        // either name refers to the same object.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // These action strings must match exactly what senders broadcast, or the receivers never
        // fire.
        intentFilter1_.addAction(
            "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction(
            "cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        upLoadSevice = new UpLoadSevice_(this);
        // Registered from onCreate until onDestroy, not only while visible, so broadcasts sent
        // while the screen is paused still reach the handlers.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding happens here, after the view tree exists; content added any other way would
        // leave gv_file and rl_background null and initPicker uncalled.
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
     * Entry point for launching this screen; the returned builder carries the Intent and the
     * chosen starter.
     */
    public static BaseGridViewAddFileActivity_.IntentBuilder_ intent(Context context) {
        return new BaseGridViewAddFileActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variants let startForResult deliver the result to the fragment instead of its host
     * activity.
     */
    public static BaseGridViewAddFileActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaseGridViewAddFileActivity_.IntentBuilder_(fragment);
    }

    public static BaseGridViewAddFileActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new BaseGridViewAddFileActivity_.IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        // Returns null for any class that was never stored.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's window, so before a layout is set this yields null.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A cast throws ClassCastException if the layout's ids belong to other view types;
        // initPicker runs only after both fields are assigned.
        gv_file = ((DragGridView) hasViews.internalFindViewById(R.id.gv_file));
        rl_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_background));
        initPicker();
    }

    @Override
    public void onDestroy() {
        // Both receivers are unregistered before super.onDestroy so no broadcast reaches a
        // half-torn-down activity; each was registered once in init_, since unregistering an
        // unknown receiver throws.
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the parent call to the main thread with zero delay; even when called on the main
        // thread it runs later, after the current message finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.setNFC();
            }

        }, 0);
    }

    @Override
    public void initNFC() {
        // Runs the parent initNFC on the background pool; any throwable goes to the default
        // uncaught handler, which normally ends the process, rather than vanishing inside the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void showRecord() {
        // The parent's showRecord runs on the main thread 300 ms after this call; a call at time t
        // takes effect at t plus 300 ms.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.showRecord();
            }

        }, 300);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.setImageResource();
            }

        }, 0);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.setTime(tv_time, time);
            }

        }, 0);
    }

    @Override
    protected void setPop() {
        // The parent's setPop runs on the main thread 500 ms after this call, and this method
        // returns before that.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.setPop();
            }

        }, 500);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.uplaodOtherFile();
            }

        }, 0);
    }

    @Override
    protected void refreshData(final int position, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.refreshData(position, url);
            }

        }, 0);
    }

    @Override
    protected void refreshData(final int position, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.refreshData(position, url, name);
            }

        }, 0);
    }

    @Override
    protected void refreshData(final int which, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.refreshData(which, url, status);
            }

        }, 0);
    }

    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.showPb(largePicture, error, pb);
            }

        }, 0);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.showPic(largePicture, error, pb);
            }

        }, 0);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.showErr(largePicture, error, pb);
            }

        }, 0);
    }

    @Override
    protected void selectFile(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.selectFile(filepath);
            }

        }, 0);
    }

    @Override
    protected void progressPics() {
        // The parent's progressPics runs on the main thread 100 ms after this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaseGridViewAddFileActivity_.super.progressPics();
            }

        }, 100);
    }

    @Override
    protected void getImage(final String filepath, final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        // Runs the parent's getImage on the background pool; the ImageView and ProgressBar
        // arguments belong to the main thread, so Android forbids changing them directly from this
        // task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.getImage(filepath, largePicture, error, pb);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void getVolumn(final String[] sounds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.getVolumn(sounds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void uploadPic(final String filepath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.uploadPic(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void examineImage(final int position, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.examineImage(position, url, name);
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
                    BaseGridViewAddFileActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void uploadRecord(final String filepath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.uploadRecord(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void uploadFile(final String filepath, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.uploadFile(filepath, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    BaseGridViewAddFileActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch Intent for this activity class and remembers which fragment, if any,
     * should receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseGridViewAddFileActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseGridViewAddFileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() becomes the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), BaseGridViewAddFileActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseGridViewAddFileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment wins over a platform fragment, which wins over an Activity
            // context; with any other context plain startActivity is used, requestCode is dropped
            // and no result comes back.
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
            // Returned so further actions can be chained after the start.
            return new PostActivityStarter(context);
        }

    }

    /**
     * Item view for the file grid; it can be created in code because build inflates its own
     * layout.
     */
    public static final class Holder_
        extends BaseGridViewAddFileActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Prevents a second inflation when onFinishInflate is reached both from build and from a
         * layout inflater.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            // Called from the constructor so the utilities exist before any layout is inflated.
            init_();
        }

        public static BaseGridViewAddFileActivity.Holder build(Context context) {
            BaseGridViewAddFileActivity_.Holder_ instance = new BaseGridViewAddFileActivity_.Holder_(context);
            // Called by hand because a view created with new never gets onFinishInflate from an
            // inflater; this inflates list_item_homeworkfile and binds the fields.
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates into this view as parent, then notifies so onViewChanged fills the
                // eight view fields.
                inflate(getContext(), R.layout.list_item_homeworkfile, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, after binding, so it can use the
            // bound views.
            super.onFinishInflate();
        }

        private void init_() {
            // The holder's notifier is current only around the registration, so the listener lands
            // on it, and the previous notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            utils = AndroidUtil_.getInstance_(getContext());
            downloader = Downloader_.getInstance_(getContext(), null);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // If the layout lacks one of these ids, the field becomes null instead of failing
            // here.
            iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
            iv_del = ((ImageView) hasViews.internalFindViewById(R.id.iv_del));
            reupload = ((ImageView) hasViews.internalFindViewById(R.id.reupload));
            violation = ((ImageView) hasViews.internalFindViewById(R.id.violation));
            rl_pic = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pic));
            rl_add = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_add));
            rl_file_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_file_background));
            progress = ((ProgressBar) hasViews.internalFindViewById(R.id.progress));
        }

        @Override
        void downLoadVoice(final File file) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        BaseGridViewAddFileActivity_.Holder_.super.downLoadVoice(file);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            });
        }

    }

}
