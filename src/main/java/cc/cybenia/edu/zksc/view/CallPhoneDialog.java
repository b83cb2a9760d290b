/*
 * A reusable centered dialog that shows one phone number and, when given, a second one. Each
 * number has a copy action and a call action. showCentreDialog inflates a fresh layout on every
 * call but keeps the first Dialog instance, so later calls reuse the Context and style of the
 * first. Copying writes plain text to the system clipboard and closes the dialog. Calling hands
 * the view and number to the registered OnItemClickListener and leaves the dialog open.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybenia.sc.R;

public class CallPhoneDialog {


    private Dialog dialog;
    private OnItemClickListener listener;
    private View inflate;
    /**
     * Obtained in showCentreDialog; until then it is null and clearClipboard does nothing.
     */
    private ClipboardManager cm;

    public interface OnItemClickListener {
        void onClick(View view, String phoneNum);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showCentreDialog(Context context, String phone,String textPhone) {
        cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_callphone, null);
        // Created only on the first call; later calls set new content on the same dialog.
        if (dialog == null)
            dialog = new Dialog(context, R.style.DialogCentre);

        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout re_root2 = inflate.findViewById(R.id.re_root2);
        // The second row is made visible only for a non-null, non-empty textPhone; otherwise it
        // keeps whatever visibility the layout gives it.
        if(textPhone!=null&&textPhone.length()!=0){
            re_root2.setVisibility(View.VISIBLE);
            TextView tv_phoneNumber2 = inflate.findViewById(R.id.tv_phoneNumber2);
            tv_phoneNumber2.setText(textPhone);
        }

        TextView tv_phoneNumber = inflate.findViewById(R.id.tv_phoneNumber);
        tv_phoneNumber.setText(phone);

        TextView tv_copy = inflate.findViewById(R.id.tv_copy);
        TextView tv_copy2 = inflate.findViewById(R.id.tv_copy2);
        TextView tv_call = inflate.findViewById(R.id.tv_call);
        TextView tv_call2 = inflate.findViewById(R.id.tv_call2);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the clipboard before setting the new clip, then confirms with a toast and
                // closes the dialog.
                clearClipboard();
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）,其他的还有
                // newHtmlText、newIntent、newUri、newRawUri
                ClipData clipData = ClipData.newPlainText(null, phone);
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        tv_copy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearClipboard();
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）,其他的还有
                // newHtmlText、newIntent、newUri、newRawUri
                ClipData clipData = ClipData.newPlainText(null, textPhone);
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(clipData);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the listener call, including when no listener has been set,
                // is printed and swallowed; the dialog is not dismissed either way.
                try {
                    listener.onClick(v, phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv_call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onClick(v, textPhone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        //设置Dialog在窗体中间显示
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;


        // Fixed width taken from the dp_322 dimension resource; height wraps the content.
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_322);
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    /**
     * Clears the clipboard by setting the existing primary clip again and then setting the text to
     * null. Any exception is ignored, so callers never see a failure.
     */
    public void clearClipboard() {
        if (cm != null) {
            try {
                // 清空剪贴板
                cm.setPrimaryClip(cm.getPrimaryClip());
                cm.setText(null);
            } catch (Exception e) {

            }
        }
    }
}
