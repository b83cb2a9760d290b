/*
 * Shows a list of attachments, one row per File, with an icon chosen from the end of the file name
 * and a delete icon that the constructor's flag shows or hides on every row. A tap on a whole row
 * goes to the listener set through setOnReClickListener, with the row's current adapter position.
 * With no listener set, taps do nothing.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.entity.File;

import com.cybenia.sc.R;

import java.util.List;

/**
 * Description: 附件列表适配器（RecyclerView），点击一项交给 OnRecyclerViewItemClickListener
 */
public class FileSelectAdapter extends RecyclerView.Adapter<FileSelectAdapter.ViewHolder> {

    private List<File> data;
    private Context context;
    /**
     * Set only in the constructor and has no setter, so changing whether delete icons show needs a
     * new adapter.
     */
    private boolean isShow;
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }

    public FileSelectAdapter(Context context, List<File> data, boolean show) {
        this.context = context;
        this.data = data;
        this.isShow = show;
    }

    public void setOnReClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        File file = data.get(position);
        holder.iv_delete.setVisibility(isShow ? View.VISIBLE : View.GONE);
        holder.tv_fileName.setText(file.name);
        // A null name counts as empty only for the icon choice, so it falls through to no icon.
        String name = file.name == null ? "" : file.name;
        // The match is on the name's tail, is case sensitive and needs no dot: "report.DOC" gets
        // no icon, and "a.docx" skips the doc branch because it ends in x, then reaches the docx
        // one.
        if (name.endsWith("doc")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_doc_end);
        } else if (name.endsWith("docx")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_docx_end);
        } else if (name.endsWith("pdf")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_pdf_end);
        } else if (name.endsWith("txt")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_txt_end);
        } else if (name.endsWith("xls")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_xls_end);
        } else if (name.endsWith("xlsx")) {
            holder.iv_file_type.setImageResource(R.mipmap.ic_xlsx_end);
        } else {
            // Clears the icon so that a recycled row does not keep the previous file's image.
            holder.iv_file_type.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at tap time rather than using the bound position,
                    // so the index stays right after items move. It can be
                    // RecyclerView.NO_POSITION while a layout is pending.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fileName;
        ImageView iv_delete;
        ImageView iv_file_type;

        ViewHolder(View itemView) {
            super(itemView);
            tv_fileName = (TextView) itemView.findViewById(R.id.tv_fileName);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            iv_file_type = (ImageView) itemView.findViewById(R.id.iv_file_type);
        }
    }
}
