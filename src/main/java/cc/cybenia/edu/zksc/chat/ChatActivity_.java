/*
 * Sets up the chat screen and its chat-row views by wiring injected fields, broadcast receivers,
 * view bindings and thread hops around the parent classes. onCreate installs this activity's
 * view-change notifier, runs init_ to fill services, preferences, singletons and intent extras and
 * to register ten broadcast receivers, then runs the parent's onCreate and sets the chat layout,
 * which fires onViewChanged to bind views, attach listeners and call afterViews. Overridden parent
 * methods are rerouted either onto the main thread, some after a delay, or onto
 * BackgroundExecutor, where failures go to the default uncaught exception handler. IntentBuilder_
 * writes the three extras that injectExtras_ reads back, and each nested HolderN_ row view
 * inflates its own layout once and binds its views the same way.
 */
package cc.cybenia.edu.zksc.chat;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.BestowService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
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
 * Activity that the rest of the app starts in place of ChatActivity. It fills the parent's
 * package-visible fields before the parent's onCreate runs and binds views only after
 * setContentView, so parent code running inside super.onCreate sees injected services and extras
 * but still-null views. BeanHolder is backed by the beans_ map and HasViews by findViewById.
 */
public final class ChatActivity_ extends ChatActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These three keys must stay equal to the literals that injectExtras_ reads and that
     * IntentBuilder_ writes. Renaming one side alone makes the extra silently vanish, because
     * injectExtras_ skips keys it does not find.
     */
    public static final String INFO_EXTRA = "info";
    public static final String MSGTEXT_EXTRA = "msgtext";
    public static final String UID_EXTRA = "uid";
    /**
     * Collects the listeners registered during init_, which here is only this activity. Each
     * setContentView overload fires it, so replacing the layout rebinds every view field and runs
     * afterViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean. A second putBean for the same class replaces
     * the first, and getBean on a class never stored returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap();
    /**
     * Every filter below is filled with its action strings in init_, not here, so a receiver
     * registered before init_ has run would match nothing.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Receivers registered through registerReceiver without a handler get onReceive on the main
     * thread, so each forwarding call below may touch views directly.
     */
    private final BroadcastReceiver onNetworkNotOpenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkNotOpen();
        }

    }
    ;
    /**
     * Filter for the network-error action; its receiver calls onNetworkError with no data from the
     * intent.
     */
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onNetworkErrorReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkError();
        }

    }
    ;
    /**
     * Filter for the network-opened action, routed to onNetworkOpen.
     */
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onNetworkOpenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkOpen();
        }

    }
    ;
    /**
     * Filter for the user-info action. Unlike the network receivers, this one hands the whole
     * intent on so the parent can read the broadcast's extras.
     */
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver onUserInfoRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onUserInfoRefresh(intent);
        }

    }
    ;
    /**
     * Filter for the group-info action, whose intent is passed through to onGroupInfoRefresh.
     */
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver onGroupInfoRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onGroupInfoRefresh(intent);
        }

    }
    ;
    /**
     * Holds two actions, send failed and send succeeded, so one receiver and one parent method,
     * onDataRefresh, handle both outcomes. The parent must tell them apart from the intent it is
     * given.
     */
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver onDataRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            onDataRefresh(intent);
        }

    }
    ;
    /**
     * Filter for the received-message refresh action, routed to refresh() without the intent.
     */
    private final IntentFilter intentFilter7_ = new IntentFilter();
    private final BroadcastReceiver refreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }

    }
    ;
    /**
     * The only filter whose action string is in the app's own package namespace instead of the
     * messaging namespace used by the other nine; it triggers clearChatMsg.
     */
    private final IntentFilter intentFilter8_ = new IntentFilter();
    private final BroadcastReceiver clearChatMsgReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            clearChatMsg();
        }

    }
    ;
    /**
     * Filter for the close-chat action, routed to closeChat.
     */
    private final IntentFilter intentFilter9_ = new IntentFilter();
    private final BroadcastReceiver closeChatReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            closeChat();
        }

    }
    ;
    /**
     * Filter for the update-info action, routed to updateInfo.
     */
    private final IntentFilter intentFilter10_ = new IntentFilter();
    private final BroadcastReceiver updateInfoReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            updateInfo();
        }

    }
    ;

    /**
     * The order here is required. Injection must finish before super.onCreate so parent code can
     * use services and extras, and views can only be bound after setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registerOnViewChangedListener inside
        // init_ attaches the listener here. The previous notifier is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier. Anything created later that registers a listener then
        // goes to its own notifier instead of this activity's.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent's onCreate. Through the overridden setContentView this fires
        // onViewChanged, which binds the view fields and ends in afterViews.
        setContentView(R.layout.activity_chat);
    }

    /**
     * Lookup used by onViewChanged. It returns null for an id the current layout lacks, which is
     * why each listener attachment below is null-guarded.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs once per onCreate, before the parent's onCreate. The order inside matters: extras are
     * read before the receivers are registered, and every filter gets its actions before its
     * registerReceiver call.
     */
    private void init_(Bundle savedInstanceState) {
        // prefs and myPrefs get two separate MyPrefs_ instances built from this activity, while
        // myApplication and app below hold the same singleton reference.
        prefs = new MyPrefs_(this);
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // A missing NOTIFICATION_SERVICE would leave nm null. The cast is needed because
        // getSystemService returns Object.
        nm = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        // androidUtils and util are both filled from getInstance_ with this activity, and
        // downloader is built with a null second argument.
        androidUtils = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        util = AndroidUtil_.getInstance_(this);
        // Reads info, uid and msgtext from the launching intent now, so they are already set when
        // the parent's onCreate runs.
        injectExtras_();
        // Each action string here must match exactly what the senders broadcast. A typo produces
        // no error, only a receiver that never fires.
        intentFilter1_.addAction("cc.cybenia.im.android.BroadcastConstant.Network");
        intentFilter2_.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkError");
        intentFilter3_.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkOpened");
        intentFilter4_.addAction("cc.cybenia.im.android.BroadcastConstant.UserInfo");
        intentFilter5_.addAction("cc.cybenia.im.android.BroadcastConstant.GroupInfo");
        intentFilter6_.addAction("cc.cybenia.im.android.BroadcastConstant.SendFailed");
        intentFilter6_.addAction("cc.cybenia.im.android.BroadcastConstant.SendSuccess");
        intentFilter7_.addAction("cc.cybenia.im.android.BroadcastConstant.MsgReceivedRefresh");
        intentFilter8_.addAction("cc.cybenia.edu.zksc.clearmsg");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.Closechat");
        intentFilter10_.addAction("cc.cybenia.im.android.BroadcastConstant.UpdateInfo");
        // The upload service is created after the extras are read but before any receiver is
        // registered.
        upLoadSevice = new UpLoadSevice_(this);
        // Registration happens inside onCreate, before views are bound. A broadcast arriving
        // meanwhile is queued on the busy main thread until onCreate returns, and by then
        // onViewChanged has already run.
        registerReceiver(onNetworkNotOpenReceiver_, intentFilter1_);
        registerReceiver(onNetworkErrorReceiver_, intentFilter2_);
        registerReceiver(onNetworkOpenReceiver_, intentFilter3_);
        registerReceiver(onUserInfoRefreshReceiver_, intentFilter4_);
        registerReceiver(onGroupInfoRefreshReceiver_, intentFilter5_);
        registerReceiver(onDataRefreshReceiver_, intentFilter6_);
        registerReceiver(refreshReceiver_, intentFilter7_);
        registerReceiver(clearChatMsgReceiver_, intentFilter8_);
        registerReceiver(closeChatReceiver_, intentFilter9_);
        registerReceiver(updateInfoReceiver_, intentFilter10_);
    }

    /**
     * All three overloads call the parent first and then notify. Any layout swap therefore rebinds
     * the view fields and runs afterViews again, and that code must tolerate running more than
     * once.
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
     * Entry points for opening this chat screen. Callers chain info, uid or msgtext on the
     * returned builder and then start it.
     */
    public static ChatActivity_.IntentBuilder_ intent(Context context) {
        return new ChatActivity_.IntentBuilder_(context);
    }

    /**
     * Platform-fragment variant. The fragment is kept so startForResult can deliver the result
     * back to that fragment.
     */
    public static ChatActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChatActivity_.IntentBuilder_(fragment);
    }

    /**
     * AndroidX-fragment variant, which startForResult checks first.
     */
    public static ChatActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ChatActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked but matches, because putBean only accepts a bean of the key's own
     * type. The result is null when nothing was stored for the class.
     */
    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called by the notifier after each setContentView. Every field gets whatever findViewById
     * returns, so a view missing from the layout leaves its field null and its listener unattached
     * rather than throwing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        ll_main = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_main));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        addPicture = ((LinearLayout) hasViews.internalFindViewById(R.id.addPicture));
        sendPicture = ((ImageView) hasViews.internalFindViewById(R.id.sendPicture));
        chat_settings = ((ImageView) hasViews.internalFindViewById(R.id.chat_settings));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        chatList = ((ListView) hasViews.internalFindViewById(R.id.chatList));
        // RecordButton and RefreshableView are custom views cast directly. A layout that puts a
        // different type under these ids would throw ClassCastException here.
        rb = ((RecordButton) hasViews.internalFindViewById(R.id.rb));
        chatInput = ((EditText) hasViews.internalFindViewById(R.id.chatInput));
        refreshableView = ((RefreshableView) hasViews.internalFindViewById(R.id.refreshableView));
        photograph = ((ImageView) hasViews.internalFindViewById(R.id.photograph));
        picture = ((ImageView) hasViews.internalFindViewById(R.id.picture));
        send = ((TextView) hasViews.internalFindViewById(R.id.send));
        tv_pic = ((TextView) hasViews.internalFindViewById(R.id.tv_pic));
        tv_camera = ((TextView) hasViews.internalFindViewById(R.id.tv_camera));
        tv_attention = ((TextView) hasViews.internalFindViewById(R.id.tv_attention));
        chat_report = ((TextView) hasViews.internalFindViewById(R.id.chat_report));
        netstatus = ((LinearLayout) hasViews.internalFindViewById(R.id.netstatus));
        rl_select = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_select));
        // The back view is only needed to attach its click listener, so it stays a local instead
        // of becoming a field.
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (chat_report!= null) {
            chat_report.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    chat_report();
                }

            }
            );
        }
        if (chat_settings!= null) {
            chat_settings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    clickUserInfo();
                }

            }
            );
        }
        if (rl_select!= null) {
            rl_select.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    rl_select();
                }

            }
            );
        }
        // chatInput gets a click listener here and a text watcher below. The two are attached
        // separately because they call different parent methods.
        if (chatInput!= null) {
            chatInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    chatInput();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    back();
                }

            }
            );
        }
        if (sendPicture!= null) {
            sendPicture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    sendPicture();
                }

            }
            );
        }
        if (photograph!= null) {
            photograph.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    photograph();
                }

            }
            );
        }
        if (picture!= null) {
            picture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    picture();
                }

            }
            );
        }
        if (send!= null) {
            send.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    sendClicked();
                }

            }
            );
        }
        // Looks up the same id again, typed as TextView, so the watcher has a view to hand on. The
        // parent receives the view, not the changed text, and must read the current contents
        // itself.
        TextView view_chatInput = ((TextView) hasViews.internalFindViewById(R.id.chatInput));
        if (view_chatInput!= null) {
            view_chatInput.addTextChangedListener(new TextWatcher() {


                // Runs on every edit, including setText calls from code. Clearing the input after
                // a send therefore also triggers chatInputTextChanged.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    chatInputTextChanged(view_chatInput);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            }
            );
        }
        // Runs last, once every view field and listener is in place, so afterViews can rely on all
        // of them being set.
        afterViews();
    }

    /**
     * Only keys that are present overwrite a field. For example, an intent built with only
     * uid("42") sets uid to "42" and leaves info and msgtext as they were, which is null on a
     * first create. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("info")) {
                // info and msgtext are read as Serializable, so the objects the builder puts in
                // must be serializable and come back as copies. A value of another type under the
                // key throws ClassCastException here.
                info = ((UserInfo) extras_.getSerializable("info"));
            }
            if (extras_.containsKey("uid")) {
                uid = extras_.getString("uid");
            }
            if (extras_.containsKey("msgtext")) {
                msgtext = ((Msg) extras_.getSerializable("msgtext"));
            }
        }
    }

    /**
     * Re-reading the extras keeps the fields in step when a new intent is set. As above, keys
     * missing from the new intent keep their old values instead of being cleared.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Unregisters the same ten receivers init_ registered, before the parent's onDestroy, so none
     * can fire into a destroyed activity.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(onNetworkNotOpenReceiver_);
        unregisterReceiver(onNetworkErrorReceiver_);
        unregisterReceiver(onNetworkOpenReceiver_);
        unregisterReceiver(onUserInfoRefreshReceiver_);
        unregisterReceiver(onGroupInfoRefreshReceiver_);
        unregisterReceiver(onDataRefreshReceiver_);
        unregisterReceiver(refreshReceiver_);
        unregisterReceiver(clearChatMsgReceiver_);
        unregisterReceiver(closeChatReceiver_);
        unregisterReceiver(updateInfoReceiver_);
        super.onDestroy();
    }

    /**
     * UiThreadExecutor posts to the main looper even when the caller is already on the main
     * thread. With delay 0 the parent body runs after the current main-thread work finishes, not
     * inline.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.setNFC();
            }

        }
        , 0);
    }

    /**
     * Delayed by 500 ms, so the keyboard hides half a second after the call. The imm argument is
     * captured as final so the delayed runnable can use it.
     */
    @Override
    void hideSoftInput(final InputMethodManager imm) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.hideSoftInput(imm);
            }

        }
        , 500);
    }

    /**
     * The parent's transMsg runs later on the main thread with the same Msg reference. Changes
     * made to msg before it runs are visible to it.
     */
    @Override
    void transMsg(final Msg msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.transMsg(msg);
            }

        }
        , 0);
    }

    /**
     * Runs the parent's setFlag one second (1000 ms) after the call, on the main thread.
     */
    @Override
    void setFlag() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.setFlag();
            }

        }
        , 1000);
    }

    /**
     * Both lists are captured by reference and merged later on the main thread. A background
     * caller that keeps changing them after this call races with the merge.
     */
    @Override
    void merge(final List<Msg> data, final List<Msg> tempData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.merge(data, tempData);
            }

        }
        , 0);
    }

    /**
     * Hops to the main thread so the parent can update the list for position loc, even when called
     * from a background task such as readData.
     */
    @Override
    void showData(final int loc) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.showData(loc);
            }

        }
        , 0);
    }

    /**
     * The message and duration are captured and shown from the main thread, so background code can
     * call this directly.
     */
    @Override
    void toast(final String str, final int time) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ChatActivity_.super.toast(str, time);
            }

        }
        , 0);
    }

    /**
     * The parent's initFileDirs runs on a BackgroundExecutor thread and returns to the caller at
     * once. Code that needs the directories cannot assume they exist right after this call.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable, including errors, goes to the default uncaught exception
                    // handler instead of being lost in the executor. With the platform's default
                    // handler the app process is terminated.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * initNFC runs in the background, while setNFC above runs on the main thread. Nothing here
     * orders one before the other.
     */
    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Reporting runs off the main thread, so the parent's report may block on network I/O. Any
     * feedback it shows must go through a main-thread method such as toast.
     */
    @Override
    void report() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.report();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Reads data for t off the main thread. Results must reach the screen through main-thread
     * wrappers such as merge and showData, because views may not be touched from this thread.
     */
    @Override
    void readData(final int t) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.readData(t);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The upload for updatemsg from path runs in the background. The caller gets control back
     * before the upload finishes or fails.
     */
    @Override
    void postUploadFile(final Msg updatemsg, final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.postUploadFile(updatemsg, path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Same background pattern as postUploadFile, with the recording length in time passed through
     * unchanged.
     */
    @Override
    void postUploadRecord(final Msg msg, final String path, final int time) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.postUploadRecord(msg, path, time);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Background counterpart of readData with the same argument. Any delay or difference from
     * readData lies in the parent method.
     */
    @Override
    void laterReadData(final int t) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatActivity_.super.laterReadData(t);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the intent that opens this activity, either with a plain start or for a result. The
     * three setters store extras under the keys injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChatActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, by the matching constructor. Both stay null when
         * the builder was made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context , ChatActivity_.class);
        }

        /**
         * Takes the fragment's activity as the context. A fragment not attached to an activity
         * returns null here, leaving the builder without a context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ChatActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses who starts the activity, in this order: support fragment, platform fragment,
         * Activity context, other context. For example, a builder made from an application context
         * takes the last branch. That uses plain startActivity, so requestCode is dropped and no
         * result ever comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent,requestCode);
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
            // The returned starter wraps the same context the builder was made with.
            return new PostActivityStarter(context);
        }

        /**
         * Stored through the serializable extra overload, matching getSerializable in
         * injectExtras_. Returns this builder for chaining.
         */
        public ChatActivity_.IntentBuilder_ info(UserInfo info) {
            return super.extra("info", info);
        }

        /**
         * uid travels as a plain string extra.
         */
        public ChatActivity_.IntentBuilder_ uid(String uid) {
            return super.extra("uid", uid);
        }

        /**
         * Like info, msgtext must be serializable to survive the trip through the intent.
         */
        public ChatActivity_.IntentBuilder_ msgtext(Msg msgtext) {
            return super.extra("msgtext", msgtext);
        }

    }

    /**
     * Row view for the chat list that inflates chat_item_s3 into itself. It binds its views, hands
     * a long press on text_image to the parent and reroutes three parent methods onto the main or
     * a background thread.
     */
    public final static class Holder9_
        extends Holder9
        implements HasViews, OnViewChangedListener
    {

        /**
         * Ensures the layout is inflated only once. build calls onFinishInflate by hand, and the
         * framework calls it again when the view comes from XML.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder9_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this instead of the constructor. A bare new Holder9_ has no child views until
         * onFinishInflate runs.
         */
        public static Holder9 build(Context context) {
            Holder9_ instance = new Holder9_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates with this view as root, so the layout's views become children of this
                // row, and then fires the notifier to bind them.
                inflate(getContext(), R.layout.chat_item_s3, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            // The parent's onFinishInflate runs after inflation and binding, so its code can use
            // the bound fields.
            super.onFinishInflate();
        }

        /**
         * Swaps in this row's notifier only long enough to register the row and create
         * bestowService, then restores the caller's notifier. Otherwise the registration would
         * leak into whatever notifier was current.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            bestowService = new BestowService_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            text = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.text));
            text_image = ((LinearLayout) hasViews.internalFindViewById(R.id.text_image));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            // Returning true consumes the long press, so no ordinary click follows it.
            if (text_image!= null) {
                text_image.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        text_image();
                        return true;
                    }

                }
                );
            }
        }

        /**
         * Takes a String id, unlike Holder2_'s int version. The parent runs on the main thread
         * after the call returns.
         */
        @Override
        void jumpActivity(final String checkId) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder9_.super.jumpActivity(checkId);
                }

            }
            , 0);
        }

        /**
         * The dialog opens 300 ms after the long press, on the main thread.
         */
        @Override
        void showDialog() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder9_.super.showDialog();
                }

            }
            , 300);
        }

        /**
         * The audit check runs on a background thread. Any UI result must come back through
         * main-thread methods such as jumpActivity or showDialog.
         */
        @Override
        void isAlreadyAudit(final String checkId) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        Holder9_.super.isAlreadyAudit(checkId);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Row view inflated from chat_item_s2. A long press on rl_voice goes to the parent's
     * rl_voice(), and voice downloads run in the background.
     */
    public final static class Holder7_
        extends Holder7
        implements HasViews, OnViewChangedListener
    {

        /**
         * Same once-only inflation guard as in the other rows.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder7_(Context context) {
            super(context);
            init_();
        }

        /**
         * Use this factory so the layout is inflated and bound before the row is returned.
         */
        public static Holder7 build(Context context) {
            Holder7_ instance = new Holder7_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_s2, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * No services are created here, so the notifier swap only registers this row for binding.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            record_time = ((TextView) hasViews.internalFindViewById(R.id.record_time));
            image = ((ImageView) hasViews.internalFindViewById(R.id.image));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            rl_voice = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_voice));
            // A long press on the voice area is consumed here and handed to the parent.
            if (rl_voice!= null) {
                rl_voice.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        rl_voice();
                        return true;
                    }

                }
                );
            }
        }

        /**
         * Opens the parent's dialog on the main thread 300 ms later.
         */
        @Override
        void showDialog() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder7_.super.showDialog();
                }

            }
            , 300);
        }

        /**
         * Downloading the voice for msg happens off the main thread. A Throwable from it goes to
         * the default uncaught handler instead of back to the caller.
         */
        @Override
        void downLoadVoice(final Msg msg) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        Holder7_.super.downLoadVoice(msg);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Row view inflated from chat_item_s1. It binds time, image, user picture and send status, and
     * a long press on image goes to the parent's image().
     */
    public final static class Holder5_
        extends Holder5
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder5_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory that inflates and binds the row before returning it.
         */
        public static Holder5 build(Context context) {
            Holder5_ instance = new Holder5_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Guarded so a row built with build and later inflated by the framework does not add
            // the layout twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_s1, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            image = ((ImageView) hasViews.internalFindViewById(R.id.image));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            // Consumes the long press on the image and calls the parent.
            if (image!= null) {
                image.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        image();
                        return true;
                    }

                }
                );
            }
        }

        /**
         * Opens the dialog on the main thread after a 300 ms delay.
         */
        @Override
        void showDialog() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder5_.super.showDialog();
                }

            }
            , 300);
        }

    }

    /**
     * Row view inflated from chat_item_s0. A long press on the content text is forwarded to the
     * parent's content().
     */
    public final static class Holder3_
        extends Holder3
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory that inflates and binds the row before returning it.
         */
        public static Holder3 build(Context context) {
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_s0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Only registers this row with its own notifier, then restores the previous one.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            sendStatus = ((FrameLayout) hasViews.internalFindViewById(R.id.sendStatus));
            // The content listener is attached only when the layout has that view; without it,
            // long presses do nothing.
            if (content!= null) {
                content.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        content();
                        return true;
                    }

                }
                );
            }
        }

        /**
         * The same 300 ms deferred dialog as the other rows.
         */
        @Override
        void showDialog() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder3_.super.showDialog();
                }

            }
            , 300);
        }

    }

    /**
     * The row with the most bindings, inflated from chat_item_o0. It has four long-press targets,
     * four dialog variants and both the audit check and voice download in the background.
     */
    public final static class Holder2_
        extends Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory that inflates and binds the row before returning it.
         */
        public static Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_o0, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Creates bestowService while this row's notifier is current, the same as Holder9_.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            bestowService = new BestowService_(getContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Binds ten view fields. A layout lacking some of them leaves those fields null and their
         * long presses unhandled, which the null checks below allow for.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            record_time = ((TextView) hasViews.internalFindViewById(R.id.record_time));
            text = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.text));
            receiver_name = ((TextView) hasViews.internalFindViewById(R.id.receiver_name));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
            image = ((ImageView) hasViews.internalFindViewById(R.id.image));
            text_image = ((LinearLayout) hasViews.internalFindViewById(R.id.text_image));
            receiveIamge = ((ImageView) hasViews.internalFindViewById(R.id.receiveIamge));
            rl_voice = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_voice));
            // Each of the four long-press listeners consumes the event and calls the parent method
            // of the same name as the view.
            if (text_image!= null) {
                text_image.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        text_image();
                        return true;
                    }

                }
                );
            }
            if (content!= null) {
                content.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        content();
                        return true;
                    }

                }
                );
            }
            if (receiveIamge!= null) {
                receiveIamge.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        receiveIamge();
                        return true;
                    }

                }
                );
            }
            if (rl_voice!= null) {
                rl_voice.setOnLongClickListener(new OnLongClickListener() {


                    @Override
                    public boolean onLongClick(android.view.View view) {
                        rl_voice();
                        return true;
                    }

                }
                );
            }
        }

        /**
         * Takes an int id, while isAlreadyAudit below takes a String. The parent runs on the main
         * thread after the call returns.
         */
        @Override
        void jumpActivity(final int checkId) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder2_.super.jumpActivity(checkId);
                }

            }
            , 0);
        }

        /**
         * Each of the four dialog variants waits 300 ms and then runs on the main thread.
         */
        @Override
        void showDialogForTextImage() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder2_.super.showDialogForTextImage();
                }

            }
            , 300);
        }

        @Override
        void showDialogForContent() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder2_.super.showDialogForContent();
                }

            }
            , 300);
        }

        @Override
        void showDialogForImage() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder2_.super.showDialogForImage();
                }

            }
            , 300);
        }

        @Override
        void showDialogForVoice() {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    Holder2_.super.showDialogForVoice();
                }

            }
            , 300);
        }

        /**
         * Runs the audit check for checkId in the background. Its outcome must reach the UI
         * through the main-thread wrappers above.
         */
        @Override
        void isAlreadyAudit(final String checkId) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        Holder2_.super.isAlreadyAudit(checkId);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

        /**
         * Background voice download for msg, the same as Holder7_.
         */
        @Override
        void downLoadVoice(final Msg msg) {
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


                @Override
                public void execute() {
                    try {
                        Holder2_.super.downLoadVoice(msg);
                    } catch (Throwable e) {
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
            );
        }

    }

    /**
     * Row view inflated from chat_item_serror. It only binds time, content and user picture and
     * attaches no listeners, so long presses on it do nothing.
     */
    public final static class Holder1_
        extends Holder1
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory that inflates and binds the row before returning it.
         */
        public static Holder1 build(Context context) {
            Holder1_ instance = new Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_serror, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        /**
         * Only registers this row with its own notifier for binding.
         */
        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
        }

    }

    /**
     * Row view inflated from chat_item_oerror. It binds a name field in addition to time, content
     * and user picture, and it attaches no listeners.
     */
    public final static class Holder0_
        extends Holder0
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        /**
         * Factory that inflates and binds the row before returning it.
         */
        public static Holder0 build(Context context) {
            Holder0_ instance = new Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The same guard keeps repeated onFinishInflate calls from inflating the layout twice.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.chat_item_oerror, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        /**
         * Any of these four fields stays null if the layout lacks its id. The parent must check
         * for that before using them.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            userpic = ((ImageView) hasViews.internalFindViewById(R.id.userpic));
        }

    }

}
