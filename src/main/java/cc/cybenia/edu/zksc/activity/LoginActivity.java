/*
 * Runs the login screen: it checks the agreement box and non-empty trimmed input, passes the
 * credentials to LoginUtil, and reacts through the LoginCallback methods, going to the main screen
 * on success or showing toasts and popups on failure. At startup the stored account and password
 * are restored, and a stored remember flag of "true" starts a login with no tap. A password-change
 * popup posts the new password with the uuid from the failed login, through the REST service. NFC
 * foreground dispatch is built once and turned on only while isShow is true, as set by onResume
 * and cleared by onPause. A server picker popup saves one entry of paths as the server address in
 * preferences.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.LoginResult;
import cc.cybenia.edu.zksc.http.LoginService;
import cc.cybenia.edu.zksc.utils.LoginUtil;
import cc.cybenia.edu.zksc.utils.NetworkUtil;
import cc.cybenia.edu.zksc.utils.StringUtil;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_login)
public class LoginActivity extends AutoLayoutActivity implements LoginUtil.LoginCallback {

    /**
     * Page name passed to the analytics agent in onResume and onPause, so a page start and its end
     * share one key.
     */
    private final String mPageName = "LoginActivity";
    @ViewById
    TextView loginButton;
    @ViewById
    EditText loginName;
    @ViewById
    EditText loginPassword;
    @ViewById
    CheckBox cb_select;
    /**
     * Set only by loginFailure when the failure type is 1, and read later by the password-change
     * submit handler as the uuidChange parameter.
     */
    String uuid;
    @ViewById
    TextView forgetpwd;
    @RestService
    LoginService service;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @Bean
    LoginUtil loginUtil;
    /**
     * Static, so readable without an instance: set to 1 in onCreate and back to 0 in onDestroy.
     */
    public static int loginIsload;
    public AndroidUtil androidUtils;
    /**
     * True between onResume and onPause; setNFC and onResume turn NFC foreground dispatch on only
     * while this holds.
     */
    public boolean isShow;//页面是否显示
    public NfcAdapter nfcAdapter;
    /**
     * Becomes true at the end of initNFC even when the device has no NFC adapter, so onResume
     * needs both this and a non-null adapter before it enables dispatch.
     */
    public Boolean isFirst = false;//NFC是否已初始化
    /**
     * Pending intent, filters and tech lists built by initNFC and passed unchanged to every
     * enableForegroundDispatch call.
     */
    public PendingIntent mPendingIntent;
    public IntentFilter[] mFilters;
    public String[][] mTechLists;

    @Pref
    MyPrefs_ myPrefs;
    /**
     * Server choices indexed 0 to 9; index i matches rl_time(i+1) and iv_select(i+1) in the picker
     * popup, so the order here must follow the popup rows.
     */
    private String[] paths = {"http://192.168.9.105", "http://192.168.9.100", "http://203.0.113.1:8090",
            "https://edus.school.example", "https://edu.school.example", "http://105.school.example", "http://devtest.school.example:8100"
            , "http://192.168.9.34", "https://203.0.113.2", "http://192.168.9.105"};
    @ViewById
    RelativeLayout rl_back;
    @ViewById
    RelativeLayout rl_progress;
    /**
     * These popup views are looked up by hand when the popups are inflated, not injected, so they
     * stay null until the matching popup is first built.
     */
    LinearLayout ll_update;
    EditText et_first;
    EditText et_second;
    @ViewById
    TextView tv_hint;
    LinearLayout ll_update_success;
    TextView tv_hint_content;
    TextView tv_hint_content2;

    // 初始化NFC前台分发
    public void initNFC() {

        // Returns null on a device with no NFC hardware; every later NFC call checks for null
        // first.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            //6.0以上版本处理intent的方式不同，需要判断
            int pendingFlags = 0;
            // From API 23 the pending intent is made immutable; on older versions the flags stay
            // 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingFlags = PendingIntent.FLAG_IMMUTABLE; //用户无法篡改
            }
            // The intent targets this same class with SINGLE_TOP, so a scanned tag comes back
            // through onNewIntent on the current instance and no second login screen is stacked.
            mPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                    pendingFlags);
            // Filter for NDEF tags of any MIME type; the tech lists below cover tags that carry no
            // NDEF data.
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

            try {
                // A wildcard type is well formed, so the catch only turns the checked exception
                // into an unchecked one.
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{
                    ndef,
            };

            // Each inner array is a single tech, so a tag that supports any one of NfcF, NfcA,
            // NfcB or NfcV matches.
            mTechLists = new String[][]{
                    new String[]{NfcF.class.getName()},
                    new String[]{NfcA.class.getName()},
                    new String[]{NfcB.class.getName()},
                    new String[]{NfcV.class.getName()}};
        }

        // Set after the null check as well, so the flag means "init was tried", not "NFC is
        // available".
        isFirst = true;
        // If isShow is still false, as during first start before onResume, this does nothing and
        // onResume turns dispatch on instead.
        setNFC();
    }

    public void setNFC() {
        // Foreground dispatch may only be turned on while the activity is in the foreground, hence
        // the isShow guard.
        if (null != nfcAdapter && isShow) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on creation so other code can tell that a login screen exists; reset in onDestroy.
        loginIsload = 1;
        // The shared application URL is cleared each time the login screen is created.
        MyApplication.APP_URL = "";
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a "phone" extra is handled; an NFC tag intent without it leaves the fields
        // unchanged.
        if (intent != null) {
            // A non-empty phone fills the account field and clears the password, which disables
            // the login button through textChange.
            String stringExtra = intent.getStringExtra("phone");
            if (!TextUtils.isEmpty(stringExtra)) {
                loginName.setText(stringExtra);
                loginPassword.setText("");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag set in onCreate.
        loginIsload = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        // Cleared after the analytics calls; later setNFC and onResume checks skip NFC until the
        // next onResume.
        isShow = false;

    }

    @Click
    void rl_checkbox() {
        // The whole row toggles the checkbox, so a tap anywhere on it flips the agreement state.
        if (cb_select.isChecked()) {
            cb_select.setChecked(false);
        } else {
            cb_select.setChecked(true);
        }
    }

    @Click
    void tv_agree_content() {
        startActivity(new Intent(LoginActivity.this, UserAgreementActivity_.class));
    }

    @Click
    void tv_private_content() {
        startActivity(new Intent(LoginActivity.this, UserPrivacyActivity_.class));
    }

//*********用户服务器选择时使用的方法**********

    private PopupWindow pop_time;//选择服务器

    private RelativeLayout rl_time1, rl_time2, rl_time3, rl_time4, rl_time5, rl_time6, rl_time7, rl_time8, rl_time9, rl_time10;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4, iv_select5, iv_select6, iv_select7, iv_select8, iv_select9, iv_select10;


    //刷新选择
    private void refreshData() {
        // Local array so that index i of paths lines up with the check mark of row i+1.
        ImageView[] mIvSelect = {iv_select1, iv_select2, iv_select3, iv_select4, iv_select5, iv_select6,
                iv_select7, iv_select8, iv_select9, iv_select10,};

        // Saved address from the last pick; when it is empty no check mark is changed.
        String serverPath = myPrefs.serverPath().get();
        if (!TextUtils.isEmpty(serverPath)) {
            // Each row whose path equals the saved address shows its mark, and all others are
            // hidden.
            for (int i = 0; i < paths.length; i++) {
                if (serverPath.equals(paths[i])) {
                    mIvSelect[i].setVisibility(View.VISIBLE);
                } else {
                    mIvSelect[i].setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @SuppressLint("SetTextI18n")
    void initPopTime() {
        // The picker is inflated anew on each call, so the row fields always point at the views of
        // the newest popup.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_login_select_path, null);
        rl_time1 = view.findViewById(R.id.rl_time1);
        rl_time2 = view.findViewById(R.id.rl_time2);
        rl_time3 = view.findViewById(R.id.rl_time3);
        rl_time4 = view.findViewById(R.id.rl_time4);
        rl_time5 = view.findViewById(R.id.rl_time5);
        rl_time6 = view.findViewById(R.id.rl_time6);
        rl_time7 = view.findViewById(R.id.rl_time7);
        rl_time8 = view.findViewById(R.id.rl_time8);
        rl_time9 = view.findViewById(R.id.rl_time9);
        rl_time10 = view.findViewById(R.id.rl_time10);

        iv_select1 = view.findViewById(R.id.iv_select1);
        iv_select2 = view.findViewById(R.id.iv_select2);
        iv_select3 = view.findViewById(R.id.iv_select3);
        iv_select4 = view.findViewById(R.id.iv_select4);
        iv_select5 = view.findViewById(R.id.iv_select5);
        iv_select6 = view.findViewById(R.id.iv_select6);
        iv_select7 = view.findViewById(R.id.iv_select7);
        iv_select8 = view.findViewById(R.id.iv_select8);
        iv_select9 = view.findViewById(R.id.iv_select9);
        iv_select10 = view.findViewById(R.id.iv_select10);

        TextView tv_hint_title = view.findViewById(R.id.tv_hint_title);
        // Fixed build-time label shown as the picker title.
        tv_hint_title.setText("打包时间：2026-04-22 10:27:15");

        // The root view and this inner container also get the listener; ids not listed in the
        // switch fall through and do nothing.
        LinearLayout ll_view_parent = view.findViewById(R.id.ll_view_parent);

        //点击事件
        view.setOnClickListener(new OnclickLisenter());
        // Each view gets its own listener instance, but every instance runs the same switch on the
        // clicked view id.
        ll_view_parent.setOnClickListener(new OnclickLisenter());
        rl_time1.setOnClickListener(new OnclickLisenter());
        rl_time2.setOnClickListener(new OnclickLisenter());
        rl_time3.setOnClickListener(new OnclickLisenter());
        rl_time4.setOnClickListener(new OnclickLisenter());
        rl_time5.setOnClickListener(new OnclickLisenter());
        rl_time6.setOnClickListener(new OnclickLisenter());
        rl_time7.setOnClickListener(new OnclickLisenter());
        rl_time8.setOnClickListener(new OnclickLisenter());
        rl_time9.setOnClickListener(new OnclickLisenter());
        rl_time10.setOnClickListener(new OnclickLisenter());

        // Full-screen popup, so taps around the list land on the popup's own views, not on the
        // screen behind.
        pop_time = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set along with outside-touchable so touches outside the content
        // can dismiss the window.
        pop_time.setBackgroundDrawable(new BitmapDrawable());
        pop_time.setOutsideTouchable(true);
        pop_time.setFocusable(true);
        pop_time.setTouchable(true);
        pop_time.setClippingEnabled(false);
        // Centered on rl_back, which must already be laid out for showAtLocation to find a window.
        pop_time.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
        // Run after the row fields are assigned above; it reads them through the local array.
        refreshData();

    }

//*********用户服务器选择时使用的方法**********


    void changeSelectHint(int iv_select1_visiblity, int iv_select2_visiblity, int iv_select3_visiblity, int iv_select4_visiblity, int iv_select5_visiblity,
                          int iv_select6_visiblity, int iv_select7_visiblity, int iv_select8_visiblity, int iv_select9_visiblity, int iv_select10_visiblity) {
        // Takes ten visibility values in row order; the click handler passes VISIBLE only for the
        // tapped row and INVISIBLE for the others.
        iv_select1.setVisibility(iv_select1_visiblity);
        iv_select2.setVisibility(iv_select2_visiblity);
        iv_select3.setVisibility(iv_select3_visiblity);
        iv_select4.setVisibility(iv_select4_visiblity);
        iv_select5.setVisibility(iv_select5_visiblity);
        iv_select6.setVisibility(iv_select6_visiblity);
        iv_select7.setVisibility(iv_select7_visiblity);
        iv_select8.setVisibility(iv_select8_visiblity);
        iv_select9.setVisibility(iv_select9_visiblity);
        iv_select10.setVisibility(iv_select10_visiblity);
    }

    @AfterViews
    void init() {
        // A saved consent, written by tomain after a success, pre-ticks the agreement box.
        if (myPrefs.consentagreement().get()) {
            // 若用户已经点击同意用户 协议和隐私政策，则同意按钮默认勾选中
            cb_select.setChecked(true);
        }

        // Registers this activity as the callback target before any login call can run, including
        // the auto-login below.
        loginUtil.init(this);

        // A 30-character random key is made once and kept on later starts.
        if (!myPrefs.key().exists()) {
            myPrefs.key().put(StringUtil.getRandomString(30));
        }

        // The last account and password are restored into the fields, which also runs textChange
        // to enable the button.
        if (app.getConfig().lastAccount().exists()) {
            loginName.setText(app.getConfig().lastAccount().get());
        }
        if (app.getConfig().password().exists()) {
            loginPassword.setText(app.getConfig().password().get());
        }

        // 记住密码时自动登录
        if (app.getConfig().isRememberPsw().exists()) {
            // The remember flag is stored as the string "true"; tomain writes it after a
            // successful login, so a later start logs in at once.
            if (app.getConfig().isRememberPsw().get().equals("true")) {

                // 自动调用登录接口
                doLogin(app.getConfig().lastAccount().get(), app.getConfig().password().get());
            }
        }
        // Runs after auto-login has begun, so NFC setup happens whether or not a login is in
        // progress.
        initNFC();
    }

    /**
     * Both fields call the same check, so the button state always reflects both values.
     */
    @TextChange
    void loginName() {
        textChange();
    }

    @TextChange
    void loginPassword() {
        textChange();
    }

    @UiThread
    void textChange() {
        // Enabled only when both trimmed fields are non-empty; a password of spaces only keeps the
        // button off.
        if (loginName.getText().toString().trim().length() == 0 || loginPassword.getText().toString().trim().length() <= 0) {
            loginButton.setEnabled(false);
        } else {
            if (loginPassword.getText().toString().trim().length() > 0) {
                loginButton.setEnabled(true);
            }
        }
    }

    /**
     * isShow is set before the NFC check so the dispatch call just below sees the page as shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
        isShow = true;
        // 当程序中途处于后台运行时手机是否开启过NFC功能判断
        if (nfcAdapter == null) {
            // Handles NFC that was absent at the last init; a successful retry also goes through
            // setNFC.
            initNFC();
        }

        // Turns dispatch back on after every resume, since the page is back in the foreground.
        if (null != nfcAdapter && isFirst && isShow) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }


    @Click
    void loginButton() {
        // Without agreement the tap only shows a toast; no login request and no progress view.
        if (!cb_select.isChecked()) {
            Toast.makeText(LoginActivity.this, "请阅读并同意用户协议与隐私政策", Toast.LENGTH_SHORT).show();
            return;
        }

        String username = loginName.getText().toString().trim();
        String password = loginPassword.getText().toString().trim();
        // When the stored relogin flag is true the second-step login is used in place of the first
        // login.
        if (app.getConfig().isrelogin().exists() && app.getConfig().isrelogin().get()) {
            if (username.length() > 0 && password.length() > 0) {
                // Shows the progress view before the call; setButtonState(0) in a callback hides
                // it again.
                setButtonState(1);
                loginUtil.reLogin(username, password);
            } else {
                util.toast("请输入用户名和密码", -1);
            }
        } else {
            if (username.length() > 0 && password.length() > 0) {
                // The first-login path checks the network itself and shows progress inside
                // doLogin.
                doLogin(username, password);
            } else {
                util.toast("请输入用户名和密码", -1);
            }
        }
    }

    @Click
    void forgetpwd() {
        Intent intent1 = new Intent(this, WebViewActivity_.class);
        // Builds the find-password page address from the current server base path.
        intent1.putExtra("url", loginUtil.getServicePath() + "/sso/view/phone/findPwd.html?sys=teacher");
        intent1.putExtra("showtitle", "忘记密码");
        this.startActivity(intent1);

    }

    private void doLogin(String username, String password) {
        // 进行判断有网没网
        if (!NetworkUtil.isNetworkConnected(this)) {
            // With no network the progress view is hidden and the inputs enabled again, so the
            // user can retry.
            util.toast(null, R.string.NO_NETWORK);
            setButtonState(0);
            return;
        }

        // The request reads the current field text, not the username and password arguments; for
        // auto-login init filled the fields from the same stored values just before.
        setButtonState(1);
        // 开始调服务器登录
        loginUtil.firstLogin(loginName.getText().toString().trim(), loginPassword.getText().toString().trim());
    }

    /**
     * State 0 enables the inputs and hides progress; state 1 only shows progress; any other value
     * does nothing.
     */
    private void setButtonState(int state) {
        if (state == 0) {
            loginName.setEnabled(true);
            loginPassword.setEnabled(true);
            loginButton.setEnabled(true);

            rl_progress.setVisibility(View.GONE);
        } else if (state == 1) {

            rl_progress.setVisibility(View.VISIBLE);
        }
    }

    private void tomain() {
        // The main screen is started only when MainActivity reports 0 for mainIsLoad; this screen
        // finishes either way.
        if (MainActivity.mainIsLoad == 0) {
            // Saves the remember flag and the consent so that the next start ticks the box and
            // logs in on its own.
            app.getConfig().edit().isRememberPsw().put("true").apply();
            myPrefs.edit().consentagreement().put(true).apply();
            startActivity(new Intent(this, MainActivity_.class));
        }
        // Finishing also runs onDestroy, which resets loginIsload to 0.
        finish();
    }

    @UiThread
    void loginFail() {
        util.toast("信息连接服务器失败！", -1);
    }

    /**
     * Saves the trimmed account under a separate preference before leaving the screen.
     */
    @Override
    public void loginSuccess() {
        myPrefs.edit().account().put(loginName.getText().toString().trim()).apply();
        tomain();
    }

    /**
     * Every failure first hides progress and enables the inputs again.
     */
    @Override
    public void loginFailure(int code, String errorMessage, int type, String uuid) {
        setButtonState(0);
        // With code 0 the type picks the reaction; any other code just shows the message.
        if (code == 0) {
            // Types 0 and 5 toast; 2 and 3 share the info popup; 4 shows the banned-account popup;
            // 6 uses the variant with title and icon; any other type shows nothing.
            switch (type) {
                case 0:
                    util.toast(errorMessage, -1);
                    break;
                case 1:
                    // The uuid kept here is sent later by changePassword to tie the new password
                    // to this failed login.
                    this.uuid = uuid;
                    initUpdatePswPop();
                    break;
                case 2:
                    initJudgePswPop(errorMessage);
                    break;
                case 3:
                    initJudgePswPop(errorMessage);
                    break;
                case 4:  //用户禁用导致登不上
                    // Banned accounts get their own popup with its own text view,
                    // tv_hint_content2.
                    initBanAccountPop(errorMessage);
                    break;

                case 5:
                    util.toast(errorMessage, -1);
                    break;
                case 6:  //提醒
                    // Both initJudgePswPop overloads share judgePswPop, so the view built by
                    // whichever runs first is reused by the other, along with its title and icon.
                    initJudgePswPop(errorMessage, 1);
                    break;
            }

        } else {
            util.toast(errorMessage, -1);
        }
    }

    /**
     * Shows the hint and clears both fields; clearing them disables the login button through
     * textChange.
     */
    @Override
    public void reLogin() {
        tv_hint.setVisibility(View.VISIBLE);
        loginName.setText("");
        loginPassword.setText("");
        setButtonState(0);
    }


    @Override
    public void secondLoginSuccess() {
        tomain();
    }


    @Override
    public void secondLoginFailure(int code, String errorMessage) {
        setButtonState(0);// 有message按照message提示
        util.toast(errorMessage, -1);
        // For code 2, after the message a first login is tried again with the current field
        // values.
        if (code == 2) {
            doLogin(loginName.getText().toString(), loginPassword.getText().toString());
        }
    }

    /**
     * A back press with the server picker open only closes the picker; otherwise it finishes the
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != pop_time && pop_time.isShowing()) {
                pop_time.dismiss();
                return true;
            }
            // The back key is consumed in both branches, so the default back handling never runs
            // for it.
            finish();
            return true;
        }
        // Only the back key is consumed here. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The popup is built once and reused; each show clears both fields and resets it to the input
     * state.
     */
    @SuppressLint("ClickableViewAccessibility")
    void initUpdatePswPop() {
        // 初始化修改密码pop
        if (updatePswPop == null) {
            // The field references are kept in members so the listeners and later shows find the
            // same views.
            View view = View.inflate(this, R.layout.popwindow_update_psw, null);
            et_first = view.findViewById(R.id.et_first);
            et_second = view.findViewById(R.id.et_second);
            final TextView tv_submit = view.findViewById(R.id.tv_submit);
            ll_update = view.findViewById(R.id.ll_update);
            ll_update_success = view.findViewById(R.id.ll_update_success);
            TextView tv_confirm_success = view.findViewById(R.id.tv_confirm_success);

            tv_confirm_success.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updatePswPop.dismiss();
                }
            });


            // Both watchers use the same test: submit is enabled only while both trimmed fields
            // are non-empty.
            et_first.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (et_first.getText().toString().trim().length() > 0 && et_second.getText().toString().trim().length() > 0) {
                        tv_submit.setEnabled(true);
                    } else
                        tv_submit.setEnabled(false);
                }
            });

            et_second.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (et_first.getText().toString().trim().length() > 0 && et_second.getText().toString().trim().length() > 0) {
                        tv_submit.setEnabled(true);
                    } else
                        tv_submit.setEnabled(false);
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order and stop at the first failure: empty first, empty
                    // second, mismatch, under 8 chars, over 24 chars, then the letter-and-digit
                    // rule.
                    String first = et_first.getText().toString();
                    String second = et_second.getText().toString();
                    if (TextUtils.isEmpty(first)) {
                        util.toast("请输入新密码！", -1);
                        return;
                    }

                    if (TextUtils.isEmpty(second)) {
                        util.toast("请确认新密码！", -1);
                        return;
                    }

                    if (!first.equals(second)) {
                        util.toast("两次密码不一致！", -1);
                        return;
                    }
                    // Length is checked on the untrimmed text, so spaces count toward the 8 to 24
                    // range.
                    if (second.length() < 8) {

                        util.toast("密码不能少于8位", -1);
                        return;
                    }
                    if (second.length() > 24) {

                        util.toast("密码不能超过24位", -1);
                        return;
                    }
                    // An entry like "abcdefgh" passes the length checks but fails here because it
                    // has no digit.
                    if (!isPsw(second)) {
                        util.toast("密码要字母和数字组合", -1);
                        return;
                    }

                    //修改密码接口相关
                    changePassword(uuid, first, second);
                }
            });


            // Outside touches do not close this popup; it closes through the success confirm
            // button.
            updatePswPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            updatePswPop.setBackgroundDrawable(new BitmapDrawable());
            updatePswPop.setOutsideTouchable(false);
            updatePswPop.setFocusable(true);

        }
        // Reset on every show, so a reopened popup starts empty in input mode even after an
        // earlier success.
        et_first.setText("");
        et_second.setText("");
        ll_update_success.setVisibility(View.GONE);
        ll_update.setVisibility(View.VISIBLE);
        //开始显示
        updatePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);

    }


    //修改密码相关
    void changePassword(String uuid, String first, String second) {
        try {
            // Points the service at the current server base path before the request is sent.
            app.initService(service, loginUtil.getServicePath());
            LinkedMultiValueMap<String, String> paramsMap = new LinkedMultiValueMap<>();//请求参数
            paramsMap.add("uuidChange", uuid);
            paramsMap.add("pwd", first);
            paramsMap.add("pwdSure", second);

            // The call runs on the thread that calls this method, which here is the submit click
            // handler.
            ResponseEntity<LoginResult> entity = service.changePassword(paramsMap);
            LoginResult result = entity.getBody();
            // A status of 1 switches the popup to its success state; any other status toasts the
            // server's reason text.
            if (result.status == 1) {
                //修改成功
                hintSuccess();
            } else {
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            // Any exception, including a missing response body, gives the same generic toast and
            // leaves the popup open.
            e.printStackTrace();
            util.toast("请求服务器失败！", -1);
        }
    }

    //展示提交成功
    void hintSuccess() {

        // Swaps the input section for the success section and clears the login password so the new
        // one must be entered.
        ll_update.setVisibility(View.GONE);
        ll_update_success.setVisibility(View.VISIBLE);
        loginPassword.setText("");
    }


    public boolean isPsw(String str) {
        // The lookaheads reject strings made only of digits or only of letters; e.g. "abc12345"
        // matches, "12345678" and "abcdefgh" do not, and "abc1234" fails on length.
        Pattern pattern = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,24}$");
        // Empty or null input returns false before the matcher is used.
        if (TextUtils.isEmpty(str)) return false;
        else return pattern.matcher(str).matches();
    }

    //信息展示
    PopupWindow judgePswPop;

    /**
     * 展示登录失败信息弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    void initJudgePswPop(String errorMessage) {
        // 初始化展开填信息pop
        if (judgePswPop == null) {
            // Built only on the first call; later calls reuse the view and only replace the
            // message text.
            View view1 = View.inflate(this, R.layout.popwindow_lock_account, null);
            tv_hint_content = view1.findViewById(R.id.tv_hint_content);
            TextView tv_confirm = view1.findViewById(R.id.tv_confirm);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (judgePswPop != null) {
                        judgePswPop.dismiss();
                    }
                }
            });
            // Outside touches do not dismiss; only the confirm button closes it.
            judgePswPop = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            judgePswPop.setBackgroundDrawable(new BitmapDrawable());
            judgePswPop.setOutsideTouchable(false);
            judgePswPop.setFocusable(true);
        }
        //开始显示
        judgePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        // The text is set after showing; the view already exists, so the change appears in the
        // open popup.
        tv_hint_content.setText(errorMessage);


    }

    /**
     * 展示提示弹窗
     */
    @SuppressLint("ClickableViewAccessibility")
    void initJudgePswPop(String errorMessage, int status) {
        // 初始化展开信息pop
        if (judgePswPop == null) {
            // Same layout as the other overload, but this one also sets the title and shows the
            // icon; that holds only if this overload builds the popup first.
            View view1 = View.inflate(this, R.layout.popwindow_lock_account, null);
            tv_hint_content = (TextView) view1.findViewById(R.id.tv_hint_content);
            TextView tv_confirm = (TextView) view1.findViewById(R.id.tv_confirm);
            ImageView ic_loginfail = view1.findViewById(R.id.ic_loginfail);
            TextView tv_title = view1.findViewById(R.id.tv_title);
            // The title is written once at build time; later shows change only the message.
            tv_title.setText("提示");
            ic_loginfail.setVisibility(View.VISIBLE);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (judgePswPop != null) {
                        judgePswPop.dismiss();
                    }
                }
            });
            judgePswPop = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            judgePswPop.setBackgroundDrawable(new BitmapDrawable());
            judgePswPop.setOutsideTouchable(false);
            judgePswPop.setFocusable(true);
        }
        //开始显示
        judgePswPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        // The message goes into the shared tv_hint_content field that both overloads set.
        tv_hint_content.setText(errorMessage);
    }

    /**
     * Each popup field stays null until its init method first runs, and is reused after that.
     */
    PopupWindow updatePswPop;
    PopupWindow banAccountPop;


    /**
     * 展示被封账号弹框
     */
    @SuppressLint("ClickableViewAccessibility")
    void initBanAccountPop(String errorMessage) {
        // 初始化展开活动pop
        if (banAccountPop == null) {
            // Uses its own layout and text field, so its message never clashes with the info
            // popup.
            View view = View.inflate(this, R.layout.popwindow_ban_account, null);
            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            tv_hint_content2 = view.findViewById(R.id.tv_hint_content);

            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (banAccountPop != null) {
                        banAccountPop.dismiss();
                    }
                }
            });

            banAccountPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            banAccountPop.setBackgroundDrawable(new BitmapDrawable());
            banAccountPop.setOutsideTouchable(false);
            banAccountPop.setFocusable(true);
            // The content view is made focusable too, along with the window itself.
            view.setFocusable(true);
        }
        //开始显示
        banAccountPop.showAtLocation(loginButton, Gravity.CENTER, 0, 0);
        // Replaces the message on every show, including reuse of a popup built earlier.
        tv_hint_content2.setText(errorMessage);
    }

    /**
     * Empty body; calling it has no effect.
     */
    void portrait() {
    }

    /**
     * 选择服务器点击事件类
     */
    public class OnclickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each row case marks only its own check, saves the matching paths entry and closes
            // the popup; rl_time1 saves paths[0] and so on up to rl_time10 and paths[9].
            switch (v.getId()) {
                case R.id.rl_time1:
                    changeSelectHint(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    // apply() writes the preference in the background; refreshData reads the value
                    // back when the picker is next opened.
                    myPrefs.edit().serverPath().put(paths[0]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time2:
                    changeSelectHint(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[1]).apply();

                    pop_time.dismiss();
                    break;
                case R.id.rl_time3:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[2]).apply();

                    pop_time.dismiss();

                    break;
                case R.id.rl_time4:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);

                    myPrefs.edit().serverPath().put(paths[3]).apply();

                    pop_time.dismiss();
                    break;
                case R.id.rl_time5:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[4]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time6:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[5]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time7:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[6]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time8:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[7]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time9:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                    myPrefs.edit().serverPath().put(paths[8]).apply();
                    pop_time.dismiss();
                    break;
                case R.id.rl_time10:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE
                            , View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    myPrefs.edit().serverPath().put(paths[9]).apply();
                    pop_time.dismiss();
                    break;
                // A click on a view with id rl_root closes the picker without changing the saved
                // server.
                case R.id.rl_root:
                    pop_time.dismiss();
                    break;
            }
        }
    }


}
