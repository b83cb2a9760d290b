/*
 * Screen for entering up to four score ranges (a lower and an upper bound each) for one course of
 * an exam, then sending them to the transcript service to edit an existing set or add a new one. A
 * non-empty "scores" list in the launching intent selects edit mode and prefills the fields.
 * Otherwise the screen runs in add mode, and the course is picked from a popup list built in the
 * background from the exam's courses minus those passed in the "courses" extra. Save checks the
 * fields, joins the bounds into comma-separated strings and calls add or edit off the UI thread; a
 * success closes the screen with a result code.
 */
package cc.cybenia.edu.zksc.transcript;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Course;
import cc.cybenia.edu.zksc.entity.Courses;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Score;
import cc.cybenia.edu.zksc.http.TranscriptService;

import com.squareup.timessquare.DictPickerView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_set_score)
public class SetScoreActivity extends BaseActivity {
	
	@Pref MyPrefs_ prefs;
	@App MyApplication myApp;
	@Bean AndroidUtil util;
	
	@ViewById ImageView iv_back,iv_right_button;
	@ViewById TextView tv_title_name,tv_back_name,tv_select_subject;
	@ViewById RelativeLayout rl_bg,rl_progress_tm;
	@ViewById LinearLayout ll_score1,ll_score2,ll_score3,ll_score4;
	@ViewById EditText et_score11,et_score12,et_score21,et_score22,et_score31,et_score32,et_score41,et_score42;
	@ViewById TextView cancel,save;
	
	@RestService TranscriptService service;
	/**
	 * Ranges passed in by the caller; a non-empty list means edit mode.
	 */
	private List<Score> scores=null;
	/**
	 * Only set in add mode; courses whose courseId appears here are left out of the picker.
	 */
	private ArrayList<Course> rawCourse=null;//已有的及格线中课程
	private ArrayList<Course> courses=new ArrayList<Course>();//所有课程
	/**
	 * Stays null if the course fetch throws, which tv_select_subject reports as a failed load;
	 * becomes an empty list when every course is filtered out.
	 */
	private List<Dict> subjects=null;
	private PopupWindow popupWindow = null;
	private DictPickerView pv_subject = null;
	/**
	 * Course chosen in the picker; add mode refuses to save while it is null, and add and
	 * finishPage read its id.
	 */
	private Dict dt=null;
	
	/**
	 * Request values for the edit call; examid is also used for the course fetch, and classid is
	 * sent by both add and edit.
	 */
	@Extra int examid,subjectid,indexValue,id,classid;
	@Extra String subjectname;
	
	/**
	 * 按钮：0：编辑确定,1：添加确定
	 */
	private int type=0;
	/**
	 * Blocks repeated saves while a request runs; every failed check or failed request resets it,
	 * and a success closes the screen instead.
	 */
	private boolean alreadyClick = false;
	@AfterViews void afterView(){
		tv_title_name.setText("设置分数段");
		
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("确定");
		
		Intent intent=getIntent();
		scores=(ArrayList<Score>)intent.getSerializableExtra("scores");
		// A missing or empty list both mean add mode, which reads the courses already given ranges
		// so they can be filtered out.
		if(scores==null||scores.size()==0){//添加
			type=1;
			rawCourse=(ArrayList<Course>)intent.getSerializableExtra("courses");
		}else{
			type=0;
			if(subjectname!=null){
				tv_select_subject.setText(subjectname);
			}
			
			// Rows are filled only when there are at least two scores, so a one-element list
			// leaves every field blank; three scores fill rows one to three.
			if(scores!=null&&scores.size()>1){
				et_score11.setText(String.valueOf(scores.get(0).group.min));
				et_score12.setText(String.valueOf(scores.get(0).group.max));
				et_score21.setText(String.valueOf(scores.get(1).group.min));
				et_score22.setText(String.valueOf(scores.get(1).group.max));
			}
			if(scores!=null&&scores.size()>2){
				et_score31.setText(String.valueOf(scores.get(2).group.min));
				et_score32.setText(String.valueOf(scores.get(2).group.max));
			}
			if(scores!=null&&scores.size()>3){
				et_score41.setText(String.valueOf(scores.get(3).group.min));
				et_score42.setText(String.valueOf(scores.get(3).group.max));
			}
		}
		
		setEditListener();
		
		// Runs in the background, so the picker has no data until subjects is assigned.
		getCourse(examid);
	}
	/**
	 * Sets the same headers as add and edit, then lists the exam's courses. A failure anywhere,
	 * including a school id that is not an integer, is caught before subjects is assigned. For
	 * example, exam courses 1, 2 and 3 with rawCourse holding 2 give picker entries 1 and 3; in
	 * edit mode rawCourse is null, so all courses are listed.
	 */
	@Background void getCourse(int examid) {
		myApp.initService(service);
		service.setHeader("user",prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			ResponseEntity<Courses> cs = service.getSubjects(examid, Integer.parseInt(prefs.schoolid().get()));
			Courses courses = cs.getBody();
			if(courses!=null&&courses.list!=null){
				for(int i=0;i<courses.list.length;i++){
					this.courses.add(courses.list[i]);
				}
			}
			subjects=new ArrayList<Dict>();
			if(this.courses.size()!=0){
				for(int i=0;i<this.courses.size();i++){
					Course course=this.courses.get(i);
					boolean isExist=false;//已有及格线中是否存在该课程
					if(rawCourse!=null&&rawCourse.size()!=0){
						for(int j=0;j<rawCourse.size();j++){
							if(rawCourse.get(j).courseId==course.courseId){
								isExist=true;
								break;
							}
						}
					}
					if(!isExist){
						 Dict dt = new Dict();
						 dt.id=course.courseId;
						 dt.value=course.course;
						 dt.indexValue=course.indexValue;
						 subjects.add(dt);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setEditListener(){
		// et_score11 has no listener; any other field losing focus reruns the order check.
		EditText[] ets={et_score12,et_score21,et_score22,et_score31,et_score32,et_score41,et_score42};
		for(int i=0;i<ets.length;i++){
			ets[i].setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						isEditContentTrue();
					} else {
						((EditText)view).setCursorVisible(true);
					}
				}
			});
		}
	}
	
	/**
	 * 检查分数段是否由小到大
	 * @return true顺序不正确,false未发现错误
	 */
	private boolean isEditContentTrue(){
		// Fields are walked as lower1, upper1, lower2, upper2 and so on, and each is compared with
		// the next. This also forces a row's upper bound to be no greater than the next row's
		// lower bound; equal values pass. Example: 60, 80, 70 fails at 80 > 70, clears the third
		// field and returns true.
		EditText[] ets={et_score11,et_score12,et_score21,et_score22,et_score31,et_score32,et_score41,et_score42};
		boolean b=false;
		for(int i=0;i<ets.length;i++){
			// Keeps i+1 inside the array.
			if(i<ets.length-1){
				String t=ets[i].getText().toString();
				String t1=ets[i+1].getText().toString();
				// Stops at the first empty field, so fields after a blank are not compared.
				if(TextUtils.isEmpty(t)||TextUtils.isEmpty(t1)){
					break;
				}else{
					float min=Float.parseFloat(t);//下限
					float max=Float.parseFloat(t1);//上限
					if(min>max){
						util.toast("分数段必须由小到大设置", -1);
						ets[i+1].setText("");
						clearFocus(i+1);
						b=true;
						break;
					}
				}
			}
		}
		return b;
	}
	
	
	/**
	 * Loops start at 1, so et_score11 is never changed. The other fields lose focus and become
	 * unfocusable while the keyboard is forced up for the cleared field. Then every field from
	 * index 1 up is made focusable again, including the target.
	 */
	void clearFocus(int index) {
		EditText[] ets={et_score11,et_score12,et_score21,et_score22,et_score31,et_score32,et_score41,et_score42};
		for(int i=1;i<ets.length;i++){
			if(i!=index){
				ets[i].clearFocus();
				ets[i].setFocusable(false);
				ets[i].setCursorVisible(false);
			}
		}
		
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(ets[index], InputMethodManager.SHOW_FORCED);
        for(int i=1;i<ets.length;i++){
        	ets[i].setFocusable(true);
        	ets[i].setFocusableInTouchMode(true);
        }
    }
	
	@Click void save(){
		if(alreadyClick){
			return;
		}
		alreadyClick = true;
		util.hideSoftInput(this);
		// In add mode a course must be chosen before any field is checked.
		if(type==1){
			if(dt==null){
				util.toast("请选择科目", -1);
				alreadyClick = false;
				return;
			}
		}
		
		EditText[] ets={et_score11,et_score12,et_score21,et_score22,et_score31,et_score32,et_score41,et_score42};
		EditText[] ets1={et_score11,et_score21,et_score31,et_score41};//X
		EditText[] ets2={et_score12,et_score22,et_score32,et_score42};//Y
		//为空检测
		for(int i=0;i<ets.length;i++){
			if(TextUtils.isEmpty(ets[i].getText().toString())){
				if(i<4){
					util.toast("请至少填写前两个分数段", -1);
					alreadyClick = false;
					return;
				}
			}
		}
		//不对应检测
		StringBuilder sbX=new StringBuilder();
		StringBuilder sbY=new StringBuilder();
		// Each row must have both bounds or neither. Filled rows are appended with a trailing
		// comma: rows 60–70 and 70–85 give x "60,70," and y "70,85,".
		for(int i=0;i<ets1.length;i++){
			String t=ets1[i].getText().toString();
			String t1=ets2[i].getText().toString();
			if((!TextUtils.isEmpty(t)&&TextUtils.isEmpty(t1))||(TextUtils.isEmpty(t)&&!TextUtils.isEmpty(t1))){
				util.toast("分数段不对应！", -1);
				alreadyClick = false;
				return;
			}else{
				if(!TextUtils.isEmpty(t)&&!TextUtils.isEmpty(t1)){
					sbX.append(t);
					sbX.append(",");
					sbY.append(t1);
					sbY.append(",");
				}
			}
		}
		
		//增序检测
		boolean b=isEditContentTrue();
		if(b){
			alreadyClick = false;
			return;
		}else{//编辑确定
			if(type==0){
				// The substring drops the trailing comma. The string is never empty here because
				// rows one and two are required, so "60,70," becomes "60,70".
				edit(examid, subjectid, sbX.toString().substring(0,sbX.toString().length()-1), sbY.toString().substring(0,sbY.toString().length()-1));
			}else if(type==1){//添加确定
				add(examid,dt,sbX.toString().substring(0,sbX.toString().length()-1),sbY.toString().substring(0,sbY.toString().length()-1));
			}
		}
	}
	
	@Click void tv_select_subject(){
		// In edit mode the course is fixed by the extras, so taps do nothing.
		if(type==0){//编辑时禁用
			
		}else if(type==1){//添加时可以设置
			// Null means the fetch failed; an empty list means every course already has ranges.
			if(subjects==null){
				util.toast("获取课程失败，请重试", -1);
				return;
			}
			if(subjects.size()==0){
				util.toast("没有课程可以选择", -1);
				return;
			}
			util.hideSoftInput(this);
			initPopuptWindow();
		}
	}
	
	private String selectName;
	private int courseId;
	/**
	 * Builds a full-screen, focusable popup around the course picker. The picker reports the
	 * chosen id into courseId, and confirm copies the matching subject into dt and the label. If
	 * no subject matches, dt and the label keep their previous values.
	 */
	void initPopuptWindow() {
		View view = View.inflate(this, R.layout.popupwindow_subject, null);
		// The -1 sizes make the popup match the parent in both directions.
		popupWindow = new PopupWindow(view,-1,-1,true);
		final TextView cancel = (TextView) view.findViewById(R.id.cancel);
		final TextView save = (TextView) view.findViewById(R.id.save);
		pv_subject=(DictPickerView)view.findViewById(R.id.pv_subject);
		
		pv_subject.setOnSelectListener(new DictPickerView.onSelectListener(){
			@Override
			public void onSelect(int id) {
				courseId=id;
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing courseId keeps a cancelled choice from being applied by a later
				// confirm.
				courseId=0;
				popupWindow.dismiss();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<subjects.size();i++){
					if(subjects.get(i).id==courseId){
						selectName=subjects.get(i).value;
						dt=subjects.get(i);
						tv_select_subject.setText(selectName);
						courseId=0;
						break;
					}
				}
				popupWindow.dismiss();
			}
		});
		pv_subject.setData(subjects);
		if(dt!=null){
			// Reopening the picker shows the course chosen earlier.
			pv_subject.setSelected(dt.id);
		}
		
		// Tapping the popup's root view outside the picker dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Drops the reference so the next tap builds a fresh popup.
				popupWindow = null;
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(rl_bg, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Names this screen in page analytics; the start in onResume is paired with the end in
	 * onPause.
	 */
	private final String mPageName = "SetScoreActivity";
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
	 * Posts the chosen course, exam, class, user and the x and y strings as form fields. Only
	 * result 1 counts as success and closes the screen. Any other answer shows the server's
	 * reason, and an exception shows a retry message; both re-enable save. The progress overlay is
	 * hidden in every case.
	 */
	@Background void add(int examid,Dict dt,String x,String y){
		showProgress(true);
		myApp.initService(service);
		service.setHeader("user",prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("schoolId", prefs.schoolid().get());
			map.add("courseId", String.valueOf(dt.id));
			map.add("examId", String.valueOf(examid));
			map.add("clazzId", String.valueOf(classid));
			map.add("userId", prefs.userid().get());
			map.add("courseName", dt.value);
			map.add("indexValue", String.valueOf(dt.indexValue));
			map.add("x", x);
			map.add("y", y);
			ResponseEntity<CommonResult> cs = service.addScore(map);
			CommonResult result = cs.getBody();
			if(result!=null&&result.result==1){
				util.toast("添加成功", -1);
				finishPage();
			}else{
				util.toast(result.reason, -1);
				alreadyClick = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("添加失败，请重试", -1);
			alreadyClick = false;
		}finally{
			showProgress(false);
		}
	}
	
	/**
	 * Same flow as add, but the request also carries the range set's id, and the course comes from
	 * the extras rather than from the picker.
	 */
	@Background void edit(int examid,int subjectid,String x,String y){
		showProgress(true);
		myApp.initService(service);
		service.setHeader("user",prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("id", String.valueOf(id));
			map.add("schoolId", prefs.schoolid().get());
			map.add("courseId", String.valueOf(subjectid));
			map.add("examId", String.valueOf(examid));
			map.add("clazzId", String.valueOf(classid));
			map.add("userId", prefs.userid().get());
			map.add("courseName", subjectname);
			map.add("indexValue", String.valueOf(indexValue));
			map.add("x", x);
			map.add("y", y);
			ResponseEntity<CommonResult> cs = service.setScore(map);
			CommonResult result = cs.getBody();
			if(result!=null&&result.result==1){
				util.toast("设置成功", -1);
				finishPage();
			}else{
				util.toast(result.reason, -1);
				alreadyClick = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("设置失败，请重试", -1);
			alreadyClick = false;
		}finally{
			showProgress(false);
		}
	}
	
	/**
	 * Edit returns ClassStatisticsActivity.SETSCORERESPONSE. Add returns ADDRESPONSE with the new
	 * course id, so the caller can tell which case ran.
	 */
	void finishPage(){
		// In add mode dt is non-null here, because save refuses to call add without it.
		if(type==0){
			setResult(ClassStatisticsActivity.SETSCORERESPONSE);
		}else if(type==1){
			Intent intent=new Intent();
			intent.putExtra("courseid", dt.id);
			setResult(ClassStatisticsActivity.ADDRESPONSE,intent);
		}
		finish();
	}
	
	/**
	 * Runs on the UI thread so the background add and edit calls can toggle the overlay.
	 */
	@UiThread void showProgress(boolean b) {
		if(b){
			rl_progress_tm.setVisibility(View.VISIBLE);
		}else{
			rl_progress_tm.setVisibility(View.GONE);
		}
	}
	/**
	 * Leaves without setting a result, so the caller receives the default cancelled result.
	 */
	@Click void iv_back(){
		util.hideSoftInput(this);
		close();
	}
	void close(){
		finish();
	}
}
