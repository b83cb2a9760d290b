/*
 * Builds rows for a list of attached files in a plain BaseAdapter. Each row shows the file name,
 * an icon chosen from the ending of the name, and a delete icon. The delete icon's visibility is
 * fixed by the flag passed to the constructor. getItem and getItemId both return the position, so
 * callers look up the File in their own list.
 */
package cc.cybenia.edu.zksc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.entity.File;

import com.cybenia.sc.R;

import java.util.List;

/**
 * Description: 附件适配器
 */
public class BaseFileAdapter extends BaseAdapter {

    private List<File> data;
    private Context context;
    /**
     * getView overwrites these view fields on every call, so they refer only to the most recently
     * built row. They cannot be used to reach a particular row later.
     */
    private TextView tv_fileName;
    private ImageView iv_delete;
    private ImageView iv_file_type;
    private boolean isShow;
    private LayoutInflater mInflater;

    /**
     * The Boolean show is unboxed into isShow, so passing null throws a NullPointerException.
     */
    public BaseFileAdapter(Context context, List<File> data, Boolean show) {
        this.context = context;
        this.data = data;
        this.isShow = show;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row, and convertView is not reused. Because the parent passed
        // is null, the layout_* attributes on the row's root in XML are not applied.
        final View itemView = mInflater.inflate(R.layout.item_file_select, null);
        tv_fileName = (TextView) itemView.findViewById(R.id.tv_fileName);
        iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
        iv_file_type = (ImageView) itemView.findViewById(R.id.iv_file_type);

        final File file = data.get(position);
        if (isShow) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
        tv_fileName.setText(data.get(position).name);
        // Matching is by plain suffix, with no dot. "a.docx" fails the "doc" test and reaches the
        // "docx" test. A name with any other ending keeps the layout's default icon, and a null
        // name throws here.
        if (data.get(position).name.endsWith("doc")) {
            iv_file_type.setImageResource(R.mipmap.ic_doc_end);
        } else if (data.get(position).name.endsWith("docx")) {
            iv_file_type.setImageResource(R.mipmap.ic_docx_end);
        } else if (data.get(position).name.endsWith("pdf")) {
            iv_file_type.setImageResource(R.mipmap.ic_pdf_end);
        } else if (data.get(position).name.endsWith("txt")) {
            iv_file_type.setImageResource(R.mipmap.ic_txt_end);
        } else if (data.get(position).name.endsWith("xls")) {
            iv_file_type.setImageResource(R.mipmap.ic_xls_end);
        } else if (data.get(position).name.endsWith("xlsx")) {
            iv_file_type.setImageResource(R.mipmap.ic_xlsx_end);
        }
        return itemView;
    }

}
