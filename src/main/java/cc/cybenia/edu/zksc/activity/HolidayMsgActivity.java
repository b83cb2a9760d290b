/*
 * Shows one leave request fetched by its id and lets the viewer cancel, change, approve or refuse
 * it. afterViews resets the static state shared with the row views, starts a Retrofit request and
 * builds a header view. When the detail arrives on the main thread, refreshUi fills the header
 * with students, time ranges, notices, description and attachments, derives the action type from
 * the server's buttons and loads the history records into the list. The 管理 button opens a bottom
 * popup whose choices lead through confirmation popups to background requests; these post the
 * action, broadcast a refresh for the list screen and close this page. A history row, when first
 * expanded, fetches that record's detail in the background and caches its key after a reply, so
 * later expansions only toggle the filled views.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.edu.zksc.adapter.HolidayMsgTimeAdapter;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Holiday;
import cc.cybenia.edu.zksc.entity.HolidayDetail;
import cc.cybenia.edu.zksc.entity.Record;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.AskForLeaveRetrofitService;
import cc.cybenia.edu.zksc.http.AskForLeaveService;

import com.umeng.analytics.MobclickAgent;
import com.yuanhy.library_tools.util.view.ListViewNestingListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringEscapeUtils;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

@EActivity(R.layout.activity_holiday_msg)
public class HolidayMsgActivity extends BaseGridViewDetailActivity {
	/**
	 * Keys of the form recordid_hisid for history records whose detail has already been fetched.
	 * The field is static so the static Holder can read and add to it; afterViews clears it for
	 * each new page.
	 */
	private static List<String> holidayRecordDetailKeys = new ArrayList<>();
	/**
	 * Rows of the history list, shared with the static Holder, which writes isExtend back by
	 * position. afterViews clears it before a fetch, and refreshUi appends to it.
	 */
	private static List<Record> records = new ArrayList<>();
	@ViewById
	ListView lv_detail;
	@ViewById
	RelativeLayout rl_progress_tm;
	@ViewById
	TextView save, tv_title_name;
	@ViewById
	ImageView iv_back, iv_right_button;
	@ViewById
	RelativeLayout rl_nodata;
	@ViewById
	View view_bg;
	@ViewById
	TextView tv_label;
	@ViewById
	ImageView iv_getall_time;
	/**
	 * Nested list in the header that shows the time ranges through holidayMsgTimeAdapter.
	 */
	private ListViewNestingListView lsitview_time;

	private TextView tv_type, tv_name, tv_notify, tv_student_count, tv_names, //
			tv_description, tv_description_all;

	private RelativeLayout rl_button, rl_unify_files, rl_file_button, rl_time_button, rl_name_button;
	@ViewById
	LinearLayout ll_view, ll_pic;

	private MyAdapter myAdapter;
	HolidayMsgTimeAdapter holidayMsgTimeAdapter;
	private View headerView;
	/**
	 * Action buttons sent by the server; setButtons replaces this list with holidayDetail.buttons,
	 * and the popup and audit code search it by text.
	 */
	private List<Dict> buttons = new ArrayList<Dict>();
	AskForLeaveRetrofitService service;
	static AskForLeaveService ask_service;
	@Pref
	static MyPrefs_ prefs;
	private HolidayDetail holidayDetail;
	/**
	 * Viewer role copied from the detail in refreshUi. "1" gives names with class only, and "0"
	 * makes jumpAskForLeaveActivity send dorm ids instead of class ids.
	 */
	private static String role = "";
	@Extra
	int id;
	/**
	 * Action mode chosen by setButtons (see the mapping comment in initPopuptWindow); it stays 0
	 * until then, a value no popup or audit branch acts on.
	 */
	private int type = 0;
	private PopupWindow popupWindow, pop_cancel, pop_audit_confirm;
	/**
	 * isClick blocks the save button while a request runs; showProgress clears it and hideProgress
	 * sets it. isOldData is true when the detail has no act_version and is read by Holder to
	 * always offer the record description.
	 */
	private static boolean isClick = true, isOldData;
	private EditText et_msg;
	/**
	 * Result of getCancelAffect, read by isApply: "noAffectString" means no affected students,
	 * "error" means the request failed, anything else is the message to show.
	 */
	private String affectString = "noAffectString";
	boolean noEdit;
	/**
	 * Display strings for the time ranges, filled by setTimes and handed to the time adapter; its
	 * size decides whether the expand-times button shows.
	 */
	private List<String> dateTimeShow = new ArrayList<>();
	/**
	 * One display string per student, filled by setNames and joined by jugeName.
	 */
	private List<String> namesShow = new ArrayList<>();
	private final String mPageName = "HolidayMsgActivity";

	/**
	 * Line count of the collapsed description, measured after layout in setDescribe.
	 */
	private int lineNum = 0;
	/**
	 * Text appended to a time range whose Holiday has a lastOutTime.
	 */
	String htmlString = "";

	/**
	 * Creates the time adapter on the first call and afterwards only pushes new data. Requires
	 * holidayDetail to be set, since the partakes count and isleave flag are read from it.
	 */
	private void notifyTimeAdapter(ArrayList<Holiday> times) {
		if (times == null) {
			return;
		}
		if (holidayMsgTimeAdapter == null) {
			holidayMsgTimeAdapter = new HolidayMsgTimeAdapter(HolidayMsgActivity.this, times);
			lsitview_time.setAdapter(holidayMsgTimeAdapter);
			lsitview_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Tapping the first time row toggles between one-line and full display, and
					// the arrow icon follows the adapter's resulting state.
					if (position == 0) {
						holidayMsgTimeAdapter.setIsOneLine();
					}
					if (holidayMsgTimeAdapter.getIsOneLine()) {
						iv_getall_time.setImageResource(R.drawable.xiala);
					} else {
						iv_getall_time.setImageResource(R.drawable.xiala_hou);
					}
				}
			});
		}
		// Passes the raw ranges, the formatted strings from setTimes, the number of students and
		// whether isleave is "1".
		holidayMsgTimeAdapter.setDataArrayList(times, (ArrayList<String>) dateTimeShow, holidayDetail.getPartakes().size(),
				(!TextUtils.isEmpty(holidayDetail.isleave) && "1".equals(holidayDetail.isleave)));
	}

	@Override
	public void onResume() {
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

	@AfterViews
	void afterViews() {
		// Settings read by the base grid activity when it lays out the attachment thumbnails:
		// three columns with a width derived from 100 design units.
		gvColumnWidth = AutoUtils.getPercentWidthSize(100, HolidayMsgActivity.this);
		gvColumnNum = 3;
		isUseOnePicType = true;
		isShowOne = true;
		tv_title_name.setText("请假详情");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("管理");

		// Drops any student list cached by an earlier page, so the detail-list and change screens
		// opened from here see only this request's students.
		ACache.get(HolidayMsgActivity.this).remove("change_ask_for_leave_select_student_partakes");
		isClick = true;
		isOldData = false;
		// The 管理 button stays grey and unclickable until setButtons or showNetBreak decides the
		// viewer may act.
		save.setTextColor(Color.parseColor("#e5e5e5"));
		save.setClickable(false);
		role = "";
		holidayRecordDetailKeys.clear();
		// id comes from the launching intent; 0 means it was missing, so no request is made and
		// only a toast shows.
		if (id != 0) {
			if (records != null) {
				records.clear();
			}
			// The request is asynchronous and its result is delivered through the main-thread
			// scheduler, so refreshUi runs after the header views and the adapter below have been
			// bound.
			getDetailByRetrofit(id);
		} else {
			util.toast("初始化数据失败，请重试", -1);
		}
		initHeaderView();
		lv_detail.addHeaderView(headerView);
		myAdapter = new MyAdapter();
		lv_detail.setAdapter(myAdapter);
	}

	/**
	 * Loads the detail with the saved session and user id. The request runs on the io scheduler
	 * while progress and results are handled on the main thread; an error or an empty reply shows
	 * the no-data panel.
	 */
	private void getDetailByRetrofit(int id) {
		Log.i("TAG", prefs.userid().get() + "+" + id);
		service = (AskForLeaveRetrofitService) myApp.initRetrofitService(AskForLeaveRetrofitService.class);
		service.getDetail(id, prefs.session().get(), prefs.userid().get())
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showProgress();
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<HolidayDetail>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCompleted() {
						hideProgress();
					}

					// Shows the no-data panel, which also keeps the save button disabled, then
					// releases the click gate.
					@Override
					public void onError(Throwable e) {
						showNetBreak(true);
						hideProgress();
					}

					@Override
					public void onNext(HolidayDetail holidayDetail) {
						if (holidayDetail != null) {
							HolidayMsgActivity.this.holidayDetail = holidayDetail;
							refreshUi();
						} else {
							showNetBreak(true);
						}
					}
				});
	}

	/**
	 * Inflates the header once and binds its views into fields used by the refresh methods; every
	 * listener set here reads holidayDetail at click time, not at setup.
	 */
	private void initHeaderView() {
		headerView = View.inflate(HolidayMsgActivity.this, R.layout.head_holiday_msg, null);
		lsitview_time = (ListViewNestingListView) headerView.findViewById(R.id.tv_time);
		tv_label = (TextView) headerView.findViewById(R.id.tv_label);

		tv_description_all = (TextView) headerView.findViewById(R.id.tv_description_all);
		tv_description = (TextView) headerView.findViewById(R.id.tv_description);
		tv_names = (TextView) headerView.findViewById(R.id.tv_names);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_type = (TextView) headerView.findViewById(R.id.tv_type);
		tv_notify = (TextView) headerView.findViewById(R.id.tv_notify);

		rl_button = (RelativeLayout) headerView.findViewById(R.id.rl_button);
		rl_unify_files = (RelativeLayout) headerView.findViewById(R.id.rl_unify_files);
		ll_pic = (LinearLayout) headerView.findViewById(R.id.ll_pic);
		rl_file_button = (RelativeLayout) headerView.findViewById(R.id.rl_file_button);
		rl_time_button = (RelativeLayout) headerView.findViewById(R.id.rl_time_button);
		rl_name_button = (RelativeLayout) headerView.findViewById(R.id.rl_name_button);

		final ImageView iv_getall = (ImageView) headerView.findViewById(R.id.iv_getall);
		iv_getall_time = (ImageView) headerView.findViewById(R.id.iv_getall_time);
		final View view_line_des = headerView.findViewById(R.id.view_line_des);//仅用于描述
		final View view_line_des_all = headerView.findViewById(R.id.view_line_des_all);//仅用于展开的描述
		tv_student_count = (TextView) headerView.findViewById(R.id.tv_student_count);
		// The thumbnail holder must be the first child of ll_pic, because jugeFiles fetches it
		// with getChildAt(0).
		Holder_File holder_file = BaseGridViewDetailActivity_.Holder_File_.build(HolidayMsgActivity.this);
		ll_pic.addView(holder_file);
		// holidayDetail is normally still null here because the fetch is asynchronous; refreshUi
		// calls jugeFiles again once it arrives.
		if (holidayDetail != null) {
			jugeFiles();
		}
		// With no names yet this clears both name fields.
		jugeName();

		rl_name_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target screen reads the students from this cache key rather than from the
				// intent. isLeave is false when isleave is empty, true when it is "1", and absent
				// for any other value.
				ACache.get(HolidayMsgActivity.this).put("change_ask_for_leave_select_student_partakes", holidayDetail.partakes);
				Intent intent = new Intent(HolidayMsgActivity.this, AskForLeaveDetailFileListActivity_.class);
				if (TextUtils.isEmpty(holidayDetail.isleave)) {
					intent.putExtra("isLeave", false);
				} else if ("1".equals(holidayDetail.isleave)) {
					intent.putExtra("isLeave", true);
				}
				startActivity(intent);
			}
		});

		// Same behaviour as the name button: the file list screen gets the students through the
		// cache and the isLeave flag.
		rl_file_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ACache.get(HolidayMsgActivity.this).put("change_ask_for_leave_select_student_partakes", holidayDetail.partakes);
				Intent intent = new Intent(HolidayMsgActivity.this, AskForLeaveDetailFileListActivity_.class);
				if (TextUtils.isEmpty(holidayDetail.isleave)) {
					intent.putExtra("isLeave", false);
				} else if ("1".equals(holidayDetail.isleave)) {
					intent.putExtra("isLeave", true);
				}
				startActivity(intent);
			}
		});

		// Toggles the time list like a tap on its first row; holidayMsgTimeAdapter exists only
		// after setNotify has run.
		rl_time_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holidayMsgTimeAdapter.setIsOneLine();
				if (holidayMsgTimeAdapter.getIsOneLine()) {
					iv_getall_time.setImageResource(R.drawable.xiala);
				} else {
					iv_getall_time.setImageResource(R.drawable.xiala_hou);
				}
			}
		});

		// The description has a collapsed view and a full view, each with its own divider; tapping
		// either view or the expand button swaps which pair is visible and flips the arrow.
		tv_description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_description.getVisibility() == View.VISIBLE) {
					iv_getall.setImageResource(R.drawable.xiala_hou);
					tv_description.setVisibility(View.GONE);
					view_line_des.setVisibility(View.GONE);
					tv_description_all.setVisibility(View.VISIBLE);
					view_line_des_all.setVisibility(View.VISIBLE);
				} else {
					iv_getall.setImageResource(R.drawable.xiala);
					tv_description.setVisibility(View.VISIBLE);
					view_line_des.setVisibility(View.VISIBLE);
					tv_description_all.setVisibility(View.GONE);
					view_line_des_all.setVisibility(View.GONE);
				}
			}
		});

		tv_description_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_description.getVisibility() == View.VISIBLE) {
					iv_getall.setImageResource(R.drawable.xiala_hou);
					tv_description.setVisibility(View.GONE);
					view_line_des.setVisibility(View.GONE);
					tv_description_all.setVisibility(View.VISIBLE);
					view_line_des_all.setVisibility(View.VISIBLE);
				} else {
					iv_getall.setImageResource(R.drawable.xiala);
					tv_description.setVisibility(View.VISIBLE);
					view_line_des.setVisibility(View.VISIBLE);
					tv_description_all.setVisibility(View.GONE);
					view_line_des_all.setVisibility(View.GONE);
				}
			}
		});

		rl_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_description.getVisibility() == View.VISIBLE) {
					iv_getall.setImageResource(R.drawable.xiala_hou);
					tv_description.setVisibility(View.GONE);
					view_line_des.setVisibility(View.GONE);
					tv_description_all.setVisibility(View.VISIBLE);
					view_line_des_all.setVisibility(View.VISIBLE);
				} else {
					iv_getall.setImageResource(R.drawable.xiala);
					tv_description.setVisibility(View.VISIBLE);
					view_line_des.setVisibility(View.VISIBLE);
					tv_description_all.setVisibility(View.GONE);
					view_line_des_all.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Joins namesShow with commas into both name views, then picks the layout: one name shows
	 * tv_name alone with the count and the list button hidden, while several names show the joined
	 * list, the button and a count such as "(3)名" for three students. An empty list clears the
	 * texts but leaves visibility unchanged.
	 */
	void jugeName() {
		if (namesShow == null || namesShow.size() == 0) {
			tv_names.setText("");
			tv_name.setText("");
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < namesShow.size(); i++) {
				if (i == namesShow.size() - 1) {
					sb.append(namesShow.get(i));
				} else {
					sb.append(namesShow.get(i) + ",");
				}
			}
			tv_names.setText(sb.toString());
			tv_name.setText(sb.toString());
		}

		if (namesShow != null && namesShow.size() == 1) {
			tv_name.setVisibility(View.VISIBLE);
			tv_names.setVisibility(View.GONE);
			rl_name_button.setVisibility(View.GONE);
			tv_student_count.setText("");
			tv_student_count.setVisibility(View.GONE);
			// This INVISIBLE setting follows the GONE above and is the one that takes effect, so
			// the button keeps its space.
			rl_name_button.setVisibility(View.INVISIBLE);
		} else if (namesShow != null && namesShow.size() > 1) {
			tv_name.setVisibility(View.GONE);
			tv_names.setVisibility(View.VISIBLE);
			rl_name_button.setVisibility(View.VISIBLE);
			tv_student_count.setVisibility(View.VISIBLE);
			tv_student_count.setText("(" + namesShow.size() + ")名");
			rl_name_button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses which attachments to preview. actionFileType "1" means one shared set: actionFile is
	 * split on '#' and the per-student file button is hidden. Any other non-empty type gathers up
	 * to three URLs from the students' own pictureUrl values and shows the button. An empty type
	 * or no URLs hides the attachment row.
	 */
	void jugeFiles() {
		if (!TextUtils.isEmpty(holidayDetail.actionFileType)) {
			if ("1".equals(holidayDetail.actionFileType)) {//全部是一致的
				rl_file_button.setVisibility(View.INVISIBLE);
				// Example: actionFile "a#b" yields two File entries with urls a and b, shown by
				// the holder added in initHeaderView.
				if (!TextUtils.isEmpty(holidayDetail.actionFile)) {
					String[] actionFile_arr = holidayDetail.actionFile.split("#");
					ArrayList<File> files = new ArrayList<>();
					for (int i = 0; i < actionFile_arr.length; i++) {
						File file = new File();
						file.url = actionFile_arr[i];
						files.add(file);
					}
					((Holder_File) ll_pic.getChildAt(0)).show(files);
					rl_unify_files.setVisibility(View.VISIBLE);
				} else {
					rl_unify_files.setVisibility(View.GONE);
				}
			} else {//全部是不同一致的
				rl_file_button.setVisibility(View.VISIBLE);
				ArrayList<File> files = new ArrayList<>();
				for (Student student : holidayDetail.partakes) {
					// The literal "empty" is treated like a missing picture. The inner break stops
					// at three files; later students add nothing because of the size check.
					// Example: "a#b" then "c#d" gives a, b, c.
					if (!TextUtils.isEmpty(student.pictureUrl) && !"empty".equals(student.pictureUrl)) {
						String[] urls = student.pictureUrl.split("#");
						for (String url : urls) {
							if (files.size() < 3) {
								File file = new File();
								file.url = url;
								files.add(file);
							}
							if (files.size() == 3) {
								break;
							}
						}
					}
				}
				if (files != null && files.size() > 0) {
					((Holder_File) ll_pic.getChildAt(0)).show(files);
					rl_unify_files.setVisibility(View.VISIBLE);
				} else {
					rl_unify_files.setVisibility(View.GONE);
				}
			}
		} else {
			rl_unify_files.setVisibility(View.GONE);
		}
	}

	/**
	 * true shows the no-data panel and disables the button; false shows the list and enables the
	 * button unless noEdit is set.
	 */
	void showNetBreak(boolean isShow) {
		if (isShow) {
			rl_nodata.setVisibility(View.VISIBLE);
			lv_detail.setVisibility(View.GONE);
			save.setTextColor(Color.parseColor("#e5e5e5"));
			save.setClickable(false);
		} else {
			rl_nodata.setVisibility(View.GONE);
			lv_detail.setVisibility(View.VISIBLE);
			if (!noEdit) {
				save.setTextColor(Color.parseColor("#000000"));
				save.setClickable(true);
			} else {
				save.setTextColor(Color.parseColor("#e5e5e5"));
				save.setClickable(false);
			}
		}
	}

	/**
	 * Fills the header from holidayDetail in a fixed order. role must be set before setNames
	 * formats names. setTimes must fill dateTimeShow before setNotify hands it to the time
	 * adapter. setButtons must choose type before the records are added.
	 */
	void refreshUi() {
		role = holidayDetail.role;
		setNames();
		if (holidayDetail.type != null && holidayDetail.type.value != null) {
			tv_type.setText(holidayDetail.type.value);
		} else {
			tv_type.setText("");
		}
		setTimes();
		setNotify();
		setDescribe();
		setButtons();
		jugeFiles();

		if (holidayDetail.records != null && holidayDetail.records.size() != 0) {
			// For mode 2 a placeholder record with status "privaterecord" goes first;
			// Holder.setTitle draws it as the pending 审核 banner. It is added only when the server
			// sent at least one record.
			if (type == 2) {
				Record confirm_record = new Record();
				confirm_record.status = "privaterecord";
				records.add(confirm_record);
			}
			records.addAll(holidayDetail.records);
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Derives the action mode. For new data (act_version present) it reads the button texts; for
	 * old data it reads submit_type, EDIT giving 3 and AUDIT giving 4. Any case without a mode
	 * leaves the button grey and unclickable.
	 */
	private void setButtons() {
		buttons.clear();
		buttons = holidayDetail.buttons;
		if (holidayDetail.act_version != null) {
			isOldData = false;
			if (buttons != null && buttons.size() != 0) {
				if (!noEdit) {
					save.setTextColor(Color.parseColor("#000000"));
					save.setClickable(true);
				} else {
					save.setTextColor(Color.parseColor("#e5e5e5"));
					save.setClickable(false);
				}

				String CONFIRM = null, AUDIT_PASSED = null, APPLY_CANCEL = null, AUDIT_CANCEL = null, UNAUDIT = null;
				for (Dict dict : buttons) {
					if ("APPLY_CANCEL".equals(dict.text)) {
						APPLY_CANCEL = "APPLY_CANCEL";
					}
					if ("UNAUDIT".equals(dict.text)) {
						UNAUDIT = "UNAUDIT";
					}
					if ("AUDIT_PASSED".equals(dict.text)) {
						AUDIT_PASSED = "AUDIT_PASSED";
					}
					if ("CONFIRM".equals(dict.text)) {
						CONFIRM = "CONFIRM";
					}
					if ("AUDIT_CANCEL".equals(dict.text)) {
						AUDIT_CANCEL = "AUDIT_CANCEL";
					}
				}
				// Priority order: refuse plus approve or confirm gives 2; cancel plus UNAUDIT
				// gives 1; cancel alone gives 5. Example: [APPLY_CANCEL, UNAUDIT] gives 1, while
				// [AUDIT_CANCEL] alone matches nothing and disables the button.
				if (!TextUtils.isEmpty(AUDIT_CANCEL) && (!TextUtils.isEmpty(AUDIT_PASSED) || !TextUtils.isEmpty(CONFIRM))) {
					type = 2;//需要同意拒绝
				} else if (!TextUtils.isEmpty(APPLY_CANCEL) && !TextUtils.isEmpty(UNAUDIT)) {
					type = 1;//只需要撤销变更
				} else if (!TextUtils.isEmpty(APPLY_CANCEL)) {
					type = 5;//只需要撤销
				} else {
					save.setTextColor(Color.parseColor("#e5e5e5"));
					save.setClickable(false);
				}
			} else {
				save.setTextColor(Color.parseColor("#e5e5e5"));
				save.setClickable(false);
			}
		} else {
			isOldData = true;
			String submit_type = holidayDetail.submit_type;
			if (!noEdit) {
				save.setTextColor(Color.parseColor("#000000"));
				save.setClickable(true);
				if ("EDIT".equals(submit_type)) {
					type = 3;
				} else if ("AUDIT".equals(submit_type)) {
					type = 4;
				} else {
					save.setTextColor(Color.parseColor("#e5e5e5"));
					save.setClickable(false);
				}
			} else {
				save.setTextColor(Color.parseColor("#e5e5e5"));
				save.setClickable(false);
			}

		}
	}

	/**
	 * Shows the HTML-unescaped description in both the collapsed and the full view.
	 */
	private void setDescribe() {
		if (holidayDetail.description != null) {
			String description = StringEscapeUtils.unescapeHtml4(holidayDetail.description);
			tv_description.setText(description);
			tv_description_all.setText(description);
		} else {
			tv_description.setText("");
			tv_description_all.setText("");
		}

		// 计算行数，然后根据行数判断是否需要将展开更多按钮隐藏掉
		tv_description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// The line count is only known after layout, so this waits for a layout pass with a
			// non-zero count, then unregisters itself. More than two lines shows the expand button
			// and ellipsizes the collapsed view.
			@Override
			public void onGlobalLayout() {
				lineNum = tv_description.getLineCount();
				if (lineNum > 0) {
					tv_description.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (lineNum > 2) {
						rl_button.setVisibility(View.VISIBLE);
						tv_description.setEllipsize(TextUtils.TruncateAt.END);
					} else if (lineNum <= 2) {
						rl_button.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Copies isleave, notifydorm and notifyparent from the first record over the detail's own
	 * values, then shows the leave label and the notice text, such as "家长   宿管", or "无" when
	 * nothing is set. It ends by feeding the time adapter.
	 */
	private void setNotify() {
		String notify = "";
		StringBuilder sb = new StringBuilder();
		if (holidayDetail.records != null && holidayDetail.records.size() != 0) {
			Record record = holidayDetail.records.get(0);
			if (record != null) {
				holidayDetail.isleave = record.isleave;
				holidayDetail.notifydorm = record.notifydorm;
				holidayDetail.notifyparent = record.notifyparent;
			}
		}
		if ("1".equals(holidayDetail.isleave)) {
			tv_label.setVisibility(View.VISIBLE);
		} else {
			tv_label.setVisibility(View.GONE);
		}
		// The parent flag is read from the first record itself, so without records no parent
		// notice is shown.
		if (holidayDetail.records != null && holidayDetail.records.size() != 0 && holidayDetail.records.get(0) != null
				&& "1".equals(holidayDetail.records.get(0).notifyparent)) {
			sb.append("家长" + "   ");
		}
		if ("1".equals(holidayDetail.notifydorm)) {
			sb.append("宿管");
		}
		notify = sb.toString();
		if (!TextUtils.isEmpty(notify)) {
			tv_notify.setText(notify);
		} else {
			tv_notify.setText("无");
		}
		notifyTimeAdapter(holidayDetail.times);
	}

	/**
	 * Builds dateTimeShow. A single range shows as "start-end" when both ends are "date time" and
	 * on the same day, and goes to setOtherTimes when the days differ. Several ranges are listed
	 * as is. With no ranges, actTime and confirmTime are used instead.
	 */
	private void setTimes() {
		if (holidayDetail.times != null && holidayDetail.times.size() != 0) {
			if (holidayDetail.times.size() == 1) {//单个日期，单个时间段
				Holiday holiday = holidayDetail.times.get(0);
				String startTime = holiday.startTime;
				String endTime = holiday.endTime;
				boolean isLastOut = false;
				if (!TextUtils.isEmpty(holiday.lastOutTime)) {
					isLastOut = true;
				}
				// Each value must split on a single space into exactly two parts, a date and a
				// time; other shapes add nothing.
				if (startTime.split(" ") != null && startTime.split(" ").length == 2 && endTime.split(" ") != null && endTime.split(" ").length == 2) {
					if (startTime.split(" ")[0] != null && startTime.split(" ")[0].equals(endTime.split(" ")[0])) {//同一天
						String[] endTime_arr = endTime.split(" ");
						if (isLastOut) {
							dateTimeShow.add(startTime + "-" + endTime + " " + htmlString);
						} else {
							dateTimeShow.add(startTime + "-" + endTime);
						}
					} else if (startTime.split(" ")[0] != null && !startTime.split(" ")[0].equals(endTime.split(" ")[0])) {
						setOtherTimes(holiday.startTime, holiday.endTime, holiday);
					}
				}
			} else {
				for (int i = 0; i < holidayDetail.times.size(); i++) {
					Holiday holiday = holidayDetail.times.get(i);
					boolean isLastOut = false;
					if (!TextUtils.isEmpty(holiday.lastOutTime)) {
						isLastOut = true;
					}
					String[] endTime_arr = holiday.endTime.split(" ");

					// Ranges whose endTime does not split into date and time are left out.
					if (endTime_arr != null && endTime_arr.length == 2) {
						if (isLastOut) {
							dateTimeShow.add(holiday.startTime + "-" + holiday.endTime + " " + htmlString);
						} else {
							dateTimeShow.add(holiday.startTime + "-" + holiday.endTime);
						}

					}
				}
			}
		} else {
			if (holidayDetail.actTime != null && holidayDetail.confirmTime != null) {
				setOtherTimes(holidayDetail.actTime, holidayDetail.confirmTime, null);
			}
		}
		if (dateTimeShow != null) {
			int timeNum = dateTimeShow.size();
		}

		// The expand-times button shows only for two or more entries; with none its visibility is
		// left unchanged.
		if (dateTimeShow != null && dateTimeShow.size() == 1) {
			rl_time_button.setVisibility(View.GONE);
		} else if (dateTimeShow != null && dateTimeShow.size() > 1) {
			rl_time_button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds a start-end string for two "date time" values. On the same day, holiday's lastOutTime
	 * decides whether htmlString is appended. On different days both dates must parse as
	 * yyyy-MM-dd, otherwise nothing is added.
	 */
	private void setOtherTimes(String startTime, String endTime, Holiday holiday) {
		String startTime_date = "";
		String[] startTime_arr = startTime.split(" ");
		String[] endTime_arr = endTime.split(" ");

		if (startTime_arr != null && endTime_arr != null && startTime_arr.length == 2 && endTime_arr.length == 2) {
			startTime_date = startTime_arr[0];
			if (startTime_date != null && startTime_date.equals(endTime_arr[0])) {//同一天
				String[] split = endTime.split(" ");
				if (holiday != null && !TextUtils.isEmpty(holiday.lastOutTime)) {
					if (split != null && split.length == 2) {
						dateTimeShow.add(startTime + "-" + endTime + " " + htmlString);
					}
				} else {
					if (split != null && split.length == 2) {
						dateTimeShow.add(startTime + "-" + endTime);
					}
				}
			} else {//不同天
				// A parse failure is printed and leaves a date null, so the check below drops the
				// range.
				Date date_begin_startTime = null, date_end_endTime = null;
				SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd");
				try {
					date_begin_startTime = sdfSimple.parse(startTime_arr[0]);
					date_end_endTime = sdfSimple.parse(endTime_arr[0]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (date_end_endTime != null && date_begin_startTime != null) {
					dateTimeShow.add(startTime + "-" + endTime);

				}
			}
		}
	}

	/**
	 * Formats each student as "name (class)" for role "1", as "name (class|dorm宿舍床位bed)" when dorm
	 * and bed are known, and as "name (class|无宿舍)" otherwise. Entries missing a name or class are
	 * skipped.
	 */
	private void setNames() {
		if (holidayDetail.partakes != null && holidayDetail.partakes.size() != 0) {
			for (int i = 0; i < holidayDetail.partakes.size(); i++) {
				if (holidayDetail.partakes.get(i) == null || holidayDetail.partakes.get(i).student == null || holidayDetail.partakes.get(i).cls == null) {
					continue;
				}
				if ("1".equals(role)) {
					namesShow.add(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + ")");
				} else if (!TextUtils.isEmpty(holidayDetail.partakes.get(i).dormname) && !TextUtils.isEmpty(holidayDetail.partakes.get(i).bed)) {
					namesShow.add(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|" + holidayDetail.partakes.get(i).dormname + "宿舍床位" + holidayDetail.partakes.get(i).bed + ")");
				} else {
					namesShow.add(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|无宿舍)");
				}
			}
		}
		jugeName();
	}

	/**
	 * Runs off the main thread. It asks the server which students' attendance a cancellation would
	 * affect, and records the outcome in affectString as a message, "noAffectString" or "error".
	 * The finally block always hands over to isApply.
	 */
	@Background
	void getCancelAffect() {
		affectString = "noAffectString";
		myApp.initService(ask_service);
		ask_service.setHeader("user", prefs.userid().get());
		ask_service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<Data[]> affect = ask_service.getEffectArea(id);
			Data[] days_arr = affect.getBody();
			if (days_arr != null && days_arr.length != 0) {
				// Builds a heading line followed by one effect per line; this text is shown in the
				// affect popup.
				StringBuilder sb = new StringBuilder();
				sb.append("请关注如下学生的考勤状态:\n");
				for (int i = 0; i < days_arr.length; i++) {
					sb.append(days_arr[i].effect + "\n");
				}
				affectString = sb.toString();
			} else {
				affectString = "noAffectString";
			}
		} catch (Exception e) {
			e.printStackTrace();
			affectString = "error";
		} finally {
			isApply();
		}
	}

	/**
	 * Runs on the main thread after getCancelAffect. It clears the progress overlay and click
	 * gate, then shows a toast on error, a plain confirmation when nothing is affected, or the
	 * affect list for the user to confirm.
	 */
	@UiThread
	void isApply() {
		rl_progress_tm.setVisibility(View.GONE);
		isClick = true;
		if ("error".equals(affectString)) {
			util.toast("获取考勤影响失败，请重试", -1);
			return;
		}
		if ("noAffectString".equals(affectString)) {
			// (false, false) makes the confirmation popup call requestCancel.
			setAuditPassOrCancelNoAffectPopWindow(false, false);
		} else {
			setAffectPopWindow();
		}
	}

	void hideSoftInput() {
		// Hides the keyboard only when a view has focus, since the window token comes from that
		// view.
		if (getCurrentFocus() != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@UiThread
	void finishPage() {
		finish();
	}

	/**
	 * Bound to the view with id save (the 管理 button). It does nothing when noEdit is set, and
	 * while a request is running it only shows a toast.
	 */
	@Click
	void save() {
		if (!noEdit) {
			if (isClick) {
				getPopupWindow();
			} else {
				util.toast("正在执行请求，请稍后", -1);
			}
		}
	}

	/**
	 * Works as a toggle: an open popup is dismissed, and its dismiss listener nulls the field, so
	 * the next tap builds a new one and shows the dimming background.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
			view_bg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the bottom action bar for the current type: the full screen width wide and 2/15 of
	 * that width tall, so 1080 px gives 144 px. Button labels and icons follow the mode mapping,
	 * and the second button is hidden for mode 5.
	 */
	private void initPopuptWindow() {
		View popupWindow_view = View.inflate(HolidayMsgActivity.this, R.layout.popupwindow_askforleave_buttons, null);
		Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		popupWindow = new PopupWindow(popupWindow_view, screenWidth, screenWidth * 2 / 15, true);

		RelativeLayout rl_button1 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_button1);
		RelativeLayout rl_button2 = (RelativeLayout) popupWindow_view.findViewById(R.id.rl_button2);
		ImageView button1 = (ImageView) popupWindow_view.findViewById(R.id.iv_button1);
		ImageView button2 = (ImageView) popupWindow_view.findViewById(R.id.iv_button2);
		TextView tv_button1 = (TextView) popupWindow_view.findViewById(R.id.tv_button1);
		TextView tv_button2 = (TextView) popupWindow_view.findViewById(R.id.tv_button2);
		//1代表的是撤销和变更，2代表的是拒绝和同意，3代表的是旧数据的撤销变更，4代表的是旧数据的拒绝同意,5只有一个撤销的
		if (type == 1 || type == 3) {
			tv_button1.setText("撤销");
			button1.setImageResource(R.drawable.chexiao);

			tv_button2.setText("变更");
			button2.setImageResource(R.drawable.biangeng);
		} else if (type == 2 || type == 4) {
			tv_button1.setText("拒绝");
			button1.setImageResource(R.drawable.jujue);

			tv_button2.setText("同意");
			button2.setImageResource(R.drawable.tongyi);
		} else if (type == 5) {
			tv_button1.setText("撤销");
			button1.setImageResource(R.drawable.chexiao);

			rl_button2.setVisibility(View.GONE);
		}
		// For old data the cancel button is drawn grey, and its click listener below has no branch
		// for mode 3.
		if (type == 3) {
			tv_button1.setTextColor(Color.parseColor("#98989a"));
			button1.setImageResource(R.drawable.chexiao_hui);
		}

		rl_button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancellation first checks attendance effects; the click gate stays closed until
				// isApply reopens it.
				if (type == 1 || type == 5) {//撤销，先获取关联的考勤影响
					popupWindow.dismiss();
					getCancelAffect();
					rl_progress_tm.setVisibility(View.VISIBLE);
					isClick = false;
				} else if (type == 2 || type == 4) {//拒绝，不校验考勤，根据按钮的desc决定是否需要填写原因
					// The desc flag of the AUDIT_CANCEL button decides whether a refusal needs a
					// written reason; if several such buttons exist, the last one wins.
					boolean hasDescription = false;
					for (int i = 0; i < buttons.size(); i++) {
						if ("AUDIT_CANCEL".equals(buttons.get(i).text)) {
							hasDescription = buttons.get(i).desc;
						}
					}
					if (hasDescription) {
						setAuditCancelPopWindow();
					} else {
						setAuditPassOrCancelNoAffectPopWindow(true, false);
					}
					popupWindow.dismiss();
				}
			}
		});
		rl_button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 opens the change screen, which also finishes this page; approval goes
				// through a confirmation popup; mode 3 is refused with a toast.
				if (type == 1) {
					popupWindow.dismiss();
					jumpAskForLeaveActivity();
				} else if (type == 2 || type == 4) {//不需要判断tips，不需要判断考勤
					setAuditPassOrCancelNoAffectPopWindow(true, true);
					popupWindow.dismiss();
				} else if (type == 3) {
					util.toast("暂时不支持旧数据变更", -1);
				}
			}
		});
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		// Clearing the field here is what lets getPopupWindow build a fresh bar next time.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
				view_bg.setVisibility(View.GONE);
			}
		});
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAtLocation(ll_view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Opens the change screen prefilled with this request. Students are passed through the cache
	 * and as comma lists of class ids, dorm ids (-1 when missing), stay flags (1 when dorm id and
	 * name are both set) and student ids, plus space-separated names. The trailing separator is
	 * cut off each list, which the non-empty partakes check makes possible.
	 */
	private void jumpAskForLeaveActivity() {
		Intent intent = new Intent(HolidayMsgActivity.this, AskForLeaveActivity_.class);
		intent.putExtra("actionid", id);
		if (holidayDetail != null && holidayDetail.partakes != null && holidayDetail.partakes.size() != 0) {
			ACache.get(HolidayMsgActivity.this).put("change_ask_for_leave_select_student_partakes", holidayDetail.partakes);

			List<Student> students = holidayDetail.partakes;
			StringBuilder names = new StringBuilder();
			StringBuilder clsIds = new StringBuilder();
			StringBuilder dormIds = new StringBuilder();
			StringBuilder studentIds = new StringBuilder();
			StringBuilder isStays = new StringBuilder();
			for (int i = 0; i < students.size(); i++) {
				if (!TextUtils.isEmpty(students.get(i).dormid) && !TextUtils.isEmpty(students.get(i).dormname)) {
					isStays.append("1" + ",");
				} else {
					isStays.append("0" + ",");
				}
			}
			for (Student student : students) {
				names.append(student.student + " ");
				clsIds.append(student.clsId + ",");
				if (TextUtils.isEmpty(student.dormid)) {
					dormIds.append("-1" + ",");
				} else {
					dormIds.append(student.dormid + ",");
				}
				studentIds.append(student.studentId + ",");
			}
			String clazzIds = clsIds.toString().substring(0, clsIds.toString().length() - 1);
			String dormIdsString = dormIds.toString().substring(0, dormIds.toString().length() - 1);
			StringBuilder stringBuilder = null;
			// Role "0" sends the full dorm list and derives parentids from unique dorm ids; other
			// roles send dormIds "-1" and derive parentids from unique class ids. Example: class
			// ids "3,5,3" give parentids "3,5".
			if ("0".equals(role)) {
				stringBuilder = removeRepeat(dormIdsString);
				intent.putExtra("dormIds", dormIdsString);
			} else {
				stringBuilder = removeRepeat(clazzIds);
				intent.putExtra("dormIds", "-1");
			}
			intent.putExtra("clazzIds", clazzIds);

			intent.putExtra("isStays", isStays.toString().substring(0, isStays.toString().length() - 1));
			intent.putExtra("studentNames", names.toString().substring(0, names.toString().length() - 1));
			intent.putExtra("studentIds", studentIds.toString().substring(0, studentIds.toString().length() - 1));
			if (stringBuilder != null) {
				intent.putExtra("parentids", stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1));
			}
		}
		if (holidayDetail != null) {
			intent.putExtra("actionFile", holidayDetail.actionFile);
			intent.putExtra("actionFileType", holidayDetail.actionFileType);
		}
		if (holidayDetail != null && holidayDetail.type != null && holidayDetail.type.value != null) {
			intent.putExtra("type", holidayDetail.type.value);
		}
		// Time ranges travel as a list; without them the actTime and confirmTime pair is sent.
		if (holidayDetail != null && holidayDetail.times != null && holidayDetail.times.size() != 0) {
			intent.putExtra("times", (Serializable) holidayDetail.times);
		} else {
			if (holidayDetail != null && holidayDetail.actTime != null && holidayDetail.confirmTime != null) {
				intent.putExtra("actTime", (Serializable) holidayDetail.actTime);
				intent.putExtra("confirmTime", (Serializable) holidayDetail.confirmTime);
			}
		}
		if (holidayDetail != null && holidayDetail.isleave != null) {
			intent.putExtra("isleave", holidayDetail.isleave);
		}
		if (holidayDetail != null && holidayDetail.notifydorm != null) {
			intent.putExtra("notifydorm", holidayDetail.notifydorm);
		}
		if (holidayDetail != null && holidayDetail.notifyparent != null) {
			intent.putExtra("notifyparent", holidayDetail.notifyparent);
		}
		if (holidayDetail != null && holidayDetail.description != null) {
			intent.putExtra("description", holidayDetail.description);
		}

		if (type == 1) {
			intent.putExtra("isOldMsg", false);
		} else if (type == 3) {
			intent.putExtra("isOldMsg", true);
		}

		// A stored timeType is parsed together with endTimeType, so both must be numeric.
		// Otherwise one range gives 0/0, several give 1/0, and none sends neither. Both branches
		// start the screen and finish this page.
		if (holidayDetail.timeType != null && holidayDetail.timeType.length() != 0) {
			intent.putExtra("timeType", Integer.parseInt(holidayDetail.timeType));
			intent.putExtra("endTimeType", Integer.parseInt(holidayDetail.endTimeType));
			startActivity(intent);
			finish();
		} else {
			if (holidayDetail != null && holidayDetail.times != null && holidayDetail.times.size() == 1) {
				intent.putExtra("timeType", 0);
				intent.putExtra("endTimeType", 0);
			} else if (holidayDetail != null && holidayDetail.times != null && holidayDetail.times.size() > 1) {
				intent.putExtra("timeType", 1);
				intent.putExtra("endTimeType", 0);
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Removes duplicate ids while keeping first-seen order, and the result always ends with a
	 * comma. Example: "3,5,3" gives "3,5,", and "7" gives "7,".
	 */
	private StringBuilder removeRepeat(String ids) {
		StringBuilder sb = new StringBuilder();
		if (ids.contains(",")) {
			String[] ids_arr = ids.split(",");
			List<String> id_list = new ArrayList<>();
			for (int i = 0; i < ids_arr.length; i++) {
				if (!id_list.contains(ids_arr[i])) {
					id_list.add(ids_arr[i]);
				}
			}
			for (int i = 0; i < id_list.size(); i++) {
				sb.append(id_list.get(i) + ",");
			}
		} else {
			sb.append(ids + ",");
		}
		return sb;
	}

	@UiThread
	void showProgress() {
		rl_progress_tm.setVisibility(View.VISIBLE);
		isClick = false;
	}

	@UiThread
	void hideProgress() {
		rl_progress_tm.setVisibility(View.GONE);
		isClick = true;
	}

	/**
	 * Variant driven by the "show" extra that Holder puts on its showProgress broadcasts.
	 */
	@UiThread
	void showProgress(Intent intent) {
		boolean show = intent.getBooleanExtra("show", false);
		if (show) {
			rl_progress_tm.setVisibility(View.VISIBLE);
			isClick = false;
		} else {
			rl_progress_tm.setVisibility(View.GONE);
			isClick = true;
		}
	}

	/**
	 * Full-screen popup listing the affected students; confirming sends the cancellation. It is
	 * not focusable, so the back key reaches onKeyDown, which closes it.
	 */
	private void setAffectPopWindow() {
		View view = View.inflate(this, R.layout.popwindow_cancelaffect, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
		tv_msg.setText(affectString);
		pop_cancel = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_cancel.dismiss();
				requestCancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_cancel.dismiss();
			}
		});
		pop_cancel.setBackgroundDrawable(new BitmapDrawable());
		pop_cancel.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Posts the cancellation with actionid. Status 1 shows a toast, broadcasts "cancel" and
	 * finishes the page; status 0 with a reason shows that reason; any other reply or exception
	 * shows a failure toast. The finally block reopens the click gate.
	 */
	@Background
	void requestCancel() {
		showProgress();
		myApp.initService(ask_service);
		ask_service.setHeader("user", prefs.userid().get());
		ask_service.setHeader("session", prefs.session().get());
		try {
			LinkedMultiValueMap<String, String> multi = new LinkedMultiValueMap<>();
			String s = String.valueOf(id);
			multi.set("actionid", s);
			ResponseEntity<Result> result = ask_service.cancel(multi);
			Result results = result.getBody();
			if (results != null && results.status == 1) {
				util.toast("撤销请假成功", -1);
				sendBroadcast("cancel");
				finishPage();
			} else if (results != null && results.status == 0 && !TextUtils.isEmpty(results.reason)) {
				util.toast(results.reason, -1);
			} else {
				util.toast("撤销\t请假失败", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("服务器异常，撤销请假失败", -1);
		} finally {
			hideProgress();
		}
	}

	/**
	 * Tells the request list screen that this id changed, with the action tag "cancel", "pass" or
	 * "refuse".
	 */
	void sendBroadcast(String tag) {
		Intent intent = new Intent("cc.cybenia.edu.zksc.activity.AskForLeaveListActivity.refresh");
		intent.putExtra("id", id);
		intent.putExtra("type", tag);
		sendBroadcast(intent);
	}

	/**
	 * Refusal popup with a required reason. Whitespace-only input is rejected, but the text is
	 * sent untrimmed. Focus lets the EditText take the keyboard, and dismissal hides it again.
	 */
	private void setAuditCancelPopWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_audit_cancel, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		et_msg = (EditText) view.findViewById(R.id.et_msg);
		pop_audit_confirm = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String toString = et_msg.getText().toString();
				if (toString == null || toString.trim().length() == 0) {
					util.toast("请输入拒绝原因", -1);
				} else {
					pop_audit_confirm.dismiss();
					audit(false, toString);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_audit_confirm.dismiss();
			}
		});
		pop_audit_confirm.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hideSoftInput();
			}
		});
		pop_audit_confirm.setFocusable(true);
		pop_audit_confirm.setBackgroundDrawable(new BitmapDrawable());
		pop_audit_confirm.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Generic confirmation popup. isAudit false leads to requestCancel; isAudit true leads to
	 * audit, approving when isAuditPass is true and refusing without a reason otherwise. It shares
	 * the pop_audit_confirm field with the reason popup, and onKeyDown dismisses whichever was
	 * assigned last.
	 */
	private void setAuditPassOrCancelNoAffectPopWindow(final boolean isAudit, final boolean isAuditPass) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView) view.findViewById(R.id.update);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
		// Text size in pixels that AutoUtils derives from 36 design units, applied to all three
		// texts.
		int textSize_11 = AutoUtils.getPercentWidthSize(36);
		update.setText("确认");
		cancel.setText("取消");
		tv_updateDescri.setText("确认提交");
		tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_11);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_11);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_11);

		pop_audit_confirm = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop_audit_confirm.setTouchable(true);
		pop_audit_confirm.setFocusable(true);
		view.setFocusable(true);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_audit_confirm.dismiss();
				if (isAudit) {
					if (isAuditPass) {
						audit(true, null);
					} else {
						audit(false, null);
					}
				} else {//取消
					requestCancel();
				}

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_audit_confirm.dismiss();
			}
		});
		pop_audit_confirm.setBackgroundDrawable(new BitmapDrawable());
		pop_audit_confirm.showAtLocation(ll_view, Gravity.CENTER, 0, 0);

	}

	/**
	 * Posts an approve or refuse action built from the mode. Mode 2 takes the status and the
	 * button's but_type from the first matching server button. Mode 4 sends type AUDIT with a
	 * status from the buttons, or AUDIT_CANCEL for refusal. Other modes toast and return, though
	 * the finally block still runs.
	 */
	@Background
	void audit(boolean isAudit, String reason) {
		showProgress();
		myApp.initService(ask_service);
		ask_service.setHeader("user", prefs.userid().get());
		ask_service.setHeader("session", prefs.session().get());
		try {
			String status = null, actualStatus = null;
			if (type == 2) {//表示新数据的拒绝和接受
				if (isAudit) {//通过
					// CONFIRM and AUDIT_PASSED are checked in list order, so whichever button
					// comes first decides the status.
					for (int i = 0; i < buttons.size(); i++) {
						if ("CONFIRM".equals(buttons.get(i).text)) {
							status = "CONFIRM";
							actualStatus = buttons.get(i).but_type;//实际类型
							break;
						} else if ("AUDIT_PASSED".equals(buttons.get(i).text)) {
							status = "AUDIT_PASSED";
							actualStatus = buttons.get(i).but_type;//实际类型
							break;
						}
					}
				} else {//拒绝
					for (int i = 0; i < buttons.size(); i++) {
						if ("AUDIT_CANCEL".equals(buttons.get(i).text)) {
							status = "AUDIT_CANCEL";
							actualStatus = buttons.get(i).but_type;//实际类型
							break;
						}
					}
				}
			} else if (type == 4) {//老的数据的拒绝和通过，type为AUDIT，status为AUDIT_PASSED/CONFIRM/AUDIT_CANCEL
				if (isAudit) {
					actualStatus = "AUDIT";
					for (int i = 0; i < buttons.size(); i++) {
						if ("CONFIRM".equals(buttons.get(i).text)) {
							status = "CONFIRM";
							break;
						} else if ("AUDIT_PASSED".equals(buttons.get(i).text)) {
							status = "AUDIT_PASSED";
							break;
						}
					}
				} else {//拒绝
					actualStatus = "AUDIT";
					status = "AUDIT_CANCEL";
				}
			} else {
				util.toast("加载数据出错，稍后请重试", -1);
				return;
			}
			// reason is null except for refusals entered in the reason popup; casflag is passed
			// back from the loaded detail.
			LinkedMultiValueMap<String, String> multi = new LinkedMultiValueMap<>();
			multi.set("action.id", String.valueOf(id));
			multi.set("type", actualStatus);
			multi.set("status", status);
			multi.set("description", reason);
			multi.set("casflag", holidayDetail.casflag);
			ResponseEntity<Result> result = ask_service.auditPassOrCancel(multi);
			Result results = result.getBody();
			// On success the list screen is told "pass" or "refuse" and this page closes.
			if (results != null && results.status == 1) {
				util.toast("操作成功", -1);
				sendBroadcast(isAudit ? "pass" : "refuse");
				finishPage();
			} else if (results != null && results.status == 0 && !TextUtils.isEmpty(results.reason)) {
				util.toast(results.reason, -1);
			} else {
				util.toast("操作失败", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("服务器异常，操作失败", -1);
		} finally {
			hideProgress();
		}
	}

	/**
	 * Back first closes a visible affect popup, then a visible confirmation popup, and only
	 * otherwise falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((pop_cancel != null && pop_cancel.isShowing())) {
				pop_cancel.dismiss();
				return true;
			}
			if ((pop_audit_confirm != null && pop_audit_confirm.isShowing())) {
				pop_audit_confirm.dismiss();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Lists the days from dateBegin to dateEnd: begin first, end last, and each day strictly
	 * between them in the middle. Example: day 1 to day 3 adds day 1, then day 2 because it is
	 * before day 3, stops at day 3 and appends it, giving three dates. Equal dates would give the
	 * same day twice.
	 */
	private static List<Date> getDates(Date dateBegin, Date dateEnd) {
		Calendar calBegin = Calendar.getInstance();
		// 使用给定的 Date 设置此 Calendar 的时间
		calBegin.setTime(dateBegin);
		Calendar calEnd = Calendar.getInstance();
		// 使用给定的 Date 设置此 Calendar 的时间
		calEnd.setTime(dateEnd);
		List<Date> lDate = new ArrayList<>();
		lDate.add(calBegin.getTime());
		// 根据日历的规则，为给定的日历字段添加或减去指定的时间量
		calBegin.add(Calendar.DAY_OF_YEAR, 1);
		while (calBegin.before(calEnd)) {
			Date date = calBegin.getTime();
			lDate.add(date);
			calBegin.add(Calendar.DAY_OF_YEAR, 1);
		}
		lDate.add(calEnd.getTime());
		return lDate;
	}

	/**
	 * Formats a date with a fresh SimpleDateFormat for each call.
	 */
	private static String dateToString(Date data, String formatStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
		return sdf.format(data);

	}

	/**
	 * Adapter over the static records list; the ListView counts the header separately.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			// New rows are built by the generated Holder_ builder and scaled by AutoUtils.
			// Recycled rows first lose the old expand listener, because show binds a listener for
			// the new record and position.
			if (v == null) {
				v = HolidayMsgActivity_.Holder_.build(HolidayMsgActivity.this);
				AutoUtils.autoSize(v);
			} else {
				final RelativeLayout rl_button_more = (RelativeLayout) v.findViewById(R.id.rl_button_more);
				rl_button_more.setOnClickListener(null);
			}
			((Holder) v).show(records.get(position), position);
			return v;
		}
	}

	/**
	 * Static row view, so it reads the activity's state only through the static fields (records,
	 * holidayRecordDetailKeys, role, isOldData, prefs, ask_service). context is kept to send the
	 * progress broadcasts.
	 */
	static class Holder extends LinearLayout {

		LinearLayout ll_more;
		View view_left, view_right;
		TextView tv_time_msg, tv_operater_name,
				tv_submit, tv_label, tv_msg;
		TextView tv_explain, tv_time, tv_type,
				tv_names, tv_affects, tv_description, tv_notify, tv_audit_msg;
		RelativeLayout rl_common_top, rl_common_more, rl_auditmsg_more, rl_affect_more, rl_button_more, rl_explain_more;
		ImageView iv_more;
		private Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Binds one history record. It draws the title badge, time and operator, then decides
		 * whether the row can expand. Rows without hisid are not expandable unless they are
		 * refusals, and old data is always expandable with its description. The expanded state is
		 * restored from record.isExtend, which survives view recycling.
		 */
		private void show(final Record record, final int position) {
			rl_auditmsg_more.setVisibility(View.GONE);
			setTitle(record);

			if (record != null && record.time != null) {
				tv_time_msg.setText(record.time);
			} else {
				tv_time_msg.setText("");
			}

			if (record != null && record.creator != null) {
				tv_operater_name.setText(record.creator);
			} else {
				tv_operater_name.setText("");
			}

			setAuditCancelReason(record);

			if (TextUtils.isEmpty(record.hisid) && !"AUDIT_CANCEL".equals(record.statusvalue)) {
				rl_button_more.setVisibility(View.GONE);
				ll_more.setVisibility(View.GONE);
				rl_common_top.setOnClickListener(null);
			} else {
				rl_button_more.setVisibility(View.VISIBLE);
				setExtendClick(rl_common_top, record, position);
			}
			if (isOldData) {
				//老数据直接使用record里的说明
				rl_button_more.setVisibility(View.VISIBLE);
				rl_explain_more.setVisibility(View.VISIBLE);
				tv_explain.setText("说明：" + record.description);
				setExtendClick(rl_common_top, record, position);
			} else {
				rl_explain_more.setVisibility(View.GONE);
			}

			if (record.isExtend) {
				ll_more.setVisibility(View.VISIBLE);
				iv_more.setImageResource(R.drawable.xiala_hou);
			} else {
				ll_more.setVisibility(View.GONE);
				iv_more.setImageResource(R.drawable.xiala);
			}
			setExtendClick(rl_button_more, record, position);
		}

		/**
		 * Collapsing only hides the details and stores isExtend false. Expanding fetches the
		 * record detail the first time its key is seen, showing progress through a broadcast; once
		 * the key is cached it just reveals the filled views. getRecord's UI refresh sets isExtend
		 * true.
		 */
		private void setExtendClick(final RelativeLayout rl_button_more, final Record record, final int position) {
			rl_button_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (record.isExtend) {
						ll_more.setVisibility(View.GONE);
						iv_more.setImageResource(R.drawable.xiala);
						records.get(position).isExtend = false;
					} else {
						String key = record.recordid + "_" + record.hisid;
						if (!holidayRecordDetailKeys.contains(key)) {//没有获取过当前record的详情数据
							Intent intent = new Intent("cc.cybenia.edu.zksc.activity.HolidayMsgActivity.showProgress");
							intent.putExtra("show", true);
							context.sendBroadcast(intent);
							getRecord(record.recordid, record.hisid, position, record);
						} else if (!holidayRecordDetailKeys.contains(key) && !"AUDIT_CANCEL".equals(record.statusvalue) && !isOldData) {
							Intent intent = new Intent("cc.cybenia.edu.zksc.activity.HolidayMsgActivity.showProgress");
							intent.putExtra("show", true);
							context.sendBroadcast(intent);
							getRecord(record.recordid, record.hisid, position, record);
						} else {//获取过当前record的详情数据
							ll_more.setVisibility(View.VISIBLE);
							iv_more.setImageResource(R.drawable.xiala_hou);
							records.get(position).isExtend = true;
						}
					}
				}
			});
		}

		/**
		 * For audit rows only: a refusal with a description shows it as the reason, and any other
		 * audit status hides the reason row. Because this runs after setTitle, its choice is the
		 * one that stands for audit rows.
		 */
		private void setAuditCancelReason(Record record) {
			if (record != null && record.typevalue != null && ("AUDIT".equals(record.typevalue) || "REGISTRAR_AUDIT".equals(record.typevalue))) {
				if ("AUDIT_CANCEL".equals(record.statusvalue)) {
					if (record.description != null) {
						tv_audit_msg.setText(record.description);
						rl_auditmsg_more.setVisibility(View.VISIBLE);
					} else {
						rl_auditmsg_more.setVisibility(View.GONE);
					}
				} else {
					rl_auditmsg_more.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Fetches the detail of one history record by hisId and recordId. The key is cached
		 * whether the body is present or null, so later taps only toggle. An exception leaves the
		 * key uncached so the next tap retries. The finally block always broadcasts show=false.
		 */
		@Background
		void getRecord(String recordId, String hisId, int position, Record record) {
			myApp.initService(ask_service);
			ask_service.setHeader("user", prefs.userid().get());
			ask_service.setHeader("session", prefs.session().get());
			try {
				ResponseEntity<HolidayDetail> entity = ask_service.getRecordDetail(hisId, recordId);
				HolidayDetail holidayDetail = entity.getBody();
				if (holidayDetail != null) {
					refreshRecordUi(holidayDetail, position, record);
					String key = recordId + "_" + hisId;
					holidayRecordDetailKeys.add(key);
				} else {
					String key = recordId + "_" + hisId;
					holidayRecordDetailKeys.add(key);
					refreshRecordUi(null, position, record);
				}
			} catch (Exception e) {
				e.printStackTrace();
				util.toast("获取详情失败，请重试", -1);
			} finally {
				Intent intent = new Intent("cc.cybenia.edu.zksc.activity.HolidayMsgActivity.showProgress");
				intent.putExtra("show", false);
				context.sendBroadcast(intent);
			}
		}

		/**
		 * Fills the expanded part from the fetched detail, which may be null. The label hides only
		 * when a detail is present with an empty label. The method then opens the row and marks it
		 * extended in records.
		 */
		@UiThread
		void refreshRecordUi(HolidayDetail holidayDetail, final int position, Record record) {
			setStudentNames(holidayDetail);
			setAffects(holidayDetail);
			if (holidayDetail != null && holidayDetail.type != null && holidayDetail.type.value != null) {
				tv_type.setText(holidayDetail.type.value);
			} else {
				tv_type.setText("");
			}
			if (holidayDetail != null && TextUtils.isEmpty(holidayDetail.label)) {
				tv_label.setVisibility(View.GONE);
			} else {
				tv_label.setVisibility(View.VISIBLE);
			}

			setTimes(holidayDetail);
			setNotify(record, holidayDetail);
			if (holidayDetail != null && holidayDetail.description != null) {
				tv_description.setText(holidayDetail.description);
			} else {
				tv_description.setText("");
			}

			setIsVisiable(record);

			ll_more.setVisibility(View.VISIBLE);
			iv_more.setImageResource(R.drawable.xiala_hou);
			records.get(position).isExtend = true;
		}

		/**
		 * Shows the students and affects sections only when their texts are non-empty.
		 */
		private void setIsVisiable(Record record) {
			if (!TextUtils.isEmpty(tv_names.getText().toString())) {
				rl_common_more.setVisibility(View.VISIBLE);
			} else {
				rl_common_more.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(tv_affects.getText().toString())) {
				rl_affect_more.setVisibility(View.GONE);
			} else {
				rl_affect_more.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The notice flags come from the record, not the detail; the detail only has to be
		 * non-null for them to count, and without notices "无" is shown.
		 */
		private void setNotify(Record record, HolidayDetail holidayDetail) {
			String notify = "";
			StringBuilder sb = new StringBuilder();
			if (holidayDetail != null && "1".equals(record.notifyparent)) {
				sb.append("家长" + "   ");
			}
			if (holidayDetail != null && "1".equals(record.notifydorm)) {
				sb.append("宿管");
			}
			notify = sb.toString();
			if (!TextUtils.isEmpty(notify)) {
				tv_notify.setText(notify);
			} else {
				tv_notify.setText("无");
			}
		}

		/**
		 * Lists the detail's ranges one per line, skipping those whose endTime lacks a time part;
		 * without ranges it falls back to actTime and confirmTime, or clears the text.
		 */
		private void setTimes(HolidayDetail holidayDetail) {
			if (holidayDetail != null && holidayDetail.times != null && holidayDetail.times.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < holidayDetail.times.size(); i++) {
					Holiday holiday = holidayDetail.times.get(i);
					String[] endTime_arr = holiday.endTime.split(" ");
					if (endTime_arr != null && endTime_arr.length == 2) {
						if (i == holidayDetail.times.size() - 1) {
							sb.append(holiday.startTime + "-" + holiday.endTime);
						} else {
							sb.append(holiday.startTime + "-" + holiday.endTime + "\n");
						}
					}
					tv_time.setText(sb.toString());
				}
			} else {
				if (holidayDetail != null && holidayDetail.actTime != null && holidayDetail.confirmTime != null) {
					setOtherTimes(holidayDetail.actTime, holidayDetail.confirmTime);
				} else {
					tv_time.setText("");
				}
			}
		}

		/**
		 * Same day shows "start-endTime", such as "<date> 08:00-17:00". Different days get one
		 * line per day from getDates. Example: 08:00 on day 1 to 10:00 on day 3 gives "day1
		 * 08:00-23:59", "day2 00:00-23:59" and "day3 00:00-10:00".
		 */
		private void setOtherTimes(String startTime, String endTime) {
			String startTime_hourAndMinute = "";
			String endTime_hourAndMinute = "";
			String startTime_date = "";
			String[] startTime_arr = startTime.split(" ");
			String[] endTime_arr = endTime.split(" ");

			if (startTime_arr != null && endTime_arr != null && startTime_arr.length == 2 && endTime_arr.length == 2) {
				startTime_hourAndMinute = startTime_arr[1];
				endTime_hourAndMinute = endTime_arr[1];
				startTime_date = startTime_arr[0];
				if (startTime_date != null && startTime_date.equals(endTime_arr[0])) {//同一天
					String[] split = endTime.split(" ");
					if (split != null && split.length == 2) {
						tv_time.setText(startTime + "-" + split[1]);
					}
				} else {//不同天
					Date date_begin_startTime = null, date_end_endTime = null;
					SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd");
					try {
						date_begin_startTime = sdfSimple.parse(startTime_arr[0]);
						date_end_endTime = sdfSimple.parse(endTime_arr[0]);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if (date_end_endTime != null && date_begin_startTime != null) {//按照天数生成日期
						List<Date> dates = getDates(date_begin_startTime, date_end_endTime);
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < dates.size(); i++) {
							String dateTime = dateToString(dates.get(i), "yyyy-MM-dd");
							if (i == 0) {
								sb.append(dateTime + " " + startTime_hourAndMinute + "-" + "23:59" + "\n");
							} else if (i == dates.size() - 1) {
								sb.append(dateTime + " 00:00-" + endTime_hourAndMinute);
							} else {
								sb.append(dateTime + " 00:00-23:59\n");
							}
						}
						tv_time.setText(sb.toString());
					}
				}
			}
		}

		/**
		 * One affected-attendance effect per line, with no trailing newline.
		 */
		private void setAffects(HolidayDetail holidayDetail) {
			if (holidayDetail != null && holidayDetail.apts != null && holidayDetail.apts.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < holidayDetail.apts.size(); i++) {
					if (i == holidayDetail.apts.size() - 1) {
						sb.append(holidayDetail.apts.get(i).effect);
					} else {
						sb.append(holidayDetail.apts.get(i).effect + "\n");
					}
				}
				tv_affects.setText(sb.toString());
			} else {
				tv_affects.setText("");
			}
		}

		/**
		 * Same name formats as the activity's setNames, but one student per line instead of
		 * comma-separated.
		 */
		private void setStudentNames(HolidayDetail holidayDetail) {
			if (holidayDetail != null && holidayDetail.partakes != null && holidayDetail.partakes.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < holidayDetail.partakes.size(); i++) {
					if (holidayDetail.partakes.get(i) == null || holidayDetail.partakes.get(i).student == null || holidayDetail.partakes.get(i).cls == null) {
						continue;
					}
					if (i == holidayDetail.partakes.size() - 1) {
						if ("1".equals(role)) {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + ")");
						} else if (!TextUtils.isEmpty(holidayDetail.partakes.get(i).dormname) && !TextUtils.isEmpty(holidayDetail.partakes.get(i).bed)) {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|" + holidayDetail.partakes.get(i).dormname + "宿舍床位" + holidayDetail.partakes.get(i).bed + ")");
						} else {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|无宿舍)");
						}
					} else {
						if ("1".equals(role)) {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + ")" + "\n");
						} else if (!TextUtils.isEmpty(holidayDetail.partakes.get(i).dormname) && !TextUtils.isEmpty(holidayDetail.partakes.get(i).bed)) {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|" + holidayDetail.partakes.get(i).dormname + "宿舍床位" + holidayDetail.partakes.get(i).bed + ")" + "\n");
						} else {
							sb.append(holidayDetail.partakes.get(i).student + " (" + holidayDetail.partakes.get(i).cls + "|无宿舍)" + "\n");
						}
					}
				}
				String name = sb.toString();
				tv_names.setText(name);
			} else {
				tv_names.setText("");
			}
		}

		/**
		 * Picks badge colours and text from typevalue: CREATE, AUDIT or REGISTRAR_AUDIT, CANCEL,
		 * EDIT, CONFIRM, with unknown values showing record.type in purple. Audit rows also show
		 * refusal or approval, and an approval with a description makes the reason row visible.
		 * Without typevalue, the "privaterecord" placeholder becomes the pending 审核 banner and any
		 * other record hides every part of the row.
		 */
		private void setTitle(Record record) {
			if (record != null && record.typevalue != null) {
				tv_msg.setVisibility(View.GONE);
				rl_common_top.setVisibility(View.VISIBLE);

				if ("CREATE".equals(record.typevalue)) {
					tv_submit.setBackgroundResource(R.drawable.bg_tijiao);
					view_left.setBackgroundResource(R.drawable.shape_blue);
					view_right.setBackgroundColor(Color.parseColor("#5eb2ff"));
					tv_submit.setText("提交");
				} else if ("AUDIT".equals(record.typevalue) || "REGISTRAR_AUDIT".equals(record.typevalue)) {
					tv_submit.setBackgroundResource(R.drawable.bg_shenhe);
					view_left.setBackgroundResource(R.drawable.shape_red);
					view_right.setBackgroundColor(Color.parseColor("#f72900"));
					if ("AUDIT_CANCEL".equals(record.statusvalue)) {
						tv_submit.setText("审核拒绝");
					} else if ("AUDIT_PASSED".equals(record.statusvalue) || "CONFIRM".equals(record.statusvalue)) {
						tv_submit.setText("审核通过");
						if (record.description != null) {
							tv_audit_msg.setText(record.description);
							rl_auditmsg_more.setVisibility(View.VISIBLE);
						}
					}
				} else if ("CANCEL".equals(record.typevalue)) {
					tv_submit.setBackgroundResource(R.drawable.bg_chexiao);
					view_left.setBackgroundResource(R.drawable.shape_yellow);
					view_right.setBackgroundColor(Color.parseColor("#e97e16"));
					tv_submit.setText("撤销");
				} else if ("EDIT".equals(record.typevalue)) {
					tv_submit.setBackgroundResource(R.drawable.bg_biangeng);
					view_left.setBackgroundResource(R.drawable.shape_green);
					view_right.setBackgroundColor(Color.parseColor("#00bc3a"));
					tv_submit.setText("变更");
				} else if ("CONFIRM".equals(record.typevalue)) {
					tv_submit.setBackgroundResource(R.drawable.bg_queren);
					view_left.setBackgroundResource(R.drawable.shape_purple);
					view_right.setBackgroundColor(Color.parseColor("#9400da"));
					tv_submit.setText("确认");
				} else {
					tv_submit.setBackgroundResource(R.drawable.bg_queren);
					view_left.setBackgroundResource(R.drawable.shape_purple);
					view_right.setBackgroundColor(Color.parseColor("#9400da"));
					tv_submit.setText(record.type);
				}
			} else {
				if ("privaterecord".equals(record.status)) {
					tv_submit.setText("审核");
					tv_submit.setBackgroundResource(R.drawable.bg_shenhe);
					view_left.setBackgroundResource(R.drawable.shape_red);
					view_right.setBackgroundColor(Color.parseColor("#f72900"));
					tv_msg.setVisibility(View.VISIBLE);
					rl_common_top.setVisibility(View.GONE);
				} else {
					tv_submit.setText("");
					tv_msg.setVisibility(View.GONE);
					rl_common_top.setVisibility(View.GONE);
					rl_button_more.setVisibility(View.GONE);
					rl_common_more.setVisibility(View.GONE);
					rl_auditmsg_more.setVisibility(View.GONE);
					ll_more.setVisibility(View.GONE);
				}
			}
		}
	}
}
