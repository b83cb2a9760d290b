package cc.cybenia.android.pull;

/**
 * The two thread hooks that the list and cache helpers run their work through: the network read
 * goes to runInBackgroundThread, everything that touches views to runInUIThread.
 */
public interface ICache {
    void runInBackgroundThread(Runnable runnable);

    void runInUIThread(Runnable runnable);
}
