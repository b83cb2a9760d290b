/*
 * Runs a form screen that creates a new notice when `id` is empty or edits the one `id` names, and
 * posts it as form fields. `initData` sets request headers, then either builds an empty `notice`
 * (`initView`) or loads it from the server (`getNoticeDetail` → `setData`). Both paths then load
 * the type list through `getTypes` into `options1Items`. The text handlers, the type picker and
 * `selectType` keep `notice` current and call `setSaveStatus` to switch the save button. `save` →
 * `setParmData` validates everything and builds the map, and `addNotice` sends it, with the
 * `clicked` flag blocking double submits.
 */
package cc.cybenia.edu.zksc.notice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Notices;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.NoticeService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;

/**
 * Implements `ICache` by running every callback inline on the caller's thread, so
 * `CommonCacheHelper` work started here, network read included, runs synchronously.
 */
public class AddNoticeActivity extends BaseGridViewAddFileActivity implements ICache {
    ImageView iv_back, iv_right_button;
    TextView tv_title_name;
    RelativeLayout rl_type, rl_progress_tm;
    EditText et_theme, et_content;
    TextView save, tv_type, tv_characternum;

    String id;

    NoticeService service;

    Downloader downloader;
    TextView tv_back_name, cancel;
    private OptionsPickerView pvCustomOptions;

    /**
     * Baseline for the remaining-characters counter only; input is never cut at this length here,
     * so 5003 characters would display "-3字".
     */
    private final int CHARACTERNUM = 5000;

    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private final String mPageName = "AddNoticeActivity";

    /**
     * Form state shared by every handler: typeId 0 means no type chosen, while title and content
     * mirror the edit fields.
     */
    private HomeWork notice;
    private CommonCacheHelper cacheHelper;

    @Override
    protected void setSaveStatus() {
        String content = et_content.getText().toString();
        String title = et_theme.getText().toString();
        if (notice.typeId != 0 && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(title)) {
            save.setClickable(true);
            save.setTextColor(getResources().getColor(R.color.commoncolor));
        } else {
            save.setClickable(false);
            save.setTextColor(Color.parseColor("#bbbbbb"));
        }
    }

    void initData() {
        // With `FILECOUNT` at 5, the "add" placeholder is appended only while fewer than 5 real
        // files are listed.
        imageType = "8";
        FILECOUNT = 5;
        types = new boolean[] {true, true, false, true};
        iv_right_button.setVisibility(View.GONE);
        // Headers must be on the service before either branch below, since both send requests.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        save.setText("确定");

        // An empty id means a new notice. In the edit branch, `getTypes` runs from `setData` after
        // `notice` is loaded, because the type callback dereferences `notice`.
        if (TextUtils.isEmpty(id)) {
            tv_title_name.setText("新建公告");
            initView();

            getTypes();
        } else {
            tv_title_name.setText("编辑公告");
            getNoticeDetail();
        }
        // The button always starts disabled here; only `setSaveStatus` enables it again.
        save.setTextColor(Color.parseColor("#bbbbbb"));
        save.setClickable(false);
        save.setVisibility(View.VISIBLE);
        isLetter = true;
    }

    /**
     * Blocking call: a null body or any exception shows a toast and closes the screen, since
     * editing has nothing to show.
     */
    void getNoticeDetail() {
        try {
            notice = service.getNoticeDetail(id).getBody();
            if (notice != null) {
                setData(notice);
            } else {
                util.toast("请求服务器失败！", -1);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("请求服务器失败！", -1);
            finish();
        }

    }

    void downLoad(String path) {
        // Keeps the part before the first "?type=file"; for example "a/b.doc?type=file" becomes
        // "a/b.doc". Paths without it pass through unchanged.
        if (path.contains("?type=file")) {
            path = path.split("\\?type=file")[0];
        }
        // On success the downloaded file goes straight to `openFile`; on failure only a toast is
        // shown.
        downloader.download(path, "flag", new Downloader.Callback() {
            @Override
            public void afterFinish(File targetFile) {
                openFile(targetFile);
            }

            @Override
            public void afterFailed() {
                util.toast("下载文件失败！", -1);
            }
        });
    }

    //打开文件
    public void openFile(File file) {
        Intent intent = new Intent();
        // 设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        // 获取文件file的MIME类型
        String type = util.getMIMEType(file);
        // 设置intent的data和Type属性。
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setDataAndType(Uri.fromFile(file), type);
        // 跳转
        try {
            // `startActivity` throws when no installed app handles the intent; that case turns
            // into a toast instead of a crash.
            startActivity(intent);
        } catch (Exception e) {
            util.toast("没有可打开该文件的程序！", -1);
            e.printStackTrace();
        }
    }

    protected void largePic(Intent intent) {
        // Position defaults to 0 when the extra is absent, and the file is fetched and opened, not
        // shown in-app.
        int position = intent.getIntExtra("position", 0);
        downLoad(files.get(position).url);
    }

    void setData(HomeWork hw) {
        et_theme.setText(hw.title);
        et_content.setText(hw.content);
        // The list is rebuilt from scratch, so any previous entries are dropped.
        files = new ArrayList<>();
        if (!TextUtils.isEmpty(hw.filePath)) {
            // filePath and fileName are comma-separated lists paired by index. A path without a
            // name gets an empty name.
            String[] filePaths = hw.filePath.split(",");
            String[] fileNames = hw.fileName.split(",");
            for (int i = 0; i < filePaths.length; i++) {
                cc.cybenia.edu.zksc.entity.File toFile = new cc.cybenia.edu.zksc.entity.File();
                toFile.url = filePaths[i];
                // Files loaded from the server are UPLOAD_DONE, so the upload checks in setParmData
                // let them pass on resubmit.
                toFile.isUpload = UPLOAD_DONE;
                toFile.name = i < fileNames.length ? fileNames[i] : "";
                // The kind is decided by file extension alone, using `jugePic`.
                if (jugePic(filePaths[i])) {
                    toFile.type = TYPE_PIC;
                } else {
                    toFile.type = TYPE_FILE;
                }
                files.add(toFile);
            }
        }
        // The "add" placeholder always sits last, because `setParmData` and `isNotBack` drop it by
        // checking only the final entry; with 5 loaded files no placeholder is added.
        if (files.size() < FILECOUNT) {
            cc.cybenia.edu.zksc.entity.File toFile = new cc.cybenia.edu.zksc.entity.File();
            toFile.url = "add";
            files.add(files.size(), toFile);
        }
        initGrid(5, 104);
        getTypes();
    }

    /**
     * Matches only all-lowercase or all-uppercase extensions: "photo.JPG" is a picture, but
     * "photo.Jpg" is treated as a plain file.
     */
    boolean jugePic(String path) {
        return path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG") || path.endsWith(".jpeg")
                || path.endsWith(".JPEG") || path.endsWith(".bmp") || path.endsWith(".BMP");
    }

    /**
     * Fresh form: content starts as "", so `refreshView` shows the full 5000 count, and the list
     * holds only the placeholder because it starts empty.
     */
    void initView() {
        notice = new HomeWork();
        notice.content = "";
        files = new ArrayList<>();
        if (files.size() < FILECOUNT) {
            cc.cybenia.edu.zksc.entity.File toFile = new cc.cybenia.edu.zksc.entity.File();
            toFile.url = "add";
            files.add(files.size(), toFile);
        }
        refreshView();
    }

    //有无类型
    private boolean noType;
    /**
     * Description of the chosen type, filled by `setParmData` and sent as the "noticetype" field.
     */
    private String noticeType;

    private void getTypes() {
        // Callbacks driven by `CommonCacheHelper`: `readListData` fetches the raw JSON, and
        // `refreshUi` parses it and picks the initial type.
        ICommonCache icc = new ICommonCache() {
            @Override
            public String readListData(String userid) {
                return service.getNoticeTypes().getBody();
            }

            @Override
            public String getCachedKey() {
                // Inside the anonymous class `this` is the callback object, so the key is its
                // class name plus the user id, one entry per user.
                return this.getClass().getName() + prefs.userid().get() + "notice_types_List";
            }

            @Override
            public void refreshUi(String data, boolean isPraseErr, String s) {
                Notices notices = JsonUtils.fromJson(data, new TypeToken<Notices>() {});
                if (notices != null && notices.data != null) {
                    options1Items.clear();
                    // An empty array returns before `selectType`, leaving typeId at its current
                    // value and the label untouched.
                    if (notices.data.length == 0) {
                        noType = true;
                        return;
                    }
                    for (int i = 0; i < notices.data.length; i++) {
                        ProvinceBean bean = new ProvinceBean(notices.data[i].id, notices.data[i].key, notices.data[i].value, "其他数据");
                        options1Items.add(bean);
                    }
                    // `notice.noticeType` is used as a position in `options1Items`, not as an id.
                    selectType(notice.noticeType);
                } else {
                    // Unparseable or data-less responses reset the form to "no type chosen"
                    // through index -1.
                    selectType(-1);
                }

            }

            @Override
            public void showProgress(boolean show) {

            }

            @Override
            public void getNetDataErr(int i) {

            }

        };

        cacheHelper = new CommonCacheHelper(this, icc, this);
        cacheHelper.run(0);
    }

    /**
     * Moves the cursor to the end and sets the counter; for example, 120 characters of content
     * shows "4880字".
     */
    void refreshView() {
        if (notice == null || notice.content == null) {
            et_content.setText("");
            tv_characternum.setText(String.valueOf(CHARACTERNUM) + "字");
        } else {
            et_content.setText(notice.content);
            et_content.setSelection(notice.content.length());
            tv_characternum.setText(String.valueOf(CHARACTERNUM - notice.content.length()) + "字");
        }
        initGrid(5, 104);
    }

    void rl_type() {
        selectTypes();
    }

    /**
     * The counter comes from the given text, but `notice.content` is copied from the field itself,
     * then the save button is re-evaluated.
     */
    void et_content(CharSequence seq) {
        String content = seq.toString();
        int len = CHARACTERNUM;
        if (content != null) {
            len = CHARACTERNUM - content.length();

        }
        tv_characternum.setText(String.valueOf(len) + "字");
        notice.content = et_content.getText().toString();
        setSaveStatus();
    }

    void et_theme(CharSequence content) {
        String seq = content.toString();
        // A 26-character title is cut to its first 25 and written back with the cursor at the end.
        // `notice.title` is not set in this branch, so it keeps its old value unless writing the
        // field back calls this method again.
        if (seq != null && seq.length() > 25) {
            util.toast("标题最多输入25个字符", -1);
            seq = seq.substring(0, 25);
            et_theme.setText(seq);
            et_theme.setSelection(25);
        } else if (seq != null) {
            notice.title = seq;
        }
        setSaveStatus();
    }

    /**
     * Submit guard: set at the start of `setParmData` and cleared on each validation failure or
     * failed request. It stays set after success because the page closes.
     */
    private boolean clicked;

    /**
     * The empty-from-server case is told apart from the not-yet-loaded or failed case so each gets
     * its own message.
     */
    private void selectTypes() {
        if (noType) {
            util.toast("目前没有公告类型！", -1);
            return;
        }
        if (options1Items == null || options1Items.size() == 0) {
            util.toast("获取公告类型失败，请重试", -1);
            return;
        }

        setOptions();
    }

    private void setOptions() {

        // Preselects the entry whose id equals typeId; the last match wins, and with no match the
        // wheel starts at 0.
        int select = 0;
        if (options1Items != null && options1Items.size() > 0) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (notice.typeId == (int) options1Items.get(i).getId()) {
                    select = i;
                }
            }
        }
        // A new picker is built on each opening, so setting it to null on cancel causes no problem
        // the next time.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectType(options1);
            }

        }).setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // `returnData` hands the current wheel position to the select listener
                        // above, which passes it to `selectType`, before the picker closes.
                        pvCustomOptions.returnData(tvSubmit);
                        pvCustomOptions.dismiss();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomOptions.dismiss();
                        pvCustomOptions = null;
                    }
                });

            }
        }).setSelectOptions(select).setOutSideCancelable(true).setDividerColor(Color.parseColor("#f1f1f1")).setLineSpacingMultiplier(3.0f)
                .setContentTextSize(16).build();
        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
    }

    /**
     * -1 resets to the "请选择类型" placeholder. Every path ends in `setSaveStatus`, so the button
     * follows the new typeId.
     */
    private void selectType(int index) {
        try {
            if (index != -1) {
                notice.typeName = options1Items.get(index).getName();
                notice.typeId = (int) options1Items.get(index).getId();
                if (notice != null && notice.typeName != null) {
                    tv_type.setText(notice.typeName);
                } else {
                    tv_type.setText("");
                }
            } else {
                notice.typeName = "";
                notice.typeId = 0;
                tv_type.setText("请选择类型");
            }
        } catch (NullPointerException e) {
            notice.typeName = "";
            notice.typeId = 0;
            tv_type.setText("请选择类型");
        }
        setSaveStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        // Runs the task directly, not on a background thread.
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        // Also runs directly; the caller's thread is used for UI updates too.
        r.run();
    }

    void save() {
        setParmData();
    }

    /**
     * Checks run in order: type, title, content, network, rule-violating files, unfinished
     * uploads. Each failure clears `clicked` so the user can retry.
     */
    void setParmData() {
        // 为避免重复提交，这里采用加锁的方法
        if (clicked) {
            return;
        }
        clicked = true;

        if (notice.typeId == 0) {
            util.toast("类型不能为空", -1);
            clicked = false;
            return;
        } else {
            // Compares ids to find the type's description; if none matches, `noticeType` keeps
            // whatever value it had before.
            for (int i = 0; i < options1Items.size(); i++) {
                if (notice.typeId == options1Items.get(i).getId()) {
                    noticeType = options1Items.get(i).getDescription();
                    break;
                }
            }
        }
        if (notice.title == null || TextUtils.isEmpty(notice.title.trim())) {
            util.toast("标题不能为空", -1);
            clicked = false;
            return;
        }
        ArrayList<cc.cybenia.edu.zksc.entity.File> files = adapter.getData();
        // Works on a copy so removing the trailing placeholder leaves the adapter's list
        // untouched.
        ArrayList<cc.cybenia.edu.zksc.entity.File> temp = new ArrayList<>(files);
        if ("add".equals((temp.get(temp.size() - 1)).url)) {
            temp.remove(temp.size() - 1);
        }
        if (notice.content == null || TextUtils.isEmpty(notice.content.trim())) {
            util.toast("内容不能为空", -1);
            clicked = false;
            return;
        }

        //        当前网络不可用
        if (!util.isNetworkConnected()) {
            util.toast("网络中断!", -1);
            clicked = false;
            return;
        }

        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                // UPLOAD_VIOLATION files are checked first so they get their own message. After
                // that, any state other than UPLOAD_DONE blocks submission.
                if (temp.get(i).isUpload == UPLOAD_VIOLATION) {
                    util.toast("请删除违规图片", -1);
                    clicked = false;
                    return;
                }
            }
        }

        if (temp.size() > 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (temp.get(i).isUpload != UPLOAD_DONE) {
                    util.toast("有文件上传未完成或上传失败，请重试",
                            -1);
                    clicked = false;
                    return;
                }
            }
        }

        // Spring's `LinkedMultiValueMap` keeps fields in insertion order, and `addNotice` later
        // adds "version".
        LinkedMultiValueMap<String, String> parmDatas = new LinkedMultiValueMap<>();
        StringBuilder urls = new StringBuilder();
        StringBuilder names = new StringBuilder();

        parmDatas.add("title", notice.title.trim());
        //类型名称
        parmDatas.add("noticetype", noticeType);
        parmDatas.add("content", notice.content.trim());

        // Only edits carry "id"; the server call below is chosen the same way.
        if (!TextUtils.isEmpty(id)) {
            parmDatas.add("id", id);
        }

        // Joins with commas and no trailing one: a.jpg and b.pdf give "a.jpg,b.pdf" and matching
        // names. No files gives two empty strings, and the index pairing matches what `setData`
        // splits.
        for (int i = 0; i < temp.size(); i++) {
            if (i == temp.size() - 1) {
                urls.append(temp.get(i).url);
                names.append(temp.get(i).name);
            } else {
                urls.append(temp.get(i).url + ",");
                names.append(temp.get(i).name + ",");
            }
        }
        parmDatas.add("filepath", urls.toString());
        parmDatas.add("filename", names.toString());

        // An analytics event is recorded before the request.
        if (TextUtils.isEmpty(id)) {
            MobclickAgent.onEvent(this, "com_cybenia_sc_announcement_add");
            addNotice(parmDatas, 1);
        } else {
            MobclickAgent.onEvent(this, "com_cybenia_sc_announcement_edit");
            addNotice(parmDatas, 2);
        }
    }

    //1 add 2 put
    void addNotice(LinkedMultiValueMap<String, String> parmDatas, int type) {
        // The progress overlay is shown before the blocking request, and the `finally` block hides
        // it whatever the outcome.
        showProgress(true);
        parmDatas.add("version", "1");
        Result result = null;
        try {
            // Any type other than 1 goes to the modify call.
            if (type == 1) {
                result = service.addNotice(parmDatas).getBody();
            } else {
                result = service.modifynoticebyid(parmDatas).getBody();
            }
            // Only status 1 counts as success and closes the page. Otherwise the server's reason
            // is preferred over the generic message.
            if (result != null && result.status == 1) {
                util.toast("发布成功", -1);
                closePage();
            } else if (result != null && result.reason != null) {
                util.toast(result.reason, -1);
                clicked = false;
            } else {
                util.toast("网络异常，发布失败~", -1);
                clicked = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，发布失败~", -1);
            clicked = false;
        } finally {
            showProgress(false);
        }

    }

    void showProgress(boolean show) {
        if (show) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for confirmation only when the form holds input; otherwise it closes at once.
     */
    void iv_back() {
        if (isNotBack()) {
            setPopWindow();
        } else {
            finish();
        }
    }

    void setPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView tv_update = (TextView) contentView.findViewById(R.id.update);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView tv_descri = (TextView) contentView.findViewById(R.id.tv_updateDescri);
        // One size, scaled from 36 by `AutoUtils`, is applied in pixels to all three texts.
        int textSize = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确认");
        tv_cancel.setText("取消");
        tv_descri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_descri.setText("确定不保存内容？");

        // A full-screen popup centred over `rl_background`: confirm dismisses it and closes the
        // screen, cancel only dismisses.
        pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);

        // 关闭进度条
        rl_progress_tm.setVisibility(View.GONE);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * True when any of these holds: a chosen type, a non-blank title, non-blank content, or at
     * least one real file. A loaded notice with a type or title therefore always asks before
     * leaving.
     */
    private boolean isNotBack() {
        ArrayList<cc.cybenia.edu.zksc.entity.File> files = adapter.getData();
        ArrayList<cc.cybenia.edu.zksc.entity.File> temp = new ArrayList<>(files);
        // The same trailing-placeholder removal as in `setParmData`, so the placeholder alone
        // never counts as input.
        if ("add".equals((temp.get(temp.size() - 1)).url)) {
            temp.remove(temp.size() - 1);
        }
        if ((notice != null && notice.typeId != 0) || (notice != null && notice.title != null && !TextUtils.isEmpty(notice.title.trim()))
                || (notice != null && notice.content != null && !TextUtils.isEmpty(notice.content.trim())) || temp.size() != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes any open popup through `closePop`; otherwise it asks for confirmation
        // when there is input. Other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closePop()) {
                return true;
            } else if (isNotBack()) {
                setPopWindow();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Called after a successful submit; it only closes the screen.
     */
    void closePage() {
        finish();
    }

}
