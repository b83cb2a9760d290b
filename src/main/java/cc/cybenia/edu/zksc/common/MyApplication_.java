/*
 * Stores itself as the instance that getInstance returns before MyApplication.onCreate runs, so
 * anything that onCreate starts can already reach it.
 */
package cc.cybenia.edu.zksc.common;


public final class MyApplication_
    extends MyApplication
{
    private static MyApplication INSTANCE_;

    public static MyApplication getInstance() {
        return INSTANCE_;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}
