/*
 * Presents a two-level picker: a grade list from leaveAs in one RecyclerView, and the classes of
 * the chosen grade in a second one fed from the children list. Picking a grade reports its
 * position, then either closes the window for position 0 or loads that grade's children into the
 * class list, and moves the selection flag onto the picked grade. Picking a class reports its
 * position, name and id, marks it selected and closes the window. Both adapters are refreshed
 * after each change. adapterNotify and adapterClassNotify let callers refresh them after changing
 * the data themselves.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.Rule1Adapter;
import cc.cybenia.edu.zksc.adapter.RuleAdapter;
import cc.cybenia.edu.zksc.entity.AtendancesBean;
import cc.cybenia.edu.zksc.entity.RuleBean;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

public class AtendancesPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Assigned only in generateCustomView and read right after super(context) in the constructor.
     * It has no initializer, since one would run after the super call and overwrite a value set
     * during it.
     */
    private View view;
    private final Rule1Adapter adapter;
    private final RuleAdapter adapterClass;
    List<RuleBean> children = new ArrayList<>();

    //点击事件 接口
    public interface OnItemClickListener {
        void onClick(int pos);
    }


    //点击事件 接口
    public interface OnItemClickListenerClass {
        void onClick(int pos, String className, int class_id);
    }

    public AtendancesPopupWindow(Context context, List<AtendancesBean.DataBean> leaveAs, OnItemClickListener onItemClickListener, OnItemClickListenerClass onitemclickclasss) {
        super(context);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_grade);
        RecyclerView recyclerView_class = view.findViewById(R.id.recyclerView_class);
        recyclerView.setHasFixedSize(true);
        adapter = new Rule1Adapter(context, leaveAs);
        adapterClass = new RuleAdapter(context, children);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        recyclerView_class.setLayoutManager(layoutManager1);
        recyclerView_class.setAdapter(adapterClass);

        adapter.setOnItemClickListener(new Rule1Adapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The caller is told about the click before the selection flags change, so it
                // still sees the previous selection.
                onItemClickListener.onClick(pos);
                // Position 0 is handled as the all-grades entry. The class list is emptied, and
                // the flag goes to whichever items are named "全部", not necessarily to position 0.
                if (pos == 0) {
                    dismiss();
                    children.clear();
                    for (int i = 0; i < leaveAs.size(); i++) {
                        if (leaveAs.get(i).getName().equals("全部")) {
                            leaveAs.get(i).setSelect(true);
                        } else {
                            leaveAs.get(i).setSelect(false);
                        }
                    }

                } else {
                    children.clear();
                    children.addAll(leaveAs.get(pos).getChildren());
                    for (int i = 0; i < leaveAs.size(); i++) {
                        // Matching by id rather than by index selects every grade that shares the
                        // picked id.
                        if (leaveAs.get(i).getId() == leaveAs.get(pos).getId()) {
                            leaveAs.get(i).setSelect(true);
                        } else {
                            leaveAs.get(i).setSelect(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                adapterClass.notifyDataSetChanged();
            }
        });

        adapterClass.setOnItemClickListener(new RuleAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                onitemclickclasss.onClick(pos, children.get(pos).getName(), children.get(pos).getId());
                for (int i = 0; i < children.size(); i++) {
                    // Same id-based selection as for grades. The window closes only after the
                    // class adapter is refreshed.
                    if (children.get(i).getId() == children.get(pos).getId()) {
                        children.get(i).setSelect(true);
                    } else {
                        children.get(i).setSelect(false);
                    }
                }
                adapterClass.notifyDataSetChanged();
                dismiss();
            }
        });

        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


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
