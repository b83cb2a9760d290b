package cc.cybenia.android.pull;

import android.view.View;

import cc.cybenia.android.cache.Cache;

/**
 * The callbacks of a list driven by PullListHelper. readListData(true) reads the first page,
 * readListData(false) the page after the rows already shown.
 */
public interface PullList<T> extends ICache {
    /** Rows of type T; some callers that read their pages as text declare another array type here. */
    Object[] readListData(boolean isRefresh);

    View getItemView(int position, View convertView);

    /** Key of the cached first page; null keeps the list out of the cache. */
    String getCachedKey();

    void getNetDataErr();

    Cache.CachePolicy getListCachePolicy();
}
