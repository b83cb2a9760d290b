/*
 * A popup that lists strings with matching counts in a RecyclerView through
 * StudentClassNumAdapter, plus a bottom button that dismisses it. Row taps go straight to the
 * listener passed into the constructor. adapterNotify asks the adapter to rebind all rows after
 * the caller changes the data.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.StudentClassNumAdapter;

import com.cybenia.sc.R;

import java.util.ArrayList;

public class DiyPopupWindow extends ZPopupWindow implements PopupWindow.OnDismissListener {


    private View view;
    private OnItemClickListener listener;
    private final StudentClassNumAdapter adapter;

    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public DiyPopupWindow(Context context, ArrayList<String> dataList, ArrayList<Integer> numList,OnItemClickListener onItemClickListener) {
        super(context);

        // Reads from view, which generateCustomView assigns; it has no field initializer, so a
        // value set during super(context) is kept.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        adapter = new StudentClassNumAdapter(context, dataList,numList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new StudentClassNumAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Uses the constructor parameter, not the listener field, so a listener given to
                // setOnItemClickListener is not the one called here.
                onItemClickListener.onClick(position);
            }
        });
        view.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected View generateCustomView(Context context) {
        // Inflated with a null parent and attachToRoot false, so root layout params in the layout
        // file are not applied against a parent.
        view = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow, null, false);
        return view;
    }

    @Override
    public void onDismiss() {

    }

    public void adapterNotify(){
        adapter.notifyDataSetChanged();
    }
}
