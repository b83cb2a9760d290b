/*
 * Lists the roll-call targets the server returns for the signed-in user, either course classes or
 * dorms, and opens StudentActivity_ for the tapped entry. initView builds KEY_TYPE and calls
 * getCacheType, which restores the title layout from the last cached type and then creates the
 * PullListHelper. The helper loads rows through readListData, which calls reqClazzList. While flag
 * is -1, reqClazzList picks the mode from which arrays are non-empty, caches that type and sets
 * flag. The shared fields flag, datas and listHelper tie the title toggles, the search box and the
 * row binding together.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_clazzlist)
public class ClazzListActivity extends BaseActivity implements PullList<Data>, AdapterView.OnItemClickListener {

	/**
	 * Cache key for the last seen list type; it is rebuilt in initView from the class name and
	 * user id, so each user keeps a separate cached type.
	 */
	public static String KEY_TYPE;

	@Bean
	StudentService services;

	@ViewById
	PullToRefreshListView student;

	@ViewById
	RelativeLayout rl_progress;

	@ViewById
	RelativeLayout rl_noNet;

	@ViewById
	RelativeLayout rl_blankpage;

	@ViewById
	TextView tv_msg_tip;

	@ViewById
	RelativeLayout rl_search;

	@ViewById
	EditText et_search;

	@Pref
	MyPrefs_ myPrefs;

	@Bean
	AndroidUtil util;

	@Bean
	AndroidUtil utils;

	@App
	MyApplication app;
	// 1为班级点名，0为宿舍点名，-1为未选择
	public int flag = -1;
	/**
	 * FLAG_* are the values flag takes. TYPE_* are the strings stored in ACache under KEY_TYPE.
	 * CALLED_* are compared with Data.isCalled.
	 */
	public static final int FLAG_CLASS = 1;
	public static final int FLAG_DORM = 0;
	public static final String TYPE_NO = "3";
	public static final String TYPE_CLASS_DORM = "2";
	public static final String TYPE_CLASS = "1";
	public static final String TYPE_DORM = "0";
	public static final String CALLED_YES = "1";
	public static final String CALLED_NO = "0";

	@ViewById
	TextView tv_title_2;
	@ViewById
	LinearLayout rl_title_double;
	@ViewById
	TextView tv_title_1;
	@ViewById
	TextView tv_title;

	@ViewById
	RelativeLayout background;
	/**
	 * Array currently shown; the search walks it by index. It is null after a toggle until the
	 * next load completes.
	 */
	private Data[] datas;
	private PullListHelper<Data> listHelper;

	@AfterViews
	void initView() {
		tv_msg_tip.setText("通过班级/课程查询");
		// Must be set before getCacheType, which reads the cache under this key.
		KEY_TYPE = this.getClass().getName() + myPrefs.userid().get() + "_List";
		getCacheType();

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key is handled; returning false for other actions leaves them to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					util.hideSoftInput(ClazzListActivity.this);
					// Searching before any data has loaded, or with an empty query, does nothing
					// but still consumes the action.
					if (datas == null || datas.length == 0) {
						return true;
					}
					String name = et_search.getText().toString().trim();
					if (name.length() == 0) {
						return true;
					}
					// Class mode takes the first row whose course name, or else class name,
					// contains the query or is contained in it; for example "Math" matches
					// "Advanced Math". List positions are the array index plus one.
					if (FLAG_CLASS == flag) {
						for (int i = 0; i < datas.length; i++) {
							if (datas[i].courseName != null
									&& (name.contains(datas[i].courseName) || datas[i].courseName.contains(name))) {
								student.getRefreshableView().smoothScrollToPositionFromTop(i + 1, 0);
								return true;
							}
							// A null class name is skipped because contains would throw on it.
							if (datas[i].className == null) {
								continue;
							}
							if (name.contains(datas[i].className) || datas[i].className.contains(name)) {
								student.getRefreshableView().smoothScrollToPositionFromTop(i + 1, 0);
								return true;
							}
						}
						return true;
					}
					// While flag is still -1 there is no list to search.
					if (flag != FLAG_DORM) {
						return true;
					}
					for (int i = 0; i < datas.length; i++) {
						if (name.contains(datas[i].name) || datas[i].name.contains(name)) {
							student.getRefreshableView().smoothScrollToPositionFromTop(i + 1, 0);
							return true;
						}
					}
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CharSequence temp2 = s;
				String chars = temp2.toString();
				// The hint overlay is shown only while the box is empty.
				if (et_search.getText().toString().length() == 0) {
					background.setVisibility(View.VISIBLE);
				} else {
					background.setVisibility(View.GONE);
				}
				if (chars == null) {
					return;
				}
				// Input is cut to 50 characters. The setText call fires this watcher again with
				// exactly 50 characters, so the cut stops there.
				if (chars.length() > 50) {
					util.toast("只能输入50个字符~", -1);
					et_search.setText(chars.substring(0, 50));
					et_search.setSelection(50);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initData() {
		listHelper = new PullListHelper<Data>(student, this);
		listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// DEFAULT_REFRESH_TIME is static, so this setting applies to every PullListHelper, not
		// only this one.
		PullListHelper.DEFAULT_REFRESH_TIME = -1;
		// Starts the first load, which reaches readListData and so reqClazzList.
		listHelper.refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// Re-enables row taps after returning from StudentActivity, since onItemClick disables
		// them before launching it.
		isClick = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	void showProgress(boolean show) {
		if (show) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores the title and page layout from the type cached on a previous visit so it shows
	 * before the request returns. flag is not restored and stays -1, so reqClazzList still chooses
	 * the mode.
	 */
	private void getCacheType() {
		ACache aCache = ACache.get(this);
		String type = aCache.getAsString(KEY_TYPE);
		if (TYPE_NO.equals(type)) {// 缓存的是无课程班级和宿舍
			setText(1);
			setView(false);
		} else if (TYPE_CLASS.equals(type)) {// 缓存的是有课程班级
			setText(2);
			setView(false);
		} else if (TYPE_DORM.equals(type)) {// 缓存的是只有宿舍
			setText(2);
			setView(false);
		} else if (TYPE_CLASS_DORM.equals(type)) {// 缓存的是有课程班级和宿舍
			setText(2);
			setView(true);
		}
		initData();
	}

	@Click
	void iv_back() {
		finish();
	}

	/**
	 * Calls the server synchronously on the thread that invoked readListData; the user and session
	 * headers are set only when a user config exists.
	 */
	private void reqClazzList(int flag) {
		app.initService(services);
		if (app.getUserConfig() != null) {
			services.setHeader("user", app.getUserConfig().user);
			services.setHeader("session", myPrefs.session().get());
			Log.i("TAG", app.getUserConfig().user + "====" + "***");
		}
		ResponseEntity<Team> teams = services.queryClazzAndDorm2();
		Team datas = teams.getBody();
		// An explicit flag just picks the array. With flag -1 (first load), the mode is derived
		// from the array lengths. For example, 3 dorms and 0 courses caches TYPE_DORM, sets flag
		// to 0, shows the dorms and uses the single title.
		switch (flag) {
		case FLAG_CLASS:// 有班级
			this.datas = datas.course;
			break;
		case FLAG_DORM:// 宿舍点名
			this.datas = datas.dorms;
			break;
		default:
			// When both arrays are empty, flag stays -1, so the next refresh runs this derivation
			// again.
			if (datas.dorms.length == 0 && datas.course.length == 0) {// 都无课程和宿舍
				ACache aCache = ACache.get(ClazzListActivity.this);
				aCache.put(KEY_TYPE, TYPE_NO);
				this.datas = new Data[0];
				setText(1);
				setView(false);
			} else if (datas.dorms.length == 0 && datas.course.length != 0) {// 有课程班级
				ACache aCache = ACache.get(ClazzListActivity.this);
				aCache.put(KEY_TYPE, TYPE_CLASS);
				this.flag = 1;
				setText(2);
				this.datas = datas.course;
				setView(false);
			} else if (datas.dorms.length != 0 && datas.course.length == 0) {// 只有宿舍
				ACache aCache = ACache.get(ClazzListActivity.this);
				aCache.put(KEY_TYPE, TYPE_DORM);
				this.flag = 0;
				setText(2);
				this.datas = datas.dorms;
				setView(false);
			} else if (datas.dorms.length != 0 && datas.course.length != 0) {// 有课程班级和宿舍
				ACache aCache = ACache.get(ClazzListActivity.this);
				aCache.put(KEY_TYPE, TYPE_CLASS_DORM);
				this.flag = 1;
				setText(2);
				this.datas = datas.course;
				setView(true);
			}
			break;
		}
	}

	/**
	 * Runs off the UI thread. It posts the class id as "clazz" and opens the class roll call only
	 * when the server's status is 1; on a refusal or an exception it re-enables taps.
	 */
	@Background
	public void ispermission(Data data) {
		showProgress(true);
		app.initService(services);
		if (app.getUserConfig() != null) {
			services.setHeader("user", app.getUserConfig().user);
			services.setHeader("session", myPrefs.session().get());
		}
		Result r;
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("clazz", data.id + "");
		try {
			ResponseEntity<Result> result = services.isPermission(form);
			r = result.getBody();
			if (r.status == 1) {
				jumpNext(data, 1);
			} else {
				utils.toast("该时间点不能点名！", -1);
				isClick = true;
			}
		} catch (Exception e) {
			utils.toast("服务器错误！", -1);
			isClick = true;
			e.printStackTrace();
		} finally {
			showProgress(false);
		}

	}

	/**
	 * 1 shows the blank page, 2 the list and 3 the no-network page. For 2, the title and search
	 * hint follow flag, and a flag of -1 leaves them unchanged.
	 */
	void setText(int position) {
		if (position == 1) {
			rl_blankpage.setVisibility(View.VISIBLE);
			rl_noNet.setVisibility(View.GONE);
			student.setVisibility(View.GONE);
			tv_title.setText("课堂点名");
		} else if (position == 2) {
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.GONE);
			student.setVisibility(View.VISIBLE);
			if (FLAG_CLASS == flag) {
				tv_msg_tip.setText("通过班级/课程查询");
				tv_title.setText("课堂点名");
			} else if (flag == FLAG_DORM) {
				tv_msg_tip.setText("通过宿舍名查询");
				tv_title.setText("宿舍点名");
			}
		} else if (position == 3) {
			rl_blankpage.setVisibility(View.GONE);
			rl_noNet.setVisibility(View.VISIBLE);
			student.setVisibility(View.GONE);
		}
	}

	/**
	 * The double title holds the class/dorm toggle, which is only meaningful when both lists
	 * exist.
	 */
	void setView(boolean doubleTitle) {
		if (doubleTitle) {
			rl_title_double.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
		} else {
			rl_title_double.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	@Click
	void tv_title_2() {
		MobclickAgent.onEvent(this, " com_cybenia_sc_rollcall_dorm");
		tv_title_1.setTextColor(Color.parseColor("#000000"));
		tv_title_1.setBackgroundColor(Color.parseColor("#00000000"));
		tv_title_2.setTextColor(Color.parseColor("#ffffff"));
		tv_title_2.setBackgroundResource(R.drawable.button_shape_callname_green_right);
		flag = 0;
		tv_msg_tip.setText("通过宿舍名搜索");
		listHelper.clearAdapter();
		datas = null;
		listHelper.refresh();
	}

	/**
	 * Same switch as tv_title_2, skipped when the list helper has not been created yet.
	 */
	void refreshDormList() {
		if (listHelper != null) {
			tv_title_1.setTextColor(Color.parseColor("#000000"));
			tv_title_1.setBackgroundColor(Color.parseColor("#00000000"));
			tv_title_2.setTextColor(Color.parseColor("#ffffff"));
			tv_title_2.setBackgroundResource(R.drawable.button_shape_callname_green_right);
			flag = 0;
			tv_msg_tip.setText("通过宿舍名搜索");
			listHelper.clearAdapter();
			datas = null;
			listHelper.refresh();
		}
	}

	@Override
	public String getCachedKey() {
		if (flag == -1) {
			return null;
		}
		return this.getClass().getName() + myPrefs.userid().get() + "_" + flag + "_" + util.getVersion(app) + "_"
				+ "List";
	}

	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = ClazzListActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		convertView.setTag(position);
		Holder h = (Holder) convertView;
		h.show(this.listHelper.getData().get(position), flag);
		return convertView;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	@Override
	public void getNetDataErr() {
		student.onRefreshComplete(true, false);// 失败
		if (listHelper.getData() == null || listHelper.getData().size() == 0) {
			setText(3);
		}
	}

	@Override
	public Data[] readListData(boolean fromCache) {
		if (fromCache) {
			reqClazzList(flag);
			return datas;
		}
		return null;
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Copies datas into a new list when needLocal is set; otherwise it hands the helper an empty
	 * list.
	 */
	private void showAllData(boolean needLocal) {
		ArrayList<Data> list = new ArrayList<Data>();
		if (needLocal) {
			for (int i = 0; i < datas.length; i++) {
				list.add(datas[i]);
			}
		}
		listHelper.setData(list);
	}

	@Click
	void tv_title_1() {
		MobclickAgent.onEvent(this, "com_cybenia_sc_rollcall_clazz");
		tv_title_1.setTextColor(Color.parseColor("#ffffff"));
		tv_title_1.setBackgroundResource(R.drawable.button_shape_callname_green_left);
		tv_title_2.setTextColor(Color.parseColor("#000000"));
		tv_title_2.setBackgroundColor(Color.parseColor("#00000000"));
		flag = 1;
		tv_msg_tip.setText("通过班级/课程查询");
		listHelper.clearAdapter();
		datas = null;
		listHelper.refresh();
	}

	/**
	 * Blocks repeat taps so one tap cannot launch two screens; onItemClick clears it, and onResume
	 * or a failed permission check restores it.
	 */
	private boolean isClick = true;
	private final String mPageName = "ClazzListActivity";

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (isClick == false) {
			return;
		}
		isClick = false;
		Data data = listHelper.getData().get(pos);
		if (flag == FLAG_CLASS) {// 点击课程名称跳转页面
			MobclickAgent.onEvent(this, "com_cybenia_sc_rollcall_clazz_list");
			jumpNext(data, 1);

		} else if (flag == FLAG_DORM) {// 宿舍点名列表,跳转页面
			MobclickAgent.onEvent(this, "com_cybenia_sc_rollcall_dorm_list");
			jumpNext(data, 0);
		} else {// 表示什么都没点
			isClick = true;
		}

	}

	/**
	 * For classes, the row's classId becomes clazzId and its id becomes course; for dorms, the
	 * row's id and name are used. "type" carries the current flag rather than i.
	 */
	void jumpNext(Data data, int i) {// data课程对象，1为班级点名，0为宿舍点名
		Intent intent = new Intent(ClazzListActivity.this, StudentActivity_.class);
		if (i == 1) {
			intent.putExtra("clazzId", data.classId);
			intent.putExtra("clazzName", data.courseName);
			intent.putExtra("type", flag);
			intent.putExtra("courseType", data.courseType);
			intent.putExtra("course", data.id);
			intent.putExtra("isCanCall", data.timeType);
		} else if (i == 0) {
			intent.putExtra("clazzId", data.id);
			intent.putExtra("clazzName", data.name);
			intent.putExtra("type", flag);
		}
		startActivity(intent);
	}

	/**
	 * Row view built through the generated Holder_; show rebinds every view it touches because
	 * rows are recycled.
	 */
	@EViewGroup(R.layout.item_clazzlist)
	static class Holder extends RelativeLayout {

		@ViewById
		TextView clazzname;

		@ViewById
		TextView subjectname;

		@ViewById
		TextView tv_loaction;

		@ViewById
		TextView total;

		@ViewById
		ImageView iv_round;

		@ViewById
		ImageView isCanCall;

		@ViewById
		ImageView isbestow;

		public Holder(Context context) {
			super(context);
		}

		public void show(Data item, int flag) {
			// The isbestow marker follows hasstay in both modes.
			if (item.hasstay) {
				isbestow.setVisibility(View.VISIBLE);
			} else {
				isbestow.setVisibility(View.GONE);
			}
			if (FLAG_CLASS == flag) {
				if (item != null && item.courseName != null) {
					subjectname.setText(item.courseName);
				}
				iv_round.setVisibility(View.GONE);
				subjectname.setTextColor(Color.parseColor("#000000"));
				// courseType为0时显示班级名
				if (item != null && item.courseType == 0) {
					clazzname.setVisibility(View.VISIBLE);
					clazzname.setText(item.className);
				} else {
					clazzname.setVisibility(View.GONE);
				}
				if (item != null && item.timeType == 0) {
					isCanCall.setVisibility(View.GONE);
				} else {
					isCanCall.setVisibility(View.VISIBLE);
				}
				if (item != null && !TextUtils.isEmpty(item.roomnum)) {
					tv_loaction.setText(item.roomnum);
					tv_loaction.setVisibility(View.VISIBLE);
				} else {
					tv_loaction.setVisibility(View.GONE);
				}
				total.setText("学生人数：" + item.total);
			} else if (flag == FLAG_DORM) {
				subjectname.setText(item.name);
				clazzname.setVisibility(View.GONE);
				isCanCall.setVisibility(View.GONE);
				// 宿舍列表
				if (CALLED_YES.equals(item.isCalled)) {// 已点过，隐藏红点
					iv_round.setVisibility(View.GONE);
					subjectname.setTextColor(Color.parseColor("#666666"));
				} else if (CALLED_NO.equals(item.isCalled)) {// 未点过，显示红点
					iv_round.setVisibility(View.VISIBLE);
					subjectname.setTextColor(Color.parseColor("#000000"));
				}
				// In dorm rows, total shows the used count, and the location field shows the
				// Data's total as the bed count.
				total.setText("学生人数：" + item.used);
				tv_loaction.setText("床位数：" + item.total);
				tv_loaction.setVisibility(View.VISIBLE);
			}
		}
	}
}
