/*
 * Lists the user's groups from the local contacts store and opens a chat when a row is tapped.
 * afterViews loads listContacts("-1") and drops entries equal to one already kept, which leaves
 * contacts3 as the adapter's data. It also adds a footer with the group count; updateGroupMem
 * repeats that load and refreshes the list. Rows are Holder views built through
 * GroupActivity_.Holder_ and draw each group's picture with a shared image option set. Analytics
 * page tracking is paired across onResume and onPause.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Contact;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.chat.ChatActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

public class GroupActivity extends BaseActivity {


    @ViewById
    TextView tv_title_name;
    @App
    MyApplication app;


    private List<Contact> contacts = new ArrayList<Contact>();
    private MyAdapter adapter = new MyAdapter();
    @ViewById(R.id.lv_city_result)
    ListView lv_city_result;
    private List<Contact> contacts3 = new ArrayList<Contact>();
    private TextView tView;
    @Bean
    AndroidUtil util;




    /**
     * One options set is shared by every row. group_a is shown while loading, for an empty URI and
     * on failure, and images are cached in both memory and disk.
     */
    static DisplayImageOptions options;

    static {
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.group_a)
                .showImageForEmptyUri(R.drawable.group_a)
                .showImageOnFail(R.drawable.group_a)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }


    @AfterViews
    void afterViews() {
        tv_title_name.setText("我的群组");
        View v = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
        tView = (TextView) v.findViewById(R.id.friend_count);
        // Without a user config the list stays empty and the footer text is left unset, but the
        // footer and adapter are still attached.
        if (app.getUserConfig() != null) {
            contacts3.clear();
            contacts.clear();
            // contacts is replaced by the returned list, so the clear just above only emptied the
            // previous list object.
            contacts = app.getDbHelper().listContacts("-1");
            for (Contact c : contacts) {
                // Duplicates are removed with List.contains, so with Contact.equals. For example,
                // the entries A, B, A give contacts3 = A, B and a footer reading "2个群组".
                if (!contacts3.contains(c)) {
                    contacts3.add(c);
                }
            }
            tView.setText("" + contacts3.size() + "个群组");
        }
        // The footer is added before setAdapter; older Android versions reject addFooterView once
        // an adapter is set.
        lv_city_result.addFooterView(v);
        lv_city_result.setAdapter(adapter);

        lv_city_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the list's footer-aware wrapper, so tapping the footer
                // yields a null item and ends in the toast below.
                Contact item = (Contact) parent.getAdapter().getItem(position);
                if (item != null) {
                    // The group id is broadcast before the chat opens, using the contact's userId
                    // as the group id.
                    Intent intent3 = new Intent("cc.cybenia.edu.zksc.membersIm");
                    intent3.putExtra("groupId", item.userId);
                    sendBroadcast(intent3);
                    Intent intent = new Intent(GroupActivity.this, ChatActivity_.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UserInfo info = new UserInfo();
                    // The chat target is described by a UserInfo carrying the group's id as a
                    // string, type 1 and its name.
                    info.uid = "" + item.userId;
                    info.type = 1;
                    info.name = item.name;
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    util.toast("获取群组信息失败，请稍后重试",-1);
                }
            }
        });
    }

    private final String mPageName = "GroupActivity";

    /**
     * onPageStart and onResume here pair with onPageEnd and onPause in onPause, all under
     * mPageName.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    @Click
    void iv_back() {
        finish();
    }


    /**
     * Unlike afterViews, this also clears the list and sets the footer to "0个群组" when there is no
     * user config. It depends on tView, so it must run after afterViews.
     */
    void updateGroupMem() {
        contacts.clear();
        contacts3.clear();
        if (app.getUserConfig() != null) {
            contacts = app.getDbHelper().listContacts("-1");
            for (Contact c : contacts) {
                if (!contacts3.contains(c)) {
                    contacts3.add(c);
                }
            }
        }
        tView.setText("" + contacts3.size() + "个群组");
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check is defensive, since contacts3 is assigned once and never set to null
            // here.
            return contacts3 == null ? 0 : contacts3.size();
        }

        @Override
        public Object getItem(int position) {
            return contacts3.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids can't tell groups apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New rows are built as Holder views by GroupActivity_.Holder_, and AutoUtils
                // scales each one only once, when it is created. Recycled views are reused as they
                // are.
                convertView = GroupActivity_.Holder_.build(GroupActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The tag is reset on every bind because recycled views move between positions.
            convertView.setTag(Integer.valueOf(position));
            ((Holder) convertView).show(position, (Contact) getItem(position));
            return convertView;
        }
    }

    static class Holder extends RelativeLayout {

        View view_line;
        ImageView iv_icons;
        TextView groupname;

        public Holder(Context context) {
            super(context);
        }

        public void show(int position, Contact contact) {

            // The divider line is hidden only on the first row, so it appears between rows and not
            // above the list.
            if (position == 0) {
                view_line.setVisibility(View.GONE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            String ls = contact.pic;
            // A null or empty pic falls back to the group_a image through showImageForEmptyUri.
            ImageLoader.getInstance().displayImage(ls, iv_icons, options);
            groupname.setText(contact.name);
        }
    }
}
