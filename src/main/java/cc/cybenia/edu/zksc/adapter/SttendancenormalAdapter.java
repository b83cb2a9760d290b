/*
 * Shows the students of a normal attendance rule as name cells and passes the tapped position to
 * an optional listener. The list is kept by reference and read on every bind, and taps do nothing
 * until setOnItemClickListener has been called.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.StudentAttemdanceBean;

import com.cybenia.sc.R;

import java.util.List;

public class SttendancenormalAdapter extends RecyclerView.Adapter<SttendancenormalAdapter.MyHolder>{

    List<StudentAttemdanceBean.DataBean.NormalRuleListBean.StudentListBeanXX> dataBeans;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public SttendancenormalAdapter(Context context, List<StudentAttemdanceBean.DataBean.NormalRuleListBean.StudentListBeanXX> dataBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentclassnum,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int pos) {

        // Names longer than three characters are cut to their first three characters followed by
        // "...", so a four-character name shows three characters plus the ellipsis; names of three
        // or fewer characters are shown whole. getStuName() must not be null.
        if (dataBeans.get(pos).getStuName().length()>3){
            holder.mTextView.setText(dataBeans.get(pos).getStuName().substring(0,3)+"...");
        }else {
            holder.mTextView.setText(dataBeans.get(pos).getStuName());
        }

        // The position is fixed when the row is bound, so the listener gets the index from that
        // bind.
        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    //得到当前的位置
                    listener.onClick(pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return dataBeans == null ? 0 : dataBeans.size();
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
