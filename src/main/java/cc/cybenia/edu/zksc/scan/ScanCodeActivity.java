/*
 * Takes over the decoded scan from the camera screen and decides what to do with it. Parsing
 * happens on the main thread. Server checks run in @Background methods, which set the user and
 * session headers on the shared service before posting. Results return through @UiThread helpers
 * that open the next screen. On a rejection the pattern is a toast, then jumpScan opens a fresh
 * scanner, then this activity finishes, so a retry starts in a new activity. The type field
 * carries the kind of login code from handleDecode to request and on to ScanResultActivity as
 * qrcotype.
 */
package cc.cybenia.edu.zksc.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.StudentActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultScanCode;
import cc.cybenia.edu.zksc.entity.ScanCodeBean;
import cc.cybenia.edu.zksc.http.ScanLoginService;
import cc.cybenia.edu.zksc.utils.AESUtils3;

import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zxing.activity.CaptureActivity;

import java.util.Map;
import java.util.regex.Pattern;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Routes a decoded scan by its shape: a teacher login URL, a class-board push code ("cybenia-"), a
 * board offline code ("zenkingmac-") or a hex card number. Anything else shows an error, opens a
 * new scanner and closes this one.
 */
@EActivity
public class ScanCodeActivity extends CaptureActivity{
	@App
	MyApplication myApp;
	@Bean
	ScanLoginService service;
	@Pref
	MyPrefs_ myPrefs;
	@Bean
	AndroidUtil util;
	/**
	 * Kind of login code, "1" or "2", set from the URL's type parameter before request runs. It
	 * stays "1" for URLs carrying a qrcode parameter.
	 */
	String type="1";
	 /**
	  * Matches digits only. The pattern also accepts the empty string, so callers pair it with a
	  * length check, as handleDecode does with length 8.
	  */
	 public static boolean isAllNumer(String str)
	    {
	        Pattern pattern = Pattern.compile("[0-9]*");
	        return pattern.matcher(str).matches();
	    }
	public void handleDecode(final Result rawResult, Bitmap barcode) {
        super.handleDecode(rawResult,barcode);
        final String resultString = rawResult.getText();
        //会返回八位数的时候
        if(isAllNumer(resultString)&&resultString.length()==8){
        	handler.restartPreviewAndDecode();
        }else if(TextUtils.isEmpty(resultString)) {
	        	util.toast(null, R.string.scan_error_msg);
	        	// When the scanner was opened from the identification flow, that screen is told by
	        	// broadcast to close.
	        	if(IDSCAN.equals(source))
	        	sendBroadcast(new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity"));
	        	return;
	        	}else if((resultString.startsWith("http://qrcode.example"))){//扫取教师二维码
	         if(IDSCAN.equals(source)) sendBroadcast(new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity"));
	        	 Map<String, String> map = AndroidUtil.getParameters(resultString);
	        	 if(map.containsKey("qrcode")){
					 request(map.get("uuid"),map);
				 }else if(map.containsKey("type")){
	        		 // The field is set before request starts because request reads it on its
	        		 // background thread to choose the endpoint.
	        		 if("1".equals(map.get("type"))){
	        		 type="1";
	        		 request(map.get("uuid"),map);
	        		 }else if("2".equals(map.get("type"))){
	        			 type="2";
	        			 request(map.get("uuid"),map);
	        		 }
	        	 }else{
	        		  // The URL has neither a qrcode nor a type parameter: show the error, open a
	        		  // new scanner and close this one.
	        		  util.toast(null, R.string.scan_error_msg);
		        	  jumpScan();
		        	  finish();
	        	 }
	        } else if(resultString.startsWith("cybenia-")){//开始推送班牌的二维码
	        	// The whole scanned text, prefix included, is handed on.
	        	getappScanEndBp(resultString);
	        }
	        else if(resultString.startsWith("zenkingmac-")){//与班牌离线的二维码
				getappScanOffline(resultString);
			}else if(isIDCodeRight(resultString)){
				//	对身份证和门禁号格式校验
				//跳转到识别界面  传入卡号
				goback(resultString);
			}else{
		        	  // Text of no recognised shape, for example too short or non-hex, ends like a
		        	  // server rejection.
		        	  util.toast(null, R.string.scan_error_msg);
		        	  jumpScan();
		        	  finish();
	       }
    }
	/**
	 * Runs off the main thread because the request blocks. Status 1 with roles "-1" means the user
	 * lacks board rights. Any other status 1 passes the scanned text to goback. A null response or
	 * body ends with no further action, leaving this scanner open.
	 */
	@Background
	void getappScanEndBp(String uuid) {
		myApp.initService(service);
		// Without a user config the request goes out without user and session headers.
		if (myApp.getUserConfig() != null) {
			service.setHeader("user", myApp.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("uuid", "zhbpOfflineCode");
		map.add("userId", myApp.getUserConfig().user);
		ResponseEntity<ResultScanCode> entity = service.appScanEndBp(map);
		if (entity != null && entity.getBody() != null) {
			ResultScanCode result = entity.getBody();
			if (result != null && result.status == 1) {
				if (!TextUtils.isEmpty(result.roles) && result.roles.equals("-1")){
					util.toast(null, R.string.bp_root_error);
					jumpScan();
					finish();
				}else{
					goback(uuid);
				}
			}else{
				util.toast(null, R.string.scan_error_msg);
				jumpScan();
				finish();
			}
		}

	}
	/**
	 * Handles an offline board code. The text after the prefix is decrypted by AESUtils3 into
	 * JSON, whose code and macAddress become authCode and deviceName. These are sent along with
	 * the saved school id. The replies are handled as in getappScanEndBp.
	 */
	@Background
	void getappScanOffline(String uuid) {
		myApp.initService(service);
		if (myApp.getUserConfig() != null) {
			service.setHeader("user", myApp.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		// For "zenkingmac-X" the split gives ["", "X"], so index 1 is the payload X.
		String str = uuid.split("zenkingmac-")[1] ;
		String result= AESUtils3.decrypt(str,"AES_KEY_PLACEHOLDER");
		// A JSON parse error, a missing code or macAddress key, or a failing request lands in the
		// catch. The catch shows the error, opens a new scanner and finishes.
		try {
			JSONObject college = new JSONObject(result);
			map.add("schoolId", myPrefs.schoolid().get());
			map.add("userId", myApp.getUserConfig().user);
			map.add("authCode", college.getString("code"));
			map.add("deviceName", college.getString("macAddress"));
			ResponseEntity<cc.cybenia.edu.zksc.entity.Result> entity = service.appScanOffline(map);
			if (entity != null && entity.getBody() != null) {
				cc.cybenia.edu.zksc.entity.Result result1= entity.getBody();
				if (result1 != null && result1.status == 1) {
					if (!TextUtils.isEmpty(result1.roles) && result1.roles.equals("-1")){
						util.toast(null, R.string.bp_root_error);
						jumpScan();
						finish();
					}else{
						goback(uuid);
					}
				}else{
					util.toast(null, R.string.scan_error_msg);
					jumpScan();
					finish();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			util.toast(null, R.string.scan_error_msg);
			jumpScan();
			finish();
		}


	}
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause must use the same mPageName for the page time
		// to pair up.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	private final String mPageName = "ScanCodeActivity";
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	/**
	 * 判断二维码是否是非法的
	 *
	 * @param qrcode
	 *            二维码的值
	 * @return true表示合法，false表示非法
	 */
	protected boolean isIDCodeRight(String qrcode) {
		// 过滤所有空格,得到正常值
		qrcode = qrcode.replaceAll(" ", "");
		// After spaces and hyphens are removed, 7 to 20 hex digits are needed. "12-AB CD 34"
		// becomes "12ABCD34" (8 characters) and passes. "12AB" is too short, and "12XY5678" fails
		// on X and Y.
		qrcode=qrcode.replace("-","");
		return qrcode.matches("^[A-Fa-f0-9]{7,20}$");
	}

	/**
	 * A qrcode parameter routes to queryZBByClass with clazz as classId, and status 1 opens the
	 * class's student list. Otherwise type "2" uses appScanEndBp, and "1" or any other value uses
	 * appScanEnd. Status 1 there opens the confirmation screen. Failures toast the server's reason
	 * when present, else a generic error, then replace this scanner.
	 */
	@Background
	void request(String uuid,Map<String,String> map) {
		myApp.initService(service);
		if (myApp.getUserConfig() != null) {
			service.setHeader("user", myApp.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		MultiValueMap<String, String> map1 = new LinkedMultiValueMap<String, String>();
		map1.add("uuid", uuid);
		map1.add("userId", myApp.getUserConfig().user);
		// The URL's lower-case devicename key becomes deviceName. schoolId is copied only in this
		// case.
		if (map.containsKey("devicename")) {
			map1.add("deviceName", map.get("devicename"));
			map1.add("schoolId", map.get("schoolId"));
		}
		try {
		ResponseEntity<ScanCodeBean> entity=null;
		ResponseEntity<ResultScanCode> entity1=null;

			if (map.containsKey("qrcode")) {
			 map1.add("classId", map.get("clazz"));
			 entity = service.queryZBByClass(map1);
		 }else{
			 if (type.equals("1")) {
				 entity1 = service.appScanEnd(map1);
			 } else if (type.equals("2")) {
				 entity1 = service.appScanEndBp(map1);
			 }else{
				 entity1 = service.appScanEnd(map1);
			 }
		 }
		// Only one of entity and entity1 is assigned, depending on the qrcode branch. If the call
		// returns null or an empty body, neither branch runs and the activity stays open.
		if(entity1!=null && entity1.getBody()!=null){
			ResultScanCode result=entity1.getBody();
			if (result != null && result.status == 1) {
				if (!TextUtils.isEmpty(result.roles) && result.roles.equals("-1")){
					util.toast(null, R.string.bp_root_error);
					jumpScan();
					// finishPage posts finish to the main thread, since this method runs in the
					// background.
					finishPage();
				}else{
					// On success this scanner is not finished; the confirmation screen opens over
					// it.
					jumpActivity(uuid);
				}

			}else if (result != null && !TextUtils.isEmpty(result.reason)) {
				util.toastLong(result.reason, -1);
				jumpScan();
				finishPage();
			}else{
				util.toast(null, R.string.scan_error_msg);
				jumpScan();
				finishPage();
			}
		}else if(entity!=null && entity.getBody()!=null){
			ScanCodeBean result=entity.getBody();
			if (result != null && result.getStatus() == 1) {
				// Class name and call flag come from the response; the other extras come from the
				// scanned URL.
				junpClazzList(map,result.getData().getClassName(),result.getData().getIsCanCall());
			}else if (result != null && !TextUtils.isEmpty(result.getReason())) {
				util.toast(result.getReason(),-1);
				jumpScan();
				finishPage();
			}else{
				util.toast(null, R.string.scan_error_msg);
				jumpScan();
				finishPage();
			}
		}
			}catch (Exception e){
				e.printStackTrace();
				util.toast(null, R.string.scan_error_msg);
				jumpScan();
				finishPage();
			}

	}

	@UiThread
	void jumpScan(){
		// Opens a new scanner in "both" mode. Callers follow with finish or finishPage so the new
		// one replaces this one. @UiThread lets the background methods call it.
		Intent intent=new Intent(this, ScanCodeActivity_.class);
		intent.putExtra("type", "both");
		startActivity(intent);
	}
	@UiThread
	void junpClazzList(Map<String,String> map,String className,int isCanCall) {
		Intent intent = new Intent(this, StudentActivity_.class);
		intent.putExtra("clazzId", map.get("clazz"));
		intent.putExtra("clazzName", className);
		// Passed as the int 1, not a string, unlike the scanner's type extras.
		intent.putExtra("type", 1);
		intent.putExtra("courseType", map.get("courseType"));
		intent.putExtra("course", map.get("course"));
		intent.putExtra("isQrcode", "1");
		intent.putExtra("isCanCall", isCanCall);
		startActivity(intent);

	}
	@UiThread
	void finishPage(){
		// Lets request close the activity from its background thread.
		finish();
	}
	@UiThread
	void jumpActivity(String uuid) {
		 Intent intent = new Intent(this,ScanResultActivity_.class);
		intent.putExtra("uuid", uuid);
		// TYPE_SCAN_RESULT selects the confirmation wording. qrcotype lets the next screen pick
		// the matching login and cancel endpoints.
		intent.putExtra("type", ScanResultActivity.TYPE_SCAN_RESULT);
		intent.putExtra("qrcotype", type);
		startActivity(intent);
	}
}
