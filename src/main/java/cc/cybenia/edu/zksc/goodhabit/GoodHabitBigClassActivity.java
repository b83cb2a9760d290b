/*
 * Lists the top-level good-habit categories for the user's school and opens the sub-category
 * picker for the chosen one. PullListHelper drives the list with pull-down refresh and a
 * cache-first policy, calling back into readListData, which fetches synchronously through getTypes
 * and returns the datas field. A tap passes the item's classifyType and the received studentIds on
 * to GoodHabitSmallClassActivity_ for a result. When that screen reports RESULTCODE_CLASS, this
 * one returns RESULTCODE_ADD and closes as well. The thread hooks run their runnable directly, so
 * threading is left entirely to the helper's caller.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GoodHabit;
import cc.cybenia.edu.zksc.entity.GoodHabitTypes;
import cc.cybenia.edu.zksc.http.GoodHabitService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/** 选择大类 */
@SuppressLint("ViewTag")
@EActivity(R.layout.activity_goodhabitbigclass)
public class GoodHabitBigClassActivity extends BaseActivity implements
		PullList<GoodHabit>, AdapterView.OnItemClickListener {

	/**
	 * Source of the user id, school id and session sent with each request.
	 */
	@Pref
	MyPrefs_ myPrefs;

	@ViewById
	TextView tv_title_name;

	@Bean
	AndroidUtil util;

	@ViewById
	RelativeLayout rl_progress;

	@ViewById
	PullToRefreshListView listView;

	@Bean
	GoodHabitService service;

	@App
	MyApplication app;

	@ViewById
	RelativeLayout rl_blankpage;

	@ViewById
	RelativeLayout rl_noNet;
	
	/**
	 * Passed unchanged to the sub-category picker.
	 */
	String  studentIds;

	/**
	 * Filled by getTypes and returned from readListData; a response without data leaves the
	 * previous array in place.
	 */
	private GoodHabit[] datas;

	/**
	 * Request code matched in onActivityResult together with RESULTCODE_CLASS.
	 */
	public static final int REQUESTCODE_CLASS = 20;
	public static final int RESULTCODE_CLASS = 21;



	private final String mPageName = "GoodHabitBigClassActivity";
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
	void initView() {
		tv_title_name.setText("选择类别");
		// The helper calls readListData(true) on refresh; only pull-down refresh is enabled.
		listHelper = new PullListHelper<GoodHabit>(listView, this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listHelper.refresh();
	}

	@UiThread
	void showProgress(boolean show) {
		if (show) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
		}
	}

	@Click
	void iv_back() {
		finish();
	}

	/**
	 * Runs synchronously on whatever thread the helper uses; Integer.parseInt throws if the stored
	 * ids are not numeric, and any exception propagates to the caller.
	 */
	private void getTypes() {
		app.initService(service);
		service.setHeader("user", myPrefs.userid().get());
		service.setHeader("session", myPrefs.session().get());
		service.setHeader("app-version", "1.0");
		ResponseEntity<GoodHabitTypes> entity = service.getBigTypes(
				Integer.parseInt(myPrefs.userid().get()),
				Integer.parseInt(myPrefs.schoolid().get()));
		GoodHabitTypes ts = entity.getBody();

		// A null body or null data changes neither datas nor the visible panel.
		if (ts != null && ts.data != null) {
			datas = ts.data;
			setText(2);
		}
	}

	@UiThread
	void setText(int status) {
		if (status == 1) {
			rl_blankpage.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else if (status == 2) {
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else if (status == 3) {
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	private PullListHelper<GoodHabit> listHelper;

	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			// Builds the generated Holder_ only when no recycled view is offered, then reuses it.
			convertView = GoodHabitBigClassActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		// The tag carries the item so onItemClick can read it back from the tapped view.
		convertView.setTag(listHelper.getData().get(position));
		((Holder) convertView).show(listHelper.getData().get(position),
				position);
		return convertView;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public void getNetDataErr() {
		listView.onRefreshComplete(true, false);
		if (listHelper.getData() == null || listHelper.getData().size() == 0) {
			setText(3);
		}
	}

	@Override
	public String getCachedKey() {
		// Class name, user id, app version and "_List" combine so each user and app version keeps
		// its own cached list.
		return getClass().getName() + myPrefs.userid().get()
				+ util.getVersion(app) + "_List";
	}

	@Override
	public GoodHabit[] readListData(boolean refresh) {
		// Only a refresh fetches; returning null for any other request means there is no further
		// page.
		if (refresh) {
			getTypes();
			return datas;
		} else {
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view,
			int position, long id) {
		// Reads the item stored in the row's tag by getItemView; a row without one does nothing.
		GoodHabit g = (GoodHabit) view.getTag();
		if (g != null) {
			Intent intent = new Intent(GoodHabitBigClassActivity.this,
					GoodHabitSmallClassActivity_.class);
			intent.putExtra("classifyType", g.classifyType);
			intent.putExtra("studentIds", studentIds);
			startActivityForResult(intent, REQUESTCODE_CLASS);
			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the sub-picker finishes with RESULTCODE_CLASS, this picker passes
		// GoodHabitStudentListActivity.RESULTCODE_ADD up and closes too, so both screens leave together.
		if (requestCode == REQUESTCODE_CLASS
				&& resultCode == RESULTCODE_CLASS) {
			setResult(GoodHabitStudentListActivity.RESULTCODE_ADD);
			finish();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Row view built through the generated Holder_, which injects tv_typename; a missing name
	 * shows an empty label.
	 */
	static class Holder extends RelativeLayout {

		@ViewById
		TextView tv_typename;

		public Holder(Context context) {
			super(context);
		}

		public void show(GoodHabit data, int position) {
			if (data != null && data.name != null) {
				tv_typename.setText(data.name);
			} else {
				tv_typename.setText("");
			}
		}
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		// Runs inline on the calling thread instead of posting to the UI thread.
		runnable.run();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

}
