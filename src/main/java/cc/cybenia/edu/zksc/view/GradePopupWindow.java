/*
 * Shows a list of student grade entries in a popup and forwards each tapped position to the
 * listener passed to the constructor. The adapter is built on the caller's list, so after changing
 * that list the caller uses adapterNotify to redraw; the bottom text view dismisses the popup.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.StudentGradeAdapter;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;

import com.cybenia.sc.R;

import java.util.List;

public class GradePopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {
    private final StudentGradeAdapter adapter;
    private OnItemClickListener listener;
    /**
     * No initializer, so a value set by generateCustomView during the superclass constructor is
     * not wiped by this class's field initializers.
     */
    private View view;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public GradePopupWindow(Context context, List<GetStudentGradeData.DataBean> list, final OnItemClickListener onItemClickListener) {
        super(context);
        // view must already hold the inflated layout from generateCustomView here, or this lookup
        // throws NullPointerException.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_class);
        this.adapter = new StudentGradeAdapter(context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener(new StudentGradeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int p) {
                // Only the position is passed on; the caller maps it back into the list it
                // supplied.
                onItemClickListener.onClick(p);
            }
        });
        recyclerView.setAdapter(adapter);

        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int p);
    }

    public void adapterNotify() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected View generateCustomView(Context context) {
        // This layout must contain the recyclerView_class and tv_bottom views the constructor
        // looks up.
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindowgrade, null, false);
        return view;
    }

    @Override
    public void onDismiss() {

    }
}
