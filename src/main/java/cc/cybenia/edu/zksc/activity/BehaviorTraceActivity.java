/*
 * Shows a pull-to-refresh list of one student's behavior records, filtered by a behavior type and
 * an optional day. afterView formats the local date, replaces it with the server date when that
 * call succeeds, builds the date picker, then starts the list. The list helper calls
 * readListDataWithString, which picks a paging cursor from the loaded rows and calls getData to
 * fetch the JSON. string2Object then parses that JSON and switches between the list, empty and
 * error panels. The type list is fetched through CommonCacheHelper on the first tap of tv_type.
 * Each row is a Holder that keeps its expand state on the Behavior it shows.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Behavior;
import cc.cybenia.edu.zksc.entity.BehaviorType;
import cc.cybenia.edu.zksc.entity.BehaviorTypes;
import cc.cybenia.edu.zksc.entity.Behaviors;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.CustomDatePicker;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_behavior_trace)
public class BehaviorTraceActivity extends BaseActivity implements PullListWithString<Behavior> {
	@App
	MyApplication myApp;
	/**
	 * Static so the static Holder class can read APP_ROOT_URL from it when a row is tapped.
	 */
	@Pref
	static MyPrefs_ prefs;
	@Bean
	SyllabusService timeservice;
	@ViewById
	PullToRefreshListView pullListView;
	@Bean
	StudentService service;
	@Bean
	AndroidUtil util;
	@ViewById
	RelativeLayout rl_sleep, rl_nodata, rl_list;
	@ViewById
	TextView tv_type, tv_date, tv_title_name, tv_sleep_msg;
	private PullListHelper<Behavior> listHelper;// 列表的helper
	String studentid;
	private String currentDate;

	/**
	 * Holds the array from the latest parse in string2Object, including an empty one.
	 */
	private Behavior[] behaviors = null;
	/**
	 * Raw JSON from the last request. Both the type loader and getData write it, so it holds
	 * whichever call ran last.
	 */
	private String behaviorsData = null;

	/**
	 * Paging cursors taken from the loaded rows. On a refresh the last pair is reset to 0/null,
	 * and on a load-more the first pair is reset, so getData can tell the two directions apart.
	 */
	private int firstId = 0, lastId = 0;
	private String firstCreateTime, lastCreateTime;

	/**
	 * Filled only by typeCache.refreshUi. It stays empty until a tap on tv_type has loaded the
	 * types.
	 */
	private ArrayList<BehaviorType> options1Items = new ArrayList<BehaviorType>();
	private OptionsPickerView pvCustomOptions;
	private CustomDatePicker customDatePicker;

	/**
	 * Type filter sent with every list request. It keeps this initial value until the user picks
	 * an option.
	 */
	private int typeId = -2;
	/**
	 * Index of the last picked type, so a rebuilt picker reopens on it. At 0 the builder's own
	 * setSelectOptions(0) already covers it.
	 */
	private int optionIndex;
	/**
	 * Day filter in yyyy-MM-dd form, or null for no day filter. It is set by the date picker or
	 * the calendar result.
	 */
	private String date;
	/**
	 * onActivityResult only acts on results that carry this request code.
	 */
	private final int GETDATEREQUESTCODE = 101;
	/**
	 * 行为类型缓存相关
	 */
	private CommonCacheHelper typeCacheHelper;
	/**
	 * Both callbacks forward to the activity, whose runIn* methods run the runnable at once on the
	 * calling thread.
	 */
	private ICache typeICache = new ICache() {

		@Override
		public void runInBackgroundThread(Runnable runnable) {
			BehaviorTraceActivity.this.runInBackgroundThread(runnable);
		}

		@Override
		public void runInUIThread(Runnable runnable) {
			BehaviorTraceActivity.this.runInUIThread(runnable);
		}
	};
	/**
	 * Loader for the behavior-type list. readListData fetches it, refreshUi fills options1Items,
	 * and getCachedKey scopes the cache entry to the current user.
	 */
	private ICommonCache typeCache = new ICommonCache() {

		@Override
		public void showProgress(boolean isShow) {

		}


		// Only replaces options1Items when the JSON parses and holds at least one type. Null,
		// unparsable or empty input leaves the old list in place. It does not open the picker; the
		// next tap on tv_type does that.
		@Override
		public void refreshUi(String json, boolean needCache, String timeKey) {
			BehaviorTypes toSingleObject = JsonUtils.fromJson(json,
					new TypeToken<BehaviorTypes>() {
					});
			BehaviorType[] types = null;
			if (toSingleObject != null) {
				types = toSingleObject.types;
			}
			if (types != null && types.length != 0) {
				options1Items.clear();
				for (int i = 0; i < types.length; i++) {
					options1Items.add(types[i]);
				}
			}
		}

		// The date argument is not used. Every call fetches the full type list with the same user,
		// session and version headers that getData sends.
		@Override
		public String readListData(String date) {
			myApp.initService(service);
			service.setHeader("user", prefs.userid().get());
			service.setHeader("session", prefs.session().get());
			service.setHeader("app-version", "1.0");
			ResponseEntity<String> result = null;
			result = service.getBehaviorTypes();
			behaviorsData = result.getBody();
			return behaviorsData;
		}

		// Codes 601 and 602 show the same toast, and any other code shows the generic
		// request-error toast.
		@Override
		public void getNetDataErr(int code) {
			if (code == 601) {
				util.toast("网络未打开", -1);
			} else if (code == 602) {
				util.toast("网络未打开", -1);
			} else {
				util.toast("请求数据出错", -1);
			}
		}

		// getClass() here is the anonymous class, so the key is that class name plus the user id
		// plus a fixed suffix. Switching users therefore reads a different cache entry.
		@Override
		public String getCachedKey() {
			return getClass().getName() + prefs.userid().get() + "_behaviorType";
		}
	};

	@AfterViews
	void afterView() {
		tv_title_name.setText("行为轨迹");
		// The local date is set first, so currentDate is never null even if the server call below
		// fails.
		Date dT = Calendar.getInstance().getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(dT);
		getCurrentDate();
		tv_sleep_msg.setText("暂时没有行为轨迹~");

		// Both helpers must exist before refresh. The date picker's handler and the type picker's
		// listener only reload when listHelper is non-null.
		typeCacheHelper = new CommonCacheHelper(typeICache, typeCache, this);
		listHelper = new PullListHelper<Behavior>(pullListView, this,
				null, true, true);
		listHelper.setHeaderPullLabel("下拉加载");
		listHelper.setHeaderRefreshingLabel("正在加载");
		listHelper.setHeaderReleaseLabel("释放立即加载");
		listHelper.refresh();
	}

	/**
	 * The first tap only loads the types. Once options1Items is non-empty, a tap builds and shows
	 * the picker.
	 */
	@Click
	void tv_type() {
		if (options1Items.size() == 0) {
			typeCacheHelper.run(0);
		} else {
			setOptions();
		}
	}

	/**
	 * Opens the picker on the chosen day if there is one, otherwise on currentDate. The toast
	 * branch is reached only when both are null.
	 */
	@Click
	void tv_date() {
		if (date != null || currentDate == null) {
			if (date != null) {
				customDatePicker.show(date);
			} else {
				util.toast("获取当前日期失败，请重试", -1);
			}
		} else {
			customDatePicker.show(currentDate);
		}
	}

	/**
	 * 初始化选择日期的view
	 */
	@SuppressLint("SimpleDateFormat")
	void initDatePicker() {
		// The picker allows times from its fixed start up to this moment, so days in the future
		// cannot be picked.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
		customDatePicker = new CustomDatePicker(BehaviorTraceActivity.this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) {// 滚动控件
						// The picker returns "yyyy-MM-dd HH:mm". Keeping the text before the space
						// leaves just the day, which matches the format used for currentDate and
						// the calendar result.
						date = time.split(" ")[0];
						if (listHelper != null) {

							listHelper.clearAdapter();
							listHelper.refresh();
						}
					}
				}, "2010-01-01 00:00", now);
		// Only the day matters to the filter, so the time columns are hidden.
		customDatePicker.showSpecificTime(false);
		customDatePicker.setIsLoop(false);
	}

	/**
	 * 类型选择view
	 */
	private void setOptions() {
		// A new picker is built on every call, because the cancel button sets pvCustomOptions to
		// null.
		pvCustomOptions = new OptionsPickerView.Builder(this,
				new OptionsPickerView.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2, int options3, View v) {
						// 返回的分别是三个级别的选中位置
						String s = options1Items.get(options1).getPickerViewText();
						typeId = options1Items.get(options1).typeId;
						// Clearing the first-row cursor together with the adapter makes the next
						// request start fresh with the new type.
						firstId = 0;
						optionIndex = options1;
						tv_type.setText(s);
						if (listHelper != null) {

							listHelper.clearAdapter();
							listHelper.refresh();
						}
					}
				})

				.setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {

					@Override
					public void customLayout(final View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvCustomOptions.returnData(tvSubmit);
								pvCustomOptions.dismiss();
							}
						});

						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvCustomOptions.dismiss();
								// Setting this to null tells onKeyDown there is no type picker to
								// close.
								pvCustomOptions = null;
							}
						});

					}
				})
				.setSelectOptions(0)
				.setOutSideCancelable(true)
				.setDividerColor(Color.parseColor("#f1f1f1"))
				.setLineSpacingMultiplier(3f)
				.setContentTextSize(16)
				.build();

		// Items come from options1Items, and each item's text comes from
		// BehaviorType.getPickerViewText.
		pvCustomOptions.setPicker(options1Items);
		if (optionIndex != 0) {
			pvCustomOptions.setSelectOptions(optionIndex);
		}
		pvCustomOptions.show();
	}

	/**
	 * 从服务器获取当前日期
	 */
	void getCurrentDate() {
		myApp.initService(timeservice);
		timeservice.setHeader("user", prefs.userid().get());
		timeservice.setHeader("session", prefs.session().get());
		// Any failure is ignored and the locally formatted date is kept.
		try {
			cc.cybenia.edu.zksc.entity.Date date = timeservice.getCurrentDate().getBody();
			if (date != null && date.current != null) {
				currentDate = date.current;
			}
		} catch (Exception e) {
		} finally {
			// Runs even when the request throws, so customDatePicker always exists before tv_date
			// or onKeyDown use it.
			initDatePicker();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "BehaviorTraceActivity";

	/**
	 * Recycled rows are rebound as they are. AutoUtils.autoSize runs only once, when a Holder is
	 * first created.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = BehaviorTraceActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		Holder holder = (Holder) convertView;
		holder.show(listHelper.getData(), position);
		return convertView;
	}

	/**
	 * Ends the pull animation and swaps the list for the network-error panel.
	 */
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);

		showNetBreakView();
	}

	/**
	 * firstDate from the helper goes to getData's date parameter. The local date, which is the
	 * chosen day or null, goes to its timelen argument.
	 */
	@Override
	public String readListDataWithString(boolean isRefresh, String firstDate) {
		String date = this.date;
		// A refresh with rows already loaded asks for records newer than row 0. Dropping the day
		// filter then lets the cursor alone select the rows. With no rows loaded, the chosen day
		// is sent instead.
		if (isRefresh) {
			lastId = 0;
			lastCreateTime = null;
			if (listHelper != null) {
				ArrayList<Behavior> datas = listHelper.getData();
				if (datas.size() > 0) {
					firstId = datas.get(0).id;
					firstCreateTime = datas.get(0).createTime;
					date = null;
				}
			}
		} else {
			// A load-more pages after the last loaded row. For example, if the last row has id 57,
			// getData calls getBehaviorsUp with 57 and that row's createTime.
			firstId = 0;
			firstCreateTime = null;
			if (listHelper != null) {
				ArrayList<Behavior> datas = listHelper.getData();
				if (datas.size() > 0) {
					lastId = datas.get(datas.size() - 1).id;
					lastCreateTime = datas.get(datas.size() - 1).createTime;
					date = null;
				}
			}
		}
		getData(firstId, firstCreateTime, lastId, lastCreateTime, firstDate, typeId, date);
		return behaviorsData;
	}

	/**
	 * Clears and notifies only when there is data, so an empty list triggers no redraw.
	 */
	void clearData() {
		if (listHelper.getData() != null && listHelper.getData().size() != 0) {
			listHelper.getData().clear();
			listHelper.notifyDataSetChanged();
		}
	}

	@Override
	public Behavior[] string2Object(boolean isRefresh, String result) {
		Behaviors temp = JsonUtils.fromJson(result, new TypeToken<Behaviors>() {
		});
		Behavior[] behaviors2 = null;
		if (temp != null) {
			behaviors2 = temp.listAction;
			behaviors = behaviors2;
			// The empty panel appears only when a refresh returns an empty array and nothing is
			// loaded. Any other parsed response shows the list panel.
			if (isRefresh && behaviors2 != null && behaviors2.length == 0) {
				if (listHelper != null && listHelper.getData() != null
						&& listHelper.getData().size() == 0) {
					setSleepView(true);
				} else {
					setSleepView(false);
				}
			} else {
				setSleepView(false);
			}
		}

		// When parsing fails, null is returned.
		return behaviors2;
	}

	/**
	 * Both callbacks run the runnable immediately, so the list and type requests run on whichever
	 * thread calls them.
	 */
	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * No cache key and a null array from readListData. Rows come only from readListDataWithString
	 * under the only-network policy below.
	 */
	@Override
	public String getCachedKey() {
		return null;
	}

	@Override
	public Behavior[] readListData(boolean isRefresh) {
		return null;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.OnlyNetPolicy();
	}

	/**
	 * 请求行为轨迹网络数据，有最后一条数据时向上加载，否则向下加载
	 */
	private void getData(int frist, String firstTime, int last, String lastTime, String date,
						 int type, String timelen) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		ResponseEntity<String> result = null;
		// The direction is chosen from the last-row cursor. For example, lastId 0 or a null
		// lastTime means a refresh or first load, which goes down from firstId (0 when nothing is
		// loaded). Both set means a load-more, which goes up from that row.
		if (last == 0 || lastTime == null) {
			result = service.getBehaviorsDown(
					studentid,
					timelen,
					prefs.schoolid().get(), type,
					frist, firstTime);
		} else {
			result = service.getBehaviorsUp(
					studentid,
					timelen,
					prefs.schoolid().get(), type,
					last, lastTime);
		}
		// A null response leaves behaviorsData null, which string2Object then receives.
		behaviorsData = result != null ? result.getBody() : null;
	}

	/**
	 * data为空的时候显示暂时没有数据
	 */
	void setSleepView(boolean visible) {

		// The three panels are exclusive. This shows either the empty message or the list, and
		// always hides the error panel.
		if (visible) {
			rl_sleep.setVisibility(View.VISIBLE);
			rl_list.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			rl_list.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * 网络错误的view
	 */
	void showNetBreakView() {
		// Only the error panel stays visible.
		rl_sleep.setVisibility(View.GONE);
		rl_list.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);

	}

	@Click
	void iv_back() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the calendar screen's result code for this request is handled. Other results just
		// go to the superclass.
		if (requestCode == GETDATEREQUESTCODE && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE) {
			ArrayList<Date> dates = null;
			if (intent != null) {
				dates = (ArrayList<Date>) intent.getSerializableExtra("dates");
			}
			listHelper.clearAdapter();
			// Exactly one picked date becomes the day filter. No dates or several dates clear it.
			if (dates != null && dates.size() == 1) {
				Date date = dates.get(0);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				this.date = sdf.format(date);
				tv_sleep_msg.setText("暂时没有行为轨迹~");
			} else {
				this.date = null;
				tv_sleep_msg.setText("暂时没有行为轨迹~");
			}
			// The list panel is shown before reloading, so an earlier empty or error panel does
			// not stay on screen.
			if (listHelper != null) {
				setSleepView(false);
				listHelper.refresh();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Back closes the type picker first, then the date dialog, and leaves the screen only when
	 * neither is showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
				pvCustomOptions.dismiss();
			} else {
				Dialog dialog = customDatePicker.getDiolag();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				} else {
					finish();
				}
			}
		}
		// Back is consumed here; every other key goes on to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 行为轨迹item
	 */
	static class Holder extends LinearLayout {

		/**
		 * Shared by every row. The default avatar stands in while an image loads, when the URL is
		 * empty and when loading fails, and images are cached in memory and on disk.
		 */
		static DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.default_avatar_r)
				.showImageForEmptyUri(R.drawable.default_avatar_r)
				.showImageOnFail(R.drawable.default_avatar_r).cacheOnDisk(true)
				.considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())// SimpleBitmapDisplayer
				// 不进行动画展示
				.build();
		private Context context;

		/** 行为轨迹时间 */
		TextView tv_time;
		/** 行为轨迹address */
		TextView tv_site;
		/** 行为轨迹title */
		TextView tv_event;
		/** contentKey的title */
		TextView tv_time_key;
		/** contentValue */
		TextView tv_time_content;

		RelativeLayout re_content_pic;
		LinearLayout ll_content;
		LinearLayout ll_right;
		RelativeLayout ll_more;
		ImageView iv_location;
		ImageView iv_arrow;
		/** 表示是图片 */
		TextView tv_photo_type;
		ImageView iv_photo;
		TextView tv_photo_time;

		/**
		 * Lines of the three-line collapsed budget already used by the address and key text. It is
		 * reset on each bind because Holder views are recycled.
		 */
		private int num;
		/**
		 * Which collapse mode setListener picked for this row: 2, 3, 4, or 0 for none. The arrow's
		 * click handler reads it to know what to hide or show.
		 */
		private int extendtype;
		LinearLayout ll_more_content;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Binds one row. Records of typeId -3, -4 or -5 use the picture layout, and all others use
		 * the text layout with address, event and content lines. Expand state and measurements
		 * live on the Behavior, not the view, so they survive recycling.
		 */
		public void show(List<Behavior> data, final int position) {
			final Behavior behavior = data.get(position);
			// The tag lets the posted line-count measure detect that this view was rebound to
			// another record before it ran.
			tv_site.setTag(behavior);
			if (data.get(position).typeId != -3
					&& data.get(position).typeId != -4
					&& data.get(position).typeId != -5) {
				re_content_pic.setVisibility(View.GONE);
				ll_right.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.VISIBLE);
				if (behavior != null && behavior.createTime != null) {
					tv_time.setText(behavior.createTime);
				} else {
					tv_time.setText("");
				}
				if (behavior != null && !TextUtils.isEmpty(behavior.reaction)) {
					tv_site.setText("地点: " + behavior.reaction);
					tv_site.setVisibility(View.VISIBLE);
					iv_location.setImageResource(R.drawable.location1);
				} else {
					tv_site.setVisibility(View.GONE);
					tv_site.setText("");
					iv_location.setImageResource(R.drawable.location2);
				}
				if (behavior != null && behavior.eventKey != null && behavior.eventValue != null) {
					tv_event.setText(behavior.eventKey + "：" + behavior.eventValue);
				} else {
					tv_event.setText("");
				}
				if (behavior != null && behavior.contentKey != null) {
					tv_time_key.setText(behavior.contentKey + ": ");
				} else {
					tv_time_key.setText("");
				}
				tv_site.setMaxLines(5);
				tv_time_content.setMaxLines(100);
				num = 0;
				extendtype = 0;
				// A negative txtPart means the address has not been measured. The line count is
				// only valid after layout, so it is read in a posted runnable and cached on the
				// Behavior for later binds.
				if (behavior != null && !TextUtils.isEmpty(behavior.reaction)) {
					if (behavior.txtPart < 0) {
						tv_site.post(new Runnable() {
							@Override
							public void run() {
								if (tv_site.getTag() != behavior) {
									return;
								}
								behavior.txtPart = tv_site.getLineCount();
								setListener(behavior, behavior.txtPart);
							}
						});
					} else {
						setListener(behavior, behavior.txtPart);
					}
				} else {
					setListener(behavior, 0);
				}

				// Toggles behavior.expand and applies the matching extendtype change. When
				// expanded, the arrow's top margin is the position recorded after layout.
				iv_arrow.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (behavior.expand) {
							behavior.expand = false;
							iv_arrow.setImageResource(R.drawable.more_down);
							ll_right.setGravity(Gravity.BOTTOM);
							LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_arrow
									.getLayoutParams();
							layoutParams.setMargins(0, 0, 0, 0);
							iv_arrow.setLayoutParams(layoutParams);
							switch (extendtype) {
							case 2:
								tv_site.setMaxLines(3);
								ll_more.setVisibility(View.GONE);
								ll_more_content.setVisibility(View.GONE);
								break;
							case 3:
								ll_more_content.setVisibility(View.GONE);
								break;
							case 4:
								tv_time_content.setVisibility(View.GONE);
								tv_time_content.setMaxLines(3 - num);
								tv_time_content.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						} else {
							behavior.expand = true;
							iv_arrow.setImageResource(R.drawable.more_up);
							ll_right.setGravity(Gravity.TOP);
							LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_arrow
									.getLayoutParams();
							layoutParams.setMargins(0, behavior.top, 0, 0);
							iv_arrow.setLayoutParams(layoutParams);
							switch (extendtype) {
							case 2:
								tv_site.setMaxLines(5);
								ll_more.setVisibility(View.VISIBLE);
								ll_more_content.setVisibility(View.VISIBLE);
								break;
							case 3:
								ll_more_content.setVisibility(View.VISIBLE);
								break;
							case 4:
								tv_time_content.setMaxLines(100);
								break;
							default:
								break;
							}
						}
					}
				});
				// typeId -1 and 1 to 4 open the detail page at APP_ROOT_URL + url +
				// "&page=detail", but only when url is non-empty. typeId 5 and 6 open
				// HolidayMsgActivity_ read-only with the record id. Any other type does nothing.
				this.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (behavior.typeId) {
						case -1:
						case 1:
						case 2:
						case 3:
						case 4:
							if(!TextUtils.isEmpty(behavior.url)){
								Intent intent =new Intent(context,WebViewActivity_.class);
								intent.putExtra("url", prefs.APP_ROOT_URL().get()+behavior.url+"&page=detail");
								context.startActivity(intent);
							}
							break;
						case 5:
						case 6:
							Intent intent =new Intent(context,HolidayMsgActivity_.class);
							intent.putExtra("id", behavior.id);
							intent.putExtra("noEdit", true);
							context.startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
			} else {
				// Picture rows hide the text panels. eventValue is the label, and the location
				// icon is set to its alternate drawable.
				re_content_pic.setVisibility(View.VISIBLE);
				ll_content.setVisibility(View.GONE);
				ll_right.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(behavior.url, iv_photo, options);
				tv_photo_time.setText(behavior.createTime);
				tv_photo_type.setText(behavior.eventValue);
				iv_location.setImageResource(R.drawable.location2);
			}

		}

		/**
		 * Joins contentValue with newlines and no trailing one. For example, ["a","b","c"] becomes
		 * "a\nb\nc", three lines.
		 */
		private void setTime(Behavior behavior) {
			if (behavior != null && behavior.contentValue != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < behavior.contentValue.length; i++) {
					sb.append(behavior.contentValue[i]);
					if (i != behavior.contentValue.length - 1) {
						sb.append("\n");
					}
				}
				tv_time_content.setText(sb.toString());
			} else {
				tv_time_content.setText("");
			}
		}

		/**
		 * size is the address line count, or 0 when there is no address. It decides how the row
		 * fits a three-line collapsed view and sets extendtype for the arrow. At the end it
		 * reapplies the stored expanded or collapsed state.
		 */
		private void setListener(final Behavior behavior, int size) {
			// An address of three or more lines fills the budget by itself. Mode 2 clips it to 3
			// lines and hides the extra panels until the row is expanded.
			if (size >= 3) {
				tv_site.setVisibility(View.VISIBLE);
				ll_more.setVisibility(View.GONE);
				ll_more_content.setVisibility(View.GONE);
				tv_site.setMaxLines(3);
				extendtype = 2;
				iv_arrow.setVisibility(View.VISIBLE);
				iv_arrow.post(new Runnable() {
					@Override
					public void run() {
						behavior.top = iv_arrow.getTop();
					}
				});
			} else {
				// num starts at 0 for each bind, so it becomes size + 1. For example, a two-line
				// address gives 3, which is mode 3: the key is shown and the values are hidden.
				num = num + size + 1;
				int length = 0;
				if (num == 3) {
					if (behavior != null && !TextUtils.isEmpty(behavior.reaction)) {
						tv_site.setVisibility(View.VISIBLE);
					} else {
						tv_site.setVisibility(View.GONE);
					}
					ll_more.setVisibility(View.VISIBLE);
					ll_more_content.setVisibility(View.GONE);
					extendtype = 3;
					iv_arrow.setVisibility(View.VISIBLE);
					iv_arrow.post(new Runnable() {
						@Override
						public void run() {
							behavior.top = iv_arrow.getTop();
						}
					});
				} else {
					if (behavior != null && !TextUtils.isEmpty(behavior.reaction)) {
						tv_site.setVisibility(View.VISIBLE);
					} else {
						tv_site.setVisibility(View.GONE);
					}
					ll_more.setVisibility(View.VISIBLE);
					ll_more_content.setVisibility(View.VISIBLE);
					setTime(behavior);
					if (behavior != null && behavior.contentValue != null) {
						length = behavior.contentValue.length;
					} else {
						length = 0;
					}
					// Content lines left = 3 - num. For example, a one-line address gives num 2,
					// so only 1 value line fits. Two or more values then select mode 4 and clip to
					// 1 line. If the values fit, no arrow is shown.
					if (length > 3 - num) {
						tv_time_content.setVisibility(View.GONE);
						tv_time_content.setMaxLines(3 - num);
						tv_time_content.setVisibility(View.VISIBLE);
						setTime(behavior);
						extendtype = 4;
						iv_arrow.setVisibility(View.VISIBLE);
						iv_arrow.post(new Runnable() {
							@Override
							public void run() {
								behavior.top = iv_arrow.getTop();
							}
						});
					} else {
						iv_arrow.setVisibility(View.GONE);
					}
				}
			}
			// Reapplied on every bind, so a recycled view shows the record's saved state rather
			// than the previous record's.
			if (behavior.expand) {
				iv_arrow.setImageResource(R.drawable.more_up);
				ll_right.setGravity(Gravity.TOP);
				LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_arrow.getLayoutParams();
				layoutParams.setMargins(0, behavior.top, 0, 0);
				iv_arrow.setLayoutParams(layoutParams);
				if (behavior != null && !TextUtils.isEmpty(behavior.reaction)) {
					tv_site.setVisibility(View.VISIBLE);
				} else {
					tv_site.setVisibility(View.GONE);
				}
				ll_more.setVisibility(View.VISIBLE);
				ll_more_content.setVisibility(View.VISIBLE);
				tv_site.setMaxLines(5);
				tv_time_content.setMaxLines(100);
			} else {
				iv_arrow.setImageResource(R.drawable.more_down);
				ll_right.setGravity(Gravity.BOTTOM);
				LinearLayout.LayoutParams layoutParams = (LayoutParams) iv_arrow.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				iv_arrow.setLayoutParams(layoutParams);
				switch (extendtype) {
				case 2:
					tv_site.setMaxLines(3);
					ll_more.setVisibility(View.GONE);
					ll_more_content.setVisibility(View.GONE);
					break;
				case 3:
					ll_more_content.setVisibility(View.GONE);
					break;
				case 4:
					tv_time_content.setVisibility(View.GONE);
					tv_time_content.setMaxLines(3 - num);
					tv_time_content.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	}
}
