/*
 * Receives taps on notifications delivered through the Umeng push library and routes each tap to a
 * screen. onCreate and onNewIntent pass the intent to the UmengNotifyClick instance, which calls
 * onMessage with the message. onMessage parses the raw JSON into a PushBean with Gson and chooses
 * a screen by skipPage. When HttpConstant.IsOpenApp is false it opens the target screen directly.
 * When it is true it stores the push data in SPSingleton preferences and opens WelcomeActivity_
 * instead. isExistMainActivity is not called from this activity's shown code.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.cybenia.edu.zksc.common.HttpConstant;
import cc.cybenia.edu.zksc.entity.PushBean;
import cc.cybenia.edu.zksc.utils.SPSingleton;

import com.google.gson.Gson;
import com.umeng.message.UmengNotifyClick;
import com.umeng.message.entity.UMessage;
import com.cybenia.sc.R;

import java.util.List;

public class MfrMessageActivity extends Activity {

	private static final String TAG = "MfrMessageActivity";

	//解析推送过来的数据对象，并跳转到对应页面
	private final UmengNotifyClick mNotificationClick = new UmengNotifyClick() {
		@Override
		public void onMessage(UMessage message) {
			message.getRaw().toString();
			// The raw payload is parsed again here; the bare toString call above has no effect on
			// the result.
			PushBean pushBean = new Gson().fromJson(message.getRaw().toString(),PushBean.class);
			Intent intent = new Intent();
			// Chooses between launching the target screen with extras and recording the push in
			// preferences for the welcome flow.
			if (!HttpConstant.IsOpenApp) {
				if (pushBean.getExtra().getSkipPage().equals("billDetailsVC")) {
					intent.setClass(MfrMessageActivity.this, PayMoneyDetailActivity_.class);
					intent.putExtra("id", pushBean.getExtra().getBillId());
					intent.putExtra("schoolId", pushBean.getExtra().getSchoolId());
				} else if (pushBean.getExtra().getSkipPage().equals("teachernotice")) {
					intent.setClass(MfrMessageActivity.this, TeacherNoticeDetailActivity_.class);
					intent.putExtra("id", pushBean.getExtra().getUrl());
					intent.putExtra("status", "0");
				}else{
					// pushType 1 marks a push with no dedicated screen; the two known pages use 0.
					SPSingleton.pre().put("pushType", 1);
					SPSingleton.pre().put("isPush", true);
					intent.setClass(MfrMessageActivity.this, MainActivity_.class);
				}
			}else {
				SPSingleton.pre().put("isPush", true);
				SPSingleton.pre().put("pushTypeextra", pushBean.getExtra().getSkipPage());
				if (pushBean.getExtra().getSkipPage().equals("billDetailsVC")) {
					SPSingleton.pre().put("billIdPush", pushBean.getExtra().getBillId());
					SPSingleton.pre().put("pushType", 0);
					SPSingleton.pre().put("schoolid", pushBean.getExtra().getSchoolId());
				} else if (pushBean.getExtra().getSkipPage().equals("teachernotice")) {
					SPSingleton.pre().put("pushType", 0);
					SPSingleton.pre().put("teachernoticepushid", pushBean.getExtra().getUrl());
				}else{
					SPSingleton.pre().put("pushType", 1);
				}
				// In this branch the intent carries no extras, so the preference keys written
				// above are the only data passed onward.
				intent.setClass(MfrMessageActivity.this, WelcomeActivity_.class);
			}
			// Needs NEW_TASK because the launch may have no existing task. finish removes this
			// pass-through screen from the back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			MfrMessageActivity.this.startActivity(intent);
			MfrMessageActivity.this.finish();
		}
	};

	/**
	 * 判断指定activity是否已在运行的任务中
	 */
	private boolean isExistMainActivity(Class<?> cls) {
		// Returns true only if the class resolves to a component and one of up to 10 running tasks
		// has that component as its base activity.
		boolean isExist = false;
		Intent intent = new Intent(this, cls);
		ComponentName cmpName = intent.resolveActivity(getPackageManager());
		if (cmpName != null) { // 说明系统中存在这个activity
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			//获取正在运行的任务列表
			List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
			ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
			int numActivities = taskInfoList.get(0).numActivities;
			for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
				if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
					isExist = true;
					break; // 跳出循环
				}
			}
		}
		return isExist;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mfr_message_layout);
		// Hands the launch intent to the push library, which ends up calling onMessage.
		mNotificationClick.onCreate(this, getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mNotificationClick.onNewIntent(intent);
	}

}
