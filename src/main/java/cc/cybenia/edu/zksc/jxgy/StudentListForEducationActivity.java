/*
 * Shows the students of one class for one work item in a pull-to-refresh list with four header
 * tabs: feedback, no feedback, read and unread. readListDataWithString fetches the raw JSON
 * through getData, and string2Object parses it, updates the tab counts and returns the array for
 * the current tab. The flag field ties these steps together. Tab clicks set it before a refresh,
 * string2Object reads it to pick an array, and getItemView copies it onto each Student as type,
 * which Holder.show and onItemClick then read. When loading fails, getNetDataErr picks which view
 * to show based on the cached data.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ReadClassBehavior;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.springframework.http.ResponseEntity;

import java.util.ArrayList;

public class StudentListForEducationActivity extends BaseActivity implements
        PullListWithString<Student>, AdapterView.OnItemClickListener {
    MyApplication myApp;
    JXGYService service;
    MyPrefs_ myPrefs;
    RelativeLayout rl_nodata, rl_sleep;
    TextView tv_sleep_msg, tv_title_name;
    PullToRefreshListView pullListView;
    AndroidUtil util;

    /**
     * classid and workid go into the request in getData, into the cache key and into the extras
     * for the detail screen.
     */
    int classid, workid;
    /**
     * workname and firstPicUrl are only passed on to the detail screen in onItemClick.
     */
    String classname, workname, firstPicUrl;
    /**
     * Raw body of the latest response; getData writes it and readListDataWithString reads it right
     * after.
     */
    private String studentsData;

    private TextView tv_comment, tv_read, tv_unread, tv_nocomment;
    private TextView tv_line_comment, tv_line_read, tv_line_unread,
            tv_line_nocomment;
    /**
     * Starts at -1, so the feedback tab is selected first. Tab clicks change it, and string2Object
     * and getItemView read it.
     */
    private int flag = -1;// 0 已阅，1 未阅，-1 反馈，2 未反馈
    private PullListHelper<Student> listHelper;
    private final String mPageName = "StudentListForEducationActivity";

    /**
     * listHelper must exist before initHeader runs, because initHeader attaches the header only
     * when listHelper is non-null. The first refresh comes last so the tabs are in place before
     * any counts arrive.
     */
    void afterView() {
        tv_sleep_msg.setText("没有获取到内容哦~");
        if (classname != null) {
            tv_title_name.setText(classname);
        }
        listHelper = new PullListHelper<Student>(pullListView, this, null, true);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initHeader();
        listHelper.refresh();
    }

    private void initHeader() {
        // The inflated header holds the four tabs and their underline views; it becomes the list's
        // first row.
        LinearLayout headers = (LinearLayout) View.inflate(this,
                R.layout.header_studentlist_education, null);
        tv_comment = (TextView) headers.findViewById(R.id.tv_comment);
        tv_nocomment = (TextView) headers.findViewById(R.id.tv_nocomment);
        tv_read = (TextView) headers.findViewById(R.id.tv_read);
        tv_unread = (TextView) headers.findViewById(R.id.tv_unread);
        tv_line_comment = (TextView) headers.findViewById(R.id.tv_line_comment);
        tv_line_read = (TextView) headers.findViewById(R.id.tv_line_read);
        tv_line_unread = (TextView) headers.findViewById(R.id.tv_line_unread);
        tv_line_nocomment = (TextView) headers
                .findViewById(R.id.tv_line_nocomment);
        // Each tab listener sets flag before refresh(), so the reload returns that tab's array. It
        // then calls setView to move the highlight.
        tv_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = -1;
                if (listHelper != null) {
                    listHelper.refresh();
                }
                setView(flag);
            }
        });
        tv_nocomment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 2;
                if (listHelper != null) {
                    listHelper.refresh();
                }
                setView(flag);
            }
        });
        tv_read.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 0;
                if (listHelper != null) {
                    listHelper.refresh();
                }
                setView(flag);
            }
        });
        tv_unread.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = 1;
                if (listHelper != null) {
                    listHelper.refresh();
                }
                setView(flag);
            }
        });
        // Without this check the header, and with it the tabs, would never be added.
        if (listHelper != null) {
            listHelper.addHeaderView(headers);
        }
    }

    /**
     * Colours the selected tab with commoncolor and shows its underline; the other three turn
     * black with their underlines hidden. A value outside -1, 0, 1 and 2 leaves the tabs
     * unchanged.
     */
    private void setView(int i) {
        if (i == 0) {// 已阅
            tv_comment.setTextColor(Color.parseColor("#000000"));
            tv_line_comment.setVisibility(View.GONE);
            tv_read.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_read.setVisibility(View.VISIBLE);
            tv_unread.setTextColor(Color.parseColor("#000000"));
            tv_line_unread.setVisibility(View.GONE);
            tv_nocomment.setTextColor(Color.parseColor("#000000"));
            tv_line_nocomment.setVisibility(View.GONE);
        } else if (i == 1) {// 未阅
            tv_comment.setTextColor(Color.parseColor("#000000"));
            tv_line_comment.setVisibility(View.GONE);
            tv_read.setTextColor(Color.parseColor("#000000"));
            tv_line_read.setVisibility(View.GONE);
            tv_unread
                    .setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unread.setVisibility(View.VISIBLE);
            tv_nocomment.setTextColor(Color.parseColor("#000000"));
            tv_line_nocomment.setVisibility(View.GONE);
        } else if (i == -1) {// 反馈
            tv_comment.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_comment.setVisibility(View.VISIBLE);
            tv_read.setTextColor(Color.parseColor("#000000"));
            tv_line_read.setVisibility(View.GONE);
            tv_unread.setTextColor(Color.parseColor("#000000"));
            tv_line_unread.setVisibility(View.GONE);
            tv_nocomment.setTextColor(Color.parseColor("#000000"));
            tv_line_nocomment.setVisibility(View.GONE);
        } else if (i == 2) {// 未回复
            tv_nocomment.setTextColor(getResources().getColor(
                    R.color.commoncolor));
            tv_line_nocomment.setVisibility(View.VISIBLE);
            tv_read.setTextColor(Color.parseColor("#000000"));
            tv_line_read.setVisibility(View.GONE);
            tv_unread.setTextColor(Color.parseColor("#000000"));
            tv_line_unread.setVisibility(View.GONE);
            tv_comment.setTextColor(Color.parseColor("#000000"));
            tv_line_comment.setVisibility(View.GONE);
        }
    }

    /**
     * Arguments come in the order feedback, read, unread, no-feedback; the setText calls write
     * them in a different order, so keep the names matched.
     */
    void refreshUi(int comment, int read, int unread,int nocomment) {
        tv_comment.setText("反馈(" + comment + ")");
        tv_nocomment.setText("未反馈(" + nocomment + ")");
        tv_read.setText("已阅(" + read + ")");
        tv_unread.setText("未阅(" + unread + ")");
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

    /**
     * Runs the task directly on the calling thread; runInUIThread below does the same.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Reuses convertView when given one and only builds a new row when it is null.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StudentListForEducationActivity_.Holder_.build(this);
            AutoUtils.auto(convertView);
        }
        Student student = null;
        if (listHelper != null) {
            student = listHelper.getData().get(position);
            // Stamps the current tab onto the student so the row layout and the click handling
            // know which tab it was bound under.
            student.type = flag;
            // onItemClick reads the student back from this tag.
            convertView.setTag(student);
        }
        ((Holder) convertView).show(student);
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // flag is not part of the key, so all four tabs share one cached response, which
        // string2Object splits. For example, user "42", class 7, work 3 and version "2.1" give the
        // class name followed by "42_7_3_2.1_List".
        return this.getClass().getName() + myPrefs.userid().get() + "_"
                + classid + "_" + workid + "_" + util.getVersion(myApp) + "_"
                + "List";
    }

    /**
     * Chooses the fallback view from the cached list: null shows the network-error view, an empty
     * list shows the empty-content view, and a non-empty list keeps the list visible.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<Student> cache = listHelper
                    .getCacheDataByKey();
            if (cache == null) {
                showNetBreakView();
            } else if (cache.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Student[] readListData(boolean pulldown) {
        return null;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * The key is sent as the ResultMD5 header. The result is either "-1" or the raw body returned
     * unchanged.
     */
    @Override
    public String readListDataWithString(boolean pulldown, String key) {
        // getData must run first, because studentsData is filled as a side effect and parsed on
        // the next line.
        getData(classid, key);
        ReadClassBehavior readClassBehavior = JsonUtils.fromJson(studentsData,
                new TypeToken<ReadClassBehavior>() {
                });
        // A body that does not parse (null) is not treated as failure; only a parsed result other
        // than RESULTSUCCESS turns into the "-1" marker.
        if (readClassBehavior != null
                && readClassBehavior.result != readClassBehavior.RESULTSUCCESS) {// 认为请求失败
            return "-1";
        }
        return studentsData;
    }

    /**
     * Parses the body once and derives all four tab arrays and their counts from it. The feedback
     * count comes from submitList. readStstusList is split by readkey into read and unread, and
     * every entry is also counted as no-feedback.
     */
    @Override
    public Student[] string2Object(boolean pulldown, String objectString) {
        ReadClassBehavior readClassBehavior = JsonUtils.fromJson(objectString,
                new TypeToken<ReadClassBehavior>() {
                });
        int submitSize = 0;
        int readSize = 0;
        int unreadSize = 0;
        int nocommentSize = 0;
        // A missing submitList leaves the feedback count at 0.
        if (readClassBehavior != null && readClassBehavior.submitList != null) {
            submitSize = readClassBehavior.submitList.length;
        }
        // If readStstusList is absent, the read, unread and no-feedback counts stay 0, and
        // readsList and unReadList keep whatever the JSON gave them.
        if (readClassBehavior != null && readClassBehavior.readStstusList != null) {
            ArrayList<Student> listsyr = new ArrayList<Student>();
            ArrayList<Student> listwyr = new ArrayList<Student>();
            ArrayList<Student> listwhf = new ArrayList<Student>();
            // Example: readkeys "1", "0", "1", null, "1" give read 3, unread 2 and no-feedback 5.
            // A null readkey counts as unread.
            for (Student student : readClassBehavior.readStstusList) {
                if ("1".equals(student.readkey)) {// 已阅
                    listsyr.add(student);
                } else {// 未阅
                    listwyr.add(student);
                }
                listwhf.add(student);
            }
            Student[] stlistwyr = new Student[listwyr.size()];
            Student[] stlistsyr = new Student[listsyr.size()];
            Student[] stlistwhf = new Student[listwhf.size()];// 未回复
            for (int i = 0; i < listwyr.size(); i++) {
                stlistwyr[i] = listwyr.get(i);
            }
            for (int i = 0; i < listsyr.size(); i++) {
                stlistsyr[i] = listsyr.get(i);
            }
            for (int j = 0; j < listwhf.size(); j++) {
                stlistwhf[j] = listwhf.get(j);
            }
            // Replaces the parsed arrays on the object, so the flag-based return below reads these
            // derived arrays.
            readClassBehavior.unReadList = stlistwyr;
            readClassBehavior.readsList = stlistsyr;
            readClassBehavior.readStstusList = stlistwhf;
            unreadSize = readClassBehavior.unReadList.length;// 未读
            readSize = readClassBehavior.readsList.length;// 已读
            nocommentSize = readClassBehavior.readStstusList.length;//未回复
        }
        // Counts are refreshed on every parse, whichever tab is selected.
        refreshUi(submitSize, readSize, unreadSize,nocommentSize);
    // Returns null when the body did not parse or flag is none of the four tab values.
    if (flag == 0) {// 已阅
            if (readClassBehavior != null) {
                return readClassBehavior.readsList;
            }
        } else if (flag == 1) {// 未阅
            if (readClassBehavior != null) {
                return readClassBehavior.unReadList;
            }
        } else if (flag == -1) {// 反馈
            if (readClassBehavior != null) {
                return readClassBehavior.submitList;
            }
        } else if (flag == 2) {//未回复
            if (readClassBehavior != null) {
                return readClassBehavior.readStstusList;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tag was set in getItemView; a null tag means no student was bound, so the click is
        // ignored.
        Student student = (Student) view.getTag();
        if (student == null) {
            return;
        }
        // type holds the tab the row was bound under. Only the feedback tab (-1) opens a detail
        // screen; the other types do nothing.
        switch (student.type) {
        case -1:// 反馈家长
            Intent intent = new Intent(StudentListForEducationActivity.this,
                    PatriarchSubmitEducationDetailActivity1_.class);
            intent.putExtra("firstPicUrl", firstPicUrl);
            intent.putExtra("workname", workname);
            // classid and workid are sent as strings, not ints.
            intent.putExtra("classid", classid + "");
            intent.putExtra("teacherWorkId", workid + "");
            // The whole loaded list goes to the detail screen together with the tapped index.
            intent.putExtra("students", listHelper.getData());
            // 列表首行是头部视图
            intent.putExtra("position", (position - 1));
            startActivity(intent);
            break;
        case 0:// 已阅家长
            break;
        }
    }

    /**
     * Shared by every row; the default avatar covers loading, empty URLs and failures, and images
     * are cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(
                    true).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Row view for one student; show fills its child views from a Student.
     */
    static class Holder extends LinearLayout {
        ImageView portrait, iv_arrow, iv_status;
        TextView tv_name, tv_status, tv_code, tv_time;
        LinearLayout ll_name_code;

        MyPrefs_ myPrefs;

        public Holder(Context context) {
            super(context);
        }

        /**
         * Lays the row out by the tab stamped in student.type. Feedback rows show the submitted
         * content, time and arrow, with the name column at width 350. Read, unread and no-feedback
         * rows show readStatus without an arrow. Their name column is 350 wide when there is a
         * read time and widens to 550 when there is none.
         */
        private void show(Student student) {
            if (student == null) {
                return;
            }
            if (student.type == -1) {// 反馈
                tv_status.setText(student.submitContent);
                iv_arrow.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams p1 = ll_name_code.getLayoutParams();
                p1.width = AutoUtils.getPercentWidthSize(350);
                ll_name_code.setLayoutParams(p1);
                tv_time.setText(student.submitTime);
                // The null checks guard unboxing of the boxed status values. When both flags are
                // 1, the excellent badge wins over the recommended one.
                if (student.excellentStatus != null
                        && student.excellentStatus == 1) {
                    iv_status.setImageResource(R.drawable.result_excellent);// 优秀
                    iv_status.setVisibility(View.VISIBLE);
                } else if (student.recommendStatus != null
                        && student.recommendStatus == 1) {
                    iv_status.setImageResource(R.drawable.result_comment);// 推荐
                    iv_status.setVisibility(View.VISIBLE);
                } else {
                    iv_status.setVisibility(View.GONE);
                }
            } else if (student.type == 1 || student.type == 0
                    || student.type == 2) {// 未阅/已阅/未反馈
                iv_status.setVisibility(View.GONE);
                tv_status.setText(student.readStatus);
                iv_arrow.setVisibility(View.GONE);

                ViewGroup.LayoutParams p1 = ll_name_code.getLayoutParams();
                if (student == null
                        || TextUtils.isEmpty(student.readTime) == true) {
                    tv_time.setText("");
                    p1.width = AutoUtils.getPercentWidthSize(550);
                } else {
                    tv_time.setText(student.readTime);
                    p1.width = AutoUtils.getPercentWidthSize(350);
                }
                ll_name_code.setLayoutParams(p1);
            }

            // Only values starting with "http" are loaded as images; null or other values show the
            // default avatar.
            if (student.portrait != null
                    && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait,
                        portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            tv_name.setText(student.name);
            // assistant takes precedence over code; when both are empty the code field is cleared.
            if (!TextUtils.isEmpty(student.assistant)) {
                tv_code.setText("(" + student.assistant + ")");
            } else if (!TextUtils.isEmpty(student.code)) {
                tv_code.setText("(" + student.code + ")");
            } else {
                tv_code.setText("");
            }

        }

    }

    /**
     * Reloads using the current flag, so the selected tab is kept.
     */
    void updateStatues() {
        listHelper.refresh();
    }

    private void getData(int classid, String key) {
        // The user, session and ResultMD5 headers are set on the service each time before the
        // request.
        myApp.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        service.setHeader("ResultMD5", key);
        service.setHeader("app-version", "1.0");
        //根据班级获取学生信息
        ResponseEntity<String> responseEntity = service
                .getStudentForEducation(workid, classid,
                        Integer.parseInt(myPrefs.schoolid().get()));
        studentsData = responseEntity.getBody();
    }

    void iv_back() {
        finish();
    }

    /**
     * Shows only the no-data layout and hides both the list and the empty-content view.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * true shows only the empty-content view; false shows only the list. In both cases the no-data
     * layout is hidden.
     */
    void setSleepView(boolean show) {
        if (show) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }
}
