/*
 * Shows a list of BaseListWindowBean items in a popup built from layout_popupwindow, with a
 * vertical RecyclerView backed by BaseListAdapter and a bottom text that dismisses it. Each row
 * tap passes its position straight to the DiyPopupWindow.OnItemClickListener given to the
 * constructor, and this class does not dismiss the window on a row tap. adapterNotify lets the
 * caller refresh the rows after changing the items.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.BaseListAdapter;
import cc.cybenia.edu.zksc.entity.BaseListWindowBean;

import com.cybenia.sc.R;

import java.util.ArrayList;

public class BaseListPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Filled in by generateCustomView and used right after super(context). It is left without an
     * initializer so that a value assigned during the super call survives.
     */
    private View view;
    private DiyPopupWindow.OnItemClickListener listener;
    private final BaseListAdapter adapter;

    public interface OnItemClickListener {
        void onClick(int pos);
    }

    public void setOnItemClickListener(DiyPopupWindow.OnItemClickListener listener) {
        this.listener = listener;
    }

    public BaseListPopupWindow(Context context, ArrayList<BaseListWindowBean> items, final DiyPopupWindow.OnItemClickListener onItemClickListener) {
        super(context);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new BaseListAdapter(context, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The callback is called without a null check, so the constructor's
                // onItemClickListener must be non-null or the first row tap fails.
                onItemClickListener.onClick(pos);
            }
        });

        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    @Override
    protected View generateCustomView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null, false);
        return view;
    }

    public void adapterNotify() {
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDismiss() {

    }
}
