/*
 * Wraps a PullToRefreshWebView so that a pull reloads its inner WebView on the UI thread, through
 * the given ICache, and closes the pull indicator straight away. getWebView hands out the inner
 * view for loading pages. clearResource ends that view's life, so getWebView must not be used
 * after it.
 */
package cc.cybenia.android.pull;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * Drives a PullToRefreshWebView: a pull from the top reloads the page shown.
 */
public class PullWebViewHelper {
    private final PullToRefreshWebView pullWebView;
    private final WebView webView;
    private final ICache iCache;

    public PullWebViewHelper(PullToRefreshWebView pullWebView, Context context, ICache iCache) {
        this.pullWebView = pullWebView;
        this.iCache = iCache;
        this.webView = pullWebView.getRefreshableView();
        pullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // WebView methods must run on the UI thread, so the reload is posted through
                // runInUIThread rather than run wherever the listener fires.
                PullWebViewHelper.this.iCache.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.reload();
                        // The indicator closes as soon as the reload is asked for, not when the
                        // page has finished loading.
                        PullWebViewHelper.this.pullWebView.onRefreshComplete();
                    }
                });
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        pullWebView.setMode(mode);
    }

    /** Stops the page and frees the web view; called when the screen is destroyed. */
    public void clearResource() {
        webView.stopLoading();
        // The view is detached from its layout before destroy, which has to come last; after it
        // the WebView must not be touched.
        if (webView.getParent() instanceof ViewGroup)
            ((ViewGroup) webView.getParent()).removeView(webView);
        webView.removeAllViews();
        webView.destroy();
    }
}
