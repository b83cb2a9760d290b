package cc.cybenia.android.pull;

import android.content.Context;

import cc.cybenia.android.cache.Cache;

/**
 * Reads one JSON text through Cache.commonRead: the cached copy is shown first, then the network's
 * answer replaces it and is cached. run(0) reads the cache first, run(1) goes to the network only
 * and caches the answer, run(2) goes to the network only and caches nothing.
 */
public class CommonCacheHelper {
    private final ICache iCache;
    private final ICommonCache commonCache;
    private final Cache cache;

    public CommonCacheHelper(ICache iCache, ICommonCache commonCache, Context context) {
        this.iCache = iCache;
        this.commonCache = commonCache;
        this.cache = new Cache(context.getApplicationContext());
    }

    public void run(final int utc) {
        iCache.runInBackgroundThread(new Runnable() {
            @Override
            public void run() {
                cache.commonRead(commonCache.getCachedKey(), utc, false, new Cache.CommonCallback() {
                    @Override
                    public String getNetData(boolean getJson, String md5) throws Exception {
                        return commonCache.readListData(md5);
                    }

                    @Override
                    public void getNetDataError(final String errorMsg) {
                        iCache.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                commonCache.getNetDataErr(errorCode(errorMsg));
                            }
                        });
                    }

                    @Override
                    public void showProgress(final boolean isShow) {
                        iCache.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                commonCache.showProgress(isShow);
                            }
                        });
                    }

                    @Override
                    public void afterRead(final String t, final boolean hasCache, final String cacheKey) {
                        // Nothing to show after a failure, and "-1" means the server has no update.
                        if (t == null || "-1".equals(t))
                            return;
                        iCache.runInUIThread(new Runnable() {
                            @Override
                            public void run() {
                                commonCache.refreshUi(t, hasCache, cacheKey);
                            }
                        });
                    }
                });
            }
        });
    }

    /** Cache reports "601 ..." and "602 ..." for a missing network; anything else is 0. */
    static int errorCode(String errorMsg) {
        if (errorMsg != null && errorMsg.startsWith("601"))
            return 601;
        if (errorMsg != null && errorMsg.startsWith("602"))
            return 602;
        return 0;
    }
}
