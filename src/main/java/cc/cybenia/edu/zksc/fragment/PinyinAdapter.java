/*
 * Backs an expandable contact list. Names are grouped through an AssortPinyinList, and both the
 * group keys and the names inside each group are sorted with a Chinese-language comparator. The
 * matching Contact objects are then copied in that order into one flat list. Group headers show
 * the first character of each group's first name, and child rows read from the flat list by
 * turning a group and child position into a single index. sort() must run whenever contacts or
 * assort change, because every view method reads the state it builds.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.android.im.db.Contact;
import cc.cybenia.edu.zksc.pinyin.LanguageComparator_CN;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拼音排序 列表适配器
 *
 */
public class PinyinAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, so one set of image options is shared by every adapter instance; the same default
     * avatar covers loading, an empty URI and failure.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false).cacheInMemory(true)// 设置下载的图片是否缓存在内存中
            .showImageOnLoading(R.drawable.default_avatar_r) // 设置图片在下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar_r)// 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_avatar_r) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片的缩放方式
            .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer()) // 直接显示图片，无动画
            .build(); // 构建完成

    private List<Contact> contacts = new ArrayList<>();
    /**
     * Contacts in display order, rebuilt by sort(); getChildView reads it by a flat index built
     * from the child counts of earlier groups.
     */
    private List<Contact> sortedContacts = new ArrayList<>();
    /**
     * Holds the grouped, sorted names; the group, header and count methods all read it directly.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    /**
     * 更新数据接口
     */
    public void updateData(List<Contact> contacts){
        this.contacts = contacts;
        // A fresh AssortPinyinList is needed because sort() only adds names, so reusing the old
        // one would keep names from the previous data.
        assort = new AssortPinyinList();
        sort();
    }

    public PinyinAdapter(Context context, List<Contact> originData) {
        this.context = context;
        this.inflater= LayoutInflater.from(this.context);
        this.contacts = originData;
        //排序
        sort();
    }

    /**
     * Adds every name to assort and stores each contact's first character in c, which
     * getChildrenCount later matches against. It then sorts the group keys and the names inside
     * each group, and rebuilds sortedContacts from scratch.
     */
    private void sort(){
        for(Contact contact : this.contacts)
        {
            assort.getHashList().add(contact.name);
            contact.c = assort.getFirstChar(contact.name);
        }
        //第一级列表的排序
        assort.getHashList().sortKeyComparator(cnSort);
        int sectionCount = assort.getHashList().size();
        for (int i = 0; i < sectionCount; i++)
        {

            // 第二级列表的排序
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }

        // Cleared first so that a second call from updateData does not append onto the previous
        // order.
        sortedContacts.clear();
        for(int i=0;i<assort.getHashList().size();i++)
            for(int k=0;k<assort.getHashList().getValueListIndex(i).size();k++)
            {
                // Repeated names in a group are handled once, so one contact is added at most
                // once per group.
                if(k>0 && assort.getHashList().getValueListIndex(i).get(k).equals(assort.getHashList().getValueListIndex(i).get(k-1)))
                    continue;
                // Every contact with this name is added, so contacts sharing a name appear
                // together once per group, in their order in contacts.
                for(int j=0;j<contacts.size();j++)
                {
                    if(contacts.get(j).name.equals(assort.getHashList().getValueListIndex(i).get(k)))
                    {
                        sortedContacts.add(contacts.get(j));
                    }
                }
            }
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the name held in the hash list, not the Contact; the Contact for a row is stored
        // on its child view under R.id.tag_contact.
        return assort.getHashList().getValueIndex(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    private class ChildViewHolder{
        ImageView ivPic;
        TextView tvTitle;
        View view_line;

        public ChildViewHolder(View v) {
            this.ivPic = (ImageView) v.findViewById(R.id.head);
            this.tvTitle = (TextView) v.findViewById(R.id.name);
            view_line = v.findViewById(R.id.view_line);
        }
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = inflater.inflate(R.layout.friends_list_item, null);
            AutoUtils.autoSize(convertView);
            convertView.setTag(new ChildViewHolder(convertView));
        }
        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        // 将分组位置换算为排序后联系人列表中的下标
        int index = 0;
        // For groups of sizes 2 and 3, groupPosition 1 and childPosition 2 give index 2 + 2 = 4,
        // the fifth entry of sortedContacts. Each earlier group costs one full scan of
        // sortedContacts.
        for(int i=0 ; i<groupPosition;i++){
            index+=getChildrenCount(i);
        }
        index+=childPosition;
        convertView.setTag(R.id.tag_contact,sortedContacts.get(index));
        holder.tvTitle.setText(sortedContacts.get(index).name);
        // Both branches are needed because a recycled view keeps the divider visibility it had for
        // its previous row.
        if(childPosition==getChildrenCount(groupPosition)-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(sortedContacts.get(index).pic,holder.ivPic,options);
        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        int num=0;
        for(Contact c :sortedContacts){
            // Compares c with the group's key character both as it is and in upper case, so a
            // contact stored with a lower-case character still counts for an upper-case key. The
            // key comes from the name at child index 0, so the group must hold at least one name.
            if( assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)).equals(c.c)||assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)).equals(c.c.toUpperCase())){
                num++;
            }
        }
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return assort.getHashList().getValueListIndex(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if(convertView==null){
            convertView = inflater.inflate(R.layout.list_group_item, null);
            AutoUtils.autoSize(convertView);
        }
        TextView t = (TextView) convertView.findViewById(R.id.name);
        // Derived from the group's first name, so the header shows the same character that
        // getChildrenCount uses as the key.
        t.setText(assort.getFirstChar(assort.getHashList().getValueIndex(groupPosition, 0)));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the live grouping object; updateData replaces it, so a reference held from here
     * stops reflecting the adapter after new data arrives.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }

}
