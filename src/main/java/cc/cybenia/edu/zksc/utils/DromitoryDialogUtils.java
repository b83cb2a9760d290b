/*
 * Builds and shows a centred dialog about a student's dormitory contacts: the student name, a
 * supervising teacher's name and phone taken from a JSON object, and a list of related people.
 * Taps on the teacher phone or a list phone are forwarded to the stored OnItemClickListener with
 * the tapped view's vertical position in its window, while the call icon opens the dialer. The
 * Dialog is created on the first call and reused, getting a freshly inflated layout each time.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.DormitoryDialogAdapter;
import cc.cybenia.edu.zksc.entity.GetStudentRelationInfoBean;

import com.cybenia.sc.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *宿舍门禁信息主管老师提示框工具
 */

public class DromitoryDialogUtils {

    private Dialog dialog;

    private View inflate;

    private PopupWindow popupWindow;

    /**
     * Read by the click handlers when they fire, so replacing it via setOnItemClickListener
     * redirects taps even from a dialog already on screen.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void showCentreDialog(final OnItemClickListener listener, final Context context, final JSONObject jsonObject, List<GetStudentRelationInfoBean> studentRelationInfos, String name) throws JSONException {
        this.listener = listener;
        inflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_dormitory, null);
        if (dialog == null){
            // Built only once, so the dialog keeps the context and style of the first call.
            dialog = new Dialog(context, R.style.DialogCentre);
        }
        dialog.setCanceledOnTouchOutside(true);
        TextView student_name = (TextView) inflate.findViewById(R.id.student_name);
        TextView teacher_name = (TextView) inflate.findViewById(R.id.teacher_name);
        final TextView teacher_phone = (TextView) inflate.findViewById(R.id.teacher_phone);
        ImageView iv_call = (ImageView) inflate.findViewById(R.id.iv_call);
        ImageView iv_close = (ImageView) inflate.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call; a missing masterPhone key throws JSONException, which is printed and
                    // ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonObject.getString("masterPhone")));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        teacher_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DromitoryDialogUtils.this.listener !=null){
                    int[] location= new int[2];
                    // getLocationInWindow fills [x, y]; only y is passed on.
                    teacher_phone.getLocationInWindow(location);
                    int y=location[1];
                    try {
                        DromitoryDialogUtils.this.listener.onClick(y,view,jsonObject.getString("masterPhone"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        student_name.setText(name);
        // masterName gates the teacher section; if it is present but masterPhone is not, getString
        // throws and the JSONException leaves this method before the dialog is shown. Without
        // masterName the call icon is hidden and the name and phone views keep the layout's text.
        if (jsonObject.has("masterName")) {
            teacher_name.setText(jsonObject.getString("masterName"));
            teacher_phone.setText(jsonObject.getString("masterPhone"));
            iv_call.setVisibility(View.VISIBLE);
        } else {
            iv_call.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        // A null or empty list leaves the RecyclerView with no adapter, so the section shows
        // nothing.
        if (studentRelationInfos != null && studentRelationInfos.size() != 0) {
            DormitoryDialogAdapter adapter = new DormitoryDialogAdapter(new DormitoryDialogAdapter.OnItemClickListener() {
                @Override
                public void onClick(int y, View view, String phone) {
                    if (DromitoryDialogUtils.this.listener != null){
                        DromitoryDialogUtils.this.listener.onClick(y,view,phone);
                    }
                }
            },context, studentRelationInfos);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }

        // Window attributes are set after setContentView, fixing the width to the dp_322 dimension
        // while the height wraps the content.
        dialog.setContentView(inflate);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = context.getResources().getDimensionPixelOffset(R.dimen.dp_322);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(
                layoutParams);

        dialog.show();

    }

    public interface OnItemClickListener {
        void onClick(int y, View view, String phone);
    }

}
