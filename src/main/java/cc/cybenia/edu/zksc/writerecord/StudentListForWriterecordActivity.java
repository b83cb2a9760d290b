/*
 * Lists one class's students with their write-record status and opens a student's record list when
 * a row is tapped. The activity is its own PullList data source: afterView hands it to a
 * PullListHelper and refreshes, and the helper then calls readListData, which pages through the
 * server by passing the last loaded row's assistant value as a cursor. getItemView binds each Stu
 * into a Holder row. A row click sends a broadcast carrying the student's name and id, and jump
 * turns those same extras into a WriterecordListActivity_ launch.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.http.WriterecordService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_student_list_for_writerecord)
public class StudentListForWriterecordActivity extends
        BaseActivity implements PullList<Stu> {

    /**
     * 页面名称
     */
    private final String mPageName = "StudentListForWriterecordActivity";

    @App
    MyApplication myApp;
    @ViewById(R.id.pullListView)
    PullToRefreshListView pullListView;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_msg_tip)
    TextView tv_msg_tip;
    @ViewById(R.id.ll_content)
    LinearLayout ll_content;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.ll_bg)
    LinearLayout ll_bg;

    @RestService
    WriterecordService service;

    @Extra("classname")
    String classname;

    /**
     * Static, so every instance shares it; it feeds the cache key, the search screen's "classid"
     * extra and each page request.
     */
    static int classid;
    @Pref
    static MyPrefs_ prefs;
    /**
     * Shared by all rows: the default avatar stands in while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk and downsampled by powers of two.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
            .build();

    @Bean
    AndroidUtil util;
    private PullListHelper<Stu> listHelper;
    /**
     * The most recent page from getData; it is null when the response had no body.
     */
    private Stu[] students = null;
    /**
     * Paging cursor: null asks for the first page; otherwise it holds the assistant value of the
     * last loaded row.
     */
    private String lastId = null;

    @AfterViews
    void afterView() {
        //友盟事件监控
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_studentlist");

        tv_msg_tip.setText("查询学生");


        // When no class name was passed, the title keeps the text from the layout.
        if (classname != null) {
            tv_title_name.setText(classname);
        }
        listHelper = new PullListHelper<Stu>(pullListView,
                this, null, false);

        // DEFAULT_REFRESH_TIME is static on PullListHelper, so this value stays in effect for
        // every helper that reads it after this screen opens, not just this one.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;

        listHelper.refresh();
    }


    @Click
    void rl_search_button() {
        Intent intent = new Intent(this, SearchStudentForWriterecordActivity_.class);
        intent.putExtra("classid", classid);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //页面开始 （Activity）
        MobclickAgent.onPageStart(mPageName);
        //请在每个页面的 onResume 中调用此方法，以便 sdk 统计页面使用情况。
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //为了保证准确及时地统计每一个页面的数据，我们建议在每个页面的 onPause 中调用此方法。
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public String getCachedKey() {
        // The class id is part of the key, so each class caches its own list; for example, user
        // 42, class 7 and version 1.3 give "<class name>42_7_1.3_List".
        return getClass().getName() + prefs.userid().get()
                + "_" + classid + "_" + util.getVersion(myApp) + "_List";
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StudentListForWriterecordActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }

        ((Holder) convertView).show(listHelper.getData(), position);
        return convertView;
    }

    @Override
    public void getNetDataErr() {
        // Panels are chosen from the cached list for getCachedKey, not from what is on screen: no
        // cache shows the no-data panel, an empty cache the sleep panel, and anything else the
        // content.
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<Stu> list = listHelper.getCacheDataByKey();
            if (list == null) {
                showNetBreakView();
            } else if (list.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public Stu[] readListData(boolean refresh) {
        if (refresh) {
            // A refresh restarts paging from the first page.
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<Stu> dataSet = listHelper
                        .getData();
                // With nothing loaded, lastId keeps its previous value; with 20 rows loaded, it
                // becomes the assistant of the row at index 19.
                if (dataSet.size() > 0) {
                    lastId = dataSet.get(dataSet
                            .size() - 1).assistant;
                }
            }
        }
        // Runs the request on the calling thread and returns whatever getData stored in students.
        getData(classid, lastId);
        return students;
    }

    private void getData(int classid, String studentId) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        // studentId is the paging cursor from readListData, and null asks for the first page.
        ResponseEntity<Stu[]> response = service.getWriterecordStudentsByClassPage(
                classid, prefs.schoolid().get(), prefs.userid().get(), null,
                studentId);

        students = response.getBody();
    }


    /**
     * ll_content, rl_sleep and rl_nodata are kept exclusive: this method and showNetBreakView each
     * leave exactly one of them visible.
     */
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike annotated dispatch, both of these run r at once on the caller's thread, so no thread
     * switch happens here.
     */
    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @EViewGroup(R.layout.item_student_list_for_writerecord)
    static class Holder extends RelativeLayout {
        /**
         * Kept for sending the row-click broadcast.
         */
        private Context context;

        @ViewById
        RelativeLayout rl_content;
        @ViewById
        View view_line;
        @ViewById
        View view_line_bottom;
        @ViewById
        ImageView portrait;
        @ViewById
        ImageView iv_status;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_type;
        @ViewById
        TextView tv_time;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(List<Stu> students, int position) {
            final Stu student = students.get(position);
            // The top divider is hidden on the first row and the bottom divider shows only on the
            // last; both branches set visibility because rows are recycled.
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == students.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }

            //头像
            if (student.portrait != null && student.portrait.startsWith("http")) {
                // Only values starting with "http" go to ImageLoader; anything else shows the
                // default avatar directly, which also replaces the old image on a recycled row.
                ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }

            //名字
            if (student != null && !TextUtils.isEmpty(student.studentName)) {
                tv_name.setText(student.studentName);
            } else {
                tv_name.setText("");
            }

            //状态
            iv_status.setVisibility(View.VISIBLE);
            // Visibility was just reset to VISIBLE because a recycled row may have hidden it;
            // codes 1, 3, 4 and 5 pick an icon, and any other code, including 2, hides the icon.
            switch (student.status) {
                case 1:
                    //待提交
                    iv_status.setImageResource(R.drawable.xsjl_wati_submit);
                    break;
                case 3:
                    //待审核
                    iv_status.setImageResource(R.drawable.xsjl_wati_audit);
                    break;
                case 4:
                    //审核通过
                    iv_status.setImageResource(R.drawable.xsjl_audit_pass);
                    break;
                case 5:
                    //拒绝通过
                    iv_status.setImageResource(R.drawable.xsjl_audit_refuse);
                    break;
                default:
                    iv_status.setVisibility(View.GONE);
                    break;
            }

            // 类型
            if (student != null && !TextUtils.isEmpty(student.reportDictName)) {
                tv_type.setText(student.reportDictName);
            } else {
                tv_type.setText("");
            }
            // 时间
            if (student != null && !TextUtils.isEmpty(student.createTimeStr)) {
                tv_time.setText(student.createTimeStr);
            } else {
                tv_time.setText("");
            }

            // The listener is replaced on each bind so it captures this row's student; jump reads
            // the same two extras that the broadcast carries.
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.writerecord.StudentListForWriterecordActivity.jumpWriterecordList");
                    intent.putExtra("studentName", student.studentName);
                    intent.putExtra("studentId", student.studentId);
                    context.sendBroadcast(intent);
                }
            });

        }
    }

    void jump(Intent intent) {
        String studentName = intent.getStringExtra("studentName");
        // A missing studentId becomes -1.
        int studentId = intent.getIntExtra("studentId", -1);
        Intent intent1 = new Intent(this, WriterecordListActivity_.class);
        intent1.putExtra("studentName", studentName);
        intent1.putExtra("studentId", studentId);
        startActivity(intent1);
    }

    /**
     * Reloads from the first page; the guard skips calls made before afterView creates the helper.
     */
    void refresh(int refresh) {
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    @Click
    void closePage() {
        finish();
    }
}
