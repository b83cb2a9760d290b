/*
 * Feeds a pinned-header expandable list with grades as groups and their classes as children, using
 * two parallel lists where child.get(i) holds the classes of parent.get(i). The type string picks
 * the mode: "classstudent" shows counts and arrows and reports class taps and check changes by
 * broadcast with positions, while "classlist" shows a grade check and keeps each grade's
 * isSelected in step with its classes. Selection lives in the Clazz and Grade objects themselves,
 * and getChildData and getParentData hand back those same lists. The flag string further adjusts
 * "classstudent" rows and group icons for "transcript" and "evaluate".
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Grade;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClazzHierarchyExpandableAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {

	// 设置显示图片的显示属性
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).resetViewBeforeLoading(true).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new SimpleBitmapDisplayer()).build();
	
	/**
	 * Grades, one per group; index i lines up with index i of child.
	 */
	private List<Grade> parent = new ArrayList<Grade>();
	private List<List<Clazz>> child = new ArrayList<List<Clazz>>();
	private LayoutInflater inflater;
	private int headerHeight = 0;
	private Context context;
	/**
	 * Group position to click status, seeded with 0 for every grade by init and read back through
	 * getGroupClickStatus.
	 */
	private Map<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
	private PinnedHeaderExpandableListView listView;
	/**
	 * Mode string compared with "classstudent" and "classlist"; other values skip every
	 * mode-specific branch.
	 */
	private String type;
	private int statusBarHeight;
	private String flag;
	
	public ClazzHierarchyExpandableAdapter(List<List<Clazz>> child,
			List<Grade> parent, Context context,
			PinnedHeaderExpandableListView listView, int statusBarHeight,
			String type,String flag) {
		this.type = type;
		this.statusBarHeight = statusBarHeight;
		this.parent = parent;
		this.child = child;
		this.context = context;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		this.flag = flag;
		// Must run after parent is assigned, since init loops over parent.size().
		init();
	}

	private void init() {
		// 初始化分组点击状态为0
		for (int i = 0; i < parent.size(); i++) {
			setGroupClickStatus(i, 0);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the outer list or this group's list is empty.
		if (child != null && child.size() != 0
				&& child.get(groupPosition).size() != 0) {
			return child.get(groupPosition).get(childPosition);// 返回每个分组的子元素
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = convertView;
		ChildHolder holder = null;// 子元素部件的集合对象
		if (view != null) {
			holder = (ChildHolder) view.getTag();
			CheckBox select = (CheckBox) view.findViewById(R.id.select);
			// Detach the old listener before the setChecked calls below, or rebinding a recycled
			// row would fire the previous row's listener with its positions and change that
			// class's selection.
			select.setOnCheckedChangeListener(null);
		} else {
			view = createChildrenView();
			holder = new ChildHolder();
			holder.tv_clazzname = (TextView) view
					.findViewById(R.id.tv_clazzname);
			holder.rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
			holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
			holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
			// Scaling is applied only once, when the row is inflated.
			AutoUtils.autoSize(view);
			view.setTag(holder);
		}
		
		// Reset on every bind because the flag branch at the end of this method may have hidden
		// the arrow on this recycled row.
		if("classstudent".equals(type)){
			holder.iv_arrow.setVisibility(View.VISIBLE);
			holder.tv_num.setVisibility(View.VISIBLE);
		}else if("classlist".equals(type)){
			holder.iv_arrow.setVisibility(View.GONE);
			holder.tv_num.setVisibility(View.GONE);
		}
		
		// If the guard fails, the row keeps whatever text and check state it had from its last
		// bind.
		if (child.size() != 0 && child.get(groupPosition).size() != 0
				&& groupPosition < child.size()
				&& childPosition < child.get(groupPosition).size()) {
			final Clazz clazz = child.get(groupPosition).get(childPosition);// 根据组位置一子元素位置获取到对应的数据
			final CheckBox select = (CheckBox) view.findViewById(R.id.select);

			if (clazz.name != null) {
				holder.tv_clazzname.setText(clazz.name);
			} else {
				holder.tv_clazzname.setText("");
			}
			// For example selectedNum 3 and total 10 shows "(3/10)"; a total of 0 always shows
			// "(0/0)" whatever selectedNum holds.
			if (clazz.total != 0) {
				holder.tv_num.setText("(" + clazz.selectedNum + "/"
						+ clazz.total + ")");
			} else {
				holder.tv_num.setText("(" + 0 + "/" + 0 + ")");
			}
			if (clazz.isSelected) {
				select.setChecked(true);
			} else {
				select.setChecked(false);
			}

			// Captures this bind's clazz and positions; the state is written both through clazz
			// and through a fresh list lookup of the same slot.
			select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton button,
						boolean checked) {
					if (checked) {
						clazz.isSelected = true;
						child.get(groupPosition).get(childPosition).isSelected = true;
					} else {
						clazz.isSelected = false;
						child.get(groupPosition).get(childPosition).isSelected = false;
					}
					if ("classstudent".equals(type)) {
						String id = clazz.id + "";
						setData(id,groupPosition,childPosition);
					} else if ("classlist".equals(type)) {
							setParentAndRefresh(groupPosition);
					}
				}

			});

			if ("classstudent".equals(type)) {
				// Flips the stored state based on the box's current check but does not touch the
				// box, so the box shows the new value only after the row is bound again.
				holder.rl_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!select.isChecked()){//选中
							clazz.isSelected = true;
							child.get(groupPosition).get(childPosition).isSelected = true;
						}else{//反选
							clazz.isSelected = false;
							child.get(groupPosition).get(childPosition).isSelected = false;
						}
						
						String id = clazz.id + "";
						setData(id,groupPosition,childPosition);
					}
				});
			} else if ("classlist".equals(type)) {
				
			}
			
			// A row tap in "classstudent" mode only broadcasts the positions; in "classlist" mode
			// it toggles the class like the check box does.
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("classstudent".equals(type)) {
						Intent intent = new Intent("cc.cybenia.edu.zksc.ClazzHierarchyActivity.clickItem");
						intent.putExtra("parentPosition", groupPosition);
						intent.putExtra("childPosition", childPosition);
						context.sendBroadcast(intent);
					} else if ("classlist".equals(type)) {
						if(!select.isChecked()){//选中
							clazz.isSelected = true;
							child.get(groupPosition).get(childPosition).isSelected = true;
						}else{//反选
							clazz.isSelected = false;
							child.get(groupPosition).get(childPosition).isSelected = false;
						}
						setParentAndRefresh(groupPosition);
					}
				}
			});

			// Runs last so it overrides the count text and visibility set above: "transcript"
			// hides box and arrow, "evaluate" hides the box and shows a 30-unit gray arrow.
			if("classstudent".equals(type)){
				if("transcript".equals(flag)){
					holder.tv_num.setText("");
					select.setVisibility(View.GONE);
					holder.iv_arrow.setVisibility(View.GONE);
				}else if ("evaluate".equals(flag)) {
					holder.tv_num.setText("");
					select.setVisibility(View.GONE);
					holder.iv_arrow.setVisibility(View.VISIBLE);
					// Copies the arrow's current params so only width and height change.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.iv_arrow.getLayoutParams());
					lp.height = AutoUtils.getPercentWidthSize(30);
					lp.width = AutoUtils.getPercentWidthSize(30);
					holder.iv_arrow.setLayoutParams(lp);
					holder.iv_arrow.setImageResource(R.drawable.next_gray);
				}
			}
		}

		return view;
	}

	/**
	 * 根据班级选中情况更新年级选中状态，并发送选择更改的广播
	 * @param groupPosition
	 */
	protected void setParentAndRefresh(int groupPosition) {
		// A grade counts as selected only when every one of its classes is; for example 3 of 4
		// selected sets it false. An empty or null class list leaves the grade unchanged, yet the
		// broadcast is still sent. No notifyDataSetChanged here, so the grade image updates only
		// when views are rebound.
		List<Clazz> child2 = child.get(groupPosition);
		if(child2 != null && child2.size() != 0){
			int selectedNum = 0;
			for (int i = 0; i < child2.size(); i++) {
				if(child2.get(i).isSelected){
					selectedNum ++;
				}
			}
			if(selectedNum == child2.size()){
				parent.get(groupPosition).isSelected = true;
			}else{
				parent.get(groupPosition).isSelected = false;
			}
		}
		
		Intent intent = new Intent("cc.cybenia.edu.zksc.clazzhierarchy.selectchangewithclasslist");
		context.sendBroadcast(intent);
	}

	/**
	 * 发送班级学生选择更改的广播
	 * @param id
	 */
	protected void setData(String id,int groupPosition,int childPosition) {
		// id is the class id turned into a string; positions let the receiver find the same Clazz.
		Intent intent = new Intent("cc.cybenia.edu.zksc.ClazzHierarchyActivity.selectchange");
		intent.putExtra("id", id);
		intent.putExtra("parentPosition", groupPosition);
		intent.putExtra("childPosition", childPosition);
		context.sendBroadcast(intent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 for a negative position, an empty outer list or a null group entry.
		if (child != null && groupPosition >= 0 && child.size() != 0
				&& child.get(groupPosition) != null) {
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
		if (parent == null) {
			return 0;
		} else {
			return parent.size();
		}
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		ParentHolder holder = null;
		if (view != null) {
			holder = (ParentHolder) view.getTag();
		} else {
			view = createGroupView();
			holder = new ParentHolder();
			holder.iv = (ImageView) view.findViewById(R.id.groupIcon);
			holder.tv_gradename = (TextView) view
					.findViewById(R.id.tv_gradename);
			holder.rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
			AutoUtils.autoSize(view);
			view.setTag(holder);
		}

		// this.parent is needed because the parent parameter, a ViewGroup, shadows the field.
		final Grade group = this.parent.get(groupPosition);
		// Not cached in the holder, so it is looked up on each bind.
		final ImageView iv_check = (ImageView) view
				.findViewById(R.id.iv_check);
		// 当分组展开的时候修改指示器为展开的状态
		if (isExpanded) {
			// In "evaluate" mode the indicator is sized to 30 units and uses spinner images;
			// otherwise the default drop-down images.
			if("evaluate".equals(flag)){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.iv.getLayoutParams());
				lp.height = AutoUtils.getPercentWidthSize(30);
				lp.width = AutoUtils.getPercentWidthSize(30);
				holder.iv.setLayoutParams(lp);
				holder.iv.setImageResource(R.drawable.spinner_up);
			}else {
				holder.iv.setImageResource(R.drawable.xiala_zhan);
			}
		} else {
			if("evaluate".equals(flag)){
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.iv.getLayoutParams());
				lp.height = AutoUtils.getPercentWidthSize(30);
				lp.width = AutoUtils.getPercentWidthSize(30);
				holder.iv.setLayoutParams(lp);
				holder.iv.setImageResource(R.drawable.spinner_down);
			}else {
				holder.iv.setImageResource(R.drawable.xiala_weizhan);
			}
		}
		// The grade-level check is shown only in "classlist" mode.
		if ("classstudent".equals(type)) {
			holder.rl_check.setVisibility(View.GONE);
		} else if ("classlist".equals(type)) {
			holder.rl_check.setVisibility(View.VISIBLE);
			if(group.isSelected){
				iv_check.setImageResource(R.drawable.xuanzhong_round);
			}else{
				iv_check.setImageResource(R.drawable.weixuan_round);
			}
			
			holder.rl_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The image changes at once; setParentAndChildData then sets the same flag
					// again and spreads it to the classes.
					if(group.isSelected){//为反选
						group.isSelected = false;
						iv_check.setImageResource(R.drawable.weixuan_round);
						setParentAndChildData(false,groupPosition);
					}else{//选中该年级
						group.isSelected = true;
						iv_check.setImageResource(R.drawable.xuanzhong_round);
						setParentAndChildData(true,groupPosition);
					}
				}

			});
		}
		holder.tv_gradename.setText(group.name);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 是否设置子项可选
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Sets the grade and every class in that group to b, then notifyDataSetChanged rebinds rows so
	 * the class check boxes show it, then sends the same broadcast as setParentAndRefresh.
	 */
	protected void setParentAndChildData(boolean b, int groupPosition) {
		parent.get(groupPosition).isSelected = b;
		
		int size = child.get(groupPosition).size();
		for (int i = 0; i < size; i++) {
			child.get(groupPosition).get(i).isSelected = b;
		}
		notifyDataSetChanged();
		
		Intent intent = new Intent("cc.cybenia.edu.zksc.clazzhierarchy.selectchangewithclasslist");
		context.sendBroadcast(intent);
	}

	/*************************** 子项 ***************************/

	// 创建子项部件
	private View createChildrenView() {
		// With a null root, the layout parameters on the inflated root element are not applied.
		return inflater.inflate(R.layout.child_clazz_level2, null);
	}

	static class ChildHolder {
		TextView tv_clazzname;
		RelativeLayout rl_check;
		TextView tv_num;
		ImageView iv_arrow;
	}

	/*************************** 分组 ***************************/

	private View createGroupView() {
		return inflater.inflate(R.layout.group_grade, null);
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Returns 2 on the group's last child, 0 on a collapsed group's own row, else 1. For 4
		// children, childPosition 3 gives 2. With no children childCount - 1 is -1, so the group
		// row itself gives 2 even when collapsed.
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

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		String groupData = null;
		headerHeight = header.getHeight();
		Grade group = parent.get(groupPosition);
		ImageView iv_check = (ImageView) header.findViewById(R.id.iv_check);
		TextView tv_groupname = (TextView) header
				.findViewById(R.id.tv_groupname);
		// The pinned header uses the hei_ images in every mode, not the round ones from the group
		// rows.
		if(group.isSelected){
			iv_check.setImageResource(R.drawable.hei_xuan);
		}else{
			iv_check.setImageResource(R.drawable.hei_wei);
		}
		
		// Only the grade name and check image are set on the header.
		groupData = group.name;

		tv_groupname.setText(groupData);
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status); 
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		try {
			// A position never stored gives null, and unboxing it throws; the catch then stores 1
			// and returns 0, so the first query for that position answers 0 and later ones answer
			// 1. A stored negative value answers 1.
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

	static class ParentHolder {
		ImageView iv;
		TextView tv_gradename;
		RelativeLayout rl_check;
	}

	/**
	 * Returns the live list, so callers see every selection change made by the rows.
	 */
	public List<List<Clazz>> getChildData() {
		return child;
	}

	/**
	 * Live grade list, including isSelected values written by the group and class handlers.
	 */
	public List<Grade> getParentData() {
		return parent;
	}

}
