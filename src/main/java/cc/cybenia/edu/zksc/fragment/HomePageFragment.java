/*
 * Builds a teacher's home screen: a grid of permitted functions, a to-do list with exam plans
 * above it, two slots for today's lessons, a payment summary, and a popup for choosing an
 * identification category. initData runs once after injection on a background thread. It sets
 * request headers, builds the key-to-icon map, the per-user cache key and the lesson-slot arrays,
 * loads the cached role flag, and loads the date. onResume and onHiddenChanged then refresh the
 * to-do data (cached copy first, then the network), the payment block and the function grid
 * through a CommonCacheHelper. The shared flags isClick and isTypeClick let only one tap through
 * until a navigation step or a lifecycle event sets them back.
 */
package cc.cybenia.edu.zksc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.PermissionDialogUtils;
import cc.cybenia.edu.zksc.activity.AskForLeaveListActivity_;
import cc.cybenia.edu.zksc.activity.AuditBestowActivity_;
import cc.cybenia.edu.zksc.activity.ExaminationArrangementActivity_;
import cc.cybenia.edu.zksc.activity.IndentificationActivity_;
import cc.cybenia.edu.zksc.activity.LoginActivity_;
import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.activity.PayBilingDetailActivity_;
import cc.cybenia.edu.zksc.activity.SyllabusDayActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.adapter.MyExamplanAdapter;
import cc.cybenia.edu.zksc.common.Constant;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Backlog;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Examplan;
import cc.cybenia.edu.zksc.entity.GetAmountBean;
import cc.cybenia.edu.zksc.entity.HomePageData;
import cc.cybenia.edu.zksc.entity.IsShowBean;
import cc.cybenia.edu.zksc.entity.Partake;
import cc.cybenia.edu.zksc.entity.Permissions;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Syllabus;
import cc.cybenia.edu.zksc.entity.TeachernoticeReadnumBean;
import cc.cybenia.edu.zksc.http.ClassService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.http.SynService;
import cc.cybenia.edu.zksc.selectfunction.SelectFunctionActivity_;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * A fragment that also acts as the ICache passed to its CommonCacheHelper; its two run methods run
 * the runnable at once on the calling thread, with no thread switch.
 */
@EFragment
public class HomePageFragment extends Fragment implements ICache {
	/**
	 * Application object used to set up REST services and read the user config, the chat sender
	 * and the login settings, and to log out.
	 */
	@App
	MyApplication app;
	@ViewById
	RelativeLayout rl_progress;
	@ViewById
	RelativeLayout rl_home;
	@ViewById
	RelativeLayout rl_sfsb;
	/**
	 * Helper used for the camera permission request and for the screen and status-bar heights that
	 * place the category popup.
	 */
	@Bean
	AndroidUtil util;

	@Pref
	MyPrefs_ prefs;

	// 功能展示
	@ViewById
	TextView tv_no_permission;
	@ViewById
	GridView gv_guide;

	// 待办事项
	@ViewById
	ListView lv_type;

	@ViewById
	TextView tv_no_type;

	// 课程安排
	@ViewById
	TextView tv_schedule1_time;
	@ViewById
	TextView tv_schedule1_subject;
	@ViewById
	TextView tv_schedule1_class;
	@ViewById
	TextView tv_schedule2_time;
	@ViewById
	TextView tv_schedule2_subject;
	@ViewById
	TextView tv_schedule2_class;

	@ViewById
	TextView tv_schedule1_nomsg;
	@ViewById
	TextView tv_schedule2_nomsg;
	@ViewById
	LinearLayout ll_schedule;
	@ViewById
	View view_below_permission;
	//课程表上的view
	@ViewById
	View view_above_syllabuse;

	/**
	 * Opens the screen for a tapped grid function that is not the "more" entry.
	 */
	@Bean
	HomepageJumpUtil homepageJumpUtil;
	/**
	 * Used by checkRole to fetch the role flag that decides which rows the category popup offers.
	 */
	@RestService
	ClassService classService;
	/**
	 * Main REST client for functions, to-do data, payment figures, unread counts and device-token
	 * removal; its headers are set in initData and again before each function load.
	 */
	@RestService
	SynService service;
	/**
	 * Used only by getCurrentDate to ask the server for today's date.
	 */
	@RestService
	SyllabusService timeservice;

	/**
	 * Host activity, cast in onAttach; the fragment needs a MainActivity for getClazzs() and
	 * getMain().
	 */
	MainActivity activity;
	/**
	 * Last parsed function payload; showGridView reads functions and otherFunction from it, and
	 * setToNext(Result) copies its first upgrade hint.
	 */
	private Permissions permissions;
	private MyAdapter adapter;
	/**
	 * Cleared in showGridView and not filled anywhere in this class.
	 */
	private List<Result> listPermissions = new ArrayList<>();
	/**
	 * Tap gate shared by the grid and the to-do list: a tap sets it false, and setGridClick, the
	 * default branch of setToNext(int,int) or the next onResume sets it back to true.
	 */
	private boolean isClick = true;
	/**
	 * True while the fragment is resumed and not hidden; set in onResume, onPause and
	 * onHiddenChanged.
	 */
	private boolean isShow;
	/**
	 * The three arrays are replaced on each initBacklogAndSchedule call and are never null
	 * afterwards, since a missing server field becomes an empty array.
	 */
	private Backlog[] backlogs;
	private Syllabus[] syllabuses;
	private Examplan[] examplan;
	private MyTypeAdapter typeAdapter;
	/**
	 * The four arrays are parallel, each holding the views of slot 0 and slot 1; index i shows
	 * syllabuses[i].
	 */
	private TextView[] times = null;
	private TextView[] nomsgs = null;
	private TextView[] subjects = null;
	private TextView[] classes = null;
	/**
	 * Static so the static Holder class can look up grid icons; init clears and refills it.
	 */
	public static Map<String, Integer> map = new HashMap<>();
	/**
	 * Both flags must be true before showMySchedule shows today's lessons: showSchedule means the
	 * permission "app_teacher_manager_5" is present, and hasSchedule means the to-do payload held
	 * lessons.
	 */
	boolean showSchedule = false;//课程表
	boolean hasSchedule = false;//代办事项
	/**
	 * Starts as the device's local date and is replaced by the server date if that call succeeds;
	 * it is passed to the jump helper on grid taps.
	 */
	private String currentDate = null;
	/**
	 * Created once in getFunctions; onHiddenChanged and selectFunctionSuccess only run it if it
	 * already exists.
	 */
	private CommonCacheHelper cacheHelper;

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		// Runs inline, so work that CommonCacheHelper hands to this method runs on whatever thread
		// called it.
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Null until init sets it to a per-user ACache key for the to-do payload.
	 */
	public String KEY_HOMEPAGE_DATA = null;


	/**
	 * Runs once after injection on a worker thread. The steps are ordered: init must build the
	 * map, the slot arrays and KEY_HOMEPAGE_DATA before the other steps use them, and the role and
	 * date calls start their own background work.
	 */
	@Background
	@AfterInject
	void initData() {
		app.initService(service);
		// User and session headers are set only when a user config exists; otherwise requests keep
		// whatever headers initService left.
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", prefs.session().get());
		}
		init();
		initIdCheck();
		getDate();
	}

	/**
	 * Values for the "source" extra sent to IndentificationActivity_: IDSEARCH from the search
	 * bar, IDTYPE from a category row.
	 */
	public static String IDSEARCH = "idsearch";
	public static String IDTYPE = "idtype";
	/**
	 * ACache key "role_" plus the user id, under which the role flag is kept between launches.
	 */
	public String KEYFLAG;
	/**
	 * Role flag as text, parsed to an int in bt_category; while null the popup is built as case 0.
	 */
	private String idFlag;


	//从常用和非常用功能中移除发消息功能（app_teacher_manager_33）
	void splishList() {
		// Drops the entry keyed "app_teacher_manager_33" from the common list by index. An
		// exception such as a null key ends the scan of that list only; the uncommon list is then
		// scanned in its own try block.
		try {
			//app_teacher_manager_33
			for (int i = 0; i < oftenFunctions.size(); i++) {
				if (oftenFunctions.get(i).key.equals("app_teacher_manager_33")) {
					oftenFunctions.remove(i);
				}
			}
		} catch (Exception e) {

		}

		try {
			for (int i = 0; i < unOftenFunctions.size(); i++) {
				if (unOftenFunctions.get(i).key.equals("app_teacher_manager_33")) {
					unOftenFunctions.remove(i);
				}
			}
		} catch (Exception e) {

		}
		// HomePageFragment_ runs this after showGridView has set the adapter, so the grid is told.
		if (adapter != null) {
			// Only notifies when an adapter exists, since splishList can run before the first
			// showGridView has created one.
			adapter.notifyDataSetChanged();
		}
	}

	//老师的所有通知未读消息红点 控制
	@UiThread
	void splishListTeacher(int noReadCount) {
		// Finds the teacher-notice cell by key; 999 means the grid has no such cell and nothing
		// changes. Otherwise isShow becomes 1 when unread notices exist and 0 when none do, and
		// Holder.show reads it to show or hide the red point. Example: 3 unread with the notice at
		// index 5 sets item 5's isShow to 1 and redraws the grid.
		int possion = getTeacherNoticePossion();
		if (noReadCount == 0) {
			if (possion != 999) {
				oftenFunctions.get(possion).isShow = 0;
				adapter.notifyDataSetInvalidated();
			}
		} else {
			if (possion != 999) {
				oftenFunctions.get(possion).isShow = 1;
				adapter.notifyDataSetInvalidated();
			}
		}


	}

	//得到学生发给老师的红点位置
	private int getStudentChatPossion() {
		// Linear scan of the common list for the student-chat key; returns its index or the
		// sentinel 999 when absent.
		for (int i = 0; i < oftenFunctions.size(); i++) {
			if (oftenFunctions.get(i).key.equals("app_teacher_manager_33")) {
				return i;
			}
		}
		return 999;
	}

	// 得到老师的所有通知 位置从常用实体找
	private int getTeacherNoticePossion() {
		// Same scan for the teacher-notice key "app_teacher_manager_34", with 999 as the not-found
		// sentinel that splishListTeacher checks.
		for (int i = 0; i < oftenFunctions.size(); i++) {
			if (oftenFunctions.get(i).key.equals("app_teacher_manager_34")) {
				return i;
			}
		}
		return 999;
	}


	/**
	 * The "arrears" extra is added only while the arrears label is visible, which setll_pay makes
	 * true when the unpaid count is not zero.
	 */
	@Click
	void re_pay() {
		if (tv_arrears.getVisibility() == View.VISIBLE) {
			Intent intent = new Intent(activity, PayBilingDetailActivity_.class).putExtra("arrears", "arrears");
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, PayBilingDetailActivity_.class);
			activity.startActivity(intent);
		}

	}

	@ViewById
	LinearLayout ll_pay;
	@ViewById
	TextView tv_sumnum, tv_sumnum_month, tv_arrears;
	@ViewById
	ImageView ic_reddot, iv_occupy;
	@ViewById
	RelativeLayout re_pay;

	/**
	 * Loads the payment figures. Status 1 shows them; any other status changes nothing; any
	 * exception, including a null body, shows the placeholder image instead.
	 */
	@Background
	void intPay() {
		try {
			ResponseEntity<GetAmountBean> responseData = service.getAmount();
			if (responseData.getBody().getStatus() == 1) {
				setll_pay(true, responseData.getBody().getData());
			}
		} catch (Exception e) {
			setll_pay(false, null);
		}


	}

	/**
	 * Always makes the payment block visible. With data it fills the month and today amounts and
	 * shows the arrears label and red dot only when the unpaid count is non-zero; without data it
	 * hides the figures and shows iv_occupy.
	 */
	@UiThread
	void setll_pay(boolean isShow, GetAmountBean.DataBean dataBean) {
		re_pay.setVisibility(View.VISIBLE);
		if (isShow) {
			ll_pay.setVisibility(View.VISIBLE);
			tv_sumnum_month.setText("￥" + dataBean.getMonthMoney());
			tv_sumnum.setText("￥" + dataBean.getTodayMoney());
			if (dataBean.getNopayCount() == 0) {
				tv_arrears.setVisibility(View.GONE);
				ic_reddot.setVisibility(View.GONE);
			} else {
				tv_arrears.setVisibility(View.VISIBLE);
				ic_reddot.setVisibility(View.VISIBLE);
			}
			ll_pay.setVisibility(View.VISIBLE);
			iv_occupy.setVisibility(View.GONE);
		} else {
			ll_pay.setVisibility(View.GONE);
			iv_occupy.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflated once and added to lv_type as its only header; later data reuses it by swapping the
	 * inner list's adapter.
	 */
	private View headerViewExamplan;

	/**
	 * Builds the exam-plan header: an inner ListView with a MyExamplanAdapter over the current
	 * examplan array, added above the to-do rows.
	 */
	void initHeaderView() {
		headerViewExamplan = View.inflate(activity, R.layout.item_homepage_examheader, null);
		ListView listView = (ListView) headerViewExamplan.findViewById(R.id.lv_type_header);
		MyExamplanAdapter examadapter = new MyExamplanAdapter(getActivity(), examplan);
		listView.setAdapter(examadapter);
		lv_type.addHeaderView(headerViewExamplan);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a MainActivity.
		this.activity = (MainActivity) activity;
	}

	/**
	 * Counts resumes so onResume can skip the refresh on the second one.
	 */
	int netCount = 0;

	/**
	 * Reopens the tap gate, then refreshes payment, to-do data and functions. For any account but
	 * the one fixed string, the second resume returns early. Trace: resume 1 gives netCount 1 and
	 * a refresh; resume 2 gives 2 and returns; resume 3 gives 3 and a refresh. For the fixed
	 * account the && short-circuits, netCount never grows, and every resume refreshes. If reading
	 * the account throws, the refresh still runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isClick = true;
		try {
			// 除该账号外，第二次恢复时不刷新
			if (!prefs.account().get().equals("13800000000") && ++netCount == 2) {
				return;
			}
		} catch (Exception w) {

		}
		isShow = true;
		initPayisHaveData();
		try {
			getBacklogAndSchedule();
		} catch (Exception e) {

		}
		getFunctions();
	}

	/**
	 * Asks the server whether to show the payment block and calls intPay only when the status is 1
	 * and getIsShow() is 0. Failures are ignored, so the block keeps its current state.
	 */
	@Background
	void initPayisHaveData() {
		try {
			ResponseEntity<IsShowBean> responseData = service.getIsShow();
			if (responseData.getBody().getStatus() == 1) {
				if (responseData.getBody().getData().getIsShow() == 0) {
					intPay();
				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks the fragment as not shown and ends the analytics page record named by mPageName.
		isShow = false;
		MobclickAgent.onPageEnd(mPageName);
	}

	private final String mPageName = "HomePageFragment";

	/**
	 * Hide/show toggles between tabs do not pass through onResume, so becoming visible reruns the
	 * function load (with argument 0, where getFunctions and selectFunctionSuccess pass 1), the
	 * to-do data and the payment check.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.i("TAG", "==hidden======" + hidden);
		if (!hidden) {
			isShow = true;
			if (cacheHelper != null) {
				cacheHelper.run(0);
			}
			try {
				getBacklogAndSchedule();
			} catch (Exception e) {

			}
			initPayisHaveData();
		} else {
			isShow = false;
		}
	}

	/**
	 * Sets a local yyyy-MM-dd date first so currentDate is usable at once, then starts the
	 * background call that may replace it with the server's date.
	 */
	private void getDate() {
		Date date = Calendar.getInstance().getTime();
		currentDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		getCurrentDate();
	}

	/**
	 * Uses prefs for the user and session headers. Any failure or a null date leaves the local
	 * date in place.
	 */
	@Background
	void getCurrentDate() {
		app.initService(timeservice);
		timeservice.setHeader("user", prefs.userid().get());
		timeservice.setHeader("session", prefs.session().get());
		try {
			cc.cybenia.edu.zksc.entity.Date d = timeservice.getCurrentDate().getBody();
			if (d != null && d.current != null) {
				currentDate = d.current;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reads the cached role flag first so the category button has a value before the network
	 * answers, then starts checkRole to refresh it.
	 */
	private void initIdCheck() {
		KEYFLAG = "role_" + prefs.userid().get();
		String idcheckFlag = ACache.get(activity).getAsString(KEYFLAG);
		if (idcheckFlag != null) {
			idFlag = idcheckFlag;
		}
		checkRole();
	}

	/**
	 * On success with a non-null flag, stores it in ACache under KEYFLAG and in idFlag; errors are
	 * printed and the cached value stays.
	 */
	@Background
	void checkRole() {
		app.initService(classService);
		classService.setHeader("user", prefs.userid().get());
		classService.setHeader("session", prefs.session().get());
		try {
			final Result result = classService.checkRole().getBody();
			if (result != null) {
				if (result.flag != null) {
					ACache.get(activity).put(KEYFLAG, result.flag);
					idFlag = result.flag;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Cache-then-network: a cached payload is drawn at once, then the network result is saved and
	 * drawn again. A null response or body shows the error state 4 even over cached data.
	 */
	@Background
	void getBacklogAndSchedule() {
		if (ACache.get(activity).getAsObject(KEY_HOMEPAGE_DATA) != null) {
			initBacklogAndSchedule((HomePageData) ACache.get(activity).getAsObject(KEY_HOMEPAGE_DATA));
		}
		try {
			ResponseEntity<HomePageData> re = service.getBacklogAndSchedule();
			if (re != null && re.getBody() != null) {
				ACache.get(activity).put(KEY_HOMEPAGE_DATA, re.getBody());
				initBacklogAndSchedule(re.getBody());
			} else {
				hasSchedule = false;
				setViewInUi(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the error state is shown only when nothing is cached, so a cached
			// view stays on screen while offline.
			if (activity != null && ACache.get(activity).getAsObject(KEY_HOMEPAGE_DATA) == null) {
				hasSchedule = false;
				setViewInUi(4);
			}
		}

	}


	/**
	 * Runs on the UI thread and turns each missing array into an empty one, so the display code
	 * can rely on .length without null checks.
	 */
	@UiThread
	void initBacklogAndSchedule(HomePageData homePageData) {

		if (homePageData != null && homePageData.actions != null) {
			backlogs = homePageData.actions;
		} else {
			backlogs = new Backlog[0];
		}
		if (homePageData != null && homePageData.schedule != null) {
			syllabuses = homePageData.schedule;
		} else {
			syllabuses = new Syllabus[0];
		}
		if (homePageData != null && homePageData.examplan != null) {
			examplan = homePageData.examplan;
		} else {
			examplan = new Examplan[0];
		}

		if (homePageData != null && homePageData.schoolIsLock != null) {
			// Only the first schoolIsLock entry is checked; "1" opens the blocking lock popup with
			// that entry's reason.
			if (homePageData.schoolIsLock[0].isLock.equals("1")) {
				initJudgePswPop(homePageData.schoolIsLock[0].reason);
			}
		}

		try {
			// Display errors are swallowed so a bad payload cannot end the UI callback.
			showBacklogAndSchedule();
		} catch (Exception e) {

		}

	}

	/**
	 * Created once and reused; each call to initJudgePswPop only shows it again with a new reason.
	 */
	PopupWindow judgePswPop;
	private TextView tv_hint_content;

	/**
	 * Full-screen popup that takes no focus and ignores outside touches, so its confirm button is
	 * the only way out. Confirm clears the session, logs out the sender and the app, forgets the
	 * stored password and the remember flag, logs out of the chat server, and returns to login.
	 */
	void initJudgePswPop(String reason) {
		if (judgePswPop == null) {
			View view = View.inflate(getActivity(), R.layout.popwindow_lock_account, null);
			tv_hint_content = (TextView) view.findViewById(R.id.tv_hint_content);
			TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
			ImageView ic_loginfail = (ImageView) view.findViewById(R.id.ic_loginfail);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText("提示");
			ic_loginfail.setVisibility(View.VISIBLE);
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (judgePswPop != null) {
						judgePswPop.dismiss();
						Constant.session = "";
						if (app.getSender() != null) {
							app.getSender().logout();
						}
						app.logout();
						app.getConfig().password().remove();
						app.getConfig().edit().isRememberPsw().put("false").apply();
						EMClient.getInstance().logout(true);// 退出聊天服务器
						returnMain();
					}
				}
			});
			judgePswPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			judgePswPop.setBackgroundDrawable(new BitmapDrawable());
			judgePswPop.setOutsideTouchable(false);
			judgePswPop.setFocusable(false);
		}
		judgePswPop.showAtLocation(rl_home, Gravity.CENTER, 0, 0);
		tv_hint_content.setText(reason);
	}

	/**
	 * Clears the push badge, starts the device-token removal in the background, opens the login
	 * screen with CLEAR_TOP and "quit" set to false, and finishes the host activity.
	 */
	private void returnMain() {

		PushAgent.getInstance(getActivity()).setBadgeNum(0);
		delDeviceToken();
		Intent intent = new Intent(getActivity(), LoginActivity_.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("quit", false);
		startActivity(intent);
		getActivity().finish();
	}


	/**
	 * Form-posts type, appType, user id and push registration id to remove this device's token;
	 * failures are ignored because the logout continues anyway.
	 */
	@Background
	void delDeviceToken() {
		try {
			LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
			map.add("type", "1");
			map.add("appType", "1");
			map.add("userId", prefs.userid().get());
			map.add("deviceToken", PushAgent.getInstance(getActivity()).getRegistrationId());
			service.delDeviceToken(map);

		} catch (Exception e) {

		}
	}

	/**
	 * Chooses what the to-do area shows. With no exam plans, it shows the "暂无内容" placeholder and
	 * removes the header if one is attached; with plans, it adds the header or refreshes its
	 * adapter. Then: no backlogs and no plans gives the placeholder; no backlogs but some plans
	 * shows the list and returns before the lesson block, leaving its visibility as it was; any
	 * backlogs show the list. Lessons show only when present and showSchedule is true.
	 */
	private void showBacklogAndSchedule() {
		if (examplan == null || examplan.length == 0) {
			tv_no_type.setText("暂无内容");
			tv_no_type.setVisibility(View.VISIBLE);
			lv_type.setVisibility(View.GONE);
			try {
				if (lv_type.getHeaderViewsCount() == 1) {
					lv_type.removeHeaderView(headerViewExamplan);
				}
			} catch (Exception e) {

			}
		} else {
			tv_no_type.setVisibility(View.GONE);
			lv_type.setVisibility(View.VISIBLE);
			if (lv_type.getHeaderViewsCount() == 0) {
				initHeaderView();
			} else {
				((ListView) headerViewExamplan.findViewById(R.id.lv_type_header)).setAdapter(new MyExamplanAdapter(getActivity(), examplan));
			}
		}
		if (backlogs == null || backlogs.length == 0) {
			if (examplan == null || examplan.length == 0) {
				tv_no_type.setText("暂无内容");
				tv_no_type.setVisibility(View.VISIBLE);
				lv_type.setVisibility(View.GONE);
			} else {
				tv_no_type.setVisibility(View.GONE);
				lv_type.setVisibility(View.VISIBLE);
				showListView();
				return;
			}
		} else {
			tv_no_type.setVisibility(View.GONE);
			lv_type.setVisibility(View.VISIBLE);
			showListView();
		}

		if (syllabuses != null && syllabuses.length != 0) {
			// Setting hasSchedule here lets a later showMySchedule call, after the function
			// payload arrives, show the block too.
			hasSchedule = true;
			showSchedue();
			if (showSchedule) {
				ll_schedule.setVisibility(View.VISIBLE);
				view_above_syllabuse.setVisibility(View.VISIBLE);
			} else {
				ll_schedule.setVisibility(View.GONE);
				view_above_syllabuse.setVisibility(View.GONE);
			}
		} else {
			hasSchedule = false;
			ll_schedule.setVisibility(View.GONE);
			view_above_syllabuse.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示待办事项里的课程表
	 */

	@ViewById
	RelativeLayout rl_schedule2;
	@ViewById
	View view_left_schedule2;

	/**
	 * Fills the two lesson slots. With one lesson, slot 2 is INVISIBLE rather than GONE, so the
	 * row keeps its layout space. Null entries are skipped and keep their earlier text; a lesson
	 * with no name shows "无" instead of subject and class.
	 */
	private void showSchedue() {
		if (syllabuses.length == 1) {
			view_left_schedule2.setVisibility(View.INVISIBLE);
			rl_schedule2.setVisibility(View.INVISIBLE);
		} else {
			view_left_schedule2.setVisibility(View.VISIBLE);
			rl_schedule2.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < syllabuses.length; i++) {
			if (syllabuses[i] != null) {
				Syllabus syllabus = syllabuses[i];
				if (syllabus.startTime != null && syllabus.endTime != null) {
					// Time reads "start-end", for example startTime 08:00 and endTime 08:45 give
					// "08:00-08:45"; if either is missing the label is cleared.
					times[i].setText(syllabus.startTime + "-" + syllabus.endTime);
				} else {
					times[i].setText("");
				}

				if (!TextUtils.isEmpty(syllabus.name)) {
					nomsgs[i].setVisibility(View.GONE);
					subjects[i].setVisibility(View.VISIBLE);
					classes[i].setVisibility(View.VISIBLE);
					subjects[i].setText(syllabus.name);
					if (!TextUtils.isEmpty(syllabus.classname)) {
						classes[i].setText(syllabus.classname);
					}
				} else {
					nomsgs[i].setText("无");
					nomsgs[i].setVisibility(View.VISIBLE);
					subjects[i].setVisibility(View.GONE);
					classes[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 显示待办事项列表
	 */

	private void showListView() {
		// Builds a fresh adapter on each call. A row tap closes the gate and routes by the Backlog
		// that getView stored as the row's tag; a null tag reopens the gate. The list is then
		// sized to its full content.
		typeAdapter = new MyTypeAdapter(backlogs);
		lv_type.setAdapter(typeAdapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(activity, "com_cybenia_sc_backlog");
				if (!isClick)
					return;
				isClick = false;
				Backlog backlog = (Backlog) view.getTag();
				if (backlog != null) {
					setToNext(backlog.type, backlog.id);
				} else {
					isClick = true;
				}
			}
		});
		setListViewHeight(lv_type);
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * Measures each item with a 0,0 spec (unspecified) and adds the dividers between them.
	 * Example: 3 rows of 100px with a 2px divider give 300 + 2×2 = 304px.
	 */
	private void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}


	/**
	 * Clears and refills the static key-to-icon map; Holder falls back to a default icon for keys
	 * not listed here.
	 */
	private void init() {
		map.clear();
		map.put("app_teacher_manager_1", R.drawable.roll_call);
		map.put("app_teacher_manager_13", R.drawable.cultivation);
		map.put("app_teacher_manager_2", R.drawable.behavior_management);
		map.put("app_teacher_manager_3", R.drawable.leave_management);
		map.put("app_teacher_manager_4", R.drawable.student_management);
		map.put("app_teacher_manager_5", R.drawable.my_schedule);
		map.put("app_teacher_manager_6", R.drawable.class_curriculum);
		map.put("app_teacher_manager_7", R.drawable.mail_list);
		map.put("app_teacher_manager_11", R.drawable.evaluate);
		map.put("app_teacher_manager_9", R.drawable.score);
		map.put("app_teacher_manager_10", R.drawable.homework);
		map.put("app_teacher_manager_12", R.drawable.classbehavior);
		map.put("app_teacher_manager_15", R.drawable.listen_up);
		map.put("app_teacher_manager_14", R.drawable.goodhabit);
		map.put("app_teacher_manager_16", R.drawable.activity_home);
		map.put("app_teacher_manager_17", R.drawable.reportfix);
		map.put("app_teacher_manager_18", R.drawable.school_calendar);
		map.put("app_teacher_manager_19", R.drawable.class_ring);
		map.put("app_teacher_manager_20", R.drawable.school_web);
		map.put("app_teacher_manager_21", R.drawable.messenger);
		map.put("app_teacher_manager_22", R.drawable.writerecord);
		//评语
		map.put("app_teacher_manager_23", R.drawable.homepage_comment);

		map.put("app_teacher_manager_24", R.drawable.ic_attendancestatistics);
		map.put("app_teacher_manager_25", R.drawable.temperature);
		map.put("app_teacher_manager_26", R.drawable.ic_dormitorystatistics);
		map.put("app_teacher_manager_27", R.drawable.ic_campussignin);
		map.put("app_teacher_manager_28", R.drawable.ic_wisdomclasscard);
		map.put("app_teacher_manager_29", R.drawable.ic_money);
		map.put("app_teacher_manager_30", R.drawable.ic_ddormitory);
		map.put("app_teacher_manager_31", R.mipmap.ic_pay_home);
		map.put("app_teacher_manager_32", R.mipmap.ic_xgi);
		map.put("app_teacher_manager_33", R.drawable.ic_studentchat);
		// 老师发通知
		map.put("app_teacher_manager_34", R.mipmap.ic_teacher_notice);
		map.put("app_teacher_manage_35", R.mipmap.ic_liusumanager);
		// 体育签到
		map.put("app_teacher_manager_36", R.mipmap.ic_sport);


		// 更多
		map.put("app_teacher_manager_more", R.drawable.more_home);

		// Slot 0 gets the first lesson's views and slot 1 the second's; showSchedue and setview(4)
		// index these arrays together.
		times = new TextView[]{tv_schedule1_time, tv_schedule2_time};
		nomsgs = new TextView[]{tv_schedule1_nomsg, tv_schedule2_nomsg};
		subjects = new TextView[]{tv_schedule1_subject, tv_schedule2_subject};
		classes = new TextView[]{tv_schedule1_class, tv_schedule2_class};
		// The per-user key keeps one teacher's cached to-do payload from being shown to another
		// teacher on the same device.
		KEY_HOMEPAGE_DATA = "HomePageFragment_BacklogAndSchedule_" + prefs.userid().get();
	}

	/**
	 * Grid adapter over the list it is given; showGridView passes oftenFunctions itself, so later
	 * changes to that list show after a notify call.
	 */
	class MyAdapter extends BaseAdapter {
		List<Result> items = new ArrayList<>();

		public MyAdapter(List<Result> results) {
			items = results;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			if (position < items.size()) {
				return items.get(position);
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
				// The generated Holder_ subclass is built here, which is why the convertView cast
				// to Holder holds; autoSize scales it to the design dimensions.
				convertView = HomePageFragment_.Holder_.build(activity);
				AutoUtils.autoSize(convertView);
			}
			((Holder) convertView).show(items, position);
			// The Result stored as the tag is what the grid's click listener reads back.
			convertView.setTag(items.get(position));
			return convertView;
		}
	}

	@Click
	void bt_scanner() {
		MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
		// Asks for the camera permission with request code 109 and hands the activity both as
		// context and as the last argument.
		util.checkPermission(PermissionDialogUtils.getInstance().saoyisao, activity, 109, new String[]{Manifest.permission.CAMERA}, activity);
	}

	@Click
	void rl_search_button() {
		MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
		Intent intent = new Intent(this.activity, IndentificationActivity_.class);
		intent.putExtra("source", IDSEARCH);
		startActivity(intent);
	}

	/**
	 * The category popup, rebuilt on each open; isTypeClick blocks a second open until onDismiss
	 * clears it through setIsClick.
	 */
	private PopupWindow pop;
	private boolean isTypeClick = true;

	/**
	 * Ignores taps while a popup is open, then builds it with the role flag as an int; a null flag
	 * gives case 0.
	 */
	@Click
	void bt_category() {
		if (!isTypeClick)
			return;
		isTypeClick = false;
		int type = 0;
		if (this.idFlag != null) {
			type = Integer.parseInt(idFlag);
		}
		setCategoryPopWindow(type);
	}

	/**
	 * Role flag 0 hides both student rows, 1 shows only dorm students, 2 only class students, 3
	 * both. The class and dorm rows stay visible in every case. Each row opens
	 * IndentificationActivity_ with source IDTYPE and its own source_type, then closes the popup.
	 */
	private void setCategoryPopWindow(int flag) {
		View view = View.inflate(this.activity, R.layout.popwindow_indentification_category, null);
		final TextView tv_class_student = (TextView) view.findViewById(R.id.tv_class_student);
		final TextView tv_line_class_student = (TextView) view.findViewById(R.id.tv_line_class_student);
		final TextView tv_dorm_student = (TextView) view.findViewById(R.id.tv_dorm_student);
		final TextView tv_line_dorm_student = (TextView) view.findViewById(R.id.tv_line_dorm_student);
		final TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
		final TextView tv_dorm = (TextView) view.findViewById(R.id.tv_dorm);
		View view_bottom = view.findViewById(R.id.view_bottom);
		switch (flag) {
			case 0:
				//全部都没有
				tv_class_student.setVisibility(View.GONE);
				tv_line_class_student.setVisibility(View.GONE);
				tv_dorm_student.setVisibility(View.GONE);
				tv_line_dorm_student.setVisibility(View.GONE);
				break;
			case 1:
				tv_class_student.setVisibility(View.GONE);
				tv_line_class_student.setVisibility(View.GONE);
				tv_dorm_student.setVisibility(View.VISIBLE);
				tv_line_dorm_student.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_class_student.setVisibility(View.VISIBLE);
				tv_line_class_student.setVisibility(View.VISIBLE);
				tv_dorm_student.setVisibility(View.GONE);
				tv_line_dorm_student.setVisibility(View.GONE);
				break;
			case 3:
				//全部都有
				tv_class_student.setVisibility(View.VISIBLE);
				tv_line_class_student.setVisibility(View.VISIBLE);
				tv_dorm_student.setVisibility(View.VISIBLE);
				tv_line_dorm_student.setVisibility(View.VISIBLE);
				break;
		}

		view_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		tv_class_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
				Intent intent = new Intent(activity, IndentificationActivity_.class);
				intent.putExtra("source", IDTYPE);
				intent.putExtra("source_type", "type_class_student");
				startActivity(intent);
				pop.dismiss();
			}
		});

		tv_dorm_student.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
				Intent intent = new Intent(activity, IndentificationActivity_.class);
				intent.putExtra("source", IDTYPE);
				intent.putExtra("source_type", "type_dorm_student");
				startActivity(intent);
				pop.dismiss();
			}
		});
		tv_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
				Intent intent = new Intent(activity, IndentificationActivity_.class);
				intent.putExtra("source", IDTYPE);
				intent.putExtra("source_type", "type_class");
				startActivity(intent);
				pop.dismiss();
			}
		});

		tv_dorm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "com_cybenia_sc_identification");
				Intent intent = new Intent(activity, IndentificationActivity_.class);
				intent.putExtra("source", IDTYPE);
				intent.putExtra("source_type", "type_dorm");
				startActivity(intent);
				pop.dismiss();
			}
		});

		// The popup fills the space below the status bar, title bar and search bar. Example:
		// screen 1920, status 60, title 130, search bar 200 give a height of 1530 placed at y =
		// 390.
		int commontitlehight = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_title_height), activity);
		int rl_sfsb_hight = rl_sfsb.getHeight();
		int status_bar_height = util.getStatusBarHeight();
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, util.getScreamHeight() - commontitlehight - rl_sfsb_hight - status_bar_height);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setIsClick();
			}
		});
		view.setFocusable(true);
		pop.setFocusable(true);
		pop.showAtLocation(activity.getMain(), Gravity.NO_GRAVITY, 0, status_bar_height + commontitlehight + rl_sfsb_hight);
	}


	/**
	 * Posted to the UI thread from the popup's dismiss listener to reopen the category button.
	 */
	@UiThread
	void setIsClick() {
		this.isTypeClick = true;
	}

	@Click
	void ll_schedule() {
		MobclickAgent.onEvent(activity, "com_cybenia_sc_my_below_backlog_schedule");
		startActivity(new Intent(activity, SyllabusDayActivity_.class));
	}

	/**
	 * Lets background methods such as getBacklogAndSchedule change views by posting setview to the
	 * UI thread.
	 */
	@UiThread
	void setViewInUi(int state) {
		setview(state);
	}

	// 0：显示功能列表；1：隐藏功能列表；2：功能请求出错；4：待办请求出错
	private void setview(int state) {
		// Values not listed, including 3, fall through the switch and change nothing.
		switch (state) {
			case 0:
				try {
					tv_no_permission.setVisibility(View.GONE);
					gv_guide.setVisibility(View.VISIBLE);
					view_below_permission.setVisibility(View.VISIBLE);
				} catch (Exception e) {

				}
				break;
			case 1:
				tv_no_permission.setVisibility(View.GONE);
				gv_guide.setVisibility(View.GONE);
				view_below_permission.setVisibility(View.GONE);
				break;
			case 2:
				tv_no_permission.setText("请求出错");
				tv_no_permission.setVisibility(View.VISIBLE);
				gv_guide.setVisibility(View.GONE);
				break;
			case 4:
				tv_no_type.setText("请求出错");
				tv_no_type.setVisibility(View.VISIBLE);
				lv_type.setVisibility(View.GONE);
				// Resets both lesson slots to the error text so no stale lesson stays next to the
				// error message.
				for (int i = 0; i < times.length; i++) {
					times[i].setText("");
					nomsgs[i].setText("请求出错");
					nomsgs[i].setVisibility(View.VISIBLE);
					subjects[i].setVisibility(View.GONE);
					classes[i].setVisibility(View.GONE);
				}
				break;
		}
	}


	/**
	 * The cells shown on the home grid, ending with the "more" entry when one is added;
	 * unOftenFunctions holds the rest, and both go to the function picker.
	 */
	private List<Result> oftenFunctions = new ArrayList<>();
	private List<Result> unOftenFunctions = new ArrayList<>();

	private ICommonCache typeCache = null;

	/**
	 * Creates the cache client once. readListData sets headers and returns the raw body; refreshUi
	 * parses it to Permissions and updates the search bar, the lesson block and the grid; errors
	 * show state 2; the cache key is per user. getClass() there names the anonymous class.
	 */
	private void getFunctions() {
		if (typeCache == null) {
			typeCache = new ICommonCache() {

				@Override
				public String readListData(String action) {
					app.initService(service);
					service.setHeader("user", prefs.userid().get());
					service.setHeader("session", prefs.session().get());
					return service.getHomepageFunction().getBody();
				}

				@Override
				public void refreshUi(String datas, boolean fromCache, String status) {
					permissions = JsonUtils.fromJson(datas, new TypeToken<Permissions>() {
					});

					if (permissions != null && permissions.otherFunction != null && permissions.otherFunction.length != 0) {
						showSFSB(permissions.otherFunction);
					}
					if (permissions != null && permissions.functions != null) {
						showMySchedule(permissions.functions);
						setview(0);
						showGridView();
					} else {
						setview(1);
					}
					// numNet alternates 0 and 1, so unread notices are fetched on every second
					// refreshUi call: the first sets it to 1, the second fetches and resets it to
					// 0.
					if (numNet == 0) {
						numNet = 1;
					} else {
						getteacherNoticeRedNum();
						numNet = 0;
					}
				}

				@Override
				public void getNetDataErr(int errCode) {
					runInUIThread(new Runnable() {
						@Override
						public void run() {
							setview(2);
						}
					});
				}

				@Override
				public String getCachedKey() {
					return getClass().getName() + prefs.userid().get() + "homepage_functions_List";
				}

				@Override
				public void showProgress(final boolean isShow) {

				}


			};
			// The fragment is passed as the ICache, so the helper's thread hops run inline here.
			cacheHelper = new CommonCacheHelper(this, typeCache, activity);
		}

		if (cacheHelper != null) {
			cacheHelper.run(1);
		}
	}

	private int numNet = 0;

	/**
	 * On status 1 passes the unread count to splishListTeacher; any failure leaves the red point
	 * unchanged.
	 */
	@Background
	void getteacherNoticeRedNum() {
		try {
			ResponseEntity<TeachernoticeReadnumBean> responseData = service.getNoReadCount();
			if (responseData.getBody().getStatus() == 1) {
				splishListTeacher(responseData.getBody().getData().getNoReadCount());
			}
		} catch (Exception e) {

		}

	}

	/**
	 * The search bar shows only when otherFunction contains "app_teacher_manager_0" and hides
	 * otherwise.
	 */
	private void showSFSB(Result[] otherFunction) {
		boolean showSFSB = false;

		for (int i = 0; i < otherFunction.length; i++) {
			if ("app_teacher_manager_0".equals(otherFunction[i].key)) {
				showSFSB = true;
				break;
			}
		}
		if (showSFSB) {
			if (rl_sfsb != null) {
				rl_sfsb.setVisibility(View.VISIBLE);
			}
		} else {
			rl_sfsb.setVisibility(View.GONE);
		}
	}

	/**
	 * showSchedule becomes true only if the list contains "app_teacher_manager_5"; the lesson
	 * block is shown only when hasSchedule is also true.
	 */
	private void showMySchedule(Result[] functions) {
		showSchedule = false;
		for (int i = 0; i < functions.length; i++) {
			if ("app_teacher_manager_5".equals(functions[i].key)) {
				showSchedule = true;
				break;
			} else {
				showSchedule = false;
			}
		}
		//只有显示课程的权限，并且待办事项里有课程表时，显示本日课程
		if (showSchedule && hasSchedule) {
			if (ll_schedule != null) {
				ll_schedule.setVisibility(View.VISIBLE);
				if (view_above_syllabuse != null) {
					view_above_syllabuse.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (ll_schedule != null) {
				ll_schedule.setVisibility(View.GONE);
			}
			if (view_above_syllabuse != null) {
				view_above_syllabuse.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Lays out the home grid. Twelve or fewer functions all go on it with no "more" cell. Above
	 * twelve, the oftenFunction flag splits them; if more than 12 are flagged, the first 11 in
	 * server order are shown plus "more". Example: 20 functions with 14 flagged give 11 + more and
	 * 9 in the picker. Exactly 12 flagged moves the last to the head of the picker list and
	 * appends "more", but only if the picker list is not empty.
	 */
	private void showGridView() {
		listPermissions.clear();
		oftenFunctions.clear();
		unOftenFunctions.clear();
		//未满13个的，全部显示在常用列表。
		if (permissions.functions.length <= 12) {
			oftenFunctions.addAll(Arrays.asList(permissions.functions));
		} else {
			//已满13个的,根据oftenFunctions属性，判断常用非常用
			//oftenFunctions属性：常用为1，非常用为0

			for (int i = 0; i < permissions.functions.length; i++) {
				if (permissions.functions[i].oftenFunction == 1) {
					oftenFunctions.add(permissions.functions[i]);
				} else {
					unOftenFunctions.add(permissions.functions[i]);
				}
			}

			Result other = new Result();
			other.name = "更多";
			other.key = "app_teacher_manager_more";
			//当常用功能满13个时，顺序调整为全部功能的前11个，其余放入非常用列表
			if (oftenFunctions.size() > 12) {
				oftenFunctions.clear();
				unOftenFunctions.clear();
				for (int i = 0; i < permissions.functions.length; i++) {
					if (i < 11) {
						oftenFunctions.add(permissions.functions[i]);
					} else {
						unOftenFunctions.add(permissions.functions[i]);
					}
				}

				oftenFunctions.add(other);
			} else if (oftenFunctions.size() == 12) {
				//常用功能等于12个时，把最后一个常用功能移到非常用列表开头，并添加“更多”
				if (unOftenFunctions.size() != 0) {
					unOftenFunctions.add(0, oftenFunctions.get(oftenFunctions.size() - 1));
					oftenFunctions.remove(oftenFunctions.size() - 1);
					oftenFunctions.add(other);
				}
			} else {
				//常用功能少于12个时，有非常用功能就添加“更多”
				if (unOftenFunctions.size() != 0) {
					// With fewer than 12 flagged, "more" is added only when something is left for
					// the picker.
					oftenFunctions.add(other);
				}
			}
		}

		if (permissions.otherFunction != null && permissions.otherFunction.length != 0) {
			splishList();
		}
		gv_guide.setGravity(Gravity.CENTER);
		gv_guide.setStretchMode(GridView.STRETCH_SPACING);
		int columnWidth = AutoUtils.getPercentWidthSize(180);
		gv_guide.setColumnWidth(columnWidth);
		ViewGroup.LayoutParams layoutParams = gv_guide.getLayoutParams();

		// Rows are the ceiling of size/4 and each row is 145 design units tall. Example: 12 cells
		// give 3 rows and 435 units; 13 cells give 4 rows.
		int row = oftenFunctions.size() / 4 + (oftenFunctions.size() % 4 == 0 ? 0 : 1);
		int gridViewHeight = AutoUtils.getPercentWidthSize(row * 145);
		layoutParams.height = gridViewHeight;
		gv_guide.setLayoutParams(layoutParams);

		adapter = new MyAdapter(oftenFunctions);
		gv_guide.setAdapter(adapter);
		// Taps are gated by isClick; setToNext(Result) reopens it for normal functions, and
		// onResume reopens it after the picker returns.
		gv_guide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isClick)
					return;
				isClick = false;
				Result result = (Result) view.getTag();
				setToNext(result);
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Measures one item per row of four and adds their heights. Example: 9 items measure indices
	 * 0, 4 and 8, giving three rows.
	 */
	private void setGridViewHeight(GridView gridView) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i += 4) {
			View listItem = listAdapter.getView(i, null, gridView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/**
	 * Adapter over one backlog array; getView stores each Backlog as its row's tag for the list's
	 * click listener.
	 */
	class MyTypeAdapter extends BaseAdapter {
		Backlog[] backlogs;

		public MyTypeAdapter(Backlog[] backlogs) {

			this.backlogs = backlogs;
		}

		@Override
		public int getCount() {
			return backlogs.length;
		}

		@Override
		public Object getItem(int position) {
			if (position < backlogs.length) {
				return backlogs[position];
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
				convertView = HomePageFragment_.TypeHolder_.build(activity);
				AutoUtils.autoSize(convertView);
			}
			((TypeHolder) convertView).show(backlogs[position]);
			convertView.setTag(backlogs[position]);
			return convertView;
		}


	}

	/**
	 * Routes a to-do tap by type: 1 to 4 open web pages under the APP_ROOT_URL pref (type 2 adds
	 * the id), 5 opens leave requests, 6 opens approval with checkId. Known types leave isClick
	 * false until the next onResume; only an unknown type reopens it here.
	 */
	private void setToNext(int type, int id) {
		Intent intent = null;
		switch (type) {
			case 1:

				MobclickAgent.onEvent(activity, "com_cybenia_sc_action_management_illegal");
				intent = new Intent(activity, WebViewActivity_.class);
				intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zksc/app/page/violation/violation.html?type=1");
				startActivity(intent);
				break;


			case 2:
				intent = new Intent(activity, WebViewActivity_.class);
				intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zksc/app/page/violation/violationManager.html?t=2&id=" + id);
				startActivity(intent);
				break;


			case 3:

				MobclickAgent.onEvent(activity, "com_cybenia_sc_action_management_rewards");
				intent = new Intent(activity, WebViewActivity_.class);
				intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zksc/app/page/reward/reward.html");
				startActivity(intent);
				break;


			case 4:

				MobclickAgent.onEvent(activity, "com_cybenia_sc_action_management_iattendance");
				intent = new Intent(activity, WebViewActivity_.class);
				intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zksc/app/page/violation/violation.html?type=4");
				startActivity(intent);
				break;


			case 5:
				MobclickAgent.onEvent(activity, "com_cybenia_sc_leave_management");
				intent = new Intent(activity, AskForLeaveListActivity_.class);
				startActivity(intent);
				break;
			//审批
			case 6:
				intent = new Intent(activity, AuditBestowActivity_.class);
				intent.putExtra("checkId", id);
				startActivity(intent);
				break;

			default:
				isClick = true;
				break;
		}
	}

	/**
	 * Row view for one to-do item; instances are reused by the list, so show must reset anything
	 * an earlier item set.
	 */
	@EViewGroup
	static class TypeHolder extends LinearLayout {
		@ViewById
		TextView tv_backlog_type;
		@ViewById
		TextView tv_backlog_name;
		@ViewById
		TextView tv_backlog_time;
		@ViewById
		TextView tv_backlog_num;
		@ViewById
		TextView tv_backlog_clazzname;
		/**
		 * Set to a non-zero value once the name has been measured at a real width, so later layout
		 * passes stop toggling the count label.
		 */
		int flag = 0;
		private Context c;
		/**
		 * The layout listener attached for the current binding, kept so a reused row can remove it
		 * before binding again.
		 */
		private ViewTreeObserver.OnGlobalLayoutListener nameLayoutListener;

		public TypeHolder(final Context context) {
			super(context);
			c = context;

		}

		/**
		 * Drops the old listener, caps the name width at 560 design units, sets the type prefix,
		 * fills name and class by typeAction, and sets the record time. Fields a branch does not
		 * touch keep the row's earlier values.
		 */
		public void show(final Backlog backlog) {
			if (nameLayoutListener != null) {
				tv_backlog_name.getViewTreeObserver().removeOnGlobalLayoutListener(nameLayoutListener);
				nameLayoutListener = null;
			}
			tv_backlog_name.setMaxWidth(AutoUtils.getPercentWidthSize(560));
			if (backlog != null) {
				String type = getType(backlog);

				if (type != null) {
					tv_backlog_type.setText(type);
				}
			}

			if (backlog != null && backlog.typeAction != null) {
				if ("0".equals(backlog.typeAction)) {
					//老师：班级学生
					if (backlog != null && backlog.partake != null && backlog.partake.student != null) {
						// With more than one participant, the combined name and count go through
						// setName and the class label is hidden; a single student shows the
						// student's name and class.
						if (backlog.partake.num > 1) {
							setName(backlog.partake, backlog.typeAction);
							tv_backlog_clazzname.setText("");
							tv_backlog_clazzname.setVisibility(GONE);

						} else {
							tv_backlog_name.setText(backlog.partake.student);

							if (backlog.partake != null && backlog.partake.cls != null) {
								tv_backlog_clazzname.setText(backlog.partake.cls);
								tv_backlog_clazzname.setVisibility(View.VISIBLE);
							} else {
								tv_backlog_clazzname.setText("");
								tv_backlog_clazzname.setVisibility(GONE);
							}
						}
					} else {
						tv_backlog_name.setText("");
						tv_backlog_clazzname.setText("");
						tv_backlog_clazzname.setVisibility(View.GONE);
					}
				} else if ("1".equals(backlog.typeAction)) {
					//老师：班级
					if (backlog.partake != null && backlog.partake.cls != null) {
						setName(backlog.partake, backlog.typeAction);
					} else {
						tv_backlog_name.setText("");
					}
					tv_backlog_clazzname.setText("");
					tv_backlog_clazzname.setVisibility(View.GONE);
				} else if ("2".equals(backlog.typeAction)) {
					//老师：寝室
					if (backlog.partake != null && backlog.partake.dormName != null) {
						setName(backlog.partake, backlog.typeAction);
					} else {
						tv_backlog_name.setText("");
					}
					tv_backlog_clazzname.setText("");
					tv_backlog_clazzname.setVisibility(GONE);
				}
			}

			if (backlog != null && backlog.createTime != null) {
				tv_backlog_time.setText("记录时间：" + backlog.createTime);
			}

		}

		/**
		 * Picks the student, class or dorm text by typeAction, appends "...(n)" when more than
		 * three take part, and replaces ':' with ','. Example: "A:B:C:D" with num 4 gives
		 * "A,B,C,D...(4)". The "(n)" label is shown only if the measured text is wider than the
		 * name view.
		 */
		private void setName(Partake partake, String typeAction) {
			StringBuilder builder = new StringBuilder();
			if ("0".equals(typeAction)) {
				builder.append(partake.student);
			} else if ("1".equals(typeAction)) {
				builder.append(partake.cls);
			} else if ("2".equals(typeAction)) {
				builder.append(partake.dormName);
			}

			if (partake.num > 3) {
				builder.append("...(");
				builder.append(partake.num);
				builder.append(")");
			}
			final String nameString = builder.toString().replace(":", ",");
			tv_backlog_name.setText(nameString);
			final String numString = "(" + partake.num + ")";
			tv_backlog_num.setText(numString);
			flag = 0;
			// 名称显示不下时显示人数
			ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Layout passes before the view has a width are skipped so the width check is
					// not made against zero.
					if (tv_backlog_name.getWidth() == 0) {
						return;
					}
					if (flag > 0) {
						return;
					}
					TextPaint paint = tv_backlog_name.getPaint();
					paint.setTextSize(tv_backlog_name.getTextSize());
					int length = (int) paint.measureText(nameString);

					if (length != 0 && tv_backlog_name.getWidth() != 0) {
						flag++;
					}
					if (length > tv_backlog_name.getWidth()) {
						tv_backlog_num.setVisibility(View.VISIBLE);
					} else {
						tv_backlog_num.setVisibility(View.GONE);
					}
				}
			};
			nameLayoutListener = globalLayoutListener;
			tv_backlog_name.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
		}

		/**
		 * Prefixes a bracketed type label for types 1 to 6 and appends the action value when
		 * present. Example: type 3 with value "X" gives "[奖励] X"; an unknown type with no value
		 * gives an empty string, never null.
		 */
		private String getType(Backlog backlog) {
			StringBuilder builder = new StringBuilder();
			switch (backlog.type) {
				case 1:
					builder.append("[违规] ");
					break;
				case 2:
					builder.append("[处罚] ");
					break;
				case 3:
					builder.append("[奖励] ");
					break;
				case 4:
					builder.append("[考勤] ");
					break;
				case 5:
					builder.append("[请假] ");
					break;
				case 6:
					builder.append("[留宿] ");
					break;
			}
			if (backlog.actionType != null && backlog.actionType.value != null) {
				builder.append(backlog.actionType.value);
			}
			return builder.toString();
		}
	}

	/**
	 * Receives the broadcast that HolderExamplan sends when a row is tapped and opens the exam
	 * arrangement for its planId, which defaults to 0 if the extra is missing.
	 */
	@Receiver(actions = "cc.cybenia.edu.zksc.fragment.HomePageFragment.examplan")
	void examplan(Intent intent) {
		startActivity(new Intent(getActivity(), ExaminationArrangementActivity_.class).putExtra("planId", intent.getIntExtra("planId", 0)));
	}


	/**
	 * Row for one exam plan. Its click sends a broadcast instead of starting an activity, and the
	 * fragment's examplan receiver opens the screen. Status 0 shows "已结束", 1 shows "进行中", and any
	 * other value shows "待开始", each with its own background.
	 */
	@EViewGroup
	public static class HolderExamplan extends LinearLayout {

		@ViewById
		TextView tv_backlog_name_examplan, tv_backlog_type_examplan, tv_backlog_time_examplan, tv_isstart;
		@ViewById
		ImageView iv_content_right_arrow_examplan;
		@ViewById
		RelativeLayout re_root;

		public HolderExamplan(Context context) {
			super(context);
		}


		public void show(final Examplan examplans, int position) {
			tv_backlog_name_examplan.setText(examplans.name);
			tv_backlog_type_examplan.setText("[考试安排] " + examplans.subjectName);
			tv_backlog_time_examplan.setText(examplans.examDate);
			re_root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.fragment.HomePageFragment.examplan");
					intent.putExtra("planId", examplans.id);
					getContext().sendBroadcast(intent);
				}
			});
			if (examplans.status == 0) {
				tv_isstart.setText("已结束");
				tv_isstart.setBackground(getResources().getDrawable(R.drawable.sp_d6d6d6));
			} else if (examplans.status == 1) {
				tv_isstart.setText("进行中");
				tv_isstart.setBackground(getResources().getDrawable(R.drawable.sp_32c27c));

			} else {
				tv_isstart.setText("待开始");
				tv_isstart.setBackground(getResources().getDrawable(R.drawable.sp_f77d24));

			}

		}
	}

	/**
	 * Grid cell: the name, an icon from the static map (or the default avatar for an unknown key),
	 * and a red point shown whenever isShow is not 0.
	 */
	@EViewGroup
	static class Holder extends LinearLayout {
		@ViewById
		TextView tv_name, tv_red_point;
		@ViewById
		ImageView iv_icon;

		public Holder(Context context) {
			super(context);
		}

		public void show(List<Result> items, int position) {
			tv_name.setText(items.get(position).name);
			if (map.get(items.get(position).key) != null) {
				iv_icon.setImageResource(map.get(items.get(position).key));
			} else {
				iv_icon.setImageResource(R.drawable.default_avatar_r);
			}

			if (items.get(position).isShow == 0) {
				tv_red_point.setVisibility(View.GONE);
			} else {
				tv_red_point.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * The "more" cell opens the function picker with both lists and the host's classes as
	 * Serializable extras. Any other cell gets the first upgrade hint copied into it and goes to
	 * the jump helper with the classes and currentDate, then the gate is reopened.
	 */
	private void setToNext(Result result) {
		List<Clazz> clazzs = activity.getClazzs();
		if (result.key.equals("app_teacher_manager_more")) {
			MobclickAgent.onEvent(activity, "com_cybenia_sc_more_button");
			Intent intent = new Intent(activity, SelectFunctionActivity_.class);
			intent.putExtra("oftenFunctions", (Serializable) oftenFunctions);
			intent.putExtra("unOftenFunctions", (Serializable) unOftenFunctions);
			intent.putExtra("classList", (Serializable) clazzs);
			startActivity(intent);
		} else {
			if (permissions != null) {
				if (permissions.hint != null && permissions.hint.length != 0) {
					String hint = permissions.hint[0].upgradeHint;
					result.upgradeHint = hint;
				}
			}
			homepageJumpUtil.setToNext(result, activity, clazzs, currentDate);
			setGridClick();
		}
	}

	/**
	 * Posted to the UI thread so the tap gate reopens after the jump helper returns.
	 */
	@UiThread
	void setGridClick() {
		this.isClick = true;
	}

	/**
	 * Fired when the picker saves a new selection; reruns the function load so the grid shows the
	 * new split.
	 */
	@Receiver(actions = "cc.cybenia.edu.zksc.fragment.HomePageFragment.select_function_success")
	void selectFunctionSuccess(Intent intent) {
		if (cacheHelper != null) {
			cacheHelper.run(1);
		}

	}
}
