/*
 * Shows one web page in a pull-to-refresh WebView whose pull gesture is turned off. init either
 * shows an empty placeholder or loads url; when started for a notice it loads the notice page,
 * resets the unread count and cancels the notification. The title text decides how back behaves:
 * three titles close the activity, one hands closing to page script, and the rest step back in web
 * history and broadcast "webview_back". NFC intents supply a card id that is turned into a decimal
 * number, and a small popup offers cancel, finish and back actions.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigInteger;

import cc.cybenia.android.pull.PullWebViewHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.HttpURL;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

public class WebViewActivity extends WebViewBaseActivity {
	
	String url;
	boolean newInLast;
	HttpURL info ;
	String webnotify;
	NotificationManager nm;

	ProgressBar progress;
	RelativeLayout rl_sleep;
	RelativeLayout rl_title;

	private final String mPageName = "WebViewActivity";

	@Override
	public void onResume() {
		super.onResume();
		// WebView remote debugging is on only when the app is built debuggable. The setting is
		// static, so it applies to every WebView in the process.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	void editRecordSuccess() {
		finish();
	}

	/**
	 * Creates pullHelper and web, which goback, reload and onDestroy use later. An empty or null
	 * url shows only the rl_sleep placeholder and loads nothing.
	 */
	void init() {
		save.setText("提交");

		int pad= AutoUtils.getPercentWidthSize(30);
		save.setTextSize(TypedValue.COMPLEX_UNIT_PX,pad);
		iv_right_button.setVisibility(View.GONE);
		iv_right_button.setImageResource(R.drawable.search_1080);

		pullHelper = new PullWebViewHelper(pullWebview, this, this);
		web = pullHelper.getWebView();
		pullHelper.setMode(PullToRefreshBase.Mode.DISABLED);
		if (TextUtils.isEmpty(url)) {
			rl_sleep.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			reload.setVisibility(View.GONE);
			pullWebview.setVisibility(View.GONE);
			if (showtitle != null) {
				tv_title_name.setText(showtitle);
			}
		}else{
			rl_sleep.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			reload.setVisibility(View.GONE);
			pullWebview.setVisibility(View.VISIBLE);

			// initWebView runs before initView because initView may already call loadUrl for some
			// titles.
			initWebView(newInLast);
			initView();
			// A "webnotify" start replaces url with the notice page under APP_ROOT_URL, sets the
			// current user's notifyCount to 0, broadcasts RedPoint so listeners redraw their
			// badge, and cancels the notification with that fixed id.
			if(this.webnotify != null && webnotify.equals("webnotify")) {
				url =    myPrefs.APP_ROOT_URL().get() + "/zksc/app/page/notice/notice.html";
				if(app.getConfig() != null) {
					SharedPreferences config = getSharedPreferences("cc.cybenia.edu.zksc.common.MyApplication__AppConfig", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = config.edit();
					editor.putInt(app.getUserConfig().user + "notifyCount", 0);
					editor.commit();
					sendBroadcast(new Intent("cc.cybenia.im.android.BroadcastConstant.RedPoint"));
				}
				nm.cancel(324894321);
            }
			// Parameters are parsed after the possible rewrite, so a notice start yields the
			// notice page's parameters.
			params = AndroidUtil.getParameters(url);
			Log.i("TAG", "url===" + url);

			if (url != null) {
				if (showtitle != null) {
					tv_title_name.setText(showtitle);
				}
				loadUrl(url);
				return;
			} else {
				if (info == null) {
					if (Constant.session.length() == 0) {
						LoginActivity_.intent(this).start();
						finish();
						return;
					}
					util.toast("无页面", -1);
				} else {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow((getCurrentFocus()).getWindowToken(), 0);
					}
				}
			}
		}

	}

	void initView() {

		if (tv_title_name != null) {

			String title = tv_title_name.getText().toString();
			// These three titles load url here, and onBackPressed and iv_back treat them specially
			// by finishing instead of going back in history.
			if ("违规".equals(title) || "考勤".equals(title) || "奖励".equals(title)) {
				loadUrl(url);
			}
			// In the student form the save button reads 全部 unless hasOpen is 2, which hides it. In
			// check_appeal it is hidden but still given its text and colour.
			if ("student".equals(form)) {
				if (hasOpen == 2) {
					save.setVisibility(View.GONE);
				} else {
					save.setVisibility(View.VISIBLE);
					save.setTextColor(Color.parseColor("#333333"));
					save.setText("全部");
				}
			} else if ("check_appeal".equals(form)) {
				save.setVisibility(View.GONE);
				save.setTextColor(Color.parseColor("#333333"));
				save.setText("处理");
			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The tag id is read as one hex number and passed on in decimal. For example, bytes 04 A1
		// give "04a1" and then "1185". A missing or empty id gives null, and the intent is then
		// ignored.
		byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		String cardno = bytesToHexString(id);
		if (cardno != null) {
			cardno = new BigInteger(cardno, 16).toString();
			setStudentNumber(cardno);
		}
	}
	
	/**
	 * Steps back in web history when possible, otherwise finishes the activity.
	 */
	public void goback() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			super.finish();
		}
	}

	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			// The byte is sign-extended before >>>, so the 0x0F mask is needed. For example, byte
			// 0xA1 still yields 'a' then '1', with two lowercase digits per byte.
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}


	/**
	 * Works as a toggle. An existing popup is dismissed and nothing new is built; otherwise
	 * initPopuptWindow builds one.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件popupwindow.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popupwindow, null,
				false);
		// 创建PopupWindow实例,宽度为屏幕的1/3,高度为屏幕的1/4
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The size is a third of the display width and a quarter of its height, so 1080x1920 gives
		// 360x480. The final true makes the popup focusable.
		popupWindow = new PopupWindow(popupWindow_view, width / 3, height / 4, true);
		TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
		TextView over = (TextView) popupWindow_view.findViewById(R.id.over);
		TextView back= (TextView) popupWindow_view.findViewById(R.id.back);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopup();
			}
		});
		// "over" closes the popup and the whole activity; "back" closes it and steps back one
		// page.
		over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopup();
				finish();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopup();
				goback();
			}
		});
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's own view closes it. Returning false leaves the event
				// unconsumed.
				closePopup();
				return false;
			}
		});

	}

	
	void closePopup(){
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the field lets getPopupWindow build a fresh popup next time.
			popupWindow =null;
		}
	}
	

	@Override
	public void onBackPressed() {

		// Each back press first dismisses one open popup, checked in the order upload-pic, pop,
		// popupWindow. Only when none is showing does back navigate.
		if (pop_uploadpic != null && pop_uploadpic.isShowing()) {
			pop_uploadpic.dismiss();
			return;
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			return;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow =null;
			return;
		}
		String title = tv_title_name.getText().toString();
		if ("违规".equals(title) || "考勤".equals(title) || "奖励".equals(title)) {
			finish();
		} else {
			goback();
			// The title is read after goback, and every page except 添加班级违规 sends "webview_back".
			if (!tv_title_name.getText().equals("添加班级违规")) {
				sendBroadcast(new Intent("webview_back"));
			}
		}

	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		pullHelper.clearResource();
	};

	void iv_back() {
		if (tv_title_name.getText().equals("说明")) {
			// On the 说明 page, closing is left to the page's own closeView script instead of native
			// navigation.
			web.loadUrl("javascript:closeView()");
		} else if ("违规".equals(tv_title_name.getText()) || "考勤".equals(tv_title_name.getText()) || "奖励".equals(tv_title_name.getText())) {
			finish();
		} else {
			// Unlike onBackPressed, this broadcast goes out before goback changes the page.
			if (!tv_title_name.getText().equals("添加班级违规")) {
				sendBroadcast(new Intent("webview_back"));
			}
			goback();
		}
	}

	void refresh() {
		reload();
	}

	void reload() {
		// Only the personal page under /zksc/app/page/person/myself.html is reloaded; any other
		// url, or null, leaves the page as it is.
		if (url != null) {
			if (url.contains("/zksc/app/page/person/myself.html")) {
				loadUrl(url);
			}
		}
	}

}
