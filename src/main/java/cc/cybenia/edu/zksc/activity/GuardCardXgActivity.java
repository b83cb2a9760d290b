/*
 * Waits for an NFC card tap, checks the card number with the server for the rule and rule-day
 * passed in as extras, and on success shows a popup that a one-second timer closes shortly after
 * the last good read. onNewIntent turns the tag ID into a decimal number and passes it to
 * checkPatrolCardNo, which runs off the UI thread and answers with a toast or with start. start
 * and the timer share popDissTime under the activity lock. Every close reports result "200" to the
 * caller.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.DarkBgUtils;
import cc.cybenia.edu.zksc.view.XgSuccessPop;

import com.cybenia.sc.R;

import java.math.BigInteger;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_guard_card)
public class GuardCardXgActivity extends BaseActivity {

    @ViewById
    RelativeLayout re_root;

    @ViewById
    TextView tv_title_name;

    @AfterViews
    void afterView() {
        tv_title_name.setText("贴卡识别");
    }

    @Extra
    String ruleId;

    @Extra
    String ruledayId;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;

    @RestService
    AskForLeaveService ask_service;

    /**
     * For ID bytes {0x12, 0xAB} the hex string is "ab12", so 43794 is sent; a tag with no ID
     * yields null and is ignored.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        byte[] mTagId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        String codeHex = bytesToHexString(mTagId);
        if (codeHex == null) {
            return;
        }
        checkPatrolCardNo(new BigInteger(codeHex, 16).toString());
    }

    private Handler handler = new Handler();

    /**
     * Status 0 shows the server's reason, and any other status counts as accepted. Every
     * exception, including one from a missing body, gives the same retry toast.
     */
    @Background
    void checkPatrolCardNo(String code) {
        try {
            ResponseEntity<ResultSave> ru = ask_service.checkPatrolCardNoXg(ruleId, ruledayId, code);
            if (ru.getBody().status == 0) {
                toastN(ru.getBody().reason);
            } else {
                start(code);
            }
        } catch (Exception e) {
            toastN("识别失败，请重试");
        }
    }

    @UiThread
    void toastN(String msg) {
        Toast.makeText(GuardCardXgActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private XgSuccessPop xgSuccessPop;

    /**
     * Each accepted card resets the countdown to 2, so repeated taps keep an open popup up instead
     * of showing it again.
     */
    @UiThread
    void start(final String code) {
        synchronized (GuardCardXgActivity.this) {
            popDissTime = 2;
        }
        if (!xgSuccessPop.isShowing()) {
            DarkBgUtils.getInstance().setDarkBg(this);
            xgSuccessPop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Helper method to convert a byte array to a hexadecimal string.
     *
     * @param bytes bytes to convert
     * @return String, containing hexadecimal representation.
     */
    private String bytesToHexString(byte[] bytes) {
        final StringBuilder hex = new StringBuilder();

        // Null or empty input returns null, which onNewIntent treats as no card.
        if (bytes == null || bytes.length <= 0) {
            return null;
        } else {
            // Each byte is written low digit first, and the whole string is reversed at the end,
            // which puts the digits of each byte back in order but reverses the byte order: {0x12,
            // 0xAB} builds "21ba" and returns "ab12".
            char[] buffer = new char[2];
            for (int index = 0; index < bytes.length; index++) {
                buffer[1] = Character.forDigit((bytes[index] >>> 4) & 0x0F, 16);
                buffer[0] = Character.forDigit(bytes[index] & 0x0F, 16);
                hex.append(buffer);
            }
        }
        hex.reverse();
        return (hex.toString());
    }

    /**
     * Runs after afterView. The user and session headers apply to every later request on the
     * service, and the timer ticks once a second starting at once.
     */
    @AfterViews
    void afterview() {
        // 初始化web服务
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        xgSuccessPop = new XgSuccessPop(this);

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                final boolean expired;
                // From the initial -1 the count only goes more negative, so nothing is dismissed
                // until start sets it to 2; the second tick after that reaches 0 and dismisses.
                synchronized (GuardCardXgActivity.this) {
                    popDissTime--;
                    expired = popDissTime == 0;
                }
                if (expired) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xgSuccessPop.dismiss();
                        }
                    });
                }
            }
        }, 0, 1000);
    }


    private Timer timer;
    /**
     * Seconds left before the popup closes.
     */
    private int popDissTime = -1;

    @Click
    void iv_back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A child screen returning "200" closes this one too, passing "200" further up; null data or
     * extras throw and are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (data.getExtras().getString("result") != null) {
                String name = data.getExtras().getString("result");
                if (name != null) {
                    if (name.equals("200")) {
                        finish();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("result", "200");
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
