/*
 * Base activity whose resume and pause handlers switch NFC foreground dispatch on and off and
 * report to the Umeng statistics agent. initNFC prepares the pending intent, filters and tech
 * lists in the background, then asks setNFC to enable dispatch. The isShow flag, set in onResume
 * and cleared in onPause, decides whether that request takes effect.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

/**
 * The screens' common base: NFC foreground dispatch while the screen is in front (as on the login
 * screen), page statistics, and the app's file folders.
 */
@EActivity
public class BaseActivity extends AutoLayoutActivity {
    @App
    public MyApplication myApplication;
    @Bean
    public AndroidUtil androidUtils;
    public NfcAdapter nfcAdapter;
    public PendingIntent mPendingIntent;
    public IntentFilter[] mFilters;
    public String[][] mTechLists;
    /**
     * True only between onResume and onPause. setNFC checks it so that an initNFC finishing while
     * the screen is paused does not enable dispatch.
     */
    public boolean isShow;

    // 初始化NFC前台分发
    @Background
    public void initNFC() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            int pendingFlags = 0;
            // From Android 12 a PendingIntent must declare its mutability; mutable lets the system
            // add the tag data to the intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlags = PendingIntent.FLAG_MUTABLE;
            }
            mPendingIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), pendingFlags);
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{ndef};
            // Each inner array is one alternative, so a tag that offers any one of the four
            // technologies matches.
            mTechLists = new String[][]{
                    new String[]{NfcF.class.getName()},
                    new String[]{NfcA.class.getName()},
                    new String[]{NfcB.class.getName()},
                    new String[]{NfcV.class.getName()}};
        }
        // Called even when the device has no adapter; setNFC then does nothing.
        setNFC();
    }

    @UiThread
    public void setNFC() {
        if (null != nfcAdapter && isShow) {
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Background
    protected void initFileDirs() {
        myApplication.initFileDir();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
        MobclickAgent.onResume(this);
        // Re-enables dispatch on every resume, because onPause turned it off.
        setNFC();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
        MobclickAgent.onPause(this);
        if (nfcAdapter != null) {
            // Android requires foreground dispatch to be disabled before the activity leaves the
            // foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }
}
