/*
 * Shows one card per dormitory, titling it with the building and dorm names and filling a nested
 * vertical list of that dorm's students through CallRollItemCAdapter. Each inner adapter is built
 * with both admin and submit flags true, so its rows report taps and keep their status colors.
 * Clicks inside a card are forwarded to this adapter's two listeners with the card position added,
 * so a caller receives a (card index, student index) pair.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.CalltheRollCardBean;

import com.cybenia.sc.R;

import java.util.List;

public class CallRollCardItemAdapter extends RecyclerView.Adapter<CallRollCardItemAdapter.ViewHolder> {

    private List<CalltheRollCardBean.DataBean.DormStudentAttencesBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;

    public CallRollCardItemAdapter(Context context, List<CalltheRollCardBean.DataBean.DormStudentAttencesBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListenerP(OnItemClickListenerP listenerp) {
        this.listenerp = listenerp;
    }

    /**
     * count receives the student's index inside the card's inner list; position is the card's
     * index in mDatas.
     */
    public interface OnItemClickListener {
        void onClick(int position, int count);
    }

    public interface OnItemClickListenerP {
        void onClick(int position, int count);
    }

    private OnItemClickListener listener;
    private OnItemClickListenerP listenerp;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_callroll, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_titlename = view.findViewById(R.id.tv_titlename);
        viewHolder.recyclerview = view.findViewById(R.id.recyclerview);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new layout manager and inner adapter are created on every bind, since a recycled
        // holder may last have shown another dorm's students.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(RecyclerView.VERTICAL);
        holder.recyclerview.setLayoutManager(manager);
        CallRollItemCAdapter adapter = new CallRollItemCAdapter(context, mDatas.get(position).getDormStudents(), true, true, new CallRollItemCAdapter.OnItemClickListener() {
            @Override
            public void onClick(int count) {
                // The listener field is read when the click happens, not at bind time, so a
                // listener set after binding still receives clicks.
                if (listener != null) {
                    listener.onClick(position, count);
                }
            }
        }, new CallRollItemCAdapter.OnItemClickListenerP() {
            @Override
            public void onClick(int count) {
                if (listenerp != null) {
                    listenerp.onClick(position,count);
                }
            }
        });
        holder.recyclerview.setAdapter(adapter);
        // The two names are joined with no separator, e.g. building "A" and dorm "101" show as
        // "A101".
        holder.tv_titlename.setText(mDatas.get(position).getDormitory().getBuilding_name() + mDatas.get(position).getDormitory().getDorm_name());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_titlename;
        RecyclerView recyclerview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
