/*
 * Shows a two-level picker in a popup: a list of grades from a GetRuleDayListBean and, beside it,
 * the classes of whichever grade was last tapped. Tapping a grade copies that grade's children
 * into the shared class list, marks only that grade selected and reports it to the
 * OnItemClickListenerClass field with isGrade true. Tapping a class marks only that class and
 * reports it with isGrade false. Both adapters hold lists this object changes in place, so callers
 * that change the data from outside use adapterNotify and adapterClassNotify to redraw. The bottom
 * text view closes the popup.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.AttendanceAdapter;
import cc.cybenia.edu.zksc.adapter.AttendanceClassAdapter;
import cc.cybenia.edu.zksc.entity.GetRuleDayListBean;
import cc.cybenia.edu.zksc.entity.GetRuleDayListChildrBean;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

public class GetRuleDayListPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {
    private final AttendanceAdapter adapter;
    private final AttendanceClassAdapter adapterClass;
    List<GetRuleDayListBean.DataBean> dataBeans = new ArrayList<>();
    /**
     * Shared with adapterClass by reference and cleared and refilled rather than replaced, so
     * reassigning this field would leave the class list showing the old entries.
     */
    List<GetRuleDayListChildrBean> childrenBean = new ArrayList<>();
    private OnItemClickListener listener;
    private OnItemClickListenerClass listenerClass;
    private Context context;
    /**
     * Has no initializer, so a value stored by generateCustomView while the superclass constructor
     * runs is not reset when this class's field initializers run after super().
     */
    private View view;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListenerClass(OnItemClickListenerClass listener) {
        this.listenerClass = listener;
    }

    public GetRuleDayListPopupWindow(Context context, GetRuleDayListBean getRuleDayListBean,
                                     final OnItemClickListenerClass listenerClass) {
        super(context);
        this.context = context;
        this.listenerClass = listenerClass;
        // view is only assigned in generateCustomView, so the layout must already be inflated by
        // this point; otherwise these lookups throw NullPointerException.
        RecyclerView recyclerViewG = (RecyclerView) view.findViewById(R.id.recyclerView_grade);
        RecyclerView recyclerViewC = (RecyclerView) view.findViewById(R.id.recyclerView_class);

        recyclerViewG.setHasFixedSize(true);

        // The grade adapter gets this same list, so the setIsSelect changes made in the click
        // handler show after notifyDataSetChanged.
        this.dataBeans = getRuleDayListBean.getData();
        this.adapter = new AttendanceAdapter(context, dataBeans);
        this.adapterClass = new AttendanceClassAdapter(context, childrenBean);
        recyclerViewG.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewG.setAdapter(adapter);
        recyclerViewC.setLayoutManager(new LinearLayoutManager(context));
        recyclerViewC.setAdapter(adapterClass);

        // Both handlers call the field, so setOnItemClickListenerClass replaces the constructor
        // argument.
        adapter.setOnItemClickListener(new AttendanceAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pp) {
                // Clearing first keeps classes from earlier taps from piling up; a grade with null
                // or empty children leaves the class list empty.
                childrenBean.clear();
                if (!(dataBeans.get(pp).getChildren() == null || dataBeans.get(pp).getChildren().size() == 0)) {
                    for (int y = 0; y < dataBeans.get(pp).getChildren().size(); y++) {
                        // This local shadows the field of the same name, which is why the add
                        // below reaches the field through the outer this.
                        GetRuleDayListChildrBean childrenBean = new GetRuleDayListChildrBean();
                        childrenBean.setId(dataBeans.get(pp).getChildren().get(y).getId());
                        childrenBean.setName(dataBeans.get(pp).getChildren().get(y).getName());
                        GetRuleDayListPopupWindow.this.childrenBean.add(childrenBean);
                    }
                }
                adapterClass.notifyDataSetChanged();
                // Single selection: tapping index 1 of three grades leaves the flags false, true,
                // false.
                for (int y = 0; y < dataBeans.size(); y++) {
                    if (y == pp) {
                        dataBeans.get(y).setIsSelect(true);
                    } else {
                        dataBeans.get(y).setIsSelect(false);
                    }
                }

                // The callback fires before the grade list is redrawn; the class list was already
                // refreshed above.
                GetRuleDayListPopupWindow.this.listenerClass.onClick(pp, dataBeans.get(pp).getName(), dataBeans.get(pp).getId(), true);
                adapter.notifyDataSetChanged();
            }
        });
        adapterClass.setOnItemClickListener(new AttendanceClassAdapter.OnItemClickListener() {
            @Override
            public void onClick(int p) {
                // Same single-selection rule for classes, indexed into the list rebuilt by the
                // last grade tap.
                for (int x = 0; x < childrenBean.size(); x++) {
                    if (x == p) {
                        childrenBean.get(x).setSelect(true);
                    } else {
                        childrenBean.get(x).setSelect(false);
                    }
                }
                adapterClass.notifyDataSetChanged();
                GetRuleDayListPopupWindow.this.listenerClass.onClick(p, childrenBean.get(p).getName(), childrenBean.get(p).getId(), false);
            }
        });

        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnItemClickListenerClass {
        void onClick(int p, String name, int id, boolean isGrade);
    }

    public interface OnItemClickListener {
        void onClick(int p);
    }

    /**
     * For callers that change grade data outside the click handlers.
     */
    public void adapterNotify() {
        adapter.notifyDataSetChanged();
    }

    public void adapterClassNotify() {
        adapterClass.notifyDataSetChanged();
    }

    @Override
    protected View generateCustomView(Context context) {
        // Inflates the layout whose recyclerView_grade, recyclerView_class and tv_bottom the
        // constructor looks up.
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindowattendance, null, false);
        return view;
    }

    @Override
    public void onDismiss() {

    }
}
