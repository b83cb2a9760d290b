/*
 * Shows a list of RuleBean entries by name in rows from the item_classlist layout. Each row's text
 * is marked selected when its bean's isSelect is true, so the layout can highlight chosen rules. A
 * tap on the row passes the bound position to the registered listener. Changing which entry is
 * selected is left to that listener, which must set the flags and then refresh the adapter.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.RuleBean;

import com.cybenia.sc.R;

import java.util.List;

public class RuleAdapter extends RecyclerView.Adapter<RuleAdapter.MyHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * The adapter keeps this list by reference, and a null list counts as empty.
     */
    List<RuleBean> getStudentClassList;

    public RuleAdapter(Context mContext, List<RuleBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.getStudentClassList = getStudentClassList;
    }

    /**
     * There is one listener slot, and setting a new listener replaces the old one. Until a
     * listener is set, taps do nothing.
     */
    private OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_classlist, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.mTextView.setText(getStudentClassList.get(position).getName());

        // Both the true and false states are set on every bind, so recycled rows do not carry a
        // stale highlight.
        if (getStudentClassList.get(position).isSelect()){
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }

        // The whole row takes the tap, and the callback gets the position captured when the row
        // was bound.
        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return getStudentClassList ==null?0: getStudentClassList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        RelativeLayout ll_rrot;
        MyHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.tv);
            ll_rrot = itemView.findViewById(R.id.ll_rrot);
        }
    }

}
