/*
 * Hosts a splash screen and then a full-screen WebView page, bridging Android lifecycle, key, menu
 * and permission callbacks to the underscore-prefixed event subs through the shared processBA. On
 * first layout the activity raises activity_create, which runs a resumable sub that asks for three
 * runtime permissions in turn, draws a splash image and starts a 2000 ms timer. When the timer
 * ticks, the splash is swapped for the WebView and a URL is loaded from the starter's state.
 * Page-finished and error callbacks then show or hide the WebView, update stored credentials and
 * launch other activities. Static flags (_loaded, _erro) and mostCurrent are shared between these
 * subs.
 */
package br.com.caltarel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import uk.co.martinpearman.b4a.webkit.ConsoleMessage;
import uk.co.martinpearman.b4a.webkit.DefaultWebChromeClient;
import uk.co.martinpearman.b4a.webkit.DefaultWebViewClient;
import uk.co.martinpearman.b4a.webkit.WebViewExtras;
import uk.co.martinpearman.b4a.webviewsettings.WebViewSettings;

/**
 * Every event sub below is static and reaches per-instance views through mostCurrent, so they
 * assume an instance is current when raised.
 */
public class main extends Activity implements B4AActivity {
    /**
     * Set in onCreate and onResume, cleared in onPause; ResumeMessage and afterFirstLayout compare
     * against it to ignore stale instances.
     */
    public static main mostCurrent;
    /**
     * False until WaitForLayout sees a non-zero layout width, so afterFirstLayout runs once per
     * onCreate.
     */
    static boolean afterFirstLayout;
    /**
     * Passed to activity_create and the shell CREATE event, then cleared, so only the first
     * creation in a process reports true.
     */
    static boolean isFirst = true;
    /**
     * Created once per process in onCreate and shared by all later instances; every lifecycle
     * callback dereferences it.
     */
    public static BA processBA;
    public static final boolean includeTitle = false;
    public static final boolean fullScreen = false;
    /**
     * Set in onPause when the activity is not finishing, so the next onCreate can finish that
     * older instance.
     */
    public static WeakReference<Activity> previousOne;
    private static boolean processGlobalsRun = false;
    /**
     * Created in _process_globals and started by the resumable create sub; its "splash" event
     * drives _splash_tick.
     */
    public static Timer _timer = null;
    /**
     * Becomes true on the first page-finished event; _activity_resume only checks notifications
     * after that.
     */
    public static boolean _loaded = false;
    /**
     * Raised by _webclient1_receivederror so that the next page-finished event returns early
     * without showing the WebView again.
     */
    public static boolean _erro = false;
    public Common __c = null;
    public WebViewWrapper _webview = null;
    public WebViewExtras _extra = null;
    public DefaultWebChromeClient _client = null;
    public DefaultWebViewClient _client2 = null;
    public WebViewSettings _set = null;
    public PanelWrapper _vpanel = null;
    public ImageViewWrapper _vsplash = null;
    public Phone.PhoneId _phone = null;
    public starter _starter = null;
    public error _error = null;
    public util _util = null;
    public notificacoes _notificacoes = null;
    public httputils2service _httputils2service = null;
    BA activityBA;
    ArrayList<B4AMenuItem> menuItems;
    ActivityWrapper _activity;
    BALayout layout;
    /**
     * Cached answers to subExists, filled on the first key event so the lookup runs only once per
     * instance.
     */
    private Boolean onKeyUpSubExist = null;
    private Boolean onKeySubExist = null;

    // Requests the runtime permissions one after another, then shows the splash.
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        /**
         * Each stage records the permission name and whether it was granted from the result array
         * that the permission event delivers.
         */
        String _permission = "";
        boolean _result = false;
        /**
         * Only used to reach static members; Java resolves those by type, so the null passed by
         * _activity_create still works.
         */
        main parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(main parent, boolean _firsttime) {
            this.parent = parent;
            this._firsttime = _firsttime;
        }

        /**
         * State machine: 0 asks for storage and waits (next 5), 5 asks for fine location (next 6),
         * 6 asks for phone state (next 7), 7 falls through 1 to 3, which builds the splash, and 4
         * ends at -1. Each WaitFor returns control until onRequestPermissionsResult raises
         * activity_permissionresult, which calls resume again.
         */
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (this.state) {
                    case -1:
                        return;
                    case 0:
                        // Overwritten to 5 before the return below; the value that counts is the
                        // one in place when WaitFor resumes this object.
                        this.state = 1;
                        this.parent.mostCurrent._starter._rp.CheckAndRequest(this.parent.processBA, "android.permission.WRITE_EXTERNAL_STORAGE");
                        Common.WaitFor("activity_permissionresult", this.parent.processBA, this, null);
                        this.state = 5;
                        return;
                    case 1:
                        this.state = 3;
                        break;
                    case 3:
                        this.state = 4;
                        this.parent.mostCurrent._vpanel.Initialize(this.parent.mostCurrent.activityBA, "");
                        this.parent.mostCurrent._vpanel.setColor(Common.Colors.White);
                        this.parent.mostCurrent._vsplash.Initialize(this.parent.mostCurrent.activityBA, "");
                        this.parent.mostCurrent._vsplash.setGravity(Common.Gravity.FILL);
                        // The image fills the panel through FILL gravity, and the panel itself
                        // covers 100% of both screen dimensions.
                        this.parent.mostCurrent._vsplash.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(), "splash_caltarel.png").getObject());
                        this.parent.mostCurrent._vpanel.AddView(this.parent.mostCurrent._vsplash.getObject(), Common.DipToCurrent(0), Common.DipToCurrent(0), Common.PerXToCurrent(100.0f, this.parent.mostCurrent.activityBA), Common.PerYToCurrent(100.0f, this.parent.mostCurrent.activityBA));
                        this.parent.mostCurrent._activity.AddView(this.parent.mostCurrent._vpanel.getObject(), 0, 0, Common.PerXToCurrent(100.0f, this.parent.mostCurrent.activityBA), Common.PerYToCurrent(100.0f, this.parent.mostCurrent.activityBA));
                        // The event prefixes given here are what route callbacks to the
                        // _webclient1_ and _webchromeclient1_ subs; the view is not added to the
                        // activity until _splash_tick.
                        this.parent.mostCurrent._webview.Initialize(this.parent.mostCurrent.activityBA, "webView");
                        this.parent.mostCurrent._client.Initialize(this.parent.mostCurrent.activityBA, "WebChromeClient1");
                        this.parent.mostCurrent._client2.Initialize(this.parent.mostCurrent.activityBA, "WebClient1");
                        this.parent.mostCurrent._set.setSupportZoom(this.parent.mostCurrent._webview.getObject(), false);
                        // The splash stays on screen for 2000 ms, after which _splash_tick
                        // replaces it.
                        this.parent._timer.Initialize(this.parent.processBA, "splash", 2000);
                        this.parent._timer.setEnabled(true);
                        break;
                    case 4:
                        this.state = -1;
                        break;
                    case 5:
                        this.state = 1;
                        this._permission = (String) result[0];
                        this._result = ((Boolean) result[1]).booleanValue();
                        this.parent.mostCurrent._starter._rp.CheckAndRequest(this.parent.processBA, "android.permission.ACCESS_FINE_LOCATION");
                        Common.WaitFor("activity_permissionresult", this.parent.processBA, this, null);
                        this.state = 6;
                        return;
                    case 6:
                        this.state = 1;
                        this._permission = (String) result[0];
                        this._result = ((Boolean) result[1]).booleanValue();
                        this.parent.mostCurrent._starter._rp.CheckAndRequest(this.parent.processBA, "android.permission.READ_PHONE_STATE");
                        Common.WaitFor("activity_permissionresult", this.parent.processBA, this, null);
                        this.state = 7;
                        return;
                    case 7:
                        this.state = 1;
                        this._permission = (String) result[0];
                        this._result = ((Boolean) result[1]).booleanValue();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Raises "<eventName>_click" with the item title as the sender, and always reports the click
     * as consumed.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        public boolean onMenuItemClick(MenuItem item) {
            main.processBA.raiseEventFromUI(item.getTitle(), this.eventName + "_click", new Object[0]);
            return true;
        }
    }

    /**
     * Polls every 5 ms until the layout has a non-zero width, then pins its layout params to the
     * measured size before running afterFirstLayout.
     */
    static class WaitForLayout implements Runnable {
        public void run() {
            // Does nothing if another run already finished the layout or if no instance is
            // current, which ends the polling.
            if (!main.afterFirstLayout && main.mostCurrent != null) {
                if (main.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5);
                    return;
                }
                main.mostCurrent.layout.getLayoutParams().height = main.mostCurrent.layout.getHeight();
                main.mostCurrent.layout.getLayoutParams().width = main.mostCurrent.layout.getWidth();
                main.afterFirstLayout = true;
                main.mostCurrent.afterFirstLayout();
            }
        }
    }

    /**
     * kc carries the key code when the check is posted to the handler instead of run inline.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        public void run() {
            runDirectly(this.kc);
        }

        /**
         * A null or true result from activity_keypress consumes the key; a false result lets the
         * back key finish the activity, and lets any other key go to the default handling. With
         * _activity_keypress, back returns true, so the page's voltar() runs instead of closing
         * the activity.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) main.processBA.raiseEvent2(main.this._activity, false, "activity_keypress", false, Integer.valueOf(keyCode));
            if (res == null || res.booleanValue()) {
                return true;
            }
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            main.this.finish();
            return true;
        }
    }

    /**
     * Holds the activity weakly and fires activity_resume only if that same instance is still
     * current when the posted message runs.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        public void run() {
            main current = main.mostCurrent;
            if (current != null && current == this.activity.get()) {
                main.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                if (current == main.mostCurrent) {
                    main.processBA.raiseEvent(current._activity, "activity_resume", (Object[]) null);
                }
            }
        }
    }

    public static Class<?> getObject() {
        return main.class;
    }

    /**
     * Creates processBA on first use; on later creations it finishes any earlier instance that is
     * still alive. The UI runtime is built later in afterFirstLayout, once the layout has a size.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "br.com.caltarel", "br.com.caltarel.main");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (!(p == null || p == this)) {
                BA.LogInfo("Killing previous instance (main).");
                p.finish();
            }
        }
        // Kept paused until afterFirstLayout or ResumeMessage un-pauses it.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The starter helper receives waitForLayout as well; the delayed post below only happens
        // when the helper returns true.
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5);
        }
    }

    /**
     * Builds the activity runtime and wrapper, runs process and activity globals, raises
     * activity_create, then activity_resume. Globals must run before activity_create, because the
     * create sub uses the wrappers made in _globals.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            this.activityBA = new BA(this, this.layout, processBA, "br.com.caltarel", "br.com.caltarel.main");
            processBA.sharedProcessBA.activityBA = new WeakReference<BA>(this.activityBA);
            // Restarts view id numbering for this instance's views.
            ViewWrapper.lastId = 0;
            this._activity = new ActivityWrapper(this.activityBA, "activity");
            Msgbox.isDismissing = false;
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false, new Object[0]);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "br.com.caltarel.main", processBA, this.activityBA, this._activity, Common.Density, mostCurrent);
                this._activity.reinitializeForShell(this.activityBA, "activity");
            }
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
            // This is the call that starts ResumableSub_Activity_Create through _activity_create.
            processBA.raiseEvent2(null, true, "activity_create", false, Boolean.valueOf(isFirst));
            isFirst = false;
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (main) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                // invalidateOptionsMenu is reached by reflection, and only on Honeycomb or later,
                // so the menu is rebuilt from menuItems.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Activity.class.getMethod("invalidateOptionsMenu", new Class[0]).invoke(this, new Object[0]);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Items are collected here and only turned into real menu entries in onCreateOptionsMenu.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (this.menuItems == null) {
            this.menuItems = new ArrayList<B4AMenuItem>();
        }
        this.menuItems.add(item);
    }

    /**
     * A hook that returns true replaces the default menu build; with no items, false means no menu
     * is shown. Each item gets its title, optional icon and, on Honeycomb or later, shows in the
     * bar if room allows. Click events use the lower-cased event name.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                // Enables the action bar home button by reflection, only when an
                // activity_actionbarhomeclick sub exists.
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", new Class[]{Boolean.TYPE}).invoke(getClass().getMethod("getActionBar", new Class[0]).invoke(this, new Object[0]), new Object[]{Boolean.valueOf(true)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            return true;
        }
        if (this.menuItems == null) {
            return false;
        }
        Iterator<B4AMenuItem> iterator = this.menuItems.iterator();
        while (iterator.hasNext()) {
            B4AMenuItem bi = iterator.next();
            MenuItem mi = menu.add(bi.title);
            if (bi.drawable != null) {
                mi.setIcon(bi.drawable);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", new Class[]{Integer.TYPE}).invoke(mi, new Object[]{Integer.valueOf(MenuItem.SHOW_AS_ACTION_IF_ROOM)});
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick", new Object[0]);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, Boolean.valueOf(hasFocus));
        }
    }

    /**
     * Hooks first. With an activity_keypress sub, back on API 18 or later is posted to the handler
     * and always consumed, while other keys are judged inline by runDirectly; unconsumed keys go
     * to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[]{Integer.valueOf(keyCode), event})) {
            return true;
        }
        if (this.onKeySubExist == null) {
            this.onKeySubExist = Boolean.valueOf(processBA.subExists("activity_keypress"));
        }
        if (this.onKeySubExist.booleanValue()) {
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{Integer.valueOf(keyCode), event})) {
            return true;
        }
        if (this.onKeyUpSubExist == null) {
            this.onKeyUpSubExist = Boolean.valueOf(processBA.subExists("activity_keyup"));
        }
        if (this.onKeyUpSubExist.booleanValue()) {
            // A null or true answer from activity_keyup consumes the key.
            Boolean res = (Boolean) processBA.raiseEvent2(this._activity, false, "activity_keyup", false, Integer.valueOf(keyCode));
            if (res == null || res.booleanValue()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so _checknotify, which reads GetStartingIntent, sees the
        // newest extras.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    /**
     * Runs only for the current, initialized instance: raises activity_pause with whether it is
     * finishing, clears mostCurrent, and keeps a weak reference only if the activity is not
     * finishing.
     */
    public void onPause() {
        super.onPause();
        if (this._activity != null && this == mostCurrent) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (main) Pause, UserClosed = " + this.activityBA.activity.isFinishing() + " **");
            if (mostCurrent != null) {
                processBA.raiseEvent2(this._activity, true, "activity_pause", false, Boolean.valueOf(this.activityBA.activity.isFinishing()));
            }
            processBA.setActivityPaused(true);
            mostCurrent = null;
            if (!this.activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<Activity>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    /**
     * activityBA is null before the first layout, in which case afterFirstLayout raises resume
     * itself; otherwise the resume event is posted through ResumeMessage.
     */
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (this.activityBA != null) {
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode)});
    }

    /**
     * Raises the globals event, which runs _globals to create fresh wrappers for this instance.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    /**
     * Raises one activity_permissionresult event per permission, with its name and whether it was
     * granted. This is what resumes the waiting create sub, one stage per event.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            Object[] o;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                o = new Object[]{permissions[i], Boolean.valueOf(true)};
            } else {
                o = new Object[]{permissions[i], Boolean.valueOf(false)};
            }
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    /**
     * True while this activity or the error activity has a current instance.
     */
    public static boolean isAnyActivityVisible() {
        return mostCurrent != null || error.mostCurrent != null;
    }

    /**
     * Starts the resumable sub at state 0; it returns at the first WaitFor and continues on later
     * permission events.
     */
    public static void _activity_create(boolean firsttime) throws Exception {
        new ResumableSub_Activity_Create(null, firsttime).resume(processBA, null);
    }

    public static void _activity_permissionresult(String _permission, boolean _result) throws Exception {
    }

    /**
     * Only the back key is handled: it calls the page's voltar() when the WebView extras are
     * ready, and returns true either way, so the back key never closes the activity. Any other key
     * returns false.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
        switch (BA.switchObjectToInt(Integer.valueOf(_keycode), Integer.valueOf(Common.KeyCodes.KEYCODE_BACK))) {
            case 0:
                if (mostCurrent._extra.IsInitialized()) {
                    mostCurrent._extra.setJavaScriptEnabled(true);
                    mostCurrent._extra.ExecuteJavascript("voltar()");
                }
                return true;
            default:
                return false;
        }
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    /**
     * Before the first page has finished loading there is nothing to act on, so notification
     * handling waits for _loaded.
     */
    public static String _activity_resume() throws Exception {
        if (_loaded) {
            _checknotify();
        }
        return "";
    }

    /**
     * Passes the coordinates to the page's atualizaPosicao function, e.g. lat -23.5 and lng -46.6
     * give atualizaPosicao(-23.5,-46.6); skipped until the extras are initialized.
     */
    public static String _atualizacoordenada(double _lat, double _lng) throws Exception {
        if (mostCurrent._extra.IsInitialized()) {
            mostCurrent._extra.setJavaScriptEnabled(true);
            mostCurrent._extra.ExecuteJavascript("atualizaPosicao(" + BA.NumberToString(_lat) + "," + BA.NumberToString(_lng) + ")");
        }
        return "";
    }

    /**
     * If the starting intent carries a Notification_Tag extra equal to MSG (any case), the extras
     * are re-initialized on the WebView with the chrome client. The extra is then removed through
     * reflection whatever its value, so a later resume does not handle it again.
     */
    public static String _checknotify() throws Exception {
        IntentWrapper _myintent = mostCurrent._activity.GetStartingIntent();
        if (_myintent.HasExtra("Notification_Tag")) {
            if (BA.ObjectToString(_myintent.GetExtra("Notification_Tag")).equalsIgnoreCase("MSG")) {
                mostCurrent._extra.Initialize(mostCurrent._webview.getObject());
                mostCurrent._extra.SetWebChromeClient(mostCurrent._client.getObject());
            }
            Reflection reflection = new Reflection();
            reflection.Target = _myintent.getObject();
            reflection.RunMethod2("removeExtra", "Notification_Tag", "java.lang.String");
        }
        return "";
    }

    /**
     * Like _atualizacoordenada but calls addCoordenada, and only while the starter's _gpson flag
     * is set.
     */
    public static String _enviacoordenada(double _lat, double _lng) throws Exception {
        if (mostCurrent._starter._gpson && mostCurrent._extra.IsInitialized()) {
            mostCurrent._extra.setJavaScriptEnabled(true);
            mostCurrent._extra.ExecuteJavascript("addCoordenada(" + BA.NumberToString(_lat) + "," + BA.NumberToString(_lng) + ")");
        }
        return "";
    }

    /**
     * Runs once per activity creation, before activity_create, giving each instance new wrappers
     * and resetting _loaded and _erro.
     */
    public static String _globals() throws Exception {
        mostCurrent._webview = new WebViewWrapper();
        mostCurrent._extra = new WebViewExtras();
        _loaded = false;
        mostCurrent._client = new DefaultWebChromeClient();
        mostCurrent._client2 = new DefaultWebViewClient();
        mostCurrent._set = new WebViewSettings();
        mostCurrent._vpanel = new PanelWrapper();
        mostCurrent._vsplash = new ImageViewWrapper();
        _erro = false;
        mostCurrent._phone = new Phone.PhoneId();
        return "";
    }

    /**
     * Guarded by processGlobalsRun so each module's process globals run once per process; a
     * checked exception from any of them is rethrown unchecked.
     */
    public static void initializeProcessGlobals() {
        if (!processGlobalsRun) {
            processGlobalsRun = true;
            try {
                _process_globals();
                starter._process_globals();
                error._process_globals();
                util._process_globals();
                notificacoes._process_globals();
                httputils2service._process_globals();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static String _process_globals() throws Exception {
        _timer = new Timer();
        return "";
    }

    /**
     * Hides and detaches the WebView and shows a non-cancelable progress dialog before loading the
     * base URL with the device id. _webclient1_pagefinished re-adds the view because it is
     * invisible.
     */
    public static String _reload() throws Exception {
        mostCurrent._webview.setVisible(false);
        mostCurrent._webview.RemoveView();
        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Carregando..."), false);
        mostCurrent._webview.LoadUrl(mostCurrent._starter._urlatual + "?imei=" + Phone.PhoneId.GetDeviceId());
        return "";
    }

    /**
     * Disabling the timer makes the splash one-shot. The splash panel is removed, and the WebView
     * is added full screen and wired to a JavaScript interface named B4A and both clients. With a
     * stored user name, the Tour segment of the current URL is replaced by an authentication path
     * carrying the login and password; otherwise the device id is appended as the imei parameter.
     */
    public static String _splash_tick() throws Exception {
        _timer.setEnabled(false);
        mostCurrent._activity.RemoveAllViews();
        mostCurrent._activity.AddView(mostCurrent._webview.getObject(), Common.DipToCurrent(0), Common.DipToCurrent(0), Common.PerXToCurrent(100.0f, mostCurrent.activityBA), Common.PerYToCurrent(100.0f, mostCurrent.activityBA));
        mostCurrent._extra.Initialize(mostCurrent._webview.getObject());
        mostCurrent._extra.AddJavascriptInterface(mostCurrent._webview.getObject(), "B4A");
        mostCurrent._extra.ClearSslPreferences();
        mostCurrent._extra.SetWebChromeClient(mostCurrent._client.getObject());
        mostCurrent._extra.SetWebViewClient(mostCurrent._client2.getObject());
        if (mostCurrent._starter._vusuario.length() > 0) {
            Common.LogImpl("5393226", mostCurrent._starter._urlatual.replace("Tour", "PBL.AutenticarAndroid"), 0);
            mostCurrent._webview.LoadUrl(mostCurrent._starter._urlatual.replace("Tour", "PBL.AutenticarAndroid?login=" + mostCurrent._starter._vusuario + "&senha=" + mostCurrent._starter._vsenha));
        } else {
            mostCurrent._webview.LoadUrl(mostCurrent._starter._urlatual + "?imei=" + Phone.PhoneId.GetDeviceId());
        }
        Common.ProgressDialogShow2(mostCurrent.activityBA, BA.ObjectToCharSequence("Carregando..."), false);
        return "";
    }

    /**
     * Returning true marks every console message as handled.
     */
    public static boolean _webchromeclient1_consolemessage(ConsoleMessage _console) throws Exception {
        return true;
    }

    /**
     * Returns 1 when the positive button is chosen and 3 otherwise; the empty cancel text leaves a
     * two-button dialog.
     */
    public static int _webchromeclient1_geolocationpermissionsrequest() throws Exception {
        switch (Common.Msgbox2(BA.ObjectToCharSequence("Permitir que o dispositivo utilize a geolocalização?"), BA.ObjectToCharSequence("Permissão:"), "Permiter", "", "Negar", null, mostCurrent.activityBA)) {
            case DialogInterface.BUTTON_POSITIVE:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Returning false leaves every URL load to the WebView itself.
     */
    public static boolean _webclient1_overrideurl(String _url) throws Exception {
        return false;
    }

    /**
     * Runs after each page load. It stores or clears credentials based on the URL, marks the app
     * loaded, and skips the rest after an error. Otherwise it re-attaches a hidden WebView and
     * forwards a whats= link to a VIEW intent before hiding the progress dialog.
     */
    public static boolean _webclient1_pagefinished(String _url) throws Exception {
        if (_url.contains("Lembrar")) {
            // The offset 14 skips "Lembrar?" (8 characters) plus a six-character key such as
            // login=, so the user value starts at that point. The password starts 7 characters
            // after the first ampersand, past a key such as &senha=. The URL needs an ampersand
            // after the user value for these substrings.
            String _usr = _url.substring(_url.indexOf("Lembrar?") + 14);
            String _pass = _usr.substring(_usr.indexOf("&") + 7);
            _usr = _usr.substring(0, _usr.indexOf("&"));
            mostCurrent._starter._vsql.ExecNonQuery2("UPDATE config SET usuario=?, senha=?", Common.ArrayToList(new Object[]{_usr, _pass}));
            if (mostCurrent._extra.IsInitialized()) {
                mostCurrent._extra.setJavaScriptEnabled(true);
                mostCurrent._extra.ExecuteJavascript("home()");
            }
        }
        if (_url.contains("Esquecer")) {
            mostCurrent._starter._vsql.ExecNonQuery("UPDATE config SET usuario='', senha=''");
            mostCurrent._starter._vusuario = "";
            mostCurrent._starter._vsenha = "";
            if (mostCurrent._extra.IsInitialized()) {
                mostCurrent._extra.setJavaScriptEnabled(true);
                mostCurrent._extra.ExecuteJavascript("login()");
            }
        }
        // Set on the first finished page, so _activity_resume starts handling notifications from
        // then on.
        if (!_loaded) {
            _loaded = true;
        }
        // The error path already removed the view and opened the error activity, so this page is
        // not shown; the flag is reset for the next load.
        if (_erro) {
            _erro = false;
            return false;
        }
        if (!mostCurrent._webview.getVisible()) {
            mostCurrent._webview.setVisible(true);
            mostCurrent._activity.AddView(mostCurrent._webview.getObject(), Common.DipToCurrent(0), Common.DipToCurrent(0), Common.PerXToCurrent(100.0f, mostCurrent.activityBA), Common.PerYToCurrent(100.0f, mostCurrent.activityBA));
        }
        if (mostCurrent._webview.getUrl().contains("whats=")) {
            // Only three escapes are decoded by hand. For ...?text=Oi%20a&whats=123, _get ends
            // text=Oi a&whats=123, so _text becomes "Oi a" and _phone "123". The text parameter
            // must come before &whats=.
            String _get = mostCurrent._webview.getUrl().replace("%20", " ").replace("%C3%A1", "á").replace("%C3%A7%C3%B5", "çõ");
            String _text = _get.substring(_get.indexOf("text=")).replace("text=", "").replace(_get.substring(_get.indexOf("&whats=")), "");
            String _phone = _get.substring(_get.indexOf("whats=")).replace("whats=", "");
            IntentWrapper intent = new IntentWrapper();
            intent.Initialize("android.intent.action.VIEW", "https://api.whatsapp.com/send?phone=" + _phone + "&text=" + _text);
            // Sets the component to the system resolver activity, so the user picks the app that
            // handles the URI.
            intent.SetComponent("android/com.android.internal.app.ResolverActivity");
            Common.StartActivity(processBA, intent.getObject());
        }
        Common.ProgressDialogHide();
        return true;
    }

    public static String _webclient1_pagestarted(String _url, Object _favicon) throws Exception {
        return "";
    }

    /**
     * Marks the error for the next page-finished event, detaches the WebView and opens the error
     * activity.
     */
    public static String _webclient1_receivederror(int _errorcode, String _description, String _failingurl) throws Exception {
        _erro = true;
        mostCurrent._webview.setVisible(false);
        mostCurrent._webview.RemoveView();
        Common.StartActivity(processBA, error.getObject());
        return "";
    }
}
