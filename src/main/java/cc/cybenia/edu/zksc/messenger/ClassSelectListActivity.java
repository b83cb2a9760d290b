/*
 * Shows a fixed, non-pullable list of names passed in through the Intent, with no network loading
 * or caching. afterView uses the classData list as given, or, when that extra is absent, builds
 * one MessengerClass per entry in studentData from the student's name, so the same row layout can
 * list either classes or children.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.entity.MessengerClass;
import cc.cybenia.edu.zksc.entity.MessengerStudent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ClassSelectListActivity extends BaseActivity implements
		PullList<MessengerClass> {

	PullToRefreshListView listView;

	private PullListHelper<MessengerClass> listHelper;

	AndroidUtil util;

	/**
	 * Pulling is disabled before the helper is attached. When both extras are missing, or
	 * studentData is empty, the data is set to an empty ArrayList rather than null.
	 */
	void afterView() {
		listView.setMode(PullToRefreshBase.Mode.DISABLED); // 禁止弹回和拉动功能
		tv_title_name.setText("发布范围");

		listHelper = new PullListHelper<MessengerClass>(listView, this);
		listHelper.refresh();

		// Only the presence of classData picks this branch, so an empty classData list still takes
		// priority over studentData.
		if ((ArrayList<MessengerClass>) getIntent().getSerializableExtra(
				"classData") != null) {
			ArrayList<MessengerClass> classes = (ArrayList<MessengerClass>) getIntent()
					.getSerializableExtra("classData");
			listHelper.setData(classes);
		} else {
			ArrayList<MessengerStudent> studentsList = (ArrayList<MessengerStudent>) getIntent()
					.getSerializableExtra("studentData");
			ArrayList<MessengerClass> classes = new ArrayList<MessengerClass>();
			if (studentsList != null && studentsList.size() != 0) {
				for (int i = 0; i < studentsList.size(); i++) {
					String className = studentsList.get(i).getStudent_name(); // 用班级名字段显示孩子的名字，复用班级列表
					MessengerClass mc = new MessengerClass(className);
					classes.add(mc);
				}
			}
			listHelper.setData(classes); // 给ArrayList<MessengerClass>赋值，复用
		}
	}

	@Override
	public View getItemView(int position, View convertView) {
		Holder item;
		if (convertView == null) {
			item = ClassSelectListActivity_.Holder_.build(this);
			AutoUtils.autoSize(item);
		} else
			item = (Holder) convertView;
		MessengerClass model = listHelper.getData().get(position);
		item.show(model);

		return item;
	}

	RelativeLayout rl_nodata, rl_sleep;

	/**
	 * Only rl_sleep is toggled; the list and rl_nodata keep their current visibility.
	 */
	void setNodata(boolean isShow) {
		if (isShow) {
			rl_sleep.setVisibility(View.VISIBLE);
		} else {
			rl_sleep.setVisibility(View.GONE);
		}
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return null;
	}

	@Override
	public String getCachedKey() {
		return null;
	}

	@Override
	public MessengerClass[] readListData(boolean fromOrBottom) {
		return new MessengerClass[0];
	}

	@Override
	public void runInUIThread(Runnable runnable) {

	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {

	}

	@Override
	public void getNetDataErr() {

	}

	void iv_back() {
		finish();
	}

	TextView tv_title_name;

	static class Holder extends RelativeLayout {

		TextView tv_classname;

		Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * A null entry leaves the row's earlier text in place.
		 */
		public void show(MessengerClass mc) {
			if (mc != null) {
				tv_classname.setText(mc.className);
			}
		}
	}
}
