package cc.cybenia.android.pull;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.util.AndroidUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Drives a PullToRefreshListView from a PullList: refresh() (or a pull from the top) loads the
 * first page through Cache with the list's cache policy, reaching the end of the list (or a pull
 * from the bottom) loads the next page, and the rows are drawn by PullList.getItemView.
 * The network read runs in runInBackgroundThread; string2Object, getNetDataErr and the row
 * updates run in runInUIThread.
 */
public class PullListHelper<T> {
    /**
     * Milliseconds after which a list that comes back into view (its window regains focus) is
     * refreshed by itself; -1 (or any value up to 0) turns that off. Read at the time of use.
     */
    public static int DEFAULT_REFRESH_TIME = 5 * 60 * 1000;

    /** Hooks that adjust the rows before they are shown: cached rows and network rows. */
    public interface SetCache<T> {
        ArrayList<T> setCache(ArrayList<T> cache);

        ArrayList<T> setNet(ArrayList<T> net);
    }

    private final PullToRefreshListView pullListView;
    private final ListView listView;
    private final PullList<T> callback;
    private final SetCache<T> setCache;
    private final boolean isCacheString;
    /** A refresh puts the new rows on top of the shown ones instead of replacing them. */
    private final boolean addToTop;
    private final Cache cache;
    private final BaseAdapter listAdapter;
    private ListAdapter adapter;
    private ArrayList<T> data = new ArrayList<T>();
    private PullToRefreshBase.Mode mode;
    private boolean loading;
    private boolean hasMore = true;
    /** Counts the refreshes, so the answer of a superseded one is dropped. */
    private int generation;
    private long lastLoad;

    public PullListHelper(PullToRefreshListView pullListView, PullList<T> callback) {
        this(pullListView, callback, callback instanceof SetCache ? (SetCache<T>) callback : null);
    }

    public PullListHelper(PullToRefreshListView pullListView, PullList<T> callback, SetCache<T> setCache) {
        this(pullListView, callback, setCache, callback instanceof PullListWithString);
    }

    public PullListHelper(PullToRefreshListView pullListView, PullList<T> callback, SetCache<T> setCache, boolean isCacheString) {
        this(pullListView, callback, setCache, isCacheString, false);
    }

    public PullListHelper(PullToRefreshListView pullListView, PullList<T> callback, SetCache<T> setCache, boolean isCacheString, boolean addToTop) {
        this.pullListView = pullListView;
        this.listView = pullListView.getRefreshableView();
        this.callback = callback;
        this.setCache = setCache;
        this.isCacheString = isCacheString && callback instanceof PullListWithString;
        this.addToTop = addToTop;
        this.cache = new Cache(pullListView.getContext().getApplicationContext());
        this.mode = pullListView.getMode();

        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return PullListHelper.this.callback.getItemView(position, convertView);
            }
        };
        adapter = listAdapter;
        pullListView.setAdapter(listAdapter);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(false);
            }
        });
        pullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mode != PullToRefreshBase.Mode.DISABLED && hasMore && !loading && data.size() > 0)
                    load(false);
            }
        });
        if (callback instanceof AdapterView.OnItemClickListener) {
            final AdapterView.OnItemClickListener click = (AdapterView.OnItemClickListener) callback;
            // Positions are handed on without the pull-to-refresh list's own header (its loading
            // view): a screen that adds its own header row counts it itself; footer rows are skipped.
            final int pullHeaders = listView.getHeaderViewsCount();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position < listView.getHeaderViewsCount() + adapter.getCount())
                        click.onItemClick(parent, view, position - pullHeaders, id);
                }
            });
        }
        listView.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                if (hasFocus && DEFAULT_REFRESH_TIME > 0 && lastLoad > 0 && !loading
                        && SystemClock.elapsedRealtime() - lastLoad > DEFAULT_REFRESH_TIME)
                    refresh();
            }
        });
    }

    /** Loads the first page again. */
    public void refresh() {
        load(true);
    }

    private void load(final boolean first) {
        if (!first && (loading || !hasMore)) {
            pullListView.onRefreshComplete();
            return;
        }
        if (first)
            generation++;
        final int gen = generation;
        loading = true;
        callback.runInBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    read(first, gen);
                } finally {
                    callback.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gen == generation) {
                                loading = false;
                                pullListView.onRefreshComplete();
                            }
                        }
                    });
                }
            }
        });
    }

    private void read(final boolean first, final int gen) {
        Cache.CachePolicy policy = callback.getListCachePolicy();
        if (policy == null)
            policy = new Cache.CacheFirstPolicy();
        // A next page is never cached: the cache holds the first page under the list's key.
        String key = first ? callback.getCachedKey() : null;
        cache.read(key, false, policy, isCacheString, new Cache.Callback<ArrayList<T>>() {
            /** Set when this read took its string from the network; belongs to this read alone. */
            private boolean netString;

            @Override
            public ArrayList<T> getNetData(boolean getJson, String md5) throws Exception {
                return toList((T[]) callback.readListData(first));
            }

            @Override
            public String getNetDataWithString(boolean getJson, String md5) throws Exception {
                String s = ((PullListWithString<T>) callback).readListDataWithString(first, md5);
                netString = true;
                return s;
            }

            @Override
            public ArrayList<T> string2Object(final String json) {
                final boolean hasChange = netString && first;
                netString = false;
                if (json == null)
                    return null;
                return onUiAndWait(new Callable<ArrayList<T>>() {
                    @Override
                    public ArrayList<T> call() {
                        return toList(((PullListWithString<T>) callback).string2Object(hasChange, json));
                    }
                });
            }

            @Override
            public void getNetDataError(String errorMsg) {
                callback.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.getNetDataErr();
                    }
                });
            }

            @Override
            public void showProgress(final boolean isShow) {
                if (callback instanceof PullListClass)
                    callback.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ((PullListClass<T>) callback).isShowProgress(isShow);
                        }
                    });
            }

            @Override
            public ArrayList<T> setCacheData(ArrayList<T> list) {
                return setCache != null && list != null ? setCache.setCache(list) : list;
            }

            @Override
            public void afterRead(final ArrayList<T> list, final boolean hasCache, String cacheKey) {
                callback.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        show(list, first, hasCache, gen);
                    }
                });
            }
        });
    }

    private void show(ArrayList<T> list, boolean first, boolean fromCache, int gen) {
        if (gen != generation || list == null)
            return;
        if (!fromCache && setCache != null)
            list = setCache.setNet(list);
        if (first) {
            if (addToTop && !fromCache && data.size() > 0) {
                data.addAll(0, list);
            } else {
                data.clear();
                data.addAll(list);
            }
            hasMore = true;
            if (!fromCache)
                lastLoad = SystemClock.elapsedRealtime();
        } else {
            if (list.isEmpty())
                hasMore = false;
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    private ArrayList<T> toList(T[] array) {
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    /** Runs c on the UI thread through runInUIThread and waits for its answer. */
    private <R> R onUiAndWait(final Callable<R> c) {
        final Object[] out = new Object[2];
        try {
            if (Looper.myLooper() == Looper.getMainLooper())
                return c.call();
            final CountDownLatch latch = new CountDownLatch(1);
            callback.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        out[0] = c.call();
                    } catch (Exception e) {
                        out[1] = e;
                    } finally {
                        latch.countDown();
                    }
                }
            });
            if (!latch.await(60, TimeUnit.SECONDS))
                throw new IllegalStateException("UI thread did not answer");
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (out[1] != null)
            throw new IllegalStateException((Exception) out[1]);
        return (R) out[0];
    }

    /** The rows shown; changes to it show after notifyDataSetChanged(). */
    public ArrayList<T> getData() {
        return data;
    }

    public void setData(ArrayList<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItemData(int position, T item) {
        data.set(position, item);
        notifyDataSetChanged();
    }

    public void removeItemData(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    /** Empties the list; the next refresh starts from the first page. */
    public void clearAdapter() {
        data.clear();
        hasMore = true;
        notifyDataSetChanged();
    }

    /** The rows of the cached first page, or null when nothing is cached under the list's key. */
    public ArrayList<T> getCacheDataByKey() {
        String key = callback.getCachedKey();
        if (key == null)
            return null;
        ACache aCache = ACache.get(pullListView.getContext());
        String md5Key = AndroidUtil.md5(key.split(",##")[0]);
        if (isCacheString) {
            String s = aCache.getAsString(md5Key);
            return s == null ? null : toList(((PullListWithString<T>) callback).string2Object(false, s));
        }
        return (ArrayList<T>) aCache.getAsObject(md5Key);
    }

    /** Shows the rows through another adapter (that reads getData()) instead of getItemView. */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        pullListView.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        if (adapter instanceof BaseAdapter)
            ((BaseAdapter) adapter).notifyDataSetChanged();
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        this.mode = mode;
        pullListView.setMode(mode);
    }

    public void addHeaderView(View v) {
        listView.addHeaderView(v);
    }

    public void addFooterView(View v) {
        listView.addFooterView(v);
    }

    /**
     * The child view at index i among the list's visible rows, headers included (the
     * pull-to-refresh header too, like getFirstVisiblePosition).
     */
    public View getView(int i) {
        return listView.getChildAt(i);
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    public void setHeaderPullLabel(String label) {
        pullListView.setPullLabel(label);
    }

    public void setHeaderRefreshingLabel(String label) {
        pullListView.setRefreshingLabel(label);
    }

    public void setHeaderReleaseLabel(String label) {
        pullListView.setReleaseLabel(label);
    }
}
