/*
 * Lists a class's teaching activities with pull-to-refresh and swipeable rows, using
 * PullListHelper with this activity as its data source. The helper calls readListDataWithString to
 * fetch a page of JSON, paging by the sort value of the last loaded item. It then calls
 * string2Object to parse that page, switch between the empty and content views, and show the
 * total. runInUIThread and runInBackgroundThread run their runnables inline, and runInUIThread
 * then copies the helper's data into the swipe adapter. Holder rows broadcast delete, edit and
 * detail intents, and del, edit and jump read the same extras. Deletion goes through a confirm
 * popup, or a refusal popup for activities already rated excellent, then a background call, then
 * removal from the adapter and a refresh. classid, prefs and stunum are static so the static
 * Holder can read them.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 教学活动
 * Cultivation
 * */
@EActivity
public class EducationListActivity extends BaseActivity implements PullListWithString<ClassBehavior> {

	@ViewById
	TextView tv_title_name;
	@ViewById
	TextView tv_msg_tip;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	LinearLayout ll_content;
	@ViewById
	RelativeLayout rl_nodata;
	/**
	 * Static, so the latest value injected by any instance is the one Holder and the other methods
	 * read.
	 */
	@Extra("classid")
	static int classid;
	@Extra
	String classname;
	@Extra
	int stuCount;

	@App
	MyApplication myApp;
	@RestService
	JXGYService service;
	/**
	 * Static because Holder.show reads it to decide whether the row owner may delete.
	 */
	@Pref
	static MyPrefs_ prefs;
	@Bean
	AndroidUtil util;
	@ViewById
	LinearLayout ll_bg;
	@ViewById
	TextView tv_num;

	private static int screamWidth;
	private MySwipeAdapter<ClassBehavior> mySwipeAdapter;
	private PullListHelper<ClassBehavior> listHelper;
	private ClassBehavior[] cultivations = null;
	/**
	 * Raw JSON of the last fetched page, written by getData and read right after it in
	 * readListDataWithString.
	 */
	private String cultivationsData = null;
	/**
	 * Paging cursor: null asks for the first page, otherwise it holds the sort value of the last
	 * loaded item.
	 */
	private String lastId = null;
	private static int stunum;
	/**
	 * Total count from the last parsed page, shown by showNum.
	 */
	private long num;
	private PopupWindow pop = null;

	@AfterViews
	void afterView() {
		tv_msg_tip.setText("搜索");
		screamWidth = util.getScreamWidth();

		// Reset first so a zero or missing stuCount extra leaves stunum at 0 rather than a value
		// left by an earlier instance.
		stunum = 0;
		if (stuCount != 0) {
			stunum = stuCount;
		}

		if (classname != null) {
			tv_title_name.setText(classname);
		}

		listHelper = new PullListHelper<ClassBehavior>(pullListView, this,
				null, true);
		PullListHelper.DEFAULT_REFRESH_TIME = -1;
		mySwipeAdapter = new MySwipeAdapter<ClassBehavior>(this,
				new ArrayList<ClassBehavior>(), new MySwipeAdapter.SwipeEvent() {

					@Override
					public View getView() {
						return EducationListActivity_.Holder_.build(EducationListActivity.this);
					}

					@Override
					public void fillData(int position, View view) {
						// Skips positions past the helper's data, so the adapter may ask for more
						// rows than the helper holds.
						if (position < listHelper.getData().size()) {
							Holder holder = (Holder) view;
							holder.show(listHelper.getData().get(position),
									position);
						}
					}
				});
		listHelper.setAdapter(mySwipeAdapter);
		// First load, which goes through readListDataWithString and string2Object.
		listHelper.refresh();
	}


	@Click
	void rl_search_button() {
		Intent intent = new Intent(this, SearchEducationActivity_.class);
		intent.putExtra("classid", classid);
		intent.putExtra("stunum", stunum);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();// 友盟
		MobclickAgent.onPageStart(mPageName);// 友盟
		MobclickAgent.onResume(this);// 友盟
	}

	@Override
	public void onPause() {
		super.onPause();// 友盟
		MobclickAgent.onPageEnd(mPageName);// 友盟
		MobclickAgent.onPause(this);// 友盟
	}

	private final String mPageName = "EducationListActivity"; // 友盟

	/**
	 * Per user, class and app version, e.g. user "12", class 5, version V gives the runtime class
	 * name + "12_5" + V + "_List".
	 */
	@Override
	public String getCachedKey() {
		return getClass().getName() + prefs.userid().get() + "_" + classid
				+ util.getVersion(myApp) + "_List";
	}

	/**
	 * With no cache the no-network view is shown. An empty cache shows the empty view, and a
	 * non-empty cache keeps the content visible.
	 */
	@Override
	public void getNetDataErr() {
		pullListView.onRefreshComplete(true, false);
		if (listHelper != null) {
			ArrayList<ClassBehavior> cache = listHelper.getCacheDataByKey();
			if (cache == null) {
				showNetBreakView();
			} else {
				if (cache.size() == 0) {
					setSleepView(true);
				} else {
					setSleepView(false);
				}
			}
		}
	}


	/**
	 * A pull-down clears lastId to fetch the first page. Loading more takes the last item's sort
	 * value, and keeps the previous lastId if no items are loaded. A parsed result other than 1
	 * returns "-1". JSON that fails to parse is passed through unchanged.
	 */
	@Override
	public String readListDataWithString(boolean isPullDown, String resultMD5) {
		if (isPullDown) {
			lastId = null;
		} else {
			if (listHelper != null) {
				ArrayList<ClassBehavior> datas = listHelper.getData();
				if (datas.size() > 0) {
					lastId = datas.get(datas.size() - 1).sort;
				}
			}
		}
		getData(classid, lastId, resultMD5);
		ClassBehaviors css = JsonUtils.fromJson(cultivationsData,
				new TypeToken<ClassBehaviors>() {
				});
		//错误处理
		if (css != null && css.result != 1) {
			return "-1";
		}
		return cultivationsData;
	}

	/**
	 * cultivations is reset first, so a page that fails to parse returns null. On a pull-down only
	 * an empty array shows the empty view; a null array shows the content.
	 */
	@Override
	public ClassBehavior[] string2Object(boolean isPullDown, String jsonData) {
		ClassBehaviors css = JsonUtils.fromJson(jsonData,
				new TypeToken<ClassBehaviors>() {
				});
		cultivations = null;
		if (css != null) {
			cultivations = css.cultivations;
			num = css.total;

			if (isPullDown) {
				if (cultivations != null && cultivations.length == 0) {
					setSleepView(true);
				} else {
					setSleepView(false);
				}
			} else {
				setSleepView(false);
			}
		}

		//总数
		showNum();

		return cultivations;
		
	}

	/**
	 * Only the first page updates the count, e.g. a total of 7 shows "共7个".
	 */
	void showNum(){//总数
		if (lastId == null) {
			tv_num.setText("共" + num + "个");
		}
	}

	/**
	 * Runs synchronously on the caller's thread. It forwards the previous result's MD5 as a header
	 * and stores the body for the caller. parseInt failures on the pref ids are not caught here.
	 */
	private void getData(int classId, String lastId, String resultMd5) {

		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("ResultMD5", resultMd5);
		service.setHeader("app-version", "1.0");
		ResponseEntity<String> response = service.getEducationlist(classId,
				Integer.parseInt(prefs.schoolid().get()), lastId,
				Integer.parseInt(prefs.userid().get()), null);
		cultivationsData = response.getBody();
	}

	/**
	 * true shows the empty-state view, false shows the list; both hide the no-network view.
	 */
	@UiThread
	void setSleepView(boolean mark) {
		if (mark) {
			rl_sleep.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}
	}

	@UiThread
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * 主线程更新界面
	 * */
	@Override
	public void runInUIThread(Runnable runnable) {
		// Runs the runnable on the calling thread instead of posting it, then pushes the helper's
		// current data into the adapter.
		runnable.run();

		if (listHelper != null && mySwipeAdapter != null) {
			mySwipeAdapter.setData(listHelper.getData());
			mySwipeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Returns the view unchanged; rows are built and filled by the adapter's SwipeEvent.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		return convertView;
	}

	@Override
	public ClassBehavior[] readListData(boolean isPullDown) {
		return null;
	}

	/**
	 * 跳转详情
	 * */
	void jump(Intent intent) {
		// Precondition: the position extra must index the helper's current data.
		int position = intent.getIntExtra("position", -1);
		Intent it = new Intent(EducationListActivity.this,
				EducationDetailActivity_.class);
		it.putExtra("workid", listHelper.getData().get(position).id);
		it.putExtra("classid", classid);
		startActivity(it);
	}

	/**
	 * 删除
	 * */
	void del(Intent intent) {
		// Open swipe rows are closed first. A missing position (-1) does nothing, and
		// excellentStatus 1 (null-checked Integer) leads to the refusal popup instead of the
		// confirm.
		MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_swipe_delete");
		if (mySwipeAdapter != null) {
			mySwipeAdapter.closeAllItems();
		}

		int position = intent.getIntExtra("position", -1);
		if (position != -1) {
			ClassBehavior  cultivation = listHelper.getData().get(position);
			if (cultivation.excellentStatus != null && cultivation.excellentStatus == 1) {
				setPopWindow2();
			} else {
				setPopWindow(intent.getIntExtra("id", -1), position);
			}
		}

	}

	void setPopWindow2() {
        // Full-screen refusal popup with text sized by AutoUtils at 36 width units; a tap on the
        // backdrop or on the confirm button dismisses it.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_unable_delete_hint, null);
        TextView btn_commit = (TextView) view.findViewById(R.id.update);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_updateDescri);

        int sXPixels = AutoUtils.getPercentWidthSize(36);
        btn_commit.setText("确定");
        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, sXPixels);
        btn_commit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sXPixels);

        tv_tips.setText("活动已经评优，不可删除~");

        // pop is replaced each time, so the listeners dismiss whichever popup was shown last.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

	void setPopWindow(final int id,final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView btn_commit = (TextView) view.findViewById(R.id.update);
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_updateDescri);

        int sXPixels = AutoUtils.getPercentWidthSize(36);
        btn_commit.setText("确定");
        btn_cancel.setText("取消");
        tv_tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, sXPixels);
        btn_commit.setTextSize(TypedValue.COMPLEX_UNIT_PX, sXPixels);
        btn_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, sXPixels);

        tv_tips.setText("是否要删除内容?");

        // Unlike the refusal popup, the backdrop has no click listener, so only confirm or cancel
        // closes it.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0,0);

        // Dismisses first, then starts the background delete with the row's id and position.
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delete(id, position);
			}
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
	}

	/**
	 * 编辑
	 * */
	void edit(Intent intent) {
		MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_swipe_copy");
		if (mySwipeAdapter != null) {
			mySwipeAdapter.closeAllItems();
		}

		// Opens the editor in copy mode, seeded from the row's id (-1 if absent).
		int _workId = intent.getIntExtra("id", -1);
		Intent it = new Intent(EducationListActivity.this,
				AddEducationActivity_.class);
		it.putExtra("flag", "listjump");
		it.putExtra("type", "copy");
		it.putExtra("workid", _workId);
		it.putExtra("classid", classid);
		startActivity(it);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Background
	void delete(int id, int position) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap param = new LinkedMultiValueMap();
			param.add("school", prefs.schoolid().get());
			param.add("id", String.valueOf(id));
			param.add("classId", String.valueOf(classid));
			ResponseEntity<CommonResult> response = service.deleteEducationForClass(param);
			CommonResult result = response.getBody();
			if (result != null && result.result == 1) {
				util.toast("删除成功", -1);
				refresh(position);
			} else {
				if (result != null && result.reason != null) {
					util.toast(result.reason, -1);
				} else {
					util.toast("删除失败，请重试", -1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请重试", -1);
		}	
	}
	
	@UiThread
	void refresh(int position) {
		if (listHelper != null && mySwipeAdapter != null) {
			mySwipeAdapter.removeItemData(position);
			listHelper.refresh();
		}
	}
	
	/**
	 * Row view built through the generated Holder_; static, so it reads the activity's static
	 * prefs and stunum.
	 */
	@EViewGroup
	static class Holder extends RelativeLayout {

		@ViewById
		TextView tv_classbehaviorname;
		@ViewById
		TextView tv_time;
		@ViewById
		TextView tv_readnum,swipe_delete, swipe_edit;
		@ViewById
		RelativeLayout rl_content;
		@ViewById
		LinearLayout trash;
		ClassBehavior cultivation;
		private Context context;
		int position;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		public void show(ClassBehavior cultivation, int position) {
			this.cultivation = cultivation;
			this.position = position;

			// The creator gets delete plus edit in a 345-unit tray; others get only edit in a
			// 172-unit tray.
			ViewGroup.LayoutParams params1 = trash.getLayoutParams();

			if (prefs.userid().get() != null && Integer.parseInt(prefs.userid().get()) == cultivation.createUserId) {
				swipe_delete.setVisibility(View.VISIBLE);
				params1.width = AutoUtils.getPercentWidthSize(345);
			} else {
				swipe_delete.setVisibility(View.GONE);
				params1.width = AutoUtils.getPercentWidthSize(172);
			}
			params1.height = LayoutParams.MATCH_PARENT;
			trash.setLayoutParams(params1);

			if (cultivation != null) {
				tv_classbehaviorname.setText(cultivation.title);
				tv_time.setText(cultivation.voTime);

				// Read counts include submitters, e.g. stunum 30, submitCount 10, readCount 18
				// gives 10 fed back, 20 not, 8 read only, 12 unread.
				tv_readnum.setText("反馈"+cultivation.submitCount + "  未反馈"+(stunum-cultivation.submitCount)+"【已阅" + (cultivation.readCount -cultivation.submitCount) + " 未阅"+(stunum-cultivation.readCount) + "】");
			}
		}

		@Click
		void swipe_delete() {
			Intent intent = new Intent(
					"cc.cybenia.edu.zksc.jxgy.EducationListActivity.deleteItem");
			intent.putExtra("id", cultivation.id);
			intent.putExtra("position", position);
			context.sendBroadcast(intent);
		}


		@Click
		void swipe_edit() {
			Intent intent = new Intent(
					"cc.cybenia.edu.zksc.jxgy.EducationListActivity.editItem");
			intent.putExtra("id", cultivation.id);
			context.sendBroadcast(intent);
		}

		@Click
		void rl_content() {
			Intent intent = new Intent(
					"cc.cybenia.edu.zksc.jxgy.EducationListActivity.jumpEducationDetail");
			intent.putExtra("position", position);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Cache-first policy, whose cache is looked up under getCachedKey.
	 */
	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}
	
	@Click
	void iv_back() {
		closePage();
	}

	void closePage() {
		finish();
	}

}
