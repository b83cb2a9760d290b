/*
 * Shows one pager page per student for a submitted cultivation work, titling the bar with the
 * student on screen, and offers a popup menu to share that page's detail or toggle its
 * recommendation. initFragment builds one fragment per entry in students, in the same order, so
 * the pager's current item indexes both lists. The menu and reqCommend read cultivationDetail and
 * resultFiles from the fragment currently shown. reqCommend calls the service directly from the
 * click, then on success sends a broadcast and makes that fragment reload through getData. The pop
 * field is shared between the menu builder and its click listeners.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.JXGYService;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_patriarchsubmit_educationdetail)
public class PatriarchSubmitEducationDetailActivity1 extends BaseActivity {

	@ViewById(R.id.titlebar)
	RelativeLayout titlebar;
	@ViewById(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewById(R.id.iv_right_button)
	ImageView iv_right_button;
	@ViewById(R.id.viewpager)
	ViewPager viewpager;
	
	@ViewById(R.id.tv_bottom_hint)
	TextView tv_bottom_hint;

	@Extra
	String teacherWorkId;
	@Extra
	String workname;
	@Extra
	String classid;
	@Extra
	int position;
	@Extra
	String firstPicUrl;
	 
	@Extra
	ArrayList<Student> students;

	@App
	MyApplication app;
	@Pref
	MyPrefs_ prefs;
	@Bean
	JXGYService service;
	@Bean
	AndroidUtil util;
 

	@Click(R.id.iv_back)
	void iv_back() {
		finish();
	}
	 
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
	 * bottom hint.
	 */
	void setBottomHint(int visible){ 
		tv_bottom_hint.setVisibility(visible);
	}

	@AfterViews
	void initData() { 
		iv_right_button.setImageResource(R.drawable.more_menu);
		tv_title_name.setText(students.get(position).name);
		initFragment();
	}

	@Click(R.id.iv_right_button)
	void iv_right_button() { 

		// Both values come from the fragment on screen and can still be null before it has loaded,
		// which is why the null check below returns early.
		final ClassBehaviorDetail cultivationDetail = ((PatriarchSubmitEducationDetailFragment) fragments
				.get(viewpager.getCurrentItem())).cultivationDetail;
		final Data[] resultFiles = ((PatriarchSubmitEducationDetailFragment) fragments
				.get(viewpager.getCurrentItem())).resultFiles;

        // The analytics event is recorded on every tap, even when the menu then does not open.
        MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_share");

		// 详情尚未加载时不弹出菜单
		if (cultivationDetail == null) {
			return;
		}
		
		View view = View.inflate(this, R.layout.popupwindow_share_classring,
				null);
		RelativeLayout classRingLayout = (RelativeLayout) view
				.findViewById(R.id.rl_classring);
		RelativeLayout commendLayout = (RelativeLayout) view
				.findViewById(R.id.rl_commend);
		ImageView resultImage = (ImageView) view.findViewById(R.id.iv_result);
		TextView resultText = (TextView) view.findViewById(R.id.tv_result);
		
		// 根据标识判断是否显示
		if (cultivationDetail.cultivation.excellentStatus != null
				&& cultivationDetail.cultivation.excellentStatus == 1) {
			commendLayout.setVisibility(View.GONE);
		} else {
			if (cultivationDetail.cultivation.recommendStatus != null
					&& cultivationDetail.cultivation.recommendStatus == 1) {
				commendLayout.setVisibility(View.VISIBLE);
				resultText.setText("撤消推荐");
				resultImage.setImageResource(R.drawable.result_revoke);
			} else {
				commendLayout.setVisibility(View.VISIBLE);
				resultText.setText("成果推荐");
				resultImage.setImageResource(R.drawable.result_commend);
			}
		}

		// Tapping anywhere on the full-screen root view outside the rows dismisses the menu, so
		// the root acts as a backdrop.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		classRingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
				Intent intent = new Intent(PatriarchSubmitEducationDetailActivity1.this,AddShareActivity_.class);
				intent.putExtra("title", workname); 
				// Integer.valueOf throws NumberFormatException when teacherWorkId or classid is
				// null or not numeric.
				intent.putExtra("teacherWorkId", Integer.valueOf(teacherWorkId));
				// Uses the current pager item rather than the position extra, so the share follows
				// swipes.
				intent.putExtra("studentid", students.get(viewpager.getCurrentItem()).stuId);
				intent.putExtra("classid", Integer.valueOf(classid));    
				intent.putExtra("pic", firstPicUrl); 
				// Text content wins; otherwise the first attachment's url picks a tag: containing
				// "?time=" gives voice, "?type=file" gives file, anything else image. With no
				// content and no files the preview is only the student name and the separator.
				String stucontent="";
				if (cultivationDetail != null && cultivationDetail.cultivation != null
						&& !TextUtils.isEmpty(cultivationDetail.cultivation.content)) {
					//只有文字 或本无推荐
					stucontent=cultivationDetail.cultivation.content;
				}else{
					 if(resultFiles!=null && resultFiles.length!=0) {
						 Data file = resultFiles[0];
						 if(file.url.contains("?time=")){
							 stucontent="[语音]";
						 }else  if( file.url.contains("?type=file")){
							 stucontent="[文件]";
						 }else {
							 stucontent="[图片]";
						 }
					 }
				} 
				intent.putExtra("stucontent", students.get(viewpager.getCurrentItem()).name+"："+stucontent);
				intent.putExtra("type", "cultivation");
				startActivity(intent);		
			}
		});
		commendLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Already recommended goes through the confirmation popup before revoking;
				// otherwise the request is sent straight away.
				if (cultivationDetail.cultivation.recommendStatus != null
						&& cultivationDetail.cultivation.recommendStatus == 1) {
					commentHintPop();
				} else {
					reqCommend();
				}
			}
		});
		// Assigned to the field only now; the listeners above read pop when clicked, so they
		// dismiss this instance.
		pop = new PopupWindow(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationFadePop);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);
		if(cultivationDetail!=null){
			pop.showAsDropDown(titlebar);
		}
	}

	/**
	 * Confirmation before revoking: save dismisses and calls reqCommend, cancel only dismisses.
	 * Its popup is a local variable, separate from the pop field.
	 */
	void commentHintPop() {
		View view = View.inflate(PatriarchSubmitEducationDetailActivity1.this,
				R.layout.popwindow_comment_hint, null);
		final PopupWindow pop = new PopupWindow(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				reqCommend();
			}
		});

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimationFadePop);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.setTouchable(true);

		pop.showAsDropDown(titlebar);
	} 

	void reqCommend() {
		final ClassBehaviorDetail cultivationDetail = ((PatriarchSubmitEducationDetailFragment) fragments
				.get(viewpager.getCurrentItem())).cultivationDetail;
		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		// Flips the status: 1 sends "0" to revoke, while any other value, null included, sends
		// "1".
		if (cultivationDetail.cultivation.recommendStatus != null) {
			if (cultivationDetail.cultivation.recommendStatus == 1) {
				// 撤销
				params.add("recommendStatus", "0");
			} else {
				params.add("recommendStatus", "1");
			}
		} else {
			params.add("recommendStatus", "1");
		}
		params.add("pasteId", cultivationDetail.cultivation.id + "");
		params.add("pastePid", cultivationDetail.cultivation.pastePid + "");
		params.add("classId", classid); 
		params.add("studentId", students.get(viewpager.getCurrentItem()).stuId + "");
		params.add("school", prefs.schoolid().get());
		params.add("userId", prefs.userid().get());

		try {
			// The service is initialised and given the user, session and fixed app-version headers
			// before each request.
			app.initService(service);
			service.setHeader("user",prefs.  userid() 
		                .get());
		        service.setHeader("session",  prefs.  session()
		                .get());
		        service.setHeader("app-version", "1.0");
			ResponseEntity<Result> resultEntity = service.recommend(params);
			// Result 1 is success, -1 shows the server's reason, and any other value is a failure.
			// The success and failure wording uses recommendStatus as read before getData reloads
			// the fragment.
			if (resultEntity.getBody().result == 1) {
				if (cultivationDetail.cultivation.recommendStatus != null
						&& cultivationDetail.cultivation.recommendStatus == 1) {
					util.toast("撤消成功！", -1);
				} else {
					util.toast("提交成功！", -1);
				} 
				// Other screens listening for this action string are told to refresh.
				sendBroadcast(new Intent("PatriarchSubmitEducationDetailActivity"));
				((PatriarchSubmitEducationDetailFragment) fragments
						.get(viewpager.getCurrentItem())).getData();  
			} else if (resultEntity.getBody().result == -1) {
				util.toast(resultEntity.getBody().reason, -1);
			} else {
				if (cultivationDetail.cultivation.recommendStatus != null
						&& cultivationDetail.cultivation.recommendStatus == 1) {
					util.toast("撤消失败！", -1);
				} else {
					util.toast("提交失败！", -1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败！", -1);
		}
	}

	/**
	 * One fragment per student at the same index; cast back to
	 * PatriarchSubmitEducationDetailFragment wherever it is read.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentPagerAdapter adapter;
	/**
	 * Clears the list first so a repeated call does not duplicate pages. Each fragment gets the
	 * first picture url, the student's name and stuId, workid from the student's id, and the work
	 * name as string arguments.
	 */
	private void initFragment() {
		fragments.clear();
		for (int i = 0; i < students.size(); i++) {
			PatriarchSubmitEducationDetailFragment fragment = PatriarchSubmitEducationDetailFragment_
					.builder().build();

			Bundle bundle = new Bundle();
			bundle.putString("firstPicUrl", firstPicUrl);
			bundle.putString("studentName", students.get(i).name);
			bundle.putString("stuId", students.get(i).stuId + "");
			bundle.putString("workid", students.get(i).id + "");
			bundle.putString("workname", workname);

			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewpager.setAdapter(adapter);
		// Opens on the tapped student's page without a scroll animation.
		viewpager.setCurrentItem(position, false);
		viewpager.setOnPageChangeListener(pageListener);
	}
    public OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// This position parameter shadows the field; the title follows each page selected.
			tv_title_name.setText(students.get(position).name);
		 
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}; 




	private final String mPageName = "PatriarchSubmitEducationDetailActivity1";
    /**
     * Holds the most recent menu popup so listeners created before it can dismiss it.
     */
    protected PopupWindow pop;
}
