/*
 * Shows good-habit statistics, either for a class or course (type 1) or for one student, as a
 * header chart above a pull-to-refresh list of records. The list helper calls readListData, which
 * sets a paging cursor and calls getClassData or getStudentData. Those methods fetch a page, flag
 * records that share a date with the record before, and on the first page cache the per-habit
 * totals under a key built from every filter. A bar chart draws those totals in class mode and the
 * RadoView draws them otherwise. Choosing a period in the popup changes dateType, redraws from the
 * cached header and refreshes the list. A row's delete button broadcasts its position and habit
 * id; del takes such an intent, asks for confirmation and calls doDel, which refreshes everything
 * on success.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.view.MySingleChartView;
import cc.cybenia.android.view.RadoView;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.GoodHabit;
import cc.cybenia.edu.zksc.entity.GoodHabits;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.GoodHabitService;
import cc.cybenia.edu.zksc.view.ArcView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements PullList, so the list helper loads pages through readListData, runs work through
 * runInBackgroundThread and runInUIThread, and picks cache entries through getCachedKey.
 */
@EActivity(R.layout.score_statistics_individual_activity)
public class IndividualStatisticsActivity extends BaseGridViewDetailActivity implements PullList<GoodHabit> {
	/**
	 * Cache key for the header totals; getHeaderKey recomputes it before each read or write, so it
	 * follows the current filter values.
	 */
	private static String KEY_HEADER;
	@Pref
	MyPrefs_ prefs;
	@Bean(GoodHabitService.class)
	GoodHabitService service;
	@ViewById
	PullToRefreshListView listView;
	private MyAdapter myAdapter;
	ImageView iv_spinner;
	String studentId;
	String studentName;
	int type;// 1 班级统计 2 个人统计
	/**
	 * Sent with class statistics requests and part of both cache keys.
	 */
	String id;
	/**
	 * Passed as-is to the class statistics request and part of both cache keys.
	 */
	boolean isZb;
	/**
	 * In class mode this only picks which title text is shown.
	 */
	boolean isClass;
	private ImageView iv_select2, iv_select3, iv_select4, iv_select5;
	private ImageView iv_select1;
	private RelativeLayout rl_time1, rl_time2, rl_time3, rl_time4, rl_time5;
	/**
	 * Per-habit totals drawn by the header chart; replaced only by a first-page response or by a
	 * non-empty cached list.
	 */
	private List<GoodHabit> mGoodHabitClassifys = new ArrayList<>();// 顶部
	private List<GoodHabit> mGoodHabits = new ArrayList<>();
	/**
	 * Label-to-count map handed to the RadoView; refreshRadoView recreates it on every call so
	 * labels from earlier data do not carry over.
	 */
	LinkedHashMap<String, Integer> map = new LinkedHashMap<>();// 有序存放
	/**
	 * Total of all header counts; zero switches the charts to the no-data state.
	 */
	private int sum = 0;// 总次数
	/**
	 * Selected period, 1 to 5; dateType - 1 indexes times for the hint text, and the value is part
	 * of both cache keys.
	 */
	private int dateType = 1;
	private MySingleChartView chartView = null;
	private RadoView radoView = null;
	private LinearLayout ll_nodata = null;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	TextView tv_sleep_msg, tv_hint_time;
	@ViewById
	TextView tv_title_name;

	RelativeLayout rl_nodata, rl_select_time, rl_progress_tm;
	/**
	 * Shared avatar options: the default avatar shows while loading, for an empty url and on
	 * failure, and images are cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar_r).showImageForEmptyUri(R.drawable.default_avatar_r)
		.showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Page handed back by readListData; rebuilt from each response that carries a list.
	 */
	private GoodHabit[] mGoodHabitArray;
	/**
	 * Id of the last loaded record, sent as the paging cursor; null asks for the first page.
	 */
	private String lastId;
	private PullListHelper<GoodHabit> listHelper;

	private PopupWindow pop_time;
	LinearLayout ll_score_report;
	private final String mPageName = "IndividualStatisticsActivity";

	/**
	 * Request headers are set before any request. The header UI must be built before
	 * loadHeaderCacheData, because the draw calls there are skipped while chartView and radoView
	 * are null. Cached totals therefore appear before the network refresh replaces them.
	 */
	@AfterViews
	void afterView() {
		// 头信息需要传递
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		String responseBody2 = "1.0";
		service.setHeader("app-version", responseBody2);
		gvColumnWidth = AutoUtils.getPercentWidthSize(116, this);
		gvColumnNum = 5;
		isUseOnePicType = true;
		tv_sleep_msg.setText("没有统计数据哦~");
		listHelper = new PullListHelper<GoodHabit>(listView, this);
		//头部ui加载
		if (type == 1) {// 班级
			if (isClass) {
				tv_title_name.setText("班级统计");
			} else {
				tv_title_name.setText("任课统计");
			}
			loadClassHeaderUi();
		} else {// 个人
			if (studentName != null && tv_title_name != null) {
				tv_title_name.setText(studentName);
			}
			loadStudentHeaderUi();
		}
		loadHeaderCacheData();//加载头缓存数据
		listHelper.refresh();
	}

	/**
	 * Rebuilds the key for the current filters and, if the cache holds a non-empty list, replaces
	 * the header totals and redraws the chart used by the current mode. An absent or empty entry
	 * leaves the previous totals on screen until the first page of the refresh arrives.
	 */
	private void loadHeaderCacheData() {
		KEY_HEADER = getHeaderKey();
		if (ACache.get(this).getAsObject(KEY_HEADER) != null) {
			List<GoodHabit> obj = (ArrayList<GoodHabit>) ACache.get(this).getAsObject(KEY_HEADER);
			if (obj != null && obj.size() != 0) {
				mGoodHabitClassifys = obj;
				if (type == 1) {// 班级
					if (chartView != null) {
						drawBarChartView(chartView);
					}
				} else {// 个人
					if (radoView != null) {
						refreshRadoView(radoView);
					}
				}
			}

		}
	}

	/**
	 * Uses five fixed bar colours and collects counts and names in server order. The chart shows
	 * only when the total is above zero. For example, counts 0,0,0 give the no-data view, while
	 * 2,0,5 total 7 and draw three bars.
	 */
	void drawBarChartView(MySingleChartView s) {
		s.setPillarsColors(new int[] { Color.parseColor("#ffc000"), Color.parseColor("#5a9ad7"),
			Color.parseColor("#ed7d31"), Color.parseColor("#70ac48"), Color.parseColor("#4472c7") });
		s.setColorsAndSize(AutoUtils.getPercentWidthSize(28), Color.parseColor("#222222"), Color.parseColor("#222222"),
			Color.parseColor("#222222"), AutoUtils.getPercentWidthSize(40));
		ArrayList<Integer> numbers = new ArrayList<>();
		ArrayList<String> names = new ArrayList<>();
		int count = 0;
		if (mGoodHabitClassifys != null && mGoodHabitClassifys.size() != 0) {
			for (int i = 0; i < mGoodHabitClassifys.size(); i++) {
				count += mGoodHabitClassifys.get(i).count;
				numbers.add(mGoodHabitClassifys.get(i).count);
				names.add(mGoodHabitClassifys.get(i).habitName);
			}
			if (count != 0) {
				s.setData(numbers, names);
				s.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.GONE);
			} else {
				s.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
			}

		} else {
			s.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Joins the class name, user id, app version, dateType, id, isZb, studentId and type, so each
	 * filter combination gets its own header entry. Switching from dateType 1 to 2 reads a
	 * different entry.
	 */
	private String getHeaderKey() {
		return getClass().getName() + prefs.userid().get() + util.getVersion(myApp) + "_" + dateType + this.id + this.isZb
			+ this.studentId + this.type + "_HeaderList";
	}

	/**
	 * Fetches one page of class or course statistics. Only the first page (lastId null) replaces
	 * and caches the header totals and redraws the bar chart; later pages only supply list
	 * records.
	 */
	private void getClassData(String lastId) {
		String idLast = lastId;
		GoodHabits responseBody = service
			.classOrCourseStatistics("zksc", dateType, id, isZb, Integer.parseInt(prefs.userid().get()),
				Integer.parseInt(prefs.schoolid().get()), idLast)
			.getBody();
		if (responseBody != null && responseBody.data != null) {
			if (lastId == null) {
				mGoodHabitClassifys = responseBody.data.map;
				KEY_HEADER = getHeaderKey();
				ACache.get(this).put(KEY_HEADER, (ArrayList<GoodHabit>) mGoodHabitClassifys);
			}
			mGoodHabits = responseBody.data.list;
			if (mGoodHabits != null) {
				mGoodHabitArray = new GoodHabit[mGoodHabits.size()];
				// A record gets type 1 when its habitDate equals that of the record before it; the
				// first record of a page is compared with lastDate from the previous page instead.
				// Type 0 starts a new date group. Example: with lastDate A and page dates A, A, B,
				// the types become 1, 1, 0, so only B's row shows a date title.
				for (int i = 0; i < mGoodHabits.size(); i++) {
					if (i == 0) {
						if (lastDate != null) {
							// equals is called on habitDate, so each record in a page needs a
							// non-null date.
							if (mGoodHabits.get(i).habitDate.equals(lastDate)) {
								mGoodHabits.get(i).type = 1;
							} else {
								mGoodHabits.get(i).type = 0;
							}
						} else {
							mGoodHabits.get(i).type = 0;
						}
					} else if (mGoodHabits.get(i).habitDate.equals(mGoodHabits.get(i - 1).habitDate)) {
						mGoodHabits.get(i).type = 1;
					} else {
						mGoodHabits.get(i).type = 0;
					}
					mGoodHabitArray[i] = mGoodHabits.get(i);
				}
			}
		}
		if (chartView != null && lastId == null) {
			drawBarChartView(chartView);
		}
	}

	/**
	 * Follows the same flow as getClassData with the student request, and resets the request
	 * headers before each call. The header totals are taken after the list is processed, still
	 * only on the first page, and the RadoView is then refreshed.
	 */
	private void getStudentData(String lastId) {
		// 头信息需要传递
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		String responseBody2 = "1.0";
		service.setHeader("app-version", responseBody2);

		GoodHabits responseBody = service
			.studentStatistics("zksc", 1, dateType, studentId, Integer.parseInt(prefs.userid().get()),
				Integer.parseInt(prefs.schoolid().get()), lastId)
			.getBody();
		if (responseBody != null && responseBody.data != null) {
			mGoodHabits = responseBody.data.list;
			if (mGoodHabits != null) {
				mGoodHabitArray = new GoodHabit[mGoodHabits.size()];
				// Same date-grouping rule as in getClassData: 1 continues the previous record's
				// date, 0 starts a new one.
				for (int i = 0; i < mGoodHabits.size(); i++) {
					if (i == 0) {
						if (lastDate != null) {
							if (mGoodHabits.get(i).habitDate.equals(lastDate)) {
								mGoodHabits.get(i).type = 1;
							} else {
								mGoodHabits.get(i).type = 0;
							}
						} else {
							mGoodHabits.get(i).type = 0;
						}
					} else if (mGoodHabits.get(i).habitDate.equals(mGoodHabits.get(i - 1).habitDate)) {
						mGoodHabits.get(i).type = 1;
					} else {
						mGoodHabits.get(i).type = 0;
					}
					mGoodHabitArray[i] = mGoodHabits.get(i);
				}
			}
			if (lastId == null) {
				mGoodHabitClassifys = responseBody.data.map;
				KEY_HEADER = getHeaderKey();
				ACache.get(this).put(KEY_HEADER, (ArrayList<GoodHabit>) mGoodHabitClassifys);
			}
		}

		if (radoView != null && lastId == null) {
			refreshRadoView(radoView);
		}
	}

	/**
	 * Runs once, on the first tap; the row and checkmark fields assigned here are later read by
	 * changeSelectHint. A non-null background together with outside-touchable and focusable lets
	 * an outside touch or the back key close the popup. Its dismiss listener restores the hint
	 * text and the down arrow.
	 */
	void initPopTime() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_goodhabit_select_time, null);
		rl_time1 = (RelativeLayout)view.findViewById(R.id.rl_time1);
		rl_time2 = (RelativeLayout)view.findViewById(R.id.rl_time2);
		rl_time3 = (RelativeLayout)view.findViewById(R.id.rl_time3);
		rl_time4 = (RelativeLayout)view.findViewById(R.id.rl_time4);
		rl_time5 = (RelativeLayout)view.findViewById(R.id.rl_time5);
		iv_select1 = (ImageView)view.findViewById(R.id.iv_select1);
		iv_select2 = (ImageView)view.findViewById(R.id.iv_select2);
		iv_select3 = (ImageView)view.findViewById(R.id.iv_select3);
		iv_select4 = (ImageView)view.findViewById(R.id.iv_select4);
		iv_select5 = (ImageView)view.findViewById(R.id.iv_select5);
		LinearLayout ll_view_parent = (LinearLayout)view.findViewById(R.id.ll_view_parent);
		ll_view_parent.setOnClickListener(new OnclickLisenter());
		view.setOnClickListener(new OnclickLisenter());
		rl_time1.setOnClickListener(new OnclickLisenter());
		rl_time2.setOnClickListener(new OnclickLisenter());
		rl_time3.setOnClickListener(new OnclickLisenter());
		rl_time4.setOnClickListener(new OnclickLisenter());
		rl_time5.setOnClickListener(new OnclickLisenter());
		pop_time = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop_time.setBackgroundDrawable(new BitmapDrawable());
		pop_time.setOutsideTouchable(true);
		pop_time.setFocusable(true);
		pop_time.setTouchable(true);
		pop_time.setClippingEnabled(false);
		pop_time.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// dateType 1 to 5 maps to times index 0 to 4; for example dateType 4 shows
				// times[3].
				tv_hint_time.setText(times[dateType - 1]);
				iv_spinner.setImageResource(R.drawable.goodhabit_select_down);
			}
		});
		pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);
		iv_spinner.setImageResource(R.drawable.goodhabit_select_up);
	}

	/**
	 * The first tap builds and shows the popup; later taps show the same instance again, so the
	 * checkmark state is kept.
	 */
	@Click
	void rl_select_time() {
		if (pop_time == null) {
			initPopTime();
		} else {
			pop_time.showAtLocation(rl_select_time, Gravity.CENTER, 0, 0);//显示
			iv_spinner.setImageResource(R.drawable.goodhabit_select_up);
		}
	}

	/**
	 * Takes View visibility constants; each call below passes exactly one VISIBLE. Needs
	 * initPopTime to have run so the image fields are set.
	 */
	void changeSelectHint(int select1, int select2, int select3, int select4, int select5) {
		iv_select1.setVisibility(select1);
		iv_select2.setVisibility(select2);
		iv_select3.setVisibility(select3);
		iv_select4.setVisibility(select4);
		iv_select5.setVisibility(select5);
	}

	/**
	 * Each time row sets its checkmark and dateType, hides the network-break view, shows the
	 * cached header for the new key, refreshes the list, then dismisses the popup so onDismiss
	 * shows the new period. dateType must be set before loadHeaderCacheData, because the cache key
	 * is built from it.
	 */
	public class OnclickLisenter implements View.OnClickListener{

		/**
		 * Called when a view has been clicked.
		 *
		 * @param v The view that was clicked.
		 */
		@Override public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_time1:
					changeSelectHint(View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
					dateType = 1;
					if (listHelper != null) {
						showNetBreakView(false);
						loadHeaderCacheData();
						listHelper.refresh();
					}
					pop_time.dismiss();
					break;
				case R.id.rl_time2:
					changeSelectHint(View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE);
					dateType = 2;
					if (listHelper != null) {
						showNetBreakView(false);
						loadHeaderCacheData();
						listHelper.refresh();
					}
					pop_time.dismiss();
					break;
				case R.id.rl_time3:
					changeSelectHint(View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE,View.INVISIBLE);
					dateType = 3;
					if (listHelper != null) {
						showNetBreakView(false);
						loadHeaderCacheData();
						listHelper.refresh();
					}
					pop_time.dismiss();
					break;
				case R.id.rl_time4:
					changeSelectHint(View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.VISIBLE,View.INVISIBLE);
					dateType = 4;
					if (listHelper != null) {
						showNetBreakView(false);
						loadHeaderCacheData();
						listHelper.refresh();
					}
					pop_time.dismiss();
					break;
				case R.id.rl_time5:
					changeSelectHint(View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.INVISIBLE,View.VISIBLE);
					dateType = 5;
					if (listHelper != null) {
						showNetBreakView(false);
						loadHeaderCacheData();
						listHelper.refresh();
					}
					pop_time.dismiss();
					break;
				case R.id.rl_root:
					pop_time.dismiss();
					break;
				default:
					break;
			}

		}
	}
	/**
	 * 加载授课类型统计班
	 */
	private void loadClassHeaderUi() {
		// Uses the header layout shared with student mode; here the RadoView is hidden and the bar
		// chart shown. The adapter starts with the current mGoodHabits list, and runInUIThread
		// later swaps in the helper's data.
		View v = View.inflate(this, R.layout.score_statistics_individual_header, null);
		chartView = (MySingleChartView)v.findViewById(R.id.chartView);
		radoView = (RadoView)v.findViewById(R.id.radoView);
		ll_nodata = (LinearLayout)v.findViewById(R.id.ll_nodata);
		radoView.setVisibility(View.GONE);
		chartView.setVisibility(View.VISIBLE);
		ll_nodata.setVisibility(View.GONE);//先不显示，不知道有没有数据
		listHelper.addHeaderView(v);
		myAdapter = new MyAdapter(mGoodHabits);
		listHelper.setAdapter(myAdapter);
	}

	/**
	 * Computes each habit's share of the total; counts 3 and 1 give 0.75 and 0.25. setMaxNum
	 * receives the entry count before any filler is added, so a filler arc is not counted, and a
	 * zero total passes 0. When the shares add up to less than 1, a blank arc of the remainder,
	 * rounded to two decimals, closes the circle; for example, a share sum of 0.97 adds 0.03.
	 */
	void drawArcView(ArcView arcView) {
		sum = 0;
		if (mGoodHabitClassifys != null && mGoodHabitClassifys.size() != 0) {
			for (int i = 0; i < mGoodHabitClassifys.size(); i++) {
				sum += mGoodHabitClassifys.get(i).count;
			}
		}
		List<Times> ls = new ArrayList<>();
		float shareSum = 0;
		if (mGoodHabitClassifys != null && mGoodHabitClassifys.size() != 0) {
			for (int i = 0; i < mGoodHabitClassifys.size(); i++) {
				Times s = new Times();
				s.hour = (float)mGoodHabitClassifys.get(i).count / sum;
				shareSum += s.hour;
				s.text = mGoodHabitClassifys.get(i).habitName + "(" + mGoodHabitClassifys.get(i).count + ")";
				ls.add(s);
			}
		}
		arcView.setMaxNum(sum == 0 ? 0 : ls.size());
		if (shareSum < 1) {
			// 剩余部分补齐为一段空白圆弧
			Times s = new Times();
			s.hour = Math.round((1 - shareSum) * 100) / 100f;
			s.text = "";
			ls.add(s);
		}

		ArcView.ArcViewAdapter<Times> arcAdapter = arcView.new ArcViewAdapter<Times>() {
			@Override public double getValue(Times obj) {// 用于获取每个圆弧所占比
				return obj.hour;
			}

			@Override public String getText(Times obj) {// 用于获取每个圆弧上的文字
				return obj.text;
			}
		};
		arcView.setRadius(AutoUtils.getPercentWidthSize(180));
		arcView.setColors(new int[] { Color.parseColor("#ffc000"), Color.parseColor("#5a9ad7"),
			Color.parseColor("#ed7d31"), Color.parseColor("#70ac48"), Color.parseColor("#4472c7") });
		arcView.setTextColor(Color.parseColor("#222222"));
		arcView.setTextSize(AutoUtils.getPercentWidthSize(20));

		//设置数据
		arcAdapter.setData(ls);
		//设置中间圆形的属性
		arcView.setCenterCircleParams(AutoUtils.getPercentWidthSize(66), Color.parseColor("#ffffff"));
		arcView.setElseColor(Color.parseColor("#D5D5D5"));
		arcView.setLineColor(Color.parseColor("#222222"));
		//不显示百分比
		arcView.setIsShowpercent(false);
		if (sum == 0) {
			arcView.setIsShowText(false);
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			arcView.setIsShowText(true);
			ll_nodata.setVisibility(View.GONE);
		}

	}

	/**
	 * One arc: hour holds its fraction of the whole circle and text its label.
	 */
	class Times {
		float hour;
		String text;
	}

	/**
	 * 个人统计头部
	 */
	private void loadStudentHeaderUi() {
		// Same as loadClassHeaderUi, except the RadoView is shown and the bar chart hidden.
		View v = View.inflate(this, R.layout.score_statistics_individual_header, null);
		chartView = (MySingleChartView)v.findViewById(R.id.chartView);
		radoView = (RadoView)v.findViewById(R.id.radoView);
		ll_nodata = (LinearLayout)v.findViewById(R.id.ll_nodata);
		radoView.setVisibility(View.VISIBLE);
		chartView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.GONE);//先不显示，不知道有没有数据
		listHelper.addHeaderView(v);
		myAdapter = new MyAdapter(mGoodHabits);
		listHelper.setAdapter(myAdapter);
	}

	/**
	 * Each label is the habit name, a CRLF and the count in parentheses, mapped to the count, in
	 * server order. Two habits with the same name and count produce the same key and merge into
	 * one entry. A zero total greys out the view and shows the no-data view; the last colour is
	 * the same in both branches.
	 */
	void refreshRadoView(RadoView v) {
		map = new LinkedHashMap<>();
		sum = 0;
		if (mGoodHabitClassifys != null && mGoodHabitClassifys.size() != 0) {
			for (int i = 0; i < mGoodHabitClassifys.size(); i++) {
				GoodHabit sc = mGoodHabitClassifys.get(i);
				map.put(sc.habitName + "\r\n(" + sc.count + ")", sc.count);
				sum = sum + sc.count;
			}

		}
		if (sum == 0) {
			v.setColors(Color.parseColor("#D5D5D5"), Color.parseColor("#D5D5D5"), Color.parseColor("#D5D5D5"),
				Color.parseColor("#2a2ac8"));
			ll_nodata.setVisibility(View.VISIBLE);
		} else {
			v.setColors(Color.parseColor("#222222"), Color.parseColor("#222222"), Color.parseColor("#222222"),
				Color.parseColor("#2a2ac8"));
			ll_nodata.setVisibility(View.GONE);
		}
		v.setTextSize(AutoUtils.getPercentWidthSize(25));
		v.setMaxRadius(AutoUtils.getPercentWidthSize(180));
		v.setMap(map);
	}

	/**
	 * Runs the job directly on the calling thread; no thread switch happens here.
	 */
	@Override public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * After the job runs, the adapter gets the helper's accumulated data and is notified, so the
	 * list shows every loaded page.
	 */
	@Override public void runInUIThread(Runnable runnable) {
		runnable.run();
		if (listHelper != null) {
			if (myAdapter != null) {
				myAdapter.setData(listHelper.getData());
				myAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * habitDate of the last loaded record; compared with the next page's first record, so a date
	 * group that continues across pages does not repeat its title.
	 */
	private String lastDate = null;

	/**
	 * force starts from the first page by clearing the cursor. Otherwise the cursor becomes the id
	 * and date of the last loaded record; with no loaded data, the earlier cursor stays. Returns
	 * the array built by the fetch.
	 */
	@Override public GoodHabit[] readListData(boolean force) {
		if (force) {
			lastId = null;
			lastDate = null;
		} else {
			ArrayList<GoodHabit> datas = listHelper.getData();
			if (datas != null && datas.size() != 0) {
				lastId = String.valueOf(datas.get(datas.size() - 1).id);
				lastDate = datas.get(datas.size() - 1).habitDate;
			}
		}
		if (type == 1) {
			getClassData(lastId);
		} else {
			getStudentData(lastId);
		}
		return mGoodHabitArray;
	}

	/**
	 * Page timing for the analytics SDK, paired with the calls in onPause.
	 */
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns convertView unchanged; MyAdapter builds the rows instead.
	 */
	@Override public View getItemView(int position, View convertView) {
		return convertView;
	}

	/**
	 * Has the same parts as the header key, but separated by underscores and ending in _List, so
	 * it can never equal a key ending in _HeaderList.
	 */
	@Override public String getCachedKey() {
		return getClass().getName() + prefs.userid().get() + util.getVersion(myApp) + "_" + dateType + "_" + id + "_"
			+ isZb + "_" + studentId + "_" + type + "_List";
	}

	/**
	 * Stops the refresh animation. The full-page network-break view appears only when no cached
	 * list exists; otherwise the cached rows stay visible.
	 */
	@Override public void getNetDataErr() {
		listView.onRefreshComplete(true, false);
		if (listHelper != null && listHelper.getCacheDataByKey() == null) {//网络不通时，需要显示刷新页面
			showNetBreakView(true);
		}
	}

	@Override public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Holds a list reference that setData replaces after every UI update.
	 */
	class MyAdapter extends BaseAdapter {
		private List<GoodHabit> mGoodHabits = new ArrayList<>();

		public MyAdapter() {
		}

		public MyAdapter(List<GoodHabit> mGoodHabits) {
			this.mGoodHabits = mGoodHabits;
		}

		public void setData(ArrayList<GoodHabit> userDescriptions) {
			mGoodHabits = userDescriptions;
		}

		public List<GoodHabit> getData() {
			return mGoodHabits;
		}

		@Override public int getCount() {
			return mGoodHabits == null ? 0 : mGoodHabits.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is a Holder0 with a single Holder_File child for the picture, scaled once by
		 * AutoUtils. Recycled rows keep that child, and show rebinds the row for its position.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = IndividualStatisticsActivity_.Holder0_.build(IndividualStatisticsActivity.this);
				Holder_File f = BaseGridViewDetailActivity_.Holder_File_.build(IndividualStatisticsActivity.this);
				((Holder0)convertView).ll_content.addView(f);
				//重新布局所有控件
				AutoUtils.auto(convertView);
			}
			((Holder0)convertView).show(mGoodHabits.get(position), position);
			return convertView;
		}
	}

	/**
	 * Row view for one record; show sets every visible field on each bind, so a recycled row keeps
	 * nothing from an earlier record.
	 */
	static class Holder0 extends LinearLayout {
		LinearLayout ll_text;
		public ViewTreeObserver.OnGlobalLayoutListener listener;
		RelativeLayout rl_button;
		RelativeLayout rl_del;
		ImageView iv_getall;
		TextView name;
		TextView tv_title;
		TextView type;
		TextView tv_time;
		TextView tv_create;
		TextView tv_content;
		TextView tv_content_all;
		ImageView portrait;
		public LinearLayout ll_content;
		RelativeLayout rl_middle;
		RelativeLayout rl_content;
		MyApplication app;
		private Context context;
		View view_line, view_line2;

		public Holder0(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * With neither text nor picture, the row gets a fixed height of 75 dp in pixels (density 2
		 * gives 150 px). Otherwise it wraps its content. The picture url is wrapped in a
		 * one-element File list for the grid.
		 */
		private void show(final GoodHabit goodHabit, final int position) {
			int mTwoDpPx = Math.round(75 * getResources().getDisplayMetrics().density);//无文字和图片时的高度
			LayoutParams params = (LayoutParams)rl_content.getLayoutParams();
			if (TextUtils.isEmpty(goodHabit.description) && TextUtils.isEmpty(goodHabit.picture)) {
				rl_middle.setVisibility(View.GONE);
				params.height = mTwoDpPx;
			} else {
				params.height = LayoutParams.WRAP_CONTENT;
				rl_middle.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(goodHabit.description)) {//有文字
					ll_text.setVisibility(View.VISIBLE);
					setDescribe(goodHabit);
				} else {
					ll_text.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(goodHabit.picture)) {//有图片
					//显示图片
					ll_content.setVisibility(View.VISIBLE);
					ArrayList<File> taPics = new ArrayList<>();
					File file = new File();
					file.url = goodHabit.picture;
					taPics.add(file);
					if (taPics == null || taPics.size() == 0) {
						ll_content.setVisibility(View.GONE);
					} else if (taPics.size() == 1 && TextUtils.isEmpty(taPics.get(0).url)) {
						ll_content.setVisibility(View.GONE);
					} else {
						ll_content.setVisibility(View.VISIBLE);
						//get于首个View,gv的show方法是显示图片
						if (ll_content.getChildCount() == 1) {
							BaseGridViewDetailActivity.Holder_File l =
								(BaseGridViewDetailActivity.Holder_File)ll_content.getChildAt(0);
							l.show(taPics);
						}

					}
				} else {
					ll_content.setVisibility(View.GONE);
				}
			}

			rl_content.setLayoutParams(params);
			// Type 1 means the row shares its date with the row above, so the date title is hidden
			// and the inner divider shown instead.
			if (goodHabit != null && goodHabit.type == 1) {
				tv_title.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				view_line2.setVisibility(View.VISIBLE);
			} else {
				tv_title.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
				view_line2.setVisibility(View.GONE);
				if (goodHabit != null && goodHabit.habitDate != null) {
					tv_title.setText(goodHabit.habitDate);
				} else {
					tv_title.setText("");
				}
			}

			if (goodHabit != null && goodHabit.studentName != null) {
				name.setText(goodHabit.studentName);
			} else {
				name.setText("");
			}

			if (goodHabit != null && goodHabit.habitName != null) {
				type.setText(goodHabit.habitName);
			} else {
				type.setText("");
			}

			if (goodHabit != null && goodHabit.createTime != null) {
				tv_time.setText(goodHabit.createTime);
			} else {
				tv_time.setText("");
			}
			if (goodHabit != null && goodHabit.creator != null) {
				tv_create.setText(goodHabit.creator);
			} else {
				tv_create.setText("");
			}
			// Only icons starting with http are loaded; any other value sets the default avatar
			// directly, which also clears an image left by a recycled row.
			if (goodHabit != null && goodHabit.icon != null && goodHabit.icon.startsWith("http")) {
				ImageLoader.getInstance().displayImage(goodHabit.icon, portrait, options);
			} else {
				portrait.setImageResource(R.drawable.default_avatar_r);
			}
			if (goodHabit != null && goodHabit.isDelete == 1) {
				rl_del.setVisibility(View.VISIBLE);
			} else {
				rl_del.setVisibility(View.GONE);
			}
			// The listener is recreated on each bind so it captures this row's position and
			// record; del reads the extras put here.
			rl_del.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					Intent intent = new Intent("cc.cybenia.edu.zksc.goodhabit.IndividualStatisticsActivity.del");
					intent.putExtra("position", position);
					intent.putExtra("habitId", goodHabit.habitId);
					context.sendBroadcast(intent);
				}
			});
		}

		/**
		 * tv_content is the possibly truncated view and tv_content_all the full text. A TextView
		 * has no Layout until it has been laid out, so the truncation check is posted. showAllMsg
		 * is kept on the record (1 expanded, 0 collapsed, 2 fits), so the expand state survives
		 * scrolling and view recycling.
		 */
		private void setDescribe(final GoodHabit goodHabit) {
			tv_content_all.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(goodHabit.description);
			tv_content_all.setText(goodHabit.description);
			tv_content_all.post(new Runnable() {
				@Override public void run() {
					Layout host = tv_content.getLayout();
					// Truncation is detected by an ellipsis on the last line, and only when there
					// is more than one line; a single line is treated as fitting.
					if (host.getLineCount() > 1) {//数字可设置成几行
						int count = host.getEllipsisCount(host.getLineCount() - 1);
						if (count > 0) {
							if (goodHabit.showAllMsg == 1) {
								tv_content_all.setVisibility(View.VISIBLE);
								tv_content.setVisibility(View.GONE);
								iv_getall.setImageResource(R.drawable.xiala_hou_new);
							} else {
								goodHabit.showAllMsg = 0;
								tv_content_all.setVisibility(View.GONE);
								tv_content.setVisibility(View.VISIBLE);
								iv_getall.setImageResource(R.drawable.xiala_new);
							}
							rl_button.setVisibility(View.VISIBLE);
						} else {
							goodHabit.showAllMsg = 2;
							rl_button.setVisibility(View.GONE);
							tv_content_all.setVisibility(View.GONE);
							tv_content.setVisibility(View.VISIBLE);
						}
					} else {
						goodHabit.showAllMsg = 2;
						rl_button.setVisibility(View.GONE);
						tv_content_all.setVisibility(View.GONE);
						tv_content.setVisibility(View.VISIBLE);
					}
				}
			});

			// Swaps the two text views and the arrow icon and records the choice; the ll_text
			// listener below does the same, so tapping the text also toggles it.
			rl_button.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					if (tv_content.getVisibility() == View.VISIBLE) {
						goodHabit.showAllMsg = 1;
						iv_getall.setImageResource(R.drawable.xiala_hou_new);
						tv_content.setVisibility(View.GONE);
						tv_content_all.setVisibility(View.VISIBLE);
					} else {
						goodHabit.showAllMsg = 0;
						iv_getall.setImageResource(R.drawable.xiala_new);
						tv_content.setVisibility(View.VISIBLE);
						tv_content_all.setVisibility(View.GONE);
					}
				}
			});
			ll_text.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View v) {
					if (tv_content.getVisibility() == View.VISIBLE) {
						goodHabit.showAllMsg = 1;
						iv_getall.setImageResource(R.drawable.xiala_hou_new);
						tv_content.setVisibility(View.GONE);
						tv_content_all.setVisibility(View.VISIBLE);
					} else {
						goodHabit.showAllMsg = 0;
						iv_getall.setImageResource(R.drawable.xiala_new);
						tv_content.setVisibility(View.VISIBLE);
						tv_content_all.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Expects an intent carrying the extras set in Holder0.show; the position falls back to -1 if
	 * absent. Logs an analytics event, then asks for confirmation.
	 */
	void del(Intent intent) {
		MobclickAgent.onEvent(this, "com_cybenia_sc_goodhabit_del");
		initPopDel(intent.getIntExtra("position", -1), intent.getStringExtra("habitId"));
	}

	/**
	 * The confirmation popup is stored in the inherited pop field, and all three texts use the
	 * same scaled pixel size. Only the confirm button calls doDel, after dismissing the popup. The
	 * progress overlay is hidden when the popup appears.
	 */
	private void initPopDel(final int position, final String habitId) {
		View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView)view.findViewById(R.id.update);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		TextView view_txt = (TextView)view.findViewById(R.id.tv_updateDescri);
		int mrowSpacing = AutoUtils.getPercentWidthSize(36);
		update.setText("确定");
		cancel.setText("取消");
		view_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mrowSpacing);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, mrowSpacing);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, mrowSpacing);
		view_txt.setText("确定删除这条记录吗？");
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
		rl_progress_tm.setVisibility(View.GONE);
		update.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pop.dismiss();
				doDel(position, habitId);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				pop.dismiss();
			}
		});
	}

	/**
	 * Shows the progress overlay during the request. The user header comes from the user config
	 * when one exists, and the form sends ids, userId and schoolId. Status 1 refreshes the screen
	 * and toasts success; status 0 with a reason toasts that reason; any other reply toasts a
	 * generic failure, and an exception toasts a network error. finally hides the overlay in every
	 * case.
	 */
	void doDel(final int position, String habitId) {
		showPmProgress(true);
		try {
			myApp.initService(service);
			if (myApp.getUserConfig() != null) {
				service.setHeader("user", myApp.getUserConfig().user);
				service.setHeader("session", prefs.session().get());
			}
			LinkedMultiValueMap map = new LinkedMultiValueMap();
			map.add("ids", habitId);
			map.add("userId", myApp.getUserConfig() != null ? myApp.getUserConfig().user : prefs.userid().get());
			map.add("schoolId", prefs.schoolid().get());
			ResponseEntity<Result> rep = service.delGoodHabit(map);
			Result b = rep.getBody();
			if (b != null && b.status == 1) {
				refreshUi(position);
				util.toast("删除成功", -1);
			} else if (b != null && b.status == 0 && b.reason != null) {
				util.toast(b.reason, -1);
			} else {
				util.toast("删除失败", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请稍后重试", -1);
		} finally {
			//请求结束，关闭加载条
			showPmProgress(false);
		}
	}

	/**
	 * Redraws from the cached header and refreshes the list, then broadcasts the delSuccess action
	 * for any registered receiver.
	 */
	void refreshUi(int position) {
		if (listHelper != null) {
			loadHeaderCacheData();
			listHelper.refresh();
		}
		sendBroadcast(new Intent("cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.delSuccess"));
	}

	void showPmProgress(boolean isShow) {
		if (isShow) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	/*显示网络断开*/
	void showNetBreakView(boolean isShow) {
		rl_sleep.setVisibility(View.GONE);
		if (isShow) {
			ll_score_report.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.VISIBLE);
		} else {
			ll_score_report.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * Five period labels indexed by dateType - 1, in the same order as the rows rl_time1 to
	 * rl_time5.
	 */
	private String[] times = new String[] { "今日", "本周", "上周", "本月", "上月" };
}
