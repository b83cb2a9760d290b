/*
 * Shows the current user's classes grouped under named headings in a pinned-header expandable
 * list. It draws first from a per-user cache and then refreshes from the server. initData hands
 * the parent and child lists to the adapter, which keeps those same list objects, so setData
 * refills the lists and only has to notify the adapter. notStayList runs off the UI thread, stores
 * each response body in the cache and passes successful ones to setData on the UI thread.
 */
package cc.cybenia.edu.zksc.notstay;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.NotStayList;
import cc.cybenia.edu.zksc.http.BestowService;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.notstay_class_list)
public class NotStayClassList extends BaseActivity {
	/**
	 * Cache key made of the class name, the user id and "_list" (for user id 42 it ends in
	 * "_42_list"), so each signed-in user keeps a separate cached list.
	 */
	public String key;

	@ViewById
	RelativeLayout rl_progress_tm;
	@ViewById
	RelativeLayout rl_nodata, rl_right;

	@RestService
	BestowService service;

	@Pref
	MyPrefs_ prefs;
	@App
	MyApplication app;
	@Bean
	AndroidUtil util;

	@ViewById
	PinnedHeaderExpandableListView listView;

	@ViewById
	TextView tv_title_name;

	/**
	 * Group rows; index i here matches the class list at index i in child.
	 */
	ArrayList<Data> parent = new ArrayList<Data>();
	ArrayList<ArrayList<Clazz>> child = new ArrayList<ArrayList<Clazz>>();
	NotStayClassListAdapter adapter;

	void showProgress(int visibility) {
		rl_progress_tm.setVisibility(visibility);
	}

	void noData(int visibility) {
		rl_nodata.setVisibility(visibility);
	}

	@AfterViews
	void initData() {
		key = getClass().getName() + "_" + prefs.userid().get() + "_list";
		rl_right.setVisibility(View.GONE);
		tv_title_name.setText("不留宿管理");
		listView.parentClickable = false;
		adapter = new NotStayClassListAdapter(child, parent, this, listView);
		listView.setAdapter(adapter);

		// A cached list is shown at once and the progress overlay only appears when there is
		// nothing to show yet; the server request below runs in both cases.
		NotStayList news = (NotStayList) ACache.get(this).getAsObject(key);
		if (news != null) {
			setData(news);
		} else {
			showProgress(View.VISIBLE);
		}
		notStayList();
	}

	@Background
	void notStayList() {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		try {
			ResponseEntity<NotStayList> entity = service.notStayList();
			NotStayList body = entity.getBody();
			ACache.get(NotStayClassList.this).put(key, body);
			if (body.status == 1) {
				setData(body);
			} else {
				util.toast(body.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败！", -1);
			// The no-data panel is shown only when no groups are on screen, so a failed refresh
			// leaves an already shown cached list visible.
			if (adapter.getGroupCount() == 0) {
				noData(View.VISIBLE);
			}
		} finally {
			showProgress(View.GONE);
		}
	}

	@UiThread
	void setData(NotStayList news) {
		// Both lists are cleared and refilled in place because the adapter reads these same list
		// objects.
		parent.clear();
		child.clear();

		if (news.data != null) {
			for (Data d : news.data) {
				// Only name and id are copied into the new group; other fields of the received
				// group are not carried over.
				Data data = new Data();
				data.name = d.name;
				data.id = d.id;
				parent.add(data);
				ArrayList<Clazz> list = new ArrayList<Clazz>();
				for (Clazz clazz : d.instList) {
					list.add(clazz);
				}
				child.add(list);
			}
		}

		adapter.notifyDataSetChanged();

		// Every group is expanded after the adapter has seen the new data, so each class list is
		// visible without a tap.
		for (int i = 0; i < parent.size(); i++) {
			listView.expandGroup(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses mPageName, so the analytics session for this screen starts here and
		// ends in onPause.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private final String mPageName = "NotStayClassList";

	@Click
	void rl_back() {
		finish();
	}

}
