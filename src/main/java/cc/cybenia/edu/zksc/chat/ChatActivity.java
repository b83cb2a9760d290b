/*
 * Runs one chat screen, for a single peer or a group, on top of the app's local message database
 * and sender. On open it loads the newest page of messages into msgs, shows them through
 * ChatAdapter, and pulls further pages on pull-to-refresh. Outgoing text, forwarded messages,
 * photos and voice clips are stored with flag 1 and appended to the list; photos and voice are
 * first uploaded in the background, then their stored text is swapped for the returned URL before
 * sending, or they are marked failed with flag 3. Row views come from the Holder classes, chosen
 * by message type and direction, and they reach the activity through static fields: the list, the
 * record button, the playing-voice state and the message picked for the long-press dialog.
 * Broadcast-driven refresh methods and the dialog callbacks (copy, delete, forward) all act on the
 * same msgs list.
 */
package cc.cybenia.edu.zksc.chat;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PermissionDialogUtils;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zksc.activity.AddBestowActivity_;
import cc.cybenia.edu.zksc.activity.AuditBestowActivity_;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.BestowListActivity_;
import cc.cybenia.edu.zksc.activity.GroupPeopleActivity_;
import cc.cybenia.edu.zksc.activity.HabitDetailActivity_;
import cc.cybenia.edu.zksc.activity.HolidayMsgActivity_;
import cc.cybenia.edu.zksc.activity.TeacherNoticeDetailActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.activity.XgAttendanceDetailActivity_;
import cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity_;
import cc.cybenia.edu.zksc.classbehavior.ClassBehaviorDetailActivity_;
import cc.cybenia.edu.zksc.classbehavior.ClassBehaviorListActivity_;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.UpLoadSevice;
import cc.cybenia.edu.zksc.jxgy.StudentListForNotifyActivity_;
import cc.cybenia.edu.zksc.reportfix.ReportFixDetailActivity_;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.view.AutoSplitTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The activity is its own scroll listener for the chat list, its own pull-to-refresh listener, the
 * handler for MyDialog's three buttons and the callback target for AndroidUtil.checkPermission;
 * AndroidAnnotations injects the annotated fields and views before afterViews runs.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements AbsListView.OnScrollListener, RefreshableView.PullToRefreshListener, MyDialog.IDialogOnclickInterface, AndroidUtil.PermissionListener {
    /**
     * Several injected members are static so that the static Holder rows, loadImage and
     * initSendStatus can reach them without an activity reference; the values seen are those of
     * the most recently injected instance.
     */
    @App
    static MyApplication app;
    @Pref
    static MyPrefs_ myPrefs;
    @Bean
    static Downloader downloader;
    @Bean
    static AndroidUtil util;
    @Bean
    static PictureUtil pictureUtil;
    @SystemService
    NotificationManager nm;
    @ViewById(R.id.chatList)
    static ListView chatList;
    @ViewById(R.id.rb)
    static RecordButton rb;
    @Pref
    protected MyPrefs_ prefs;
    /**
     * Extra key shared by the injected info field and by createMsg, which reads the same extra
     * again to choose the message method.
     */
    public static final String INFO = "info";
    /**
     * formatTime uses DAY_FORMAT for messages at or before today's midnight and TIME_FORMAT for
     * later ones; both instances are static and shared by all rows.
     */
    private static final DateFormat DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final DateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    /**
     * Set true in afterViews and cleared by the first scroll-state change; while true, every
     * loadImage callback jumps the list to row size, so pictures finishing late after opening keep
     * the view at the bottom until the user scrolls.
     */
    private static boolean once = false;
    @ViewById(R.id.chatInput)
    EditText chatInput;
    @ViewById(R.id.name)
    TextView name;
    @Bean
    UpLoadSevice upLoadSevice;
    @ViewById(R.id.netstatus)
    LinearLayout netstatus;
    @ViewById(R.id.tv_attention)
    TextView tv_attention;
    @ViewById(R.id.select)
    ImageView select;
    @ViewById(R.id.send)
    TextView send;
    @ViewById(R.id.chat_report)
    TextView chat_report;
    @ViewById(R.id.tv_pic)
    TextView tv_pic;

    /**
     * Static lookup keyed by a remote image URL; Holder5 passes the mapped value as the directPath
     * extra when opening the large picture, and leaves the extra out when the key is absent.
     */
    public static Map<String, String> map = new HashMap<>();

    @ViewById(R.id.tv_camera)
    TextView tv_camera;
    @ViewById(R.id.chat_settings)
    ImageView chat_settings;
    @ViewById(R.id.refreshableView)
    RefreshableView refreshableView;
    @ViewById(R.id.addPicture)
    LinearLayout addPicture;
    @ViewById(R.id.sendPicture)
    ImageView sendPicture;
    @ViewById(R.id.picture)
    ImageView picture;
    @ViewById(R.id.photograph)
    ImageView photograph;
    @ViewById(R.id.rl_select)
    RelativeLayout rl_select;
    @ViewById(R.id.ll_main)
    LinearLayout ll_main;
    @Extra(INFO)
    UserInfo info;
    @Extra
    Msg msgtext;
    // 是否显示录音按钮
    private boolean isRecord;
    String uid;
    private boolean isRefrush = true;// 是否能刷新数据控制
    private Toast toast = null;
    /**
     * Holds the typed draft while the input is swapped for the record button: showRecordButton
     * saves and clears it, rl_select writes it back.
     */
    private String text_edit = "";
    /**
     * Row index and on-screen y of the last row seen when the list first settled at the bottom;
     * onScrollStateChanged compares the next settle with this pair and resets both to 0
     * afterwards.
     */
    private int getLastVisiblePosition = 0;
    private int lastVisiblePositionY = 0;
    /**
     * Static so loadImage and the holders can reach it; initView replaces it each time a chat
     * screen is set up.
     */
    private static ChatAdapter adapter;
    /**
     * Messages shown, in the order merge produces; merge assigns a new list object, and the
     * adapter reads this field on every call, so it sees the replacement.
     */
    private List<Msg> msgs = new ArrayList<Msg>();
    /**
     * Count of msgs taken after each change; loadImage scrolls to this index, one past the last
     * row.
     */
    private static int size;
    /**
     * Set only after afterViews has passed its early-exit checks, so it points at the latest chat
     * screen that got past them.
     */
    public static ChatActivity instance = null;
    private int ishideSoftInputFlag = 0;// 是否隐藏键盘
    private static AppConfig_ appConfig;
    protected final int PERMISSION_REQUEST_CODE_1 = 122;// 权限请求码; 录音和存储
    protected final int PERMISSION_REQUEST_CODE_2 = 123;// 权限请求码; 文件
    protected final int PERMISSION_REQUEST_CODE_3 = 124;// 权限请求码; 相机和存储


    /**
     * Page name handed to MobclickAgent.onPageStart in onResume and to onPageEnd in onPause; both
     * calls use this one value so the page timing pairs up.
     */
    private final String mPageName = "ChatActivity";

    /**
     * Marks this conversation as current in the database helper on every resume, pairing with
     * setCurrent(null) in onPause; the null check on info skips this when afterViews could not
     * resolve a conversation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);// 统计时长
        if (app.getDbHelper() != null && info != null) {
            app.getDbHelper().setCurrent(info);
        }
    }

    /**
     * Runs once the views are injected. Text sizes scale with screen width through AutoUtils: 36
     * for main text, 38 for the title and 32 for the network hint. If no conversation can be
     * found, the method returns after a toast and leaves the adapter, listeners and list unset; a
     * chat whose uid equals the signed-in user shows a toast and finishes.
     */
    @AfterViews
    void afterViews() {
        int size = AutoUtils.getPercentWidthSize(36);// 主字体
        int size1 = AutoUtils.getPercentWidthSize(32);// 副字体
        send.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_pic.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_camera.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(38));

        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_attention.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

        // An opening without the info extra falls back to the conversation the sender currently
        // holds.
        if (info == null && app.getSender() != null) {
            info = app.getSender().getInfo();
        }
        if (info == null) {
            toast("获取聊天信息失败", -1);
            return;
        }
        // For uid "2" the settings button is hidden and isClickPic is cleared, which also stops
        // Holder2 avatars from opening a profile page; any other uid shows the button and enables
        // avatar clicks.
        if (info.uid != null && app.getUserConfig() != null && info.uid.equals("2")) {
            isClickPic = false;
            chat_settings.setVisibility(View.GONE);
        } else {
            chat_settings.setVisibility(View.VISIBLE);
            isClickPic = true;
        }
        if (info.uid != null && app.getUserConfig() != null && info.uid.equals(app.getUserConfig().user)) {
            toast("不能与自己聊天", -1);
            this.finish();
            return;
        }

        instance = this;

        // Opening the chat clears its unread count, marks it current and broadcasts UnreadChange.
        if (app.getDbHelper() != null) {
            // 清空未读数
            app.getDbHelper().cleanUnread(info);
            // 通知更新
            app.getDbHelper().setCurrent(info);
            sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.UnreadChange"));
        }

        // Turns on loadImage's jump to the bottom until the first scroll gesture clears it.
        once = true;
        // 清除通知
        nm.cancel(8231393);
        initView();

        // After setup, a NetworkManual broadcast is sent.
        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.NetworkManual"));

    }

    /**
     * Sets user and session headers from the user config, then runs report in the background;
     * without a user config nothing is sent.
     */
    @Click(R.id.chat_report)
    void chat_report() {
        app.initService(upLoadSevice);
        if (app.getUserConfig() != null) {
            upLoadSevice.setHeader("user", app.getUserConfig().user);
            upLoadSevice.setHeader("session", app.getUserConfig().sessionId);
            report();
        }
    }

    /**
     * Runs off the UI thread. The complaint is filed against info.id, or against the fixed id 456
     * when info is null; the headers are set again from stored preferences, replacing those
     * chat_report set.
     */
    @Background
    void report() {
        try {
            int userid;
            UserInfo userInfo = this.info;
            if (userInfo == null) {
                userid = 456;// 没有聊天信息时使用的默认 id
            } else {
                userid = info.id;
            }
            upLoadSevice.setHeader("session", myPrefs.session().get());
            upLoadSevice.setHeader("user", myPrefs.userid().get());

            upLoadSevice.saveComplaint(userid, "举报");

            util.toast("举报成功", -1);

        } catch (Exception e) {

            util.toast("举报成功", -1);
        }
    }

    /**
     * Resolves the title first: the database is searched in the "msg" table for type 0 and in
     * "gmsg" for any other type, and if the name is still null the sender is asked to query it,
     * leaving the title unset until onUserInfoRefresh or onGroupInfoRefresh fills it. Then a fresh
     * adapter is attached, scroll and pull-to-refresh listeners set, the first page read, any
     * forwarded message sent and the input listeners added.
     */
    void initView() {
        appConfig = app.getConfig();
        if (info.name == null && app.getDbHelper() != null) {
            if (info.type == 0) {
                info = app.getDbHelper().findUserInfo("msg", info.uid);
            } else {
                // 群组
                info = app.getDbHelper().findUserInfo("gmsg", info.uid);
            }
        }
        if (info.name == null && app.getSender() != null) {
            app.getSender().query(info);
        }
        if (info.name != null) {
            name.setText(info.name);
        }
        if (info.type == 0) {
            chat_settings.setImageResource(R.drawable.people);
        } else {

            chat_settings.setImageResource(R.drawable.group);
        }
        adapter = new ChatAdapter();

        View.inflate(ChatActivity.this, R.layout.chat_footer, null);
        chatList.setAdapter(adapter);

        chatList.setOnScrollListener(ChatActivity.this);
        refreshableView.setOnRefreshListener(ChatActivity.this, R.id.chatList);
        // With msgtext set the page around that message loads and row 0 is selected; otherwise the
        // newest page loads and the list jumps to the end. This runs on the UI thread, so
        // readData's runOnUiThread blocks execute at once.
        if (msgtext != null) {
            readData(2);
        } else {
            readData(1);
        }
        // A "transmitMsg" extra means this screen was opened to forward a message; it is sent to
        // this conversation straight away through transMsg.
        Intent intent = getIntent();
        if (intent != null) {
            Msg transmitMsg = (Msg) intent.getSerializableExtra("transmitMsg");
            if (transmitMsg != null) {
                transMsg(transmitMsg);
            }
        }
        setListener();
        // Hides the picture button while there is text. In a group chat (type 1), inserting
        // exactly one character when the text then ends with "@" hides the keyboard and opens the
        // member picker for this group with REQUSET_GROUP_PEOPLE; onActivityResult appends the
        // chosen name. A paste of several characters (count above 1) does not trigger it.
        chatInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() != 0) {
                    sendPicture.setVisibility(View.GONE);
                } else {
                    sendPicture.setVisibility(View.VISIBLE);
                }
                if (info.type == 1 && count == 1) {
                    String str1 = s.charAt(s.length() - 1) + "";
                    if ("@".equals(str1)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
                        Intent intent = new Intent(ChatActivity.this, GroupPeopleActivity_.class).putExtra("type", "chat").putExtra("uid", info.uid).putExtra("groupId", info.uid).putExtra("name", "");
                        startActivityForResult(intent, REQUSET_GROUP_PEOPLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Clears the current conversation, then stores the last shown message as the session summary
     * and clears unread again for messages that arrived while the screen was open. A voice clip
     * still playing is stopped through stopCurrentVoice(1).
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        if (app.getDbHelper() != null) {
            app.getDbHelper().setCurrent(null);
        }
        if (msgs != null && msgs.size() > 0 && app.getDbHelper() != null) {
            Msg msg = msgs.get(msgs.size() - 1);
            app.getDbHelper().updateSession(msg);
            app.getDbHelper().cleanUnread(info);
        }
        stopCurrentVoice(1);
    }

    /**
     * Mode 1 stops whatever clip is playing; mode 2 stops it only when its msgid is removeMsg's,
     * the message about to be deleted. Stopping calls rb.startPlay with the playing path while
     * getIsPlaying() is true, the same step a second tap on a voice row takes, then clears the
     * static playback state so no row resumes the animation.
     */
    private void stopCurrentVoice(int i) {
        if (i == 1) {
            if (rb != null && rb.getIsPlaying()) {
                if (audioPath != null) {
                    rb.startPlay(audioPath);
                    imageView = null;
                    msgidString = null;
                    type = null;
                    audioPath = null;
                }
            }
        } else if (i == 2) {
            if (rb != null && rb.getIsPlaying() && audioPath != null && msgidString != null && msgidString.equals(removeMsg.msgid)) {
                rb.startPlay(audioPath);
                imageView = null;
                msgidString = null;
                type = null;
                audioPath = null;
            }
        }


    }

    /**
     * Wires the record button: a finished recording is sent only with a path and a positive
     * length, so a zero-second clip is dropped. The play listener swaps the remembered row icon
     * between animated and still drawables and relies on imageView and type having been set by the
     * row that started playback.
     */
    private void setListener() {
        rb.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            public void timeOut() {
                util.toast("录音时间不能超过60秒", -1);
            }

            public void onFinishedRecord(String audioPath, int secs) {
                if (audioPath != null && secs > 0) {
                    sendRecordMsg(audioPath, secs);
                }
            }

            @Override
            public void onCancleRecord() {

            }
        });
        rb.setOnPlayListener(new RecordButtonUtil.OnPlayListener() {
            @Override
            public void starPlay() {
                // type selects the send or receive animation; stop then start restarts it from the
                // first frame.
                if (imageView != null && type != null) {
                    if ("send".equals(type)) {
                        imageView.setImageResource(R.drawable.annimation_voice_s);
                    } else if ("receive".equals(type)) {
                        imageView.setImageResource(R.drawable.annimation_voice_r);
                    }
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.stop();
                    animationDrawable.start();
                }
            }

            @Override
            public void stopPlay() {
                // Restores the still icon and drops the row reference; type stays set, but with
                // imageView null no row will resume an animation.
                if (imageView != null && animationDrawable != null && type != null) {
                    animationDrawable.stop();
                    if ("send".equals(type)) {
                        imageView.setImageResource(R.drawable.voice6);
                    } else if ("receive".equals(type)) {
                        imageView.setImageResource(R.drawable.voice5);
                    }
                    imageView = null;
                    msgidString = null;
                    animationDrawable = null;
                }
            }
        });
    }

    /**
     * Opens the settings web page under APP_ROOT_URL: the friend page with targetId for type 0,
     * otherwise the group page with groupId, both carrying info.uid.
     */
    @Click({R.id.chat_settings})
    void clickUserInfo() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_communication_chat_setting");
        if (info.type == 0) {
            // 单聊设置
            Intent intent = new Intent(ChatActivity.this, WebViewActivity_.class);
            intent.putExtra("showtitle", "聊天设置");
            intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + info.uid);
            startActivity(intent);
        } else {
            // 群聊设置
            Intent intent = new Intent(ChatActivity.this, WebViewActivity_.class);
            intent.putExtra("showtitle", "聊天设置");
            intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting.html?groupId=" + info.uid);
            startActivity(intent);
        }
    }

    /**
     * Checks every ACTION_DOWN before normal dispatch. While the send button is visible, a touch
     * outside both it and the input hides the keyboard. Otherwise the keyboard is hidden only when
     * the input is active, voice mode is off and ishideSoftInputFlag is 0. The event is passed on
     * in all cases, so the tap still reaches its target.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {//send是否显示
            if (send.isShown()) {// 当send显示的时候，点在输入区域外会隐藏输入法键盘.
                if (isShouldHideKeyboard(ev)) {
                    manager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
                }
            } else if (isShouldHideKeyboard(ev) && manager.isActive(chatInput) && !isRecord && 0 == ishideSoftInputFlag) {
                hideSoftInput(manager);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 隐藏软键盘
    void hideSoftInput(InputMethodManager manager) {
        if (0 == ishideSoftInputFlag) {
            manager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }
    }

    // 是否应该隐藏键盘
    private boolean isShouldHideKeyboard(MotionEvent ev) {
        // Both rectangles come from window position plus current size, and the test is strict, so
        // a touch exactly on an edge counts as outside. Example: send spanning x 900 to 1040 and y
        // 1800 to 1880; a touch at (950, 1850) is inside and returns false, while one at (500,
        // 300), outside the input too, returns true.
        int[] l = {0, 0};
        int[] chat = {0, 0};
        // 获取send的位置
        send.getLocationInWindow(l);
        chatInput.getLocationInWindow(chat);
        int left = l[0], top = l[1], bottom = top + send.getHeight(), right = left + send.getWidth();
        int chat_left = chat[0], chat_top = chat[1], chat_bottom = chat_top + chatInput.getHeight(), chat_right = chat_left
                + chatInput.getWidth();
        if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
            return false;
        } else if (ev.getX() > chat_left && ev.getX() < chat_right && ev.getY() > chat_top && ev.getY() < chat_bottom) {
            return false;
        }
        return true;
    }

    /**
     * Toggles between typing and voice. Leaving text mode goes through the storage and
     * record-audio permission check, and the record button appears only in onSuccess. Returning to
     * text restores the saved draft, puts the cursor at its end, forces the keyboard up and shows
     * the picture button only for an empty draft.
     */
    @Click(R.id.rl_select)
    void rl_select() {
        addPicture.setVisibility(View.GONE);
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (!isRecord) {
            util.checkPermission(PermissionDialogUtils.getInstance().fileandVoice, this, PERMISSION_REQUEST_CODE_1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"}, this);
        } else {
            isRecord = false;
            select.setImageResource(R.drawable.voice_b);
            chatInput.setVisibility(View.VISIBLE);
            rb.setVisibility(View.INVISIBLE);
            chatInput.setText(text_edit);
            if (chatInput.getText() != null) {
                text_edit = chatInput.getText().toString();
            }
            chatInput.setFocusable(true);
            chatInput.requestFocus();
            chatInput.setSelection(text_edit.length());
            manager.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
            if (text_edit.length() == 0) {
                sendPicture.setVisibility(View.VISIBLE);
            } else {
                sendPicture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the draft and clears the input; the picture button is shown here as well because the
     * input that drives it is now hidden.
     */
    private void showRecordButton() {
        isRecord = true;
        select.setImageResource(R.drawable.keyboard);
        if (chatInput.getText() != null) {
            text_edit = chatInput.getText().toString();
            chatInput.setText("");
        }
        chatInput.setVisibility(View.INVISIBLE);
        rb.setVisibility(View.VISIBLE);
        sendPicture.setVisibility(View.VISIBLE);
    }

    // 转发消息
    void transMsg(Msg msg) {
        // The forwarded copy gets a new msgid, this user as sender, the current time, this
        // conversation as target and flag 1; its type, text and method carry over unchanged. It is
        // stored, appended and then handed to the sender.
        msg.msgid = Msg.newId();
        msg.from = app.getUserConfig().user;
        msg.time = System.currentTimeMillis();
        msg.to = info.uid;
        msg.flag = 1;

        app.getDbHelper().insertSendMsg(msg);
        msgs.add(msg);
        size = msgs.size();
        adapter.notifyDataSetChanged();
        app.getSender().send(msg);
        System.gc();
    }

    /**
     * The two error variants show the network banner with their own text; onNetworkOpen hides it
     * again.
     */
    void onNetworkNotOpen() {
        netstatus.setVisibility(View.VISIBLE);
        tv_attention.setText(R.string.network_not_open);
    }

    void onNetworkError() {
        netstatus.setVisibility(View.VISIBLE);
        tv_attention.setText(R.string.network_error2);
    }

    void onNetworkOpen() {
        netstatus.setVisibility(View.GONE);
    }

    /**
     * 聊天消息列表两次停在底部时，打开软键盘
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll gesture ends loadImage's jump to the bottom.
        once = false;
        // State 1 is SCROLL_STATE_TOUCH_SCROLL. The keyboard opens only after two settles at the
        // same bottom row and screen y: the first stores them and returns, the second matches and
        // focuses the input. Example: with 30 rows, a stop showing row 29 at y 1700 stores
        // 29/1700, and the next stop at 29/1700 opens the keyboard. A settle matching neither
        // case, or not at the bottom, resets the pair to 0.
        if (SCROLL_STATE_IDLE == scrollState || 1 == scrollState) {// 滑动停止或触摸滚动时
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                View v = view.getChildAt(view.getChildCount() - 1);
                int[] location = new int[2];
                v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
                int y = location[1];
                if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {// 第一次拖至底部
                    getLastVisiblePosition = view.getLastVisiblePosition();
                    lastVisiblePositionY = y;
                    return;
                }
                if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {// 第二次拖至底部
                    chatInput.setFocusable(true);
                    chatInput.setFocusableInTouchMode(true);
                    chatInput.requestFocus();
                    chatInput.findFocus();
                    // The flag is raised while the keyboard is forced up and dropped again right
                    // after by setFlag.
                    ishideSoftInputFlag = 1;
                    final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(chatInput, InputMethodManager.SHOW_FORCED);
                    setFlag();
                    addPicture.setVisibility(View.GONE);
                }
            }
            getLastVisiblePosition = 0;
            lastVisiblePositionY = 0;
        }
    }

    void setFlag() {
        ishideSoftInputFlag = 0;
    }

    @Click(R.id.chatInput)
    void chatInput() {
        addPicture.setVisibility(View.GONE);
    }

    /**
     * Reads from the database on the calling thread. range -1 fetches a page with the first shown
     * message as anchor into rs and only closes the refresh indicator; onRefreshed merges it.
     * range 1 fetches the newest SIZE messages, merges on the UI thread and scrolls to the end.
     * range 2 loads the messages around msgtext, merges on the calling thread and selects row 0.
     * Other values do nothing.
     */
    void readData(int range) {
        // With nothing shown there is no anchor, so the refresh indicator is simply closed.
        if (range == -1) {
            if (msgs == null || msgs.size() == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshableView.finishRefreshing();
                    }
                });
                return;
            }
            if (msgs.size() > 0) {
                Msg m = msgs.get(0);
                if (app.getUserConfig() != null && app.getUserConfig().user != null && info != null && m != null) {
                    // The page is parked in the rs field, not merged here; onRefreshed merges it
                    // and fixes the scroll position.
                    rs = app.getDbHelper().listMsg(app.getUserConfig().user, info, SIZE, m);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshableView.finishRefreshing();
                        }
                    });
                }
            }
        } else if (range == 1) {
            if (app.getUserConfig() != null && app.getUserConfig().user != null && info != null) {
                final List<Msg> rs = app.getDbHelper().listMsg(app.getUserConfig().user, info, SIZE, null);
                // the list on screen changes on the main thread only, told to the adapter at once
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        merge(msgs, rs);
                        adapter.notifyDataSetChanged();
                        showData(-1);
                    }
                });
            }
        } else if (range == 2) {
            if (app.getUserConfig() != null && app.getUserConfig().user != null && info != null) {
                List<Msg> rs = app.getDbHelper().listMsg(app.getUserConfig().user, info, msgtext);
                merge(msgs, rs);
                showData(0);
            }
        }
    }

    /**
     * Deduplicates by database id: a LinkedHashMap is filled from local first and rs second, so an
     * rs entry replaces a local one with the same id. The values are then sorted by Msg's own
     * ordering and become the new msgs object. Example: local ids 5 and 6 with rs ids 6 and 7 give
     * three messages, with 6 taken from rs.
     */
    void merge(List<Msg> local, List<Msg> rs) {
        // 消息去重合并
        synchronized (msgs) {
            Map<Integer, Msg> map = new LinkedHashMap<Integer, Msg>();
            for (Msg msg : local) {
                map.put(msg.id, msg);
            }
            for (Msg msg : rs) {
                map.put(msg.id, msg);
            }

            msgs = new ArrayList<Msg>(map.values());
            Collections.sort(msgs);
        }
    }

    /**
     * Refreshes size, notifies the adapter and selects a row. -1 selects msgs.size(), one past the
     * last index, to reach the end; any other value is selected as given, e.g. onRefreshed passes
     * rs.size() to keep the former top message in view.
     */
    void showData(int range) {
        size = msgs.size();
        adapter.notifyDataSetChanged();

        int sel;
        if (range == -1) {
            sel = msgs.size();
            chatList.setSelection(sel);
        } else {
            chatList.setSelection(range);
        }
    }

    /**
     * The back button does not finish the screen itself; it broadcasts Closechat, as the hardware
     * back key does in onKeyDown.
     */
    @Click({R.id.back})
    void back() {
        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.Closechat"));
    }

    /**
     * Toggles the photo panel: showing it hides the keyboard, hiding it makes the input focusable
     * again unless voice mode is on.
     */
    @Click(R.id.sendPicture)
    void sendPicture() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (addPicture.isShown()) {
            addPicture.setVisibility(View.GONE);
            if (!isRecord) {
                chatInput.setFocusable(true);
            }
        } else {
            addPicture.setVisibility(View.VISIBLE);
            manager.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
        }

    }

    /**
     * The send button is enabled only while the input holds at least one character.
     */
    @TextChange(R.id.chatInput)
    void chatInputTextChanged(TextView chatInput) {
        if (chatInput.getText().length() == 0) {
            send.setEnabled(false);
        } else {
            send.setEnabled(true);
        }
    }

    /**
     * Builds an outgoing message with no type or text yet: a fresh msgid, this user as sender, the
     * current time and the conversation uid as target. The method is "gmsg" when the conversation
     * type is 1 and "msg" otherwise, with the type taken from the info extra when the intent has
     * one and from the sender's current conversation when it does not.
     */
    private Msg createMsg() {
        Msg msg = new Msg();
        msg.msgid = Msg.newId();
        msg.from = app.getUserConfig().user;
        msg.time = System.currentTimeMillis();
        msg.to = info.uid;
        Serializable extra = getIntent().getSerializableExtra(INFO);
        if (extra != null) {
            UserInfo info2 = (UserInfo) getIntent().getSerializableExtra(INFO);
            msg.method = info2.type != 1 ? "msg" : "gmsg";
        } else {
            msg.method = app.getSender().getInfo().type != 1 ? "msg" : "gmsg";
        }
        msg.flag = 1;// 消息标记；1进行中；2成功；3失败
        return msg;
    }

    /**
     * Needs storage and camera permission; onSuccess with code 124 starts the camera.
     */
    @Click(R.id.photograph)
    void photograph() {
        util.checkPermission(PermissionDialogUtils.getInstance().carmeraandVoice, this, PERMISSION_REQUEST_CODE_3, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, this);
    }

    /**
     * Needs storage permission only; onSuccess with code 123 opens the picture grid.
     */
    @Click(R.id.picture)
    void picture() {
        util.checkPermission(PermissionDialogUtils.getInstance().file, this, PERMISSION_REQUEST_CODE_2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, this);
    }

    /**
     * The key is the runtime class name, an underscore and the request code, such as the class
     * name followed by "_122". Code 122 switches to the record button, 123 opens
     * ImageGridViewActivity with request 20, and 124 starts the camera with
     * PHOTO_REQUEST_TAKEPHOTO; onActivityResult handles both picture results.
     */
    @Override
    public void onSuccess(String permissionKey) {
        if (permissionKey.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_1)) {
            showRecordButton();
        } else if (permissionKey.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_2)) {
            addPicture.setVisibility(View.GONE);
            Intent mIntent = new Intent(ChatActivity.this, ImageGridViewActivity.class);
            startActivityForResult(mIntent, 20);
        } else if (permissionKey.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_3)) {
            addPicture.setVisibility(View.GONE);
            pictureUtil.startCamera(this,PHOTO_REQUEST_TAKEPHOTO);
        }
    }


    /**
     * 'IMG' is quoted as literal text in the pattern, so names take the form
     * IMG_yyyyMMdd_HHmmss.jpg filled with the current time.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the three chat permission codes are handed to util; every code still reaches the
        // superclass afterwards.
        if (requestCode == PERMISSION_REQUEST_CODE_1 || requestCode == PERMISSION_REQUEST_CODE_2 || requestCode == PERMISSION_REQUEST_CODE_3) {
            util.handlePermissionsResult(requestCode, permissions, grantResults, this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Takes the trimmed input, collapses each run of newlines into one, and clears the input
     * whatever the result. Example: "  hi\n\n\nthere " becomes "hi\nthere". An empty result sends
     * nothing; a text message is stored, appended and sent.
     */
    void sendClicked() {
        Msg msg = createMsg();
        msg.text = chatInput.getText().toString().trim().replaceAll("[\n]+", "\n");
        chatInput.getText().clear();
        if (msg.text.length() > 0) {
            msg.type = 0;// 文字
            app.getDbHelper().insertSendMsg(msg);
            msgs.add(msg);
            size = msgs.size();
            app.getSender().send(msg);
        }
    }

    @Background
    void postUploadFile(Msg msg, String path) {
        try {
            // A missing file only shows a toast; the message keeps flag 1.
            if (!new File(path).exists()) {
                toast(null, R.string.upload_file_not_exists);
                return;
            }
            app.initService(upLoadSevice);
            MultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
            data.add("file", new FileSystemResource(path));
            data.add("key", "chat_photo");
            if (app.getUserConfig() != null) {
                upLoadSevice.setHeader("user", app.getUserConfig().user);
                upLoadSevice.setHeader("session", app.getUserConfig().sessionId);
            }
            ResponseEntity<Result> result = upLoadSevice.uploadFile(data);

            Result record = result.getBody();
            if (record.url == null) {
                toast("发送图片失败", 1);
                msg.flag = 3;
                app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));
            }
            if (record.status == 1) {
                if (record.url != null && record.url.trim().length() > 7) {
                    msg.text = record.url;
                    app.getDbHelper().updateMsg(msg);
                    app.getSender().send(msg);
                } else {
                    toast("发送图片失败", 1);
                }

            } else {
                toast(record.reason, 0);

                msg.flag = 3;
                app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));

            }

        } catch (Exception e) {
            toast("发送图片失败", 1);
            msg.flag = 3;
            app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
            sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));

            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and reuses one Toast, so repeated calls replace the shown text. A
     * non-null string wins; otherwise a non-zero res is shown as a string resource. A null string
     * with res 0 shows the previous text again.
     */
    @UiThread
    void toast(String str, int res) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        }
        if (str != null) {
            toast.setText(str);
        } else if (res != 0) {
            toast.setText(res);
        }
        toast.show();
    }

    /**
     * Voice messages are type 2 and keep "path,seconds" in both localpath and text, e.g. a file
     * path followed by ",12"; rows split on the comma for the file and the length, and the upload
     * later turns text into "url,seconds".
     */
    private void sendRecordMsg(String audioPath, int sec) {
        Msg msg = createMsg();
        msg.type = 2;
        msg.localpath = audioPath + "," + sec;
        msg.text = msg.localpath;
        app.getDbHelper().insertSendMsg(msg);
        msgs.add(msg);
        size = msgs.size();
        adapter.notifyDataSetChanged();
        postUploadRecord(msg, audioPath, sec);
    }

    /**
     * Image messages are type 1 and carry the local file path as text until the upload replaces
     * it; Holder5 tells the two apart by the "http" prefix.
     */
    private void sendImage(String imagePath) {

        Msg msg = createMsg();
        msg.type = 1;// 图片
        msg.text = imagePath;
        app.getDbHelper().insertSendMsg(msg);
        msgs.add(msg);
        size = msgs.size();
        adapter.notifyDataSetChanged();
        postUploadFile(msg, msg.text);

    }

    /**
     * Mirrors postUploadFile with key "chat_voice", taking the session header from preferences. A
     * null URL marks failure; with status 1 it stops there, with another status the failure branch
     * below runs as well. On success text becomes "url,seconds", the record is stored, and
     * localpath is cleared on the object before it is sent.
     */
    @Background
    void postUploadRecord(Msg msg, String path, int sec) {
        try {
            if (!new File(path).exists()) {
                toast(null, R.string.upload_file_not_exists);
                return;
            }
            app.initService(upLoadSevice);
            MultiValueMap<String, Object> data = new LinkedMultiValueMap<String, Object>();
            data.add("file", new FileSystemResource(path));
            data.add("key", "chat_voice");
            if (app.getUserConfig() != null) {
                upLoadSevice.setHeader("user", app.getUserConfig().user);
                upLoadSevice.setHeader("session", myPrefs.session().get());
            }
            ResponseEntity<Result> result = upLoadSevice.uploadFile(data);
            Result record = result.getBody();
            if (record.url == null) {
                toast("发送音频失败", 1);
                msg.flag = 3;
                app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));
                if (record.status == 1)
                    return;
            }

            if (record.status == 1) {
                msg.text = record.url + "," + sec;
                app.getDbHelper().updateMsg(msg);
                msg.localpath = null;
                app.getSender().send(msg);

            } else {
                toast(record.reason, 0);

                msg.flag = 3;
                app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));

            }

        } catch (Exception e) {
            toast("发送音频失败", 1);
            msg.flag = 3;
            app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
            sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.SendFailed"));

            e.printStackTrace();
        }
    }

    /**
     * Adds a type 1 message to both batch and msgs without storing it or notifying the adapter;
     * onActivityResult stores the whole batch with one insertMsg call and notifies once.
     */
    private void sendMoreImage(String imagePath, List<Msg> batch) {
        Msg msg = createMsg();
        msg.type = 1;// 图片
        msg.text = imagePath;
        batch.add(msg);
        msgs.add(msg);
        size = msgs.size();

    }

    /**
     * The "user.info" extra names the user whose details changed. For the peer of this chat the
     * info is reloaded from the "msg" table and the title updated; for anyone else the adapter is
     * notified so rows from that sender redraw.
     */
    void onUserInfoRefresh(Intent intent) {
        String uid = intent != null ? intent.getStringExtra("user.info") : null;
        if (info.uid != null && info.uid.equals(uid)) {
            if (app.getDbHelper() != null) {
                info = app.getDbHelper().findUserInfo("msg", info.uid);
            }
            if (info.name != null) {
                name.setText(info.name);
            }
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the conversation from the "gmsg" table when the changed id is this chat's, then
     * refreshes the title whenever a name is known.
     */
    void onGroupInfoRefresh(Intent intent) {
        String uid = intent != null ? intent.getStringExtra("user.info") : null;
        if (info.uid != null && info.uid.equals(uid)) {
            info = app.getDbHelper().findUserInfo("gmsg", uid);
        }
        if (info.name != null) {
            name.setText(info.name);
        }
    }

    /**
     * A missing "msg.type" extra counts as 1.
     */
    void onDataRefresh(Intent intent) {
        int cmd = intent.getIntExtra("msg.type", 1);
        laterReadData(cmd);
    }

    void refresh() {
        readData(1);
    }

    /**
     * Background reader for data broadcasts. For cmd 1 or 2 with no window open it reads now,
     * sleeps 5 seconds, reads again, then reopens the window through isRefrush. While a window is
     * open cmd 1 is dropped and cmd 2 reads once; any other cmd reads once. Example: cmd 1 at 0 s
     * reads at 0 s and 5 s, and a second cmd 1 at 2 s is ignored.
     */
    @Background
    void laterReadData(int cmd) {
        if (isRefrush && (cmd == 1 || cmd == 2)) {
            try {
                isRefrush = false;
                readData(1);
                Thread.sleep(5000);// 延迟五秒之后再更新
                readData(1);
                isRefrush = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (cmd != 1) {
            readData(1);
        }
    }

    /**
     * The calendar is moved to today's local midnight; a time after it prints as HH:mm, anything
     * at or before it with the date. Example: 08:30 today gives "08:30", while 22:10 yesterday
     * gives the yyyy-MM-dd HH:mm form.
     */
    private static String formatTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        if (calendar.getTimeInMillis() < millis) {
            return TIME_FORMAT.format(new Date(millis));
        } else {
            return DAY_FORMAT.format(new Date(millis));
        }
    }

    /**
     * Shared by all rows; getView fills msg.info before this runs. The time header is hidden when
     * the previous message is less than Constant.CHAT_TIME_PERIOD older and shown for the first
     * row or a longer gap. Own messages take the portrait from appConfig into msg.info. Only
     * avatars starting with "http" are loaded, others get the default. In sendStatus child 1 shows
     * while sending (flag 1), child 0 on failure (flag 3), neither on success (flag 2).
     */
    private static void initSendStatus(Msg msg, Msg lastMsg, TextView time, ImageView userpic, FrameLayout sendStatus) {
        if (lastMsg != null && msg.time - lastMsg.time < Constant.CHAT_TIME_PERIOD) {
            time.setVisibility(View.GONE);
        } else if (lastMsg == null || msg.time - lastMsg.time > Constant.CHAT_TIME_PERIOD) {
            time.setVisibility(View.VISIBLE);
            time.setText(formatTime(msg.time));
        }
        if (msg.from.equals(app.getUserConfig().user)) {
            // 自己的消息使用本地配置的头像
            if (appConfig != null && appConfig.portrait().get() != null) {
                msg.info.pic = appConfig.portrait().get();
            }

        }
        if (msg.info.pic != null && msg.info.pic.startsWith("http")) {
            ImageLoader.getInstance().displayImage(msg.info.pic, userpic, options_user);
        } else {

            userpic.setImageResource(R.drawable.default_avatar_r);
        }
        if (sendStatus != null) {
            switch (msg.flag) {
                case 1:
                    sendStatus.getChildAt(1).setVisibility(View.VISIBLE);
                    sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
                    sendStatus.getChildAt(0).setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    sendStatus.getChildAt(1).setVisibility(View.INVISIBLE);
                    sendStatus.getChildAt(0).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Loads path through the shared options into image. Each callback jumps to row size while once
     * is set. On failure with a thumbnail path it retries with rawPath, passing rawPath as both
     * arguments so there is no further retry. Example: ".../a.jpg" is tried as ".../a_s.jpg"
     * first, then as ".../a.jpg".
     */
    private static void loadImage(final String path, final ImageView image, final String rawPath) {
        ImageLoader.getInstance().loadImage(path, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                if (once) {
                    chatList.setSelection(size);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (once) {
                    chatList.setSelection(size);
                }
                if (!path.equals(rawPath)) {
                    loadImage(rawPath, image, rawPath);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (once) {
                    chatList.setSelection(size);
                }
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                if (once) {
                    chatList.setSelection(size);
                }
            }

        });
    }

    /**
     * Pull-to-refresh entry: reads a page anchored on the first shown message into rs.
     */
    public void onRefresh() {
        readData(-1);
    }

    @Override
    public void onPullDown(boolean above) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void leftSliding() {

    }

    @Override
    public void rightSliding() {

    }

    /*
        拍照返回, 获取图片

    */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 555;
    private static final int PHOTO_REQUEST_GALLERY = 52;
    private File mGalleryFile = null;


    /**
     * Same name lookup as initView without the sender query; the title changes only when a name is
     * found.
     */
    void updateInfo() {
        if (info.name == null && app.getDbHelper() != null) {
            if (info.type == 0) {
                info = app.getDbHelper().findUserInfo("msg", info.uid);

            } else {
                // 群组
                info = app.getDbHelper().findUserInfo("gmsg", info.uid);
            }
        }
        if (info.name != null) {
            name.setText(info.name);
        }
    }

    /**
     * Backs the list with msgs and maps each message to one of ten view types by its type and
     * whether this user sent it; getView hands each row to its Holder through Inject.
     */
    class ChatAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Types are numbered 0 to 9, matching the cases in build.
            return 10;
        }

        /**
         * Computes (type + 1) * 2, adds 1 for own messages, folds values above 10 to 0 or 1 by
         * parity, and maps received 4, 6 and 8 to 2, so Holder2 shows received text, images, voice
         * and cards. Examples: own image (type 1) gives 5, Holder5; received voice (type 2) gives
         * 6 and then 2; own card (type 3) gives 9, Holder9.
         */
        @Override
        public int getItemViewType(int position) {
            Msg msg = (Msg) getItem(position);
            int ret = (msg.type + 1) * 2;
            if (app.getUserConfig().user.equals(msg.from)) {
                ret++;
            }
            if (ret > 10) {
                ret = ret % 2;
            }
            if (ret == 4 || ret == 6 || ret == 8) {
                ret = 2;
            }
            return ret;
        }

        @Override
        public int getCount() {
            return msgs == null ? 0 : msgs.size();
        }

        /**
         * A position past the end yields null.
         */
        @Override
        public Object getItem(int position) {
            return msgs != null && position < msgs.size() ? msgs.get(position) : null;
        }

        /**
         * -1 for a missing item, otherwise the database id.
         */
        @Override
        public long getItemId(int position) {
            Msg msg = (Msg) getItem(position);
            return msg == null ? -1 : msg.id;
        }

        /**
         * Reuses a row where possible. A recycled voice row is rebuilt while any row icon is held
         * in the static imageView, so that held view is not rebound to another message; otherwise
         * its still icon is reset, since a reused view may still show the animation. Missing
         * sender info is read from the "msg" table and queried from the sender when it has no
         * name. The position is stored as the row's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Msg msg = (Msg) getItem(position);
            if (convertView == null) {
                convertView = build(type);
            } else if ((type == 7 || (type == 2 && msg.type == 2)) && imageView != null) {
                convertView = build(type);
            } else if (type == 7) {
                ((Holder7) convertView).image.setImageResource(R.drawable.voice6);
            } else if (type == 2 && msg.type == 2) {
                ((Holder2) convertView).image.setImageResource(R.drawable.voice5);
            }
            if (msg.info == null) {
                msg.info = app.getDbHelper().findUserInfo("msg", msg.from);
                if (msg.info.name == null) {
                    app.getSender().query(msg.info);
                }
            }

            // The previous message decides whether the time header shows.
            Msg lastMsg = position > 0 ? msgs.get(position - 1) : null;
            ((Inject) convertView).inject(msg, lastMsg);
            convertView.setTag(position);
            return convertView;
        }

        /**
         * Types pair up on holders: 0 and 1 use Holder0, 4 and 5 Holder5, 6 and 7 Holder7, 8 and 9
         * Holder9, while 2 and 3 have their own, and other values fall back to Holder0. Holder0_
         * is built with app as its context, the rest with this activity, which their inject
         * methods cast to ChatActivity for the screen width.
         */
        private View build(int type) {
            switch (type) {
                case 0:
                    return ChatActivity_.Holder0_.build(app);
                case 1:
                    return ChatActivity_.Holder0_.build(app);
                case 2:
                    return ChatActivity_.Holder2_.build(ChatActivity.this);
                case 3:
                    return ChatActivity_.Holder3_.build(ChatActivity.this);
                case 4:
                    return ChatActivity_.Holder5_.build(ChatActivity.this);
                case 5:
                    return ChatActivity_.Holder5_.build(ChatActivity.this);
                case 6:
                    return ChatActivity_.Holder7_.build(ChatActivity.this);
                case 7:
                    return ChatActivity_.Holder7_.build(ChatActivity.this);
                case 8:
                    return ChatActivity_.Holder9_.build(ChatActivity.this);
                case 9:
                    return ChatActivity_.Holder9_.build(ChatActivity.this);
                default:
                    return ChatActivity_.Holder0_.build(app);
            }
        }
    }

    /**
     * Left-hand text row with the sender's name; the avatar opens the friend page for msg.from.
     */
    @EViewGroup(R.layout.chat_list_item)
    static class Holder0 extends RelativeLayout implements Inject {
        @ViewById(R.id.content)
        TextView content;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        @ViewById(R.id.tv_name)
        TextView name;
        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int size1 = AutoUtils.getPercentWidthSize(28);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            initSendStatus(msg, lastMsg, time, userpic, null);
            name.setText(msg.info.name);
            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + msg.from);
                    context.startActivity(intent);
                }
            });


        }

    }

    /**
     * 自己发送文字
     */
    @EViewGroup(R.layout.chat_list_item_right)
    static class Holder1 extends RelativeLayout implements Inject {
        @ViewById(R.id.content)
        TextView content;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        private Context context;

        public Holder1(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Same as Holder0 without a name line; the avatar opens this user's own page.
         */
        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int size1 = AutoUtils.getPercentWidthSize(28);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            initSendStatus(msg, lastMsg, time, userpic, null);
            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + app.getUserConfig().user);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * 对方发送的消息
     **/
    @EViewGroup(R.layout.chat_list_bituri_receiv_item)
    static class Holder2 extends RelativeLayout implements Inject {
        @ViewById(R.id.content)
        TextView content;

        @ViewById(R.id.receiveIamge)
        ImageView receiveIamge;

        @ViewById(R.id.time)
        TextView time;

        @ViewById(R.id.userpic)
        ImageView userpic;

        @ViewById(R.id.rl_voice)
        RelativeLayout rl_voice;

        @ViewById(R.id.image)
        ImageView image;

        @ViewById(R.id.record_time)
        TextView record_time;

        @ViewById(R.id.text_image)
        LinearLayout text_image;

        @ViewById(R.id.text)
        TextView text;

        @ViewById(R.id.receiver_name)
        TextView receiver_name;


        /**
         * urlString is the local voice file once known and timeString the clip length in seconds;
         * inject resets urlString and downErr for every bind because the row is recycled.
         */
        String urlString;
        String timeString;

        /**
         * Injected into each row for the check made by isAlreadyAudit.
         */
        @Bean
        BestowService bestowService;

        boolean downErr;
        private Context context;

        public Holder2(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Binds one received message: it resets per-row state, shows the sender's name for group
         * messages, sets the shared header and avatar, then shows only the block for msg.type,
         * with 1 image, 0 text, 2 voice and 3 card. The avatar opens the sender's page only while
         * isClickPic is set.
         */
        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int textsize = AutoUtils.getPercentWidthSize(31);
            int size1 = AutoUtils.getPercentWidthSize(28);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            receiver_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

            urlString = null;
            timeString = null;
            downErr = false;

            // Group messages look the sender up in the "msg" table; when a name is known it is
            // shown and the looked-up info replaces msg.info.
            if ("gmsg".equals(msg.method)) {
                UserInfo info = new UserInfo();
                info = app.getDbHelper().findUserInfo("msg", msg.from);
                if (info.name == null && app.getSender() != null) {
                    app.getSender().query(info);
                }
                if (info.name != null) {
                    receiver_name.setText(info.name);
                    receiver_name.setVisibility(View.VISIBLE);
                    msg.info = info;
                }
            } else {
                receiver_name.setVisibility(View.GONE);
            }
            initSendStatus(msg, lastMsg, time, userpic, null);
            if (msg.type == 1) {

                content.setVisibility(View.GONE);
                text_image.setVisibility(View.GONE);
                receiveIamge.setVisibility(View.VISIBLE);
                rl_voice.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                record_time.setVisibility(View.GONE);
                // Pictures wrap their content but are capped at 37% of the screen width in both
                // directions, e.g. 399 px on a 1080 px wide screen.
                int weight = ((ChatActivity) context).getWindowManager().getDefaultDisplay().getWidth();
                ViewGroup.LayoutParams layoutParams = receiveIamge.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                receiveIamge.setLayoutParams(layoutParams);
                receiveIamge.setMaxWidth((int) (weight * 0.37));
                receiveIamge.setMaxHeight((int) (weight * 0.37));
                // Remote pictures load a thumbnail first: "_s" goes before the last dot, so
                // ".../p.jpg" becomes ".../p_s.jpg", and loadImage falls back to the full URL if
                // that fails. Text that is not a URL shows the error image.
                if (msg.text != null && msg.text.startsWith("http")) {
                    String smallUrl = null;
                    int lastDotIndex = msg.text.lastIndexOf(".");
                    if (lastDotIndex != -1 && lastDotIndex < msg.text.length() - 1) {
                        String ext = msg.text.substring(lastDotIndex);
                        String prefix = msg.text.substring(0, lastDotIndex);
                        smallUrl = prefix + "_s" + ext;
                    }
                    loadImage((smallUrl == null) ? msg.text : smallUrl, receiveIamge, msg.text);
                } else {
                    receiveIamge.setImageResource(R.drawable.error_s);
                }
                // showDialogForImage reads this tag into removeMsg for the delete and forward
                // buttons.
                receiveIamge.setTag(msg);

                receiveIamge.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LargePictureActivity_.class);
                        if (msg.text != null && msg.text.startsWith("http")) {
                            intent.putExtra("url", msg.text);
                            intent.putExtra("tag", "receive");
                            context.startActivity(intent);
                        } else {
                            util.toast("对不起，加载图片失败", -1);
                        }

                    }
                });
            }
            if (msg.type == 0) {
                content.setVisibility(View.VISIBLE);
                // Text bubbles are capped at 62% of the screen width.
                int weight = ((ChatActivity) context).getWindowManager().getDefaultDisplay().getWidth();
                content.setMaxWidth((int) (weight * 0.62));

                text_image.setVisibility(View.GONE);
                receiveIamge.setVisibility(View.GONE);
                rl_voice.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                record_time.setVisibility(View.GONE);
                content.setText(msg.text);
                content.setTag(msg);

            }
            if (msg.type == 2) {

                content.setVisibility(View.GONE);
                receiveIamge.setVisibility(View.GONE);
                text_image.setVisibility(View.GONE);
                rl_voice.setVisibility(View.VISIBLE);
                image.setVisibility(View.VISIBLE);
                record_time.setVisibility(View.VISIBLE);
                // A stored local copy is used while its file exists; otherwise, or when only a
                // remote URL is known, the clip is downloaded in the background and urlString is
                // set when it finishes.
                if (msg != null && msg.localpath != null) {

                    urlString = msg.localpath.split(",")[0];
                    if (!new File(urlString).exists()) {
                        downLoadVoice(msg);
                    }

                } else if (msg != null && msg.text != null && msg.text.startsWith("http")) {
                    downLoadVoice(msg);
                } else {
                    util.toast("获取录音文件失败", -1);
                }

                image.setTag(msg);
                if (msg != null && msg.text != null) {
                    // The length is the part after the comma in "url,seconds".
                    timeString = msg.text.split(",")[1];
                }
                // A tap first stops any playing clip; if that clip was this row's file, the tap
                // only stops it. Otherwise this row's file starts and the static state records its
                // icon, msgid and the "receive" type for the play listener. Until the download
                // finishes the tap only shows a waiting or failure toast.
                rl_voice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rb != null && rb.getIsPlaying() && audioPath != null) {
                            rb.startPlay(audioPath);
                            imageView = null;
                            msgidString = null;
                            type = null;
                            if (urlString != null && urlString.equals(audioPath)) {
                                audioPath = null;
                                return;
                            } else {
                                audioPath = null;
                            }
                        }
                        if (urlString != null) {
                            audioPath = urlString;
                            imageView = image;
                            msgidString = msg.msgid;
                            type = "receive";
                            rb.startPlay(urlString);
                        } else if (downErr) {
                            util.toast("对不起，录音文件下载失败", -1);
                        } else {
                            util.toast("正在下载录音文件，请稍后重试", -1);
                        }

                    }
                });
                if (timeString != null) {
                    record_time.setText(timeString + "''");
                    // Bubble width grows with length: (seconds / 60 + 1) * 180 scaled units, so 0
                    // s gives 180, 30 s gives 270 and 60 s gives 360.
                    double minute = Integer.parseInt(timeString) / 60.0;
                    ViewGroup.LayoutParams layoutParams = rl_voice.getLayoutParams();

                    layoutParams.height = AutoUtils.getPercentWidthSize(80);
                    layoutParams.width = AutoUtils.getPercentWidthSize((int) ((minute + 1) * 180));
                    rl_voice.setLayoutParams(layoutParams);
                    RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                    galleryParams.width = AutoUtils.getPercentWidthSize(42);
                    galleryParams.height = AutoUtils.getPercentWidthSize(42);
                    image.setLayoutParams(galleryParams);
                }
                // When this row shows the clip now playing, it takes over the static icon
                // reference and restarts the animation, so playback stays visible after the list
                // rebinds rows.
                if (audioPath != null && imageView != null && msg.msgid.equals(msgidString) && "receive".equals(type)) {
                    imageView = image;
                    msgidString = msg.msgid;
                    imageView.setImageResource(R.drawable.annimation_voice_r);
                    animationDrawable = (AnimationDrawable) imageView.getDrawable();
                    animationDrawable.stop();
                    animationDrawable.start();
                }

            }
            if (msg.type == 3) {
                content.setVisibility(View.GONE);
                receiveIamge.setVisibility(View.GONE);
                text_image.setVisibility(View.VISIBLE);
                rl_voice.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                record_time.setVisibility(View.GONE);

                // removeAllViews also detaches the text view, which is added back only when the
                // card has body text.
                text_image.removeAllViews();
                try {
                    // Cards keep JSON in text with format, pic, subject, url, text and an "other"
                    // array whose entries hold format, pic, subject and url. A missing key throws
                    // and ends parsing, so fields after it keep whatever the Msg held before.
                    JSONObject jsonObject = new JSONObject(msg.text);
                    msg.format = jsonObject.getInt("format");
                    msg.pic = jsonObject.getString("pic");
                    msg.subject = jsonObject.getString("subject");
                    msg.url = jsonObject.getString("url");
                    msg.textString = jsonObject.getString("text");
                    msg.other = new ArrayList<>();
                    JSONArray other = jsonObject.getJSONArray("other");
                    for (int i = 0; i < other.length(); i++) {
                        Msg msgOther = new Msg();
                        JSONObject object = (JSONObject) other.get(i);
                        msgOther.format = object.getInt("format");
                        msgOther.pic = object.getString("pic");
                        msgOther.subject = object.getString("subject");
                        msgOther.url = object.getString("url");
                        msgOther.other = new ArrayList<>();
                        msg.other.add(msgOther);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(msg.textString)) {
                    text.setText(msg.textString);
                    text.setVisibility(VISIBLE);
                    text_image.addView(text);
                }

                text_image.setTag(msg);
                // format picks the layout: 1 and 2 show the subject, or the body text in its place
                // with the separate text view hidden; 3 shows only the subject. Other values add
                // no picture block.
                switch (msg.format) {
                    case 1:

                        LinearLayout view = (LinearLayout) View.inflate(context, R.layout.text_image_item1, null);
                        ImageView receiveIamge = (ImageView) view.findViewById(R.id.pic);
                        TextView name = (TextView) view.findViewById(R.id.subject);
                        name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

                        name.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                        if (!TextUtils.isEmpty(msg.subject)) {
                            name.setText(msg.subject);
                            name.setVisibility(VISIBLE);
                        } else if (!TextUtils.isEmpty(msg.textString)) {
                            name.setVisibility(VISIBLE);
                            text.setVisibility(GONE);
                            name.setText(msg.textString);
                        } else {
                            name.setVisibility(GONE);
                        }
                        ImageLoader.getInstance().displayImage(msg.pic, receiveIamge, options);
                        text_image.addView(view);

                        view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpWebActivity(msg.url);
                                Log.i("TAG", "view1====" + msg.url);
                            }
                        });

                        break;
                    case 2:
                        LinearLayout view2 = (LinearLayout) View.inflate(context, R.layout.text_image_item2, null);
                        ImageView receiveIamge2 = (ImageView) view2.findViewById(R.id.pic);
                        TextView name2 = (TextView) view2.findViewById(R.id.subject);
                        name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                        name2.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                        if (!TextUtils.isEmpty(msg.subject)) {
                            name2.setText(msg.subject);
                            name2.setVisibility(VISIBLE);
                        } else if (!TextUtils.isEmpty(msg.textString)) {
                            name2.setVisibility(VISIBLE);
                            text.setVisibility(GONE);
                            name2.setText(msg.textString);
                        } else {
                            name2.setVisibility(GONE);
                        }
                        ImageLoader.getInstance().displayImage(msg.pic, receiveIamge2, options);
                        text_image.addView(view2);

                        view2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpWebActivity(msg.url);
                                Log.i("TAG", "view2====" + msg.url);
                            }
                        });

                        break;
                    case 3:
                        FrameLayout view3 = (FrameLayout) View.inflate(context, R.layout.text_image_item3, null);
                        ImageView receiveIamge3 = (ImageView) view3.findViewById(R.id.pic);
                        TextView name3 = (TextView) view3.findViewById(R.id.subject);
                        name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                        name3.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                        if (!TextUtils.isEmpty(msg.subject)) {
                            name3.setText(msg.subject);
                            name3.setVisibility(VISIBLE);
                        } else {
                            name3.setVisibility(GONE);
                        }
                        ImageLoader.getInstance().displayImage(msg.pic, receiveIamge3, options);
                        text_image.addView(view3);

                        view3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                jumpWebActivity(msg.url);
                                Log.i("TAG", "view3====" + msg.url);
                            }
                        });

                        break;

                }

                // A card without extra entries makes its text open the main url; with entries,
                // each gets its own block from setOtherView.
                if (msg.other == null || msg.other.size() == 0) {
                    text.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msg.url);
                            Log.i("TAG", "text====" + msg.url);
                        }
                    });
                } else {
                    for (Msg msgOther : msg.other) {
                        setOtherView(msgOther, textsize);
                    }

                }
                // Every child, including the extra entries, opens the card dialog on long press.
                for (int j = 0; j < text_image.getChildCount(); j++) {
                    text_image.getChildAt(j).setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            text_image();
                            return true;
                        }
                    });
                }

            }
            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickPic) {
                        Intent intent = new Intent(context, WebViewActivity_.class);
                        intent.putExtra("showtitle", "详细资料");
                        intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + msg.from);
                        context.startActivity(intent);
                    }
                }
            });

        }

        /**
         * Adds one extra entry, using the small layouts for formats 1 and 2 and the large one for
         * 3; each opens its own url, and an entry without a subject hides its title.
         */
        private void setOtherView(Msg msgOther, int textsize) {
            switch (msgOther.format) {
                case 1:
                    LinearLayout view1 = (LinearLayout) View.inflate(context, R.layout.text_image_item1_1, null);
                    ImageView receiveIamge1 = (ImageView) view1.findViewById(R.id.pic);
                    TextView name1 = (TextView) view1.findViewById(R.id.subject);
                    name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);

                    name1.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name1.setText(msgOther.subject);
                        name1.setVisibility(VISIBLE);
                    } else {
                        name1.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge1, options);
                    text_image.addView(view1);

                    view1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                            Log.i("TAG", "msgOther==view1==" + msgOther.url);
                        }
                    });

                    break;
                case 2:
                    LinearLayout view2 = (LinearLayout) View.inflate(context, R.layout.text_image_item2_2, null);
                    ImageView receiveIamge2 = (ImageView) view2.findViewById(R.id.pic);
                    TextView name2 = (TextView) view2.findViewById(R.id.subject);
                    name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name2.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name2.setText(msgOther.subject);
                        name2.setVisibility(VISIBLE);
                    } else {
                        name2.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge2, options);
                    text_image.addView(view2);

                    view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                            Log.i("TAG", "msgOther==view2==" + msgOther.url);
                        }
                    });

                    break;
                case 3:
                    FrameLayout view3 = (FrameLayout) View.inflate(context, R.layout.text_image_item3, null);
                    ImageView receiveIamge3 = (ImageView) view3.findViewById(R.id.pic);
                    TextView name3 = (TextView) view3.findViewById(R.id.subject);
                    name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name3.setTextColor(getResources().getColor(R.color.chat_content_text_receive));
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name3.setText(msgOther.subject);
                        name3.setVisibility(VISIBLE);
                    } else {
                        name3.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge3, options);
                    text_image.addView(view3);

                    view3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                            Log.i("TAG", "msgOther==view3==" + msgOther.url);
                        }
                    });

                    break;

            }
        }

        /**
         * Background check of a stay-night application id. Status 1 opens the audit screen with
         * the id parsed as an int; status 0 shows the server reason or a generic retry toast; a
         * null body, another status or an exception also gives the retry toast. A null response
         * does nothing.
         */
        @Background
        void isAlreadyAudit(String msgId) {
            app.initService(bestowService, 3000);
            if (app.getUserConfig() != null) {
                bestowService.setHeader("user", app.getUserConfig().user);
                bestowService.setHeader("session", myPrefs.session().get());
            }
            try {
                MultiValueMap<String, String> data = new LinkedMultiValueMap<String, String>();
                data.add("checkId", msgId);
                ResponseEntity<Result> resultJson = bestowService.checkStatus(data);
                if (resultJson != null) {
                    Result result = resultJson.getBody();
                    if (result != null && result.status == 1) {
                        jumpActivity(Integer.parseInt(msgId));
                    } else if (result != null && result.status == 0) {
                        if (result.reason != null) {
                            util.toast(result.reason, -1);
                        } else {

                            util.toast("请求失败，请重试", -1);
                        }
                    } else {

                        util.toast("请求失败，请重试", -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                util.toast("请求失败，请重试", -1);
            }
        }

        void jumpActivity(int checkId) {
            Intent intent2 = new Intent(context, AuditBestowActivity_.class);
            intent2.putExtra("checkId", checkId);
            context.startActivity(intent2);
        }

        /**
         * Routes a card link: the URL is decoded, its parameters read with util.getParameters, and
         * the type parameter picks a native screen. Types whose needed id is missing fall through:
         * a blank URL then shows a hint, anything else opens in WebViewActivity_.
         */
        private void jumpWebActivity(String msgurl) {
            Log.i("TAG", "url====222222=====" + msgurl);
            if (msgurl != null) {
                try {
                    msgurl = URLDecoder.decode(msgurl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = util.getParameters(msgurl);
                if (map.containsKey("type")) {
                    String type = map.get("type");
                    if ("5".equals(type)) {
                        int id = -1;
                        if (map.containsKey("id")) {
                            id = Integer.parseInt(map.get("id"));
                        }
                        if (id != -1) {
                            Intent intent = new Intent(context, HolidayMsgActivity_.class);
                            intent.putExtra("id", id);
                            context.startActivity(intent);
                            return;
                        }
                    } else if ("staynight".equals(type)) {
                        String currdate = util.getParameters(msgurl).get("currdate");
                        Intent intent = new Intent(context, BestowListActivity_.class);
                        intent.putExtra("currdate", currdate);
                        context.startActivity(intent);
                        return;
                    } else if (type.contains(",##")) {
                        String[] split = type.split(",##");
                        if ("staynightApply".equals(split[0])) {
                            isAlreadyAudit(split[1]);
                            return;
                        } else if ("staynightCheck".equals(split[0])) {
                            if ("2".equals(split[2])) {
                                Intent intent1 = new Intent(context, AddBestowActivity_.class);
                                intent1.putExtra("checkId", split[1]);
                                context.startActivity(intent1);
                            } else if ("1".equals(split[2])) {
                                Intent intent1 = new Intent(context, BestowListActivity_.class);
                                context.startActivity(intent1);
                            }
                            return;
                        }

                    } else if ("repair".equals(type)) {//报修
                        int id = -1;
                        if (map.containsKey("id")) {
                            id = Integer.parseInt(map.get("id"));
                        }
                        if (id != -1) {
                            Intent intent = new Intent(context, HabitDetailActivity_.class);
                            intent.putExtra("showtitle", "报修详情");
                            // Repair details open as a web page whose path carries the school,
                            // user and session from preferences.
                            intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/teacherapp/repairs/detail/id/" + id + "/school/" + myPrefs.schoolid().get() + "/user/" + myPrefs.userid().get() + "/session/" + myPrefs.session().get());
                            context.startActivity(intent);
                            return;
                        }
                    } else if ("payroll".equals(type)) {
                        // Payroll links open an external page whose query carries the stored user
                        // id and session, each under two names, plus the school id and the
                        // payrollId parameter.
                        Intent intent = new Intent(context, WebViewActivity_.class);
                        intent.putExtra("url", "https://edu.example/payroll-app/login?userId=" + myPrefs.userid().get() + "&schoolId=" + myPrefs.schoolid().get() + "&token=" + myPrefs.session().get() + "&payrollId=" + map.get("payrollId") + "&user=" + myPrefs.userid().get() + "&session=" + myPrefs.session().get());
                        context.startActivity(intent);
                        return;
                    }else if("patrolResult".equals(type)){//行规消息扣分详情
                        Log.d("Ewqe",map.toString());
                        // The title joins ruleName and ruledayName with no separator.
                        Intent intent = new Intent (context,XgAttendanceDetailActivity_.class)
                                .putExtra("ruleId",map.get("ruleId"))
                                .putExtra("ruledayId",map.get("ruledayId"))
                                .putExtra("date",map.get("date"))
                                .putExtra("rate",map.get("rate"))
                                .putExtra("titlename",map.get("ruleName")+ map.get("ruledayName"));
                        context.startActivity(intent);
                        return;
                    }else if("cultivation".equals(type)){//选择学生列表
                        Intent intent = new Intent(context, StudentListForNotifyActivity_.class);
                        intent.putExtra("url", msgurl);
                        context.startActivity(intent);
                        return;
                    }else if ("classperformance".equals(type)) {//学生行为
                        Intent intent ;
                        String interfaceType = map.get("interfaceType");
                        // interfaceType 1 opens the class list, 2 the behaviour list, and anything
                        // else, including a missing value, the detail screen; each receives the
                        // decoded URL.
                        if ("1".equals(interfaceType)) {
                            intent = new Intent(context,ClassBehaviorClassListActivity_.class);
                        } else if ("2".equals(interfaceType)) {
                            intent = new Intent(context, ClassBehaviorListActivity_.class);
                        } else {
                            intent = new Intent(context,ClassBehaviorDetailActivity_.class);
                        }
                        intent.putExtra("url", msgurl);
                        context.startActivity(intent);

                        return;
                    }else if("teachernotice".equals(type)){
                        String id=map.get("id");
                        // The id is parsed to an int and status "0" is passed along.
                        Intent intent =new Intent(context, TeacherNoticeDetailActivity_.class)
                                .putExtra("id",Integer.parseInt(id))
                                .putExtra("status","0");
                        context.startActivity(intent);
                        return;
                    }
                }

                // Reached when no type matched or a needed id was absent.
                if ("".equals(msgurl.trim())) {
                    util.toast("若有异议，请去PC端修改", -1);
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity_.class);
                intent.putExtra("url", msgurl);
                context.startActivity(intent);

            }
        }

        /**
         * Downloads the URL part of "url,seconds" into the "voice" area. On success the row's
         * urlString is set and msg.localpath becomes "absolute path,seconds", saved with
         * updateMsg_2, so later binds use the local file; on failure downErr makes the click show
         * a failure toast.
         */
        @Background
        void downLoadVoice(Msg msg) {
            if (msg != null && msg.text != null) {
                final String[] strs = msg.text.split(",");
                downloader.download(strs[0], "voice", new Downloader.Callback() {

                    @Override
                    public void afterFinish(java.io.File path) {
                        urlString = path.getAbsolutePath();
                        msg.localpath = path.getAbsolutePath() + "," + strs[1];
                        app.getDbHelper().updateMsg_2(msg);
                    }

                    @Override
                    public void afterFailed() {
                        downErr = true;
                    }

                });
            }
        }

        @Click(R.id.text_image)
        public void text_image() {
            showDialogForTextImage();
        }

        /**
         * All four dialog helpers store the tapped message in the static removeMsg for the delete
         * and forward buttons, then place the dialog: with bottom gravity, y is the screen height
         * minus the view's top, putting the dialog's bottom about at the view's top edge, and x
         * shifts by two fifths of the screen width. Example: on a 1080 x 1920 screen with the view
         * at (300, 800), y is 1120 and x is -132.
         */
        void showDialogForTextImage() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE);
            int[] location = new int[2];
            text_image.getLocationOnScreen(location);
            removeMsg = (Msg) text_image.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() * 2 / 5;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();

        }

        @Click(R.id.content)
        public void content() {
            showDialogForContent();
        }

        /**
         * Also stores the shown text in copyMessge for the copy button.
         */
        void showDialogForContent() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_TEXT);

            int[] location = new int[2];
            content.getLocationOnScreen(location);
            removeMsg = (Msg) content.getTag();
            copyMessge = content.getText().toString();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() * 2 / 5;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

        @Click(R.id.receiveIamge)
        public void receiveIamge() {
            showDialogForImage();
        }

        void showDialogForImage() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE);
            int[] location = new int[2];
            receiveIamge.getLocationOnScreen(location);
            removeMsg = (Msg) receiveIamge.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() * 2 / 5;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

        @Click(R.id.rl_voice)
        public void rl_voice() {
            showDialogForVoice();
        }

        /**
         * The voice icon is the anchor; deleting from this dialog stops the clip first when it is
         * the one playing.
         */
        void showDialogForVoice() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
            int[] location = new int[2];
            image.getLocationOnScreen(location);
            removeMsg = (Msg) image.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() * 2 / 5;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

    }

    /**
     * Own text row; sendStatus shows the sending and failed marks through initSendStatus.
     */
    @EViewGroup(R.layout.chat_list_item_right)
    static class Holder3 extends RelativeLayout implements Inject {


        @ViewById(R.id.content)
        TextView content;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        @ViewById(R.id.sendStatus)
        FrameLayout sendStatus;

        private Context context;

        public Holder3(Context context) {
            super(context);
            this.context = context;
        }


        @Override

        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int size1 = AutoUtils.getPercentWidthSize(28);
            content.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            initSendStatus(msg, lastMsg, time, userpic, sendStatus);
            int weight = ((ChatActivity) context).getWindowManager().getDefaultDisplay().getWidth();
            content.setMaxWidth((int) (weight * 0.62));
            content.setTag(msg);
            content.setText(msg.text);
            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + app.getUserConfig().user);
                    context.startActivity(intent);
                }
            });

        }

        @Click(R.id.content)
        public void content() {
            showDialog();
        }

        /**
         * Measures the text, then places the dialog above it shifted by a third of the screen
         * width, e.g. 360 px on a 1080 px screen; copyMessge and removeMsg are set for the
         * buttons.
         */
        void showDialog() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_TEXT);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            content.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            content.getLocationOnScreen(location);
            copyMessge = content.getText().toString();
            removeMsg = (Msg) content.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() / 3;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

    }

    /**
     * Own picture row. localPath is set only while the message still points at a local file, and
     * is handed to the large-picture screen.
     */
    @EViewGroup(R.layout.chat_list_image_item_right)
    static class Holder5 extends RelativeLayout implements Inject {


        @ViewById(R.id.image)
        ImageView image;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        @ViewById(R.id.sendStatus)
        FrameLayout sendStatus;

        private String localPath = null;
        int width = 0;
        private Context context;

        public Holder5(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size1 = AutoUtils.getPercentWidthSize(28);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            int screenWidth = ((ChatActivity) context).getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setLayoutParams(layoutParams);
            image.setMaxWidth((int) (screenWidth * 0.37));
            image.setMaxHeight((int) (screenWidth * 0.37));
            initSendStatus(msg, lastMsg, time, userpic, sendStatus);
            image.setTag(msg);
            // Uploaded pictures open the large view by URL, with localPath and any direct path
            // found in the static map; pictures still local open by their path alone.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LargePictureActivity_.class);
                    if (msg.text != null && msg.text.startsWith("http")) {
                        intent.putExtra("url", msg.text);
                        intent.putExtra("localPath", localPath);
                        intent.putExtra("tag", "send");
                        if (map.get(msg.text) != null)
                            intent.putExtra("directPath", map.get(msg.text));
                        context.startActivity(intent);
                    } else if (msg.text != null && !msg.text.startsWith("http")) {
                        intent.putExtra("directPath", msg.text);
                        context.startActivity(intent);
                    } else {
                        util.toast("对不起，加载图片失败", -1);
                    }
                }
            });
            // A local path is wrapped as a file URI and loaded without a thumbnail; an uploaded
            // picture tries the "_s" thumbnail first, as in Holder2.
            if (msg.text != null && !msg.text.startsWith("http")) {
                localPath = msg.text;
                String uri = ImageDownloader.Scheme.FILE.wrap(localPath);
                loadImage(uri, image, uri);
            } else if (msg.text != null && msg.text.startsWith("http")) {
                localPath = null;
                String smallUrl = null;
                int lastDotIndex = msg.text.lastIndexOf(".");
                if (lastDotIndex != -1 && lastDotIndex < msg.text.length() - 1) {
                    String ext = msg.text.substring(lastDotIndex);
                    String prefix = msg.text.substring(0, lastDotIndex);
                    smallUrl = prefix + "_s" + ext;
                }
                loadImage((smallUrl == null) ? msg.text : smallUrl, image, msg.text);

            } else {
                image.setImageResource(R.drawable.error_s);
            }

            width = image.getWidth();

            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + app.getUserConfig().user);
                    context.startActivity(intent);
                }
            });

        }

        @Click(R.id.image)
        public void image() {
            showDialog();
        }

        void showDialog() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            image.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            image.getLocationOnScreen(location);
            removeMsg = (Msg) image.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() / 3;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

    }

    /**
     * 自己发送语音
     **/
    @EViewGroup(R.layout.chat_list_voice_item_right)
    static class Holder7 extends RelativeLayout implements Inject {

        /**
         * Own voice row; click, download and animation handling follow Holder2's voice block with
         * type "send".
         */
        @ViewById(R.id.rl_voice)
        RelativeLayout rl_voice;
        @ViewById(R.id.image)
        ImageView image;
        @ViewById(R.id.record_time)
        TextView record_time;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        @ViewById(R.id.sendStatus)
        FrameLayout sendStatus;

        String urlString;
        String timeString;


        boolean downErr;
        private Context context;

        public Holder7(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int size1 = AutoUtils.getPercentWidthSize(28);
            record_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

            initSendStatus(msg, lastMsg, time, userpic, sendStatus);
            image.setTag(msg);
            urlString = null;
            downErr = false;
            // The length is read from text and replaced by the one stored in localpath when that
            // exists.
            if (msg != null && msg.text != null) {
                timeString = msg.text.split(",")[1];
            }
            if (msg != null && msg.localpath != null) {
                String[] str = msg.localpath.split(",");
                urlString = str[0];
                if (!new File(urlString).exists()) {
                    downLoadVoice(msg);
                }
                timeString = str[1];

            } else if (msg != null && msg.text != null && msg.text.startsWith("http")) {
                downLoadVoice(msg);
            } else {
                util.toast("获取录音文件失败", -1);
            }
            rl_voice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rb != null && rb.getIsPlaying() && audioPath != null) {
                        rb.startPlay(audioPath);
                        imageView = null;
                        msgidString = null;
                        type = null;
                        if (urlString != null && urlString.equals(audioPath)) {
                            audioPath = null;
                            return;
                        } else {
                            audioPath = null;
                        }
                    }
                    if (timeString != null && urlString != null) {
                        audioPath = urlString;
                        imageView = image;
                        msgidString = msg.msgid;
                        type = "send";
                        rb.startPlay(urlString);
                    } else if (downErr) {
                        util.toast("对不起，录音文件下载失败", -1);
                    } else {
                        util.toast("正在下载录音文件，请稍后重试", -1);
                    }
                }
            });
            // The bubble is sized only when both the length and a local file are known, so a row
            // whose download is still running keeps its old size until it is bound again.
            if (timeString != null && urlString != null) {
                record_time.setText(timeString + "''");
                double minute = Integer.parseInt(timeString) / 60.0;
                ViewGroup.LayoutParams layoutParams = rl_voice.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = AutoUtils.getPercentWidthSize((int) ((minute + 1) * 180));
                rl_voice.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
                galleryParams.width = AutoUtils.getPercentWidthSize(42);
                galleryParams.height = AutoUtils.getPercentWidthSize(42);
                image.setLayoutParams(galleryParams);

            }
            if (audioPath != null && imageView != null && msg.msgid.equals(msgidString) && "send".equals(type)) {
                imageView = image;
                msgidString = msg.msgid;
                imageView.setImageResource(R.drawable.annimation_voice_s);
                animationDrawable = (AnimationDrawable) imageView.getDrawable();
                animationDrawable.stop();
                animationDrawable.start();
            }


            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + app.getUserConfig().user);
                    context.startActivity(intent);
                }
            });

        }

        @Background
        void downLoadVoice(Msg msg) {
            if (msg != null && msg.text != null) {
                final String[] strs = msg.text.split(",");
                downloader.download(strs[0], "voice", new Downloader.Callback() {

                    @Override
                    public void afterFinish(java.io.File path) {
                        urlString = path.getAbsolutePath();
                        msg.localpath = path.getAbsolutePath() + "," + strs[1];
                        app.getDbHelper().updateMsg_2(msg);
                    }

                    @Override
                    public void afterFailed() {
                        downErr = true;
                    }

                });
            }
        }

        @Click(R.id.rl_voice)
        public void rl_voice() {
            showDialog();
        }

        /**
         * Same placement as the other voice dialog, shifted by half the screen width instead.
         */
        void showDialog() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_VOICE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            image.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            image.getLocationOnScreen(location);
            removeMsg = (Msg) image.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() / 2;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

    }

    /**
     * Own card row; parsing and layouts match Holder2's card block but use the send text colour
     * and AutoSplitTextView titles.
     */
    @EViewGroup(R.layout.chat_list_bituri_send_item_right)
    static class Holder9 extends RelativeLayout implements Inject {

        @Bean
        BestowService bestowService;

        @ViewById(R.id.text_image)
        LinearLayout text_image;
        @ViewById(R.id.text)
        TextView text;
        @ViewById(R.id.time)
        TextView time;
        @ViewById(R.id.userpic)
        ImageView userpic;
        @ViewById(R.id.sendStatus)
        FrameLayout sendStatus;
        private Context context;

        public Holder9(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void inject(final Msg msg, Msg lastMsg) {
            int size = AutoUtils.getPercentWidthSize(33);
            int size1 = AutoUtils.getPercentWidthSize(28);
            int textsize = AutoUtils.getPercentWidthSize(31);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            time.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
            text_image.removeAllViews();
            initSendStatus(msg, lastMsg, time, userpic, sendStatus);

            try {
                JSONObject jsonObject = new JSONObject(msg.text);
                msg.format = jsonObject.getInt("format");
                msg.pic = jsonObject.getString("pic");
                msg.subject = jsonObject.getString("subject");
                msg.url = jsonObject.getString("url");
                msg.textString = jsonObject.getString("text");
                msg.other = new ArrayList<>();
                JSONArray other = jsonObject.getJSONArray("other");
                for (int i = 0; i < other.length(); i++) {
                    Msg msgOther = new Msg();
                    JSONObject object = (JSONObject) other.get(i);
                    msgOther.format = object.getInt("format");
                    msgOther.pic = object.getString("pic");
                    msgOther.subject = object.getString("subject");
                    msgOther.url = object.getString("url");
                    msgOther.other = new ArrayList<>();
                    msg.other.add(msgOther);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(msg.textString)) {
                text.setText(msg.textString);
                text_image.addView(text);
            }

            text_image.setTag(msg);
            switch (msg.format) {
                case 1:

                    LinearLayout view = (LinearLayout) View.inflate(context, R.layout.text_image_item1, null);
                    ImageView receiveIamge = (ImageView) view.findViewById(R.id.pic);
                    AutoSplitTextView name = (AutoSplitTextView) view.findViewById(R.id.subject);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    if (!TextUtils.isEmpty(msg.subject)) {

                        name.setText(msg.subject);
                        name.setVisibility(VISIBLE);
                    } else if (!TextUtils.isEmpty(msg.textString)) {
                        name.setVisibility(VISIBLE);
                        text.setVisibility(GONE);
                        name.setText(msg.textString);
                    } else {
                        name.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msg.pic, receiveIamge, options);
                    text_image.addView(view);

                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msg.url);
                        }
                    });

                    break;
                case 2:
                    LinearLayout view2 = (LinearLayout) View.inflate(context, R.layout.text_image_item2, null);
                    ImageView receiveIamge2 = (ImageView) view2.findViewById(R.id.pic);
                    AutoSplitTextView name2 = (AutoSplitTextView) view2.findViewById(R.id.subject);
                    name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name2.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    if (!TextUtils.isEmpty(msg.subject)) {
                        name2.setText(msg.subject);
                        name2.setVisibility(VISIBLE);
                    } else if (!TextUtils.isEmpty(msg.textString)) {
                        name2.setVisibility(VISIBLE);
                        text.setVisibility(GONE);
                        name2.setText(msg.textString);
                    } else {
                        name2.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msg.pic, receiveIamge2, options);
                    text_image.addView(view2);

                    view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msg.url);

                        }
                    });

                    break;
                case 3:
                    FrameLayout view3 = (FrameLayout) View.inflate(context, R.layout.text_image_item3, null);
                    ImageView receiveIamge3 = (ImageView) view3.findViewById(R.id.pic);
                    AutoSplitTextView name3 = (AutoSplitTextView) view3.findViewById(R.id.subject);
                    name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name3.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    if (!TextUtils.isEmpty(msg.subject)) {
                        name3.setText(msg.subject);
                        name3.setVisibility(VISIBLE);
                    } else {
                        name3.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msg.pic, receiveIamge3, options);
                    text_image.addView(view3);

                    view3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msg.url);
                        }
                    });

                    break;

            }
            if (msg.other == null || msg.other.size() == 0) {
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpWebActivity(msg.url);
                    }
                });
            } else {
                for (Msg msgOther : msg.other) {
                    setOtherView(msgOther, textsize);
                }

            }

            for (int i = 0; i < text_image.getChildCount(); i++) {
                text_image.getChildAt(i).setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        text_image();
                        return true;
                    }
                });
            }

            userpic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("showtitle", "详细资料");
                    intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/chat/setting_friend.html?targetId=" + app.getUserConfig().user);
                    context.startActivity(intent);
                }
            });
        }

        private void setOtherView(Msg msgOther, int textsize) {
            switch (msgOther.format) {
                case 1:
                    LinearLayout view1 = (LinearLayout) View.inflate(context, R.layout.text_image_item1_1, null);
                    ImageView receiveIamge1 = (ImageView) view1.findViewById(R.id.pic);
                    TextView name1 = (TextView) view1.findViewById(R.id.subject);
                    name1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name1.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name1.setText(msgOther.subject);
                        name1.setVisibility(VISIBLE);
                    } else {
                        name1.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge1, options);
                    text_image.addView(view1);

                    view1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                        }
                    });

                    break;
                case 2:
                    LinearLayout view2 = (LinearLayout) View.inflate(context, R.layout.text_image_item2_2, null);
                    ImageView receiveIamge2 = (ImageView) view2.findViewById(R.id.pic);
                    TextView name2 = (TextView) view2.findViewById(R.id.subject);
                    name2.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    name2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name2.setText(msgOther.subject);
                        name2.setVisibility(VISIBLE);
                    } else {
                        name2.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge2, options);
                    text_image.addView(view2);

                    view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                        }
                    });

                    break;
                case 3:
                    FrameLayout view3 = (FrameLayout) View.inflate(context, R.layout.text_image_item3, null);
                    ImageView receiveIamge3 = (ImageView) view3.findViewById(R.id.pic);
                    TextView name3 = (TextView) view3.findViewById(R.id.subject);
                    name3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
                    name3.setTextColor(getResources().getColor(R.color.chat_content_text_send));
                    if (!TextUtils.isEmpty(msgOther.subject)) {
                        name3.setText(msgOther.subject);
                        name3.setVisibility(VISIBLE);
                    } else {
                        name3.setVisibility(GONE);
                    }
                    ImageLoader.getInstance().displayImage(msgOther.pic, receiveIamge3, options);
                    text_image.addView(view3);

                    view3.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jumpWebActivity(msgOther.url);
                        }
                    });

                    break;

            }
        }

        @Background
        void isAlreadyAudit(String msgId) {
            app.initService(bestowService, 3000);
            if (app.getUserConfig() != null) {
                bestowService.setHeader("user", app.getUserConfig().user);
                bestowService.setHeader("session", myPrefs.session().get());
            }
            try {
                MultiValueMap<String, String> data = new LinkedMultiValueMap<String, String>();
                data.add("checkId", msgId);
                ResponseEntity<Result> resultJson = bestowService.checkStatus(data);
                if (resultJson != null) {
                    Result result = resultJson.getBody();
                    if (result != null && result.status == 1) {
                        jumpActivity(msgId);
                    } else if (result != null && result.status == 0) {
                        if (result.reason != null) {
                            util.toast(result.reason, -1);
                        } else {

                            util.toast("请求失败，请重试", -1);
                        }
                    } else {

                        util.toast("请求失败，请重试", -1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                util.toast("请求失败，请重试", -1);
            }
        }

        void jumpActivity(String msdId) {
            Intent intent2 = new Intent(context, AuditBestowActivity_.class);
            intent2.putExtra("checkId", Integer.parseInt(msdId));
            context.startActivity(intent2);
        }

        /**
         * Same routing as Holder2's, with these differences: repair opens ReportFixDetailActivity_
         * with the id, cultivation also passes the type as "source", and patrolResult and
         * teachernotice have no branch, so they go to the web view.
         */
        private void jumpWebActivity(String msgurl) {

            if (msgurl != null) {
                try {
                    msgurl = URLDecoder.decode(msgurl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Map<String, String> map = util.getParameters(msgurl);
                if (map.containsKey("type")) {
                    String type = map.get("type");
                    if ("5".equals(type)) {
                        int id = -1;
                        if (map.containsKey("id")) {
                            id = Integer.parseInt(map.get("id"));
                        }
                        if (id != -1) {
                            Intent intent = new Intent(context, HolidayMsgActivity_.class);
                            intent.putExtra("id", id);
                            context.startActivity(intent);
                            return;
                        }
                    } else if ("staynight".equals(type)) {
                        String currdate = util.getParameters(msgurl).get("currdate");
                        Intent intent = new Intent(context, BestowListActivity_.class);
                        intent.putExtra("currdate", currdate);
                        context.startActivity(intent);
                        return;
                    } else if (type.contains(",##")) {
                        String[] split = type.split(",##");
                        if ("staynightApply".equals(split[0])) {
                            isAlreadyAudit(split[1]);
                            return;
                        } else if ("staynightCheck".equals(split[0])) {
                            if ("2".equals(split[2])) {
                                Intent intent1 = new Intent(context, AddBestowActivity_.class);
                                intent1.putExtra("checkId", split[1]);
                                context.startActivity(intent1);
                            } else if ("1".equals(split[2])) {
                                Intent intent1 = new Intent(context, BestowListActivity_.class);
                                context.startActivity(intent1);
                            }
                            return;
                        }

                    } else if ("repair".equals(type)) {//报修
                        int id = -1;
                        if (map.containsKey("id")) {
                            id = Integer.parseInt(map.get("id"));
                        }
                        if (id != -1) {
                            Intent intent = new Intent(context, ReportFixDetailActivity_.class);
                            intent.putExtra("id", id);
                            context.startActivity(intent);
                            return;
                        }
                    } else if ("payroll".equals(type)) {
                        Intent intent = new Intent(context, WebViewActivity_.class);
                        intent.putExtra("url", "https://edu.example/payroll-app/login?userId=" + myPrefs.userid().get() + "&schoolId=" + myPrefs.schoolid().get() + "&token=" + myPrefs.session().get() + "&payrollId=" + map.get("payrollId") + "&user=" + myPrefs.userid().get() + "&session=" + myPrefs.session().get());
                        context.startActivity(intent);
                        return;
                    }else if("cultivation".equals(type)){//培养
                        Intent intent = new Intent(context, StudentListForNotifyActivity_.class);
                        intent.putExtra("source",type);
                        intent.putExtra("url", msgurl);
                        context.startActivity(intent);
                        return;
                    }else if ("classperformance".equals(type)) {//学生行为
                        Intent intent ;
                        String interfaceType = map.get("interfaceType");
                        if ("1".equals(interfaceType)) {
                            intent = new Intent(context,ClassBehaviorClassListActivity_.class);
                        } else if ("2".equals(interfaceType)) {
                            intent = new Intent(context, ClassBehaviorListActivity_.class);
                        } else {
                            intent = new Intent(context,ClassBehaviorDetailActivity_.class);
                        }
                        intent.putExtra("url", msgurl);
                        context.startActivity(intent);
                        return;
                    }

                }

                if ("".equals(msgurl.trim())) {
                    util.toast("若有异议，请去PC端修改", -1);
                    return;
                }
                Intent intent = new Intent(context, WebViewActivity_.class);
                intent.putExtra("url", msgurl);
                context.startActivity(intent);

            }
        }

        @Click(R.id.text_image)
        public void text_image() {
            showDialog();
        }

        /**
         * Places the dialog above the card, shifted by a quarter of the screen width.
         */
        void showDialog() {
            myDialog = new MyDialog(context, R.style.MyDialogStyle, MyDialog.TYPE_IMAGE);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            text_image.measure(widthSpec, heightSpec);
            int[] location = new int[2];
            text_image.getLocationOnScreen(location);
            removeMsg = (Msg) text_image.getTag();
            // 获取屏幕的宽和高

            DisplayMetrics metric = new DisplayMetrics();
            Display display1 = ((ChatActivity) context).getWindowManager().getDefaultDisplay();
            display1.getMetrics(metric);

            // 获取Dialog的Window
            Window window = myDialog.getWindow();
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;// 对齐方式

            lp.y = display1.getHeight() - location[1];
            lp.x = location[0] - display1.getWidth() / 4;
            window.setAttributes(lp);

            myDialog.setCanceledOnTouchOutside(true);
            myDialog.show();
        }

    }

    /**
     * Each holder binds a message through this, given the previous message for the time header.
     */
    interface Inject {
        void inject(Msg msg, Msg lastMsg);
    }

    /**
     * Handles the three launches from this screen. A camera result is resized with
     * pictureUtil.transImage and the returned path sent. A grid result (request 20, result 21)
     * carries indices into ImageGridViewActivity.map, whose paths are batched and uploaded one by
     * one. The member picker appends the chosen name and a space to the input and puts the cursor
     * at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "requestCode" + requestCode + " ,resultCode" + resultCode);
        if (requestCode == PHOTO_REQUEST_TAKEPHOTO) {
            String filePath = pictureUtil.getCameraPicPath(resultCode, data);
            if (filePath != null) {
                if (new File(filePath).exists()) {
                    String imagePath = pictureUtil.transImage(filePath, 1224, 1224, 70, 1048576);
                    sendImage(imagePath);
                }
            } else {
                util.toast("照片保存失败", -1);
            }
        } else if (requestCode == 20 && resultCode == 21) {
            List<String> selectPictures = new ArrayList<String>();
            // selectPicture holds the chosen indices as objects; each is turned back into an int
            // key for the map.
            Object[] selectPicture = (Object[]) data.getExtras().get("selectPicture");
            for (int i = 0; i < selectPicture.length; i++) {
                Log.d("TAG", "selectPictures[i]" + selectPicture[i]);
                String path = ImageGridViewActivity.map.get(Integer.parseInt(selectPicture[i].toString()));
                pictureUtil.transImage(path, 1224, 1224, 70, 1048576);
                selectPictures.add(path);
                Log.d("TAG", "bmp" + path);
            }
            List<Msg> msgs2 = new ArrayList<Msg>();
            for (String path : selectPictures) {
                sendMoreImage(path, msgs2);
            }
            app.getDbHelper().insertMsg(msgs2);
            adapter.notifyDataSetChanged();
            // Uploads start only after the batch is stored, one background task per picture.
            for (Msg msg : msgs2) {
                postUploadFile(msg, msg.text);
            }

        } else if (requestCode == REQUSET_GROUP_PEOPLE && resultCode == RESULT_GROUP_PEOPLE) {//成员列表
            chatInput.setText(chatInput.getText() + data.getStringExtra("name") + " ");
            // 定位键盘光标在文本框
            int position = chatInput.getText().length();
            Editable etext = chatInput.getText();
            Selection.setSelection(etext, position);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }


    /**
     * Back is consumed in both cases: with soft-input mode 0 it only sets the mode to hidden,
     * otherwise it broadcasts Closechat rather than finishing here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int mode = getWindow().getAttributes().softInputMode;
            if (mode == 0) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                return true;
            } else {
                sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.Closechat"));
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void closeChat() {
        this.finish();
    }

    /**
     * Empties the shown list only; the database is not touched here.
     */
    void clearChatMsg() {
        msgs.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Copy button: puts copyMessge, set by the text dialogs, on the clipboard.
     */
    @Override
    public void leftOnclick() {
        myDialog.dismiss();
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        toast("已经复制到粘贴板", 1);
        cmb.setText(copyMessge);
    }

    /**
     * Shared between the holders and this activity: the holder that opens the dialog sets these,
     * and the three button callbacks read them.
     */
    private static MyDialog myDialog;
    private static Msg removeMsg;
    private static CharSequence copyMessge;


    /**
     * Delete button: stops the clip if it belongs to removeMsg, removes the message from the list
     * and database, then updates the session summary with the new last message; when the chat is
     * now empty the deleted message is passed instead, with url set to "-100".
     */
    @Override
    public void rightOnclick() {
        stopCurrentVoice(2);
        msgs.remove(removeMsg);
        app.getDbHelper().deleteMsg(removeMsg.id);

        if (msgs != null && msgs.size() != 0) {
            Msg msg = msgs.get(msgs.size() - 1);
            app.getDbHelper().updateSession(msg);
        } else {
            removeMsg.url = "-100";
            app.getDbHelper().updateSession(removeMsg);
        }
        adapter.notifyDataSetChanged();
        myDialog.dismiss();

    }

    /**
     * Forward button: opens TransmitActivity_ with removeMsg as "transmitMsg" and a title.
     */
    @Override
    public void midOnclick() {
        myDialog.dismiss();
        Intent intent = new Intent(this, TransmitActivity_.class);
        intent.putExtra("transmitMsg", removeMsg);
        intent.putExtra("title", "转发");
        startActivity(intent);
    }

    /**
     * isClickPic is cleared in afterViews for uid "2"; the two group-people codes are matched in
     * onActivityResult.
     */
    private static boolean isClickPic;
    public static final int RESULT_GROUP_PEOPLE = 1001;
    public static final int REQUSET_GROUP_PEOPLE = 1000;
    /**
     * Holds the page fetched by readData(-1) until onRefreshed merges it.
     */
    private List<Msg> rs = null;
    /**
     * Page size passed to listMsg for the first page and for pull-to-refresh.
     */
    private static final int SIZE = 20;

    /**
     * Merges the fetched page and selects row rs.size(); with 20 shown and 20 fetched that sort
     * before them, row 20 is the message that was on top.
     */
    @Override
    public void onRefreshed() {
        if (rs != null) {
            merge(msgs, rs);
            showData(rs.size());
        }
    }

    /**
     * Playback state shared by all voice rows and the play listener: the playing file, its row
     * icon and animation, its msgid and "send" or "receive". Rows compare msgidString to resume
     * the animation, and a tap compares audioPath to stop the same clip.
     */
    private static AnimationDrawable animationDrawable;
    private static ImageView imageView = null;
    private static String msgidString = null;
    private static String type = null;
    private static String audioPath = null;


    /**
     * Options for chat pictures and cards: error_s while loading, for empty URIs and on failure,
     * cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().
            showImageOnLoading(R.drawable.error_s)
            .showImageForEmptyUri(R.drawable.error_s)
            .showImageOnFail(R.drawable.error_s)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * Avatar options: the default avatar for empty URIs and failures, with no loading placeholder.
     */
    static DisplayImageOptions options_user = new DisplayImageOptions.Builder().
            showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();


}
