/*
 * Drives the main activity, the starter service and the error screen under Robolectric, checking
 * what the WebView loads, the JavaScript it evaluates, the config table, and the intents and
 * dialogs that appear. Before each test, every mutable static of those modules is wiped so each
 * test sees a fresh process. Tests then launch through launch or started, which also create the
 * starter service and move the main looper's clock forward so splash delays and timers fire. page,
 * js and config feed the assertions, and idle advances time.
 */
package br.com.caltarel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.os.*;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.*;

import java.io.File;
import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import anywheresoftware.b4a.objects.ServiceHelper;
import uk.co.martinpearman.b4a.webkit.WebViewExtras;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The order matters: start expects main to ask for these permissions one at a time, in this
     * order.
     */
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"};
    /**
     * The base URL set in starter, followed by the device ID that newProcess gives the telephony
     * shadow.
     */
    static final String START = "http://localhost:8080/Tour?imei=356938035643809";
    final Application app = RuntimeEnvironment.getApplication();

    // Each test is a new process: the modules' statics start over.
    @Before
    public void newProcess() throws Exception {
        // StarterHelper is included so the starter's ready state from a previous test does not
        // carry over.
        for (Class<?> c : new Class<?>[]{main.class, starter.class, error.class, ServiceHelper.StarterHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // Primitive booleans get FALSE because a primitive field cannot take null;
                    // every other field wiped here must be a reference type.
                    f.set(null, f.getType() == boolean.class ? Boolean.FALSE : null);
                }
            }
        }
        // Put back to true after the loop has set it to false.
        main.isFirst = true;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
    }

    // Launches main as Android's launcher does and creates the starter service that it asks for.
    ActivityController<main> launch() {
        ActivityController<main> controller = Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Takes the intent main used to start the service; the service is only created, not
        // started with onStartCommand.
        Robolectric.buildService(starter.class, shadowOf(app).getNextStartedService()).create();
        // Lets the work posted during launch run.
        idle(10);
        return controller;
    }

    // Launches with the permissions granted before, through the splash.
    ActivityController<main> started() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<main> controller = launch();
        // 2100 ms is long enough for the splash to give way to the WebView, as start checks.
        idle(2100);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static WebView webView() {
        return main.mostCurrent._webview.getObject();
    }

    // The WebView loads the page and reports it finished.
    static void page(String url) {
        webView().loadUrl(url);
        // Robolectric's WebView loads nothing, so the finish callback main installed is called by
        // hand.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
    }

    static String js() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    static String config(String column) {
        // The column text goes straight into the SQL, so an expression such as usuario || ' ' ||
        // senha can be read in one query.
        return starter._vsql.ExecQuerySingleResult("SELECT " + column + " FROM config");
    }

    @Test
    public void start() {
        ActivityController<main> controller = launch();
        main activity = controller.get();
        for (String permission : PERMISSIONS) {
            // Each answer goes through onRequestPermissionsResult with code 1 and result 0
            // (PERMISSION_GRANTED); idle(0) then lets main ask for the next permission.
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(app).grantPermissions(permission);
            activity.onRequestPermissionsResult(1, new String[]{permission}, new int[]{0});
            idle(0);
        }
        assertEquals(activity.layout.getWidth(), activity._vpanel.getObject().getWidth());
        assertNotNull(activity._vsplash.getObject().getDrawable());
        idle(2100);
        assertSame(webView(), activity.layout.getChildAt(0));
        assertEquals(activity.layout.getHeight(), webView().getMeasuredHeight());
        assertEquals(START, shadowOf(webView()).getLastLoadedUrl());
        CharSequence progress = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
        assertEquals("Carregando...", progress.toString());
        System.out.println("On screen: " + webView() + " " + webView().getMeasuredWidth() + "x" + webView().getMeasuredHeight() + ", dialog \"" + progress + "\"; loads " + START);
        // Turned, the new activity shows the splash and the page again.
        controller.recreate();
        idle(2200);
        assertSame(webView(), controller.get().layout.getChildAt(0));
        assertEquals(START, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void savedLoginLogsIn() {
        // The table already holds a row, so the count is not 0, no empty row is added, and starter
        // reads ana and s3.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), "caltarel.db"), null);
        db.execSQL("CREATE TABLE config (usuario TEXT, senha TEXT)");
        db.execSQL("INSERT INTO config VALUES (?, ?)", new Object[]{"ana", "s3"});
        started();
        assertEquals("http://localhost:8080/PBL.AutenticarAndroid?login=ana&senha=s3", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesRememberForgetAndOpenWhatsApp() {
        started();
        // The query values of a finished Lembrar page are saved into config, and the page is sent
        // to home().
        page("http://localhost:8080/Lembrar?login=bia&senha=s4");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("home()", js());
        assertEquals("bia s4", config("usuario || ' ' || senha"));
        starter._vusuario = "bia";
        page("http://localhost:8080/Esquecer");
        assertEquals("login()", js());
        // Both columns are emptied, so the concatenation gives a single space.
        assertEquals(" ", config("usuario || ' ' || senha"));
        assertEquals("", starter._vusuario);
        page("http://localhost:8080/Contato?text=Ol%C3%A1%20mundo&whats=5511999990000");
        Intent whatsApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        // The text arrives decoded: %C3%A1 becomes á and %20 a space.
        assertEquals("https://api.whatsapp.com/send?phone=5511999990000&text=Olá mundo", whatsApp.getDataString());
    }

    @Test
    public void loadErrorOpensTheErrorScreenWhoseButtonReloads() {
        ActivityController<main> controller = started();
        page("http://localhost:8080/Inicio");
        WebView webView = webView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An error followed by the finish for the same URL makes main detach the WebView and start
        // the error screen.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", "http://localhost:8080/Agenda");
        client.onPageFinished(webView, "http://localhost:8080/Agenda");
        assertNull(webView.getParent());
        // main is paused first, so the reload the button sends waits until main resumes.
        controller.pause();
        ActivityController<error> screen = Robolectric.buildActivity(error.class, shadowOf(app).getNextStartedActivity()).setup();
        screen.get()._btntentar.getObject().performClick();
        screen.pause();
        controller.resume();
        idle(0);
        assertEquals(START, shadowOf(webView).getLastLoadedUrl());
        client.onPageFinished(webView, START);
        // Once the reloaded page finishes, the same WebView is put back into main's layout.
        assertSame(controller.get().layout, webView.getParent());
    }

    @Test
    public void backKeyRunsVoltar() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        main activity = launch().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // During the splash the back key is consumed but runs no script; after it, voltar() runs
        // and the activity stays open, while other keys are not consumed.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle(2100);
        assertNull(js());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle(0);
        assertEquals("voltar()", js());
        assertFalse(activity.isFinishing());
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void locationRequestAsksTheUser() {
        started();
        List<Object> answers = new ArrayList<Object>();
        for (int button : new int[]{-1, -2}) {
            // The click is posted before the prompt because the prompt blocks in its own message
            // loop; -1 is BUTTON_POSITIVE and -2 BUTTON_NEGATIVE.
            new Handler(Looper.getMainLooper()).post(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
            shadowOf(webView()).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> answers.addAll(List.of(origin, allow, retain)));
        }
        // Positive allows and negative refuses; both answers ask for the choice to be retained.
        assertEquals(List.of("http://localhost:8080", true, true, "http://localhost:8080", false, true), answers);
        assertEquals("Permitir que o dispositivo utilize a geolocalização?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix goes to listeners registered for the GPS provider; idle(0) runs the work it
        // posts.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    @Test
    public void locationFixesReachThePageOnceItIsSetUp() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch();
        // One second lets the first timer tick start the GPS.
        idle(1000);
        assertTrue(starter._gpson);
        fix(-23.5, -46.25);
        // A fix this soon after launch evaluates nothing; 1100 ms later the same fix gives
        // addCoordenada.
        assertNull(js());
        idle(1100);
        fix(-23.5, -46.25);
        assertEquals("addCoordenada(-23.5,-46.25)", js());
        starter._gpson = false;
        // With _gpson false, fixes go to atualizaPosicao instead; whole numbers appear without a
        // decimal part, as -22 rather than -22.0.
        fix(-22, -43.125);
        assertEquals("atualizaPosicao(-22,-43.125)", js());
    }

    @Test
    public void notificationTapSetsTheChromeClientAgainOnce() {
        ActivityController<main> controller = started();
        page("http://localhost:8080/Inicio");
        Object chrome = shadowOf(webView()).getWebChromeClient();
        webView().setWebChromeClient(null);
        // A plain pause and resume does not bring the chrome client back.
        controller.pause().resume();
        idle(0);
        assertNull(shadowOf(webView()).getWebChromeClient());
        // Resuming with a Notification_Tag extra brings the same client back and removes the
        // extra, so a later resume does nothing more.
        controller.pause().newIntent(new Intent().putExtra("Notification_Tag", "MSG")).resume();
        idle(0);
        assertSame(chrome, shadowOf(webView()).getWebChromeClient());
        assertFalse(controller.get().getIntent().hasExtra("Notification_Tag"));
    }

    @Test
    public void pageCallsTheAppsSubsThroughB4A() {
        started();
        page("http://localhost:8080/Inicio");
        ((WebViewExtras.B4AInterface) shadowOf(webView()).getJavascriptInterface("B4A")).CallSub("reload", true);
        idle(0);
        assertEquals(START, shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void consoleIsSwallowedAndLinksStayInTheWebView() {
        started();
        // Console messages are reported as handled, and shouldOverrideUrlLoading returns false, so
        // links open inside the WebView.
        assertTrue(shadowOf(webView()).getWebChromeClient().onConsoleMessage(new ConsoleMessage("erro", "app.js", 1, null)));
        assertFalse(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), "http://localhost:8080/Agenda"));
    }
}
