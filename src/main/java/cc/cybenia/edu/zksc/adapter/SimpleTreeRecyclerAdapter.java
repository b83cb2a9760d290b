/*
 * Renders a tree of Node objects as RecyclerView rows and turns taps on a row's select image into
 * check-state changes that are passed to a listener. The parent TreeRecyclerAdapter is given the
 * RecyclerView, the node list and the default expand level, and optionally collapse and expand
 * icons. It calls the row binding here, which indents each row by node level, shows an avatar or
 * an icon, and draws one of three check images from isChecked(). A tap runs chooseData, which
 * hands the node to the inherited setChecked, and then reports the node's check value as read
 * after that call. setOnItemClickListener must be called before the first tap, because the handler
 * calls the listener directly.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.cybenia.sc.R;

import java.util.List;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {


    /**
     * Receives every accepted tap; it has no default value and is only assigned through
     * setOnItemClickListener.
     */
    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context
            , List<Node> datas, int defaultExpandLevel, int collaseIcon, int expandIcon)
    {
        super(mTree, context, datas, defaultExpandLevel,collaseIcon,expandIcon);
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context context
            , List<Node> datas, int defaultExpandLevel)
    {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so layout_ attributes on the layout's root are not applied at
        // inflation; the fixed row height is set during binding instead.
        return new MyHoder(View.inflate(mContext, R.layout.item_choose_class, null));
    }



    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MyHoder. The left padding below
        // grows by 30 px per tree level, so a level-2 node starts 60 px in. The row root then gets
        // a new 40 dp high, full-width layout on every bind.
        final MyHoder hoder = (MyHoder) holder;
        //设置节点布局内边距
        hoder.itemView.setPadding(node.getLevel() * 30, 15, 3, 15);

        //设置RelativeLayout宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(mContext, 40));
        hoder.re_root.setLayoutParams(params);

        //设置节点CB的点击事件
        hoder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type-0 nodes and leaf nodes can be toggled; any other node only shows a toast
                // and keeps its state. The value given to the listener is read after chooseData,
                // so it is the state that setChecked left behind.
                if (node.getType() == 0) {
                    //设置节点选中或未选中状态
                    chooseData(node);
                    mOnItemClickListener.onItemClick(view, node, node.isChecked());
                } else if (node.isLeaf()) {
                    chooseData(node);
                    mOnItemClickListener.onItemClick(view, node, node.isChecked());
                } else {
                    Toast.makeText(mContext,"请选择学生",Toast.LENGTH_SHORT).show();
                }
            }
        });

        //设置头像
        if (node.getPortrait() != null && node.getPortrait().length() != 0) {
            // A non-empty portrait string is loaded through GlideCircleTransform, with the default
            // avatar shown if loading fails. A null or empty portrait loads the default drawable
            // through the same transform.
            Glide.with(mContext).load(node.getPortrait()).transform(new GlideCircleTransform(mContext)).error(R.drawable.default_avatar_r).into(hoder.iv_head);
        } else {
            Glide.with(mContext).load(R.drawable.default_avatar_r).transform(new GlideCircleTransform(mContext)).error(R.drawable.default_avatar_r).into(hoder.iv_head);
        }

        //设置CB显示状态
        if (node.isChecked() == 0) {
            // isChecked() is a three-way int: 0 picks rb_select, 1 picks rb_halfselect, and any
            // other value picks rb_unselect with color_393e54 text; 0 and 1 share commoncolor.
            hoder.cb.setImageResource(R.mipmap.rb_select);
            hoder.label.setTextColor(mContext.getResources().getColor(R.color.commoncolor));
        } else if (node.isChecked() == 1) {
            hoder.cb.setImageResource(R.mipmap.rb_halfselect);
            hoder.label.setTextColor(mContext.getResources().getColor(R.color.commoncolor));
        } else {
            hoder.cb.setImageResource(R.mipmap.rb_unselect);
            hoder.label.setTextColor(mContext.getResources().getColor(R.color.color_393e54));
        }

        //叶子节点显示头像，其他节点显示图标
        if (node.isLeaf()) {
            // Leaves show the avatar and non-leaves show the icon, but the icon block that follows
            // resets the icon's visibility for every node.
            hoder.icon.setVisibility(View.GONE);
            hoder.iv_head.setVisibility(View.VISIBLE);
        } else {
            hoder.icon.setVisibility(View.VISIBLE);
            hoder.iv_head.setVisibility(View.GONE);
        }

        //设置ICON
        if (node.getIcon() == -1) {
            // An icon value of -1 hides the icon but keeps its space (INVISIBLE, not GONE). Any
            // other value is used as a drawable resource id and makes the icon visible, for leaves
            // as well.
            hoder.icon.setVisibility(View.INVISIBLE);
        } else {
            hoder.icon.setVisibility(View.VISIBLE);
            hoder.icon.setImageResource(node.getIcon());
        }

        //设置label
        if (node.getPhone() != null && node.getPhone().length() != 0) {
            // A non-empty phone is appended after three spaces, so name A and phone 123 give "A
            // 123"; otherwise only the name is shown.
            hoder.label.setText(node.getName() + "   " + node.getPhone());
        } else {
            hoder.label.setText(node.getName() );
        }


    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, which rounds to the
     * nearest pixel for positive values; 40 dp at density 1.33 gives 53.2 + 0.5 = 53.7, which
     * becomes 53.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Looks up the row's views once by id, so each bind only updates them.
     */
    class MyHoder extends RecyclerView.ViewHolder {
        public ImageView cb;
        public TextView label;
        public RelativeLayout re_root;
        public ImageView icon;
        public ImageView iv_head; //头像


        public MyHoder(View view) {
            super(view);
            re_root = (RelativeLayout) view.findViewById(R.id.re_root);
            cb = (ImageView) view.findViewById(R.id.cb_select_tree);
            label = (TextView) view.findViewById(R.id.id_treenode_label);
            icon = (ImageView) view.findViewById(R.id.icon);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);

        }
    }

    /**
     * 按节点当前状态切换其选中状态
     *
     * @param n
     */
    public void chooseData(Node n) {
        // A node whose isChecked() is 0 is passed to setChecked with false; 1 or any other value
        // is passed with true. What that does to the node and to related nodes is decided by the
        // inherited setChecked.
        if (n.isChecked() == 0) {
            setChecked(n, false);
        } else {
            setChecked(n, true);
        }
    }

    /**
     * isSelect is the node's isChecked() value read right after the toggle, so it uses the same 0,
     * 1 or other codes that choose the check image.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, Node node, int isSelect);
    }

}
