/*
 * Shows one clickable text row per unpaid-bill entry in a RecyclerView. The constructor keeps the
 * caller's list by reference, so the row count and contents follow that list, and after changing
 * it the caller must notify the adapter. Each row shows the entry's name followed by a fixed
 * label. A tap on the text is passed, with the row's position, to the listener given to
 * setOnItemClickListener.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.NoPayBean;

import com.cybenia.sc.R;

import java.util.List;

/**
 * Description: 欠费账单列表
 */
public class ArrearsListAdapter extends RecyclerView.Adapter<ArrearsListAdapter.ViewHolder> {

    private int selectIndex = -1;
    private LayoutInflater mInflater;
    private List<NoPayBean.DataBean.ListBean> mDatas;


    public ArrearsListAdapter(Context context, List<NoPayBean.DataBean.ListBean> datas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public OnItemClickListener mOnItemClickListener;//声明自定义接口

    //自定义的向外暴露的方法
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_item;//声明控件

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //itme布局
        View view = mInflater.inflate(R.layout.item_arreas, parent, false);
        ViewHolder holder = new ViewHolder(view);
        //控件和item绑定
        holder.tv_item = (TextView) view.findViewById(R.id.tv_item);
        return holder;
    }

    /**
     * 为item绑定数据
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position is captured at bind time, so if items are inserted or removed without a
        // rebind, a later tap reports the old index.
        holder.tv_item.setText(mDatas.get(position).getName() + "   欠款账单");
        holder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onItemClick(view, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //自定义接口
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);//自定义的暴露方法
    }

}
