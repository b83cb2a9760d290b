/*
 * Shows a list of strings as selectable cells, with a second list of the same length holding each
 * cell's selection flag. Binding reads both lists at the same index, and the row count comes from
 * the text list alone, so the two lists have to stay in step. Taps report the bound position to an
 * optional listener.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybenia.sc.R;

import java.util.ArrayList;

public class StudentClassNumAdapter extends RecyclerView.Adapter<StudentClassNumAdapter.MyHolder>{

    private ArrayList<String> mData;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Flags kept in step with mData, where 1 means selected. It needs at least as many entries as
     * mData, because binding reads the same index from both lists.
     */
    private ArrayList<Integer> isSelect;

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public StudentClassNumAdapter(Context context, ArrayList<String> data, ArrayList<Integer> isSelect) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
        this.isSelect = isSelect;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentclassnum,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int pos) {

        holder.mTextView.setText(mData.get(pos));
        // The Integer is unboxed for the comparison, so a null entry cannot be bound. Any value
        // other than 1 clears the selected state of a recycled holder.
        if (isSelect.get(pos) ==1){
            holder.mTextView.setSelected(true);
        }else {
            holder.mTextView.setSelected(false);
        }
        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored until a listener is set, and the reported position is the one
                // captured at bind time.
                if (listener!=null){
                    //得到当前的位置
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows mData only; a null mData counts as empty.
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

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
