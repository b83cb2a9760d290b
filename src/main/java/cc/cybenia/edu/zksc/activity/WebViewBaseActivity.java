/*
 * Hosts a page in a pull-to-refresh WebView and gives it native actions: title and button changes,
 * opening other screens, dialing, messaging, uploads, downloads and removing local chats.
 * initWebView must run first, because setJs, setJs2 and loadUrl do nothing while web is still
 * null. AndroidAnnotations runs the methods marked @UiThread on the main thread and those marked
 * @Background on a worker thread. The unmarked methods at the end run on whatever thread calls
 * them. Screens started for a result use request codes 100 (scanner), 101 (class picker) and
 * REQUEST_PICK_IMAGE, and onActivityResult turns each reply into a JavaScript call into the page.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.PullWebViewHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.common.WebUrl;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.FriendsService;
import cc.cybenia.edu.zksc.http.GroupSevice;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.UpLoadSevice;
import cc.cybenia.edu.zksc.utils.Downloader;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The base of the screens that show the school's web pages: the page runs in a WebView and calls
 * back into the app through the "android" JavaScript object (WebInterfaceImpl_43); the app answers
 * by running JavaScript in the page.
 */
@EActivity
public class WebViewBaseActivity extends BaseActivity implements ICache, AndroidUtil.PermissionListener {
    /**
     * onActivityResult matches this code to upload the chosen picture. It has to differ from 100
     * and 101, the other request codes this class uses.
     */
    protected static final int REQUEST_PICK_IMAGE = 201;

    @Pref
    public MyPrefs_ myPrefs;
    @App
    MyApplication app;
    @Bean
    public AndroidUtil util;
    @Bean
    PictureUtil pictureUtil;
    @Bean
    Downloader downloader;
    @RestService
    StudentService service;
    @RestService
    GroupSevice groupSevice;
    @RestService
    UpLoadSevice upLoadSevice;
    @RestService
    FriendsService friendsService;

    @Extra
    int userId;
    @Extra
    String showtitle;
    @Extra
    String other;
    @Extra
    String groupName;
    @Extra
    String feedback;
    /**
     * Integer rather than int, so a missing group id stays null instead of becoming 0.
     */
    @Extra
    Integer groupId;
    @Extra
    String form;
    @Extra
    String studentName;
    @Extra
    String studentId;
    @Extra
    int hasOpen;

    /**
     * These views are bound after the layout is set. Each one is null if the layout has no view
     * with that id, which is why the UI methods check them first.
     */
    @ViewById
    PullToRefreshWebView pullWebview;
    @ViewById
    RelativeLayout reload;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    public ImageView intoIdCheck;
    @ViewById
    ImageView iv_right_button;
    @ViewById
    LinearLayout root;
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView cancel;
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView save;

    /**
     * pullHelper and web are created together on the first initWebView call and reused after that.
     */
    PullWebViewHelper pullHelper;
    WebView web;
    Map<String, String> params;
    PopupWindow popupWindow;
    /**
     * pop is the popup that dismissPop closes, either when the popDismiss broadcast arrives or
     * when setPop fires.
     */
    PopupWindow pop;
    PopupWindow pop_uploadpic;

    /** Sets up the page view: scripts, the "android" bridge, progress and the reload panel on errors. */
    void initWebView(boolean newInLast) {
        // Only the first call builds the helper. Later calls reapply the settings and listeners to
        // the same WebView.
        if (web == null) {
            pullHelper = new PullWebViewHelper(pullWebview, this, this);
            web = pullHelper.getWebView();
        }
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // true forces a network load instead of cached copies. false leaves the cache mode
        // untouched, so it does not undo an earlier true.
        if (newInLast) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // The WebView exposes the bridge object to the page only from its next load onwards, so
        // this must run before the page is loaded.
        web.addJavascriptInterface(new WebInterfaceImpl_43(this), "android");
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showProgress(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hiding the progress overlay first stops it staying up over the reload panel.
                showProgress(false);
                if (reload != null) {
                    reload.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onSuccess(String type) {
        // getClass() is the runtime class, so a subclass instance compares against its own class
        // name plus "_112". Only a match opens the scanner, whose reply returns under request code
        // 100.
        if (type.equals(getClass().getName() + "_" + 112)) {
            startActivityForResult(new Intent(this, cc.cybenia.edu.zksc.scan.ScanCodeActivity_.class), 100);
        }
    }

    @Click
    void iv_right_button() {
        // The page must define rightButtonClick(); the native button only forwards the tap.
        setJs("rightButtonClick()");
    }

    @Click
    void cancel() {
        setJs("cancel()");
    }

    @Click
    void save() {
        setJs("save()");
    }

    @Receiver(actions = "cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss")
    void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    @UiThread
    void setButton(String url, boolean isSee) {
        if (save != null) {
            save.setVisibility(isSee ? View.VISIBLE : View.GONE);
            save.setTag(url);
        }
    }

    /** A page's button: the text after "#" is shown on it, the address before it is opened on a tap. */
    @Background
    void setButton(String urlString) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the save button. Any other
        // string shows the button and becomes its tag unchanged.
        setButton(urlString, !TextUtils.isEmpty(urlString));
    }

    @UiThread
    void setViewTitle(String titleString) {
        if (tv_title_name != null) {
            tv_title_name.setText(titleString);
        }
    }

    @UiThread
    void setMainTitle(String titleString) {
        setViewTitle(titleString);
    }

    @UiThread
    void changeTitleHint(String keyS, String titleString, String fold) {
        setViewTitle(titleString);
    }

    @UiThread
    void changeAdd(boolean add) {
        if (iv_right_button != null) {
            iv_right_button.setVisibility(add ? View.VISIBLE : View.GONE);
        }
    }

    /** Opens a page; an address without a host is on the school's server. */
    @UiThread
    void loadUrl(String loadUrl) {
        if (loadUrl == null || web == null) {
            return;
        }
        // A leading slash marks a server-relative path: with root R, "/a/b" becomes R + "/a/b".
        // Any other string, such as a full http address, is loaded unchanged.
        if (loadUrl.startsWith("/")) {
            loadUrl = myPrefs.APP_ROOT_URL().get() + loadUrl;
        }
        web.loadUrl(loadUrl);
    }

    /** Hands the number of a card read by NFC to the page. */
    @UiThread
    void setStudentNumber(String number) {
        // The number is wrapped in single quotes, so the page's setStudentNumber receives it as a
        // string, not a number.
        setJs("setStudentNumber('" + number + "')");
    }

    @UiThread
    void sms(String num) {
        // smsto: opens a messaging app with the recipient filled in; nothing is sent by this call.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num)));
    }

    @UiThread
    void callTel(String num) {
        // ACTION_DIAL only fills in the dialer and does not place the call, so no call permission
        // is involved.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num)));
    }

    @UiThread
    void goPageSelectClass() {
        Intent intent = new Intent(this, ClazzHierarchyActivity_.class);
        // The picker answers under request code 101. onActivityResult reads its "clazzId" extra
        // and passes it to the page's selectClass.
        intent.putExtra("type", "class");
        startActivityForResult(intent, 101);
    }

    @UiThread
    void goClasscardList(int cardStatus) {
        // The list loads in this same WebView through loadUrl, not in a new screen as openUrl
        // would do.
        loadUrl(WebUrl.CLASSDETAILSTYLE + "?status=" + cardStatus);
    }

    /** Leaves the page; with refresh the screen below is told to reload. */
    @UiThread
    void uiClose(boolean b) {
        if (b) {
            sendBroadcast(new Intent("webview_back"));
        }
        finish();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /** Removes a chat's messages ("1" a friend, "2" a group) from this phone. */
    @UiThread
    public void clearChatMsg(String userId, String type) {
        // Without a database helper nothing is deleted, but the unread-change broadcast is still
        // sent.
        if (app.getDbHelper() != null) {
            // Only "1" selects friend messages ("msg"). Every other value, not just "2", selects
            // group messages ("gmsg").
            String method = "1".equals(type) ? "msg" : "gmsg";
            SQLiteDatabase db = app.getDbHelper().getWritableDatabase();
            // Removes messages in both directions with this id, then the session row, so the chat
            // loses both its history and its entry in the chat list.
            db.delete("msg", "method = ? and (msgfrom = ? or msgto = ?)", new String[]{method, userId, userId});
            db.delete("session", "method = ? and sto = ?", new String[]{method, userId});
        }
        sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.UnreadChange"));
    }

    @UiThread(delay = 100)
    protected void progressPics() {
        showProgress(false);
    }

    @UiThread
    protected void showProgress(boolean flag) {
        if (rl_progress_tm != null) {
            rl_progress_tm.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /** Downloads an attachment to the phone and opens it. */
    @UiThread
    void saveFile(String url, String src) {
        // On success the saved file is opened through openFile. On failure a toast is shown and
        // the page is not told.
        downloader.download(url, src, new Downloader.Callback() {
            @Override
            public void afterFinish(File file) {
                openFile(file);
            }

            @Override
            public void afterFailed() {
                toast("下载失败");
            }
        });
    }

    @UiThread
    void setJs(String code) {
        if (web != null) {
            // A javascript: URL runs the code in the current page, and nothing comes back to the
            // app.
            web.loadUrl("javascript:" + code);
        }
    }

    @UiThread
    void setJs2(String code) {
        if (web != null) {
            // evaluateJavascript runs the code in the current page. Its result is dropped because
            // the callback is null.
            web.evaluateJavascript(code, null);
        }
    }

    @UiThread
    void toast(String info) {
        util.toast(info, -1);
    }

    /** The class chosen on a class page goes back to the screen that asked for it. */
    @UiThread
    public void clazzListClose(String classId) {
        Intent data = new Intent();
        // The screen that asked reads the chosen id from the "classId" extra of this result
        // Intent.
        data.putExtra("classId", classId);
        setResult(RESULT_OK, data);
        finish();
    }

    @UiThread(delay = 500)
    protected void setFilePop() {
        uploadImage();
    }

    /** Picks a picture; onActivityResult uploads it and hands its address to the page. */
    @UiThread
    public void uploadImage() {
        pictureUtil.startPhotoList(this, REQUEST_PICK_IMAGE);
    }

    @UiThread(delay = 500)
    void setPop() {
        dismissPop();
    }

    @UiThread
    void saveRecordSuccess(String prop) {
        // Sends the same broadcast as uiClose(true), then closes the screen.
        sendBroadcast(new Intent("webview_back"));
        finish();
    }

    @UiThread(delay = 500)
    void setNullUrl(String js) {
        // Runs js in the page 500 ms after the call. If web is null by then, nothing happens.
        setJs(js);
    }

    @UiThread
    void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile turns the file into a content URI under this authority and throws
        // IllegalArgumentException if the file lies outside the provider's configured paths. The
        // read grant lets the chosen viewer open it.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.cybenia.sc.fileprovider", file), "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, file.getName()));
    }

    @UiThread
    void showBatchBtn() {
        if (save != null) {
            save.setText("批量");
            save.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void isClickable(String clickable) {
        if (save != null) {
            // Only the exact string "false" disables the button. null, "" and "0" all leave it
            // enabled.
            save.setEnabled(!"false".equals(clickable));
        }
    }

    @UiThread
    void showFiles(String files) {
        // files is inserted raw, without quotes, so it must already be JavaScript source, such as
        // a JSON array.
        setJs("showFiles(" + files + ")");
    }

    @UiThread
    void showEditBtn(String isLocal) {
        if (save != null) {
            save.setText("编辑");
            save.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    void editNotice(String id) {
        loadUrl(WebUrl.NOTIFYS + "?id=" + id);
    }

    /** Back to the login screen, with the phone number filled in. */
    @UiThread
    void goLogin(String phone) {
        // finish removes this screen, so pressing back on the login screen does not return here.
        LoginActivity_.intent(this).extra("phone", phone).start();
        finish();
    }

    protected void uploadPicForWriteRecord(String filePath) {
        // Pictures for a record go through uploadPic and so end in uploadImageSuccess. Other files
        // end in uploadRecordFileSuccess instead.
        uploadPic(filePath);
    }

    @Background
    protected void uploadFileForWriteRecord(String filePath) {
        LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        map.add("file", new FileSystemResource(new File(filePath)));
        app.initService(upLoadSevice, 30000);
        try {
            // Any exception, including a null body making result.url fail, ends in the failure
            // toast, and the page receives no callback.
            Result result = upLoadSevice.uploadFile(map).getBody();
            setJs("uploadRecordFileSuccess('" + result.url + "')");
        } catch (Exception e) {
            toast("上传失败");
        }
    }

    /** Uploads a picture and hands its address to the page. */
    @Background
    void uploadPic(String path) {
        LinkedMultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
        map.add("file", new FileSystemResource(new File(path)));
        app.initService(upLoadSevice, 30000);
        try {
            // The returned url is quoted into uploadImageSuccess so the page gets it as a string.
            // Any failure, a null body included, only shows a toast.
            Result result = upLoadSevice.uploadFile(map).getBody();
            setJs("uploadImageSuccess('" + result.url + "')");
        } catch (Exception e) {
            toast("上传失败");
        }
    }

    @Background
    void update(String path) {
        uploadPic(path);
    }

    /** Opens a student's exam report when the school has graded that exam. */
    @Background
    void isHaveLevel(String studentname, int studentid, int examid) {
        app.initService(service);
        try {
            // schoolid is stored as a string. parseInt throws on a missing or non-numeric value,
            // and the catch turns that into the server-failure toast.
            String have = service.isHaveLevel(Integer.parseInt(myPrefs.schoolid().get()), studentid, examid).getBody();
            // Only the exact body "true" opens the report. Any other body, null included, shows
            // the no-score toast.
            if ("true".equals(have)) {
                // STUDENT_REPORT is joined directly to "studentId=". For example, studentid 7,
                // examid 3 and name A give STUDENT_REPORT + "studentId=7&examId=3&name=A", loaded
                // in this WebView.
                loadUrl(WebUrl.STUDENT_REPORT + "studentId=" + studentid + "&examId=" + examid + "&name=" + studentname);
            } else {
                toast("暂无成绩");
            }
        } catch (Exception e) {
            toast("请求服务器失败！");
        }
    }

    /** Saves a picture the page hands over as base64 to the phone's pictures. */
    @Background
    public void savePic(String picUrl) {
        try {
            // Strips a data-URL header: for "data:image/png;base64,XXXX" only "XXXX" is decoded. A
            // string with no comma is decoded whole.
            String data = picUrl.contains(",") ? picUrl.substring(picUrl.indexOf(',') + 1) : picUrl;
            // The picture goes to image/ in the app's own external files folder, named by the
            // current time in milliseconds. mkdirs returns false when the folder already exists,
            // and that result is not checked.
            File dir = new File(getExternalFilesDir(null), "image");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // Base64.decode throws IllegalArgumentException on bad input, and the catch turns that
            // into the failure toast.
            out.write(Base64.decode(data, Base64.DEFAULT));
            out.close();
            toast("图片已保存");
        } catch (Exception e) {
            toast("保存失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK) {
            // If getSelectPhoto returns null, nothing is uploaded and the page hears nothing.
            String path = pictureUtil.getSelectPhoto(data);
            if (path != null) {
                uploadPic(path);
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            setJs("scanResult('" + data.getStringExtra("result") + "')");
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            setJs("selectClass('" + data.getStringExtra("clazzId") + "')");
        }
    }

    // The page's calls through the "android" object that need no thread of their own.

    void chat(String uid) {
        // The Intent from getChatActivity gets the user id as its "userId" extra before it is
        // started.
        startActivity(app.getChatActivity().putExtra("userId", uid));
    }

    void relogin() {
        // The saved account goes to the login screen as its "phone" extra.
        goLogin(myPrefs.account().get());
    }

    void goBack() {
        // Steps back through the page's history first. The screen closes only when there is
        // nothing to go back to.
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            finish();
        }
    }

    void chatList() {
        MainActivity_.intent(this).selectbutton("chat").start();
    }

    void groupMemberList(String str) {
        // Opens the group settings page in a new screen with only the group id; setGroup also adds
        // the name.
        openUrl(WebUrl.SETTINGROUP + "?groupId=" + str);
    }

    /** A friend's chat settings: the page gets the friend's id and name. */
    void setFriend(String id, String name) {
        openUrl(WebUrl.SETTINGFRIEND + "?userId=" + id + "&name=" + name);
    }

    /** A group's chat settings: the page gets the group's id and name. */
    void setGroup(String id, String name) {
        openUrl(WebUrl.SETTINGROUP + "?groupId=" + id + "&name=" + name);
    }

    void getIdentity() {
        IndentificationActivity_.intent(this).start();
    }

    void refreshFriend() {
        sendBroadcast(new Intent("cc.cybenia.edu.zksc.receiverFriendApply"));
    }

    void hdPicture(String str) {
        fullView(str);
    }

    void fullView(String str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The string is parsed as a URI and handed to an app that views images. startActivity
        // throws ActivityNotFoundException if no such app is installed.
        intent.setDataAndType(Uri.parse(str), "image/*");
        startActivity(intent);
    }

    void clazzList(String str) {
        goPageSelectClass();
    }

    void violationList() {
        openUrl(WebUrl.ILLEGAL);
    }

    void searchTeacher() {
        openUrl(WebUrl.CONTACTS);
    }

    /** Opens a page in a screen of its own. */
    void openUrl(String str) {
        // Uses the same leading-slash rule as loadUrl, but the page opens in a new
        // WebViewActivity_ screen through its "url" extra instead of replacing this page.
        String url = str.startsWith("/") ? myPrefs.APP_ROOT_URL().get() + str : str;
        WebViewActivity_.intent(this).extra("url", url).start();
    }

    void downloadAttachment(String str) {
        saveFile(str, "file");
    }

    void reportCards(String str) {
        // str is appended straight to STUDENT_REPORT, so the caller supplies the whole query, as
        // isHaveLevel does.
        openUrl(WebUrl.STUDENT_REPORT + str);
    }

    void uploadRecordFile(String str) {
        uploadFileForWriteRecord(str);
    }
}
