/*
 * A WebViewClient whose page-start and page-finish callbacks only delegate to the base class, so
 * it adds no behavior of its own.
 */
package app.billing;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class DefaultWebViewClient extends WebViewClient {
    public DefaultWebViewClient() {
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }
}
