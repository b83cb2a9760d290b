/*
 * Composes a class ring post from text and up to three attachments shown in a grid, then submits
 * it. initData sets up the page and starts a background fetch of the teacher's office title, which
 * save sends as the relation field. save checks the text, the network and the upload state of
 * every file before building a form, and addClassRing posts that form in the background. On
 * success a broadcast is sent and the page closes. The clicked flag stops a second submit while
 * one is being checked or sent.
 */
package cc.cybenia.edu.zksc.classring;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.ClassRingService;

import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;

public class AddClassRingActivity extends BaseGridViewAddFileActivity implements
		ICache {

	private final String mPageName = "AddClassRingActivity";
	/**
	 * The counter shows 500 minus the current length; the limit is displayed, not enforced here.
	 */
	private final int CHARACTERNUM = 500;
	/**
	 * Set at the start of save and cleared on each early return and in addClassRing's finally
	 * block.
	 */
	private boolean clicked = false;

	EditText et_content;
	ImageView iv_back, iv_right_button;
	TextView tv_back_name, save, cancel, tv_characternum;

	@Bean
	ClassRingService service;
	@ViewById
	RelativeLayout rl_progress_tm;

	private HomeWork classring;
	

	/**
	 * Sent as text in the form, and parsed with Integer.parseInt when fetching the teacher data.
	 */
	String classId;
	/**
	 * Stays null until getTeacherMsg succeeds, and is set to "" when the server gives no title.
	 * save refuses to submit while it is null.
	 */
	private String teacherTakeOffice;

	void initData() {
		// The Publish button starts grey and not clickable until setSaveStatus finds text or an
		// attachment.
		FILECOUNT = 3;
		types = new boolean[] { true, true, false };
		iv_back.setVisibility(View.GONE);

		cancel.setVisibility(View.VISIBLE);

		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("发布");
		save.setTextColor(Color.parseColor("#bbbbbb"));
		save.setClickable(false);
		initView();

		getTeacherMsg();
	}

	// 判断是否可点击
	@Override
	protected void setSaveStatus() {
		if (TextUtils.isEmpty(et_content.getText().toString()) && (files == null || files.size() <= 1)) {
			save.setClickable(false);
			save.setTextColor(Color.parseColor("#bbbbbb"));
		} else {
			save.setClickable(true);
			save.setTextColor(Color.parseColor("#000000"));
		}

	}

	@Background
	void getTeacherMsg() {

		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			Teacher result = service.getTeacherTakeOffice(Integer.parseInt(prefs.userid().get()), Integer.parseInt(prefs.schoolid().get()), "zksc", Integer.parseInt(classId)).getBody();

			if (result != null) {
				if (!TextUtils.isEmpty(result.teacherTakeOffice)) {
					teacherTakeOffice = result.teacherTakeOffice;
				} else {
					teacherTakeOffice = "";
				}
			} else {
				teacherTakeOffice = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据
	 */
	void initView() {
		// The list starts empty, so the check below always adds one File with url "add", which
		// acts as the grid's add tile.
		classring = new HomeWork();
		classring.content = "";
		files = new ArrayList<File>();

		if (files.size() < FILECOUNT) {
			File f = new File();
			f.url = "add";
			files.add(files.size(), f);
		}

		refreshView();

	}

	void refreshView() {
		if (classring != null && classring.content != null) {
			et_content.setText(classring.content);
			et_content.setSelection(classring.content.length());
			tv_characternum.setText((CHARACTERNUM - classring.content.length())
					+ "字");
		} else {

			et_content.setText("");
			tv_characternum.setText(CHARACTERNUM + "字");
		}
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String cstr = s.toString();
				int surplusCount = CHARACTERNUM;
				// Longer text than 500 shows a negative count.
				if (cstr != null) {
					surplusCount = CHARACTERNUM - cstr.length();
				}
				tv_characternum.setText(surplusCount + "字");

				// Keeps classring.content in step with the field, because save reads the text from
				// there rather than from the view.
				classring.content = et_content.getText().toString();
				setSaveStatus();

			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		initGrid(5, 114);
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

	@Click
	void save() {
		if (clicked) {
			return;
		}
		clicked = true;
		ArrayList<File> list_tumb = adapter.getData();
		// Copies the adapter's list so that removing the placeholder does not change the grid,
		// e.g. [img1, img2, add] becomes [img1, img2].
		list_tumb = new ArrayList<File>(list_tumb);
		if ("add".equals(list_tumb.get(list_tumb.size() - 1).url)) {
			list_tumb.remove(list_tumb.size() - 1);
		}

		// Blank or whitespace-only text is accepted only when at least one attachment remains.
		if (classring.content == null || TextUtils.isEmpty(classring.content.trim())) {
			if (list_tumb.size() == 0) {
				util.toast("内容不能为空", -1);
				clicked = false;
				return;
			}
		}

		if (!util.isNetworkConnected()) {
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}

		// 检查是否有违规图片
		if (list_tumb.size() > 0) {
			for (int i = 0; i < list_tumb.size(); i++) {
				if (list_tumb.get(i).isUpload == UPLOAD_VIOLATION) {
					util.toast("请删除违规图片", -1);
					clicked = false;
					return;

				}
			}
		}

		// 检查文件是否已上传成功
		if (list_tumb.size() > 0) {
			for (int i = 0; i < list_tumb.size(); i++) {
				if (list_tumb.get(i).isUpload != UPLOAD_DONE) {
					util.toast("有文件上传未完成或上传失败，请重试", -1);
					clicked = false;
					return;
				}
			}
		}

		// Starts a new fetch and asks the user to try again, instead of sending a form without a
		// relation value.
		if (teacherTakeOffice == null) {
			clicked = false;
			util.toast("获取教师信息失败，请稍后重试", -1);
			getTeacherMsg();
			return;
		}

		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		StringBuilder filePath = new StringBuilder();
		StringBuilder fileName = new StringBuilder();

		form.add("classId", classId);
		form.add("userId", prefs.userid().get());
		form.add("schoolId", prefs.schoolid().get());
		form.add("appBusType", "zksc");
		form.add("name", prefs.userName().get());
		form.add("relation", teacherTakeOffice);
		form.add("content", classring.content.trim());
		form.add("portrail", app.getConfig().portrait().get());

		// Joins URLs and names with commas in the same order, so they pair by index, e.g. files a
		// and b give "a,b" and their names "na,nb".
		for (int i = 0; i < list_tumb.size(); i++) {
			if (i == list_tumb.size() - 1) {
				filePath.append(list_tumb.get(i).url);
				fileName.append(list_tumb.get(i).name);
			} else {
				filePath.append(list_tumb.get(i).url + ",");
				fileName.append(list_tumb.get(i).name + ",");
			}
		}

		form.add("filePath", filePath.toString());

		Log.d("AddClassRing",filePath.toString());
		form.add("fileName", fileName.toString());

		MobclickAgent.onEvent(this, "com_cybenia_sc_classring_add");
		addClassRing(form);
	}

	@Background
	void addClassRing(LinkedMultiValueMap<String, String> form) {
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			Result result = service.addClassRing(form).getBody();
			if (result != null && result.status == 1) {

				util.toast("添加成功", -1);
				closePage();
			} else {
				if (result != null && result.reason != null) {
					util.toast(result.reason, -1);
					clicked = false;
				} else {
					util.toast("网络异常，添加失败~", -1);
					clicked = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，添加失败~", -1);
			clicked = false;
		} finally {
			showProgress(false);
			clicked = false;
		}
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void showProgress(boolean b) {
		if (b) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@Click
	void cancel() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press first closes an open popup and is consumed; otherwise it goes on to the
			// normal back handling.
			if (closePop()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	void closePage() {
		// Sends a broadcast with a fixed action string so receivers can react to the new post,
		// then closes the page.
		Intent intent = new Intent(
				"cc.cybenia.edu.zksc.classring.AddClassRingActivity.addSuccess");
		sendBroadcast(intent);
		finish();
	}
}
