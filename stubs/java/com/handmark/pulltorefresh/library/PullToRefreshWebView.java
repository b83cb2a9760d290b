/*
 * Stand-in for the Android-PullToRefresh library's PullToRefreshWebView (no Maven registry serves
 * that library): a PullToRefreshBase around a WebView; a pull down at the top of the page refreshes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView wv = getRefreshableView();
        float content = wv.getContentHeight() * getResources().getDisplayMetrics().density;
        return wv.getScrollY() + wv.getHeight() >= content;
    }
}
