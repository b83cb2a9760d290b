/*
 * Shows a wrap-content confirmation popup from the pop_xgsuccess layout with a transparent
 * background. Construction inflates the view, installs it as content and registers a dismiss hook
 * that gives the context, cast to Activity, to DarkBgUtils.setBrightBg. A tap on the detail view
 * is passed to the listener set through setOnItemClickListener.
 */
package cc.cybenia.edu.zksc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.cybenia.edu.zksc.utils.DarkBgUtils;

import com.cybenia.sc.R;

/**
 * Confirmation popup. In initView tv_sure and tv_detail are given this class as their click listener;
 * tv_sure closes the popup.
 */
public class XgSuccessPop extends PopupWindow implements View.OnClickListener{

    private TextView tv_sure;

    private OnItemClickListener mListener;
    View mPopView;

    private Context context;

    public XgSuccessPop(Context context) {
        super(context);
        this.context = context;
        initView(context);
        // Must run after initView, because it installs mPopView as the content view.
        setPopupWindow();
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The context must be an Activity; any other Context makes this cast throw when
                // the popup is dismissed.
                DarkBgUtils.getInstance().setBrightBg((Activity)context);
            }
        });

    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //关联弹窗布局
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_xgsuccess, null);
        tv_sure = mPopView.findViewById(R.id.tv_sure);

        tv_sure.setOnClickListener(this);
        // tv_detail is looked up only here and not kept in a field, so onClick recognises it by
        // its id.
        mPopView.findViewById(R.id.tv_detail).setOnClickListener(this);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明背景
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_sure){
            dismiss();
        }else if(v.getId() == R.id.tv_detail){
            // With no listener set, a detail tap is ignored, and this branch never closes the
            // popup itself.
            if(mListener != null){
                mListener.setOnItemClick(v);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mListener){
        this.mListener = mListener;
    }
    // 点击事件接口
    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }


}
