package cc.cybenia.android.pull;

/**
 * The callbacks of CommonCacheHelper: one JSON text read from the network and kept in the cache.
 */
public interface ICommonCache {
    void showProgress(boolean isShow);

    /** Runs with the cached text first (isCache true), then with the network's answer. */
    void refreshUi(String json, boolean isCache, String cacheKey);

    /** Reads the text from the network; md5 is that of the cached text, or "". "-1" means no update. */
    String readListData(String md5);

    /** 601: no network and no cache; 602: no network, cache shown; 0: the request failed. */
    void getNetDataErr(int code);

    String getCachedKey();
}
