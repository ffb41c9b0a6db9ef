// Replacement of WebViewExtras: clients, JavaScript and the page's interface to the app on a WebView.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewExtras {
    private WebView webView;

    // What the page reaches under the interface's name: runs the app's sub of that name.
    public static class B4AInterface {
        private final BA ba;

        B4AInterface(BA ba) {
            this.ba = ba;
        }

        @JavascriptInterface
        public String CallSub(String subName, boolean callUIThread) {
            if (callUIThread) {
                BA.handler.post(() -> ba.raiseEvent(null, subName));
                return null;
            }
            return BA.ObjectToString(ba.raiseEvent(null, subName));
        }
    }

    public void Initialize(WebView webView) {
        this.webView = webView;
    }

    public boolean IsInitialized() {
        return webView != null;
    }

    public void AddJavascriptInterface(WebView webView, String name) {
        webView.addJavascriptInterface(new B4AInterface((BA) webView.getTag()), name);
    }

    public void ClearSslPreferences() {
        webView.clearSslPreferences();
    }

    public void SetWebChromeClient(WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public void SetWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void ExecuteJavascript(String script) {
        if (webView.getSettings().getJavaScriptEnabled()) {
            webView.evaluateJavascript(script, null);
        }
    }
}
