// Replacement of the WebViewSettings library: a WebView's settings.
package uk.co.martinpearman.b4a.webviewsettings;

public class WebViewSettings {
    public void setSupportZoom(android.webkit.WebView webView, boolean enabled) {
        webView.getSettings().setSupportZoom(enabled);
    }
}
