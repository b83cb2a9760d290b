/*
 * Shows the students of one class for roll call and posts each student's attendance status to the
 * server. PullListHelper loads the roster through readListData, which calls getStudentData, and
 * caches it under getCachedKey. getPops fetches the attendance rules in the background and keeps
 * every rule in pops and the rules whose status is not "0" in pops2. Tapping a student's status
 * area stores the row in the static pos and popType and opens initPop. Choosing a rule there
 * broadcasts STUDENT_CLICK_POP, and receiveClick passes it to clickListViewItem, which updates the
 * row and sends it through reqState2 and attendance with tp 2. The finish button confirms through
 * setPopWindow and then calls attendance with no student and tp 1, which submits the whole class.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 学生点名
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_student)
public class StudentActivity extends BaseActivity implements PullList<Student>,
		AdapterView.OnItemClickListener {
	/**
	 * Restored from saved instance state; sent with every student query, added to the cache key,
	 * and for type 1 sent as courseType when submitting.
	 */
	@InstanceState
	int courseType = 0;
	/**
	 * Broadcast after a successful whole-class submit when type is 0.
	 */
	public static final String STUDENT_REFRESH_LIST = "cc.cybenia.edu.zksc.activity.StudentActivity.refreshlist";
	/**
	 * Broadcast by a Holder_Pop row with the chosen rule index in the "position" extra;
	 * receiveClick is registered for it.
	 */
	public static final String STUDENT_CLICK_POP = "cc.cybenia.edu.zksc.activity.StudentActivity.clickPop";
	@Extra
	String clazzId;
	/**
	 * Only tested for null: when present, the query gets an extra "1" argument and each attendance
	 * request gets qrcode=1.
	 */
	@Extra
	String isQrcode;
	@Extra
	String course;
	@Extra
	static String clazzName;
	/**
	 * Static so the static holder classes can read it: 1 binds rows with Holder, 0 with
	 * Holder_Dorm. It is also sent as "source" when loading rules and as "type" when submitting.
	 */
	@Extra
	static int type;
	/**
	 * Set by a holder click before initPop: 1 means the rule index from the popup points into
	 * pops, 2 means it points into pops2.
	 */
	@Extra
	static int popType;
	/**
	 * Only matters when type is 1: a value of 1 allows calling. Any other value greys out the save
	 * button, shows tv_nocall_tip and makes Holder rows ignore taps.
	 */
	@Extra
	static int isCanCall;
	@ViewById(R.id.save)
	TextView save;

	@ViewById(R.id.cancel)
	TextView cancel;
	@ViewById(R.id.rl_search)
	RelativeLayout rl_search;
	@ViewById(R.id.et_search)
	EditText et_search;

	@ViewById(R.id.tv_msg_tip)
	TextView tv_msg_tip;
	@ViewById(R.id.iv_right_button)
	ImageView iv_right_button;
	@ViewById(R.id.listview)
	PullToRefreshListView listview;

	@ViewById(R.id.rl_noNet)
	RelativeLayout rl_noNet;
	@ViewById(R.id.rl_blankpage)
	RelativeLayout rl_blankpage;
	@ViewById(R.id.progress)
	RelativeLayout rl_progress;

	@ViewById(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewById(R.id.iv_back)
	ImageView iv_back;
	@ViewById(R.id.tv_back_name)
	TextView tv_back_name;

	/**
	 * Keeps initPop from opening a second rule popup; it is cleared on entry and set back when the
	 * popup is dismissed or when no rules exist.
	 */
	private boolean isClick;
	/**
	 * Static and shared with the holders' flow; onDestroy clears it only when this instance is the
	 * one stored in context.
	 */
	private static PullListHelper<Student> listHelper;
	private static PopupWindow popWindow;
	/**
	 * Row index of the student whose status area was tapped, written by the holder click listeners
	 * and read by clickListViewItem after the rule is chosen.
	 */
	private static int pos;

	/**
	 * Every attendance rule from the last getPops call; shown when the tapped student already has
	 * typestatus 1.
	 */
	private static Dict[] pops;
	/**
	 * Only the rules whose status is not "0"; shown when the tapped student has typestatus 0.
	 */
	private static Dict[] pops2;
	/**
	 * The most recent instance. MyGridAdapter builds its grid cells with it, and onDestroy
	 * compares against it before clearing the shared statics.
	 */
	private static StudentActivity context;
	@ViewById(R.id.background)
	RelativeLayout background;
	/**
	 * Anchor view for the rule popup; static so it can be cleared together with context.
	 */
	@ViewById(R.id.rl_view)
	static RelativeLayout rl_view;
	/**
	 * Whether rule rows show their label grid; initPop sets it back to true each time the popup
	 * opens.
	 */
	private boolean isShowLable = true;

	@Bean
	AndroidUtil util;
	@ViewById
	TextView tv_nocall_tip;

	@App
	MyApplication app;

	@Pref
	MyPrefs_ myPrefs;

	@RestService
	StudentService studentService;
	MyPopAdapter myAdapter = null;

	public boolean isInitRollcall = false;

	/**
	 * Avatar display settings: the default avatar appears while loading, for an empty URL and on
	 * failure, and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r)
			.showImageForEmptyUri(R.drawable.default_avatar_r)
			.showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).build();

	/**
	 * Sets the save button, isFinish and the no-call tip together. Only type 1 looks at isCanCall.
	 * isFinish true means back closes the screen without asking.
	 */
	void isCanCa() {
		// isCanCall为1时可以点名
		if (type == 1) {
			if (isCanCall == 1) {
				save.setClickable(true);
				save.setTextColor(Color.parseColor("#000000"));
				isFinish = false;
				tv_nocall_tip.setVisibility(View.GONE);
			} else {
				save.setClickable(false);
				save.setTextColor(Color.parseColor("#888888"));
				isFinish = true;
				tv_nocall_tip.setVisibility(View.VISIBLE);
			}
		} else {
			save.setClickable(true);
			save.setTextColor(Color.parseColor("#000000"));
			isFinish = false;
			tv_nocall_tip.setVisibility(View.GONE);
		}
	}

	/**
	 * Order matters: context is set before any row can be built, and listHelper exists before
	 * refresh starts the load. getPops runs in the background, so the rules can arrive after the
	 * list.
	 */
	@AfterViews
	void initData() {
		tv_msg_tip.setText("通过学生名搜索");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("提交");
		isClick = true;
		context = this;
		setText(2);
		save.setText("完成");
		listHelper = new PullListHelper<Student>(listview, StudentActivity.this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listHelper.DEFAULT_REFRESH_TIME = -1;
		tv_title_name.setText(clazzName);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int pos, KeyEvent event) {
				// On the search key, scrolls to the first student whose name contains the query or
				// is contained in it. A query of "张三丰" therefore matches "张三". The scroll target
				// is the array index plus one, the same offset used in onItemClick.
				if (pos == EditorInfo.IME_ACTION_SEARCH) {
					util.hideSoftInput(StudentActivity.this);
					if (stus == null || stus.length == 0) {
						return true;
					}
					String name = et_search.getText().toString().trim();
					if (name.length() == 0) {
						return true;
					}
					int p;
					for (int i = 0; i < stus.length; i++) {
						if (stus[i].name.contains(name) || name.contains(stus[i].name)) {
							p = i;
							listview.getRefreshableView().smoothScrollToPositionFromTop(p + 1, 0);
							break;
						}
					}
					return true;
				}

				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String s1 = s.toString();
				// The hint layer behind the box shows only while the box is empty.
				if (et_search.getText().toString().length() == 0) {
					background.setVisibility(View.VISIBLE);
				} else {
					background.setVisibility(View.GONE);
				}

				// Text longer than 50 characters is cut to 50. setText fires this callback again
				// with exactly 50 characters, which passes the check, so it does not loop.
				if (s1 != null && s1.length() > 50) {
					util.toast("只能输入50个字符~", -1);
					et_search.setText(s1.substring(0, 50));
					et_search.setSelection(50);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// refresh goes through readListData; the rules request starts separately and does not wait
		// for it.
		listHelper.refresh();
		getPops();

	}

	/**
	 * Analytics page tracking is paired with onPause, using the fixed page name mPageName.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);

	}

	final private String mPageName = "StudentActivity";

	/**
	 * Runs on a background thread and sets the same user and session headers as the other
	 * requests. An empty body returns early and leaves pops and pops2 as they were, so initPop
	 * still reports that no rules exist. Any exception shows a toast instead.
	 */
	@Background
	void getPops() {
		app.initService(studentService);
		if (app.getUserConfig() != null) {
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", myPrefs.session().get());
		}

		try {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("source", type + "");
			ResponseEntity<Dict[]> res = studentService.attenceRules(params);
			// A null body throws here; the catch below turns that into the failure toast.
			if (res.getBody().length == 0) {
				return;
			}
			Dict[] body = res.getBody();
			pops = new Dict[body.length];
			int count = 0;
			for (int i = 0; i < body.length; i++) {
				pops[i] = new Dict(body[i].id, body[i].name, body[i].status, body[i].parentActionType);
				// Counts the status "0" rules so pops2 can be sized. For statuses "0","1","2",
				// count is 1, pops has 3 entries and pops2 has 2.
				if ("0".equals(body[i].status)) {
					count++;
				}
			}
			pops2 = new Dict[body.length - count];
			int start = 0;
			// Copies the non-"0" rules into pops2 in their server order; start ends equal to the
			// size of pops2.
			for (int i = 0; i < body.length; i++) {
				if (!body[i].status.equals("0")) {
					pops2[start] = new Dict(body[i].id, body[i].name, body[i].status,
							body[i].parentActionType);
					start++;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			util.toast("获取考勤规则失败，请稍后重试!", -1);
		}
	}

	/**
	 * A missing extra gives -1. The array access in clickListViewItem then throws, and its catch
	 * and finally only dismiss the popup.
	 */
	@Receiver(actions = STUDENT_CLICK_POP)
	void receiveClick(Intent intent) {
		int position = intent.getIntExtra("position", -1);
		clickListViewItem(position);
	}

	/**
	 * With isAll false, the list is replaced by an empty one; with true, it shows every entry of
	 * stus.
	 */
	private void showAllData(boolean isAll) {
		ArrayList<Student> data = new ArrayList<Student>();
		if (isAll) {
			for (int i = 0; i < stus.length; i++) {
				data.add(stus[i]);
			}
		}
		listHelper.setData(data);
	}

	/**
	 * Builds a full-screen popup of rules: type 1 lists pops, type 2 lists pops2. Any other value
	 * leaves the adapter null, and the list is empty.
	 */
	void initPop(int type) {
		if (!isClick) {
			return;
		}
		isClick = false;
		popWindow = null;
		if (pops == null || pops2 == null) {
			util.toast("没有定义考勤规则！", -1);
			isClick = true;
			return;
		}

		isShowLable = true;
		myAdapter = null;
		View contentView = View.inflate(this, R.layout.list_popwindow_attencerules, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_popwindow);
		TextView check = (TextView) contentView.findViewById(R.id.tv_check);
		TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		final ImageView iv_check = (ImageView) contentView.findViewById(R.id.iv_check);
		// The local cancel view hides the field of the same name; this closes only the rule popup.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popWindow != null) {
					popWindow.dismiss();
				}

			}
		});
		// The icon switches to checked just before isShowLable becomes false, so a checked box
		// means the label grids are hidden. The adapter must be notified so visible rows rebind.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowLable) {
					iv_check.setImageResource(R.drawable.checkbutton_attencerule_checked);
				} else {
					iv_check.setImageResource(R.drawable.checkbutton_attencerule_unchecked);
				}
				isShowLable = !isShowLable;
				if (myAdapter != null) {
					myAdapter.setShowLable(isShowLable);
					myAdapter.notifyDataSetChanged();
				}

			}
		});
		// Same toggle as the text above, so tapping either the text or the box behaves the same
		// way.
		iv_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShowLable) {
					iv_check.setImageResource(R.drawable.checkbutton_attencerule_checked);
				} else {
					iv_check.setImageResource(R.drawable.checkbutton_attencerule_unchecked);
				}
				isShowLable = !isShowLable;
				if (myAdapter != null) {
					myAdapter.setShowLable(isShowLable);
					myAdapter.notifyDataSetChanged();
				}

			}
		});
		if (type == 1) {
			myAdapter = new MyPopAdapter(pops);

		} else if (type == 2) {
			myAdapter = new MyPopAdapter(pops2);
		}
		listView.setAdapter(myAdapter);

		popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// The only place isClick is set back after a popup opens, so every way of closing the
		// popup re-enables taps.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				isClick = true;
			}
		});
		// A non-null background drawable lets the popup be dismissed by outside touches and back
		// on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.showAtLocation(rl_view, Gravity.CENTER, 0, 0);

	}

	/**
	 * Adapter for the rule popup. Its pops field hides the static one, so rows always read the
	 * array passed in. showLabel is applied on every getView.
	 */
	class MyPopAdapter extends BaseAdapter {
		Dict[] pops;
		boolean showLabel = true;

		public MyPopAdapter(Dict[] pops) {

			this.pops = pops;
		}

		private void setShowLable(boolean show) {
			showLabel = show;

		}

		@Override
		public int getCount() {

			return pops.length;
		}

		@Override
		public Object getItem(int position) {

			return pops[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is rebound in place; only new rows are built through the generated
			// Holder_Pop_ class and scaled.
			if (convertView == null) {
				convertView = StudentActivity_.Holder_Pop_.build(StudentActivity.this);
				AutoUtils.autoSize(convertView);
			}
			((Holder_Pop) convertView).show(pops[position], showLabel, position);
			return convertView;
		}

	}

	/**
	 * p is an index into pops when popType is 1 and into pops2 when it is 2. A rule with status
	 * "0" resets the student to typestatus 0 and hides the label. Any other rule sets typestatus 1
	 * and shows the rule's value. Both the list data and the matching entry in stus are updated by
	 * id, so search and later rebinds see the change. Then the change is sent to the server.
	 */
	private void clickListViewItem(int p) {

		int firstPos = listHelper.getFirstVisiblePosition();
		// Converts the stored row index into a child of the visible list; the +1 is the same
		// offset used in the search scroll and onItemClick.
		View view = listHelper.getView(pos - firstPos + 1);

		final TextView tv_typeStatusName = (TextView) view.findViewById(R.id.currentstatus);
		final ImageView absenteeism = (ImageView) view.findViewById(R.id.absenteeism);
		try {
			if (popType == 1) {
				if (!pops[p].status.equals("0")) {
					listHelper.getData().get(pos).typestatus = 1;
					listHelper.getData().get(pos).typeStatusName = pops[p].value;
					int id = listHelper.getData().get(pos).id;
					for (int i = 0; i < stus.length; i++) {
						if (id == stus[i].id) {
							stus[i].typestatus = 1;
							stus[i].typeStatusName = pops[p].value;
						}
					}
					tv_typeStatusName.setText(pops[p].value);
					tv_typeStatusName.setVisibility(View.VISIBLE);
					// The absence icon stays normal only when the student has a leave note that
					// does not contain "待审批". A pending note or no note gives the unusual icon.
					if (!TextUtils.isEmpty(listHelper.getData().get(pos).askForLeave)) {
						if (listHelper.getData().get(pos).askForLeave.contains("待审批")) {
							absenteeism.setImageResource(R.drawable.unnormal_call);
						} else {
							absenteeism.setImageResource(R.drawable.normal_call);
						}
					} else {
						absenteeism.setImageResource(R.drawable.unnormal_call);

					}
				} else {
					listHelper.getData().get(pos).typestatus = 0;
					listHelper.getData().get(pos).typeStatusName = pops[p].value;
					int id = listHelper.getData().get(pos).id;
					for (int i = 0; i < stus.length; i++) {
						if (id == stus[i].id) {
							stus[i].typestatus = 0;
							stus[i].typeStatusName = pops[p].value;
						}
					}
					absenteeism.setImageResource(R.drawable.normal_call);
					tv_typeStatusName.setText("");
					tv_typeStatusName.setVisibility(View.GONE);
				}
				// Goes through reqState2 on the UI thread, which starts a background attendance
				// call with tp 2.
				reqState2(listHelper.getData().get(pos), p, pops[p].id + "");

			} else if (popType == 2) {
				if (!pops2[p].status.equals("0")) {
					listHelper.getData().get(pos).typestatus = 1;
					listHelper.getData().get(pos).typeStatusName = pops2[p].value;
					int id = listHelper.getData().get(pos).id;
					for (int i = 0; i < stus.length; i++) {
						if (id == stus[i].id) {
							stus[i].typestatus = 1;
							stus[i].typeStatusName = pops2[p].value;
						}
					}
					if (!TextUtils.isEmpty(listHelper.getData().get(pos).askForLeave)) {
						if (listHelper.getData().get(pos).askForLeave.contains("待审批")) {
							absenteeism.setImageResource(R.drawable.unnormal_call);
						} else {
							absenteeism.setImageResource(R.drawable.normal_call);
						}
					} else {
						absenteeism.setImageResource(R.drawable.unnormal_call);

					}
					tv_typeStatusName.setText(pops2[p].value);
					tv_typeStatusName.setVisibility(View.VISIBLE);
				} else {
					listHelper.getData().get(pos).typestatus = 0;
					listHelper.getData().get(pos).typeStatusName = pops2[p].value;
					int id = listHelper.getData().get(pos).id;
					for (int i = 0; i < stus.length; i++) {
						if (id == stus[i].id) {
							stus[i].typestatus = 0;
							stus[i].typeStatusName = pops2[p].value;
						}
					}
					absenteeism.setImageResource(R.drawable.normal_call);
					tv_typeStatusName.setText("");
					tv_typeStatusName.setVisibility(View.GONE);
				}
				reqState2(listHelper.getData().get(pos), p, pops2[p].id + "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the rule popup whether the update worked or threw.
			popWindow.dismiss();
		}

	}

	// 根据子项设置GridView高度
	private static void setGridViewHeightBasedOnChildren(GridView gridView, int columns, int multRow) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 计算行数
		int rows = columns;
		if (listAdapter.getCount() % columns > 0) {
			rows = listAdapter.getCount() / columns + 1;
		} else {
			rows = listAdapter.getCount() / columns;
		}
		int totalHeight = 0;
		if (rows > 0) {
			View listItem = listAdapter.getView(0, null, gridView);
			// measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight = listItem.getMeasuredHeight() * rows; // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + multRow * (rows - 1);
		gridView.setLayoutParams(params);
	}

	/**
	 * Asks for confirmation first; the whole-class submit happens only from that popup.
	 */
	@Click
	void save() {
		setPopWindow(1);
	}

	@Click
	void iv_back() {
		// isFinish true (already submitted, or calling not allowed) leaves without asking.
		if (!isFinish) {
			setPopWindow(2);

		} else {
			finish();

		}

	}

	/**
	 * Full roster from the last non-empty query. An empty or null response leaves it as it was,
	 * and readListData then returns that earlier array.
	 */
	public Student[] stus;
	private ResponseEntity<Student[]> entity;

	/**
	 * Sends the same user and session headers as the other requests. The six-argument query adds
	 * "1" when isQrcode is set. isCanCa runs before the body is checked, so the button state
	 * updates even when nothing is returned.
	 */
	private void getStudentData(String name, String classId) {
		app.initService(studentService);
		if (app.getUserConfig() != null) {
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", myPrefs.session().get());
		}
		if (isQrcode == null) {
			entity = studentService.queryStudentList2(name, classId, type, courseType,
					course);
		} else {
			entity = studentService.queryStudentList2(name, classId, type, courseType,
					course, "1");
		}
		isCanCa();
		if (entity.getBody() == null) {
			setText(1);
			return;
		}

		if (entity.getBody().length == 0) {
			setText(1);
		} else {
			setText(2);
			if (entity.getBody().length != 0) {
				stus = entity.getBody();
			}

		}

	}

	/**
	 * The list, blank and no-network panels are shown one at a time. Code 4 hides all three, and
	 * any other code changes nothing. Runs on the UI thread, so background code can call it.
	 */
	@UiThread
	void setText(int i) {
		if (i == 1) { // 空白页
			rl_blankpage.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
		} else if (i == 2) { // 列表
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		} else if (i == 3) { // 无网
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		} else if (i == 4) { // 加载中
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
		}
	}

	/**
	 * False until a whole-class submit succeeds or isCanCa blocks calling; while false, back asks
	 * before leaving.
	 */
	private Boolean isFinish = false;
	/**
	 * The confirm popup, kept apart from popWindow so onKeyDown can close either one.
	 */
	private PopupWindow pop;

	/**
	 * Type 1 confirms finishing and, on confirm, submits the whole class with empty student,
	 * status and rule. Type 2 warns about unsaved data and, on confirm, leaves. Text sizes are 36
	 * units scaled to screen width. Each call replaces pop.
	 */
	void setPopWindow(final int type) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete, null);
		TextView tv = (TextView) view.findViewById(R.id.update);
		TextView cancle = (TextView) view.findViewById(R.id.cancel);
		TextView description = (TextView) view.findViewById(R.id.tv_updateDescri);
		TextView title_tv = (TextView) view.findViewById(R.id.tv_title);
		float textSize = AutoUtils.getPercentWidthSize(36);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (type == 1) {

			description.setText("确定完成点名吗？");
		} else if (type == 2) {
			description.setText("还未提交点名数据，确认离开吗？");
			tv.setText("离开");
			cancle.setText("取消");
		}
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.showAtLocation(save, Gravity.CENTER, 0, 0);
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pop.dismiss();
				if (type == 1) {
					attendance(clazzId, "", "", 1, "");
				} else if (type == 2) {
					finish();
				}

			}

		});
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	/**
	 * Ends the refresh. Shows the list when cached data exists for the current key, otherwise the
	 * no-network panel.
	 */
	@Override
	public void getNetDataErr() {
		listview.onRefreshComplete(true, false);
		if (listHelper != null) {

			if (listHelper.getCacheDataByKey() == null) {
				setText(3);
			} else {
				setText(2);
			}
		}
	}

	/**
	 * Because user, type, app version, class and courseType are all in the key, a cached roster is
	 * never reused across any of them.
	 */
	@Override
	public String getCachedKey() {
		// AndroidAnnotations runs the generated StudentActivity_, so the key looks like
		// "cc.cybenia.edu.zksc.activity.StudentActivity_7_1_<version>_List15_0" for user 7, type
		// 1, class 15 and course type 0.
		return getClass().getName() + myPrefs.userid().get() + "_" + type + "_"
				+ util.getVersion(app) + "_" + "List" + clazzId + "_" + courseType;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Only a refresh loads data; any other request returns null, and the list is set to pull-down
	 * refresh only.
	 */
	@Override
	public Student[] readListData(boolean isRefresh) {
		if (isRefresh) {
			getStudentData("", clazzId);
			return stus;
		}

		return null;
	}

	/**
	 * Runs the runnable at once on the caller's thread; no thread switch happens here.
	 */
	@Override
	public void runInUIThread(Runnable runnable) {

		runnable.run();

	}

	/**
	 * Also runs inline, so whatever the helper passes here runs on the thread that called it.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {

		runnable.run();

	}

	/**
	 * tp 1 is the whole-class submit and tp 2 is a single-student update. studentId and status
	 * must not be null. Student, typestatus and ruleIds are sent only when both are non-empty. For
	 * example, student 42 set by rule 5 to typestatus 1 sends clazz, type, student=42,
	 * typestatus=1 and ruleIds=5.
	 */
	@Background
	void attendance(final String classId, final String studentId, final String status,
			final int tp, String ruleId) {
		showProgress(true);
		app.initService(studentService);
		if (app.getUserConfig() != null) {
			studentService.setHeader("user", app.getUserConfig().user);
			studentService.setHeader("session", myPrefs.session().get());
		}
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		if (!TextUtils.isEmpty(classId)) {
			params.add("clazz", classId);
		}
		params.add("type", type + "");
		if (!(studentId.length() == 0) && !(status.length() == 0)) {
			params.add("student", studentId);
			params.add("typestatus", status);
			params.add("ruleIds", ruleId);
		}
		if (isQrcode != null) {
			params.add("qrcode", "1");
		}

		// Course fields go only with type 1, and courseId only when courseType is not 0.
		if (type == 1) {
			params.add("courseType", courseType + "");
			if (courseType != 0) {
				params.add("courseId", course);
			}
		}
		try {
			// 当学生和状态都为空的时候为一键签到
			ResponseEntity<Result> res = studentService.attendance2(params);
			// A whole-class success marks the screen finished, tells listeners to refresh when
			// type is 0, and closes the activity.
			if (res.getBody().result == 1 && tp == 1) {
				util.toast("提交成功！", -1);
				isFinish = true;
				if ("".equals(studentId) && "".equals(status) && "".equals(ruleId) && type == 0) {
					sendBroadcast(new Intent(STUDENT_REFRESH_LIST));
				}
				finish();
			} else if (res.getBody().result == 1 && tp == 2) {
				// 单个学生状态提交成功，不做提示
			} else {
				// A failure shows the server's reason when there is one, otherwise a generic
				// message.
				if (!TextUtils.isEmpty(res.getBody().reason)) {
					util.toast(res.getBody().reason, -1);
				} else {
					util.toast("提交失败！", -1);
				}
			}
		} catch (Exception e) {
			util.toast("服务器错误！", -1);
			e.printStackTrace();
		} finally {
			// Always restores the save button, even when the request throws.
			showProgress(false);
		}

	}

	/**
	 * Greys out and disables save while a request is running, and restores it afterwards.
	 */
	@UiThread
	void showProgress(boolean isShow) {
		if (isShow) {
			rl_progress.setVisibility(View.VISIBLE);
			save.setTextColor(Color.parseColor("#a3a3a3"));
			save.setClickable(false);
		} else {
			rl_progress.setVisibility(View.GONE);
			save.setTextColor(Color.parseColor("#000000"));
			save.setClickable(true);

		}

	}

	/**
	 * Sends the student's id and its typestatus as already updated by clickListViewItem.
	 */
	@UiThread
	void reqState2(Student student, int position, String ruleId) {
		if (student != null) {
			attendance(clazzId, ("" + student.id), ("" + student.typestatus), 2, ruleId);
		}

	}

	/**
	 * Type 1 uses Holder and type 0 uses Holder_Dorm; any other type returns convertView
	 * unchanged. With no data, data stays null and the holder only records the index.
	 */
	@Override
	public View getItemView(final int position, View convertView) {
		if (1 == type) {
			if (convertView == null) {
				convertView = StudentActivity_.Holder_.build(this);
				AutoUtils.autoSize(convertView);
			}
			Student data = null;
			if (listHelper.getData() != null && listHelper.getData().size() != 0) {
				data = listHelper.getData().get(position);
			}
			Holder holder = (Holder) convertView;
			holder.activity = StudentActivity.this;
			holder.show(data, position, convertView);
		} else if (type == 0) {
			if (convertView == null) {
				convertView = StudentActivity_.Holder_Dorm_.build(this);
				AutoUtils.autoSize(convertView);
			}
			Student data = null;
			if (listHelper.getData() != null && listHelper.getData().size() != 0) {
				data = listHelper.getData().get(position);
			}
			Holder_Dorm holder = (Holder_Dorm) convertView;
			holder.activity = StudentActivity.this;
			holder.show(data, position, convertView);
		}
		return convertView;

	}

	/**
	 * Row for type 0. It shows class, bed number and leave note, and always accepts taps on the
	 * status area.
	 */
	static class Holder_Dorm extends RelativeLayout {

		RelativeLayout rl_absenteeism;

		TextView isbestow;
		TextView studentname;
		TextView currentstatus;
		ImageView absenteeism;
		ImageView pic;
		TextView number;
		TextView bednum;
		TextView clazzname;
		TextView tv_askForLeave;
		public int index;
		public StudentActivity activity;
		public Student ss;

		public Holder_Dorm(Context context) {
			super(context);

		}

		/**
		 * The index is stored before the null check, so an empty bind still updates it. A leave
		 * note containing "待审批" is shown in orange, and any other note in green.
		 */
		public void show(final Student stu, final int index, View convertView) {
			this.index = index;
			if (stu == null) {
				return;
			}

			this.ss = stu;
			if (stu.hasstay) {
				isbestow.setVisibility(View.VISIBLE);
			} else {
				isbestow.setVisibility(View.GONE);

			}
			studentname.setText(stu.name);
			if (!TextUtils.isEmpty(stu.askForLeave)) {
				tv_askForLeave.setText(stu.askForLeave);
				if (stu.askForLeave.contains("待审批")) {
					tv_askForLeave.setTextColor(Color.parseColor("#F5A028"));
					tv_askForLeave.setBackgroundResource(R.drawable.shape_callname_yellow);
				} else {
					tv_askForLeave.setTextColor(Color.parseColor("#32c27c"));
					tv_askForLeave
							.setBackgroundResource(R.drawable.shape_callname_commoncolor);
				}
				tv_askForLeave.setVisibility(View.VISIBLE);
			} else {
				tv_askForLeave.setText("");
				tv_askForLeave.setVisibility(View.GONE);
			}
			number.setText("学号：" + stu.code);
			if (stu.clazz != null && stu.clazz.name != null) {
				clazzname.setText(stu.clazz.name);
			} else {
				clazzname.setText("无班级");

			}
			if (stu.dorm != null && stu.dorm.bed != null) {
				bednum.setText("床位号：" + stu.dorm.bed);
			} else {
				bednum.setText("床位号：无");
			}
			if (stu.typestatus == 0) {
				currentstatus.setText("");
				currentstatus.setVisibility(View.GONE);
				absenteeism.setImageResource(R.drawable.normal_call);
			} else if (stu.typestatus == 1) {
				currentstatus.setText(stu.typeStatusName);
				currentstatus.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(stu.askForLeave)) {
					if (stu.askForLeave.contains("待审批")) {
						absenteeism.setImageResource(R.drawable.unnormal_call);
					} else {
						absenteeism.setImageResource(R.drawable.normal_call);
					}
				} else {
					absenteeism.setImageResource(R.drawable.unnormal_call);

				}

			}
			// Each bind sets a fresh listener, so a recycled row acts on its current student.
			// Typestatus 0 opens the non-"0" rules, and 1 opens all rules.
			rl_absenteeism.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Static, so the chosen rule later applies to this row through
					// clickListViewItem.
					pos = Holder_Dorm.this.index;
					Log.i("TAG", "stu.typestatus=" + stu.typestatus);
					if (stu.typestatus == 0) {
						popType = 2;
						activity.initPop(2);
					} else if (stu.typestatus == 1) {
						popType = 1;
						activity.initPop(1);
					}

				}
			});
			loadImage(stu.portrait);
		}

		/**
		 * Sends this row's student and current typestatus with the given rule as a single-student
		 * update.
		 */
		void reqState(String ruleId) {
			if (ss != null && activity != null) {
				activity.attendance(activity.clazzId, ("" + ss.id), ("" + ss.typestatus), 2,
						ruleId);
			}

		}

		void loadImage(String imageUrl) {
			ImageLoader.getInstance().displayImage(imageUrl, pic, options);
		}

	}

	/**
	 * Row for type 1. The number line shows assistant; when that is empty, it shows codeAssistant
	 * only if isNameDuplication is "1", and otherwise shows nothing.
	 */
	static class Holder extends RelativeLayout {

		RelativeLayout rl_absenteeism;

		TextView isbestow;
		TextView studentname;
		TextView currentstatus;
		ImageView absenteeism;
		ImageView pic;
		TextView number;
		TextView class_name_tv;
		TextView tv_askForLeave;
		public int index;
		public StudentActivity activity;
		public Student ss;

		public Holder(Context context) {
			super(context);
		}

		public void show(final Student stu, final int index, View convertView) {

			this.index = index;
			if (stu == null) {
				return;
			}
			this.ss = stu;
			class_name_tv.setText(stu.clazz.name);
			if (stu.hasstay) {
				isbestow.setVisibility(View.VISIBLE);
			} else {
				isbestow.setVisibility(View.GONE);

			}
			studentname.setText(stu.name);
			if (!TextUtils.isEmpty(stu.askForLeave)) {
				tv_askForLeave.setText(stu.askForLeave);
				if (stu.askForLeave.contains("待审批")) {
					tv_askForLeave.setTextColor(Color.parseColor("#F5A028"));

					tv_askForLeave.setBackgroundResource(R.drawable.shape_callname_yellow);
				} else {
					tv_askForLeave.setTextColor(Color.parseColor("#32c27c"));
					tv_askForLeave
							.setBackgroundResource(R.drawable.shape_callname_commoncolor);
				}
				tv_askForLeave.setVisibility(View.VISIBLE);
			} else {
				tv_askForLeave.setText("");
				tv_askForLeave.setVisibility(View.GONE);
			}
			if (stu != null) {
				if (!TextUtils.isEmpty(stu.assistant)) {
					number.setText(stu.assistant);
				} else {
					if ("1".equals(stu.isNameDuplication) && !TextUtils.isEmpty(stu.codeAssistant)) {
						number.setText(stu.codeAssistant);

					} else {
						number.setText("");
					}

				}

			}

			// When isCanCall is not 1, the *_uncall icons are used whatever the leave note says.
			if (stu.typestatus == 0) {
				currentstatus.setText("");
				currentstatus.setVisibility(View.GONE);
				if (isCanCall == 1) {
					absenteeism.setImageResource(R.drawable.normal_call);
				} else {
					absenteeism.setImageResource(R.drawable.normal_uncall);
				}

			} else if (stu.typestatus == 1) {
				currentstatus.setText(stu.typeStatusName);
				currentstatus.setVisibility(View.VISIBLE);
				if (isCanCall == 1) {
					if (!TextUtils.isEmpty(stu.askForLeave)) {
						if (stu.askForLeave.contains("待审批")) {
							absenteeism.setImageResource(R.drawable.unnormal_call);
						} else {
							absenteeism.setImageResource(R.drawable.normal_call);
						}
					} else {
						absenteeism.setImageResource(R.drawable.unnormal_call);

					}
				} else {
					absenteeism.setImageResource(R.drawable.unnormal_uncall);

				}

			}
			if (isCanCall == 1) {
				rl_absenteeism.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pos = Holder.this.index;
						Log.i("TAG", "stu.typestatus=" + stu.typestatus);
						if (stu.typestatus == 0) {
							popType = 2;
							activity.initPop(2);
						} else if (stu.typestatus == 1) {
							popType = 1;
							activity.initPop(1);
						}

					}
				});
			} else {
				// Rows are recycled, so the listener must be cleared or a reused view would keep
				// the listener from an earlier bind.
				rl_absenteeism.setOnClickListener(null);
			}

			loadImage(stu.portrait);

		}

		void reqState(String ruleId) {
			if (ss != null && activity != null) {
				activity.attendance(activity.clazzId, ("" + ss.id), ("" + ss.typestatus), 2,
						ruleId);
			}

		}

		void loadImage(String imageUrl) {
			ImageLoader.getInstance().displayImage(imageUrl, pic, options);
		}

	}

	/**
	 * One rule row in the popup. Its title is the rule's value, and its labels come from
	 * parentActionType.
	 */
	static class Holder_Pop extends FrameLayout {
		TextView tv_title;
		GridView gv_label;
		View view_click;

		Context context;

		public Holder_Pop(Context context) {
			super(context);
			this.context = context;
		}

		public void show(Dict pop, boolean showLable, final int position) {
			String[] labels = null;
			if (pop != null && pop.value != null) {
				tv_title.setText(pop.value);
			} else {
				tv_title.setText("");
			}
			if (pop != null) {
				if (!TextUtils.isEmpty(pop.parentActionType)) {
					// "a,b" gives two labels; a value without commas gives a single label.
					if (pop.parentActionType.contains(",")) {
						labels = pop.parentActionType.split(",");
					} else {
						labels = new String[] { pop.parentActionType };
					}
				}

			}

			// A tap broadcasts the row index instead of calling the activity; receiveClick picks
			// it up.
			view_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(STUDENT_CLICK_POP);
					intent.putExtra("position", position);
					context.sendBroadcast(intent);

				}
			});

			if (showLable && labels != null && labels.length != 0) {
				gv_label.setVisibility(View.VISIBLE);
				MyGridAdapter adapter = new MyGridAdapter(labels);
				gv_label.setAdapter(adapter);

				// Sets an explicit height for three columns, so all label rows fit inside the
				// popup row.
				setGridViewHeightBasedOnChildren(gv_label, 3, 0);
			} else {
				gv_label.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Static adapter for the label grid; getCount gives 0 when labels is null.
	 */
	static class MyGridAdapter extends BaseAdapter {
		String[] labels;

		public MyGridAdapter(String[] labels) {
			this.labels = labels;
		}

		@Override
		public int getCount() {
			return labels == null ? 0 : labels.length;
		}

		@Override
		public Object getItem(int position) {
			if (position < labels.length) {
				return labels[position];
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Uses the activity's static context, which initData sets before the list loads.
				convertView = StudentActivity_.Holder_Grid_.build(context);
				AutoUtils.autoSize(convertView);
			}
			((Holder_Grid) convertView).show(labels[position]);
			return convertView;
		}

	}

	static class Holder_Grid extends RelativeLayout {
		TextView tv_label;

		public Holder_Grid(Context context) {
			super(context);
		}

		/**
		 * Text size is 30 units scaled to screen width and is applied on every bind; null gives an
		 * empty label.
		 */
		public void show(String label) {
			int textSize = AutoUtils.getPercentWidthSize(30);
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			if (label != null) {
				tv_label.setText(label);
			} else {
				tv_label.setText("");
			}

		}
	}

	/**
	 * Reads the adapter item at position plus one and opens the student detail page. The URL is
	 * the stored root URL with the student id appended.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Student stu = (Student) parent.getAdapter().getItem(position + 1);
		Intent intent = new Intent(this, WebViewActivity_.class);
		intent.putExtra("url", myPrefs.APP_ROOT_URL().get()
				+ "/zksc/app/page/student/studentDetail.html?studId=" + stu.id);
		startActivity(intent);

	}

	/**
	 * An open rule popup takes priority and uses up the back press. Otherwise, any confirm popup
	 * is closed before isFinish decides between asking and leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				return true;
			}

			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}

			if (!isFinish) {
				setPopWindow(2);

			} else {
				finish();

			}
			return true;
		}

		// Keys other than back go to the default handling.
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Gives 0 when the package lookup fails.
	 */
	private int getVersionCode() {
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The rule data and pos are always reset. listHelper, rl_view and context are cleared only
	 * when this is the latest instance, so an older instance being destroyed leaves a newer one's
	 * state alone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		popWindow = null;
		pops = null;
		pops2 = null;
		pos = 0;
		if (context == this) {
			context = null;
			listHelper = null;
			rl_view = null;
		}
	}
}
