/*
 * Shows a class's student attendance in a RecyclerView, one row per AttendBean.DataBean, with a
 * status badge, the student's name, a portrait and a selection checkbox image. The constructor
 * keeps the caller's list by reference, so setSelectAll changes those beans in place and then
 * redraws every row. Taps on the call, edit and select icons all go to one OnItemClickListener
 * with the row position and the tapped view, so the listener tells actions apart by the view.
 * Portraits load through the shared ImageLoader singleton with the static options at the bottom.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.AttendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;

import java.util.List;

public class ClassAttendanceDetailAdapter extends RecyclerView.Adapter<ClassAttendanceDetailAdapter.MyHolder> {

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * Backing list, shared with the caller and mutated by setSelectAll; when it is null,
     * getItemCount reports zero rows, so no row is bound.
     */
    List<AttendBean.DataBean> getStudentClassList;
    /**
     * The one receiver for every icon tap; until setOnItemClickListener is called it is null and
     * taps do nothing.
     */
    private OnItemClickListener listener;

    public ClassAttendanceDetailAdapter(Context context, List<AttendBean.DataBean> getStudentClassList) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.getStudentClassList=getStudentClassList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * 全选
     */
    public void setSelectAll(int selectState) {
        // A null or empty list returns at once without a redraw. selectState 1 ticks only rows
        // whose status is 0, 1 or 2, and rows with other statuses keep their current flag; any
        // other value clears the flag on every row.
        if (getStudentClassList != null && getStudentClassList.size() != 0) {
            if (selectState == 1) {
                for (int i = 0; i < getStudentClassList.size(); i++) {
                    if (getStudentClassList.get(i).getStatus() == 0 || getStudentClassList.get(i).getStatus() == 1 || getStudentClassList.get(i).getStatus() == 2) {
                        getStudentClassList.get(i).setSelect(true);
                    }
                }
                // notifyDataSetChanged rebinds all rows so each select icon picks up its bean's
                // new flag.
                notifyDataSetChanged();
            } else {
                for (int i = 0; i < getStudentClassList.size(); i++) {
                    getStudentClassList.get(i).setSelect(false);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, whatever the view type.
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_classtemattendancer, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The listeners are created again on each bind, so each one captures the position of the
        // row it was bound for. The call, edit and select icons all use the same callback.
        holder.ic_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, v);
                }
            }
        });
        holder.ic_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, v);
                }
            }
        });
        AttendBean.DataBean data = getStudentClassList.get(position);
        // The checkbox image follows the bean's select flag. The check below only hides it, with
        // INVISIBLE rather than GONE, so the row keeps its width.
        if (data.isSelect()) {
            holder.select.setImageResource(R.drawable.lan_xuan);
        } else {
            holder.select.setImageResource(R.drawable.lan_wei);
        }
        // 只有状态 0、1、2 可选
        if (data.getStatus() == 0 || data.getStatus() == 1 || data.getStatus() == 2) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.INVISIBLE);
        }
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position, v);
                }
            }
        });
        // Both icon images are set on every bind because holders are recycled. ic_address shows
        // the edit image and ic_call shows the address image.
        holder.ic_address.setImageResource(R.mipmap.ic_siginin_edit);
        holder.ic_call.setImageResource(R.mipmap.ic_address_attendance);
        // The badge text and colours come from status: -1 no sign-in needed, 0 not signed in, 1
        // signed in normally, 2 late, 3 leave awaiting review, 4 leave approved.
        if (data != null) {
            if (data.getStatus() == -1) {
                holder.tv_stau.setText(" 无需参与签到 ");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_normaltemperature));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.normaltemperature));
            } else if (data.getStatus() == 0) {
                holder.tv_stau.setText("   未签   ");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_abnormaltemperature));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.abnormaltemperature));
            } else if (data.getStatus() == 1) {
                holder.tv_stau.setText("   正常签到   ");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_askforleave_green));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.normalsigin));
            } else if (data.getStatus() == 2) {
                holder.tv_stau.setText("   迟到   ");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_notemperature));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.notemperature));
            } else if (data.getStatus() == 3) {
                holder.tv_stau.setText(" 请假待审核 ");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_leavetemperatureok));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.leavetemperatureok));
            } else if (data.getStatus() == 4) {
                holder.tv_stau.setText("请假已获批");
                holder.tv_stau.setBackground(mContext.getResources().getDrawable(R.drawable.shape_leavetemperature));
                holder.tv_stau.setTextColor(mContext.getResources().getColor(R.color.leavetemperature));
            }
            holder.tv_name.setText(data.getStudent_name());
            // By the options below, a missing portrait URI, the loading state and a failed load
            // all show default_avatar_r.
            ImageLoader.getInstance().displayImage(data.getPortrait(),holder.iv_photo,options);
            // Rows with status -1 drop both action icons with GONE, and all other rows make them
            // visible again. This matters because a recycled holder may come from a hidden row.
            if (data.getStatus()==-1){
                holder.ic_address.setVisibility(View.GONE);
                holder.ic_call.setVisibility(View.GONE);
            }else{
                holder.ic_address.setVisibility(View.VISIBLE);
                holder.ic_call.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return getStudentClassList == null ? 0 : getStudentClassList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not repeat
     * findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_stau;
        TextView tv_name;
        ImageView iv_photo;
        ImageView ic_call;
        ImageView select;
        ImageView ic_address;

        MyHolder(View item) {
            super(item);
            tv_stau = (TextView) item.findViewById(R.id.tv_stau);
            tv_name = (TextView) item.findViewById(R.id.tv_name);
            iv_photo = (ImageView) item.findViewById(R.id.iv_photo);
            ic_call = (ImageView) item.findViewById(R.id.ic_call);
            select = (ImageView) item.findViewById(R.id.select);
            ic_address = (ImageView) item.findViewById(R.id.ic_address);
        }
    }

    /**
     * Gets the adapter position and the view that was tapped; the view is the only sign of which
     * action was chosen.
     */
    public interface OnItemClickListener {
        void onClick(int position, View view);

    }

    /**
     * Shared by every instance. It caches decoded portraits in memory and on disk, downsamples by
     * powers of two, decodes to ARGB_8888, ignores EXIF orientation, and shows the default avatar
     * while loading, for an empty URI and on failure.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();
}
