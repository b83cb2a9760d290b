/*
 * Shows the confirmation step after a login code is scanned, then tells the server to complete or
 * cancel that login for the scanned uuid. qrcotype "2" marks a class-board terminal and switches
 * both the wording and the endpoints to their board variants. Accept calls scanLogin; the cancel
 * button, back arrow and back key all call jumpScan, which reports the cancellation. Apart from a
 * successful login, which just closes the screen, both paths end in a camera permission check. Its
 * success callback opens a fresh scanner and closes this screen.
 */
package cc.cybenia.edu.zksc.scan;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity_1080;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.ScanLoginService;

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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_scan_result)
public class ScanResultActivity extends BaseActivity_1080 implements AndroidUtil.PermissionListener{
	@App
	MyApplication myApp;
	@Bean
	AndroidUtil util;
	@Bean
	ScanLoginService service;
	@Pref
	MyPrefs_ myPrefs;
	@ViewById
	TextView tv_lginout;
	@ViewById
	ImageView iv_pic;
	@ViewById
	TextView tv_cancel;
	@ViewById
	TextView tv_accept;
	@ViewById
	TextView tv_msg;
	@ViewById
	TextView cancel;
	@ViewById
	TextView tv_title_name;
	@ViewById
	ImageView iv_back;
	@ViewById
	RelativeLayout rl_progress_tm;


	/**
	 * In scanLogin and requestCancelScan only "2" selects the board endpoints. Empty, "1" or other
	 * values use the standard ones.
	 */
	@Extra
	String qrcotype;
	/**
	 * Login session id from the scanned URL, sent back in both the login and the cancel request.
	 */
	@Extra
	String uuid;
	/**
	 * TYPE_SCAN_RESULT or TYPE_ALREADY_LOGIN. It picks the layout in init only when qrcotype is
	 * not "2".
	 */
	@Extra
	String type;
	/**
	 * Request code for the camera check. It is also part of the tag that onSuccess compares.
	 */
	private final int PERMISSION_REQUEST_CODE_1 = 160;//检测相机权限
	/**
	 * Shared by every instance: the default avatar shows while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk.
	 */
	static DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r)
			.showImageForEmptyUri(R.drawable.default_avatar_r)
			.showImageOnFail(R.drawable.default_avatar_r)
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	/**类型：扫码结果*/

	public static final String TYPE_SCAN_RESULT = "scanResult";

	/**类型：已经登录*/
	public static final String TYPE_ALREADY_LOGIN = "alreadyLogin";

	@AfterViews
	void init(){
		// qrcotype must be non-null here, since equals is called on it directly. Board codes are
		// tested first, so "2" shows the terminal text whatever type is.
		if(qrcotype.equals("2")){
			tv_title_name.setText("扫描结果");
			tv_msg.setText("将登录智慧电子班牌终端\n请确认是否本人操作");
			// Extra line spacing of 12 units scaled to screen width, with a multiplier of 1.
			tv_msg.setLineSpacing(AutoUtils.getPercentWidthSize(12,ScanResultActivity.this),1);
		}else if (TYPE_SCAN_RESULT.equals(type)) {
			tv_title_name.setText("扫描结果");
			tv_msg.setText("将登录智慧教育服务平台\n请确认是否本人操作");
			tv_msg.setLineSpacing(AutoUtils.getPercentWidthSize(12,ScanResultActivity.this),1);

		}else if(TYPE_ALREADY_LOGIN.equals(type)){
			// The already-logged-in layout drops the back arrow, accept and cancel. It shows a
			// close text and the logout button instead.
			tv_title_name.setText("");
			iv_back.setVisibility(View.GONE);
			cancel.setText("关闭");
			cancel.setVisibility(View.VISIBLE);
			tv_msg.setText("你的帐号已登录 PC版 智慧大数据");
			tv_lginout.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.GONE);
			tv_accept.setVisibility(View.GONE);
		}
		// The avatar loads only when a portrait URL is saved; otherwise the layout's own image
		// stays.
		if(!TextUtils.isEmpty(myApp.getConfig().portrait().get())){
			ImageLoader.getInstance().displayImage(myApp.getConfig().portrait().get(), iv_pic, options);
		}
	}
	@Click(R.id.tv_cancel)
	void tv_cancel(){
		jumpScan();
	}
	@Click(R.id.tv_lginout)
	void tv_lginout(){
	}
	@Click(R.id.tv_accept)
	void tv_accept(){
		MobclickAgent.onEvent(this, "com_cybenia_sc_identification_scanner_weblogin");
		scanLogin();
	}
	@Click(R.id.iv_back)
	void iv_back(){
		jumpScan();
	}
	/**
	 * REUSE runs the body at once when already on the main thread, as from the accept click,
	 * rather than posting it. Status 1 just closes the screen. Any other status, or a null
	 * response that throws on getBody, leads to checkPermission, with the server's reason toasted
	 * when present.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void scanLogin() {
		showProgress(true);
		myApp.initService(service);
		if (myApp.getUserConfig() != null) {
			service.setHeader("user", myApp.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			ResponseEntity<Result> entity =null;
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("uuid", uuid);
			map.add("userId", myApp.getUserConfig().user);
			// Null or empty qrcotype falls back to scanLogin, like "1".
			if(!TextUtils.isEmpty(qrcotype)){
			 if(qrcotype.equals("1")){
				 entity = service.scanLogin(map);
			 }else if(qrcotype.equals("2")){
				 entity = service.scanLoginBp(map);
			 }else{
				 entity = service.scanLogin(map);
			 }
			}else{
				 entity = service.scanLogin(map);

			}
			Result result = entity.getBody();
			if (result != null && result.status == 1) {
				finishPage();
			}else if (result != null && !TextUtils.isEmpty(result.reason)) {
				checkPermission();
				util.toast(result.reason, -1);
		}else{
			checkPermission();
		}
		} catch (Exception e) {
			e.printStackTrace();
			// 首先检测权限
			checkPermission();
		} finally {
			// Hides the progress overlay after success and failure alike.
			showProgress(false);
		}
	}

	/**
	 * The cancel button, back arrow and back key all reach the cancel request through here.
	 */
	void jumpScan() {
		requestCancelScan();
	}
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void requestCancelScan() {
		showProgress(true);
		myApp.initService(service);
		if (myApp.getUserConfig() != null) {
			service.setHeader("user", myApp.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		try {
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("uuid", uuid);
			map.add("userId", myApp.getUserConfig().user);
			if(!TextUtils.isEmpty(qrcotype) ) {
				if(qrcotype.equals("1")){
					service.scanLoginCancel(map);
				}else if(qrcotype.equals("2")){
					service.scanLoginCancelBp(map);
				}else{
					service.scanLoginCancel(map);
				}
			}else {
				service.scanLoginCancel(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			showProgress(false);
				checkPermission();

		}
	}

	@UiThread
	void checkPermission() {
		// This activity is the listener; a granted permission arrives through onSuccess.
		util.checkPermission(this, PERMISSION_REQUEST_CODE_1, new String[]{Manifest.permission.CAMERA},this);
	}
	@Override
	public void onSuccess(String tag) {
		// Accepts only the camera request from checkPermission. The tag is the runtime class name,
		// "_" and 160. Started as ScanResultActivity_, that gives
		// "cc.cybenia.edu.zksc.scan.ScanResultActivity__160".
		if(tag.equals(getClass().getName()+"_"+PERMISSION_REQUEST_CODE_1)){//有权限跳转扫一扫
			// 跳转继续扫一扫
			Intent intent=new Intent(this, ScanCodeActivity_.class);
			intent.putExtra("type", "both");
			startActivity(intent);
			// Finishing here makes the new scanner replace this screen rather than stack on it.
			finish();
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
		if(requestCode==PERMISSION_REQUEST_CODE_1){
		// Only request 160 goes to AndroidUtil, which reports back through onSuccess. super still
		// runs for every code.
		util.handlePermissionsResult(requestCode, permissions, grantResults, this);
	}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@UiThread
	void finishPage(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	private final String mPageName = "ScanResultActivity";
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	@UiThread
	void cancel() {
		finish();
	}

	@UiThread
	void showProgress(boolean isShow) {
		// @UiThread lets scanLogin and requestCancelScan toggle the overlay from any thread.
		if (isShow) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Sends the cancel request before the default back handling runs.
		jumpScan();
		super.onBackPressed();
	}

}
