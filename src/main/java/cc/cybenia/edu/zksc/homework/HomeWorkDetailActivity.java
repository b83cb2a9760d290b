/*
 * Shows one homework's details. afterView fetches the detail on a background thread and setData
 * copies its classes, attached files and tag names into fields. refreshUi then sets a new adapter
 * on the ListView: a header row, a file-grid row when there are files, and one row per class.
 * Buttons lead to AddHomeworkActivity_ for editing or copying. Deleting or publishing opens a
 * confirmation popup first; those requests run in the background with user and session headers
 * from prefs. The static workId and readcount are set by the activity and read by the static
 * nested row views.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWorkClazz;
import cc.cybenia.edu.zksc.entity.HomeWorkDetailNew;
import cc.cybenia.edu.zksc.entity.HomeWorkNew;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.SelectableTextHelper;
import cc.cybenia.edu.zksc.view.TagLayout;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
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
import org.springframework.util.MultiValueMap;

@EActivity(com.cybenia.sc.R.layout.activity_homeworkdetailnew)
public class HomeWorkDetailActivity extends BaseGridViewDetailActivity {
	private final String mPageName = "HomeWorkDetailActivity";
	@ViewById
	TextView tv_delete, tv_publish, tv_back_name, tv_title_name,
			tv_comit_foot, save, tv_sleep_msg, cancel;
	@Pref
	MyPrefs_ prefs;
	@RestService
	HomeWorkService service;
	@ViewById
	ImageView iv_right_button, iv_back;
	@ViewById
	RelativeLayout re_bottom, rl_nodata, rl_right, rl_publish, rl_sleep,
			rl_progress_tm;
	private MyAdapter myAdapter;
	private HomeWorkDetailNew homeWorkDetail;
	private ArrayList<HomeWorkClazz> homeWorkClazzs = new ArrayList<HomeWorkClazz>();
	private ArrayList<File> files = new ArrayList<File>();
	@ViewById
	LinearLayout ll_listview, ll_root;
	/**
	 * Static so the static Holder3 can put it in its student-list intent; afterView resets it
	 * because a static value outlives each activity instance.
	 */
	private static int workId;
	@ViewById
	ListView listview;
	/**
	 * 1 or 0, copied from homework.flag in refreshUi; it stays 0 until the fetch succeeds. It
	 * chooses copy or edit for the title button, and whether class rows show counts and respond to
	 * clicks.
	 */
	private int flag;
	int classid;
	/**
	 * Comma-joined zhcp names followed by label names, built by setData and split into tag views
	 * by Holder0.
	 */
	private String labelNames;
	/**
	 * Created on first use in setData; maps "zhcp" and "appOther" to comma-joined id lists.
	 */
	private Map<String, String> selectData;
	private static String readcount;
	@Extra
	String typeComit;
	@Extra
	int workid;
	@Extra
	String listData;

	@AfterViews
	void afterView() {
		// Sets the base activity's file grid to three columns, each 231 units wide on AutoUtils'
		// percent-width scale.
		gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
		gvColumnNum = 3;

		isUseOnePicType = true;
		tv_sleep_msg.setText("还没有作业哦~");
		tv_title_name.setText("作业详情");
		iv_right_button.setVisibility(View.GONE);
		save.setVisibility(View.VISIBLE);
		save.setText("编辑");
		rl_right.setVisibility(View.GONE);
		// Clears static state left by an earlier detail page before this page's fetch starts.
		readcount = null;
		workId = 0;
		if (workid != 0) {
			workId = workid;
		}
		// Returns at once because getData is @Background; the list is filled later by refreshUi.
		getData(workid);

		if (typeComit != null && typeComit.equals("edit")) {
			re_bottom.setVisibility(View.VISIBLE);
			tv_delete.setVisibility(View.VISIBLE);
		}
	}

	@Click
	void tv_delete() {
		setPopWindow(1, "确定删除吗?");

	}

	@Click
	void tv_edit_foot() {
		// Rebuilds class objects by pairing the comma-separated class_id and class_name by index,
		// e.g. ids "3,7" and names "A,B" give {A,3} and {B,7}. Each id must parse as an int, and
		// class_name needs at least as many entries as class_id.
		ArrayList<HomeWorkClazz> list = new ArrayList<HomeWorkClazz>();
		if (homeWorkDetail.data != null && homeWorkDetail.data.class_id != null
				&& homeWorkDetail.data.class_id.length() != 0) {
			String[] class_id = homeWorkDetail.data.class_id.split(",");
			String[] class_name = homeWorkDetail.data.class_name.split(",");
			homeWorkDetail.data.courseName = homeWorkDetail.data.course_name;
			homeWorkDetail.data.courseId = homeWorkDetail.data.course_id;
			for (int i = 0; i < class_id.length; i++) {
				HomeWorkClazz homeWorkClazz = new HomeWorkClazz();
				homeWorkClazz.clazzName = class_name[i];
				homeWorkClazz.classId = Integer.parseInt(class_id[i]);
				list.add(homeWorkClazz);
			}
		}
		Intent intent = new Intent(HomeWorkDetailActivity.this,
				AddHomeworkActivity_.class);
		// Runs outside the null check above, so this method needs getData to have loaded data
		// first.
		homeWorkDetail.data.clazzs = list;
		homeWorkDetail.data.files = files;
		intent.putExtra("rawhomework", homeWorkDetail.data);
		intent.putExtra("type", "edit");
		intent.putExtra("workid", workid);
		startActivity(intent);
	}

	/**
	 * The title button copies a published homework (flag 1) into a new one, and edits an
	 * unpublished one (flag 0) as the foot's edit does.
	 */
	@Click
	void rl_right() {
		if (flag == 1) {
			homeWorkDetail.data.courseName = homeWorkDetail.data.course_name;
			homeWorkDetail.data.courseId = homeWorkDetail.data.course_id;
			// A new list, so later changes to homeWorkClazzs do not alter data.clazzs; the files
			// list is assigned by reference.
			homeWorkDetail.data.clazzs = new ArrayList<HomeWorkClazz>(homeWorkClazzs);
			homeWorkDetail.data.files = files;
			Intent intent = new Intent(HomeWorkDetailActivity.this,
					AddHomeworkActivity_.class);
			intent.putExtra("rawhomework", homeWorkDetail.data);
			intent.putExtra("type", "copy");
			intent.putExtra("workid", workid);
			intent.putExtra("classid", classid);
			startActivity(intent);
		} else {
			tv_edit_foot();
		}
	}

	@Click
	void tv_comit_foot() {
		// Disabled so repeated taps cannot start several publish requests; the popup's cancel
		// button or a failed request enables it again.
		tv_comit_foot.setEnabled(false);
		setPopWindow(2, "确定立即发布吗?");
	}

	@Background
	void addHomework() {
		showProgress(true);
		// Only the homework id and version "1" are sent; the server works from the stored
		// homework.
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("id", String.valueOf(homeWorkDetail.data.id));
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			map.add("version", "1");
			ResponseEntity<HomeWorks> resp = service.publishOne(map);
			HomeWorks homeWorks = resp.getBody();
			// Status 1 means success. The page closes and the homework list opens with "splish"
			// and isregularTime "false"; other outcomes show the server's reason or a generic
			// message and re-enable the publish button.
			if (homeWorks != null && homeWorks.status == 1) {
				util.toast("发布成功", -1);
				finish();
				startActivity(new Intent(HomeWorkDetailActivity.this,
						HomeWorkListActivity_.class).putExtra("splish",
						"splish").putExtra("isregularTime", "false"));
			} else {
				if (homeWorks != null && homeWorks.reason != null) {
					util.toast(homeWorks.reason, -1);
					setEnableTrue();
				} else {
					util.toast("发布失败，请重试", -1);
					setEnableTrue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，添加失败~", -1);
			setEnableTrue();
		} finally {
			// Runs after success, failure or an exception alike, so the progress overlay never
			// stays up.
			showProgress(false);
		}

	}

	@UiThread
	void setEnableTrue() {
		tv_comit_foot.setEnabled(true);
	}

	@Background
	void deleteHomework() {
		showProgress(true);
		LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
		map.add("id", String.valueOf(homeWorkDetail.data.id));
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {

			ResponseEntity<HomeWorks> response = service.delete(map);
			HomeWorks homeWorks = response.getBody();
			// Same flow as addHomework, except the list is reopened without isregularTime; both
			// failure paths also re-enable the publish button.
			if (homeWorks != null && homeWorks.status == 1) {
				util.toast("删除成功", -1);
				finish();
				startActivity(new Intent(HomeWorkDetailActivity.this,
						HomeWorkListActivity_.class).putExtra("splish",
						"splish"));
			} else {
				if (homeWorks != null && homeWorks.reason != null) {
					util.toast(homeWorks.reason, -1);
					setEnableTrue();
				} else {
					util.toast("网络异常，添加失败~", -1);
					setEnableTrue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，添加失败~", -1);
			setEnableTrue();
		} finally {
			showProgress(false);
		}
	}

	@UiThread
	void refreshUi() {
		// A new adapter on each call, so every row is rebuilt from the fields that setData has
		// just filled.
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		if (homeWorkDetail != null && homeWorkDetail.homework != null
				&& homeWorkDetail.homework.flag == 1) {
			rl_right.setVisibility(View.VISIBLE);
			save.setText("复制");
			rl_publish.setVisibility(View.GONE);
			flag = 1;
		} else if (homeWorkDetail != null && homeWorkDetail.homework != null
				&& homeWorkDetail.homework.flag == 0) {
			rl_right.setVisibility(View.VISIBLE);
			save.setText("编辑");
			rl_publish.setVisibility(View.VISIBLE);
			flag = 0;
		}
	}

	/**
	 * type 1 confirms deletion; any other type confirms publishing through addHomework.
	 */
	void setPopWindow(final int type, String textshow) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popupWindow = inflater.inflate(
				R.layout.popwindow_complete_askforleave, null);
		TextView tv_exit_sub = (TextView) popupWindow.findViewById(R.id.update);
		TextView tv_cancel = (TextView) popupWindow.findViewById(R.id.cancel);
		TextView tv_updateDescri = (TextView) popupWindow
				.findViewById(R.id.tv_updateDescri);
		int textsize = AutoUtils.getPercentWidthSize(36);
		tv_exit_sub.setText("确定");
		tv_cancel.setText("取消");
		tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_exit_sub.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		tv_updateDescri.setText(textshow);
		// Stored in the base activity's pop field, which each call replaces.
		pop = new PopupWindow(popupWindow, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Gives the popup a background drawable, which older Android versions need before a
		// PopupWindow closes on Back or an outside touch.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
		// Hides the progress overlay while the dialog is up.
		rl_progress_tm.setVisibility(View.GONE);
		tv_exit_sub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				if (type == 1) {
					deleteHomework();
				} else {
					addHomework();
				}
			}
		});

		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				// Undoes the disable in tv_comit_foot; it also runs after the delete prompt.
				tv_comit_foot.setEnabled(true);
			}
		});
	}

	@Background
	void publish() {
		// Uses the workid extra and the school id from prefs, not the loaded detail, and sends
		// ifNotify "0".
		showProgress(true);
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("school", prefs.schoolid().get());
			map.add("id", String.valueOf(workid));
			map.add("ifNotify", "0");
			ResponseEntity<CommonResult> responseEntity = service
					.publish(map);
			CommonResult common = responseEntity.getBody();
			// A CommonResult result of 1 is success; the early returns still run the finally block
			// that hides the progress overlay.
			if (common != null && common.result == 1) {
				util.toast("发布作业成功~", -1);
				iv_back();
			} else if (common != null && common.reason != null) {
				util.toast(common.reason, -1);
				return;
			} else {
				util.toast("发布失败，请重试", -1);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请重试", -1);
		} finally {
			showProgress(false);
		}

	}

	void jumpClassList() {
		Intent intent = new Intent(this, StudentListForHomeworkActivity_.class);
		intent.putExtra("classid", classid);
		// A class name is added only when the homework has exactly one class.
		if (homeWorkDetail != null && homeWorkDetail.hcs != null
				&& homeWorkDetail.hcs.length == 1) {
			intent.putExtra("classname", homeWorkDetail.hcs[0].clazzName);
		}
		intent.putExtra("workid", workId);
		if (homeWorkDetail != null && homeWorkDetail.homework != null
				&& homeWorkDetail.homework.title != null) {
			intent.putExtra("workname", homeWorkDetail.homework.title);
		}
		startActivity(intent);
	}

	@Background
	void getData(int workid) {
		// Shows progress before the request and hides it in finally, whatever the outcome.
		showProgress(true);
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			ResponseEntity<HomeWorkDetailNew> responseHomework;
			// The one-argument overload is used in edit mode; every other mode sends listData as
			// well.
			if (typeComit != null && "edit".equals(typeComit)) {
				responseHomework = service.getHomeworkDetail(workid);
			} else {
				responseHomework = service
						.getHomeworkDetail(workid, listData);
			}
			homeWorkDetail = responseHomework.getBody();
			// setData must fill files and homeWorkClazzs before refreshUi, because the adapter
			// takes its row count from them.
			setData();
			refreshUi();
		} catch (Exception e) {
			// Any exception in the request or in setData shows the no-data panel instead of the
			// list.
			showNetBreakView();
			e.printStackTrace();
		} finally {
			showProgress(false);
		}

	}

	/**
	 * Fills files from the comma-separated file_path and file_name, paired by index. It also
	 * joins the zhcp and label entries into selectData and labelNames. Entries are appended, and
	 * labelNames keeps its old value when no names come back.
	 */
	private void setData() {
		if (homeWorkDetail != null && homeWorkDetail.hcs != null) {
			// These classes become the list's class rows, one row each.
			homeWorkClazzs.addAll(Arrays.asList(homeWorkDetail.hcs));
		}
		if (homeWorkDetail != null && homeWorkDetail.data != null
				&& !TextUtils.isEmpty(homeWorkDetail.data.file_path)
				&& !TextUtils.isEmpty(homeWorkDetail.data.file_name)) {
			String url[] = homeWorkDetail.data.file_path.split(",");
			String names[] = homeWorkDetail.data.file_name.split(",");
			for (int i = 0; i < url.length; i++) {
				File file = new File();
				file.url = url[i];
				// Names fall back to "" when file_name has fewer entries, e.g. paths "a,b" with
				// names "x" give b an empty name.
				file.name = i < names.length ? names[i] : "";
				files.add(file);
			}
		}
		// Shared by both loops, so zhcp names come before label names; e.g. zhcp "P" and labels
		// "Q,R" give "P,Q,R".
		StringBuilder sbName = new StringBuilder();
		if (homeWorkDetail != null && homeWorkDetail.zhcpFormId != null
				&& homeWorkDetail.zhcpFormId.length != 0) {
			if (selectData == null) {
				selectData = new HashMap<String, String>();
			}
			StringBuilder sbId = new StringBuilder();
			for (int i = 0; i < homeWorkDetail.zhcpFormId.length; i++) {
				sbId.append(homeWorkDetail.zhcpFormId[i].id).append(",");
				sbName.append(homeWorkDetail.zhcpFormId[i].name).append(",");
			}
			String ids = sbId.toString();
			// Drops the trailing comma left by the loop, e.g. "4,9," becomes "4,9".
			if (ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			if (ids.length() != 0) {
				selectData.put("zhcp", ids);
			}

		}

		if (homeWorkDetail != null && homeWorkDetail.labelFormId != null
				&& homeWorkDetail.labelFormId.length != 0) {
			if (selectData == null) {
				selectData = new HashMap<String, String>();
			}
			StringBuilder sbId = new StringBuilder();
			for (int i = 0; i < homeWorkDetail.labelFormId.length; i++) {
				sbId.append(homeWorkDetail.labelFormId[i].id).append(",");
				sbName.append(homeWorkDetail.labelFormId[i].name).append(",");
			}
			String labelIds = sbId.toString();
			if (labelIds.endsWith(",")) {
				labelIds = labelIds.substring(0, labelIds.length() - 1);
			}
			if (labelIds.length() != 0) {
				selectData.put("appOther", labelIds);
			}
		}

		String label = sbName.toString();
		if (label.endsWith(",")) {
			label = label.substring(0, label.length() - 1);
		}
		if (label.length() != 0) {
			labelNames = label;
		}
	}

	@UiThread
	void showNetBreakView() {
		// Hides the list and the empty message and shows the no-data panel in their place.
		rl_sleep.setVisibility(View.GONE);
		ll_listview.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		rl_progress_tm.setVisibility(View.GONE);
	}

	@UiThread
	void showProgress(boolean show) {
		if (show) {
			rl_progress_tm.setVisibility(View.VISIBLE);
		} else {
			rl_progress_tm.setVisibility(View.GONE);
		}
	}

	/**
	 * Row layout: position 0 is the header, position 1 is the file grid when files exist, and the
	 * remaining positions are classes.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// E.g. two classes with files give 4 rows (header, files, two classes); without files
			// there are 3.
			return files.size() == 0 ? homeWorkClazzs.size() + 1
					: homeWorkClazzs.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Maps a class row's position to its index in homeWorkClazzs, e.g. with files position 2
		 * gives 0 and 3 gives 1; without files position 1 gives 0.
		 */
		@Override
		public long getItemId(int position) {
			if (files.size() == 0) {
				return position > 0 ? position - 1 : position;
			} else if (files.size() != 0) {
				if (position == 0) {
					return position;
				} else {
					return position != 1 ? position - 2 : position - 1;
				}
			}
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * 0 is the header, 1 the file grid and 2 a class row, matching the three types counted
		 * above.
		 */
		@Override
		public int getItemViewType(int position) {
			if (files.size() == 0) {
				return position == 0 ? 0 : 2;
			} else if (files.size() != 0) {
				if (position == 0) {
					return 0;
				} else if (position == 1) {
					return 1;
				} else {
					return 2;
				}
			}
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			int index = (int) getItemId(position);
			// Views are reused only within their own type, so the casts below always match the
			// view that was built.
			if (convertView == null) {
				convertView = getViewByType(type);
				AutoUtils.auto(convertView);
			}
			switch (type) {
			case 0:
				((Holder0) convertView).show(homeWorkDetail.data, labelNames,
						typeComit);
				break;
			case 1:
				((Holder_File) ((Holder2) convertView).ll_content
						.getChildAt(0)).show(files);
				break;
			case 2:
				((Holder3) convertView).show(homeWorkClazzs, index, flag);
				break;
			}

			return convertView;
		}

		private View getViewByType(int type) {
			switch (type) {
			case 0:
				return HomeWorkDetailActivity_.Holder0_.build(HomeWorkDetailActivity.this);
			case 1:
				Holder2 holder2 = HomeWorkDetailActivity_.Holder2_.build(HomeWorkDetailActivity.this);
				// The base activity's Holder_File is wrapped in Holder2, so getView can find it as
				// child 0.
				Holder_File holder_file = BaseGridViewDetailActivity_.Holder_File_
						.build(HomeWorkDetailActivity.this);
				holder2.ll_content.addView(holder_file);
				return holder2;
			case 2:
				return HomeWorkDetailActivity_.Holder3_.build(HomeWorkDetailActivity.this);
			}
			return null;
		}
	}

	void closePage() {
		finish();
	}

	@EViewGroup(com.cybenia.sc.R.layout.line_for_numberclass)
	static class Holder3 extends RelativeLayout {
		@ViewById
		LinearLayout ll_linetop;
		@ViewById
		TextView tv_classname, tv_num, tv_linebottom;
		private Context context;

		public Holder3(Context a_context) {
			super(a_context);
			this.context = a_context;
		}

		/**
		 * position is an index into list, not an adapter position. The first class row shows the
		 * top divider and hides the bottom one; every other row shows only the bottom one.
		 */
		private void show(final ArrayList<HomeWorkClazz> list, final int position,
				final int flag) {
			final HomeWorkClazz clazz = list.get(position);
			if (position == 0) {
				ll_linetop.setVisibility(View.VISIBLE);
				tv_linebottom.setVisibility(View.GONE);
			} else {
				ll_linetop.setVisibility(View.GONE);
				tv_linebottom.setVisibility(View.VISIBLE);
			}
			if (clazz != null && clazz.clazzName != null) {
				tv_classname.setText(clazz.clazzName);
			} else {
				tv_classname.setText("");
			}
			// Submitted/total counts, e.g. "12/40", appear only when flag is 1.
			if (clazz != null && flag == 1) {
				tv_num.setText(clazz.submitCount + "/" + clazz.stuCount);
			} else {
				tv_num.setText("");
			}
			// Replaces the listener on every bind, so a reused view opens the student list for its
			// current class; with flag 0 the click does nothing.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (flag == 1) {
						Intent intent = new Intent(context,
								StudentListForHomeworkActivity_.class);
						intent.putExtra("classid", clazz.classId);
						intent.putExtra("classname", clazz.clazzName);
						intent.putExtra("workid", workId);
						context.startActivity(intent);
					}
				}

			});
		}

	}

	@EViewGroup(R.layout.homeworkrecycleview_file)
	static class Holder2 extends RelativeLayout {
		@ViewById
		public LinearLayout ll_content;

		public Holder2(Context context) {
			super(context);
		}

	}

	@EViewGroup(R.layout.activity_homeworkdetail)
	static class Holder0 extends RelativeLayout {
		@ViewById
		TextView tv_title, tv_promulgator, tv_content, tv_SmsAlerts, tv_time,
				tv_range, tv_num, tv_atregulartime;
		@ViewById
		LinearLayout ll_num;
		@ViewById
		TagLayout tag_text;
		private SelectableTextHelper mSelectableTextHelper;
		private SelectableTextHelper mSelectableTextHelper1;
		private Context context;

		public Holder0(Context a_context) {
			super(a_context);
			this.context = a_context;
		}

		private void show(HomeWorkNew data, String labelNames, String typeComit) {
			if (data != null && data.course_name != null) {
				tv_title.setText(data.course_name);
			} else {
				tv_title.setText("");
			}
			if (data != null && data.class_name != null) {
				tv_range.setText(data.class_name);
			}

			// "1" shows 是; any other non-empty value shows 否; a null or empty value hides the
			// line.
			if (data != null && data.sms_remind != null && data.sms_remind.length() != 0) {
				tv_SmsAlerts.setVisibility(View.VISIBLE);
				String reminded = "是";
				if (data.sms_remind.equals("1")) {
					reminded = "是";
				} else {
					reminded = "否";
				}
				tv_SmsAlerts.setText("短信提醒： " + reminded);
			} else {
				tv_SmsAlerts.setVisibility(View.GONE);
			}
			if (data != null && data.release_time != null) {
				// Edit mode shows the scheduled release time in its own line; other modes put
				// release_time in tv_time, which a flag 0 homework overwrites below.
				if (typeComit != null && "edit".equals(typeComit)) {
					tv_atregulartime.setVisibility(View.VISIBLE);
					tv_atregulartime.setText("定时发布时间： " + data.release_time);
				} else {
					tv_atregulartime.setVisibility(View.GONE);
					if (data.release_time != null) {
						tv_time.setText(data.release_time);
					}
				}

			}

			int labeltextsize = AutoUtils.getPercentWidthSize(26);
			int padding = AutoUtils.getPercentWidthSize(2);
			int magin = AutoUtils.getPercentWidthSize(5);
			Log.i("TAG", "labelNames===" + labelNames);
			// Each call removes the old tag views from tag_text before adding new ones.
			tag_text.removeAllViews();
			if (!TextUtils.isEmpty(labelNames)) {
				String[] labels = labelNames.split(",");
				for (int i = 0; i < labels.length; i++) {
					TextView textview = new TextView(context);
					// the first tag is orange, the rest are green
					if (i == 0) {
						textview.setBackgroundResource(com.cybenia.sc.R.drawable.tag_shape_orange);
						textview.setTextColor(Color.parseColor("#FF9900"));
					} else {
						textview.setBackgroundResource(com.cybenia.sc.R.drawable.tag_shape_green);
						textview.setTextColor(Color.parseColor("#00cc99"));
					}
					textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							labeltextsize);
					// Horizontal padding is nine times the vertical padding, and the right margin
					// of four paddings spaces the tags apart.
					textview.setPadding(9 * padding, padding, 9 * padding,
							padding);
					textview.setText(labels[i]);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.setMargins(0, magin, 4 * padding, magin);
					textview.setLayoutParams(params);
					tag_text.addView(textview);
				}
			}

			if (data != null && data.create_user_name != null) {
				String promulgator = data.create_user_name;
				// Names longer than five characters are cut to their first four plus "...", so a
				// five-character name is shown whole.
				if (data.create_user_name.length() > 5) {
					promulgator = data.create_user_name.substring(0, 4) + "...";
				}
				tv_promulgator.setText("发布：" + promulgator);
			}
			if (data != null && data.flag == 1) {
				ll_num.setVisibility(View.VISIBLE);
				// readcount is static and afterView resets it to null, so this shows "" unless it
				// has been set.
				if (readcount != null) {
					tv_num.setText(readcount);
				} else {
					tv_num.setText("");
				}

			} else if (data != null && data.flag == 0) {
				ll_num.setVisibility(View.GONE);
				if (data.createTime != null) {
					// Drops createTime's first five characters, so createTime must be at least
					// five characters long.
					String substring = data.createTime.substring(5);
					tv_time.setText(substring);
				}
			}
			if (data != null && !TextUtils.isEmpty(data.content)) {
			
				tv_content.setText(data.content);
				tv_content.setVisibility(View.VISIBLE);
				
			} else {
				tv_content.setText("");
				tv_content.setVisibility(View.GONE);
			}
			// New selection helpers are built on every bind, one for the title and one for the
			// content.
			mSelectableTextHelper = new SelectableTextHelper.Builder(
			tv_title).setSelectedColor(context.getResources().getColor(com.cybenia.sc.R.color.selected_blue))
			.setCursorHandleSizeInDp(20).setCursorHandleColor(
			context.getResources().getColor(com.cybenia.sc.R.color.cursor_handle_color)).build();
			mSelectableTextHelper1 = new SelectableTextHelper.Builder(
			tv_content).setSelectedColor(context.getResources().getColor(com.cybenia.sc.R.color.selected_blue))
			.setCursorHandleSizeInDp(20).setCursorHandleColor(
			context.getResources().getColor(com.cybenia.sc.R.color.cursor_handle_color)).build();

			tv_title.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Clears any open selection in the content first, so only one field shows
					// selection handles at a time; returning true consumes the long press.
					if (!mSelectableTextHelper1.isHide) {
					mSelectableTextHelper1.resetSelectionInfo();
					mSelectableTextHelper1.hideSelectView();
					}
					mSelectableTextHelper.showSelectView(
					mSelectableTextHelper.mTouchX, mSelectableTextHelper.mTouchY);
					return true;
					}
					});
					
					tv_content.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
					// Does the same in reverse, clearing the title's selection before showing the
					// content's.
					if (!mSelectableTextHelper.isHide) {
					mSelectableTextHelper.resetSelectionInfo();
					mSelectableTextHelper.hideSelectView();
					}
					mSelectableTextHelper1.showSelectView(
					mSelectableTextHelper1.mTouchX, mSelectableTextHelper1.mTouchY);
					return true;
					}
					});

		}

	}
}
