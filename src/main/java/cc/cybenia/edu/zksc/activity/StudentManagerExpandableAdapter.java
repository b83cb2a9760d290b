/*
 * Backs a pinned-header expandable list of student groups: each group row shows one Data entry
 * (name, head count and, optionally, head teacher contact), and each child row shows one Student
 * with portrait, class, dorm, assistant and violation figures. The two lists are parallel, so
 * child.get(i) holds the students of parent.get(i); updateData can swap either list and then
 * redraw. Binding a child row also records its group in curParentIndexs and, when that group's
 * sorttype differs from the adapter's, broadcasts a request naming the group. The HeaderAdapter
 * methods pick the pinned header's state, fill the header from the current group, and keep a
 * per-group click status map that the constructor seeds.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 *学生管理适配器
 */
public class StudentManagerExpandableAdapter extends BaseExpandableListAdapter
    implements PinnedHeaderExpandableListView.HeaderAdapter
{
    /** 头像显示配置 */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
        // 设置图片Uri为空或是错误的时候显示的图片
        .showImageForEmptyUri(R.drawable.default_avatar_r)
        // 设置图片加载或解码过程中发生错误显示的图片
        .showImageOnFail(R.drawable.default_avatar_r)
        // 设置下载的图片是否缓存在SD卡中
        .cacheOnDisk(true)
        .build();
    /** 组数据 */
    private List<Data> parent = new ArrayList<Data>();
    
    /** 子数据 */
    private List<List<Student>> child = new ArrayList<List<Student>>();
    
    /** 上下文对象 */
    private Context context;
    
    /** Header高度 */
    private int headerHeight = 0;
    
    /** 当前显示的parent对应的index的值 */
    private LinkedList<Integer> curParentIndexs = new LinkedList<Integer>();
    
    /**
     * Sort type the adapter currently expects, starting at "1"; setSortType changes it and
     * getChildView compares each group's sorttype against it.
     */
    private String sorttype="1";
    
    /**
     * The list this adapter serves; getHeaderState asks it whether a group is expanded.
     */
    private PinnedHeaderExpandableListView listView;
    
    /**
     * Base address put in front of the student detail page path when a child row is clicked.
     */
    private String rootUrl;
    
    private LayoutInflater inflater;
    
    /**
     * When true, group rows show the head teacher's name, phone and call icon, provided the group
     * has a master with a phone.
     */
    private Boolean isShowMessage = false;
    
    /**
     * Receives call-icon clicks from group rows; it is set through setOnItemClickListener.
     */
    private OnItemClickListener listener;
    /**
     * 记录组状态图
     */
    private Map<Integer, Integer> groupStatusMap = new HashMap<>();
    
    /**
     * Keeps the given lists themselves, not copies, so later changes to them appear after a
     * redraw; init then seeds a click status for the groups present now.
     */
    public StudentManagerExpandableAdapter(List<List<Student>> child,
        List<Data> parent, Context context, PinnedHeaderExpandableListView listView,String rootUrl)
    {
        this.rootUrl=rootUrl;
        this.parent = parent;
        this.child = child;
        this.context = context;
        this.listView=listView;
        this.inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * Each current group gets status 0; groups that arrive later through updateData get no entry,
     * so getGroupClickStatus takes its fallback path for them.
     */
    private void init(){
        for (int i = 0; i < parent.size(); i++) {
            setGroupClickStatus(i,0);
        }
    }
    /**
     * Read by getGroupView, so the change shows on group rows bound after the next redraw.
     */
    public void setIsShowMessage(Boolean is){
        this.isShowMessage=is;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns null instead of an element when there are no groups or the requested group has
        // no students.
        if(child==null||child.size()==0||child.get(groupPosition).size() == 0)
            return null;
        return child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in the tag; otherwise the row is inflated, its
        // subviews are cached in a new holder and the row is scaled with AutoUtils.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        else {
            convertView = createChildrenView();
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.portrait);
            viewHolder.clazzname = (TextView) convertView.findViewById(R.id.clazzname);
            viewHolder.dormname = (TextView) convertView.findViewById(R.id.dormname);
            viewHolder.violation = (TextView) convertView.findViewById(R.id.violation);
            viewHolder.violation_num = (TextView) convertView.findViewById(R.id.violation_num);
            viewHolder.tv_weigui_num = (TextView) convertView.findViewById(R.id.tv_weigui_num);
            viewHolder.assistant = (TextView) convertView.findViewById(R.id.assistant);
            viewHolder.view_top = convertView.findViewById(R.id.view_top);
            viewHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            viewHolder.liu = (ImageView) convertView.findViewById(R.id.liu);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        }
        // With no data, the row is returned without being filled.
        if(child.size()==0||child.get(groupPosition).size() == 0)
            return convertView;
        //如果当前位置大于可视个数，则记得清除map中的信息
        if (groupPosition < this.child.size() && childPosition < child.get(groupPosition).size()) {
          
            // Each bound child appends its group index, and the oldest entries are dropped so the
            // list never holds more than StudentManagerActivity.visibleItemCount entries; with a
            // count of 5, binding a sixth row removes the first index recorded.
            curParentIndexs.addLast(groupPosition);
            while (StudentManagerActivity.visibleItemCount < curParentIndexs.size()) {
                curParentIndexs.removeFirst();
            }
            // A group whose sorttype differs from the adapter's triggers a broadcast carrying its
            // position, and this repeats on every bind of that group's rows until the two values
            // match.
            String str=this.parent.get(groupPosition).sorttype;
            if(!this.sorttype.equals(str)){
                Intent broadcast = new Intent("cc.cybenia.edu.zksc.activity.StudentManagerActivity.getSortStudent");
                broadcast.putExtra("groupPosition",groupPosition);
                context.sendBroadcast(broadcast);
            }
            final Student student = child.get(groupPosition).get(childPosition);
            // Each visibility is set in both branches because the row may be recycled from another
            // student.
            if(student.stayover==1){
                viewHolder.liu.setVisibility(View.VISIBLE);
            }else{
                viewHolder.liu.setVisibility(View.GONE);
            }
            // Only the last child of the last group shows the bottom spacer.
            if (childPosition == child.get(groupPosition).size() - 1
                && groupPosition == this.parent.size() - 1) {
                viewHolder.view_bottom.setVisibility(View.VISIBLE);
            } else{
                viewHolder.view_bottom.setVisibility(View.GONE);
            }
            if (student != null) {
                // Assistant text priority: the student's assistant in parentheses; otherwise
                // codeAssistant in parentheses if the name is flagged duplicate with "1" and
                // codeAssistant is set; otherwise empty text, which clears recycled content.
                if (!TextUtils.isEmpty(student.assistant)) {
                    viewHolder.assistant.setText("(" + student.assistant + ")");
                }
                else {
                    if ("1".equals(student.isNameDuplication) && !TextUtils.isEmpty(student.codeAssistant)) {
                        viewHolder.assistant.setText("(" + student.codeAssistant + ")");
                    }
                    else {
                        viewHolder.assistant.setText("");
                    }
                }
            }
            if (student.name != null) {
                viewHolder.name.setText(student.name);
            }
            else {
                viewHolder.name.setText("");
            }
            // Through options, an empty or failed portrait falls back to default_avatar_r.
            ImageLoader.getInstance().displayImage(student.portrait,
                viewHolder.portrait,
                options);
            if (student.clazz != null && student.clazz.name != null) {
                viewHolder.clazzname.setText(student.clazz.name);
            }
            else {
                viewHolder.clazzname.setText("");
            }
            if (student.dorm != null && student.dorm.name != null) {
                viewHolder.dormname.setText(student.dorm.name);
            }
            else {
                viewHolder.dormname.setText("");
            }
            viewHolder.violation.setText(student.interfacciami + "");
            // The score and its label appear only when outofLineScore is non-empty; the text is
            // set either way, so a null score becomes "null" but stays hidden.
            if (!TextUtils.isEmpty(student.outofLineScore)) {
                viewHolder.violation_num.setVisibility(View.VISIBLE);
                viewHolder.tv_weigui_num.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.violation_num.setVisibility(View.GONE);
                viewHolder.tv_weigui_num.setVisibility(View.GONE);
            }
            viewHolder.violation_num.setText(student.outofLineScore + "");
            // Each bind installs a new listener, so a click opens the detail page of the student
            // shown now; a student id of 42 ends the URL with "studId=42".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("url", rootUrl + "/zksc/app/page/student/studentDetail.html?studId=" + student.id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Returns 0 when there is no data, the list is empty, the position is negative or that
        // group's student list is null.
        if(child==null||child.size()==0||groupPosition<0||child.get(groupPosition)==null)
            return 0;
        return child.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        if(parent==null||parent.size()==0)
            return null;
        return parent.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public int getGroupCount()
    {
        // A null group list counts as zero groups.
        if(parent==null)
            return 0;
        return parent.size();
    }

    @Override
    public boolean hasStableIds()
    {
        // The ids from getGroupId and getChildId are plain positions.
        return true;
    }
    public void setOnItemClickListener(OnItemClickListener i) {
        this.listener = i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
        View convertView, ViewGroup parent)
    {
        // Reuses the holder in the same way as the child rows.
        final ParentHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ParentHolder) convertView.getTag();
        }
        else {
            convertView = createGroupView();
            viewHolder = new ParentHolder();
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
            viewHolder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
            viewHolder.view_line = convertView.findViewById(R.id.view_line);
            viewHolder.view_line2 = convertView.findViewById(R.id.view_line2);
            viewHolder.tv_groupname = (TextView) convertView.findViewById(R.id.tv_groupname);
            viewHolder.tv_studentnum = (TextView) convertView.findViewById(R.id.tv_studentnum);
            viewHolder.teacher_phone = (TextView) convertView.findViewById(R.id.teacher_phone);
            viewHolder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            viewHolder.re_teacher_message = (RelativeLayout) convertView.findViewById(R.id.re_teacher_message);
            viewHolder.iv_call = (ImageView) convertView.findViewById(R.id.iv_call);
            AutoUtils.autoSize(convertView);
            convertView.setTag(viewHolder);
        }

        // The arrow points down when the group is expanded and right when it is collapsed.
        if (isExpanded)//ture is Expanded or false is not isExpanded  
        {
            viewHolder.iv.setImageResource(R.drawable.item_arrow_bottom);
        }
        else {
            viewHolder.iv.setImageResource(R.drawable.item_arrow_right);
        }
        // view_line shows only under the last group, and view_line2 only above groups other than
        // the first.
        if(groupPosition==this.parent.size()-1){
            viewHolder.view_line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.view_line.setVisibility(View.GONE);
        }
        if(groupPosition==0){
            viewHolder.view_line2.setVisibility(View.GONE);
        }else{
            viewHolder.view_line2.setVisibility(View.VISIBLE);
        }
        final Data data = this.parent.get(groupPosition);
        viewHolder.tv_groupname.setText(data.name);
        viewHolder.tv_studentnum.setText("(" + data.total + "人)");
        // A non-empty cornet is appended to the phone, so phone "P" with cornet "C" displays as "P
        // |  C"; with no cornet only "P" shows.
        if(isShowMessage&&data.master!=null&&data.master.phone!=null){
            viewHolder.re_teacher_message.setVisibility(View.VISIBLE);
            viewHolder.iv_call.setVisibility(View.VISIBLE);
            viewHolder.teacher_name.setText("班主任：" + data.master.name + "  |  "); 
            if(data.master.cornet==null||data.master.cornet.length()==0){
                viewHolder.teacher_phone.setText(data.master.phone);
            }else{
                viewHolder.teacher_phone.setText(data.master.phone+"  |  "+data.master.cornet);
            }
            // The listener receives the master's phone and a cornet that may be null or empty.
            viewHolder.iv_call.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    listener.onClick(v,data.master.phone,data.master.cornet);
                }
            });
        }else{
            viewHolder.re_teacher_message.setVisibility(View.GONE);
            viewHolder.iv_call.setVisibility(View.GONE);
        }

        return convertView;
    }
    /**
     * Callback for the call icon in group rows, given the tapped view, the phone and the cornet.
     */
    public interface OnItemClickListener {
         abstract void onClick(View v,String tel,String cornet);
    }
    /**
     * Inflated with no parent, so layout params on the XML root are not applied here.
     */
    private View createChildrenView()
    {
        return inflater.inflate(R.layout.child_student_manager,
            null);
    }

    private View createGroupView()
    {

        return inflater.inflate(R.layout.group_studentmanager,
            null);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

    /**
     * Caches group row subviews in the row's tag.
     */
    static class ParentHolder {
        ImageView iv;
        ImageView iv_call;
        TextView tv_groupname;
        TextView tv_studentnum;
        TextView teacher_name;
        TextView teacher_phone;
        RelativeLayout re_teacher_message;
        View view_line;
        View view_line2;
    }

    /**
     * Caches child row subviews in the row's tag for reuse.
     */
    static class ViewHolder {
        TextView name;
        TextView clazzname;
        TextView violation;
        TextView violation_num;
        TextView tv_weigui_num;
        TextView dormname;
        TextView assistant;
        ImageView portrait,liu;
        View view_top;
        View view_bottom;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Gives 2 when childPosition is the group's last child (header pushed up), 0 for a
        // collapsed group's own row, and 1 otherwise; with 3 children, childPosition 2 gives 2.
        // For an empty group childCount is -1, so childPosition -1 returns 2 before the collapsed
        // check.
        final int childCount = getChildrenCount(groupPosition) - 1;
        if (childPosition == childCount) {
            // 头部被推上
            return 2;
        }
        else if (childPosition == -1
            && !listView.isGroupExpanded(groupPosition)) {
            // 头部隐藏
            return 0;
        }
        else {
            // 头部可见
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
        int childPosition, int alpha)
    {
        // Fills the pinned header from the group's Data: the selected count, a check icon chosen
        // by isSelected, and the name. Its views are looked up again on each call.
        headerHeight=header.getHeight();
        final Data groupData = parent.get(groupPosition);
        ImageView iv_check=(ImageView)header.findViewById(R.id.iv_check);
        TextView tv_select_total =(TextView) header.findViewById(R.id.tv_select_total); 
        TextView tv_groupname =(TextView) header.findViewById(R.id.tv_groupname); 
        tv_select_total.setText(groupData.selectTotal+"");
        if(groupData.isSelected){
            iv_check.setImageResource(R.drawable.hei_xuan);
        }else{
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        tv_groupname.setText(groupData.name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Replaces any earlier status stored for that group.
        groupStatusMap.put(groupPosition, status);
    }
    /**
     * 未记录状态时拆箱会抛出异常，此时记为1并返回0
     */
    @Override
    public int getGroupClickStatus(int groupPosition) {
        try {
            // After the first fallback the stored 1 is returned on later calls; a stored negative
            // status returns 1 and leaves the map unchanged.
            if (groupStatusMap.get(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            }
            else {
                return 1;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            groupStatusMap.put(groupPosition, 1);
            return 0;
        }
    }

    /**
     * Returns the adapter's own list, so edits to it change what shows after a redraw.
     */
    public List<List<Student>> getChildData(){
        return this.child;
    }
    
    /**
     * A null argument keeps the current list and a non-null one replaces it; notifyDataSetChanged
     * then redraws both rows and header.
     */
    public void updateData(List<Data> group, List<List<Student>> child, int groupPosition) {
        if (group != null) {
            this.parent = group;
        }
        if(child!=null){
            this.child =child;
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the live list that getChildView appends to and trims.
     */
    public LinkedList<Integer> getCurParentIndexs() {
        return curParentIndexs;
    }
    
    /**
     * Changes the value compared in getChildView, which takes effect at the next bind.
     */
    public void setSortType(String type){
        this.sorttype=type;
    }
}
