/*
 * Builds a popup with two vertical lists, grades and classes, from DataBean lists, and forwards a
 * tap on either list's row position to the matching listener held in this window. The content view
 * is inflated by generateCustomView, and the constructor then wires both RecyclerViews, their
 * adapters and a bottom view that dismisses the popup. adapterNotify and adapterClassNotify let
 * the caller redraw a list after its data changes.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.StudentClassAdapter;
import cc.cybenia.edu.zksc.adapter.StudentGradeAdapter;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;

import com.cybenia.sc.R;

import java.util.List;

public class ProjectPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {

    private final StudentGradeAdapter adapter;
    private final StudentClassAdapter adapterClass;
    /**
     * Must stay without an initializer: it is assigned by generateCustomView while the superclass
     * constructor runs, and a field initializer would run afterwards and reset it.
     */
    private View view;
    private OnItemClickListener listener;
    private OnItemClickListenerClass listenerClass;

    //弹出窗口的点击事件
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //弹出窗口的点击事件
    public interface OnItemClickListenerClass {
        void onClick(int position);
    }

    public void setOnItemClickListenerClass(OnItemClickListenerClass listenerClass) {
        this.listenerClass = listenerClass;
    }

    public ProjectPopupWindow(Context context, List<GetStudentGradeData.DataBean> gradeList, List<GetStudentGradeData.DataBean> classList, OnItemClickListener listener, OnItemClickListenerClass listenerClass) {
        super(context);
        this.listener = listener;
        this.listenerClass = listenerClass;

        // view is non-null here only if generateCustomView has already run during super(context);
        // both lookups depend on that order.
        RecyclerView recyclerView_grade = view.findViewById(R.id.recyclerView_grade);
        RecyclerView recyclerView_class = view.findViewById(R.id.recyclerView_class);

        // Only the grade list is marked fixed size, which lets it skip relayout when item changes
        // leave its size unchanged.
        recyclerView_grade.setHasFixedSize(true);
        adapter = new StudentGradeAdapter(context, gradeList);
        adapterClass = new StudentClassAdapter(context, classList);

        recyclerView_grade.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_grade.setAdapter(adapter);
        recyclerView_class.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_class.setAdapter(adapterClass);

        // Both listener fields must be non-null by the time a row is tapped, since the forwarding
        // calls do not check them.
        adapter.setOnItemClickListener(new StudentGradeAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // This calls the field, so setOnItemClickListener replaces the constructor argument.
                ProjectPopupWindow.this.listener.onClick(position);
            }
        });
        adapterClass.setOnItemClickListener(new StudentClassAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // This calls the field as well, so setOnItemClickListenerClass changes class clicks.
                ProjectPopupWindow.this.listenerClass.onClick(position);
            }
        });
        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Redraws every grade row; call it after the grade data shown by the adapter changes.
     */
    public void adapterNotify() {
        adapter.notifyDataSetChanged();
    }

    public void adapterClassNotify() {
        adapterClass.notifyDataSetChanged();
    }

    @Override
    protected View generateCustomView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindowproject, null, false);
        return view;
    }

    @Override
    public void onDismiss() {

    }
}
