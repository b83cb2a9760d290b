/*
 * Popup that shows a PopWindowAdapter's rows in a ListView and reports taps through
 * OnPopItemClickListener, with an optional cancel footer reported through
 * OnBottomTextviewClickListener. The constructor calls initViews, which picks the layout from
 * adapter.type and places the list in one of two containers depending on how many rows the adapter
 * holds. setSelection can then scroll to a row.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.sc.R;

//通用的PopWindow ListView
public class ListPopWindow extends PopupWindow {

    private Context context;
    private OnPopItemClickListener listener; // 点击回调接口
    private OnBottomTextviewClickListener bottomListener; // 点击回调接口
    /**
     * Replaced by the inflated layout in initViews, so the view passed to the constructor is not
     * kept.
     */
    private View parentView;
    private ListView lv;
    private TextView tvBottom;
    private PopWindowAdapter adapter;
    private String cancel;

    public ListPopWindow(Context context, OnPopItemClickListener listener, OnBottomTextviewClickListener bottomListener, View parentView, PopWindowAdapter adapter, String cancel) {
        this.context = context;
        this.listener = listener;
        this.parentView = parentView;
        this.bottomListener = bottomListener;
        this.adapter = adapter;
        this.cancel = cancel;
        // All views are built here, so the adapter and both listeners are stored before initViews
        // runs.
        initViews();
    }

    private void initViews() {
        // adapter.type picks the layout: "stu" and "weekdate" each get their own, any other value
        // the default one.
        if ("stu".equals(adapter.type)) {
            parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow_big_stu, null);
        } else if ("weekdate".equals(adapter.type)) {
            parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow_big, null);
        } else {
            parentView = LayoutInflater.from(context).inflate(R.layout.list_popwindow, null);
        }
        View footer = View.inflate(context, R.layout.item_cancel, null);
        setContentView(parentView);
        LinearLayout ll_view = (LinearLayout) parentView.findViewById(R.id.ll_view);
        LinearLayout ll_view_wrap = (LinearLayout) parentView.findViewById(R.id.ll_view_wrap);
        // Six rows or fewer use ll_view_wrap, more rows use ll_view, and a null dataList also
        // takes the ll_view branch; lv and tvBottom are looked up inside whichever container is
        // made visible.
        if (adapter.dataList != null && adapter.dataList.length <= 6) {
            ll_view_wrap.setVisibility(View.VISIBLE);
            ll_view.setVisibility(View.GONE);
            lv = (ListView) ll_view_wrap.findViewById(R.id.lv_popwindow);
            tvBottom = (TextView) ll_view_wrap.findViewById(R.id.tv_popwindow_bottom);
        } else {
            ll_view_wrap.setVisibility(View.GONE);
            ll_view.setVisibility(View.VISIBLE);
            lv = (ListView) ll_view.findViewById(R.id.lv_popwindow);
            tvBottom = (TextView) ll_view.findViewById(R.id.tv_popwindow_bottom);
        }
        // 设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // Except for "stu", releasing a touch below the top of ll_bottom dismisses the popup; the
        // listener consumes every event it receives.
        if (!"stu".equals(adapter.type)) {
            // parentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int height = parentView.findViewById(R.id.ll_bottom).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y > height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
        update();
        ImageView arrows = (ImageView) parentView.findViewById(R.id.arrows);
        // The footer is added before setAdapter, which older ListView versions require, and only
        // when cancel is "cancel" and a bottom listener exists; otherwise its click handler below
        // is never reached.
        if ("cancel".equals(cancel) && bottomListener != null) {
            lv.addFooterView(footer);
        }
        lv.setAdapter(adapter);
        tvBottom.setVisibility(View.GONE);
        arrows.setVisibility(View.GONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                listener.onPopItemClick(view, position);
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomListener.onBottomClick();
            }
        });
    }

    //点击子项的回调
    public interface OnPopItemClickListener {
        public void onPopItemClick(View view, int position);
    }

    //点击底部的回调
    public interface OnBottomTextviewClickListener {
        public void onBottomClick();
    }

    //设置Listview的position
    public void setSelection(int position) {
        // Ignores -1 and positions outside dataList, and does nothing while dataList is null.
        if (lv != null && position != -1 && adapter.dataList != null && position < adapter.dataList.length) {
            lv.setSelection(position);
        }
    }
}
