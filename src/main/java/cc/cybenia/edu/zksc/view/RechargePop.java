/*
 * Builds a wrap-content popup from the pop_recharge layout with two text buttons and a transparent
 * background. The constructor inflates the view first, then installs it as content, then registers
 * a dismiss hook that passes the context, cast to Activity, to DarkBgUtils.setBrightBg. Tapping
 * fail closes the popup, while tapping success only forwards the view to the registered listener
 * and leaves the popup open.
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

public class RechargePop extends PopupWindow implements View.OnClickListener{


    private TextView fail;
    private TextView success;

    private OnItemClickListener mListener;
    View mPopView;

    private Context context;

    public RechargePop(Context context) {
        super(context);
        this.context = context;
        initView(context);
        // Must follow initView, because it installs mPopView as the content; if the two calls were
        // swapped, the content view would be null.
        setPopupWindow();
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cast means the context given to the constructor must be an Activity, or
                // dismissing throws ClassCastException.
                DarkBgUtils.getInstance().setBrightBg((Activity)context);
            }
        });

    }

    @SuppressLint("ResourceType")
    private void initView(Context context) {
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //关联弹窗布局
        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_recharge, null);
        success = mPopView.findViewById(R.id.success);
        fail = mPopView.findViewById(R.id.fail);
        fail.setOnClickListener(this);
        success.setOnClickListener(this);
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明背景
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.fail){
            dismiss();
        }else if(v.getId() == R.id.success){
            // With no listener set, a success tap does nothing, and the popup stays open in either
            // case.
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
