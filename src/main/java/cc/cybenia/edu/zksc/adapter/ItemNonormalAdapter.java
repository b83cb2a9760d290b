/*
 * Binds each student entry of the given list to one text cell and shortens long names. The list
 * reference is kept as given, so changes to it show once the owner notifies the adapter.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.StudentAttemdanceBean;

import com.cybenia.sc.R;

import java.util.List;

/**
 * The names of the students under one abnormal attendance rule, in the grid of
 * SttendancenonormalAdapter's row.
 */
public class ItemNonormalAdapter extends RecyclerView.Adapter<ItemNonormalAdapter.MyHolder> {

    List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean.StudentListBeanX> dataBeans;
    private final LayoutInflater mLayoutInflater;

    public ItemNonormalAdapter(Context context, List<StudentAttemdanceBean.DataBean.AbnormalityRuleListBean.StudentListBeanX> dataBeans) {
        mLayoutInflater = LayoutInflater.from(context);
        this.dataBeans = dataBeans;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_studentclassnum, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int pos) {
        // Long names are cut to three characters, as in the leave and normal grids.
        if (dataBeans.get(pos).getStuName().length() > 3) {
            holder.mTextView.setText(dataBeans.get(pos).getStuName().substring(0, 3) + "...");
        } else {
            holder.mTextView.setText(dataBeans.get(pos).getStuName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of failing.
        return dataBeans == null ? 0 : dataBeans.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView mTextView;

        MyHolder(View view) {
            super(view);
            // The cell layout must contain a TextView with the id tv.
            mTextView = (TextView) view.findViewById(R.id.tv);
        }
    }
}
