/*
 * Lists family contacts for a student in a RecyclerView, showing each contact's name and phone
 * number. Tapping the call icon opens the system dialer with the number already filled in. Tapping
 * the number text reports that text's on-screen height, the tapped view and the number to the
 * listener passed to the constructor, so the caller can place something next to the tapped row.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.GetStudentRelationInfoBean;
import cc.cybenia.edu.zksc.utils.NetworkUtils;

import com.cybenia.sc.R;

import java.util.List;

public class DormitoryDialogAdapter extends RecyclerView.Adapter<DormitoryDialogAdapter.ViewHolder> {
    private Context context;
    /**
     * Must not be null: getItemCount calls size() on it directly.
     */
    private List<GetStudentRelationInfoBean> data;
    private OnItemClickListener listener;
    private PopupWindow popupWindow;


    public DormitoryDialogAdapter(OnItemClickListener listener, Context context,List<GetStudentRelationInfoBean> data) {
        this.listener = listener;
        this.context = context;
        this.data=data;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dormitory_student, parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both texts are read from the bean at this position on every bind, so recycled rows show
        // the current contact.
        holder.student_name.setText(data.get(position).getFamilyName());
        holder.student_phone.setText(data.get(position).getFamilyPhone());

        holder.iv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number entered but does not place the
                // call. The number is taken from the list when the icon is tapped.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data.get(position).getFamilyPhone()));
                context.startActivity(intent);
            }
        });

        holder.student_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // getLocationInWindow fills the array with the x and y of the text's top-left
                    // corner in window coordinates. Only y is passed on, as the listener's first
                    // argument; it is not the row index.
                    int[] location = new int[2];
                    holder.student_phone.getLocationInWindow(location);
                    int yValue = location[1];
                    listener.onClick(yValue, v,  data.get(position).getFamilyPhone());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Each family contact gives one row.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView student_name;
        private TextView student_phone;
        private ImageView  iv_call;

        public ViewHolder(View itemView) {
            super(itemView);
            student_name=itemView.findViewById(R.id.student_name);
            student_phone=itemView.findViewById(R.id.student_phone);
            iv_call=itemView.findViewById(R.id.iv_call);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the y position in the window of the tapped phone text, the view that was tapped
         * and that contact's phone number.
         */
        void onClick(int postion, View view,String item);
    }

}
