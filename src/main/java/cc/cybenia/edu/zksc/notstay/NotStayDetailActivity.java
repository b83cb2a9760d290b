/*
 * Shows non-stay figures for one class, named by the gradeName and gradeId extras, over a date
 * range the user picks. The start date defaults to today, and each date row opens a single-date
 * calendar picker. The chosen date comes back through onActivityResult, which starts a background
 * fetch for the range once both dates are filled. notifyView fills in the stay count and a per-day
 * list and updates stayCount and notStayCount, which decide whether submit is enabled. Submitting
 * asks for confirmation in a popup, then saves the range with stayCount and closes the screen when
 * the server reports success. The two date text views hold the screen's dates, and every request
 * reads them.
 */
package cc.cybenia.edu.zksc.notstay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.util.WeekDay;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.NotStayDetail;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.ReqResult;

import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.not_stay_detail)
public class NotStayDetailActivity extends BaseActivity {
	/**
	 * Request codes that tell onActivityResult which date the picker result belongs to.
	 */
	public final int START_TIME_REQUES_CODE = 10005;
	public final int END_TIME_REQUES_CODE = 10006;
	@App
	MyApplication app;
	@RestService
	BestowService service;
	@Pref
	MyPrefs_ prefs;
	@Bean
	AndroidUtil util;

	@ViewById
	RelativeLayout rl_progress_tm, rl_stay_count, rl_notstay_count,
			titlebar;
	@ViewById
	TextView tv_title_name, tv_grade_name, tv_start_time_content,
			tv_end_time_content, tv_stay_count,tv_submit;
	@ViewById
	ListView listView;
	@ViewById
	LinearLayout ll_weekday;
	MyAdapter adapter;
	@Extra
	String gradeName, gradeId;
	/**
	 * Stay count from the last successful fetch; it is sent with the save request.
	 */
	int stayCount;
	/**
	 * Sum of the per-day non-stay amounts from the last fetch that returned a day list.
	 */
	int notStayCount;

	@Click
	void rl_back() {
		finish();
	}

	@Click
	void rl_start_time() {
		MobclickAgent.onEvent(this,"com_cybenia_sc_notStay_detail_startTime");
		CalendarPickerView.setPageName("");
		Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
		String timeStr = tv_start_time_content.getText().toString();
		// The picker gets the current start date as its preselected date, or an empty list when
		// the text is empty or does not parse.
		ArrayList s = new ArrayList();
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format.parse(timeStr);
				s.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		intent.putExtra("selected_dates", s);
		intent.putExtra("page", "NotStayDetailActivity");
		intent.putExtra("type", "single");
		this.startActivityForResult(intent, START_TIME_REQUES_CODE);
	}

	@Click
	void rl_end_time() {
		MobclickAgent.onEvent(this,"com_cybenia_sc_notStay_detail_endTime");
		CalendarPickerView.setPageName("");
		Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
		String timeStr = tv_end_time_content.getText().toString();
		// Unlike the start picker, this one gets no selected_dates extra at all while no end date
		// has been chosen.
		if (!TextUtils.isEmpty(timeStr)) {
			ArrayList s = new ArrayList();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = format.parse(timeStr);
				s.add(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			intent.putExtra("selected_dates", s);
		}
		intent.putExtra("page", "NotStayDetailActivity");
		intent.putExtra("type", "single");
		this.startActivityForResult(intent, END_TIME_REQUES_CODE);
	}

	@AfterViews
	void initData() {
		setTitleName();
		setWeekDay();
		setStartTime();
		// The user and session headers are set once here and reused by both later requests on this
		// service.
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		tv_grade_name.setText(gradeName);
		// Starts with an empty array, so the list shows no rows until a fetch succeeds.
		adapter = new MyAdapter(new Data[0]);
		listView.setAdapter(adapter);
	}

	void setTitleName() {
		final Calendar now = Calendar.getInstance();
		// Year and month are read in the fixed GMT+8 zone; MONTH is zero-based, so March gives 2
		// and is shown as "3".
		now.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String year = String.valueOf(now.get(Calendar.YEAR));
		String month = String.valueOf(now.get(Calendar.MONTH) + 1);
		tv_title_name.setText(year + "年" + month + "月");
	}

	void setWeekDay() {
		final Calendar now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		for (WeekDay wk : util.getWeekDay()) {
			View view = View.inflate(this, R.layout.not_stay_weekday_item, null);
			AutoUtils.autoSize(view);
			TextView tv_week = (TextView) view.findViewById(R.id.tv_week);
			TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
			tv_week.setText(wk.week);
			tv_day.setText(wk.day);
			// Today's day of month, as String.valueOf gives it with no leading zero, picks the
			// cell to mark; only the day text is compared, not the month.
			if (day.equals(wk.day)) {
				tv_day.setBackgroundResource(R.drawable.not_stay_red_point);
				tv_day.setTextColor(Color.parseColor("#ffffff"));
			}
			ll_weekday.addView(view);
		}
	}

	void setStartTime() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Today as yyyy-MM-dd in the device's default time zone, the same pattern the pickers and
		// getDetail parse.
		String nowTime = format.format(System.currentTimeMillis());
		tv_start_time_content.setText(nowTime);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns the chosen date in the notStayDate extra; a cancelled or empty result
		// leaves the field unchanged.
		String notStayDate = null;
		if (data != null) {
			notStayDate = data.getStringExtra("notStayDate");
		}

		switch (requestCode) {
		case START_TIME_REQUES_CODE:
			if (!TextUtils.isEmpty(notStayDate)) {
				tv_start_time_content.setText(data.getStringExtra("notStayDate"));
			}
			break;
		case END_TIME_REQUES_CODE:
			if (!TextUtils.isEmpty(notStayDate)) {
				tv_end_time_content.setText(data.getStringExtra("notStayDate"));
			}
			break;
		}
		String startTime = tv_start_time_content.getText().toString();
		String endTime = tv_end_time_content.getText().toString();
		// Runs after any picker result. Because the start is preset to today, choosing only an end
		// date is enough to fetch, and closing the picker again fetches the same range again.
		if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
			getDetail();
		}
	}

	@Background
	void getDetail() {
		showProgress(View.VISIBLE);
		String startDate = tv_start_time_content.getText().toString().trim();
		String endDate = tv_end_time_content.getText().toString().trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date s = format.parse(startDate);
			Date d = format.parse(endDate);
			// Equal dates pass because after is false for them. A start later than the end stops
			// here with submit disabled, and finally still hides the progress overlay.
			boolean isAfter = s.after(d);
			if (isAfter) {
				util.toast("结束日期不能早于开始日期", -1);
				tv_submit.setEnabled(false);
				return;
			}
			ResponseEntity<NotStayDetail> entity = service.notStayingDetail(
					startDate, endDate, gradeId);
			NotStayDetail detail = entity.getBody();
			if (detail.status == 1) {
				notifyView(detail);
			} else {
				util.toast(detail.reason, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("请求服务器失败", -1);
		} finally {
			showProgress(View.GONE);
		}
	}

	@UiThread
	void notifyView(NotStayDetail detail) {
		// Without data, the previous figures, list and submit state stay as they were.
		if (detail.data == null) {
			return;
		}
		rl_stay_count.setVisibility(View.VISIBLE);
		rl_notstay_count.setVisibility(View.VISIBLE);
		tv_stay_count.setText(detail.data.stay + "人");
		stayCount = detail.data.stay;
		adapter.reSetData(detail.data.dayNotStayingList);
		adapter.notifyDataSetChanged();
		// notStayCount is reset only when a day list arrives; if the list is null, the previous
		// sum remains.
		if (detail.data.dayNotStayingList != null) {
			notStayCount = 0;
			for (Data d : detail.data.dayNotStayingList) {
				notStayCount += d.amount;
			}
		}
		// Submit needs both counts above zero. Stay 30 with day amounts 2, 0 and 1 gives
		// notStayCount 3 and enables it; stay 30 with every amount 0 disables it.
		if(stayCount>0&&notStayCount>0){
			tv_submit.setEnabled(true);
		}else{
			tv_submit.setEnabled(false);
		}
	}

	@ItemClick
	void listView(int position) {
		// Only days with at least one non-staying entry open the statistics screen, matching the
		// arrow that Holder.show displays for those rows.
		if (adapter.getData()[position].amount > 0) {
			MobclickAgent.onEvent(this,"com_cybenia_sc_notStay_detail_statistic");
			Intent intent = new Intent(this, StatisticsClazztList_.class);
			// The whole day list is sent as an ArrayList copy, together with the tapped position.
			intent.putExtra("dataList", adapter.getDataList());
			intent.putExtra("position", position);
			intent.putExtra("gradeId", gradeId);
			this.startActivity(intent);
		}
	}
	
	private final String mPageName = "NotStayDetailActivity";
	
	@Override
	protected void onResume() {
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
	
	class MyAdapter extends BaseAdapter {
		Data[] datas;

		public MyAdapter(Data[] datas) {
			super();
			this.datas = datas;
		}

		public void reSetData(Data[] datas) {
			this.datas = datas;
		}

		public Data[] getData() {
			return datas;
		}

		public ArrayList<Data> getDataList() {

			// Copies the array into a new ArrayList, so the receiver's list does not change if
			// this adapter's array is later replaced or altered.
			return new ArrayList<Data>(Arrays.asList(datas));

		}

		@Override
		public int getCount() {
			return datas == null ? 0 : datas.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are built through NotStayDetailActivity_.Holder_.build and used as Holder,
				// which is why the cast below also works on reused rows.
				convertView = NotStayDetailActivity_.Holder_.build(NotStayDetailActivity.this);
			}

			// The row's Data is stored as its tag.
			convertView.setTag(datas[position]);
			((Holder) convertView).show(datas[position]);
			AutoUtils.autoSize(convertView);
			return convertView;
		}
	}

	static class Holder extends RelativeLayout {

		TextView tv_not_stay_date, tv_not_stay_count;

		ImageView iv_right;

		public Holder(Context context) {
			super(context);
		}

		/**
		 * Shows the day, the amount with a unit suffix, and the arrow only when the amount is
		 * positive.
		 */
		public void show(Data data) {
			tv_not_stay_date.setText(data.day);
			tv_not_stay_count.setText(data.amount + "人");
			if (data.amount > 0) {
				iv_right.setVisibility(View.VISIBLE);
			} else {
				iv_right.setVisibility(View.GONE);
			}
		}
	}
	void showProgress(int visibility) {
		rl_progress_tm.setVisibility(visibility);
	}
	
	@Click
	void tv_submit(){
		MobclickAgent.onEvent(this,"com_cybenia_sc_notStay_detail_submit");
		commentHintPop();
	}
	void commentHintPop(){
		View popupView = View.inflate(this, R.layout.popwindow_comment_hint,
				null);
		AutoUtils.autoSize(popupView);
		// Full-screen popup shown under the title bar. Save and cancel both dismiss it, and only
		// save goes on to the request.
		final PopupWindow commentPop = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView save = (TextView) popupView.findViewById(R.id.save);
		TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
		TextView tv_title = (TextView) popupView.findViewById(R.id.tv_title);
		tv_title.setText("确认推送家长端消息？");
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				commentPop.dismiss();
			}
		});
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				commentPop.dismiss();
				notStayingSave();
			}
		});
		// The background drawable, together with outside touch and focus, lets a touch outside the
		// popup close it.
		commentPop.setBackgroundDrawable(new BitmapDrawable());
		commentPop.setAnimationStyle(R.style.AnimationFadePop);
		commentPop.setOutsideTouchable(true);
		commentPop.setFocusable(true);
		commentPop.setTouchable(true);
		commentPop.showAsDropDown(titlebar);
	}
	@Background
	void notStayingSave(){
		showProgress(View.VISIBLE);
		String startDate = tv_start_time_content.getText().toString().trim();
		String endDate = tv_end_time_content.getText().toString().trim();
		try{
			// stayCount is sent as text, together with the current dates and the class id.
			ResponseEntity<ReqResult> entity = service.notStayingSave(startDate, endDate, gradeId, stayCount+"");
			// The server's reason is shown whatever the status; the screen closes only when status
			// is 1.
			util.toast(entity.getBody().reason, -1);
			if(entity.getBody().status == 1){
				finish();
			}
		}catch(Exception e){
			util.toast("请求服务器失败！", -1);
			e.printStackTrace();
		}finally{
			showProgress(View.GONE);
		}
		
	}
}
