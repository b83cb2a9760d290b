/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseSectionQuickAdapter (Maven Central serves only
 * 3.x/4.x, whose classes and packages differ): a RecyclerView adapter over a list of SectionEntity
 * rows, header rows from sectionHeadResId filled by convertHead, item rows from layoutResId filled by
 * convert. Rows are BaseViewHolders (the app's K). Rows are shown without item animation.
 */
package com.chad.library.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    private static final int SECTION_HEADER_VIEW = 0x00000444;

    private final int layoutResId;
    private final int sectionHeadResId;
    protected List<T> mData;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.sectionHeadResId = sectionHeadResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    protected abstract void convertHead(K helper, T item);

    /** Item animation is not shown here, so there is nothing to hold back. */
    public void setNotDoAnimationCount(int count) {
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layoutResId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        T item = mData.get(position);
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
