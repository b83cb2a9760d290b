/*
 * Lets the user search for students by keyword, lists the matches and opens a web page showing the
 * tapped student's score detail. A search action on the keyboard stores the trimmed text in
 * keyString and asks PullListHelper to refresh. The helper then calls readListDataWithString,
 * which fetches the raw response into studentData. string2Object parses that response into
 * students and chooses which of three containers is visible. getItemView renders each row through
 * Holder, and onItemClick builds the detail URL from the loaded list.
 */
package cc.cybenia.edu.zksc.transcript;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.TranscriptService;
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

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class SearchTranscriptActivity extends BaseActivity implements PullListWithString<Student>, AdapterView.OnItemClickListener {

	@ViewById
	EditText et_search;
	@ViewById
	PullToRefreshListView pullListView;
	@Pref
	static MyPrefs_ prefs;
	@ViewById
	TextView tv_sleep_msg;
	@ViewById
	RelativeLayout rl_sleep;
	@ViewById
	RelativeLayout rl_nodata;
	@ViewById
	LinearLayout ll_content;
	@Bean
	AndroidUtil util;
	@App
	MyApplication myApp;
	@Bean
	TranscriptService service;
	@Bean
	StudentService studentService;
	/**
	 * Shared by every row: one default avatar covers loading, empty and failed images. Resetting
	 * before loading clears a recycled row's old picture.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r).// 设置图片在下载期间显示的图片
			showImageForEmptyUri(R.drawable.default_avatar_r)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.default_avatar_r)// 设置图片加载/解码过程中错误时候显示的图片
			.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(false)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
			.displayer(new SimpleBitmapDisplayer())// 设置图片显示方式
			.build();// 构建完成

	private PullListHelper<Student> listHelper;
	private Student[] students = null;
	private String studentData = null;
	private Integer lastId = null;
	private String keyString;

	private final String mPageName = "SearchTranscriptActivity";

	@AfterViews
	void afterView() {

		tv_sleep_msg.setText("无结果~");

		// Pull gestures are disabled on the next line, so the list only reloads when a search
		// calls refresh().
		listHelper = new PullListHelper<Student>(pullListView, this, null, true);
		listHelper.setMode(PullToRefreshBase.Mode.DISABLED);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				// Only the search key is consumed (true); other editor actions fall through to
				// default handling. Blank or whitespace-only input is ignored, so keyString keeps
				// the previous keyword.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					util.hideSoftInput(SearchTranscriptActivity.this);
					String text = et_search.getText().toString().trim();
					if (text != null && text.length() != 0) {
						if (listHelper != null) {
							keyString = text;
							listHelper.refresh();
						}
					}
					return true;
				}
				return false;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String searchStr = s.toString();
				// For a 51-character paste, the text is cut to 50 characters and the cursor moved
				// to the end. The setText call fires this listener again with 50 characters, which
				// passes the check, so it does not loop.
				if (searchStr != null && searchStr.length() > 50) {
					util.toast("只能输入50个字符~", -1);
					et_search.setText(searchStr.substring(0, 50));
					et_search.setSelection(50);
					return;
				}

			}
		});
		showSoftInput();
	}

	void showSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED raises the keyboard as soon as the screen is built; tv_cancel hides it again
		// before finishing.
		inputManager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
	}

	@Click
	void tv_cancel() {
		util.hideSoftInput(this);
		close();
	}

	void close() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Must pair with onPageEnd in onPause using the same mPageName, or the page's timing is
		// not closed.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 统计页面结束
		MobclickAgent.onPause(this); // 统计时长

	}

	@Override
	public View getItemView(int position, View view) {
		if (view == null) {
			// New rows are built through the generated Holder_ subclass and scaled by AutoUtils
			// once; recycled rows skip both steps.
			view = SearchTranscriptActivity_.Holder_.build(this);
			AutoUtils.autoSize(view);
		}
		((Holder) view).show(listHelper.getData(), position);
		return view;

	}

	static class Holder extends RelativeLayout {

		@ViewById
		TextView tv_name;

		@ViewById
		ImageView iv_portrait;

		@ViewById
		TextView tv_clazzanddorm;
		@ViewById
		TextView tv_assistant;
		private Context context;

		public Holder(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Fields are always overwritten, never left unset, because a recycled view still shows the
		 * previous row's name and avatar.
		 */
		public void show(List<Student> list, int position) {
			Student item = list.get(position);

			if (item.name != null) {
				tv_name.setText(item.name);
			} else {
				tv_name.setText("");
			}

			// Only values starting with "http" go to the image loader; anything else shows the
			// bundled default avatar.
			if (item.portrait != null && item.portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(item.portrait, iv_portrait, options);
			} else {
				iv_portrait.setImageResource(R.drawable.default_avatar_r);
			}
			// Class and dorm are joined by two spaces. For example, "A" and "B" give "A  B", and a
			// class with no dorm gives "A  " with trailing spaces.
			final StringBuilder sb = new StringBuilder();
			if (item.clazz != null && item.clazz.name != null) {
				sb.append(item.clazz.name);
				sb.append("  ");
			}
			if (item.dorm != null && item.dorm.name != null) {
				sb.append(item.dorm.name);
			}

			tv_clazzanddorm.setText(sb.toString());
		}

	}

	@Override
	public Cache.CachePolicy getListCachePolicy() {

		return new Cache.NetFirstPolicy();
	}

	@Override
	public String getCachedKey() {

		return null;
	}

	@Override
	public void getNetDataErr() {
		// After a network error, the refresh spinner is stopped and the error container replaces
		// the list.
		pullListView.onRefreshComplete(true, false);
		this.showNetBreakView();

	}

	@Override
	public void runInUIThread(Runnable r) {
		// Both runners run the task at once on the caller's thread instead of switching threads.
		r.run();

	}

	@Override
	public void runInBackgroundThread(Runnable r) {
		r.run();

	}

	@Override
	public Student[] readListData(boolean isRefresh) {

		return null;
	}

	@Override
	public String readListDataWithString(boolean isRefresh, String page) {
		// A refresh clears lastId. Otherwise it takes the id of the last loaded row, which
		// requires the helper's data to hold at least one item.
		if (isRefresh) {
			lastId = null;
		} else if (listHelper != null) {
			ArrayList<Student> datas = listHelper.getData();
			lastId = datas.get(datas.size() - 1).id;
		}

		// getData stores its result in the studentData field rather than returning it, so it must
		// run before the field is read.
		getData(lastId, page);
		return studentData;
	}

	@Override
	public Student[] string2Object(boolean isRefresh, String page) {
		// The page must be a JSON array of students. If parsing yields null, students is set to
		// null and that is returned.
		Student[] result = JsonUtils.fromJson(page, new TypeToken<Student[]>() {
		});
		students = result;
		// Trace: on a refresh, [] shows the no-result view and null shows the error view. Any
		// non-null array, or any call made when not refreshing, leaves the content visible. A null
		// result outside a refresh changes no view.
		if (students != null || isRefresh) {
			if (students != null && students.length == 0 && isRefresh) {
				this.setSleepView(true);
			} else if (students == null && isRefresh) {
				this.showNetBreakView();
			} else {
				this.setSleepView(false);
			}
		}

		return students;
	}

	private void getData(Integer lastId, String page) {
		// The service is initialised on each call. User and session headers are added only when a
		// user config exists; without one the query is sent without them.
		myApp.initService(studentService);
		if (myApp.getUserConfig() != null) {
			studentService.setHeader("user", myApp.getUserConfig().user);
			studentService.setHeader("session", prefs.session().get());
		}

		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		params.add("keyword", keyString);
		params.add("addrule", "0");
		params.add("querytype", "1");
		// The body is fetched synchronously, so this must run off the UI thread. That depends on
		// how the helper calls readListDataWithString, since runInBackgroundThread does not switch
		// threads.
		studentData = studentService.queryStudentForString(params).getBody();
	}

	/**
	 * Exactly one of the three containers is visible afterwards: true shows the "无结果~" message,
	 * false shows the list.
	 */
	void setSleepView(boolean sleep) {
		if (sleep) {
			rl_sleep.setVisibility(View.VISIBLE);
			ll_content.setVisibility(View.GONE);
			rl_nodata.setVisibility(View.GONE);
		} else {
			rl_sleep.setVisibility(View.GONE);
			ll_content.setVisibility(View.VISIBLE);
			rl_nodata.setVisibility(View.GONE);
		}

	}

	void showNetBreakView() {

		rl_sleep.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event is logged before the empty-list guard, so taps on an empty list are still
		// counted.
		MobclickAgent.onEvent(this, "com_cybenia_sc_score_student_detail");
		if (listHelper.getData() == null || listHelper.getData().size() == 0) {
			return;
		}
		Intent intent=new Intent(this,WebViewActivity_.class);
		// The URL joins the stored root, the tapped student's id, the session and the user id, and
		// ends with the #scoreview fragment.
		intent.putExtra("url", prefs.APP_ROOT_URL().get()+"/zksc/app/page/student/studentDetail.html?studId="+listHelper.getData().get(position).id+"&session="+prefs.session().get()+"&user="+prefs.userid().get()+"#scoreview");
		startActivity(intent);
		
	}
}
