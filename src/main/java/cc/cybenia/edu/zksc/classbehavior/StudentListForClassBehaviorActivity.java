/*
 * Shows the students of one class who have or have not read a class behavior item, with a header
 * holding two tabs that switch between the lists. A refresh from the pull list helper calls
 * readListDataWithString, which fetches the JSON body through getData. string2Object then parses
 * that body, updates both tab counts and returns the array for the selected tab. The shared flag
 * field ties these steps together: it selects which array string2Object returns, which tab setView
 * highlights and how each row is drawn. Rows are built by the Holder view group, and tapping a row
 * opens a web page for that student.
 */
package cc.cybenia.edu.zksc.classbehavior;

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
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ReadClassBehavior;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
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
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;

/**
 * 班级行为已阅/未阅学生列表
 *
 */
public class StudentListForClassBehaviorActivity extends BaseActivity implements PullListWithString<Student>, AdapterView.OnItemClickListener {
	/**
	 * Passed to the analytics page start and end calls in onResume and onPause, so the two calls
	 * always use the same name.
	 */
	private final String mPageName = "StudentListForClassBehaviorActivity";

	/**
	 * Both ids are sent with the request, and both form part of the cache key, so each class and
	 * work pair is cached separately.
	 */
	int workid, classid;
	String classname;
	String workname;
	String firstPicUrl;
	
	
	/**
	 * Read by string2Object to pick a list, and by setView to pick a tab. getItemView also copies
	 * it onto each Student's type field so Holder picks a row layout.
	 */
	private int flag=0;//0已阅 1未阅
	
	@Bean
	ClassBehaviorService service;
	
	@App
	MyApplication myApp;

	@Pref
	MyPrefs_ myPrefs;

	@Bean
	AndroidUtil util;
	
	@ViewById
	RelativeLayout rl_nodata,rl_sleep;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	TextView tv_sleep_msg,tv_title_name;
	
	private PullListHelper<Student> listHelper;
	
	private TextView tv_read,tv_line_read,tv_unread,tv_line_unread;
	/**
	 * Holds the raw response body from the most recent getData call; readListDataWithString parses
	 * it and usually returns it unchanged.
	 */
	private String studentsData;//全部的学生信息
	
	@AfterViews
	void afterView() {

		tv_sleep_msg.setText("没有获取到内容哦~");
		if(classname!=null){
			tv_title_name.setText(classname);
		}
		
		// The helper must exist before initHeader runs, because initHeader adds the header only
		// when listHelper is non-null.
		listHelper = new PullListHelper<Student>(pullListView, this, null, true);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		initHeader();
		listHelper.refresh();
	}

	private void initHeader() {
		LinearLayout headerView=(LinearLayout) View.inflate(this, R.layout.header_studentlist, null);
		
		tv_read=headerView.findViewById(R.id.tv_read);
		tv_unread=headerView.findViewById(R.id.tv_unread);
		tv_line_read=headerView.findViewById(R.id.tv_line_read);
		tv_line_unread=headerView.findViewById(R.id.tv_line_unread);
		
		// flag is set before refresh so the refetched body is turned into the list for the tab
		// just tapped.
		tv_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=0;
				if (listHelper != null) {
					listHelper.refresh();
				}
				setView(flag);
			}
		});
		
		tv_unread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flag=1;
				if (listHelper != null) {
					listHelper.refresh();
				}
				setView(flag);
			}
		});
		if (listHelper != null) {
			listHelper.addHeaderView(headerView);
		}
	}

	/**
	 * Highlights the selected tab with the common color and its underline, and turns the other tab
	 * black with its underline hidden. Any value other than 0 or 1 leaves both tabs as they are.
	 */
	private void setView(int flag2) {
		if (flag2 == 0) {
			tv_read.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_line_read.setVisibility(View.VISIBLE);
			tv_unread.setTextColor(Color.parseColor("#000000"));
			tv_line_unread.setVisibility(View.GONE);
		} else if (flag2==1) {
			tv_unread.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_line_unread.setVisibility(View.VISIBLE);
			tv_read.setTextColor(Color.parseColor("#000000"));
			tv_line_read.setVisibility(View.GONE);
		}
	
	}

	/**
	 * Shows both counts on every load, whichever tab is selected, e.g. 12 read and 3 unread gives
	 * "已阅(12)" and "未阅(3)".
	 */
	void refreshUi(final int read,final int unRead){
		tv_read.setText("已阅("+read+")");
		tv_unread.setText("未阅("+unRead+")");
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
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public View getItemView(int pos, View convertView) {
		if (convertView == null) {
			convertView = StudentListForClassBehaviorActivity_.Holder_.build(this);
			AutoUtils.auto(convertView);
		}
		
		Student s = null;
		if (listHelper != null) {
			s = listHelper.getData().get(pos);
			// Stamps the current tab onto the student, and the row's tag lets onItemClick find the
			// student again.
			s.type=flag;
			convertView.setTag(s);
		}
		((Holder) convertView).show(s);

		return convertView;
	}
	
	
	@EViewGroup(R.layout.item_student_list_classbehavior)
	static class Holder extends LinearLayout {
		@ViewById
		ImageView portrait;
		@ViewById
		TextView tv_name;
		@ViewById
		TextView tv_code,tv_time,tv_status;
		@Pref
		MyPrefs_ myPrefs;
		@ViewById
		ImageView iv_arrow;
		@ViewById
		LinearLayout ll_name_code;
		
		public Holder(Context context) {
			super(context);
		}

		/**
		 * With type 0 and a read time, the name column shrinks to 350 to make room for the time;
		 * without a time, or with type 1, it takes 550. A null student leaves the status and name
		 * as they were, shows the default avatar and clears the code.
		 */
		private void show(Student s) {
			if(s!=null&&s.type==0){
				tv_status.setText("已阅");
				tv_name.setText(s.name);
				
				ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
				if(s!=null&&!TextUtils.isEmpty(s.readTime)){
					tv_time.setText(s.readTime);
					params.width = AutoUtils.getPercentWidthSize(350);
				}else{
					tv_time.setText("");
					params.width = AutoUtils.getPercentWidthSize(550);
				}
				ll_name_code.setLayoutParams(params);
			}else if(s!=null&&s.type==1){
				tv_status.setText("未阅");
				tv_time.setText("");
				tv_name.setText(s.name);
				ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
				params.width = AutoUtils.getPercentWidthSize(550);
				ll_name_code.setLayoutParams(params);
			}
			// Only values starting with "http" are loaded; anything else, including null, gets the
			// default avatar.
			if (s != null && s.portrait != null && s.portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(s.portrait, portrait, options);
			} else {
				portrait.setImageResource(R.drawable.default_avatar_r);
			}
			// The assistant value takes priority over code, and either one is wrapped in
			// parentheses, e.g. "A" becomes "(A)".
			if(s!=null&&!TextUtils.isEmpty(s.assistant)){
				tv_code.setText("("+s.assistant+")");
			}else if(s!=null&&!TextUtils.isEmpty(s.code)){
				tv_code.setText("("+s.code+")");
			}else{
				tv_code.setText("");
			}
		}
		
	}
	
	@Override
	public String getCachedKey() {
		StringBuilder key = new StringBuilder(getClass().getName())
				.append(myPrefs.userid().get()).append("_").append(classid)
				.append("_").append(workid)
				.append("_").append(util.getVersion(myApp))
				.append("_List");
		return key.toString();
	}

	@Override
	public Student[] readListData(boolean isLoadMore) {
		return null;
	}

	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if (listHelper != null) {

			ArrayList<Student> list = listHelper.getCacheDataByKey();

			if (list == null) {
				showNetBreakView();
			} else {
				if (list.size() == 0) {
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

	@Override
	public Student[] string2Object(boolean isLoadMore, String source) {
		ReadClassBehavior readClassBehavior=JsonUtils.fromJson(source, new TypeToken<ReadClassBehavior>() {
		});
		refreshUi(readClassBehavior!=null&&readClassBehavior.readsList!=null?readClassBehavior.readsList.length:0, readClassBehavior!=null && readClassBehavior.unReadList!=null?readClassBehavior.unReadList.length:0);
		if(flag==0){
			if(readClassBehavior!=null){
				return readClassBehavior.readsList;
			}
		}else if(flag==1){
			if(readClassBehavior!=null){
				return readClassBehavior.unReadList;
			}
		}
		return null;
	}
	
	@Override
	public String readListDataWithString(boolean isLoadMore, String recordId) {
		getData(classid, recordId);
		ReadClassBehavior readClassBehavior=JsonUtils.fromJson(studentsData, new TypeToken<ReadClassBehavior>() {
		});
		if(readClassBehavior!=null){
			if(readClassBehavior.result!=1){
				return "-1";
			}
		}
		return studentsData;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Student stu = (Student) view.getTag();
		if (stu == null) return;
		Intent intent = new Intent(this, WebViewActivity_.class);
		
		intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/student/studentDetail.html?studId="+ stu.id);
		startActivity(intent);
	}
	
	
	/**
	 * Runs synchronously on the caller's thread. The school id preference goes through
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException.
	 */
	private void getData(int classid,String recordId){
		
		myApp.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		service.setHeader("ResultMD5", recordId);
		service.setHeader("app-version", "1.0");
		studentsData = service.getStudentForClassBehaviorRead(workid, classid,Integer.parseInt(myPrefs.schoolid().get())).getBody();
	}
	
	@Click
	void iv_back(){
		finish();
	}
	
	/**
	 * Hides the list and the sleep view and shows only the no-data view.
	 */
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Exactly one of the three views stays visible after either branch.
	 */
	void setSleepView(boolean isVisible) {
		if (isVisible) {
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * The default avatar shows while loading, for an empty URI and on failure.
	 * resetViewBeforeLoading clears recycled rows so they do not briefly show a previous student's
	 * picture.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r)
			.showImageForEmptyUri(R.drawable.default_avatar_r)
			.showImageOnFail(R.drawable.default_avatar_r)
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).build();
}
