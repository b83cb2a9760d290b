/*
 * Shows a pull-to-refresh list of students returned by BestowService's not-stay list for one or
 * more chosen days, lets the user select some or all of them, and sends a delete request for the
 * selection. The activity is the PullList source for a PullListHelper: a refresh calls
 * readListData, which builds the date string and calls getData, which downloads the list, keeps
 * the class or dorm array according to sorttypeaddress and fills stuids. Selection lives both in
 * stuids_select and in each Student's isSelected flag; rows broadcast toggle requests, and
 * setCheck(Intent) applies an intent carrying the same extras. The calendar picker and the
 * class/dorm picker return through onActivityResult, which clears the selection and refreshes. In
 * init, initView must run before getCurrentDate, because getCurrentDate refreshes through
 * listHelper.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.Students;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_bestow_notlist)
public class BestowNotListActivity extends BaseActivity implements PullList<Student>, OnItemClickListener {

	/**
	 * Paging cursor: 0 on a refresh, otherwise the id of the last loaded row.
	 */
	private int lastId = 0;

	@App
	MyApplication app;
	@Pref
	MyPrefs_ myPrefs;

	@ViewById
	RelativeLayout rl_progress;

	@ViewById
	RelativeLayout rl_nodata;

	@ViewById
	RelativeLayout rl_sleep;

	@ViewById
	TextView tv_sleep_msg;

	@ViewById
	TextView tv_title_name;

	@ViewById
	PullToRefreshListView pullListView;

	private PullListHelper<Student> listHelper;

	/**
	 * Shared by every row: the default avatar is shown while loading, for an empty URI and on
	 * failure, and resetViewBeforeLoading clears a recycled ImageView so it does not briefly show
	 * another student's photo.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar) // resource or drawable
			.showImageForEmptyUri(R.drawable.default_avatar) // resource or drawable
			.showImageOnFail(R.drawable.default_avatar) // resource or drawable
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer())
			.build();

	@ViewById
	TextView tv_all_num;

	@ViewById
	TextView tv_select_num;

	@ViewById
	TextView tv_show_type_address;

	@ViewById
	ImageView select;

	@ViewById
	TextView tv_del;

	@ViewById
	TextView tv_selectclass;

	@ViewById
	LinearLayout ll_view;

	private PopupWindow pop;
	private PopupWindow pop2;

	/**
	 * The array last returned by getData; getData resets it to an empty array before each request,
	 * so it is never null after the first load.
	 */
	private Student[] students = null;

	/**
	 * currentDate is the server's date when getCurrentDate succeeds, otherwise the device date;
	 * selectDate is the day used for single-day requests and cache keys.
	 */
	private String currentDate = null;
	private String selectDate = null;
	/**
	 * Days picked in the calendar; null until date() or the picker result fills it, after which it
	 * is reused as the picker's preselection.
	 */
	private List<Date> dates = null;
	public static final int REQUESTCODE_TIMES = 16;
	public static final int REQUESTCODE_CLASS = 17;
	private List<Data> datas = null;
	/**
	 * Comma-joined ids from the class/dorm picker; empty means no filter has been chosen.
	 */
	private String classIds = "";
	/**
	 * "0" and "1" choose the dorm or class wording on tv_selectclass and are passed to the picker
	 * and to getNotStayinList.
	 */
	private String type = "1";
	@RestService
	BestowService bestowService;
	@RestService
	StudentService services;

	@RestService
	SyllabusService timeservice;

	@ViewById
	TextView date;

	@Bean
	AndroidUtil util;

	@Extra
	String currdate;

	private final String mPageName = "BestowNotListActivity";
	private boolean isSelectAll = false;
	/**
	 * stuids holds the ids of every row in the current list; stuids_select holds the chosen ones,
	 * compared against stuids to decide the select-all state.
	 */
	private List<Integer> stuids = new ArrayList<Integer>();
	private List<Integer> stuids_select = new ArrayList<Integer>();
	/**
	 * Static so the static ViewHolder can read it; it holds the noEdit extra of the most recently
	 * initialised instance.
	 */
	private static boolean pageNoEdit;
	@Extra
	boolean noEdit;
	/**
	 * Set when the first picked day is before currentDate; it locks the select-all control and
	 * stops rows from sending toggle requests.
	 */
	private boolean notDel;
	private String sorttypeaddress = "2";// 1=班级 2=宿舍

	@AfterViews
	void init() {
		tv_sleep_msg.setText("暂无不留宿信息~");
		tv_title_name.setText("不留宿名单");

		// Copies the extra before any row is bound, since ViewHolder.show reads the static field.
		pageNoEdit = noEdit;
		if (stuids_select != null) {
			stuids_select.clear();
		}
		getCacheType();
		initView();
		getCurrentDate();
		// 设置刷新模式
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Click(R.id.tv_show_type_address)
	void tv_show_type_address() {
		tv_select_num.setText("0");
		stuids_select.clear();
		if (sorttypeaddress.equals("1")) {
			sorttypeaddress = "2";
			tv_show_type_address.setText("按宿舍");
		} else {
			sorttypeaddress = "1";
			tv_show_type_address.setText("按班级");
		}
		listHelper.refresh();
	}

	/**
	 * Per-user ACache key for the stored class/dorm type, built in getCacheType.
	 */
	private String KEY_TYPE;

	/**
	 * The key holds the user id, so each user keeps a separate stored type. A missing entry keeps
	 * type "1", so the class picker lists classes and setText changes nothing.
	 */
	private void getCacheType() {
		// For example, user id 42 gives the class name followed by "42_List".
		KEY_TYPE = (BestowNotListActivity.this.getClass().getName() + myPrefs.userid().get() + "_List");
		String stored = ACache.get(this).getAsString(KEY_TYPE);
		if (stored != null) {
			type = stored;
		}
		setText();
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

	/**
	 * 0 until the first successful response; getData uses it to pick the initial sort mode only
	 * once, so later toggles are not overridden.
	 */
	private int firstData = 0;

	private void initView() {
		listHelper = new PullListHelper<Student>(pullListView, this);
		// A static field on PullListHelper, so this assignment affects every helper, not just this
		// list.
		PullListHelper.DEFAULT_REFRESH_TIME = -1;
		// Without a currdate extra the device's today, formatted yyyy-MM-dd, is used until
		// getCurrentDate replaces it with the server date.
		if (currdate == null) {
			Date date = Calendar.getInstance().getTime();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			selectDate = format.format(date);
		} else {
			selectDate = currdate;
		}
		this.date.setText(selectDate);
		currentDate = selectDate;

		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// stuids is empty when no list has loaded or the last response had no rows, so
				// there is nothing to select.
				if (stuids.size() == 0) {
					util.toast("获取数据失败，请重试", -1);
					return;
				}
				// The selection is rebuilt from scratch: all of stuids when selecting all, nothing
				// when clearing.
				stuids_select.clear();
				isSelectAll = !isSelectAll;
				setCheck(isSelectAll);
				ArrayList<Student> data = listHelper.getData();
				for (int i = 0; i < data.size(); i++) {
					data.get(i).isSelected = isSelectAll;
				}

				listHelper.setData(data);

				if (isSelectAll) {
					for (int i = 0; i < stuids.size(); i++) {
						stuids_select.add(stuids.get(i));
					}
					setSelectNum(stuids_select.size());
					// A non-empty selection is possible here while the adapter is empty; the
					// delete button is enabled only when rows are shown.
					setEnabled(data.size() == 0 ? false : true);
				} else {
					setSelectNum(0);
					setEnabled(false);
				}
			}
		});
	}

	@Click(R.id.tv_del)
	void tv_del() {
		setPopWindow();
	}

	@Click(R.id.tv_selectclass)
	void tv_selectclass() {
		Intent intent = new Intent(this, BestowClassListActivity_.class);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUESTCODE_CLASS);
	}

	private void setPopWindow() {

		// Full-screen confirmation popup anchored on ll_view; only the confirm button goes on to
		// delete().
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView) view.findViewById(R.id.update);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView tv = (TextView) view.findViewById(R.id.tv_updateDescri);
		tv.setText("确认删除不留宿名单?");
		update.setText("确认");
		cancel.setText("取消");
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);

		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				delete();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();

			}
		});
	}

	/**
	 * Changes the label only while it still shows the layout's default text, so a label already
	 * written by onActivityResult is kept.
	 */
	void setText() {
		if ("选择班级".equals(tv_selectclass.getText().toString())) {
			if ("0".equals(type)) {
				tv_selectclass.setText("选择宿舍");
			}
		}
	}

	private void delete() {

		// Joins selected ids with commas, e.g. 5, 8 and 13 become "5,8,13" after the trailing
		// comma is cut.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < stuids_select.size(); i++) {
			sb.append(stuids_select.get(i) + ",");
		}

		String stuIds = null;
		if (sb.toString().length() != 0) {
			stuIds = sb.toString().substring(0, sb.toString().length() - 1);
		} else {
			util.toast("获取学生信息失败，请重试", -1);
			return;
		}

		if (selectDate == null) {
			util.toast("获取日期出错，请重试", -1);
			return;
		}
		// Multi-day picks are sent as a comma-joined yyyy-MM-dd list; with no picks requestDelData
		// falls back to selectDate.
		String times = null;
		StringBuilder sb1 = new StringBuilder();
		if (dates != null && dates.size() != 0) {
			for (int i = 0; i < dates.size(); i++) {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String name2 = format.format(dates.get(i));
				sb1.append(name2 + ",");
			}
		}
		times = sb1.toString().length() != 0 ? sb1.toString().substring(0, sb1.toString().length() - 1) : null;
		requestDelData(stuIds, times);
	}

	/**
	 * Sends the delete synchronously on the calling thread; on success refreshPage reloads the
	 * list and readListData hides the progress again, while every other branch hides it here.
	 */
	void requestDelData(String stuIds, String times) {
		showProgress(true);
		app.initService(bestowService);
		bestowService.setHeader("user", myPrefs.userid().get());
		bestowService.setHeader("session", myPrefs.session().get());
		try {
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			// The comma-joined student ids are sent under the "classid" key.
			map.add("classid", stuIds);
			if (times != null && times.length() != 0) {
				map.add("staydate", times);
			} else {
				map.add("staydate", selectDate);
			}
			// The request type is the opposite digit of sorttypeaddress: class sort ("1") sends
			// "0", dorm sort ("2") sends "1".
			if (sorttypeaddress.equals("1")) {
				map.add("type", "0");
			} else {
				map.add("type", "1");
			}
			ResponseEntity<Result> entity = bestowService.delete(map);

			Result result = entity.getBody();
			if (result != null && result.status == 1) {
				util.toast("删除不留宿名单成功", -1);
				stuids_select.clear();
				refreshPage();
			} else if (result != null && result.status == 2) {
				if (TextUtils.isEmpty(result.reason)) {
					String msg = "对不起，获取提示信息失败!";
					setPopWindow(msg);
				} else {
					setPopWindow(result.reason);
				}
				showProgress(false);
			} else if (result != null && result.status == 0) {
				util.toast(result.reason, -1);
				showProgress(false);
			} else {
				util.toast("请求出错，请重试", -1);
				showProgress(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求出错，请重试", -1);
			showProgress(false);
		}
	}

	/**
	 * Popup for a server-side restriction; both buttons only dismiss it.
	 */
	void setPopWindow(String msg) {
		View view = View.inflate(this, R.layout.popwindow_cancelaffect, null);
		TextView save = (TextView) view.findViewById(R.id.save);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("该功能已经被限制！");

		tv_msg.setText(msg);
		pop2 = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pop2.showAtLocation(ll_view, Gravity.CENTER, 0, 0);

		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();

			}
		});
	}

	void refreshPage() {

		if (listHelper != null) {
			listHelper.refresh();
		} else {
			showProgress(false);
		}
	}

	/**
	 * Runs a blocking request from init; on an empty body or missing current date it returns
	 * early, keeping the device date set in initView.
	 */
	void getCurrentDate() {
		app.initService(timeservice);
		timeservice.setHeader("user", myPrefs.userid().get());
		timeservice.setHeader("session", myPrefs.session().get());
		try {
			ResponseEntity<cc.cybenia.edu.zksc.entity.Date> entity1 = timeservice.getCurrentDate();

			cc.cybenia.edu.zksc.entity.Date date = entity1.getBody();
			if (date == null || date.current == null) {
				return;
			}
			currentDate = date.current;
			// A currdate extra always wins over the server date for the selected day.
			if (currdate == null) {
				selectDate = currentDate;
			} else {
				selectDate = currdate;
			}
			setTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the label and triggers the first list load once the server date is known.
	 */
	void setTime() {
		if (currdate == null) {
			this.date.setText(currentDate);
		} else {
			this.date.setText(currdate);
		}
		if (listHelper != null) {
			listHelper.refresh();
		}
	}

	@Click(R.id.date)
	void date() {
		CalendarPickerView.setPageName("");
		Intent intent = new Intent(BestowNotListActivity.this, SampleTimesSquareActivity_.class);

		// Built only on the first open: one entry for currdate or currentDate; a parse failure is
		// swallowed and leaves the list empty but non-null.
		if (dates == null) {
			dates = new ArrayList<Date>();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				if (currentDate == null) {
					Date date = Calendar.getInstance().getTime();
					DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
					currentDate = format1.format(date);
				}

				if (currdate == null) {
					dates.add(format.parse(currentDate));
				} else {
					dates.add(format.parse(currdate));
				}
			} catch (Exception e) {
			}
		}
		intent.putExtra("selected_dates", (Serializable) dates);
		// "multi" asks the picker for several days; "time" passes the reference day.
		intent.putExtra("type", "multi");
		intent.putExtra("time", currentDate);

		startActivityForResult(intent, REQUESTCODE_TIMES);
	}

	/**
	 * startId and isRefresh are accepted but only stayDate, classid and type reach the request.
	 */
	Student[] getData(String stayDate, String startId, boolean isRefresh, String classid, String type) {
		app.initService(bestowService);
		// Both id lists are emptied first, so after this call they describe only the newly fetched
		// rows.
		stuids_select.clear();
		stuids.clear();
		this.students = new Student[0];
		// setHeader
		if (app.getUserConfig() != null) {
			bestowService.setHeader("user", app.getUserConfig().user);
			bestowService.setHeader("session", myPrefs.session().get());
		}
		ResponseEntity<Students> entity = bestowService.getNotStayinList(stayDate, classid, type);
		Students students = entity.getBody();

		// First load chooses the view: dorm ("2") when both arrays have rows, class ("1") when
		// only the class array has rows, dorm otherwise.
		if (firstData == 0 && students != null && students.data != null) {
			if (students.data.class_list != null && students.data.class_list.length != 0 && students.data.dorm_list != null && students.data.dorm_list.length != 0) {
				sorttypeaddress = "2";
			} else if (students.data.class_list != null && students.data.class_list.length != 0) {
				sorttypeaddress = "1";
			} else {
				sorttypeaddress = "2";
			}
			firstData = 1;
		}

		// Only the array matching sorttypeaddress is shown; an empty or missing one shows the
		// no-record view instead.
		if (sorttypeaddress.equals("1")) {// 按班级
			setSleepView(false);
			if (students != null && students.data.class_list != null && students.data.class_list.length != 0) {
				this.students = students.data.class_list;
				for (int i = 0; i < students.data.class_list.length; i++) {
					stuids.add(students.data.class_list[i].id);
				}
			} else {
				setSleepView(true);
			}
		} else {
			if (students != null && students.data.dorm_list != null && students.data.dorm_list.length != 0) {
				setSleepView(false);
				this.students = students.data.dorm_list;
				for (int i = 0; i < students.data.dorm_list.length; i++) {
					stuids.add(students.data.dorm_list[i].id);
				}
			} else {
				setSleepView(true);
			}
		}
		setVisit(students);
		return this.students;
	}

	/**
	 * isShow == 1 keeps the class/dorm toggle; otherwise the toggle is hidden and the date label
	 * is moved to the left edge, vertically centred, with 20 px margin and padding.
	 */
	void setVisit(Students students) {
		if (students != null && students.data.isShow == 1) {
			tv_show_type_address.setVisibility(View.VISIBLE);
		} else {
			tv_show_type_address.setVisibility(View.GONE);
			LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			l.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			l.addRule(RelativeLayout.CENTER_VERTICAL);
			l.leftMargin = 20;
			date.setLayoutParams(l);
			date.setPadding(20, 20, 20, 20);
		}
	}

	void setCount(String num) {
		tv_all_num.setText(num);
	}

	/**
	 * Applies a toggle carrying "position" and "check" extras, the same extras the rows put in
	 * their broadcasts.
	 */
	@UiThread
	void setCheck(Intent intent) {
		int position = intent.getIntExtra("position", -1);

		boolean isCheck = intent.getBooleanExtra("check", false);
		ArrayList<Student> students = listHelper.getData();
		if (students != null && position < students.size()) {
			if (isCheck) {
				students.get(position).isSelected = true;
				stuids_select.add(students.get(position).id);
			} else {
				students.get(position).isSelected = false;
				// Boxing to Integer makes remove() drop the matching id value instead of treating
				// it as a list index.
				stuids_select.remove(Integer.valueOf(students.get(position).id));
			}
		}
		int size = stuids_select.size();
		tv_select_num.setText(size + "");
		if (size == 0) {
			tv_del.setEnabled(false);
			tv_del.setBackgroundResource(R.drawable.button_shape_gray);
		} else {
			tv_del.setEnabled(true);
			tv_del.setBackgroundResource(R.drawable.button_shape_common);
		}
		if (stuids != null) {
			// Select-all shows as on only when every loaded id is selected.
			if (stuids_select.size() == stuids.size()) {
				select.setImageResource(R.drawable.hei_xuan);
				isSelectAll = true;
			} else {
				select.setImageResource(R.drawable.hei_wei);
				isSelectAll = false;
			}
			listHelper.setData(students);
		}

	}

	@Click(R.id.iv_back)
	void iv_back() {
		finish();
	}

	/**
	 * Back closes an open popup first, then finishes. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
				return true;
			}
			if (pop2 != null && pop2.isShowing()) {
				pop2.dismiss();
				return true;
			}

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both branches act only when the request code and result code match; other results go
	 * straight to super.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUESTCODE_TIMES && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE) {
			ArrayList<Date> dates = null;
			if (data != null) {
				dates = (ArrayList<Date>) data.getSerializableExtra("dates");
			}

			if (dates != null && dates.size() != 0) {
				listHelper.clearAdapter();

				this.dates = dates;
				Date dateTemp = dates.get(0);
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String firstDate = format.format(dateTemp);
				// Hyphens are dropped so both dates become eight-digit integers whose numeric
				// order is calendar order; first holds currentDate and current holds the first
				// picked day.
				String firstD = currentDate.replace("-", "");
				String currentD = firstDate.replace("-", "");
				int first = Integer.parseInt(firstD);
				int current = Integer.parseInt(currentD);

				// A first picked day earlier than currentDate locks selection and deletion for
				// this list.
				if (current < first) {
					notDel = true;
				} else {
					notDel = false;
				}
				if (dates != null && dates.size() != 0) {
					this.dates = dates;
					this.date.setText("已选" + dates.size() + "天");
				} else {
					this.dates = null;
					this.date.setText("已选" + 0 + "天");
				}
				// The first picked day becomes selectDate, so the cache key and the single-day
				// fallback use it.
				selectDate = firstDate;
				if (stuids_select != null) {
					stuids_select.clear();
				}
				stuids.clear();

				if (listHelper != null) {
					setSleepView(false);
					listHelper.refresh();
				}
			}
		} else if (requestCode == REQUESTCODE_CLASS && resultCode == REQUESTCODE_CLASS) {
			ArrayList<Data> datas = null;
			if (data != null) {
				// The picked items come from ACache under the key that onCreate clears, not from
				// the result intent; only the type comes from the intent.
				datas = (ArrayList<Data>) ACache.get(this).getAsObject("BestowClassListActivity_select_datas");
				type = data.getStringExtra("type");
			}
			if (datas != null && datas.size() != 0) {
				listHelper.clearAdapter();
				// Ids are joined without a trailing comma, e.g. 3, 7 and 9 give "3,7,9".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < datas.size(); i++) {
					if (i == datas.size() - 1) {
						sb.append(datas.get(i).id);
					} else {
						sb.append(datas.get(i).id + ",");
					}
				}

				classIds = sb.toString();
				if ("0".equals(type)) {
					tv_selectclass.setText("已选" + datas.size() + "个宿舍");
				} else if ("1".equals(type)) {
					tv_selectclass.setText("已选" + datas.size() + "个班级");
				}

				if (stuids_select != null) {
					stuids_select.clear();
				}

				if (listHelper != null) {
					setSleepView(false);
					listHelper.refresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears earlier picker selections so a new visit starts with no class or dorm filter.
		ACache.get(this).remove("BestowClassListActivity_select_datas");
		ACache.get(this).remove("BestowClassListActivity_classOrDormList");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Null until selectDate is set; otherwise one cache entry per user and day, so a multi-day
	 * pick is cached under its first day.
	 */
	@Override
	public String getCachedKey() {
		String key = null;
		if (selectDate != null) {
			key = (BestowNotListActivity.this.getClass().getName() + myPrefs.userid().get()) + "_" + selectDate + "_List";
		}
		return key;
	}

	@Override
	public View getItemView(int position, View convertView) {
		// New rows are built through the generated ViewHolder_ and scaled by AutoUtils once;
		// recycled rows skip both.
		if (convertView == null) {
			convertView = BestowNotListActivity_.ViewHolder_.build(this);
			AutoUtils.autoSize(convertView);
		}

		ViewHolder viewHolder = (ViewHolder) convertView;
		ArrayList<Student> list = listHelper.getData();
		Student student = list.get(position);
		viewHolder.show(this, student, position);
		return convertView;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Falls back to cached rows: no cache shows the network-break view with a count of 0, an empty
	 * cache shows the no-record view, a non-empty cache shows the list.
	 */
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		showProgress(false);

		if (listHelper != null) {
			String stuids = null;
			ArrayList<Student> students = listHelper.getCacheDataByKey();

			if (students == null) {
				showNetBreakView();
				setCount("0");
			} else {
				if (students != null) {
					if (students.size() != 0) {
						setSleepView(false);
					} else {
						setSleepView(true);
					}
				}
				// The count is read from a separate per-user, per-day "_Num" entry rather than
				// from the cached list's size.
				String KEY_COUNT = this.getClass().getName() + myPrefs.userid().get() + "_" + selectDate + "_Num";
				stuids = ACache.get(this).getAsString(KEY_COUNT);
				setCount(stuids);
			}
		}
	}

	@Override
	public Student[] readListData(boolean isRefresh) {

		if (isRefresh) {
			lastId = 0;
		} else {
			ArrayList<Student> students = listHelper.getData();
			lastId = students.get(students.size() - 1).id;
		}
		String times = null;
		StringBuilder sb = new StringBuilder();
		// Same joining as in delete(): several picked days become one comma-joined string, and
		// with none the request uses selectDate.
		if (dates != null && dates.size() != 0) {
			for (int i = 0; i < dates.size(); i++) {
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String name2 = format.format(dates.get(i));
				sb.append(name2 + ",");
			}
		}
		times = sb.toString().length() != 0 ? sb.toString().substring(0, sb.toString().length() - 1) : null;
		times = times == null ? selectDate : times;

		Student[] data = getData(times, (lastId + ""), isRefresh, classIds, type);

		// Marks fetched rows whose id is in stuids_select, so their checkboxes render as selected.
		if (students != null && stuids_select != null) {
			for (int i = 0; i < students.length; i++) {
				int stuid = students[i].id;
				for (int j = 0; j < stuids_select.size(); j++) {
					int stuid1 = stuids_select.get(j);
					if (stuid == stuid1) {
						this.students[i].isSelected = true;
					}
				}
			}
		}
		setSelectNum(stuids_select == null ? 0 : stuids_select.size());
		if (stuids_select != null && stuids != null) {
			// Select-all is on only when the counts match and are non-zero, so an empty list with
			// no selection shows it off.
			setCheck(stuids_select.size() == stuids.size() ? (stuids_select.size() != 0 ? true : false) : false);
			isSelectAll = stuids_select.size() == stuids.size() ? (stuids_select.size() != 0 ? true : false) : false;
		} else {
			setCheck(false);
			isSelectAll = false;
		}

		if (stuids_select != null && stuids_select.size() != 0) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
		showProgress(false);

		if (students != null) {
			setCount(students.length + "");
		}
		return data;
	}

	/**
	 * Only toggles the full-screen progress overlay; callers pair true with a later false on every
	 * path.
	 */
	void showProgress(boolean flag) {
		if (flag) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
		}

	}

	@UiThread
	void setEnabled(boolean flag) {
		tv_del.setEnabled(flag);

		if (flag) {
			tv_del.setBackgroundResource(R.drawable.button_shape_common);
		} else {
			tv_del.setBackgroundResource(R.drawable.button_shape_gray);
		}
	}

	/**
	 * When the page is locked (notDel or pageNoEdit) the disabled icon is shown whatever flag
	 * says.
	 */
	@UiThread
	void setCheck(boolean flag) {

		if (notDel || pageNoEdit) {
			select.setImageResource(R.drawable.jinyong_quanxuan);
		} else {
			if (flag) {
				select.setImageResource(R.drawable.hei_xuan);
			} else {
				select.setImageResource(R.drawable.hei_wei);
			}
		}
	}

	@UiThread
	void setSelectNum(int selectNum) {
		tv_select_num.setText(selectNum + "");
	}

	/**
	 * true shows the no-record view, locks select-all and resets the count; false shows the list
	 * and leaves select-all enabled only for an editable page.
	 */
	void setSleepView(boolean flag) {
		if (flag) {
			select.setImageResource(R.drawable.jinyong_quanxuan);
			select.setEnabled(false);
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
			setCount("0");
		} else {
			select.setEnabled(notDel || pageNoEdit ? false : true);
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}

	}

	/**
	 * Shown when neither the network nor the cache gave data; select-all is locked as well.
	 */
	void showNetBreakView() {
		select.setImageResource(R.drawable.jinyong_quanxuan);
		select.setEnabled(false);
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Row view for one student; the constructor casts its Context to this activity, so it must be
	 * built with it, as getItemView does.
	 */
	@EViewGroup(R.layout.item_bestow_list)
	static class ViewHolder extends LinearLayout {

		@ViewById
		TextView name;
		@ViewById
		ImageView select;
		@ViewById
		ImageView portrait;
		@ViewById
		TextView assistant;
		@ViewById
		TextView clazzname;

		@ViewById
		View view_top;
		@ViewById
		View view_bottom;

		BestowNotListActivity activity;

		public ViewHolder(Context context) {
			super(context);
			activity = (BestowNotListActivity) context;
		}

		/**
		 * Called on every bind, so the click listeners below are replaced each time and capture
		 * the current student and position.
		 */
		public void show(final Context context, final Student student, final int position) {
			view_top.setVisibility(View.VISIBLE);
			view_bottom.setVisibility(View.GONE);
			if (student.name != null) {
				name.setText(student.name);
			} else {
				name.setText("..");
			}
			// A locked page never shows a row as selected, even if isSelected is true.
			if (student.isSelected && !pageNoEdit) {
				select.setImageResource(R.drawable.lan_xuan);
			} else {
				select.setImageResource(R.drawable.lan_wei);
			}

			if (student.assistant != null) {
				assistant.setText("(" + student.assistant + ")");
			} else {
				assistant.setText("");
			}

			// Only URLs starting with "http" go to the image loader; anything else shows the
			// default avatar directly.
			if (student.portrait != null && student.portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
			} else {
				portrait.setImageResource(R.drawable.default_avatar);
			}
			if (student.clazz != null) {
				if (student.clazz.name != null) {
					clazzname.setText(student.clazz.name);
				} else {
					clazzname.setText("");
				}
			} else {
				clazzname.setText("");
			}

			// The checkbox and the whole row send the same request; neither changes isSelected
			// here, and the requested state is the opposite of the current one.
			select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!activity.notDel) {
						Intent broadcast = new Intent("cc.cybenia.edu.zksc.activity.BestowListActivity" + ".setCheck");
						broadcast.putExtra("position", position);
						if (!student.isSelected) {
							broadcast.putExtra("check", true);
						} else {
							broadcast.putExtra("check", false);
						}
						context.sendBroadcast(broadcast);
					}
				}
			});
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!activity.notDel) {
						Intent broadcast = new Intent("cc.cybenia.edu.zksc.activity.BestowListActivity" + ".setCheck");
						broadcast.putExtra("position", position);
						if (!student.isSelected) {
							broadcast.putExtra("check", true);
						} else {
							broadcast.putExtra("check", false);
						}
						context.sendBroadcast(broadcast);
					}
				}
			});

		}
	}

	/**
	 * Both hooks run the block immediately on the calling thread; no thread switch happens here.
	 */
	@Override
	public void runInBackgroundThread(Runnable block) {
		block.run();
	}

	@Override
	public void runInUIThread(Runnable block) {
		block.run();
	}
}
