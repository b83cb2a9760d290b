/*
 * Shows one class's homework list, split into a published tab and a scheduled tab, with the
 * published list filtered by a date picked in a calendar popup. afterView wires the
 * pull-to-refresh helper, the swipe adapter, the tabs and the calendar. Each tab switch, date
 * pick, push intent or returned add result ends in listHelper.refresh(). The helper then calls
 * readListDataWithString, string2Object and runInUIThread in turn to fetch JSON, parse it and hand
 * rows to the adapter. The fields publishType and listData are shared state: they pick the request
 * in getData and form part of the cache key, so they must be set before a refresh.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.HomeWorkNew;
import cc.cybenia.edu.zksc.entity.HomeWorksList;
import cc.cybenia.edu.zksc.entity.TabEntity;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;

import com.daimajia.swipe.SwipeLayout;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.haibin.calendarview.Calendar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The helper pulls raw JSON strings through the PullListWithString callbacks below; the
 * object-based readListData path returns null here.
 */
@EActivity(resName = "activity_home_work_list_new")
public class HomeWorkListActivity extends BaseActivity implements
		PullListWithString<HomeWorkNew> {

	@ViewById
	RelativeLayout re_yesterday, re_lastday, re_today;// 昨天、明天、选择日期日历
	@ViewById
	CommonTabLayout tabLayout;
	@ViewById
	TextView tv_yesterday;
	@ViewById
	TextView tv_nextday;
	@ViewById
	TextView tv_today;
	/** 无网络时显示 */
	@ViewById
	RelativeLayout rl_nodata;
	/** 无作业时显示 */
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	ImageView iv_loading;

	/**
	 * Static, so every instance shares it; it supplies the user, session and school values sent as
	 * request headers and form fields.
	 */
	@Pref
	static MyPrefs_ prefs;

	@ViewById
	PullToRefreshListView pullListView;

	@ViewById
	TextView tv_title_name, tv_num;

	@App
	MyApplication myApp;


	@Bean
	AndroidUtil util;

	/**
	 * homeworks holds the last parsed page, homeworksData the raw body from the last getData, and
	 * lastId the sort value of the last loaded row, used as the paging cursor.
	 */
	private HomeWorkNew[] homeworks = null;
	private String homeworksData = null;
	private String lastId = null;
	private static int screamWidth;
	private Gson gson;

	/**
	 * Sent to search, detail, copy and delete, and part of the cache key.
	 */
	@InstanceState
	static int classid;
	/**
	 * Copy of stuCount when that extra is nonzero, else 0; only forwarded to the search screen.
	 */
	private static int stunum;

	@Extra
	@InstanceState
	int stuCount;

	@Extra
	String classname;

	/**
	 * 当前日期
	 */
	private String dateString;
	/**
	 * 日期格式
	 */
	private SimpleDateFormat formatter;
	private long num;
	/**
	 * 列表相关
	 */
	private PullListHelper<HomeWorkNew> listHelper;
	private MySwipeAdapter<HomeWorkNew> mySwipeAdapter;

	@Bean
	AskForLeaveService ask_service;
	@Bean
	HomeWorkService service;

	@ViewById
	LinearLayout ll_content, ll_bg;
	@ViewById
	RelativeLayout re_loading, re_title_top;
	private PopupWindow pop = null;
	@ViewById
	TextView tv_sleep_msg;
	@ViewById
	TextView tv_msg_tip, tv_nodata_msg;

	@ViewById
	ImageView iv_today;
	/**
	 * 自定义日历
	 */
	private CalendarPopupWindow calendarPopupWindow;
	private Calendar calendar1;
	// 作业类型
	private String[] CHANNELS1 = { "已发布", "待发布" };
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

	private String publishType = "1";// 发布类型，1为已发布，0为待发布（定时）
	/**
	 * yyyy-MM-dd form of the date picked in the calendar; it stays null until the first pick and
	 * filters only the published request.
	 */
	private String listData = null;
	String month;
	String day;
	private final String mPageName = "HomeWorkListActivity";

	@AfterViews
	void afterView() {
		// The spinner inside re_loading, which netload shows and hides around each fetch.
		Animation loadAnimation = AnimationUtils.loadAnimation(HomeWorkListActivity.this,R.anim.loading_rotate);
		iv_loading.startAnimation(loadAnimation);
		for (int i = 0; i < CHANNELS1.length; i++) {
			mTabEntities.add(new TabEntity(CHANNELS1[i]));
		}
		tv_msg_tip.setText("搜索");
		tv_sleep_msg.setText("还没有作业哦~");
		screamWidth = util.getScreamWidth();
		stunum = 0;
		// An absent int extra leaves stuCount at 0, so stunum stays 0 in that case.
		if (stuCount != 0) {
			stunum = stuCount;
		}
		gson = new Gson();
		tv_title_name.setText("作业管理");
		listHelper = new PullListHelper<HomeWorkNew>(pullListView, this,
				null, true);
		listHelper.DEFAULT_REFRESH_TIME = -1;
		// The adapter starts empty; runInUIThread replaces its data with the helper's list after
		// every load, and fillData reads rows from that same list.
		mySwipeAdapter = new MySwipeAdapter<HomeWorkNew>(this,
				new ArrayList<HomeWorkNew>(),
				new MySwipeAdapter.SwipeEvent() {

					@Override
					public View getView() {// 接口实现，getView，下面fillData
						return cc.cybenia.edu.zksc.homework.HomeWorkListActivity_.Holder_
								.build(HomeWorkListActivity.this);
					}

					@Override
					public void fillData(int position, View view) {
						// Skips binding when the helper's list is shorter than the requested
						// position, so list.get never throws here.
						if (position < listHelper.getData().size()) {
							((Holder) view).show(listHelper.getData(),
									position, publishType);

						}
					}
				});

		listHelper.setAdapter(mySwipeAdapter);
		// Headers must be on ask_service before initInterCalendar runs below, because
		// getCurrentTermTime is sent with them.
		myApp.initService(ask_service);
		ask_service.setHeader("user", prefs.userid().get());
		ask_service.setHeader("session", prefs.session().get());
		// 获取当前日期
		Date currentTime = new Date();
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		dateString = formatter.format(currentTime);
		tv_today.setText(dateString);
		// initCalendar must run before initInterCalendar, since setTvtoday calls methods on
		// calendarPopupWindow.
		initClick();// 给日历添加监听点击事件
		initCalendar();// 初始化日历
		initInterCalendar();//第一次进去的时候获取学期时间，跟new Date()比较，有可能不在学期时间
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		tabLayout.setTabData(mTabEntities);
		tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {// 点击显示已发布和未发布的作业
				// The date bar re_title_top is only shown for the published tab, because the
				// scheduled request sends no date.
				if (position == 0) {// 选0就是已发布
					publishType = "1";
					re_title_top.setVisibility(View.VISIBLE);
				} else {
					publishType = "0";
					re_title_top.setVisibility(View.GONE);
				}
				listHelper.refresh();
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
	}

	void initCalendar() {
		calendarPopupWindow = new CalendarPopupWindow(this,
				new CalendarPopupWindow.OnCalendarClickListener() {
					// 上一个日子、下一个日子和相应的月份，日期的显示，获取年月日格式话月和日
					@Override
					public void onClick(Calendar calendar, int lastState,
							int nextState) {
						// A state of 0 paints the previous or next label in chat_time_bg; any
						// other value uses the calendar color.
						if (lastState == 0) {
							tv_yesterday.setTextColor(getResources().getColor(
									R.color.chat_time_bg));
						} else {
							tv_yesterday.setTextColor(getResources().getColor(
									R.color.calendar));
						}
						if (nextState == 0) {
							tv_nextday.setTextColor(getResources().getColor(
									R.color.chat_time_bg));
						} else {
							tv_nextday.setTextColor(getResources().getColor(
									R.color.calendar));
						}
						calendar1 = calendar;
						tv_today.setText(calendar1.getYear() + "年"
								+ calendar1.getMonth() + "月"
								+ calendar1.getDay() + "日");
						// Pads to two digits: month 3 and day 7 become "03" and "07", so listData
						// ends in "-03-07" after the year.
						if (calendar1.getMonth() < 10) {// 月和日补零成两位
							month = "0" + calendar1.getMonth();
						} else {
							month = calendar1.getMonth() + "";
						}
						if (calendar1.getDay() < 10) {
							day = "0" + calendar1.getDay();
						} else {
							day = calendar1.getDay() + "";
						}
						listData = calendar1.getYear() + "-" + month + "-" + day;
						calendarPopupWindow.dismiss();
						// listData is set first so both the request and the cache key use the new
						// date.
						listHelper.refresh();
						// Turns the arrow back from the 180 degrees set when the popup was opened.
						iv_today.setRotation(-360);// 相当于下拉取消后图标还原
					}

				});
		// Taps outside do not close the popup; it closes through the re_today toggle or a date
		// pick.
		calendarPopupWindow.setFocusable(false);
		calendarPopupWindow.setOutsideTouchable(false);

		calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);

		// Resets the arrow however the popup is closed.
		calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				iv_today.setRotation(-360);

			}
		});
	}

	/**
	 * 获取学期时间，设置日历的默认选中日期
	 */
	@Background
	void initInterCalendar() {
		// Runs on a background thread because it makes a blocking request. It reads data.startTime
		// and data.endTime as yyyy-MM-dd and branches on where the current time falls relative to
		// them. Each branch posts setTvtoday to the UI thread. Any network, JSON or parse
		// exception is printed, and the calendar keeps the state set by initCalendar.
		try {
			ResponseEntity<String> response = ask_service.getCurrentTermTime();
			JSONObject json = new JSONObject(response.getBody());
			JSONObject data = json.getJSONObject("data");
			String get_star = data.getString("startTime");
			String get_end = data.getString("endTime");
			String[] split = get_star.split("-");

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date parse = sdf.parse(get_end);
			Date parse2 = sdf.parse(get_star);
			
			Date systemDate = new Date();

			// 判断当前日期在获取到的学期时间之外
			if (parse2.after(systemDate)) {
				String[] systemDateString=dateString.split("-");
				java.util.Calendar ca = java.util.Calendar.getInstance();
				setTvtoday(
						ca.get(java.util.Calendar.YEAR)
								+ "年"
								+ (ca.get(java.util.Calendar.MONTH))
								+ "1月"
								+ ca.get(java.util.Calendar.DAY_OF_MONTH)
								+ "日",systemDateString,systemDateString);
				
				 // 判断当前日期在学期之前，显示今天
			}	else if (parse.before(systemDate)) {
				// Branch for a term whose end is already before now; Integer.valueOf drops leading
				// zeros, so an end part of "06" is written into dateString as "6".
				String[] split2 = get_end.split("-");
				setTvtoday(
						Integer.valueOf(split2[0]) + "年"
								+ Integer.valueOf(split2[1]) + "月"
								+ Integer.valueOf(split2[2]) + "日",split,split2);
				dateString = Integer.valueOf(split2[0]) + "-"
						+ Integer.valueOf(split2[1]) + "-"
						+ Integer.valueOf(split2[2]);

			} else {// 其他情况即在学期内显示今天
				
				String[] systemDateString=dateString.split("-");
				java.util.Calendar ca = java.util.Calendar.getInstance();
				setTvtoday(
						ca.get(java.util.Calendar.YEAR)
								+ "年"
								+ (ca.get(java.util.Calendar.MONTH)+1)
								+ "月"
								+ ca.get(java.util.Calendar.DAY_OF_MONTH)
								+ "日",split,systemDateString);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 给所有日历添加点击事件
	 */
	private void initClick() {
		re_yesterday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 昨天
				if (null != calendarPopupWindow) {
					calendarPopupWindow.setLast();

				}
			}
		});
		re_lastday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 明天
				if (null != calendarPopupWindow) {
					calendarPopupWindow.setNext();
				}

			}
		});
		re_today.setOnClickListener(new View.OnClickListener() {// 选择某天日期

					@Override
					public void onClick(View v) {
						if (calendarPopupWindow.isShowing()) {// 显示日历点击消失
							calendarPopupWindow.dismiss();
						} else {
							calendarPopupWindow.showViewBottom(re_title_top, 0);// 显示某一天

							iv_today.setRotation(180);
						}
					}
				});

	}

	/**
	 * Runs on the UI thread. java.util.Calendar.MONTH is zero-based, hence the +1. The selectable
	 * range runs from the first of January 2000 to today, and today is preselected and written to
	 * the label; the label text is always built from today's date.
	 */
	@UiThread
	void setTvtoday(String text,String[] startCalendar,String[] endCalendar) {
		java.util.Calendar ca = java.util.Calendar.getInstance();
		int year = ca.get(java.util.Calendar.YEAR);// 获取年份
		int month = ca.get(java.util.Calendar.MONTH) + 1;// 获取月份
		int day = ca.get(java.util.Calendar.DAY_OF_MONTH);// 获取日
		calendarPopupWindow.setRange(2000, 1, 1, year, month, day);// 可选范围截止到今天
		calendarPopupWindow.setCander(year, month, day);//默认显示当前日期
		tv_today.setText(year + "年" + month + "月" + day + "日");
	}

	/**
	 * 搜索
	 */
	@Click
	void rl_search_button() {
		// classid and stunum travel as extras so the search screen covers the same class.
		Intent intent = new Intent(this, SearchHomeWorkActivity_.class);
		intent.putExtra("classid", classid);
		intent.putExtra("stunum", stunum);
		startActivity(intent);
	}

	/**
	 * 点击加号布置作业
	 */
	@Click
	void iv_right_button() {
		Intent in = new Intent(HomeWorkListActivity.this,
				AddHomeworkActivity_.class);
		// Request code 101 is matched in onActivityResult to reload after a homework is added.
		startActivityForResult(in, 101);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are keyed by mPageName so MobclickAgent pairs them with onPause.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面结束
		MobclickAgent.onPause(this);
	}

	// 以下p_list相关方法

	@Override
	public String getCachedKey() {
		// The key combines the class name, user id, classid, publish type, date and app version, so
		// a cached list is never reused across users, classes, tabs, dates or versions.
		return getClass().getName() + prefs.userid().get() + "_" + classid
				+ "_" + publishType + "_" + listData
				+ "_" + util.getVersion(myApp) + "_List";
	}

	@Override
	public void getNetDataErr() {
		// Stops the pull indicator and hides the loading overlay. It then picks a view from the
		// cached list for the current key: null shows the no-network page, an empty list the
		// no-homework page, and anything else the list.
		pullListView.onRefreshComplete(true, false);
		netload(2);
		if (null != listHelper) {
			ArrayList<HomeWorkNew> arrayList = listHelper.getCacheDataByKey();
			if (null == arrayList) {
				showNetBreakView();// 显示无网络页面
			} else if (arrayList.size() == 0) {
				setSleepView(true);// 显示无作业页面
			} else {
				setSleepView(false);
			}
		}
	}

	@Override
	public String readListDataWithString(boolean isFirstPage, String versionMd5) {
		// The first page clears the cursor, so the server returns from the top; later pages send
		// the sort value of the last row already loaded.
		netload(1);
		if (isFirstPage) {// 首页
			lastId = null;
		} else {
			if (null != listHelper) {
				ArrayList<HomeWorkNew> arrayList = listHelper.getData();
				if (arrayList.size() > 0) {
					// 取最后一条item的sort值
					lastId = arrayList.get(arrayList.size() - 1).sort;
				}
			}
		}
		// Blocks until the body is stored in homeworksData. versionMd5 goes out as the ResultMD5
		// header.
		getData(classid, lastId, versionMd5);
		// 判断服务器返回的数据
		HomeWorksList anaHutNew = gson.fromJson(homeworksData,
				HomeWorksList.class);
		// The body is parsed here only to check status. Status 1 hands the raw JSON to the helper;
		// anything else, including an unparsable body, returns "-1".
		if (null != anaHutNew && anaHutNew.status == 1) {
			netload(2);
			return homeworksData;
		} else {
			return "-1";
		}
	}

	/**
	 * 1 shows the loading overlay; any other flag hides it.
	 */
	void netload(int flag) {
		if (flag == 1) {
			re_loading.setVisibility(View.VISIBLE);
		} else {
			re_loading.setVisibility(View.GONE);
		}
	}

	@Override
	public HomeWorkNew[] string2Object(boolean isFirstPage, String sourceData) {
		final HomeWorksList anaHutNew = gson.fromJson(sourceData,
				HomeWorksList.class);
		if (null != anaHutNew) {
			homeworks = anaHutNew.data;
			if (isFirstPage && null != homeworks && 0 == homeworks.length) {// 如果第一页没有数据显示无作业界面
				setSleepView(true);
			} else {
				setSleepView(false);
			}
		}
		showNum();
		return homeworks;
	}

	/**
	 * lastId is null only after a first-page request, so the count label is only rewritten on
	 * first-page loads.
	 */
	void showNum() {// 如果是第一次加载，lastid是null，共多少个作业
		if (lastId == null) {
			tv_num.setText("共" + num + "个作业");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {// 拿到消息推送的intent
		super.onNewIntent(intent);
		String spish = intent.getStringExtra("splish");
		if (null != spish && spish.length() != 0) {
			String isregularTime = intent.getStringExtra("isregularTime");
			if (null != isregularTime && isregularTime.length() != 0) {
				if (isregularTime.equals("true")) {
					publishType = "0";// 定时时间是0
					tabLayout.setCurrentTab(1);// 未发布
				} else {
					publishType = "1";// 已发布是1
					tabLayout.setCurrentTab(0);
				}
			}
			listHelper.refresh();
		}
	}

	private void getData(int classid, String last, String flag) {// 获取数据
		// Headers are set again on every call, so a changed session or result hash reaches each
		// request.
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("ResultMD5", flag);
		service.setHeader("app-version", "1.0");// 1.0版本
		ResponseEntity<String> anaHutNew = null;
		// The scheduled request sends no date; the published request adds listData as its date
		// filter.
		if (publishType.equals("0")) {// 是否定时是0，从未发布获取作业
			anaHutNew = service.getHomeworklist(publishType, last);
		} else {
			anaHutNew = service.getHomeworklist(listData, publishType, last);
		}
		homeworksData = anaHutNew.getBody();
	}

	/**
	 * 切换无作业页面和列表页面
	 * 
	 * @param isSleep
	 */
	void setSleepView(boolean isSleep) {
		// The three panels are exclusive: each call leaves exactly one of rl_sleep, ll_content and
		// rl_nodata visible, and showNetBreakView does the same for the no-network page.
		if (isSleep) {
			rl_sleep.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭页面
	 */
	@Click
	void iv_back() {
		closePage();
	}

	void closePage() {//关闭页面
		finish();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
		if (null != listHelper && null != mySwipeAdapter) {
			mySwipeAdapter.setData(listHelper.getData());
			mySwipeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Row view built by the generated Holder_ in the adapter's getView.
	 */
	static class Holder extends RelativeLayout {
		private Context mContext;
		RelativeLayout rl_content;
		TextView tv_homeworkname, tv_time, tv_readnum,tv_time_atregulartime;
		TextView swipe_edit, swipe_delete;
		SwipeLayout swipe;

		public Holder(Context context) {
			super(context);
			mContext = context;
		}

		/**
		 * publishType "1" shows the plain release time; other values show it as a scheduled
		 * publish time. A row with no release time shows neither.
		 */
		public void show(final List<HomeWorkNew> list, final int position,String publishType) {
			HomeWorkNew hu = list.get(position);
			if (null != hu && null != hu.course_name) {
				tv_homeworkname.setText(hu.course_name);
			} else {
				tv_homeworkname.setText("");
			}
			if (null != hu && null != hu.release_time) {
				if(publishType.equals("1")){
					tv_time.setVisibility(View.VISIBLE);
					tv_time.setText(hu.release_time);
					tv_time_atregulartime.setVisibility(View.GONE);
				}else{
					tv_time.setVisibility(View.GONE);
					tv_time_atregulartime.setText("定时发布时间： "+hu.release_time);
					tv_time_atregulartime.setVisibility(View.VISIBLE);
				}
				
			} else {
				tv_time.setText("");
				tv_time_atregulartime.setVisibility(View.GONE);
			}
			tv_readnum.setText("");
			// Returning true consumes every touch on the swipe layout, so its own onTouchEvent
			// never receives them.
			swipe.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
			// The click leaves the row as a broadcast carrying only the position; jump turns such
			// an intent into a detail screen.
			rl_content.setOnClickListener(new OnClickListener() {// 跳转到作业详情页面

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							"cc.cybenia.edu.zksc.homework.HomeWorkListActivity.jumpHomeWorkDetail");
					intent.putExtra("position", position);
					mContext.sendBroadcast(intent);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the add screen returns no intent, so nothing is reloaded.
		if (null == data) {// 返回按钮data为null
			return;
		}
		if (101 == requestCode
				&& 101 == resultCode) {
			listHelper.refresh();
		}

	}

	/**
	 * 接受jump
	 * 
	 * @param intent
	 */
	void jump(Intent intent) {
		// The position indexes the helper's current list, which must still match the rows shown
		// when the broadcast was sent.
		int position = intent.getIntExtra("position", -1);
		Intent it = new Intent(this, HomeWorkDetailActivity_.class);
		it.putExtra("workid", listHelper.getData().get(position).id);
		it.putExtra("classid", classid);
		it.putExtra("listData", listData);
		// Only scheduled homework opens its detail in edit mode.
		if(publishType.equals("0")){//0从未发布
			it.putExtra("typeComit", "edit");//详情页面定时时间可修改
		}
		startActivity(it);

	}

	/**
	 * 接受删除请求
	 * 
	 * @param intent
	 */
	void del(Intent intent) {
		if (null != mySwipeAdapter) {
			// Open swipe rows are closed before the confirm popup covers the screen.
			mySwipeAdapter.closeAllItems();
		}
		int id = intent.getIntExtra("id", -1);
		int position = intent.getIntExtra("position", -1);
		setPopWindow(id, position);
	}

	/**
	 * 接受删除请求,设置popwindow
	 * 
	 * @param id
	 * @param position
	 */
	void setPopWindow(final int id, final int position) {

		View inflate = LayoutInflater.from(HomeWorkListActivity.this).inflate(
				R.layout.popwindow_complete_askforleave, null);

		TextView update = (TextView) inflate.findViewById(R.id.update);
		TextView cancel = (TextView) inflate.findViewById(R.id.cancel);
		TextView tv_updateDescri = (TextView) inflate
				.findViewById(R.id.tv_updateDescri);

		// AutoUtils scales a design size of 36 to the screen width; the three texts use that value
		// in pixels.
		int responceW = AutoUtils.getPercentWidthSize(36);
		update.setText("确定");
		cancel.setText("取消");
		tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, responceW);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, responceW);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, responceW);

		tv_updateDescri.setText("是否要删除作业?");
		// A full-screen popup centred over ll_bg; confirming dismisses it first and then starts
		// the background delete.
		pop = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);

		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				delete(id, position);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/**
	 * 接受复制请求
	 * 
	 * @param intent
	 */
	void edit(Intent intent) {
		if (null != mySwipeAdapter) {
			mySwipeAdapter.closeAllItems();
		}
		int id = intent.getIntExtra("id", -1);
		// Opens the add screen in copy mode with the chosen id and this class, and requests no
		// result, so the list is not reloaded on return.
		Intent intents = new Intent(HomeWorkListActivity.this,
				AddHomeworkActivity_.class);
		intents.putExtra("flag", "listjump");
		intents.putExtra("type", "copy");// 复制作业
		intents.putExtra("workid", id);
		intents.putExtra("classid", classid);
		startActivity(intents);
	}

	@Background
	void delete(int id, int position) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");// 1.0版本接口
		try {
			LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("school", prefs.schoolid().get());
			params.add("id", String.valueOf(id));
			params.add("classId", String.valueOf(classid));
			ResponseEntity<CommonResult> requestResult = service
					.deleteClassHomework(params);
			final CommonResult result = requestResult.getBody();
			if (result != null && result.result == 1) {
				util.toast("删除成功", -1);
				refresh(position);
			} else if (result != null && result.reason != null) {
				util.toast(result.reason, -1);
			} else {
				util.toast("删除失败，请重试", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请重试", -1);
		}

	}

	@UiThread
	void refresh(int position) {
		if (null != listHelper && null != mySwipeAdapter) {
			mySwipeAdapter.removeItemData(position);// 删除一条数据
			listHelper.refresh();
		}
	}

	@Override
	public HomeWorkNew[] readListData(boolean isFirstPage) {
		return null;
	}

	@Override
	public View getItemView(int i, View view) {
		return view;
	}

}
