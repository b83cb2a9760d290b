/*
 * Shows a paged pull-to-refresh list of Evaluate records whose data source, titles, row text and
 * tap target all depend on the type extra. The activity is the data source handed to
 * PullListHelper. readListDataWithString picks one fetch method per type; each fetch sets request
 * headers through initService, calls EvaluateService and passes the JSON through formatJson.
 * string2Object parses the body into an Evaluate array, and getItemView binds each row through the
 * nested Holder. Numeric types page from the last loaded row's id or reportingId, while publicity
 * types page from the lastId cursor that string2Object copies from each response.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Evaluate;
import cc.cybenia.edu.zksc.entity.EvaluateResult;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.EvaluateService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_evaluate_student)
public class StudentEvaluateListActivity extends AutoLayoutActivity
		implements PullListWithString<Evaluate>, AdapterView.OnItemClickListener {

	@ViewById(R.id.listview)
	PullToRefreshListView listview;

	// 需要传进来的值
	@Extra
	String type;
	/**
	 * Scopes the student-specific requests and goes into every report URL and the cache key, where
	 * a null value becomes the text null.
	 */
	@Extra
	String studentId;
	/**
	 * Becomes the title in the student, publicity_evaluate_student and check_appeal_student modes;
	 * the student mode calls concat on it, so it must be passed there.
	 */
	@Extra
	String studentName;
	/**
	 * Filled by getTeacherId and sent as objId in the appeal, publicity and my-appeal detail URLs;
	 * it stays 0 if that lookup throws.
	 */
	private int teacherId;
	@App
	MyApplication app;

	@Bean
	EvaluateService service;
	@Pref
	MyPrefs_ prefs;
	@Bean
	AndroidUtil utils;
	/**
	 * Holds the loaded rows that paging, item clicks and row binding read; it is null until
	 * initData creates it.
	 */
	private PullListHelper<Evaluate> pullListHelper;
	@ViewById
	TextView tv_title_name;
	@ViewById
	RelativeLayout rl_noNet;
	@ViewById
	RelativeLayout rl_blankpage;
	@ViewById
	RelativeLayout rl_progress;
	@ViewById
	TextView empty_list_view;
	@ViewById
	ImageView iv_search;

	/**
	 * Each argument is a View visibility constant for the no-network, blank-page and progress
	 * overlays in that order. The method runs on the UI thread, so the fetch and parse code can
	 * call it from any thread.
	 */
	@UiThread
	void setHintView(int rl_noNet_showflag, int rl_blankpage_showflag, int rl_progress_showflag) {
		rl_noNet.setVisibility(rl_noNet_showflag);
		rl_blankpage.setVisibility(rl_blankpage_showflag);
		rl_progress.setVisibility(rl_progress_showflag);
	}

	/**
	 * Paging cursor for the two publicity modes: an empty string requests the first page.
	 * string2Object replaces it with nextLastId, so a response without one leaves it null, and the
	 * next load-more shows a toast instead of a request.
	 */
	String lastId = "";

	/**
	 * Looks up the teacher id first so that item clicks can use it. It then sets the title and
	 * empty-list text for the mode; a type matching none of the branches keeps the layout
	 * defaults. The progress overlay is shown before the first refresh starts.
	 */
	@AfterViews
	void initData() {
		getTeacherId();
		if ("student".equals(type)) {
			tv_title_name.setText(studentName.concat("的测评报告"));
		} else if ("check_evaluate".equals(type)) {
			tv_title_name.setText("待审阅");
			empty_list_view.setText("没有审阅的任务");
		} else if ("check_appeal".equals(type)) {
			iv_search.setVisibility(View.VISIBLE);
			empty_list_view.setText("没有需要处理的申诉");
			tv_title_name.setText("申诉处理");
		} else if ("my_appeal".equals(type)) {
			tv_title_name.setText("我的申诉");
			empty_list_view.setText("还没有申诉");
		} else if ("publicity_evaluate".equals(type)) {
			iv_search.setVisibility(View.VISIBLE);
			empty_list_view.setText("暂时没有公示");
			tv_title_name.setText("信息公示");
		} else if ("publicity_evaluate_student".equals(type)) {
			empty_list_view.setText("暂时没有公示");
			tv_title_name.setText(studentName);
		} else if ("check_appeal_student".equals(type)) {//申诉反馈
			empty_list_view.setText("暂时没有申诉");
			tv_title_name.setText(studentName);
		}
		setHintView(View.GONE, View.GONE, View.VISIBLE);
		pullListHelper = new PullListHelper<>(listview, this, null, true);
		pullListHelper.refresh();
	}

	/**
	 * Only the review and appeal-handling lists reload on return, so items handled on another
	 * screen drop out. The null check skips this if the helper has not been built yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if ("check_evaluate".equals(type) || "check_appeal".equals(type)) {
			if (pullListHelper != null)
				pullListHelper.refresh();
		}
	}

	/**
	 * Passes the current mode to the search screen; the icon is made visible only in check_appeal
	 * and publicity_evaluate.
	 */
	@Click(R.id.iv_search)
	void iv_search() {
		Intent intent = new Intent(this, SearchStudentActivity_.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * Headers are reset before every request, so each call carries the current user and session
	 * from prefs and the ResultMD5 given for that call.
	 */
	void initService(String ResultMD5) {
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		service.setHeader("ResultMD5", ResultMD5);
	}

	/**
	 * A null cursor means the previous response had no next page: the method shows a toast and
	 * returns null without a request. An empty cursor fetches the first page, and any other value
	 * fetches the page after it.
	 */
	String getPublicityEvaluateList(String ResultMD5, String lastId) {
		initService(ResultMD5);
		if (lastId != null) {
			ResponseEntity<String> responseEntity = null;
			if (!lastId.equals("")) {
				responseEntity = service.getPublicityEvaluateList(prefs.schoolid().get(), lastId);
			} else {
				responseEntity = service.getPublicityEvaluateList(prefs.schoolid().get());
			}
			Log.i("TAG", prefs.schoolid().get() + "====" + lastId + "===" + responseEntity.getBody());
			return (formatJson(responseEntity.getBody()));
		} else {
			utils.toast("没有更多数据了", -1);
			return null;
		}

	}

	/**
	 * A cursor of 0 or less fetches the first page; a positive id is sent as text to get the
	 * entries after it.
	 */
	String getStudentEvaluateList(String ResultMD5, int lastEvaluateId) {
		initService(ResultMD5);
		ResponseEntity<String> responseEntity;
		if (lastEvaluateId > 0) {
			responseEntity = service.getStudentEvaluateList(prefs.schoolid().get(), studentId, lastEvaluateId + "");
		} else {
			responseEntity = service.getStudentEvaluateList(prefs.schoolid().get(), studentId);
		}
		Log.i("TAG", responseEntity.toString());
		return formatJson(responseEntity.getBody());
	}

	/**
	 * Same paging rule as getStudentEvaluateList, but scoped by school and the logged-in user,
	 * with the id passed as an int.
	 */
	String getAllUnreviewList(String ResultMD5, int lastEvaluateId) {
		initService(ResultMD5);
		ResponseEntity<String> responseEntity;
		if (lastEvaluateId > 0) {
			responseEntity = service.getAllUnreviewList(prefs.schoolid().get(),
					prefs.userid().get(), lastEvaluateId);
		} else {
			responseEntity = service.getAllUnreviewList(prefs.schoolid().get(), prefs.userid().get());
		}
		Log.i("TAG", responseEntity.getBody());
		return formatJson(responseEntity.getBody());
	}

	/**
	 * Pages the same way as getPublicityEvaluateList, scoped to studentId and the current user and
	 * always sending the fixed tag "zksc".
	 */
	String getStudentPublicEvaluateList(String ResultMD5, String lastId) {
		initService(ResultMD5);
		if (lastId != null) {
			ResponseEntity<String> responseEntity = null;
			if (!lastId.equals("")) {
				responseEntity = service.getStudentPublicEvaluateList(prefs.schoolid().get(), studentId, prefs.userid().get(),
						lastId, "zksc");
			} else {
				responseEntity = service.getStudentPublicEvaluateList(prefs.schoolid().get(), studentId, prefs.userid().get(),
						"zksc");
			}
			Log.i("TAG", responseEntity.toString());
			return formatJson(responseEntity.getBody());
		} else {
			utils.toast("没有更多数据了", -1);
			return null;
		}

	}

	/**
	 * readListDataWithString always passes status "0"; a positive reportingId asks for the page
	 * after that report.
	 */
	String getCheckAppealEvaluateList(String ResultMD5, int lastReportingId, String getCheckAppealEvaluateList_status) {
		initService(ResultMD5);
		ResponseEntity<String> responseEntity;
		if (lastReportingId > 0) {
			responseEntity = service.getCheckAppealEvaluateList(prefs.schoolid().get(), lastReportingId + "",
					getCheckAppealEvaluateList_status);
		} else {
			responseEntity = service.getCheckAppealEvaluateList(prefs.schoolid().get(), getCheckAppealEvaluateList_status);
		}
		Log.i("TAG", prefs.schoolid().get() + "==" + lastReportingId + "====" + getCheckAppealEvaluateList_status + "===" + responseEntity.toString());
		return formatJson(responseEntity.getBody());
	}

	/**
	 * Pages by reportingId within the school only; a cursor of 0 or less fetches the first page.
	 */
	String getMyAppealEvaluateList(String ResultMD5, int getMyAppealEvaluateList_lastReportingId) {
		initService(ResultMD5);
		ResponseEntity<String> responseEntity;
		if (getMyAppealEvaluateList_lastReportingId > 0) {
			responseEntity = service.getMyAppealEvaluateList(prefs.schoolid().get(),
					getMyAppealEvaluateList_lastReportingId + "");
		} else {
			responseEntity = service.getMyAppealEvaluateList(prefs.schoolid().get());
		}
		Log.i("TAG", prefs.schoolid().get() + "==" + getMyAppealEvaluateList_lastReportingId + "====" + responseEntity.toString());
		return formatJson(responseEntity.getBody());
	}

	/**
	 * Pages by reportingId for studentId, always with status "0".
	 */
	String getStudentCheckAppealEvaluateList(String ResultMD5, int getStudentCheckAppealEvaluateList_lastReportingId) {
		initService(ResultMD5);
		ResponseEntity<String> responseEntity;
		if (getStudentCheckAppealEvaluateList_lastReportingId > 0) {
			responseEntity = service.getStudentCheckAppealEvaluateList(
					prefs.schoolid().get(), studentId, getStudentCheckAppealEvaluateList_lastReportingId + "", "0");
		} else {
			responseEntity = service.getStudentCheckAppealEvaluateList(prefs.schoolid().get(), studentId, "0");
		}
		Log.i("TAG", responseEntity.toString());
		return formatJson(responseEntity.getBody());
	}

	/**
	 * Any parsed result other than 1 makes this return "-1" instead of the body. When result is 0
	 * and no rows are loaded yet, the server's reason becomes the empty-list text and the blank
	 * page is shown. Unparseable JSON yields a null result, so the body is returned unchanged.
	 */
	String formatJson(String json) {
		EvaluateResult evaluateResult = JsonUtils.fromJson(json,
				new TypeToken<EvaluateResult>() {
				});
		if (evaluateResult != null && evaluateResult.result != 1) {
			if ((pullListHelper.getData().size() == 0) && (evaluateResult.result == 0)) {
				setHintText(evaluateResult.reason);
				setHintView(View.GONE, View.VISIBLE, View.GONE);
			}
			return "-1";
		}
		return json;
	}

	/**
	 * Runs on the UI thread so formatJson can set the text from the fetch path.
	 */
	@UiThread
	void setHintText(String stringg) {
		empty_list_view.setText(stringg);
	}

	@Click(R.id.rl_back)
	void back() {
		this.finish();
	}

	/**
	 * Last batch parsed by string2Object; it is reset to null at the start of every parse.
	 */
	Evaluate evaluates[];

	/**
	 * The student and check_evaluate responses carry rows in list. The appeal and publicity modes
	 * carry them in data, and those modes also copy nextLastId into lastId for the next load-more.
	 * Any other type, or unparseable data, returns null.
	 */
	@Override
	public Evaluate[] string2Object(boolean bRefresh, String data) {
		EvaluateResult evaluateResult = JsonUtils.fromJson(data, new TypeToken<EvaluateResult>() {
		});
		evaluates = null;
		if (evaluateResult != null) {
			if ("check_evaluate".equals(type) || "student".equals(type)) {
				evaluates = evaluateResult.list;
			} else if ("my_appeal".equals(type) || "check_appeal_student".equals(type)
					|| "check_appeal".equals(type) || "publicity_evaluate".equals(type) || "publicity_evaluate_student".equals(type)) {
				evaluates = evaluateResult.data;
				lastId = evaluateResult.nextLastId;
			}
		}
		// The first two branches lead to the same result: the blank page appears whenever this
		// batch is empty and the helper holds no rows, whether or not this was a refresh.
		// Otherwise all three overlays are hidden.
		if (bRefresh && (evaluates == null || evaluates.length == 0) && pullListHelper.getData().size() == 0) {
			setHintView(View.GONE, View.VISIBLE, View.GONE);
		} else if ((evaluates == null || evaluates.length == 0) && pullListHelper.getData().size() == 0) {
			setHintView(View.GONE, View.VISIBLE, View.GONE);
		} else {
			setHintView(View.GONE, View.GONE, View.GONE);
		}
		return evaluates;
	}

	/**
	 * Appeal and publicity rows are keyed by reportingId, the others by id. Modes that review many
	 * students open StudentListActivity_, and the student-specific modes open WebViewActivity_.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent intent;
		if ("my_appeal".equals(type) || "check_evaluate".equals(type) || "check_appeal".equals(type) || "publicity_evaluate".equals(type)) {
			intent = new Intent(this, StudentListActivity_.class);
		} else {
			intent = new Intent(this, WebViewActivity_.class);
		}
		final String url;
		// For example, reportingId 12, studentId s1 and school 3 give
		// reportId=12&studId=s1&schoolId=3.
		if ("check_appeal".equals(type) || "check_appeal_student".equals(type) || "my_appeal".equals(type)) {
			url = "reportId=" + pullListHelper.getData().get(position).reportingId + "&studId=" + studentId + "&schoolId="
					+ prefs.schoolid().get();
			intent.putExtra("evaluateId", pullListHelper.getData().get(position).reportingId);
		} else {
			url = "reportId=" + pullListHelper.getData().get(position).id + "&studId=" + studentId + "&schoolId=" + prefs.schoolid().get();
			intent.putExtra("evaluateId", pullListHelper.getData().get(position).id);
		}
		// form and type default to the current mode; the student appeal and publicity variants
		// below overwrite both with their non-student names.
		intent.putExtra("form", type);
		intent.putExtra("type", type);
		if ("check_appeal_student".equals(type)) {
			intent.putExtra("form", "check_appeal");
			intent.putExtra("type", "check_appeal");
			intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/cpapp/pageTeacher/report/appealDetail.html?" + url + "&objId=" + teacherId);
		} else if ("publicity_evaluate_student".equals(type)) {
			intent.putExtra("form", "publicity_evaluate");
			intent.putExtra("type", "publicity_evaluate");
			intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/cpapp/pageTeacher/report/publicityDetail.html?" + url + "&objId=" + teacherId);
		} else if ("my_appeal".equals(type)) {
			intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/cpapp/pageTeacher/report/myAppeal.html?" + url + "&objId=" + teacherId);
		} else {
			intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/cpapp/pageTeacher/report/report.html?" + url);
		}
        Log.i("TAG", prefs.APP_ROOT_URL().get() + "/cpapp/pageTeacher/report/report.html?" + url);
		intent.putExtra("hasOpen", 2);
		startActivity(intent);
	}

	/**
	 * Uses initService("") so the lookup carries no ResultMD5. Any exception, including a missing
	 * body or account, is printed, and teacherId keeps its previous value.
	 */
	void getTeacherId() {
		initService("");
		Result result;
		try {
			result = service.getTeacherId(1, prefs.userid().get(), prefs.schoolid().get()).getBody();
			teacherId = result.account.account;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * A refresh always requests the first page. A load-more uses the last loaded row as the
	 * cursor, or lastId for the publicity modes. A load-more with no loaded rows, or an unknown
	 * type, returns null without a request.
	 */
	@Override
	public String readListDataWithString(boolean bRefresh, String resultMD5) {
		String result = null;
		if (bRefresh) {
			if ("student".equals(type)) {
				result = getStudentEvaluateList(resultMD5, 0);
			} else if ("check_evaluate".equals(type)) {
				result = getAllUnreviewList(resultMD5, 0);
			} else if ("check_appeal".equals(type)) {
				result = getCheckAppealEvaluateList(resultMD5, 0, "0");
			} else if ("my_appeal".equals(type)) {
				result = getMyAppealEvaluateList(resultMD5, 0);
			} else if ("publicity_evaluate".equals(type)) {
				result = getPublicityEvaluateList(resultMD5, "");
			} else if ("publicity_evaluate_student".equals(type)) {//学生的公示信息
				result = getStudentPublicEvaluateList(resultMD5, "");
			} else if ("check_appeal_student".equals(type)) {//学生申诉反馈
				result = getStudentCheckAppealEvaluateList(resultMD5, 0);
			}
		} else if (pullListHelper.getData().size() > 0) {
			// The bottom row of the list supplies the cursor, so rows must stay in server order
			// for the next page to follow on.
			Evaluate lastEvaluate = pullListHelper.getData().get(pullListHelper.getData().size() - 1);
			if ("student".equals(type)) {
				result = getStudentEvaluateList(resultMD5, lastEvaluate.id);
			} else if ("check_evaluate".equals(type)) {
				result = getAllUnreviewList(resultMD5, lastEvaluate.id);
			} else if ("check_appeal".equals(type)) {
				result = getCheckAppealEvaluateList(resultMD5, lastEvaluate.reportingId, "0");
			} else if ("my_appeal".equals(type)) {
				result = getMyAppealEvaluateList(resultMD5, lastEvaluate.reportingId);
			} else if ("publicity_evaluate".equals(type)) {
				result = getPublicityEvaluateList(resultMD5, lastId);
			} else if ("publicity_evaluate_student".equals(type)) {//学生的公示信息
				result = getStudentPublicEvaluateList(resultMD5, lastId);
			} else if ("check_appeal_student".equals(type)) {//学生申诉反馈
				result = getStudentCheckAppealEvaluateList(resultMD5, lastEvaluate.reportingId);
			}
		}
		return result;
	}


	/**
	 * Row view bound once per visible position by getItemView; its AndroidAnnotations subclass
	 * Holder_ inflates list_holder_evaluate and fills the views.
	 */
	@EViewGroup(R.layout.list_holder_evaluate)
	static class Holder extends RelativeLayout {
		public Holder(Context context) {
			super(context);
		}

		@ViewById
		TextView tv_evaluate_name;
		@ViewById
		TextView tv_evaluate_time;

		@ViewById
		TextView tv_redpoint;

		/**
		 * Name and time fields come from different Evaluate fields per mode, and publicity rows
		 * show a range, openDate to openEndDate.
		 */
		public void show(Evaluate evaluate, String type) {
			if ("student".equals(type)) {
				tv_evaluate_time.setText(evaluate.endDate);
				tv_evaluate_name.setText(evaluate.reportName);
			} else if ("check_evaluate".equals(type)) {
				tv_evaluate_name.setText(evaluate.name);
				tv_evaluate_time.setText(evaluate.startDate);
			} else if ("publicity_evaluate_student".equals(type) || "publicity_evaluate".equals(type)) {
				tv_evaluate_name.setText(evaluate.name);
				tv_evaluate_time.setText(evaluate.openDate + "至" + evaluate.openEndDate);
			} else if ("check_appeal".equals(type) || "check_appeal_student".equals(type) || "my_appeal".equals(type)) {
				tv_evaluate_name.setText(evaluate.reportName);
				tv_evaluate_time.setText(evaluate.createTime);
			} else {
				tv_evaluate_name.setText(evaluate.name);
				tv_evaluate_time.setText(evaluate.openDate);
			}
			// 红点数字：申诉处理显示学生数，其余显示未审阅数
			int count;
			// type is dereferenced directly here, so it must be non-null when a row is shown.
			if (type.equals("check_appeal")) {
				count = evaluate.stuCount;
			} else {
				count = evaluate.uncheck;
			}
			// The red point is always hidden in check_appeal_student. Elsewhere, a count of 7 gets
			// width 36, 42 gets 45, and 150 is shown as 99+ with width 63, all scaled through
			// AutoUtils.getPercentWidthSize.
			if (type.equals("check_appeal_student") || count == 0) {
				tv_redpoint.setVisibility(View.GONE);
			} else {
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(tv_redpoint.getLayoutParams());
				param.height = AutoUtils.getPercentWidthSize(36);
				tv_redpoint.setText(String.valueOf(count));
				if (count < 10) {
					param.width = AutoUtils.getPercentWidthSize(36);
				} else if (count < 100) {
					param.width = AutoUtils.getPercentWidthSize(45);
				} else {
					tv_redpoint.setText("99+");
					param.width = AutoUtils.getPercentWidthSize(63);
				}
				tv_redpoint.setLayoutParams(param);
				// The size is given in pixels because getPercentWidthSize already returns a scaled
				// pixel value.
				tv_redpoint.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoUtils.getPercentWidthSize(25));
				tv_redpoint.setGravity(Gravity.CENTER);
				tv_redpoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * New rows are built and auto-sized once; recycled views are only rebound. The cast assumes
	 * every convertView came from this method.
	 */
	@Override
	public View getItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = StudentEvaluateListActivity_.Holder_.build(this);
			AutoUtils.autoSize(convertView);
		}
		((Holder) convertView).show(pullListHelper.getData().get(position), type);
		return convertView;
	}

	/**
	 * Runs the task on the calling thread rather than starting a new one.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Runs the task directly on whatever thread calls it.
	 */
	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Separates cached lists by user, mode and student; for example, user 42, type student and
	 * studentId 7 give the runtime class name followed by 42_student_7.
	 */
	@Override
	public String getCachedKey() {
		return this.getClass().getName() + prefs.userid().get() + "_" + type + "_" + studentId;
	}

	/**
	 * Stops the refresh animation and shows the no-network overlay only if nothing is cached for
	 * this key; otherwise the cached rows stay visible without overlays.
	 */
	@UiThread
	@Override
	public void getNetDataErr() {
		listview.onRefreshComplete(true, false);
		ArrayList<Evaluate> evaluates = pullListHelper.getCacheDataByKey();
		if ((evaluates == null) || (evaluates.size() == 0)) {
			setHintView(View.VISIBLE, View.GONE, View.GONE);
		} else {
			setHintView(View.GONE, View.GONE, View.GONE);
		}

	}

	/**
	 * Returns a new CacheFirstPolicy on each call.
	 */
	@Override
	public Cache.CachePolicy getListCachePolicy() {
		return new Cache.CacheFirstPolicy();
	}

	/**
	 * Always returns an empty array; this class does its fetching in readListDataWithString.
	 */
	@Override
	public Object[] readListData(boolean bRefresh) {
		return new Object[0];
	}
}
