/*
 * Shows a group's members from the local database in a pinyin-sectioned expandable list, and can
 * export the group's phone numbers into the device address book. init loads the members into
 * contacts, copies them without duplicates into contacts3 and hands that list to a PinyinAdapter.
 * All sections stay expanded, and an AssortView side index jumps to a letter's section while a
 * centred popup shows the letter. The export starts in save: once AndroidUtil reports both
 * contacts permissions granted, onSuccess calls reqPhone, which fetches the numbers. A confirm
 * dialog then runs addContact for each returned entry. updateGroupMem rebuilds contacts and
 * contacts3 the same way as init and refreshes the existing adapter.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.im.db.Contact;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.chat.ChatActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.fragment.PinyinAdapter;
import cc.cybenia.edu.zksc.http.GroupSevice;
import cc.cybenia.edu.zksc.view.AssortView;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class GroupPeopleActivity extends BaseActivity implements AndroidUtil.PermissionListener{
    TextView tv_title_name;
    RelativeLayout rl_right;
    MyApplication app ;

    TextView save;
    
    ImageView iv_right_button ;
    
    ExpandableListView eListView;
    String groupId;

    AssortView assortView;
    
    private int width;
    
    
    private PinyinAdapter adapter;

    MyPrefs_ myPrefs;

    
    /**
     * Request code shared by save, onRequestPermissionsResult and onSuccess; the success action
     * string must end in "_106" for the export to go on.
     */
    private  final int PERMISSION_REQUEST_CODE_1 = 106;

    AndroidUtil util;
    
    void iv_back() {
    	finish();
    }
    
    /**
     * Logs an analytics event, then asks util to check both contacts permissions; nothing is
     * exported here, the work continues in onSuccess once util reports them granted.
     */
    void save(){
        MobclickAgent.onEvent(this, "com_cybenia_sc_communication_export");
        util.checkPermission(this,PERMISSION_REQUEST_CODE_1,new String[]{Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS},this);
        
    }

    /**
     * Only an exact match of this class's name, an underscore and the request code starts the
     * export; any other action string is ignored.
     */
    @Override
    public void onSuccess(String action) {
        if(action.equals(this.getClass().getName()+"_"+ PERMISSION_REQUEST_CODE_1)){
            reqPhone(groupId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
         // Only results for the export request are passed to util, which decides whether to call
         // onSuccess; the base class sees every result either way.
         if(requestCode == PERMISSION_REQUEST_CODE_1){
            util.handlePermissionsResult(requestCode,permissions,grantResults,this);
         }
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    
    
    String groupName ,type,uid;
    
    /**
     * Sets up the title and export button, sends a broadcast with the group id, loads and
     * deduplicates the members, then builds the list, its click handlers and the side index.
     */
    void init(){
    	tv_title_name.setText("选择提醒的人");
    	rl_right.setVisibility(View.GONE);
    	save.setVisibility(View.VISIBLE);
        save.setText("导出");
        iv_right_button.setVisibility(View.GONE);
    	
    	Intent intent = new Intent("cc.cybenia.edu.zksc.membersIm");
        intent.putExtra("groupId", groupId);
        sendBroadcast(intent);

        // Screen width in pixels, kept for the index popup, which is a quarter of it on each side;
        // a width of 1080 gives a 270 by 270 popup.
        width = getWindowManager().getDefaultDisplay().getWidth();


        contacts.clear();
        // The reference is replaced by the list the database returns, so the clear above only
        // empties the previous list.
        contacts = app.getDbHelper().listGroupsMember(groupId);


        // Keeps the first occurrence of each member as judged by Contact.equals, in database
        // order; each contains call scans the list, so the cost grows with the square of the
        // member count.
        contacts3.clear();
        for(Contact con : contacts){
            if(!contacts3.contains(con)){
                contacts3.add(con);
            }
        }

        // Runs after contacts3 is filled because the "group" title shows its size.
        initView();
            if(contacts3 != null && contacts3.size() > 0){
                Log.i("TAG",groupId+"===============contacts3.size()==="+contacts3.size());
        }
        
        adapter = new PinyinAdapter(this, contacts3);
        eListView.setAdapter(adapter);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

            // The Contact comes from the tag the adapter stored on the row view, not from the
            // adapter's data by position.
            Contact con = (Contact) v.getTag(R.id.tag_contact);
                // A "chat" caller gets the picked member's name back under ChatActivity.RESULT_GROUP_PEOPLE.
                // "group" opens that member's profile page. Any other type swallows the tap.
                if(  "chat".equals(type)){


                    Intent it =new Intent();
                    it.putExtra("name",con.name);
                    setResult(ChatActivity.RESULT_GROUP_PEOPLE,it);
                    finish();
                    return true;
                }else if(  "group".equals(type))
                    {
                    	Intent it =new Intent(GroupPeopleActivity.this, WebViewActivity_.class);
                        it.putExtra("showtitle", "成员资料");
                        it.putExtra("url", myPrefs.APP_ROOT_URL().get()+ "/zksc/app/page/chat/setting_friend.html?targetId="+con.userId);
                        startActivity(it);
                    return true;
                }
                return true;
            }
        });

        // Every section is expanded once, after the adapter is set; onResume and updateGroupMem
        // repeat this.
        int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			eListView.expandGroup(i);
		} 
		
		 eListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
             @Override
             public boolean onGroupClick(ExpandableListView parent, View v,
                                         int groupPosition, long id) {
                 // Consuming the group click stops a section header from collapsing its section.
                 return true;
             }

         });
		 
		 assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
		     
		     // The popup layout and its text view are inflated once per listener and reused for
		     // every popup it shows.
		     View layoutView = LayoutInflater.from(GroupPeopleActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
		     TextView text = (TextView) layoutView.findViewById(R.id.content);
		     android.widget.PopupWindow popupWindow;
                @Override
        public void onTouchAssortUP() {
            // Dropping the reference on release makes the next touch create and show a fresh
            // popup.
            if(popupWindow != null){
                popupWindow.dismiss();
            }
            popupWindow = null;
        }

         @Override
                public void onTouchAssortListener(String string) {

                	// indexOfKey gives the section position for the touched letter, or -1 when no
                	// member falls under it, in which case the list does not move.
                	int positionForSection = adapter.getAssort().getHashList().indexOfKey(string);
                    if(positionForSection != -1){
                   	 	eListView.setSelectedGroup(positionForSection);
                    }
                    
                    
                    // While the finger moves the existing popup is only relabelled; the first
                    // touch creates it. The text is set again below so both paths show the current
                    // letter.
                    if(popupWindow != null){
                        text.setText(string);
                    }else {
                        // The false argument makes the popup non-focusable, so touches keep
                        // reaching the index view.
                        popupWindow = new android.widget.PopupWindow(layoutView, width / 4, width / 4, false);

                        popupWindow.showAtLocation(getWindow().getDecorView(),
                                Gravity.CENTER, 0, 0); 
                    }
                    text.setText(string);
                }
            });
    }

    /**
     * Only the "group" type changes the screen here: a title with the count, such as "群成员(12)" for
     * twelve members, and the right-hand layout made visible. "chat" and any other type keep the
     * title set in init.
     */
    private void initView() {
        if("chat".equals(type)){
        }else if ("group".equals(type))
        {
            if (contacts3 != null && contacts3.size() > 0) {
                tv_title_name.setText("群成员(" + contacts3.size() + ")");
            } else {
                tv_title_name.setText("群成员");
            }
            rl_right.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
    	super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // adapter is null until init has run; otherwise every section is expanded again when the
        // screen returns.
        if (adapter != null)
        {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                eListView.expandGroup(i);
                Log.i("TAG", "((Contact)adapter.getChild(0, 0)).name" + adapter.getChild(0, 0));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    GroupSevice groupSevice;
    /**
     * Sends auth headers only when a user config exists, then calls the export endpoint on the
     * calling thread and reads the body as a Teacher array.
     */
    void reqPhone(String groupId){
        app.initService(groupSevice);
        if (app.getUserConfig() != null) {
            groupSevice.setHeader("user", app.getUserConfig().user);
            groupSevice.setHeader("session", myPrefs.session().get());
        }

        try {

            ResponseEntity entity = groupSevice.exportPhone(groupId);
            
            Log.i("TAG","entity.getBody()"+((Teacher[]) entity.getBody()).length);
                Teacher[]  teachers = (Teacher[]) entity.getBody();
                // A null or empty array ends with a "nothing to export" toast and no dialog.
                if(teachers != null && teachers.length > 0){
                    dialog(teachers);
                }else {
                    util.toast("没有需要导出的联系人",-1) ;
                }

        } catch (Exception e) {
            // Any exception, from the request or from reading the body, ends with the "export
            // failed" toast.
            util.toast("导出联系人失败",-1) ;
            e.printStackTrace();
        }
    }

    /**
     * Without a user config contacts stays empty, so the list and title fall back to no members.
     */
    void updateGroupMem(){
        contacts.clear();
        if (app.getUserConfig() != null) {
            contacts = app.getDbHelper().listGroupsMember(groupId);
        }
        contacts3.clear();
        for(Contact con : contacts){
            if(!contacts3.contains(con)){
                contacts3.add(con);
            }
        }
        // Reuses the adapter built in init, so init must have run before this is called.
        adapter.updateData(contacts3);
        adapter.notifyDataSetChanged();
        initView();

        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            eListView.expandGroup(i);
        }

    }
    /**
     *
     * 联系人数据库信息说明
     * 表名：data
     * 字段属性说明：
     * raw_contact_id：联系人ID，ContactsContract.CommonDataKinds.Phone.CONTACT_ID
     * mimetype_id：数据行的MIMETYPE类型
     * mimetype：数据行的MIMETYPE类型
     *
     */
    public void addContact(Teacher contact){

        // Inserting empty values creates a raw contact with no details; the id parsed from the
        // returned URI links the three data rows below to it. values is cleared between inserts so
        // no column carries into the next row.
        ContentValues values = new ContentValues();
        /** 调用系统的方法往raw_contacts表中添加一条新的空联系人，同时返回新联系人的ID*/
        Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        values.clear();

        /*-------------------------添加联系人的姓名--------------------------*/
        /** 设置联系人ID */
        values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
        /** 设置联系人姓名的内容 */
        values.put(StructuredName.GIVEN_NAME, contact.name);
        /** 设置联系人姓名的库类型 */
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        /*-------------------------添加联系人的电话号码--------------------------*/
        /** 设置联系人ID */
        values.put(Phone.RAW_CONTACT_ID, rawContactId);
        /** 设置联系人电话的内容 */
        values.put(Phone.NUMBER, contact.phone);
        /** 设置联系人电话的类型为移动电话 */
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        /*-------------------------添加联系人的电子邮箱--------------------------*/
        /** 设置联系人ID */
        values.put(Email.RAW_CONTACT_ID, rawContactId);
        /** 设置联系人邮箱的内容 */
        values.put(Email.DATA, "");
        /** 设置联系人邮箱的类型为工作邮箱 */
        values.put(Email.TYPE, Email.TYPE_WORK);
        // The email row is written with an empty address, so each exported contact gets an empty
        // work email entry.
        values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

    }

    /**
     * Confirming writes every teacher on the main thread, one addContact each, then shows a
     * completion toast; cancelling only closes the dialog.
     */
    protected void dialog(final Teacher[] teachers) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认导出到通讯录吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                    for(Teacher t : teachers){
                        addContact(t);
                    }
                    util.toast("导出联系人完成",-1) ;
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Raw member list from the database, possibly with duplicates; replaced on each load.
     */
    private List<Contact> contacts = new ArrayList<Contact>();

    /**
     * Deduplicated members shown by the adapter and counted in the title.
     */
    private List<Contact> contacts3 = new ArrayList<Contact>();

        /**
         * 读取手机联系人
         */
        public List<String> ReadAllContacts() {
            // Collects every phone number of every device contact. For each contact it runs a
            // second phone query filtered by that contact id; the previous per-contact cursor is
            // closed first, and the finally block closes whichever cursors remain. Any exception
            // is printed and rethrown as a plain RuntimeException.
            List<String> note_local;
            note_local =new ArrayList<String>();

            Cursor phoneCursor = null;
            Cursor cursor = null;
            try {
                // 获取手机联系人
                phoneCursor = getContentResolver().query(
                        Contacts.CONTENT_URI, null, null, null, null);
                // Stays 0 when there are no contacts; the loop below then never reads it.
                int phoneColId = 0;
                if (phoneCursor.getCount() > 0) {
                    // 正确获取到手机通讯录联系人信息
                    phoneColId = phoneCursor
                            .getColumnIndex(Contacts._ID);
                }
                // Set only when the contact has phone rows; without rows the inner loop does not
                // read it.
                int NumberIndex = 0;// 表示号码的下标
                while (phoneCursor.moveToNext()) {
                    String contactId = phoneCursor.getString(phoneColId);//获取到联系人的ID号
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = getContentResolver().query(
                            Phone.CONTENT_URI,
                            null,
                            Phone.CONTACT_ID + "=" + contactId, null, null);
                    if (cursor.getCount() > 0) {
                        NumberIndex = cursor.getColumnIndex(Phone.NUMBER);
                    }

                    while (cursor.moveToNext()) {
                        String number = cursor.getString(NumberIndex);//Phone.NUMBER为上面已经获取到了的，标示号码
                        note_local.add(number);


                    }

                }
                return note_local;
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException();
            } finally {
                if (phoneCursor != null) {
                    phoneCursor.close();
                }
                if (cursor != null){
                    cursor.close();
                }
            }
        }
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "GroupPeopleActivity";

}
