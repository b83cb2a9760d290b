/*
 * Shows a full-screen, non-cancelable dialog with a names string and two options, enter_ll and
 * out_ll, to pick before confirming. Tapping an option stores its code in mType (1 for enter_ll, 2
 * for out_ll) and restyles both rows so only that one looks selected. Confirm passes the code to
 * the registered listener and dismisses the dialog, but while nothing is chosen it only shows a
 * toast and stays open. Cancel notifies the listener and then dismisses, while the close icon
 * dismisses without any callback.
 */
package cc.cybenia.edu.zksc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cybenia.sc.R;

public class DormitoryRepairRecordDialog extends Dialog {
    /**
     * Optional: every callback site checks it for null, so the dialog still works without a
     * listener.
     */
    private DormitoryRepairRecordDialog.OnClickListener onClickListener;
    private Context mContext;
    /**
     * 0 means no choice yet, and each new dialog starts there, so the user must pick an option
     * before confirm goes through.
     */
    private int mType = 0;
    private String mNames;

    public void setOnClickListener(DormitoryRepairRecordDialog.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    public DormitoryRepairRecordDialog(Context context, String names) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mNames = names;
        // Turning off cancelation blocks back-key and outside-touch dismissal, so only the close,
        // cancel and confirm controls end the dialog.
        setCancelable(false);
        View view = View.inflate(context, R.layout.pop_dormitory_repair_record, null);
        setContentView(view);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams  p = getWindow().getAttributes();
        //设置弹出框高宽为屏幕高宽
        p.width = d.getWidth();
        p.height = d.getHeight();
        // The edited attributes take effect only once they are written back through setAttributes.
        getWindow().setAttributes(p);
        initView(view);
    }

    private void initView(View view) {
        // Dismisses without calling the listener, unlike the cancel button, so the caller gets no
        // callback for this exit.
        view.findViewById(R.id.close_im).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.fail).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onCancelClick();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.success).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no option chosen, confirm shows a toast and returns without dismissing.
                if (mType == 0) {
                    Toast.makeText(mContext, "请选择进出方向", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (onClickListener != null) {
                    onClickListener.onConfirmClick(mType);
                }
                dismiss();
            }
        });
        LinearLayout enter_ll = view.findViewById(R.id.enter_ll);
        LinearLayout out_ll = view.findViewById(R.id.out_ll);

        TextView enter_tv = view.findViewById(R.id.enter_tv);
        TextView name_tv = view.findViewById(R.id.name_tv);

        ImageView enter_im = view.findViewById(R.id.enter_im);
        TextView out_tv = view.findViewById(R.id.out_tv);
        ImageView out_im = view.findViewById(R.id.out_im);

        name_tv.setText(mNames);

        // Each option handler sets mType and mirrors the other handler's styling, so both rows
        // stay consistent whichever one was tapped last.
        enter_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 1;
                enter_ll.setBackgroundResource(R.drawable.button_shape_border_green_bg);
                out_ll.setBackgroundResource(R.drawable.button_shape_border_grey_bg);
                enter_tv.setTextColor(ContextCompat.getColor(mContext, R.color.progresscolor));
                out_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black3));

                enter_im.setImageResource(R.mipmap.ic_select);
                out_im.setImageResource(R.mipmap.ic_unselect);
            }
        });

        out_ll.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mType = 2;
                out_ll.setBackgroundResource(R.drawable.button_shape_border_green_bg);
                enter_ll.setBackgroundResource(R.drawable.button_shape_border_grey_bg);

                out_tv.setTextColor(ContextCompat.getColor(mContext, R.color.progresscolor));
                enter_tv.setTextColor(ContextCompat.getColor(mContext, R.color.black3));

                out_im.setImageResource(R.mipmap.ic_select);
                enter_im.setImageResource(R.mipmap.ic_unselect);
            }
        });


    }

    /**
     * Callbacks for the two action buttons. onConfirmClick only ever receives 1 or 2, never 0,
     * because of the guard in the confirm handler.
     */
    public interface OnClickListener {
        void onCancelClick();

        void onConfirmClick(int type);
    }

}
