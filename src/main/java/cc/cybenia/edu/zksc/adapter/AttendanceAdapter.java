/*
 * Shows a selectable list of attendance-rule entries, one text row each. The highlight is read
 * from each bean's flag at bind time, so the caller changes the flags and notifies the adapter to
 * move it. A tap on a row only reports the row's position to the listener. The type parameter T
 * plays no part in binding, because the constructor casts the given list to a list of DataBean.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.GetRuleDayListBean;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 考勤记录列表适配器
 */
public class AttendanceAdapter<T> extends RecyclerView.Adapter<AttendanceAdapter.MyHolder> {

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    List<GetRuleDayListBean.DataBean> getStudentClassList = new ArrayList<>();

    public AttendanceAdapter(Context context, List<T> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        // The cast is unchecked, so a list holding other element types is accepted here. The
        // mismatch surfaces only as a ClassCastException when a row is bound.
        this.getStudentClassList = (List<GetRuleDayListBean.DataBean>) getStudentClassList;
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
        // setSelected switches the text view's selected state, which drives any selected-state
        // colours or drawables in the row layout. Both branches are needed because recycled rows
        // keep their previous state.
        if (getStudentClassList.get(pos).getIsSelect()) {
            holder.mTextView.setSelected(true);
        } else {
            holder.mTextView.setSelected(false);
        }

        holder.ll_rrot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set are ignored. The reported position is the one
                // captured at bind time, so the adapter must be notified after structural changes
                // to the list.
                if (listener != null) {
                    listener.onClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getStudentClassList == null ? 0 : getStudentClassList.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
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
