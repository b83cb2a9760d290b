/*
 * Lists leave times as plain text rows, either collapsed to the first entry or expanded to all of
 * them. setIsOneLine flips between the two and refreshes the list. The rows come from the text
 * list passed to setDataArrayList, not from the Holiday list.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Holiday;

import com.cybenia.sc.R;

import java.util.ArrayList;

/**
 * 请假详情的请假时间列表。收起时只显示第一条，展开后显示全部。
 */
public class HolidayMsgTimeAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<Holiday> times;
    private ArrayList<String> timeTexts = new ArrayList<String>();
    /**
     * True means collapsed, and the adapter starts collapsed.
     */
    private boolean isOneLine = true;

    public HolidayMsgTimeAdapter(Context context, ArrayList<Holiday> times) {
        this.mInflater = LayoutInflater.from(context);
        this.times = times;
    }

    public void setDataArrayList(ArrayList<Holiday> times, ArrayList<String> timeTexts, int studentCount, boolean isLeave) {
        this.times = times;
        // A null text list becomes empty, so getCount never reads null.
        this.timeTexts = timeTexts == null ? new ArrayList<String>() : timeTexts;
        notifyDataSetChanged();
    }

    public void setIsOneLine() {
        isOneLine = !isOneLine;
        notifyDataSetChanged();
    }

    public boolean getIsOneLine() {
        return isOneLine;
    }

    @Override
    public int getCount() {
        // With three texts, collapsed gives 1 row and expanded gives 3. With no texts, both give
        // 0.
        return isOneLine ? Math.min(1, timeTexts.size()) : timeTexts.size();
    }

    @Override
    public Object getItem(int position) {
        return timeTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_holiday_msg_time, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_item_time)).setText(timeTexts.get(position));
        return convertView;
    }
}
