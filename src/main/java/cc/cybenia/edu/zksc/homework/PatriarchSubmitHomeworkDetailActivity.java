/*
 * Shows the homework a parent submitted for one student. afterView sets up the file grid and the
 * title, then getData calls the homework service, turns the comma-separated attachment fields into
 * File entries and builds the list adapter. The list has a header row with title, release time and
 * content, plus a second row holding a file holder bound to files, present only when attachments
 * exist. Progress and no-data views are switched around the request; a failure hides the list and
 * shows the no-data view.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.http.HomeWorkService;

import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 使用HomeWorkDetail
 */
public class PatriarchSubmitHomeworkDetailActivity extends BaseGridViewDetailActivity {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "PatriarchSubmitHomeworkDetailActivity";
    int workid;
    /**
     * Static so that the static nested Holder0 can read it; every instance of this activity shares
     * the one value.
     */
    static String workname;
    TextView tv_title_name;
    int studentid;
    String studentname;


    private HomeWorkDetail homeworkDetail;
    private ArrayList<File> files = new ArrayList<File>();

    HomeWorkService service;
    MyPrefs_ prefs;

    ListView listview;
    RelativeLayout rl_nodata, rl_progress_tm, rl_sleep;
    LinearLayout ll_listview;
    private MyAdapter myAdapter;


    void afterView() {
        MobclickAgent.onEvent(this,"com_cybenia_sc_homework_patriarch_detail");
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum=3;
        isUseOnePicType=true;
        // The title is set only when a student name is present; otherwise the layout's text stays.
        if (studentname != null) {
            tv_title_name.setText(studentname.toString());
        }
        getData(workid);
    }

    void refreshUi() {
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    void getData(int workId) {
        showProgress(true);
        // The headers are set again before each request, with user and session read from
        // preferences.
        myApp.initService(this.service);
        this.service.setHeader("user", this.prefs.userid().get());
        this.service.setHeader("session", this.prefs.session().get());
        this.service.setHeader("app-version", "1.0");

        try {

            // getBody() may give null; setData checks for that, and refreshUi still builds an
            // adapter, which then shows only an empty header row.
            homeworkDetail = this.service.getPatriarchSubmitHomeworkDetail(workId, studentid,prefs.schoolid().get())
                    .getBody();

            // setData runs before refreshUi so the new adapter counts the filled files list on its
            // first layout.
            setData();
            refreshUi();
        } catch (Exception e) {
            // Any exception, including one from setData or refreshUi, switches to the no-data
            // view; the finally block hides the progress view whatever the outcome.
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }

    }

    /**
     * filePath and fileName are comma-separated lists matched by index; a path without a name gets
     * an empty name. For example, "a.jpg,b.amr" with "A,B" gives two File objects.
     * Entries are appended to files, which is never cleared here.
     */
    private void setData() {

        // Both fields must be non-empty, so paths with an empty name field yield no files at all;
        // names beyond the number of paths are ignored.
        if (homeworkDetail != null && homeworkDetail.homeWork != null && !TextUtils.isEmpty(homeworkDetail.homeWork.filePath) && !TextUtils.isEmpty(homeworkDetail.homeWork.fileName)) {

            String[] paths = homeworkDetail.homeWork.filePath.split(",");
            String[] names = homeworkDetail.homeWork.fileName.split(",");
            for (int i = 0; i < paths.length; i++) {
                File file=new File();
                file.url=paths[i];
                file.name=i < names.length ? names[i] : "";
                files.add(file);
            }
        }

    }

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    void showProgress(boolean isShow) {
        if (isShow) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }

    }


    /**
     * Row 0 is always the header; row 1 exists only when files is non-empty and shows every file
     * in a single holder.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // For example, 0 files gives 1 row and 3 files gives 2 rows.
            if (files.size() == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // The type equals the position: header type 0 at position 0, file type 1 at position
            // 1.
            if (files.size() == 0) {
                return 0;
            } else if (files.size() != 0) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return -1;
            }

        }

        @Override
        public long getItemId(int position) {
            // With files present, position 1 maps to id 0 and position 0 stays 0.
            if (files.size() == 0) {
                return position;
            } else if (files.size() != 0) {
                if (position == 0) {
                    return position;
                } else {
                    return position - 1;
                }
            } else {
                return position;
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int mPos = getItemViewType(position);
            // Views are built only when convertView is null. Recycled views can be cast safely
            // because getViewTypeCount declares two types, so the list returns a view of the same
            // type.
            if (convertView == null) {
                convertView = getViewByType(mPos);
                AutoUtils.auto(convertView);
            }
            switch (mPos) {
                case 0:
                    Holder0 holder0 = (Holder0) convertView;
                    holder0.show(homeworkDetail != null ? homeworkDetail.homeWork : null);
                    break;
                case 1:
                    Holder2 holder2 = (Holder2) convertView;

                    // The cast relies on getViewByType having added the file holder as the first
                    // and only child of ll_content.
                    BaseGridViewDetailActivity.Holder_File holder_file = (BaseGridViewDetailActivity.Holder_File) holder2.ll_content
                            .getChildAt(0);
                    holder_file.show(files);

                    break;
                default:
                    break;
            }

            return convertView;
        }

        /**
         * 根据type显示不同的布局
         */
        private View getViewByType(int type) {

            View view = null;
            switch (type) {
                case 0:
                    view = PatriarchSubmitHomeworkDetailActivity_.Holder0_.build(PatriarchSubmitHomeworkDetailActivity.this);
                    break;
                case 1:
                    Holder2 holder2 = PatriarchSubmitHomeworkDetailActivity_.Holder2_
                            .build(PatriarchSubmitHomeworkDetailActivity.this);
                    BaseGridViewDetailActivity.Holder_File holder_file = BaseGridViewDetailActivity_.Holder_File_
                            .build(PatriarchSubmitHomeworkDetailActivity.this);
                    holder2.ll_content.addView(holder_file);
                    view = holder2;
                    break;

                default:
                    break;
            }

            return view;
        }

    }


    static class Holder0 extends RelativeLayout {
            TextView tv_title, tv_time, tv_content;
        private Context context;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Missing values become empty text and empty content hides tv_content, so a recycled
         * header never keeps stale text.
         */
        private void show(HomeWork homeWork
        ) {

            if(workname!=null){
                tv_title.setText(workname);
            }else{
                tv_title.setText("");
            }



            if (homeWork != null && homeWork.releaseTime != null) {
                tv_time.setText(homeWork.releaseTime);
            }else{
                tv_time.setText("");
            }

            if (homeWork != null && !TextUtils.isEmpty(homeWork.content)) {
                tv_content.setText(homeWork.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Plain container; getViewByType puts the file holder into its ll_content.
     */
    static class Holder2 extends RelativeLayout {

        public LinearLayout ll_content;

        public Holder2(Context context) {
            super(context);

        }
    }


}
