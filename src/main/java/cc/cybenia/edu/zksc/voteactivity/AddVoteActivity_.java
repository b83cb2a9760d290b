/*
 * Extends AddVoteActivity to wire in its dependencies, intent extras, broadcast receivers, view
 * bindings and threading. On creation, init_ builds the prefs, utilities and HTTP services, reads
 * the extras and registers two receivers. setContentView then fires onViewChanged, which binds the
 * views, attaches the click handlers and calls initPicker and initData. Most overridden methods
 * re-post the parent implementation to the main thread, some after a delay, or run it on a
 * background executor, so callers may invoke them from any thread. IntentBuilder_ builds launch
 * intents under the same extra keys that injectExtras_ reads, and Holder_ inflates and binds one
 * vote list row.
 */
package cc.cybenia.edu.zksc.voteactivity;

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
import cc.cybenia.edu.zksc.http.SyllabusService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.http.VoteService_;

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

public final class AddVoteActivity_
    extends AddVoteActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys that injectExtras_ looks up. IntentBuilder_ writes its extras under the same literal
     * strings, so renaming a key on one side alone silently breaks the hand-off of launch
     * parameters.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String CLASSID_EXTRA = "classid";
    public final static String FLAG_EXTRA = "flag";
    /**
     * Collects the listeners registered during init_ and notifies them each time a content view is
     * set, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity registry keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Filled with the reupload action in init_ before the receiver below is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every matching broadcast's intent straight to the parent's reUpload handler.
     */
    private final BroadcastReceiver reUploadReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            reUpload(intent);
        }

    }
    ;
    /**
     * Filled with the remove action in init_ and paired with removeFileReceiver_.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    /**
     * Hands each matching broadcast's intent to the parent's removeFile handler.
     */
    private final BroadcastReceiver removeFileReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            removeFile(intent);
        }

    }
    ;

    /**
     * The order matters: dependencies and extras are injected first, then the parent runs, and the
     * layout is set last so the view binding finds every field ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the listener registration inside init_ attach
        // to it. The previous notifier is put back after super.onCreate so other components keep
        // theirs.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the prefs, services and extras set in init_ already exist
        // when onViewChanged calls initData.
        setContentView(R.layout.activity_add_vote);

    }

    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of the wrong class throws
        // ClassCastException at the caller's assignment.
        return((T) findViewById(id));
    }

    /**
     * Builds all the injected collaborators, reads the launch extras and registers the two
     * receivers; it must run before super.onCreate, as onCreate arranges.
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
        intentFilter1_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.reupload");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity.remove");
        upLoadSevice = new UpLoadSevice_(this);
        service = new VoteService_(this);
        timeservice = new SyllabusService_(this);
        // Each registration here is paired with an unregisterReceiver in onDestroy; adding a
        // receiver without its matching removal would leak this activity.
        registerReceiver(reUploadReceiver_, intentFilter1_);
        registerReceiver(removeFileReceiver_, intentFilter2_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads notify after setting the content, so every way of
        // replacing the layout rebinds the view fields.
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
     * Entry points for launching this activity; each returns a builder bound to the given caller
     * so the extras and any request code are applied by it.
     */
    public static AddVoteActivity_.IntentBuilder_ intent(Context context) {
        return new AddVoteActivity_.IntentBuilder_(context);
    }

    public static AddVoteActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddVoteActivity_.IntentBuilder_(fragment);
    }

    public static AddVoteActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddVoteActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("TypeParameterUnusedInFormals")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under beanClass; null when nothing was put for it.
        return((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each field in the current layout; an id missing from that layout leaves its
        // field null.
        gv_file = hasViews.internalFindViewById(R.id.gv_file);
        rl_background = hasViews.internalFindViewById(R.id.rl_background);
        listView = hasViews.internalFindViewById(R.id.listView);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        rl_nodata = hasViews.internalFindViewById(R.id.rl_nodata);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        // The null checks skip wiring when a layout lacks the save or back view, rather than
        // failing during binding.
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddVoteActivity_.this.save();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddVoteActivity_.this.iv_back();
                }

            }
            );
        }
        // Called only after every view field above is bound, initPicker first and then initData.
        initPicker();
        initData();
    }

    /**
     * Each field is overwritten only when its key is present, so missing extras leave the parent's
     * default or earlier value. With no extras Bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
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
     * Re-reads the extras whenever the activity's intent is replaced, so values from the new
     * intent override the ones injected at creation.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The receivers are removed before the parent's teardown, matching their registration in
     * init_.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(reUploadReceiver_);
        unregisterReceiver(removeFileReceiver_);
        super.onDestroy();
    }

    /**
     * Posts the parent's setNFC to the main thread, while initNFC below runs on a background task.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.setNFC();
            }
        }
            , 0L);
    }

    @Override
    protected void showRecord() {
        // Posts the parent's showRecord to the main thread after a 300 ms delay instead of running
        // it at once.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showRecord();
            }
        }
            , 300L);
    }

    @Override
    protected void setImageResource() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.setImageResource();
            }
        }
            , 0L);
    }

    @Override
    protected void setTime(final TextView tv_time, final String time) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.setTime(tv_time, time);
            }
        }
            , 0L);
    }

    @Override
    protected void setPop() {
        // Posts the parent's setPop to the main thread after 500 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.setPop();
            }
        }
            , 500L);
    }

    @Override
    protected void uplaodOtherFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.uplaodOtherFile();
            }
        }
            , 0L);
    }

    /**
     * All three refreshData overloads hand their arguments unchanged to the parent on the main
     * thread, so upload tasks running in the background can call them to update the list.
     */
    @Override
    protected void refreshData(final int index, final String url) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.refreshData(index, url);
            }
        }
            , 0L);
    }

    @Override
    protected void refreshData(final int index, final String url, final String name) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.refreshData(index, url, name);
            }
        }
            , 0L);
    }

    @Override
    protected void refreshData(final int index, final String url, final int status) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.refreshData(index, url, status);
            }
        }
            , 0L);
    }

    /**
     * showPb, showPic and showErr are all re-posted to the main thread, so background work such as
     * getImage may call them directly.
     */
    @Override
    protected void showPb(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showPb(largePicture, error, pb);
            }
        }
            , 0L);
    }

    @Override
    protected void showPic(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showPic(largePicture, error, pb);
            }
        }
            , 0L);
    }

    @Override
    protected void showErr(final ImageView largePicture, final ImageView error, final ProgressBar pb) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showErr(largePicture, error, pb);
            }
        }
            , 0L);
    }

    @Override
    protected void selectFile(final String filepath) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.selectFile(filepath);
            }
        }
            , 0L);
    }

    @Override
    protected void progressPics() {
        // Posts the parent's progressPics to the main thread after 100 ms.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.progressPics();
            }
        }
            , 100L);
    }

    @Override
    void keyListenerRefresh() {
        // Posts the parent's keyListenerRefresh to the main thread with a 500 ms delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.keyListenerRefresh();
            }
        }
            , 500L);
    }

    /**
     * The parent's runInUIThread itself is invoked on the main thread, receiving the caller's
     * runnable as given.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.runInUIThread(runnable);
            }
        }
            , 0L);
    }

    @Override
    void closePage() {
        // Posts the parent's closePage to the main thread, as are showNetBreakView and
        // showProgress below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.closePage();
            }
        }
            , 0L);
    }

    @Override
    void showNetBreakView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showNetBreakView();
            }
        }
            , 0L);
    }

    @Override
    void showProgress(final boolean visibility) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddVoteActivity_.super.showProgress(visibility);
            }
        }
            , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a background task. Any Throwable is handed to the
        // default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        // The NFC setup runs off the main thread, and setNFC is the main-thread counterpart above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the image fetch in the background; the view arguments are captured as final for the
     * task to use.
     */
    @Override
    protected void getImage(final String url, final ImageView largePicture, final ImageView error, final ProgressBar pb1) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.getImage(url, largePicture, error, pb1);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getVolumn(final String[] sounds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.getVolumn(sounds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * uploadPic, uploadRecord and uploadFile each run the parent's upload on a background task
     * with the same path and index it was given.
     */
    @Override
    protected void uploadPic(final String path, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.uploadPic(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs the parent's examineImage for the given index, url and name on a background task.
     */
    @Override
    protected void examineImage(final int index, final String url, final String name) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.examineImage(index, url, name);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void examineFile(final String filepath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.examineFile(filepath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadRecord(final String path, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.uploadRecord(path, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadFile(final String filepath, final int index) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.uploadFile(filepath, index);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The parent's runInBackgroundThread is itself invoked on a background task, receiving the
     * caller's runnable unchanged.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Sends the given form map through the parent's addHomework on a background task; errors go to
     * the default handler like the other background methods.
     */
    @Override
    void addHomework(final LinkedMultiValueMap<String, String> map) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddVoteActivity_.super.addHomework(map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent launcher. Extras set through type, classid and flag become the values that
     * injectExtras_ reads when the activity starts.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddVoteActivity_.IntentBuilder_>
    {

        /**
         * At most one of these fragments is set, chosen by the constructor used, and
         * startForResult uses it to pick the caller that receives the result.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddVoteActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context for the intent.
            super(fragment.getActivity(), AddVoteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddVoteActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The caller that receives the result is chosen in this order: support fragment, then
         * platform fragment, then an Activity context. For example, a builder made from a plain
         * Activity skips both fragment branches and starts through ActivityCompat with the stored
         * options.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Unlike the other branches, this path passes no options bundle.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        @Override
        public AddVoteActivity_.IntentBuilder_ type(String type) {
            // Stored under the literal "type", the same string as TYPE_EXTRA, and read back by
            // injectExtras_ with getString.
            return super.extra("type", type);
        }

        public AddVoteActivity_.IntentBuilder_ classid(int classid) {
            // Stored as an int extra under "classid", which injectExtras_ reads with getInt.
            return super.extra("classid", classid);
        }

        public AddVoteActivity_.IntentBuilder_ flag(String flag) {
            // Stored as a string extra under "flag", which injectExtras_ reads with getString.
            return super.extra("flag", flag);
        }

    }

    
    /**
     * Row view for the vote list: builds the list_vote_item layout into itself and binds the four
     * row fields once inflation is done.
     */
    public static final class Holder_
            extends AddVoteActivity.Holder
            implements HasViews, OnViewChangedListener {

        /**
         * Ensures the row layout is inflated only once, even if onFinishInflate is called again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Code-created rows are not built from XML, so onFinishInflate is called here by hand to
         * inflate and bind the row before it is returned.
         */
        public static AddVoteActivity.Holder build(Context context) {
            AddVoteActivity_.Holder_ instance = new AddVoteActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The first call inflates the row layout and fires the notifier, which runs
            // onViewChanged to bind the fields; later calls skip both steps.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_vote_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs on every call, whether or not this call did the
            // inflating.
            super.onFinishInflate();
        }

        private void init_() {
            // The same swap-and-restore pattern as the activity's onCreate, so this holder
            // registers only with its own notifier.
            final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T internalFindViewById(int id) {
            return((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Binds the row's fields from list_vote_item; any id missing from that layout leaves
            // its field null.
            iv_add = hasViews.internalFindViewById(R.id.iv_add);
            tv_line = hasViews.internalFindViewById(R.id.tv_line);
            et_name = hasViews.internalFindViewById(R.id.et_name);
            rl_name = hasViews.internalFindViewById(R.id.rl_name);
        }

    }
}
