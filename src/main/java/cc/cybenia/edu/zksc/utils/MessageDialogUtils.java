/*
 * Shows a centred dialog listing SmsRecords in a RecyclerView and forwards item clicks, with
 * position, view and path, to an OnItemClickListener. The Dialog object is created on the first
 * show and reused afterwards, while its content view is inflated anew each time.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.MessageDialogAdapter;
import cc.cybenia.edu.zksc.entity.SmsRecords;

import com.cybenia.sc.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialogUtils {
    private Dialog dialog;

    private OnItemClickListener listener;

    private PopupWindow popupWindow;

    private View inflate;

    public interface OnItemClickListener {
        void onClick(int position, View view, String path);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 居中dialog
     *
     * @param context
     */
    public void showCentreDialog(OnItemClickListener listener, Context context, JSONObject jsonObject, List<SmsRecords> list ,String title) throws JSONException {


        this.listener = listener;
        inflate = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        // Created once with the context of the first call. Later calls reuse it even when they
        // pass another context.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogCentre);
        }
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        // With a null or empty list no adapter is attached, so the dialog shows the layout without
        // rows.
        if (list != null && list.size() != 0) {
            initRecycle(context,recyclerView,list);
        }

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_322);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void initRecycle( Context context,RecyclerView recyclerView, List<SmsRecords> list){

        // The lambda reads the listener field at click time. A later setOnItemClickListener or
        // showCentreDialog call therefore redirects clicks from rows already on screen.
        MessageDialogAdapter messackAdapter = new MessageDialogAdapter((position, view, path) -> {
            if (listener != null) {
                listener.onClick(position, view, path);
            }
        }, context, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(messackAdapter);
    }



}
