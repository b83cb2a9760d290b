/*
 * Binds tree nodes to rows indented by depth, each with a three-state selection icon, a type icon,
 * and a portrait shown only on leaf rows. It relies on TreeRecyclerAdapter for the visible node
 * list, for expanding and collapsing, and for applying a selection to a node's subtree and its
 * parents. This class only decides what each tap does and draws the result.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.utils.OnTreeNodeClickListener;

import com.cybenia.sc.R;

import java.util.List;

/**
 * Tree of grades, classes and students for picking students. A row tap opens or closes the node
 * and is reported to the OnTreeNodeClickListener; the selection icon of a student row toggles it
 * and reports the new state to the OnItemClickListener.
 */
public class LetterTreeRecyclerAdapter extends TreeRecyclerAdapter {

    private OnItemClickListener mOnItemClickListener;
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public LetterTreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHoder(View.inflate(mContext, R.layout.item_choose_class, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, final int position) {
        MyHoder hoder = (MyHoder) holder;
        // The indent grows 30 px per level, so a level-2 node starts 60 px in. The fixed top,
        // bottom and right padding is reset on every bind.
        hoder.itemView.setPadding(node.getLevel() * 30, 15, 3, 15);
        // Replaces the row listener that the base class set before calling here, so a row tap both
        // expands or collapses and reports the node. Position is the index in the visible list at
        // bind time.
        hoder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(position);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
        hoder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only leaves can be toggled from the icon. Tapping it on a parent row only shows
                // a toast asking for a student and leaves the selection unchanged.
                if (node.isLeaf()) {
                    chooseData(node);
                    if (mOnItemClickListener != null) {
                        // isChecked is read after chooseData, so the listener gets the new state,
                        // 0 or 2.
                        mOnItemClickListener.onItemClick(view, node, node.isChecked());
                    }
                } else {
                    Toast.makeText(mContext, "请选择学生", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // States map to icons: 0 is selected, 1 is half selected, and any other value is
        // unselected.
        if (node.isChecked() == 0) {
            hoder.cb.setImageResource(R.mipmap.rb_select);
        } else if (node.isChecked() == 1) {
            hoder.cb.setImageResource(R.mipmap.rb_halfselect);
        } else {
            hoder.cb.setImageResource(R.mipmap.rb_unselect);
        }
        // -1 means no icon. INVISIBLE rather than GONE keeps the label aligned with rows that have
        // an icon.
        if (node.getIcon() == -1) {
            hoder.icon.setVisibility(View.INVISIBLE);
        } else {
            hoder.icon.setVisibility(View.VISIBLE);
            hoder.icon.setImageResource(node.getIcon());
        }
        hoder.iv_head.setVisibility(node.isLeaf() ? View.VISIBLE : View.GONE);
        hoder.label.setText(node.getName());
    }

    /**
     * Toggles a node: a selected node (0) is cleared, any other is selected.
     */
    public void chooseData(Node n) {
        // setChecked writes the state to every descendant and then recomputes each ancestor, so
        // toggling one student can turn its class half selected.
        setChecked(n, n.isChecked() != 0);
    }

    class MyHoder extends RecyclerView.ViewHolder {
        ImageView cb;
        TextView label;
        ImageView icon;
        ImageView iv_head;

        MyHoder(View view) {
            super(view);
            cb = (ImageView) view.findViewById(R.id.cb_select_tree);
            label = (TextView) view.findViewById(R.id.id_treenode_label);
            icon = (ImageView) view.findViewById(R.id.icon);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
        }
    }

    /**
     * isSelect is the node's state after the toggle.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Node node, int isSelect);
    }
}
