/*
 * Binds a flat roll-call list of students, one row each with name, class, portrait, an attendance
 * status label and an optional leave-approval tag. The isAdmin and isSubmit flags chosen at
 * construction decide whether status labels keep their colors and whether row taps are reported.
 * Callers register the row listener and the leave-tag listener through the two setters, and both
 * report the row's adapter position.
 */
package cc.cybenia.edu.zksc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.CalltheRollBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cybenia.sc.R;

import java.util.List;

public class CallRollItemAdapter extends RecyclerView.Adapter<CallRollItemAdapter.ViewHolder> {

    /**
     * The caller's list is held by reference, so edits made through it show here after a notify
     * call.
     */
    private List<CalltheRollBean.DataBean.DormStudentsBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Both boxed flags are unboxed in onBindViewHolder and in the row click handler, so they must
     * not be null.
     */
    private Boolean isAdmin;
    private Boolean isSubmit;

    public CallRollItemAdapter(Context context, List<CalltheRollBean.DataBean.DormStudentsBean> mDatas, Boolean isAdmin, Boolean isSubmit) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
        this.isAdmin = isAdmin;
        this.isSubmit = isSubmit;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListenerP(OnItemClickListenerP listenerp) {
        this.listenerp = listenerp;
    }

    /**
     * The int passed is the tapped row's index in mDatas.
     */
    public interface OnItemClickListener {
        void onClick(int count);
    }

    public interface OnItemClickListenerP {
        void onClick(int count);
    }

    private OnItemClickListener listener;
    private OnItemClickListenerP listenerp;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_calltheroll, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_stau = view.findViewById(R.id.tv_stau);
        viewHolder.tv_class = view.findViewById(R.id.tv_class);
        viewHolder.tv_name = view.findViewById(R.id.tv_name);
        viewHolder.tv_type = view.findViewById(R.id.tv_type);
        viewHolder.iv_photo = view.findViewById(R.id.iv_photo);
        viewHolder.tv_line = view.findViewById(R.id.tv_line);
        viewHolder.re_root = view.findViewById(R.id.re_root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.tv_name.setText(mDatas.get(position).getStudent_name());
        holder.tv_class.setText(mDatas.get(position).getClass_name());
        if (mDatas != null && mDatas.size() != 0) {
            // The divider is hidden only under the last row; with three students, row 2 hides it
            // and rows 0 and 1 show it.
            if (mDatas.size() - 1 == position) {
                holder.tv_line.setVisibility(View.GONE);
            } else {
                holder.tv_line.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tv_line.setVisibility(View.VISIBLE);
        }
        // Students who require attendance get a label by status: 0 and 3 show absent in the
        // abnormal color, 1 normal, 2 late and 4 on leave. A status outside 0 to 4 sets neither
        // text nor color here.
        if (mDatas.get(position).isRequire()) {
            if (mDatas.get(position).getStatus() == 0) {
                holder.tv_type.setText("缺勤");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.abnormaltemperature));
            } else if (mDatas.get(position).getStatus() == 1) {
                holder.tv_type.setText("正常");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.allin));
            } else if (mDatas.get(position).getStatus() == 2) {
                holder.tv_type.setText("迟到");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.outin));
            } else if (mDatas.get(position).getStatus() == 3) {
                holder.tv_type.setText("缺勤");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.abnormaltemperature));
            } else if (mDatas.get(position).getStatus() == 4) {
                holder.tv_type.setText("请假");
                holder.tv_type.setTextColor(context.getResources().getColor(R.color.leavetemperature));
            }
        } else {
            holder.tv_type.setText("无需考勤");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_d5dade));
        }
        // This runs after the status colors, so when either flag is false every label keeps its
        // text but is drawn in the muted gray, replacing the color chosen above.
        if (!isAdmin || !isSubmit) {
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_d5dade));
        }
        // The portrait shows the default avatar while loading and on error, with no fade animation
        // and no disk caching.
        Glide.with(context)
                .load(mDatas.get(position).getPortrait())//人像链接
                .placeholder(R.drawable.default_avatar)
                .dontAnimate()
                .error(R.drawable.default_avatar)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.iv_photo);
        // Action status 0 or 2 shows the leave as pending approval, and 1 or 4 shows it as
        // approved. The tag is hidden when the student has no action or any other action status.
        if (mDatas.get(position).getAction() != null) {
            if (mDatas.get(position).getAction().getAction_status() == 0 || mDatas.get(position).getAction().getAction_status() == 2) {
                holder.tv_stau.setVisibility(View.VISIBLE);
                holder.tv_stau.setText(" 请假待审批 ");
            } else if (mDatas.get(position).getAction().getAction_status() == 1 || mDatas.get(position).getAction().getAction_status() == 4) {
                holder.tv_stau.setVisibility(View.VISIBLE);
                holder.tv_stau.setText(" 请假已通过 ");
            } else {
                holder.tv_stau.setVisibility(View.GONE);
                holder.tv_stau.setText("");
            }
        } else {
            holder.tv_stau.setVisibility(View.GONE);
            holder.tv_stau.setText("");
        }

        // A row tap is reported only when a listener is set, both flags are true and the student
        // requires attendance; otherwise the tap does nothing.
        holder.re_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (isAdmin && isSubmit) {
                        if (mDatas.get(position).isRequire()) {
                            listener.onClick(position);
                        }
                    }
                }
            }
        });

        holder.tv_stau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listenerp is called without a null check, so setOnItemClickListenerP must be
                // called before the leave tag can be tapped.
                listenerp.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holder views are looked up once in onCreateViewHolder and reused across binds.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_stau;//请假审批状态
        RelativeLayout re_root;//点击事件
        TextView tv_class;//班级
        TextView tv_name;//名字
        TextView tv_type;//考勤状态
        ImageView iv_photo;//头像
        TextView tv_line;//分隔线

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
