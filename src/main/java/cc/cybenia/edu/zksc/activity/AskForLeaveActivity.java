/*
 * Runs the screen for creating a new leave request or changing an existing one for one or more
 * students. The user picks a leave type from a server dictionary, students through a separate
 * selection activity, and times through a calendar picker. Pictures are attached either as one
 * shared set in the grid or as a set per student in the list. afterViews calls initEditMsg, which
 * chooses new mode (actionid -1) or edit mode; edit mode restores its values from intent extras
 * and the cache through reqList and refreshEditView. submit validates the form, then getEditAffect
 * asks the server which attendance records are affected, and isApply chains dialogs that end in
 * requestSubmit or requestEdit. The state shared across these steps is the parallel lists
 * dateStrings_start/dateStrings_end, selectStudents with their per-student File lists, and the
 * isClick guard against double submission.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Dorm;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Holiday;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.YDialogUtil;
import cc.cybenia.edu.zksc.view.CircleImageView;
import cc.cybenia.edu.zksc.view.ListPopWindow;
import cc.cybenia.edu.zksc.view.PopWindowAdapter;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.Trace;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Also acts as the listener for the leave-type popup: onPopItemClick stores the chosen type and
 * onBottomClick only closes the popup.
 */
public class AskForLeaveActivity extends BaseGridViewAddFileActivity implements ListPopWindow.OnPopItemClickListener,
		ListPopWindow.OnBottomTextviewClickListener{
	/**
	 * KEY_LIST is a cache key built from the class name, the user id, flag and "_List". Because
	 * the field is static, every instance of this screen shares it.
	 */
	public static String KEY_LIST;
	/**
	 * Cache key built in afterViews from the class name and the user id. Under this key the cache
	 * holds flag ("1" or "0"), and under KEY_TYPE + "_dict" it holds the leave-type dictionary.
	 */
	public static String KEY_TYPE;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUESTCODE_STUS = 14;
	public static final int REQUESTCODE_TIMES = 16;
	/**
	 * Result code the time picker returns when a single start or end time was chosen in normal
	 * mode; onActivityResult handles it in its own branch.
	 */
	public int REGULARLEAVERESULTCODE = 58;
	private final String mPageName = "AskForLeaveActivity";
	TextView tv_title_name; // 标题
	TextView tv_type,tv_dorm_name, tv_dorm_time; // 请假类型和时间
	TextView tv_starttime, tv_endtime;
	private Intent intent;
	StudentService studentService;
	SyllabusService timeservice;
	private ArrayList<Student> arrayList;
	/**
	 * Class or dorm groups from the last reqList, taken from the server or, when the server
	 * returns nothing, from the cache under KEY_LIST.
	 */
	private Data[] datas;
	CheckBox checkBox, cb_normal, cb_numday, cb_inform_parents,
			cb_notification, cb_leaveschool;
	/**
	 * Comma-separated id strings that are sent to the server and forwarded to
	 * SelectStudentActivity. clazzIds and dormIds hold one entry per selected student, which
	 * setSecondParent relies on when it counts.
	 */
	private String dorm_clazzs, dorm_students,dormIds,starttime,endtime; // 接口传参
	/**
	 * dates holds the days picked in multi-day mode. datesStart and datesEnd hold the day picked
	 * for the start and for the end in normal mode, and are handed back to the picker as its
	 * preselection.
	 */
	private List<Date> dates = new ArrayList<Date>();
	private List<Date> datesStart = new ArrayList<Date>();
	private List<Date> datesEnd = new ArrayList<Date>();
	private List<Student> stus = new ArrayList<Student>();
	private List<Data> parent = new ArrayList<Data>();
	/**
	 * Parallel lists in which index i pairs a start and an end of the form "yyyy-MM-dd HH:mm:ss".
	 * They are sent as times[i].startTime and times[i].endTime.
	 */
	private List<String> dateStrings_start = new ArrayList<String>();
	private List<String> dateStrings_end = new ArrayList<String>();
	/**
	 * Filled only when an edited request has timeType other than 0. They hold the raw "yyyy-MM-dd
	 * HH:mm" pairs used to build the text in tv_dorm_time.
	 */
	private List<String> dateStrings_start_history = new ArrayList<String>();
	private List<String> dateStrings_end_history = new ArrayList<String>();
	/**
	 * Either "startendtype" or "timequantum". It is sent to the picker, replaced by the picker's
	 * answer and checked in receiverTimes.
	 */
	private String selecttype = "startendtype";
	/**
	 * Comma-separated per-student flags; if any entry is "1", the dorm-notification row is shown.
	 */
	private String isStays;
	private ListPopWindow popWindow;
	/**
	 * Leave-type dictionary. afterViews seeds it from the cache so setType can match before
	 * getDict refreshes it from the server.
	 */
	private Dict[] pops = new Dict[] {};
	private PopupWindow popWarn;
	/** 请假类型Id */
	private int id = -1, actionid;
	private String currentDate = null; // 当前日期
	/**
	 * "1" means the groups are classes, "0" means they are dorms. The value picks the counting
	 * rule in setSecondParent and forms part of KEY_LIST.
	 */
	private String flag = "-1";
	RelativeLayout rl_notification, re_start_time, re_end_time;
	LinearLayout ll_view, ll_type;
	ImageView iv_dorm_stus;
	TextView submit;
	/**
	 * type is "apply" or "edit". affectString holds the sentinel "noAffectString", the sentinel
	 * "error" or the text of the attendance warning built by getEditAffect.
	 */
	private String type = "apply",affectString = "noAffectString";
	/**
	 * Row of selectStudents whose pictures are being changed. The album and camera results insert
	 * into that row, and setFileToStudent stamps it on each file so the upload can refresh the
	 * right row.
	 */
	int selectChildIndex;
	/**
	 * Rows of the per-student list. While a student has fewer than 3 pictures, the last entry of
	 * its files is an "add" placeholder, and the picture code inserts new files before it.
	 */
	ArrayList<Student> selectStudents = new ArrayList<>();
	MyAdapter listAdapter;
	RelativeLayout rl_select_time, rl_bg,rl_progress_tm,rl_nodata;
	MyPrefs_ myPrefs;
	EditText et_text;
	/**
	 * Snapshot of the values loaded in edit mode, kept so that setEditMsg can tell whether
	 * anything was changed.
	 */
	private String rawStudentIds = "",rawType="",rawStartDateAndTime="",rawEndDateAndTime="",rawIsleave="",rawNotifyDorm="",
			rawDescription="",rawnotifyparent = "";
	ListView listView;
	/**
	 * Results of splitting dorm_clazzs and dormIds on commas. Duplicates are kept on purpose,
	 * because setSecondParent counts them.
	 */
	private String[] clazzIdsStrings = new String[] {};
	private String[] dormIdsStrings = new String[] {};
	ScrollView sv_data;
	DictService service;
	AskForLeaveService service_ask;
	String actionFile,actionFileType;
	/**
	 * timeType 0 restores an edited request in normal (single span) mode and any other value in
	 * multi-day mode. endTimeType 0 makes initEditMsg set StrDayType to 1, and any other value
	 * sets it to 2.
	 */
	int timeType,endTimeType;
	/**
	 * 0 before any choice, 1 when each end falls on the same day as its start, 2 when each end
	 * falls on the next day. With 2, getNextDay shifts every end time forward one day when it is
	 * shown or sent.
	 */
	private int StrDayType;
	/**
	 * "yyyy-MM-dd HH:mm" values taken from the picker in normal mode. requestSubmit sends these,
	 * and submit checks normalStartTime against the current time.
	 */
	private String normalStartTime,normalEndTime;
	/** 是否为基础内容点击，现用于不修改不提示 */
	public boolean ischangeButton = false;



	/**
	 * 解析详情列表传递的所有学生部分
	 */
	private ArrayList<Student> arrayListAll = new ArrayList<>();

	/**
	 * Prefills the form when the screen is opened from another page with a single student. The
	 * studentIds extra must then parse as a single integer, or Integer.parseInt throws.
	 */
	void setData(){
		tv_dorm_name.setText(intent.getStringExtra("studentNames"));
		isStays = intent.getStringExtra("isStays") == null? "":intent.getStringExtra("isStays");
		dorm_clazzs = intent.getStringExtra("clazzIds") == null?"":intent.getStringExtra("clazzIds");
		dorm_students = intent.getStringExtra("studentIds");
		dormIds = intent.getStringExtra("dormIds") == null?"":intent.getStringExtra("dormIds");
		String studentclazz = intent.getStringExtra("studentClazzName") == null?"":intent.getStringExtra("studentClazzName");
		ArrayList<Student> list = new ArrayList<>();
		Student student = new Student();
		student.id = Integer.parseInt(dorm_students);
		student.name = intent.getStringExtra("studentNames");
		Data data = new Data();
		data.name = studentclazz;
		data.id = dorm_clazzs;
		student.clazz = data;
		File file = new File();
		// The lone placeholder gives this row an add tile until pictures are attached.
		file.url = "add";
		student.files.add(file);
		list.add(student);
		notifyList(list);
		// A group entry with selectTotal 1 is added so that rl_select_student passes it as already
		// selected.
		if (!TextUtils.isEmpty(dormIds)){
			Data data1 = new Data();
			data1.id = dorm_clazzs;
			data1.selectTotal = 1;
			parent.add(data1);
		}
	}

	/**
	 * Runs once the views are bound. initEditMsg goes first because it reads the intent and builds
	 * the adapters that every later step uses.
	 */
	@AfterViews
	void afterViews() {
		imageType = "4";
		initEditMsg();
		KEY_TYPE = getClass().getName() + prefs.userid().get()
				+ "_Askforleave";
		// Removes the student selection left in the cache by an earlier visit, so onActivityResult
		// only reads a selection made during this one.
		ACache.get(this).remove("ask_for_leave_select_student_ACache");
		Dict[] temp = (Dict[]) ACache.get(this)
				.getAsObject(KEY_TYPE + "_dict");
		if (temp != null)
			pops = temp;
		getDict();
		getCurrentDate();
		changeSaveButton();
	}

	/**
	 * cb_normal and cb_numday behave as an exclusive pair: checking one clears the other and
	 * switches the rows through chooseType. Unchecking a box changes neither the rows nor the
	 * other box.
	 */
	@Click
	void cb_normal() {
		if (cb_normal.isChecked()) {
			chooseType(View.GONE, View.VISIBLE, View.VISIBLE);
			cb_numday.setChecked(false);
		}
		changeSaveButton();
	}

	@Click
	void cb_numday() {
		if (cb_numday.isChecked()) {
			chooseType(View.VISIBLE, View.GONE, View.GONE);
			cb_normal.setChecked(false);
		}
		changeSaveButton();
	}

	/**
	 * Arguments are visibility constants for the multi-day row, the start-time row and the
	 * end-time row, in that order.
	 */
	private void chooseType(int rl_select_time2, int re_start_time2,
			int re_end_time2) {
		rl_select_time.setVisibility(rl_select_time2);
		re_start_time.setVisibility(re_start_time2);
		re_end_time.setVisibility(re_end_time2);
	}

	/**
	 * Prepares the shared grid: at most 3 files, with an "add" placeholder appended while there
	 * are fewer. It also marks every existing file as type 0 and attaches the per-student list
	 * adapter.
	 */
	void initAddUnifyFile() {
		FILECOUNT = 3;
		uploadPicKey = "action_attachment";
		types = new boolean[]{true, true};
		if (files.size() < FILECOUNT){
			File file = new File();
			file.url = "add";
			files.add(file);
		}
		for (File bean : files){
			bean.type = 0;
		}
		listAdapter = new MyAdapter();

		listView.setAdapter(listAdapter);
		initGrid(5, 114);
		// Long clicks on grid items are switched off.
		gv_file.setOnItemLongClickListener(null);
	}

	@UiThread
	void checkBox() {
		ischangeButton = true;
	}

	/**
	 * 选择切换形式
	 * @param isCheck
     */
	@UiThread
	void checkBox(boolean isCheck){
		if (isCheck){
			selectPicCount = -1;
			gv_file.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else {
			gv_file.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
		if (!"edit".equals(type)){
			reSetGridView();
			reSetListView();
		}
	}

	/**
	 * 当只选了一个学生但是进行切换形式的时候，重置为一个默认的add
	 */
	void reSetGridView(){
		// After clear the list is empty, so the size check below always passes and exactly one
		// placeholder results.
		files.clear();
		if (files.size() < FILECOUNT){
			File file = new File();
			file.url = "add";
			files.add(files.size(), file);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 当选择多个学生再进行切换的时候，需要重置listView中每个item为一张默认的add
     */
	void reSetListView(){
		// Each selected student goes back to a single placeholder, and its earlier pictures are
		// dropped.
		if (selectStudents != null){
			for (Student student : selectStudents){
				student.files.clear();
				File file = new File();
				file.url = "add";
				student.files.add(file);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	@TextChange
	void et_text() {
		changeSaveButton();
		if (et_text.getText().toString().length() == 200) {
			util.toast("内容不能超过200个字~", -1);
		}
	}

	/**
	 * 如果是变更，对之前已选图片进行资源的恢复
	 */
	@UiThread
	void resetData(){
		ArrayList<Student> result =
				(ArrayList<Student>) ACache.get(this).getAsObject("change_ask_for_leave_select_student_partakes");
		ArrayList<Student> list = new ArrayList<>();
		if (result != null){
			for (Student student : result){
				Student studentParcel = new Student();
				studentParcel.name = student.student;
				studentParcel.id = Integer.parseInt(student.studentId);
				Data data = new Data();
				data.id = student.clsId + "";
				data.name = student.cls;
				studentParcel.clazz = data;
				Dorm dorm = new Dorm();
				if (!TextUtils.isEmpty(student.dormid)){
					dorm.id = Integer.parseInt(student.dormid);
					dorm.name = student.dormName;
				}else{
					dorm.id = -1;
				}
				studentParcel.dorm = dorm;
				ArrayList<File> fileList = new ArrayList<>();
				if (!TextUtils.isEmpty(student.pictureUrl) && !"empty".equals(student.pictureUrl)){
					String[] picStrings = student.pictureUrl.split("#");
					for (int i = 0; i < picStrings.length; i ++){
						File file = new File();
						file.localPath = picStrings[i];
						file.url = picStrings[i];
						file.isUpload = UPLOAD_DONE;
						fileList.add(file);
					}
				}
				// The placeholder is added only while the student has fewer than 3 pictures, which
				// keeps the rule that a full set of 3 has no add tile.
				if (fileList.size() < 3){
					File file = new File();
					file.url = "add";
					fileList.add(file);
				}
				studentParcel.files = fileList;
				list.add(studentParcel);
			}
		}
		notifyList(list);
	}

	@UiThread
	void reqList() {
		showProgress(true);
		if (parent != null){
			parent.clear();
		}
		app.initService(studentService);
		studentService.setHeader("user", myPrefs.userid().get());
		studentService.setHeader("session", myPrefs.session().get());
		try {
			MultiValueMap<String, String> mMap = new LinkedMultiValueMap<String, String>();
			mMap.add("keyword", "");
			ResponseEntity<Team> result = studentService.queryClazzAndDorm(mMap);
			Team temp = result.getBody();
			if ((temp != null && temp.classes != null)
					|| (temp != null && temp.dorms != null)) {
				// When both lists are non-empty, classes take precedence and flag becomes "1".
				// Dorms are used only when the class list is missing or empty.
				if (temp.classes != null && temp.classes.length != 0) {
					datas = temp.classes;// 已选班级
					flag = "1";
					ACache.get(this).put(KEY_TYPE, "1");
				} else if (temp.dorms != null && temp.dorms.length != 0) {
					datas = temp.dorms;// 已选班级
					flag = "0";
					ACache.get(this).put(KEY_TYPE, "0");
				}
				// flag is part of the key, so class lists and dorm lists are cached under separate
				// keys.
				KEY_LIST = getClass().getName() + myPrefs.userid().get() + flag
						+ "_List";
				ACache.get(this).put(KEY_LIST, datas);
			} else {
				// An empty response falls back to whatever was cached for this user by an earlier
				// call.
				getCacheKeyAndList();
			}
			if (datas != null && datas.length != 0) {
				for (int i = 0; i < datas.length; i++) {
					parent.add(datas[i]);
				}
			} else {
				showNetBreak(true);
				return;
			}
			refreshEditView();
		} catch (Exception e) {
			e.printStackTrace();
			showNetBreak(true);
		} finally {
			showProgress(false);
		}
	}

	// 选择班级
	@UiThread
	void reqIndentifyList() {
		showProgress(true);
		if (parent != null){
			parent.clear();
		}
		app.initService(studentService);
		studentService.setHeader("user", myPrefs.userid().get());
		studentService.setHeader("session", myPrefs.session().get());
		try {
			MultiValueMap<String, String> mMap = new LinkedMultiValueMap<String, String>();
			mMap.add("keyword", "");
			ResponseEntity<Team> result = studentService.queryClazzAndDorm(mMap);
			Team temp = result.getBody();
			if ((temp != null && temp.classes != null)
					|| (temp != null && temp.dorms != null)) {
				if (temp.classes.length != 0) {
					datas = temp.classes;// 已选班级
					flag = "1";
					ACache.get(this).put(KEY_TYPE, "1");
				} else if (temp.dorms.length != 0) {
					datas = temp.dorms;// 已选班级
					flag = "0";
					ACache.get(this).put(KEY_TYPE, "0");
				}
				KEY_LIST = getClass().getName() + myPrefs.userid().get() + flag
						+ "_List";
				ACache.get(this).put(KEY_LIST, datas);
			} else {
				getCacheKeyAndList();
			}
			if (datas != null && datas.length != 0) {
				for (int i = 0; i < datas.length; i++) {
					parent.add(datas[i]);
				}
			} else {
				return;
			}
			refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			showProgress(false);
		}
	}

	void refreshView(){
		// setStudent fills the id arrays that setSecondParent then counts.
		setStudent();
		setSecondParent();
	}

	/**
	 * Order matters: setStudent must fill the id arrays and setTime must fill the date strings
	 * before setSecondTime reads both and then calls setSecondParent.
	 */
	void refreshEditView() {
		isOldMsg();
		setStudent();
		setType();
		setTime();
		setNotify();
		String description = intent.getStringExtra("description");
		if (description != null && et_text != null){
			et_text.setText(description);
			rawDescription = description;
		}
		setSecondTime();
	}

	/**
	 * 如果是旧数据的变更，会提示不允许进行变更，因为存在很多旧的字段无法获取的情况，防止出现数据的缺失
     */
	private void isOldMsg() {
		boolean isOldMsg = intent.getBooleanExtra("isOldMsg", false);
		if (isOldMsg){
			util.toast("暂时不支持旧数据变更", -1);
		}
	}

	/**
	 * Turns the restored date strings into picker preselections. The start and end "HH:mm" are cut
	 * from positions 11 to 16 of a 19-character "yyyy-MM-dd HH:mm:ss" string, so "… 08:30:00"
	 * gives "08:30".
	 */
	private void setSecondTime() {
		if (dateStrings_start != null && dateStrings_start.size() != 0
				&& dateStrings_end != null && dateStrings_end.size() != 0) {
			if (dateStrings_start != null && dateStrings_start.size() != 0) {
				for (int i = 0; i < dateStrings_start.size(); i++) {
					Date date = String2Date(dateStrings_start.get(i),
							"yyyy-MM-dd HH:mm:ss");
					if (date != null ) {
						dates.add(date);
					}
				}
				if (dateStrings_start.get(0) != null
						&& dateStrings_start.get(0).length() == 19) {
					starttime = dateStrings_start.get(0)
							.substring(11, 16);
				}
				// In normal mode the first and last parsed dates become the start and end
				// preselection, and cb_normal is checked; any other timeType checks cb_numday
				// instead.
				if (timeType == 0) {
					cb_normal.setChecked(true);
					datesStart.add(dates.get(0));
					datesEnd.add(dates.get(dates.size() - 1));
				} else {
					cb_numday.setChecked(true);
				}

			}
			if (dateStrings_end != null && dateStrings_end.size() != 0) {
				if (dateStrings_end.get(dateStrings_end.size() - 1) != null
						&& dateStrings_end.get(dateStrings_end.size() - 1).length() == 19) {
					endtime = dateStrings_end
							.get(dateStrings_end.size() - 1)
							.substring(11, 16);
				}
			}
		}
		setSecondParent();
	}

	/**
	 * For each group, counts how many per-student ids match the group's id and stores the count in
	 * selectTotal. For example, clazzIds "3,3,5" gives class "3" a count of 2. A class is marked
	 * selected when the count equals its total string, and a dorm when the count equals its used
	 * value; a count of 0 never marks a group.
	 */
	private void setSecondParent() {
		if (parent.size() != 0 && clazzIdsStrings != null
				&& clazzIdsStrings.length != 0) {
			int count = 0;
			for (int i = 0; i < parent.size(); i++) {
				if ("1".equals(flag)) {
					// 班级
					String clsId = parent.get(i).id;
					if (clsId != null && clazzIdsStrings != null) {
						count = 0;
						for (int j = 0; j < clazzIdsStrings.length; j++) {
							if (clsId.equals(clazzIdsStrings[j])){
								count++;
							}
						}
						parent.get(i).selectTotal = count;
						if (String.valueOf(count).equals(parent.get(i).total) && count != 0) {
							// 选中
							parent.get(i).isSelected = true;
						}
					}
				} else if ("0".equals(flag)) {
					// 宿舍
					String dormId = parent.get(i).id;
					if (dormId != null && dormIdsStrings != null) {
						count = 0;
						for (int j = 0; j < dormIdsStrings.length; j++) {
							if (dormId.equals(dormIdsStrings[j])) {
								count++;
							}
						}
						parent.get(i).selectTotal = count;
						if (count == parent.get(i).used && count != 0) {
							// 选中
							parent.get(i).isSelected = true;
						}
					}
				}
			}
		}
	}

	/**
	 * Restores the three notification checkboxes from the extras. rawnotifyparent is recorded only
	 * when the extra is "1", while rawIsleave and rawNotifyDorm take whatever value arrives.
	 */
	private void setNotify() {
		String leaveschool = intent.getStringExtra("isleave");
		if (leaveschool != null && cb_leaveschool != null){
			cb_leaveschool.setChecked("1".equals(leaveschool));
			rawIsleave = leaveschool;
		}
		String notifyparent = intent.getStringExtra("notifyparent");
		if (!TextUtils.isEmpty(notifyparent) && cb_inform_parents != null){
			if ("1".equals(notifyparent)){
				rawnotifyparent = notifyparent;
				cb_inform_parents.setChecked(true);
			}else{
				cb_inform_parents.setChecked(false);
			}
		}else{
			cb_inform_parents.setChecked(false);
		}
		String notifydorm = intent.getStringExtra("notifydorm");
		if (notifydorm != null && cb_notification != null){
			rawNotifyDorm = notifydorm;
			if ("1".equals(notifydorm)){
				rl_notification.setVisibility(View.VISIBLE);
				cb_notification.setChecked(true);
			}else{
				// When dorm notification was off, the row is still shown if any student's isStays
				// flag is "1", so the user can turn it on; otherwise the row is hidden but keeps
				// its space.
				if (intent != null) {
					String[] arry = string2Strings(
							this.isStays, ",");
					boolean key = false;
					if (arry != null) {
						for (int i = 0; i < arry.length; i++) {
							if ("1".equals(arry[i])) {
								key = true;
								break;
							}
						}
					}
					if (key) {
						rl_notification.setVisibility(View.VISIBLE);
					} else {
						rl_notification.setVisibility(View.INVISIBLE);
					}
					cb_notification.setChecked(false);
				}
			}
		}
	}

	/**
	 * Switches between the form with its submit button and the no-data view.
	 */
	void showNetBreak(boolean isShow){
		if(isShow){
			sv_data.setVisibility(View.GONE);
			submit.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		}else{
			sv_data.setVisibility(View.VISIBLE);
			submit.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the times extra, a list of Holiday spans in "yyyy-MM-dd HH:mm" form, into
	 * dateStrings_start and dateStrings_end with ":00" appended. In normal mode only the first
	 * span is used: a span within one day becomes one pair, and a span across days is expanded by
	 * setOtherTime. If no times are given, actTime and confirmTime are expanded instead. The raw
	 * strings are the concatenations used later for change detection.
	 */
	private void setTime() {
		List<Holiday> times = (List<Holiday>) intent
				.getSerializableExtra("times");
		if (times != null && times.size() != 0) {
			String startTime = times.get(0).startTime;
			String endTime = times.get(0).endTime;
			if (timeType == 0) {
				if (startTime.split(" ") != null
						&& startTime.split(" ").length == 2
						&& endTime.split(" ") != null
						&& endTime.split(" ").length == 2) {
					if (startTime.split(" ")[0] != null && startTime.split(" ")[0].equals(endTime.split(" ")[0])) {
						dateStrings_start.add(startTime+":00");
						dateStrings_end.add(endTime+":00");
					} else if (startTime.split(" ")[0] != null && !startTime.split(" ")[0].equals(endTime.split(" ")[0])) {
						setOtherTime(startTime, endTime);
					}
				}
				tv_starttime.setText(startTime);
				tv_endtime.setText(endTime);
				selecttype = "startendtype";
			} else {
				// Multi-day mode keeps every span as its own pair and also keeps the unsuffixed
				// values for display.
				for (int i = 0; i < times.size(); i++) {
					startTime = times.get(i).startTime;
					endTime = times.get(i).endTime;
					dateStrings_start.add(startTime+":00");
					dateStrings_end.add(endTime+":00");
				}
				for (int i = 0; i < times.size(); i++) {
					startTime = times.get(i).startTime;
					endTime = times.get(i).endTime;
					dateStrings_start_history.add(startTime);
					dateStrings_end_history.add(endTime);
				}
				selecttype = "timequantum";
				String timeString = "";
				for (int i = 0; i < dateStrings_end_history.size(); i++) {
					timeString += dateStrings_start_history.get(i)
							+ " 至 " + dateStrings_end_history.get(i) + "\n";
				}
				tv_dorm_time.setVisibility(View.VISIBLE);
				tv_dorm_time.setText(timeString);
			}
		}else{
			String actTime = intent.getStringExtra("actTime");
			String confirmTime = intent.getStringExtra("confirmTime");
			setOtherTime(actTime,confirmTime);
		}
		StringBuilder startDateAndTime = new StringBuilder();
		for (int i = 0; i < dateStrings_start.size(); i++){
			startDateAndTime.append(dateStrings_start.get(i));
		}
		rawStartDateAndTime = startDateAndTime.toString();
		StringBuilder endDateAndTime = new StringBuilder();
		for (int i = 0; i < dateStrings_end.size(); i++){
			endDateAndTime.append(dateStrings_end.get(i));
		}
		rawEndDateAndTime = endDateAndTime.toString();
	}

	/**
	 * Expands a span into one pair per calendar day, each using the start and end clock times. For
	 * example, "D1 08:00" to "D3 17:00" gives three pairs, each from 08:00:00 to 17:00:00. Either
	 * argument being null, or not splitting into exactly a date and a time, adds nothing.
	 */
	private void setOtherTime(String actTime, String confirmTime) {
		String startHours = "";
		String endHours = "";

		if(actTime != null && confirmTime != null){
			String[] date_s = actTime.split(" ");
			String[] date_e = confirmTime.split(" ");
			if (date_s != null && date_e != null && date_s.length == 2
					&& date_e.length == 2) {
				startHours = date_s[1];
				endHours = date_e[1];
				if (date_s[0] != null && date_s[0].equals(date_e[0])) {
					dateStrings_start.add(actTime+":00");
					dateStrings_end.add(confirmTime+":00");
				} else if (date_s[0] != null
						&& !date_s[0].equals(date_e[0])) {
					Date start_date = null;
					Date end_date = null;
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
					try {
						start_date = df.parse(date_s[0]);
						end_date = df.parse(date_e[0]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (start_date != null && end_date != null) {
						List<Date> temp = getDates(start_date, end_date);
						for (int j = 0; j < temp.size(); j++) {
							String tempStart_s = dateToString(
									temp.get(j), "yyyy-MM-dd");
							String tempStart = tempStart_s + " "
									+ startHours+":00";
							String tempEnd = tempStart_s + " "
									+ endHours+":00";
							dateStrings_start.add(tempStart);
							dateStrings_end.add(tempEnd);
						}
					}
				}
			}
		}

	}

	/**
	 * Looks up the leave-type text in the dictionary to recover its id; if several entries match,
	 * the last one wins. With no match the label asks the user to choose again, and id stays -1 so
	 * that submit refuses.
	 */
	private void setType() {
		String type = intent.getStringExtra("type");
		if (type != null && pops != null && pops.length != 0 && tv_type != null){
			for (int i = 0; i < pops.length; i++){
				if (type.equals(pops[i].value))
					id = pops[i].id;
			}
			if (id != -1){
				tv_type.setText(type);
				rawType = type;
			}else{
				tv_type.setText("请重新选择类型");
				rawType = "请重新选择类型";
			}
		}
	}

	/**
	 * Returns null for null input and a one-element array when the separator is absent. split
	 * treats the separator as a regex, which the "," used by every caller does not affect.
	 */
	private String[] string2Strings(String baseStr, String Characters) {
		String[] result = null;
		if (baseStr != null) {
			if (baseStr.contains(Characters)) {
				result = baseStr.split(Characters);
			} else {
				result = new String[] { baseStr };
			}
		}
		return result;
	}

	/**
	 * Copies the selection extras into the fields, including rawStudentIds for change detection,
	 * and splits the class and dorm ids for setSecondParent.
	 */
	private void setStudent() {
		String clazzIds = intent.getStringExtra("clazzIds");
		String studentIds = intent.getStringExtra("studentIds");
		String dormIds = intent.getStringExtra("dormIds");
		String isStays = intent.getStringExtra("isStays");
		String studentNames = intent.getStringExtra("studentNames");
		tv_dorm_name.setText(studentNames);
		this.dorm_clazzs = clazzIds;
		this.dorm_students = studentIds;
		this.rawStudentIds = studentIds;
		this.dormIds = dormIds;
		this.isStays = isStays;
		this.dormIdsStrings = string2Strings(this.dormIds, ",");
		this.clazzIdsStrings = string2Strings(this.dorm_clazzs, ",");
	}

	/**
	 * When nothing is cached under KEY_TYPE, flag becomes null and datas keeps its previous value.
	 */
	private void getCacheKeyAndList() {
		flag = ACache.get(this).getAsString(KEY_TYPE);
		if (flag != null) {
			KEY_LIST = getClass().getName() + myPrefs.userid().get() + flag
					+ "_List";
			Data[] temp = (Data[]) ACache.get(this).getAsObject(
					KEY_LIST);

			if (temp != null) {
				datas = temp;
			}
		}
	}

	/**
	 * Decides between new and edit mode from actionid. In edit mode the attachment mode follows
	 * actionFileType: "1" or empty means shared pictures, and any other value means per-student
	 * pictures. The shared files are loaded before initAddUnifyFile so that the placeholder is
	 * appended after them.
	 */
	private void initEditMsg(){
		chooseType(View.GONE, View.VISIBLE, View.VISIBLE);
		intent = getIntent();
		actionid = intent.getIntExtra("actionid", -1);
		files = new ArrayList<>();
		if (actionid == -1){
			tv_title_name.setText("新增请假");
			this.type = "apply";
			initAddUnifyFile();
			if (!TextUtils.isEmpty(intent.getStringExtra("from"))){
				setData();
			}
		}else{
			tv_title_name.setText("变更请假");
			this.type = "edit";
			if (!TextUtils.isEmpty(actionFileType)){
				if ("1".equals(actionFileType)){
					if (!TextUtils.isEmpty(actionFile)){
						// actionFile holds "#"-separated URLs. Each one becomes a file already
						// marked UPLOAD_DONE, so submit does not wait on it.
						String[] files = actionFile.split("#");
						for (String url: files){
							File file = new File();
							file.url = url;
							file.localPath = url;
							file.isUpload = UPLOAD_DONE;
							this.files.add(file);
						}
					}
					initAddUnifyFile();
					resetData();
					checkBox.setChecked(true);
				}else{
					initAddUnifyFile();
					resetData();
					checkBox.setChecked(false);
				}
			}else{
				initAddUnifyFile();
				resetData();
				checkBox.setChecked(true);
			}
			// Group data is fetched only in edit mode; new requests get it later from the student
			// selector.
			reqList();
			if (endTimeType == 0){
				StrDayType = 1;
			}else{
				StrDayType = 2;
			}
		}
	}

	/**
	 * Last confirmation before a change is sent: confirming runs requestEdit, and cancelling hides
	 * the spinner and any popups that are open.
	 */
	private void showEditAffectDilog(){
		YDialogUtil yDialogUtil = new YDialogUtil(this, R.style.ydialog,cb_leaveschool.isChecked(),
				new YDialogUtil.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
						if (confirm){
							requestEdit();
						}else{
							showProgress(false);
							if (popWarn != null && popWarn.isShowing()){
								popWarn.dismiss();
							}
							if (pop != null && pop.isShowing()){
								pop.dismiss();
							}
						}
					}
				});
		yDialogUtil.show();
	}

	/**
	 * Parses a "yyyy-MM-ddHH:mm" string, a date directly followed by a time with no space, and
	 * returns it as "yyyy-MM-dd HH:mm". The result is one day later only when StrDayType is 2. For
	 * example, "…-10" + "06:00" gives "…-11 06:00" with StrDayType 2 and "…-10 06:00" otherwise.
	 */
	private String getNextDay(String stringDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-ddHH:mm");
		Date date = null;
		try {
			date = format.parse(stringDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		if (StrDayType == 2){
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format2.format(calendar.getTime());
	}

	/**
	 * 当StrDayType == 0的时候，或 == 1 的时候，进行正常的头尾赋值，
	 * @param param
     */
	private void setNextAndTodayParmer(LinkedMultiValueMap<String,String> param){
		// StrDayType 0 and 1 send the end times unchanged; 2 sends each end through getNextDay
		// with ":00" appended.
		if (StrDayType == 0 || StrDayType == 1){
			for (int i = 0; i < dateStrings_start.size(); i++) {
				param.set("times[" + i + "].startTime", dateStrings_start.get(i));
				param.set("times[" + i + "].endTime", dateStrings_end.get(i));
			}
		}else{
			for (int i = 0; i < dateStrings_start.size(); i++) {
				param.set("times[" + i + "].startTime", dateStrings_start.get(i));
				param.set("times[" + i + "].endTime", getNextDay(dateStrings_end.get(i)) + ":00");
			}
		}
	}

	/**
	 * 获取考勤影响区
	 */
	@Background
	void getEditAffect(){
		affectString = "noAffectString";
		app.initService(service_ask);
		service_ask.setHeader("user", prefs.userid().get());
		service_ask.setHeader("session", prefs.session().get());
		try {
			LinkedMultiValueMap<String, String> mMap = new LinkedMultiValueMap<String, String>();
			// Normal mode sends the single span shown in the two text views, and multi-day mode
			// sends every day pair.
			if (cb_normal.isChecked()) {
				mMap.set("times[" + 0 + "].startTime", tv_starttime.getText().toString() + ":00");
				mMap.set("times[" + 0 + "].endTime", tv_endtime.getText().toString() + ":00");
			} else {
				setNextAndTodayParmer(mMap);
			}
			mMap.set("student", this.dorm_students);
			ResponseEntity<Data[]> result = service_ask
					.getBeforeEffectArea(mMap);
			Data[] result_list = result.getBody();
			if (result_list != null && result_list.length != 0) {
				StringBuilder text = new StringBuilder();
				text.append("请关注如下学生的考勤状态:")
					.append("\n");
				for (int i = 0; i < result_list.length; i++) {
					text.append(result_list[i].effect + "\n");
				}
				affectString = text.toString();
			}else{
				affectString = "noAffectString";
			}
			isApply();
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求失败，请稍后重试", -1);
			affectString = "error";
			isApply();
		}
	}

	@Trace
	@UiThread
	void isApply(){
		isClick = true;
		if ("apply".equals(type)){
			if ("error".equals(affectString)){
				rl_progress_tm.setVisibility(View.GONE);
			}else if ("noAffectString".equals(affectString)){
				showDilog(cb_leaveschool.isChecked());
			}else{
				setAffectPopWindow();
			}
		}else if ("edit".equals(type)){
			if ("error".equals(affectString)){
				rl_progress_tm.setVisibility(View.GONE);
			}else if ("noAffectString".equals(affectString)){
				showEditAffectDilog();
			}else{
				setAffectPopWindow();
			}
		}
	}

	/**
	 * 获取当前系统时间yyyy-MM-dd
	 */
	@UiThread
	void getCurrentDate() {
		app.initService(timeservice);
		timeservice.setHeader("user", prefs.userid().get());
		timeservice.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<cc.cybenia.edu.zksc.entity.Date> result = timeservice
					.getCurrentDate();
			cc.cybenia.edu.zksc.entity.Date temp = result.getBody();

			if (temp != null && temp.current != null) {
				currentDate = temp.current;
			} else {
				Calendar mCal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				currentDate = sdf.format(mCal.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Calendar mCal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			currentDate = sdf.format(mCal.getTime());
		}
	}

	// Select students
	@Click
	void rl_select_student() {
		Intent intent = new Intent(this, SelectStudentActivity_.class);
		intent.putExtra("studentIds", dorm_students);
		intent.putExtra("clazzIds", dorm_clazzs);
		intent.putExtra("dormIds", dormIds);
		intent.putExtra("isStays", isStays);
		intent.putExtra("studentNames", tv_dorm_name.getText().toString());
		List<Data> selectdatas = new ArrayList<Data>();
		for (int i = 0; i < parent.size(); i++) {
			if (parent.get(i).selectTotal != 0) {
				selectdatas.add(parent.get(i));
			}
		}
		intent.putExtra("selected_parent", (Serializable) selectdatas);
		intent.putExtra("arrayListAll",arrayListAll);
		startActivityForResult(intent, REQUESTCODE_STUS);
	}

	public static final String PAGENAME = "AskForLeaveActivity";

	// 跳转到选择周时间页面
	@Click
	void rl_select_time() {
		intentChooseTime(0);
	}

	@Click
	void re_start_time() {
		intentChooseTime(1);
	}

	@Click
	void re_end_time() {
		intentChooseTime(2);
	}

	/**
	 * typeChoose is 0 for the multi-day row, 1 for the start time and 2 for the end time. Earlier
	 * choices are sent as preselection only when the matching text view is not empty.
	 */
	private void intentChooseTime(int typeChoose) {
		CalendarPickerView.setPageName(PAGENAME);
		Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
		if (dates == null)
			dates = new ArrayList<Date>();
		intent.putExtra("type", "multi");
		intent.putExtra("selecttype", selecttype);
		intent.putExtra("time", currentDate);
		intent.putExtra("page", "AskForLeaveActivity");
		intent.putExtra("typeChoose", typeChoose);
		intent.putExtra("StrDayType", StrDayType);
		if (tv_starttime.getText() != null
				&& tv_starttime.getText().length() != 0) {
			intent.putExtra("starttime_select", tv_starttime.getText()
					.toString());
			intent.putExtra("startselected_dates",
					(Serializable) datesStart);
		}

		if (tv_endtime.getText() != null
				&& tv_endtime.getText().length() != 0) {
			intent.putExtra("tv_endtime_select", tv_endtime.getText()
					.toString());
			intent.putExtra("endselected_dates",
					(Serializable) datesEnd);
		}
		if (tv_dorm_time.getText() != null && tv_dorm_time.getText().length() != 0) {
			intent.putExtra("selected_dates", (Serializable) dates);
			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);
		}
		startActivityForResult(intent, REQUESTCODE_TIMES);
	}

	@Override
	public void onResume() {
		// Page start and end are reported to the analytics agent under mPageName.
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

	/** 选择类型 */
	@UiThread
	void getDict() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Dict[]> result = service
					.getAskForLeaveDict("action.askforleave");

			Dict[] temp = result.getBody();
			pops = temp;
			if (pops != null && pops.length != 0)
				ACache.get(this).put(KEY_TYPE + "_dict", pops);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 显示选择请假类型弹出框
	@Click(R.id.ll_type)
	void selectType() {
		PopWindowAdapter adapter = new PopWindowAdapter(this, pops, false, null,
				null, "other");
		popWindow = new ListPopWindow(this, this, null, ll_view, adapter,
				null);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 监听，使屏幕恢复正常
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				rl_bg.setVisibility(View.GONE);
			}
		});
		int[] xy = new int[2];
		ll_type.getLocationOnScreen(xy);
		popWindow.showAtLocation(ll_view, Gravity.NO_GRAVITY, xy[0],
				xy[1] + ll_type.getHeight());

		rl_bg.setVisibility(View.VISIBLE);
	}

	// 字符串转换成时间
	private Date stringToDate(String str) {
		Date startDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			startDate = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate;
	}

	@Click
	void submit() {
		// 时间验证，当结束时间小于开始时间时，提示
		if (cb_normal.isChecked()) {
			// Here startDate holds the end text and endDate the start text, so before() is true
			// when the end comes earlier than the start.
			Date startDate = stringToDate(tv_endtime.getText()
					.toString()+":00");
			Date endDate = stringToDate(tv_starttime
					.getText().toString()+":00");
			if (startDate.before(endDate)) {
				util.toast("结束时间必须大于开始时间", -1);
				return;
			}
		}
		if (!isClick) {
			return;
		}
		isClick = false;
		if (id == -1) {
			util.toast("请选择请假类型", -1);
			isClick = true;
			return;
		}
		if (this.dorm_students == null || "".equals(this.dorm_students)) {
			util.toast("请至少选择一个学生", -1);
			isClick = true;
			return;
		}
		// The day check applies only while the multi-day row is visible; normal mode gets its
		// times from the two text views.
		if ((dateStrings_start == null || dateStrings_start.size() == 0) && rl_select_time.getVisibility() == View.VISIBLE) {
			util.toast("请至少选择一天请假日期", -1);
			isClick = true;
			return;
		}
		String description = et_text.getText().toString();
		if (TextUtils.isEmpty(description)) {
			util.toast("请输入请假事由", -1);
			isClick = true;
			return;
		}
		if (description.length() > 200){
			util.toast("内容已超过200个字~", -1);
			isClick = true;
			return;
		}

		if (files != null && files.size() > 0){
			for (int i = 0; i < files.size(); i ++){
				if (files.get(i).isUpload == UPLOAD_VIOLATION){
					util.toast("请删除违规图片", -1);
					isClick = true;
					return;
				}
			}
		}
		boolean hasUnSave = false;
		// Every shared file must be UPLOAD_DONE. A single file still uploading or failed blocks
		// the request.
		if (files != null && files.size() > 0){
			for (int i = 0; i < files.size(); i ++){
				//0为上传完成
				if (files.get(i).isUpload != UPLOAD_DONE){
					hasUnSave = true;
				}
			}
		}
		if (hasUnSave){
			util.toast("有文件上传未完成或上传失败，请重试", -1);
			isClick = true;
			return;
		}


		// A new request whose start lies more than 5 minutes before now needs an extra
		// confirmation first. For example, at 10:00 a start of 09:54 shows the warning, while
		// 09:56 goes straight on.
		if ("apply".equals(type)){
			Date date = null;
			if (!cb_normal.isChecked()){
				date = String2Date(dateStrings_start.get(0),
						"yyyy-MM-dd HH:mm:ss");
			}else {
				date = String2Date(this.normalStartTime+":00", "yyyy-MM-dd HH:mm:ss");
			}
			Date currentDate = new Date();
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			calendar.add(Calendar.MINUTE, -5);
			Date dateBefore5Min = calendar.getTime();
			if (date.getTime() < dateBefore5Min.getTime()){
				setWarnPopWindow();
			}else{
				rl_progress_tm.setVisibility(View.VISIBLE);
				getEditAffect();
			}
		}else if ("edit".equals(type)){
			//弹窗不保存判断，直接获取考勤区
			getEditAffect();
		}
	}

	@UiThread
	void setWarnPopWindow(){
		View popView = View.inflate(this, R.layout.popwindow_cancelaffect, null);
		TextView save = (TextView) popView.findViewById(R.id.save);
		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		TextView tv_msg = (TextView) popView.findViewById(R.id.tv_msg);
		tv_msg.setText("请假时间为补假需要审核，\n是否继续提交？");
		popWarn = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		//允许弹框响应事件
		popWarn.setTouchable(true);
		//允许获取焦点
		popWarn.setFocusable(true);
		//获取焦点
		popView.setFocusable(true);
		popWarn.setBackgroundDrawable(new BitmapDrawable());
		popWarn.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
		rl_progress_tm.setVisibility(View.GONE);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
				rl_progress_tm.setVisibility(View.VISIBLE);
				getEditAffect();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
			}
		});
		popWarn.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				isClick = true;
			}
		});
	}

	/**
	 * Treats the edit as unchanged only when students, type, both time strings, the three checkbox
	 * values and the description all match the loaded snapshot, and ischangeButton and
	 * isChangeFile are both true. In that case it shows a toast; otherwise it starts the
	 * attendance query.
	 */
	private void setEditMsg(){
		StringBuilder startDateAndTime = new StringBuilder();
		for (int i = 0; i < dateStrings_start.size(); i++){
			startDateAndTime.append(dateStrings_start.get(i));
		}
		String thsStartDateAndTime = startDateAndTime.toString();
		StringBuilder endDateAndTime = new StringBuilder();
		for (int i = 0; i < dateStrings_end.size(); i++){
			endDateAndTime.append(dateStrings_end.get(i));
		}
		String thisEndDateAndTime = endDateAndTime.toString();
		if (rawStudentIds.equals(this.dorm_students)
				&& rawType.equals(tv_type.getText().toString())
				&& rawStartDateAndTime.equals(thsStartDateAndTime)
				&& rawEndDateAndTime.equals(thisEndDateAndTime)
				&& rawIsleave.equals(cb_leaveschool.isChecked() ? "1" : "0")
				&& rawnotifyparent.equals(cb_inform_parents.isChecked() ? "1" : "0")
				&& rawNotifyDorm.equals(cb_notification.isChecked() ? "1" : "0")
				&& rawDescription.equals(et_text.getText().toString()) && ischangeButton && isChangeFile){
			util.toast("您当前未修改任何内容", -1);
			isClick = true;
			return;
		}else{
			rl_progress_tm.setVisibility(View.VISIBLE);
			getEditAffect();
		}
	}

	/**
	 * Shows the affected-attendance text and, once confirmed, opens the final dialog for the
	 * current mode. Dismissing it with cancel simply closes it.
	 */
	private void setAffectPopWindow(){
		View popView = View.inflate(this, R.layout.popwindow_cancelaffect, null);
		TextView save = (TextView) popView.findViewById(R.id.save);
		TextView cancel = (TextView) popView.findViewById(R.id.cancel);
		TextView tv_msg = (TextView) popView.findViewById(R.id.tv_msg);
		tv_msg.setText(affectString);
		popWarn = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
				if ("apply".equals(type)){
					showDilog(cb_leaveschool.isChecked());
				}else if ("edit".equals(type)){
					showEditAffectDilog();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
			}
		});
		popWarn.setFocusable(true);
		popWarn.setTouchable(true);
		popWarn.setBackgroundDrawable(new BitmapDrawable());
		popWarn.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
		// The guard is released here because the request now waits on the user rather than on the
		// network.
		isClick = true;
		rl_progress_tm.setVisibility(View.GONE);
	}

	@Background
	void requestEdit(){
		showProgress(true);
		app.initService(service_ask);
		service_ask.setHeader("user", prefs.userid().get());
		service_ask.setHeader("session", prefs.session().get());
		try {
			LinkedMultiValueMap<String, String> mMap = new LinkedMultiValueMap<String, String>();
			mMap.set("actionid", String.valueOf(actionid));
			mMap.set("actionType.id", String.valueOf(id));
			// endTimeType "0" means the end is on the same day as the start; only multi-day mode
			// with StrDayType 2 sends "1".
			if (cb_normal.isChecked()) {
				mMap.set("endTimeType", "0");
				mMap.set("times[" + 0 + "].startTime", tv_starttime.getText().toString() + ":00");
				mMap.set("times[" + 0 + "].endTime", tv_endtime.getText().toString() + ":00");
			} else {
				for (int i = 0; i < dateStrings_start.size(); i++) {
					setNextAndTodayParmer(mMap);
				}
				if (StrDayType == 1){
					mMap.set("endTimeType", "0");
				}else{
					mMap.set("endTimeType", "1");
				}
			}
			// The attachment mode decides the fields: the shared grid sends actionFile with
			// actionFileType "1", and the per-student list sends pictureUrl with actionFileType
			// "0".
			if (checkBox.isChecked()) {
				if ("-1".equals(setPicParm(1))) {
					util.toast("您有未上传完成的图片", -1);
					return;
				}
				mMap.add("actionFile", setPicParm(1));
				mMap.add("actionFileType", "1");
			} else {
				if ("-1".equals(setPicParm(2))) {
					util.toast("您有未上传完成的图片", -1);
					return;
				}
				mMap.add("actionFileType", "0");
				mMap.add("pictureUrl", setPicParm(2));
			}
			mMap.set("description", et_text.getText().toString());
			mMap.set("clazz", this.dorm_clazzs);
			mMap.set("student", this.dorm_students);
			mMap.set("isleave", cb_leaveschool.isChecked() ? "1" : "0");
			mMap.set("isnotifydormadm", cb_notification.isChecked() ? "1" : "0");
			mMap.set("notifyparent", cb_inform_parents.isChecked() ? "1" : "0");
			if (cb_normal.isChecked()) {
				mMap.set("timeType", "0");
			} else {
				mMap.set("timeType", "1");
			}
			mMap.add("version", "1");
			ResponseEntity<Result> result = service_ask.edit(mMap);

			Result rs = result.getBody();
			if (rs != null && rs.status == 1) {
				util.toast("变更请假成功", -1);
				sendBroadcast();
				closePage();
			} else if (rs != null && rs.status == 0 && rs.reason != null) {
				util.toast(rs.reason, -1);
				isClick = true;
			} else {
				util.toast("请求失败，请重试", -1);
				isClick = true;
			}
		} catch (Exception e) {
			util.toast("网络异常，请重试", -1);
			isClick = true;
		}finally{
			showProgress(false);
		}
	}

	@UiThread
	void sendBroadcast(){
		Intent intent = new Intent("cc.cybenia.edu.zksc.activity.AskForLeaveListActivity.refresh");
		intent.putExtra("id", this.actionid);
		intent.putExtra("type", "edit");
		sendBroadcast(intent);
	}

	/**
	 * Last confirmation before a new request is sent; cancelling hides the spinner and any open
	 * popups.
	 */
	private void showDilog(boolean isLeaveSchool) {
		YDialogUtil yDialogUtil = new YDialogUtil(this, R.style.ydialog,
				isLeaveSchool, new YDialogUtil.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						dialog.dismiss();
						if (confirm) {
							// 正式提交
							requestSubmit();
						}else{
							showProgress(false);
							if (popWarn != null && popWarn.isShowing()){
								popWarn.dismiss();
							}
							if (pop != null && pop.isShowing()){
								pop.dismiss();
							}
						}
					}
				});
		yDialogUtil.show();
	}

	@Background
	void requestSubmit() {
		showProgress(true);
		app.initService(service_ask);
		service_ask.setHeader("user", prefs.userid().get());
		service_ask.setHeader("session", prefs.session().get());
		try {
			LinkedMultiValueMap<String, String> mMap = new LinkedMultiValueMap<String, String>();
			mMap.set("actionType.id", String.valueOf(id));
			if (cb_normal.isChecked()) {
				mMap.set("times[" + 0 + "].startTime", normalStartTime + ":00");
				mMap.set("times[" + 0 + "].endTime", normalEndTime + ":00");
				mMap.set("endTimeType", "0");
			} else {
				if (StrDayType == 1){
					mMap.set("endTimeType", "0");
				}else{
					mMap.set("endTimeType", "1");
				}
				if (StrDayType == 0 || StrDayType == 1){
					for (int i = 0; i < dateStrings_start.size(); i++) {
						mMap.set("times[" + i + "].startTime", dateStrings_start.get(i));
						mMap.set("times[" + i + "].endTime", dateStrings_end.get(i));
					}
				}else{
					for (int i = 0; i < dateStrings_start.size(); i++) {
						mMap.set("times[" + i + "].startTime", dateStrings_start.get(i));
						mMap.set("times[" + i + "].endTime", getNextDay(dateStrings_end.get(i)) + ":00");
					}
				}
			}
			if (checkBox.isChecked()) {
				if ("-1".equals(setPicParm(1))) {
					util.toast("您有未上传完成的图片", -1);
					return;
				}
				mMap.add("actionFile", setPicParm(1));
				mMap.add("actionFileType", "1");
			} else {
				if ("-1".equals(setPicParm(2))) {
					util.toast("您有未上传完成的图片", -1);
					return;
				}
				mMap.add("actionFileType", "0");
				mMap.add("pictureUrl", setPicParm(2));
			}
			mMap.set("description", et_text.getText().toString());
			mMap.set("clazz", this.dorm_clazzs);
			mMap.set("student", this.dorm_students);
			mMap.set("isleave", cb_leaveschool.isChecked() ? "1" : "0");
			mMap.set("isnotifydormadm", cb_notification.isChecked() ? "1" : "0");
			mMap.set("ver", "2.7.0");
			if (cb_inform_parents.isChecked()) {
				mMap.set("notifyparent", "1");
			} else {
				mMap.set("notifyparent", "0");
			}
			if (cb_normal.isChecked()) {
				mMap.set("timeType", "0");
			} else {
				mMap.set("timeType", "1");
			}
			mMap.add("version", "1");
			ResponseEntity<Result> result = service_ask.add(mMap);

			Result rs = result.getBody();
			if (rs != null && rs.status == 1) {
				util.toast("提交请假成功", -1);
				closePage();
			} else if (rs != null && rs.status == 0 && rs.reason != null) {
				util.toast(rs.reason, -1);
				isClick = true;
			} else {
				util.toast("请求失败，请重试", -1);
				isClick = true;
			}
		} catch (Exception e) {
			util.toast("网络异常，请重试", -1);
			isClick = true;
		}finally{
			showProgress(false);
		}
	}

	/**
	 * REUSE runs the body at once when the caller is already on the UI thread and posts it
	 * otherwise, so background methods can call this directly.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	void showProgress(boolean isStart){
		if (isStart){
			rl_progress_tm.setVisibility(View.VISIBLE);
		}else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	/**
	 * 拼接图片参数，1 为统一上传的图片，2 为逐个学生的图片；有未上传完成的图片时返回"-1"
	 */
	String setPicParm(int type) {
		String str;
		if (type == 1) {
			StringBuffer sb = new StringBuffer();
			if (files != null) {
				for (int i = 0; i < files.size(); i++) {
					if (files.get(i).isUpload == UPLOADING) {
						return "-1";
					}
					if (!"add".equals(files.get(i).url)) {
						if (i == 0) {
							sb.append(files.get(i).url);
						} else {
							sb.append("#" + files.get(i).url);
						}
					}
				}
			}
			str = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectStudents.size(); i++) {
				sb.append(selectStudents.get(i).id + ";");
				boolean isCancel = true;
				//ids里没有保留add，只做空的标识
				for (int j = 0; j < selectStudents.get(i).files.size(); j++) {
					if (selectStudents.get(i).files.get(j).isUpload == UPLOADING) {
						return "-1";
					}
					if (!"add".equals(selectStudents.get(i).files.get(j).url)){
						sb.append(selectStudents.get(i).files.get(j).url);
						// A "#" follows every URL that is not the last element. When the
						// placeholder comes next, the branch below removes that trailing "#", so
						// "7;u1#" becomes "7;u1".
						if (j < selectStudents.get(i).files.size()-1)
							sb.append("#");
						isCancel = false;
					}else{
						if (isCancel)
							continue;
						//上一个如果有"#",防止isCancel被重置，在确定不是空字符串的前提下，删除一个位置
						sb.deleteCharAt(sb.length()-1);
					}
				}
				//ensure empty
				if (isCancel) {
					sb.append("empty");
				}
				if (i < selectStudents.size() - 1) {
					sb.append(",");
				}
			}
			str = sb.toString();
			Log.i("TAG", str);
		}
		return str;
	}

	void closePage() {
		finish();
	}

	@Click
	void iv_back() {
		if (isNotBack()) {
			setPopWindow(true);
		} else {
			finish();
		}
	}

	// iv_back重复性校验
	private boolean isNotBack() {
		boolean isMethod = false;
		String description = et_text.getText().toString();
		if (id == -1 && TextUtils.isEmpty(description)){
			if (dates == null || dates.size() == 0) {
				if (selectStudents == null || selectStudents.size() == 0) {
					isMethod = false;
				} else {
					isMethod = true;
				}
			} else {
				isMethod = true;
			}
		} else {
			isMethod = true;
		}
		return isMethod;
	}

	/**
	 * Enables submit and colours it with the main colour only when the form is complete for the
	 * current mode. Multi-day mode also needs day pairs, a non-zero StrDayType and a non-empty day
	 * summary; normal mode needs both time texts.
	 */
	private void changeSaveButton() {
		String description = et_text.getText().toString();
		if (cb_numday.isChecked()) {
			if (id != -1
					&& !TextUtils.isEmpty(description)
					&& (dateStrings_start != null && dateStrings_start.size() != 0)
					&& this.dorm_students != null && StrDayType != 0 && !TextUtils.isEmpty(tv_dorm_time.getText().toString())) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.commoncolor));
				submit.setClickable(true);
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.commonlightcolor));
				submit.setClickable(false);
			}
		} else {
			if (id != -1
					&& !TextUtils.isEmpty(description)
					&& !TextUtils.isEmpty(tv_starttime.getText())
					&& !TextUtils.isEmpty(tv_endtime.getText())
					&& this.dorm_students != null) {
				submit.setBackgroundColor(getResources().getColor(
						R.color.commoncolor));
				submit.setClickable(true);
			} else {
				submit.setBackgroundColor(getResources().getColor(
						R.color.commonlightcolor));
				submit.setClickable(false);
			}
		}
	}

	/**
	 * Set to false while a submission is in progress and back to true on any failure, cancellation
	 * or popup, so repeated taps send only one request.
	 */
	private boolean isClick = true;// evade repeat click

	// 监听手机返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns true; other keys go to the default handling. Back closes open popups first,
		// then asks for confirmation if anything was entered, and only then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWarn != null && popWarn.isShowing()){
				popWarn.dismiss();
			} else if (pop != null && pop.isShowing()) {
				pop.dismiss();
			} else if (isNotBack()) {
				setPopWindow(true);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @param isComplete
	 *            true 返回时确认 false 提交时确认
	 */
	void setPopWindow(final boolean isComplete) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View showView = inflater.inflate(
				R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView) showView.findViewById(R.id.update);
		TextView cancel = (TextView) showView.findViewById(R.id.cancel);
		TextView tv_updateDescri = (TextView) showView
				.findViewById(R.id.tv_updateDescri);
		int len = AutoUtils.getPercentWidthSize(36);
		update.setText("确认");
		cancel.setText("取消");
		tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, len);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, len);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, len);

		if (isComplete) {
			// 返回
			tv_updateDescri.setText("确认不保存请假信息");
		} else {
			// 提交
			tv_updateDescri.setText("确认提交");
		}

		popWarn = new PopupWindow(showView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// 允许获取焦点
		popWarn.setFocusable(true);
		// 允许弹框响应事件
		popWarn.setTouchable(true);
		// 获取焦点
		showView.setFocusable(true);
		popWarn.setBackgroundDrawable(new BitmapDrawable());
		popWarn.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
		rl_progress_tm.setVisibility(View.GONE);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
				if (isComplete) {
					finish();
				} else {
					showEditAffectDilog();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWarn.dismiss();
			}
		});
	}

	@Override
	public void onPopItemClick(View v, int position) {
		this.tv_type.setText(pops[position].value);
		this.id = pops[position].id;
		closePopup();
		changeSaveButton();
	}

	@Override
	public void onBottomClick() {
		closePopup();
	}

	/**
	 * 关闭弹出框
	 */
	private void closePopup() {
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
		}
	}

	// 接收返回信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUESTCODE_TIMES && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE){
			ArrayList<Date> dates = null;
			if (data != null) {
				dates = (ArrayList<Date>) data
						.getSerializableExtra("dates");
				selecttype = data.getStringExtra("selecttype");
				starttime = data.getStringExtra("starttime");
				endtime = data.getStringExtra("endtime");
				// A missing StrDayType extra resets the mode to 0, which keeps the save button
				// disabled in multi-day mode.
				StrDayType = data.getIntExtra("StrDayType",0);
			}
			receiverTimes(dates);
			changeSaveButton();
		} else if (requestCode == REQUESTCODE_STUS && resultCode == SelectStudentActivity.SELECT_STUDENT_RESULT_CODE) {
			parent = (ArrayList<Data>) data
					.getSerializableExtra("parent");
			isStays = data.getStringExtra("isStays");
			String studentNames = data.getStringExtra("studentNames");
			String dorm_clazzs = data.getStringExtra("clazzIds");
			String dorm_students = data.getStringExtra("studentIds");
			String dormIds = data.getStringExtra("dormIds");

			if(studentNames != null){
				this.tv_dorm_name.setText(studentNames);
			}
			else
			{
				this.tv_dorm_name.setText("");
			}

			this.dorm_clazzs = dorm_clazzs;
			this.dorm_students = dorm_students;
			this.dormIds = dormIds;

			receiverStudents(isStays);
			changeSaveButton();

			// The cached student list rebuilds the per-student rows; notifyView keeps the pictures
			// of students who were already selected.
			arrayListAll.clear();
			arrayList = (ArrayList<Student>)
					ACache.get(this).getAsObject("ask_for_leave_select_student_ACache");
			if (arrayList != null && arrayList.size() != 0){
				arrayListAll.addAll(arrayList);
			}
			if (arrayListAll != null){
				notifyView(arrayListAll);
			}
		}
		else if ((requestCode == REQUESTCODE_TIMES && resultCode == REGULARLEAVERESULTCODE) ) {
			// Picker answer 1 means the start was chosen and anything else the end. The value is
			// the picked day plus the returned clock text, in "yyyy-MM-dd HH:mm" form.
			int type = data.getIntExtra("selecttype", 0);
			if (type == 1){
				datesStart = (ArrayList<Date>) data.getSerializableExtra("dates");
				normalStartTime = dateToString(datesStart.get(0), "yyyy-MM-dd") + " " + data.getStringExtra("time");
				tv_starttime.setText(normalStartTime);
			}else{
				datesEnd = (ArrayList<Date>) data.getSerializableExtra("dates");
				normalEndTime = dateToString(datesEnd.get(0), "yyyy-MM-dd") + " " + data.getStringExtra("time");
				tv_endtime.setText(normalEndTime);
			}
			changeSaveButton();
		}

		// 相册选图返回
		if (requestCode == REQUEST_ALBUM){
			if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS){
				isChangeFile = true;
				if (checkBox.isChecked()){
					images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

					if (images != null && images.size() != 0) {
						progressPics();
					}
				}else{
					// Each picked image is inserted before the placeholder. When that brings the
					// row to 4 entries, the last one, which is the placeholder, is removed. For
					// example, [u1, u2, add] plus one image becomes [u1, u2, new].
					ArrayList<ImageItem> items = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
					if (items != null){
						for (ImageItem item : items){
							setFileToStudent(item.path);
						}
						int size = selectStudents.get(selectChildIndex).files.size();
						if (size > 3){
							selectStudents.get(selectChildIndex).files.remove(size - 1);
						}
						uploadSucessNotifyView(selectChildIndex);

						//if have different upload status be sure don't stop to upload
						BackgroundExecutor.cancelAll("illegal_upload_pic", true);
						uploadPicIllegal();
					}
				}
			}
		}else if (requestCode == REQUEST_CAMERA){
			// 拍照返回
			String path = pictureUtil.getCameraPicPath(resultCode, data);
			// A missing path or file ends the camera branch with a toast and leaves the pictures
			// unchanged.
			if (path == null || !new java.io.File(path).exists()){
				util.toast("照片保存失败", -1);
				return;
			}
			isChangeFile = true;
			if (checkBox.isChecked()){
				selectPic(path);
			}else{
				setFileToStudent(path);
				int nextAddCount = selectStudents.get(selectChildIndex).files.size();
				//如果上限为3，因为数组size为4，所以需要-1
				if (nextAddCount > 3){
					selectStudents.get(selectChildIndex).files.remove(nextAddCount - 1);
				}
				uploadSucessNotifyView(selectChildIndex);
				BackgroundExecutor.cancelAll("illegal_upload_pic", true);
				uploadPicIllegal();
			}
		}
	}

	/**
	 * Inserts at size - 1, just before the last element, which is expected to be the placeholder.
	 * indexNum records the row so that reqUploadPic can refresh it once the upload finishes.
	 */
	void setFileToStudent(String path){
		File file = new File();
		file.localPath = path;
		//上传过程中
		file.isUpload = UPLOADING;
		//local file
		file.type = 1;
		file.indexNum = selectChildIndex;
		int nextAddCount = selectStudents.get(selectChildIndex).files.size();
		selectStudents.get(selectChildIndex).files.add(nextAddCount - 1, file);
	}

	/**
	 * 接收学生选择
	 */
	private void receiverStudents(String flag) {
		if (this.dorm_students != null){
			String[] arry = string2Strings(flag, ",");
			boolean key = false;
			if (arry != null) {
				for (int i = 0; i < arry.length; i++) {
					if ("1".equals(arry[i])) {
						key = true;
						break;
					}
				}
			}
			if (key) {
				rl_notification.setVisibility(View.VISIBLE);
				cb_notification.setChecked(true);
			} else {
				rl_notification.setVisibility(View.INVISIBLE);
				cb_notification.setChecked(false);
			}
		}else{
			this.dorm_students = null;
		}
	}

	/**
	 * Rebuilds the day pairs from the picked dates, each pairing that day with starttime and
	 * endtime, and fills tv_dorm_time. End strings stay on the same day here; the shift to the
	 * next day for StrDayType 2 happens only when the request is sent and in the display text. An
	 * empty or null list clears the days and the summary.
	 */
	private void receiverTimes(ArrayList<Date> msgList){
		String timeString = "";
		if (msgList != null && msgList.size() != 0) {
			this.dates = msgList;
			dateStrings_start.clear();
			dateStrings_end.clear();

			if ("startendtype".equals(this.selecttype)) {
				if (msgList.size() == 1) {
					// 只选中一天
					String date = dateToString(msgList.get(0),
							"yyyy-MM-dd");
					String startTime = date + " " + this.starttime + ":00";
					String endTime = date + " " + this.endtime + ":00";
					dateStrings_start.add(startTime);
					dateStrings_end.add(endTime);
				} else {
					// 不同天
					for (int i = 0; i < msgList.size(); i++) {
						String date = dateToString(msgList.get(i),
								"yyyy-MM-dd");
						String startTime = date + " " + this.starttime + ":00";
						String endTime = date + " " + this.endtime + ":00";
						dateStrings_start.add(startTime);
						dateStrings_end.add(endTime);
					}
				}
			} else if ("timequantum".equals(this.selecttype)) {
				for (int i = 0; i < msgList.size(); i++) {
					String date = dateToString(msgList.get(i),
							"yyyy-MM-dd");
					String startTime = date + " " + this.starttime + ":00";
					String endTime = date + " " + this.endtime + ":00";
					dateStrings_start.add(startTime);
					dateStrings_end.add(endTime);
				}
			}

			// 选择完时间后进行UI界面展示。
			if (dateToString(msgList.get(0), "yyyy-MM-dd") != null) {
				// With StrDayType 1 each line ends on the same day. Otherwise each end goes
				// through getNextDay, so start 22:00 and end 06:00 on day D show as "D 22:00 至 D+1
				// 06:00" when StrDayType is 2.
				if (StrDayType == 1) {
					for (int i = 0; i < msgList.size(); i++) {
						if(i == msgList.size() - 1)
						{
							timeString = timeString + dateToString(msgList.get(i), "yyyy-MM-dd") + " " +
									this.starttime + " 至 " + dateToString(msgList.get(i), "yyyy-MM-dd") + " " + this.endtime;
						}else {
							timeString = timeString + dateToString(msgList.get(i), "yyyy-MM-dd") + " " +
									this.starttime + " 至 " + dateToString(msgList.get(i), "yyyy-MM-dd") + " " + this.endtime + "\n";
						}
					}
				} else {
					for (int i = 0; i < msgList.size(); i++) {
						if(i == msgList.size() - 1)
						{
							timeString = timeString + dateToString(msgList.get(i), "yyyy-MM-dd") + " " +
									this.starttime + " 至 " + getNextDay(dateToString(msgList.get(i), "yyyy-MM-dd") + this.endtime);
						}else {
							timeString = timeString + dateToString(msgList.get(i), "yyyy-MM-dd") + " " +
									this.starttime + " 至 " + getNextDay(dateToString(msgList.get(i), "yyyy-MM-dd") + this.endtime) + "\n";
						}
					}
				}
				tv_dorm_time.setVisibility(View.VISIBLE);
				tv_dorm_time.setText(timeString);
			}
		} else {
			this.dates = null;
			dateStrings_start.clear();
			dateStrings_end.clear();
			tv_dorm_time.setText("");
		}
	}

	private String dateToString(Date date, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(date);
	}

	/**
	 * Returns null when the string does not match formatStr.
	 */
	private Date String2Date(String date_str, String formatStr) {
		Date date = null;

		SimpleDateFormat df = new SimpleDateFormat(formatStr);// 设置日期格式
		try {
			date = df.parse(date_str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Lists every day from start to end inclusive, so D1 to D3 gives D1, D2, D3. When the two
	 * dates are equal, both are added, which setOtherTime avoids by calling this only for
	 * different dates.
	 */
	private List<Date> getDates(Date start_date, Date end_date) {
		Calendar start = Calendar.getInstance();
		start.setTime(start_date);
		Calendar end = Calendar.getInstance();
		end.setTime(end_date);
		List<Date> lDate = new ArrayList<Date>();
		lDate.add(start.getTime());
		start.add(Calendar.DAY_OF_YEAR, 1);
		while (start.before(end)) {
			lDate.add(start.getTime());
			start.add(Calendar.DAY_OF_YEAR, 1);
		}
		lDate.add(end.getTime());
		return lDate;
	}

	/**
	 * Shows a full-screen pager over the given pictures with the placeholder removed. Because the
	 * placeholder is only ever last, position still points at the same picture.
	 */
	void initPop(int position, ArrayList<File> child) {
		ArrayList<File> list = new ArrayList<>();
		for (File fileBean: child){
			if (!"add".equals(fileBean.url)){
				list.add(fileBean);
			}
		}

		View inflaterPop = View.inflate(this, R.layout.popupwindow_zoompic_illegal, null);
		ShowPicViewPager viewPager = (ShowPicViewPager) inflaterPop.findViewById(R.id.viewPager);
		imagePop = new PopupWindow(inflaterPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(list,this,viewPager);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(position, false);
		viewPager.setOnPageChangeListener(viewPagerAdapter);

		imagePop.setBackgroundDrawable(new BitmapDrawable());
		imagePop.setAnimationStyle(R.style.AnimationFadePop); //设置加载动画
		imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//设置可弹出虚拟键盘时不挡住脚显示
		imagePop.setClippingEnabled(false);//新增这句防止弹出输入法的时候挡住控件
		imagePop.setOutsideTouchable(true);//点击外围可取消（其实相当于点击外面取消）
		imagePop.setFocusable(true);//必要；焦点
		imagePop.setTouchable(true);//允许点击弹框里面控件
		imagePop.showAtLocation(rl_background, Gravity.CENTER, 0, 0); //展示效果必要
	}

	protected void largePic(Intent intent) {
		// Opens the shared grid's pictures at the tapped position.
		initPop(intent.getIntExtra("position", 0), adapter.getData());
	}

	PopupWindow imagePop;

	/**
	 * Pager over a list of pictures that loads each one from localPath. Tapping a page or its
	 * image closes imagePop.
	 */
	public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		private ArrayList<File> child;
		ShowPicViewPager viewPager;
		AskForLeaveActivity activity;

		public ViewPagerAdapter(ArrayList<File> child, AskForLeaveActivity activity, ShowPicViewPager viewPager) {
			this.child = child;
			this.activity = activity;
			this.viewPager = viewPager;
		}

		@Override
		public int getCount() {
			return child != null ? child.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(activity, R.layout.homework_viewpager_item, null);
			ImageView saveButton = (ImageView) view.findViewById(R.id.iv_save);
			saveButton.setVisibility(View.GONE);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
			photoView.enable();
			photoView.setMaxScale(3);
			// tv_page holds the label of the page instantiated most recently, and onPageSelected
			// writes the "n/total" text into it.
			tv_page = (TextView) view.findViewById(R.id.tv_page);
			tv_page.setText((position + 1)+ "" + "/" + child.size());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imagePop != null) {
						imagePop.dismiss();
					}
				}
			});
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imagePop != null) {
						imagePop.dismiss();
					}
				}
			});
			photoView.setVisibility(View.VISIBLE);
			Glide.with(app)
					.load(child.get(position).localPath)
					.dontAnimate()
					.into(photoView);
			AutoUtils.autoSize(view);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		TextView tv_page;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			tv_page.setText((position + 1)+ "" + "/" + child.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {

		}
	}

	/**
	 * Row of the per-student list: name, class, portrait and a grid of that student's pictures.
	 * index is the row position that is passed down to each tile.
	 */
	@EView
	static class Holder3 extends RelativeLayout {
		TextView tv_name, tv_class_name;
		CircleImageView portrait;
		Student student;
		GridView dragGridView;
		AskForLeaveActivity activity;
		int index;

		public Holder3(Context context) {
			super(context);
			this.activity = (AskForLeaveActivity) context;
		}

		public void show(Student data, int index){
			this.index = index;
			this.student = data;
			tv_name.setText(student.name);
			dragGridView.setNumColumns(3);
			dragGridView.setSelector(android.R.color.transparent);
			dragGridView.setGravity(Gravity.CENTER);
			dragGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			dragGridView.setColumnWidth(AutoUtils.getPercentWidthSize(114));
			ViewGroup.LayoutParams params = dragGridView.getLayoutParams();
			// The grid height is 114 units per row of four: size / 4 plus one for any remainder.
			// For example, 3 files give 0 + 1 = 1 row, so 114.
			params.height = AutoUtils.getPercentWidthSize(114 * (this.student.files.size() / 4 + (this.student.files.size() % 4 == 0 ? 0 : 1)));
			dragGridView.setLayoutParams(params);
			tv_class_name.setVisibility(View.VISIBLE);
			portrait.setVisibility(View.VISIBLE);

			if (this.student.clazz != null){
				tv_class_name.setText(this.student.clazz.name);
			}

			Glide.with(activity)
					.load(this.student.portrait)
					.dontAnimate()
					.error(R.drawable.default_avatar_r)
					.placeholder(R.drawable.default_avatar_r)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(portrait);

			// Recycled rows reuse their grid adapter and just point it at the new student's list.
			if (dragGridView.getAdapter() == null){
				GridAdapter adapter = new GridAdapter(this.student.files);
				dragGridView.setAdapter(adapter);
			}else{
				((GridAdapter) dragGridView.getAdapter()).setData(this.student.files);
				((GridAdapter) dragGridView.getAdapter()).notifyDataSetChanged();
			}
		}

		/**
		 * Holds the student's own files list rather than a copy, so changes made through
		 * selectStudents appear after notifyDataSetChanged.
		 */
		class GridAdapter extends BaseAdapter{

			ArrayList<File> files;

			public GridAdapter(ArrayList<File> files){
				this.files = files;
			}

			public void setData(ArrayList<File> files){
				this.files = files;
			}

			@Override
			public int getCount() {
				return files == null ? 0 : files.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null){
					convertView = AskForLeaveActivity_.Holder2_.build(activity);
					AutoUtils.autoSize(convertView);
				}
				((Holder2)convertView).show(files, position, index);
				return convertView;
			}
		}
	}

	/**
	 * One picture tile. The last element shows the add tile if it is the placeholder; any other
	 * element shows the image with its upload state.
	 */
	@EView
	static class Holder2 extends RelativeLayout {
		public ProgressBar progress;
		public ImageView iv_pic, iv_del;
		public ImageView reupload;
		RelativeLayout rl_add, rl_pic;
		AndroidUtil utils;
		AskForLeaveActivity context;
		int position;
		int index;

		public Holder2(Context context) {
			super(context);
			this.context = (AskForLeaveActivity) context;
		}


		public void show(List<File> data, int position, int index) {
			this.index = index;
			this.position = position;
			final File file = data.get(position);
			if (file == null) {
				return;
			}
			if (this.position == data.size() - 1 && "add".equals(file.url)) {
				rl_add.setVisibility(View.VISIBLE);
				rl_pic.setVisibility(View.GONE);
			} else {
				rl_add.setVisibility(View.GONE);
				rl_pic.setVisibility(View.VISIBLE);
				updateStatus(file.isUpload);
				Glide.with(context)
						.load(file.localPath)
						.into(iv_pic);
			}
		}

		/**
		 * 可以通过对file.url的判断，添加新图片
		 */
		@Click
		void iv_del() {
			context.isChangeFile = true;
			context.selectChildIndex = index;
			context.selectStudents.get(index).files.remove(position);
			int size = context.selectStudents.get(index).files.size();
			if (size < 3 && !"add".equals(context.selectStudents.get(index).files.get(size - 1).url)){
				File file = new File();
				file.url = "add";
				context.selectStudents.get(index).files.add(file);
			}
			context.uploadSucessNotifyView(index);
		}

		@Click
		void reupload() {
			context.selectChildIndex = index;
			context.selectStudents.get(index).files.get(position).isUpload = UPLOADING;
			updateStatus(1);
			BackgroundExecutor.cancelAll("illegal_upload_pic", true);
			context.uploadPicIllegal();
		}

		@Click
		void rl_add() {
			context.selectChildIndex = index;
			int size = context.selectStudents.get(index).files.size();
			if (size > 0){
				if ("add".equals(context.selectStudents.get(index).files.get(size - 1).url)){
					context.selectPicCount = 3 - (size - 1);
				}else{
					context.selectPicCount = 3 - size;
				}
			}
				context.showPop(true,true);
		}

		@Click
		void rl_pic() {
			context.initPop(position, context.selectStudents.get(index).files);
		}

		/**
		 * 0 hides both the retry icon and the spinner, 1 shows the spinner, and 2 shows the retry
		 * icon. Any other value changes neither.
		 */
		public void updateStatus(int status){
			switch (status){
				//上传完成
				case 0:
					reupload.setVisibility(GONE);
					progress.setVisibility(GONE);
					break;
				case 1:
					reupload.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
					break;
				case 2:
					reupload.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					break;
			}
		}
	}

	/**
	 * One row per entry of selectStudents, each built as a Holder3 and filled through show.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectStudents == null ? 0 : selectStudents.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = AskForLeaveActivity_.Holder3_.build(AskForLeaveActivity.this);
				AutoUtils.autoSize(convertView);
			}
			((Holder3) convertView).show(selectStudents.get(position), position);
			return convertView;
		}
	}

	/**
	 * Replaces the rows with the given students, matched by id against the current rows. Students
	 * already present keep their pictures, and new ones get a single placeholder. The current rows
	 * are copied first because notifyList replaces selectStudents.
	 */
	void notifyView(ArrayList<Student> students){
		ArrayList<Student> childs = new ArrayList<>();
		ArrayList<Student> selectStudent = new ArrayList<>();
		selectStudent.addAll(this.selectStudents);
		for (int i = 0; i < students.size(); i++){
			boolean isNew = true;
			for (Student child : selectStudent){
				if (students.get(i).id == child.id){
					students.get(i).files = child.files;
					isNew = false;
					break;
				}
			}
			if (isNew){
				students.get(i).files.clear();
				File file = new File();
				file.url = "add";
				students.get(i).files.add(file);
			}
			childs.add(students.get(i));
		}
		notifyList(childs);
	}

	/**
	 * Swaps in the new row list and redraws; selectStudents must not be replaced without this
	 * notify.
	 */
	void notifyList(ArrayList<Student> childs){
		this.selectStudents = childs;
		listAdapter.notifyDataSetChanged();
	}

	@UiThread(propagation = UiThread.Propagation.REUSE)
	void uploadSucessNotifyView(int index){
		// getChildAt counts the rows currently laid out, so index is offset by the first visible
		// row. A row not laid out is refreshed when it is next shown.
		View row = listView.getChildAt(index - listView.getFirstVisiblePosition());
		if (row == null || index >= selectStudents.size()){
			return;
		}
		Holder3.GridAdapter childGrid = (Holder3.GridAdapter) ((GridView) row.findViewById(R.id.dragGridView)).getAdapter();
		childGrid.setData(selectStudents.get(index).files);
		((Holder3.GridAdapter) ((GridView) row.findViewById(R.id.dragGridView)).getAdapter()).notifyDataSetChanged();
	}

	void uploadPicIllegal(){
		// Walks every student's files and queues an upload for each one still marked UPLOADING.
		for (Student child : selectStudents){
			for (File file : child.files){
				// Uploads every file of every student that is still marked UPLOADING. UPLOAD_FAILED
				// and UPLOAD_DONE files are left alone.
				if (file.isUpload == UPLOADING)
					reqUploadPic(file);
			}
		}
	}

	/**
	 *
	 * @param file
	 *  1.更新界面对应的状态（加载，重试，完成）
	 *  2.for的过程中不能修改集合，必须至后面修改
	 *  3.对流程的管理，本方法不做操作，交由Task去管理
	 */
	@Background(id = "illegal_upload_pic")
	void reqUploadPic(File file){
		String targetPath = file.localPath;
		try {
			java.io.File localFile = new java.io.File(targetPath);
			// A missing local file only shows a toast. Its status stays UPLOADING, and finally
			// still refreshes the row.
			if(!localFile.exists()){
				util.toast(null, R.string.upload_file_not_exists);
				return;
			}
			String resultFile = pictureUtil.transImage(targetPath, 1224, 1224, 70, 1024 * 1024);
			if (!new java.io.File(resultFile).exists()){
				resultFile = targetPath;
			}

			app.initService(upLoadSevice, 30000);
			org.springframework.util.MultiValueMap<String, Object> mMap = new LinkedMultiValueMap<String, Object>();
			mMap.add("file", new FileSystemResource(resultFile));
			mMap.add("key", uploadPicKey);
			upLoadSevice.setHeader("user", prefs.userid().get());
			upLoadSevice.setHeader("session", prefs.session().get());
			ResponseEntity<Result> result = upLoadSevice.uploadFile(mMap);
			Result items = result.getBody();
			// Status 1 stores the server URL and marks the file UPLOAD_DONE. Anything else marks it
			// UPLOAD_FAILED, which shows the retry icon.
			if (items.status == 1){
				file.url = items.url;
				//上传完成
				file.isUpload = UPLOAD_DONE;
			}else{
				//上传失败
				file.isUpload = UPLOAD_FAILED;
				util.toast(items.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.isUpload = UPLOAD_FAILED;
			util.toast("上传到服务器失败", -1);
		}finally {
			// The row is refreshed on success, on failure and on an early return, using the index
			// stamped by setFileToStudent.
			uploadSucessNotifyView(file.indexNum);
		}
	}

}
