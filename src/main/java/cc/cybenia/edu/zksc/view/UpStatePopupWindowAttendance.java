/*
 * Works like UpStatePopupWindow, built from the same pop_upstatesignin layout at 850 pixels wide
 * with the DialogCentre animation, but with its own code mapping and an extra constructor that
 * relabels the three rows. Taps report state1 as 1, state2 as 2, state3 as 0 and the close icon as
 * 4 to the listener set through setOnItemClickListener. The two constructors repeat the same setup
 * and differ only in the setText calls.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.sc.R;

public class UpStatePopupWindowAttendance extends PopupWindow implements View.OnClickListener{


    private Context context;
    private LayoutInflater mInflater;

    /**
     * 菜单项
     **/
    private View contentView;
    /**
     * 条目事件监听
     **/
    private OnItemClickListener listener;
    private final TextView state1;
    private final TextView state2;
    private final TextView state3;


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps whatever row labels the layout defines.
     */
    public UpStatePopupWindowAttendance(final Activity context) {
        // 利用布局文件获得View
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.pop_upstatesignin, null);
        // 设置弹窗的View
        this.setWidth(850);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);

        state1 = contentView.findViewById(R.id.state1);
        state2 = contentView.findViewById(R.id.state2);
        state3 = contentView.findViewById(R.id.state3);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);

        state1.setOnClickListener(this);
        state2.setOnClickListener(this);
        state3.setOnClickListener(this);
        this.setAnimationStyle(R.style.DialogCentre);
        iv_close.setOnClickListener(this);
    }

    /**
     * Replaces the three row labels with str1, str2 and str3 in order; passing null shows empty
     * text rather than the layout default.
     */
    public UpStatePopupWindowAttendance(final Activity context,String str1,String str2,String str3) {
        // 利用布局文件获得View
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.pop_upstatesignin, null);
        // 设置弹窗的View
        this.setWidth(850);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);

        state1 = contentView.findViewById(R.id.state1);
        state2 = contentView.findViewById(R.id.state2);
        state3 = contentView.findViewById(R.id.state3);
        state1.setText(str1);
        state2.setText(str2);
        state3.setText(str3);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);

        state1.setOnClickListener(this);
        state2.setOnClickListener(this);
        state3.setOnClickListener(this);
        this.setAnimationStyle(R.style.DialogCentre);
        iv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The close code 4 is sent if a listener exists, and the popup closes regardless.
                if (listener != null) {
                    this.listener.onClick(4);
                }
                dismiss();
                break;
            case R.id.state1:
                // These codes are shifted from UpStatePopupWindow, and here the third row maps to
                // 0, so a listener written for one class's codes cannot be reused unchanged with
                // the other.
                if (listener != null) {
                    this.listener.onClick(1);
                    dismiss();
                }
                break;
            case R.id.state2:
                if (listener != null) {
                    this.listener.onClick(2);
                    dismiss();
                }
                break;
            case R.id.state3:
                // With no listener, none of the three rows dismisses the popup.
                if (listener != null) {
                    this.listener.onClick(0);
                    dismiss();
                }
                break;
        }
    }


    /**
     * 条目点击事件接口
     **/
    public interface OnItemClickListener {
        /**
         * Receives 1, 2 or 0 for rows one to three and 4 for the close icon.
         */
        void onClick(int state);
    }

}
