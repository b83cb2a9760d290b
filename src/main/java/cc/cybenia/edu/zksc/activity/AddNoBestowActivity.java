/*
 * Lets a user pick dormitories or classes and one or more calendar dates, then submit them as a
 * weekend no-overnight-stay record. On setup it fetches the server date and loads the class and
 * dorm lists. One of those lists is shown as groups in an expandable list, and tapping a group
 * header toggles it into listChooseData. Dates come back from a calendar picker activity through
 * onActivityResult. The submit button is enabled only when at least one group and one date are
 * chosen, and isSubmit blocks submission until loading ends or while a save is running; a
 * successful save closes the screen.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 功能：新增不留宿页面
 */

@EActivity(R.layout.activity_noschooladdclass)
public class AddNoBestowActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to recognise the calendar picker's reply.
     */
    public static final int REQUESTCODE_TIMES=0x10;

    @Bean
    AndroidUtil util;
    @Bean
    StudentService studentService;
    @Bean
    SyllabusService timeservice;
    @Bean
    BestowService bestowService;
    @App
    MyApplication app;

    @Pref
    MyPrefs_ myPrefs;
    @ViewById
    RelativeLayout rl_mainbackground;

    @ViewById
    PinnedHeaderExpandableListView explistview;
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_select_num;
    @ViewById
    ImageView iv_right_button;
    @ViewById
    TextView save;

    @ViewById
    TextView tv_show_type_address;
    @ViewById
    TextView tv_select_time;
    @ViewById
    TextView cancel;

    @ViewById
    TextView tv_back_name;

    @ViewById
    RelativeLayout rl_nodata;
    //圆形转圈
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    ImageView iv_back;

    /**
     * 分组
     */
    private List<Data> parent = new ArrayList<Data>();
    /**
     * item
     */
    private List<List<Student>> child = new ArrayList<List<Student>>();
    private AddNoBestowExpandableAdapter adapter;


    /**
     * Array currently shown as groups, either team.dorms or team.classes; parent is rebuilt from
     * it on each load or grouping switch.
     */
    private Data[] datas;
    /**
     * Gate for save(): it is false by default and while a load or submit runs, and
     * initTmProgress(false) or initProgress(false) sets it to true.
     */
    private boolean isSubmit;
    String checkId;
    /**
     * Dates picked in the calendar. Null or empty means none, which keeps the submit button
     * disabled.
     */
    private List<Date>   dates = null;

    /**
     * Sent to the picker as "dates_one"; this class only ever creates it empty.
     */
    private List<Date>   dates_personal = null;

    /**
     * yyyy-MM-dd string passed to the picker as "time", taken from the server or, failing that,
     * the device clock.
     */
    private String currentDate = null;
    private Team team;

    /**
     * Groups the user has tapped. Each Data is added at most once because adding and removing
     * follow its isVisitChoose flag.
     */
    private List<Data>listChooseData=new ArrayList<Data>();
    private int statusBarHeight;
    /**
     * Grouping sent as "type" on submit: 0 for classes, 1 for dorms.
     */
    private int type=0;
    /**
     * "2" while dorms are listed and "1" while classes are. It starts at "2" because reqList picks
     * dorms whenever both lists exist, which is the only case where the switch is visible.
     */
    private String sorttypeaddress="2";
    @AfterViews
    void init(){
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);
        tv_title_name.setText("周末不留宿");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("提交");

        setButtonStatus();
        getCurrentDate();
        reqList();
    }
    @Click
    void tv_select_time(){
        com.squareup.timessquare.CalendarPickerView.setPageName("");
        Intent intent=new Intent(this, SampleTimesSquareActivity_.class);
        // The lists are created on first open so the picker never receives null extras.
        if (dates == null){
            dates = new ArrayList<Date>();
        }
        if (dates_personal == null){
            dates_personal = new ArrayList<Date>();
        }
        intent.putExtra("dates_one",(Serializable) dates_personal);
        intent.putExtra("selected_dates",(Serializable) dates);
        intent.putExtra("type","multi");
        intent.putExtra("time",currentDate);
        startActivityForResult(intent,REQUESTCODE_TIMES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the picker that carry its own result code are handled; any other
        // result leaves dates unchanged.
        if (requestCode==REQUESTCODE_TIMES&& resultCode==SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE){
            if (data!=null){
                activityResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void activityResult(Intent intent){
        List<Date> dates_tips=(ArrayList<Date>)intent.getSerializableExtra("dates");
        // A missing or empty selection resets dates to null, so setButtonStatus disables submit.
        if (dates_tips!=null&&dates_tips.size()!=0){
            this.dates=dates_tips;
            tv_select_time.setText("已选"+dates_tips.size()+"天");
        }else {
            dates=null;
            tv_select_time.setText("已选0天");
        }
        setButtonStatus();

    }
    /**
     * 切换按班级 / 按宿舍
     */
    @Click
    void tv_show_type_address(){
        // Selections are dropped on every switch because a submission carries a single type, so
        // class ids and dorm ids cannot be mixed.
        tv_select_num.setText("已选0个");
        listChooseData.clear();
        // In dorm mode ("2") the switch moves to classes with type 0; otherwise it moves back to
        // dorms with type 1.
        if (sorttypeaddress.equals("2")){
            datas=team.classes;
            sorttypeaddress = "1";
            tv_show_type_address.setText("按班级");
            type=0;
        }else {
            tv_show_type_address.setText("按宿舍");
            sorttypeaddress = "2";
                datas=team.dorms;
            type=1;

        }
        if (datas!=null&&datas.length!=0){
            parent.clear();
            if (datas!=null){
                for (int i=0;i<datas.length;i++){
                    // The flag is cleared so the groups show as unselected again and a later tap
                    // adds each one afresh.
                    datas[i].isVisitChoose=false;
                    parent.add(datas[i]);

                }
            }
            sendChildRequest();
        }
    }
    /**
     * 请求当前时间
     */
     void getCurrentDate() {
        app.initService(timeservice);
        timeservice.setHeader("user",myPrefs.userid().get());
        timeservice.setHeader("session",myPrefs.session().get());
        try {
            cc.cybenia.edu.zksc.entity.Date date = timeservice.getCurrentDate().getBody();
            // A null body or null date falls back to today's device date, as the exception path
            // below also does.
            if (date != null && date.current != null) {
                currentDate = date.current;
            } else {
                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = format.format(today);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Calendar calendar = Calendar.getInstance();
            Date today = calendar.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = format.format(today);
        }
    }
    /**
     * Hides the list while loading, whereas initTmProgress keeps it visible under the spinner.
     * Both disable date picking and close the submit gate until loading ends.
     */
    void initProgress(boolean isStart) {
        if (isStart) {// 开始
            isSubmit = false;
            tv_select_time.setClickable(false);
            rl_progress_tm.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.GONE);
        } else { // 结束
            isSubmit = true;
            tv_select_time.setClickable(true);
            rl_progress_tm.setVisibility(View.GONE);
            explistview.setVisibility(View.VISIBLE);
        }
    }
    void initTmProgress(boolean isStart) {
        if (isStart) {// 开始
            isSubmit = false;
            tv_select_time.setClickable(false);
            rl_progress_tm.setVisibility(View.VISIBLE);
            explistview.setVisibility(View.VISIBLE);
        } else { // 结束
            isSubmit = true;
            tv_select_time.setClickable(true);
            rl_progress_tm.setVisibility(View.GONE);
            explistview.setVisibility(View.VISIBLE);
        }
    }
    @Click
    void save(){
        // isSubmit stays false until the first reqList finishes and while requestIfTimeLimit runs,
        // so taps cannot double-submit.
        if (!isSubmit) {
            util.toast("正在提交数据，请稍后", -1);
            return;
        }
        StringBuilder classId=new StringBuilder();
        StringBuilder dateString=new StringBuilder();
        if (adapter!=null){
            // When the adapter is still null the method carries on; with nothing chosen it then
            // also shows the failure toast below.
            adapter.getChildData();
        }else{
            util.toast("初始化数据中，请稍后再试", -1);
        }
        if (listChooseData!=null&&listChooseData.size()!=0){
            for (int i=0;i<listChooseData.size();i++){
                // The ids are joined with trailing commas and the last comma is trimmed below. For
                // example, ids 3 and 7 give "3,7," and then "3,7".
                classId.append(listChooseData.get(i).id+",");
            }
        }
        String classList=null;
        if (classId.toString().length()!=0){
            classList=classId.toString().substring(0,classId.toString().length()-1);
        }
        if (dates!=null&&dates.size()!=0){
            for (int i=0;i<dates.size();i++){
                // Each date is formatted as yyyy-MM-dd and joined the same way, so two dates
                // become two comma-separated day strings.
                dateString.append(new SimpleDateFormat("yyyy-MM-dd").format(dates.get(i))+",");
            }
        }
        String date=null;
        if (dateString.toString().length()!=0){
            date=dateString.toString().substring(0,dateString.toString().length()-1);
        }
        // Both an id list and a date list are required before anything is sent.
        if (classList==null||classList.length()==0||date==null||date.length()==0){
            util.toast("添加失败，请重试", -1);
        }else {
            requestIfTimeLimit(classList, date);
        }

    }

    void requestIfTimeLimit(String classList,String date){
        // Shows the spinner over the visible list and closes the submit gate for the duration of
        // the call.
        initTmProgress(true);
        app.initService(bestowService);
        // The user and session headers are set only when a user config exists.
        if (app.getUserConfig() != null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        try{
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            // When type is 1 this field carries dorm ids, not class ids.
            map.add("classid", classList.toString());
            map.add("staydate",date);
            map.add("type",type+"");
            Result result = bestowService.savenotstayovernight(map).getBody();
            // Only status 1 counts as success. The progress state is not reset on success because
            // the page closes.
            if (result != null&&result.status==1) {
                util.toast("新增不留宿成功", -1);
                closePage();
            } else {
                initTmProgress(false);
                util.toast("添加失败，请重试", -1);
            }
        }catch (Exception e) {
            e.printStackTrace();
            initTmProgress(false);
            util.toast("请求出错，请重试", -1);
        }
    }
    void closePage(){
        finish();
    }
    @Click
    void cancel(){
        finish();
    }
    /**
     * 获取statusbar高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system has no such resource, and the method then
        // returns 0.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = this.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    void initView(){
        // 加载数据
        setAdapter();
    }

    private void setAdapter() {
        statusBarHeight = getStatusBarHeight();
        // A new adapter is built on every call over the shared parent and child lists.
        adapter = new AddNoBestowExpandableAdapter(child, parent, this,explistview, statusBarHeight,"0");
        explistview.setAdapter(adapter);
        explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {

            @Override
            public void expandGroup(int groupPosition) {
                // Tapping a group header toggles its selection instead of expanding it, and the
                // flag and listChooseData are kept in step.
                if (parent.get(groupPosition).isVisitChoose){
                    parent.get(groupPosition).isVisitChoose=false;
                    adapter.notifyDataSetChanged();
                    listChooseData.remove(parent.get(groupPosition));
                }else {
                    parent.get(groupPosition).isVisitChoose=true;
                    adapter.notifyDataSetChanged();
                    listChooseData.add(parent.get(groupPosition));
                }
                setButtonStatus();
                tv_select_num.setText("已选"+listChooseData.size()+"个");
            }

            @Override
            public void closeGroup(int groupPosition) {

            }
        });
    }

    /**
     * 提交按钮状态
     */
    private void setButtonStatus() {
        boolean canClick = true;
        // Submit is enabled only with at least one group and at least one date.
        if (listChooseData.size()==0||dates==null||dates.size()==0){
            canClick = false;
        }
        if (canClick) {
            save.setTextColor(getResources().getColor(R.color.titletypeface));
            save.setClickable(true);

        } else {
            save.setTextColor(Color.parseColor("#a3a3a3"));
            save.setClickable(false);
        }
    }

    /**
     * 二级联动
     */

    void reqList() {
        // Clears the old team and list contents before loading, so stale groups are not mixed with
        // new ones.
        team=null;
        if (child != null && child.size() != 0) {
            child.clear();
        }
        if (parent != null && parent.size() != 0) {
            parent.clear();
        }
        // If groups were already loaded, they are shown at once while the fresh request runs;
        // otherwise only the spinner is shown.
        if (datas!=null&&datas.length!=0){
            if (datas!=null){
                for (int i=0;i<datas.length;i++){
                    parent.add(datas[i]);
                }
            }
            sendChildRequest();
        }else {
            initTmProgress(true);
        }
        //班级和宿舍
        app.initService(studentService);
        if (app.getUserConfig() != null) {
            studentService.setHeader("user", app.getUserConfig().user);
            studentService.setHeader("session", myPrefs.session().get());
        }

        boolean netError = false;
        try {
            MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            // An empty keyword asks for the unfiltered class and dorm lists.
            map.add("keyword","");
                team = studentService.queryClazzAndDorm(map).getBody();
                // The grouping switch's visibility is decided from the raw team before any list is
                // chosen.
                setVisittv_show_type_address();
            if (team!=null&&(team.classes!=null|| team.dorms!=null)){
                // Dorms are preferred and classes are used only when there are no dorms; if both
                // are empty, datas keeps its earlier value.
                if (team.dorms!=null&&team.dorms.length!=0){
                    datas=team.dorms;
                    type=1;
                }else if (team.classes!=null&&team.classes.length!=0){
                    datas=team.classes;
                    type=0;
                }
            }
            if (datas!=null&&datas.length!=0){
                parent.clear();
                if (datas!=null){
                    for (int i=0;i<datas.length;i++){
                        parent.add(datas[i]);
                    }
                }
                sendChildRequest();
            }

        } catch (Exception e) {
            e.printStackTrace();
            netError = true;
        } finally {
            // Runs before the net-error branch, so showNetBreakView then hides the list again and
            // the no-data view stays on top.
            initTmProgress(false);
        }
        if (netError) {
            showNetBreakView();
            util.toast("请求出错，请重试", -1);
        }
    }

    void setVisittv_show_type_address(){
        // The switch is shown only when both classes and dorms are non-empty, since there is
        // otherwise nothing to switch to.
        if (team!=null&&team.classes!=null&&team.dorms!=null&&team.classes.length!=0&&team.dorms.length!=0){
            tv_show_type_address.setVisibility(View.VISIBLE);
        }else {
            tv_show_type_address.setVisibility(View.GONE);
        }
    }

    /**
     * 连接服务器错误
     */
    void showNetBreakView() {
        explistview.setVisibility(View.GONE);
        rl_progress_tm.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
    void sendChildRequest(){
        // Adds one empty student list per group so child indices stay aligned with parent indices
        // before the adapter is rebuilt.
        child.clear();
        for (int i=0;i<parent.size();i++){
            List<Student>student=new ArrayList<>();
            child.add(student);
        }
        initView();
    }
}
