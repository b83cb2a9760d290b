/*
 * Shows one class's photo album as a pull-to-refresh list of date groups, each row holding a
 * four-column photo grid, and handles uploading, batch deleting and renaming of photos.
 * PullListHelper drives loading through readListData and getItemView, paging by the last group's
 * publish time. An upload runs picker result, total-size check, one upload and content check per
 * image, then a main-thread countdown whose last tick registers all accepted files in one request.
 * Static flags shared with the static Holder row view carry the manage mode and permissions, and
 * onDestroy resets them because they outlive the activity.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PictureUtil;
import cc.cybenia.edu.zksc.adapter.PhotolistAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Classalbum;
import cc.cybenia.edu.zksc.entity.ClassalbumBean;
import cc.cybenia.edu.zksc.entity.DeletePicEvent;
import cc.cybenia.edu.zksc.entity.EditPagerEvent;
import cc.cybenia.edu.zksc.entity.EditPicEvent;
import cc.cybenia.edu.zksc.entity.Entity;
import cc.cybenia.edu.zksc.entity.HomeWorksList;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.UpLoadSevice;
import cc.cybenia.edu.zksc.image.ScaleImageActivity;
import cc.cybenia.edu.zksc.utils.GetJurisdictionUtils;
import cc.cybenia.edu.zksc.view.CustomizedProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@Fullscreen
@EActivity(R.layout.student_activity_photo_list)
public class PhotoListActivity extends BaseActivity implements PullList<ClassalbumBean>, AdapterView.OnItemClickListener {

    /**
     * Created in afterView and read by the rows' click listeners, the delete and rename paths and
     * the paging code.
     */
    static PullListHelper<ClassalbumBean> listHelper;

    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication myApp;
    @Bean
    StudentService services;
    @Bean
    JXGYService service;
    /**
     * Rebuilt by addListParmar before every list request.
     */
    private LinkedMultiValueMap params;
    private String keyword = "";
    /**
     * Paging cursor: null asks for the first page, otherwise the last loaded group's publish time.
     */
    private String lastDate = null;
    private static PhotolistAdapter photolistAdapter;
    static String className;
    String classId;
    @ViewById(R.id.tv_manager)
    TextView tv_manager;
    @ViewById(R.id.iv_uoload)
    ImageView iv_uoload;
    /**
     * isVisit is true while batch-manage mode is on and makes Holder show each group's select
     * icon; isDelete and upDate hold the delete and update permissions found by isShowAdd.
     */
    private static boolean isVisit = false;
    private static boolean isDelete = false;
    private static boolean upDate = false;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @Bean
    UpLoadSevice upLoadSevice;
    @Bean
    PictureUtil pictureUtil;
    protected ImagePicker imagePicker;
    private List<ImageItem> pathList;
    private Date dateNow;
    private SimpleDateFormat simpleDateFormat;
    /**
     * Photo ids waiting for one remove request; filled by delePic and the DeletePicEvent handler,
     * emptied by clearParm after the response.
     */
    private List<String> listSearch = new ArrayList<>();
    /**
     * Number of picked images still owed a countdown message; mHandler calls addPic when it
     * reaches zero.
     */
    private int pictureNum = 0;
    private Handler mhandler = new mHandler();
    private boolean isOver = false;
    /**
     * Number of selected photos in manage mode; setDeleteType enables the delete button only while
     * it is non-zero.
     */
    private int deleteVisitNum = 0;
    @ViewById(R.id.tv_delete)
    TextView tv_delete;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.custbar)
    CustomizedProgressBar progress;
    @ViewById(R.id.tv_hint)
    TextView tv_hint;
    @ViewById(R.id.tv_size)
    TextView tv_size;
    @ViewById(R.id.re_nophoto)
    RelativeLayout re_nophoto;
    @ViewById(R.id.tv_m)
    TextView tv_m;


    /**
     * Asks the server for the album's used size and passes it to setProgressBar; called after
     * every list page loads.
     */
    void getPicSize() {
        Entity data = services.loadAlbumSize(classId).getBody();
        setProgressBar(data.getData().getSize());
    }

    /**
     * 添加图片
     */
    @Background
    void addPic() {
        // Runs on a background thread once every image has counted down. The three parallel lists
        // are joined separately; a rejected or failed image left empty strings in all three slots,
        // so listToString drops it from each and the lists stay aligned.
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("classId", classId);
            params.add("fileName", listToString(tvName));
            params.add("filePath", listToString(tvResult));
            params.add("fileSize", listToString(tvSize));
            Result result = services.classalbumadd(params).getBody();
            setStatu(result.status, true);
        } catch (Exception e) {
            setStatu(0, true);
        }
    }

    private final int REQUEST_LIST_CODE = 0;//普通选图

    /**
     * Sends the uploaded file's name and URL for a content check. On acceptance setName records
     * the file; on rejection or error it only counts down, so that slot stays empty and addPic
     * leaves it out.
     */
    @Background
    void examineImage(Result result, int possion) {
        try {
            LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
            params.add("businessType", "6");
            params.add("imageName", result.name);
            params.add("imageUrl", result.url);
            Result res = upLoadSevice.examineImage(params).getBody();
            if (res.status == 1) {
                setName(result, possion);
            } else {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = "1";
                mhandler.sendMessage(message);
                util.toast("违规图片已自动过滤", -1);
            }
        } catch (Exception e) {
            sendCountdown();
        }
    }

    /**
     * Writes into slot possion of the three lists, which checkTotalSize pre-filled with one empty
     * entry per picked image; without that padding set would throw. The stored name is today's
     * date in yyyy-MM-dd form.
     */
    void setName(Result result, int possion) {
        tvResult.set(possion, result.url);
        tvSize.set(possion, result.size);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateNow = new Date(System.currentTimeMillis());
        String stringDate = simpleDateFormat.format(dateNow);
        tvName.set(possion, stringDate);
        Message message = Message.obtain();
        message.what = 1;
        message.obj = "1";
        mhandler.sendMessage(message);
    }

    /**
     * Posted to the main thread by AndroidAnnotations, so the plain thread in delePic can call it
     * too. isAdd tells an upload result from a delete result; status 1 means success and reloads
     * the list. clearParm runs in every case, so the next upload or delete starts from empty
     * lists.
     */
    @UiThread
    void setStatu(int status, boolean isAdd) {
        re_loading.setVisibility(View.GONE);
        if (isAdd) {
            if (status == 1) {
                listHelper.refresh();
            } else {
                util.toast("上传失败", -1);
            }
        } else {
            if (status == 1) {
                util.toast("删除成功", -1);
                listHelper.refresh();
            } else {
                util.toast("删除失败", -1);
            }
        }
        clearParm();
    }

    /**
     * Joins the entries with commas, skipping null and empty ones; for example ["a", "", "b"]
     * gives "a,b", and a null or empty list gives "".
     */
    public String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == null || list.get(i).length() == 0) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Leaves manage mode and resets the selection count before sending the delete, so the rows
     * redraw without select icons.
     */
    @Click(R.id.tv_delete)
    void tv_delete() {
        deleteVisitNum = 0;
        isVisit = false;
        tv_manager.setText("批量管理");
        listHelper.notifyDataSetChanged();
        iv_uoload.setVisibility(View.VISIBLE);
        tv_delete.setVisibility(View.GONE);
        delePic();
    }

    /**
     * 删除图片
     */
    void delePic() {
        // Walks every group and photo, adding the ids of selected photos to listSearch, which may
        // already hold an id from a DeletePicEvent.
        for (int i = 0; i < listHelper.getData().size(); i++) {
            for (int j = 0; j < listHelper.getData().get(i).getPhoto().size(); j++) {
                if (listHelper.getData().get(i).getPhoto().get(j).isSelect())
                    listSearch.add(listHelper.getData().get(i).getPhoto().get(j).getId());
            }
        }
        String str = StringUtils.join(listSearch.toArray(), ",");
        final LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("id", str);
        // The request runs on its own thread because this method is called from the main thread;
        // setStatu then hands the outcome back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Result result = services.remove(params).getBody();
                    setStatu(result.status, false);
                } catch (Exception e) {
                    setStatu(0, false);
                }
            }
        }).start();
    }

    /**
     * The service headers must be set before listHelper.refresh starts the first load, which calls
     * services. EventBus registration here pairs with the unregister in onDestroy.
     */
    @AfterViews
    void afterView() {
        isShowAdd();
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        initPicker();
        tv_title_name.setText(className);
        myApp.initService(services);
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        listHelper = new PullListHelper(listView, this);
        listHelper.refresh();
        ImageView anim = findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(PhotoListActivity.this, R.anim.loading_rotate);
        anim.startAnimation(animation);
        EventBus.getDefault().register(this);
    }

    /**
     * Three permission checks: add shows the upload icon, update sets upDate for the image viewer,
     * and delete shows the manage button and sets isDelete. isDelete is only ever set true here
     * and is cleared in onDestroy.
     */
    private void isShowAdd() {
        if (GetJurisdictionUtils.getGetJurisdictionUtils().isHave(service, myApp, prefs.userid().get(), prefs.session().get(), "menu_classCard_classsAlbum_add")) {
            iv_uoload.setVisibility(View.VISIBLE);
        } else {
            iv_uoload.setVisibility(View.GONE);
        }

        if (GetJurisdictionUtils.getGetJurisdictionUtils().isHave(service, myApp, prefs.userid().get(), prefs.session().get(), "menu_classCard_classsAlbum_update")) {
            upDate = true;
        } else {
            upDate = false;
        }
        if (GetJurisdictionUtils.getGetJurisdictionUtils().isHave(service, myApp, prefs.userid().get(), prefs.session().get(), "menu_classCard_classsAlbum_delete")) {
            tv_manager.setVisibility(View.VISIBLE);
            isDelete = true;
        } else {
            tv_manager.setVisibility(View.GONE);
        }
    }

    void setProgressBar(float size) {
        // The maximum is on the same megabyte scale as the current value, so the bar spans 1024
        // MB.
        progress.setMaxCount(1024);
        // used space in bytes, shown in MB
        progress.setCurrentCount(size / 1024 / 1024);
        showNetFileSizeDescription((long) size);
    }

    /**
     * Multi-select picking with a camera button, no cropping, and at most 15 images per pick.
     */
    private void initPicker() {
        imagePicker = ImagePicker.getInstance();
        imagePicker.setRawNum(4);
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(true);
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(15);              //选中数量限制
    }

    /**
     * Both thread hooks run the runnable at once on the calling thread, so which thread runs
     * loadList is up to the helper's caller.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public ClassalbumBean[] readListData(boolean refresh) {
        return loadList(refresh);
    }

    /**
     * Rows are reused; the AndroidAnnotations-generated Holder_ is built and auto-sized only for a
     * new row, then every call rebinds the data and listeners for this position.
     */
    @Override
    public View getItemView(final int position, View convertView) {
        if (convertView == null) {
            convertView = PhotoListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            Holder holder = (Holder) convertView;
            holder.show(listHelper.getData().get(position), position);
        }
        //删除当天
        convertView.findViewById(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseValueOf")
            @Override
            public void onClick(View v) {
                // Group-level toggle: every photo in the group takes the new state, and
                // deleteVisitNum changes only for photos whose state flips. For example, a group
                // of 5 with 2 selected adds 3 when selected and subtracts 2 when cleared.
                if (listHelper.getData().get(position).isSelect()) {
                    listHelper.getData().get(position).setSelect(false);
                    for (int i = 0; i < listHelper.getData().get(position).getPhoto().size(); i++) {
                        if (listHelper.getData().get(position).getPhoto().get(i).isSelect()) {
                            --deleteVisitNum;
                        }
                        listHelper.getData().get(position).getPhoto().get(i).setSelect(false);
                    }
                } else {
                    listHelper.getData().get(position).setSelect(true);
                    for (int i = 0; i < listHelper.getData().get(position).getPhoto().size(); i++) {
                        if (!listHelper.getData().get(position).getPhoto().get(i).isSelect()) {
                            ++deleteVisitNum;
                        }
                        listHelper.getData().get(position).getPhoto().get(i).setSelect(true);
                    }
                }
                setDeleteType();
                listHelper.notifyDataSetChanged();
            }
        });
        // holder.show just above stored a new adapter for this row in the static photolistAdapter,
        // so these listeners must be set after it; set earlier, they would land on another row's
        // adapter.
        photolistAdapter.setOnItemPhotoClickListener(new PhotolistAdapter.OnItemPhotoClickListener() {
            @Override
            public void onClick(int possion) {
                // The button text doubles as the mode flag: outside manage mode a tap opens the
                // full-size viewer with this group's photos, the tapped index, the group index and
                // the permission flags.
                if (!tv_manager.getText().equals("取消管理")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", listHelper.getData().get(position).getPhoto());
                    bundle.putInt("position", possion);
                    bundle.putInt("parentPossion", position);
                    startActivity(new Intent(PhotoListActivity.this, ScaleImageActivity.class).putExtras(bundle).putExtra("titlename", className).putExtra("titletime", listHelper.getData().get(position).getPublish_time()).putExtra("isDelete", isDelete).putExtra("isupData", upDate));
                }
            }
        });
        //批量删除
        photolistAdapter.setOnItemClickListener(new PhotolistAdapter.OnItemClickListener() {
            @SuppressLint("UseValueOf")
            @Override
            public void onClick(int possion) {
                // Toggles one photo. After a select, the loop marks the group selected only if
                // every photo is selected: it sets true while photos are selected and sets false
                // and stops at the first one that is not. Clearing a photo always clears the group
                // flag.
                if (!listHelper.getData().get(position).getPhoto().get(possion).isSelect()) {
                    listHelper.getData().get(position).getPhoto().get(possion).setSelect(true);
                    for (int i = 0; i < listHelper.getData().get(position).getPhoto().size(); i++) {
                        if (!listHelper.getData().get(position).getPhoto().get(i).isSelect()) {
                            listHelper.getData().get(position).setSelect(false);
                            break;
                        } else {
                            listHelper.getData().get(position).setSelect(true);
                        }
                    }
                    ++deleteVisitNum;
                } else {
                    listHelper.getData().get(position).getPhoto().get(possion).setSelect(false);
                    listHelper.getData().get(position).setSelect(false);
                    --deleteVisitNum;
                }
                setDeleteType();
                listHelper.notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The class name and class id form the cache key, so each class album has its own cache entry.
        return getClass().getName() + classId;
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // Shows the failure toast only when the list already holds data.
        if (listHelper.getData().size() != 0) {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * A refresh clears the cursor and the shown data; a load-more uses the last group's publish
     * time so the server returns older groups. The empty-state view is updated, and the size bar
     * reloads on every page.
     */
    ClassalbumBean[] loadList(boolean refresh) {
        if (refresh) {
            lastDate = null;
            clearData();
        } else {
            lastDate = listHelper.getData().get(listHelper.getData().size() - 1).getPublish_time() + "";
        }
        addListParmar();
        ResponseEntity<Classalbum> response = services.classalbumlist(params);
        setNodata(response, refresh);
        getPicSize();
        Classalbum classalbum = response.getBody();
        return classalbum.data;
    }

    /**
     * Only an empty first page shows the no-photo view and disables the manage button; an empty
     * load-more page is treated as having data.
     */
    @UiThread
    void setNodata(ResponseEntity<Classalbum> re, boolean refresh) {
        if (re.getBody().data.length == 0 && refresh) {
            re_nophoto.setVisibility(View.VISIBLE);
            tv_manager.setTextColor(getResources().getColor(R.color.color_nophoto));
            tv_manager.setEnabled(false);
        } else {
            re_nophoto.setVisibility(View.GONE);
            tv_manager.setTextColor(getResources().getColor(R.color.titletypeface));
            tv_manager.setEnabled(true);
        }
    }

    /***
     * 添加列表参数
     */
    private void addListParmar() {
        // classId is always sent; lastDate only when paging past the first page.
        params = new LinkedMultiValueMap<String, Object>();
        params.clear();
        params.set("classId", classId);
        if (lastDate != null) {
            params.set("lastDate", lastDate);
        }
    }

    @Click(R.id.tv_manager)
    void tv_manager() {
        // Manage mode can be entered only while the list holds data; any other tap leaves it.
        // Either way the rows are redrawn so Holder shows or hides the select icons.
        if (tv_manager.getText().equals("批量管理") && listHelper.getData() != null && listHelper.getData().size() != 0) {
            isVisit = true;
            tv_manager.setText("取消管理");
            listHelper.notifyDataSetChanged();
            iv_uoload.setVisibility(View.GONE);
            tv_delete.setVisibility(View.VISIBLE);
        } else {
            isVisit = false;
            tv_manager.setText("批量管理");
            listHelper.notifyDataSetChanged();
            iv_uoload.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.GONE);
        }
        setDeleteType();
    }

    /**
     * The delete button is greyed out and disabled while nothing is selected.
     */
    void setDeleteType() {
        if (deleteVisitNum == 0) {
            tv_delete.setBackgroundColor(getResources().getColor(R.color.custom_datapicker_text2));
            tv_delete.setEnabled(false);
        } else {
            tv_delete.setBackgroundColor(getResources().getColor(R.color.progresscolor));
            tv_delete.setEnabled(true);
        }
    }

    /**
     * Does nothing when the list is already null or empty.
     */
    void clearData() {
        if (listHelper.getData() == null || listHelper.getData().size() == 0) {
            return;
        }
        listHelper.getData().clear();
        listHelper.notifyDataSetChanged();
    }

    @Click(R.id.iv_uoload)
    void iv_uoload() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, REQUEST_LIST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LIST_CODE://普通选图请求码
                // Only a result carrying picked items starts an upload. picsize adds up the byte
                // sizes of all picked images and is reset by clearParm or a rejected size check.
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    if (data != null) {
                        //显示加载状态
                        setLodingState(true);
                        pathList = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                        for (int i = 0; i < pathList.size(); i++) {
                            picsize += pathList.get(i).size;
                        }
                        checkTotalSize(picsize);
                    }
                }
                break;
        }
    }

    /**
     * Runs in the background. Each picked image first gets one empty slot in the three parallel
     * lists. When the server accepts the total size, the uploads run one after another on this
     * thread; when it rejects it, the loading view is hidden and the server's reason is shown.
     */
    @Background
    void checkTotalSize(int size) {
        try {
            Result result = services.checkTotalSize(classId, size).getBody();
            for (int i = 0; i < pathList.size(); i++) {
                tvResult.add("");
                tvName.add("");
                tvSize.add("");
            }
            if (result.status == 1) {
                // pictureNum counts uploads still waiting for their countdown message from
                // setName, examineImage or reqUploadPic. It is set before any upload starts.
                pictureNum = pathList.size();
                for (int i = 0; i < pathList.size(); i++) {
                    reqUploadPic(pathList.get(i).path, 1, i);
                }
            } else {
                isOver = true;
                picsize = 0;
                setLoadingGone();
                util.toast(result.reason, -1);
            }
        } catch (Exception e) {
            util.toast("上传失败", -1);
        }
    }

    @UiThread
    void setLoadingGone() {
        re_loading.setVisibility(View.GONE);
    }

    /**
     * Same message as in setName and examineImage: one image has finished, whatever the outcome.
     */
    private void sendCountdown() {
        Message message = Message.obtain();
        message.what = 1;
        message.obj = "1";
        mhandler.sendMessage(message);
    }

    /**
     * The flags and className are static, so they are cleared here or the next album screen would
     * start with this screen's mode and permissions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isVisit = false;
        isDelete = false;
        upDate = false;
        className = null;
    }

    /**
     * Parallel lists indexed by pick position: uploaded URL, size and the name setName stores.
     */
    List<String> tvResult = new ArrayList<>();
    List<String> tvSize = new ArrayList<>();
    List<String> tvName = new ArrayList<>();

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    int picsize = 0;

    /**
     * Created during field initialisation on the main thread, so all countdown messages are
     * handled there one at a time and pictureNum has no concurrent decrements. The tick that
     * brings it to zero starts addPic. For example, 3 picked images give pictureNum 3, and the
     * third message triggers the add request.
     */
    class mHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                --pictureNum;
                if (pictureNum == 0) {
                    addPic();
                }
            }
        }
    }

    /**
     * Resets the upload slots, the summed size and the pending delete ids after each server
     * response.
     */
    private void clearParm() {
        tvResult.clear();
        tvSize.clear();
        tvName.clear();
        picsize = 0;
        listSearch.clear();
    }

    /**
     * Every exit path sends exactly one countdown, either here or through examineImage, so the
     * count from checkTotalSize reaches zero and addPic runs even when images fail.
     */
    void reqUploadPic(String picPath, int uploadType, int possion) {
        try {
            if (!new File(picPath).exists()) {
                util.toast(null, R.string.upload_file_not_exists);
                sendCountdown();
                return;
            }
            // If the transformed file does not exist, the original picked file is uploaded.
            String path = pictureUtil.transImage(picPath, 1224, 1224, 70, 1024 * 1024);
            if (!new File(path).exists()) {
                path = picPath;
            }
            app.initService(upLoadSevice, 30000);
            LinkedMultiValueMap<String, Object> params = new LinkedMultiValueMap<>();
            FileSystemResource resouce = new FileSystemResource(path);
            params.add("file", resouce);
            params.add("key", "action_attachment");
            upLoadSevice.setHeader("user", prefs.userid().get());
            upLoadSevice.setHeader("session", prefs.session().get());
            // On success the file's name, URL and size come back in the result, and examineImage
            // receives them with this image's slot index.
            Result result = upLoadSevice.uploadFile(params).getBody();
            if (result.status == 1) {
                examineImage(result, possion);
            } else {
                util.toast(result.reason, -1);
                sendCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setLoadingGone();
            util.toast("上传到服务器失败", -1);
            sendCountdown();
        }
    }

    void setLodingState(boolean isShow) {
        if (isShow) {
            re_loading.setVisibility(View.VISIBLE);
        } else {
            re_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Picks the largest unit the size reaches and formats with one decimal and no leading zero.
     * For example 1572864 bytes shows "1.5" MB, 1536 bytes shows "1.5" KB, and anything under 1024
     * bytes shows "0" KB.
     */
    @SuppressLint("DefaultLocale")
    public void showNetFileSizeDescription(long size) {
        DecimalFormat format = new DecimalFormat("###.0");
        // The L suffix makes the last multiplication long, because 1024 to the fourth power would
        // overflow int.
        if (size >= 1024 * 1024 * 1024 * 1024L) {
            double i = (size / (1024.0 * 1024.0 * 1024.0 * 1024.0));
            format.format(i);
            tv_size.setText(format.format(i));
            tv_m.setText("TB");
        } else if (size >= 1024 * 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0 * 1024.0));
            format.format(i);
            tv_size.setText(format.format(i));
            tv_m.setText("GB");
        } else if (size >= 1024 * 1024) {
            double i = (size / (1024.0 * 1024.0));
            format.format(i);
            tv_size.setText(format.format(i));
            tv_m.setText("MB");
        } else if (size >= 1024) {
            double i = (size / (1024.0));
            format.format(i);
            tv_size.setText(format.format(i));
            tv_m.setText("KB");
        } else if (size < 1024) {
            tv_size.setText("0");
            tv_m.setText("KB");
        }
    }

    /**
     * Sent by the image viewer when a photo is deleted there. The id joins any selected ids in one
     * remove request, and the photo is dropped from the local group at once instead of waiting for
     * the refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeletePicEvent event) {
        if (isDelete) {
            listSearch.add(event.getStrMsg());
            delePic();
            listHelper.getData().get(event.getParentPossion()).getPhoto().remove(event.getPossion());
            listHelper.notifyDataSetChanged();
        } else {
            util.toast("没有删除权限", -1);
        }
    }

    /**
     * Runs on the main thread and hands the rename to a background request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EditPicEvent event) {
        updateName(event);
    }

    /**
     * On status 1 the local photo name is updated and an EditPagerEvent with the new name and both
     * indices is posted; on another status the server's reason is shown; a null body does nothing.
     */
    @Background
    void updateName(EditPicEvent event) {
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("id", listHelper.getData().get(event.getParentPossion()).getPhoto().get(event.getPossionNow()).getId());
        params.add("name", event.getName());
        HomeWorksList homeWorksList = service.updateName(params).getBody();
        if (homeWorksList != null && homeWorksList.status == 1) {
            listHelper.getData().get(event.getParentPossion()).getPhoto().get(event.getPossionNow()).setFile_name(event.getName());
            util.toast("修改成功", -1);
            EventBus.getDefault().post(new EditPagerEvent(event.getName(), event.getPossionNow(), event.getParentPossion()));
        } else if (homeWorksList != null) {
            util.toast(homeWorksList.reason, -1);
        }
    }

    /**
     * Row view for one date group. It is static, so it reads the activity's shared state only
     * through the static isVisit, className and photolistAdapter fields.
     */
    static class Holder extends RelativeLayout {
        ImageView iv_select;
        RecyclerView recyclerview;
        TextView tv_time;
        Context context;

        public Holder(Context ctx) {
            super(ctx);
            context = ctx;
        }

        public void show(ClassalbumBean matrimonyBean, int possion) {
            if (matrimonyBean == null) {
                return;
            }
            if (isVisit) {
                iv_select.setVisibility(VISIBLE);
            } else {
                iv_select.setVisibility(GONE);
            }
            iv_select.setSelected(matrimonyBean.isSelect());
            tv_time.setText(matrimonyBean.getPublish_time());
            // A new four-column grid manager and adapter are built on every bind; the adapter goes
            // into the static field so getItemView can attach this row's click listeners to it.
            GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(context, 4);
            photolistAdapter = new PhotolistAdapter(isVisit, context, matrimonyBean, className, possion);
            recyclerview.setLayoutManager(staggeredGridLayoutManager);
            recyclerview.setAdapter(photolistAdapter);
            recyclerview.setHasFixedSize(true);
            recyclerview.setNestedScrollingEnabled(false);
        }

    }
}
