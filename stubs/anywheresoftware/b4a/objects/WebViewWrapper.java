// Replacement of the B4A runtime's WebViewWrapper: a WebView that keeps its module's BA as its tag.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    public void Initialize(BA ba, String eventName) {
        view = new WebView(ba.context);
        view.setTag(ba);
    }

    public void LoadUrl(String url) {
        view.loadUrl(url);
    }

    public String getUrl() {
        return view.getUrl();
    }
}
