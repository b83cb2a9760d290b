/*
 * Lets a user compose and publish a vote. The theme is typed in a list header, the options form a
 * variable list, and a footer holds the choice type, end time, target class range and attached
 * files. Option rows live in items, whose last entry is always the add row, so most loops stop one
 * short of the end. Each edit, picker result or range result updates the shared homework object
 * and calls checkButton, which greys or enables the publish button. save checks everything again,
 * builds form parameters and hands them to addHomework, which posts them off the UI thread and
 * closes the page on success.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.edu.zksc.dragview.DragGridView;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.http.VoteService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.view.CustomDatePicker;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.LinkedMultiValueMap;

@EActivity
public class AddVoteActivity extends BaseGridViewAddFileActivity implements ICache {
	/**
	 * Cap on real option rows. With the add row, the list holds at most MAXTYPENUM+1 entries,
	 * which is the size both add handlers check for.
	 */
	private static int MAXTYPENUM=15;

	private View headerView;
	private View footerView;
	private MyAdapter myAdapter;

	private TextView tv_type, tv_time, tv_clazz;
	/**
	 * Set when a publish starts and cleared on every failed check and every server reply, so
	 * repeated taps send only one request at a time.
	 */
	private boolean clicked = false;

	String type,flag;
	int classid;

	/**
	 * Request code for picking the vote range; onActivityResult accepts a class only when the
	 * range screen answers with RESULTCODE.
	 */
	public static final int REQUESTCODE = 30001;
	public static final int RESULTCODE = 30002;

	@ViewById(R.id.listView)
	ListView listView;

	@ViewById(R.id.cancel)
	TextView cancel;
	@ViewById(R.id.save)
	TextView save;
	@ViewById(R.id.iv_back)
	ImageView iv_back;
	@ViewById(R.id.iv_right_button)
	ImageView iv_right_button;
	@ViewById(R.id.tv_back_name)
	TextView tv_back_name;
	@ViewById(R.id.tv_title_name)
	TextView tv_title_name;
	@ViewById(R.id.rl_progress_tm)
	RelativeLayout rl_progress_tm;
	@ViewById(R.id.rl_nodata)
	RelativeLayout rl_nodata;
	@ViewById(R.id.rl_sleep)
	RelativeLayout rl_sleep;

	private HomeWork homework;
	private String date;
	private String currentDate;

	@Bean
	SyllabusService timeservice;

	@RestService
	VoteService service;
	private CustomDatePicker customDatePicker;

	/**
	 * Rows of the option list. Flag 2 is a fixed option without an icon, flag 0 is an added option
	 * that can be deleted, and flag 1 is the trailing add row.
	 */
	private List<Dict> items = new ArrayList<>();
	/**
	 * Entries for the choice-type picker, rebuilt from the current option count each time the
	 * picker opens.
	 */
	private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
	private OptionsPickerView pvCustomOptions;

	@AfterViews
	void initData() {
		// The file grid has one slot. The placeholder with url "add" stands for the add button,
		// and save drops it before checking uploads.
		FILECOUNT=1;
		types = new boolean[] { true, true, false };
		tv_title_name.setText("发布投票");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("发布");
		save.setTextColor(Color.parseColor("#c5c5c5"));
		homework = new HomeWork();
		files = new ArrayList<>();
		if (files.size() < FILECOUNT) {
			File f = new File();
			f.url = "add";
			files.add(files.size(), f);
		}
		// Seeds two fixed options and the add row, so a new vote starts with two options.
		setEmptyData();
		initDatePicker();
		initHeaderView();
		initFooterView();
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		myAdapter = new MyAdapter();
		listView.setAdapter(myAdapter);

		// Publishing stays disabled until checkButton finds a theme, named options, an end time
		// and a range.
		setButton(false);
	}

	private void setEmptyData() {
		Dict dict = new Dict();
		dict.flag=2;
		items.add(dict);
		Dict dict1 = new Dict();
		dict1.flag=2;
		items.add(dict1);

		Dict dict2 = new Dict();
		// The add row must stay last: new options are inserted at its position, which pushes it
		// down.
		dict2.flag=1;
		items.add(dict2);

	}

	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.list_vote_header, null);
		et_content = (EditText) headerView.findViewById(R.id.et_content);
		final TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				final String newText = s.toString().trim();
				if(newText != null && newText.length()>0){
					// The text is stored trimmed, so a theme made only of spaces leaves themeName
					// empty and keeps publishing disabled.
					homework.themeName=newText;
				}else{
					homework.themeName = "";
				}
				checkButton();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};

		et_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					EditText et = (EditText) v;
					// The header's tag is et_content_pos, so this marks the header as the field
					// whose focus getView restores after the list is redrawn.
					selectedEditTextPosition = (int) et.getTag();
					et.setFocusable(true);
					et.setFocusableInTouchMode(true);
					et.requestFocus();
				}
				return false;
			}
		});

		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				final EditText et = (EditText) v;
				// The watcher is attached only while the field has focus, so text set while it is
				// unfocused never reaches homework.
				if (hasFocus) {
					et.addTextChangedListener(mTextWatcher);
				} else {
					et.removeTextChangedListener(mTextWatcher);
				}
			}
		});
		// 100 lies above any list position, because the list holds at most sixteen rows, so it
		// cannot be mistaken for an option row.
		final int pos = et_content_pos;
		et_content.setTag(pos);
	}

	/**
	 * Redraws the list only once initData has created the adapter.
	 */
	void keyListenerRefresh() {
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	private void initFooterView() {
		footerView = View.inflate(this, R.layout.list_vote_footer, null);
		RelativeLayout rl_type = (RelativeLayout) footerView.findViewById(R.id.rl_type);
		RelativeLayout rl_time = (RelativeLayout) footerView.findViewById(R.id.rl_time);
		RelativeLayout rl_clazz = (RelativeLayout) footerView.findViewById(R.id.rl_clazz);
		gv_file = (DragGridView) footerView.findViewById(R.id.gv_file);
		tv_type = (TextView) footerView.findViewById(R.id.tv_type);
		tv_time = (TextView) footerView.findViewById(R.id.tv_time);
		tv_clazz = (TextView) footerView.findViewById(R.id.tv_clazz);
		initGrid(4, 124);
		rl_type.setOnClickListener(new OnclickLisenter());
		rl_time.setOnClickListener(new OnclickLisenter());
		rl_clazz.setOnClickListener(new OnclickLisenter());
		tv_type.setText("单选");
		// Type 1 means single choice. The picker maps 0 to unlimited and larger values to a
		// maximum number of choices.
		homework.type=1;
	}

	@SuppressLint("SimpleDateFormat") private void initDatePicker() {
		// The picker range runs from now to one month later, to the minute. save appends ":00" to
		// the chosen value to supply the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		currentDate = sdf.format(new Date()); // 当前日期
		// 结束时间
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTime(new Date(System.currentTimeMillis()));
		calendar1.add(Calendar.MONTH, 1); // 1个月
		String endDate = sdf.format(calendar1.getTime());

		customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) { // 回调接口
				// date remembers the last pick, so reopening the picker starts from it instead of
				// from the current time.
				date = time;
				homework.endTime = time;
				tv_time.setText(time);
				checkButton();
			}
		}, currentDate, endDate);
		customDatePicker.showSpecificTime(true); // 显示时和分
		customDatePicker.setIsLoop(true); // 允许循环滚动
		customDatePicker.setStyleBySource(mPageName);
	}

	private void initOptionsData() {
		options1Items.clear();

		// Builds one entry per row of items, which is one more than the number of options. With
		// three options (four rows) the ids are 1, 2, 3 and 0: single choice, at most 2, at most
		// 3, and unlimited. The id is therefore the most choices a voter may make, with 0 for no
		// limit.
		for (int i = 0; i < items.size(); i++) {
			ProvinceBean projectBean;
			if (i == 0) { //单选
				projectBean = new ProvinceBean(i+1, "单选", "描述部分", "其他数据");
			} else if (i == items.size() - 1) { //多选
				projectBean = new ProvinceBean(0, "多选，无限制", "描述部分", "其他数据");
			} else {
				projectBean = new ProvinceBean(i+1, "多选，最多"+(i+1)+"项", "描述部分", "其他数据");
			}
			options1Items.add(projectBean);
		}

		setOptions();
	}

	private void setOptions(){
		// Preselects the entry whose id equals the current type. If none matches, the first entry
		// stays selected.
		int option1 = 0;
		if(options1Items!=null && options1Items.size()>0){
			for(int i=0;i<options1Items.size();i++){
				if(homework.type==(int)options1Items.get(i).getId()){
					option1 = i;
				}
			}
		}

		pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				selectType(options1);

			}
		}).setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {

			@Override
			public void customLayout(View v) {
				final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				final TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);

				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData reports the wheel position through onOptionsSelect, which
						// passes it to selectType to store the id and label.
						pvCustomOptions.returnData(tvSubmit);
						pvCustomOptions.dismiss();

					}
				});

				ivCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pvCustomOptions.dismiss();
						pvCustomOptions = null;
					}
				});

			}
		})
				.setSelectOptions(option1)
				.setOutSideCancelable(true)
				.setDividerColor(Color.parseColor("#f1f1f1"))
				.setLineSpacingMultiplier(3)
				.setContentTextSize(16)
				.build();

		pvCustomOptions.setPicker(options1Items);
		pvCustomOptions.show();
	}

	private void selectType(final int options1){
		ProvinceBean projectBean = options1Items.get(options1);
		if(projectBean!=null){
			homework.type = (int) projectBean.getId();
			tv_type.setText(projectBean.getName());
			checkButton();
		}
	}

	private void refresh(){
		// Options may have been deleted since the type was picked, so a maximum above the option
		// count falls back to single choice. Example: type 3 with three options is kept; after one
		// deletion items has 3 rows, 3 > 2, and the type resets to 1. Type 0, unlimited, never
		// resets.
		if(homework.type>items.size()-1){
			tv_type.setText("单选");
			homework.type=1;
		}
		if(myAdapter!=null){
			myAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * One option row view. show binds a Dict by its flag and wires the icon and add-area clicks to
	 * edit the shared items list, then asks the activity to refresh.
	 */
	static class Holder extends RelativeLayout {
		EditText et_name;
		ImageView iv_add;
		TextView tv_line;
		RelativeLayout rl_name;
		private Context context;

		public Holder(Context context) {
			super(context);
			this.context=context;
		}

		private void show(final List<Dict> items, final int position, final Activity activity) {
			final Dict d = items.get(position);
			if(d!=null && !TextUtils.isEmpty(d.itemName)){
				et_name.setText(d.itemName);
			}else{
				et_name.setText("");
			}

			if(d!=null){
				// The flag chooses the row form. 0 shows the delete icon and the name field, 1
				// shows only the add area and the add icon, and 2 shows the name field with no
				// icon. Hints number the options from 1.
				switch(d.flag){
					case 0:
						iv_add.setVisibility(View.VISIBLE);
						tv_line.setVisibility(View.VISIBLE);
						et_name.setVisibility(View.VISIBLE);
						rl_name.setVisibility(View.GONE);
						iv_add.setImageResource(R.drawable.vote_del);
						if(!TextUtils.isEmpty(d.itemName)){
							et_name.setText(d.itemName);
						}else{
							et_name.setText("");
							et_name.setHint("选项"+(position+1));
						}
						break;
					case 1:
						iv_add.setVisibility(View.VISIBLE);
						tv_line.setVisibility(View.GONE);
						et_name.setVisibility(View.GONE);
						rl_name.setVisibility(View.VISIBLE);
						iv_add.setImageResource(R.drawable.vote_add);
						break;
					case 2:
						iv_add.setVisibility(View.GONE);
						tv_line.setVisibility(View.VISIBLE);
						et_name.setVisibility(View.VISIBLE);
						rl_name.setVisibility(View.GONE);
						if(!TextUtils.isEmpty(d.itemName)){
							et_name.setText(d.itemName);
						}else{
							et_name.setText("");
							et_name.setHint("选项"+(position+1));
						}
						break;
				}
			}

			iv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if(d!=null){
						if(d.flag==1){
							// Equality with MAXTYPENUM+1 means fifteen options plus the add row
							// are already shown.
							if(items.size()==MAXTYPENUM+1){
								util.toast("最多只能添加"+MAXTYPENUM+"项", -1);
								return;
							}
							Dict dict = new Dict();
							dict.flag=0;
							// Inserting at the add row's own position places the new option just
							// before it, which keeps the add row last.
							items.add(position,dict);
							((AddVoteActivity)activity).refresh();
						}else if(d.flag==0){
							// Removes this added option; refresh then checks the chosen type
							// against the smaller option count.
							items.remove(position);
							((AddVoteActivity)activity).refresh();
						}
					}
				}
			});

			// rl_name is visible only on the add row, so this path inserts before that row, just
			// like the add icon.
			rl_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(items.size()==MAXTYPENUM+1){
						util.toast("最多只能添加"+MAXTYPENUM+"项", -1);
						return;
					}
					Dict dict = new Dict();
					dict.flag=0;
					items.add(position,dict);
					((AddVoteActivity)activity).refresh();
				}
			});

		}

	}

	/**
	 * Routes the three footer rows. Type opens the choice picker, time opens the date picker, and
	 * range starts the range screen for a result.
	 */
	public class OnclickLisenter implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_type: {
					initOptionsData();
				}
				break;
				case R.id.rl_time: {
					// Reopens at the last chosen time, or at the current time if none has been
					// chosen.
					if(date!=null){
						customDatePicker.show(date,false);
					}else{
						customDatePicker.show(currentDate,true);
					}
				}
				break;
				case R.id.rl_clazz: {
					Intent intent1 = new Intent(AddVoteActivity.this, VoteRangeActivity_.class);
					startActivityForResult(intent1, REQUESTCODE);
				}
				break;
				default:
					break;
			}
		}
	}

	/**
	 * Both ICache hooks run the task at once on the calling thread, without switching threads.
	 */
	@Override
	public void runInBackgroundThread(Runnable runnable) {
		runnable.run();
	}

	@Override
	public void runInUIThread(Runnable runnable) {
		runnable.run();
	}

	/**
	 * Makes the same field checks as save, without toasts, but with a stricter theme rule: at
	 * least two non-blank characters. It also requires every option except the add row to be
	 * non-blank, an end time and a non-zero range. Duplicate options and uploads are not checked
	 * here; save rejects those.
	 */
	private void checkButton() {
		if (!TextUtils.isEmpty(homework.themeName) && !TextUtils.isEmpty(homework.themeName.trim()) && homework.themeName.trim().length()>=2) {
		}else{
			setButton(false);
			return;
		}
		for(int i=0;i<items.size()-1;i++){
			if (!TextUtils.isEmpty(items.get(i).itemName) && !TextUtils.isEmpty(items.get(i).itemName.trim()) ) {
			}else{
				setButton(false);
				return;
			}
		}
		if (!TextUtils.isEmpty(homework.endTime)) {
		}else{
			setButton(false);
			return;
		}
		if (homework.activityClass != 0) {
		}else{
			setButton(false);
			return;
		}
		setButton(true);
	}

	private void setButton(boolean flag) {
		if (flag) {
			save.setTextColor(getResources().getColor(
					R.color.commoncolor));
			save.setClickable(true);
		} else {
			save.setTextColor(Color.parseColor("#c5c5c5"));
			save.setClickable(false);
		}
	}

	@Click(R.id.save)
	void save() {
		// Blocks a second submit while one is in flight. Every early return below clears the flag
		// again.
		if(clicked){
			return;
		}
		clicked = true;
		if (TextUtils.isEmpty(homework.themeName) ||  TextUtils.isEmpty(homework.themeName.trim())) {
			util.toast("投票主题不能为空", -1);
			clicked = false;
			return;
		}
		List<String> s = new ArrayList<>();
		for(int i=0;i<items.size()-1;i++){
			if (TextUtils.isEmpty(items.get(i).itemName) || TextUtils.isEmpty(items.get(i).itemName.trim())) {
				util.toast("选项不能为空", -1);
				clicked = false;
				return;
			}
			// Names are compared after trimming, so "A" and " A " count as the same option.
			if(s.contains(items.get(i).itemName.trim())){
				util.toast("选项不能重复", -1);
				clicked = false;
				return;
			}else{
				s.add(items.get(i).itemName.trim());
			}
		}
		if (TextUtils.isEmpty(homework.endTime)) {
			util.toast("请选择结束时间", -1);
			clicked = false;
			return;
		}
		if (homework.activityClass == 0) {
			util.toast("请选择投票范围", -1);
			clicked = false;
			return;
		}

		if (!util.isNetworkConnected()) {
			util.toast("网络中断!", -1);
			clicked = false;
			return;
		}
		// Works on a copy, so removing the add placeholder leaves the grid's own data untouched.
		ArrayList<File> list = adapter.getData();
		ArrayList<File> arrayList = new ArrayList<File>(list);
		if ("add".equals(arrayList.get(arrayList.size() - 1).url)) {
			arrayList.remove(arrayList.size() - 1);
		}
		if (arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				// Any upload flagged as a violation is reported before the general upload check,
				// so the user sees the more specific message.
				if (arrayList.get(i).isUpload == UPLOAD_VIOLATION) {
					util.toast("请删除违规图片", -1);
					clicked = false;
					return;
				}
			}
		}
		if (arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				if (arrayList.get(i).isUpload != UPLOAD_DONE) {
					util.toast("有文件上传未完成或上传失败，请重试", -1);
					clicked = false;
					return;
				}
			}
		}

		LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

		StringBuilder sb = new StringBuilder();

		params.add("schoolId", prefs.schoolid().get());
		params.add("userId", prefs.userid().get());
		params.add("themeName", homework.themeName.trim());
		// Options go out as indexed fields with a 1-based sort. Two options give item[0].sort=1
		// with item[0].itemName, then item[1].sort=2 with item[1].itemName; the add row is left
		// out.
		for(int i=0;i<items.size()-1;i++){
			params.set("item["+i+"].sort", String.valueOf(i+1));
			params.set("item["+i+"].itemName", items.get(i).itemName.trim());
		}
		params.add("type", String.valueOf(homework.type));
		params.add("endTime", homework.endTime+":00");
		if (!arrayList.isEmpty()) {
			for (int i = 0; i < arrayList.size(); i++) {
				// Urls are joined with commas and no trailing comma, so a and b give "a,b".
				if (i == arrayList.size() - 1) {
					sb.append(arrayList.get(i).url);
				} else {
					sb.append(arrayList.get(i).url + ",");
				}
			}
			if (!TextUtils.isEmpty(sb.toString())) {
				params.add("picture", sb.toString());
			}
		}
		params.add("activityClass", String.valueOf(homework.activityClass));

		MobclickAgent.onEvent(this, "com_cybenia_sc_activity_add");
		addHomework(params);

	}

	/**
	 * Runs off the UI thread. showProgress is posted to the UI thread, and the finally block hides
	 * the progress however the request ends.
	 */
	@Background
	void addHomework(LinkedMultiValueMap<String, String> params) {
		showProgress(true);
		app.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		Result mAResult;
		try {
			mAResult = service.add(params).getBody();
			// Status 1 means success. Otherwise the server's reason is shown when present, or else
			// a generic network message. clicked is reset on every path so the user can retry.
			if (mAResult != null && mAResult.status == 1) {
				util.toast("添加成功", -1);
				closePage();
				clicked = false;
			} else if (mAResult != null && mAResult.reason != null) {
				util.toast(mAResult.reason, -1);
				clicked = false;
			} else {
				util.toast("网络异常，添加失败~", -1);
				clicked = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，添加失败~", -1);
			clicked = false;
		}finally{
			showProgress(false);
		}

	}

	@Background
	void closePage() {
		// VoteListActivity.RESULTCODE_ADD tells the calling screen that a vote was added.
		setResult(VoteListActivity.RESULTCODE_ADD);
		AddVoteActivity.this.finish();
	}

	@UiThread
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		rl_progress_tm.setVisibility(View.GONE);
	}

	@UiThread
	void showProgress(boolean flag) {
		if (flag) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a result from the range screen with RESULTCODE is handled. A missing class stops
		// with a toast, and a class without a name resets the range to 0, which keeps publishing
		// disabled.
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
			Clazz clazz = (Clazz) intent.getSerializableExtra("class");
			if(clazz==null){
				util.toast("选择范围失败", -1);
				return;
			}
			if (!TextUtils.isEmpty(clazz.name)) {
				tv_clazz.setText(clazz.name);
				homework.activityClass=clazz.id;
			}else {
				tv_clazz.setText("");
				homework.activityClass = 0;
			}
			checkButton();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Click(R.id.iv_back)
	void iv_back(){
		// Back first closes an open popup. Only when none is showing does it leave the page.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
			return;
		}
		AddVoteActivity.this.finish();
	}

	/**
	 * Tag value that marks the header theme field in selectedEditTextPosition.
	 */
	private final int et_content_pos = 100;
	private final String mPageName = "AddVoteActivity";
	/**
	 * Tag of the field last touched or focused, or -1 for none. getView uses it to restore focus
	 * after redraws, and the row watcher uses it to choose which Dict to update.
	 */
	private int selectedEditTextPosition=-1;
	private EditText et_content=null;

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the listeners and the tag are reset on every bind; the tag is
			// the row position.
			Holder holder;
			if (convertView == null) {
				holder = AddVoteActivity_.Holder_.build(AddVoteActivity.this);
				AutoUtils.auto(holder);
			} else {
				holder = (Holder) convertView;
			}
			final EditText et_name= (EditText) holder.findViewById(R.id.et_name);
			//手动为EditText设置TextWatcher 固定写法
			et_name.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						EditText et = (EditText) v;
						selectedEditTextPosition = (int) et.getTag();
					}
					return false;
				}
			});

			et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					final EditText et = (EditText) v;
					if (hasFocus) {
						selectedEditTextPosition = (int) et.getTag();
						et.addTextChangedListener(mTextWatcher);
					} else {
						et.removeTextChangedListener(mTextWatcher);
					}
				}
			});

			final int pos = position;
			et_name.setTag(pos);

			// The watcher is detached while show sets the text. It writes into the Dict at
			// selectedEditTextPosition, so it would otherwise copy this row's text into whichever
			// row is selected.
			et_name.removeTextChangedListener(mTextWatcher);
			holder.show(items,position,AddVoteActivity.this);
			if (et_name.hasFocus()) {
				et_name.addTextChangedListener(mTextWatcher);
			}

			// Focus follows the selected tag across redraws. The matching row gets focus with the
			// cursor at the end; if the header is selected, its field is focused again; any other
			// row drops focus.
			if (selectedEditTextPosition != -1  && position == selectedEditTextPosition ){
				//解决ListView中EditText焦点问题
				et_name.setFocusable(true);
				et_name.setFocusableInTouchMode(true);
				et_name.requestFocus();
				et_name.setSelection(et_name.getText().toString().length());
				et_name.setCursorVisible(true);
			}else if(selectedEditTextPosition != -1  && et_content_pos == selectedEditTextPosition){
				et_content.setFocusable(true);
				et_content.setFocusableInTouchMode(true);
				et_content.requestFocus();
				et_content.setSelection(et_content.getText().toString().length());
				et_content.setCursorVisible(true);
			}
			else {
				et_name.clearFocus();
				et_name.setCursorVisible(false);
			}

			return holder;
		}

		private TextWatcher mTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Writes the trimmed text into the Dict of the focused row and checks the publish
				// button again.
				if (selectedEditTextPosition != -1) {
					Dict d = (Dict) getItem(selectedEditTextPosition);
					final String newText = s.toString().trim();
					if(newText != null && newText.length()>0){
						d.itemName=newText;
					}else{
						d.itemName = "";
					}
					checkButton();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * The back key first lets closePop dismiss a popup, and the key is consumed when it does.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (closePop()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Page tracking for the analytics library comes in pairs: onPageStart here and onPageEnd in
	 * onPause, both under mPageName.
	 */
	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override protected void setSaveStatus(){
	}
}
