/*
 * Lists unpaid items in a popup. The constructor stores the list, inflates pop_arrearslist,
 * attaches a vertical RecyclerView driven by ArrearsListAdapter over that list, and then sizes the
 * window by item count. Row taps come in through the adapter listener and are passed on, with
 * their position, to the listener given to setOnItemClickListener. That listener can be set after
 * construction because it is read at tap time. The close icon and outside touches dismiss the
 * window, and every dismissal hands the hosting Activity to DarkBgUtils.setBrightBg.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.ArrearsListAdapter;
import cc.cybenia.edu.zksc.entity.NoPayBean;
import cc.cybenia.edu.zksc.utils.DarkBgUtils;

import com.cybenia.sc.R;

import java.util.List;

public class ArrearsPop extends PopupWindow implements View.OnClickListener {
    List<NoPayBean.DataBean.ListBean> list;
    View mPopView;
    private Context context;
    private ImageView iv_delete;
    private TextView tv_content;
    private RecyclerView recyclerView;
    private OnItemClickListener mListener;

    public ArrearsPop(Context context, List<NoPayBean.DataBean.ListBean> list) {
        super(context);
        this.context = context;
        // Must be assigned before initView, which builds the adapter from this field. The list
        // must also be non-null, because size() is read below.
        this.list = list;
        initView(context);
        setPopupWindow();
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DarkBgUtils.getInstance().setBrightBg((Activity) context);
            }
        });

        // Above seven items the height is fixed at 500 dp converted to pixels, so eight items get
        // a 500 dp window while seven or fewer wrap their content. This overrides the WRAP_CONTENT
        // set in initView.
        if (list.size() > 7) {
            setHeight(DarkBgUtils.getInstance().dpToPx(500, context));
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    //设置内容
    public void setConTent(String conTent) {
        tv_content.setText(conTent);
    }

    private void initView(Context context) {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        mPopView = inflater.inflate(R.layout.pop_arrearslist, null);
        iv_delete = mPopView.findViewById(R.id.iv_delete);
        tv_content = mPopView.findViewById(R.id.tv_content);
        recyclerView = mPopView.findViewById(R.id.recyclerView);
        iv_delete.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ArrearsListAdapter arrearsListAdapter = new ArrearsListAdapter(context, list);
        recyclerView.setAdapter(arrearsListAdapter);
        arrearsListAdapter.setOnItemClickListener(new ArrearsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener is checked at tap time, so taps made before setOnItemClickListener
                // is called are dropped.
                if (mListener != null) {
                    mListener.setOnItemClick(view,position);
                }
            }
        });

    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            dismiss();
        }
    }

    //设置监听方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view , int pos);
    }


}
