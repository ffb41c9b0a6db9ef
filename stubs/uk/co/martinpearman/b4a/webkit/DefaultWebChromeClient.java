// Replacement of WebViewExtras' DefaultWebChromeClient: raises the page's console messages and location requests.
package uk.co.martinpearman.b4a.webkit;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import anywheresoftware.b4a.BA;

public class DefaultWebChromeClient {
    private WebChromeClient client;

    public void Initialize(BA ba, String eventName) {
        client = new WebChromeClient() {
            public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
                return Boolean.TRUE.equals(ba.raiseEvent(null, eventName + "_consolemessage", new ConsoleMessage(message)));
            }

            // The sub answers 1 to allow the origin, 3 to refuse it; the answer is remembered.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                Object answer = ba.raiseEvent(null, eventName + "_geolocationpermissionsrequest");
                callback.invoke(origin, Integer.valueOf(1).equals(answer), true);
            }
        };
    }

    public WebChromeClient getObject() {
        return client;
    }
}
