/*
 * Searches students by keyword and lists them in a pull-to-refresh list, highlighting the
 * characters of the keyword in each name. PullListHelper drives the list: a search key stores
 * keyString and calls refresh, readListDataWithString fetches the JSON, string2Object parses it
 * into a Stu array, and getItemView binds rows through Holder. The type extra ("clazz", "school",
 * "publicity_evaluate" or "check_appeal") picks the endpoint, the fields shown per row and the
 * screen a tapped row opens. The "clazz" and "school" types page by the last row's studentId. The
 * other two page by the pageIndex that formatJson saves from nextLastId. The thread hooks run each
 * Runnable directly on the calling thread.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.entity.StuScore;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.EvaluateService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 搜索学生
 */
@EActivity(R.layout.activity_searchstudents)
public class SearchStudentActivity extends AutoLayoutActivity implements
		PullListWithString<Stu>, AdapterView.OnItemClickListener {

	@App
	MyApplication myApp;
	@ViewById
	ImageView iv_search_hint_icon, iv_delete;
	@ViewById
	EditText et_search;
	@ViewById
	TextView tv_cancel;
	@ViewById
	PullToRefreshListView pullListView;
	@ViewById
	RelativeLayout rl_nodata, rl_sleep, rl_progress;
	@Bean
	EvaluateService service;
	@Extra
	String clazzId, clazzName, type;
	@Bean
	AndroidUtil util;
	@Pref
	static MyPrefs_ prefs;
	private PullListHelper<Stu> listHelper;
	/**
	 * Shared by all rows: the default avatar shows for an empty or failed URL, and resetting the
	 * view before loading keeps a recycled row from showing the previous photo.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
			.build();

	@Click
	void iv_delete() {
		// The text watcher would also hide the icon once the text is empty; it is hidden here
		// directly as well.
		et_search.setText("");
		iv_delete.setVisibility(View.GONE);
	}

	@AfterViews
	void afterView() {
		MobclickAgent.onEvent(SearchStudentActivity.this, "com_cybenia_sc_zhcp_search");
		listHelper = new PullListHelper<Stu>(pullListView, this, null, true);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action starts a query; a blank trimmed keyword is
				// consumed without searching, and other actions return false for default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String text = et_search.getText().toString().trim();
					if (text == null ||  0 == text.length()) {
						return true;
					}
					util.hideSoftInput(SearchStudentActivity.this);
					// keyString must be set before refresh, because the cache key, every request
					// and the row highlighting read it.
					keyString = text;
					setProgressHint(View.VISIBLE);
					listHelper.refresh();
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String temp = s.toString();
				// Example: pasting 60 characters shows a toast, keeps the first 50 and puts the
				// cursor at the end; setText fires this method again with 50 characters, which
				// passes the check.
				if (temp != null && temp.length() > 50) {
					util.toast("只能输入50个字符~",-1);
					et_search.setText(temp.substring(0, 50));
					et_search.setSelection(50);
				}
				if (temp != null && !TextUtils.isEmpty(temp.toString())) {
					iv_delete.setVisibility(View.VISIBLE);
				} else {
					iv_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Click
	void tv_cancel() {
		finish();
	}

	private Stu[] students = null;

	private String keyString;

	@Override
	public String getCachedKey() {
		// The key joins class id, keyword and user id, so each search keeps its own cache entry.
		return this.getClass().getName() + "_" + clazzId + "_" + keyString
				+ "_" + prefs.userid().get();
	}

	@Override
	public View getItemView(int position, View convertView) {
		// A Holder is built and auto-sized only when no row can be reused; every call then rebinds
		// the row to the item at position.
		if (null == convertView) {
			convertView = SearchStudentActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		Holder u = (Holder) convertView;
		u.show(listHelper.getData().get(position), keyString,
				clazzName, type);
		return u;
	}

	@Override
	public void getNetDataErr() {
		// On a failed request the spinner is hidden, and the no-data view shows only when the list
		// is empty, so rows already loaded stay visible.
		pullListView.onRefreshComplete(true, false);
		setProgressHint(View.GONE);
		if (listHelper.getData().size() == 0) {
			setHintView(View.GONE, View.VISIBLE);
		}
	}

	@Override
	public String readListDataWithString(boolean isUpPull, String ResMD5) {
		// First page: "clazz" and "school" pass lastId 0, which picks the request without lastId;
		// the other two pass "", which picks the request without a page index.
		if (isUpPull) {
			if (type.equals("clazz")) {
				return getClazzStudentData(ResMD5, 0);
			} else if (type.equals("school")) {
				return getSchoolStudentData(ResMD5, 0);
			} else if (type.equals("publicity_evaluate")) {
				return getSchoolStudentAll(ResMD5, "");
			} else if(type.equals("check_appeal")){
				return getSchoolStudentAll(ResMD5, "");
			}

		} else if (listHelper.getData().size() > 0) {
			if (type.equals("clazz")) {
				return getClazzStudentData(ResMD5, listHelper.getData()
						.get(listHelper.getData().size() - 1).studentId);
			} else if (type.equals("school")) {
				return getSchoolStudentData(ResMD5, listHelper.getData()
						.get(listHelper.getData().size() - 1).studentId);
			} else if (type.equals("publicity_evaluate")) {
				return getSchoolStudentAll(ResMD5, pageIndex);
			} else if(type.equals("check_appeal")){
				return getSchoolStudentAll(ResMD5, pageIndex);
			}
		}
		return null;
	}

	@Override
	public Stu[] string2Object(boolean isUpPull, String json) {
		StuScore stus = JsonUtils.fromJson(json,
				new TypeToken<StuScore>() {
				});
		if (stus != null) {
			// Without a class id the students come from data, otherwise from list. If parsing
			// yields null, the field keeps the previous result and that is returned.
			if (TextUtils.isEmpty(clazzId)) {
				students = stus.data;
			} else {
				students = stus.list;
			}
			// On the first page, an empty array shows the sleep view and a null array the no-data
			// view; every other case hides both.
			if (students != null && students.length == 0 && isUpPull) {
				setSleepView(true);
			} else if (students == null && isUpPull) {
				setHintView(View.GONE, View.VISIBLE);
			} else {
				setSleepView(false);
			}
		}
		return students;
	}

	static class Holder extends RelativeLayout {
		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		private Context context;

		@ViewById
		TextView tv_name, tv_seatNo, tv_class;
		@ViewById
		ImageView iv_portrait;

		// keyString,每次高亮显示搜索结果
		@SuppressLint("NewApi")
		public void show(Stu s, String keyString, String clazzNameString,
				String stutype) {
			// The keyword is split into single characters so each is highlighted on its own; for
			// example, "abc" gives ["a","b","c"]. A null keyword throws inside the try, leaving
			// the empty array and no highlight.
			String[] search = new String[0];
			try {
				search = new String[keyString.length()];
				for (int i = 0; i < keyString.length(); i++) {
					search[i] = keyString.substring(i, i + 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			int highLightColor = context.getResources().getColor(
					R.color.commoncolor);
			String str = s.name;
			SpannableString name = AndroidUtil.matcherSearchTitle(
					highLightColor, str, search);
			tv_name.setText(name);
			// "clazz" rows show the class name passed in, the seat number and headPhoto; the other
			// three types show the student's own clazzName, code and portrait. An unknown type
			// sets only the name.
			if (stutype.equals("clazz")) {
				tv_class.setText(clazzNameString);
				tv_seatNo.setText(s.seatNo);
				ImageLoader.getInstance().displayImage(s.headPhoto,
						iv_portrait, options);
			} else if (stutype.equals("school")) {
				tv_class.setText(s.clazzName);
				tv_seatNo.setText(s.code);
				ImageLoader.getInstance().displayImage(s.portrait,
						iv_portrait, options);
			} else if (stutype.equals("publicity_evaluate")) {
				tv_class.setText(s.clazzName);
				tv_seatNo.setText(s.code);
				ImageLoader.getInstance().displayImage(s.portrait,
						iv_portrait, options);
			}else if(stutype.equals("check_appeal")){
				tv_class.setText(s.clazzName);
				tv_seatNo.setText(s.code);
				ImageLoader.getInstance().displayImage(s.portrait,
						iv_portrait, options);
			}
		}
	}

	/**
	 * Holds nextLastId from the latest formatJson call; it is the next page for
	 * "publicity_evaluate" and "check_appeal".
	 */
	String pageIndex;

	String getClazzStudentData(String ResMD5, int lastId) {
		initService(ResMD5);
		ResponseEntity<String> response;
		// A positive lastId selects the paged request and 0 the first page; clazzId must parse as
		// an int.
		if (lastId > 0) {
			response = service.getClazzStudentInfo(Integer.parseInt(prefs
							.schoolid().get()), Integer.parseInt(clazzId),
					keyString, lastId);
		} else {
			response = service.getClazzStudentInfo(Integer.parseInt(prefs
							.schoolid().get()), Integer.parseInt(clazzId),
					keyString);
		}
		// The spinner is hidden once the response returns, before its result is checked.
		setProgressHint(View.GONE);
		return formatJson(response.getBody());
	}

	String getSchoolStudentData(String ResMD5, int lastId) {
		initService(ResMD5);
		ResponseEntity<String> response;
		Log.i("TAG", prefs.schoolid().get() + "==" + prefs.userid().get()
				+ "==" + keyString);
		if (lastId > 0) {
			response = service.getSchoolStudentInfo(prefs.schoolid()
					.get(), prefs.userid().get(), keyString, lastId);
		} else {
			response = service.getSchoolStudentInfo(prefs.schoolid()
					.get(), prefs.userid().get(), keyString);
		}
		setProgressHint(View.GONE);
		return formatJson(response.getBody());
	}

	String getSchoolStudentAll(String ResMD5, String pageIndexStr) {
		initService(ResMD5);
		ResponseEntity<String> response;
		Log.i("TAG", prefs.schoolid().get() + "==" + prefs.userid().get()
				+ "==" + keyString + "====" + pageIndexStr);
		// A null page index requests nothing and returns null; "" requests the first page, and any
		// other value requests that page.
		if (pageIndexStr != null) {
			if (!pageIndexStr.equals("")) {
				response = service.getSchoolStudentAll(prefs.schoolid().get(),
						prefs.userid().get(), keyString, pageIndexStr);
			} else {
				response = service.getSchoolStudentAll(prefs.schoolid().get(),
						prefs.userid().get(), keyString);
			}
			setProgressHint(View.GONE);
			return formatJson(response.getBody());
		} else {
			return null;
		}
	}

	// result 为 1 时成功，为 0 时失败
	String formatJson(String json) {
		// nextLastId is saved on every call. A result of 1 returns the JSON unchanged, and 0 also
		// hides both hint views and the spinner. Every result other than 1 returns "-1".
		StuScore stuScore = JsonUtils.fromJson(json,
				new TypeToken<StuScore>() {
				});
		pageIndex = stuScore.nextLastId;
		if (stuScore.result == 1) {
			return json;
		} else if (stuScore.result == 0) {
			setHintView(View.GONE, View.GONE);
			setProgressHint(View.GONE);
		}
		return "-1";
	}

	/**
	 * These headers are set before each request; ResMD5 is the value the list helper passed in.
	 */
	void initService(String ResMD5) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("ResultMD5", ResMD5);
		service.setHeader("app-version", "1.0");
	}

	/**
	 * true shows only the sleep view; false hides both hint views.
	 */
	void setSleepView(boolean isVisual) {
		if (isVisual) {
			setHintView(View.VISIBLE, View.GONE);
		} else {
			setHintView(View.GONE, View.GONE);
		}
	}

	void setHintView(int sleepView, int nodataView) {
		rl_sleep.setVisibility(sleepView);
		rl_nodata.setVisibility(nodataView);
	}

	void setProgressHint(int visual) {
		rl_progress.setVisibility(visual);
	}

	@Override
	public void runInUIThread(Runnable r) {
		r.run();
	}

	@Override
	public void runInBackgroundThread(Runnable r) {
		r.run();
	}

	@Override
	public Student[] readListData(boolean isUpPull) {
		return null;
	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.NetFirstPolicy();
	}

	/**
	 * "publicity_evaluate" and "check_appeal" open the evaluation list with the type suffixed
	 * "_student". Every other type opens the report page in a WebView, with a URL built from
	 * APP_ROOT_URL, the studentId and the school id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MobclickAgent.onEvent(this,"com_cybenia_sc_score_student_detail");
		Stu student = listHelper.getData().get(position);
		if ("publicity_evaluate".equals(type)) {
			Intent it1 = new Intent(this, StudentEvaluateListActivity_.class);
			it1.putExtra("studentName", student.name);
			it1.putExtra("studentId", "" + student.studentId);
			it1.putExtra("type", "publicity_evaluate_student");
			startActivity(it1);
		}else if (type.equals("check_appeal")){
			Intent it1 = new Intent(this, StudentEvaluateListActivity_.class);
			it1.putExtra("studentName", student.name);
			it1.putExtra("studentId", "" + student.studentId);
			it1.putExtra("type", "check_appeal_student");
			startActivity(it1);
		} else {
			String url = prefs.APP_ROOT_URL().get()
					+ "/cpapp/pageTeacher/report/report.html?studId="
					+ student.studentId + "&schoolId=" + prefs.schoolid().get();
			Intent it1 = new Intent(this, WebViewActivity_.class);
			it1.putExtra("url", url);
			it1.putExtra("form", "student");
			it1.putExtra("studentName", student.name);
			it1.putExtra("studentId", "" + student.studentId);
			startActivity(it1);
		}

	}


}
