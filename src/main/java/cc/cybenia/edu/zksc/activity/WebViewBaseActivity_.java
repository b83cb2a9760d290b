/*
 * Subclass of WebViewBaseActivity that fills the parent's fields and sends many parent methods to
 * the right thread. During onCreate it sets up preferences, shared singletons, HTTP service
 * objects and intent extras, and registers a broadcast receiver that dismisses a popup. View
 * fields are looked up, and click listeners attached, only after a content view is set, through an
 * OnViewChangedNotifier that is made current just for the span of onCreate. Most remaining
 * overrides do no work of their own: each passes the call to the matching superclass method,
 * either on the main thread (some after a fixed delay) or on a background executor that reports
 * failures to the default uncaught-exception handler. A nested builder makes intents carrying the
 * extras this class reads back, and starts the activity from a context, a platform fragment or a
 * support fragment.
 */
package cc.cybenia.edu.zksc.activity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.FriendsService_;
import cc.cybenia.edu.zksc.http.GroupSevice_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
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

public final class WebViewBaseActivity_ extends WebViewBaseActivity 
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_, so a value the builder
     * writes is read back under the same key; renaming one side alone would leave its field unset.
     */
    public final static String FEEDBACK_EXTRA = "feedback";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String STUDENT_ID_EXTRA = "studentId";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String STUDENT_NAME_EXTRA = "studentName";
    public final static String USER_ID_EXTRA = "userId";
    public final static String SHOWTITLE_EXTRA = "showtitle";
    public final static String HAS_OPEN_EXTRA = "hasOpen";
    public final static String FORM_EXTRA = "form";
    public final static String OTHER_EXTRA = "other";
    /**
     * Collects the listeners registered in init_ and is notified after every setContentView call,
     * which is when view fields get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one bean per class key; putting a second bean for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Starts empty; init_ adds its single action before the receiver is registered with it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Registered at the end of init_ and unregistered in onDestroy; each broadcast that matches
     * the filter calls dismissPop on this activity.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            WebViewBaseActivity_.this.dismissPop();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener inside init_ attach this
        // activity to it; the previous notifier is restored after super.onCreate so the swap does
        // not outlive this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so fields, services and extras are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type only shows up as a ClassCastException where the
        // caller uses the result, as with the explicit casts in onViewChanged.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: the listener must be registered while this activity's notifier is current,
     * extras are injected before services are built, and registerReceiver comes last so the filter
     * already holds its action. myApplication and app both get the same singleton, as do
     * androidUtils and util.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        injectExtras_();
        // Must match the action string used by whatever sends the broadcast, otherwise
        // dismissPopReceiver_ never fires.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        service = new StudentService_(this);
        groupSevice = new GroupSevice_(this);
        upLoadSevice = new UpLoadSevice_(this);
        friendsService = new FriendsService_(this);
        registerReceiver(dismissPopReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the new layout's views exist when
        // onViewChanged looks them up; the other two overloads do the same.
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
     * Entry points to the builder; picking the fragment overloads makes startForResult deliver the
     * result to that fragment instead of to its activity.
     */
    public static WebViewBaseActivity_ .IntentBuilder_ intent(Context context) {
        return new WebViewBaseActivity_ .IntentBuilder_(context);
    }

    public static WebViewBaseActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new WebViewBaseActivity_ .IntentBuilder_(fragment);
    }

    public static WebViewBaseActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new WebViewBaseActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds fields from the current layout; an id the layout lacks yields null. Only
        // iv_right_button, cancel and save are null-checked here, because only they get listeners.
        pullWebview = ((PullToRefreshWebView) hasViews.internalFindViewById(R.id.pullWebview));
        reload = ((RelativeLayout) hasViews.internalFindViewById(R.id.reload));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        intoIdCheck = ((ImageView) hasViews.internalFindViewById(R.id.intoIdCheck));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        // Each listener forwards a click to the parent method of the same name as the view field.
        if (iv_right_button!= null) {
            iv_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewBaseActivity_.this.iv_right_button();
                }

            }
            );
        }
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewBaseActivity_.this.cancel();
                }

            }
            );
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WebViewBaseActivity_.this.save();
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // A field is set only when its key is present, so a missing key, or an intent with no
        // extras at all, leaves the field's earlier value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                // getInt returns 0 if the key holds a value of another type, so userId becomes 0
                // rather than throwing.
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
                // The builder stores groupId as an Integer, so it is read back through
                // getSerializable; a null stored by groupId(null) sets the field to null, while a
                // non-Integer value under this key throws ClassCastException.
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
                // Same getInt rule as userId: a missing key leaves hasOpen untouched, and a value
                // of the wrong type reads as 0.
                hasOpen = extras_.getInt(HAS_OPEN_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-running injection lets a newly set intent overwrite the fields; keys the new intent
        // lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in init_; the receiver is removed before the parent's
        // teardown runs.
        unregisterReceiver(dismissPopReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // UiThreadExecutor.runTask with delay 0 posts the parent call to the main thread, so the
        // caller returns without waiting for it; the methods below that use runTask follow this
        // pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setNFC();
            }

        }, 0L);
    }

    /**
     * This two-argument setButton runs on the main thread, while the one-argument overload further
     * down runs in the background; they are not interchangeable.
     */
    @Override
    void setButton(final String url, final boolean isSee) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setButton(url, isSee);
            }

        }, 0L);
    }

    @Override
    void setViewTitle(final String titleString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setViewTitle(titleString);
            }

        }, 0L);
    }

    @Override
    void changeAdd(final boolean add) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.changeAdd(add);
            }

        }, 0L);
    }

    @Override
    void loadUrl(final String loadUrl) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.loadUrl(loadUrl);
            }

        }, 0L);
    }

    @Override
    void setStudentNumber(final String number) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setStudentNumber(number);
            }

        }, 0L);
    }

    @Override
    void sms(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.sms(num);
            }

        }, 0L);
    }

    @Override
    void goPageSelectClass() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.goPageSelectClass();
            }

        }, 0L);
    }

    @Override
    void goClasscardList(final int cardStatus) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.goClasscardList(cardStatus);
            }

        }, 0L);
    }

    @Override
    void callTel(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.callTel(num);
            }

        }, 0L);
    }

    @Override
    void uiClose(final boolean b) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.uiClose(b);
            }

        }, 0L);
    }

    /**
     * The runnable is posted once here, and the parent's runInUIThread then receives it while
     * running on the main thread.
     */
    @Override
    public void runInUIThread(final Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.runInUIThread(runnable);
            }

        }, 0L);
    }

    @Override
    public void clearChatMsg(final String userId, final String type) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.clearChatMsg(userId, type);
            }

        }, 0L);
    }

    /**
     * Delayed by 100 ms: a call at time t runs the parent progressPics no earlier than t + 100 ms.
     */
    @Override
    protected void progressPics() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.progressPics();
            }

        }, 100L);
    }

    @Override
    protected void showProgress(final boolean flag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.showProgress(flag);
            }

        }, 0L);
    }

    @Override
    void saveFile(final String url, final String src) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.saveFile(url, src);
            }

        }, 0L);
    }

    @Override
    void setJs(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setJs(code);
            }

        }, 0L);
    }

    @Override
    void setJs2(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setJs2(code);
            }

        }, 0L);
    }

    @Override
    void toast(final String info) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.toast(info);
            }

        }, 0L);
    }

    @Override
    public void clazzListClose(final String classId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.clazzListClose(classId);
            }

        }, 0L);
    }

    /**
     * Delayed by 500 ms, like setPop and setNullUrl, so several of these calls made together still
     * run in the order they were posted.
     */
    @Override
    protected void setFilePop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setFilePop();
            }

        }, 500L);
    }

    @Override
    public void uploadImage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.uploadImage();
            }

        }, 0L);
    }

    /**
     * Also waits 500 ms; a call at t reaches the parent setPop no earlier than t + 500 ms.
     */
    @Override
    void setPop() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setPop();
            }

        }, 500L);
    }

    @Override
    void changeTitleHint(final String keyS, final String titleString, final String fold) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.changeTitleHint(keyS, titleString, fold);
            }

        }, 0L);
    }

    @Override
    void saveRecordSuccess(final String prop) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.saveRecordSuccess(prop);
            }

        }, 0L);
    }

    @Override
    void setMainTitle(final String titleString) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setMainTitle(titleString);
            }

        }, 0L);
    }

    /**
     * Waits 500 ms before the parent setNullUrl gets the script, so it runs after any zero-delay
     * tasks posted with it.
     */
    @Override
    void setNullUrl(final String js) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.setNullUrl(js);
            }

        }, 500L);
    }

    @Override
    void openFile(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.openFile(file);
            }

        }, 0L);
    }

    @Override
    void showBatchBtn() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.showBatchBtn();
            }

        }, 0L);
    }

    @Override
    public void isClickable(final String clickable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.isClickable(clickable);
            }

        }, 0L);
    }

    @Override
    void showFiles(final String files) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.showFiles(files);
            }

        }, 0L);
    }

    @Override
    void showEditBtn(final String isLocal) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.showEditBtn(isLocal);
            }

        }, 0L);
    }

    @Override
    void editNotice(final String id) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.editNotice(id);
            }

        }, 0L);
    }

    @Override
    void goLogin(final String phone) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WebViewBaseActivity_.super.goLogin(phone);
            }

        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent method on BackgroundExecutor's pool with no delay and empty id and
        // serial strings; any Throwable is passed to the default uncaught-exception handler, so
        // failures are not silently swallowed. The methods below that use BackgroundExecutor
        // follow this pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.initFileDirs();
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
                    WebViewBaseActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background counterpart of the two-argument setButton above; the parent work here must not
     * touch views directly, because this runs off the main thread.
     */
    @Override
    void setButton(final String urlString) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.setButton(urlString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parent runInBackgroundThread is itself called on a background thread here, mirroring
     * runInUIThread above.
     */
    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Upload paths are handed to the parent off the main thread, so network or file work there
     * does not block the UI.
     */
    @Override
    protected void uploadPicForWriteRecord(final String filePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.uploadPicForWriteRecord(filePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void uploadFileForWriteRecord(final String filePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.uploadFileForWriteRecord(filePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void uploadPic(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.uploadPic(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void update(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.update(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * All three arguments are captured as final and passed unchanged to the parent on the
     * background thread.
     */
    @Override
    void isHaveLevel(final String studentname, final int studentid, final int examid) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.isHaveLevel(studentname, studentid, examid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Saving a picture from its URL runs in the background like the uploads; failures go to the
     * default handler instead of the caller.
     */
    @Override
    public void savePic(final String picUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    WebViewBaseActivity_.super.savePic(picUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity; at most one of fragment_ and fragmentSupport_ is
     * set, chosen by the constructor, and that choice decides which path startForResult takes.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<WebViewBaseActivity_ .IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WebViewBaseActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The context comes from fragment.getActivity(), which is null while the fragment is
            // not attached, so the fragment must be attached before it builds an intent here.
            super(fragment.getActivity(), WebViewBaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), WebViewBaseActivity_.class);
            fragmentSupport_ = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is support fragment, then platform fragment, then an Activity
            // context; any other context falls back to startActivity, where requestCode is dropped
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
            // Returns a PostActivityStarter wrapping the same context for any follow-up call after
            // the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra and returns the builder for chaining; the stored type
         * matches how injectExtras_ reads it back, here an int read with getInt.
         */
        public WebViewBaseActivity_ .IntentBuilder_ userId(int userId) {
            return super.extra(USER_ID_EXTRA, userId);
        }

        public WebViewBaseActivity_ .IntentBuilder_ showtitle(String showtitle) {
            return super.extra(SHOWTITLE_EXTRA, showtitle);
        }

        public WebViewBaseActivity_ .IntentBuilder_ other(String other) {
            return super.extra(OTHER_EXTRA, other);
        }

        public WebViewBaseActivity_ .IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public WebViewBaseActivity_ .IntentBuilder_ feedback(String feedback) {
            return super.extra(FEEDBACK_EXTRA, feedback);
        }

        /**
         * Takes a boxed Integer, so null can be passed; injectExtras_ then sees the key and sets
         * groupId to null.
         */
        public WebViewBaseActivity_ .IntentBuilder_ groupId(Integer groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public WebViewBaseActivity_ .IntentBuilder_ form(String form) {
            return super.extra(FORM_EXTRA, form);
        }

        public WebViewBaseActivity_ .IntentBuilder_ studentName(String studentName) {
            return super.extra(STUDENT_NAME_EXTRA, studentName);
        }

        /**
         * studentId is carried as a String, unlike the int userId.
         */
        public WebViewBaseActivity_ .IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        /**
         * Stored as an int and read back with getInt into hasOpen.
         */
        public WebViewBaseActivity_ .IntentBuilder_ hasOpen(int hasOpen) {
            return super.extra(HAS_OPEN_EXTRA, hasOpen);
        }

    }

}
