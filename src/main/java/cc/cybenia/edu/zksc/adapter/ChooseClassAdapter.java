/*
 * Lists teachers with a checkbox, name, phone and a circular portrait so the user can pick among
 * them. Each row's checked state comes from its bean's ischeck flag. A checkbox tap only reports
 * the view, row and new checked state to the registered listener, which has to update the bean
 * itself or a rebind shows the old state. setNewdata swaps the list's contents in place.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.GetTeacherListBean;
import cc.cybenia.edu.zksc.view.GlideCircleTransform;

import com.bumptech.glide.Glide;
import com.cybenia.sc.R;

import java.util.List;

public class ChooseClassAdapter extends RecyclerView.Adapter<ChooseClassAdapter.ViewHolder> {

    private List<GetTeacherListBean.DataBean.TeacherListBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;

    public ChooseClassAdapter(Context context, List<GetTeacherListBean.DataBean.TeacherListBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mDatas = mDatas;
    }

    /**
     * This clears and refills the same list object the constructor received, so the caller's list
     * changes too, and the RecyclerView redraws only after a notify call.
     */
    public void setNewdata(List<GetTeacherListBean.DataBean.TeacherListBean> newdata) {
        mDatas.clear();
        mDatas.addAll(newdata);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_select_tree;
        TextView name;
        ImageView iv_head;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    //点击监听
    public interface OnItemClickListener {
        /**
         * ischeck is the box's state after the tap, since a CheckBox toggles before its click
         * listener runs.
         */
        public void onItemClick(View view, int postion, boolean ischeck);
    }

    public OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_choose_classteacher, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.name = view.findViewById(R.id.name);
        viewHolder.iv_head = view.findViewById(R.id.iv_head);
        viewHolder.cb_select_tree = view.findViewById(R.id.cb_select_tree);
        return viewHolder;
    }

    /**
     * Returns 0 for a null list, unlike getItemCount, which calls size() directly.
     */
    public int getdataSize() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Name and phone are joined by three spaces, e.g. "A" and "123" show as "A   123".
        holder.name.setText(mDatas.get(position).getName() + "   " + mDatas.get(position).getPhone());
        // Checked teachers are drawn in commoncolor and unchecked ones in color_393e54, and both
        // branches set the box so a recycled row never keeps an old state.
        if (mDatas.get(position).isIscheck()) {
            holder.cb_select_tree.setChecked(true);
            holder.name.setTextColor(context.getResources().getColor(R.color.commoncolor));
        } else {
            holder.cb_select_tree.setChecked(false);
            holder.name.setTextColor(context.getResources().getColor(R.color.color_393e54));
        }
        // A non-empty portrait URL is loaded circle-cropped, while a null or empty one loads the
        // default avatar with the same crop, so every row gets a round image.
        if (mDatas.get(position).getPortrait() != null && mDatas.get(position).getPortrait().length() != 0) {
            Glide.with(context).load(mDatas.get(position).getPortrait())
                    .transform(new GlideCircleTransform(context)).error(R.drawable.default_avatar_r)
                    .into(holder.iv_head);
        } else {
            Glide.with(context).load(R.drawable.default_avatar_r)
                    .transform(new GlideCircleTransform(context)).error(R.drawable.default_avatar_r)
                    .into(holder.iv_head);
        }
        holder.cb_select_tree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mOnItemClickListener is called without a null check, so setOnItemClickListener
                // must run before any box is tapped.
                mOnItemClickListener.onItemClick(v, position, holder.cb_select_tree.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


}
