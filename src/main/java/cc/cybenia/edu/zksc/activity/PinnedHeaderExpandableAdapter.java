/*
 * Backs a two-level student picker: groups are Data entries and each group's children are
 * Students, with child.get(i) holding the students of parent.get(i). Tapping a student row or its
 * icon toggles Student.isSelected and adds or removes the student in the shared arrayListAll.
 * setData then adjusts the matching group's selectTotal and isSelected, redraws and sends a
 * selection-change broadcast. Tapping a group's check icon only flips the group flag and passes
 * the rest to a SelectAllListener. The pinned header is filled from the same group data through
 * getHeaderState and configureHeader.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.view.AutoSplitTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HeaderAdapter so the list view can ask which header state to draw and have the
 * floating header copied from a group's data.
 */
public class PinnedHeaderExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Running list of every selected student; the same list object passed in is kept and changed
     * in place, so whoever supplied it sees each addition and removal.
     */
    ArrayList<Student> arrayListAll;

    /**
     * Group rows; index i must line up with child.get(i), because setData compares selectTotal
     * with child.get(i).size() using the same index.
     */
    private List<Data> parent = new ArrayList<Data>();

    private List<List<Student>> child = new ArrayList<>();

    /**
     * Per-group click status written by setGroupClickStatus and read by getGroupClickStatus; keyed
     * by position, so an entry does not follow a group if positions shift.
     */
    private Map<Integer, Integer> groupStatusMap = new HashMap<>();
    // position of the child highlighted by a search
    private int searchParentPosi = -1, searchChildPosi = -1;

    private PinnedHeaderExpandableListView listView;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Shared by all rows: the default avatar is shown while loading, for an empty URL and on
     * failure; resetViewBeforeLoading clears a recycled ImageView so an old portrait does not
     * linger.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()

            .showImageOnLoading(R.drawable.default_avatar_r)

            .showImageForEmptyUri(R.drawable.default_avatar_r)

            .showImageOnFail(R.drawable.default_avatar_r)

            .resetViewBeforeLoading(true).cacheInMemory(true)

            .cacheOnDisk(true)

            .considerExifParams(false)

            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

            .bitmapConfig(Bitmap.Config.ARGB_8888)

            .displayer(new SimpleBitmapDisplayer())

            .build();

    /**
     * Chooses which id names a student's group: "1" uses student.clazz.id and "0" uses
     * student.dorm.id.
     */
    private String flag;

    public PinnedHeaderExpandableAdapter(List<List<Student>> child,

                                         List<Data> parent,

                                         Context context,

                                         PinnedHeaderExpandableListView listView, int role,

                                         String flag,

                                         ArrayList<Student> arrayListAll) {

        this.flag = flag;
        this.parent = parent;
        this.child = child;
        this.context = context;
        this.listView = listView;
        this.arrayListAll = arrayListAll;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Returns null when there are no groups or the requested group has no students; otherwise it
     * indexes directly, so an out-of-range position still throws.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (child == null || child.size() == 0){
            return null;
        }
        if (child.get(groupPosition).size() == 0){
            return  null;
        }
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        return 0;
    }

    /**
     * A recycled row brings its ChildHolder back from the view tag, so every field below is set
     * again on each bind; anything not reset would keep the previous student's value.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent){
        final ChildHolder holderntView;
        if (convertView != null){
            holderntView =(ChildHolder) convertView.getTag();
        }else{
            convertView = createChildrenView();
            holderntView =new ChildHolder();
            holderntView.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holderntView.name = (TextView) convertView.findViewById(R.id.name);
            holderntView.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            holderntView.clazzname = (AutoSplitTextView) convertView.findViewById(R.id.clazzname);
            holderntView.dormname = (AutoSplitTextView) convertView.findViewById(R.id.dormname);
            holderntView.violation = (TextView) convertView.findViewById(R.id.violation);
            holderntView.assistant = (TextView) convertView.findViewById(R.id.assistant);
            holderntView.view_bottom = convertView.findViewById(R.id.view_bottom);
            holderntView.view_top = convertView.findViewById(R.id.view_top);

            AutoUtils.autoSize(convertView);
            convertView.setTag(holderntView);
        }
        final Student student;
        student = child.get(groupPosition).get(childPosition);
        // Looked up on every bind instead of being kept in the holder.
        final ImageView selectIcon = (ImageView) convertView.findViewById(R.id.select);

        // The top divider is hidden only for the first student of a non-empty group; in a group of
        // 3, position 0 hides it while positions 1 and 2 show it.
        if (child.get(groupPosition) == null || child.get(groupPosition).size() == 0 || childPosition != 0) {
            holderntView.view_top.setVisibility(View.VISIBLE);
        } else {
            holderntView.view_top.setVisibility(View.GONE);
        }

        // Bottom divider only under the last student: with 3 students, only position 2 shows it.
        if (childPosition == child.get(groupPosition).size() - 1) {
            holderntView.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holderntView.view_bottom.setVisibility(View.GONE);
        }
        // Prefers assistant; only when that is empty and isNameDuplication is "1" does it fall
        // back to codeAssistant. Example: an empty assistant, codeAssistant "X" and duplication
        // "1" give "(X)"; every other case without an assistant gives an empty label.
        if (student != null) {
            if (! TextUtils.isEmpty(student.assistant)) {
                holderntView.assistant.setText("(" + student.assistant + ")");
            } else if ("1".equals(student.isNameDuplication)) {
                if (!TextUtils.isEmpty(student.codeAssistant)) {
                    holderntView.assistant.setText("(" + student.codeAssistant + ")");
                } else {
                    holderntView.assistant.setText("");
                }
            } else {
                holderntView.assistant.setText("");
            }
        }

        if (childPosition == child.get(groupPosition).size() - 1) {
            holderntView.view_bottom.setVisibility(View.VISIBLE);
        } else {
            holderntView.view_bottom.setVisibility(View.GONE);
        }
        if (student.name != null) {
            holderntView.name.setText(student.name);
        } else {
            holderntView.name.setText("");
        }
        if (student.isSelected) {
            selectIcon.setImageResource(R.drawable.lan_xuan);
        } else {
            selectIcon.setImageResource(R.drawable.lan_wei);
        }
        // Highlights the single row set by setSearchColor; with the default -1 positions no row
        // matches, so each row gets a white background.
        if (searchParentPosi == groupPosition && searchChildPosi == childPosition){
            holderntView.rl_content.setBackgroundColor(Color.parseColor("#abedbd"));
        }else{
            holderntView.rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Only values starting with "http" go to ImageLoader; anything else, null included, shows
        // the default avatar at once.
        if (student.portrait != null && student.portrait.startsWith("http")) {

            ImageLoader.getInstance().displayImage(student.portrait, holderntView.portrait, options);
        } else {
            holderntView.portrait.setImageResource(R.drawable.default_avatar_r);
        }
        if (student.clazz != null && student.clazz.name != null) {
            holderntView.clazzname.setText(student.clazz.name);
        } else {
            holderntView.clazzname.setText("");
        }
        if (student.dorm != null && student.dorm.name != null) {
            holderntView.dormname.setText(student.dorm.name);
        } else {
            holderntView.dormname.setText("");
        }
        // Appending to "" turns interfacciami into a String, so setText receives it as text
        // whatever its type.
        holderntView.violation.setText(student.interfacciami + "");
        // Both this listener and the row listener capture the student and positions of this bind,
        // so they are replaced each time the row is rebound.
        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = null;
                int sign = 1;
                // Flips the student and the list element at the same position; sign is +1 for a
                // new selection and -1 for a cleared one, and setData adds it to the group's
                // selectTotal.
                if (!student.isSelected) {
                    student.isSelected = !student.isSelected;
                    child.get(groupPosition).get(childPosition).isSelected = student.isSelected;
                    sign = 1;
                } else {
                    student.isSelected = false;
                    child.get(groupPosition).get(childPosition).isSelected = false;
                    sign = -1;
                }

                if (student.isSelected){

                    arrayListAll.add(student);

                }else {
                    // Removal matches by id rather than by the object itself, so another Student
                    // instance with the same id is removed too.
                    for (int i = 0;i<arrayListAll.size();i++){
                        if (arrayListAll.get(i).id == student.id){
                            arrayListAll.remove(arrayListAll.get(i));
                        }
                    }
                }
                // flag must be "1" or "0": any other value leaves key null, and setData calls
                // key.equals.
                if ("1".equals(flag)) {
                    key = student.clazz.id;
                } else if ("0".equals(flag)) {
                    key = student.dorm.id + "";
                }
                setData(key, sign);
            }
        });
        // Tapping anywhere on the row does exactly what the select icon does.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = null;
                int sign=1;
                if (!student.isSelected) {
                    student.isSelected = !student.isSelected;
                    child.get(groupPosition).get(childPosition).isSelected = student.isSelected;
                    sign = 1;
                } else {
                    student.isSelected = false;
                    child.get(groupPosition).get(childPosition).isSelected = false;
                    sign = -1;
                }

                if (student.isSelected){

                    arrayListAll.add(student);

                }else {
                    for (int i = 0;i<arrayListAll.size();i++){
                        if (arrayListAll.get(i).id == student.id){
                            arrayListAll.remove(arrayListAll.get(i));
                        }
                    }
                }
                if ("1".equals(flag)) {
                    key = student.clazz.id;
                } else if ("0".equals(flag)) {
                    key = student.dorm.id + "";
                }
                setData(key, sign);
            }
        });
        return convertView;
    }
    /**
     * Finds the group whose id equals key, adds sign to its selectTotal and marks it selected only
     * when the count reaches its number of students. Example: a group with 3 students and
     * selectTotal 2; ticking the third gives 2+1 = 3, which equals 3, so isSelected becomes true;
     * unticking one gives 3-1 = 2, so it turns false.
     */
    protected void setData(String key, int sign) {
        for (int i = 0; i < parent.size(); i++) {
            Data data = parent.get(i);
            if (key.equals(data.id)) {
                parent.get(i).selectTotal += sign;
                if (data.selectTotal == child.get(i).size()) {
                    parent.get(i).isSelected = true;
                } else {
                    parent.get(i).isSelected = false;
                }
            }
        }
        // The redraw makes group counts and check icons show the new totals.
        this.notifyDataSetChanged();
        Intent intent = new Intent("cc.cybenia.edu.zksc.selectstudent.selectchange");
        context.sendBroadcast(intent);
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Guards null or empty data and negative positions, because getHeaderState can pass any
        // group position here.
        if (child == null || child.size() == 0 || groupPosition<0 || child.get(groupPosition) == null){
            return 0;
        }
        return child.get(groupPosition).size();
    }
    public ArrayList<Student> getstudent(){
        return arrayListAll;
    }
    /**
     * Replaces the contents in place instead of swapping the reference, so the list stays shared
     * with the caller.
     */
    public void setstudent(ArrayList<Student> arrayListAll){
        this.arrayListAll.clear();
        this.arrayListAll.addAll(arrayListAll);
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (parent == null || parent.size() == 0){
            return null;
        }
        return parent.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (parent == null) {
            return 0;
        }
        return parent.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    /**
     * Like getChildView, reuses the ParentHolder from the tag; iv_check is looked up on every
     * bind.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup viewGroup) {
        final ParentHolder groupHolderView;
        if (convertView != null){
            groupHolderView =(ParentHolder) convertView.getTag();
        }else{
            convertView = createGroupView();
            groupHolderView =new ParentHolder();
            groupHolderView.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
            groupHolderView.view_line = convertView.findViewById(R.id.view_line);
            groupHolderView.view_line2 = convertView.findViewById(R.id.view_line2);
            groupHolderView.tv_select_total = (TextView) convertView.findViewById(R.id.tv_select_total);
            groupHolderView.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            groupHolderView.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            groupHolderView.rl_content_top = (RelativeLayout) convertView.findViewById(R.id.rl_content_top);
            AutoUtils.autoSize(convertView);
            convertView.setTag(groupHolderView);
        }
        final ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
        // An expanded group with at least one student swaps view_line for view_line2 and shows
        // rl_content; a collapsed group does the reverse.
        if(isExpanded){
            groupHolderView.iv.setImageResource(R.drawable.item_arrow_bottom);
            if (child.get(groupPosition) != null && child.get(groupPosition).size() != 0) {
                groupHolderView.view_line.setVisibility(View.GONE);
                groupHolderView.view_line2.setVisibility(View.VISIBLE);
                groupHolderView.rl_content.setVisibility(View.VISIBLE);
            }
        }else{
            groupHolderView.iv.setImageResource(R.drawable.item_arrow_right);
            groupHolderView.view_line.setVisibility(View.VISIBLE);
            groupHolderView.view_line2.setVisibility(View.GONE);
            groupHolderView.rl_content.setVisibility(View.GONE);
        }

        final Data group = parent.get(groupPosition);

        // selectTotal is the count kept up to date by setData and setParentAndChildData.
        groupHolderView.tv_select_total.setText(group.selectTotal + "");
        if (group.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        } else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        // Only group.isSelected and its icon change here; selecting or clearing the group's
        // students is left to selectAllListener, so without a listener the children and
        // selectTotal stay as they were.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isSelected){
                    group.isSelected = false;
                    iv_check.setImageResource(R.drawable.hei_wei);
                    if (selectAllListener != null){
                        selectAllListener.notSelectAll(groupPosition);
                    }
                } else{
                    group.isSelected = true;
                    iv_check.setImageResource(R.drawable.hei_xuan);
                    if (selectAllListener != null){
                        selectAllListener.selectAll(groupPosition);
                    }
                }

            }
        });
        // A no-op handler makes rl_content clickable, so taps on it are consumed there.
        groupHolderView.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        groupHolderView.tv_groupname.setText(group.name);
        return convertView;
    }
    /**
     * Sets a whole group at once: the group flag, selectTotal to either its student count or 0,
     * and isSelected on every student; it then redraws and broadcasts like setData. Unlike a row
     * tap, it leaves arrayListAll unchanged.
     */
    protected void setParentAndChildData(boolean isSelected, int groupPosition) {
        parent.get(groupPosition).isSelected = isSelected;
        int childCount = child.get(groupPosition).size();
        if (isSelected) {
            parent.get(groupPosition).selectTotal = childCount;
        } else {
            parent.get(groupPosition).selectTotal = 0;
        }

        for (int i = 0; i < childCount; i++) {

            child.get(groupPosition).get(i).isSelected = isSelected;
        }
        this.notifyDataSetChanged();
        Intent intent = new Intent("cc.cybenia.edu.zksc.selectstudent.selectchange");
        context.sendBroadcast(intent);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Inflating with a null parent means the layout params of the XML root are not applied; the
     * caller then runs AutoUtils.autoSize on the result.
     */
    private View createChildrenView() {
        return inflater.inflate(R.layout.child, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.group, null);
    }

    // 0: header gone, 1: header visible, 2: header pushed up
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // A childPosition of -1 means the group row itself. Example: for a group of 4 students,
        // child 3 returns 2 (header pushed up), the row of a collapsed group returns 0, and any
        // other position returns 1. A group with no students has childCount 0, so -1 already
        // matches the first test and returns 2.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Copies the count, check state and name of the group into the floating header; the header
     * gets none of the click handling that group rows get.
     */
    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        Data firstVisibleGroup = parent.get(groupPosition);
        final ImageView iv_check = (ImageView) header.findViewById(R.id.iv_check);
        TextView tv_select_total = (TextView) header.findViewById(R.id.tv_select_total);
        TextView tv_groupname = (TextView) header.findViewById(R.id.tv_groupname);

        tv_select_total.setText(""+firstVisibleGroup.selectTotal);
        if (firstVisibleGroup.isSelected){
            iv_check.setImageResource(R.drawable.hei_xuan);
        }else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        tv_groupname.setText(firstVisibleGroup.name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    /**
     * For a group with no stored status, get returns null and unboxing it throws; the catch stores
     * 1 and returns 0, so the first query gives 0 and later ones give 1. A stored negative value
     * also reads back as 1.
     */
    @Override
    public int getGroupClickStatus(int groupPosition) {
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
     * Group-row views kept in the row's tag.
     */
    static class ParentHolder {
        ImageView iv;
        TextView tv_select_total;
        TextView tv_groupname;
        RelativeLayout rl_content;
        RelativeLayout rl_content_top;
        View view_line;
        View view_line2;
    }

    /**
     * Student-row views kept in the row's tag.
     */
    static class ChildHolder {
        RelativeLayout rl_content;
        TextView name;
        ImageView portrait;
        AutoSplitTextView clazzname;
        AutoSplitTextView dormname;
        TextView violation;
        TextView assistant;
        View  view_top;
        View view_bottom;
    }

    /**
     * Returns the lists the adapter itself uses, so changes made through them affect what it draws
     * on the next redraw.
     */
    public List<List<Student>> getChildData() {
        return child;
    }

    public List<Data> getParentData() {
        return parent;
    }



    /**
     * Receives group check-icon taps; it may be null, in which case those taps only change the
     * group flag and icon.
     */
    private SelectAllListener selectAllListener;
    public void setSelectAllListener(SelectAllListener selectAllListener){
        this.selectAllListener = selectAllListener;
    }
    public interface SelectAllListener{
        void selectAll(int position);
        void notSelectAll(int position);
    }

    /**
     * Positions that match no row, such as -1, clear the highlight; nothing is redrawn here, so
     * the change shows only after the next notifyDataSetChanged.
     */
    public void setSearchColor(int searchParentPosi,int searchChildPosi){
        this.searchParentPosi = searchParentPosi;
        this.searchChildPosi = searchChildPosi;
    }
}
