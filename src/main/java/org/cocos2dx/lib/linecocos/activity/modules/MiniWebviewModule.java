/*
 * Shows one embedded WebView over the activity's content FrameLayout, placed in fixed design
 * coordinates. Every view change is posted with runOnUiThread, so callers may use any thread. add
 * builds and configures the WebView on first use and reuses it later, loading the HTML as base64
 * data. getLayoutParam scales design coordinates to screen pixels with letterboxing. hide blanks
 * the view and keeps it attached, remove blanks and detaches it, and show makes it visible again,
 * optionally moved.
 */
package org.cocos2dx.lib.linecocos.activity.modules;

import android.app.Activity;
import android.graphics.Color;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.cocos2dx.lib.linecocos.HostUrl;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.http.LineCocosCookie;
import org.cocos2dx.lib.linecocos.utils.LogObjects;
import org.cocos2dx.lib.linecocos.webview.WebViewNativeClient;

public class MiniWebviewModule {
	private Activity 	mActivity;
	private FrameLayout mParentsLayout;
	private WebView 	mWebView;
	/**
	 * Loaded to blank old content before reuse, when hiding and when removing.
	 */
	private final String   mEmptyHtml = "<html><body></body></html>";

	public MiniWebviewModule(Activity activity) {
		mActivity = activity;
		if(  mActivity != null ) {
			// With a null activity, the layout stays null and every public method does nothing.
			mParentsLayout  = (FrameLayout) mActivity.findViewById(android.R.id.content);
		}
	}
	
	public void add(final String html, final int x, final int y, final int width, final int height, final boolean isHD, final boolean scrollDisable) {
		if( mActivity != null ) {
			mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if( mParentsLayout != null ) {
							if( mWebView == null ) {
								mWebView	  = new WebView(mActivity);
								mWebView.setBackgroundColor(Color.TRANSPARENT);
								mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
								//Our cookie
								CookieManager cookieManager = CookieManager.getInstance();
								cookieManager.setAcceptCookie(true);
								// Clears all cookies and then sets only the game cookie for the
								// host URL, so pages start with just that cookie.
								cookieManager.removeAllCookie();

								cookieManager.setCookie(HostUrl.getCookieUrl(), LineCocosCookie.getInstance().getCookieString());
								CookieSyncManager.getInstance().sync();
								//important to avoid cache issue
								if (LineCocosApplication.webViewIsProbablyCorrupt(mWebView.getContext())) {
									try {
										mWebView.clearCache(true);
									} catch (Throwable throwable) {
										LogObjects.CACHE_LOG.warn(throwable.getMessage(), throwable);
									}
								}
								mWebView.setHorizontalScrollBarEnabled(false);

				        		// These scroll settings are applied only when the view is created,
				        		// so a later add with another scrollDisable value keeps the first
				        		// choice.
				        		if (scrollDisable) {
									LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll disable");
				    				mWebView.setVerticalScrollBarEnabled(false);
				        			mWebView.setVerticalScrollbarOverlay(false);
				        			mWebView.setVerticalFadingEdgeEnabled(false);

				        		} else {
									LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: Scroll enable");
									mWebView.setVerticalScrollbarOverlay(true);
				        		}
								//Cache
								mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
								mWebView.getSettings().setDomStorageEnabled(true);
								mWebView.getSettings().setJavaScriptEnabled(true);
								WebViewNativeClient webViewClient = new WebViewNativeClient(mActivity, null, null);
								mWebView.setWebViewClient(webViewClient);
							} else {
								mWebView.stopLoading();
								mWebView.loadData(mEmptyHtml, "text/html", "utf-8");
							}

							ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
							LogObjects.WEBVIEW_LOG.debug("webview param :" +lp);

							mWebView.setLayoutParams(getLayoutParam(x, y,width, height, isHD));
							mWebView.setVisibility(View.VISIBLE);
							// Base64 encoding stops loadData from reading characters such as # and
							// % in the HTML as URL syntax.
							mWebView.loadData(Base64.encodeToString(html.getBytes(), Base64.DEFAULT),"text/html; charset=utf-8" , "base64");
							// A view kept from an earlier add (hidden, not removed) is still attached.
							if (mWebView.getParent() == null) {
								mParentsLayout.addView(mWebView);
							}

						}
					}
				}
			);
		}
	}


	protected FrameLayout.LayoutParams getLayoutParam(int x, int y, int width, int height, boolean isHD) {
		int screenWidth	= mActivity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight	= mActivity.getResources().getDisplayMetrics().heightPixels;

		boolean isLandscape;
		// A square screen counts as portrait.
		if( screenWidth > screenHeight ) {
			isLandscape = true;
		} else {
			isLandscape = false;
		}

		final float cc2dSurfaceForcedWidth;
		if( isLandscape ) {
			if( isHD ) {
				cc2dSurfaceForcedWidth = 568.0f;
			} else {
				cc2dSurfaceForcedWidth = 480.0f;
			}
		} else {
			cc2dSurfaceForcedWidth = 320.0f;
		}

		final float cc2dSurfaceForcedHeight;
		if( isLandscape ) {
			cc2dSurfaceForcedHeight = 320.0f;
		} else {
			if( isHD ) {
				cc2dSurfaceForcedHeight = 568.0f;
			} else {
				cc2dSurfaceForcedHeight = 480.0f;
			}
		}

		float ratioX = (float)screenWidth / cc2dSurfaceForcedWidth;
		float ratioY = (float)screenHeight / cc2dSurfaceForcedHeight;

		// The smaller ratio keeps the whole design area on screen, and the spare space on the
		// other axis becomes the letterbox margin.
		float ratio = Math.min(ratioX, ratioY);

		float letterBoxWidth    = (screenWidth  - ratio * cc2dSurfaceForcedWidth ) / 2.0f;
		float letterBoxHeight   = (screenHeight - ratio * cc2dSurfaceForcedHeight) / 2.0f;

		// Example: a 1920x1080 landscape screen with isHD uses 568x320, so ratio = min(3.380,
		// 3.375) = 3.375 and the side margin = (1920 - 1917) / 2 = 1.5. Then x=100, y=50, w=200,
		// h=100 gives realX 339, realY 168, width 675 and height 337 after truncation.
		int realX = (int) (ratio * x + letterBoxWidth);
		int realY = (int) (ratio * y + letterBoxHeight);
		int realWidth = (int) (ratio * width);
		int realHeight = (int) (ratio * height);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(realWidth, realHeight);
		// LEFT|TOP gravity makes the margins act as offsets from the top-left corner of the
		// content area.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.setMargins(realX, realY, 0, 0);

		LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: screen width:" +screenWidth +":screen height:" +screenHeight +":x:"+x +":y:" +y);
		LogObjects.WEBVIEW_LOG.debug("MiniWebviewModule: width:" +realWidth+":height:" +realHeight +":x:"+realX +":y:" +realY);

		return lp;
	}

	public void remove() {
		if( mActivity != null ) {
			mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						// The mWebView reference is kept, so the next add reuses this view.
						if( mParentsLayout != null && mWebView != null ) {
							mWebView.stopLoading();
							mWebView.loadData(mEmptyHtml, "text/html", "utf-8");
							mParentsLayout.removeView(mWebView);
						}
					}
				}
			);
		}
	}

	public void show() {
		if( mActivity != null ) {
			mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if(  mWebView != null ) {
							mWebView.setVisibility(View.VISIBLE);
						}
					}
				}
			);
		}
	}
	/**
	 * The html argument is not used; this overload only repositions the view and shows it.
	 */
	public void show(final String html, final int x, final int y, final int width, final int height, final boolean isHD) {
		if( mActivity != null ) {
			mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if(  mWebView != null ) {
							mWebView.setLayoutParams(getLayoutParam(x, y, width, height, isHD));
							mWebView.setVisibility(View.VISIBLE);
						}
					}
				}
			);
		}
	}
	public void hide() {
		if( mActivity != null ) {
			mActivity.runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						if( mWebView != null ) {
							mWebView.stopLoading();
							// Because the content is blanked, a later show() without add displays
							// an empty page.
							mWebView.loadData(mEmptyHtml, "text/html", "utf-8");
							mWebView.setVisibility(View.GONE);
						}
					}
				}
			);
		}
	}
}
