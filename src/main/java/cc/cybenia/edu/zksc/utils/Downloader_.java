/*
 * Subclass of Downloader whose factory methods build a new instance on every call and fill the
 * inherited app field from MyApplication_.getInstance. Because instances are not shared, the
 * duplicate-URL check only covers downloads started through the same instance. rebind swaps the
 * stored context and reruns that initialisation.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;

import cc.cybenia.edu.zksc.common.MyApplication_;

public final class Downloader_
    extends Downloader
{

    private Context context_;
    private Object rootFragment_;

    private Downloader_(Context context) {
        context_ = context;
        init_();
    }

    private Downloader_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static Downloader_ getInstance_(Context context) {
        return new Downloader_(context);
    }

    public static Downloader_ getInstance_(Context context, Object rootFragment) {
        return new Downloader_(context, rootFragment);
    }

    private void init_() {
        app = MyApplication_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
