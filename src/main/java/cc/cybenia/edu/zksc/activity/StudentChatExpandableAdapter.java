/*
 * Adapts a two-level list of student groups (Data) and their students (Student) for
 * PinnedHeaderExpandableListView. Group rows show the group name and an expand arrow, child rows
 * show name, class, dorm and a circular avatar, and tapping a child opens a chat with that
 * student. getHeaderState and configureHeader drive the pinned header, filling it from the group's
 * selection state and count. While children are bound, the adapter records recent group indexes in
 * curParentIndexs and broadcasts when a group's sort type differs from the adapter's; updateData
 * swaps either list and redraws.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.UserMessageEntity;
import cc.cybenia.edu.zksc.hxhelper.ChatActivity;
import cc.cybenia.edu.zksc.hxhelper.DemoHelper;
import cc.cybenia.edu.zksc.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Index i of parent and index i of child refer to the same group throughout the adapter.
 */
public class StudentChatExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true)
            .build();
    private List<Data> parent = new ArrayList<Data>();
    private List<List<Student>> child = new ArrayList<List<Student>>();
    private LayoutInflater inflater;
    private int headerHeight = 0;
    private Context context;
    private PinnedHeaderExpandableListView listView;
    private String rootUrl;
    /**
     * Sliding window of the group index of each recently bound child row, oldest first, holding at
     * most StudentManagerActivity.visibleItemCount entries.
     */
    private LinkedList<Integer> curParentIndexs = new LinkedList<Integer>();
    /**
     * The sort type the adapter is showing, changed through setSortType; a group whose own
     * sorttype differs triggers a broadcast while its children are bound.
     */
    private String sorttype = "1";
    /**
     * Click status per group index, set to 0 for every group present at construction and read back
     * through getGroupClickStatus.
     */
    private Map<Integer, Integer> groupStatusMap = new HashMap<>();

    public StudentChatExpandableAdapter(List<List<Student>> child, List<Data> parent,
                                        Context context, PinnedHeaderExpandableListView listView,
                                        String rootUrl) {
        this.rootUrl = rootUrl;
        this.parent = parent;
        this.child = child;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);

        // init runs after parent is assigned, so only groups present at construction get a status
        // entry; groups added later by updateData get theirs on their first query.
        init();
    }

    private void init() {
        for (int i = 0; i < parent.size(); ++i) {
            setGroupClickStatus(i, 0);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when there are no child lists or the group has no students; otherwise both
        // positions must be in range.
        if (child == null)
            return null;
        if (child.size() == 0)
            return null;
        if(child.get(groupPosition).size() == 0)
            return null;
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    static class ViewHolder {
        TextView name;
        ImageView portrait;
        TextView location;
        TextView tv_class;
        View view_top;
        View view_bottom;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Recycled rows carry their ViewHolder as the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView != null)
            holder = (ViewHolder) convertView.getTag();
        else {
            convertView = createChildrenView();
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
            holder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holder.location = (TextView) convertView.findViewById(R.id.location);
            holder.view_top = convertView.findViewById(R.id.view_top);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            // AutoUtils resizes the row once, when it is created, before the holder is cached on
            // it.
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        }

        // Without data for the requested position, the row is returned as it is, with no binding
        // and no click listener set.
        if (child.size() == 0) {
            return convertView;
        }

        if(child.get(groupPosition).size() == 0) {
            return convertView;
        }

        if(groupPosition >= child.size()) {
            return convertView;
        }
        if(childPosition >= child.get(groupPosition).size()) {
            return convertView;
        }

        // Each bind appends its group index and drops the oldest entries until the window fits
        // visibleItemCount. With visibleItemCount 3 and a window of 0,0,1, binding a child of
        // group 2 leaves 0,1,2.
        curParentIndexs.addLast(groupPosition);
        while (StudentManagerActivity.visibleItemCount < curParentIndexs.size()) {
            curParentIndexs.removeFirst();
        }

        // A broadcast carrying groupPosition is sent on every bind of a child whose group's
        // sorttype differs from the adapter's, so one redraw can send several.
        String stype = this.parent.get(groupPosition).sorttype;
        // 发广播接收排序发生变化
        if (!sorttype.equals(stype)) {
            Intent intent = new Intent("cc.cybenia.edu.zksc.activity.StudentManagerActivity.getSortStudent");
            intent.putExtra("groupPosition", groupPosition);
            context.sendBroadcast(intent);
        }

        final Student student = child.get(groupPosition).get(childPosition);

        // The bottom divider shows only under the last student of the last group.
        if (childPosition == child.get(groupPosition).size() - 1 && groupPosition == this.parent.size() - 1) {
            holder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.view_bottom.setVisibility(View.GONE);
        }

        // A missing student or class name leaves the class text empty; the dorm text below follows
        // the same rule.
        if (student != null && student.className != null) {
            try {
                holder.tv_class.setText(student.className);
            } catch (Exception e) {
                holder.tv_class.setText("");
            }
        } else {
            holder.tv_class.setText("");
        }

        if(student != null && student.dormName != null) {
            try {
                holder.location.setText(student.dormName);
            } catch (Exception e) {
                holder.location.setText("");
            }
        } else {
            holder.location.setText("");
        }

        if(student.name != null) {
            holder.name.setText(student.name);
        } else {
            holder.name.setText("");
        }

        // Glide loads the portrait into a circle and shows the default avatar while loading and on
        // error.
        Glide.with(context).load(student.portrait)
                .transform(new GlideCircleTransform(context))
                .error(R.drawable.default_avatar_r)
                .placeholder(R.drawable.default_avatar_r)
                .into(holder.portrait);
        // A new listener is set on every bind, so a recycled row opens the chat for the student it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String portrait = "";
                if(student.portrait != null)
                    portrait = student.portrait;

                // Before the chat opens, the student's name, userId and portrait are registered in
                // DemoHelper under the userId string, with an empty portrait when it is absent.
                // ChatActivity is then started for that userId with the constant 1 and the name.
                UserMessageEntity.DataBean dataBean = new UserMessageEntity.DataBean(student.name,student.userId,portrait);
                DemoHelper.getInstance().setMapMessage(student.userId+"",dataBean);

                ChatActivity.actionStart(context,student.userId+"",1, student.name);

            }
        });

        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is 0 when there are no child lists, when the group index is negative, or when
        // the group's list is null.
        if (child == null || child.size() == 0) {
            return 0;
        }

        if (groupPosition < 0
                || child.get(groupPosition) == null) {
            return 0;
        }
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (parent == null)
            return null;

        if (parent.size() == 0)
            return null;
        return parent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (parent == null)
            return 0;
        return parent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    static class ParentHolder {
        ImageView iv;
        TextView tv_groupname;
        View view_line;
        View view_line2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder mHolder;
        if (convertView != null) {
            mHolder = (ParentHolder) convertView.getTag();
        } else {
            convertView = createGroupView();
            mHolder = new ParentHolder();
            mHolder.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
            mHolder.view_line = convertView.findViewById(R.id.view_line);
            mHolder.view_line2 = convertView.findViewById(R.id.view_line2);
            mHolder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            AutoUtils.autoSize(convertView);
            convertView.setTag(mHolder);
        }
        // The arrow points down for an expanded group and right for a collapsed one.
        if (isExpanded) {
            mHolder.iv.setImageResource(R.drawable.item_arrow_bottom);
        } else {
            mHolder.iv.setImageResource(R.drawable.item_arrow_right);
        }
        // view_line shows only under the last group, and view_line2 shows above every group except
        // the first.
        if (groupPosition == this.parent.size() - 1) {
            mHolder.view_line.setVisibility(View.VISIBLE);
        } else {
            mHolder.view_line.setVisibility(View.GONE);
        }
        if (groupPosition == 0) {
            mHolder.view_line2.setVisibility(View.GONE);
        } else {
            mHolder.view_line2.setVisibility(View.VISIBLE);
        }
        Data d = this.parent.get(groupPosition);
        mHolder.tv_groupname.setText(d.name);
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * All ids are 0 and are declared unstable, so the list view does not rely on ids to track
     * rows.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.child_student_chat, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.group_student_manager, null);
    }

    /**
     * Returns 2 when childPosition is the group's last child, 0 for the group row (childPosition
     * -1) of a collapsed group, and 1 otherwise. With 3 children, childPosition 2 gives 2; a group
     * with no children has childCount - 1 = -1, so its group row gives 2 even when collapsed.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            // 头部被顶上去
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            // 头部隐藏
            return 0;
        } else {
            // 头部显示
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // Records the header's current height, then fills the pinned header from the group's Data:
        // the selection count, the checked or unchecked icon, and the name.
        headerHeight = header.getHeight();
        final Data data = parent.get(groupPosition);
        final ImageView iv_check = (ImageView) header.findViewById(R.id.iv_check);
        final TextView tv_select_total = (TextView) header.findViewById(R.id.tv_select_total);
        final TextView tv_groupname = (TextView) header.findViewById(R.id.tv_groupname);
        tv_select_total.setText(data.selectTotal + "");
        if (data.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        }else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        tv_groupname.setText(data.name);

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    /**
     * A stored value of 0 or more is returned as is, and a negative one gives 1. For an index with
     * no entry, unboxing the null throws; the catch stores 1 and returns 0, so the first query
     * answers 0 and later ones answer 1.
     */
    @Override
    public int getGroupClickStatus(int groupPosition) {
        try {
            if (groupStatusMap.get(groupPosition) >= 0)
                return groupStatusMap.get(groupPosition);
        } catch (Exception e) {
            e.printStackTrace();
            groupStatusMap.put(groupPosition, 1);
            return 0;
        }
        return 1;
    }

    /**
     * Returns the adapter's own child list, so changes made through it show in the list once the
     * adapter is notified.
     */
    public List<List<Student>> getChildData() {
        return this.child;
    }

    /**
     * A null argument keeps the current list, and notifyDataSetChanged always redraws.
     * curParentIndexs and groupStatusMap are left as they are.
     */
    public void updateData(List<Data> groupList, List<List<Student>> childList,
                           int headerHeight) {
        if (groupList != null)
            this.parent = groupList;
        if (childList != null)
            this.child = childList;
        notifyDataSetChanged();
    }

    public LinkedList<Integer> getCurParentIndexs() {
        return curParentIndexs;
    }

    /**
     * Only stores the value, which takes effect at the next child bind.
     */
    public void setSortType(String sorttype) {
        this.sorttype = sorttype;
    }
}
