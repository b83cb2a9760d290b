/*
 * Shows a list of class entries as selectable text rows, using the same row layout and ids as the
 * attendance-rule list. The highlight mirrors each bean's isSelect flag at bind time. A tap
 * anywhere on the row passes the bound position to the listener, if one is set. The list is kept
 * by reference, so the caller updates the flags or items and then notifies the adapter.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.GetRuleDayListChildrBean;

import com.cybenia.sc.R;

import java.util.List;

/**
 * Description: 班级
 */
public class AttendanceClassAdapter extends RecyclerView.Adapter<AttendanceClassAdapter.MyHolder> {

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    List<GetRuleDayListChildrBean> getStudentClassList;

    public AttendanceClassAdapter(Context context, List<GetRuleDayListChildrBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.getStudentClassList = getStudentClassList;
    }

    private OnItemClickListener listener;//声明自定义接口

    //自定义的向外暴露的方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentgradenum, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int pos) {
        holder.mTextView.setText(getStudentClassList.get(pos).getName());
        // Both branches are needed because a recycled row keeps its previous selected state, so an
        // unselected entry must clear it explicitly.
        if (getStudentClassList.get(pos).isSelect()) {
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }
        // The whole row container takes the click, not just the text. With no listener set, a tap
        // does nothing.
        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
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

    //自定义接口
    public interface OnItemClickListener {
        public void onClick(int i);//自定义的暴露方法
    }

}
