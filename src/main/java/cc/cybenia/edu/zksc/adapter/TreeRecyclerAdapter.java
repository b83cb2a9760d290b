/*
 * Keeps two lists of tree nodes: every node in the order TreeHelper.getSortedNodes returns, and
 * the subset that filterVisibleNode picks from it, which is what the RecyclerView shows. Expanding
 * or collapsing flips a node's flag and recomputes the visible subset. Selecting writes a state
 * through a subtree and recomputes the ancestors. Subclasses draw rows through the abstract
 * onBindViewHolder that takes the node.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.utils.TreeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：只显示根节点和展开节点的子节点，点击有子节点的行时展开或收起。
 * 选中状态 0 选中、1 半选、2 未选中；选中一个节点会同时改变其子节点，父节点随子节点变化。
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /** 当前显示的节点 */
    protected List<Node> mNodes = new ArrayList<Node>();
    /** 全部节点 */
    protected List<Node> mAllNodes = new ArrayList<Node>();
    private int defaultExpandLevel;
    /**
     * Drawable ids copied onto each node by setData; both are -1 when the short constructor is
     * used.
     */
    private int iconExpand = -1, iconNoExpand = -1;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        setData(datas);
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    private void setData(List<Node> datas) {
        // The icon ids are written onto the caller's own node objects, before sorting.
        for (Node node : datas) {
            node.iconExpand = iconExpand;
            node.iconNoExpand = iconNoExpand;
        }
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
    }

    public void setNewData(List<Node> datas) {
        setData(datas);
        notifyDataSetChanged();
    }

    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * 按展开状态重新计算显示的节点
     */
    public void filterData() {
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
    }

    public void expandOrCollapse(int position) {
        // position indexes the visible list mNodes, not mAllNodes.
        Node node = mNodes.get(position);
        // Tapping a leaf changes nothing.
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            filterData();
            notifyDataSetChanged();
        }
    }

    /**
     * 设置节点及其全部子节点的选中状态，再按子节点重新计算各级父节点
     */
    public void setChecked(Node node, boolean checked) {
        // true maps to 0 (selected) and false to 2 (unselected).
        setChildChecked(node, checked ? 0 : 2);
        Node parent = node.getParent();
        while (parent != null) {
            // -1 marks that no child has been seen yet.
            int state = -1;
            for (Object o : parent.getChildren()) {
                int s = ((Node) o).isChecked();
                if (state == -1) {
                    state = s;
                } else if (state != s) {
                    // Any disagreement makes the parent half selected. Children 0 and 2 give 1,
                    // children all 0 give 0, and a half-selected child next to a selected one also
                    // gives 1.
                    state = 1;
                }
            }
            // A parent with no children ends up unselected.
            parent.setChecked(state == -1 ? 2 : state);
            // Each level is recomputed from its already updated children, up to the root.
            parent = parent.getParent();
        }
        notifyDataSetChanged();
    }

    private void setChildChecked(Node node, int state) {
        node.setChecked(state);
        for (Object o : node.getChildren()) {
            setChildChecked((Node) o, state);
        }
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The default row tap expands or collapses. A subclass may set its own listener in the
        // call below, which replaces this one.
        Node node = mNodes.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
            }
        });
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
