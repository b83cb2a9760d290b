/*
 * Loads data for a caller through a Callback, letting a pluggable policy decide whether a stored
 * copy from ACache is served before the network fetch, and then stores the fresh result. Each
 * policy's beforeAccessNetwork returns a code that the read methods branch on: 1 means nothing was
 * served from cache, so progress is shown; 2 means cached data was already delivered and only a
 * refresh follows; 3 means network only, with no cache write. Two static fields are shared by all
 * instances. isCacheString is set at the start of each read and tells CacheFirstPolicy which
 * storage form to look up, and jsonMd5 is reset per read and set when a cached string is found.
 */
package cc.cybenia.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.cybenia.android.util.AndroidUtil;

import java.io.Serializable;

@SuppressWarnings("unchecked")
public class Cache {
    Context context;
    /**
     * Static, so it must be assigned by the read call before the policy runs; read(String,
     * boolean, ...) copies its argument here and commonRead(String, ...) sets it to false.
     */
    private static boolean isCacheString;//是否需要缓存字符串

    public Cache(Context context) {
        this.context = context;
    }

    public interface Callback<T extends Serializable> {
        T getNetData(boolean getJson, String md5) throws Exception;

        void getNetDataError(String errorMsg);

        String getNetDataWithString(boolean getJson, String md5) throws Exception;

        T string2Object(String json);

        void showProgress(boolean isShow);

        T setCacheData(T t);

        void afterRead(T t, boolean hasCache, String cacheKey);
    }
    public interface CommonCallback{
        String getNetData(boolean getJson, String md5) throws Exception;

        void getNetDataError(String errorMsg);

        void showProgress(boolean isShow);

        void afterRead(String t, boolean hasCache, String cacheKey);
    }

    /**
     * Hash of the cached string found by the last cache-first lookup, passed to getNetData or
     * getNetDataWithString; it stays empty when no string was cached.
     */
    private static String jsonMd5 = "";

    /**
     * Contract for the read methods: return 1, 2 or 3 as described above, and the lifetime handed
     * to ACache.put when an object result is stored.
     */
    public interface CachePolicy {
        <T extends Serializable> int beforeAccessNetwork(String md5Key, ACache aCache, Callback<T> callback, String intentStr);

        int getCacheTime();
    }

    public static class NetFirstPolicy implements CachePolicy {
        /**
         * Default lifetime when none is given; read passes it to ACache.put only for object
         * results, never for string results.
         */
        private int cacheTime = -1;

        public NetFirstPolicy() {

        }

        public NetFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        @Override
        public int getCacheTime() {
            return cacheTime;
        }

        @Override
        public <T extends Serializable> int beforeAccessNetwork(String md5Key, ACache aCache, Callback<T> callback, String intentStr) {
            // Never looks in the cache, so read shows progress, fetches and then stores the
            // result.
            return 1;
        }
    }

    public static class CacheFirstPolicy implements CachePolicy {
        private int cacheTime = -1;

        public CacheFirstPolicy() {

        }

        public CacheFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        @Override
        public int getCacheTime() {
            return cacheTime;
        }

        @Override
        public <T extends Serializable> int beforeAccessNetwork(String md5Key, ACache aCache, Callback<T> callback, String intentStr) {
            // Chooses the string or the object entry according to the static flag set by the
            // current read.
            if (isCacheString) {
                String s = aCache.getAsString(md5Key);
                if (s != null) {
                    Log.i("tag", "read cache 2 " + md5Key);
                    // The hash of the raw cached text goes to the upcoming fetch through jsonMd5.
                    jsonMd5 = AndroidUtil.md5(s);
                    // Cached data reaches the caller before any fetch, with hasCache true;
                    // returning 2 makes read refresh without showing progress.
                    callback.afterRead(callback.setCacheData(callback.string2Object(s)), true, intentStr);
                    return 2;
                } else {
                    return 1;
                }
            } else {
                T t = (T) aCache.getAsObject(md5Key);
                if (t != null) {
                    Log.i("tag", "read cache 2 " + md5Key);
                    callback.afterRead(callback.setCacheData(t), true, intentStr);
                    return 2;
                } else {
                    return 1;
                }
            }
        }
    }
    /**
     * The same string-only cache lookup for CommonCallback. It does not implement CachePolicy
     * because that interface takes a typed Callback, and it ignores isCacheString.
     */
    public static class CommonCacheFirstPolicy {
        private int cacheTime = -1;

        public CommonCacheFirstPolicy() {

        }

        public CommonCacheFirstPolicy(int cacheTime) {
            this.cacheTime = cacheTime;
        }

        public int getCacheTime() {
            return cacheTime;
        }

        public <T extends Serializable> int beforeAccessNetwork(String md5Key, ACache aCache, CommonCallback callback, String intentStr) {
                String s = aCache.getAsString(md5Key);
                if (s != null) {
                    Log.i("tag", "read cache 2 " + md5Key);
                    jsonMd5 = AndroidUtil.md5(s);
                    callback.afterRead(s, true, intentStr);
                    return 2;
                } else {
                    return 1;
                }

        }
    }

    public static class OnlyNetPolicy implements CachePolicy {
        @Override
        public <T extends Serializable> int beforeAccessNetwork(String md5Key, ACache aCache, Callback<T> callback, String intentStr) {
            // Code 3 skips both the cache lookup and the cache write, so the 0 from getCacheTime
            // is never used by read.
            return 3;
        }

        @Override
        public int getCacheTime() {
            return 0;
        }
    }

    public <T extends Serializable> void read(String intentStr, Callback<T> callback) {
        // Default path: cache-first lookup, no load-more, results stored as objects.
        read(intentStr, false, new CacheFirstPolicy(), false, callback);
    }

    public <T extends Serializable> void read(String intentStr, CachePolicy cachePolicy, Callback<T> callback) {
        read(intentStr, false, cachePolicy, false, callback);
    }

    /**
     * Returns false when there is no context or no active network.
     */
    private boolean isNetworkConnected() {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo            = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    /**
     * Path without a cache key: afterRead runs in finally, so it is called with null after
     * getNetDataError whenever the fetch throws.
     */
    public <T extends Serializable> void commonRead(CommonCallback callback) {
        String o = null;
        try {
            callback.showProgress(true);
            o = callback.getNetData(true, jsonMd5);
        } catch (Exception e) {
            e.printStackTrace();
            callback.getNetDataError(e.getMessage());
        } finally {
            callback.afterRead(o, false, null);
            callback.showProgress(false);
        }
    }
    public <T extends Serializable> void commonRead(String intentStr, int utc, boolean isLogin, CommonCallback callback) {
        // Resets shared state left by earlier reads; clearing isCacheString does not affect
        // CommonCacheFirstPolicy, which always reads strings.
        jsonMd5 = "";
        isCacheString = false;
        CommonCacheFirstPolicy cachePolicy = new CommonCacheFirstPolicy();
        if (intentStr == null) {
            commonRead(callback);
            return;
        }

        // For example, "news,##page=2" yields the key "news", so every parameter variant shares
        // one cache entry.
        String cacheKey = intentStr.split(",##")[0];//兼容key后面加参数得场景
        int     cachePolicyCode;
        ACache aCache  = ACache.get(context);
        String md5Key = AndroidUtil.md5(cacheKey);
        // utc values 1 and 2 both skip the cache read; only 2 also skips the write below.
        if (utc==1||utc==2)//1、2 时不读缓存
            cachePolicyCode = 1;//需要请求网络
        else
            cachePolicyCode = cachePolicy.beforeAccessNetwork(md5Key, aCache, callback, intentStr);//返回缓存代码或要访问网络

        // Without network, code 1 reports 601 and stops. Code 2 reports 602 and stops after cached
        // data was already delivered, so no refresh happens.
        if (cachePolicyCode == 1) {
            if (!isNetworkConnected()) {
                callback.getNetDataError("601 NetBreak With NoCache");
                return;
            }
            callback.showProgress(true);
        } else if (cachePolicyCode == 2) {//有缓存后刷新，如果发现无网络就不刷新
            if (!isNetworkConnected()) {
                callback.getNetDataError("602 NetBreak With Cache");
                return;
            }
        }

        try {
            String o = callback.getNetData(true, jsonMd5);
            if (o != null) {
                if (utc!=2)//2 时不写缓存
                aCache.put(md5Key, o);
            }
            // Called even when the fetch returned null, with hasCache false.
            callback.afterRead(o, false, intentStr);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is reported only when nothing came from cache; with code 2 the caller
            // keeps the cached data.
            if (cachePolicyCode == 1)
                callback.getNetDataError(e.getMessage());
        } finally {
            callback.showProgress(false);
        }
    }

    /**
     * Path without a cache key. A "-1" string returns before afterRead, but finally still hides
     * progress. Object mode passes an empty hash.
     */
    public <T extends Serializable> void read(boolean isCacheString, Callback<T> callback) {
        T t = null;
        callback.showProgress(true);
        try {
            if (isCacheString) {
                String o = callback.getNetDataWithString(true, jsonMd5);
                if ("-1".equals(o))//返回-1时不触发更新界面
                    return;
                else
                    t = callback.string2Object(o);
            } else
                t = callback.getNetData(true, "");

            callback.afterRead(t, false, null);
        } catch (Exception e) {
            callback.getNetDataError(e.getMessage());
            e.printStackTrace();
        } finally {
            callback.showProgress(false);
        }
    }

    /**
     * Main cache-aware read: resolve a policy code, fetch, store, and fall back to the cache on
     * failure when nothing was served from it.
     */
    public <T extends Serializable> void read(String intentStr, boolean loadMore, CachePolicy cachePolicy, boolean isCacheString, Callback<T> callback) {
        jsonMd5 = "";
        Cache.isCacheString = isCacheString;
        if (intentStr == null) {
            read(isCacheString, callback);
            return;
        }

        String cacheKey = intentStr.split(",##")[0];//兼容key后面加参数得场景
        int     cachePolicyCode;
        ACache aCache  = ACache.get(context);
        String md5Key = AndroidUtil.md5(cacheKey);
        // Load-more forces code 2: no cache read and no progress, yet the fetched page still
        // overwrites the cache entry for this key.
        if (loadMore)
            cachePolicyCode = 2;//只要请求网络
        else
            cachePolicyCode = cachePolicy.beforeAccessNetwork(md5Key, aCache, callback, intentStr);//返回缓存代码或要访问网络

        if (cachePolicyCode == 1)
            callback.showProgress(true);
        // A policy returning zero or less skips the fetch entirely.
        if (cachePolicyCode > 0) {
            try {
                T t = null;
                String s = null;
                if (isCacheString) {
                    s = callback.getNetDataWithString(true, jsonMd5);
                    if ("-1".equals(s))//返回-1时不触发更新界面
                        return;
                    else
                        t = callback.string2Object(s);
                } else
                    t = callback.getNetData(true, "");

                // Strings are stored without a lifetime; objects are stored with the policy's
                // cacheTime. A null result writes nothing.
                if (cachePolicyCode != 3) {//仅网络策略不写缓存
                    if (isCacheString && s != null) {
                        aCache.put(md5Key, s);
                    } else {
                        if (t != null)
                            aCache.put(md5Key, t, cachePolicy.getCacheTime());
                    }
                }

                callback.afterRead(t, false, intentStr);
            } catch (Exception e) {
                e.printStackTrace();
                // The error is always reported, and then the code decides what else the caller
                // receives.
                callback.getNetDataError( e.getMessage());
                // Code 1 re-reads the cache entry and delivers it through setCacheData with
                // hasCache true; code 3 delivers null; code 2 delivers nothing more, since cached
                // data was already shown.
                if (cachePolicyCode == 1) {
                    T remote = null;

                    if (isCacheString) {
                        String json = aCache.getAsString(md5Key);
                        T      t  = callback.string2Object(json);
                        remote = callback.setCacheData(t);
                    } else {
                        remote = (T) aCache.getAsObject(md5Key);
                        remote = callback.setCacheData(remote);
                    }
                    callback.afterRead(remote, true, intentStr);
                }else if (cachePolicyCode==3)
                    callback.afterRead(null, false, intentStr);
            } finally {
                // Runs even after the early return on "-1", so progress is always hidden.
                callback.showProgress(false);
            }
        }
    }
}
