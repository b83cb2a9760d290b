/*
 * Runs the main screen. Once the views are bound, it sets up the web view, the user's name and
 * picture, and the first tab, and opens any screen kept from a tapped notification. It then starts
 * background loads of the teacher's classes, the unpaid bills and whether student chat is on.
 * changewebview switches the bottom tabs: the notice tab is a web page, and the other tabs are
 * fragments kept by tag in the fragment manager. Broadcast receivers update the unread badges, the
 * portrait and the friend mark, or log out and close. Background methods make the service calls
 * and pass their results to UI-thread methods.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.view.Draglayout;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.HttpConstant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.common.WebUrl;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.NoPayBean;
import cc.cybenia.edu.zksc.fragment.ChatStudentFragment_;
import cc.cybenia.edu.zksc.fragment.HomePageFragment_;
import cc.cybenia.edu.zksc.fragment.SessionFragment_;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.ArrearsPop;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.cybenia.sc.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 主界面: the home page, the chats, the contacts, the notices and the student chats as bottom tabs,
 * and the side menu with the teacher's name, settings and logout.
 */
@EActivity(R.layout.activity_main)
public class MainActivity extends WebViewBaseActivity {
    /** 1 while a main screen is open, so the welcome and login screens start no second one. */
    public static int mainIsLoad = 0;

    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication myApp;
    @RestService
    StudentService studentService;
    @SystemService
    NotificationManager nm;
    @ColorRes
    int main_bottom_black;
    @ColorRes
    int mainbule;
    /**
     * "chat" or "notice" picks the first tab; any other value, null included, opens the home page.
     */
    @Extra
    String selectbutton;
    /**
     * Passed straight to initWebView in afterviews.
     */
    @Extra
    boolean newInLast;

    @ViewById
    CircleImageView menu;
    @ViewById
    CircleImageView image_icon;
    @ViewById
    TextView main_bottom_homepage, main_bottom_chat, main_bottom_contact, unreadStudent, main_bottom_notify,
            unread, tv_newfriend, unread_notify, tv_username, main_bottom_chatStudent;
    @ViewById
    ImageView chat_pic, contact_pic, notify_pic, homepage_pic, chatStudent_pic;
    @ViewById
    LinearLayout showFragment, showWebPage, main_layout_bottom;
    @ViewById
    FrameLayout fl_main_black;
    @ViewById
    RelativeLayout main_layout_top, rl_pic_name, rl_bottom_out, rl_progress, chatStudent;
    @ViewById
    Draglayout draglayout;
    @ViewById
    View view_right_top, view_left_top, view_gray;

    /**
     * Filled by getUserInfo on a background thread; stays null until a load succeeds.
     */
    private List<Clazz> clazzs;
    /**
     * The tab fragment now visible in showFragment; the notice tab leaves it unchanged because it
     * shows the web page instead.
     */
    private Fragment shown;
    /**
     * The user id captured at logout, before the prefs are cleared, for the background call in
     * delDeviceToken.
     */
    private String signOutUserId;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainIsLoad = 1;
        // IsOpenApp is true for the same span as mainIsLoad, from onCreate to onDestroy.
        HttpConstant.IsOpenApp = true;
        // Constant.session is loaded from the prefs here and blanked again in rl_sign_out.
        Constant.session = prefs.session().get();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainIsLoad = 0;
        HttpConstant.IsOpenApp = false;
    }

    @AfterViews
    void afterviews() {
        initWebView(newInLast);
        setUserName(prefs.userName().get(), myApp.getConfig().portrait().get());
        // "notice" gives R.id.notify, "chat" gives R.id.chat, and null or any other text gives
        // R.id.homepage; calling equals on the literal makes a null value give false.
        View first = findViewById("chat".equals(selectbutton) ? R.id.chat : "notice".equals(selectbutton) ? R.id.notify : R.id.homepage);
        // A parent's chat opened from a notice (the welcome screen's "t" extra) shows the parents' tab.
        SharedPreferences pending = getSharedPreferences("SPSingleton", Context.MODE_PRIVATE);
        if (pending.getInt("intenStudentChat", 0) == 1) {
            // The flag is removed at once, so only the first main screen after it was set is
            // forced to the parents' tab.
            pending.edit().remove("intenStudentChat").apply();
            chatStudent.setVisibility(View.VISIBLE);
            first = chatStudent;
        }
        // The first tab is shown before openPushedScreen starts any detail screen on top of it.
        changewebview(first);
        openPushedScreen(pending);
        // Each of these calls returns at once and does its work off the UI thread; the ones that
        // contact the server catch their own exceptions.
        getPrefer();
        getUserInfo();
        getNopay();
        getImisOpen();
        addpushToken();
    }

    /**
     * A notification tapped while the app was open was kept (MfrMessageActivity) until this screen
     * opened: a bill or a teacher's notice opens its detail.
     */
    private void openPushedScreen(SharedPreferences pending) {
        // Nothing is read unless isPush was set; the other keys hold the details that go with it.
        if (!pending.getBoolean("isPush", false)) {
            return;
        }
        // Only "billDetailsVC" and "teachernotice" open a screen; any other value just clears the
        // flags.
        String page = pending.getString("pushTypeextra", "");
        if ("billDetailsVC".equals(page)) {
            startActivity(new Intent(this, PayMoneyDetailActivity_.class).putExtra("id", pending.getString("billIdPush", ""))
                    .putExtra("schoolId", pending.getString("schoolid", "")));
        } else if ("teachernotice".equals(page)) {
            // The notice id is stored as an int and the bill id as a string; status "0" is passed
            // as it is.
            startActivity(new Intent(this, TeacherNoticeDetailActivity_.class).putExtra("id", pending.getInt("teachernoticepushid", 0))
                    .putExtra("status", "0"));
        }
        // All three keys are cleared either way, so the same push cannot open its screen again
        // when a main screen next starts.
        pending.edit().remove("isPush").remove("pushTypeextra").remove("pushType").apply();
    }

    /** The root view, for pop-ups shown over the whole screen. */
    public View getMain() {
        return root;
    }

    /** The teacher's classes, once loaded; null before. */
    public List<Clazz> getClazzs() {
        return clazzs;
    }

    /** Shows the tab whose view was tapped. */
    void changewebview(View view) {
        // A null view, which findViewById gives for an id missing from the layout, leaves the tabs
        // unchanged.
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Every label is recoloured on each call, so only the chosen tab ends up in mainbule.
        main_bottom_homepage.setTextColor(id == R.id.homepage ? mainbule : main_bottom_black);
        main_bottom_chat.setTextColor(id == R.id.chat ? mainbule : main_bottom_black);
        main_bottom_contact.setTextColor(id == R.id.contact ? mainbule : main_bottom_black);
        main_bottom_notify.setTextColor(id == R.id.notify ? mainbule : main_bottom_black);
        main_bottom_chatStudent.setTextColor(id == R.id.chatStudent ? mainbule : main_bottom_black);
        // The notice tab reloads its URL on every tap and leaves shown as it was.
        if (id == R.id.notify) {
            showFragment.setVisibility(View.GONE);
            showWebPage.setVisibility(View.VISIBLE);
            setViewTitle("通知");
            loadUrl(WebUrl.NOTIFYS);
            return;
        }
        showWebPage.setVisibility(View.GONE);
        showFragment.setVisibility(View.VISIBLE);
        // A new fragment is built on every call, but it is used only when no fragment with this
        // tab's tag has been added yet.
        Fragment fragment;
        if (id == R.id.chat) {
            setViewTitle("消息");
            fragment = SessionFragment_.builder().build();
        } else if (id == R.id.contact) {
            setViewTitle("通讯录");
            fragment = cc.cybenia.edu.zksc.fragment.ContactFragment_.builder().build();
        } else if (id == R.id.chatStudent) {
            setViewTitle("家长");
            fragment = ChatStudentFragment_.builder().build();
        } else {
            setViewTitle("首页");
            fragment = HomePageFragment_.builder().build();
        }
        // each tab keeps its page once added: the others are hidden (onHiddenChanged reloads a page shown again)
        Fragment kept = getSupportFragmentManager().findFragmentByTag("tab" + id);
        // The same tab tapped again is already visible, so nothing changes. Coming back from the
        // notice tab to the last fragment tab also stops here, because shown was not changed.
        if (kept != null && kept == shown) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown != null) {
            // Hidden rather than removed, so each tab keeps its page and state.
            transaction.hide(shown);
        }
        if (kept == null) {
            transaction.add(R.id.showFragment, fragment, "tab" + id);
        } else {
            transaction.show(kept);
            fragment = kept;
        }
        shown = fragment;
        // Committed at once so the next findFragmentByTag sees the new tab; allowing state loss
        // means a switch after onSaveInstanceState does not throw.
        transaction.commitNowAllowingStateLoss();
    }

    @Click
    void menu() {
        draglayout.open();
        // The gray cover goes with the open drawer; tapping it (view_gray) closes both.
        view_gray.setVisibility(View.VISIBLE);
    }

    @Click
    void view_gray() {
        draglayout.close();
        view_gray.setVisibility(View.GONE);
    }

    @Click
    void rl_myinfo() {
        openUrl(WebUrl.PERSONDETAIL);
    }

    @Click
    void rl_setting() {
        startActivity(new Intent(this, SettingActivity_.class));
    }

    @Click
    void rl_safety() {
        startActivity(new Intent(this, AboutSoftActivity_.class));
    }

    /** Empties the picture cache. */
    @Click
    void rl_huancun() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        util.toast("缓存已清除", -1);
    }

    /** Logs out: the session and the remembered password go, the login screen opens. */
    @Click
    void rl_sign_out() {
        // Captured before the prefs are cleared below, because delDeviceToken's body runs later on
        // a background thread and would otherwise read the blanked id.
        signOutUserId = prefs.userid().get();
        delDeviceToken();
        Constant.session = "";
        // When there is no sender, the chat logout is skipped.
        if (myApp.getSender() != null) {
            myApp.getSender().logout();
        }
        myApp.logout();
        // The session and user id are blanked, the stored password removed and remember-password
        // switched off, all before the login screen starts.
        prefs.edit().session().put("").userid().put("").apply();
        myApp.getConfig().password().remove();
        myApp.getConfig().edit().isRememberPsw().put("false").apply();
        LoginActivity_.intent(this).start();
        // Finishing means Back from the login screen does not return here.
        finish();
    }

    @Click
    void intoIdCheck() {
        IndentificationActivity_.intent(this).start();
    }

    @Click
    void rl_report() {
        openUrl(WebUrl.STUDENT_REPORT);
    }

    void updateProtrail() {
        setUserName(prefs.userName().get(), myApp.getConfig().portrait().get());
    }

    /** Messages came in (the chat service): the badge shows the sessions' unread in the DB. */
    @Receiver(actions = "cc.cybenia.im.android.BroadcastConstant.TotalUnread")
    void onTotalUnread(Intent intent) {
        int count = 0;
        // Sums unread over every stored session: sessions with 2, 0 and 5 unread give 7.
        for (ChatSession session : myApp.getDbHelper().listSession()) {
            count += session.unread;
        }
        setSessionUnread(count);
    }

    /** The chat tab counted its sessions' unread. */
    @Receiver(actions = "cc.cybenia.im.android.BroadcastConstant.TotalUnread_session")
    void onTotalUnread_s(Intent intent) {
        // The count comes in the intent; a missing extra gives 0, which hides the badge.
        setSessionUnread(intent.getIntExtra("cc.cybenia.im.android.BroadcastConstant.TotalUnread", 0));
    }

    @Receiver(actions = "cc.cybenia.im.android.BroadcastConstant.Logout")
    void onUserLogout() {
        // A logout broadcast runs the same sign-out as the menu item.
        rl_sign_out();
    }

    @Receiver(actions = "cc.cybenia.im.android.BroadcastConstant.LoginSuccess")
    void onLoginSuccess() {
        updateProtrail();
    }

    @Receiver(actions = "cc.cybenia.edu.zksc.receiverFriendApply")
    void alertNewFriend() {
        tv_newfriend.setVisibility(View.VISIBLE);
    }

    /** A new notice: the red point on the notice tab shows how many are unread. */
    @Receiver(actions = "cc.cybenia.im.android.BroadcastConstant.RedPoint")
    void receiveNotify() {
        SharedPreferences config = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
        // The count is kept per user under the user value plus "notifyCount"; with no user config
        // the count is 0 and the badge is hidden.
        int count = myApp.getUserConfig() == null ? 0 : config.getInt(myApp.getUserConfig().user + "notifyCount", 0);
        unread_notify.setText(String.valueOf(count));
        unread_notify.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Receiver(actions = "com.cybenia.sc.closeMain")
    void closeMain() {
        finish();
    }

    @UiThread
    void splishList() {
        // Switches back to the home tab only if a tab fragment is attached.
        if (shown != null && shown.isAdded()) {
            changewebview(findViewById(R.id.homepage));
        }
    }

    @UiThread
    void setUserName(String disPlayName, String photoUrl) {
        tv_username.setText(disPlayName);
        // An empty or null URL keeps the pictures already shown.
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, image_icon);
            ImageLoader.getInstance().displayImage(photoUrl, menu);
        }
    }

    @UiThread
    void setVisitchatStudent() {
        chatStudent.setVisibility(View.VISIBLE);
    }

    /** Unpaid bills of the teacher's students, one row a month: a row opens that month's owed bills. */
    @UiThread
    void PopMoney(final NoPayBean parse) {
        // getNopay calls this only with a non-empty list, so every row has a bill behind it.
        ArrearsPop pop = new ArrearsPop(this, parse.getData().getList());
        pop.setOnItemClickListener(new ArrearsPop.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view, int pos) {
                // pos indexes the same list the pop-up was built from.
                startActivity(new Intent(MainActivity.this, PayBilingDetailActivity_.class).putExtra("id", parse.getData().getList().get(pos).getId()));
            }
        });
        pop.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /** A card number read by NFC goes to the page shown. */
    @UiThread
    public void setCode(String num) {
        setStudentNumber(num);
    }

    /** The home page's scanner (request 109), once the camera is allowed: the identification screen scans. */
    @Override
    public void onSuccess(String type) {
        // The request arrives as the runtime class name, "_" and the code, so code 109 from this
        // screen opens the identification scan; every other type goes to the superclass.
        if (type.equals(getClass().getName() + "_" + 109)) {
            startActivity(new Intent(this, IndentificationActivity_.class).putExtra("source", CaptureActivity.IDSCAN));
        } else {
            super.onSuccess(type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, then util receives the same result together
        // with this screen.
        util.handlePermissionsResult(requestCode, permissions, grantResults, this);
    }

    @UiThread
    void toScan(String password) {
        // Opens the scanner for a result with request code 100.
        startActivityForResult(new Intent(this, cc.cybenia.edu.zksc.scan.ScanCodeActivity_.class), 100);
    }

    /** The teacher's motto, kept where the side menu reads it. */
    @UiThread
    void updatePrefer(String mark) {
        // Stored under "prefer" in a preferences file of its own.
        getSharedPreferences("cc.cybenia.edu.zksc.MainActivity_prefer", Context.MODE_PRIVATE).edit().putString("prefer", mark).apply();
    }

    @UiThread
    void setSessionUnread(int unreadnum) {
        unread.setText(String.valueOf(unreadnum));
        // Zero or less hides the badge.
        unread.setVisibility(unreadnum > 0 ? View.VISIBLE : View.GONE);
    }

    /** Whether the school has student chats on; the tab shows only then. */
    @Background
    void getImisOpen() {
        // Each background call sets up studentService before using it.
        myApp.initService(studentService);
        try {
            // Only a reply that reports open shows the tab; an exception or a closed reply leaves
            // it hidden.
            if (studentService.getImOpen().getBody().isOpen()) {
                setVisitchatStudent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The teacher's classes, for the screens that work on one class. */
    @Background
    void getUserInfo() {
        myApp.initService(studentService);
        try {
            // An empty or non-numeric user or school id makes parseInt throw; the catch below then
            // leaves clazzs as it was.
            String json = studentService.getTeacherClassList(Integer.parseInt(prefs.userid().get()), Integer.parseInt(prefs.schoolid().get())).getBody();
            // The answer is grades, each with its classes.
            Grade grades = JsonUtils.fromJson(json, new TypeToken<Grade>() {
            });
            List<Clazz> list = new ArrayList<Clazz>();
            // Grades without a class list are skipped, and a null reply yields an empty list
            // rather than null.
            if (grades != null && grades.list != null) {
                for (Grade grade : grades.list) {
                    if (grade.classList != null) {
                        list.addAll(grade.classList);
                    }
                }
            }
            // Published in one assignment, after the list is complete.
            clazzs = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Background
    void getNopay() {
        myApp.initService(studentService);
        try {
            NoPayBean bean = studentService.getNopayMoney().getBody();
            // The pop-up shows only for status 1 with at least one row.
            if (bean != null && bean.getStatus() == 1 && bean.getData() != null && bean.getData().getList() != null
                    && !bean.getData().getList().isEmpty()) {
                PopMoney(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Push is an outside service that is not rebuilt here: there is no device token to register. */
    @Background
    void addpushToken() {
    }

    /** The notice screens ask the server for this permission themselves; nothing here shows the button. */
    @Background
    void judeAddNoticeButton() {
    }

    /** A student's card held to the phone (NFC) opens that student's card. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // Each id byte becomes two hex digits, high nibble first, and the whole string is read as
        // one number: bytes 0x01 0xA0 give "01a0" and then "416". Masking with 0x0F keeps negative
        // bytes such as 0xA0 to two digits.
        if (id != null && id.length > 0) {
            StringBuilder hex = new StringBuilder();
            for (byte b : id) {
                hex.append(Character.forDigit((b >>> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
            }
            getStudentInfo(String.valueOf(Long.parseLong(hex.toString(), 16)));
        }
    }

    @Background
    void getStudentInfo(String studentCardId) {
        // Opens the student card screen with the decimal card id.
        startActivity(new Intent(this, cc.cybenia.edu.zksc.studentcard.StudentCardActivity_.class).putExtra("studentCardId", studentCardId));
    }

    @Background
    void delDeviceToken() {
        myApp.initService(studentService);
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            // Falls back to the current prefs id when no logout has captured one.
            map.add("userId", signOutUserId != null ? signOutUserId : prefs.userid().get());
            studentService.delDeviceToken(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The motto stays as the side menu last stored it; no server path serves it. */
    @Background
    void getPrefer() {
    }

    @Background
    void setConfig() {
        // Copies the user name from the prefs into the app config.
        myApp.getConfig().edit().userName().put(prefs.userName().get()).apply();
    }
}
