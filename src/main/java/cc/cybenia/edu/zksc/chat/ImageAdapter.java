/*
 * Shows a grid of bitmaps and marks a cell with a check when its position is in the static
 * ClickList. Callers toggle a position with add and then refresh the grid themselves, because add
 * does not notify.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The thumbnails of ImageGridViewActivity; a tap picks or unpicks one. The picked positions are
 * kept in ClickList (keys of ImageGridViewActivity.map), in the order they were picked.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Static, so the picks are shared by every ImageAdapter and outlive any one grid until some
     * caller clears the list.
     */
    public static List<Integer> ClickList = new ArrayList<Integer>();
    private final Context context;
    private List<Bitmap> images = new ArrayList<Bitmap>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setImgMap(List<Bitmap> images) {
        // Unlike addData, this does not refresh the grid, so the caller must notify.
        this.images = images;
    }

    public void addData(List<Bitmap> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /** Picks position, or unpicks it when it is picked. */
    public void add(int position) {
        if (ClickList.contains(position)) {
            // Integer.valueOf makes remove drop the value rather than the element at that index.
            // With [5, 2], add(5) leaves [2], whereas remove(5) by index would throw.
            ClickList.remove(Integer.valueOf(position));
        } else {
            ClickList.add(position);
        }
    }

    public List<Integer> getClickList() {
        // Returns the shared list itself, so changes made by the caller change the marks.
        return ClickList;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            // Cells are built once in code and reused. getView later finds the image at child 0
            // and the check mark at child 1, so that order must be kept.
            cell = new FrameLayout(context);
            // Each cell is 300 px high, whatever the column width.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(context);
            check.setText("✓");
            check.setTextColor(Color.WHITE);
            check.setBackgroundColor(Color.rgb(0x1e, 0x88, 0xe5));
            check.setPadding(12, 4, 12, 4);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        ((ImageView) cell.getChildAt(0)).setImageBitmap(images.get(position));
        cell.getChildAt(1).setVisibility(ClickList.contains(position) ? View.VISIBLE : View.GONE);
        return cell;
    }
}
