/*
 * Builds a plain AlertDialog from three fields. onCreateDialog reads them when the dialog is made,
 * so they must be set before the fragment is shown.
 */
package cc.cybenia.edu.zksc.hxhelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A confirm dialog: its title, 确定 (tells the listener) and, when wanted, 取消. */
public class DemoDialogFragment extends DialogFragment {
    /**
     * These fields are package-private so SimpleDialogFragment.Builder can write them directly.
     * Nothing here saves them in a bundle.
     */
    String title;
    OnConfirmClickListener listener;
    boolean showCancel;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is optional. Pressing 确定 closes the dialog either way, and
                        // the callback always receives null rather than a view.
                        if (listener != null) {
                            listener.onConfirmClick(null);
                        }
                    }
                });
        // The cancel button gets no listener, so pressing it only closes the dialog.
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        return builder.create();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick(android.view.View view);
    }
}
