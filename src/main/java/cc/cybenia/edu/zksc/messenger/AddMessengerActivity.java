/*
 * Screen for writing a messenger notice to classes or to single students, with file attachments,
 * an electronic submission or vote mode, a paper submission mode, an optional SMS reminder and an
 * optional scheduled publish time. initData sets up the service and then calls isShowMessage,
 * which asks the server whether SMS reminders are offered and then either loads an existing notice
 * through getData (when flag is "listjump") or goes straight to initView. initView picks or builds
 * the messenger draft and its attachment list, and refreshView copies the draft into the form and
 * attaches text watchers that write edits back into it. save reads the draft, the radio groups and
 * studentIds, checks them, and builds a form map. That map goes to a confirmation popup for
 * immediate publishing, or straight to addClassBehavior or editClassBehavior for timed publishing.
 * The clicked flag blocks repeated submits until a failure, a cancel or a popup dismissal clears
 * it.
 */
package cc.cybenia.edu.zksc.messenger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.view.MyRadioButton;
import cc.cybenia.android.view.MyRadioGroup;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.activity.StudentTreeListActivity_;
import cc.cybenia.edu.zksc.adapter.FileSelectAdapter;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.MessengerClass;
import cc.cybenia.edu.zksc.entity.MessengerStudent;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.utils.OpenFileUtil;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Also acts as an ICache, whose two thread hooks below run the given runnable directly on the
 * calling thread.
 */
public class AddMessengerActivity extends BaseGridViewAddFileActivity implements ICache {
	TextView tv_back_name;
	ImageView iv_back;
	TextView tv_title_name;
	ImageView iv_right_button;
	TextView save;
	TextView cancel;
	ImageView iv_grade;

	RecyclerView recyclerView_file;

	/**
	 * Compared with "edit" and "copy" in initView, refreshView, save and setPopWindow; any other
	 * value is treated as a new notice.
	 */
	String type;
	/**
	 * "listjump" makes messageSelect load the notice from the server with getData before building
	 * the form.
	 */
	String flag;
	/**
	 * Id of the notice being loaded, and the value sent as "id" when an edit is submitted.
	 */
	int workid;
	/**
	 * Zero makes getData use the unpublished-detail endpoint; any other value is passed to the
	 * published-detail endpoint.
	 */
	int classid;

	RelativeLayout rl_progress_tm;
	RelativeLayout rl_nodata;

	/**
	 * mrb9 means classes and mrb10 means students; save turns this into range_type 0 or 1.
	 */
	MyRadioGroup mrg_gradeorstudent;
	/**
	 * Electronic submission choice: mrb0, mrb1 (vote), mrb2 and mrb8 map to electronSubmit 0, 1,
	 * -1 and 2 in save.
	 */
	MyRadioGroup mrg;
	/**
	 * Paper submission choice: mrb3 maps to paperSubmit 0 and mrb4 to -1.
	 */
	MyRadioGroup mrg2;

	RelativeLayout rl_clazz;
	TextView tv_clazz, tv_slectstyle;

	/**
	 * Counted by save's emptiness check together with the attachments that remain after the "add"
	 * tile is removed.
	 */
	private List<File> dataFile = new ArrayList<File>();

	TextView publish_tv, publish_time_select_tv;
	LinearLayout publish_time_ly;

	/**
	 * Length limit for the content counter, which shows 10000 minus the current length; 30 typed
	 * characters display 9970.
	 */
	final private int CHARACTERNUM = 10000;
	TextView tv_characternum;
	EditText et_theme;
	EditText et_content;

	EditText et_vote1;

	EditText et_vote2;

	RelativeLayout rl_vote;

	ImageView iv_rb4;
	ImageView iv_rb3;
	ImageView iv_rb2;
	ImageView iv_rb1;
	ImageView iv_rb0;
	ImageView iv_rb8;

	/**
	 * SMS reminder choice: iv_rb_message_no stores smsRemind "0" and mrb7 stores "1".
	 */
	MyRadioGroup mrg_message;

	ImageView iv_rb_yes, iv_rb_no, iv_rb_student;
	MyRadioButton iv_rb_message_no;

	/**
	 * Shown only when the server reports SMS reminders as available; save sends smsRemind only
	 * while this row is visible.
	 */
	RelativeLayout rl_message_receipt;

	MyRadioButton mrb0, mrb1, mrb2, mrb3, mrb4, mrb8, mrb7, mrb9, mrb10;

	/**
	 * Set when save starts and cleared on every validation failure, failed request, cancel or
	 * popup dismissal, so a second tap cannot start another submit meanwhile.
	 */
	private boolean clicked = false;

	/**
	 * Comma-joined student ids without a trailing comma, filled by refreshView from the draft's
	 * students or replaced by the student picker's result; save requires it to be non-empty in
	 * student mode.
	 */
	private String studentIds = "";

	ImageView timing_no_im, timing_yes_im;
	MyRadioGroup timing_rg;
	MyRadioButton timing_no_rb, timing_yes_rb;

	/**
	 * The draft that every listener writes into and that save reads; it is null until initView
	 * runs, and save returns at once while it is null.
	 */
	private Messenger messenger;

	/**
	 * Notice fetched by getData; initView uses it when the intent carries no "rawmessenger" extra.
	 */
	private Messenger messengerNet;

	MessengerService service;

	StudentService studentService;

	ScrollView sv_content;
	RelativeLayout rl_sleep;

	/**
	 * Request codes passed to startActivityForResult in selectClass and matched in
	 * onActivityResult.
	 */
	public final static int SELECTCLAZZREQUEST = 10;
	public final static int SELECTSTUDENTREQUEST = 20;

	DictService dictService;

	Downloader downloader;

	private FileSelectAdapter fileAdapter;

	void initData() {
		// FILECOUNT = 9 below caps the attachment grid: initView appends the "add" tile only while
		// fewer than 9 items exist.
		imageType = "1";
		gv_file.setrequest(false);

		app.initService(service, 300000);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");

		FILECOUNT = 9;

		types = new boolean[] { true, true, false, true };

		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.GONE);
		save.setText("保存");
		save.setTextColor(getResources().getColor(R.color.commoncolor));
		// Runs the server check and, through messageSelect, the whole form setup before the time
		// picker below is built.
		isShowMessage();

		isCourier = true;
		isLetter = true;
		initTimePicker();
	}

	protected void largePic(Intent data) {
		// Opens the tapped attachment by downloading its URL, using the "position" extra and
		// falling back to the first entry.
		int i = data.getIntExtra("position", 0);
		downLoadVoice(files.get(i).url);
	}

	private String getTimeText(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
		return dateFormat.format(date);
	}

	void downLoadVoice(String file) {
		// The regex "[?]" matches a literal question mark, so "a/b.pdf?type=file" downloads from
		// "a/b.pdf".
		String[] downurls = file.split("[?]");
		downloader.download(downurls[0], "file", new Downloader.Callback() {

			@Override
			public void afterFinish(java.io.File file) {
				// The downloaded local file is handed to OpenFileUtil; a failed download only
				// shows a toast.
				openfile(file);
			}

			@Override
			public void afterFailed() {
				util.toast("下载文件失败", -1);
			}
		});

	}

	void openfile(java.io.File file) {
		OpenFileUtil.openfile(AddMessengerActivity.this, file.getPath());
	}

	void isShowMessage() {
		// Expects a JSON body whose "data" field is the string "true" or "false"; any failure,
		// whether in the request, the parsing or the missing field, is treated as "false".
		try {
			ResponseEntity<String> smsIsExistBody = service.smsRemind(Integer.parseInt(prefs.userid().get()), Integer.parseInt(prefs.schoolid().get()));
			JSONObject jobj = new JSONObject(smsIsExistBody.getBody());
			String smsIsExist = jobj.getString("data");
			messageSelect(smsIsExist);
		} catch (Exception e) {
			messageSelect("false");
		}
	}

	void messageSelect(String result) {
		// Both branches load the form in the same way; they differ only in whether the SMS
		// reminder row is shown.
		if (result.equals("true")) {
			if ("listjump".equals(flag)) {
				getData(workid);
			} else {
				initView();
			}
			rl_message_receipt.setVisibility(View.VISIBLE);
		} else {
			rl_message_receipt.setVisibility(View.GONE);
			if ("listjump".equals(flag)) {
				getData(workid);
			} else {
				initView();
			}
		}
	}

	// 上传文件
	void uploadFile(String pathname) {

		// Sends the file as a multipart field "file" with key "letter_file"; on status 1 the
		// returned URL and the local file name are appended to files, otherwise the server's
		// reason is logged and a toast is shown.
		try {

			Log.i("TAG", app + "=====" + upLoadSevice);

			app.initService(upLoadSevice, 30000);

			MultiValueMap<String, Object> param = new LinkedMultiValueMap<String, Object>();

			param.add("file", new FileSystemResource(pathname));
			param.add("key", "letter_file");

			upLoadSevice.setHeader("session", prefs.session().get());
			upLoadSevice.setHeader("user", prefs.userid().get());
			Result result = upLoadSevice.uploadSelectFile(param).getBody();

			if (result.status == 1) {
				java.io.File file = new java.io.File(pathname);
				cc.cybenia.edu.zksc.entity.File newFile = new cc.cybenia.edu.zksc.entity.File();
				newFile.url = result.url;
				newFile.name = file.getName();
				files.add(newFile);
			} else {
				Log.i("11111", result.reason);
				util.toast("不支持上传该文件", -1);
			}
		} catch (Exception e) {
			util.toast("上传到服务器失败", -1);
		}
	}

	void initView() {
		// setData must run before the draft is chosen, because it splits messengerNet's file and
		// vote strings that the edit path may reuse.
		initListener();
		setData();
		tv_title_name.setText("发布");
		if ("edit".equals(type) || "copy".equals(type)) {
			// An edit or copy prefers the draft passed in the intent and falls back to the notice
			// fetched by getData.
			messenger = (Messenger) getIntent().getSerializableExtra("rawmessenger");
			if (messenger == null) {
				messenger = messengerNet;
			}
			if ("copy".equals(type)) {
				// A copy drops the student list, so refreshView builds an empty studentIds and
				// student-mode recipients must be picked again before save accepts them.
				messenger.students = null;
			}
			if (files == null) {
				files = new ArrayList<cc.cybenia.edu.zksc.entity.File>();
			}
			// Paths and names are paired by position; a missing name becomes "", so "a.pdf,b.jpg"
			// with "a.pdf" gives the second file an empty name.
			String[] paths = messenger.filePath.split(",");
			String[] names = messenger.fileName.split(",");
			if (paths != null && paths.length != 0) {
				for (int i = 0, len = paths.length; i < len; i++) {
					if (paths[i].contains("txt") || paths[i].contains("doc") || paths[i].contains("pdf") || paths[i].contains("xls") || paths[i].contains("xlsx")
							|| paths[i].contains("docx")) {
						File file = new File();
						file.url = paths[i];
						file.name = i < names.length ? names[i] : "";

						file.type = TYPE_FILE;
						files.add(file);
					} else {
						// Both branches build the same TYPE_FILE entry, and the loop after the
						// "add" tile replaces that type; this branch also skips empty segments,
						// such as the single "" that splitting an empty filePath yields.
						if (paths[i] == null || paths[i].length() == 0) {
							continue;
						}
						File file = new File();
						file.url = paths[i];
						file.name = i < names.length ? names[i] : "";

						file.type = TYPE_FILE;
						files.add(file);
					}
				}
			}

			if (messenger.clazzInfoVos == null) {
				messenger.clazzInfoVos = new ArrayList<MessengerClass>();
			}
		} else {
			messenger = new Messenger();
			messenger.content = "";
			files = new ArrayList<cc.cybenia.edu.zksc.entity.File>();
			messenger.clazzInfoVos = new ArrayList<MessengerClass>();

		}

		// The "add" tile is a File whose url is "add"; save removes it again by checking the last
		// entry's url.
		if (files.size() < FILECOUNT) {
			File add = new File();
			add.url = "add";
			files.add(files.size(), add);
		}
		// The tests run in order and the first match wins: "?time=" gives 1, file markers give 2,
		// "?type=video" gives 3, any other URL starting with http gives 0. These are substring
		// checks, so "doc" also matches "docx".
		for (int i = 0, len = files.size(); i < len; i++) {
			// The "add" tile matches none of the tests below, so it keeps the type it was created
			// with.
			File file = files.get(i);
			if (file != null && file.url != null && file.url.contains("?time=")) {
				file.type = TYPE_VOICE;
			} else if (file != null && file.url != null && (file.url.contains("?type=file") || file.url.contains("txt") || file.url.contains("doc") || file.url.contains("pdf") || file.url.contains("xls") || file.url.contains("xlsx") || file.url.contains("docx"))) {
				file.type = TYPE_FILE;
			} else if (file != null && file.url != null && file.url.contains("?type=video")) {
				file.type = TYPE_VIDEO;
			} else if (file != null && file.url != null && file.url.startsWith("http")) {
				file.type = TYPE_PIC;
			}
		}

		if ("copy".equals(type)) {
			// getClazzs always ends by calling refreshView(flag, false), so a copy restores every
			// radio choice just as an edit does.
			if (messenger.clazzInfoVos.size() == 0) {
				getClazzs(0);
			} else {
				getClazzs(1);
			}
		} else {
			// _new is true only for a fresh notice, so refreshView then leaves the default radio
			// choices from initListener in place.
			refreshView(1, ("edit".equals(type)) ? false : true);
		}

	}

	public int sp2px(float spValue) {
		// Converts sp to pixels with rounding: 14sp at a scaled density of 3.0 gives 42.
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	private void initListener() {
		// Array order matters: indexes 10 and 11 (mrb9, mrb10) are skipped when sizing, and 0, 3,
		// 6 and 8 (mrb0, mrb3, mrb7, timing_yes_rb) get the narrower width.
		MyRadioButton[] mrb = new MyRadioButton[] { mrb0, mrb1, mrb2, mrb3, mrb4, mrb8, mrb7, iv_rb_message_no, timing_yes_rb, timing_no_rb, mrb9, mrb10 };
		GridLayout.LayoutParams l;
		for (int i = 0, j = mrb.length; i < j; i++) {
			if (i == 10 || i == 11) {
				continue;
			}

			if (i == 0 || i == 3 || i == 6 || i == 8) {
				l = (GridLayout.LayoutParams) mrb[i].getLayoutParams();
				// The narrow width is 176 design units minus the pixel size of 14sp; the others
				// are 178 units; every resized button is 90 units high, and all are scaled by
				// AutoUtils.
				l.width = AutoUtils.getPercentWidthSize(176 - sp2px(14), this);
				l.height = AutoUtils.getPercentWidthSize(90, this);
				mrb[i].setLayoutParams(l);
			} else {
				l = (GridLayout.LayoutParams) mrb[i].getLayoutParams();
				l.width = AutoUtils.getPercentWidthSize(178, this);
				l.height = AutoUtils.getPercentWidthSize(90, this);
				mrb[i].setLayoutParams(l);
			}
		}
		// Index table for checkedSelect; the listeners pass these positions, so mrb8 uses 5
		// (iv_rb8), mrb7 uses 6 (iv_rb_yes), iv_rb_message_no uses 7 and the timing buttons use 8
		// and 9.
		ivs = new ImageView[] { iv_rb0, iv_rb1, iv_rb2, iv_rb3, iv_rb4, iv_rb8, iv_rb_yes, iv_rb_no, timing_yes_im, timing_no_im, iv_grade, iv_rb_student };
		// 设置默认选择
		mrg.check(R.id.mrb8);
		mrg2.check(R.id.mrb4);
		mrg_gradeorstudent.check(R.id.mrb9);// 班级

		// 设置是否定时发布默认为否
		timing_rg.check(R.id.timing_no_rb);

		mrg_message.check(R.id.iv_rb_no);

		// Turning timed publishing on relabels the publish button, switches it to the orange
		// background and shows the time row; the "no" listener undoes this.
		timing_yes_rb.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(8, isChecked);
				if (isChecked) {
					publish_tv.setText("定时发布");
					publish_tv.setBackgroundResource(R.drawable.shape_publish_orange_bg);
					publish_time_ly.setVisibility(View.VISIBLE);
				}
			}
		});

		timing_no_rb.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(9, isChecked);
				if (isChecked) {
					publish_tv.setText("立即发布");
					publish_tv.setBackgroundResource(R.drawable.shape_publish_green_bg);
					publish_time_ly.setVisibility(View.GONE);
				}
			}
		});

		mrb0.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(0, isChecked);
			}
		});
		mrb1.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(1, isChecked);
				// The vote inputs are visible only while the vote option is checked.
				if (isChecked) {
					rl_vote.setVisibility(View.VISIBLE);

				} else {
					rl_vote.setVisibility(View.GONE);
				}
			}
		});
		mrb2.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(2, isChecked);
			}
		});
		mrb3.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(3, isChecked);
			}
		});
		mrb4.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(4, isChecked);
			}
		});

		mrb8.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(5, isChecked);
			}
		});
		mrb7.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(6, isChecked);
			}
		});
		iv_rb_message_no.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(7, isChecked);
			}
		});
		mrb9.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(10, isChecked);
				// The caption follows the class/student mode, and tv_clazz is refilled from the
				// cached summary chosen by the group's checked id, or from a placeholder when that
				// cache is empty.
				if (isChecked) {
					tv_slectstyle.setText("班级");
				} else {
					tv_slectstyle.setText("学生");
				}
				if (mrg_gradeorstudent.getCheckedRadioButtonId() == R.id.mrb10) {
					if (tv_clazzstr.length() != 0) {
						tv_clazz.setText(tv_clazzstr);
					} else {
						tv_clazz.setText("请选择");
					}
				} else {
					if (tv_Studentstr.length() != 0) {
						tv_clazz.setText(tv_Studentstr);
					} else {
						tv_clazz.setText("请选择");
					}
				}
			}
		});
		mrb10.setOnCheckedChangeListener(new MyRadioButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View arg0, boolean isChecked) {
				checkedSelect(11, isChecked);
			}
		});

	}

	private ImageView[] ivs;

	/**
	 * Swaps the icon at ivs[i] between the selected and unselected drawables; i must lie in 0 to
	 * 11.
	 */
	private void checkedSelect(int i, boolean isChecked) {
		if (isChecked) {
			ivs[i].setImageResource(R.drawable.messenger_single_select);
		} else {
			ivs[i].setImageResource(R.drawable.messenger_single_unselect);
		}
	}

	/**
	 * Last summary text shown for the class pick and for the student pick, reused when the mode is
	 * switched.
	 */
	String tv_clazzstr = "", tv_Studentstr = "";

	void getClazzs(final int flag) {
		// Asks for the teacher's class list only to decide whether the copied classes stay
		// selected.
		app.initService(studentService);

		if (app.getUserConfig() != null) {
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", prefs.session().get());
			studentService.setHeader("app-version", "1.0");

		}

		ResponseEntity<String> body;
		try {
			body = studentService.getTeacherClassList(Integer.parseInt(app.getUserConfig().user), Integer.parseInt(prefs.schoolid().get()));
			Grade grade = JsonUtils.fromJson(body.getBody(), new TypeToken<Grade>() {
			});
			if (grade.classIds != null) {
				// A teacher with more than one class has the copied classes cleared and must pick
				// again; with one class, or a null list, they are kept.
				if (grade.classIds.length > 1) {
					if (messenger != null && messenger.clazzInfoVos != null) {
						messenger.clazzInfoVos.clear();
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing user config making the id lookup throw, also clears
			// the copied classes.
			if (messenger != null && messenger.clazzInfoVos != null) {
				messenger.clazzInfoVos.clear();
			}
		} finally {
			// Runs even after a failure, so the form is always filled.
			refreshView(flag, false);
		}

	}

	void refreshView(final int flag, boolean _new) {
		if (messenger != null && messenger.content != null) {
			et_content.setText(messenger.content);
			et_content.setSelection(messenger.content.length());
			// The counter shows the remaining characters: a 120-character draft displays 9880.
			tv_characternum.setText(String.valueOf((CHARACTERNUM - messenger.content.length())));
		} else {
			et_content.setText("");
			tv_characternum.setText(String.valueOf(CHARACTERNUM));
		}

		if (messenger != null && messenger.title != null) {
			et_theme.setText(messenger.title);
			et_theme.setSelection(messenger.title.length());
		} else {
			et_theme.setText("");
		}

		if (messenger != null && !_new) {
			// Values outside the listed cases leave the group's current check unchanged; vote
			// texts are restored only when they are non-empty.
			switch (messenger.electronSubmit) {
			case 1:// 投票选项
				mrg.check(R.id.mrb1);
				if (!TextUtils.isEmpty(messenger.vote1)) {
					et_vote1.setText(messenger.vote1);
				}
				if (!TextUtils.isEmpty(messenger.vote2)) {
					et_vote2.setText(messenger.vote2);
				}
				break;
			case 2:
				mrg.check(R.id.mrb8);
				break;
			case 0:
				mrg.check(R.id.mrb0);
				break;
			case -1:
				mrg.check(R.id.mrb2);
				break;
			}

			switch (messenger.paperSubmit) {
			case 0:
				mrg2.check(R.id.mrb3);
				break;
			case -1:
				mrg2.check(R.id.mrb4);
				break;
			}
			switch (messenger.range_type) {
			case 1:// 学生
				mrg_gradeorstudent.check(R.id.mrb10);
				break;
			case 0:// 班级
				mrg_gradeorstudent.check(R.id.mrb9);
				break;
			}
			if (messenger.students != null && messenger.students.size() != 0) {
				for (int i = 0; i < messenger.students.size(); i++) {
					// Appends to whatever studentIds already holds; students 11 and 12 give
					// "11,12," and the trailing comma is cut to "11,12".
					studentIds += messenger.students.get(i).getStudent_id() + ",";
				}
				if (studentIds.length() > 0 && studentIds.charAt(studentIds.length() - 1) == ',') {
					studentIds = studentIds.substring(0, studentIds.length() - 1);
				}
			}
		}
		// smsRemind "1" checks mrb7 and resets icon 7; "0", null or empty checks the "no" option.
		if ("1".equals(messenger.smsRemind) ) {
			mrg_message.check(R.id.mrb7);
			checkedSelect(7, false);
			
		}
		if ("0".equals(messenger.smsRemind) || TextUtils.isEmpty(messenger.smsRemind)) {
			mrg_message.check(R.id.iv_rb_message_no);
		}

		// A copy always starts as an immediate publish; otherwise a stored voTime turns timed mode
		// on and feeds the picker, and it must be in "yyyy-MM-dd HH:mm" for getDate to parse it.
		if ("copy".equals(type) || TextUtils.isEmpty(messenger.voTime)) {
			timing_rg.check(R.id.timing_no_rb);
			publish_tv.setText("立即发布");
			publish_tv.setBackgroundResource(R.drawable.shape_publish_green_bg);
			publish_time_ly.setVisibility(View.GONE);
		} else {
			timing_rg.check(R.id.timing_yes_rb);
			checkedSelect(8, true);
			publish_tv.setText("定时发布");
			publish_tv.setBackgroundResource(R.drawable.shape_publish_orange_bg);
			publish_time_ly.setVisibility(View.VISIBLE);
			mPublishTime = messenger.voTime;
			publish_time_select_tv.setText(mPublishTime);
			pvTime.setDate(getDate(mPublishTime));
		}

		if (messenger.range_type == 1) {
			if (messenger.students != null && messenger.students.size() != 0) {
				// Student mode shows the count, e.g. 3 students give "已选3人", and caches that text
				// for mode switches.
				tv_clazz.setText("已选" + messenger.students.size() + "人");
				tv_Studentstr = tv_clazz.getText().toString();
			}
		} else {

			if (messenger != null && messenger.clazzInfoVos != null && messenger.clazzInfoVos.size() != 0) {
				// Class mode shows the first class name and adds "等" when there are more, so two
				// classes named A and B show "A等".
				tv_clazz.setText(messenger.clazzInfoVos.get(0).className + (messenger.clazzInfoVos.size() == 1 ? "" : "等"));
				tv_clazzstr = tv_clazz.getText().toString();
			} else {
				tv_clazz.setText("");
			}
		}

		et_theme.addTextChangedListener(new TextWatcher() {

			// More than 20 characters are cut to the first 20; that setText fires this watcher
			// again with 20 characters, and the second call stores the title.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 将输入的文本赋予字符串content
				String content = s.toString();

				// 判断字符串长度
				if (content != null && content.length() > 20) {
					util.toast("主题只能输入20个字符", -1);
					et_theme.setText(content.substring(0, 20));
					et_theme.setSelection(20);
				} else if (content != null) {
					messenger.title = content;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		rl_clazz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				selectClass();
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 将输入的文本赋予字符串content
				String content = s.toString();
				// The counter is not clamped and the text is not cut, so 10003 characters display
				// -3; every change is mirrored into messenger.content.
				int index = CHARACTERNUM;
				// 判断字符串长度
				if (content != null && content.length() > CHARACTERNUM) {
					index = CHARACTERNUM - content.length();
				} else if (content != null && content.length() <= CHARACTERNUM) {
					index = CHARACTERNUM - content.length();
				}
				tv_characternum.setText(String.valueOf(index));
				messenger.content = et_content.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		initGrid(5,130);
	}

	void getData(int workid) {
		// The detail is fetched with the school id; on success it is stored in messengerNet and
		// initView builds the form.
		showProgress(true);
		try {
			ResponseEntity<Messenger> body;
			if (classid == 0) {
				body = service.getUnpublishMessengerDetail(workid,prefs.schoolid().get());
			} else {
				body = service.getPublishMessengerDetail(workid, classid,prefs.schoolid().get());
			}
			messengerNet = body.getBody();
			initView();

		} catch (final Exception e) {
			// Any exception, including one thrown inside initView, swaps the form for the no-data
			// view.
			showNetBreakView();
			e.printStackTrace();
		} finally {
			showProgress(false);
		}
	}

	/**
	 * 设置messengerNet的文件列表和投票选项
	 */
	private void setData() {

		// This local list is stored on messengerNet.files, leaving the activity's files untouched;
		// each path is paired with the name at the same position, or "" when names run out.
		ArrayList<File> files = new ArrayList<File>();

		if (messengerNet != null) {
			if (!TextUtils.isEmpty(messengerNet.filePath) && !TextUtils.isEmpty(messengerNet.fileName)) {
				String[] path = messengerNet.filePath.split(",");
				String[] fileName = messengerNet.fileName.split(",");
				File file;
				for (int i = 0; i < path.length; i++) {
					file = new File();
					file.url = path[i];
					file.name = i < fileName.length ? fileName[i] : "";
					files.add(file);
				}
			}
		}

		if (messengerNet != null) {
			messengerNet.files = files;
		}
		if (messengerNet != null) {
			if (!TextUtils.isEmpty(messengerNet.voteName)) {
				String[] voteNames = messengerNet.voteName.split(",");
				// Only a two-part voteName is split: "A,B" sets vote1 A and vote2 B, while "A,B,C"
				// sets neither.
				if (voteNames.length == 2) {
					messengerNet.vote1 = voteNames[0];
					messengerNet.vote2 = voteNames[1];
				}
			}
		}
	}

	/**
	 * Page name passed to the analytics start and end calls in onResume and onPause, which must
	 * stay paired.
	 */
	private final String mPageName = "AddMessengerActivity";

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
	public void runInBackgroundThread(Runnable paramRunnable) {
		paramRunnable.run();
	}

	@Override
	public void runInUIThread(Runnable paramRunnable) {
		paramRunnable.run();
	}

	private void selectClass() {
		// Class mode passes the current classes as Clazz objects in "clslist", and
		// onActivityResult accepts the answer only with result code 106.
		if (mrg_gradeorstudent.getCheckedRadioButtonId() == R.id.mrb9) {
			Intent toClazzIntent = new Intent(AddMessengerActivity.this, ClazzHierarchyActivity_.class);
			toClazzIntent.putExtra("type", "classlist");
			toClazzIntent.putExtra("titlename", "选择班级");

			List<cc.cybenia.edu.zksc.entity.Clazz> clazzlist = new ArrayList<cc.cybenia.edu.zksc.entity.Clazz>();
			if (messenger != null && messenger.clazzInfoVos != null) {
				for (int i = 0; i < messenger.clazzInfoVos.size(); i++) {
					cc.cybenia.edu.zksc.entity.Clazz clazz = new cc.cybenia.edu.zksc.entity.Clazz();
					clazz.id = messenger.clazzInfoVos.get(i).classId;
					clazz.name = messenger.clazzInfoVos.get(i).className;
					clazzlist.add(clazz);
				}
			}
			toClazzIntent.putExtra("clslist", (Serializable) clazzlist);
			toClazzIntent.putExtra("flag", "addMessenger");
			startActivityForResult(toClazzIntent, SELECTCLAZZREQUEST);

		} else {
			// Student mode passes the current students so the picker can mark them; if that launch
			// throws, the picker is opened again without them.
			try {
				ArrayList<MessengerStudent> studentList = messenger.students;
				startActivityForResult(new Intent(AddMessengerActivity.this, StudentTreeListActivity_.class).putExtra("studentList", (Serializable) studentList), SELECTSTUDENTREQUEST);
			} catch (Exception e) {
				ArrayList<MessengerStudent> studentList = messenger.students;
				startActivityForResult(new Intent(AddMessengerActivity.this, StudentTreeListActivity_.class), SELECTSTUDENTREQUEST);
			}
		}

	}

	void publish_tv() {
		// The publish button's click runs the whole save flow.
		save();
	}

	void publish_time_select_tv() {
		pvTime.show();
	}

	private TimePickerView pvTime;

	private void initTimePicker() {// Dialog 模式下，在底部弹出
		// The range starts at the moment the picker is built and has no end; the view shows year
		// through minute and hides seconds.
		Calendar selectedDate = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		Calendar endDate = null;
		pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {// 选中事件回调
				// The chosen time is kept in the same "yyyy-MM-dd HH:mm" form that save sends as
				// publishTime.
				mPublishTime = getTime(date);
				publish_time_select_tv.setText(mPublishTime);
			}
		}).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
			@Override
			public void onTimeSelectChanged(Date date) {
			}
		}).setType(new boolean[] { true, true, true, true, true, false }).setRangDate(startDate, endDate).setTitleBgColor(0xffffffff).setBgColor(0xffffffff).setTitleText("选择日期").setOutSideColor(0xffffffff).setDate(selectedDate)
				.isDialog(true)
				.addOnCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).setItemVisibleCount(5).setLineSpacingMultiplier(2.0f).isAlphaGradient(true)
				.build();

		// Stretches the dialog content across the width and pins it to the bottom with a 0.3 dim.
		Dialog mDialog = pvTime.getDialog();
		if (mDialog != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			params.leftMargin = 0;
			params.rightMargin = 0;
			pvTime.getDialogContainerLayout().setLayoutParams(params);
			Window dialogWindow = mDialog.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
				dialogWindow.setGravity(Gravity.BOTTOM);// 改成Bottom,底部显示
				dialogWindow.setDimAmount(0.3f);
			}
		}
	}

	/**
	 * Stays empty until the picker is used or refreshView restores voTime; save refuses a timed
	 * publish while it is empty.
	 */
	private String mPublishTime = "";

	private String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	private Calendar getDate(String str) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			// Returns null when the text does not match "yyyy-MM-dd HH:mm".
			Date date = sdf.parse(str);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return cal;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;

	}

	void save() {
		// A running submit or a missing draft ignores the tap.
		if (clicked || messenger == null) {
			return;
		}
		clicked = true;

		// The range type is read from the radio group here, and the recipient check below depends
		// on it.
		switch (mrg_gradeorstudent.getCheckedRadioButtonId()) {
		case R.id.mrb9:
			messenger.range_type = 0;
			break;
		case R.id.mrb10:
			messenger.range_type = 1;
			break;

		}

		MobclickAgent.onEvent(this, "com_cybenia_sc_messenger_add");
		// Class mode needs at least one selected class and student mode needs a non-empty
		// studentIds.
		if (messenger.range_type == 0) {
			if (messenger.clazzInfoVos == null || messenger.clazzInfoVos.size() == 0) {
				util.toast("班级不能为空", -1);
				clicked = false;
				return;
			}
		} else {
			if (studentIds.length() == 0) {
				util.toast("学生不能为空", -1);
				clicked = false;
				return;
			}
		}

		if (messenger.content == null) {
			util.toast("请输入内容", -1);
			clicked = false;
			return;
		}

		if (TextUtils.isEmpty(messenger.content.trim())) {
			util.toast("请输入内容", -1);
			clicked = false;
			return;
		}

		// Content holding a single quote is rejected before any request is built.
		if (messenger.content.contains("'")) {
			util.toast("内容不支持输入英文单引号", -1);
			clicked = false;
			return;
		}

		ArrayList<File> files = adapter.getData();
		// Works on a copy so that removing the "add" tile leaves the adapter's list intact:
		// [picture, doc, add] becomes [picture, doc].
		ArrayList<File> tmpFiles = new ArrayList<File>(files);
		if ("add".equals(tmpFiles.get(tmpFiles.size() - 1).url)) {
			tmpFiles.remove(tmpFiles.size() - 1);
		}
		if ((messenger.content == null || TextUtils.isEmpty(messenger.content.trim())) && tmpFiles.size() == 0 && dataFile.size() == 0) {
			util.toast("内容不能为空", -1);
			clicked = false;
			return;
		}
		if (!util.isNetworkConnected()) {
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}
		if (tmpFiles.size() > 0) {
			for (int i = 0; i < tmpFiles.size(); i++) {
				// Violations are checked before upload state, so a flagged file gets its own
				// message instead of the generic upload error.
				if (tmpFiles.get(i).isUpload == UPLOAD_VIOLATION) {
					util.toast("请删除违规图片", -1);
					clicked = false;
					return;
				}
			}
		}
		if (tmpFiles.size() > 0) {
			for (int i = 0; i < tmpFiles.size(); i++) {
				if (tmpFiles.get(i).isUpload != UPLOAD_DONE) {
					util.toast("有文件上传未完成或上传失败，请重试", -1);
					clicked = false;
					return;
				}
			}
		}
		
		// The radio choices are written into the draft before the vote check, which needs the vote
		// texts read here.
		switch (mrg.getCheckedRadioButtonId()) {
		case R.id.mrb0:
			messenger.electronSubmit = 0;
			break;

		case R.id.mrb1:
			messenger.electronSubmit = 1;
			messenger.vote1 = et_vote1.getText().toString();
			messenger.vote2 = et_vote2.getText().toString();
			break;

		case R.id.mrb2:
			messenger.electronSubmit = -1;
			break;

		case R.id.mrb8:
			messenger.electronSubmit = 2;
			break;

		default:
			break;
		}

		switch (mrg2.getCheckedRadioButtonId()) {
		case R.id.mrb3:
			messenger.paperSubmit = 0;
			break;

		case R.id.mrb4:
			messenger.paperSubmit = -1;
			break;

		default:
			break;
		}

		switch (mrg_message.getCheckedRadioButtonId()) {
		case R.id.iv_rb_message_no:
			messenger.smsRemind = "0";
			break;

		case R.id.mrb7:
			messenger.smsRemind = "1";
			break;

		default:
			break;
		}

		if (messenger.electronSubmit == 1) {
			if (TextUtils.isEmpty(messenger.vote1)) {
				util.toast("请输入投票选项", -1);
				clicked = false;
				return;
			}
			if (TextUtils.isEmpty(messenger.vote2)) {
				util.toast("请输入投票选项", -1);
				clicked = false;
				return;
			}
		}
		LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();

		// 是否发短信通知
		if (rl_message_receipt.getVisibility() == View.VISIBLE) {
			param.add("smsRemind", messenger.smsRemind);
		}

		param.add("electronSubmit", messenger.electronSubmit + "");
		param.add("paperSubmit", messenger.paperSubmit + "");

		if (messenger.electronSubmit == 1) {
			// Both options go in one comma-joined field, matching the split in setData.
			param.add("voteName", messenger.vote1 + "," + messenger.vote2);
		}

		// 学校ID
		param.add("school", prefs.schoolid().get());
		// The title falls back to "信使" when left blank.
		param.add("createUserId", prefs.userid().get());
		param.add("title", TextUtils.isEmpty(messenger.title) ? "信使" : messenger.title);
		param.add("content", messenger.content);
		// Commas are removed from names so the two lists stay aligned when split again: names
		// "a,b.pdf" and "c.jpg" are sent as "ab.pdf,c.jpg".
		for (int i = 0; i < tmpFiles.size(); i++) {
			if (i == tmpFiles.size() - 1) {
				sb.append(tmpFiles.get(i).url);
				sb2.append(tmpFiles.get(i).name.replace(",", ""));
			} else {
				sb.append(tmpFiles.get(i).url + ",");
				sb2.append(tmpFiles.get(i).name.replace(",", "") + ",");
			}
		}

		param.add("filePath", sb.toString());
		param.add("fileName", sb2.toString());
		param.add("rangeType", messenger.range_type + "");
		// Class ids are comma-joined, e.g. "3,7"; student mode sends studentIds instead.
		if (messenger.range_type == 0) {
			if (messenger.clazzInfoVos != null) {
				for (int i = 0; i < messenger.clazzInfoVos.size(); i++) {
					if (i == messenger.clazzInfoVos.size() - 1) {
						sb3.append(messenger.clazzInfoVos.get(i).classId);
					} else {
						sb3.append(messenger.clazzInfoVos.get(i).classId + ",");
					}
				}
			}
			param.add("classIds", sb3.toString());
		} else {
			param.add("studentIds", studentIds);
		}

		// 是否定时发布
		boolean isTiming = false;
		// Immediate publishing sends an empty publishTime; timed publishing sends mPublishTime and
		// skips the confirmation popup.
		switch (timing_rg.getCheckedRadioButtonId()) {
		case R.id.timing_no_rb:
			isTiming = false;
			param.add("publishTime", "");
			break;

		case R.id.timing_yes_rb:
			isTiming = true;
			param.add("publishTime", mPublishTime);
			break;
		}
		if (isTiming) {
			if (TextUtils.isEmpty(mPublishTime)) {
				util.toast("请选择定时发布时间", -1);
				clicked = false;
				return;
			}
			if ("edit".equals(type)) {
				param.add("id", workid + "");
				editClassBehavior(param, workid, true);
			} else {
				addClassBehavior(param, true);
			}
		} else {
			// Immediate publishing first asks for confirmation; the request is sent only from the
			// popup's confirm button.
			setPopWindow(param);
		}
	}

	void setTiming() {
		// Shown after a timed publish succeeds; it states the scheduled time, and its button
		// closes the popup and the screen.
		View addView = View.inflate(this, R.layout.popwindow_lock_account, null);
		TextView tv_hint_content = (TextView) addView.findViewById(R.id.tv_hint_content);
		tv_hint_content.setText("信使消息将于" + mPublishTime + "进行发布。");
		final TextView update = (TextView) addView.findViewById(R.id.tv_confirm);
		update.setText("好的");

		final PopupWindow TimingPop = new PopupWindow(addView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TimingPop.setBackgroundDrawable(new BitmapDrawable());
		TimingPop.setOutsideTouchable(false);
		TimingPop.setFocusable(true);
		TimingPop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);

		TimingPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Any dismissal clears clicked.
				clicked = false;
			}
		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (TimingPop != null) {
					TimingPop.dismiss();
				}
				finish();
			}
		});
	}

	void setPopWindow(final LinkedMultiValueMap<String, String> param) {
		View addView = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
		final TextView update = (TextView) addView.findViewById(R.id.update);

		final TextView cancel = (TextView) addView.findViewById(R.id.cancel);
		TextView tv = (TextView) addView.findViewById(R.id.tv_updateDescri);
		int tvlength = 36;

		// Text size is 36 design units scaled to the screen width and applied in pixels.
		final int length = AutoUtils.getPercentWidthSize(tvlength);
		update.setText("确定");
		cancel.setText("取消");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, length);

		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, length);

		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, length);
		tv.setText("发布就不能修改了呦~");

		final PopupWindow completePopuWindow = new PopupWindow(addView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		completePopuWindow.setBackgroundDrawable(new BitmapDrawable());
		completePopuWindow.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
		rl_progress_tm.setVisibility(View.GONE);

		completePopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				clicked = false;
			}
		});
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				completePopuWindow.dismiss();
				// On confirm an edit adds the notice id before the update request.
				if ("edit".equals(type)) {
					param.add("id", workid + "");
					editClassBehavior(param, workid, false);
				} else {
					addClassBehavior(param, false);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel clears clicked and closes the popup without sending anything.
				clicked = false;
				completePopuWindow.dismiss();
			}
		});
	}

	void addClassBehavior(LinkedMultiValueMap<String, String> messengerParam, boolean isTiming) {
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			ResponseEntity<Result> responseEntity;
			// Adds version "1" to the form before sending.
			messengerParam.add("version", "1");

			responseEntity = service.addMessenger(messengerParam);

			Result result = responseEntity.getBody();

			if (result != null && result.status == 1) {
				// Listeners receive 1 for a timed publish and 0 for an immediate one; a timed
				// publish then shows the scheduled-time popup, and an immediate one closes the
				// screen.
				EventBus.getDefault().post(new PublishSuccessEvent(isTiming ? 1 : 0));

				if (isTiming) {
					setTiming();
				} else {
					util.toast("发布成功", -1);
					finish();
				}
			} else {
				// The server's reason is shown when present, otherwise a generic message, and
				// clicked is cleared so the user can retry.
				if (result != null && result.reason != null) {
					util.toast(result.reason, -1);
				} else {
					util.toast("提交失败~", -1);
				}
				clicked = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("提交失败~", -1);
			clicked = false;
		} finally {
			showProgress(false);
		}
	}

	void editClassBehavior(LinkedMultiValueMap<String, String> messengerParams, int id, boolean isTiming) {
		// Mirrors addClassBehavior but calls the update endpoint; the id parameter is not read,
		// since the form map already holds "id".
		messengerParams.add("version", "1");
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");

		try {

			ResponseEntity<Result> responseEntity = service.updateMessenger(messengerParams);

			Result body = responseEntity.getBody();
			if (body != null && body.status == 1) {
				EventBus.getDefault().post(new PublishSuccessEvent(isTiming ? 1 : 0));// 发出通知，刷新列表

				if (isTiming) {
					setTiming();
				} else {
					util.toast("发布成功", -1);
					finish();
				}
			} else {
				clicked = false;
				if (body != null && body.reason != null) {
					util.toast(body.reason, -1);
				} else {
					util.toast("提交失败~", -1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			clicked = false;
			util.toast("提交失败~", -1);
		} finally {
			showProgress(false);
		}
	}

	void showNetBreakView() {
		// Hides the form and the progress overlay and shows the no-data view.
		rl_sleep.setVisibility(View.GONE);
		sv_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		rl_progress_tm.setVisibility(View.GONE);
	}

	void showProgress(boolean show) {
		if (show) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Class picks are accepted only with result code 106; the old classes are cleared first,
		// and an empty pick leaves the list empty without updating the label.
		if (requestCode == SELECTCLAZZREQUEST && resultCode == 106) {
			if (messenger != null && messenger.clazzInfoVos != null) {
				messenger.clazzInfoVos.clear();
			}
			ArrayList<Clazz> classes = (ArrayList<Clazz>) data.getSerializableExtra("classes");
			if (classes != null && classes.size() != 0) {
				for (int i = 0; i < classes.size(); i++) {
					MessengerClass mc = new MessengerClass();
					mc.className = classes.get(i).name;
					mc.classId = classes.get(i).id;
					messenger.clazzInfoVos.add(mc);
				}
				if (messenger != null && messenger.clazzInfoVos != null && messenger.clazzInfoVos.size() != 0) {
					// Three picked classes A, B and C show "A等".
					tv_clazz.setText(messenger.clazzInfoVos.get(0).className + (messenger.clazzInfoVos.size() == 1 ? "" : "等"));
				} else {
					tv_clazz.setText("");
				}
				tv_clazzstr = tv_clazz.getText().toString();
			}

		} else if (requestCode == SELECTSTUDENTREQUEST && resultCode == RESULT_OK) {

			// The student answer is applied only when the picker flags a change; studentIds comes
			// from its own extra, and the label counts the returned list.
			if (data.getBooleanExtra("isHavaChange", false)) {
				studentIds = data.getStringExtra("studentIds");

				ArrayList<MessengerStudent> studentListfanxian = (ArrayList<MessengerStudent>) data.getSerializableExtra("studentListfanxian");
				if (studentListfanxian == null || studentListfanxian.size() == 0) {
					tv_clazz.setText("已选0人");
				} else {
					tv_clazz.setText("已选" + studentListfanxian.size() + "人");
				}
				tv_Studentstr = tv_clazz.getText().toString();
				messenger.students = studentListfanxian;
			}
		} else {
			// Every path calls super exactly once: this branch returns after its own call, and the
			// others reach the call at the end.
			if (resultCode != RESULT_OK) {
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.Images.Media.DATA;
		String[] projection = { column };

		try {
			// Reads the MediaStore data column for the uri with the given selection and returns
			// the first row's value, or null when there is no cursor or no row; the cursor is
			// closed in every case.
			cursor = context.getContentResolver().query(uri, projection, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Throws IllegalArgumentException when the provider does not return that column.
				int index = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(index);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public boolean isExternalStorageDocument(Uri uri) {
		// These three checks match the uri's authority against fixed provider names.
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	void iv_back() {
		finish();
	}

	@Override
	protected void setSaveStatus() {

	}

	public String getFileName(String pathandname) {
		// Returns the name between the last slash and the last dot: "/docs/report.pdf" gives
		// "report"; a path without a slash or without a dot gives null.
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.lastIndexOf(".");
		if (start != -1 && end != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Back is consumed when closePop reports that it closed something; otherwise normal
			// back handling runs.
			if (closePop()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	void closePage(int id) {
		// Opens the detail screen for the given id under "workid" and closes this one.
		Intent intent = new Intent(AddMessengerActivity.this, MessengerDetailActivity_.class);
		intent.putExtra("workid", id);
		startActivity(intent);
		finish();
	}
}
