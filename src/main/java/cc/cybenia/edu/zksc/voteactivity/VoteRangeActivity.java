/*
 * Shows the classes the current user may pick as a vote's range and hands the tapped class back to
 * the caller before closing. afterView wires a PullListHelper to the list view, turns pulling off
 * and starts one refresh. Through the PullList callbacks this activity supplies the data:
 * readListData fetches it over VoteService into clazzs, getItemView renders each row with Holder,
 * and getNetDataErr picks a view after a failure. The user id, school id and session all come from
 * the shared preferences.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.VoteRange;
import cc.cybenia.edu.zksc.http.VoteService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;

@EActivity(R.layout.y_activity_vote_range)
public class VoteRangeActivity extends BaseActivity implements PullList<Clazz>, AdapterView.OnItemClickListener {
	/**
	 * Holds the last fetched array, set to null when the response body is null; readListData
	 * returns it unchanged.
	 */
	private Clazz[] clazzs = null;

	private PullListHelper<Clazz> listHelper;
	@Bean
	MyApplication myApp;
	@Bean
	VoteService service;
	@Pref
	MyPrefs_ prefs;
	@Bean
	AndroidUtil util;

	@ViewById
	TextView tv_title_name;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	RelativeLayout rl_nodata, rl_sleep;
	@ViewById
	LinearLayout ll_content;

	@Click(R.id.iv_back)
	void iv_back() {
		finish();
	}

	@AfterViews
	void afterView() {
		MobclickAgent.onEvent(this, "com_cybenia_sc_activity_range");
		tv_title_name.setText("投票范围");
		// The helper must exist before refresh; with pulling disabled, this refresh is the only
		// load this activity starts.
		listHelper = new PullListHelper<Clazz>(pullListView, this);
		listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
		listHelper.refresh();
	}

	private final String mPageName = "VoteRangeActivity";

	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public String getCachedKey() {
		// The user id is part of the key, so each user's cached list is kept apart, e.g. the class
		// name + "42" + "range_List".
		return getClass().getName() + prefs.userid().get() + "range_List";
	}

	@Override
	public View getItemView(int position, View view) {
		if (view == null) {
			// Only Holder_ views are created here, which keeps the cast to Holder further down
			// valid for recycled views.
			view = VoteRangeActivity_.Holder_.build(this);
			AutoUtils.autoSize(view);
		}
		Clazz clazz = null;
		// The class stays null for an empty list or an out-of-range position; such a row gets a
		// null tag and is ignored on click.
		if (listHelper != null && listHelper.getData() != null && listHelper.getData().size() != 0 && position < listHelper.getData().size()) {
			clazz = listHelper.getData().get(position);
		}
		// The tag is how onItemClick gets the row's class back without looking at the helper's
		// data again.
		view.setTag(clazz);
		((Holder) view).show(clazz);
		return view;
	}

	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if (listHelper == null) return;
		ArrayList<Clazz> list = listHelper.getCacheDataByKey();
		// A null cached list shows the no-data view, an empty one shows the sleep view, and
		// anything else shows the content.
		if (list == null) {
			showNetBreakView();
		} else if (list.size() == 0) {
			setSleepView(true);
		} else {
			setSleepView(false);
		}
	}

	@Override
	public Clazz[] readListData(boolean readInserted) {
		getData();
		return clazzs;
	}

	/**
	 * True shows only rl_sleep, false shows only ll_content; rl_nodata is hidden either way.
	 */
	void setSleepView(boolean b) {
		if (b) {
			rl_sleep.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}

	}

	private void getData() {
		// The service is set up and given the user and session headers before each request, taking
		// fresh values from the preferences every time.
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		VoteRange vr = service.getVoteRange(prefs.userid().get(), prefs.schoolid().get()).getBody();
		if (vr != null) {
			clazzs = vr.data;
		} else {
			clazzs = null;
		}
	}

	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Clazz c = (Clazz) view.getTag();
		if(c == null) return;
		Intent intent = new Intent();
		intent.putExtra("class", c);
		// The caller gets the chosen class under the "class" extra with AddVoteActivity.RESULTCODE,
		// so it must check for that code.
		setResult(AddVoteActivity.RESULTCODE, intent);
		finish();
	}

	static class Holder extends LinearLayout {
		TextView tv_name;


		public Holder(Context context) {
			super(context);
		}

		public void show(Clazz clazz) {
			// A null class leaves the row's earlier name in place, because the method returns
			// before touching tv_name.
			if (clazz == null) return;
			if (!TextUtils.isEmpty(clazz.name)) {
				tv_name.setText(clazz.name);
			} else {
				tv_name.setText("");
			}

		}

	}

}
