/*
 * Runs the splash screen. On start it asks the update service whether a newer build exists. If one
 * does, it shows an update popup that downloads the package, checks its signature against the
 * installed app and hands it to the system installer. If none does, or the check fails, it fetches
 * an ad, shows it with a countdown, and then routes to the first-run consent popup, the main
 * screen or login. NFC foreground dispatch is set up so tag intents come back to this activity
 * while it is visible. The countdown timer is shared between its timer thread and the skip tap,
 * and `stopTimerOnce` makes sure only one of them routes onward.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zksc.common.HttpConstant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AdResult;
import cc.cybenia.edu.zksc.entity.UpdateResult;
import cc.cybenia.edu.zksc.http.UpdateAppService;
import cc.cybenia.edu.zksc.hxhelper.DemoHelper;
import cc.cybenia.edu.zksc.utils.DownloadUtil;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.LogCatUtil;
import cc.cybenia.edu.zksc.utils.LoginUtil;
import cc.cybenia.edu.zksc.utils.SPSingleton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.bugly.crashreport.CrashReport;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * @see 欢迎界面
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends AutoLayoutActivity implements AndroidUtil.PermissionListener {
    /**
     * The clickable and coloured spans in `showShareWindow` use fixed character offsets into this
     * string, so any edit to the text must update those offsets as well.
     */
    String agreementText="感谢您下载并使用智慧家校！我们非常重视您的个人信息和隐私保护。\n" +
            "为了更好的保障您的权益，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。";
    @Bean
    AndroidUtil util;
    @Bean
    UpdateAppService updateAppService;
    @Bean
    LoginUtil loginUtil;
    @App
    MyApplication app;
    /**
     * These NFC fields are built by `initNFC` and passed to `enableForegroundDispatch`; without
     * NFC hardware the adapter and the other three stay null.
     */
    public NfcAdapter nfcAdapter;                       //NFC控制器
    public IntentFilter[] mFilters;
    public String[][] mTechLists;
    public PendingIntent mPendingIntent;
    Downloader downloader;
    @ViewById
    RelativeLayout rl_relativeLayout;
    /**
     * 广告相关
     */
    @Pref
    MyPrefs_ myPrefs;
    @ViewById
    RelativeLayout rl_ad;
    @ViewById
    ImageView welcome_ad;
    @ViewById
    TextView tv_loaction, tv_time_hint;
    /**
     * 安装apk相关
     */
    private TextView tv_progress ,iv_now_update;
    private ProgressBar progressBar;
    /**
     * Set from the update response; when true the update popup hides its cancel area.
     */
    Boolean isForce = false;
    Boolean isUpdata = false;
    /**
     * Holds the last update response body; `setPopWindow` reads its memo, so the popup must only
     * be built after `checkAppUpdate` has assigned it.
     */
    UpdateResult updateResult;
    /**
     * Expected as "title:body"; `setPopWindow` splits it on the colon into the two description
     * views.
     */
    private String updateDescription;
    private LinearLayout ll_downloadcontent, ll_content;
    private PopupWindow pop, mPopUpWindow;
    private boolean onceShow = false;
    /**
     * The request codes also appear inside the type strings that `onSuccess` matches, as the
     * runtime class name, an underscore and the code.
     */
    private final int PERMISSION_REQUEST_CODE_1 = 101;
    private final int PERMISSION_REQUEST_CODE_2 = 102;  //读写权限 (下载apk时权限用得着)
    private final String mPageName = "WelcomeActivity";
    /**
     * Set once `initNFC` has run; `onResume` only enables dispatch after that.
     */
    public Boolean isFirst = false;                                    //首次创建
    /**
     * True only between `onResume` and `onPause`, because foreground dispatch may only be enabled
     * while the activity is resumed.
     */
    public boolean isShow;
    /**
     * 广告轮询计时器
     */
    int time = 3;
    /**
     * Created in `getAd` and cleared by `stopTimer`; a null task means the countdown has already
     * ended or been skipped.
     */
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 从后台被带到前台时直接结束当前页面
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        //第一次登陆
        boolean fristLogin = myPrefs.fristlogin().get();
    }

    @Override
    public void onSuccess(String type) {
        // Code 102 is the storage and install permission asked for by the update button; once
        // granted, the download starts.
        if (type.equals(getClass().getName() + "_" + PERMISSION_REQUEST_CODE_2)) {
            setUrl();
        } else if (type.equals(getClass().getName() + "_" + PERMISSION_REQUEST_CODE_1)) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,  String[] permissions,  int[] grantResults) {
        // Only the first result is checked; a denial shows a toast and leaves the update popup
        // open so the button can be tapped again.
        if (requestCode == PERMISSION_REQUEST_CODE_2) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                util.toast("请授权sd卡读写权限", -1);
            } else {
                setUrl();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
        // The adapter is null if NFC was never set up or the device has none, so setup is retried
        // on each resume.
        if (nfcAdapter == null) {
            //初始化NFC设备
            initNFC();
        }
        // Dispatch is enabled only when NFC setup has run and the activity is in the foreground.
        if (nfcAdapter != null && isFirst && isShow) {
            //开启前台调度系统
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Clearing this stops `setNFC` from enabling dispatch while the activity is paused.
        isShow = false;
    }

    @AfterViews
    void afterViews() {
        // Once first-run consent has been accepted, crash reporting starts on every launch; before
        // consent it waits for the accept button in the consent popup.
        Boolean fristLogin = myPrefs.fristlogin().get();
        if (fristLogin) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        }
        // The update check runs on a background thread, so `HxClick` runs before its result
        // arrives.
        initNFC();
        checkAppUpdate();
        HxClick();
    }

    private void HxClick() {
        // A launch carrying a non-empty "t" extra sets the "intenStudentChat" preference to 1; if
        // the app is already open, it also starts the main screen. A missing or empty extra does
        // nothing.
        Bundle bundle = getIntent().getExtras();
        String type = "";
        if (bundle != null) {
            type = bundle.getString("t");
            if (type != null && type.length() != 0) {
                SPSingleton.pre().put("intenStudentChat", 1);
                if (HttpConstant.IsOpenApp) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity_.class));
                } else {
                    SPSingleton.pre().put("intenStudentChat", 1);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Popups are dismissed so they do not outlive the activity's window, and the timer is
        // stopped so its thread cannot call `toLogin` on a destroyed activity.
        if (pop != null) {
            pop.dismiss();
        }
        if (mPopUpWindow != null) {
            mPopUpWindow.dismiss();
        }
        stopTimer();
    }

    @UiThread
    void toLogin() {
        // Without consent, the consent popup is shown and the screen dimmed. With consent, a saved
        // user config leads to the main screen and otherwise to login, each started only if its
        // `IsLoad` flag is 0, and then this screen finishes. It runs on the UI thread because the
        // timer thread and background methods call it.
        Boolean fristLogin = myPrefs.fristlogin().get();
        if (!fristLogin) {
            showShareWindow(WelcomeActivity.this);
            setBackgroundAlpha(0.5f, WelcomeActivity.this);
        } else {
            if (app.getUserConfig() != null) {
                if (MainActivity.mainIsLoad == 0) {
                    startActivity(new Intent(WelcomeActivity.this, MainActivity_.class));
                }
            } else {
                if (LoginActivity.loginIsload == 0) {
                    LoginActivity_.intent(WelcomeActivity.this).start();
                }
            }
            finish();
        }
    }

    /**
     * Lowering the window alpha dims the whole activity behind a popup; 1f restores it.
     */
    public void setBackgroundAlpha(float bgAlpha, Context context) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void showShareWindow(Activity activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.pop_exemption, null);
        // The popup is created only on the first call and reused afterwards.
        if (mPopUpWindow == null) {
            // 创建PopupWindow实例,
            mPopUpWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopUpWindow.setOutsideTouchable(true);
            // A non-focusable popup lets key events such as Back still reach `onKeyDown`.
            mPopUpWindow.setFocusable(false);
        }
        TextView tv_frist = (TextView) layout.findViewById(R.id.tv_frist);



        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agreementText);
        ClickableSpan xieyiClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                toUserAgreement();
            }
        };
        ClickableSpan yinsiClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UserPrivacyActivity_.intent(WelcomeActivity.this).start();
            }
        };

        // The end offset is exclusive, so 50–56 covers six characters; both ranges must stay
        // aligned with `agreementText`.
        spannableStringBuilder.setSpan(xieyiClick , 50,  56,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(yinsiClick , 57,  63,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#32C27C"));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#32C27C"));

        spannableStringBuilder.setSpan(blueSpan, 50,  56,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(blackSpan, 57,  63,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without `LinkMovementMethod` set below, taps on the `ClickableSpan`s would not fire.
        tv_frist.setText(spannableStringBuilder);

        //设置LinkMovementMethod，点击才会响应
        tv_frist.setMovementMethod(LinkMovementMethod.getInstance());




        layout.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is saved first so later launches skip this popup; `toLogin` then sees
                // the flag as true and routes onward.
                myPrefs.edit().fristlogin().put(true).apply();
                MyApplication.getInstance().initApp();
                MyApplication.getInstance().initImageLoader();
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                setBackgroundAlpha(1f, WelcomeActivity.this);
                app.initUmengSDK();
                DemoHelper.getInstance().init(getApplicationContext());
                app.setEnscanner();
                app.initFileDir();
                toLogin();
            }
        });
        layout.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining the consent closes the screen and ends the whole process.
                finish();
                System.exit(0);
            }
        });
        mPopUpWindow.showAtLocation(rl_relativeLayout, Gravity.CENTER, 0, 0);
    }

    void toUserAgreement(){
        UserAgreementActivity_.intent(WelcomeActivity.this).start();
    }

    void installAPK(File apkFile) {
        Uri uri = Uri.fromFile(apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//这语句不能少
            uri = FileProvider.getUriForFile(this, "com.cybenia.sc.fileprovider", apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        // This screen closes once the installer has been started.
        finish();
    }

    void downFile(String url) {
        /**
         * url 下载链接
         * saveDir 存贮目录
         * listener 下载监听
         */
        DownloadUtil.get().download(url, SdCardUtil.getExternalSdCardPath(this) + "/apk/", "apk.apk", new DownloadUtil.OnDownloadListener() {
            /**
             * 下载成功
             */
            @Override
            public void onDownloadSuccess(File file) {
                // The package is installed only if its name and signatures match the running app;
                // otherwise it is deleted and reported through the same path as a download error.
                if (hasSameSigner(file)) {
                    installAPK(file);
                } else {
                    file.delete();
                    onDownloadFailed(null);
                }
            }

            /**
             * 下载进度
             * @param progress
             */
            @Override
            public void onDownloading(int progress) {
                // `setTv_progress` runs on the UI thread, so this callback may be delivered from
                // any thread.
                setTv_progress(progress);
            }

            /**
             * 下载异常
             * @param e
             */
            @Override
            public void onDownloadFailed(Exception e) {
                // On failure the update button is re-enabled and the popup closed, so the user can
                // retry from a later launch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //升级失败的时候重新下载
                        iv_now_update.setEnabled(true);
                        pop.dismiss();
                        util.toast("下载新版本失败", -1);
                    }
                });
            }
        });
    }

    /**
     * The package name must match, and `Arrays.equals` needs the same signatures in the same
     * order. An unparseable archive, missing signatures or a lookup failure all return false.
     */
    private boolean hasSameSigner(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @UiThread
    void setTv_progress(int progress) {
        // `progress` is shown as a percentage, so values from 0 to 100 are expected.
        tv_progress.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    @UiThread
    void showUpdate(Integer status, String msg) {
        // Only status 0 shows the message; other statuses are ignored.
        if (status == 0) {
            util.toast(msg, -1);
        }
    }

    /**
     * 检测版本更新
     * 有更新时弹出更新窗口，否则显示广告
     */
    @Background
    void checkAppUpdate() {
        // The service is set with a 3000 timeout and the server path before each request.
        app.initService(updateAppService, 3000, loginUtil.getServicePath());
        try {
            ResponseEntity<UpdateResult> entity = updateAppService.updateApp("zksc", util.getVersion(app), System.currentTimeMillis());
            Log.i("TAG","result==="+entity.getBody().toString());
            LogCatUtil.getInstance(WelcomeActivity.this).i(
                    getClass().getName(),
                    "entity isForce:" + entity.getBody().isForce() +
                            "  " + entity.getBody().getMemo());
            updateResult = entity.getBody();
            // The download URL goes into preferences, where `setUrl` reads it later; a second
            // popup is not built while one is already showing.
            if (entity.getBody().isUpdate()) {
                myPrefs.apkURL().put(entity.getBody().path);
                isForce = entity.getBody().force;
                isUpdata = entity.getBody().isUpdate();
                updateDescription = entity.getBody().desc;
                if (pop == null || !pop.isShowing()) {
                    setPopWindow();
                }
            } else {
                getUiAd();
            }
        } catch (Exception e) {
            getUiAd();
            e.printStackTrace();
        }

    }

    void getUiAd() {
        getAd();
    }

    @Background
    void getAd() {
        try {
            app.initService(updateAppService, 3000, loginUtil.getServicePath());
            // The ad shows with a countdown only when status is 1 and `isDisplayAds` is set; every
            // other result, or any exception, goes straight to `toLogin`.
            ResponseEntity<AdResult> entity = updateAppService.findAdvertising("EDUT", "1");
            if (entity.getBody().status == 1) {
                if (entity.getBody().isDisplayAds) {
                    setAdShow(entity.getBody().data.adPicture);
                    if (mTimer == null)
                        mTimer = new Timer();
                    if (mTimerTask == null) {
                        // Each run shows the remaining time and then sleeps for a second. Starting
                        // from 3, the runs show 3, 2, 1 and 0, and the fourth run routes onward.
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                setTimeHint(time);
                                // `stopTimerOnce` stops a skip tap and the countdown from both
                                // routing onward.
                                if (time == 0 && stopTimerOnce()) {
                                    toLogin();
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                time--;
                            }
                        };
                    }
                    // The first run happens at once, then every 1000 ms.
                    mTimer.schedule(mTimerTask, 0, 1000);
                } else {
                    toLogin();
                }
            } else {
                toLogin();
            }
        } catch (Exception e) {
            toLogin();
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller finds the task non-null and gets true; `synchronized` keeps the check
     * and the clear atomic across the timer and UI threads.
     */
    private synchronized boolean stopTimerOnce() {
        boolean running = mTimerTask != null;
        stopTimer();
        return running;
    }

    /**
     * Can be called more than once; later calls find both fields null and do nothing.
     */
    public synchronized void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @UiThread
    void setAdShow(String url) {
        // With no disk cache, the ad image is fetched again on each launch.
        Glide.with(WelcomeActivity.this).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(welcome_ad);
        rl_ad.setVisibility(View.VISIBLE);
    }

    @Click
    void tv_time_hint() {
        // Tapping skip routes onward at once, but only while the countdown is still running.
        if (stopTimerOnce()) {
            toLogin();
        }
    }

    @UiThread
    void setTimeHint(int i) {
        tv_time_hint.setText(i + "跳过");
    }


    /**
     * 更新popUpWindow
     */
    @UiThread
    void setPopWindow() {
        // Because this method runs on the UI thread, the Handler posts to the main looper, and the
        // popup appears after one second.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                onceShow = true;
                View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.popwindow_update_app_new, null);
                // These fields are used later by `setUrl`, `setTv_progress` and the download
                // failure handler, so they exist only after this popup has been built.
                ll_downloadcontent = (LinearLayout) view.findViewById(R.id.ll_downloadcontent);
                ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
                iv_now_update = (TextView) view.findViewById(R.id.iv_now_update);
                tv_progress = (TextView) view.findViewById(R.id.tv_progress);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                RelativeLayout iv_cancle_lout = (RelativeLayout) view.findViewById(R.id.iv_cancle_lout);

                // A forced update hides the cancel area, leaving update or Back as the only
                // choices.
                if (isForce) {
                    iv_cancle_lout.setVisibility(View.GONE);
                }

                TextView tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
                TextView tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);
                tv_desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(40));
                tv_desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
                tv_desc2.setText(updateResult.getMemo());
                iv_now_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(36));
                if (updateDescription != null && updateDescription.length() != 0) {
                    // With limit -1 the split keeps empty parts: "New:Fixes" gives "New" and
                    // "Fixes", while "a:b:c" puts "a" and "b" and drops "c". Without a colon,
                    // `tv_desc2` keeps the memo.
                    if (updateDescription.contains(":")) {
                        String[] split = updateDescription.split(":", -1);
                        tv_desc1.setText(split[0]);
                        tv_desc2.setText(split[1]);
                    }
                }
                pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The content view takes focus while the popup itself stays non-focusable, so keys
                // still reach the activity.
                view.setFocusable(true); // 这个很重要
                pop.setFocusable(false);
                pop.showAtLocation(tv_loaction, Gravity.CENTER, 0, 0);
                iv_now_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once permission is granted, `onSuccess` or `onRequestPermissionsResult`
                        // with code 102 calls `setUrl`.
                        util.checkPermission(WelcomeActivity.this, PERMISSION_REQUEST_CODE_2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, WelcomeActivity.this);
                    }
                });
                iv_cancle_lout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel stops any download in progress; for a non-forced update it
                        // continues to the ad flow, and for a forced one it ends the process.
                        DownloadUtil.get().DownloadUtilStop();
                        pop.dismiss();
                        if (!isForce) {
                            getAd();
                        } else {
                            System.exit(0);
                        }

                    }
                });
            }
        }, 1000);

    }


    void setUrl() {
        // Reads the URL stored by `checkAppUpdate`; if it is empty, nothing happens.
        String url = myPrefs.apkURL().get();
        if (!TextUtils.isEmpty(url)) {
            // The button is disabled and the popup switched to the progress view, so a second tap
            // cannot start another download.
            iv_now_update.setText("正在升级中，请勿操作");
            iv_now_update.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            ll_downloadcontent.setVisibility(View.VISIBLE);
            downFile(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the process, and returning true consumes the event. Other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // For a forced update the popup is dismissed before the process exits.
        if (isForce) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        }
        System.exit(0);
        return true;
    }

    /**
     * 创建NFC实例
     */
    public void initNFC() {
        // 实例化一个 NfcAdapter 对象，可以用它来与 NFC 卡通信
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware this setup is skipped, but `isFirst` is still set below.
        if (nfcAdapter != null) {
            // `FLAG_IMMUTABLE` exists only from API 23, so older versions pass 0; `SINGLE_TOP`
            // sends tag intents to the existing instance instead of starting a new one.
            int flags = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = PendingIntent.FLAG_IMMUTABLE;
            }
            // 用意图来初始化 PendingIntent
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);

            //数据交换格式-标签上的原始数据内容。
            IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
            try {
                ndef.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new RuntimeException("fail", e);
            }
            mFilters = new IntentFilter[]{ndef,};
            // Each inner array is a separate choice, so a tag exposing any one of NfcF, NfcA, NfcB
            // or NfcV is dispatched here.
            mTechLists = new String[][]{
                    new String[]{NfcF.class.getName()},
                    new String[]{NfcA.class.getName()},
                    new String[]{NfcB.class.getName()},
                    new String[]{NfcV.class.getName()}
            };
        }
        // When `initNFC` is called from `afterViews`, `isShow` is not yet true, so `onResume` does
        // the enabling in that case.
        isFirst = true;
        setNFC();
    }

    public void setNFC() {
        // Dispatch is enabled only while the activity is visible and an adapter exists.
        if (nfcAdapter != null && isShow) {
            // 这个函数必须在 onResume() 时才能发出调用
            nfcAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }
}
