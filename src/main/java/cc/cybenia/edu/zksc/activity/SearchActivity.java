/*
 * Searches contacts on a remote service and chat history in the local database as the user types,
 * and shows both in one list with section headers and "more" rows. Each keystroke runs getContacts
 * on a background thread, which bumps a request counter, fetches contacts and then starts
 * getChatMsg. Both steps write to the underscore lists, and refreshUi copies those into
 * list1/list2 on the UI thread before notifying MyAdapter. MyAdapter turns positions into seven
 * row types depending on which lists are non-empty, and the click listener uses the same position
 * arithmetic to decide what to open.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.chat.ChatActivity_;
import cc.cybenia.edu.zksc.chat.ContactActivity_;
import cc.cybenia.edu.zksc.chat.SearchSessionActivity_;
import cc.cybenia.edu.zksc.chat.TransmitActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.http.FriendsService;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * AndroidAnnotations generates SearchActivity_ from this class, including the HolderN_ builders
 * used by the adapter.
 */
@EActivity(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

	@ViewById RelativeLayout background;
	@ViewById EditText search;
	@ViewById TextView tv_contact;
	@ViewById TextView tv_contact2;
	@ViewById TextView line;
	@ViewById
	TextView tv_msg_tip;
	@ViewById ListView	 listview;
	@ViewById TextView cancel;
	@ViewById TextView more;
	@ViewById LinearLayout ll_item_search;
	@ViewById LinearLayout ll_more;

	// 联系人
	private List<Teacher> list1 = new ArrayList<Teacher>();
	// 聊天记录
	private List<ChatSession> list2 = new ArrayList<ChatSession>();
	
	/**
	 * Written by the background methods; only refreshUi, on the UI thread, swaps them into
	 * list1/list2, which are the lists the adapter reads.
	 */
	private List<Teacher> list1_ = new ArrayList<Teacher>();
	private List<ChatSession> list2_ = new ArrayList<ChatSession>();
	
	private MyAdapter myAdapter;

	@App MyApplication app;
	@Pref MyPrefs_ myPrefs;

	/**
	 * Last trimmed query, written by both search listeners; static so the static Holder5 can read
	 * it to highlight matches.
	 */
	private static String index_s;
	
	@Bean
	AndroidUtil util;

	/**
	 * When this extra equals "webjump", the contact header is hidden; when it is non-null at all,
	 * refreshUi never replaces list2, so chat results stay empty.
	 */
	@Extra String webjump;
	
	// 搜索请求序号，用于丢弃过期的搜索结果
	private volatile int count=0;
	
	@AfterViews
	void init() {
		tv_msg_tip.setText("搜索");
		MobclickAgent.onEvent(SearchActivity.this,"com_cybenia_sc_communication_search");
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		addListener();
		// Only warms the database cache when the application and its helper are available.
		if(app != null && app.getDbHelper()!=null) app.getDbHelper().cacheData();
		showSoftInput();
	}

	@UiThread
	void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(search, InputMethodManager.SHOW_FORCED);
	}
	
	private final String mPageName = "SearchActivity";
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		// Re-runs only the chat scan, with temp -1, which turns off the staleness checks so the
		// result is always published; contacts are not fetched again.
		if (search.getText().toString().trim() != null &&!"".equals(search.getText().toString().trim())&& myAdapter!=null) {
			getChatMsg(search.getText().toString().trim(), -1);
			myAdapter.notifyDataSetChanged();
		}
	}

	private void addListener() {
		search.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the IME search action is handled, and it is consumed (returns true) so the
				// keyboard does not act on it further.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					util.hideSoftInput(SearchActivity.this);
					flag = true;
					index_s = search.getText().toString().trim();
					// An empty query restores the idle layout; the lists themselves are not
					// cleared.
					if(index_s==null || index_s.length()==0){
						ll_item_search.setVisibility(View.GONE);
						more.setVisibility(View.VISIBLE);
						line.setVisibility(View.VISIBLE);
						ll_more.setVisibility(View.VISIBLE);
						if (webjump != null&&webjump.equals("webjump")) {
							tv_contact.setVisibility(View.GONE);
						}else {
							tv_contact.setVisibility(View.VISIBLE);
						}
						return flag;
					}
					more.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					ll_more.setVisibility(View.GONE);
					ll_item_search.setVisibility(View.VISIBLE);
					if(index_s.length()!=0)getContacts(index_s);
				}
				return flag;

			}
		});
		// Drives the live search on every text change.
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				String index = str.trim();
				index_s = index;
				// Over 50 characters the text is cut and the method returns. setText fires this
				// watcher again with the 50-character text, and that call runs the search.
				// Example: pasting 60 characters shows the toast, keeps the first 50 and puts the
				// cursor at 50.
				if(str!=null && str.length()>50){
					util.toast("只能输入50个字符~", -1);
					search.setText(str.substring(0, 50));
					search.setSelection(50);
					return;
				}
				if(index==null || index.length()==0){
					background.setVisibility(View.VISIBLE);
					ll_item_search.setVisibility(View.GONE);
					more.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					if (webjump != null&&webjump.equals("webjump")) {
						tv_contact.setVisibility(View.GONE);
					}else {
						tv_contact.setVisibility(View.VISIBLE);
					}
					return;
				}
				// A non-empty query hides the idle views and shows the result list before the
				// background search starts.
				background.setVisibility(View.GONE);
				more.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
				ll_more.setVisibility(View.GONE);
				ll_item_search.setVisibility(View.VISIBLE);
				if(index.length()!=0)getContacts(index);
				return;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Positions follow MyAdapter's layout, and id comes from getItemId, so for data rows it is
		// already an index into list1 or list2.
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Contacts only: row 0 is the header, rows 1..n are contacts and row n+1 is "more
				// contacts". Example with n=3: row 4 opens ContactActivity_, and row 2 has id 1,
				// so it opens list1.get(1).
				if (list1.size() != 0 && list2.size() == 0) {
					if (position == list1.size() + 1) {
						Intent intent = new Intent(SearchActivity.this,
								ContactActivity_.class);
						startActivity(intent);
					} else if (position != 0) {
						// Opens the contact's settings page in a web view, with the URL built from
						// the stored root URL and the contact id.
						String userid = list1.get((int) id).id;
						Intent intent = new Intent(SearchActivity.this,
								WebViewActivity_.class);
						intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/chat/setting_friend.html?targetId="+userid);
						startActivity(intent);
					}
				}
				// Chats only: same shape as above with list2, and the last row opens the
				// chat-record list with a fixed title.
				if (list1.size() == 0 && list2.size() != 0) {
					if (position == list2.size() + 1) {
						Intent intent = new Intent(SearchActivity.this,
								TransmitActivity_.class);
						intent.putExtra("title", "更多聊天记录");
						intent.putExtra("notmain", "notmain");
						startActivity(intent);
					} else if (position != 0) {
						ChatSession cs = list2.get((int) id);
						// Sessions whose text getChatMsg replaced with the count summary open a
						// per-session search for the current query; a session with a single match
						// opens the chat at that message.
						if (cs.text.contains("条相关的聊天记录")) {
							Intent intent = new Intent(app,
									SearchSessionActivity_.class);
							intent.putExtra("index", index_s);
							intent.putExtra("info", cs.info);
							startActivity(intent);
						} else {
							Intent intent = new Intent(app, ChatActivity_.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("info", cs.info);
							intent.putExtra("msgtext", cs.msg);
							startActivity(intent);
						}
					}
				}
				// Both lists, n contacts and m chats: 0 header, 1..n contacts, n+1 more contacts,
				// n+2 separator, n+3 chat header, n+4..n+m+3 chats, n+m+4 more chats. Example with
				// n=2 and m=3: row 7 is a chat with id 7-2-4=1.
				if (list1.size() != 0 && list2.size() != 0) {
					if (position > 0 && position <= list1.size()) {
						String userid = list1.get((int) id).id;
						Intent intent = new Intent(SearchActivity.this,
								WebViewActivity_.class);
						intent.putExtra("url", myPrefs.APP_ROOT_URL().get()+"/zksc/app/page/chat/setting_friend.html?targetId="+userid);
						startActivity(intent);
					} else if (position == list1.size() + 1) {
						Intent intent = new Intent(SearchActivity.this,
								ContactActivity_.class);
						startActivity(intent);
					} else if (position == list1.size() + list2.size() + 4) {
						Intent intent = new Intent(SearchActivity.this,
								TransmitActivity_.class);
						intent.putExtra("title", "更多聊天记录");
						intent.putExtra("notmain", "notmain");
						startActivity(intent);
					} else if (position > list1.size() + 3
							&& position < list1.size() + list2.size() + 4) {
						ChatSession cs = list2.get((int) id);
						if (cs.text.contains("条相关的聊天记录")) {
							Intent intent = new Intent(app,
									SearchSessionActivity_.class);
							intent.putExtra("index", index_s);
							intent.putExtra("info", cs.info);
							startActivity(intent);
						} else {
							Intent intent = new Intent(app, ChatActivity_.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("info", cs.info);
							intent.putExtra("msgtext", cs.msg);
							startActivity(intent);
						}
					}
				}
			}
		});
		if (webjump != null&&webjump.equals("webjump")) {
			tv_contact.setVisibility(View.GONE);
		}
	}

	@Bean FriendsService friendsService;
	
	// 联系人搜索
	@Background
	void getContacts(CharSequence chars){
		int temp;
		synchronized (this) {
			temp = ++count;
		}
		try {
			// Sets up the service and, when a user is configured, attaches the user and session
			// headers to the request.
			app.initService(friendsService);
			if (app.getUserConfig() != null) {
				friendsService.setHeader("user", app.getUserConfig().user);
				friendsService.setHeader("session", myPrefs.session().get());
			}
			MultiValueMap<String, String> mapParam = new LinkedMultiValueMap<String, String>();
			mapParam.add("keyword", chars.toString());
			ResponseEntity<Teacher[]> responseEntity = friendsService.searchContacts(mapParam);
			// Checked right after the network call so a slow, superseded request skips both
			// publishing and the chat scan.
			if(count!=temp) {
				return;
			}
			Teacher[] teachers = responseEntity.getBody();
			if(teachers != null&&teachers.length > 0){
				if(count==temp){
					// Arrays.asList gives a fixed-size list backed by the response array.
					list1_ = Arrays.asList(teachers);
					refreshUi(1);
				}
			}else {
				if(count==temp){
					list1_ = new ArrayList<Teacher>();
					refreshUi(1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			util.toast("网络异常，获取联系人列表失败", -1);
			if(count==temp){
				list1_ = new ArrayList<Teacher>();
				refreshUi(1);
			}
		}finally{
			if(count==temp)getChatMsg(chars, temp);
		}
	}
	

	/**
	 * Loads every session, keeps those not addressed to the current user and queries each one's
	 * messages for the text. It marks each session with a single match or a match count and
	 * publishes the matches as list2_. A temp of -1 skips every staleness check; otherwise the
	 * method returns as soon as a newer search has started.
	 */
	@Background
	void getChatMsg(CharSequence str, int temp) {
		List<ChatSession> listTemp = new ArrayList<ChatSession>();
		if (app.getDbHelper() != null) {
			List<ChatSession> list2_temp = app.getDbHelper().listSession();
			if(count!=temp && temp!=-1){
				return;
			}
			for (ChatSession cs : list2_temp) {
				if(count!=temp && temp!=-1){
					return;
				}
				// With no user config no session is kept, so the result is empty.
				if (app.getUserConfig()!=null&&!app.getUserConfig().user.equals(cs.to))
					listTemp.add(cs);
			}
		}else{
			return;
		}
		List<ChatSession> finalList2 = new ArrayList<ChatSession>();
		for (ChatSession cs : listTemp) {
			if(count!=temp && temp!=-1){
				return;
			}
			if(cs.info!=null){
				List<Msg> lsMsg = app.getDbHelper().listMsg(app.getUserConfig().user, cs.info, str.toString());
				if(count!=temp && temp!=-1){
					return;
				}
				// The session objects are changed in place. One match puts that message's text in
				// text and stores it in msg for opening the chat. Several matches replace text
				// with the count summary that the click listener and Holder5 recognise. Sessions
				// with no match are left out.
				if (lsMsg.size() == 1) {
					cs.text = lsMsg.get(0).text;
					cs.msg = lsMsg.get(0);
				} else if (lsMsg.size() > 1) {
					cs.text = lsMsg.size() + "条相关的聊天记录";
				}
				if (lsMsg.size() > 0) {
					finalList2.add(cs);
				}
			}
		}
		if (finalList2.size() > 0) {
			if(count==temp || temp==-1){
				list2_ = finalList2;
				refreshUi(2);
			}
		} else {
			if(count==temp || temp==-1){
				list2_ = new ArrayList<ChatSession>();
				refreshUi(2);
			}
		}
	}

	/**
	 * Also copies list1_ even when only chats changed, so both lists the adapter reads are updated
	 * together.
	 */
	@UiThread
	void refreshUi(int from) {
		list1 = list1_;
		if(webjump==null)list2 = list2_;
		// Shown only after the chat step, which runs last, so the "nothing found" toast reflects
		// both sources.
		if(from==2&&list1.size()==0&&list2.size()==0){
			util.toast("没有符合条件的信息~", -1);
		}
		myAdapter.notifyDataSetChanged();
	}
	
	@Click
	void cancel() {
		util.hideSoftInput(this);
		close();
	}
	
	void close(){
		finish();
	}

	/**
	 * Builds the sectioned list; with both lists empty getCount is 0, so nothing is shown.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (list1.size() == 0 && list2.size() != 0) {
				count = list2.size() + 2;
			}
			if (list2.size() == 0 && list1.size() != 0) {
				count = list1.size() + 2;
			}
			if (list1.size() != 0 && list2.size() != 0) {
				// Five extra rows: contact header, more contacts, separator, chat header and more
				// chats.
				count = list1.size() + list2.size() + 5;
			}
			return count;
		}

		/**
		 * Returns no item; the click listener and getView work from getItemId instead.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Turns a position into an index into list1 or list2 for data rows. For header and
			// footer rows the value is not used as an index.
			long num = position;
			if ((list1.size() == 0 && list2.size() != 0)
					|| (list2.size() == 0 && list1.size() != 0)) {
				num = position - 1;
			}
			if (list1.size() != 0 && list2.size() != 0) {
				if (position > 0 && position <= list1.size()) {
					num = position - 1;
				} else if (position > list1.size() + 3
						&& position < list1.size() + list2.size() + 4) {
					num = position - list1.size() - 4;
				} else {
					num = position;
				}
			}
			return num;
		}

		@Override
		public int getViewTypeCount() {// 7
			int count = 7;
			if ((list1.size() == 0 && list2.size() != 0)
					|| (list2.size() == 0 && list1.size() != 0)) {
				count = 3;
			}
			if (list1.size() != 0 && list2.size() != 0) {
				count = 7;
			}
			return count;
		}

		@Override
		public int getItemViewType(int position) {
			// Type codes: 0 contact header, 1 contact, 2 more contacts, 3 separator, 4 chat
			// header, 5 chat, 6 more chats.
			int type = -1;
			if (list1.size() == 0 && list2.size() != 0) {
				if (position == 0) {
					type = 4;
				}else if (position == list2.size() + 1){
					type = 6;
				} else {
					type = 5;
				}
			}
			if (list2.size() == 0 && list1.size() != 0) {
				if (position == 0) {
					type = 0;
				} else if (position == list1.size() + 1) {
					type = 2;
				} else {
					type = 1;
				}
			}
			if (list1.size() != 0 && list2.size() != 0) {
				if (position == 0) {
					type = 0;
				} else if (position > 0 && position <= list1.size()) {
					type = 1;
				} else if (position == list1.size() + 1) {
					type = 2;
				} else if (position == list1.size() + 2) {
					type = 3;
				} else if (position == list1.size() + 3) {
					type = 4;
				} else if (position == list1.size() + 4){
					type = 5;
				} else if (position == list1.size() + list2.size() +4){
					type = 6;
				} else {
					type = 5;
				}
			}
			return type;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused as they are and cast to the holder that matches the type,
			// so each type must always map to the same holder class.
			final int type = getItemViewType(position);
			int id = (int) getItemId(position);
			if (convertView == null) {
				convertView = getViewByType(type);
				// Scales a newly built row to the screen once; recycled rows keep their scaling.
				AutoUtils.autoSize(convertView);
			}
			switch (type) {
			case 0:
				((Holder0) convertView).show();
				break;
			case 1:
				((Holder1) convertView).show(list1.get(id));
				break;
			case 2:
				((Holder2) convertView).show();
				break;
			case 3:
				break;
			case 4:
				((Holder4) convertView).show();
				break;
			case 5:
				((Holder5) convertView).show(list2.get(id));
				break;
			case 6:
				((Holder6) convertView).show();
				break;
			}
			return convertView;
		}

		/**
		 * Builds the generated HolderN_ subclass, which inflates that holder's item layout and
		 * injects its views.
		 */
		private View getViewByType(int type) {
			View view = null;
			switch (type) {
			case 0:
				view = SearchActivity_.Holder0_.build(SearchActivity.this);
				break;
			case 1:
				view = SearchActivity_.Holder1_.build(SearchActivity.this);
				break;
			case 2:
				view = SearchActivity_.Holder2_.build(SearchActivity.this);
				break;
			case 3:
				view = SearchActivity_.Holder3_.build(SearchActivity.this);
				break;
			case 4:
				view = SearchActivity_.Holder4_.build(SearchActivity.this);
				break;
			case 5:
				view = SearchActivity_.Holder5_.build(SearchActivity.this);
				break;
			case 6:
				view = SearchActivity_.Holder6_.build(SearchActivity.this);
				break;
			}
			return view;
		}
	}

	/**
	 * Header and footer holders have fixed content from their layouts, so their show methods do
	 * nothing.
	 */
	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search0)
	static class Holder0 extends RelativeLayout {
		@ViewById TextView contact;
		private Context context;

		public Holder0(Context context) {
			super(context);
			this.context = context;
		}

		private void show() {
		}
	}

	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search1)
	static class Holder1 extends RelativeLayout {
		@ViewById ImageView pic;
		@ViewById TextView name;
		private Context context;

		public Holder1(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Loads the portrait asynchronously with the shared avatar options, which show the default
		 * avatar while loading, for empty URLs and on failure.
		 */
		private void show(Teacher contactInfo) {
			ImageLoader.getInstance().displayImage(contactInfo.portrait, pic,
					options);
			name.setText(contactInfo.name);
		}
	}

	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search2)
	static class Holder2 extends RelativeLayout {
		@ViewById TextView morecontact;
		private Context context;

		public Holder2(Context context) {
			super(context);
			this.context = context;
		}

		private void show() {
		}
	}

	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search3)
	static class Holder3 extends RelativeLayout {
		private Context context;

		public Holder3(Context context) {
			super(context);
			this.context = context;
		}
	}

	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search4)
	static class Holder4 extends RelativeLayout {
		@ViewById TextView chatlog;
		private Context context;

		public Holder4(Context context) {
			super(context);
			this.context = context;
		}

		private void show() {
		}
	}

	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search5)
	static class Holder5 extends RelativeLayout {
		@ViewById ImageView pic;
		@ViewById TextView name;
		@ViewById TextView text;
		private Context context;

		public Holder5(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Sets text sizes in pixels scaled from percentages of screen width, picks a single or
		 * group avatar based on the session method, and highlights the query in the message text.
		 */
		@SuppressLint("NewApi")
		private void show(ChatSession session) {
			int size1=AutoUtils.getPercentWidthSize(36);
			int size13=AutoUtils.getPercentWidthSize(30);
			name.setTextSize(TypedValue.COMPLEX_UNIT_PX,size1);
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX,size13);
			if ("msg".equals(session.method)){
				// Only values starting with "http" are loaded from the network; anything else
				// shows the bundled default picture.
				if (session.info.pic != null&&session.info.pic.startsWith("http"))
					ImageLoader.getInstance().displayImage(session.info.pic, pic,
						options);
				else
					pic.setImageResource(R.drawable.default_avatar_r);
			}else	if ("gmsg".equals(session.method)) {
				if (session.info.pic != null&&session.info.pic.startsWith("http"))
					ImageLoader.getInstance().displayImage(session.info.pic, pic,
							options_group);
				else
					pic.setImageResource(R.drawable.group_a);
			}
			name.setText(session.info.name);
			if(session.text.contains("条相关的聊天记录")){
				text.setText(session.text);
			}else{
				SpannableStringBuilder style=new SpannableStringBuilder(
					session.text);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
				// Case-insensitive match on the first occurrence of the query. Example: text
				// "Hello World" with query "wor" gives start 6 and end 9, so "Wor" is coloured.
				int start = session.text.toLowerCase().indexOf(index_s.toLowerCase());
				int end = start+index_s.length();
				// When the query is not found, start is -1 and no span is applied.
				if(start>=0&&end>=0&&start<end)style.setSpan(redSpan,start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				text.setText(style);
			}
		}
	}


	@SuppressLint("ViewConstructor")
	@EViewGroup(R.layout.item_search6)
	static class Holder6 extends RelativeLayout {
		@ViewById TextView morechatlog;
		private Context context;

		public Holder6(Context context) {
			super(context);
			this.context = context;
		}

		private void show() {
		}
	}

	/**
	 * Default-avatar placeholders for loading, empty and failed images, with memory and disk
	 * caching; shared by both contact and chat rows.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar_r)
			.showImageForEmptyUri(R.drawable.default_avatar_r)
			.showImageOnFail(R.drawable.default_avatar_r)
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).build();
	/**
	 * Same settings as options, but with the group picture as placeholder, for group sessions.
	 */
	static DisplayImageOptions options_group = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.group_a)
			.showImageForEmptyUri(R.drawable.group_a)
			.showImageOnFail(R.drawable.group_a)
			.resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).build();
}
