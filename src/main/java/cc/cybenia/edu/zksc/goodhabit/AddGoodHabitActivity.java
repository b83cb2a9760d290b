/*
 * Collects a habit description of up to 500 characters plus one attached file and submits them to
 * the good-habit service. initData sets the inherited file limit and the title bar, then calls
 * initView, which seeds an empty HomeWork and a one-tile file grid before refreshView fills the
 * editor and attaches the character counter. The save button validates connectivity and upload
 * states, builds the form parameters and hands them to addGoodHabit on a background thread. On
 * success the activity sets a result for its caller and finishes. The clicked flag blocks a second
 * submission until a check fails or the request ends.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.GoodHabitService;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@SuppressLint("ResourceAsColor")
@EActivity(R.layout.activity_addgoodhabit)
public class AddGoodHabitActivity extends BaseGridViewAddFileActivity {
	@ViewById
	TextView tv_title_name;

	@ViewById
	TextView tv_back_name;

	@ViewById
	EditText et_content;

	@ViewById
	TextView tv_characternum;

	@ViewById
	ImageView iv_back;

	@ViewById
	TextView cancel;

	@ViewById
	ImageView iv_right_button;

	@ViewById
	TextView save;

	@ViewById
	RelativeLayout rl_progress_tm;

	@Bean
	GoodHabitService service;

	/**
	 * Limit used only for the counter; nothing truncates input, so 510 typed characters show
	 * "-10字".
	 */
	private final int CHARACTERNUM = 500;

	/**
	 * Holds the typed description; the text watcher keeps it in sync and save sends it trimmed.
	 */
	private HomeWork classring;

	/**
	 * Set when save starts and cleared on every early return and after the request, so repeated
	 * taps cannot send duplicate requests.
	 */
	private boolean clicked = false;

	/**
	 * Sent unchanged as the form fields "id", "studentIds" and "classifyId".
	 */
	String id, studentIds, classifyId;

	void initData() {

		// Must be set before initView, which compares the file list size against it; with 1 the
		// grid holds either the placeholder tile or one file.
		FILECOUNT = 1;
		types = new boolean[] { true, true, false };

		tv_title_name.setText("说明");
		// Cancel and the "完成" save button replace the usual back and right-hand icons.
		iv_back.setVisibility(View.GONE);
		cancel.setVisibility(View.VISIBLE);
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("完成");
		initView();
	}

	void initView() {
		// Starting with an empty description lets refreshView take its first branch and show
		// "500字", and gives the watcher an object to write into.
		classring = new HomeWork();
		classring.description = "";
		files = new ArrayList<File>();
		// The list was just created empty, so the "add" placeholder tile is always added; save
		// strips it again before sending.
		if (files.size() < FILECOUNT) {
			File f = new File();
			f.url = "add";
			files.add(files.size(), f);
		}
		refreshView();
	}

	void refreshView() {
		if (classring != null && classring.description != null) {
			et_content.setText(classring.description);
			// Puts the cursor after any existing text.
			et_content.setSelection(classring.description.length());
			tv_characternum.setText(CHARACTERNUM
					- classring.description.length() + "字");
		} else {
			et_content.setText("");
			tv_characternum.setText(CHARACTERNUM + "字");
		}

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString();
				// Both branches compute the same difference, so the counter is simply 500 minus
				// the length; for example 120 characters give "380字".
				int wordsLeft = 0;

				if (content == null || content.length() <= CHARACTERNUM) {
					wordsLeft = CHARACTERNUM - content.length();
				}

				if (content != null && content.length() > CHARACTERNUM) {
					wordsLeft = CHARACTERNUM - content.length();
				}

				tv_characternum.setText(wordsLeft + "字");

				// Reads the editor itself rather than s; both hold the same text at this point.
				classring.description = et_content.getText().toString();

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

		initGrid(4, 124);
	}

	/**
	 * Same name is passed to page start and page end so the analytics tool can pair the two
	 * events.
	 */
	private final String mPageName = "AddGoodHabitActivity";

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

	@Click
	void save() {
		if (clicked) {
			return;
		}
		clicked = true;
		ArrayList<File> list0 = adapter.getData();
		// Copies the adapter's list so removing the placeholder does not change the grid's data.
		ArrayList<File> list = new ArrayList<File>(list0);

		// The "add" tile sits at the end of the grid data; dropping it leaves only real
		// attachments.
		if ("add".equals(list.get(list.size() - 1).url)) {
			list.remove(list.size() - 1);
		}
		// Checked before the upload states so an offline user sees the network message first.
		if (!util.isNetworkConnected()) {
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}

		// UPLOAD_VIOLATION is checked in its own pass so its specific message wins over the generic
		// one below; only UPLOAD_DONE lets a file through.
		for (int i = 0; list.size() > 0 && i < list.size(); i++) {
			if (list.get(i).isUpload == UPLOAD_VIOLATION) {
				util.toast("请删除违规图片", -1);
				clicked = false;
				return;
			}
		}

		for (int i = 0; list.size() > 0 && i < list.size(); i++) {
			if (list.get(i).isUpload != UPLOAD_DONE) {
				util.toast("有文件上传未完成或上传失败，请重试", -1);
				clicked = false;
				return;
			}
		}

		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		StringBuilder sb = new StringBuilder();
		StringBuilder fileNames = new StringBuilder();
		params.add("userId", prefs.userid().get());
		params.add("schoolId", prefs.schoolid().get());
		params.add("description", classring.description.trim());
		params.add("studentIds", studentIds);
		params.add("classifyId", classifyId);
		params.add("id", id);
		params.add("from", "zksc");

		// Joins the URLs with commas and no trailing comma; URLs a and b give "a,b", and no
		// attachments give an empty string.
		for (int i = 0; i < list.size(); i++) {
			if (i == list.size() - 1) {
				sb.append(list.get(i).url);
				fileNames.append(list.get(i).name);
			} else {
				sb.append(list.get(i).url + ",");
				fileNames.append(list.get(i).name + ",");
			}
		}
		params.add("picture", sb.toString());
		MobclickAgent.onEvent(AddGoodHabitActivity.this,
				"com_cybenia_sc_goodhabit_add");
		// clicked stays true here; addGoodHabit clears it when the request finishes.
		addGoodHabit(params);

	}

	/**
	 * Runs off the UI thread; showProgress and refreshUi are posted back to the UI thread by their
	 * annotations.
	 */
	@Background
	void addGoodHabit(LinkedMultiValueMap<String, String> params) {
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Result> entity = service.addGoodHabit(params);
			Result result = entity.getBody();

			// Status 1 is success, status 0 with a reason shows the server's text, and anything
			// else, including a null body, shows a generic failure.
			if (result != null && result.status == 1) {
				// Posted to the UI thread; the success toast is still shown while the activity
				// finishes.
				refreshUi();
				util.toast("添加成功", -1);
			} else if (result != null && result.status == 0
					&& result.reason != null) {
				util.toast(result.reason, -1);
			} else {
				util.toast("添加失败", -1);
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，添加失败~", -1);
			clicked = false;
			return;
		} finally {
			showProgress(false);
			clicked = false;
		}
	}

	@UiThread
	void refreshUi() {
		// GoodHabitSmallClassActivity.RESULTCODE_CLASS tells the caller a habit was added.
		AddGoodHabitActivity.this.setResult(GoodHabitSmallClassActivity.RESULTCODE_CLASS);
		AddGoodHabitActivity.this.finish();
	}

	@UiThread
	void showProgress(boolean show) {
		if (show) {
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
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (closePop()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	void closePage() {
		finish();
	}
}
