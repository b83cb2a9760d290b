/*
 * readData takes the friends from the local database, drops duplicates, hands them to the
 * PinyinAdapter and expands every group. It runs once when the views are set up and again on each
 * contactfragmentupdata broadcast. The letter index jumps to a group by looking its letter up in
 * the adapter's HashList. Setup ends by broadcasting the refresh requests for friends and groups.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Contact;
import cc.cybenia.edu.zksc.activity.GroupActivity_;
import cc.cybenia.edu.zksc.chat.ChatActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.view.AssortView;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

/**
 * The user's chat contacts, sorted by pinyin with a letter index, under a "我的群组" row that opens
 * the group list; a tap on a contact opens the chat with them. The friends are the ones the chat
 * service synced under the friends list ("0").
 */
@EFragment(R.layout.fragment_contact)
public class ContactFragment extends Fragment {
    /**
     * Key passed to listContacts to select the friends list.
     */
    static final String FRIENDS = "0";
    @App
    MyApplication app;
    @ViewById
    ExpandableListView eListView;
    @ViewById
    AssortView assortView;
    @ViewById
    TextView tv_groups;
    private PinyinAdapter adapter;

    @AfterViews
    void initViews() {
        tv_groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GroupActivity_.class));
            }
        });
        adapter = new PinyinAdapter(getActivity(), new ArrayList<Contact>());
        eListView.setAdapter(adapter);
        eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so the letter groups cannot be collapsed.
                return true;
            }
        });
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The contact comes from the row's view tag, not from the positions, so each child
                // view needs tag_contact set by the adapter.
                Contact con = (Contact) v.getTag(R.id.tag_contact);
                UserInfo info = new UserInfo();
                info.uid = con.userId;
                info.type = 0;
                info.name = con.name;
                info.pic = con.pic;
                Intent intent = new Intent(getActivity(), ChatActivity_.class);
                intent.putExtra("info", info);
                startActivity(intent);
                return true;
            }
        });
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onTouchAssortListener(String string) {
                // indexOfKey gives -1 for a letter with no contacts, which leaves the selection
                // unchanged.
                int group = adapter.getAssort().getHashList().indexOfKey(string);
                if (group != -1) {
                    eListView.setSelectedGroup(group);
                }
            }

            @Override
            public void onTouchAssortUP() {
            }
        });
        // The local data is read first so stored friends show at once, before any refresh
        // broadcast is answered.
        readData();
        // asks the chat service for the friends and groups changed since the last sync
        getActivity().sendBroadcast(new Intent("cc.cybenia.edu.zksc.refriend"));
        getActivity().sendBroadcast(new Intent("cc.cybenia.edu.zksc.groups"));
    }

    @Receiver(actions = "cc.cybenia.zksc.edu.contactfragmentupdata")
    void readData() {
        // A broadcast can arrive before initViews has built the adapter, or while there is no
        // database helper; either way the reload is skipped.
        if (adapter == null || app.getDbHelper() == null) {
            return;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        for (Contact c : app.getDbHelper().listContacts(FRIENDS)) {
            // Duplicates are judged by Contact.equals, and the first occurrence keeps its place.
            if (!contacts.contains(c)) {
                contacts.add(c);
            }
        }
        adapter.updateData(contacts);
        adapter.notifyDataSetChanged();
        // Groups are expanded again after every reload because the letter groups can change with
        // the data.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            eListView.expandGroup(i);
        }
    }
}
