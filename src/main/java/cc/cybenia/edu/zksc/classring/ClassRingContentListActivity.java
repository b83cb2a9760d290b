/*
 * Shows the class-ring feed for one class, loaded page by page from ClassRingService, and lets the
 * user like posts, delete their own posts and open forwarded links. PullListHelper drives loading
 * through the PullList callbacks: readListData fetches one page into the shared classRings field
 * and returns it, and getNetDataErr picks a fallback view from the cache. getTeacherMsg runs once
 * in the background at start and fills teacherTakeOffice, which a like needs before it is sent.
 * Each row is a ViewHolder that calls back into the activity for likes and deletes. setGreat and
 * refresh then edit the helper's loaded list in place.
 */
package cc.cybenia.edu.zksc.classring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.ClassRingService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Acts as its own PullList data source: PullListHelper asks it for pages, row views, cache keys
 * and threading through the overrides below.
 */
public class ClassRingContentListActivity extends BaseGridViewDetailActivity implements PullList<HomeWork> {
    @ViewById
    TextView tv_title_name;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    RelativeLayout rl_sleep, rl_progress, rl_nodata;
    /**
     * Anchor view for the full-screen delete confirmation popup.
     */
    @ViewById
    LinearLayout ll_view;
    /**
     * Class id passed in by the caller. It is sent as a string when listing, parsed with
     * Integer.parseInt in getTeacherMsg, and forwarded as "classId" when adding a post.
     */
    @Extra
    String id;
    @Extra
    String titleName;
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Page most recently fetched by getStudentData. It is null when the response body was null, an
     * empty array when the first page came back empty, and otherwise the page's items.
     */
    private HomeWork[] classRings = null;
    @RestService
    ClassRingService service;
    private final String mPageName = "ClassRingContentListActivity";
    private PullListHelper<HomeWork> listHelper;
    private PopupWindow pop;// 删除布局
    /**
     * teacherTakeOffice stays null until getTeacherMsg succeeds and is the shortened title used in
     * the liker's display name. rawTeacherTakeOffice is the unmodified server value sent with a
     * like. greatName is the display name built for the latest like.
     */
    private String teacherTakeOffice, rawTeacherTakeOffice, greatName;
    /**
     * Avatar options: every failure case falls back to the round default avatar, and images are
     * decoded with power-of-two sampling to limit memory. The options below are for forwarded-item
     * thumbnails and use the share placeholder instead.
     */
    static DisplayImageOptions options1 = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)// 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar_r)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_avatar_r)// 设置图片加载/解码过程中错误时候显示的图片
            .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(false)//是否照像头角度
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//设置图片的解码类型
            .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer())
            .build();
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.share_default)// 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.share_default)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.share_default)// 设置图片加载/解码过程中错误时候显示的图片
            .resetViewBeforeLoading(true)//设置图片在下载前是否重置，复位
            .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(false)//是否照像头角度
            .bitmapConfig(Bitmap.Config.ARGB_8888)//设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @AfterViews
    void init() {
        // Configures the picture grid through fields inherited from BaseGridViewDetailActivity:
        // 196 percent-width units per column, three columns, single-picture mode.
        gvColumnWidth = AutoUtils.getPercentWidthSize(196, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        MobclickAgent.onEvent(this, "com_cybenia_sc_classring_contentlist");
        if (titleName != null) {
            tv_title_name.setText(titleName);
        }
        // The helper must exist before refresh, because readListData reads its loaded data to find
        // the paging cursor.
        listHelper = new PullListHelper<>(pullListView, this);
        listHelper.refresh();
        // Runs concurrently with the first page load, so a like tapped before it finishes finds
        // teacherTakeOffice still null and is rejected in isGreat.
        getTeacherMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Click
    void iv_right_button() {
        Intent intent = new Intent(this, AddClassRingActivity_.class);
        intent.putExtra("classId", id);
        startActivity(intent);
    }

    /**
     * Paging cursor: null requests the first page, otherwise it holds the lastopTime of the last
     * loaded item.
     */
    private String lastId = null;

    @Override
    public HomeWork[] readListData(boolean isRefresh) {
        if (isRefresh) {
            lastId = null;
        } else {
            if (listHelper != null && listHelper.getData() != null && listHelper.getData().size() != 0) {
                lastId = listHelper.getData().get(listHelper.getData().size() - 1).lastopTime + "";
            }
        }
        getStudentData(null, lastId);
        return classRings;
    }

    /**
     * The size argument is not used. The lastId parameter shadows the field, so the value from
     * readListData is what gets sent.
     */
    private void getStudentData(String size, String lastId) {
        // Prepares the shared REST client and adds user and session headers only when a user
        // config exists.
        myApp.initService(service);
        if (myApp.getUserConfig() != null) {
            service.setHeader("user", myApp.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        // userid and schoolid must be numeric strings, because a NumberFormatException is not
        // caught here. "zksc" is sent as the app business type.
        HomeWorks result = service.getClassRingsList(Integer.parseInt(myPrefs.userid().get()), Integer.parseInt(myPrefs.schoolid().get()), id, "zksc", lastId).getBody();
        if (result != null) {
            // Only an empty first page switches to the sleep view. An empty later page still goes
            // to setData, which leaves classRings null or empty.
            if (lastId == null && (result.data == null || result.data.length == 0)) {
                setSleepView(true);
                classRings = new HomeWork[0];
            } else {
                setSleepView(false);
                setData(result.data);
            }
        } else {
            classRings = null;
        }
    }

    /**
     * Turns each item's comma-separated filePath into a fresh files list. For example,
     * "a.jpg,b.jpg" yields two File entries with those urls. An item missing either filePath or
     * fileName keeps an empty list.
     */
    private void setData(HomeWork[] data) {
        if (data != null && data.length != 0) {
            for (int i = 0; i < data.length; i++) {
                data[i].files = new ArrayList<>();
                if (data[i].filePath != null && data[i].fileName != null) {
                    String[] filePaths = data[i].filePath.split(",");
                    for (int j = 0; j < filePaths.length; j++) {
                        File file = new File();
                        file.url = filePaths[j];
                        data[i].files.add(file);
                    }
                }
            }
            // Runs for every non-empty page, including load-more pages, always using that page's
            // first item.
            addRedDotRecord(data[0]);//增加小红点
        }
        classRings = data;
    }

    /**
     * Posts a form on the calling thread that tells the server the user has seen the given post in
     * this class. Errors are only logged, so page loading continues.
     */
    private void addRedDotRecord(HomeWork homeWork) {
        myApp.initService(service);
        if (myApp.getUserConfig() != null) {
            service.setHeader("user", myApp.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("schoolId", myPrefs.schoolid().get());//学校id
        params.add("userId", myPrefs.userid().get());//用户id
        params.add("classringId", String.valueOf(homeWork.id));
        params.add("classId", String.valueOf(id));//班级id
        params.add("appBusType", "zksc");
        try {
            Result res = service.addRedDotRecord(params).getBody();
            if (res != null && res.status == 1) {
            } else if (res != null) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a like tap; the icon has already been disabled by the row. Without teacher
     * info it retries getTeacherMsg and re-enables the icon at once. Otherwise it hands off to the
     * background request.
     */
    private void isGreat(int classRingId, int position, ImageView ivGraet, TextView tvGreat, RelativeLayout greatLayout) {
        if (teacherTakeOffice == null) {
            util.toast("获取教师信息失败，请稍后重试", -1);
            getTeacherMsg();
            setGreatEnable(ivGraet, true);
            return;
        }
        requestIsGreat(classRingId, position, ivGraet, tvGreat, greatLayout);
    }

    @Background
    void requestIsGreat(int classRingId, int position, ImageView ivGraet, TextView tvGreat, RelativeLayout greatLayout) {
        try {
            if ("".equals(teacherTakeOffice)) {
                greatName = myPrefs.userName().get();
            } else {
                greatName = myPrefs.userName().get() + " " + teacherTakeOffice;
            }
            // The server receives the plain user name and the raw title. A null body throws inside
            // the try, so the user sees the generic failure toast.
            ResponseEntity<Result> res = service.great(String.valueOf(classRingId), myPrefs.userid().get(), myPrefs.schoolid().get(), "zksc", myPrefs.userName().get(), rawTeacherTakeOffice);
            // Status 1 means the server accepted the like, and setGreat then flips the row's local
            // state.
            if (res.getBody().status == 1) {
                setGreat(position, ivGraet, tvGreat, greatLayout);
            } else {
                util.toast(res.getBody().reason, -1);
            }
        } catch (Exception e) {
            util.toast("请求服务器失败！", -1);
            e.printStackTrace();
        } finally {
            // Re-enables the like icon on every path, including failures.
            setGreatEnable(ivGraet, true);
        }
    }

    @Background
    void getTeacherMsg() {
        myApp.initService(service);
        // The user header here is the user id, unlike the list and red-dot calls, which use the
        // user config.
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        try {
            Teacher result = service.getTeacherTakeOffice(Integer.parseInt(myPrefs.userid().get()), Integer.parseInt(myPrefs.schoolid().get()), "zksc", Integer.parseInt(id)).getBody();
            if (result != null) {
                if (!TextUtils.isEmpty(result.teacherTakeOffice)) {
                    rawTeacherTakeOffice = result.teacherTakeOffice;
                    if (result.teacherTakeOffice.contains("班主任")) {
                        teacherTakeOffice = "班主任";
                    } else {
                        if (result.teacherTakeOffice.contains(",")) {
                            teacherTakeOffice = "";
                        } else {
                            teacherTakeOffice = result.teacherTakeOffice;
                        }
                    }
                } else {
                    teacherTakeOffice = "";
                    rawTeacherTakeOffice = "";
                }
            } else {
                teacherTakeOffice = "";
                rawTeacherTakeOffice = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    void setGreatEnable(ImageView ivGraet, boolean isEnable) {
        ivGraet.setEnabled(isEnable);
    }

    @UiThread
    void setGreat(int position, ImageView ivGraet, TextView tvGreat, RelativeLayout greatLayout) {
        String nameListStr = tvGreat.getText()
                .toString();
        // Un-liking removes only the first match. It tries greatName with a leading comma, then a
        // trailing comma, then bare, and then the same three forms of the plain user name. For
        // example, "        A,Tom 班主任" loses ",Tom 班主任" and becomes "        A".
        if (listHelper.getData().get(position).isgreat) {
            listHelper.getData().get(position).isgreat = false;
            ivGraet.setImageResource(R.drawable.great_before);
            String replaceName;
            if (nameListStr.contains("," + greatName)) {
                replaceName = nameListStr.replaceFirst("," + greatName, "");
            } else if (nameListStr.contains(greatName + ",")) {
                replaceName = nameListStr.replaceFirst(greatName + ",", "");
            } else if (nameListStr.contains(greatName)) {
                replaceName = nameListStr.replaceFirst(greatName, "");
            } else if (nameListStr.contains("," + myPrefs.userName().get())) {
                replaceName = nameListStr.replaceFirst("," + myPrefs.userName().get(), "");
            } else if (nameListStr.contains(myPrefs.userName().get() + ",")) {
                replaceName = nameListStr.replaceFirst(myPrefs.userName().get() + ",", "");
            } else if (nameListStr.contains(myPrefs.userName().get())) {
                replaceName = nameListStr.replaceFirst(myPrefs.userName().get(), "");
            } else {
                // No match clears the list entirely.
                replaceName = "";
            }
            // The shown text carries eight leading spaces, so the check trims first. A
            // whitespace-only result hides the like row.
            if (replaceName.trim().length() == 0) {
                listHelper.getData().get(position).userName = "";
                tvGreat.setText("");
                greatLayout.setVisibility(View.GONE);
            } else {
                // Stored trimmed, because show re-adds the eight-space padding when the row is
                // rebound.
                listHelper.getData().get(position).userName = replaceName.trim();
                tvGreat.setText(replaceName);
            }
        } else {
            listHelper.getData().get(position).isgreat = true;
            ivGraet.setImageResource(R.drawable.great_after);
            // First liker: the row is made visible and the padded name is shown.
            if (nameListStr.trim().length() == 0) {
                greatLayout.setVisibility(View.VISIBLE);
                tvGreat.setText("        " + greatName);
                listHelper.getData().get(position).userName = greatName.trim();
            } else {
                // Appends the new name after a comma. The stored userName keeps the padding from
                // the shown text, and show trims it on rebind.
                tvGreat.setText(nameListStr + "," + greatName);
                listHelper.getData().get(position).userName = nameListStr + "," + greatName.trim();
            }
        }
    }

    /**
     * Opens a full-screen confirmation popup centred over ll_view, with text sized at 36
     * percent-width units in pixels. Confirming dismisses the popup, logs an analytics event and
     * starts delete in the background; cancelling only dismisses it.
     */
    public void setDelPopWindow(final int id, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        int textSize = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        updateDescri.setText("确定要删除吗？");
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                MobclickAgent.onEvent(ClassRingContentListActivity.this, "com_cybenia_sc_classring_del");
                delete(id, position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }


    @Background
    void delete(int id, int position) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        try {
            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("schoolId", myPrefs.schoolid().get());
            params.add("userId", myPrefs.userid().get());
            params.add("id", String.valueOf(id));
            //调用删除接口
            Result res = service.deleteClassRing(params).getBody();
            if (res != null && res.status == 1) {
                util.toast("删除成功", -1);
                // Removes the row locally instead of reloading the whole list.
                refresh(position);
            } else if (res != null && res.reason != null) {
                util.toast(res.reason, -1);
            } else {
                util.toast("删除失败，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        } finally {
            showProgress(false);
        }
    }

    @UiThread
    void refresh(int position) {
        if (listHelper != null && listHelper.getData() != null && listHelper.getData().size() != 0 && position < listHelper.getData().size()) {
            listHelper.removeItemData(position);
        }
    }

    @UiThread
    void addClassRingSuccess(Intent intent) {
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @UiThread
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @UiThread
    void showProgress(boolean flag) {
        if (flag) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);//刷新完成
        showProgress(false);
        if (listHelper != null) {
            ArrayList<HomeWork> cacheData = listHelper.getCacheDataByKey();
            if (cacheData == null) {//如果没有缓存
                showNetBreakView();
            } else if (cacheData.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public String getCachedKey() {
        return this.getClass().getName() + myPrefs.userid().get() + "_" + util.getVersion(myApp)
                + "_" + id + "_List";
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = ClassRingContentListActivity_.ViewHolder_.build(this);
            Holder_File holder_File = BaseGridViewDetailActivity_.Holder_File_.build(this);
            ((ViewHolder) convertView).ll_content.addView(holder_File);
            //自动适配
            AutoUtils.autoSize(convertView);
        }
        // Tags the row with its item, then binds it; the row reads the helper's current list by
        // position.
        convertView.setTag(listHelper.getData().get(position));
        ((ViewHolder) convertView).show(this, listHelper.getData().get(position), position);
        return convertView;
    }

    /**
     * Row view whose views and beans are injected through the generated ViewHolder_. show stores
     * position and id so the like click can report them.
     */
    static class ViewHolder extends LinearLayout {

        int position, id;
        @Pref
        MyPrefs_ myPrefs;
        @ViewById
        ImageView iv_portrait, iv_pic, iv_great;
        @ViewById
        public LinearLayout ll_content;
        @ViewById
        TextView tv_name, tv_type, tv_content, tv_time, tv_stucontent, tv_title, tv_del;
        @ViewById
        RelativeLayout rl_student, rl_share, rl_great_list;
        @ViewById
        TextView tv_great_list;
        @ViewById
        View view_top;
        ClassRingContentListActivity activity;
        @Bean
        AndroidUtil util;

        /**
         * The context must be this activity, because the cast is unchecked and the row calls its
         * like and delete methods.
         */
        public ViewHolder(Context context) {
            super(context);
            activity = (ClassRingContentListActivity) context;
        }

        @Click
        void iv_great() {
            MobclickAgent.onEvent(activity, "com_cybenia_sc_classring_great");
            iv_great.setEnabled(false);
            activity.isGreat(id, position, iv_great, tv_great_list, rl_great_list);
        }

        /**
         * Binds one item. The top spacer appears only on the first row. Forwarded items show the
         * share card instead of pictures, while normal items show the picture grid.
         */
        public void show(final Activity activity, final HomeWork classRing, final int position) {
            if (position == 0) {
                view_top.setVisibility(View.VISIBLE);
            } else {
                view_top.setVisibility(View.GONE);
            }
            this.position = position;
            id = classRing.id;
            if (classRing != null && !TextUtils.isEmpty(classRing.name)) {
                tv_name.setText(classRing.name);
            } else {
                tv_name.setText("");
            }
            tv_type.setText("");
            //内容
            if (classRing != null && !TextUtils.isEmpty(classRing.content)) {
                tv_content.setText(classRing.content);
                tv_content.setVisibility(VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(GONE);
            }
            //头像
            if (classRing != null && classRing.portrail != null && classRing.portrail.startsWith("http")) {
                ImageLoader.getInstance().displayImage(classRing.portrail, iv_portrait, options1);
            } else {
                iv_portrait.setImageResource(R.drawable.default_avatar_r);
            }
            //转发
            if (classRing != null && classRing.isTranspond) {
                rl_share.setVisibility(VISIBLE);
                ll_content.setVisibility(GONE);
                //转发图片
                if (classRing.transpond != null && !TextUtils.isEmpty(classRing.transpond.filePath) && classRing.transpond.filePath.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(classRing.transpond.filePath, iv_pic, options);
                } else {
                    iv_pic.setImageResource(R.drawable.share_default);
                }
                if (classRing.transpond != null && classRing.transpond.title != null) {
                    tv_title.setText(classRing.transpond.title);
                } else {
                    tv_title.setText("");
                }
                if (classRing.transpond != null && classRing.transpond.fxcontent != null) {
                    tv_stucontent.setText(classRing.transpond.fxcontent);
                } else {
                    tv_stucontent.setText("");
                }
            } else {
                rl_share.setVisibility(GONE);
                //资源文件
                if (classRing != null && classRing.files != null && classRing.files.size() != 0) {
                    // A single file with an empty url counts as no pictures.
                    if (classRing.files.size() == 1 && TextUtils.isEmpty(classRing.files.get(0).url)) {
                        ll_content.setVisibility(GONE);
                    } else {
                        ll_content.setVisibility(VISIBLE);
                        // Refreshes the grid only when it holds the single Holder_File added in
                        // getItemView.
                        if (ll_content.getChildCount() == 1) {
                            ((Holder_File) ll_content.getChildAt(0)).show(classRing.files);
                        }
                    }
                } else {
                    ll_content.setVisibility(GONE);
                }
            }
            //发布时间
            if (classRing != null && !TextUtils.isEmpty(classRing.createTime)) {
                tv_time.setText(classRing.createTime);
            } else {
                tv_time.setText("");
            }
            // The delete action is offered only on the user's own posts.
            if (classRing != null && classRing.isMyself) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }
            //赞
            if (classRing != null && classRing.isgreat) {
                iv_great.setImageResource(R.drawable.great_after);
            } else {
                iv_great.setImageResource(R.drawable.great_before);
            }
            //赞名单
            if (classRing != null && classRing.userName != null && !TextUtils.isEmpty(classRing.userName.trim())) {
                rl_great_list.setVisibility(VISIBLE);
                tv_great_list.setText("        " + classRing.userName.trim());
            } else {
                rl_great_list.setVisibility(GONE);
                tv_great_list.setText("");
            }
            //删除
            tv_del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ClassRingContentListActivity) activity).setDelPopWindow(classRing.id, position);
                }
            });
            //转发
            rl_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (classRing != null && classRing.transpond != null && !TextUtils.isEmpty(classRing.transpond.url)) {
                        Intent intent = new Intent(activity, WebViewActivity_.class);
                        // Joins the app root URL, the forwarded url and "&clientType=teacher" by
                        // plain concatenation.
                        intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + classRing.transpond.url + "&clientType=teacher");
                        activity.startActivity(intent);
                    } else {
                        util.toast("加载内容失败", -1);
                    }
                }
            });
        }
    }
}
