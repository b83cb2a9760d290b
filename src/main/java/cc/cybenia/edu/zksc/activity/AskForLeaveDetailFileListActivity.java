/*
 * Shows a read-only list of students loaded from the ACache under a fixed key. Each row shows the
 * student's name, class, optional code, avatar and a picture grid built from a '#'-separated URL
 * string. initData sets the inherited grid settings and then creates a PullListHelper, which calls
 * back into readListData and getItemView on this class. Its background and UI callbacks run the
 * runnable directly on the calling thread. The static isLeave flag, read from the launching
 * intent, is shared with the nested Holder to decide whether the out-time tag is shown.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity(R.layout.activity_ask_for_leave_detail_file_list)
public class AskForLeaveDetailFileListActivity extends BaseGridViewDetailActivity implements PullList<Student> {

    @ViewById
    RelativeLayout rl_view;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView tv_title_name;
    PullListHelper<Student> listHelper;

    /**
     * Static so the static nested Holder can read it; each initData overwrites it, so it reflects
     * the most recent launch.
     */
    public static boolean isLeave = false;

    @AfterViews
    void initData() {
        isLeave = getIntent().getBooleanExtra("isLeave",false);
        tv_title_name.setText("学生列表");
        // These inherited settings are assigned before refresh() so that rows built during the
        // first load already see them.
        gvColumnWidth = AutoUtils.getPercentWidthSize(85, this);
        gvColumnNum = 3;
        isShowOne = true;
        isUseOnePicType = true;
        listHelper = new PullListHelper<Student>(listView, this);
        // Pull gestures are disabled, so this single refresh() is the only load of the list.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelper.refresh();
    }

    @Click
    void rl_back() {
        finish();
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs synchronously, so the helper's background work, here the cache read, happens on the
        // caller's thread.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Student[] readListData(boolean b) {
        // The cast expects the cached object to be an ArrayList of Student; a missing entry
        // returns null and yields an empty array instead.
        ArrayList<Student> list = (ArrayList<Student>) ACache.get(this).getAsObject("change_ask_for_leave_select_student_partakes");
        Student[] finalList;
        if (list != null) {
            finalList = new Student[list.size()];
            list.toArray(finalList);
        } else {
            finalList = new Student[0];
        }
        return finalList;
    }

    @Override
    public View getItemView(int i, View view) {
        // A row is built once per recycled view: a Holder plus one Holder_File inserted into
        // ll_file as child 0, which Holder.show later fetches with getChildAt(0).
        if (view == null) {
            view = AskForLeaveDetailFileListActivity_.Holder_.build(this);
            BaseGridViewDetailActivity.Holder_File ll_file = BaseGridViewDetailActivity_.Holder_File_.build(this);
            ((Holder) view).ll_file.addView(ll_file);
            AutoUtils.autoSize(view);
        }
        view.setTag(listHelper.getData().get(i));
        ((Holder) view).show(listHelper.getData().get(i));
        return view;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    @Override
    public String getCachedKey() {
        return "";
    }

    @Override
    public void getNetDataErr() {

    }

    static class Holder extends RelativeLayout {
        Context context;
        @ViewById
        LinearLayout ll_file;
        @ViewById
        TextView tv_student_name;
        @ViewById
        TextView tv_class_name;
        @ViewById
        TextView tv_student_code;
        @ViewById
        TextView tv_out_time_tag;
        @ViewById
        CircleImageView pic;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Student data) {
            // The tag appears only when the student has a lastOutTime and the activity was opened
            // with isLeave true.
            if (!TextUtils.isEmpty(data.lastOutTime) && isLeave) {
                tv_out_time_tag.setVisibility(View.VISIBLE);
            } else {
                tv_out_time_tag.setVisibility(View.GONE);
            }

            tv_student_name.setText(data.student);
            tv_class_name.setText(data.cls);
            // The code is wrapped in parentheses, e.g. "123" shows as "(123)"; an empty code hides
            // the view.
            if (!TextUtils.isEmpty(data.code)) {
                tv_student_code.setVisibility(VISIBLE);
                tv_student_code.setText("(" + data.code + ")");
            } else {
                tv_student_code.setVisibility(GONE);
            }


            // The same default avatar serves as placeholder and error image, so a failed portrait
            // load still shows an avatar.
            Glide.with(context).load(data.portrait)
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar_r)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.default_avatar_r)
                    .into(pic);


            // "empty" is treated like no pictures; otherwise "a.jpg#b.jpg" splits into two File
            // entries with urls a.jpg and b.jpg.
            if (!TextUtils.isEmpty(data.pictureUrl) && !"empty".equals(data.pictureUrl)) {
                ll_file.setVisibility(VISIBLE);
                String[] urls = data.pictureUrl.split("#");
                ArrayList<File> list = new ArrayList<>();
                File file;
                for (String url : urls) {
                    file = new File();
                    file.url = url;
                    list.add(file);
                }
                // Depends on getItemView having added the Holder_File as the first child of
                // ll_file.
                Holder_File file1 = (Holder_File) ll_file.getChildAt(0);
                file1.show(list);
            } else {
                ll_file.setVisibility(GONE);
            }
        }
    }
}
