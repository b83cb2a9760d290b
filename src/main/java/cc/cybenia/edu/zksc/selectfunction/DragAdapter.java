/*
 * Adapter for the reorderable grid of functions the user has chosen, tracking drags, deletions and
 * additions. Each getView inflates a new row and sets its name and its icon, which comes from
 * HomePageFragment.map by key or a fallback drawable. It then blanks the row if it is the held
 * drop target, the hidden first slot or the slot marked for removal. exchange, addItem and remove
 * change channelList in place and set isListChanged so callers can tell the selection changed.
 * Deletion takes two calls in order: setRemove marks a position and remove deletes it.
 */
package cc.cybenia.edu.zksc.selectfunction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;

import java.util.List;

/**
 * 拖动变换
 */
public class DragAdapter extends BaseAdapter {

    private static final String TAG = "DragAdapter";
    private boolean isItemShow = false;// 用于控制拖动过程中,松开手以后, 这个被拖动的item的显示与隐藏
    private Context context;
    // 是否可见
    boolean isVisible = true;
    // 可以拖动的列表（即用户选择的频道列表）
    public List<Result> channelList;
    /**
     * Position the dragged item was last dropped on; getView blanks that row while isItemShow is
     * false, and -1 matches no row until exchange runs.
     */
    private int holdPosition = -1;
    /**
     * Set by addItem, exchange and remove; nothing in this class resets it to false.
     */
    private boolean isListChanged = false;
    // 要删除的position
    public int remove_position = -1;
    /**
     * In edit mode every row except the one keyed app_teacher_manager_more gets the grey
     * background and the delete mark.
     */
    private boolean isEdit = false;

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }


    /**
     * Shared static image-loader settings: default_avatar is shown while loading, for an empty URI
     * and on failure, and results are cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.default_avatar)// 设置图片加载或解码过程中发生错误显示的图片
            .resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，水平翻转）
            .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
            .displayer(new SimpleBitmapDisplayer())
            // 设置图片的显示方式（两个原本的参数,imageScaleType,bitmapConfig属于他)
            .build();

    /**
     * Stores the caller's list reference, not a copy, so changes made here are visible to every
     * holder of that list.
     */
    public DragAdapter(Context context, List<Result> channelList) {
        this.context = context;
        this.channelList = channelList;
    }


    @Override
    public int getCount() {
        return (channelList == null) ? 0 : channelList.size();
    }

    @Override
    public Result getItem(int position) {
        // A null or empty list yields null instead of throwing; an out-of-range position on a
        // non-empty list still throws from List.get.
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
        // A new row is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_homepage_select, null);
        ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        ImageView ivDel = (ImageView) view.findViewById(R.id.iv_del);
        TextView item_text = (TextView) view.findViewById(R.id.tv_name);
        RelativeLayout rlBackground = (RelativeLayout) view.findViewById(R.id.rl_background);
        Result channel = getItem(position);

        if (isEdit && !"app_teacher_manager_more".equals(channel.key)) {
            rlBackground.setBackgroundColor(Color.parseColor("#f6f6f6"));
            ivDel.setImageResource(R.drawable.del_select_function);
            ivDel.setVisibility(View.VISIBLE);
        } else {
            rlBackground.setBackgroundColor(Color.parseColor("#ffffff"));
            ivDel.setVisibility(View.GONE);
        }

        if (channel != null && !TextUtils.isEmpty(channel.name)) {
            item_text.setText(channel.name);
        } else {
            item_text.setText("");
        }

        ivIcon.setVisibility(View.VISIBLE);
        // Icons are looked up by key in HomePageFragment.map; a null key or a missing entry falls
        // back to default_avatar_r.
        if (channel != null && channel.key != null && HomePageFragment.map.get(channel.key) != null) {
            ivIcon.setImageResource(HomePageFragment.map.get(channel.key));
        } else {
            ivIcon.setImageResource(R.drawable.default_avatar_r);
        }
        // The blanking checks come after the name and icon are set so they override them: the held
        // drop target while isItemShow is false, position 0 while isVisible is false, and the
        // position marked by setRemove.
        if (position == holdPosition && !isItemShow) {
            item_text.setText("");
            ivIcon.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }

        if (isVisible == false && position == 0) {
            item_text.setText("");
            ivIcon.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        if (remove_position == position) {
            item_text.setText("");
            ivIcon.setVisibility(View.GONE);
            ivDel.setVisibility(View.GONE);
        }
        return view;

    }

    /**
     * 添加频道列表
     */
    public void addItem(Result result) {
        // New items are inserted at the front, so every existing item moves up one position.
        channelList.add(0, result);
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 拖动变更频道排序
     */
    public void exchange(int dragPostion, int dropPostion) {
        holdPosition = dropPostion;
        Result dragItem = getItem(dragPostion);
        Log.d(TAG, "startPostion=" + dragPostion + ";endPosition=" + dropPostion);
        if (dragPostion < dropPostion) {
            // Dragging down inserts after the target first; removing the original then shifts the
            // item onto dropPostion. [A,B,C,D] dragged from 1 to 3 becomes [A,B,C,D,B] and then
            // [A,C,D,B].
            channelList.add(dropPostion + 1, dragItem);
            channelList.remove(dragPostion);
        } else {
            // Dragging up inserts first, which pushes the original down one slot, so it is removed
            // at dragPostion+1. [A,B,C,D] dragged from 3 to 1 becomes [A,D,B,C,D] and then
            // [A,D,B,C]; equal positions leave the list unchanged.
            channelList.add(dropPostion, dragItem);
            channelList.remove(dragPostion + 1);
        }
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 获取频道列表
     */
    public List<Result> getChannnelLst() {
        return channelList;
    }

    /**
     * 设置删除的position
     */
    public void setRemove(int position) {
        // Only marks the row; getView draws it blank until remove() deletes the entry.
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * 删除频道列表
     */
    public void remove() {
        // When no position is marked, nothing is removed, yet isListChanged still becomes true and
        // the grid is redrawn.
        if (remove_position != -1) {
            channelList.remove(remove_position);
        }
        remove_position = -1;
        isListChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 设置频道列表
     */
    public void setListDate(List<Result> list) {
        // Swaps the list reference without notifying, so shown rows keep the old data until
        // notifyDataSetChanged is called.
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
        // Does not notify; blanking of the first slot appears on the next getView pass.
        isVisible = visible;
    }

    /**
     * 描述：获取列表是否改变.
     */
    public boolean isListChanged() {
        return isListChanged;
    }

    /**
     * 更改显示的view的状态
     **/
    public void setShowDropItem(boolean show) {
        // false makes the held drop row draw blank and true draws it normally; no redraw is
        // triggered here.
        isItemShow = show;
    }
}
