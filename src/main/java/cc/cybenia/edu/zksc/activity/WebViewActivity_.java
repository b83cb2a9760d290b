/*
 * Extends WebViewActivity with AndroidAnnotations wiring: it fills the superclass's collaborators
 * and intent extras, binds views, registers three broadcast receivers, and routes many superclass
 * methods onto the main thread or a background executor. In onCreate, init_ runs while this
 * activity's OnViewChangedNotifier is installed, then the superclass onCreate runs, and then
 * setContentView triggers onViewChanged, which looks up views, attaches click handlers and finally
 * calls init(). The UI-thread overrides queue the superclass method on the main thread, some after
 * a delay. The background overrides run it on BackgroundExecutor and pass any Throwable to the
 * default uncaught handler. IntentBuilder_ puts extras into the launch intent under the same keys
 * that injectExtras_ reads.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.HttpURL;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.FriendsService_;
import cc.cybenia.edu.zksc.http.GroupSevice_;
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

public final class WebViewActivity_
    extends WebViewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; the builder methods use string
     * literals with these same values, so a key changed here must also change there.
     */
    public static final String FEEDBACK_EXTRA = "feedback";
    public static final String FORM_EXTRA = "form";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String GROUP_NAME_EXTRA = "groupName";
    public static final String HAS_OPEN_EXTRA = "hasOpen";
    public static final String INFO_EXTRA = "info";
    public static final String NEW_IN_LAST_EXTRA = "newInLast";
    public static final String OTHER_EXTRA = "other";
    public static final String SHOWTITLE_EXTRA = "showtitle";
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String STUDENT_NAME_EXTRA = "studentName";
    public static final String URL_EXTRA = "url";
    public static final String USER_ID_EXTRA = "userId";
    public static final String WEBNOTIFY_EXTRA = "webnotify";

    /**
     * Collects the listeners registered during init_ and calls onViewChanged on each of them
     * whenever one of the setContentView overrides runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder; one bean per class key, so a second putBean for the same class
     * replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener in init_
        // attaches to it and not to whatever notifier was current. init_ runs before
        // super.onCreate so that fields, extras and receivers are ready when the superclass
        // onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs through the overridden setContentView, so the views are bound and init() has run by
        // the time onCreate returns.
        setContentView(R.layout.activity_webview);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; if the view is not of the type the caller expects, the
        // ClassCastException surfaces at the caller's assignment, and a missing id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Fills the superclass's fields. The filters and receivers declared near the end of the class
     * are instance fields, already initialized when the object was constructed, so they exist by
     * the time onCreate calls this.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        nm = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // myApplication and app both receive the instance returned by
        // MyApplication_.getInstance().
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        // The Downloader_ helper is obtained with null as its second argument.
        downloader = Downloader_.getInstance_(this, null);
        // Extras are read before the services are created and the receivers registered.
        injectExtras_();
        // Each filter gets one action; a broadcast with a matching action reaches the receiver
        // paired with that filter.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.activity.WebViewActivity.editRecordSuccess");
        intentFilter3_.addAction("refreshPersonDetail");
        service = new StudentService_(this);
        groupSevice = new GroupSevice_(this);
        upLoadSevice = new UpLoadSevice_(this);
        friendsService = new FriendsService_(this);
        // Registered here and unregistered in onDestroy. onReceive runs on the main thread,
        // because no Handler is passed to registerReceiver.
        registerReceiver(dismissPopReceiver_, intentFilter1_);
        registerReceiver(editRecordSuccessReceiver_, intentFilter2_);
        registerReceiver(refreshReceiver_, intentFilter3_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged on every content change, so the views are looked up again, click
        // listeners are attached again and init() runs again each time any of the three overloads
        // is called.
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
     * Static entry points that return a builder; the three overloads differ only in what later
     * starts the activity in startForResult.
     */
    public static WebViewActivity_.IntentBuilder_ intent(Context context) {
        return new WebViewActivity_.IntentBuilder_(context);
    }

    public static WebViewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WebViewActivity_.IntentBuilder_(fragment);
    }

    public static WebViewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WebViewActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean has been stored for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is absent from the current layout leaves the matching field null. Only the
        // four clickable views are null-checked below; the other fields are assigned without a
        // check.
        pullWebview = hasViews.internalFindViewById(R.id.pullWebview);
        reload = hasViews.internalFindViewById(R.id.reload);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        intoIdCheck = hasViews.internalFindViewById(R.id.intoIdCheck);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        root = hasViews.internalFindViewById(R.id.root);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        save = hasViews.internalFindViewById(R.id.save);
        progress = hasViews.internalFindViewById(R.id.progress);
        rl_title = hasViews.internalFindViewById(R.id.rl_title);
        rl_sleep = hasViews.internalFindViewById(R.id.rl_sleep);
        // Each click forwards to the superclass method of the same name. A view missing from the
        // layout simply gets no listener.
        if (iv_right_button!= null) {
            iv_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_right_button();
                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel();
                }

            }
            );
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    save();
                }

            }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            }
            );
        }
        // Called last, so init() can rely on every view field and click listener being set.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present. Absent keys leave the
            // superclass defaults on first launch, or the previous intent's values after
            // setIntent.
            if (extras_.containsKey(USER_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the key maps to a value that is not an int.
                userId = extras_.getInt(USER_ID_EXTRA);
            }
            if (extras_.containsKey(SHOWTITLE_EXTRA)) {
                showtitle = extras_.getString(SHOWTITLE_EXTRA);
            }
            if (extras_.containsKey(OTHER_EXTRA)) {
                other = extras_.getString(OTHER_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(FEEDBACK_EXTRA)) {
                feedback = extras_.getString(FEEDBACK_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                // Read back as Serializable and cast: a stored null gives a null groupId, and a
                // stored value of another type throws ClassCastException.
                groupId = ((Integer) extras_.getSerializable(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(FORM_EXTRA)) {
                form = extras_.getString(FORM_EXTRA);
            }
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(HAS_OPEN_EXTRA)) {
                hasOpen = extras_.getInt(HAS_OPEN_EXTRA);
            }
            if (extras_.containsKey(INFO_EXTRA)) {
                // The cast needs the stored value to be an HttpURL; any other Serializable throws
                // ClassCastException here.
                info = ((HttpURL) extras_.getSerializable(INFO_EXTRA));
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(NEW_IN_LAST_EXTRA)) {
                // Bundle.getBoolean returns false when the stored value is not a boolean.
                newInLast = extras_.getBoolean(NEW_IN_LAST_EXTRA);
            }
            if (extras_.containsKey(WEBNOTIFY_EXTRA)) {
                webnotify = extras_.getString(WEBNOTIFY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent so the fields follow it. Views are not re-bound
        // and init() is not called here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Mirrors the three registrations in init_ and happens before super.onDestroy.
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(editRecordSuccessReceiver_);
        unregisterReceiver(refreshReceiver_);
        super.onDestroy();
    }

    /**
     * The calls that follow are queued on the main thread through UiThreadExecutor, so they return
     * at once and the superclass method runs later on the UI thread, whatever thread the caller is
     * on.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super reaches WebViewActivity's implementation from inside the
                // anonymous Runnable; a plain call would re-enter this override and queue itself
                // again.
                WebViewActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Unlike the one-argument setButton further down, which runs in the background, this
     * two-argument overload runs on the main thread.
     */
    @Override
    void setButton(final String url, final boolean isSee) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setButton(url, isSee);
            }

        }
        , 0);
    }

    @Override
    void setViewTitle(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setViewTitle(msg);
            }

        }
        , 0);
    }

    @Override
    void changeAdd(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.changeAdd(add);
            }

        }
        , 0);
    }

    @Override
    void loadUrl(final String url) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.loadUrl(url);
            }

        }
        , 0);
    }

    @Override
    void setStudentNumber(final String number) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setStudentNumber(number);
            }

        }
        , 0);
    }

    @Override
    void sms(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.sms(num);
            }

        }
        , 0);
    }

    @Override
    void goPageSelectClass() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.goPageSelectClass();
            }

        }
        , 0);
    }

    @Override
    void goClasscardList(final int cardStatus) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.goClasscardList(cardStatus);
            }

        }
        , 0);
    }

    @Override
    void callTel(final String tel) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.callTel(tel);
            }

        }
        , 0);
    }

    @Override
    void uiClose(final boolean needRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.uiClose(needRefresh);
            }

        }
        , 0);
    }

    /**
     * Posts a wrapper to the main thread, and that wrapper then passes r to the superclass
     * runInUIThread, so r's actual execution depends on that implementation.
     */
    @Override
    public void runInUIThread(final Runnable r) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.runInUIThread(r);
            }

        }
        , 0);
    }

    @Override
    public void clearChatMsg(final String userId, final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.clearChatMsg(userId, type);
            }

        }
        , 0);
    }

    /**
     * Runs after a delay of 100 ms rather than straight away.
     */
    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.progressPics();
            }

        }
        , 100);
    }

    @Override
    protected void showProgress(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showProgress(show);
            }

        }
        , 0);
    }

    @Override
    void saveFile(final String url, final String showName) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.saveFile(url, showName);
            }

        }
        , 0);
    }

    @Override
    void setJs(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setJs(code);
            }

        }
        , 0);
    }

    @Override
    void setJs2(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setJs2(code);
            }

        }
        , 0);
    }

    @Override
    void toast(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.toast(msg);
            }

        }
        , 0);
    }

    @Override
    public void clazzListClose(final String classId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.clazzListClose(classId);
            }

        }
        , 0);
    }

    /**
     * Runs after a delay of 500 ms; setPop and setNullUrl use the same delay.
     */
    @Override
    protected void setFilePop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setFilePop();
            }

        }
        , 500);
    }

    @Override
    public void uploadImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.uploadImage();
            }

        }
        , 0);
    }

    @Override
    void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setPop();
            }

        }
        , 500);
    }

    @Override
    void changeTitleHint(final String type, final String text, final String studentId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.changeTitleHint(type, text, studentId);
            }

        }
        , 0);
    }

    @Override
    void saveRecordSuccess(final String recordId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.saveRecordSuccess(recordId);
            }

        }
        , 0);
    }

    @Override
    void setMainTitle(final String title) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setMainTitle(title);
            }

        }
        , 0);
    }

    @Override
    void setNullUrl(final String js) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.setNullUrl(js);
            }

        }
        , 500);
    }

    @Override
    void openFile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.openFile(file);
            }

        }
        , 0);
    }

    @Override
    void showBatchBtn() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showBatchBtn();
            }

        }
        , 0);
    }

    @Override
    public void isClickable(final String string) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.isClickable(string);
            }

        }
        , 0);
    }

    @Override
    void showFiles(final String files) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showFiles(files);
            }

        }
        , 0);
    }

    @Override
    void showEditBtn(final String id) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.showEditBtn(id);
            }

        }
        , 0);
    }

    @Override
    void editNotice(final String id) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.editNotice(id);
            }

        }
        , 0);
    }

    @Override
    void goLogin(final String phone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.goLogin(phone);
            }

        }
        , 0);
    }

    /**
     * Runs after a 1500 ms delay, the longest among these overrides. Several calls within that
     * window each queue their own reload.
     */
    @Override
    void reload() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewActivity_.super.reload();
            }

        }
        , 1500);
    }

    /**
     * The overrides from here on run the superclass method on BackgroundExecutor's worker threads,
     * so they must not touch views directly, and the caller does not wait for them.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // A failure on the worker thread, including any unchecked exception, is passed
                    // to the process-wide default handler rather than being swallowed by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This one-argument overload runs in the background, unlike the two-argument setButton above,
     * which runs on the UI thread.
     */
    @Override
    void setButton(final String urlString) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.setButton(urlString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * r reaches the superclass runInBackgroundThread on a worker thread, so it gets there after
     * this call has returned.
     */
    @Override
    public void runInBackgroundThread(final Runnable r) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.runInBackgroundThread(r);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadPicForWriteRecord(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.uploadPicForWriteRecord(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void uploadFileForWriteRecord(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.uploadFileForWriteRecord(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadPic(final String pic) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.uploadPic(pic);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void update(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.update(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * studentid and examid are captured as final ints, so their values are fixed at call time even
     * though the work runs later.
     */
    @Override
    void isHaveLevel(final String studentname, final int studentid, final int examid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.isHaveLevel(studentname, studentid, examid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void savePic(final String picUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    WebViewActivity_.super.savePic(picUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Filters and receivers are declared here but used in init_; field initialization at
     * construction guarantees they are non-null by then.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Delivered on the main thread, so dismissPop can touch views directly.
            dismissPop();
        }

    }
    ;
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver editRecordSuccessReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered by the editRecordSuccess action registered in init_.
            editRecordSuccess();
        }

    }
    ;
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver refreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Triggered by the refreshPersonDetail action.
            refresh();
        }

    }
    ;

    /**
     * Builds the Intent for this activity and starts it from a Context, a platform Fragment or a
     * support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used; both
         * stay null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), WebViewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), WebViewActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in a fixed order: support fragment, then platform fragment, then an
         * Activity context, and otherwise a plain startActivity. For example, a builder made from
         * a support fragment ignores lastOptions, because that call passes no options.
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and the activity is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a follow-up on the same context after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads and returns the
         * builder for chaining.
         */
        public WebViewActivity_.IntentBuilder_ userId(int userId) {
            return super.extra("userId", userId);
        }

        public WebViewActivity_.IntentBuilder_ showtitle(String showtitle) {
            return super.extra("showtitle", showtitle);
        }

        public WebViewActivity_.IntentBuilder_ other(String other) {
            return super.extra("other", other);
        }

        public WebViewActivity_.IntentBuilder_ groupName(String groupName) {
            return super.extra("groupName", groupName);
        }

        public WebViewActivity_.IntentBuilder_ feedback(String feedback) {
            return super.extra("feedback", feedback);
        }

        /**
         * Takes a boxed Integer, which matches injectExtras_ reading this key with
         * getSerializable.
         */
        public WebViewActivity_.IntentBuilder_ groupId(Integer groupId) {
            return super.extra("groupId", groupId);
        }

        public WebViewActivity_.IntentBuilder_ form(String form) {
            return super.extra("form", form);
        }

        public WebViewActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra("studentName", studentName);
        }

        public WebViewActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra("studentId", studentId);
        }

        public WebViewActivity_.IntentBuilder_ hasOpen(int hasOpen) {
            return super.extra("hasOpen", hasOpen);
        }

        /**
         * Stored as an HttpURL object and read back by injectExtras_ through getSerializable with
         * a cast.
         */
        public WebViewActivity_.IntentBuilder_ info(HttpURL info) {
            return super.extra("info", info);
        }

        public WebViewActivity_.IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

        /**
         * A value left unset here means injectExtras_ leaves newInLast unchanged rather than
         * setting it to false.
         */
        public WebViewActivity_.IntentBuilder_ newInLast(boolean newInLast) {
            return super.extra("newInLast", newInLast);
        }

        public WebViewActivity_.IntentBuilder_ webnotify(String webnotify) {
            return super.extra("webnotify", webnotify);
        }

    }

}
