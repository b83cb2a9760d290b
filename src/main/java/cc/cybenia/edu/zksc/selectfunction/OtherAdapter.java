/*
 * Adapter for the grid of functions not yet chosen, using the same row layout and
 * HomePageFragment.map icon lookup as DragAdapter. In edit mode every row shows a grey background
 * and an add mark in place of the delete mark. addItem appends entries at the end. Deletion is two
 * calls: setRemove marks a position that getView draws blank, and remove then deletes it. While
 * isVisible is false the last row is drawn blank.
 */
package cc.cybenia.edu.zksc.selectfunction;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;

import com.cybenia.sc.R;

import java.util.List;

/**
 * 已添加频道列表的适配器
 */
public class OtherAdapter extends BaseAdapter {

    // 频道列表
    public List<Result> channelList;
    private Context context;
    /**
     * When false, getView blanks the last row; it is changed only through setVisible.
     */
    boolean isVisible = true;
    // 要删除的position
    public int remove_position = -1;
    /**
     * In edit mode every row, with no key excepted, gets the grey background and the add mark.
     */
    private boolean isEdit = false;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * Stores the caller's list reference, not a copy, so changes made here are visible to every
     * holder of that list.
     */
    public OtherAdapter(Context context, List<Result> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public Result getItem(int position) {
        if (channelList != null && channelList.size() != 0) {
            return channelList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_homepage_select, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        TextView item_text = (TextView) view.findViewById(R.id.tv_name);
        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rl_background);
        if (isEdit) {
            rlBackground.setBackgroundColor(Color.parseColor("#f2f2f2"));
            ivDel.setImageResource(R.drawable.add_select_function);
            ivDel.setVisibility(View.VISIBLE);
        } else {
            rlBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            ivDel.setVisibility(View.GONE);
        }
        Result channel = getItem(position);
        if (channel != null && !TextUtils.isEmpty(channel.name)) {
            item_text.setText(channel.name);
        } else {
            item_text.setText("");
        }
        ivIcon.setVisibility(View.VISIBLE);
        if (channel != null && channel.key != null && HomePageFragment.map.get(channel.key) != null) {
            ivIcon.setImageResource(HomePageFragment.map.get(channel.key));
        } else {
            ivIcon.setImageResource(R.drawable.default_avatar_r);
        }
        // The last position is the one blanked while hidden: with 5 items, position 4 is drawn
        // blank.
        if (isVisible == false && position == channelList.size() - 1) {
            item_text.setText("");
            ivIcon.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
        }
        if (remove_position == position) {
            item_text.setText("");
            ivIcon.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 获取频道列表
     */
    public List<Result> getChannnelLst() {
        return channelList;
    }

    /**
     * 添加频道列表
     */
    public void addItem(Result channel) {
        // Appending leaves every existing position and the remove_position mark pointing at the
        // same items.
        channelList.add(channel);
        notifyDataSetChanged();
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        try {
            // If remove_position is -1 or out of range, List.remove throws; the exception is
            // printed, the mark keeps its value and no redraw happens.
            channelList.remove(remove_position);
            remove_position = -1;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<Result> list) {
        // Swaps the list reference without notifying, so rows keep the old data until a redraw is
        // requested.
        channelList = list;
    }

    /**
     * 获取是否可见
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * 设置是否可见
     */
    public void setVisible(boolean visible) {
        // Does not notify; blanking of the last row appears on the next getView pass.
        isVisible = visible;
    }

}
