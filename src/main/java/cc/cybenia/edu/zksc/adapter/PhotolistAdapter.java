/*
 * Shows the photos of one ClassalbumBean in a RecyclerView and loads each photo's file path into
 * an image view through ImageLoaderUtils. When isVisit is true, each item also shows a selection
 * marker, and the marker's selected state mirrors the photo's isSelect flag. Taps on the marker
 * and taps on the photo go to two separate callbacks, and each callback gets the bound position,
 * so the hosting screen decides what selecting or previewing means.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.ClassalbumBean;
import cc.cybenia.edu.zksc.utils.ImageLoaderUtils;

import com.cybenia.sc.R;

public class PhotolistAdapter extends RecyclerView.Adapter<PhotolistAdapter.MyHolder> {
    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    /**
     * This is the source of the items. It may be null, which gives an empty list. When it is set,
     * getPhoto() must return a list, because getItemCount calls size() on it.
     */
    ClassalbumBean classalbumBeans;
    String className;
    /**
     * Chooses whether the selection marker is shown. It is set only in the constructor, so
     * changing it needs a new adapter.
     */
    boolean isVisit;

    public PhotolistAdapter(boolean isVisit, Context mContext, ClassalbumBean classalbumBeans, String className, int parentPossion) {
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        this.isVisit = isVisit;
        this.classalbumBeans = classalbumBeans;
        this.className = className;
        this.parentPossion = parentPossion;
    }

    /**
     * Receives taps on the selection marker. While it is null, those taps do nothing.
     */
    public OnItemClickListener listener;
    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * Receives taps on the photo itself, separately from the marker listener.
     */
    private OnItemPhotoClickListener onItemPhotoClickListener;
    public void setOnItemPhotoClickListener(OnItemPhotoClickListener onItemPhotoClickListener){
        this.onItemPhotoClickListener = onItemPhotoClickListener;
    }

    public interface OnItemPhotoClickListener{
        void onClick(int position);
    }
    private int parentPossion = 0;

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new MyHolder(mLayoutInflater.inflate(R.layout.item_photolistitme, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // The image is set on every bind because holders are reused. Otherwise a recycled view
        // would keep showing the previous photo.
        ImageLoaderUtils.displayImage(classalbumBeans.getPhoto().get(position).getFile_path(),holder.iv_itemphoto);
        if (isVisit) {
            holder.iv_item_select.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_select.setVisibility(View.GONE);
        }
        // The selected state is applied even when the marker is hidden. This way each rebind shows
        // the bean's current flag rather than the state left over from a recycled holder.
        holder.iv_item_select.setSelected(classalbumBeans.getPhoto().get(position).isSelect());
        // The click only reports the position and never changes isSelect. The callback must update
        // the bean and rebind before the marker's look changes.
        holder.iv_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onClick(position);
            }
        });

        holder.iv_itemphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemPhotoClickListener != null)
                    onItemPhotoClickListener.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return classalbumBeans == null ? 0 : classalbumBeans.getPhoto().size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_itemphoto;
        ImageView iv_item_select;

        MyHolder(View itemView) {
            super(itemView);
            iv_itemphoto = itemView.findViewById(R.id.iv_itemphoto);
            iv_item_select = itemView.findViewById(R.id.iv_item_select);
        }
    }

}
