/*
 * Shows a messenger notice in a list with a detail row, an optional row for attachments and vote
 * results, and then one row per class. getData picks the published or unpublished endpoint from
 * classid and passes the response to showStudentList. That method splits the attachments and vote
 * names, fills files, docs and clazzs, and hands them to refreshUi, which builds a fresh MyAdapter
 * and sets the action bar. The adapter reads these activity fields each time it counts or draws a
 * row, so they must be filled before it is set. Publish and delete send workid and the school id,
 * then post a PublishSuccessEvent and close the page on success.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.MessengerClass;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.MessengerBaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.MessengerBaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.Downloader;
import cc.cybenia.edu.zksc.utils.OpenFileUtil;
import cc.cybenia.edu.zksc.view.MyListView;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 信使详情：classid 为 0 时是未发布的信使（可编辑、发布、删除），否则是已发布信使在该班级的情况
 * （阅读/回复人数、投票结果，点班级看学生）。
 */
@EActivity(R.layout.activity_messenger_detail)
public class MessengerDetailActivity extends MessengerBaseGridViewDetailActivity {

	/**
	 * Source of the user, session and school ids sent with every request.
	 */
	@Pref
	MyPrefs_ prefs;
	@RestService
	MessengerService service;

	/**
	 * Used as the id for every fetch, publish, delete and edit request.
	 */
	@Extra
	int workid;
	@Extra
	int classid;

	@ViewById
	MyListView listview;
	@ViewById
	RecyclerView recyclerView;
	@ViewById
	LinearLayout ll_listview;
	@ViewById
	RelativeLayout titlebar, rl_sleep, rl_nodata, rl_progress_tm, rl_right, re_Message, rl_publish;
	@ViewById
	TextView tv_publish, tv_faile, tv_success, compile_tv, save, tv_back_name, cancel, tv_title_name;
	@ViewById
	View title_line;
	@ViewById
	ImageView iv_back, iv_right_button;

	/**
	 * Null until the first response arrives; the adapter and jumpClassList read it, so the adapter
	 * is set only after a non-null body.
	 */
	private Messenger messenger;
	/** 图片和语音 */
	private ArrayList<File> files = new ArrayList<File>();
	/** 文档附件 */
	private ArrayList<File> docs = new ArrayList<File>();
	/**
	 * Rows after the detail and attachment rows; filled only for a published messenger.
	 */
	private ArrayList<MessengerClass> clazzs = new ArrayList<MessengerClass>();
	/**
	 * Kept in a field so the button listeners created in setPopWindow can dismiss it.
	 */
	private PopupWindow deletePop;

	@AfterViews
	void afterView() {
		// Grid settings for the base class: three columns of AutoUtils' scaled width for 231.
		gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
		gvColumnNum = 3;
		isUseOnePicType = true;
		tv_title_name.setText("详情");
		// The action and SMS views stay hidden until refreshUi decides from the loaded data.
		iv_right_button.setVisibility(View.GONE);
		rl_right.setVisibility(View.GONE);
		rl_publish.setVisibility(View.GONE);
		re_Message.setVisibility(View.GONE);
		getData(workid);
	}

	boolean isPublished() {
		return classid != 0;
	}

	@Background
	void getData(int workid) {
		// Runs off the main thread; the @UiThread methods it calls are posted back to the main
		// thread.
		showProgress(true);
		myApp.initService(service);
		// The headers are set again before each call on the shared service.
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			ResponseEntity<Messenger> result;
			if (isPublished()) {
				// The published fetch needs the class as well, because counts and votes are given
				// per class.
				result = service.getPublishMessengerDetail(workid, classid, prefs.schoolid().get());
			} else {
				result = service.getUnpublishMessengerDetail(workid, prefs.schoolid().get());
			}
			showStudentList(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad response, shows the no-data view.
			showNetBreakView();
		} finally {
			// The finally block hides the progress overlay on both success and error.
			showProgress(false);
		}
	}

	/**
	 * 拆出附件（图片语音 / 文档）、投票选项和各班级，然后刷新列表
	 */
	@UiThread
	void showStudentList(ResponseEntity<Messenger> result) {
		messenger = result.getBody();
		if (messenger == null) {
			showNetBreakView();
			return;
		}
		// Cleared first so that a reload doesn't duplicate rows.
		files.clear();
		docs.clear();
		clazzs.clear();
		if (!TextUtils.isEmpty(messenger.filePath) && !TextUtils.isEmpty(messenger.fileName)) {
			String[] path = messenger.filePath.split(",");
			String[] name = messenger.fileName.split(",");
			for (int i = 0; i < path.length; i++) {
				File file = new File();
				file.url = path[i];
				// Names pair with paths by index, and a path with no matching name uses its own
				// path as the name; for example paths "a.jpg,b.pdf" with names "a.jpg" give b.pdf
				// the name "b.pdf", which then goes to docs.
				file.name = i < name.length ? name[i] : path[i];
				// A url carrying "?time=" always goes to files, whatever its extension; other
				// names go to docs only for the listed document types.
				if (file.url.contains("?time=") || !isDocument(file.name)) {
					files.add(file);
				} else {
					docs.add(file);
				}
			}
		}
		if (!TextUtils.isEmpty(messenger.voteName)) {
			String[] voteName = messenger.voteName.split(",");
			// Only exactly two comma-separated names set vote1 and vote2; other counts leave them
			// as the response gave them.
			if (voteName.length == 2) {
				messenger.vote1 = voteName[0];
				messenger.vote2 = voteName[1];
			}
		}
		if (isPublished() && messenger.clazzInfoVos != null) {
			clazzs.addAll(messenger.clazzInfoVos);
		}
		refreshUi();
	}

	static boolean isDocument(String name) {
		// A null name counts as empty and is never a document; the check ignores case, so "A.PDF"
		// matches.
		String n = name == null ? "" : name.toLowerCase();
		return n.endsWith(".doc") || n.endsWith(".docx") || n.endsWith(".pdf") || n.endsWith(".txt")
				|| n.endsWith(".xls") || n.endsWith(".xlsx");
	}

	@UiThread
	void refreshUi() {
		rl_sleep.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.GONE);
		ll_listview.setVisibility(View.VISIBLE);
		// A new adapter on each refresh picks up the cleared and refilled lists.
		listview.setAdapter(new MyAdapter());
		if (isPublished()) {
			rl_publish.setVisibility(View.GONE);
			rl_right.setVisibility(View.GONE);
		} else {
			// 未发布：可编辑、删除、立即发布
			rl_publish.setVisibility(View.VISIBLE);
			rl_right.setVisibility(View.VISIBLE);
			save.setVisibility(View.VISIBLE);
			save.setText("删除");
		}
		// The SMS summary appears only when reminders are on and a total is present; a failure
		// count is total minus successes, so "10" and "7" give 7 succeeded and 3 failed.
		if ("1".equals(messenger.smsRemind) && !TextUtils.isEmpty(messenger.smsRecordCount)) {
			re_Message.setVisibility(View.VISIBLE);
			int all = parse(messenger.smsRecordCount);
			int success = parse(messenger.smsSucceedCount);
			tv_success.setText("成功" + success + "人");
			tv_faile.setText("失败" + (all - success) + "人");
		} else {
			re_Message.setVisibility(View.GONE);
		}
	}

	static int parse(String s) {
		try {
			// Null or non-numeric text makes parseInt throw, and the catch turns that into 0.
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	@UiThread
	void showNetBreakView() {
		rl_sleep.setVisibility(View.GONE);
		ll_listview.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
		rl_progress_tm.setVisibility(View.GONE);
	}

	@UiThread
	void showProgress(boolean show) {
		rl_progress_tm.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 编辑未发布的信使
	 */
	@Click
	void compile_tv() {
		Intent intent = new Intent(this, AddMessengerActivity_.class);
		intent.putExtra("flag", "listjump");
		intent.putExtra("type", "edit");
		intent.putExtra("workid", workid);
		startActivity(intent);
		finish();
	}

	@Click
	void rl_right() {
		setPopWindow(0);
	}

	@Click
	void tv_publish() {
		// The button stays disabled until publish reports a failure, so a second tap can't send a
		// second request while one is in flight.
		tv_publish.setEnabled(false);
		publish();
	}

	@Background
	void publish() {
		showProgress(true);
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("school", prefs.schoolid().get());
			map.add("id", String.valueOf(workid));
			Result result = service.publish(map).getBody();
			// status 1 means success; the server's reason is shown when given, otherwise a generic
			// retry message.
			if (result != null && result.status == 1) {
				util.toast("发布成功", -1);
				EventBus.getDefault().post(new PublishSuccessEvent(0));
				// Returning here skips enablePublish, because the page is closing; the finally
				// block still hides the progress overlay.
				finish();
				return;
			} else if (result != null && result.reason != null) {
				util.toast(result.reason, -1);
			} else {
				util.toast("发布失败，请重试", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请重试", -1);
		} finally {
			showProgress(false);
		}
		// Reached only when publishing failed, and it makes the button tappable again.
		enablePublish();
	}

	@UiThread
	void enablePublish() {
		tv_publish.setEnabled(true);
	}

	@UiThread
	void setPopWindow(final int position) {
		View root = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
		TextView update = (TextView) root.findViewById(R.id.update);
		TextView cancel = (TextView) root.findViewById(R.id.cancel);
		TextView updateDescri = (TextView) root.findViewById(R.id.tv_updateDescri);
		int textSize = AutoUtils.getPercentWidthSize(36);
		update.setText("确定");
		cancel.setText("取消");
		updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		updateDescri.setText("是否要删除内容?");
		// Full-screen popup asking whether to delete, centred over the back area.
		deletePop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		deletePop.setBackgroundDrawable(new BitmapDrawable());
		deletePop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePop.dismiss();
				delete(position);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deletePop.dismiss();
			}
		});
	}

	@Background
	void delete(int position) {
		myApp.initService(service);
		service.setHeader("user", prefs.userid().get());
		service.setHeader("session", prefs.session().get());
		service.setHeader("app-version", "1.0");
		try {
			LinkedMultiValueMap<String, String> values = new LinkedMultiValueMap<String, String>();
			values.add("school", prefs.schoolid().get());
			values.add("id", String.valueOf(workid));
			Result result = service.deleteMessenger(values).getBody();
			if (result != null && result.status == 1) {
				util.toast("删除成功", -1);
				// The event carries 1 for a delete and 0 for a publish, which tells listeners
				// which action succeeded.
				EventBus.getDefault().post(new PublishSuccessEvent(1));
				finish();
			} else if (result != null && result.reason != null) {
				util.toast(result.reason, -1);
			} else {
				util.toast("删除失败，请重试", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，请重试", -1);
		}
	}

	void getDownPath(Intent intent) {
		String path = intent.getStringExtra("downLoadVoice");
		if (path != null) {
			downLoadVoice(path);
		}
	}

	@Background
	void downLoadVoice(String path) {
		// The query string is dropped before downloading, so "x/a.amr?time=5" fetches "x/a.amr".
		downloader.download(path.split("[?]")[0], "file", new Downloader.Callback() {
			@Override
			public void afterFinish(java.io.File file) {
				openfile(file);
			}

			@Override
			public void afterFailed() {
				util.toast("下载文件失败", -1);
			}
		});
	}

	@UiThread
	void openfile(java.io.File file) {
		OpenFileUtil.openFileByPath(this, file.getPath());
	}

	/**
	 * 发布范围：按班级发布时列出班级，按学生发布时列出学生
	 */
	void jumpClassList() {
		if (messenger == null) {
			return;
		}
		// range_type 1 passes the student list; any other value passes the class list.
		if (messenger.range_type == 1) {
			startActivity(new Intent(this, StudentSelectListActivity_.class).putExtra("studentData", messenger.students));
		} else {
			startActivity(new Intent(this, ClassSelectListActivity_.class).putExtra("classData", messenger.clazzInfoVos));
		}
	}

	void closePage() {
		finish();
	}

	/**
	 * 第0行详情，第1行附件和投票（有时才显示），其后每个班级一行
	 */
	class MyAdapter extends BaseAdapter {

		/**
		 * The attachment and vote row appears when there are attachments, or for a published vote
		 * messenger.
		 */
		boolean hasRow1() {
			return files.size() != 0 || docs.size() != 0 || (messenger.electronSubmit == 1 && isPublished());
		}

		@Override
		public int getCount() {
			// For example, two classes plus attachments give 1 + 1 + 2 = 4 rows.
			return 1 + (hasRow1() ? 1 : 0) + clazzs.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Turns a list position into a class index: with the extra row, position 2 becomes 0;
			// without it, position 1 becomes 0. It has meaning only for class rows.
			return position - 1 - (hasRow1() ? 1 : 0);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// Types are 0 for detail, 1 for attachments and votes, and 2 for a class, and they
			// match getViewTypeCount's 3 so recycled views keep their type.
			if (position == 0) {
				return 0;
			}
			return position == 1 && hasRow1() ? 1 : 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (convertView == null) {
				if (type == 0) {
					convertView = MessengerDetailActivity_.Holder0_.build(MessengerDetailActivity.this);
				} else if (type == 1) {
					Holder2 holder2 = MessengerDetailActivity_.Holder2_.build(MessengerDetailActivity.this);
					// Each attachment row is created with a file holder as child 0, which is what
					// getView casts on reuse.
					holder2.ll_content.addView(MessengerBaseGridViewDetailActivity_.Holder_File_.build(MessengerDetailActivity.this));
					convertView = holder2;
				} else {
					convertView = MessengerDetailActivity_.Holder3_.build(MessengerDetailActivity.this);
				}
				AutoUtils.auto(convertView);
			}
			if (type == 0) {
				((Holder0) convertView).show(messenger, isPublished());
			} else if (type == 1) {
				Holder2 holder2 = (Holder2) convertView;
				((Holder_File) holder2.ll_content.getChildAt(0)).show(files, docs);
				holder2.show(messenger, isPublished(), workid, classid);
			} else {
				((Holder3) convertView).show(clazzs, (int) getItemId(position), messenger, workid);
			}
			return convertView;
		}
	}

	@EViewGroup(R.layout.messenger_item0)
	static class Holder0 extends RelativeLayout {
		TextView tv_title, tv_time, tv_status, tv_content, tv_num, tv_promulgator, receipt_type_tv,
				sms_alert_tv, paper_receipt_tv, timing_time_tv, vote_title_tv, vote_name1_tv, vote_name2_tv;
		LinearLayout ll_num, detail_type_ly;
		private Context context;

		public Holder0(Context context) {
			super(context);
			this.context = context;
		}

		void show(Messenger messenger, boolean published) {
			tv_title.setText(messenger.title == null ? "" : messenger.title);
			tv_content.setText(messenger.content == null ? "" : messenger.content);
			tv_promulgator.setText(messenger.userName == null ? "" : "发布：" + messenger.userName);
			tv_time.setText(messenger.publish_time == null ? "" : messenger.publish_time);
			tv_status.setText(published ? "已发布" : "未发布");
			if (published) {
				ll_num.setVisibility(View.VISIBLE);
				// When electronSubmit is -1 (browse only) the counter shows reads, otherwise
				// submissions; for example "5/30", with a missing count shown as 0.
				String done = messenger.electronSubmit == -1 ? messenger.read_count : messenger.submit_count;
				tv_num.setText((done == null ? "0" : done) + "/" + (messenger.stu_count == null ? "0" : messenger.stu_count));
				ll_num.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicking sends a broadcast with this action string rather than calling
						// the activity, because the holder keeps only a Context.
						context.sendBroadcast(new Intent("cc.cybenia.edu.zksc.messenger.MessengerDetailActivity.jumpClassList"));
					}
				});
			} else {
				ll_num.setVisibility(View.GONE);
			}
			detail_type_ly.setVisibility(View.VISIBLE);
			String receipt;
			// -1 is browse only, 0 signature receipt, 1 vote, and any other value text reply.
			switch (messenger.electronSubmit) {
			case -1:
				receipt = "仅浏览";
				break;
			case 0:
				receipt = "签名回执";
				break;
			case 1:
				receipt = "投票";
				break;
			default:
				receipt = "文字回复";
				break;
			}
			receipt_type_tv.setText("回执方式：" + receipt);
			sms_alert_tv.setText("短信提醒：" + ("1".equals(messenger.smsRemind) ? "是" : "否"));
			// A paperSubmit of 0 shows "yes"; any other value shows "no".
			paper_receipt_tv.setText("纸质回执：" + (messenger.paperSubmit == 0 ? "是" : "否"));
			// The scheduled time is shown only for an unpublished messenger that has one.
			if (!TextUtils.isEmpty(messenger.voTime) && !published) {
				timing_time_tv.setVisibility(View.VISIBLE);
				timing_time_tv.setText("定时发布时间：" + messenger.voTime);
			} else {
				timing_time_tv.setVisibility(View.GONE);
			}
			if (messenger.electronSubmit == 1) {
				vote_title_tv.setVisibility(View.VISIBLE);
				vote_name1_tv.setVisibility(View.VISIBLE);
				vote_name2_tv.setVisibility(View.VISIBLE);
				vote_name1_tv.setText(messenger.vote1 == null ? "" : messenger.vote1);
				vote_name2_tv.setText(messenger.vote2 == null ? "" : messenger.vote2);
			} else {
				vote_title_tv.setVisibility(View.GONE);
				vote_name1_tv.setVisibility(View.GONE);
				vote_name2_tv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 附件与投票结果；投票条按两个选项人数的比例分配宽度，点选项看投票的家长
	 */
	@EViewGroup(R.layout.messenger_item2)
	static class Holder2 extends RelativeLayout {
		public LinearLayout ll_content;
		LinearLayout ll_vote;
		TextView tv_name0, tv_num0, tv_name1, tv_num1, tv_num;
		View view_left0, view_right0, view_left1, view_right1;
		FrameLayout fl_vote0, fl_vote1;
		private Context context;

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}

		void show(final Messenger messenger, boolean published, final int workid, final int classid) {
			// Votes show only for a published vote messenger; otherwise the whole vote block is
			// hidden.
			if (messenger.electronSubmit != 1 || !published) {
				ll_vote.setVisibility(View.GONE);
				return;
			}
			ll_vote.setVisibility(View.VISIBLE);
			int yes = 0;
			int no = 0;
			if (messenger.clazzInfoVos != null) {
				for (MessengerClass mc : messenger.clazzInfoVos) {
					// Totals are summed over every class in the response, not only the class
					// currently shown.
					yes += mc.voteYesCount;
					no += mc.voteNoCount;
				}
			}
			tv_name0.setText(messenger.vote1 == null ? "" : messenger.vote1);
			tv_name1.setText(messenger.vote2 == null ? "" : messenger.vote2);
			tv_num0.setText(yes + "人");
			tv_num1.setText(no + "人");
			tv_num.setText("共" + (yes + no) + "人投票");
			// The floor of 1 avoids dividing by zero when nobody has voted; for example yes 3 and
			// no 1 give bar widths 562/188 and 187/563 of 750.
			int all = Math.max(yes + no, 1);
			setWidth(view_left0, 750 * yes / all);
			setWidth(view_right0, 750 - 750 * yes / all);
			setWidth(view_left1, 750 * no / all);
			setWidth(view_right1, 750 - 750 * no / all);
			fl_vote0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openVoters(messenger, workid, classid, "1", messenger.vote1);
				}
			});
			fl_vote1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					openVoters(messenger, workid, classid, "2", messenger.vote2);
				}
			});
		}

		private static void setWidth(View view, int width) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			// The width is scaled to the screen by AutoUtils before it is applied.
			params.width = AutoUtils.getPercentWidthSize(width);
			view.setLayoutParams(params);
		}

		private void openVoters(Messenger messenger, int workid, int classid, String voteStatus, String voteName) {
			Intent intent = new Intent(context, MessengerVoteResultActivity_.class);
			intent.putExtra("id", workid);
			intent.putExtra("classId", classid);
			// voteStatus is "1" for the first option and "2" for the second.
			intent.putExtra("voteStatus", voteStatus);
			intent.putExtra("voteName", voteName);
			context.startActivity(intent);
		}
	}

	/**
	 * 一个班级的阅读（仅浏览时）或回复人数，点开看学生名单
	 */
	@EViewGroup(R.layout.messenger_item3)
	static class Holder3 extends RelativeLayout {
		LinearLayout ll_linetop;
		TextView tv_classname, tv_num, tv_linebottom;
		private Context context;

		public Holder3(Context context) {
			super(context);
			this.context = context;
		}

		void show(ArrayList<MessengerClass> list, int index, final Messenger messenger, final int workid) {
			final MessengerClass clazz = list.get(index);
			// Only the first class row shows the top line; each later row shows the bottom
			// separator instead.
			ll_linetop.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
			tv_linebottom.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
			tv_classname.setText(clazz.className == null ? "" : clazz.className);
			final boolean browse = messenger.electronSubmit == -1;
			String done = browse ? clazz.readCount : clazz.submitCount;
			tv_num.setText((done == null ? "0" : done) + "/" + (clazz.stuCount == null ? "0" : clazz.stuCount));
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Browse-only messengers open the read list, and all other types open the
					// reply list.
					Intent intent = new Intent(context, browse ? StudentListForMessengerReadActivity_.class
							: StudentListForMessengerActivity_.class);
					intent.putExtra("workid", workid);
					intent.putExtra("classid", clazz.classId);
					intent.putExtra("classname", clazz.className);
					intent.putExtra("workname", messenger.title);
					intent.putExtra("lettername", messenger.title);
					intent.putExtra("electronSubmit", messenger.electronSubmit);
					context.startActivity(intent);
				}
			});
		}
	}
}
