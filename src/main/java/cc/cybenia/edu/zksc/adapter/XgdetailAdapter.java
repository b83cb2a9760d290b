/*
 * Binds XgdetaiBean.DataBean entries to rows that show an address name and a patrol status label.
 * Views are looked up once in onCreateViewHolder and kept on the holder, then filled on each bind
 * from the list held by reference.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.XgdetaiBean;

import com.cybenia.sc.R;

import java.util.List;

public class XgdetailAdapter extends RecyclerView.Adapter<XgdetailAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<XgdetaiBean.DataBean> mDatas;
    public OnItemClickListener mOnItemClickListener;

    public XgdetailAdapter(Context context, List<XgdetaiBean.DataBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    // 自定义的Item的点击事件的接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // 设置Item点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled in by onCreateViewHolder after construction, not by the constructor.
         */
        TextView tv_name;
        TextView tv_stau;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_xgdetail, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_stau = view.findViewById(R.id.tv_stau);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_name.setText(mDatas.get(position).getAddressName());
        // Status 0 shows 未巡 (not yet patrolled) in the notemperature colour; every other value
        // shows 已巡 (patrolled) in the allin colour.
        if (mDatas.get(position).getStatus() == 0) {
            holder.tv_stau.setText("未巡");
            holder.tv_stau.setTextColor(context.getResources().getColor(R.color.notemperature));
        } else {
            holder.tv_stau.setText("已巡");
            holder.tv_stau.setTextColor(context.getResources().getColor(R.color.allin));
        }
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so the count follows whatever that
        // list holds at the time it is asked.
        return mDatas.size();
    }
}
