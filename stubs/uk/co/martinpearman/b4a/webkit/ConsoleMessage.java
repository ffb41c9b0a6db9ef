// Replacement of WebViewExtras' ConsoleMessage: the page's console message handed to the app.
package uk.co.martinpearman.b4a.webkit;

public class ConsoleMessage {
    final android.webkit.ConsoleMessage message;

    ConsoleMessage(android.webkit.ConsoleMessage message) {
        this.message = message;
    }
}
