/*
 * An Activity that lets the user pick a date and a 24-hour time and returns them as a "yyyy-MM-dd
 * HH:mm" string in the "time" extra with result code RESPONSECODE. onCreate seeds the year, month,
 * day, hour and minute fields from an incoming "time" extra, or from the current clock if there is
 * none. The picker listeners keep those fields current, and submitTime builds the result from
 * them. Both the submit button and the back key go through submitTime, so leaving the screen this
 * way always returns a value. Page views are reported to Umeng analytics in onResume and onPause.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.autolayout.utils.WindowUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataTimePicker extends Activity {
	private Calendar calendar = Calendar.getInstance();
	private DatePicker datePicker;
	private TimePicker timePicker;
	private int hourOfDay = 0;
	private int minute = 0;
	private int year = 0;
	/**
	 * Zero-based month, as used by both DatePicker and java.util.Calendar.
	 */
	private int monthOfYear = 0;
	private int dayOfMonth = 0;
	public final static int RESPONSECODE = 100201;
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired with the activity resume and pause, under the same
		// page name.
		MobclickAgent.onPageStart(mPageName);

		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	private TextView submit;
	private final String mPageName = "DataTimePicker";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datatimepicker);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		WindowUtils.setMiuiStatusBarDarkMode(this,true);
		WindowUtils.setMeizuStatusBarDarkIcon(this,true);
		datePicker = (DatePicker) this.findViewById(R.id.dpPicker);
		timePicker = (TimePicker) findViewById(R.id.tpPicker);
		submit = (TextView) this.findViewById(R.id.submit);
		// Text size is a percentage of the screen width from AutoUtils, applied in raw pixels.
		int size = AutoUtils.getPercentWidthSize(36);
		submit.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
		/**
		 * 获取传过来的日历时间，如果为null，取当前时间为默认值
		 * */
		Intent intent = getIntent();
		// If "time" is present but does not parse, the fields stay at 0 and the pickers start from
		// those zeros.
		if (intent != null && intent.getStringExtra("time") != null) {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date = null;
			try {
				date = sd.parse(intent.getStringExtra("time"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date != null) {
				// The Date getters return the year minus 1900 and a zero-based month, so 1900 is
				// added back and the month is left as is.
				year = date.getYear() + 1900;
				monthOfYear = date.getMonth();
				dayOfMonth = date.getDate();
				hourOfDay = date.getHours();
				minute = date.getMinutes();
			}
		} else {
			/**
			 * 初始化当前日期
			 * */
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			monthOfYear = c.get(Calendar.MONTH);
			dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			minute = c.get(Calendar.MINUTE);
			hourOfDay = c.get(Calendar.HOUR_OF_DAY);
		}

		/**
		 * 初始化日历控件
		 * */
		datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DataTimePicker.this.year = year;
				DataTimePicker.this.monthOfYear = monthOfYear;
				DataTimePicker.this.dayOfMonth = dayOfMonth;
			}
		});

		/**
		 * 初始化时间控件
		 * */
		timePicker.setIs24HourView(true);// 设置24小时制
		// Hour and minute must be set before the change listener is attached, so the initial
		// values do not pass through it.
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				DataTimePicker.this.hourOfDay = hourOfDay;
				DataTimePicker.this.minute = minute;
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitTime();
			}
		});
	}

	private void submitTime() {
		/**
		 * 保存本页选择的日期和时间属性
		 * */
		calendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Intent intent = new Intent();
		intent.putExtra("time", sd.format(calendar.getTime()));
		// The result code is the custom RESPONSECODE constant, not RESULT_OK; callers must check
		// for 100201.
		setResult(RESPONSECODE, intent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back submits the current selection instead of cancelling, so the caller always receives
		// a time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			submitTime();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
