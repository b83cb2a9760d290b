/*
 * Screen fragment that shows the label groups through LabelExpandableAdapter and keeps the
 * selection counts. Data arrives through setData, which is stored locally and pushed to the
 * adapter if one exists. initView creates the adapter and wires its click callbacks, which edit
 * the shared Dict objects and then call refreshData. refreshData redraws the list and reports the
 * total selected count to the host CommonLabelActivity. A static visibleItemCount field, set from
 * scroll events, is read by the adapter.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;

import com.umeng.analytics.MobclickAgent;

/**
 * 标签界面
 */

public class LabelFragment extends Fragment {
	private Dict[] labels = new Dict[]{};
	PinnedHeaderExpandableListView explistview;
	private LabelExpandableAdapter adapter;
	private int expandFlag = -1;
	RelativeLayout rl_nodata,rl_sleep;
	TextView tv_sleep_msg;

	/**
	 * Static so that the adapter can read it without a fragment reference. Every instance shares
	 * the latest scroll value.
	 */
	public static int visibleItemCount;

	AndroidUtil util;
	MyApplication app;
	MyPrefs_ myPrefs;

	/**
	 * Copies the references into a new array, so the Dict objects themselves stay shared with the
	 * caller. Before initView runs, the data is only stored, and initView later builds the adapter
	 * from it.
	 */
	public void setData(Dict[] dicts) {
		labels = new Dict[dicts.length];
		for (int i = 0; i < dicts.length; i++) {
			labels[i] = dicts[i];
		}
		if (adapter != null) {
			adapter.updateData(labels);
			if(dicts.length ==0){
				setSleepView(true);
			}else{
				setSleepView(false);
			}
		}
	}

	public Dict[] getData() {
		if (adapter != null) {
			labels = adapter.getData();
		}
		return labels;
	}
	private final String mPageName = "LabelFragment";
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	/**
	 * Dereferences tv_sleep_msg and explistview, so it must run after these views are bound.
	 */
	void initView(){
		tv_sleep_msg.setText("未设置标签");
		explistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 *
			 * @param absListView
			 * @param scrollState
			 *            当前状态
			 */
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			/**
			 *
			 * @param absListView
			 *            view对象
			 * @param firstVisibleItem
			 *            当前能看见的第一个列表项ID（从0开始）
			 * @param visibleItemCount
			 *            当前能看见的列表项个数（小半个也算）
			 * @param totalItemCount
			 *            列表项共数
			 */
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LabelFragment.visibleItemCount = visibleItemCount;
			}

		});
		adapter = new LabelExpandableAdapter(labels, getActivity(), explistview);
		adapter.setOnChildClickListener(new LabelExpandableAdapter.OnChildClickListener() {

			@Override
			public void onChildClick(int groupPosition, int childPosition) {
				// Re-reads the adapter's array before editing, so the edit reaches the objects
				// being drawn.
				labels = adapter.getData();
				setChildData(groupPosition, childPosition);
			}

			@Override
			public void onParentClick(int groupPosition) {
				labels = adapter.getData();
				setParentData(groupPosition);

			}

			@Override
			public void onParentMsgClick(int groupPosition) {
				Intent intent = new Intent(getActivity(),LabelContentActivity_.class);
				// Reads the fragment's labels without refreshing from the adapter first, unlike
				// the two callbacks above.
				Dict group = labels[groupPosition];
				intent.putExtra("label",group.name);
				intent.putExtra("labelContent",group.description);
				startActivity(intent);
			}
		});
		explistview.setAdapter(adapter);
		explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {
			@Override
			public void expandGroup(int position) {
				// Only groups that have children get status 1 and are expanded. Empty groups stay
				// closed.
				if(labels[position].childForms == null || labels[position].childForms.length == 0){

				}else{
					if (explistview != null) {
						explistview.getExpandAdapter().setGroupClickStatus(position, 1);
						explistview.expandGroup(position);
					}
				}

			}
			@Override
			public void closeGroup(int position) {

			}
		});
		if(labels.length ==0){
			setSleepView(true);
		}else{
			setSleepView(false);
		}


	}
	/**
	 * 标签二级处理
	 *
	 * @param groupPosition
	 * @param childPosition
	 */
	private void setChildData(int groupPosition, int childPosition) {
			Dict group = labels[groupPosition];
			Dict child = group.childForms[childPosition];
			// Toggles the child and keeps selectTotal in step. For example, with 3 children of
			// which 2 are selected, selecting the third makes selectTotal 3, which equals the
			// child count, so the group becomes selected.
			if (!child.isSelected) {
				child.isSelected = true;
				group.selectTotal = group.selectTotal + 1;
			} else {
				child.isSelected = false;
				group.selectTotal = group.selectTotal - 1;
			}
			if (group.selectTotal == group.childForms.length) {
				group.isSelected = true;
			} else {
				group.isSelected = false;
			}
			refreshData();
	}

	/**
	 * 标签一级处理
	 *
	 * @param groupPosition
	 */
	private void setParentData(int groupPosition) {
			Dict group = labels[groupPosition];
			// This value has already been flipped by the adapter's check-icon handler, so it is
			// the new state to apply to every child.
			boolean isSelected = group.isSelected;

			Dict[] childForms = group.childForms;
			// A group without children is left as it is and the list is not refreshed.
			if(childForms == null || childForms.length == 0){

			}else{
				labels[groupPosition].isSelected = isSelected;
				int groupCount =	labels[groupPosition].childForms.length;

				// Selecting sets selectTotal to the child count, and clearing sets it to 0, so the
				// count stays consistent with the loop below.
				if (isSelected) {//全选
					labels[groupPosition].selectTotal = groupCount;
				} else {//全取消
					labels[groupPosition].selectTotal = 0;
				}

				for(int i = 0 ; i < groupCount ; i++){
					labels[groupPosition].childForms[i].isSelected = isSelected;
				}
				refreshData();

			}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// The selected count is the sum of selectTotal over all groups. The cast requires the host
		// activity to be a CommonLabelActivity.
		adapter.notifyDataSetChanged();
		//更新已选数量
		int count = 0;
		for (int i = 0; i < labels.length; i++) {
			Dict group = labels[i];
				count += group.selectTotal;
		}
		((CommonLabelActivity) getActivity()).setTitleText(count);
	}

	/**
	 * Keeps at most one group open. expandFlag holds the open group, or -1 when none is open.
	 * Returning true means the list does not apply its own expand or collapse.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView arg0, View arg1, int groupPosition, long arg3) {
			if (expandFlag == -1) {
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				explistview.expandGroup(groupPosition);
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			}
			return true;
		}
	}

	void showNetBreakView(){
		explistview.setVisibility(View.GONE);
		rl_nodata.setVisibility(View.VISIBLE);
	}
	/**
	 * Marks the group with click status 1 before expanding it, the same way the expand listener in
	 * initView does.
	 */
	void explist(int position){
		if (explistview != null) {
			explistview.getExpandAdapter().setGroupClickStatus(position, 1);
			explistview.expandGroup(position);
		}
	}
	/**
	 * Switches between the list and the empty-state layout. Passing true hides the list.
	 */
	void setSleepView(boolean b){
		if(b){
			explistview.setVisibility(View.GONE);
			rl_sleep.setVisibility(View.VISIBLE);
		}else{
			rl_sleep.setVisibility(View.GONE);
			explistview.setVisibility(View.VISIBLE);
		}
	}
}
