/*
 * Shows a paged list of students staying overnight for one or more chosen dates, lets the user
 * tick students, and asks the server to delete their stays. The pull-list helper calls
 * readListData, which sends the dates, the class or dorm filter and a last-id cursor to the
 * server, then reapplies the ticks kept in stuids_select. Ticking a row sends a broadcast that the
 * setCheck receiver handles, while the select-all button adds every id in stuids, the full id list
 * returned by the first page. The date and class pickers hand results back through
 * onActivityResult, which resets the selection and reloads. A server date, a past first date or
 * the noEdit extra lock selection through notDel and pageNoEdit.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Students;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 留宿名单
 */
@EActivity(R.layout.activity_staylist)
public class BestowListActivity extends BaseActivity implements PullList<Student>, AdapterView.OnItemClickListener {


    /**
     * Injected views; the list area toggles between pullListView, rl_sleep for an empty result and
     * rl_nodata for a network failure with no cache.
     */
    @ViewById
    TextView tv_title_name,tv_del,tv_show_type_address,tv_selectclass,tv_all_num,tv_select_num,date;
    @ViewById
    RelativeLayout rl_sleep,rl_progress,rl_nodata;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    ImageView select;
    @ViewById
    LinearLayout ll_view;
    @ViewById
    TextView tv_sleep_msg;
    
    /**
     * Request code for the calendar picker; its result is accepted only with
     * SampleTimesSquareActivity's own result code.
     */
    public static final int      REQUESTCODE_TIMES         = 0x10;
    /**
     * Request code for the class or dorm picker; onActivityResult also expects this same value as
     * the result code.
     */
    public static final int      REQUESTCODE_CLASS         = 0x11;
    @Pref
    MyPrefs_ myPrefs;
    @App
	MyApplication app;
    @Bean
    AndroidUtil util;
    StudentService services;
    @Bean
    SyllabusService timeservice;
	@Bean
	BestowService bestowService;
	/**
	 * Drives paging and refresh, and holds the rows shown; created in initView, so code that may
	 * run earlier checks it for null.
	 */
	private PullListHelper<Student> listHelper;
	/**
	 * True while every id in stuids is ticked; recomputed after each load and each row toggle so
	 * the select-all icon matches.
	 */
	private boolean isSelectAll;
	/**
	 * Static copy of the noEdit extra, because the static ViewHolder class has no other way to
	 * read it; when true, row ticks are drawn unticked and selection controls are disabled.
	 */
	private static boolean pageNoEdit ;
    @Extra
    boolean noEdit;
	/**
	 * Paging cursor: 0 on refresh, otherwise the id of the last loaded student, sent as the lastId
	 * parameter.
	 */
	private int lastId = 0 ;
	private PopupWindow pop,pop2;
	/**
	 * Rows from the latest request; set by getData and returned by readListData after ticks are
	 * reapplied.
	 */
	private Student[] students = null;
	/**
	 * The server's current day as yyyy-MM-dd, first filled with the device date and then replaced
	 * by getCurrentDate.
	 */
	private String currentDate = null;
    /**
     * Single day sent when no multi-day list is chosen; also part of the cache key for the stored
     * count.
     */
    private String selectDate = null;
    /**
     * Days picked in the calendar, sent joined by commas; null until the picker is opened or
     * returns.
     */
    private List<Date> dates = null;
    private final String mPageName = "BestowListActivity";



	/**
	 * Set when the first picked day is before currentDate; row clicks then send nothing and the
	 * select-all icon shows as disabled.
	 */
	private boolean notDel ;
    @Extra
    String currdate;
    /**
     * Resets any selection left from an earlier instance before the first load; getCurrentDate
     * then runs alongside the first refresh.
     */
    @AfterViews
	void init(){
        tv_sleep_msg.setText("暂无留宿信息~");
        tv_title_name.setText("留宿名单");
        // Copied into the static field before the list can draw any rows.
        pageNoEdit = noEdit;
        stuids = null ;
        if(stuids_select != null){
            stuids_select.clear();
        }
		initView();
        getCurrentDate();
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
     * 初始化界面
     */
	private void initView() {
		listHelper = new PullListHelper<Student>(pullListView, this);
		// A static field, so this setting applies to every PullListHelper in the process, not only
		// this one.
		PullListHelper.DEFAULT_REFRESH_TIME = -1 ;
        // The currdate extra, when present, wins over today's device date; the same rule is
        // reapplied once the server date arrives.
        if(currdate == null){
            selectDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        }else{
            selectDate  = currdate;
        }
        date.setText(selectDate);
        currentDate = selectDate;
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // stuids is null until the first page of a load has returned, or after a date
                // change cleared it, so select-all has nothing to add yet.
                if(stuids == null){
                    util.toast("获取数据失败，请重试", -1);
	            		return ;
	            	}
                // Clears first so toggling on adds each id once and toggling off leaves nothing
                // selected.
                stuids_select.clear();
                isSelectAll = !isSelectAll;
                setCheck(isSelectAll);
	            	// Only loaded rows get their flag changed; rows on later pages are marked when
	            	// readListData matches them against stuids_select.
	            	ArrayList<Student> stus = listHelper.getData();
	            	for (int i = 0; i < stus.size(); i++) {
	            		stus.get(i).isSelected = isSelectAll ;
					}
	            	listHelper.setData(stus);
	            	if(isSelectAll){
	            			// Adds ids from the full server list, not just loaded rows, so the
	            			// count can exceed the rows on screen.
	            			for (int i = 0; i < stuids.length; i++) {
	            				stuids_select.add(stuids[i]);
	            			}
                        setSelectNum(stuids_select.size());
                        // An empty list keeps the delete button off even when select-all is on.
                        setEnabled(stus.size()==0?false:true);
	            	}else{
	            		setSelectNum(0);
	            		setEnabled(false);
	            	}
			}
		});
		listHelper.refresh();
	}


    /**
     * 删除留宿名单
     */
    @Click(R.id.tv_del)
	void tv_del(){
		// Deletion goes through a confirmation popup; only its confirm button calls delete.
		setPopWindow();
	}

    /**
     * 选择班级
     */
    @Click(R.id.tv_selectclass)
    void tv_selectclass(){
        Intent intent = new Intent(this,BestowClassListActivity_.class);
        // typeData tells the picker whether to list classes or dorms; it can still be null if no
        // load has finished.
        intent.putExtra("type", typeData);
        startActivityForResult(intent,REQUESTCODE_CLASS);
    }


    /**
     * 删除确认框
     */
    private void setPopWindow(){
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView msg = (TextView) view.findViewById(R.id.tv_updateDescri);
        msg.setText("确认删除留宿名单?");
        update.setText("确认");
        cancel.setText("取消");
        // Full-screen popup, so it covers the page until dismissed by a button or the back key.
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delete();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }
    /**
     * Sets the picker and toggle labels from the server's returntype, "1" for classes and anything
     * else for dorms; num++ makes getData call this only after the first load.
     */
    void setText(){
        if(type.equals("1")){
            tv_selectclass.setText("选择班级");
            tv_show_type_address.setText("按班级");
        }else{
            tv_selectclass.setText("选择宿舍");
            tv_show_type_address.setText("按宿舍");
        }
        num++;
    }

    /**
     * Switches the grouping between class and dorm, dropping the current id filter and the
     * picker's cached choices so no ids of the old kind are sent.
     */
    @Click(R.id.tv_show_type_address)
    void tv_show_type_address(){
        classIds = "";
        ACache.get(this).remove("BestowClassListActivity_select_datas");
        ACache.get(this).remove("BestowClassListActivity_classOrDormList");
        // Flips relative to the last type from the server: "1" (class) sends "0" (dorm) next and
        // the reverse.
        if(type.equals("1")){
            typeData = "0";
            tv_show_type_address.setText("按宿舍");
            tv_selectclass.setText("选择宿舍");
        }else{
            typeData = "1";
            tv_show_type_address.setText("按班级");
            tv_selectclass.setText("选择班级");
        }
        listHelper.refresh();
        stuids_select.clear();
        // Disabled so repeated taps can't stack reloads; getData enables it again through
        // setEnable.
        tv_show_type_address.setEnabled(false);
    }
    /**
	 * 删除留宿名单.
	 */
	private void delete() {
		StringBuilder builder = new StringBuilder();
        // Joins ids with a trailing comma, which is cut off below; for ids 3 and 7 the builder
        // holds "3,7," and the request gets "3,7".
        for (int i = 0; i < stuids_select.size(); i++) {
            builder.append(stuids_select.get(i)+",");
        }
        if(builder.toString().length() == 0){
            util.toast("获取学生信息失败，请重试", -1);
        }else{
            String studentjson = builder.toString().substring(0,builder.toString().length()-1);
            // Only checked once ids exist, so an empty selection gets the student message instead.
            if(selectDate == null ){
                util.toast("获取日期出错，请重试",-1);
                return ;
            }
            StringBuilder builder2 = new StringBuilder();
            if(dates!=null && dates.size()!=0){
                for (int i = 0; i < dates.size(); i++) {
                    builder2.append(new SimpleDateFormat("yyyy-MM-dd").format(dates.get(i))+",");
                }
            }

            // null when no days were picked, which makes requestDelData send selectDate instead.
            String datesjson = builder2.toString().length()!=0?builder2.toString().substring(0, builder2.toString().length()-1):null;
            requestDelData(studentjson,datesjson);
        }
	}
	 /**
	 * 提交删除留宿名单请求.
	 *
	 * @param studentIds 逗号分隔的学生id
	 * @param stayDates 逗号分隔的留宿日期，为空时使用当前选择日期
	 */
	@Background
	void requestDelData(String studentIds, String stayDates){
		// showProgress is a UI-thread method, so the spinner appears though this runs on a
		// background thread.
		showProgress(true);
		// Headers are set on each call from the stored user id and session.
		app.initService(bestowService);
		bestowService.setHeader("user", myPrefs.userid().get());
		bestowService.setHeader("session", myPrefs.session().get());
		try {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("stuid", studentIds);
			if(stayDates == null || stayDates.length() == 0){
                params.add("staydate",selectDate);
            }else{
                params.add("staydate",stayDates);
            }
            ResponseEntity<Result> entity = bestowService.delData(params);
			Result result = entity.getBody();
			// Status 1 is success and clears the selection; the refresh hides the spinner through
			// readListData.
			if(result != null && result.status == 1){
				util.toast("删除留宿名单成功",-1);
                stuids_select.clear();
                refreshPage();
            }else if(result != null && result.status == 2){
                if(TextUtils.isEmpty(result.reason)){
                    setPopWindow("对不起，获取提示信息失败!");

                }else{
                    setPopWindow(result.reason);
                }
                showProgress(false);
            }else if(result != null && result.status == 0){
                util.toast(result.reason,-1);
                showProgress(false);
            }else{
				util.toast("请求出错，请重试", -1);
				showProgress(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求出错，请重试", -1);
			showProgress(false);
		}
	}
    @UiThread
    void setPopWindow(String msg){
        View view = View.inflate(this, R.layout.popwindow_cancelaffect,null);
        TextView save = (TextView) view.findViewById(R.id.save);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("该功能已经被限制！");
        tv_msg.setText(msg);
        pop2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop2.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop2.dismiss();
            }
        });
    }
    /**
     * With no helper yet there is no reload to hide the spinner, so it is hidden here.
     */
    void refreshPage(){
        if(listHelper != null){
            listHelper.refresh();
        }else{
            showProgress(false);
        }
    }

    @Background
    void getCurrentDate() {
        app.initService(timeservice);
        timeservice.setHeader("user", myPrefs.userid().get());
        timeservice.setHeader("session", myPrefs.session().get());
        try {
            cc.cybenia.edu.zksc.entity.Date result = timeservice.getCurrentDate().getBody();
            if(result != null && result.current != null){
                currentDate = result.current;
                if(currdate == null){
                    selectDate = currentDate ;
                }else{
                    selectDate = currdate;
                }
                setTime();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the server date unless a currdate extra was passed, then reloads so the list uses the
     * updated selectDate.
     */
    @UiThread
    void setTime() {

        if(currdate == null){
            date.setText(currentDate);
        }else{
            date.setText(currdate);
        }

        if(listHelper!= null){
            listHelper.refresh();
        }
    }
    /**
     * Opens the multi-date calendar with the current days pre-selected; on first open the list is
     * seeded with one day, currdate if given or else currentDate.
     */
    @Click(R.id.date)
    void date(){
        CalendarPickerView.setPageName("");
        Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
        if(dates == null){
            dates = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // currentDate can still be null here; the device date is used in that case.
                if(currentDate == null){
                    Date time = Calendar.getInstance().getTime();
                    currentDate = new SimpleDateFormat("yyyy-MM-dd").format(time);
                }
                if(currdate == null){
                    dates.add(format.parse(currentDate));
                }else{
                    dates.add(format.parse(currdate));
                }

            }catch (Exception e){

            }
        }
        intent.putExtra("selected_dates",(Serializable)dates);
        intent.putExtra("type", "multi");
        intent.putExtra("time",currentDate);
        startActivityForResult(intent, REQUESTCODE_TIMES);
    }
    private ArrayList<Integer> stuids_select = new ArrayList<Integer>();
    private int[] stuids ;
    private String classIds = "" ;
    private String typeData = null;
    private String type ;
    private int num= 1;

    /**
     * Builds the stay query: staydate always, type only once known, ids only when a class or dorm
     * filter is set, lastId when given; the staydate, lastId and type arguments are used, while
     * isRefresh and classIds are not read and the fields are used instead.
     */
    private void getData(String staydate,String lastId,boolean isRefresh, String classIds,String type){
        app.initService(bestowService);
        if(app.getUserConfig() != null){
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("staydate", staydate);
        if(typeData != null  ){
            params.add("type",typeData);
        }
        if(this.classIds != null && this.classIds.length() != 0  ){
            params.add("ids",this.classIds);
        }
        if(lastId != null && lastId.length() != 0  ){
            params.add("lastId",lastId);
        }
        Students result = bestowService.queryStayover(params).getBody();
        // A count of "0" shows the empty view and returns no rows; any other count uses the
        // returned students.
        if(!"0".equals(result.count)){
            students = result.stus;
            setSleepView(false);
        }else{
            students = new Student[0] ;
            setSleepView(true);
        }
        setEnable();
        if(result !=  null){
            // The server's returned type becomes both the displayed grouping and the type sent
            // with the next request.
            this.typeData = this.type = result.returntype;
            setVisitGone(result.isShow);
            String count = result.count;
            // Only the first page, with cursor "0", replaces the full id list; later pages keep it
            // so select-all covers every page.
            if("0".equals(lastId)){
                stuids = result.stuids;
            }
            setCount(count);
            // Labels are set from the server type on the first load only.
            if(num == 1){
                setText();
            }
        }
    }
    /**
     * The server decides with isShow whether switching between class and dorm is offered.
     */
    void setVisitGone(int isShow){
        if(isShow == 1){
            settv_show_type_addressGoneVisit(View.VISIBLE);
        }else{
            settv_show_type_addressGoneVisit(View.GONE);
        }
    }
    void setEnable(){
        tv_show_type_address.setEnabled(true);
    }
    @UiThread
    void settv_show_type_addressGoneVisit(int type){
        tv_show_type_address.setVisibility(type);
    }
    @UiThread
    void setCount(String count){
        tv_all_num.setText(count);
    }

    /**
     * Receives the broadcast each row sends on tap; position indexes the helper's rows and check
     * is the new state.
     */
    @Receiver(actions = {
			"cc.cybenia.edu.zksc.activity.BestowListActivity.setCheck" })
    void setCheck(Intent intent){
    	int position = intent.getIntExtra("position", -1);
        boolean checked = intent.getBooleanExtra("check", false);
        ArrayList<Student> stus = listHelper.getData();
        if(stus != null){
        	   // A position past the loaded rows changes nothing but the counters below are still
        	   // refreshed.
        	   if (position < stus.size()) {
                   if (checked) {
                	   stus.get(position).isSelected = true;
                	   stuids_select.add(stus.get(position).id);
                   } else {
                	   stus.get(position).isSelected = false;
                	   // Boxes the id so the list removes that value rather than the element at
                	   // that index.
                	   stuids_select.remove(Integer.valueOf(stus.get(position).id));
                   }
               }
        }
        
        int num = stuids_select.size();
        tv_select_num.setText(num+"");
        // The delete button is enabled exactly when at least one id is selected.
        if(num == 0){
            tv_del.setEnabled(false);
            tv_del.setBackgroundResource(R.drawable.button_shape_gray);
        }else{
            tv_del.setEnabled(true);
            tv_del.setBackgroundResource(R.drawable.button_shape_common);
        }
        if(stuids == null){
            return;
        }
        // Select-all shows ticked only when the selection covers every id from the server, not
        // just the loaded rows.
        if(stuids_select.size() == stuids.length){
            select.setImageResource(R.drawable.hei_xuan);
            isSelectAll = true ;
        } else {
            select.setImageResource(R.drawable.hei_wei);
            isSelectAll = false ;
        }
        listHelper.setData(stus);

    }
    @Click(R.id.iv_back)
    void iv_back(){
        finish();
    }

    /**
     * Back closes an open popup first, pop before pop2, and only finishes the page when none is
     * showing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(pop !=  null && pop.isShowing()){
                pop.dismiss();
                return  true;
            }
            if(pop2 !=  null && pop2.isShowing()){
                pop2.dismiss();
                return  true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calendar result: the returned days replace dates, and the first of them becomes
        // selectDate and decides notDel.
        if(requestCode == REQUESTCODE_TIMES && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE){
            ArrayList<Date> datess = null ;
            if(data != null){
                datess = (ArrayList<Date>) data.getSerializableExtra("dates");
            }


            // No days returned leaves the current dates and list untouched.
            if(datess == null||datess.size() == 0){
            	
            }else{
            	listHelper.clearAdapter();
            	dates = datess ;
            	Date date = datess.get(0);
            	String date2 = new SimpleDateFormat("yyyy-MM-dd").format(date);
            	String date1 = currentDate.replace("-","");  //去掉分隔符后按数字比较日期大小
            	String replace = date2.replace("-","");
            	// A first day earlier than the server's today sets notDel, which blocks selection
            	// for past stays.
            	if(Integer.parseInt(replace) < Integer.parseInt(date1)){
         		 notDel = true ;
         	 }else{
         		  notDel = false ;
         	 }
            if(datess == null || datess.size() == 0){
                dates = null;
                this.date.setText("已选0天");
            }else{
                dates =  datess ;
                this.date.setText("已选"+datess.size()+"天");
            }
            // The first picked day is also the key for the cached count used by getNetDataErr.
            selectDate = date2;
            if(stuids_select!=null){
                stuids_select.clear();
            }
            // Cleared so select-all is blocked until the first page of the new dates brings a
            // fresh id list.
            stuids = null ;
            if(listHelper != null){
                setSleepView(false);
                listHelper.refresh();
            }
            }
        }else if(requestCode == REQUESTCODE_CLASS && resultCode == REQUESTCODE_CLASS){
        	ArrayList<Data> arrayList = null ;
        	if(data != null){
               arrayList = (ArrayList<Data>) ACache.get(this).getAsObject("BestowClassListActivity_select_datas");
               type = data.getStringExtra("type");
        	}
        	// An empty or missing choice leaves the current filter unchanged.
        	if(arrayList == null || arrayList.size() == 0){
        		
        	}else{
        		listHelper.clearAdapter();
        		StringBuilder builder = new StringBuilder();
        		for (int i = 0; i < arrayList.size(); i++) {
        			// Ids are joined without a trailing comma, so picks with ids 4 and 9 give
        			// "4,9".
        			if(i == arrayList.size()-1)
        				 builder.append(arrayList.get(i).id);
        			else
						builder.append(arrayList.get(i).id+",");
				}
        		classIds = builder.toString();
        		// Type "0" labels the count as dorms and "1" as classes; other values leave the
        		// label as it was.
        		if("0".equals(type)){
                   tv_selectclass.setText("已选"+arrayList.size()+"个宿舍");
                }else if("1".equals(type)){
                    tv_selectclass.setText("已选"+arrayList.size()+"个班级");
                }
                if(stuids_select!=null){
                    stuids_select.clear();
                }
               if(listHelper != null){
        	       setSleepView(false);
        	       listHelper.refresh();
        	 }
        		
        	}
        	
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = BestowListActivity_.ViewHolder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		ArrayList<Student> data = listHelper.getData();
		((ViewHolder) convertView).show(this, data.get(position), position);
		return convertView;
	}
	@EViewGroup(R.layout.list_item_stays)
	static class ViewHolder extends LinearLayout {
		TextView name ,assistant , clazzname , dormname , violation ;
		ImageView portrait, select;
		View view_top,view_bottom;
		BestowListActivity activity ;

		public ViewHolder(Context context) {
			super(context);
			// The row keeps its activity to read notDel when tapped.
			activity = (BestowListActivity) context;
		}

		public void show(final Context context, final Student student,
				final int position) {
			view_top.setVisibility(VISIBLE);
			view_bottom.setVisibility(GONE);
			if(student.name!=null){
				name.setText(student.name);
			}else
				name.setText("");
			// With pageNoEdit set every row is drawn unticked, whatever the selection flag says.
			if (student.isSelected && !pageNoEdit) {
                select.setImageResource(R.drawable.lan_xuan);
            }else{
                select.setImageResource(R.drawable.lan_wei);
            }
			if(student.assistant!=null){
				assistant.setText("("+student.assistant+")");
			}else
				  assistant.setText("");
			// Only values starting with http are loaded as images; anything else shows the default
			// avatar.
			if (student.portrait != null && student.portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
			} else {
				portrait.setImageResource(R.drawable.default_avatar);
			}

			if (student.clazz != null
					&& student.clazz.name != null) {
				clazzname.setText(student.clazz.name);
			}else
				clazzname.setText("");
			if (student.dorm != null && student.dorm.name != null) {
				dormname.setText(student.dorm.name);
			}else
				dormname.setText("");
			violation.setText(student.interfacciami+"");
			OnClickListener changeListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When notDel is set taps do nothing; otherwise the broadcast asks for the
					// opposite of the row's current state.
					if(!activity.notDel){
					Intent refresh = new Intent(
							"cc.cybenia.edu.zksc.activity.BestowListActivity.setCheck");
					refresh.putExtra("position", position);

					if (!student.isSelected) {
						refresh.putExtra("check", true);
					} else {
						refresh.putExtra("check", false);
					}
					context.sendBroadcast(refresh);
					}
				}
			};
			// Both the tick icon and the whole row toggle the same way.
			select.setOnClickListener(changeListener);
			this.setOnClickListener(changeListener);
		}

	}

	@Override
	public String getCachedKey() {
		return null;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy() ;
	}

	@Override
	public Student[] readListData(boolean isRefresh) {
		if(isRefresh)
			lastId = 0;
		else{
			ArrayList<Student> data = listHelper.getData();
			lastId = data.get(data.size()-1).id;
		}

        StringBuilder builder = new StringBuilder();
        if(dates!=null && dates.size()!=0){
            for (int i = 0; i < dates.size(); i++) {
                builder.append(new SimpleDateFormat("yyyy-MM-dd").format(dates.get(i))+",");
            }
        }

        // Several picked days go as one comma-joined value; with none, selectDate is sent.
        String datesjson = builder.toString().length()!=0?builder.toString().substring(0, builder.toString().length()-1):null;
        String datess = datesjson == null ? selectDate : datesjson ;
		getData(datess, lastId+"",isRefresh,classIds,type);
		if(students!=null){
			if(stuids_select!=null){
				// Marks each returned student whose id is already selected, so ticks survive
				// paging and reloads.
				for (int i = 0; i < students.length; i++) {
				 int id = students[i].id;
				 for (int j = 0; j < stuids_select.size(); j++) {
					if(id == stuids_select.get(j)){
						students[i].isSelected = true ;
					}
				 }
				}
			}
		}
        setSelectNum(stuids_select==null?0:stuids_select.size());
        if(stuids_select != null && stuids!=null){
        	// Select-all counts as on only when the selection is nonempty and matches the full
        	// server id count.
        	setCheck(stuids_select.size()==stuids.length&&stuids_select.size()!=0 );
        	isSelectAll = (stuids_select.size()==stuids.length&&stuids_select.size()!=0);
        }else{
        	setCheck(false);
        	isSelectAll = false;
        }
        if(stuids_select != null && stuids_select.size() != 0){
            setEnabled(true);
        }else{
            setEnabled(false);
        }
		// Hides the spinner that requestDelData may have shown before its refresh.
		showProgress(false);
		return students;
	}

    @UiThread
	void showProgress(boolean is){
		if(is){
			rl_progress.setVisibility(View.VISIBLE);
		}else{
			rl_progress.setVisibility(View.GONE);
		}
	}
    @UiThread
    void setEnabled(boolean is){
        tv_del.setEnabled(is);
        if(is){
            tv_del.setBackgroundResource(R.drawable.button_shape_common);
        }else{
            tv_del.setBackgroundResource(R.drawable.button_shape_gray);
        }
    }
    @UiThread
    void setCheck(boolean is){
    	if(!notDel && !pageNoEdit)
    		if(is){
    			select.setImageResource(R.drawable.hei_xuan);
    		}else
    			select.setImageResource(R.drawable.hei_wei);
    	else
    		select.setImageResource(R.drawable.jinyong_quanxuan);
    }
    @UiThread
    void setSelectNum(int count){
        tv_select_num.setText(count+"");
    }
    @UiThread
    void setSleepView(boolean is){
        if(is){
            select.setImageResource(R.drawable.jinyong_quanxuan);
            select.setEnabled(false);
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        }else{
            if(notDel || pageNoEdit){
            	select.setEnabled(false);
            }else{
            	select.setEnabled(true);
            }
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }
    @UiThread
    void showNetBreakView(){
        select.setImageResource(R.drawable.jinyong_quanxuan);
        select.setEnabled(false);
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
	@Override
	public void runInBackgroundThread(Runnable run) {
		run.run();

	}

	@Override
	public void runInUIThread(Runnable run) {
		run.run();

	}
    @UiThread
	@Override
	public void getNetDataErr() {
        pullListView.onRefreshComplete(true,false);
        showProgress(false);
        if(listHelper != null){
            ArrayList<Student> cacheData = listHelper.getCacheDataByKey();
            if(cacheData == null){
                showNetBreakView();
                setCount("0");
            }else{
                if(cacheData.size() == 0){
                    setSleepView(true);
                }else
                    setSleepView(false);
                // Key is the class name, the user id, "_", selectDate and "_Num", so each user and
                // day has its own stored count.
                String key = getClass().getName()+myPrefs.userid().get()+"_"+selectDate+"_Num";
                String count = ACache.get(this).getAsString(key);
                setCount(count);
            }
        }
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACache.get(this).remove("BestowClassListActivity_select_datas");
        ACache.get(this).remove("BestowClassListActivity_classOrDormList");
    }

	/**
	 * Shared by every row: default avatar while loading, for an empty address and on failure, with
	 * memory and disk caching.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.default_avatar)
	.showImageForEmptyUri(R.drawable.default_avatar)
	.showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
	.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
	.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
	.build();
}
