/*
 * Settings screen that shows a do-not-disturb checkbox and links to the feedback and about
 * screens. The stored notify value is inverted for display: "0" means checked and "1" means
 * unchecked. Toggling the checkbox stores the new value first and then sends the same number to
 * the server as the "silence" flag on a background thread. Analytics page tracking opens in
 * onResume and closes in onPause.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.FriendsService;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.setting)
public class SettingActivity extends BaseActivity {

	private final String mPageName = "SettingActivity";

	@ViewById
	TextView tv_title_name,tv_feedback,tv_notify,tv_about;
	@ViewById CheckBox news_notification;
	@App MyApplication app;
	@Pref MyPrefs_ myPrefs;
	@Bean FriendsService friendsService;
	@Bean AndroidUtil util;
	@AfterViews
	void afterViews() {
		tv_title_name.setText("设置");

		// The size is derived from the screen width for a design value of 36, so it is applied in
		// pixels rather than sp.
		int size = AutoUtils.getPercentWidthSize(36);
		tv_feedback.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv_notify.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		tv_about.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		// Any stored value other than "1" or "0" leaves the checkbox in its layout default state.
		if(app.getConfig().setNotify().get().equals("1")){
    		news_notification.setChecked(false);

    	}else if(app.getConfig().setNotify().get().equals("0")){
    		news_notification.setChecked(true);

    	}
	}

	/**
	 * 返回
	 */
	@Click(R.id.iv_back)
	void iv_back() {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This uses the same page name as onPause, so each start has a matching end.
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
     * 点击消息免打扰
     */
    @Click({ R.id.news_notification })
    void news_notification() {
    	// By the time this handler runs, the CheckBox has already toggled, so isChecked gives the
    	// new state. Checked stores "0" and sends 0.
    	if(news_notification.isChecked()){
    		app.getConfig().edit()
    				.setNotify().put("0").apply();

    		setFlags(0);
    	}else {
    		app.getConfig().edit()
    				.setNotify().put("1").apply();
    		setFlags(1);
		}
    }

	/**
	 * This runs off the UI thread. The preference is already saved, so a failed request leaves the
	 * local and server values different, and the failure is only printed.
	 */
	@Background
	void setFlags(int result){
		app.initService(friendsService);
		// The user and session headers are set only when a user config exists.
		if(app.getUserConfig()!=null){
			friendsService.setHeader("user", app.getUserConfig().user);
			friendsService.setHeader("session", myPrefs.session().get());
		}
		try {
			ResponseEntity<Result> entity = friendsService.setFlag("silence", result);
			// A status of 1 shows the server's reason as a toast.
			if(entity.getBody().status==1){
				util.toast(entity.getBody().reason, -1);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * 意见反馈
	 */
	@Click({ R.id.rl_layout2 })
	void rl_layout2() {
		Intent intent = new Intent(this, FeedbackActivity_.class);
		 startActivity(intent);
	}
	
	@Click({ R.id.rl_layout_about})
	void rl_layout_about() {
		Intent intent = new Intent(this, AboutSoftActivity_.class);
		 startActivity(intent);
	}
	
}
