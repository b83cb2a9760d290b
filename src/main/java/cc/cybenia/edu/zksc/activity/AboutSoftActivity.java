/*
 * Shows the app version, checks the server for a newer build and, on request, downloads and
 * installs it. inintData fills in the title and version and runs checkAppUpdate, which stores the
 * download path in appUrl and sets typeCode. Tapping update asks for storage and install
 * permissions. Once they are granted, through onSuccess or onRequestPermissionsResult,
 * setPopWindow shows a progress popup and starts downFile. The downloaded APK is installed only
 * when its package name and signatures match the running app, and this screen then closes. Other
 * handlers open an external web page, the user agreement, the privacy page and a store listing.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.SdCardUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.UpdateResult;
import cc.cybenia.edu.zksc.http.UpdateAppService;
import cc.cybenia.edu.zksc.utils.DownloadUtil;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.LoginUtil;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.Arrays;

import org.springframework.http.ResponseEntity;

public class AboutSoftActivity extends BaseActivity implements AndroidUtil.PermissionListener {
    RelativeLayout re_root;
    TextView tv_title_name;
    TextView tv_version;
    TextView tv_hint_update;

    RelativeLayout rl_score_app;
    MyPrefs_ myPrefs;
    AndroidUtil util;
    LoginUtil loginUtil;

    UpdateAppService updateAppService;
    MyApplication app;
    Downloader downloader;
    /**
     * This code also becomes the "_103" suffix that onSuccess matches.
     */
    private final int PERMISSION_REQUEST_CODE_1 = 103;

    void iv_back() {
        finish();
    }

    String channel = "";

    void inintData() {
        tv_title_name.setText("关于智慧家校");
        channel = AndroidUtil.getChannelName(app);
        tv_version.setText(util.getVersion(app));
        checkAppUpdate();
    }

    /**
     * 1 means up to date and 2 means an update was found. It starts at 1, so tapping update
     * without a successful check reports that this is the latest version.
     */
    int typeCode = 1;

    /**
     * Types other than 1 and 2 leave both the hint and typeCode unchanged.
     */
    void setHintContent(int type) {
        if (type == 1) {
            typeCode = 1;
            tv_hint_update.setText("已是最新版本");
        } else if (type == 2) {
            typeCode = 2;
            tv_hint_update.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_hint_update.setText("升级到最新");
        }
    }

    void rl_update_app() {
        if (typeCode == 1) {
            util.toast("当前已是最新版本", -1);
            return;
        }
        // Both the write-storage and install-package permissions are requested under code 103.
        util.checkPermission(AboutSoftActivity.this, PERMISSION_REQUEST_CODE_1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES}, this);

    }

    @Override
    public void onSuccess(String code) {
        // The code is the runtime class name, then "_", then the request code, for example "<class
        // name>_103"; other codes are ignored.
        if (code.equals(getClass().getName()+"_"+PERMISSION_REQUEST_CODE_1)) {
            setPopWindow();
        }
    }

    void tv_icp() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("http://beian.miit.gov.cn/"));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    void tv_userAgreement() {
        UserAgreementActivity_.intent(AboutSoftActivity.this).start();
    }

    void tv_userPrivacy() {
        UserPrivacyActivity_.intent(AboutSoftActivity.this).start();
    }

    String appUrl;

    void checkAppUpdate() {
        // The service is pointed at loginUtil's service path before each check.
        app.initService(updateAppService, loginUtil.getServicePath());
        try {
            ResponseEntity<UpdateResult> entity = updateAppService.updateApp("zksc", util.getVersion(app), System.currentTimeMillis());
            // A non-empty path means a newer build: it is kept in appUrl and the hint switches to
            // type 2, while an empty path means the app is up to date. Any exception is only
            // logged, which leaves the hint and typeCode as they were.
            if (!TextUtils.isEmpty(entity.getBody().path)) {
                appUrl = entity.getBody().path;
                setHintContent(2);
            } else {
                setHintContent(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void rl_score_app() {
        // Both listed channels open the same store app; any other channel does nothing.
        if ("wandoujia".equals(channel)) {
            util.launchAppDetail(getPackageName(), "com.tencent.android.qqdownloader", this, "应用宝");
        } else if ("yingyongbao".equals(channel)) {
            util.launchAppDetail(getPackageName(), "com.tencent.android.qqdownloader", this, "应用宝");
        }
    }

    private LinearLayout ll_content;
    private LinearLayout ll_downloadcontent;
    private ProgressBar progressBar;
    private TextView tv_progress;
    private TextView iv_now_update;

    private String url = "";
    private void clickUpdate() {
        // No download starts if the update check never found a path.
        if(!TextUtils.isEmpty(appUrl)){
            downFile(appUrl);
        }
    }

    private PopupWindow pop;

    /**
     * The popup opens straight on the download panel with the cancel area hidden, and the download
     * starts at once, so progress shows from the first callback.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(AboutSoftActivity.this).inflate(R.layout.popwindow_update_app_new, null);
        ll_downloadcontent = (LinearLayout) view.findViewById(R.id.ll_downloadcontent);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        iv_now_update = (TextView) view.findViewById(R.id.iv_now_update);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        ll_content.setVisibility(View.GONE);
        ll_downloadcontent.setVisibility(View.VISIBLE);

        final RelativeLayout iv_cancle_lout = (RelativeLayout) view.findViewById(R.id.iv_cancle_lout);

        TextView tv_desc1 = (TextView) view.findViewById(R.id.tv_desc1);
        TextView tv_desc2 = (TextView) view.findViewById(R.id.tv_desc2);


        int tvNamePx = AutoUtils.getPercentWidthSize(40);
        int tvHintPx = AutoUtils.getPercentWidthSize(36);
        tv_desc1.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNamePx);
        tv_desc2.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHintPx);
        iv_now_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHintPx);

        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setFocusable(true);
        pop.setFocusable(false);

        pop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        clickUpdate();
        iv_cancle_lout.setVisibility(View.GONE);
        /*
		 * 点击取消区域时关闭弹窗
		 */
        iv_cancle_lout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });


    }


    public void downFile(String url) {
        // Saves the download as apk/apk.apk under the external SD card path.
        DownloadUtil.get().download(
                url,
                SdCardUtil.getExternalSdCardPath(this) + "/apk/",
                "apk.apk",
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // An APK that fails the signature check gets the same handling as a failed
                        // download: the file is deleted, the update button re-enabled, the popup
                        // closed and a failure toast shown.
                        if (isSignedLikeThisApp(file)) {
                            installAPK(file);
                        } else {
                            file.delete();
                            iv_now_update.setEnabled(true);
                            pop.dismiss();
                            util.toast("下载新版本失败", -1);
                        }

                    }

                    @Override
                    public void onDownloading(int progress) {
                        setTv_progress(progress);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        //下载异常进行相关提示操作
                        iv_now_update.setEnabled(true);
                        pop.dismiss();
                        util.toast("下载新版本失败", -1);
                    }
                }
        );
    }

    /**
     * Accepts the file only if it parses as a package, has this app's package name and carries at
     * least one signature. Its signature array must also equal the installed app's element by
     * element, in order. If the installed package is not found, the result is false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * per is used as given for both the text and the bar: 42 shows "42%" and sets the bar's
     * progress to 42.
     */
    void setTv_progress(int per) {
        tv_progress.setText(per + "%");
        progressBar.setProgress(per);

    }

    void installAPK(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match the provider declared for this app.
            Uri contentUri = FileProvider.getUriForFile(this, "com.cybenia.sc.fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE_1) {
            // Only the first result, for write storage, decides, so a denied install permission
            // does not stop the popup.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setPopWindow();
            } else {
                util.toast("请授权sd卡读写权限！", -1);
            }
        } else if (requestCode == 101) {
            checkAppUpdate();
        }
    }
}
