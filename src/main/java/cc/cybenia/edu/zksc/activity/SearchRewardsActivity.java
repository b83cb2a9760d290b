/*
 * Keyword search screen for reward records: the user types a keyword, presses the search key, and
 * a pull-to-refresh list loads matching records page by page from a REST service, drawing each row
 * with the nested Holder view. PullListHelper drives loading through the PullListWithString
 * callbacks: readListDataWithString fetches a raw JSON string through getData, string2Object
 * parses it with Gson and switches between the content, empty and error panels, and getItemView
 * binds each row. The static keyString set on search is read both by getData for the request and
 * by Holder to highlight the match in names. onResume reruns the last search, and tapping a row
 * opens a web page for that record's id.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Reward;
import cc.cybenia.edu.zksc.entity.Rewards;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.IndentifyService;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励管理查询
 */
@EActivity(R.layout.activity_search_rewards)
@SuppressWarnings("deprecation")
public class SearchRewardsActivity extends BaseActivity implements PullListWithString<Reward>, AdapterView.OnItemClickListener {

	@ViewById
	TextView tv_sleep_msg;
	@ViewById
	TextView tv_msg_tip;
	@ViewById
	RelativeLayout rl_nodata;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	LinearLayout ll_content;
	@ViewById
	EditText et_search;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	RelativeLayout rl_deltext;
	@ViewById
	RelativeLayout background;
	@RestService
	IndentifyService service;
	@App
	MyApplication myApp;
	@Bean
	AndroidUtil util;
	@Pref
	MyPrefs_ prefs;
	/**
	 * Shared by every row: the default avatar is shown while loading, for an empty URI and on
	 * failure, and loaded images are cached in memory and on disk.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
			.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

	private Reward[] rewards = null;
	private String rewardsData = null;
	private PullListHelper<Reward> listHelper;
	/**
	 * A null value asks for the first page; otherwise it holds the id of the last loaded row, used
	 * as the paging cursor.
	 */
	private String lastId = null;// 分页查询时用的
	/**
	 * Static so the static Holder class can read it for highlighting; it stays null until the
	 * first non-empty search.
	 */
	private static String keyString;// 关键字
	/**
	 * Static so Holder can size the status border from it.
	 */
	private static int screamWidth;// 屏幕宽度

	/**
	 * These labels are compared with the exact status text of each record to pick the badge color.
	 */
	private static String CONFIRM = "确认通过";
	private static String AUDIT_CANCEL = "审核拒绝";
	private static String UNPROCESS = "待处理";
	private static String CANCEL = "撤销提交";

	@AfterViews
	void afterView() {

		tv_sleep_msg.setText("未查询的信息~");
		tv_msg_tip.setText("学生/班级/宿舍");
		screamWidth = util.getScreamWidth();
		listHelper = new PullListHelper<Reward>(pullListView, this, null, true);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					MobclickAgent.onEvent(SearchRewardsActivity.this, "com_cybenia_sc_homework_search");
					util.hideSoftInput(SearchRewardsActivity.this);
					String keyword = et_search.getText().toString().trim();
					// The list is cleared before the keyword is checked, so an empty search leaves
					// a blank list without sending a request.
					if (listHelper != null) {
						listHelper.clearAdapter();
					}
					// After trim the text cannot be null; an empty keyword returns early and
					// keyString keeps its previous value.
					if (keyword == null || keyword.length() == 0) {
						return true;
					}
					if (listHelper != null) {
						// keyString must be set before refresh, because getData reads it when
						// building the request.
						keyString = keyword;
						listHelper.refresh();
					}
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = s.toString();
				// Longer input is cut to its first 50 characters, e.g. a 60-character paste keeps
				// characters 0 to 49; setText calls this method again with 50 characters, which
				// passes the check, and the cursor is moved to the end.
				if (content != null && content.length() > 50) {
					util.toast("只能输入50个字符~", -1);
					et_search.setText(content.substring(0, 50));
					et_search.setSelection(50);
				}
				if (et_search.getText().toString().length() == 0) {

					background.setVisibility(View.VISIBLE);
				} else {
					background.setVisibility(View.GONE);
				}
				if (content != null && !TextUtils.isEmpty(content)) {

					rl_deltext.setVisibility(View.VISIBLE);
				} else {
					rl_deltext.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		showSoftInput();
	}

	@Click
	void rl_deltext() {
		// Clearing the text also runs the watcher, which hides the delete button and shows the
		// background again.
		et_search.setText("");
		if (listHelper != null) {
			listHelper.clearAdapter();
		}
	}

	void showSoftInput() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(et_search,
				InputMethodManager.SHOW_FORCED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面(仅有Activity的应用中SDK自动调用，不需要单独写)
		MobclickAgent.onResume(this); // 统计时长
		// keyString is static, so a keyword from an earlier search in the same process also passes
		// this check and is searched again.
		if (listHelper != null && keyString != null) {
			listHelper.refresh();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // （仅有Activity的应用中SDK自动调用，不需要单独写）保证 onPageEnd 在onPause
											// 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getItemView(int position, View convertView) {

		if (convertView == null) {
			// New rows are built through the generated Holder_ subclass and scaled once by
			// AutoUtils; recycled rows skip both steps and are only rebound.
			convertView = SearchRewardsActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		Holder holder = (Holder) convertView;
		holder.show(listHelper.getData(), position);
		return convertView;
	}

	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		showNetBreakView();
	}

	@Override
	public void runInUIThread(Runnable run) {
		// Runs the task at once on the calling thread instead of posting it elsewhere.
		run.run();

	}

	@Override
	public void runInBackgroundThread(Runnable run) {
		run.run();

	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.NetFirstPolicy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebViewActivity_.class);
		// The page address joins the stored root URL with the record id taken from the helper's
		// data at the tapped position.
		intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zksc/app/page/reward/rewardManager.html?id="
				+ listHelper.getData().get(position).id);
		startActivity(intent);

	}

	/**
	 * Row view for one record, showing names with the keyword highlighted, a portrait, a colored
	 * status badge, the record time and the reward type.
	 */
	static class Holder extends RelativeLayout {
		ImageView iv_portrait;
		TextView tv_name;
		TextView tv_time;
		TextView tv_status;
		TextView tv_num;
		TextView tv_typename;

		public Holder(Context context) {
			super(context);
		}

		public void show(List<Reward> data, int position) {
			Reward item = data.get(position);
			String name = null;
			if (item != null) {
				// typeAction picks the field: "0" student, "1" class, "2" dorm name; with one
				// participant the single partake value is used, otherwise every entry of partakes
				// is joined with "、", e.g. A, B, C gives "A、B、C". Any other typeAction yields an
				// empty string.
				if (item.partake != null && item.partake.num > 0) {
					StringBuilder names = new StringBuilder();
					if ("0".equals(item.typeAction)) {
						if (item.partake.num == 1) {
							names.append(item.partake.student);
						} else {
							for (int i = 0; i < item.partakes.size(); i++) {
								Student s = item.partakes.get(i);
								if (i == item.partakes.size() - 1) {
									names.append(s.student);
								} else {
									names.append(s.student).append("、");
								}

							}
						}
					} else if ("1".equals(item.typeAction)) {
						if (item.partake.num == 1) {
							names.append(item.partake.cls);
						} else {
							for (int i = 0; i < item.partakes.size(); i++) {
								Student s = item.partakes.get(i);
								if (i == item.partakes.size() - 1) {
									names.append(s.cls);
								} else {
									names.append(s.cls).append("、");
								}

							}
						}
					} else if ("2".equals(item.typeAction)) {
						if (item.partake.num == 1) {
							names.append(item.partake.dormName);
						} else {
							for (int i = 0; i < item.partakes.size(); i++) {
								Student s = item.partakes.get(i);
								if (i == item.partakes.size() - 1) {
									names.append(s.dormName);
								} else {
									names.append(s.dormName).append("、");
								}

							}
						}
					}
					name = names.toString();
				} else {
					name = null;
				}

			}
			if (name != null) {
				SpannableStringBuilder stringBuilder = new SpannableStringBuilder(name);
				ForegroundColorSpan bluespan = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
				String keyString = SearchRewardsActivity.keyString;
				// Only the first case-insensitive match is colored; e.g. name "Zhang、Li" with
				// keyword "li" gives start 6 and end 8. With no match start is -1 and the check
				// below skips the span.
				int start = name.toLowerCase().indexOf(keyString.toLowerCase());
				int end = keyString.length() + start;
				if (start >= 0 && end >= 0 && start < end) {
					stringBuilder.setSpan(bluespan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv_name.setText(stringBuilder);

			} else {
				tv_name.setText("");
			}

			if (item != null) {

				// Only a single student ("0" with one participant) can show a loaded photo, and
				// only when its pic starts with "http"; several students show a group icon and
				// every other type shows the collective icon.
				if ("0".equals(item.typeAction)) {
					if (item.partake != null && item.partake.num > 1) {
						iv_portrait.setImageResource(R.drawable.morepeople);
					} else if (item.partake != null && item.partake.num == 1) {
						Student s = item.partake;
						if (s != null && s.pic != null && s.pic.startsWith("http")) {
							ImageLoader.getInstance().displayImage(s.pic, iv_portrait, options);
						} else {
							iv_portrait.setImageResource(R.drawable.default_avatar);
						}
					} else {
						iv_portrait.setImageResource(R.drawable.default_avatar);
					}
				} else {

					iv_portrait.setImageResource(R.drawable.collective);
				}
			}
			if (item != null && item.status != null) {
				tv_status.setVisibility(View.VISIBLE);
				// mutate() gives this view its own drawable, so changing the stroke does not
				// recolor other badges sharing the same background. The width is 0.25% of the
				// screen, e.g. 1080 px gives 2 px after the int cast.
				GradientDrawable myGrad = (GradientDrawable) tv_status.getBackground().mutate();
				tv_status.setText(item.status);
				if (UNPROCESS.equals(item.status)) {
					tv_status.setTextColor(Color.parseColor("#e97e16"));
					myGrad.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#e97e16"));
				} else if (CONFIRM.equals(item.status)) {
					tv_status.setTextColor(Color.parseColor("#0793fe"));
					myGrad.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#0793fe"));
				} else if (AUDIT_CANCEL.equals(item.status)) {
					tv_status.setTextColor(Color.parseColor("#e97e16"));
					myGrad.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#e97e16"));
				} else if (CANCEL.equals(item.status)) {
					tv_status.setTextColor(Color.parseColor("#9400da"));
					myGrad.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#9400da"));
				} else {
					// Unknown statuses hide the badge but keep its space in the layout.
					tv_status.setVisibility(View.INVISIBLE);
				}
			} else {
				tv_status.setVisibility(View.INVISIBLE);
			}
			if (item != null && item.createTime != null) {
				tv_time.setText("记录时间：" + item.createTime);
			} else {
				tv_time.setText("");
			}
			if (item != null && item.type != null && item.type.value != null) {
				tv_typename.setText("【奖励】" + item.type.value);
			} else {
				tv_typename.setText("");
			}

		}
	}

	@Override
	public String getCachedKey() {
		return null;
	}

	@Override
	public Reward[] readListData(boolean isRefresh) {
		return null;
	}

	@Override
	public String readListDataWithString(boolean isRefresh, String key) {
		// A refresh restarts from the first page; loading more sends the last loaded row's id,
		// e.g. id 57 becomes "57".
		if (isRefresh) {
			lastId = null;
		} else {
			// 加载更多，从最后一条记录继续
			if (listHelper != null) {
				ArrayList<Reward> data = listHelper.getData();
				lastId = data.get(data.size() - 1).id + "";
			}
		}

		// getData stores the response body in rewardsData, which is then returned as the raw
		// string for string2Object.
		getData(lastId);
		return rewardsData;
	}

	@Override
	public Reward[] string2Object(boolean isRefresh, String result) {
		Gson gson = new Gson();
		Rewards rew = gson.fromJson(result, Rewards.class);
		// Reset first so an unparsable or empty response returns null instead of the previous
		// page.
		rewards = null;
		if (rew != null) {
			rewards = rew.data;
			// An empty array on refresh shows the empty-result panel, null data on refresh shows
			// the error panel, and every other case, including an empty load-more page, keeps the
			// content shown.
			if (rewards != null && rewards.length == 0 && isRefresh) {
				setSleepView(true);
			} else if (rewards == null && isRefresh) {
				showNetBreakView();
			} else {
				setSleepView(false);
			}
		}
		return rewards;
	}

	private void getData(String lastdormId) {
		// Headers are set again before every request: the user id and session come from stored
		// preferences, after initService sets up the service.
		myApp.initService(service);// 设置头
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		String rewardsData1 = service.getRewardlistBykey(lastdormId,keyString).getBody();
		rewardsData = rewardsData1;
	}

	@Click
	void tv_cancel() {
		util.hideSoftInput(this);
		close();
	}

	void close() {
		SearchRewardsActivity.this.finish();
	}

	/**
	 * true shows the empty-result panel; false shows the list; both hide the error panel.
	 */
	void setSleepView(boolean flag) {
		if (flag) {
			rl_sleep.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * Shown on a failed load or a refresh without data, hiding both the list and the empty-result
	 * panel.
	 */
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String mPageName = "SearchRewardsActivity";

}
