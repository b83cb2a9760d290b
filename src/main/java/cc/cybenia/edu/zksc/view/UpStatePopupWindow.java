/*
 * Offers a choice among three state options in an 850-pixel-wide popup built from the
 * pop_upstatesignin layout, using the DialogCentre animation style. Each option tap is reported to
 * the listener as a code: state1 as 0, state2 as 1 and state3 as 2, while the close icon reports
 * 4. The listener must be set through setOnItemClickListener before the option taps have any
 * effect.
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

public class UpStatePopupWindow extends PopupWindow implements View.OnClickListener{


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

    public UpStatePopupWindow(final Activity context) {
        // 利用布局文件获得View
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = mInflater.inflate(R.layout.pop_upstatesignin, null);
        // 设置弹窗的View
        this.setWidth(850);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // The width above is a fixed 850 pixels, while the height follows the content.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                // The close icon notifies the listener when one is present, but it dismisses in
                // every case, unlike the option rows below.
                if (listener != null) {
                    this.listener.onClick(4);
                }
                dismiss();
                break;
            case R.id.state1:
                // An option tap with no listener neither reports nor dismisses, so the popup stays
                // open.
                if (listener != null) {
                    this.listener.onClick(0);
                    dismiss();
                }
                break;
            case R.id.state2:
                if (listener != null) {
                    this.listener.onClick(1);
                    dismiss();
                }
                break;
            case R.id.state3:
                if (listener != null) {
                    this.listener.onClick(2);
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
         * Receives 0, 1 or 2 for the option rows and 4 for the close icon; 3 is never sent by this
         * class.
         */
        void onClick(int state);
    }

}
