/*
 * Shows the classes and courses returned for the user and school, then opens the student list for
 * the one tapped. PullListHelper drives the list through the inner PullListClassImpl, which builds
 * rows, supplies the cache key and policy, and loads data by calling reqClazzList synchronously on
 * refresh. reqClazzList stores the result in datas and switches between the empty page and the
 * list. Rows and the intent extras both branch on isClass and courseType: a class, a course with
 * courseType 0, or any other course. The thread hooks run their runnable inline on the calling
 * thread.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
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

@EActivity(R.layout.activity_goodhabitclazzlist)
public class GoodHabitClazzListActivity extends BaseActivity {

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
	 * Set by reqClazzList; an empty array rather than null when the server returns nothing.
	 */
	private Clazz[] datas;

	private final String mPageName = "GoodHabitClazzListActivity";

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
		tv_title_name.setText("好习惯");
		MobclickAgent.onEvent(GoodHabitClazzListActivity.this,
				"com_cybenia_sc_goodhabit_classlist");
		// The inner class is the helper's data source, so all list callbacks go through it.
		PullListClassImpl impl = new PullListClassImpl();
		listHelper = new PullListHelper<Clazz>(listView, impl);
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

	private PullListHelper<Clazz> listHelper;

	/** 请求班级列表 */
	private void reqClazzList() {

		// Headers are set only when a user config exists, and the user header comes from that
		// config rather than from the preferences.
		app.initService(service);
		if (app.getUserConfig() != null) {
			service.setHeader("user", app.getUserConfig().user);
			service.setHeader("session", myPrefs.session().get());
		}
		// Integer.parseInt throws if the stored user or school id is not numeric.
		ResponseEntity<GoodHabitClassOrCourse> entity = service
				.getClassesOrCourses(Integer.parseInt(myPrefs.userid().get()),
						Integer.parseInt(myPrefs.schoolid().get()));
		GoodHabitClassOrCourse cc = entity.getBody();
		// A null body, null data or an empty array all give an empty list and the blank page.
		if (cc == null || cc.data == null || (cc.data != null && cc.data.length == 0)) {
			datas = new Clazz[0];
			setText(1);
		}else{
			setText(2);
			datas = cc.data;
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

	/**
	 * Row view built through the generated Holder_, which injects the four text views by id.
	 */
	static class Holder extends RelativeLayout {

		@ViewById
		TextView clazzname, subjectname, total, tv_loaction;

		public Holder(Context context) {
			super(context);
		}

		/**
		 * A class shows only its name in subjectname; a course with courseType 0 shows courseName
		 * in subjectname and name in clazzname; any other course shows courseName alone. Null
		 * fields hide their view.
		 */
		public void show(Clazz data, int position) {

			if (data != null) {
				if (data.isClass) {
					clazzname.setVisibility(View.GONE);

					if (data != null && data.name != null) {
						subjectname.setText(data.name);
						subjectname.setVisibility(View.VISIBLE);
					} else {
						subjectname.setVisibility(View.GONE);
					}

				} else {
					if (data.courseType == 0) {

						if (data != null && data.courseName != null) {
							subjectname.setText(data.courseName);
							subjectname.setVisibility(View.VISIBLE);
						} else {
							subjectname.setVisibility(View.GONE);
						}
						if (data != null && data.name != null) {
							clazzname.setText(data.name);
							clazzname.setVisibility(View.VISIBLE);
						} else {
							clazzname.setVisibility(View.GONE);
						}
					} else {
						clazzname.setVisibility(View.GONE);
						if (data != null && data.courseName != null) {
							subjectname.setText(data.courseName);
							subjectname.setVisibility(View.VISIBLE);
						} else {
							subjectname.setVisibility(View.GONE);
						}
					}
				}

			}
			// Description is shown only when non-empty, otherwise its view is hidden.
			if (data != null && !TextUtils.isEmpty(data.description)) {
				tv_loaction.setText(data.description);
				tv_loaction.setVisibility(View.VISIBLE);
			} else {
				tv_loaction.setVisibility(View.GONE);
			}

			if (data != null) {
				// For example a studentCount of 32 shows "学生：32人".
				total.setText("学生：" + data.studentCount + "人");
			}

		}
	}

	/**
	 * Adapter between PullListHelper and the activity: reads state from the outer instance and
	 * forwards its thread hooks there.
	 */
	class PullListClassImpl extends PullListClass<Clazz> implements
			AdapterView.OnItemClickListener {

		@Override
		public View getItemView(int position, View convertView) {
			if (convertView == null) {
				convertView = GoodHabitClazzListActivity_.Holder_.build(GoodHabitClazzListActivity.this);
				AutoUtils.autoSize(convertView);
			}
			// The tag carries the item so onItemClick can recover it from the tapped row.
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
			// The no-network page appears only when no rows are loaded, so cached data stays
			// visible after a failed refresh.
			listView.onRefreshComplete(true, false);
			if (listHelper.getData() == null
					|| listHelper.getData().size() == 0) {
				setText(3);
			}
		}

		@Override
		public void isShowProgress(boolean isShow) {
		}

		@Override
		public String getCachedKey() {
			// Combines the outer activity's class name, user id, app version and "_List" so each
			// user and version keeps separate cached data.
			return GoodHabitClazzListActivity.this.getClass().getName() + myPrefs.userid().get()
					+ util.getVersion(app) + "_List";
		}

		@Override
		public Clazz[] readListData(boolean refresh) {
			// Only a refresh loads data; null for any other request means no further page.
			if (refresh) {
				reqClazzList();
				return datas;
			} else {
				return null;
			}
		}

		@Override
		public void runInUIThread(Runnable runnable) {
			GoodHabitClazzListActivity.this.runInUIThread(runnable);
		}

		@Override
		public void runInBackgroundThread(Runnable runnable) {
			GoodHabitClazzListActivity.this.runInBackgroundThread(runnable);
		}

		@Override
		public void onItemClick(AdapterView<?> parentView, View view,
				int position, long id) {
			// isZb is true only for a course whose courseType is not 0; titleName is the class
			// name for a class and the course name for a course. Without a tagged item the student
			// list still opens, but with no extras.
			Clazz c = (Clazz) view.getTag();
			Intent intent = new Intent(GoodHabitClazzListActivity.this,
					GoodHabitStudentListActivity_.class);
			if (c != null) { 
				if (c.isClass) {
					intent.putExtra("isZb", false);
					intent.putExtra("titleName", c.name);
				} else {
					if (c.courseType == 0) {
						
						intent.putExtra("isZb", false);
						intent.putExtra("titleName", c.courseName);
					} else {
						intent.putExtra("isZb", true);
						intent.putExtra("titleName", c.courseName);
					}
				}
				intent.putExtra("isClass", c.isClass);

				intent.putExtra("id", c.id);
			}
			GoodHabitClazzListActivity.this.startActivity(intent);
		}
	}

	/**
	 * Runs inline; used by the inner class for both of its thread hooks.
	 */
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

}
