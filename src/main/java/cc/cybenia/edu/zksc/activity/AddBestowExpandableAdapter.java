/*
 * Feeds a two-level expandable list in which each group is a Data record (a class or a dorm) and
 * each child is a Student, with child.get(i) holding the students of parent.get(i). Tapping a
 * student flips its selection flag; setData then finds the owning group by class or dorm id,
 * adjusts that group's selectTotal, recomputes its all-selected flag, refreshes the list and
 * broadcasts a selection-change intent. The group check icon flips only the group flag and hands
 * the bulk work to a SelectAllListener. The adapter also supplies state and content for the pinned
 * header of PinnedHeaderExpandableListView and keeps per-group click status in a map.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddBestowExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {
    public List<Data> parent = new ArrayList<>();   // 父项数据(班级/宿舍)
    /**
     * Index alignment between parent and child is required: setData, getGroupView and getChildView
     * all read child.get(i) for the group at parent.get(i).
     */
    public List<List<Student>> child = new ArrayList<>();   // 子项数据（学生）
    private Context context;
    /**
     * Group positions of recently bound children, oldest first, trimmed in getChildView so its
     * length never exceeds AddBestowActivity.visibleItemCount; returned as the live list by
     * getCurParentIndexs.
     */
    private LinkedList<Integer> curParentIndexs = new LinkedList<>();
    /**
     * Sort type the adapter currently expects; a group whose own sorttype differs triggers a
     * getSortStudent broadcast whenever one of its children is bound.
     */
    private String sorttype = "1";
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    /**
     * "1" makes a child click look up its group by class id and "0" by dorm id.
     */
    private String flag;

    /**
     * Called from the group check icon after the group flag has already been flipped; on that path
     * the adapter itself changes neither the students nor selectTotal.
     */
    public interface SelectAllListener_addBestom {
        void selectAll(int groupPosition);

        void notSelectAll(int groupPosition);
    }

    private SelectAllListener_addBestom selectAllListener;

    /**
     * Shared portrait options: the default avatar shows while loading, for an empty URI and on
     * failure, and resetViewBeforeLoading clears a recycled row so it does not briefly show
     * another student's portrait.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    /**
     * 构造方法
     *
     * @param child
     * @param parent
     * @param context
     * @param listView
     * @param status
     * @param flag
     */
    public AddBestowExpandableAdapter(List<List<Student>> child, List<Data> parent, Context context, PinnedHeaderExpandableListView listView, int status, String flag) {
        this.flag = flag;
        this.parent = parent;
        this.child = child;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        // init comes last because it iterates over parent, which must already be assigned.
        init();
    }

    /**
     * 设置列表数据
     *
     * @param child
     */
    void setChildData(List<List<Student>> child) {
        // Replaces only the child lists; each group's selectTotal and isSelected stay as they
        // were, so the caller has to keep them consistent with the new students.
        this.child = child;
        notifyDataSetChanged();
    }

    private void init() {
        // Gives each initial group click status 0 so getGroupClickStatus finds a stored entry
        // instead of falling into its catch path.
        for (int i = 0; i < parent.size(); i++) {
            setGroupClickStatus(i, 0);
        }
    }

    /**
     * Click status per group position, written by setGroupClickStatus and read by
     * getGroupClickStatus.
     */
    private Map<Integer, Integer> groupStatusMap = new HashMap<>();

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Yields null when there is no child data or the group is empty; otherwise indexes
        // directly, so both positions must be in range.
        return (child == null || child.size() == 0 || child.get(groupPosition).size() == 0) ? null
                : child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which hasStableIds reports as stable.
        return childPosition;
    }

    /**
     * Created for each bound row; it captures the Student and its coordinates so the toggle is
     * written both to the captured object and to whatever entry currently sits at those
     * coordinates.
     */
    class onClickListener implements View.OnClickListener {
        int groupPosition, childPosition;
        Student student;

        /**
         * 构造函数
         *
         * @param groupPosition
         * @param childPosition
         * @param student
         */
        public onClickListener(int groupPosition, int childPosition, Student student) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.student = student;
        }

        @Override
        public void onClick(View v) {
            // +1 when selecting and -1 when deselecting; setData adds it to the group's
            // selectTotal.
            int count = 0;
            String id = null;
            if (!student.isSelected) {
                student.isSelected = true;
                child.get(groupPosition).get(childPosition).isSelected = true;
                count = 1;
            } else {
                student.isSelected = false;
                child.get(groupPosition).get(childPosition).isSelected = false;
                count = -1;
            }
            // The id comes from the student's class or dorm, matching the kind of group the list
            // shows; the dorm id is turned into a string by concatenation.
            if ("1".equals(flag)) {
                id = student.clazz.id;
            } else if ("0".equals(flag)) {
                id = student.dorm.id + "";
            }
            setData(id, count);
        }
    }

    /**
     * 数据改变
     *
     * @param id
     * @param count 添加或删除子数量
     */
    protected void setData(String id, int count) {
        // Every group whose id matches is updated, so duplicate ids would each be adjusted.
        // Example: a group of 3 students with selectTotal 2 receives count 1, reaches 3, equals
        // child.get(i).size() and becomes selected; a later -1 brings it back to 2 and clears the
        // flag.
        for (int i = 0; i < parent.size(); i++) {
            Data data = parent.get(i);
            if (id.equals(data.id)) {
                parent.get(i).selectTotal += count;
                if (data.selectTotal == child.get(i).size()) {
                    parent.get(i).isSelected = true;
                } else {
                    parent.get(i).isSelected = false;
                }
            }
        }
        // The list is refreshed before the broadcast, which carries no extras, so receivers read
        // the updated totals straight from parent.
        notifyDataSetChanged();
        Intent intent = new Intent("cc.cybenia.edu.zksc.addbestow.selectchange");
        context.sendBroadcast(intent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parentView) {
        ChildHolder childHolder;
        if (convertView != null) {
            childHolder = (ChildHolder) convertView.getTag();
        } else {
            convertView = createChildrenView();
            childHolder = new ChildHolder();
            childHolder.name = (TextView) convertView
                    .findViewById(R.id.name);
            childHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            childHolder.clazzname = (TextView) convertView.findViewById(R.id.clazzname);
            childHolder.dormname = (TextView) convertView.findViewById(R.id.dormname);
            childHolder.violation = (TextView) convertView.findViewById(R.id.violation);
            childHolder.assistant = (TextView) convertView.findViewById(R.id.assistant);
            childHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            childHolder.view_top = convertView.findViewById(R.id.view_top);
            AutoUtils.autoSize(convertView);
            convertView.setTag(childHolder);
        }
        // Empty or out-of-range data falls into the empty branch, so the row is returned as
        // inflated or as last bound.
        if (child.size() == 0 || child.get(groupPosition).size() == 0 || groupPosition >= child.size() || childPosition >= child.get(groupPosition).size()) {
        } else {
            // Example: with visibleItemCount 5, a sixth entry added here causes the oldest one to
            // be dropped.
            curParentIndexs.addLast(groupPosition);
            while (AddBestowActivity.visibleItemCount < curParentIndexs.size()) {
                curParentIndexs.removeFirst();
            }
            String sort = parent.get(groupPosition).sorttype;
            // Sent on every bind of a child of such a group until that group's sorttype matches;
            // the extra tells the receiver which group to sort.
            if (!sorttype.equals(sort)) {
                Intent intent = new Intent("cc.cybenia.edu.zksc.activity.AddBestowActivity.getSortStudent");
                intent.putExtra("groupPosition", groupPosition);
                context.sendBroadcast(intent);
            }

            final Student student = child.get(groupPosition).get(childPosition);
            // Looked up on each bind rather than cached in ChildHolder.
            final ImageView select = (ImageView) convertView.findViewById(R.id.select);

            // The top divider is hidden only on the first child and the bottom divider shown only
            // on the last, so a group with one student shows the bottom divider alone.
            if (child.get(groupPosition) == null || child.get(groupPosition).size() == 0 || childPosition != 0) {
                childHolder.view_top.setVisibility(View.VISIBLE);
            } else {
                childHolder.view_top.setVisibility(View.GONE);
            }

            if (childPosition == child.get(groupPosition).size() - 1) {
                childHolder.view_bottom.setVisibility(View.VISIBLE);
            } else {
                childHolder.view_bottom.setVisibility(View.GONE);
            }

            if (student.name != null) {
                childHolder.name.setText(student.name);
            } else {
                childHolder.name.setText("");
            }
            if (student.assistant != null) {
                childHolder.assistant.setText("(" + student.assistant + ")");
            } else {
                childHolder.assistant.setText("");
            }
            if (student.isSelected) {
                select.setImageResource(R.drawable.lan_xuan);
            } else {
                select.setImageResource(R.drawable.lan_wei);
            }
            // Only values starting with "http" go to the image loader; anything else, including
            // null, shows the default avatar directly.
            if (student.portrait != null && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait, childHolder.portrait, options);
            } else {
                childHolder.portrait.setImageResource(R.drawable.default_avatar_r);
            }

            if (student.clazz != null && student.clazz.name != null) {
                childHolder.clazzname.setText(student.clazz.name);
            } else {
                childHolder.clazzname.setText("");
            }

            if (student.dorm != null && student.dorm.name != null) {
                childHolder.dormname.setText(student.dorm.name);
            } else {
                childHolder.dormname.setText("");
            }

            childHolder.violation.setText(student.interfacciami + "");

            // The icon and the whole row get equivalent listeners, so tapping either toggles the
            // same student.
            select.setOnClickListener(new onClickListener(groupPosition, childPosition, student));

            convertView.setOnClickListener(new onClickListener(groupPosition, childPosition, student));
        }
        return convertView;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentHolder groupHolder;
        if (convertView != null) {
            groupHolder = (ParentHolder) convertView.getTag();
        } else {
            convertView = createGroupView();
            groupHolder = new ParentHolder();
            groupHolder.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
            groupHolder.view_line = convertView.findViewById(R.id.view_line);
            groupHolder.view_line2 = convertView.findViewById(R.id.view_line2);
            groupHolder.tv_select_total = (TextView) convertView.findViewById(R.id.tv_select_total);
            groupHolder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            groupHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            groupHolder.rl_content_top = (RelativeLayout) convertView.findViewById(R.id.rl_content_top);
            AutoUtils.autoSize(convertView);
            convertView.setTag(groupHolder);
        }

        // When the group is expanded but has no students, the divider lines and rl_content keep
        // whatever visibility this recycled view already had.
        if (isExpanded) {
            groupHolder.iv.setImageResource(R.drawable.item_arrow_bottom);
            if (child.get(groupPosition) != null && child.get(groupPosition).size() != 0) {
                groupHolder.view_line.setVisibility(View.GONE);
                groupHolder.view_line2.setVisibility(View.VISIBLE);
                groupHolder.rl_content.setVisibility(View.VISIBLE);
            }
        } else {
            groupHolder.iv.setImageResource(R.drawable.item_arrow_right);
            groupHolder.view_line.setVisibility(View.VISIBLE);
            groupHolder.view_line2.setVisibility(View.GONE);
            groupHolder.rl_content.setVisibility(View.GONE);
        }
        final Data group = this.parent.get(groupPosition);
        final ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
        // Shows the running count that setData maintains for this group.
        groupHolder.tv_select_total.setText(group.selectTotal + "");
        if (group.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        } else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        // Only the group flag and icon change here; the students and selectTotal change through
        // the listener, if one is set.
        iv_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (group.isSelected) {
                    group.isSelected = false;
                    iv_check.setImageResource(R.drawable.hei_wei);
                    if (selectAllListener != null)
                        selectAllListener.notSelectAll(groupPosition);
                } else {
                    group.isSelected = true;
                    iv_check.setImageResource(R.drawable.hei_xuan);
                    if (selectAllListener != null)
                        selectAllListener.selectAll(groupPosition);
                }
            }
        });

        // An empty listener makes rl_content clickable, so taps on it are consumed and do nothing.
        groupHolder.rl_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        groupHolder.tv_groupname.setText(group.name);
        return convertView;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative position, missing data or a null list counts as zero children.
        return child == null || groupPosition < 0 || child.size() == 0 || child.get(groupPosition) == null ? 0 : child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (parent == null || parent.size() == 0) ? null : parent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return parent == null ? 0 : parent.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createGroupView() {
        // Inflated without a parent; the caller then scales it with AutoUtils.autoSize.
        return inflater.inflate(R.layout.group, null);
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.child, null);
    }

    class ParentHolder {
        ImageView iv;
        TextView tv_select_total;   // 父item已选人数
        TextView tv_groupname;      // 父item名字
        RelativeLayout rl_content_top;
        RelativeLayout rl_content;
        View view_line;
        View view_line2;
    }

    class ChildHolder {
        TextView clazzname;
        TextView dormname;
        TextView violation;
        TextView assistant;
        TextView name;
        ImageView portrait;
        View view_bottom;
        View view_top;
    }

    // 2: 头部被推上去, 0: 头部隐藏, 1: 头部显示
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Example: in a group of 4 children, childPosition 3 gives 2; childPosition -1 means the
        // group row itself and gives 0 when collapsed; every other case gives 1. For an empty
        // group, -1 already equals count minus one and returns 2.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        // Copies the group row's total, check icon and name onto the pinned header view so it
        // matches the row it covers.
        Data group = parent.get(groupPosition);
        ImageView iv_check = (ImageView) header.findViewById(R.id.iv_check);
        TextView tv_select_total = (TextView) header.findViewById(R.id.tv_select_total);
        TextView tv_groupname = (TextView) header.findViewById(R.id.tv_groupname);

        tv_select_total.setText(group.selectTotal + "");
        if (group.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        } else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        tv_groupname.setText(group.name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Overwrites any earlier status for the position.
        groupStatusMap.put(groupPosition, status);
    }

    // 未记录的分组会被设为 1，本次返回 0
    @Override
    public int getGroupClickStatus(int groupPosition) {
        // A missing key reaches the catch because unboxing the null value throws; recorded values
        // of 0 or more are returned unchanged, and a recorded negative value yields 1 while
        // staying stored.
        try {
            if (groupStatusMap.get(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            groupStatusMap.put(groupPosition, 1);
            return 0;
        }
    }


    /**
     * Returns the adapter's own list, so changes made through it reach the adapter without a
     * refresh call.
     */
    public List<List<Student>> getChildData() {
        return this.child;
    }

    public List<Data> getParentData() {
        return this.parent;
    }

    public void setSelectAllListener_addBestom(SelectAllListener_addBestom selectAllListener) {
        this.selectAllListener = selectAllListener;
    }

    /**
     * Live queue that getChildView keeps trimming; callers see later changes.
     */
    public LinkedList<Integer> getCurParentIndexs() {
        return curParentIndexs;
    }

    /**
     * Does not refresh the list; the new value takes effect when children are next bound, where it
     * decides whether getSortStudent is sent.
     */
    public void setSortType(String sortType) {
        this.sorttype = sortType;
    }
}
