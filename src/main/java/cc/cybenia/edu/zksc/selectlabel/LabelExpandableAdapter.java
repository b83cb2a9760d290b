/*
 * Binds an array of Dict groups, each holding a childForms array, to a two-level
 * PinnedHeaderExpandableListView whose header copies the top visible group row. Taps on child
 * rows, the group check icon and the group message area are passed to an OnChildClickListener.
 * That listener changes the selection fields in the same Dict objects and then calls
 * notifyDataSetChanged, so the rows are rebuilt from isSelected and selectTotal. The header
 * callbacks draw the header from the same fields. groupStatusMap holds a click status for each
 * group, and the constructor sets it to 0 for every group.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.entity.Dict;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 标签管理二级列表Adapter
 */
public class LabelExpandableAdapter extends BaseExpandableListAdapter implements
        PinnedHeaderExpandableListView.HeaderAdapter {
    private Dict[] labels;
    private LayoutInflater inflater;
    private Context context;
    private PinnedHeaderExpandableListView listView;
    private OnChildClickListener onChildClickListener;
    /**
     * Each child view render appends its group index here, and the list is cut back to the
     * fragment's last reported visible item count.
     */
    private LinkedList<Integer> curParentIndexs;
    /**
     * Group index to click status, written through setGroupClickStatus and read back by
     * getGroupClickStatus.
     */
    private Map<Integer, Integer> groupStatusMap;

    /**
     * Reports row taps by position only, so the receiver must look up the Dict itself, for example
     * through getData.
     */
    public interface OnChildClickListener {

        void onChildClick(int groupPosition, int childPosition);

        void onParentClick(int groupPosition);

        void onParentMsgClick(int groupPosition);
    }

    public LabelExpandableAdapter(Dict[] labels, Context context, PinnedHeaderExpandableListView listView) {
        this.labels = new Dict[0];
        curParentIndexs = new LinkedList<>();
        groupStatusMap = new HashMap<>();
        this.labels = labels;
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(context);
        // init reads labels.length, so it has to run after labels is assigned.
        init();
    }

    private void init() {
        for (int i = 0; i < labels.length; i++) {
            setGroupClickStatus(i, 0);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group index is not bounds-checked here, so callers must pass a valid group position.
        if (labels == null || labels.length == 0) {
            return null;
        }
        if (labels[groupPosition].childForms.length == 0) {
            return null;
        }
        return labels[groupPosition].childForms[childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder as the tag, so the findViewById lookups run only
        // once per inflated view.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = createChildrenView();
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.view_bottom = convertView.findViewById(R.id.view_bottom);
            viewHolder.view_top = convertView.findViewById(R.id.view_top);

            // Scales the freshly inflated row for the screen before it is cached, so a recycled
            // row is never scaled twice.
            AutoUtils.autoSize(convertView);

            convertView.setTag(viewHolder);

        }
        // Groups with no children return the bare recycled view without binding text or listeners.
        if (labels.length == 0 || labels[groupPosition].childForms == null || labels[groupPosition].childForms.length == 0) {
            return convertView;
        }

        if (groupPosition >= labels.length || childPosition >= labels[groupPosition].childForms.length) {
            return convertView;
        }
        curParentIndexs.addLast(groupPosition);

        // Trims from the oldest end. For example, with 8 visible items and 9 entries, one removal
        // leaves the last 8 group indexes.
        while (LabelFragment.visibleItemCount < curParentIndexs.size()) {
            curParentIndexs.removeFirst();
        }
        final Dict dict = labels[groupPosition].childForms[childPosition];
        // Looked up on each bind instead of being cached in the ViewHolder.
        final ImageView select = (ImageView) convertView.findViewById(R.id.select);

        // The bottom divider shows only under the last child of a group. For example, with 3
        // children it appears only at childPosition 2.
        if (labels[groupPosition] != null && labels[groupPosition].childForms != null && childPosition == labels[groupPosition].childForms.length - 1) {
            viewHolder.view_bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view_bottom.setVisibility(View.GONE);
        }


        if (dict.name != null) {
            viewHolder.name.setText(dict.name);
        } else {
            viewHolder.name.setText("");
        }

        // The icon reflects the model on every bind, so a recycled view never keeps the state of
        // its previous child.
        if (dict.isSelected) {
            select.setImageResource(R.drawable.lan_xuan);
        } else {
            select.setImageResource(R.drawable.lan_wei);
        }

        // The select icon and the whole row both report the same positions, so tapping either one
        // toggles the child through the listener.
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A negative group position or an empty array gives 0 children instead of failing.
        if (labels != null && labels.length != 0 && groupPosition >= 0) {
            if (labels[groupPosition].childForms != null) {
                return labels[groupPosition].childForms.length;
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (labels == null || labels.length == 0) {
            return null;
        }
        return labels[groupPosition];
    }

    @Override
    public int getGroupCount() {
        // A null array is reported as zero groups.
        return labels == null ? 0 : labels.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentHolder parentHolder;
        if (convertView != null) {
            parentHolder = (ParentHolder) convertView.getTag();
        } else {
            convertView = createGroupView();
            parentHolder = new ParentHolder();
            parentHolder.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
            parentHolder.view_line = convertView.findViewById(R.id.view_line);
            parentHolder.view_line2 = convertView.findViewById(R.id.view_line2);
            parentHolder.tv_select_total = ((TextView) convertView.findViewById(R.id.tv_select_total));
            parentHolder.tv_groupname = ((TextView) convertView.findViewById(R.id.tv_groupname));
            parentHolder.rl_content = ((RelativeLayout) convertView.findViewById(R.id.rl_content));
            parentHolder.rl_msg = ((RelativeLayout) convertView.findViewById(R.id.rl_msg));
            parentHolder.rl_content_top = ((RelativeLayout) convertView.findViewById(R.id.rl_content_top));

            AutoUtils.autoSize(convertView);

            convertView.setTag(parentHolder);
        }
        // An expanded group with children swaps the divider to view_line2. An expanded group
        // without children keeps whatever line state the recycled view had, until the check below
        // sets view_line.
        if (isExpanded) {
            parentHolder.iv.setImageResource(R.drawable.item_arrow_bottom);
            if (labels[groupPosition] != null && labels[groupPosition].childForms != null && labels[groupPosition].childForms.length != 0) {
                parentHolder.view_line.setVisibility(View.GONE);
                parentHolder.view_line2.setVisibility(View.VISIBLE);
            }
        } else {
            parentHolder.iv.setImageResource(R.drawable.item_arrow_right);
            parentHolder.view_line.setVisibility(View.VISIBLE);
            parentHolder.view_line2.setVisibility(View.GONE);


        }
        // Runs after the expand branch, so view_line is always hidden on the first group and shown
        // on all others, whatever the expand state.
        if (groupPosition == 0) {
            parentHolder.view_line.setVisibility(View.GONE);
        } else {
            parentHolder.view_line.setVisibility(View.VISIBLE);
        }
        final Dict group = labels[groupPosition];
        final ImageView iv_check = ((ImageView) convertView.findViewById(R.id.iv_check));
        // Converted to text by string concatenation, because setText with a bare int would be read
        // as a resource id.
        parentHolder.tv_select_total.setText(group.selectTotal + "");
        if (group.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        } else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        parentHolder.tv_groupname.setText(group.name);

        // Flips group.isSelected in the model before notifying. The fragment's onParentClick then
        // reads this new value to select or clear every child.
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isSelected) {
                    group.isSelected = false;
                    iv_check.setImageResource(R.drawable.hei_wei);
                } else {
                    group.isSelected = true;
                    iv_check.setImageResource(R.drawable.hei_xuan);
                }

                if (onChildClickListener != null) {
                    onChildClickListener.onParentClick(groupPosition);
                }
            }
        });

        parentHolder.rl_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    onChildClickListener.onParentMsgClick(groupPosition);
                }
            }
        });

        // An empty listener makes rl_content clickable, so taps on it are handled there instead of
        // reaching the list row.
        parentHolder.rl_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        // Inflated without a parent, so the layout's root layout params are not applied.
        // AutoUtils.autoSize then sets the sizes.
        return inflater.inflate(R.layout.child_label_manager, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.group_label_manager, null);
    }

    static class ViewHolder {
        TextView name;
        View view_top;
        View view_bottom;
    }

    static class ParentHolder {
        ImageView iv;
        TextView tv_select_total;
        TextView tv_groupname;
        RelativeLayout rl_content;
        RelativeLayout rl_msg;
        RelativeLayout rl_content_top;

        View view_line;
        View view_line2;


    }

    /**
     * Tells the pinned header what to do: 2 pushes it up on a group's last child, 0 hides it on
     * the row of a collapsed group (childPosition -1), and 1 shows it otherwise. For example, in a
     * group with 3 children, childPosition 2 gives 2.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        // 2: pushed up, 0: gone, 1: visible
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
     * Fills the pinned header from the same fields the group row uses, so the header matches the
     * row it covers.
     */
    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        Dict dict = labels[groupPosition];
        ImageView iv_check = ((ImageView) header.findViewById(R.id.iv_check));
        TextView tv_select_total = ((TextView) header
                .findViewById(R.id.tv_select_total));
        TextView tv_groupname = ((TextView) header.findViewById(R.id.tv_groupname));

        tv_select_total.setText(dict.selectTotal + "");
        if (dict.isSelected) {
            iv_check.setImageResource(R.drawable.hei_xuan);
        } else {
            iv_check.setImageResource(R.drawable.hei_wei);
        }
        tv_groupname.setText(dict.name);
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    /**
     * With no recorded status, unboxing the null map value throws. The catch then stores 1 for
     * that group and returns 0, so the next call returns 1.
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
     * A null argument keeps the current array, but the list is still refreshed.
     */
    public void updateData(Dict[] labels) {
        if (labels != null) {
            this.labels = labels;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy, so the caller's edits change what the adapter draws.
     */
    public Dict[] getData() {
        return labels;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }
}
