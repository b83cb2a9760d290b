/*
 * Shows one day of the signed-in user's schedule as a pull-to-refresh list, under a three-column
 * header for the day before, the base day and the day after. afterView seeds the base date from
 * the device clock and builds the list through PullListHelper, then asks the server for its
 * current date and reloads with that. PullListHelper calls back into readListData, which fetches
 * the schedule for currentTime, splits slots holding several entries into one row each and keeps
 * the result in syls; getItemView draws each row with the nested Holder. Tapping a header column
 * recomputes currentTime relative to current and reloads, and the chosen offset in type also sets
 * the row colors.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Course;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Holiday;
import cc.cybenia.edu.zksc.entity.Schedule;
import cc.cybenia.edu.zksc.entity.TeacherSchedule;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 课表日视图
 * 
 */

@EActivity(R.layout.activity_syllabus_date)
public class SyllabusDayActivity extends BaseActivity implements PullList<Schedule>, AdapterView.OnItemClickListener {

	@Bean
	SyllabusService service;
	@App
	MyApplication myApp;
	@Bean
	AndroidUtil util;
	/**
	 * Rows from the last fetch, already split by getSyllabusByDate; callers set it to null before
	 * a reload so an earlier day's rows are not returned again.
	 */
	private Schedule[] syls;
	/**
	 * Base date as "yyyy-MM-dd", from the device clock and then from the server; the header labels
	 * and every column offset are counted from it.
	 */
	private String current;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday, so slot 0
	 * is never read.
	 */
	private String[] weeks = new String[] { "", "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	View view = null;
	/**
	 * Cleared in getCurrentDate's finally block, so once that call has run, every resume reloads
	 * the list.
	 */
	private boolean isOnce = true;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	TextView cancel;
	@ViewById
	TextView save;
	@ViewById
	TextView tv_title_name;
	@ViewById
	RelativeLayout ll_sleep;
	@ViewById
	RelativeLayout ll_nodata;
	@ViewById
	RelativeLayout rl_pre;
	@ViewById
	RelativeLayout rl_now;
	@ViewById
	RelativeLayout rl_next;
	@ViewById
	TextView tv_pre;
	@ViewById
	TextView tv_now;
	@ViewById
	TextView tv_next;
	@ViewById
	TextView tv_pre_time;
	@ViewById
	TextView tv_now_time;
	@ViewById
	TextView tv_next_time;
	@ViewById
	TextView tv_pre_line;
	@ViewById
	TextView tv_now_line;
	@ViewById
	TextView tv_next_line;
	@ViewById
	TextView tv_sleep_msg;
	@ViewById
	ImageView iv_sleep;
	@ViewById
	ImageView iv_back;
	@ViewById
	ImageView iv_right_button;
	@ViewById
	TextView tv_back_name;
	@Pref
	MyPrefs_ prefs;

	@AfterViews
	void afterView() {
		tv_sleep_msg.setText("没有课程~");
		tv_title_name.setText("我的日程");
		iv_sleep.setImageResource(R.drawable.sleep_calendar);
		iv_right_button.setImageResource(R.drawable.richengbutton);
		Calendar mClendar = Calendar.getInstance();
		Date date = mClendar.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates start at today on the device, so the first load has a date even if the server
		// date call fails.
		currentTime = current = dateFormat.format(date);
		initView();
		// Called after initView, so listHelper already exists when a server date arrives and
		// triggers refresh.
		getCurrentDate();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		// Reset state the same way a header click does: empty the adapter, drop the old rows, show
		// the list view and rebuild the labels before reloading.
		if (listHelper != null && !isOnce) {
			listHelper.clearAdapter();
			syls = null;
			setSleepView(1);
			initHeaderView();

			listHelper.refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "SyllabusDayActivity";

	/**
	 * Fetches the server's date over a synchronous call. When the body and its current field are
	 * present, it replaces both the base date and the loaded date and reloads; otherwise the
	 * device date from afterView stays in use.
	 */
	void getCurrentDate() {
		myApp.initService(service);
		// The user and session headers must be set before each call; getSyllabusByDate sets them
		// again for the same reason.
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());

		try {
			ResponseEntity<cc.cybenia.edu.zksc.entity.Date> rs = service.getCurrentDate();
			cc.cybenia.edu.zksc.entity.Date date = rs.getBody();
			if (date != null && date.current != null) {
				current = date.current;
				currentTime = date.current;
				refresh();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			isOnce = false;
		}
	}

	/**
	 * Rebuilds the header labels from current, then reloads; it does nothing before initView has
	 * created the helper.
	 */
	void refresh() {
		if (listHelper != null) {
			initHeaderView();
			listHelper.refresh();
		}
	}

	private PullListHelper<Schedule> listHelper;

	private void initView() {
		listHelper = new PullListHelper<Schedule>(pullListView, this);
		initHeaderView();
		// Only pulling down from the top starts a reload.
		listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listHelper.DEFAULT_REFRESH_TIME = -1;
		listHelper.refresh();

	}

	@Click
	void iv_back() {
		finish();
	}

	/**
	 * Labels all three columns relative to current, not currentTime, so the header stays fixed
	 * while the user moves between columns.
	 */
	private void initHeaderView() {
		tv_pre.setText(getWeek(-1));
		tv_now.setText(getWeek(0));
		tv_next.setText(getWeek(1));
		tv_pre_time.setText(getDate(-1));
		tv_now_time.setText(getDate(0));
		tv_next_time.setText(getDate(1));
	}

	/**
	 * Column offset chosen in the header: -1, 0 or 1, and 0 until the first tap. Holder.show reads
	 * it to pick row colors.
	 */
	private int type;

	@Click({ R.id.rl_pre, R.id.rl_now, R.id.rl_next })
	void clickHeaderTime(View v) {
		switch (v.getId()) {
		// An id outside the three columns leaves type at its previous value.
		case R.id.rl_pre:
			type = -1;
			break;
		case R.id.rl_now:
			type = 0;
			break;
		case R.id.rl_next:
			type = 1;
			break;
		default:
			break;
		}
		if (current != null) {
			// The offset is added to current, so tapping the next column twice still loads the
			// same day instead of walking forward.
			setTextView(type, current);
			listHelper.clearAdapter();
			syls = null;
			setSleepView(1);
			listHelper.refresh();
		} else {
			// Only reached while current is null; the tap is ignored and nothing reloads.
			util.toast("初始化数据中，请稍后", -1);
		}

	}

	/**
	 * Parses current, moves it by flag days and returns the weekday name. If current does not
	 * split into three parts, today is used. Calendar months start at 0, hence the minus one.
	 */
	private String getWeek(int flag) {
		Calendar c = Calendar.getInstance();
		String t[] = current.split("-");
		if (t.length == 3) {
			c.set(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		}
		c.add(Calendar.DATE, flag);
		int week = c.get(Calendar.DAY_OF_WEEK);
		return weeks[week];
	}

	/**
	 * Same date shift as getWeek, formatted as "MM-dd". On the first of a month, flag -1 gives the
	 * last day of the previous month, because Calendar.add carries across month and year bounds.
	 */
	private String getDate(int flag) {
		Calendar c = Calendar.getInstance();
		String t[] = current.split("-");
		if (t.length == 3) {
			c.set(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		}
		c.add(Calendar.DATE, flag);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(c.getTime());
	}

	@Click
	void iv_right_button() {
		MobclickAgent.onEvent(this, "com_cybenia_sc_my_schedule_week_crouse");
		Intent intent = new Intent(this, SyllabusActivity_.class);
		intent.putExtra("type", "calendar");
		startActivity(intent);
	}

	/**
	 * The key joins class name, user id, loaded date and app version, so each user, day and app
	 * version gets its own cached list.
	 */
	@Override
	public String getCachedKey() {
		return getClass().getName() + prefs.userid().get() + "_" + currentTime + "_" + util.getVersion(myApp) + "_" + "List";
	}

	/**
	 * A new row is built through the generated Holder_ only when no recycled view is given, and
	 * only then is it auto-sized. The Schedule goes into the tag so onItemClick can read it
	 * without relying on the position.
	 */
	@Override
	public View getItemView(int i, View view) {
		if (view == null) {
			view = SyllabusDayActivity_.Holder_.build(this);
			AutoUtils.autoSize(view);
		}
		view.setTag(listHelper.getData().get(i));
		((Holder) view).show(listHelper.getData().get(i), i, type);
		return view;
	}

	/**
	 * Picks a screen from the cached list for this key: none cached shows the network error view,
	 * an empty cache shows the no-course view, and anything else leaves the list visible.
	 */
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if (listHelper != null) {
			ArrayList<Schedule> cacheList = listHelper.getCacheDataByKey();
			if (cacheList == null) {
				showNetBreakView();
			} else if (cacheList.size() == 0) {
				setSleepView(0);
			} else {
				setSleepView(1);
			}
		}
	}

	private String currentTime;

	@Override
	public Schedule[] readListData(boolean pull) {
		getSyllabusByDate(currentTime);

		// If the response has no data object, syls keeps whatever it held before, which is null
		// after a header tap or a resume.
		if (syls == null || syls.length == 0) {
			setSleepView(0);
			return new Schedule[0];
		}
		setSleepView(1);
		return syls;
	}

	/**
	 * Turns the day's slots into list rows. A slot with no entries becomes type 0 and is kept as
	 * is. A slot with exactly one entry becomes type 1. A slot with several entries is replaced by
	 * one type 2 row per entry. For example, a slot with three entries yields three rows that
	 * share its times and courseNode, so all three show the same round number.
	 */
	private void getSyllabusByDate(String currentTime) {
		Schedule[] syllabusList = null;
		ArrayList<Schedule> list = new ArrayList<Schedule>();

		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());

		// Network call on whatever thread PullListHelper uses to call readListData.
		TeacherSchedule courseSchedule = service.getDaySchedule2(currentTime).getBody();
		Data d = courseSchedule.data;
		if (d != null) {
			if (d.courseScheduleList != null) {
				for (int i = 0; i < d.courseScheduleList.length; i++) {
					Schedule cs = d.courseScheduleList[i];

					if (cs.courseList == null || cs.courseList.length == 0) {
						cs.type = 0;
						list.add(cs);
					} else if (cs.courseList.length > 1) {
						cs.type = 2;
						Holiday[] holidays = cs.courseList;
						for (int j = 0; j < holidays.length; j++) {
							Schedule cs1 = new Schedule();
							cs1.type = 2;
							cs1.courseStartTime = cs.courseStartTime;
							cs1.courseEndTime = cs.courseEndTime;
							cs1.courseNode = cs.courseNode;
							// A fresh Holiday gets only the fields its type uses: "1" and "5" copy
							// course fields, "2" and "3" copy the name and times, "4" copies by
							// subtype, and any other type keeps only the type.
							Holiday h = new Holiday();
							h.type = holidays[j].type;
							if ("1".equals(h.type)) {
								h.courseName = holidays[j].courseName;
								h.courseType = holidays[j].courseType;
								h.teacherName = holidays[j].teacherName;
								h.currentTime = holidays[j].currentTime;
								h.classroomNumber = holidays[j].classroomNumber;
							} else if ("2".equals(h.type) || "3".equals(h.type)) {
								h.name = holidays[j].name;
								h.startTime = holidays[j].startTime;
								h.endTime = holidays[j].endTime;
							} else if ("4".equals(h.type)) {
								h.subtype = holidays[j].subtype;
								if (h.subtype == 1) {
									h.courseName = holidays[j].courseName;
									h.courseType = holidays[j].courseType;
									h.teacherName = holidays[j].teacherName;
									h.currentTime = holidays[j].currentTime;
									h.classroomNumber = holidays[j].classroomNumber;
								} else if (h.subtype == 2) {
									h.name = holidays[j].name;
									h.currentTime = holidays[j].currentTime;
								}
							} else if ("5".equals(h.type)) {
								h.courseName = holidays[j].courseName;
								h.courseType = holidays[j].courseType;
								h.teacherName = holidays[j].teacherName;
								h.currentTime = holidays[j].currentTime;
								h.classroomNumber = holidays[j].classroomNumber;
							}
							// Each split row holds exactly one entry, so Holder.show reads index
							// 0.
							cs1.courseList = new Holiday[] { h };
							list.add(cs1);
						}
					} else {
						cs.type = 1;
						list.add(cs);
					}
				}
				syllabusList = list.toArray(new Schedule[list.size()]);
				this.syls = syllabusList;
			} else {
				this.syls = new Schedule[0];
			}

		}
	}

	/**
	 * 0 shows the no-course image and hides the list; any other value shows the list. The network
	 * error view is hidden either way.
	 */
	void setSleepView(int index) {
		if (index == 0) {
			ll_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			ll_nodata.setVisibility(View.GONE);
		} else {
			ll_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
		}
	}

	void showNetBreakView() {
		ll_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Both runners execute the task at once on the calling thread, so no work is moved to another
	 * thread here.
	 */
	@Override
	public void runInUIThread(Runnable run) {
		run.run();
	}

	@Override
	public void runInBackgroundThread(Runnable run) {
		run.run();
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Only type 0 rows, slots with no entry list, open the class's student screen; split and
	 * single-entry rows ignore taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Schedule cs = (Schedule) view.getTag();
		if (cs == null)
			return;
		if (cs.type != 0)
			return;
		Intent intent = new Intent(this, StudentActivity_.class);
		if (cs.showCourse != null)
			intent.putExtra("clazzName", cs.showCourse.name);
		intent.putExtra("clazzId", cs.classId);
		intent.putExtra("type", 1);
		int courseType = 0;
		// A missing course or "NORMAL" maps to 0, "COMPULSORY" to 1 and "ELECTIVE" to 2; any other
		// value also stays 0.
		if (cs.showCourse == null || "NORMAL".equals(cs.showCourse.courseType)) {
			// 常规课程
			courseType = 0;
		} else if ("COMPULSORY".equals(cs.showCourse.courseType)) {
			// 必修课程
			courseType = 1;

		} else if ("ELECTIVE".equals(cs.showCourse.courseType)) {
			// 选修课程
			courseType = 2;
		}
		intent.putExtra("courseType", courseType);
		// Only a course whose status is "NOW" is passed with isCanCall set to 1.
		if (!"NOW".equals(cs.courseStatus)) {
			// 非上课状态
			intent.putExtra("isCanCall", 0);
		} else {
			intent.putExtra("isCanCall", 1);
		}
		if (cs.showCourse != null)
			intent.putExtra("course", String.valueOf(cs.showCourse.id));
		startActivity(intent);
	}

	/**
	 * Returns the part after the first underscore, so "a_3" gives "3". The node must contain an
	 * underscore; null gives null.
	 */
	private static String getIndexByCourseNode(String courseNode) {
		if (courseNode != null)
			return courseNode.split("_")[1];
		else
			return null;
	}

	/**
	 * Row view for one schedule entry. Fields are bound by AndroidAnnotations and filled on each
	 * show call, because rows are recycled.
	 */
	@EView
	static class Holder extends LinearLayout {

		public Holder(Context context) {
			super(context);
		}

		@ViewById
		TextView tv_round;
		@ViewById
		TextView tv_class;
		@ViewById
		TextView tv_syllabus;
		@ViewById
		TextView tv_time;

		public void show(Schedule cs, int pos, int type) {
			if (cs == null) {
				return;
			}
			// When the node is null the round text is not reset, so a recycled row keeps the
			// number it showed before.
			String index = getIndexByCourseNode(cs.courseNode);
			if (index != null) {
				tv_round.setText(index);
			}

			if (cs != null) {
				if (cs.courseStartTime != null && cs.courseEndTime != null)
					tv_time.setText(cs.courseStartTime + "-" + cs.courseEndTime);
				else
					tv_time.setText("");
			}
			// Type 0 rows take their text from showCourse. Other rows take it from the first entry
			// in courseList, with the fields used depending on that entry's type and subtype.
			if (cs.type == 0) {
				if (cs != null && cs.showCourse != null) {
					Course c = cs.showCourse;
					if (c != null && c.name != null) {
						tv_syllabus.setText(c.name);
					} else {
						tv_syllabus.setText("");
					}
					if (c != null && c.classroomNumber != null) {
						tv_class.setText(c.classroomNumber);
					} else {
						tv_class.setText("");
					}
				} else {
					tv_syllabus.setText("");
					tv_class.setText("");
				}
			} else if (cs.courseList != null && cs.courseList.length != 0) {
				Holiday holiday = cs.courseList[0];
				if ("1".equals(holiday.type)) {
					if (holiday != null && !TextUtils.isEmpty(holiday.courseName)) {
						tv_syllabus.setText(holiday.courseName);
					} else {
						tv_syllabus.setText("");
					}

					if (holiday != null && !TextUtils.isEmpty(holiday.classroomNumber)) {
						tv_class.setText(holiday.classroomNumber);
					} else {
						tv_class.setText("");
					}
				} else if ("2".equals(holiday.type) || "3".equals(holiday.type)) {
					if (holiday != null && holiday.name != null) {
						tv_syllabus.setText(holiday.name);
					} else {
						tv_syllabus.setText("");
					}
					tv_class.setText("");
				} else if ("4".equals(holiday.type)) {
					if (holiday != null) {
						if (holiday.subtype == 1) {

							if (holiday != null && !TextUtils.isEmpty(holiday.courseName)) {
								tv_syllabus.setText(holiday.courseName);
							} else {
								tv_syllabus.setText("");
							}

							if (holiday != null && !TextUtils.isEmpty(holiday.classroomNumber)) {
								tv_class.setText(holiday.classroomNumber);
							} else {
								tv_class.setText("");
							}
						} else if (holiday.subtype == 2) {
							if (holiday != null && holiday.name != null) {
								tv_syllabus.setText(holiday.name);
							} else {
								tv_syllabus.setText("");
							}

							tv_class.setText("");
						}
					}
				} else if ("5".equals(holiday.type)) {
					if (holiday != null && !TextUtils.isEmpty(holiday.courseName)) {
						tv_syllabus.setText(holiday.courseName);
					} else {
						tv_syllabus.setText("");
					}
					if (holiday != null && !TextUtils.isEmpty(holiday.classroomNumber)) {
						tv_class.setText(holiday.classroomNumber);
					} else {
						tv_class.setText("");
					}
				}
			}

			// Split rows are always yellow. The others are colored by the selected column: the
			// previous day is white, the next day is light, and the base day goes by courseStatus.
			if (cs.type == 2) {
				tv_round.setBackgroundResource(R.drawable.schedule_round_yellow);
				tv_round.setTextColor(Color.parseColor("#ffffff"));
				setTextColor(tv_time, tv_syllabus, tv_class, Color.parseColor("#878787"), Color.parseColor("#000000"));
			} else if (type == -1) {
				tv_round.setBackgroundResource(R.drawable.schedule_round_white);
				tv_round.setTextColor(Color.parseColor("#000000"));
				setTextColor(tv_time, tv_syllabus, tv_class, Color.parseColor("#878787"), Color.parseColor("#000000"));
			} else if (type == 0) {
				if ("PAST".equals(cs.courseStatus)) {
					tv_round.setBackgroundResource(R.drawable.schedule_round_white);
					tv_round.setTextColor(Color.parseColor("#000000"));
					setTextColor(tv_time, tv_syllabus, tv_class, Color.parseColor("#878787"), Color.parseColor("#000000"));
				} else if ("NOW".equals(cs.courseStatus)) {
					tv_round.setBackgroundResource(R.drawable.schedule_round_green);
					tv_round.setTextColor(Color.parseColor("#ffffff"));
					// A classColor of -1 makes all three texts use the common color.
					setTextColor(tv_time, tv_syllabus, tv_class, -1, getResources().getColor(R.color.commoncolor));
				} else if ("FUTURE".equals(cs.courseStatus)) {
					tv_round.setBackgroundResource(R.drawable.schedule_round_light);
					tv_round.setTextColor(Color.parseColor("#ffffff"));
					// Any other status sets no colors, so a recycled row keeps the colors of the
					// row it last showed.
					setTextColor(tv_time, tv_syllabus, tv_class, Color.parseColor("#878787"), Color.parseColor("#000000"));
				}
			} else if (type == 1) {
				tv_round.setBackgroundResource(R.drawable.schedule_round_light);
				tv_round.setTextColor(Color.parseColor("#ffffff"));
				setTextColor(tv_time, tv_syllabus, tv_class, Color.parseColor("#878787"), Color.parseColor("#000000"));
			}

		}

	}

	/**
	 * 
	 * @param tvTime
	 *            时间
	 * @param tvSyllabus
	 *            课程
	 * @param tvClass
	 *            教室
	 * @param classColor
	 *            教室文字颜色，-1 时使用其余颜色
	 * @param otherColor
	 *            其余颜色
	 */
	private static void setTextColor(TextView tvTime, TextView tvSyllabus, TextView tvClass, int classColor, int otherColor) {
		tvTime.setTextColor(otherColor);
		tvSyllabus.setTextColor(otherColor);
		// -1 is also the int value of Color.WHITE, so passing white as classColor falls back to
		// otherColor.
		if (classColor != -1) {
			tvClass.setTextColor(classColor);
		} else {
			tvClass.setTextColor(otherColor);
		}
	}

	/**
	 * Same date shift as setTextView, but it only moves the underline and leaves the column text
	 * colors as they are.
	 */
	private void setTextView2(int out, String time_str) {
		MobclickAgent.onEvent(this, "com_cybenia_sc_my_schedule_list");
		Calendar c = Calendar.getInstance();
		String t[] = time_str.split("-");
		if (t.length == 3) {
			c.set(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		}
		c.add(Calendar.DATE, out);
		Date date = c.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentTime = dateFormat.format(date);

		switch (out) {
		case -1:
			tv_pre_line.setVisibility(View.VISIBLE);
			tv_now_line.setVisibility(View.INVISIBLE);
			tv_next_line.setVisibility(View.INVISIBLE);
			break;
		case 0:
			tv_pre_line.setVisibility(View.INVISIBLE);
			tv_now_line.setVisibility(View.VISIBLE);
			tv_next_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_pre_line.setVisibility(View.INVISIBLE);
			tv_now_line.setVisibility(View.INVISIBLE);
			tv_next_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Sets currentTime to time_str moved by out days, then highlights that column in the common
	 * color and shows its underline. For example, out 1 on a base date at a month's end gives the
	 * first day of the next month. An out outside -1..1 still changes the date but leaves the
	 * header styling unchanged.
	 */
	private void setTextView(int out, String time_str) {
		MobclickAgent.onEvent(this, "com_cybenia_sc_my_schedule_list");
		Calendar c = Calendar.getInstance();
		String t[] = time_str.split("-");
		if (t.length == 3) {
			c.set(Integer.parseInt(t[0]), Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]));
		}
		c.add(Calendar.DATE, out);
		Date date = c.getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		currentTime = dateFormat.format(date);

		switch (out) {
		case -1:
			tv_pre.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_now.setTextColor(Color.parseColor("#000000"));
			tv_next.setTextColor(Color.parseColor("#000000"));
			tv_pre_time.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_now_time.setTextColor(Color.parseColor("#000000"));
			tv_next_time.setTextColor(Color.parseColor("#000000"));
			tv_pre_line.setVisibility(View.VISIBLE);
			tv_now_line.setVisibility(View.INVISIBLE);
			tv_next_line.setVisibility(View.INVISIBLE);
			break;
		case 0:
			tv_pre.setTextColor(Color.parseColor("#000000"));
			tv_now.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_next.setTextColor(Color.parseColor("#000000"));
			tv_pre_time.setTextColor(Color.parseColor("#000000"));
			tv_now_time.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_next_time.setTextColor(Color.parseColor("#000000"));
			tv_pre_line.setVisibility(View.INVISIBLE);
			tv_now_line.setVisibility(View.VISIBLE);
			tv_next_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tv_pre.setTextColor(Color.parseColor("#000000"));
			tv_now.setTextColor(Color.parseColor("#000000"));
			tv_next.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_pre_time.setTextColor(Color.parseColor("#000000"));
			tv_now_time.setTextColor(Color.parseColor("#000000"));
			tv_next_time.setTextColor(getResources().getColor(R.color.commoncolor));
			tv_pre_line.setVisibility(View.INVISIBLE);
			tv_now_line.setVisibility(View.INVISIBLE);
			tv_next_line.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

}
