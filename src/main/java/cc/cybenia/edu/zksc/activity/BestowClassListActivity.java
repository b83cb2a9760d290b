/*
 * Lets the user pick classes or dorms and hands the choice back to the calling screen. init reads
 * the mode from the Intent, loads the last list and selection from ACache, and starts a
 * PullListHelper whose BestowClassListCacheClass supplies rows. Rows come either from the cached
 * list or from a StudentService query, and any row whose id was chosen before is pre-checked. Each
 * toggle recounts the checked rows through the static setData, which updates the count label, the
 * done button and the select-all icon. save stores the checked rows back under the same ACache key
 * and finishes with RESPONSE_CLASS.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 选择班级或者宿舍界面
 * 
 * @classname BestowClassListActivity
 */
@EActivity(R.layout.bestow_class_list_activity)
public class BestowClassListActivity extends BaseActivity {

	/**
	 * Sent to the server as the "type" parameter and also used to choose between dorm and class
	 * labels.
	 */
	public static final String TYPE_DORM = "0";
	public static final String TYPE_CLASS = "1";

	/**
	 * Static so the static setData and the static ViewHolder listeners can read the mode; init
	 * overwrites it from the Intent extra "type".
	 */
	private static String type = TYPE_CLASS;// 0 宿舍--1 班级
	/** 全选 */
	private static boolean isSelectAll;
	/** 选择的班级或者宿舍人 */
	private ArrayList<Data> classOrDormList;

	/**
	 * Holds the rows returned by readListData; getData leaves the old value in place if the
	 * request fails or returns nothing.
	 */
	private Data[] clazzs = null;

	/** 列表 */
	@ViewById
	PullToRefreshListView pullListView;
	/** 服务 */
	@App
	MyApplication app;
	@Bean
	StudentService services;
	@Pref
	MyPrefs_ myPrefs;

	/**
	 * Static so the static ViewHolder click handlers can reach the current rows without an
	 * activity reference.
	 */
	private static PullListHelper<Data> listHelper;
	/** 显示所有的,或者只是上次选择的 */
	private boolean onlyShow;// true只显示 false不显示

	@ViewById
	TextView tv_title_name;
	@ViewById
	ImageView iv_right_button;
	@ViewById
	RelativeLayout rl_nodata;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	TextView tv_sleep_msg;
	static ImageView select;
	static TextView tv_selectnum;

	static TextView save;
	@Bean
	AndroidUtil util;

	/**
	 * Both runners call the action directly on the calling thread, so the network query in getData
	 * runs wherever PullListHelper calls readListData.
	 */
	public void runInBackgroundThread(Runnable action) {
		action.run();
	}

	public void runInUIThread(Runnable action) {
		action.run();
	}

	/**
	 * Mode and cached state must be loaded before the helper is built and refresh is called,
	 * because refresh calls readListData and setCache, which read onlyShow, classOrDormList and
	 * data_select.
	 */
	@AfterViews
	void init() {

		tv_sleep_msg.setText("没有班级信息~");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("完成");
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		setText();
		onlyShow = intent.getBooleanExtra("onlyShow", false);

		// Both values may be null when nothing was cached; readListData and setCache treat null
		// the same as an empty list.
		classOrDormList = (ArrayList<Data>) ACache.get(this).getAsObject("BestowClassListActivity_classOrDormList");
		data_select = (ArrayList<Data>) ACache.get(this).getAsObject("BestowClassListActivity_select_datas");

		BestowClassListCacheClass bclcc = new BestowClassListCacheClass();

		listHelper = new PullListHelper<Data>(pullListView, bclcc);

		// Pull-to-refresh is turned off, so the list is loaded only once, by the refresh call at
		// the end of init.
		listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag and applies it to every row; setData then recomputes the flag
				// from the rows.
				isSelectAll = !isSelectAll;

				ArrayList<Data> datas = listHelper.getData();
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).isSelected = isSelectAll;
				}
				setData(datas);
			}
		});
		listHelper.refresh();
	}

	private void setText() {
		if (TYPE_DORM.equals(type)) {
			tv_title_name.setText("选择宿舍");
			tv_selectnum.setText("已选0个宿舍");
		} else if (TYPE_CLASS.equals(type)) {
			tv_title_name.setText("选择班级");
			tv_selectnum.setText("已选0个班级");
		}
	}

	private ArrayList<Data> data_select;

	void setCheck(boolean isSelectAll) {
		if (isSelectAll) {
			select.setImageResource(R.drawable.hei_xuan);
		} else {
			select.setImageResource(R.drawable.hei_wei);
		}
	}

	/**
	 * The checked rows are not put in the Intent; the caller finds them in ACache under
	 * "BestowClassListActivity_select_datas", and the Intent carries only the type.
	 */
	@Click
	void save() {
		ArrayList<Data> list = listHelper.getData();
		ArrayList<Data> listInfo = new ArrayList<Data>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isSelected) {
				listInfo.add(list.get(i));
			}
		}
		ACache.get(this).put("BestowClassListActivity_select_datas", listInfo);
		Intent intent = new Intent();
		Log.i("TAG", "setResult======" + listInfo.size());
		intent.putExtra("type", type);
		setResult(RESPONSE_CLASS, intent);
		finish();
	}

	public static final int RESPONSE_CLASS = 17;

	@Click
	void iv_back() {
		finish();
	}

	/**
	 * The query sends an empty keyword, so no name filter is applied, and the type picks classes
	 * or dorms. The finally block marks rows and updates the counts only when the array is
	 * non-empty.
	 */
	private void getData() {
		app.initService(services);
		if (app.getUserConfig() != null) {
			services.setHeader("user", app.getUserConfig().user);
			services.setHeader("session", myPrefs.session().get());
		}
		try {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			// 按照班级名字搜索
			params.add("keyword", "");
			// 班级 类型,0宿舍,1班级
			params.add("type", type);

			Team team = services.queryClazzAndDorm(params).getBody();
			// A team with either array set is accepted, but only the array matching the current
			// type is used; for example, type "1" with only dorms present assigns null to clazzs.
			if ((team != null && team.classes != null) || (team != null && team.dorms != null)) {
				if (TYPE_CLASS.equals(type)) {
					clazzs = team.classes;
				} else if (TYPE_DORM.equals(type)) {
					clazzs = team.dorms;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (clazzs != null && clazzs.length != 0) {
				setOtherData();
			}
		}

	}

	class BestowClassListCacheClass extends PullListClass<Data> {

		@Override
		public View getItemView(int position, View view) {
			if (view == null) {
				view = BestowClassListActivity_.ViewHolder_.build(BestowClassListActivity.this);
				AutoUtils.autoSize(view);
			}
			((ViewHolder) view).show(BestowClassListActivity.this, listHelper.getData().get(position), position);
			return view;
		}

		/**
		 * No cached list means the network-error view is shown. A cached but empty list shows the
		 * "no class" view. In both cases the count is reset to 0.
		 */
		@Override
		public void getNetDataErr() {
			pullListView.onRefreshComplete(true, false);
			if (listHelper != null) {
				ArrayList<Data> list = listHelper.getCacheDataByKey();
				if (list == null) {
					showNetBreakView();
					setCount("0");
				} else {
					if (list.size() == 0) {
						setSleepView(true);
					} else {
						setSleepView(false);
					}
					setCount("0");
				}
			}
		}

		@Override
		public Cache.CachePolicy getListCachePolicy() {
			return new Cache.CacheFirstPolicy();
		}

		@Override
		public String getCachedKey() {
			return null;
		}

		/**
		 * With onlyShow set, only the previously cached list is offered and no request is made; an
		 * empty or missing cache returns null.
		 */
		@Override
		public Data[] readListData(boolean mustQueryFromWeb) {

			if (onlyShow) {
				if (classOrDormList != null && classOrDormList.size() != 0) {
					clazzs = new Data[classOrDormList.size()];
					for (int i = 0; i < classOrDormList.size(); i++) {
						clazzs[i] = classOrDormList.get(i);
					}
					setOtherData();
				} else {
					clazzs = null;
				}
			} else {
				getData();

			}

			return clazzs;
		}

		/**
		 * Every row is cleared first. With no earlier selection, all rows are checked and become
		 * the selection; for example, 4 rows give "已选4个班级" and a filled select-all icon. Otherwise
		 * a row is checked only when its non-null id equals the id of some earlier selected row.
		 */
		@Override
		public ArrayList<Data> setCache(ArrayList<Data> datas) {
			if (datas == null) {
				return null;
			}
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).isSelected = false;
			}
			if (data_select == null || data_select.size() == 0) {
				data_select = new ArrayList<Data>();
				for (int i = 0; i < datas.size(); i++) {
					datas.get(i).isSelected = true;
					data_select.add(datas.get(i));
				}
			} else {
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < data_select.size(); j++) {
						if (datas.get(i) != null && data_select.get(j) != null) {
							if (datas.get(i).id != null && datas.get(i).id.equals(data_select.get(j).id)) {
								datas.get(i).isSelected = true;
							}
						}

					}
				}
			}
			// The count shown is the size of the remembered selection, not a recount of the
			// checked rows.
			setData(datas == null ? 0 : datas.size(), data_select == null ? 0 : data_select.size());
			return datas;
		}

		@Override
		public void runInBackgroundThread(Runnable action) {
			BestowClassListActivity.this.runInBackgroundThread(action);
		}

		@Override
		public void runInUIThread(Runnable action) {
			BestowClassListActivity.this.runInUIThread(action);
		}

	}

	/**
	 * Does the same id matching as setCache but does not clear isSelected first, so flags already
	 * set on the rows stay set.
	 */
	private void setOtherData() {
		if (data_select == null || data_select.size() == 0) {
			data_select = new ArrayList<Data>();
			for (int i = 0; i < clazzs.length; i++) {
				clazzs[i].isSelected = true;
				data_select.add(clazzs[i]);
			}
		} else {
			for (int i = 0; i < clazzs.length; i++) {
				for (int j = 0; j < data_select.size(); j++) {
					if (clazzs[i] != null && data_select.get(j) != null) {
						if (clazzs[i].id != null && clazzs[i].id.equals(data_select.get(j).id)) {
							clazzs[i].isSelected = true;
						}
					}

				}
			}
		}
		setData(clazzs == null ? 0 : clazzs.length, data_select == null ? 0 : data_select.size());
	}

	/**
	 * Recounts the checked rows, updates the label, and greys out and disables the done button at
	 * 0. It then sets the select-all state and pushes the rows back to the helper so the list
	 * redraws.
	 */
	private static void setData(ArrayList<Data> datas) {
		int size = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isSelected) {
				size++;
			}
		}

		if (TYPE_DORM.equals(type)) {
			tv_selectnum.setText("已选" + size + "个宿舍");
		} else if (TYPE_CLASS.equals(type)) {
			tv_selectnum.setText("已选" + size + "个班级");
		}
		if (size == 0) {
			save.setClickable(false);
			save.setTextColor(Color.parseColor("#a3a3a3"));
		} else {
			save.setClickable(true);
			save.setTextColor(Color.parseColor("#000000"));
		}

		// An empty list makes 0 equal 0, so select-all shows as checked here, unlike the int
		// overload, which requires at least one row.
		if (size == datas.size()) {
			select.setImageResource(R.drawable.hei_xuan);
			isSelectAll = true;
		} else {
			select.setImageResource(R.drawable.hei_wei);
			isSelectAll = false;
		}

		listHelper.setData(datas);
	}

	/**
	 * Updates only the label, the button and the select-all icon; the rows are not handed to
	 * listHelper.
	 */
	void setData(int size, int selectSize) {

		if (TYPE_DORM.equals(type)) {
			tv_selectnum.setText("已选" + selectSize + "个宿舍");
		} else if (TYPE_CLASS.equals(type)) {
			tv_selectnum.setText("已选" + selectSize + "个班级");
		}
		if (selectSize == 0) {
			save.setClickable(false);
			save.setTextColor(Color.parseColor("#a3a3a3"));
		} else {
			save.setClickable(true);
			save.setTextColor(Color.parseColor("#000000"));
		}
		// With 3 rows and 3 selected, the select-all icon is filled; with 0 rows it stays empty.
		if (selectSize == size && size != 0) {
			select.setImageResource(R.drawable.hei_xuan);
			isSelectAll = true;
		} else {
			select.setImageResource(R.drawable.hei_wei);
			isSelectAll = false;
		}
	}

	/**
	 * true shows the "no class" layout and disables select-all; false shows the list again. In
	 * both cases the network-error layout is hidden.
	 */
	void setSleepView(boolean b) {
		if (b) {
			select.setImageResource(R.drawable.jinyong_quanxuan);
			select.setEnabled(false);
			rl_sleep.setVisibility(View.VISIBLE);
			pullListView.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			pullListView.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	void setCount(String size) {
		if (TYPE_DORM.equals(type)) {
			tv_selectnum.setText("已选" + size + "个宿舍");
		} else if (TYPE_CLASS.equals(type)) {
			tv_selectnum.setText("已选" + size + "个班级");
		}
	}

	/**
	 * Used when there is no cached data at all; select-all is disabled and only the network-error
	 * layout stays visible.
	 */
	void showNetBreakView() {
		select.setImageResource(R.drawable.jinyong_quanxuan);
		select.setEnabled(false);
		rl_sleep.setVisibility(View.GONE);
		pullListView.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	@EViewGroup(R.layout.classlist_item)
	static class ViewHolder extends LinearLayout {

		@ViewById
		TextView tv_class;
		@ViewById
		View view_top;
		@ViewById
		ImageView select;

		public ViewHolder(Context context) {
			super(context);
		}

		/**
		 * The first row hides its top divider. Tapping either the icon or the whole row flips that
		 * row's flag in listHelper's data, and the static setData then redraws the list.
		 */
		public void show(Context context, final Data clazz, final int position) {

			if (clazz.name != null) {
				tv_class.setText(clazz.name);
			} else {
				tv_class.setText("");
			}
			if (position == 0) {
				view_top.setVisibility(View.GONE);
			} else {
				view_top.setVisibility(View.VISIBLE);
			}
			if (clazz.isSelected) {
				select.setImageResource(R.drawable.lan_xuan);
			} else {
				select.setImageResource(R.drawable.lan_wei);
			}
			select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Data> datas = listHelper.getData();
					datas.get(position).isSelected = !clazz.isSelected;
					setData(datas);
				}
			});
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<Data> datas = listHelper.getData();
					datas.get(position).isSelected = !clazz.isSelected;
					setData(datas);
				}
			});
		}

	}
}
