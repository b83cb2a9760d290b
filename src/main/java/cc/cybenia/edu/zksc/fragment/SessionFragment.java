/*
 * Shows the user's chat sessions in a ListView. Rows come from the app's database helper, are
 * filtered in readData, and are handed to showData, which stores them in sesses for SessionAdapter
 * and broadcasts the summed unread count. Refresh paths such as onResume, onHiddenChanged,
 * onLoginSuccess and onDataRefresh call cacheData on the helper before readData. When the host
 * activity's intent carries a transmitMsg extra, tapping a session asks for confirmation and
 * forwards that message into a new chat instead of opening the chat directly. sendUnsendMsg
 * retries stored unsent messages, uploading local files first and rewriting the message text to
 * the returned URL, while network and login callbacks switch the status bar, empty view and
 * restart prompt.
 */
package cc.cybenia.edu.zksc.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.im.AppConfig_;
import cc.cybenia.android.im.IMApplication;
import cc.cybenia.android.im.MessageSender;
import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.Contact;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.im.service.Notify;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.SearchActivity_;
import cc.cybenia.edu.zksc.chat.ChatActivity;
import cc.cybenia.edu.zksc.chat.ChatActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.UpLoadSevice;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ItemLongClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EFragment(R.layout.fragment_session_list)
public class SessionFragment extends Fragment{
	/**
	 * 关键字搜索
	 */
    @ViewById
    TextView tv_search;

	/**
	 * Shared mapper that parses a notify session's JSON text into Notify; the static block near
	 * the end turns off failure on unknown properties.
	 */
	private static final ObjectMapper om = new ObjectMapper();
	
	/**
	 * formatTime uses DAY_FORMAT for timestamps before today's midnight and TIME_FORMAT for later
	 * ones; both are static and shared by every row.
	 */
	private static final DateFormat DAY_FORMAT=new SimpleDateFormat("yy-MM-dd");
	private static final DateFormat TIME_FORMAT=new SimpleDateFormat("HH:mm");

	
	/**
	 * Method value that marks the session built by createDefaultSess; rows and clicks with this
	 * method get their own handling.
	 */
	private static final String HELPER = "helper";

	@Bean
	AndroidUtil util;
	
	@App
	MyApplication app;
	@ViewById
	ListView sessions;
	@ViewById
	LinearLayout netstatus;
	@ViewById
	RelativeLayout re_restartApp;
	@ViewById
	TextView tv_restartApp;
	@ViewById
	TextView tv_attention;
	@ViewById
	TextView tv_sleep_msg;
	@ViewById
	RelativeLayout rl_sleep;
	
	/**
	 * Current rows for SessionAdapter. showData replaces the whole list reference, so the adapter
	 * reads the latest list on each call.
	 */
	private List<ChatSession> sesses =new ArrayList<ChatSession>();
	private SessionAdapter adapter;
	/**
	 * 用于转发消息时候的Intent
	 */
	private Intent intent = null;
	@Bean
	UpLoadSevice upLoadSevice;
	@Bean
	AppConfig_ appConfig;
	@Pref
	MyPrefs_ myPrefs;
	
	/**
	 * Set by initViews: false when the host intent carries transmitMsg or notmain, in which case
	 * no search header is added.
	 */
	private boolean issession;
	
	
	private final String mPageName = "SessionFragment";  
	
	
	/**
	 * Broadcasts the groups and refriend actions and decides from the host intent whether this is
	 * the plain session list. It then installs the adapter and, when the database helper exists,
	 * loads rows and retries unsent messages. Views must already be bound, since it writes to
	 * tv_sleep_msg and sessions.
	 */
	void initViews() {
		tv_sleep_msg.setText("暂无聊天信息");
		Intent intent = new Intent("cc.cybenia.edu.zksc.groups");
		getActivity().sendBroadcast(intent);
		Intent intent2 = new Intent("cc.cybenia.edu.zksc.refriend");
		getActivity().sendBroadcast(intent2);
		// Kept so sessionsItemClicked can later check for a message to forward.
		this.intent = getActivity().getIntent();
		if (this.intent!=null && (this.intent.getSerializableExtra("transmitMsg") != null ||this.intent.getStringExtra("notmain") != null )) {
			issession = false;
			
		} else {
			issession = true;
			View view1 = View.inflate(getActivity(),R.layout.list_search_item,null);
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),SearchActivity_.class);
					SessionFragment.this.startActivity(intent);
				}
			});
			
			// The header is added before setAdapter on the next lines.
			sessions.addHeaderView(view1);
		}
		adapter=new SessionAdapter();
		sessions.setAdapter(adapter);
		// cacheData comes first, the same order every refresh path in this class uses before
		// readData.
		if(app!=null && app.getDbHelper()!=null){
			app.getDbHelper().cacheData();
			readData();
			sendUnsendMsg();
		}
		Intent intent1 = new Intent("cc.cybenia.im.android.BroadcastConstant.NetworkManual");
		getActivity().sendBroadcast(intent1);
	}
	
	/**
	 * Re-entry guard for sendUnsendMsg: a run clears it on entry and sets it back at the end. A
	 * call that finds it cleared resets it and returns without sending.
	 */
	private boolean isSend=true;
	// 发送之前未发送成功的信息
	private void sendUnsendMsg() {
		if(isSend){
			isSend=false;
		}else{
			isSend=true;
			return;
		}
		MessageSender sender = app.getSender();
		List<Msg> listUnsend = app.getDbHelper().listUnsend();
		// Nothing is retried while offline, when the helper returns null, or when no sender
		// exists.
		if(util.isNetworkConnected() && listUnsend!=null && sender!=null){
			for (Msg msg : listUnsend) {
				// For type 1 and type 2, text that starts with http was uploaded earlier and is
				// sent as is; other text holds a local path that is uploaded first. Any other type
				// is sent directly, with flag set to 1 before each direct send.
				if (msg.type == 1) {
					if(msg.text!=null && msg.text.startsWith("http")){
						msg.flag = 1;
						sender.send(msg);
					}else{
						postUploadFile(msg,msg.text);
					}
				} else if (msg.type == 2) {
					if(msg.text!=null && msg.text.startsWith("http")){
						msg.flag = 1;
						sender.send(msg);
					}else{
						// Type 2 local text has the form "path,seconds", so "a.amr,12" gives path
						// a.amr and duration 12. Text that does not split into exactly two parts
						// is skipped.
						String[] split = msg.text.split(",");
						if (split != null && split.length == 2) {
						postUploadRecord(msg, split[0], Integer.parseInt(split[1]));
					}
					}
				} else {
					msg.flag = 1;
					sender.send(msg);
				}
			}
		}
		isSend=true;
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPageEnd(mPageName);
	}
	
	/**
	 * Builds a fresh list from the helper's sessions, keeping only displayable ones. It then
	 * switches between the empty view and the list before passing the rows to showData.
	 */
	void readData() {
		List<ChatSession> data = new ArrayList<ChatSession>();
		if(app != null && app.getDbHelper()!=null){
			List<Contact> list = new ArrayList<Contact>();
			list = app.getDbHelper().listContacts("-1");
			List<ChatSession> ss = app.getDbHelper().listSession();
			for (ChatSession s : ss) {
				// A session is kept only if a user config exists, the session is not addressed to
				// the current user, its text is not empty and its time is positive.
				if(app.getUserConfig() !=null && !app.getUserConfig().user.equals(s.to) && !"".equals(s.text) && s.time>0){
					// Group sessions (gmsg) are kept only when their info.uid matches the userId
					// of a contact from listContacts("-1"); all other methods pass.
					if("gmsg".equals(s.method)){
						if(list.size()>0){
							for (Contact c : list) {
								if(s.info !=null && c.userId.equals(s.info.uid)){
									data.add(s);
								}
							}
						}
					}else{
						data.add(s);
					}
				}
			}
		}
		// Both branches call showData; only the empty view differs, and setSleepView changes
		// nothing while isSuccess is false.
		if (data.size() == 0) {
			setSleepView(true);
			showData(data);
		}else{
			setSleepView(false);
			showData(data);
		}
	}
	
	private Toast toast = null;
	
	/**
	 * Reuses one Toast so repeated calls replace its text instead of creating new toasts. A
	 * non-null message is shown; otherwise strId is used as a string resource.
	 */
	void toast(String message, int strId) {
		if (toast == null) {
			toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		}
		if (message != null) {
			toast.setText(message);
		} else {
			toast.setText(strId);
		}
		toast.show();
	}
	
	/**
	 * Uploads a recorded file as multipart form data with key chat_voice, then rewrites msg.text
	 * to "url,s", so a 12-second clip becomes "<url>,12". The message is saved and sent with
	 * localpath cleared. A missing file only shows a toast; a null url, a status other than 1, or
	 * any exception sets flag 3 and records the current time.
	 */
	void postUploadRecord(final Msg msg,String filepath,int s){//s 录音时间
		try {
			File file = new File(filepath);
			if (!file.exists()) {
				toast(null, R.string.upload_file_not_exists);
				return;
			}

			// Service setup and the user and session headers are applied before uploadFile, so the
			// request carries the current login whenever a user config exists.
			app.initService(upLoadSevice);

			MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
			map.add("file", new FileSystemResource(filepath));
			map.add("key", "chat_voice");
			if (app.getUserConfig() != null) {
				upLoadSevice.setHeader("user", app.getUserConfig().user);
				upLoadSevice.setHeader("session", app.getUserConfig().sessionId);
			}
			ResponseEntity<Result> result;
			result = upLoadSevice.uploadFile(map);
			Result body = result.getBody();
			if(body.url==null){
				msg.flag = 3;
				app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
				return;
			}
			if (body.status == 1) {
				String url = body.url;
				msg.text = url+","+s;
				app.getDbHelper().updateMsg(msg);
				msg.localpath = null;
				app.getSender().send(msg);
			}else{
				msg.flag = 3;
				app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
			}
		} catch (Exception e) {
			msg.flag = 3;
			app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same upload flow as postUploadRecord but with key chat_photo. msg.text becomes the bare url,
	 * which is sent only if it is longer than 7 characters after trimming and starts with http;
	 * any other result sets flag 3.
	 */
	void postUploadFile(final Msg msg,String filepath){
		try {
			File file = new File(filepath);
			if (!file.exists()) {
				toast(null, R.string.upload_file_not_exists);
				return;
			}
			app.initService(upLoadSevice);
			MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
			map.add("file", new FileSystemResource(filepath));
			map.add("key", "chat_photo");
			if (app.getUserConfig() != null) {
				upLoadSevice.setHeader("user", app.getUserConfig().user);
				upLoadSevice.setHeader("session", app.getUserConfig().sessionId);
			}
			ResponseEntity<Result> result;
			result = upLoadSevice.uploadFile(map);
			Result body = result.getBody();
			if(body.url==null){
				msg.flag = 3;
				app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
			}
			if (body.status == 1) {
				String url = body.url;
				if(url!=null && url.trim().length()>7 && url.startsWith("http")){
					msg.text = url;
					app.getDbHelper().updateMsg(msg);
					app.getSender().send(msg);
				}else{
					msg.flag = 3;
					app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
				}
			}else{
				msg.flag = 3;
				app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
			}
		} catch (Exception e) {
			msg.flag = 3;
			app.getDbHelper().updateMsg(msg.msgid, System.currentTimeMillis(), msg.flag);
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a session with the helper method, a fixed uid, type 0, a prompt text and the current
	 * time, and appends it to data.
	 */
	private void createDefaultSess(final List<ChatSession> data) {
		ChatSession e = new ChatSession();
		e.method = HELPER;
		UserInfo info = new UserInfo();
		info.uid = "5004003";
		info.type = 0;
		e.info = info;
		e.text = "点击进入聊天界面";
		e.time = System.currentTimeMillis();
		data.add(e);
	}
	
	/**
	 * Replaces the rows, sums unread over them (3, 0 and 5 send 8) and broadcasts the total before
	 * asking the adapter to redraw.
	 */
	void showData(List<ChatSession> sesses) {
		this.sesses=sesses;
		int total=0;
		for(ChatSession s: sesses){//总未读数目
			total+=s.unread;
		}
		Intent intent = new Intent("cc.cybenia.im.android.BroadcastConstant.TotalUnread_session");
		intent.putExtra("cc.cybenia.im.android.BroadcastConstant.TotalUnread", total);
		getActivity().sendBroadcast(intent);
			adapter.notifyDataSetChanged();
	}

	/**
	 * Each resume reloads sessions from the database but does not retry unsent messages as
	 * initViews does.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		if(app != null && app.getDbHelper()!=null){
			app.getDbHelper().cacheData();
			readData();
		}
	}

	class SessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sesses==null?0:sesses.size();
		}

		@Override
		public Object getItem(int position) {
			if(sesses!=null&&position<sesses.size()){
				return sesses.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are built once through ViewHolder_, scaled by AutoUtils, then reused. flag marks
		 * the last row so ViewHolder.show can swap its divider.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = SessionFragment_.ViewHolder_.build(getActivity());
				AutoUtils.autoSize(convertView);
			}
			boolean flag = false;
			if (sesses.size() -1 == position) {
				flag = true;
			}
			((ViewHolder)convertView).show(app,(ChatSession)getItem(position),flag);
			return convertView;
		}

	}
	/**
	 * Avatar options for single chats: the default avatar shows while loading, for an empty url
	 * and on failure, with memory and disk caching.
	 */
	static DisplayImageOptions options;
	static {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar_r)
				// 加载中展示
				.showImageForEmptyUri(R.drawable.default_avatar_r)
				// url为空的时候展示
				.showImageOnFail(R.drawable.default_avatar_r)
				// 加载失败的时候展示
				.resetViewBeforeLoading(true)
				// 加载前重置ImageView
				.cacheInMemory(true)
				// 内存中存一份
				.cacheOnDisk(true)
				// 硬盘上存一份
				.considerExifParams(false)
				// 不考虑EXIF
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 加载精度
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// 图片色彩模式
				.displayer(new SimpleBitmapDisplayer())
				// 不变形
				.build();
	}
	/**
	 * Same settings as options, but with the group picture as the placeholder, used for gmsg
	 * sessions.
	 */
	static DisplayImageOptions options_group;
	static {
		options_group = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_a)
				// 加载中展示
				.showImageForEmptyUri(R.drawable.group_a)
				// url为空的时候展示
				.showImageOnFail(R.drawable.group_a)
				// 加载失败的时候展示
				.resetViewBeforeLoading(true)
				// 加载前重置ImageView
				.cacheInMemory(true)
				// 内存中存一份
				.cacheOnDisk(true)
				// 硬盘上存一份
				.considerExifParams(false)
				// 不考虑EXIF
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 加载精度
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				// 图片色彩模式
				.displayer(new SimpleBitmapDisplayer())
				// 不变形
				.build();
	}

	static {
		// Lets om parse notify JSON that has fields Notify does not declare instead of throwing.
		om.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
	}

	/**
	 * One list row. show expects name, content, pic, readpoint, time and both divider views to be
	 * set.
	 */
	static class ViewHolder extends RelativeLayout {

		TextView name;
		TextView content;
		ImageView pic;
		TextView readpoint;
		TextView time;
		View view_line1;
		View view_line2;

		public ViewHolder(Context context) {
			super(context);
		}
		
		
		/**
		 * Fills the row from a session. Methods containing msg show a contact or group name, the
		 * text and an avatar; the helper method shows its name and the app icon; any other method
		 * is read as a notify whose JSON text gives the title and content. Time and unread badge
		 * are set for every kind.
		 */
		public void show(IMApplication app,ChatSession item,boolean flag ) {
			Log.i("TAG", "item.info.pic===="+(item.info != null ? item.info.pic : null));
			if(flag){
				view_line1.setVisibility(View.GONE);
				view_line2.setVisibility(View.VISIBLE);
			}else{
				view_line1.setVisibility(View.VISIBLE);
				view_line2.setVisibility(View.GONE);
			}
			// indexOf("msg") matches both "msg" and "gmsg". A missing name is first loaded from
			// the database and then requested from the sender. The name view stays empty until a
			// name is known.
			if (item.method.indexOf("msg")!= -1) {
				if((item.info==null || item.info.name==null ||item.info.name.trim().equals("")) && app.getDbHelper()!=null){
					item.info = app.getDbHelper().findUserInfo(item.method,item.to);
				}
				if (item.info.name == null && app.getSender() != null) {
					app.getSender().query(item.info);
				}
				if (item.info.name != null) {
					name.setText(item.info.name);
				} else {
					name.setText("");
				}
				content.setText(item.text);
						if("msg".equals(item.method)){
							if (item.info.pic != null && item.info.pic.startsWith("http")) {
								ImageLoader.getInstance().displayImage(item.info.pic,pic,options);
							} else {
								// 默认图片
								pic.setImageResource(R.drawable.default_avatar_r);
							}
						}else if("gmsg".equals(item.method)){
							if (item.info.pic != null && item.info.pic.startsWith("http")) {
								ImageLoader.getInstance().displayImage(item.info.pic,pic,options_group);
							} else {
								// 默认图片
								pic.setImageResource(R.drawable.group_a);
							}
						}
				
			} else if (HELPER.equals(item.method)) {
				name.setText(item.info.name);
				content.setText(item.text);
				pic.setImageDrawable(app.getResources().getDrawable(R.drawable.icon));
			} else {// notify
				try {
					// Parse errors are caught and printed, so a bad notify still gets its time and
					// badge below.
					Notify no = om.readValue(item.text, Notify.class);
					name.setText(no.msg);
					content.setText(no.content != null ? no.content : "");
					String url = "/images/ass/" + no.type + ".png";
					if (url.startsWith("http")) {
						ImageLoader.getInstance().displayImage(url,pic, options);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			time.setText(formatTime(item.time));
			// Counts above 99 show as 99+, so 150 shows 99+ and 7 shows 7. Zero hides the badge
			// with INVISIBLE, so the row keeps its layout.
			if (item.unread > 0) {
				if (item.unread > 99) {
					readpoint.setText("99+");
				} else {
					readpoint.setText(Integer.toString(item.unread));
				}
				readpoint.setVisibility(VISIBLE);
			} else {
				readpoint.setVisibility(INVISIBLE);
			}
		}
		
		/**
		 * Compares against today's local midnight: later times show as HH:mm such as 14:05,
		 * earlier ones as yy-MM-dd, and negative times give an empty string.
		 */
		private String formatTime(long time) {//时间展示
			if(time<0)
				return "";
			Calendar cal=Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			if(cal.getTimeInMillis()<time)
				return TIME_FORMAT.format(new Date(time));
			else
				return DAY_FORMAT.format(new Date(time));
		}
		
	}

	/**
	 * Cleared by onNetworkError and set again by onLoginSuccess; while false, setSleepView leaves
	 * visibility alone.
	 */
	boolean isSuccess = true;
	
	/**
	 * Shows the status bar with the not-open message and hides the restart prompt.
	 */
	void onNetworkNotOpen() {
		netstatus.setVisibility(View.VISIBLE);
		tv_attention.setText(R.string.network_not_open);
		re_restartApp.setVisibility(View.GONE);
	}
	
	void onNetworkError() {
		// After a network error, isSuccess stays false until login succeeds, so setSleepView
		// does not change visibility and the restart prompt stays shown.
		isSuccess = false;
		sessions.setVisibility(View.GONE);
		rl_sleep.setVisibility(View.GONE);
		re_restartApp.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Stores true in the isChooseMessage preference first, then logs the sender out and restarts
	 * the app.
	 */
	void tv_restartApp() {
		   myPrefs.edit().isChooseMessage().put(true).apply();
			app.getSender().logout();				//退出聊天登录
			app.restartApp(getActivity());
	}

	/**
	 * Re-enables setSleepView and, when the database helper exists, hides the status bar and
	 * reloads. The restart prompt is hidden in every case.
	 */
	void onLoginSuccess() {
		isSuccess = true;
		if(app != null && app.getDbHelper()!=null){
			app.getDbHelper().cacheData();
			netstatus.setVisibility(View.GONE);
			readData();
		}
		re_restartApp.setVisibility(View.GONE);
	}
	
	/**
	 * Going back online retries unsent messages; sendUnsendMsg rechecks connectivity itself.
	 */
	void onNetworkOpen() {
		netstatus.setVisibility(View.GONE);
		if(app != null && app.getDbHelper()!=null){
			sendUnsendMsg();
		}
	}

	/**
	 * Clears the list and broadcasts a zero unread total.
	 */
	void onUserLogout() {
		showData(new ArrayList<ChatSession>());
	}
	
	void onGroupsReturn() {
		if(app != null && app.getDbHelper()!=null){
			app.getDbHelper().cacheData();
			readData();
		}
	}
	
	/**
	 * Records the click for analytics, then opens the chat for the tapped session or, while
	 * forwarding, asks before sending the forwarded message there.
	 */
	@ItemClick
	void sessionsItemClicked(final ChatSession item) {
		MobclickAgent.onEvent(getActivity(), "com_cybenia_sc_communication_list");//友盟点击统计

		// Methods without msg are system rows: the helper opens its chat at once, while others
		// have their unread cleared and then open the chat below.
		if(item.method.indexOf("msg")==-1){//系统消息
			if(HELPER.equals(item.method)){
				Intent intent=new Intent(app,ChatActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("info", item.info);
				startActivity(intent);
				return;
			}else{
				app.getDbHelper().cleanUnread(item);
			}
		}else{
			// For group chats, the group id is broadcast before the chat opens.
			if("gmsg".equals(item.method)){
			  Intent intent1 = new Intent("cc.cybenia.edu.zksc.membersIm");
			  intent1.putExtra("groupId",item.info.uid);
			  getActivity().sendBroadcast(intent1);
			}
		}
		Intent intent=new Intent(app,ChatActivity_.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("info", item.info);
		// While forwarding, the confirm dialog opens instead of the chat, and only if none is
		// already showing.
		if (this.intent!=null && this.intent.getSerializableExtra("transmitMsg") != null) {
			Msg msg = (Msg)(this.intent.getSerializableExtra("transmitMsg"));
			if(dialog==null||!dialog.isShowing()){
				dialog(msg,item);
			}
		}else{
			app.startActivity(intent);
		}
	}
	
	AlertDialog dialog=null;
	/**
	 * Builds a confirm dialog showing the target's name and avatar. On confirm, the message is
	 * forwarded to that session in a fresh chat.
	 */
	void dialog(final Msg msg, final ChatSession sess){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(),R.layout.dialog_transmit,null);
		final EditText input = (EditText)view.findViewById(R.id.input);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
		// Sized from the screen, so 1080x1920 gives 864 wide and 160 high.
		layoutParams.width = display.getWidth()*4/5;
		layoutParams.height = display.getHeight()*1/12;
		ll.setLayoutParams(layoutParams);
		TextView tv_hintname = (TextView)view.findViewById(R.id.tv_hintname);//联系人姓名
		ImageView iv_hinthead = (ImageView)view.findViewById(R.id.iv_hinthead);//联系人头像
		TextView positive = (TextView)view.findViewById(R.id.positive);//确认发送
		TextView negative = (TextView)view.findViewById(R.id.negative);//取消
		TextView tv_hint = (TextView)view.findViewById(R.id.tv_hint);
		
		// 32*9/8 is integer math giving 36, which AutoUtils scales to the screen width.
		float textSizeAuto = AutoUtils.getPercentWidthSize(32*9/8);  // 字体
		input.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeAuto);
		tv_hintname.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeAuto);
		tv_hint.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeAuto);
		positive.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeAuto);
		negative.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSizeAuto);
		// Only type 3 messages offer an input box, whose text is merged into the message on
		// confirm.
		if(msg.type==3){
			input.setVisibility(View.VISIBLE);
		}else{
			input.setVisibility(View.GONE);
		}
		tv_hintname.setText(sess.info.name);
		if("gmsg".equals(sess.method)){
			ImageLoader.getInstance().displayImage(sess.info.pic,iv_hinthead,options_group);
		}else{
			ImageLoader.getInstance().displayImage(sess.info.pic,iv_hinthead,options);
		}
		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For type 3, the message text is JSON, and a non-empty input replaces its text
				// field; on malformed JSON the text stays unchanged.
				if(msg.type==3){
					String inputStr = input.getText().toString().trim();
					if(!TextUtils.isEmpty(inputStr)){
						try {
							JSONObject obj = new JSONObject(msg.text);
							obj.put("text", inputStr);
							msg.text = obj.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						System.out.println(msg.text);
					}
				}
				// Closes the current ChatActivity instance, opens a new chat with the message
				// attached and its method set to the target's, then finishes the host activity.
				ChatActivity.instance.finish();
				Intent intent=new Intent(app,ChatActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("info", sess.info);
				msg.method=sess.method;
				intent.putExtra("transmitMsg", msg);
				app.startActivity(intent);
				getActivity().finish();
				dialog.dismiss();
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// dialog is assigned here, before any click can dismiss it, and sessionsItemClicked checks
		// it to avoid opening a second one.
		dialog = builder.create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
	}
	
	/**
	 * A long press offers a single delete choice.
	 */
	@ItemLongClick
	void sessionsItemLongClicked(final ChatSession sess) {
		new AlertDialog.Builder(getActivity())
		.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				delete(sess);
				dialogInterface.cancel();
			}
		}).setCancelable(true).show();
	}
	
	/**
	 * Deletes the session, then reloads so the list and unread total match the database.
	 */
	void delete(ChatSession item) {
		app.getDbHelper().deleteSession(item);
		if(app != null && app.getDbHelper()!=null){
			app.getDbHelper().cacheData();
			readData();
		}
	}
	
	/**
	 * Redraws rows and rebroadcasts the unread total from the current list without reading the
	 * database.
	 */
	void onUnreadChange() {
		adapter.notifyDataSetChanged();
		int total=0;
		for(ChatSession sess: sesses){
			total+=sess.unread;
		}
		Intent intent = new Intent(
				"cc.cybenia.im.android.BroadcastConstant.TotalUnread_session");
		intent.putExtra("cc.cybenia.im.android.BroadcastConstant.TotalUnread",
				total);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Reloads only while the fragment is resumed; onResume reloads when it comes back.
	 */
	void onUserInfoRefresh() {
		if (isResumed()) {
			if(app != null && app.getDbHelper()!=null){
				app.getDbHelper().cacheData();
				readData();
			}
		}
	}

	void onDataRefresh() {
		if(isResumed() && app.getDbHelper()!= null){
			app.getDbHelper().cacheData();
			readData();
		}
	}
	
   /**
    * Shows the empty view when state is true and the list otherwise, but only while isSuccess
    * holds.
    */
   void setSleepView(boolean state){
		if(isSuccess){
			if(state){
				sessions.setVisibility(View.GONE);
				rl_sleep.setVisibility(View.VISIBLE);
			}else{
				rl_sleep.setVisibility(View.GONE);
				sessions.setVisibility(View.VISIBLE);
			}
		}
   }
   
   @Click
   void keyword(){//搜索跳转
	   Intent intent = new Intent(getActivity(),SearchActivity_.class);
	   startActivity(intent);
   }
   
   /**
    * When the fragment becomes visible again, it reloads sessions and resends the same two
    * broadcasts as initViews.
    */
   @Override
   public void onHiddenChanged(boolean hidden) {
	   super.onHiddenChanged(hidden);
	   if(!hidden){
		   //未隐藏
		   if(app!=null && app.getDbHelper() != null){
			   app.getDbHelper().cacheData();
			   readData();
		   }
		   Intent intent = new Intent("cc.cybenia.edu.zksc.groups");
		   getActivity().sendBroadcast(intent);
		   Intent intent1 = new Intent("cc.cybenia.edu.zksc.refriend");
		   getActivity().sendBroadcast(intent1);
	   }
   }
}
