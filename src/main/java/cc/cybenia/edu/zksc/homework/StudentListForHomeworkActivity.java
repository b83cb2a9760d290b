/*
 * Shows the students of one class for one homework in a pull-to-refresh list, with a header that
 * switches between a completed tab (submitList) and a not-completed tab (readStstusList).
 * afterView builds the PullListHelper and header, then starts a refresh. The helper calls
 * readListDataWithString, which fetches JSON through HomeWorkService into studentsData, and then
 * string2Object, which updates both header counts and picks one array by flag. getItemView copies
 * flag into each Student's type, so Holder.show and onItemClick know which tab the row came from.
 * Only completed rows open a detail screen.
 */
package cc.cybenia.edu.zksc.homework;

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
import cc.cybenia.edu.zksc.entity.ReadHomeWork;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.HomeWorkService;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

import java.util.ArrayList;

@EActivity(resName = "activity_studentlistforhomework")
public class StudentListForHomeworkActivity extends BaseActivity implements PullListWithString<Student>,
        AdapterView.OnItemClickListener {
    /**
     * Title text, set from the classname extra in afterView when it is present.
     */
    @ViewById(R.id.circleProgressBar1)
    TextView tv_title_name;
    private final String mPageName = "StudentListForHomeworkActivity";

    @Override
    protected void onResume() {
        super.onResume();
        //统计页面
        MobclickAgent.onPageStart(mPageName);
        //统计时长
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @ViewById(R.id.ssview)
    PullToRefreshListView pullListView;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;

    @Extra
    String classname;
    @Extra
    int workid;
    @Extra
    int classid;
    @Extra
    String workname;
    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication myApp;
    @Bean
    AndroidUtil util;

    private TextView tv_read;
    private TextView tv_unread;
    private TextView tv_line_read;
    private TextView tv_line_unread;

    /**
     * Selected tab: 0 is completed (submitList), 1 is not completed (readStstusList). It is read
     * when data is parsed and when rows are bound.
     */
    private int flag = 0;

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("没有获取到内容哦~");
        if (classname != null) {
            tv_title_name.setText(classname);
        }
        // The helper must exist before initHeader, which only adds the header when listHelper is
        // non-null; built later, the list would have no tab header.
        listHelper = new PullListHelper<>(pullListView, this, null, true);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initHeader();
        listHelper.refresh();
    }

    private void initHeader() {
        LinearLayout ll_header = (LinearLayout) LinearLayout.inflate(StudentListForHomeworkActivity.this, R.layout.header_studentlist, null);
        tv_read = ll_header.findViewById(R.id.tv_read);
        tv_unread = ll_header.findViewById(R.id.tv_unread);
        tv_line_read = ll_header.findViewById(R.id.tv_line_read);
        tv_line_unread = ll_header.findViewById(R.id.tv_line_unread);

        // flag is set before refresh so the next parse in string2Object picks the matching array;
        // setView then moves the highlight to the tapped tab.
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
        if (listHelper != null) {
            listHelper.addHeaderView(ll_header);
        }
    }

    /**
     * Colours the chosen tab and shows its underline, hiding the other one's; values other than 0
     * or 1 leave both tabs unchanged.
     */
    private void setView(int flag) {
        if (flag == 0) {
            tv_read.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_read.setVisibility(View.VISIBLE);
            tv_unread.setTextColor(Color.parseColor("#000000"));
            tv_line_unread.setVisibility(View.GONE);
        } else if (flag == 1) {
            tv_unread.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unread.setVisibility(View.VISIBLE);
            tv_read.setTextColor(Color.parseColor("#000000"));
            tv_line_read.setVisibility(View.GONE);
        }
    }

    //刷新显示
    void refreshUi(int l, int u) {
        // l is the completed count and u the not-completed count; e.g. 3 submitted and 5 unread
        // show 完成(3) and 未完成(5). Both counts update whichever tab is selected.
        tv_read.setText("完成(" + l + ")");
        tv_unread.setText("未完成(" + u + ")");
    }

    @Click(R.id.rl_refresh)
    void iv_back() {
        this.finish();
    }

    private PullListHelper<Student> listHelper;

    @Override
    public void runInBackgroundThread(Runnable r) {
        // Runs the task directly on the calling thread; no thread switch happens here.
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        // Also runs inline, so UI work happens on whatever thread the helper calls from.
        r.run();
    }

    @Override
    public View getItemView(final int index, View view) {
        // A new row is built and scaled by AutoUtils only when none is recycled, so a reused view
        // is not scaled twice.
        if (view == null) {
            view = StudentListForHomeworkActivity_.Holder_
                    .build(StudentListForHomeworkActivity.this);
            AutoUtils.auto(view);
        }
        // If listHelper is null, student stays null and show still runs, clearing the texts and
        // showing the default avatar.
        Student student = null;
        if (listHelper != null) {
            student = listHelper.getData().get(index);
            // Stamps the current tab on the row's student; the tag lets onItemClick read it back
            // without indexing into the data.
            student.type = flag;
            view.setTag(student);
        }
        (((Holder) view)).show(student);
        return view;
    }

    /**
     * Shared by every row: the default avatar covers loading, empty URI and failure, and resetting
     * before loading keeps a recycled row from briefly showing the previous student's photo.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * 缓存KEY：user、classid、workid、version
     **/
    @Override
    public String getCachedKey() {

        // Example: userid 12, classid 3, workid 40, version v gives the class name followed by
        // 12_3_40_v_List. flag is not part of the key, so both tabs share one cached response,
        // which holds both lists.
        return this.getClass().getName()
                + myPrefs.userid().get() + "_" + classid
                + "_" + workid + "_" + util.getVersion(myApp)
                + "_List";
    }

    @Override
    public void getNetDataErr() {
        // Stops the refresh indicator first. No cache shows the network-break view, an empty cache
        // shows the empty message, and a non-empty cache keeps the list visible.
        pullListView.onRefreshComplete(true, false);
        /** 状态控制 **/
        if (listHelper != null) {
            ArrayList<Student> currentLst = listHelper.getCacheDataByKey();
            if (currentLst == null) {
                showNetBreakView();
            } else {
                if (currentLst.size() == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Raw response body; getData writes it and readListDataWithString reads it right after on the
     * same call.
     */
    String studentsData;

    @Override
    public String readListDataWithString(final boolean isReload, String ResultMD5) {
        if (isReload) {
            // A reload clears the page cursor so the request starts from the first page.
            lastId = null;
        }
        getData(classid, ResultMD5);

        // The body is parsed only to check result: any value other than 1 returns "-1" instead of
        // the body, and if parsing gives null the body is returned unchanged.
        ReadHomeWork work = JsonUtils.fromJson(studentsData,
                new TypeToken<ReadHomeWork>() {
                });
        if (work != null) {
            if (work.result != 1) {
                return "-1";
            } else {
                return studentsData;
            }
        }
        return studentsData;
    }

    @Override
    public Student[] readListData(boolean isReload) {
        // Returns null; rows here come from readListDataWithString and string2Object instead.
        return null;
    }

    @Override
    public Student[] string2Object(boolean isReload, String json) {
        Student[] studentsWork = null;
        ReadHomeWork mReadHomeWork = JsonUtils.fromJson(json,
                new TypeToken<ReadHomeWork>() {
                });
        // Counts come from the lengths of both arrays, with 0 when the response or a list is
        // missing, so the header totals do not depend on the selected tab.
        refreshUi(mReadHomeWork != null && mReadHomeWork.submitList != null ?
                        mReadHomeWork.submitList.length : 0,
                mReadHomeWork != null && mReadHomeWork.readStstusList != null ?
                        mReadHomeWork.readStstusList.length : 0);
        // The result is null when parsing failed or the chosen list is absent.
        if (flag == 0) {
            if (mReadHomeWork != null) {
                studentsWork = mReadHomeWork.submitList;
            }
        } else if (flag == 1) {
            if (mReadHomeWork != null) {
                studentsWork = mReadHomeWork.readStstusList;
            }
        }
        return studentsWork;
    }

    /** 页码 **/
    private String lastId;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // The tag is the Student stored in getItemView; a view without one is ignored.
        Student student = (Student) view.getTag();
        if (student == null) return;
        if (student.type == 0) {
            Intent intent = new Intent(this, PatriarchSubmitHomeworkDetailActivity_.class);
            // The student's own id is passed under the key workid, not this screen's workid field.
            intent.putExtra("workid", student.id);
            intent.putExtra("classid", classid);
            intent.putExtra("studentname", student.name);
            intent.putExtra("studentid", student.stuId);
            intent.putExtra("workname", workname);
            startActivity(intent);
        } else if (student.type == 1) {
        }

    }

    HomeWorkService service;

    @RestService
    void setService(HomeWorkService service) {
        this.service = service;
    }

    private void getData(int classid, String ResultMD5) {
        // Headers are set again on every call, so a changed session or ResultMD5 is always sent.
        // app-version is fixed at "1.0", separate from the version used in the cache key.
        myApp.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        service.setHeader("ResultMD5", ResultMD5);
        service.setHeader("app-version", "1.0");
        // Integer.parseInt throws NumberFormatException if the stored school id is not numeric
        // text. lastId is sent as the page cursor.
        studentsData = service.getStudentForHomework(
                workid, classid,
                Integer.parseInt(myPrefs.schoolid().get()), lastId).getBody();
    }

    /**
     * Each of these views leaves exactly one of the list, the empty message and the network-break
     * layout visible.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    void setSleepView(boolean isShowSleep) {
        // true shows the empty message set in afterView; false shows the list.
        if (isShowSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    // ---------------------------------子视图-------------------------------
    static class Holder extends LinearLayout {
        /**
         * Row widgets bound when the row is built through Holder_; show assumes they are all set.
         */
        LinearLayout ll_name_code;
        TextView tv_name;
        /** 作业内容 **/
        TextView tv_status;
        ImageView portrait;
        TextView tv_code;
        TextView tv_time;
        ImageView iv_arrow;

        private Context context;
        @Pref
        MyPrefs_ myPrefs;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Completed rows (type 0) show submit content and time, an arrow and a name block 350
         * design units wide. Not-completed rows (type 1) show read status with no arrow, and the
         * block widens to 550 when there is no read time. A null student skips both branches.
         */
        private void show(Student student) {
            if (student != null && student.type == 0) {
                if (student != null
                        && !TextUtils.isEmpty(student.submitContent)) {
                    tv_status.setText(student.submitContent);
                } else {
                    tv_status.setText("");
                }
                iv_arrow.setVisibility(VISIBLE);
                ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
                // Width is set in design units that AutoUtils scales to the screen, and must be
                // reassigned on every bind because rows are recycled between the two types.
                params.width = AutoUtils.getPercentWidthSize(350);
                ll_name_code.setLayoutParams(params);
                if (student != null
                        && !TextUtils.isEmpty(student.submitTime)) {
                    tv_time.setText(student.submitTime);
                } else {
                    tv_time.setText("");
                }
            } else if (student != null && student.type == 1) {
                if (student != null
                        && !TextUtils.isEmpty(student.readStatus)) {
                    tv_status.setText(student.readStatus);
                } else {
                    tv_status.setText("");
                }
                iv_arrow.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
                if (student != null
                        && !TextUtils.isEmpty(student.readTime)) {
                    tv_time.setText(student.readTime);
                    params.width = AutoUtils.getPercentWidthSize(350);
                } else {
                    tv_time.setText("");
                    params.width = AutoUtils.getPercentWidthSize(550);
                }
                ll_name_code.setLayoutParams(params);
            }
            // Only values starting with "http" go to ImageLoader; anything else, including null,
            // gets the default avatar straight away.
            if (student != null && student.portrait != null
                    && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait,
                        portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            if (student != null && !TextUtils.isEmpty(student.name)) {
                tv_name.setText(student.name);
            } else {
                tv_name.setText("");
            }
            // assistant takes priority over code; e.g. code "07" with no assistant shows "(07)",
            // and both empty clear the text.
            if (student != null
                    && !TextUtils.isEmpty(student.assistant)) {
                tv_code.setText("("+student.assistant+")");
            } else if (student != null
                    && !TextUtils.isEmpty(student.code)) {
                tv_code.setText("(" + student.code + ")");
            } else {
                tv_code.setText("");
            }
        }
    }

}
