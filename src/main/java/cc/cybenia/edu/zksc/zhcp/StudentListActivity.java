/*
 * Shows a pull-to-refresh list of students whose title, server query, row fields and detail page
 * all depend on the `type` extra. PullListHelper is given this activity as its source: it calls
 * readListDataWithString for a first page or the next page, and formatJson turns responses other
 * than success into "-1" or null. string2Object then parses the JSON into Stu rows and switches
 * between the progress, blank and no-network panels. Holder views draw each row, and tapping a row
 * opens a web page built from the stored root URL and the student. lastId and teacherId are kept
 * as state between these calls.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.entity.StuScore;
import cc.cybenia.edu.zksc.http.EvaluateService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_student_list)
public class StudentListActivity extends AutoLayoutActivity implements PullListWithString<Stu>,AdapterView.OnItemClickListener {
	@App
	MyApplication app;
	@Pref
	MyPrefs_ prefs;
	@ViewById
	ImageView iv_search;
	@ViewById
	TextView tv_title_name;
	@Extra
	String clazzName;
	/**
	 * Starts as an intent extra, but string2Object overwrites it with each page's nextLastId, and
	 * that value becomes the cursor for the next check_evaluate or publicity_evaluate page.
	 */
	@Extra
	String lastId;
	@Extra
	String clazzId;
	@Extra
	int evaluateId;
	@Extra
	String type;
	@Extra
	String reportName;
	@ViewById
	PullToRefreshListView listview;
	private PullListHelper<Stu> pullListHelper;
	@Bean
	AndroidUtil util;
	@ViewById
	RelativeLayout rl_progress;
	@ViewById
	RelativeLayout rl_blankpage;
	@ViewById
	RelativeLayout rl_noNet;
	@ViewById
	ImageView iv_blankpage;
	@ViewById
	TextView empty_list_view;
	@Bean
	EvaluateService service;
	/**
	 * Holds only the most recently parsed page and is reset to null on every parse.
	 */
	Stu[] students;
	/**
	 * Sent as objId in the appeal and publicity URLs; it stays 0 if the lookup in getTeacherId
	 * fails.
	 */
	private int teacherId;

	@AfterViews
	void initData(){
		// Runs a synchronous server call before the list is set up, so teacherId is ready before
		// any row can be tapped.
		getTeacherId();
		if("student".equals(type)){
			iv_search.setVisibility(View.VISIBLE);
			tv_title_name.setText(clazzName);
		}else if("check_evaluate".equals(type)){
			tv_title_name.setText("待审阅");
		}else if("check_appeal".equals(type)){
			tv_title_name.setText("申诉处理");
		}else if("my_appeal".equals(type)){
			tv_title_name.setText("我的申诉");
		}else if("publicity_evaluate".equals(type)){
			tv_title_name.setText("信息公示");
		}
		// Shows the progress panel and hides the blank and no-network panels before the first
		// refresh.
		setViewIsVisiable(View.VISIBLE, View.GONE, View.GONE);
		pullListHelper = new PullListHelper<Stu>(listview, this, null, true);
		pullListHelper.refresh();
	}

	@Override
	protected void onResume(){
		super.onResume();
		//返回时刷新列表
		if("check_evaluate".equals(type)||"check_appeal".equals(type)){
			if(pullListHelper!=null)
				pullListHelper.refresh();
		}
	}

	void getTeacherId(){
		// Passes an empty MD5 so the ResultMD5 header is blank for this lookup.
		initService("");
		try {
			// Any exception, including a missing body or account, is caught and only printed,
			// which leaves teacherId unchanged.
			teacherId = service.getTeacherId(1,prefs.userid().get(),prefs.schoolid().get()).getBody().account.account;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setViewIsVisiable(int progress,int blank,int noNet){
		rl_progress.setVisibility(progress);
		rl_blankpage.setVisibility(blank);
		rl_noNet.setVisibility(noNet);
	}

	@Click(R.id.iv_search)
	void iv_search(){
		Intent intent = new Intent(StudentListActivity.this,SearchStudentActivity_.class);
		intent.putExtra("clazzName", clazzName);
		intent.putExtra("clazzId", clazzId);
		// The search screen is always opened with type "clazz", whatever this screen's own type
		// is.
		intent.putExtra("type","clazz");
		startActivity(intent);
	}

	@Click(R.id.rl_back)
	void back(){
		finish();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		// Both thread hooks run the runnable directly on the calling thread, so network calls and
		// view updates happen on whichever thread the helper calls from.
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public View getItemView(int position, View convertView) {
		// A Holder is built and scaled by AutoUtils only when there is no recycled view; the cast
		// below relies on every recycled view being a Holder.
		if(convertView==null){
			convertView = StudentListActivity_.Holder_.build(StudentListActivity.this);
			AutoUtils.autoSize(convertView);
		}
		Holder holder = (Holder) convertView;
		//根据type显示
		holder.show(pullListHelper.getData().get(position), clazzName, type);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Stu stu = pullListHelper.getData().get(position);
		Intent intent = new Intent(this,WebViewActivity_.class);
		// Shared query for the review, appeal and publicity pages: evaluateId 5, studentId 42 and
		// schoolId "7" give "reportId=5&studId=42&schoolId=7".
		String s = "reportId="+evaluateId+"&studId="+stu.studentId+"&schoolId="+prefs.schoolid().get();
		// An unmatched type leaves the URL empty, but WebViewActivity is still started.
		String url = "";
		if("student".equals(type)){
			// The class-student report leaves out reportId and also passes the student's name and
			// id as extras.
			String s1 = "&studId="+stu.studentId+"&schoolId="+prefs.schoolid().get();
			intent.putExtra("studentName", stu.name);
			intent.putExtra("studentId", "" + stu.studentId);
			url=prefs.APP_ROOT_URL().get()+"/cpapp/pageTeacher/report/report.html?"+s1;
		}else if("check_evaluate".equals(type)){//待审阅
			url = prefs.APP_ROOT_URL().get()+"/cpapp/pageTeacher/report/reviewDetail.html?"+s;
		}else if("check_appeal".equals(type)){//申诉处理
			url = prefs.APP_ROOT_URL().get()+"/cpapp/pageTeacher/report/appealDetail.html?"+s+"&objId="+teacherId;
		}else if("my_appeal".equals(type)){//我的申诉
			url = prefs.APP_ROOT_URL().get()+"/cpapp/pageTeacher/report/myAppeal.html?"+s+"&objId="+teacherId;
		}else if("publicity_evaluate".equals(type)){
			url = prefs.APP_ROOT_URL().get()+"/cpapp/pageTeacher/report/publicityDetail.html?"+s+"&objId="+teacherId;
		}
		Log.i("TAG",url);
		// The extra key is "form" and carries this screen's type.
		intent.putExtra("form", type);
		intent.putExtra("url",url);
		startActivity(intent);
	}

	/*-----------数据缓存ID-----------*/
	@Override
	public String getCachedKey(){
		// The key combines package, class, user id and type with clazzId when it is set, or with
		// evaluateId otherwise. For example, user "u1", type "student" and clazzId "3" end in
		// "u1_student_3", so each class or report is cached separately.
		if(!TextUtils.isEmpty(clazzId)){
			return getPackageName()+getClass().getName()+prefs.userid().get()+"_"+type+"_"+clazzId;
		}else {
			return getPackageName()+getClass().getName()+prefs.userid().get()+"_"+type+"_"+evaluateId;
		}
	}

	/*-----------处理网络连接异常-----------*/
	@Override
	public void getNetDataErr(){
		listview.onRefreshComplete(true, false);
		// The no-network panel appears only when no rows are loaded; otherwise the rows already
		// shown stay visible.
		if(pullListHelper.getData().size()==0){
			setViewIsVisiable(View.GONE,View.GONE,View.VISIBLE);
		}else{
			setViewIsVisiable(View.GONE,View.GONE,View.GONE);
		}
	}

	/*-----------设置缓存加载方式-----------*/
	@Override
	public Cache.CachePolicy getListCachePolicy(){
		return new Cache.CacheFirstPolicy();
	}

	/*-----------缓存，md5提前比较返回-----------*/
	@Override
	public String readListDataWithString(boolean refresh, String resultMD5) {
		// A refresh requests the first page with empty cursors. Loading more takes its cursor from
		// the last row (studentId for classes, createTime for appeals) or from lastId (review and
		// publicity). It returns null when loading more with no rows, or for an unmatched type.
		if(refresh) {
			if("student".equals(type)){
				return getClazzStudentData(resultMD5,0);
			}else if("check_evaluate".equals(type)){
				return getCheckEvaluateData(resultMD5,"");
			}else if("check_appeal".equals(type)){
				return getCheckAppealStudentList(resultMD5,"","0");
			}else if("my_appeal".equals(type)){
				return getCheckAppealStudentList(resultMD5, "", "2");
			}else if("publicity_evaluate".equals(type)){
				return getPublicityStudentList(resultMD5, "");
			}
		}else{
			if(pullListHelper.getData().size()>0){
				Stu student = pullListHelper.getData().get(pullListHelper.getData().size()-1);
				if("student".equals(type)){
					return getClazzStudentData(resultMD5, student.studentId);
				}else if("check_evaluate".equals(type)){
					return getCheckEvaluateData(resultMD5,lastId);
				}else if("publicity_evaluate".equals(type)){
					return getPublicityStudentList(resultMD5, lastId);
				}else if("check_appeal".equals(type)){
					return getCheckAppealStudentList(resultMD5,student.createTime,"0");
				}else if("my_appeal".equals(type)){
					return getCheckAppealStudentList(resultMD5, student.createTime, "2");
				}
			}
		}
		return null;
	}

	@Override
	public Object[] readListData(boolean refresh) {
		// Always empty, because data arrives through readListDataWithString and string2Object.
		return new Object[0];
	}


	/*-----------加载网络数据-----------*/
	@Override
	public Stu[] string2Object(boolean refresh, String s) {
		StuScore stuScore = JsonUtils.fromJson(s, new TypeToken<StuScore>(){});
		students = null;
		if(stuScore!=null){
			// Review, appeal and publicity responses carry rows in data plus a next-page cursor,
			// while class lists carry them in list.
			if("my_appeal".equals(type)||"publicity_evaluate".equals(type)||"check_evaluate".equals(type)||"check_appeal".equals(type)){
				students = stuScore.data;
				lastId = stuScore.nextLastId;//待审阅，评价公示下一页需要参数
			}else{
				students = stuScore.list;
			}
		}
		if(refresh) {
			// On refresh, an empty page shows the blank panel; when loading more, the blank panel
			// appears only if the whole list is still empty.
			if(students == null||students.length==0){
				setViewIsVisiable(View.GONE, View.VISIBLE, View.GONE);
			}else{
				setViewIsVisiable(View.GONE,View.GONE,View.GONE);
			}
		}else{
			if(pullListHelper.getData().size()==0){
				setViewIsVisiable(View.GONE, View.VISIBLE, View.GONE);
			}else{
				setViewIsVisiable(View.GONE,View.GONE,View.GONE);
			}
		}
		return students;
	}

	void initService(String resultMD5){
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		// The MD5 of the cached result goes to the server; a reply with result 1 means the data is
		// unchanged.
		service.setHeader("ResultMD5", resultMD5);
		//APP版本
		service.setHeader("app-version", "1.0");
	}

	String formatJson(String s){
		 // Unparseable input, or result 1, returns s unchanged.
		 StuScore stuScore = JsonUtils.fromJson(s, new TypeToken<StuScore>(){});
		 if(stuScore!=null){
			 //result为1时数据无改变，原样返回
			 if(stuScore.result != 1){
				// Result 0 hides all panels and shows the server's reason. If it is a publicity
				// list with no rows yet, the reason goes in the blank view and null is returned;
				// otherwise it is shown in a toast.
				if(stuScore.result == 0){
					setViewIsVisiable(View.GONE,View.GONE,View.GONE);
					if(pullListHelper.getData().size()==0&&"publicity_evaluate".equals(type)){
						setPublicOutTime(stuScore.reason);
						return null;
					}
					util.toast(stuScore.reason, -1);
				}
				// Every non-1 result that reaches this line returns "-1", including result 0 after
				// its toast.
				s="-1";//注意此处必须返回，缓存切换机制判断
			 }
		}

		return s;
	}

	void setPublicOutTime(String reason){
		// Replaces the blank-page image with the server's reason text.
		iv_blankpage.setVisibility(View.GONE);
		empty_list_view.setText(reason);
	}

	/*----------------------------网络数据 filter--------------------------------*/
	String getCheckEvaluateData(String resultMD5,String lastStudentId){
		ResponseEntity<String> data;
		initService(resultMD5);
		// A null cursor makes no request and returns null, and "" asks for the first page.
		if(lastStudentId!=null){
			if(lastStudentId.equals("")){
				data = service.getUnreviewStudentList(prefs.schoolid().get(),prefs.userid().get(),evaluateId);
			}else{
				data = service.getUnreviewStudentList(prefs.schoolid().get(),prefs.userid().get(),evaluateId,lastStudentId);
			}
			setViewIsVisiable(View.GONE,View.GONE,View.GONE);
			Log.i("TAG", evaluateId +"==="+prefs.userid().get()+"====="+prefs.schoolid().get()+"==="+data.getBody());
			return formatJson(data.getBody());

		}else{
			return null;
		}
	}

	String getPublicityStudentList(String resultMD5,String lastStudentId) {
		ResponseEntity<String> data;
		initService(resultMD5);
		if (lastStudentId != null) {
			if (lastStudentId.equals("")) {
				// The first-page call passes evaluateId before the user id; the next-page call
				// below puts the cursor first.
				data = service.getPublicityEvaluateStudentList(prefs.schoolid().get(),evaluateId+"",prefs.userid().get(),"zksc");
			} else {
				data = service.getPublicityEvaluateStudentList(prefs.schoolid().get(),lastStudentId,evaluateId+"",prefs.userid().get(),"zksc");
			}
			setViewIsVisiable(View.GONE, View.GONE, View.GONE);
			Log.i("TAG", evaluateId + "===" +prefs.userid().get()+"====="+prefs.schoolid().get()+"==="+data.getBody());
			return formatJson(data.getBody());
		} else {
			return null;
		}
	}

	String getClazzStudentData(String resultMD5,int lastStudentId){
		ResponseEntity<String> data;
		initService(resultMD5);
		// A lastStudentId of 0 or less asks for the first page; schoolid and clazzId must be
		// numeric strings, or Integer.parseInt throws.
		if (lastStudentId > 0) {
			data = service.getStudents(Integer.parseInt(prefs.schoolid().get()), Integer.parseInt(clazzId), lastStudentId);
		} else {
			data = service.getStudents(Integer.parseInt(prefs.schoolid().get()), Integer.parseInt(clazzId));
		}
		setViewIsVisiable(View.GONE, View.GONE, View.GONE);
		return formatJson(data.getBody());
	}

	//appealStatus: 申诉处理传0, 我的申诉传2
	String getCheckAppealStudentList(String resultMD5,String lastCreatePosition,String appealStatus){
		ResponseEntity<String> data;
		initService(resultMD5);
		// A null or empty createTime asks for the first page, and anything else pages after that
		// time.
		if(!TextUtils.isEmpty(lastCreatePosition)){
			data = service.getCheckAppealStudentList(prefs.schoolid().get(),evaluateId+"", lastCreatePosition, appealStatus);
		}else{
			data = service.getCheckAppealStudentList(prefs.schoolid().get(),evaluateId+"", appealStatus);
		}
		Log.i("TAG", evaluateId + "==" + lastCreatePosition + "==" + appealStatus + "==" + data.toString());
		setViewIsVisiable(View.GONE, View.GONE, View.GONE);
		return formatJson(data.getBody());
	}



	/*----------------------------Holder--------------------------------*/
	@EViewGroup(R.layout.item_student_list)
	static class Holder extends RelativeLayout{
		@ViewById
		TextView tv_student_name, tv_student_num, tv_student_dorm, tv_student_clazz;
		@ViewById
		CircleImageView iv_student_portrait;
		/**
		 * Each Holder builds its own options: the default avatar covers loading, empty and failed
		 * URIs, and images are cached in memory and on disk.
		 */
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(false)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		public Holder(Context context) {
			super(context);
		}

		/**
		 * Review and publicity rows show code, the student's own clazzName and portrait. Appeal
		 * rows replace the name with stuName and show stuCode. Other rows show seatNo, the
		 * screen's class name and headPhoto.
		 */
		public void show(Stu stu,String clazzName,String type){
			tv_student_name.setText(stu.name);
			if("publicity_evaluate".equals(type)||"check_evaluate".equals(type)){
				setView(stu.code,stu.clazzName,stu.portrait);
			}else if("check_appeal".equals(type)||"my_appeal".equals(type)){
				tv_student_name.setText(stu.stuName);
				setView(stu.stuCode,stu.clazzName,stu.portrait);
			}else{
				setView(stu.seatNo,clazzName,stu.headPhoto);
			}
		}

		void setView(String num,String clazz,String portrait){
			tv_student_num.setText(num);
			tv_student_clazz.setText(clazz);
			ImageLoader.getInstance().displayImage(portrait, iv_student_portrait, options);
		}
	}

}
