/*
 * Shows class entries as selectable text cells and passes the tapped position to an optional
 * listener. Each row's selected look comes only from the entry's isSelect value at bind time, so a
 * caller that changes selection has to update the entries and rebind. The list is kept by
 * reference.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.GetStudentGradeData;

import com.cybenia.sc.R;

import java.util.List;

public class StudentClassAdapter extends RecyclerView.Adapter<StudentClassAdapter.MyHolder>{

    List<GetStudentGradeData.DataBean> getStudentClassList;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public StudentClassAdapter(Context context, List<GetStudentGradeData.DataBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.getStudentClassList = getStudentClassList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_classlist,parent,false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int pos) {
        holder.mTextView.setText(getStudentClassList.get(pos).getName());
        // Only an isSelect value of exactly 1 marks the text as selected. Any other value clears
        // it, which also resets a recycled holder that was last bound as selected.
        if (getStudentClassList.get(pos).getIsSelect()==1){
            holder.mTextView.setSelected(true);
        }else {
            holder.mTextView.setSelected(false);
        }
        // The listener receives the position captured at bind time, and taps are ignored while no
        // listener is set.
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
        // A null list gives zero rows.
        return getStudentClassList == null ? 0 : getStudentClassList.size();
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
