/*
 * Shows a pull-to-refresh list of student items loaded from the server, where the query string in
 * url sets the title and the status badge on each row. afterView reads recommendStatus or
 * excellentStatus from url into type, then builds a PullListHelper that calls back into
 * readListDataWithString to fetch a page and string2Object to parse it. Paging is keyed by lastId:
 * a fresh page clears it, a next page takes the sort of the last loaded item, and getData adds it
 * to the request. Results are cached per user and url, and getNetDataErr checks that cache to
 * choose between the list, the empty view and the network-failure view.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.im.http.HttpUtils;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ReadClassBehavior;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

public class StudentListForNotifyActivity extends BaseActivity implements
		PullListWithString<Student>, AdapterView.OnItemClickListener {

	/**
	 * Shared avatar settings: the same default avatar covers loading, an empty URL and a failed
	 * load, and images are kept in both the memory and the disk cache.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r) //
			.showImageForEmptyUri(R.drawable.default_avatar_r)//
			.showImageOnFail(R.drawable.default_avatar_r)//
			.cacheInMemory(true) //
			.cacheOnDisk(true)//
			.considerExifParams(false) //
			.bitmapConfig(Bitmap.Config.ARGB_8888)//
			.displayer(new SimpleBitmapDisplayer()) // 默认
			.build();

	/**
	 * Name passed to both the analytics page start and page end calls in onResume and onPause, so
	 * the two calls must use the same string.
	 */
	private final String mPageName = "StudentListForNotifyActivity";

	MyApplication myApp;

	AndroidUtil util;

	MyPrefs_ prefs;

	PullToRefreshListView pullListView;

	private PullListHelper<Student> listHelper;

	/**
	 * Null or empty means the first page: getData adds lastId to the request only when it is
	 * non-empty, and string2Object uses it to tell a next-page reply from a refresh.
	 */
	String lastId; // 最后一个对象的id

	/**
	 * Stays 0 when url has neither recognised parameter or an unrecognised value; Holder.show
	 * hides the status icon for 0, shows the comment badge for 1 and the excellent badge for 2.
	 */
	int type = 0; // 0：撤消推荐

	String url;

	void iv_back() {
		finish();

	}

	TextView tv_title_name;

	/**
	 * Must run after url and the views are assigned, since it parses url and writes to
	 * tv_title_name and tv_sleep_msg. For example, a url containing recommendStatus=1 sets the
	 * recommended-results title and type 1; excellentStatus is checked only when recommendStatus
	 * is absent.
	 */
	void afterView() {
		tv_sleep_msg.setText("没有获取到内容哦~");

		Map<String, String> param = AndroidUtil.getParameters(url);

		if (param.containsKey("recommendStatus")) {

			if (param.get("recommendStatus").equals("-1")) {
				tv_title_name.setText("撤消推荐");
				type = 0;
			} else if (param.get("recommendStatus").equals("1")) {
				tv_title_name.setText("成果推荐");
				type = 1;
			}

		} else if (param.containsKey("excellentStatus")) {
			if (param.get("excellentStatus").equals("1")) {
				tv_title_name.setText("成果评优");
				type = 2;
			}
		}

		// The helper is created after type is set, so every row it binds through getItemView reads
		// the final type.
		listHelper = new PullListHelper<Student>(pullListView, this, null, true);

		// 上下双向刷新
		listHelper.setMode(PullToRefreshBase.Mode.BOTH);
		listHelper.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs the task directly on the calling thread instead of handing it to another thread;
	 * runInUIThread does the same.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();

	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public View getItemView(int position, View convertView) {
		Holder item;
		if (convertView == null) {
			item = StudentListForNotifyActivity_.Holder_.build(this);
			AutoUtils.auto(item);
		} else
			item = (Holder) convertView;
		Student model = listHelper.getData().get(position);
		item.show(model, type);
		return item;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public String getCachedKey() {
		// Includes the user id and the url, so different users and different status filters get
		// separate cache entries.
		return getClass().getName() + prefs.userid().get() + "_" + url;
	}

	// 读取网络的数据 在后台线程
	@Override
	public String readListDataWithString(boolean freshPage, String key) {
		// On load-more, lastId becomes the sort of the last item already shown: with loaded items
		// whose sort values are a, b, c, the next request carries lastId=c. If the list is empty
		// or the helper is null, lastId keeps its previous value. A reply that parses but has a
		// result other than 1 is replaced by "-1"; a reply that does not parse is returned
		// unchanged.
		if (freshPage) { // 刷新页面
			lastId = null;
		} else {
			if (listHelper != null) {
				ArrayList<Student> list = listHelper.getData();
				if (list.size() != 0) {
					lastId = list.get(list.size() - 1).sort; // 以最后一项的sort作为下一页的lastId
				}
			}
		}

		String res = getData(lastId);

		ReadClassBehavior data = JsonUtils.fromJson(res,
				new TypeToken<ReadClassBehavior>() {
				});

		if (data != null &&
				(data.result != 1)) { // 没有查询到数据（或者其他错误）
			res = "-1";
		}

		return res;

	}

	/**
	 * Requests the app root URL plus url, using the stored user id and session; lastId is
	 * URL-encoded and appended with & because url already carries a query string.
	 */
	private String getData(String lastId) {
		String res;
		if (TextUtils.isEmpty(lastId)) {
			res = new String(HttpUtils.HttpLogin(prefs.APP_ROOT_URL().get()
					+ url, prefs.userid().get(), prefs.session().get()));
		} else {
			res = new String(HttpUtils.HttpLogin(prefs.APP_ROOT_URL().get()
					+ url + "&lastId=" + URLEncoder.encode(lastId), prefs
					.userid().get(), prefs.session().get()));
		}

		return res;
	}

	@Override
	public Student[] readListData(boolean freshPage) {
		return null;
	}

	// 将网络返回的字符串解析为列表数据
	@Override
	public Student[] string2Object(boolean freshPage, String response) {

		// Returns the labelRecommends array, which may be null or empty, or null when the response
		// does not parse. The no-more-data toast is shown only for a next-page request (non-empty
		// lastId) that comes back empty.
		ReadClassBehavior data = JsonUtils.fromJson(response,
				new TypeToken<ReadClassBehavior>() {
				});
		if (data != null) {
			if (!TextUtils.isEmpty(lastId) // 请求的是下一页
					&& (data.labelRecommends == null || // 没有更多数据
					data.labelRecommends.length == 0)) {
				util.toast("没有更多数据了", -1);
			}
			return data.labelRecommends;
		}

		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into the helper's data; Integer.parseInt throws
		// NumberFormatException unless studentId is a decimal integer.
		Student data = listHelper.getData().get(position);

		if (data == null) {
			return;
		}

		Intent intent = new Intent(this/* 当前activity */,
				PatriarchSubmitEducationDetailActivity_.class);

		intent.putExtra("workid", data.pasteId);
		intent.putExtra("studentid", Integer.parseInt(data.studentId));
		intent.putExtra("workname", data.title);
		intent.putExtra("studentname", data.pasteName);

		startActivity(intent);
	}

	/**
	 * Ends the refresh indicator first, then lets the cached list for this key decide the screen:
	 * no cache shows the network-failure view, an empty cache shows the empty-content view, and a
	 * non-empty cache keeps the list visible.
	 */
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if (listHelper != null) {
			ArrayList<Student> list = listHelper.getCacheDataByKey();

			if (list == null) { // 尚无缓存
				showNetBreakView();
			} else {
				if (list.size() == 0) {
					setSleepView(true);
				} else {
					setSleepView(false);
				}
			}

		}

	}

	RelativeLayout rl_nodata, rl_sleep;

	TextView tv_sleep_msg;

	/**
	 * After this method or setSleepView runs, exactly one of rl_sleep, pullListView and rl_nodata
	 * is visible.
	 */
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);

		rl_nodata.setVisibility(View.VISIBLE);
	}

	void setSleepView(boolean isShow) {
		if (isShow) {
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);

			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);

			rl_nodata.setVisibility(View.GONE);
		}
	}

	static class Holder extends LinearLayout {
		ImageView portrait, iv_status;
		TextView tv_title, tv_name, tv_time, tv_content, tv_code;
		LinearLayout ll_name_code;

		public Holder(Context context) {
			super(context);
		}

		private void show(Student model, int type) {

			// 调整显示宽窄
			ViewGroup.LayoutParams params = ll_name_code.getLayoutParams();
			// The name and code block is 550 design units wide when there is no time to show and
			// 350 when there is, scaled to the screen by AutoUtils.
			if (TextUtils.isEmpty(model.voTime)) { // 没有时间时加宽
				params.width = AutoUtils.getPercentWidthSize(550);
			} else {
				params.width = AutoUtils.getPercentWidthSize(350);
			}

			ll_name_code.setLayoutParams(params);

			tv_content.setText(model.content);
			tv_time.setText(model.voTime);
			tv_name.setText(model.pasteName);
			tv_title.setText("[" + model.title + "]");

			if (type == 2) {
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setImageResource(R.drawable.result_excellent);
			} else if (type == 1) {
				iv_status.setVisibility(View.VISIBLE);
				iv_status.setImageResource(R.drawable.result_comment);
			} else {
				iv_status.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(model.portrait, portrait,
					options);

			// assistant takes priority over code; when both are empty the text is cleared so a
			// recycled row does not keep the previous student's value.
			if (!TextUtils.isEmpty(model.assistant)) {
				tv_code.setText("(" + model.assistant + ")");
			} else {
				if (!TextUtils.isEmpty(model.code)) {
					tv_code.setText("(" + model.code + ")");
				} else {
					tv_code.setText("");
				}
			}
		}
	}

}
