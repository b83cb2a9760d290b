/*
 * A screen that lists the messages of one conversation matching the search text passed in the
 * index extra. init sets up the title, the adapter and the tap handler, then starts loadMsgs.
 * loadMsgs reads the database off the main thread and passes the result to showMsgs, which
 * replaces the list contents on the UI thread. Tapping a row opens ChatActivity_ with the
 * conversation and the tapped message.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The messages of one chat that contain the searched text (opened from the search when a chat has
 * several hits); a tap opens the chat at that message.
 */
@EActivity(R.layout.activity_search_session)
public class SearchSessionActivity extends BaseActivity {

	@App
	MyApplication app;
	@ViewById
	TextView tv_title_name;
	@ViewById
	ImageView iv_back;
	@ViewById
	ListView listview;
	@Extra
	String index;
	@Extra
	UserInfo info;

	/**
	 * The adapter shares this backing list. It is changed only in showMsgs, on the UI thread.
	 */
	private final List<Msg> msgs = new ArrayList<Msg>();
	private ArrayAdapter<Msg> adapter;

	@AfterViews
	void init() {
		tv_title_name.setText(info == null ? "" : info.name);
		// The row's text is replaced by the message's text field, instead of Msg.toString(), which
		// the stock adapter would show.
		adapter = new ArrayAdapter<Msg>(this, android.R.layout.simple_list_item_1, msgs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).text);
				return row;
			}
		};
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped Msg is passed whole under "msgtext", so the chat screen can find that
				// message.
				Intent intent = new Intent(app, ChatActivity_.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("info", info);
				intent.putExtra("msgtext", msgs.get(position));
				startActivity(intent);
			}
		});
		loadMsgs();
	}

	@Background
	void loadMsgs() {
		// If any of these is missing, nothing is loaded and the list stays empty, with no message
		// shown.
		if (app.getDbHelper() != null && app.getUserConfig() != null && info != null && index != null) {
			showMsgs(app.getDbHelper().listMsg(app.getUserConfig().user, info, index));
		}
	}

	@UiThread
	void showMsgs(List<Msg> found) {
		msgs.clear();
		msgs.addAll(found);
		adapter.notifyDataSetChanged();
	}

	@Click
	void iv_back() {
		finish();
	}
}
