package cc.cybenia.android.pull;

/**
 * Base class for the list callbacks kept in an inner class instead of on the screen itself.
 */
public abstract class PullListClass<T> implements PullList<T>, PullListHelper.SetCache<T> {
    /** Adjust the cached and the network rows before they are shown; by default they are shown as they are. */
    public java.util.ArrayList<T> setCache(java.util.ArrayList<T> cache) {
        return cache;
    }

    public java.util.ArrayList<T> setNet(java.util.ArrayList<T> net) {
        return net;
    }

    /** Told when the list starts (true) and ends (false) a read; nothing to do by default. */
    public void isShowProgress(boolean isShow) {
    }
}
