/*
 * Decides for each link whether the web view follows it. shouldOverrideUrlLoading returns false,
 * which loads the link in place, when no activity is set or the link's host equals stayHost
 * ignoring case. Otherwise it starts an ACTION_VIEW intent and returns true, so the web view
 * itself does not load the link. onPageStarted and onPageFinished switch an optional loading view
 * between VISIBLE and GONE.
 */
package org.cocos2dx.lib.linecocos.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Keeps pages of one host inside the web view and hands every other link to the device (browser,
 * store, dialer) through ACTION_VIEW. A loading view, when given, shows while a page loads.
 */
public class WebViewNativeClient extends WebViewClient {
    private final Activity mActivity;
    private final View mLoadingView;
    private final String mStayHost;

    /**
     * @param loadingView shown from page start to page end; null for none.
     * @param stayHost    links to this host load in the web view; null sends every link out.
     */
    public WebViewNativeClient(Activity activity, View loadingView, String stayHost) {
        mActivity = activity;
        mLoadingView = loadingView;
        mStayHost = stayHost;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // A null activity keeps every link in the view. A link without a host, such as a mailto
        // link, gets null from getHost, fails equalsIgnoreCase and is sent out.
        if (mActivity == null || (mStayHost != null && mStayHost.equalsIgnoreCase(uri.getHost()))) {
            return false;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            LogObjects.WEBVIEW_LOG.warn("no activity for " + url, e);
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }
}
