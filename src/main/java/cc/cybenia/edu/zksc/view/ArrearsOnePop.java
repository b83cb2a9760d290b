/*
 * Shows a single arrears message in a wrap-content popup. The constructor inflates pop_arrears,
 * wires the close icon and the detail text to onClick, and sets a transparent background. The
 * close icon dismisses the window, and each dismissal passes the hosting Activity to
 * DarkBgUtils.setBrightBg. A tap on the detail text goes to the listener set through
 * setOnItemClickListener. setConTent fills the message text and only works after construction has
 * found tv_content.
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

import cc.cybenia.edu.zksc.utils.DarkBgUtils;

import com.cybenia.sc.R;

public class ArrearsOnePop extends PopupWindow implements View.OnClickListener {
    View mPopView;
    private Context context;
    private ImageView iv_delete;
    private TextView tv_content, tv_detail;
    private OnItemClickListener mListener;

    public ArrearsOnePop(Context context) {
        super(context);
        this.context = context;
        initView(context);
        setPopupWindow();
        // The context is cast to Activity only when the popup is dismissed, so a non-Activity
        // context fails with ClassCastException at that moment, not at construction.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DarkBgUtils.getInstance().setBrightBg((Activity) context);
            }
        });
    }


    private void initView(Context context) {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        mPopView = inflater.inflate(R.layout.pop_arrears, null);
        iv_delete = mPopView.findViewById(R.id.iv_delete);
        tv_content = mPopView.findViewById(R.id.tv_content);
        tv_detail = mPopView.findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_delete) {
            dismiss();
        } else if (view.getId() == R.id.tv_detail) {
            // With no listener registered, a tap on the detail text is ignored and the popup stays
            // open.
            if (mListener != null) mListener.setOnItemClick(view);
        }
    }

    //设置内容
    public void setConTent(String conTent) {
        tv_content.setText(conTent);
    }

    //设置监听方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public interface OnItemClickListener {
        void setOnItemClick(View view);
    }

}
