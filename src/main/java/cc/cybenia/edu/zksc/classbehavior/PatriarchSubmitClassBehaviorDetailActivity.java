/*
 * Shows one student's class-performance record and lets a parent share it. afterView sets the
 * inherited grid settings and starts getData on a background thread. getData fetches the record,
 * setData splits its attachment lists into files, and refreshUi then posts a new adapter to the UI
 * thread. The adapter shows a text row and, only when files is non-empty, a second row with the
 * attachment grid. The save button opens a share popup that builds a one-line summary from the
 * same record and files, so it needs the fetch to have finished.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
import cc.cybenia.edu.zksc.jxgy.AddShareActivity_;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;

/**
 * 班级表现成绩
 */
@EActivity(R.layout.page_patriarch_homework_question)
public class PatriarchSubmitClassBehaviorDetailActivity extends BaseGridViewDetailActivity {

    /**
     * Page name passed to Umeng's onPageStart and onPageEnd, so time on this screen is counted
     * under one key.
     */
    private final String mPageName = "PatriarchSubmitClassBehaviorDetailActivity";
    @ViewById
    ListView listview;
    @ViewById
    LinearLayout ll_listview;
    @ViewById
    TextView save;

    @ViewById
    ImageView iv_right_button;

    @ViewById
    TextView tv_title_name;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_progress_tm;

    @Pref
    MyPrefs_ prefs;

    @Bean
    ClassBehaviorService service;

    /**
     * Launch extras. workid picks the record to fetch and studentid narrows it to one student.
     * classid and teacherWorkId are only passed on to the share screen. studentname becomes the
     * title and prefixes the share summary.
     */
    @Extra
    int classid;
    @Extra
    int teacherWorkId;
    @Extra
    int workid;
    @Extra
    int studentid;
    /**
     * Holder0 reads it through its activity context, so each instance keeps its own value.
     */
    @Extra
    String workname;
    @Extra
    String studentname;


    @ViewById
    RelativeLayout titlebar;

    /**
     * Replaced on each refreshUi, so the list always reflects the latest state of files.
     */
    private MyAdapter myAdapter;
    String firstPicUrl;
    /**
     * Written by getData on a background thread and read later on the UI thread by the adapter and
     * the share handler; it stays null until a fetch returns.
     */
    private ClassBehaviorDetail classPerformanceDetail;
    /**
     * Attachments parsed by setData. Its size decides whether the adapter shows a second row, and
     * the share summary looks at its first entry.
     */
    private ArrayList<File> files = new ArrayList<>();

    @AfterViews
    void afterView() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_patriarch_detail");
        // Inherited grid settings for the attachment view are set before any row is built: three
        // columns, each 231 design units wide, scaled to the screen by AutoUtils.
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        if (studentname != null) {
            tv_title_name.setText(studentname);
        }
        // The title bar's save button is reused as the share button, and the right icon is hidden.
        save.setVisibility(View.VISIBLE);
        iv_right_button.setVisibility(View.GONE);
        save.setText("分享");
        // The list stays empty until the background fetch finishes and refreshUi posts the
        // adapter.
        getData(workid);
    }

    @Click
    void save() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_share");
        // The share popup fills the screen and is anchored under the title bar. A tap anywhere on
        // it outside the share entry closes it.
        View view = View.inflate(PatriarchSubmitClassBehaviorDetailActivity.this, R.layout.popupwindow_share_classring, null);
        RelativeLayout rl_classring = (RelativeLayout) view.findViewById(R.id.rl_classring);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        rl_classring.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                Intent intent = new Intent(PatriarchSubmitClassBehaviorDetailActivity.this, AddShareActivity_.class);
                intent.putExtra("title", workname);// 标题
                intent.putExtra("teacherWorkId", teacherWorkId); //班级表现评价id
                intent.putExtra("studentid", studentid);//学生id

                intent.putExtra("classid", classid);
                intent.putExtra("pic", firstPicUrl);


                String content = "";

                // The record's text wins for the summary. Otherwise the first attachment's URL
                // marks its kind: a URL containing ?time= gives [语音], one containing ?type=file
                // gives [文件], and anything else gives [图片]. With neither text nor files the
                // summary is empty.
                if (classPerformanceDetail != null && classPerformanceDetail.classPerformance != null && !TextUtils.isEmpty(classPerformanceDetail.classPerformance.content)) {
                    content = classPerformanceDetail.classPerformance.content;
                } else if (files != null && files.size() != 0) {
                    File file = files.get(0);
                    if (file.url.contains("?time=")) {
                        content = "[语音]";
                    } else if (file.url.contains("?type=file")) {
                        content = "[文件]";
                    } else {
                        content = "[图片]";
                    }
                }
                intent.putExtra("stucontent", studentname + "：" + content);
                intent.putExtra("type", "classperformance");
                startActivity(intent);
            }
        });

        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set so the outside-touch setting takes effect and touching
        // outside dismisses the popup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setAnimationStyle(R.style.AnimationFadePop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.showAsDropDown(titlebar);
    }

    @UiThread
    void refreshUi() {
        // A fresh adapter is created after each fetch, so getCount reads the files parsed by
        // setData.
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Background
    void getData(int workId) {
        // Posted to the UI thread. The finally block hides the progress view again whether the
        // request succeeds or throws.
        showProgress(true);
        // The service is initialised and given user, session and version headers before every
        // request.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            ResponseEntity<ClassBehaviorDetail> rs1 = service.getPatriarchSubmitClassBehaviorDetail(workId, studentid, prefs.schoolid().get());
            classPerformanceDetail = rs1.getBody();
            // setData must run before refreshUi, so the adapter already sees the parsed
            // attachments when it first lays out rows.
            setData();
            refreshUi();
        } catch (Exception e) {
            // Any exception from the request switches to the no-network view, which also hides the
            // progress view.
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    /**
     * 作业图片数据
     */
    private void setData() {
        // filePath and fileName are parallel comma-separated lists: "a.jpg,b.mp3" with "x,y" gives
        // two files. A URL without a name gets an empty name. An empty fileName adds nothing.
        if (classPerformanceDetail != null && classPerformanceDetail.classPerformance != null && classPerformanceDetail.classPerformance.filePath != null && !TextUtils.isEmpty(classPerformanceDetail.classPerformance.fileName)) {
            String[] url = classPerformanceDetail.classPerformance.filePath.split(",");
            String[] name = classPerformanceDetail.classPerformance.fileName.split(",");
            for (int i = 0; i < url.length; i++) {
                File file = new File();
                file.url = url[i];
                file.name = i < name.length ? name[i] : "";
                files.add(file);
            }
        }
    }

    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    @UiThread
    void showProgress(boolean show) {
        if (show) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Two-row list: row 0 is the text detail in Holder0, and row 1 is the attachment grid, present
     * only when files is non-empty.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // Two view types make ListView recycle a row only into a view of its own type, so the
            // casts in getView match what getViewByType built.
            return 2;
        }


        @Override
        public int getCount() {
            // For example, three files give two rows, and no files gives one.
            int size = 2;
            if (files.size() == 0) {
                size = 1;
            }
            return size;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {
            // Position 0 gives id 0. With files, position 1 also gives 0 (1 - 1). Without files
            // the id equals the position.
            long l = position;
            if (files.size() == 0) {
                l = position;
            } else if (files.size() != 0) {
                if (position == 0) {
                    l = position;
                } else {
                    l = position - 1;
                }
            }
            return l;
        }

        @Override
        public int getItemViewType(int position) {
            // Row 0 is always type 0. Row 1 exists only when there are files, and it is type 1.
            int type = -1;
            if (files.size() == 0) {
                type = 0;
            } else if (files.size() != 0) {
                if (position == 0) {
                    type = 0;
                } else {
                    type = 1;
                }
            } else {
                type = -1;
            }
            return type;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            // Only new views are built for their type and scaled by AutoUtils; recycled views are
            // just refilled.
            if (convertView == null) {
                convertView = getViewByType(type);
                AutoUtils.auto(convertView);
            }
            switch (type) {
                case 0:
                    ((Holder0) convertView).show(classPerformanceDetail != null ? classPerformanceDetail.classPerformance : null);// 作业详情
                    break;
                case 1:
                    ((Holder_File) ((Holder2) convertView).ll_content.getChildAt(0)).show(files);
                    break;
            }
            return convertView;
        }

        /**
         * Builds the row view for a view type; any type other than 0 or 1 returns null.
         */
        private View getViewByType(int itemViewType) {
            View convertView = null;
            switch (itemViewType) {
                case 0:
                    // The activity has to be the context here, because Holder0.show casts the
                    // context back to this class.
                    convertView = PatriarchSubmitClassBehaviorDetailActivity_.Holder0_.build(PatriarchSubmitClassBehaviorDetailActivity.this);
                    break;
                case 1: {
                    // 文件列表放在容器的第一个子视图
                    Holder2 holder2 = PatriarchSubmitClassBehaviorDetailActivity_.Holder2_.build(PatriarchSubmitClassBehaviorDetailActivity.this);
                    BaseGridViewDetailActivity.Holder_File builder = BaseGridViewDetailActivity_.Holder_File_.build(PatriarchSubmitClassBehaviorDetailActivity.this);

                    holder2.ll_content.addView(builder);
                    convertView = holder2;
                    break;
                }
            }

            return convertView;
        }

    }

    /**
     * Text row showing the work name as the title, the record's release time, and its content,
     * which is hidden when empty.
     */
    static class Holder0 extends RelativeLayout {
        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        private void show(ClassBehavior classPerformance) {
            // This cast only holds because getViewByType builds the view with this activity as its
            // context.
            String workname = ((PatriarchSubmitClassBehaviorDetailActivity) context).workname;

            if (workname != null) {
                tv_title.setText(workname);
            } else {
                tv_title.setText("");
            }
            // A null record or null time sets the field blank, rather than keeping text from a
            // recycled row.
            if (classPerformance != null && classPerformance.releaseTime != null) {
                tv_time.setText(classPerformance.releaseTime);
            } else {
                tv_time.setText("");
            }
            if (classPerformance != null && !TextUtils.isEmpty(classPerformance.content)) {
                tv_content.setText(classPerformance.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Wrapper row; its ll_content receives the file grid as its first child.
     */
    static class Holder2 extends LinearLayout {
        public LinearLayout ll_content;

        public Holder2(Context context) {
            super(context);
        }
    }
}
