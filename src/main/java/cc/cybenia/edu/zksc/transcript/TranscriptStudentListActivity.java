/*
 * Lists the students of one exam or class in a pull-to-refresh list, optionally narrowed to a top
 * percentage or to one of two to four score segments passed in by the caller. The flag extra picks
 * the mode: afterView sets the title, setViewAndData shows the matching filter bar and selects a
 * button, and each button handler stores a new flag, recolours the buttons and asks the
 * PullListHelper to refresh. The helper calls back into readListDataWithString, which works out
 * the paging cursor and has getData set headers and filter arguments and store the raw response in
 * studentsData; string2Object then parses it into rows. Each row is a Holder showing name, seat
 * number, rank change and avatar. Tapping a row broadcasts the student, and isHaveLevel asks the
 * server whether to open the assignment screen or the exam detail screen.
 */
package cc.cybenia.edu.zksc.transcript;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.AssignmentActivity_;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Score;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.entity.StuScore;
import cc.cybenia.edu.zksc.http.TranscriptService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
@EActivity(R.layout.activity_transcriptstudentlist)
public class TranscriptStudentListActivity extends BaseActivity implements PullListWithString<Stu> {
    /**
     * REST client shared by getData and isHaveLevel; getData passes it to myApp.initService and
     * sets its headers before every student query.
     */
    TranscriptService service;
    MyPrefs_ prefs;
    @ViewById PullToRefreshListView pullListView;
    @Bean AndroidUtil util;
    /**
     * Exam id: the first argument of both student queries, part of the cache key, and forwarded as
     * examId to the detail screens.
     */
    @Extra int id;
    @Extra String examname;
    @Extra String classname;
    @Extra String testTime;
    @Extra int classid;
    /**
     * Selects the list mode and is rewritten by every filter button: 1 and 2 are the 30% and 60%
     * filters, 3 to 6 pick a score segment, and any other value shows the unfiltered list. getData
     * reads it on each fetch, so the last button pressed decides the next request.
     */
    @Extra int flag;
    @Bean MyApplication myApp;
      @ViewById LinearLayout  ll_title_bg1;
    @ViewById LinearLayout  ll_title_bg2;
    @ViewById TextView tv_percent3,tv_percent6; //占比
    @ViewById TextView tv_score1,tv_score2,tv_score3,tv_score4; // 得分段
    @ViewById TextView tv_score2_line,tv_score3_line; // 得分段间的竖线

    @ViewById LinearLayout  ll_content;
    @ViewById RelativeLayout rl_sleep;
    @ViewById RelativeLayout rl_nodata;
    @ViewById RelativeLayout  ll_percent_title;
    @ViewById RelativeLayout  ll_score_title;
    @ViewById TextView tv_title_name;
    /**
     * A missing extra gives -1, which makes getData call getStudents instead of
     * getStudentsWithCourseIndex.
     */
    private int courseIndex;//班级列表--班级荣耀榜的courseindex
    /**
     * Holds the last page parsed by string2Object; readListDataWithString declares a same-named
     * local instead of using this field.
     */
    private Stu[] students = null;
    /**
     * Index i is the i-th segment; the count (two to four) decides which buttons show and how
     * flags map to indexes.
     */
    private List<Score> scores; //页面传来的所有score
    /**
     * Raw body of the latest request. getData writes it and readListDataWithString reads it right
     * after, so the two must run in that order within one call.
     */
    private String studentsData = null;
    private PullListHelper<Stu> listHelper;
    /**
     * Paging cursor sent as startId: null asks for the first page, otherwise it is the studentId
     * of the last loaded row.
     */
    private String lastId = null;
    /**
     * Shared by every row. The default avatar stands in while loading, for empty URIs and on
     * failure, and resetViewBeforeLoading clears a recycled ImageView so it does not briefly show
     * another student's photo.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_r).showImageForEmptyUri(R.drawable.default_avatar_r).showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    /**
     * Page name for the analytics start/end pair in onResume and onPause; both calls must use the
     * same string.
     */
    private final String mPageName = "TranscriptStudentListActivity";

    @AfterViews void afterView() {
        courseIndex = getIntent().getIntExtra("courseIndex",-1) ;

        // Created before setViewAndData because the selection handlers it triggers refresh through
        // listHelper; if it were created later, their null checks would skip that first load.
        listHelper = new PullListHelper<Stu>(pullListView, this, null,true);
        // The percentage modes title the page with the exam name and all other modes with the
        // class name; a null extra leaves the layout's default text.
        if ( flag==1 || flag==2){
            if (examname != null) tv_title_name.setText(examname);
        }else
        {
            if (classname != null) tv_title_name.setText(classname);
        }
        setViewAndData();
    }

    /**
     * Shows the filter bar for the current flag and starts the first load. For modes 1 to 6 the
     * load happens through a button handler, which recolours the selection and refreshes; only the
     * default branch refreshes directly.
     */
    private void setViewAndData() {
        switch (flag){
            case 1:
            case 2:
                ll_percent_title.setVisibility(View.VISIBLE);
                ll_score_title.setVisibility(View.GONE);
                if(flag == 1)
                    tv_percent3();
                else if (flag==2)
                    tv_percent6();
              break;
            case 3:
            case 4:
            case 5:
            case 6:
                ll_percent_title.setVisibility(View.GONE);
                ll_score_title.setVisibility(View.VISIBLE);

                // Segments arrive as a serialized list. The cast is unchecked, so a list of
                // another element type fails only when an element is read. A null list or one of
                // another size leaves the labels as laid out.
                scores = (List<Score>) getIntent().getSerializableExtra("scores");

                // With two segments the middle buttons and their dividers hide, and the second
                // segment goes on tv_score4. This keeps the last segment on the right-hand button.
                // For example, min 0 and max 59 render as 0-59.
                if (scores != null && scores.size() == 2){ //只有两段分
                    tv_score2.setVisibility(View.GONE);
                    tv_score2_line.setVisibility(View.GONE);
                    tv_score3.setVisibility(View.GONE);
                    tv_score3_line.setVisibility(View.GONE);

                    tv_score1.setText(scores.get(0).group.min + "-" + scores.get(0).group.max);
                    tv_score4.setText(scores.get(1).group.min + "-" + scores.get(1).group.max );
                }else if (scores != null && scores.size() == 3){ //有三段分
                    tv_score3.setVisibility(View.GONE);
                    tv_score3_line.setVisibility(View.GONE);

                    tv_score1.setText(scores.get(0).group.min + "-" + scores.get(0).group.max );
                    tv_score2.setText(scores.get(1).group.min + "-" + scores.get(1).group.max );
                    tv_score4.setText(scores.get(2).group.min + "-" + scores.get(2).group.max );
                }else if (scores != null && scores.size()== 4){ //有四段分

                    tv_score1.setText(scores.get(0).group.min + "-" + scores.get(0).group.max );
                    tv_score2.setText(scores.get(1).group.min + "-" + scores.get(1).group.max );
                    tv_score3.setText(scores.get(2).group.min + "-" + scores.get(2).group.max );
                    tv_score4.setText(scores.get(3).group.min + "-" + scores.get(3).group.max);
                }

                // Maps the incoming flag to the button that holds that segment. With two segments,
                // flag 4 means the second segment, which sits on tv_score4, so tv_score4 is called
                // and sets flag back to 4.
                switch (flag){
                    case 3:
                        tv_score1();
                        break;
                    case 4:
                        if (scores != null && scores.size()== 2)
                            tv_score4();
                        else  tv_score2();
                        break;
                    case 5:
                        if (scores != null && scores.size()== 3)
                            tv_score4();
                        else if (scores != null && scores.size()==4)
                            tv_score3();
                        break;
                    case 6 :
                        tv_score4();
                        break;
                }
                break;
            default:
                ll_percent_title.setVisibility(View.GONE);
                ll_score_title.setVisibility(View.GONE);
                listHelper.refresh();
                break;
        }
    }

    @Click(R.id.tv_score1)  void tv_score1(){
        flag=3;
        setScoreBgColorAndRefresh(getResources().getColor(R.color.commoncolor),Color.parseColor("#00000000"), Color.parseColor("#00000000"), Color.parseColor("#00000000"));
    }

    @Click(R.id.tv_score2)  void tv_score2(){
        flag=4;
        setScoreBgColorAndRefresh(Color.parseColor("#00000000"),getResources().getColor(R.color.commoncolor), Color.parseColor("#00000000"), Color.parseColor("#00000000"));
    }

    @Click(R.id.tv_score3)  void tv_score3(){
        flag=5;
        setScoreBgColorAndRefresh(Color.parseColor("#00000000"),Color.parseColor("#00000000"), getResources().getColor(R.color.commoncolor), Color.parseColor("#00000000"));
    }

    /**
     * For two to four segments the right-hand button shows the last one, so its flag is the
     * segment count plus 2: two segments give 4, three give 5, four give 6. With no list, or a
     * list of another size, flag keeps its previous value.
     */
    @Click(R.id.tv_score4)  void tv_score4(){
        if (scores != null && scores.size()== 2)
            flag = 4;
        else if (scores != null && scores.size()== 3)
            flag = 5;
        else if (scores != null && scores.size()== 4)
            flag = 6;
        setScoreBgColorAndRefresh(Color.parseColor("#00000000"),Color.parseColor("#00000000"), Color.parseColor("#00000000"), getResources().getColor(R.color.commoncolor));
    }

    /**
     * Colours the four segment buttons and reloads. tv_score1 and tv_score4 keep their drawable
     * and change only its fill, so the layout must give them GradientDrawable backgrounds or the
     * cast throws ClassCastException; the middle two get a plain colour background instead.
     */
    private void setScoreBgColorAndRefresh(int s1,int s2,int s3,int s4){
        GradientDrawable gradientDrawable1 = (GradientDrawable) tv_score1.getBackground();
        gradientDrawable1.setColor(s1);

        tv_score2.setBackgroundColor(s2);
         tv_score3.setBackgroundColor(s3);

        GradientDrawable gradientDrawable4 = (GradientDrawable) tv_score4.getBackground();
        gradientDrawable4.setColor(s4);
        if (listHelper != null)
            listHelper.refresh();
    }

    @Click(R.id.tv_percent3)  void tv_percent3(){
        flag = 1;
        setPercentBgColorAndRefresh(getResources().getColor(R.color.commoncolor), Color.parseColor("#00000000"));
    }

    @Click(R.id.tv_percent6)  void tv_percent6(){
        flag = 2;
        setPercentBgColorAndRefresh(Color.parseColor("#00000000"), getResources().getColor(R.color.commoncolor));
    }

    /**
     * Same pattern for the percentage pair: both backgrounds must be GradientDrawables, and the
     * transparent colour marks the unselected one.
     */
    private void setPercentBgColorAndRefresh(int p1,int p2){
        GradientDrawable gradientDrawable1 = (GradientDrawable) tv_percent3.getBackground();
        gradientDrawable1.setColor(p1);

        GradientDrawable gradientDrawable2 = (GradientDrawable) tv_percent6.getBackground();
        gradientDrawable2.setColor(p2);
        if (listHelper != null)
            listHelper.refresh();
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

    @Click(R.id.iv_back) void iv_back(){
        finish();
    }

    /**
     * Always null: rows come from string2Object, which parses the string that
     * readListDataWithString returns.
     */
    @Override public Stu[] readListData(boolean isLoadMore) {
        return null;
    }

    /**
     * Only the unfiltered mode (flag exactly 0) is cached, keyed by runtime class name, user id,
     * class id and exam id. For example, user 7, class 3 and exam 12 give the class name followed
     * directly by 7_3_12_List. Filtered views return null.
     */
    @Override public String getCachedKey() {
        if (flag == 0)
            return getClass().getName() + prefs.userid().get() + "_" + classid + "_" + id + "_List";
        else
            return null;
    }

    /**
     * Rows are recycled: a new Holder is built and scaled by AutoUtils only when convertView is
     * null, while show rebinds every field and listener on each call.
     */
    @Override public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = TranscriptStudentListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        Holder holder = (Holder) convertView;
        holder.show(listHelper.getData(), position, flag);
        return convertView;
    }

    /**
     * After a failed fetch the refresh indicator stops and the cached list picks the layout. No
     * cache shows the network-error layout, an empty cache the empty-state layout, and anything
     * else the list.
     */
    @Override public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        ArrayList<Stu> stus; //移动网络异常
        if (listHelper != null) {
            stus = listHelper.getCacheDataByKey();
            if (stus == null)
                showNetBreakView();
            else if (stus.size() == 0)
                setSleepView(true);
            else
                setSleepView(false);
        }
    }

    /**
     * Called for both refresh and load-more. The query in getData is synchronous, so this blocks
     * its thread until the response arrives.
     */
    @Override public String readListDataWithString(boolean isRefresh, String resultMd5) {

        if (isRefresh) {
            lastId = null;
        } else {
            // If no rows are loaded yet, lastId keeps whatever value it already had.
            if (listHelper != null) {
                ArrayList<Stu> students = listHelper.getData();
                if (students.size() > 0) {
                    Stu lastStudent = students.get(students.size() - 1);
                    // studentId becomes a string by concatenation; for example, 1042 becomes
                    // "1042".
                    lastId = lastStudent.studentId + "";
                }
            }
        }
        // Must come before the parse below, because getData leaves its result in studentsData
        // rather than returning it.
        getData(classid, lastId, resultMd5, flag);

        StuScore stuscore = JsonUtils.fromJson(studentsData, new TypeToken<StuScore>() {
        });
        // Returns "-1" when the server result is not RESULTSUCCESS. If the data cannot be parsed, the
        // raw string is passed through.
        if (stuscore != null && stuscore.result != stuscore.RESULTSUCCESS)
            return "-1";
        else return studentsData;
    }

    /**
     * Turns a response body into this page's rows and keeps them in the students field.
     */
    @Override public Stu[] string2Object(boolean isLoadMore, String data) {
        StuScore stuscore = JsonUtils.fromJson(data, new TypeToken<StuScore>() {
        });
        // On data that does not parse, students is set to null, and null is returned.
        students = stuscore != null ? stuscore.list : null;
        return students;
    }

    /**
     * Builds one student query from flag and scores. The headers carry the user, the session and
     * the previous result's MD5 passed in by the helper. Integer.parseInt throws
     * NumberFormatException for a non-numeric schoolid, and that exception reaches the caller.
     */
    private void getData(int classid, String startId, String md5, int flag) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");

        Log.i("TAG", "user==" + prefs.userid().get());

        // At most one filter is set: percent for flags 1 and 2, or scoreRange as "min,max" for
        // flags 3 to 6. With any other flag both stay null and the whole list is requested.
        String scoreRange = null;
        String percent = null;
        // hasGroup becomes true only when the selected segment is the last one: flag 4 with two
        // segments, 5 with three, or 6 with four.
        boolean hasGroup = false;
        switch (flag) {
            case 1:
                percent = "0.3";
                break;
            case 2:
                percent = "0.6";
                break;
            case 3:
                if(scores != null && scores.size() > 0)
                    scoreRange = scores.get(0).group.min + "," + scores.get(0).group.max;
                break;
            case 4:
                if(scores != null && scores.size() > 1) {
                    scoreRange = scores.get(1).group.min + "," + scores.get(1).group.max;
                }
                if (scores != null && scores.size()==2) hasGroup=true;
                break;
            case 5:
                if(scores != null && scores.size() > 2)
                    scoreRange = scores.get(2).group.min + "," + scores.get(2).group.max;
                if (scores != null && scores.size()==3) hasGroup=true;
                break;
            // Flag 6 means the last segment, so the index follows the count. With three segments
            // it reads index 2; for example, min 90 and max 100 give "90,100".
            case 6:
                if (scores != null && scores.size() == 2)
                    scoreRange = scores.get(1).group.min + "," + scores.get(1).group.max;
                else if (scores != null && scores.size() == 3)
                    scoreRange = scores.get(2).group.min + "," + scores.get(2).group.max;
                else if (scores != null && scores.size() == 4)
                    scoreRange = scores.get(3).group.min + "," + scores.get(3).group.max;
                if (scores != null && scores.size()==4) hasGroup=true;
                break;
        }
        // The -1 set in afterView selects the plain endpoint; any other course index is sent as an
        // extra argument.
        if (courseIndex == -1)
            studentsData = service.getStudents(id,startId, Integer.parseInt(prefs.schoolid().get()), classid, testTime,scoreRange, percent, hasGroup).getBody();
        else {
            studentsData = service.getStudentsWithCourseIndex(id,startId, Integer.parseInt(prefs.schoolid().get()), classid, testTime,scoreRange, percent,courseIndex, hasGroup).getBody();
        }
    }

    /**
     * true shows the empty-state layout and false shows the list; the network-error layout is
     * hidden either way.
     */
    void setSleepView(boolean b) {

        if (b) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Used by getNetDataErr when there is no cached list at all.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Both thread hooks run the Runnable at once on the calling thread, so no thread switch
     * happens here. Where the fetch and UI updates run depends on where PullListHelper calls these
     * hooks.
     */
    @Override public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    /**
     * Handles the action that rows broadcast when tapped: logs an analytics event and hands the
     * intent to isHaveLevel.
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.transcript.TranscriptStudentListActivity.jumpstudentdetail",
            local = true) void jumpStudentDetail(Intent i) {
        MobclickAgent.onEvent(this,"com_cybenia_sc_score_student_exam_detail");
        isHaveLevel(i);
    }

    /**
     * Runs off the UI thread for the network check. A body equal to "true" opens
     * AssignmentActivity_, and anything else opens ExamDetailActivity_. Any exception, such as a
     * non-numeric schoolid or a null body, is printed, a short message is shown, and nothing opens.
     */
    @Background void isHaveLevel(Intent i) {
          // Read once here so the UI-thread Runnables below can capture them.
          int studentid = i.getIntExtra("studentid",0);
          String studentname = i.getStringExtra("studentname");
          try {
            if (service.isHaveLevel(Integer.parseInt(prefs.schoolid().get()), i.getIntExtra("studentid",0),id).getBody().equals("true")) {
                // Posts the screen start to the main thread; this method returns on the background
                // thread right after posting.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Intent intent1 = new Intent(TranscriptStudentListActivity.this, AssignmentActivity_.class);
                        intent1.putExtra("examId", id);
                        intent1.putExtra("studentId", studentid);
                        intent1.putExtra("studentName", studentname);
                        intent1.putExtra("examname", examname);
                        intent1.putExtra("schoolId", Integer.parseInt(prefs.schoolid().get()));
                        startActivity(intent1);
                    }
                });

            } else {

                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Intent intent = new Intent(TranscriptStudentListActivity.this, ExamDetailActivity_.class);
                        intent.putExtra("examId", id);
                        intent.putExtra("studentId", studentid);
                        intent.putExtra("studentName", studentname);
                        intent.putExtra("examname", examname);
                        intent.putExtra("schoolId",Integer.parseInt(prefs.schoolid().get()));
                        startActivity(intent);
                    }
                });
            }

        }catch (Exception e){
              e.printStackTrace();
              util.toast("网络异常，请稍后重试", -1);
          }
    }

    /**
     * Row view built through the generated Holder_ class. It keeps its Context to send the tap
     * broadcast and to start the web page.
     */
    static class Holder extends LinearLayout {
        MyPrefs_ prefs;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById TextView tv_name, tv_assistant;
        @ViewById TextView tv_gradechange, tv_clazzchange; // 年级
        @ViewById  ImageView iv_portrait;
        private Context context;

        /**
         * Binds one row; students must have an element at position. A null element gets blank
         * text, a zero rank change and the default avatar.
         */
        public void show(final List<Stu> students, int position, final int flag) {
            final Stu student = students.get(position);

            if (student != null && student.name != null)
                tv_name.setText(student.name);
            else tv_name.setText("");

            if (student != null && !TextUtils.isEmpty(student.seatNo))
                tv_assistant.setText(student.seatNo);
            else tv_assistant.setText("");
            tv_gradechange.setVisibility(View.GONE);
            // A positive rankingChangeV reads as a rise. A negative one reads as a fall shown by
            // its absolute value, so -3 gives 下降3名. Zero reads as 上升0名.
            if (student != null) {
                if (student.rankingChangeV > 0)
                    tv_clazzchange.setText("班级总分 " + "上升" + student.rankingChangeV + "名");
                else if (student.rankingChangeV < 0)
                    tv_clazzchange.setText("班级总分 " + "下降" + (-student.rankingChangeV)   + "名");
                else
                    tv_clazzchange.setText("班级总分 " + "上升" + 0 + "名");
            } else
                tv_clazzchange.setText("班级总分 " + "上升" + 0 + "名");

            // Only values starting with "http" are loaded. Anything else, including null, gets the
            // default avatar, which also replaces the previous student's image in a recycled row.
            if (student != null && student.headPhoto != null && student.headPhoto.startsWith("http")) {// 头像为网络地址时从服务器加载
                    ImageLoader.getInstance().displayImage(student.headPhoto, iv_portrait, options);
            } else
                iv_portrait.setImageResource(R.drawable.default_avatar_r);

            // Listeners are replaced on every bind so a recycled row acts on its current student.
            // A tap sends the student id and name with the action jumpStudentDetail listens for.
            setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.TranscriptStudentListActivity.jumpstudentdetail");
                    intent.putExtra("studentid", student.studentId);
                    intent.putExtra("studentname",student.name);
                    context.sendBroadcast(intent);
                }
            });

            // Opens the student detail web page in WebViewActivity_. The base address comes from
            // prefs, followed by the student id, session and user id as query parameters and the
            // scoreview fragment.
            iv_portrait.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    String url = prefs.APP_ROOT_URL().get() + "/zksc/app/page/student/studentDetail.html?studId=" + student.studentId + "&session=" +
                            prefs.session().get() + "&user=" + prefs.userid().get() + "#scoreview";
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }
    }
}
