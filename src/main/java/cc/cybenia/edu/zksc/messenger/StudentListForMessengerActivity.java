/*
 * Shows, for one class and one work item, two lists of students (those who have replied and those
 * who have not) under two header tabs, and lets the teacher send a reminder to the unreplied
 * group. afterView sets request headers, builds a PullListHelper with this activity as its data
 * source and triggers a refresh. readListDataWithString fetches the raw JSON through getData, and
 * string2Object parses it, updates the tab counts and empty views, and returns the array for the
 * selected tab. getItemView stamps each Student with the current tab and binds it to a Holder row.
 * The tab state lives in flag and the reply count in unSubmitNum, and the static intentSubmit is
 * read by both the activity and the static Holder.
 */
package cc.cybenia.edu.zksc.messenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ReadClassBehavior;
import cc.cybenia.edu.zksc.entity.ResultRemind;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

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
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_patriarchsubmitmessengerlist)
public class StudentListForMessengerActivity extends BaseActivity implements PullListWithString<Student>,AdapterView.OnItemClickListener{
	
	@Bean
	MessengerService service;
	
	@Bean
	AndroidUtil util;
	
	@Pref
	MyPrefs_ myPrefs;
	
	@App
	MyApplication myApp;
	
	@ViewById
	PullToRefreshListView pullListView;
	
	@Extra
	int classid;
	
	@Extra
	String classname;
	
	@Extra
	String workname;
	
	@Extra
	int workid;
	
	@ViewById
	RelativeLayout rl_nodata;
	
	@ViewById
	RelativeLayout rl_sleep;
	
	@ViewById
	TextView tv_sleep_msg;
	
	@ViewById
	TextView tv_title_name;

	@Extra
	String lettername; 
	
	@Extra
	int electronSubmit;
	
	/**
	 * Static copy of the electronSubmit extra so the static Holder can read it; a value of 2 hides
	 * row arrows and makes row taps do nothing.
	 */
	public static int intentSubmit;
	
	public static int leftLabel;
	
	public static int rightLabel;
	
	private final String mPageName = "StudentListForMessengerActivity";
	
	/**
	 * Stays null until afterView runs, which is why getItemView, getNetDataErr and the tab
	 * listeners check it before use.
	 */
	private PullListHelper<Student> listHelper;
	
	/**
	 * Raw response body from the latest getData call, handed back to the helper by
	 * readListDataWithString.
	 */
	private String studentsData;
	
	private TextView tv_unread,tv_line_read,tv_line_unread,tv_read;
	
	@AfterViews
	void afterView() {
		myApp.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		// Starts with an empty ResultMD5 header; getData overwrites every header with the
		// helper-supplied MD5 on each load.
		service.setHeader("ResultMD5", "");
		service.setHeader("app-version", "1.0");
		intentSubmit=electronSubmit;
		tv_sleep_msg.setText("暂无数据");
		tv_title_name.setText("完成情况");
		listHelper = new PullListHelper<Student>(pullListView, this, null, true);
		// Only pull-from-start is enabled, so the list can be refreshed but has no pull-up
		// load-more.
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Header views are looked up before the first refresh because string2Object writes the tab
		// counts into tv_read and tv_unread through refreshUi.
		initHeader();
		listHelper.refresh();
	}
	
	@ViewById
	Button bt_remind;
	
	@Click
	void bt_remind() {
		savedata();
	}
	
	/**
	 * Disables the remind button, posts the reminder and shows a toast; every outcome, including
	 * an exception, makes the button clickable again.
	 */
	void savedata() {
		try {
			noclick(false);
			// The work name is quoted inside 【】 in the reminder text sent to the unreplied
			// students and parents.
			String content="请未提交【"+lettername+"】的学生、家长抓紧时间提交。";
			
			LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("school", myPrefs.schoolid().get());
			params.add("id", String.valueOf(workid));
			params.add("clazzId", String.valueOf(classid));
			params.add("userId", myPrefs.userid().get());
			params.add("content", content);
			ResponseEntity<ResultRemind> response = service.resendRemind(params);
			ResultRemind result = response.getBody();
			// Status 1 counts as success; otherwise the server's reason is shown if present, else
			// a generic failure message.
			if (result != null && result.status == 1) {
				util.toast("发送成功", -1);
				noclick(true);
			} else if (result != null && result.reason != null) {
				noclick(true);
				util.toast(result.reason, -1);
			} else {
				noclick(true);
				util.toast("发送失败失败，请重试", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			noclick(true);
			util.toast("网络异常，请重试", -1);
		}
		
	}
	
	/**
	 * true makes the remind button clickable and false blocks it; its visibility is left
	 * unchanged.
	 */
	void noclick(boolean isclick) {
		bt_remind.setClickable(isclick);
	}
	
	@Click 
	void iv_back() {
		finish();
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
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The tag is set in getItemView and is null if the row was bound while listHelper was
		// still null.
		Student student = (Student) view.getTag();
		if (student == null) {
			return;
		}
		if(intentSubmit==2)
			return;

		ImageView iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
		// Type 0 marks a row bound on the replied tab; it opens the detail screen only when
		// Holder.show left the arrow visible, and it passes student.id as the workid extra.
		if (student.type==0) {
			if(iv_arrow.getVisibility()==View.VISIBLE){
				Intent intent = new Intent(this,PatriarchSubmitMessengerDetailActivity_.class);
				intent.putExtra("workid", student.id);
				intent.putExtra("classid", classid);
				intent.putExtra("studentname", student.name);
				intent.putExtra("studentid", student.stuId);;
				intent.putExtra("workname", workname);
				startActivity(intent);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	private void initHeader(){
		tv_read = (TextView) findViewById(R.id.tv_read);
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		tv_line_read = (TextView) findViewById(R.id.tv_line_read);
		tv_line_unread = (TextView) findViewById(R.id.tv_line_unread);
		tv_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The replied tab hides the remind button and sets flag to 0 before the refresh,
				// so string2Object returns submitList.
				bt_remind.setVisibility(View.GONE);
				flag=0;
				if(listHelper!=null){
					listHelper.refresh();
				}
				setView(flag);
			}
		});
		
		tv_unread.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				bt_remind.setVisibility(View.VISIBLE);
				// unSubmitNum comes from the last parse, so with zero unreplied students the
				// button is greyed out and made unclickable.
				if(unSubmitNum==0){
					bt_remind.setBackground(getResources().getDrawable(R.drawable.shape_letterremindnopeople));
					bt_remind.setClickable(false);
				}
				// flag must change before refresh because both string2Object and getItemView read
				// it to choose the list and row layout.
				flag=1;
				if(listHelper!=null){
					listHelper.refresh();
				}
				setView(flag);
			}
		});
	}
	
	/**
	 * 0 selects the replied tab and 1 the unreplied tab; the selection is changed only by the
	 * header click listeners.
	 */
	private int flag = 0;
	
	/**
	 * Colours the selected tab with commoncolor and shows its underline, and turns the other tab
	 * black with its underline hidden; other values change nothing.
	 */
	private void setView(int flag){
		if(flag==0){
			tv_read.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_line_read.setVisibility(View.VISIBLE);
			tv_unread.setTextColor(Color.parseColor("#000000"));
			tv_line_unread.setVisibility(View.GONE);
		}else if(flag==1){
			tv_unread.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_line_unread.setVisibility(View.VISIBLE);
			tv_read.setTextColor(Color.parseColor("#000000"));
			tv_line_read.setVisibility(View.GONE);
		}
	}
	

	/**
	 * Length of readStstusList from the most recent parse, reset to 0 at the start of every parse.
	 */
	private int unSubmitNum;
	
	/**
	 * The counts appear in parentheses after each tab label, e.g. 12 and 3 give "已回复(12)" and
	 * "未回复(3)".
	 */
	void refreshUi(int subNum,int unSubmitNum){
		tv_read.setText("已回复("+subNum+")");
		tv_unread.setText("未回复("+unSubmitNum+")");
	}
	
	/**
	 * Runs the runnable at once on the caller's thread, as does runInBackgroundThread below.
	 */
	public void runInUIThread(Runnable r) { 
		r.run();
	}

	public void runInBackgroundThread(Runnable r) {
		r.run();
	}

	@SuppressWarnings("unchecked")
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = StudentListForMessengerActivity_.Holder_.build(this);
			AutoUtils.auto(convertView);
			
		}
		Student student = null;
		if(listHelper != null) {
			student = listHelper.getData().get(position);
			// type is overwritten with the current tab, so it reflects whichever tab was showing
			// when the row was last bound; onItemClick and Holder.show both rely on it.
			student.type=flag;
			convertView.setTag(student);
		}
		((Holder) convertView).show(student);
		return convertView;
	}
	
	/**
	 * Hides both the list and the empty overlay and shows only the no-data view.
	 */
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The list stays visible either way; true lays the "暂无数据" overlay (text set in afterView) over
	 * it.
	 */
	void setSleepView(boolean flag) {
		pullListView.setVisibility(View.VISIBLE);
		if(flag){
			rl_sleep.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}else{
			rl_sleep.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		}
		
	}
	
	public String getCachedKey() {
		// Keys the cache by class name, user id, class id, work id and app version; flag is not
		// part of it, so both tabs share one cached string.
		return getClass().getName() + myPrefs.userid().get()+"_"+classid+"_"+workid+"_" + util.getVersion(myApp) + "_" + "List";
	}
	
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if(listHelper != null) {
			// Chooses the view from the cached data: null shows the no-data view, an empty list
			// shows the empty overlay, and any entries keep the list visible.
			ArrayList<Student> datas = listHelper.getCacheDataByKey();
			if(datas == null) {
				showNetBreakView();
			} else if(datas.size() == 0) {
				setSleepView(true);
			} else {
				setSleepView(false);
			}
		}
	}

	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}
	
	
	/**
	 * Always returns null.
	 */
	public Student[] readListData(boolean isReadCache) { 
		return null;
	}
	public String readListDataWithString(boolean isReadCache, String resultMD5) {
		// Fetches synchronously and returns the raw body, which may be null.
		getData(classid, resultMD5);
		return studentsData;
	}
	
	/**
	 * Parses the JSON, counts both arrays, updates empty views and tab labels, and returns the
	 * array for the current tab, or null if parsing yields null. Example: submitList of 5 and
	 * readStstusList of 0 with flag 1 give labels (5) and (0), show the empty overlay and return
	 * the empty array.
	 */
	public Student[] string2Object(boolean isReadCache, String string) {
		
		ReadClassBehavior olderStudnet =  JsonUtils.fromJson(string, new TypeToken<ReadClassBehavior>(){});
		
		Student[] students = null;
		int haveSubNum=0;
		// Reset first so that if parsing fails the count reads 0, which the unreplied tab listener
		// uses to disable the remind button.
		unSubmitNum=0;
		
		if(olderStudnet !=null && olderStudnet.submitList!=null)
			haveSubNum=olderStudnet.submitList.length;
		if(olderStudnet !=null && olderStudnet.readStstusList!=null)
			unSubmitNum=olderStudnet.readStstusList.length;
		
		// The empty overlay depends only on the count for the tab currently selected.
		if(flag==0){
			if(haveSubNum==0){
				setSleepView(true); 
			}else{
				setSleepView(false); 
			}
		}
		if(flag==1){
			if(unSubmitNum==0){
				setSleepView(true); 
			}else{
				setSleepView(false); 
			}
		}
		refreshUi(haveSubNum, unSubmitNum);
		
		if(flag==0){
			if (olderStudnet != null) {
				students = olderStudnet.submitList;
			}
		}else if(flag==1){
			if (olderStudnet != null) {
				students =olderStudnet.readStstusList;
				}
		}
		return students;
	}
	
	
	/**
	 * Re-initialises the service and headers on every call so the current session and ResultMD5
	 * are sent.
	 */
	private void getData(int classid, final String resultMD5) {
		myApp.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		service.setHeader("ResultMD5", resultMD5);
		service.setHeader("app-version", "1.0");
		// Integer.parseInt throws NumberFormatException if the stored school id is not a decimal
		// integer.
		ResponseEntity<String> response = service.getStudentForMessenger(workid, classid,Integer.parseInt(myPrefs.schoolid().get()));
		studentsData = response.getBody();
	}
	
	@EViewGroup(R.layout.item_patriarchsubmitmessengerlist)
	static class Holder extends LinearLayout {
		
		@ViewById
		TextView tv_name, tv_classname, tv_status, tv_classnameiv,tv_time,tv_code,iv_mobile_model;
		@ViewById
		ImageView portrait, iv_arrow, iv_status,iv_mobile;
		@ViewById
		LinearLayout ll_name_code;
		private Context context;
		@Pref
		MyPrefs_ myPrefs;
		@ViewById
		RelativeLayout rl_equipment;
		
		public Holder(Context context) {
			super(context);
			this.context=context;
		}

		/**
		 * Does nothing for a null student; the device row is shown only when both mobilePlatform
		 * and phoneModel are non-null.
		 */
		private void show(final Student student) {
			if(student==null)
				return;
			if(intentSubmit==2){
				iv_arrow.setVisibility(View.GONE);
			}
			//手机型号
			if (student != null && student.mobilePlatform != null&&student.phoneModel!=null) {
				rl_equipment.setVisibility(View.VISIBLE);
				if (student != null&& !TextUtils.isEmpty(student.phoneModel)) {
					iv_mobile_model.setText(student.phoneModel);
				} else {
					iv_mobile_model.setText("");
				}
				
				// Clears the icon first so a recycled row does not keep the previous student's
				// icon when the platform is neither "1" nor "2".
				iv_mobile.setImageDrawable(null);
				if (student != null&& "1".equals(student.mobilePlatform)) {
					iv_mobile.setImageResource(R.drawable.equipment_android);
					iv_mobile_model.setTextColor(getResources().getColor(R.color.android));
				}else if (student != null&& "2".equals(student.mobilePlatform)) {
					iv_mobile_model.setTextColor(getResources().getColor(R.color.ios));
					if (student != null&& !TextUtils.isEmpty(student.phoneModel)) {
						// On platform "2" the icon is an iPad when the model name contains "iPad",
						// otherwise an iPhone; an empty model leaves no icon.
						if(student.phoneModel.contains("iPad")){
							iv_mobile.setImageResource(R.drawable.equipment_ipad);
						}else{
							iv_mobile.setImageResource(R.drawable.equipment_iphone);
						}
					}
				}
			}else{
				rl_equipment.setVisibility(View.GONE);
			}
			//未回复
			if(student.type==1){
				if (student != null&& !TextUtils.isEmpty(student.readStatus)) {
					tv_status.setText(student.readStatus);
				}else{
					tv_status.setText("");
				}
				iv_arrow.setVisibility(View.GONE);
				ViewGroup.LayoutParams params=ll_name_code.getLayoutParams();
				//时间
				if (student != null&& !TextUtils.isEmpty(student.readTime)) {
					tv_time.setText(student.readTime);
					// getPercentWidthSize scales a design-width value to the current screen.
					params.width=AutoUtils.getPercentWidthSize(365);
				}else{
					tv_time.setText("");
					params.width=AutoUtils.getPercentWidthSize(550);
				}
				ll_name_code.setLayoutParams(params);
				//隐藏内容布局
				iv_status.setVisibility(View.GONE);
				tv_status.setVisibility(View.VISIBLE);
				tv_classname.setText("   |      "+student.className);
				tv_classnameiv.setText("");
			}else{
				//已回复
				if (student != null&& !TextUtils.isEmpty(student.signature)) {//签名
					ImageLoader.getInstance().displayImage(student.signature, iv_status, options);
					//内容布局
					iv_status.setVisibility(View.VISIBLE);
					tv_status.setVisibility(View.GONE);
					tv_classname.setText("");
					tv_classnameiv.setText("   |   "+student.className);
				}else{
					//内容布局
					iv_status.setVisibility(View.GONE);
					tv_status.setVisibility(View.VISIBLE);
					tv_status.setText(""+student.submitContent);
					tv_classname.setText("   |      "+student.className);
					tv_classnameiv.setText("");
				}
				// The arrow's visibility set here is what onItemClick checks before opening the
				// detail screen.
				if(intentSubmit!=2){ 
					iv_arrow.setVisibility(View.VISIBLE);
				}
				//名字代码
				ViewGroup.LayoutParams params=ll_name_code.getLayoutParams();
				params.width=AutoUtils.getPercentWidthSize(350); 
				ll_name_code.setLayoutParams(params);
				//时间
				if (student != null&& !TextUtils.isEmpty(student.submitTime)) {
					tv_time.setText(student.submitTime);
				}else{
					tv_time.setText("");
				}
			}
			//头像
			if (student != null&& student.portrait != null && student.portrait.startsWith("http")) {
				Glide.with(context).load(student.portrait).dontAnimate()
				.placeholder(R.drawable.default_avatar_r).error(R.drawable.default_avatar_r)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(portrait);
			}else{
				portrait.setImageResource(R.drawable.default_avatar_r);
			}
			//姓名
			if (student != null&& !TextUtils.isEmpty(student.name)) {
				tv_name.setText(student.name);
			}else{
				tv_name.setText("");
			}
			//代码
			if (student != null&& !TextUtils.isEmpty(student.assistant)) {
				tv_code.setText("("+student.assistant+")");
			}else if (student != null&& !TextUtils.isEmpty(student.code)) {
				tv_code.setText("("+student.code+")");
				}else{
				tv_code.setText("");
			}
			// Tapping the portrait opens the web view on the student detail page built from
			// APP_ROOT_URL and stuId.
			portrait.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,WebViewActivity_.class);
					intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/student/studentDetail.html?studId="+student.stuId);
					Log.d("whjwhjdsad", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/student/studentDetail.html?studId="+student.id);
					context.startActivity(intent);
				}
			});
		
		}
	}
	
	/**
	 * Shared options for signature images: the default avatar shows while loading, for an empty
	 * URI and on failure, and the view is reset before each load so recycled rows do not flash an
	 * old image.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_avatar_r).showImageForEmptyUri(R.drawable.default_avatar_r)
					.showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new SimpleBitmapDisplayer()).build();
}
