/*
 * Lists attendance rule groups. Each row shows the group's action type name with a head count, and
 * then either a four-column grid of that group's students or a line saying nobody is in it. Every
 * bind builds a new ItemNonormalAdapter over the group's student list and installs it with a new
 * GridLayoutManager on the row's nested RecyclerView. The list of groups is kept by reference and
 * read on each bind.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.StudentAttemdanceBean;

import com.cybenia.sc.R;

import java.util.List;

public class SttendancenonormalAdapter extends RecyclerView.Adapter<SttendancenonormalAdapter.MyHolder> {

    List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean> dataBeans;
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;


    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public SttendancenonormalAdapter(Context context, List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean> dataBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentnonormal, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Null and empty student lists both take the else branch. With three students in a group
        // named X, the header reads "X    3人", with four spaces before the count.
        if (dataBeans.get(position).getStudentList() != null && dataBeans.get(position).getStudentList().size() != 0) {
            holder.tv_noNormalnum.setText(dataBeans.get(position).getActionTypeName() + "    " + dataBeans.get(position).getStudentList().size() + "人");
            holder.tv_nopeople.setVisibility(View.GONE);
            holder.recyCclerView_normalnum.setVisibility(View.VISIBLE);
            // A new adapter and layout manager are set on every bind, because a recycled holder
            // may still hold another group's grid.
            ItemNonormalAdapter adapter = new ItemNonormalAdapter(mContext, dataBeans.get(position).getStudentList());
            holder.recyCclerView_normalnum.setLayoutManager(new GridLayoutManager(mContext, 4));
            holder.recyCclerView_normalnum.setAdapter(adapter);
        } else {
            // The zero is written explicitly so that empty groups keep the same header format. The
            // grid is set to GONE so it takes no space, and the message takes its place.
            holder.tv_noNormalnum.setText(dataBeans.get(position).getActionTypeName() + "    " + 0 + "人");
            holder.tv_nopeople.setVisibility(View.VISIBLE);
            holder.recyCclerView_normalnum.setVisibility(View.GONE);
            holder.tv_nopeople.setText("无人" + dataBeans.get(position).getActionTypeName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tv_noNormalnum, tv_nopeople;
        LinearLayout ll_rrot;
        RecyclerView recyCclerView_normalnum;

        MyHolder(View view) {
            super(view);
            tv_noNormalnum = (TextView) view.findViewById(R.id.tv_noNormalnum);
            tv_nopeople = (TextView) view.findViewById(R.id.tv_nopeople);
            ll_rrot = (LinearLayout) view.findViewById(R.id.ll);
            recyCclerView_normalnum = (RecyclerView) view.findViewById(R.id.recyCclerView_normalnum);

        }
    }


    public interface OnItemClickListener {
        void onClick(int position);
    }
}
