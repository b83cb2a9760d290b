/*
 * Feeds a pinned-header expandable list where each group is a Data entry (a class or a dorm) and
 * its children are Student rows with a selection icon. Tapping a student flips its isSelected
 * flag, then setData adjusts the owning group's selectTotal and all-selected flag, refreshes the
 * list and broadcasts a selection-change intent. The group check icon flips the group flag and
 * hands the group position to a SelectAllListener. Binding child rows also records recent group
 * positions and broadcasts a sort request when a group's sorttype differs from the adapter's. The
 * pinned-header callbacks re-render group data and keep a per-group click status map.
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

public class AddNoBestowExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
	
	/**
	 * Outer list is indexed like parent, so child.get(i) holds the students of parent.get(i);
	 * several methods rely on both lists having the same length.
	 */
	public List<List<Student>> child = new ArrayList<List<Student>>();
	public List<Data> parent = new ArrayList<Data>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Group positions of recently bound child rows, oldest first, trimmed in getChildView so it
	 * never holds more entries than AddBestowActivity.visibleItemCount.
	 */
	private LinkedList<Integer> curParentIndexs = new LinkedList<Integer>();

	/**
	 * Sort key the adapter currently displays; getChildView compares each group's own sorttype
	 * against it and starts at "1" until setSortType changes it.
	 */
	private String sorttype = "1";
	private String flag;

	/**
	 * Click status per group position, seeded with 0 for every group by init and read back through
	 * the header callbacks.
	 */
	private Map<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	private PinnedHeaderExpandableListView listView;
	private SelectAllListener_addBestom selectAllListener;
	/**
	 * Shared by every instance; the default avatar covers loading, empty URI and failure, and
	 * images are cached both in memory and on disk.
	 */
	static DisplayImageOptions options;

	static {
		options =
				new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_avatar_r)
						.showImageForEmptyUri(R.drawable.default_avatar_r)
						.showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true)
						.cacheInMemory(true).cacheOnDisk(true).considerExifParams(false)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer())
						.build();
	}

	/**
	 * The parent list must be set before init runs, because init seeds one click status per group
	 * from parent.size().
	 */
	public AddNoBestowExpandableAdapter(List<List<Student>> child, List<Data> parent,
			Context context, PinnedHeaderExpandableListView listView, int type, String flag) {
		super();
		this.flag = flag;
		this.parent = parent;
		this.child = child;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		init();
	}

	/**
	 * Only the student lists are swapped; the groups' selectTotal and isSelected values stay as
	 * they were.
	 */
	void setChildData(List<List<Student>> child) {
		this.child = child;
		notifyDataSetChanged();
	}

	private void init() {
		for (int i = 0; i < parent.size(); i++) {
			setGroupClickStatus(i, 0);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Only an empty outer list or an empty group yields null; an index past the end of either
		// list still throws.
		if (child != null && child.size() != 0 &&  child.get(groupPosition).size() != 0){
			return child.get(groupPosition).get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildHolder childHolder = null;
		if (convertView != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			convertView = createChildrenView();
			childHolder = new ChildHolder();
			childHolder.name = (TextView) convertView.findViewById(R.id.name);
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
		// Rows of an empty group, or positions past the end of the lists, come back as bare
		// recycled or fresh views with no data bound.
		if (child.size() != 0 &&  child.get(groupPosition).size() != 0) {
			if (!(groupPosition < child.size()
					&& childPosition < child.get(groupPosition).size())) {
				return convertView;
			}
			// Appending then trimming from the front keeps a sliding window; for example with
			// visibleItemCount 5 and six entries, the oldest one is dropped.
			curParentIndexs.addLast(groupPosition);
			while (AddBestowActivity.visibleItemCount < curParentIndexs.size()) {
				curParentIndexs.removeFirst();
			}
			String sorttype = this.parent.get(groupPosition).sorttype;
			// A mismatch asks the activity, by broadcast, to reload this group's students in the
			// current sort order; this can fire on every bind until the group's sorttype is
			// updated.
			if (!this.sorttype.equals(sorttype)) {
				Intent intent = new Intent("cc.cybenia.edu.zksc.activity.AddBestowActivity.getSortStudent");
				intent.putExtra("groupPosition", groupPosition);
				context.sendBroadcast(intent);
			}
			final Student student = child.get(groupPosition).get(childPosition);
			// Looked up on each bind instead of being cached in the holder.
			final ImageView selectView = (ImageView) convertView.findViewById(R.id.select);
			// The top divider is hidden only on a group's first child, and the bottom divider is
			// shown only on its last, so a one-child group shows the bottom divider alone.
			if (this.child.get(groupPosition) != null && this.child.get(groupPosition).size() != 0 && childPosition == 0) {
				childHolder.view_top.setVisibility(View.GONE);
			} else {
				childHolder.view_top.setVisibility(View.VISIBLE);
			}
			if (childPosition == this.child.get(groupPosition).size() - 1) {
				childHolder.view_bottom.setVisibility(View.VISIBLE);
			} else {
				childHolder.view_bottom.setVisibility(View.GONE);
			}
			if (student.name != null) {
				childHolder.name.setText(student.name);
			} else {
				childHolder.name.setText("");
			}
			if(student.assistant != null){
				childHolder.assistant.setText("("+student.assistant+")");
			}else {
				childHolder.assistant.setText("");
			}
			if (student.isSelected) {
				selectView.setImageResource(R.drawable.lan_xuan);
			} else {
				selectView.setImageResource(R.drawable.lan_wei);
			}
			if (student.portrait != null && student.portrait.startsWith("http")) {
				ImageLoader.getInstance().displayImage(student.portrait, childHolder.portrait,
						options);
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
			// String concatenation turns the value into text whatever its type.
			childHolder.violation.setText(student.interfacciami + "");

			// The select icon and the whole row get the same toggle, so a tap on either one
			// selects or clears the student.
			selectView.setOnClickListener(new onClickListener(groupPosition, childPosition, student));
			convertView.setOnClickListener(new onClickListener(groupPosition, childPosition, student));
		}
		return convertView;
	}

	class onClickListener implements View.OnClickListener {
		int groupPosition;
		int childPosition;
		Student student;
		
		public onClickListener(int groupPosition, int childPosition,Student student) {
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
			this.student = student;
		}
		
		@Override
		public void onClick(View v) {
			// d is the change to the group's count: +1 when selecting, -1 when clearing.
			int d = 0;
			if (!student.isSelected) {
				d = 1;
				student.isSelected = true;
				// Writes the flag through the list as well as through the captured reference, in
				// case the list now holds a different object at this position.
				child.get(groupPosition).get(childPosition).isSelected = true;
			} else {
				d = -1;
				student.isSelected = false;
				child.get(groupPosition).get(childPosition).isSelected = false;
			}
			// "1": grouped by class, "0": grouped by dorm
			String id = null;
			// The id looked up here must match the Data.id of the student's group for setData to
			// update any count.
			if ("1".equals(flag)) {
				id = student.clazz.id;
			} else if ("0".equals(flag)) {
				id = student.dorm.id + "";
			}
			setData(id, d);
		}
	}

	/**
	 * Every group whose id equals the given id gets d added to selectTotal; for example 2 selected
	 * of 3 plus d = 1 gives 3, which equals the child count, so the group becomes fully selected.
	 * The id must not be null.
	 */
	protected void setData(String id, int d) {
		for (int i = 0; i < parent.size(); i++) {
			Data data = parent.get(i);
			if (id.equals(data.id)) {
				parent.get(i).selectTotal += d;
				if (data.selectTotal == child.get(i).size()) {
					parent.get(i).isSelected = true;
				} else {
					parent.get(i).isSelected = false;
				}
			}
		}
		// Redraws group headers so the new counts and check icons appear, then tells listeners by
		// broadcast that the selection changed.
		this.notifyDataSetChanged();

		Intent intent = new Intent("cc.cybenia.edu.zksc.addbestow.selectchange");
		context.sendBroadcast(intent);
	}

	class ChildHolder {
		TextView name;
		ImageView portrait;
		TextView clazzname;
		TextView dormname;
		TextView violation;
		TextView assistant;
		View view_bottom;
		View view_top;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a null or empty outer list or a null group entry, so the list view can ask
		// before any data arrives.
		if (child != null && groupPosition >= 0
				&& child.size() != 0 && child.get(groupPosition) != null) {
			return child.get(groupPosition).size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (parent != null && parent.size() != 0) {
			return parent.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public int getGroupCount() {
		return parent == null ? 0 : parent.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ParentHolder parentHolder = null;
		if (convertView != null) {
			parentHolder = (ParentHolder) convertView.getTag();
		} else {
			convertView = createGroupView();
			parentHolder = new ParentHolder();
			parentHolder.iv = (ImageView) convertView.findViewById(R.id.groupIcon);
			parentHolder.view_line = convertView.findViewById(R.id.view_line);
			parentHolder.view_line2 =  convertView.findViewById(R.id.view_line2);
			parentHolder.tv_select_total =  (TextView) convertView.findViewById(R.id.tv_select_total);
			parentHolder.tv_groupname =  (TextView) convertView.findViewById(R.id.tv_groupname);
			parentHolder.iv_choose =  (ImageView) convertView.findViewById(R.id.iv_choose);
			parentHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
			parentHolder.rl_content_top =  (RelativeLayout) convertView.findViewById(R.id.rl_content_top);
			AutoUtils.autoSize(convertView);
			convertView.setTag(parentHolder);
		}
		// The expanded state swaps the arrow icon and the two divider lines; the content row is
		// shown only when the group has students.
		if (isExpanded) {
			parentHolder.iv.setImageResource(R.drawable.item_arrow_bottom);
			if (this.child.get(groupPosition) != null && this.child.get(groupPosition).size() != 0) {
				parentHolder.view_line.setVisibility(View.GONE);
				parentHolder.view_line2.setVisibility(View.VISIBLE);
				parentHolder.rl_content.setVisibility(View.VISIBLE);
			}
		} else {
			parentHolder.iv.setImageResource(R.drawable.item_arrow_right);
			parentHolder.view_line.setVisibility(View.VISIBLE);
			parentHolder.view_line2.setVisibility(View.GONE);
			parentHolder.rl_content.setVisibility(View.GONE);
		}
		final Data group = this.parent.get(groupPosition);
		// Fetched on each bind and captured by the click listener below, so the icon it updates is
		// the one in this row.
		final ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		parentHolder.tv_select_total.setText(group.selectTotal + "");
		if (group.isSelected) {
			iv_check.setImageResource(R.drawable.hei_xuan);
		} else {
			iv_check.setImageResource(R.drawable.hei_wei);
		}
		iv_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and icon change at once; selecting or clearing the students themselves
				// is left to the listener, and nothing else happens when no listener is set.
				if (group.isSelected) {
					group.isSelected = false;
					iv_check.setImageResource(R.drawable.hei_wei);
					if(selectAllListener != null){
						selectAllListener.notSelectAll(groupPosition);
					}
				} else {
					group.isSelected = true;
					iv_check.setImageResource(R.drawable.hei_xuan);
					if(selectAllListener != null){
						selectAllListener.selectAll(groupPosition);
					}
				}
			}
		});
		// An empty listener makes the content area clickable, so taps there are consumed instead
		// of reaching the group row.
		parentHolder.rl_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		parentHolder.tv_groupname.setText(group.name);
		if (group.isVisitChoose) {
			parentHolder.iv_choose.setImageResource(R.drawable.lan_xuan);
		} else {
			parentHolder.iv_choose.setImageResource(R.drawable.lan_wei);
		}
		return convertView;
	}

	class ParentHolder {
		View view_line;
		View view_line2;
		ImageView iv;
		TextView tv_select_total;
		TextView tv_groupname;
		ImageView iv_choose;
		RelativeLayout rl_content_top;
		RelativeLayout rl_content;
	}

	/**
	 * Ids are plain positions, for groups and children alike.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private View createChildrenView() {
		// Inflated without a parent; AutoUtils.autoSize in getChildView then rescales the new
		// view.
		return inflater.inflate(R.layout.child, null);
	}

	private View createGroupView() {
		return inflater.inflate(R.layout.group1, null);
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		Data data = parent.get(groupPosition);
		ImageView iv_check = (ImageView) header.findViewById(R.id.iv_check);
		TextView tv_select_total = (TextView) header.findViewById(R.id.tv_select_total);
		TextView tv_groupname = (TextView) header.findViewById(R.id.tv_groupname);
		ImageView iv_choose = (ImageView) header.findViewById(R.id.iv_choose);
		tv_select_total.setText(data.selectTotal + "");
		if (data.isSelected) {
			iv_check.setImageResource(R.drawable.hei_xuan);
		} else {
			iv_check.setImageResource(R.drawable.hei_wei);
		}
		tv_groupname.setText(data.name);
		if (data.isVisitChoose) {
			iv_choose.setImageResource(R.drawable.lan_xuan);
		} else {
			iv_choose.setImageResource(R.drawable.lan_wei);
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// A missing entry makes the unboxing throw; the catch stores 1 for next time and returns 0
		// for this call. A stored negative value is reported as 1.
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
	 * Implemented by the screen that owns the adapter so it can select or clear a whole group's
	 * students when the group check icon is tapped.
	 */
	public interface SelectAllListener_addBestom{
		public void selectAll(int groupPosition);
		public void notSelectAll(int groupPosition);
	}

	/**
	 * Returns the live lists, so changes made by callers affect what the adapter shows once it is
	 * notified.
	 */
	public List<List<Student>> getChildData() {
		return child;
	}

	public List<Data> getParentData() {
		return parent;
	}

	public void setSelectAllListener_addBestom(
			SelectAllListener_addBestom selectAllListener) {
		this.selectAllListener = selectAllListener;
	}
	public LinkedList<Integer> getCurParentIndexs() {
		return curParentIndexs;
	}
	/**
	 * Does not refresh the list; the new value takes effect the next time child rows are bound.
	 */
	public void setSortType(String sorttype) {
		this.sorttype  = sorttype;
		
	}
}
