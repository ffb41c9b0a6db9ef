// Replacement of WebViewExtras' DefaultWebViewClient: raises the WebView's page events.
package uk.co.martinpearman.b4a.webkit;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class DefaultWebViewClient {
    private WebViewClient client;

    public void Initialize(BA ba, String eventName) {
        client = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return Boolean.TRUE.equals(ba.raiseEvent(view, eventName + "_overrideurl", url));
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ba.raiseEvent(view, eventName + "_pagestarted", url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(view, eventName + "_pagefinished", url);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ba.raiseEvent(view, eventName + "_receivederror", errorCode, description, failingUrl);
            }
        };
    }

    public WebViewClient getObject() {
        return client;
    }
}
