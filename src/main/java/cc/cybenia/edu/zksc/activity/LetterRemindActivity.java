/*
 * Lets a user edit and send a reminder text of up to 50 characters, pre-filled with lettername,
 * for the record id and clazzId. initData sets service headers and the title bar, and attaches a
 * watcher that recolours the send button, cuts input to 50 characters and keeps contentEdi in step
 * with the field. save posts the text in the background and closes the screen on status 1. If the
 * send fails, save re-enables the button and shows a message.
 */
package cc.cybenia.edu.zksc.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ResultRemind;
import cc.cybenia.edu.zksc.http.MessengerService;

import com.cybenia.sc.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/** 消息  */
public class LetterRemindActivity extends BaseActivity {
	
	 AndroidUtil util;
	 MessengerService service;
	 TextView tv_title_name,tv_edit_num;
	 MyApplication myApp;
	 TextView save;
	 protected MyPrefs_ prefs;
	 EditText editext_letter;
	 String contentEdi = null;// 编辑 内容
	 
	 int id;//记录id
	 int clazzId;//班级Id
	 String lettername;
	
	/**
	 * Needs util, service, prefs, myApp and the views assigned before it runs, because it uses all
	 * of them at once.
	 */
	void initData(){
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("ResultMD5", "");
		service.setHeader("app-version", "1.0");
		
		save.setVisibility(View.VISIBLE);
		save.setText("发送");
		tv_title_name.setText("提醒学生、家长");
		save.setTextColor(getResources().getColor(R.color.commoncolor));
		
		// 留言内容长度改变监听器
		editext_letter.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is only recoloured and is not disabled; save itself refuses
				// empty content.
				if(s.toString().length()==0){
					save.setTextColor(getResources().getColor(R.color.subscribe_item_normal_stroke));
				}else{
					save.setTextColor(getResources().getColor(R.color.commoncolor));
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			public void afterTextChanged(Editable s) {
				
				// Example: pasting 53 characters keeps the first 50. That setText fires this
				// watcher again, and with length 50 the else branch then sets the counter to 50/50
				// and stores the text.
				if (s.toString().trim().length() > 50) {// 如果输入 字符超出了限定的长度
					editext_letter.setText(s.toString().substring(0, 50));// 截取50个长度的字符
					
					editext_letter.setSelection(50);// 设置  光标位置
					Toast.makeText(LetterRemindActivity.this, "您最多能输入50个字", Toast.LENGTH_SHORT).show();
					tv_edit_num.setText(editext_letter.getText().length() + "/50");
					contentEdi = editext_letter.getText().toString();
				} else {
					tv_edit_num.setText(s.length() + "/50");
					contentEdi = s.toString();
					
				}
			}
		});
		// If lettername is null, string concatenation puts the literal text null into the message.
		contentEdi="请未提交【"+lettername+"】的学生、家长抓紧时间提交。";
		editext_letter.setText("请未提交【"+lettername+"】的学生、家长抓紧时间提交。");
		
	}


	 @SuppressWarnings("unused")
	 @UiThread
	 void noclick(boolean click) {
		// Marked UiThread, so save can call it from its background thread to disable the button
		// during a request and enable it again after a failure.
		save.setClickable(click);
	}
	 
	 @Background
	 void save() {
		 try{
			// 内容为空时不发送
			if (contentEdi==null||contentEdi.length()==0) {
				util.toast("输入为空",-1);
				return ;
			}
			// Blocks repeated taps while the request is in flight; every failure path below
			// re-enables the button.
			noclick(false);
			LinkedMultiValueMap map = new LinkedMultiValueMap();
			map.add("school", prefs.schoolid().get());
			map.add("id", String.valueOf(id));
			map.add("clazzId",String.valueOf(clazzId));
			map.add("userId", prefs.userid().get());
			map.add("content", contentEdi);
			ResponseEntity<ResultRemind> entity = service.resendRemind(map);
			ResultRemind result = entity.getBody();
			// Only status 1 counts as success. Otherwise the server's reason is shown if it has
			// one, or a generic retry message if not.
			if (result != null && result.status == 1) {
				util.toast("发送成功",-1);
				finish();
			} else if(result!=null&&result.reason!=null){
				noclick(true);
				util.toast(result.reason,-1);
			}else{
				noclick(true);
				util.toast("发送失败失败，请重试",-1);
			}
		}catch (Exception e) {
		    e.printStackTrace();
		    noclick(true);
		    util.toast("网络异常，请重试",-1);
		}
	}

	 @Click
	 void iv_back(){
		 finish();
	 }
}
