/*
 * Binds XgManagerData.DataBean entries to RecyclerView items, each a single TextView whose
 * background depends on its place in the list and whose colour and selected state follow the
 * entry's isSelect flag. The list is held by reference and refilled in place by setData, and the
 * width given to the constructor sizes every item. Taps are passed out by position to a listener
 * set through setOnItemClickListener.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.XgManagerData;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

public class XgManagerAdapter extends RecyclerView.Adapter<XgManagerAdapter.RecyclerHolder> {
    private List<XgManagerData.DataBean> dataList = new ArrayList<>();
    private Context mContext;
    private int withRe;
    /**
     * Keeps the caller's list object itself, not a copy, so setData later clears and refills that
     * same list; withRe is divided by three to size each item.
     */
    public XgManagerAdapter(RecyclerView recyclerView, List<XgManagerData.DataBean> dataList ,int withRe) {
        mContext = recyclerView.getContext();
        this.dataList = dataList;
        this.withRe = withRe;
    }

    public void setData(List<XgManagerData.DataBean> m) {
        // Skipping the same list matters: clearing dataList first would also empty m, and addAll
        // would then add nothing.
        if (m != null && m != dataList) {
            dataList.clear();
            dataList.addAll(m);
        }
    }



    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_campussignin, parent, false);
        return new RecyclerHolder(view);
    }

    /**
     * 设置值
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        // One entry gets the aal background; two get morning then night; with three or more the
        // first is morning, the last night and each one between noon, so five entries give
        // morning, noon, noon, noon, night.
        if (dataList.size() == 1 ){
            setBack(holder.textView,R.drawable.aal_selector);
        }else {
            if (dataList.size() == 2 ){
                if (position == 0){
                    setBack(holder.textView,R.drawable.morning_selector);
                }else {
                    setBack(holder.textView,R.drawable.night_selector);
                }
            }else {
                if (position == 0){
                    setBack(holder.textView,R.drawable.morning_selector);
                }else {
                    if (position == dataList.size()-1) {
                        setBack(holder.textView,R.drawable.night_selector);
                    }else {
                        setBack(holder.textView,R.drawable.noon_selector);
                    }
                }
            }
        }

        // Each item is a third of withRe wide and 80 pixels high, centred; a withRe of 900 gives
        // 300 by 80.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(withRe/3,80);
        layoutParams.gravity = Gravity.CENTER;
        holder.textView.setLayoutParams(layoutParams);
        // Names longer than six characters are cut to their first six plus "...", so an
        // eight-character name shows six characters and the ellipsis.
        if (dataList.get(position).getRuledayName().length() > 6 ){
            holder.textView.setText(dataList.get(position).getRuledayName().substring(0,6)+"...");
        }else {
            holder.textView.setText(dataList.get(position).getRuledayName());
        }

        // Only isSelect equal to 1 counts as selected, giving green text and the selector's
        // selected state; any other value gives white text.
        if (dataList.get(position).getIsSelect() == 1 ){
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.textView.setSelected(true);
        }else {
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.textView.setSelected(false);
        }
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time, and does nothing until a listener
                // has been set.
                if (listener != null){
                    //事件监听在此处调用，执行传递过来的点击事件，方便使用。
                    listener.onClick(position);
                }
            }
        });
    }

    private void setBack(TextView textView,int id){
        textView.setBackground(mContext.getResources().getDrawable(id));
    }

    @Override
    public int getItemCount() {
       return dataList.size();
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView textView;
        LinearLayout ll_item;
        private RecyclerHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_Morning);
            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }
    // 点击事件接口
    private OnItemClickListener listener;
    // 声明接口
    public interface OnItemClickListener {
        void onClick(int position);
    }
    // 设置点击监听
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
