/*
 * Adapts two parallel lists, group headings and per-group class lists, to an expandable list whose
 * group header can pin at the top. Group rows show a name, and child rows show a class name and a
 * time text. Tapping a child row opens the class detail screen with that class's name and id. The
 * lists are the caller's own objects, so changes the caller makes show up after
 * notifyDataSetChanged. The adapter answers the pinned-header list view's questions about header
 * state and per-group click status, and keeps click status in groupStatusMap keyed by group
 * position.
 */
package cc.cybenia.edu.zksc.notstay;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Data;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotStayClassListAdapter extends
		BaseExpandableListAdapter implements
		PinnedHeaderExpandableListView.HeaderAdapter {
	private ArrayList<Data> parent = new ArrayList<Data>();
	private ArrayList<ArrayList<Clazz>> child = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private PinnedHeaderExpandableListView listView;
	/**
	 * Maps group position to click status; positions that were never stored are handled by the
	 * fallback in getGroupClickStatus.
	 */
	private Map<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();

	public NotStayClassListAdapter(ArrayList<ArrayList<Clazz>> child,
			ArrayList<Data> parent, Context context,
			PinnedHeaderExpandableListView listView) {
		this.parent = parent;
		this.child = child;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		// Marks every group present at construction with status 1. When the class list screen
		// builds the adapter, its lists are still empty, so nothing is stored here.
		for (int i = 0; i < parent.size(); i++) {
			setGroupClickStatus(i, 1);
		}
	}

	@Override
	public int getGroupCount() {
		return parent == null ? 0 : parent.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Yields 0 for a null or empty child list, a negative position or a null entry; for
		// example, getChildrenCount(-1) is 0.
		return child == null || groupPosition < 0 || child.size() == 0
				|| child.get(groupPosition) == null ? 0 : child.get(
				groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent == null || parent.size() == 0 ? null : parent
				.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child == null || child.size() == 0
				|| child.get(groupPosition).size() == 0 ? null : child.get(
				groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentHolder holder = null;
		if (convertView != null) {
			// A reused row carries its ParentHolder in the tag, which was set when the row was
			// first inflated.
			holder = (ParentHolder) convertView.getTag();
		} else {
			convertView = createGroupView();
			holder = new ParentHolder();
			holder.tv_school_name = (TextView) convertView
					.findViewById(R.id.tv_school_name);
			AutoUtils.autoSize(convertView);
			convertView.setTag(holder);
		}
		Data data = this.parent.get(groupPosition);
		holder.tv_school_name.setText(data.name);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			convertView = createChildrenView();
			childHolder = new ChildHolder();
			AutoUtils.autoSize(convertView);
			convertView.setTag(childHolder);
		}
		// Views are looked up again on every bind, whether the row is new or reused.
		childHolder.tv_clazz_name = (TextView) convertView
				.findViewById(R.id.tv_clazz_name);
		childHolder.tv_time = (TextView) convertView
				.findViewById(R.id.tv_time);
		childHolder.rl_parent = (RelativeLayout) convertView
				.findViewById(R.id.rl_parent);
		Clazz clazz = child.get(groupPosition).get(childPosition);
		childHolder.tv_clazz_name.setText(clazz.name);
		childHolder.tv_time.setText(clazz.push);

		// A new listener is set on each bind, so a reused row opens the class at its current
		// position, not the one it showed before.
		childHolder.rl_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "com_cybenia_sc_notstay_class_item");
				Intent intent = new Intent(context,
						NotStayDetailActivity_.class);
				intent.putExtra("gradeName", child.get(groupPosition)
						.get(childPosition).name);
				// The id is turned into a string because the detail screen reads gradeId as a
				// String extra.
				intent.putExtra("gradeId", child.get(groupPosition)
						.get(childPosition).id + "");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private View createChildrenView() {
		return inflater.inflate(R.layout.notstay_class_list_child, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.notstay_class_list_group, null);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child taps go through the rl_parent listener above rather than through list selection.
		return false;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 for the last child of a group, 0 for the group row itself (childPosition -1)
		// when the group is collapsed, and 1 otherwise. A group with 3 children gives 2 at child 2
		// and 1 at child 0. A group with no children gives 2 at -1, because -1 equals its count
		// minus one, even when collapsed.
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
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		try {
			// For a position that was never stored, get returns null and unboxing it throws, so
			// the catch stores 1 and returns 0. The first call for such a group therefore yields 0
			// and later calls yield 1. A stored negative value is reported as 1.
			if(groupStatusMap.get(groupPosition)>=0){
				return groupStatusMap.get(groupPosition);
			}else{
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			groupStatusMap.put(groupPosition, 1);
			return 0;
		}
	}

	static class ParentHolder {
		TextView tv_school_name;
	}

	static class ChildHolder {
		TextView tv_clazz_name,tv_time;
		RelativeLayout rl_parent;
	}
}
