/*
 * Composes a share to the class ring from a passed title, summary and optional picture, plus the
 * user's own text, and posts it through ClassRingService. On view setup the picture is loaded and
 * the teacher's office is fetched into teacherTakeOffice, and save() will not post until that
 * value is non-null. save() builds a multi-value form from the extras, prefs and the edit box,
 * then hands it to addClassRing. addClassRing shows the progress overlay, posts, toasts the
 * outcome and finishes the page on success. The clicked flag blocks double submission; each path
 * through save() that does not post clears it, and addClassRing clears it in its finally.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.http.ClassRingService;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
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

@EActivity
public class AddShareActivity extends BaseActivity {

	@ViewById
	ImageView iv_back;
	@ViewById
	TextView tv_back_name;
	@ViewById
	TextView tv_title_name;
	@ViewById
	TextView tv_stucontent;
	@ViewById
	TextView cancel;
	@ViewById
	ImageView iv_right_button;
	@ViewById
	TextView save;
	@ViewById
	TextView tv_title;
	@ViewById
	ImageView iv_pic;
	@ViewById
	EditText et_content;
	@ViewById
	RelativeLayout rl_progress_tm;

	@Extra
	String title;
	@Extra
	String stucontent;
	@Extra
	String pic;
	@Extra
	String type;
	@Extra
	int teacherWorkId;

	@Extra
	int studentid;
	@Extra
	int classid;
	
	@App
	MyApplication app;
	@RestService
	ClassRingService service;
	@Bean
	AndroidUtil util;
	@Pref
	MyPrefs_ prefs;
	/**
	 * Set on the first tap of save so further taps return at once, until a failure path or
	 * addClassRing's finally clears it.
	 */
	private boolean clicked;
	
	/**
	 * Static, so it is shared by every instance; share_default is shown while loading, for an
	 * empty URI and on failure, and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.share_default)
	.showImageForEmptyUri(R.drawable.share_default)
	.showImageOnFail(R.drawable.share_default)
	.resetViewBeforeLoading(true)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Null until getTeacherMsg gets a response; set to "" when the response has no teacher or an
	 * empty office; stays null if the lookup throws.
	 */
	private String teacherTakeOffice;
	/**
	 * 
	 * pic分享图片链接， 空为不分享
	 * content可选填，可为空
	 * */
	{
		// A studentid of -1 keeps studentId out of the form, because save() only sends positive
		// ids.
		studentid= -1;
		stucontent = "";
		clicked = false;
	}

	@AfterViews
	void init() {
		// Swaps the back arrow for a cancel label and the right icon for the publish button.
		iv_back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("发表");

		tv_title.setText(title);
		tv_stucontent.setText(stucontent);

		// A null pic means the share goes out without an image.
		if (pic!=null) {		
			ImageLoader.getInstance().displayImage(pic, iv_pic, options);
		}
		// Fetched here so that save() normally finds teacherTakeOffice already set.
		getTeacherMsg();
	}
	
	@Click
	void cancel() {
		finish();
	}
	
	@Click
	void save() {
		if (clicked) {
			return;
		}
		clicked = true;
		if (!util.isNetworkConnected()) {
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}
		// A null office means the lookup has not succeeded yet, so the flag is cleared to allow
		// another tap and the lookup is retried.
		if (teacherTakeOffice == null) {
			clicked = false;
			util.toast("获取教师信息失败，请稍后重试", -1);
			getTeacherMsg();
			return;
		}
		LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
		param.add("classId", String.valueOf(classid));
		param.add("userId", prefs.userid().get());
		param.add("schoolId", prefs.schoolid().get());
		param.add("appBusType", "zksc");

		param.add("name", prefs.userName().get());
		param.add("relation", teacherTakeOffice);

		// Emptiness is tested on the untrimmed text, so input of only spaces is sent as "", while
		// an empty box sends an explicit null entry.
		if (!TextUtils.isEmpty(et_content.getText().toString())) {
			param.add("content", et_content.getText().toString().trim());
		} else {
			param.add("content", null);
		}

		param.add("portrail", app.getConfig().portrait().get());
		if (pic != null) {
			// Takes the part after the last slash, so "a/b.jpg" gives "b.jpg"; with no slash, -1 +
			// 1 = 0 gives the whole string.
			String fileName = pic.substring(pic.lastIndexOf("/")+1, pic.length());
			param.add("filePath", pic);
			param.add("fileName", fileName);
		}

		if (studentid > 0) {
			param.add("studentId", String.valueOf(studentid));
		}
		
		param.add("title", title);
		
		// A summary longer than 100 characters is cut to its first 80, so 150 becomes 80 while 100
		// stays whole; the field itself is overwritten.
		if (this.stucontent!=null && stucontent.length()>100) {
			this.stucontent = stucontent.substring(0,80);
		}
		param.add("fxcontent", this.stucontent);
		param.add("typeId", String.valueOf(teacherWorkId));

		param.add("type", type);
		
		MobclickAgent.onEvent(this,"com_cybenia_sc_classring_add");

		addClassRing(param);

	}

	/**
	 * Sets the auth headers, then asks for the user's office in this school and class. A
	 * non-numeric user or school id makes parseInt throw; the catch swallows it and
	 * teacherTakeOffice is left unchanged.
	 */
	void getTeacherMsg() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Teacher> response = service.getTeacherTakeOffice(Integer.parseInt(prefs.userid().get()), Integer.parseInt(prefs.schoolid().get()),"zksc",classid);
			Teacher teacher = response.getBody();
			if (teacher != null ) {
				if (!TextUtils.isEmpty(teacher.teacherTakeOffice)) {
					teacherTakeOffice = teacher.teacherTakeOffice;
				}else {
					teacherTakeOffice = "";
				}
			}else {
				teacherTakeOffice = "";				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Status 1 means success and closes the page. Any other result shows a failure toast, with the
	 * network wording when there is no result or no reason. Exceptions also show the network
	 * toast. The finally always hides the overlay and re-enables save.
	 */
	@UiThread
	void addClassRing(LinkedMultiValueMap<String, String> param) {
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Result> response = service.addClassRing(param);
			Result result = response.getBody();
			if (result != null && result.status == 1) {
				util.toast("分享成功~", -1);
				closePage();
			} else {
				if (result != null && result.reason != null) {
					util.toast("分享失败~", -1);
				} else {
					util.toast("网络异常，分享失败~", -1);
				}
				clicked = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			clicked = false;
			util.toast("网络异常，分享失败~", -1);
		}finally{
			showProgress(false);
			clicked = false;
		}
	}

	void closePage() {
		finish();
	}

	void showProgress(boolean show) {
		if (show) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Page start and resume events are paired with the end and pause events in onPause under the
	 * same mPageName.
	 */
	@Override
	protected void onResume() {
	      super.onResume();//友盟
	      MobclickAgent.onPageStart(mPageName);//友盟
	      MobclickAgent.onResume(this);//友盟
	}
	@Override
	public void onPause() {
		super.onPause();//友盟
		MobclickAgent.onPageEnd(mPageName);//友盟
		MobclickAgent.onPause(this);//友盟
	}
	private final String mPageName = "AddShareActivity";    //友盟
}
