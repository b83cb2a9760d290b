/*
 * Feeds Dict entries to a list in a popup, choosing the row layout and the text shown from type.
 * "stu" shows name(value) on white, "weekdate" shows a week label with a shortened date range and
 * marks the week that matches title, and any other type shows value alone. In the last two modes
 * the divider is hidden on the last row, and getView inflates a row only when no view is recycled,
 * keeping its views in a ViewHolder tag.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.Dict;

import com.cybenia.sc.R;

public class PopWindowAdapter extends BaseAdapter {
    /**
     * Must be non-null before the list asks for its count, since getCount returns its length and
     * getItem indexes it directly.
     */
    public Dict[] dataList;
    private LayoutInflater inflater;
    private boolean isShowImg = false;
    private String title = "";// 选择的title
    private String currentWeek = "";// 当前时间周
    public String type = "";// 列表类型

    public PopWindowAdapter(Context context, Dict[] data2, boolean isShowImg,
                            String title, String currentWeek, String type) {
        this.dataList = data2;
        inflater = LayoutInflater.from(context);
        this.isShowImg = isShowImg;
        this.title = title;
        this.currentWeek = currentWeek;
        this.type = type;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.length;
    }

    @Override
    public Object getItem(int position) {
        return dataList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 元素布局
    private class ViewHolder {
        TextView tv_name;
        View v_line;
        /**
         * Background and text colors as inflated, kept so a selected week row can get its layout
         * styling back after a recycled view was painted white.
         */
        Drawable.ConstantState nameBackground;
        ColorStateList nameTextColors;
    }

    private Context context;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is picked from type only at inflation time, so a recycled view keeps
        // whichever layout it was first inflated with.
        if (convertView == null) {
            if ("stu".equals(type)) {
                convertView = inflater.inflate(
                        R.layout.listview_popwindow_item_big_stu, null);
            } else if ("weekdate".equals(type)) {
                convertView = inflater.inflate(R.layout.listview_popwindow_item_big,
                        null);
            } else {
                convertView = inflater.inflate(R.layout.listview_popwindow_item,
                        null);
            }

            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title);
            holder.v_line = convertView.findViewById(R.id.v_line);
            Drawable nameBg = holder.tv_name.getBackground();
            // The constant state is stored rather than the drawable so each bind can make a fresh
            // drawable with newDrawable; a missing background stays null.
            holder.nameBackground = nameBg != null ? nameBg.getConstantState() : null;
            holder.nameTextColors = holder.tv_name.getTextColors();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if ("stu".equals(type)) {
            String sname = dataList[position].name;
            String classname = dataList[position].value;
            holder.tv_name.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.tv_name.setTextColor(context.getResources().getColor(
                    R.color.commoncolor));
            holder.tv_name.setText(sname + "(" + classname + ")");
            holder.v_line.setVisibility(View.GONE);
        } else if ("weekdate".equals(type)) {
            String weekLabel = "第" + dataList[position].weekno + "周";
            // Keeps the text after the first hyphen, so A-B-C becomes B-C and later B.C; with no
            // hyphen indexOf gives -1, the start becomes 0 and the whole string is kept.
            String starttime = dataList[position].starttime
                    .substring(dataList[position].starttime.indexOf("-") + 1,
                            dataList[position].starttime.length());
            String endtime = dataList[position].endtime
                    .substring(dataList[position].endtime.indexOf("-") + 1,
                            dataList[position].endtime.length());

            // A plain substring test: the row counts as selected when title occurs anywhere in the
            // week label, and a null title selects no row.
            if (title != null && weekLabel.contains(title)) {
                holder.tv_name.setBackgroundDrawable(holder.nameBackground != null
                        ? holder.nameBackground.newDrawable() : null);
                holder.tv_name.setTextColor(holder.nameTextColors);
                holder.tv_name.setText(weekLabel + "(" + starttime.replace("-", ".") + "-"
                        + endtime.replace("-", ".") + ")");
            } else {
                holder.tv_name.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.tv_name.setTextColor(Color.parseColor("#494949"));
                holder.tv_name.setText(weekLabel + "(" + starttime.replace("-", ".") + "-"
                        + endtime.replace("-", ".") + ")");
            }

            if (position == (dataList.length - 1)) {
                // INVISIBLE hides the last divider but keeps its space, unlike the GONE used in
                // the student mode.
                holder.v_line.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
        } else {
            // A null entry shows empty text; this mode sets no background or text color of its
            // own.
            Dict teacher = dataList[position];
            String name = teacher != null ? teacher.value : "";
            holder.tv_name.setText(name);

            if (position == (dataList.length - 1)) {
                holder.v_line.setVisibility(View.INVISIBLE);
            } else {
                holder.v_line.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
