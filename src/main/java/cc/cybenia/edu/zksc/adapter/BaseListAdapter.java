/*
 * Displays BaseListWindowBean entries as selectable text rows. The highlight comes from an int
 * flag in each bean, read at bind time. A row tap reports the bound position to the listener, and
 * the caller is left to update the flags and notify the adapter.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.BaseListWindowBean;

import com.cybenia.sc.R;

import java.util.ArrayList;

public class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.MyHolder> {


    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Held by reference. getItemCount treats a null list as empty.
     */
    private ArrayList<BaseListWindowBean> mData;

    public BaseListAdapter(Context context, ArrayList<BaseListWindowBean> mData) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = mData;
    }


    private OnItemClickListener listener;//声明自定义接口

    //自定义的向外暴露的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentclassnum, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int pos) {
        holder.mTextView.setText(mData.get(pos).getName());
        // Only the value 1 means selected; 0 or any other value shows the row unselected. Both
        // branches set the state because recycled rows keep their previous one.
        if (mData.get(pos).getIsSelect() == 1) {
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }
        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set. The reported index is the one captured
                // at bind time, so structural changes need a notify call to keep it current.
                if (listener != null) {
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        RelativeLayout ll_rrot;

        MyHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv);
            ll_rrot = (RelativeLayout) view.findViewById(R.id.ll_rrot);
        }
    }

    //自定义接口
    public interface OnItemClickListener {
        public void onClick(int i);//自定义的暴露方法
    }

}
