/*
 * A plain PopupWindow that inflates the pop_exemption layout in its constructor and keeps a
 * position-based click listener set through setOnItemClickListener.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybenia.sc.R;

public class ExemptionPopupWindow extends PopupWindow{

    private View view;
    private OnItemClickListener listener;

    /**
     * Callback type carrying an integer position; the instance is stored in the listener field.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ExemptionPopupWindow(Context context) {
        super(context);
        view = LayoutInflater.from(context).inflate(R.layout.pop_exemption, null);
        TextView tv = view.findViewById(R.id.tv_frist);

    }

}
