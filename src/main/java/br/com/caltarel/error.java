/*
 * Shows a screen saying the page could not be loaded, with a button that closes it and asks main
 * to run its reload sub. onCreate builds the shared process BA only on the first instance, then a
 * per-activity BA. It raises globals before activity_create, so the label and button wrappers
 * exist before _activity_create initializes and places them. The static subs reach the views
 * through mostCurrent, which onResume sets and onPause clears.
 */
package br.com.caltarel;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;

public class error extends Activity implements B4AActivity {
    /**
     * The instance the static subs act on; it is null between onPause and the next onResume or
     * onCreate.
     */
    public static error mostCurrent;
    public static BA processBA;
    public Common __c = null;
    public LabelWrapper _lblerro = null;
    public ButtonWrapper _btntentar = null;
    public main _main = null;
    BA activityBA;
    ActivityWrapper _activity;
    BALayout layout;

    public static Class<?> getObject() {
        return error.class;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // processBA is static, so a recreated activity reuses the sub table loaded by the first
        // instance, and the device scale is set only once per process.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "br.com.caltarel", "br.com.caltarel.error");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        }
        this.layout = new BALayout(this);
        setContentView(this.layout);
        this.activityBA = new BA(this, this.layout, processBA, "br.com.caltarel", "br.com.caltarel.error");
        this._activity = new ActivityWrapper(this.activityBA, "activity");
        // Must come before activity_create: _globals creates the wrappers, and without it _lblerro
        // would still be null when _activity_create calls Initialize on it.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
        BA.LogInfo("** Activity (error) Create **");
        // The argument is true only on a fresh start, when no saved state is passed in.
        processBA.raiseEvent2(null, true, "activity_create", false, Boolean.valueOf(savedInstanceState == null));
    }

    public void onResume() {
        super.onResume();
        mostCurrent = this;
    }

    public void onPause() {
        super.onPause();
        mostCurrent = null;
    }

    public static String _activity_create(boolean _firsttime) throws Exception {
        // An empty event name means the label raises no events.
        mostCurrent._lblerro.Initialize(mostCurrent.activityBA, "");
        mostCurrent._lblerro.setText(BA.ObjectToCharSequence("Não foi possível carregar a página."));
        // DipToCurrent scales by screen density; at density 2 the label is placed at 20,20 and
        // sized 600 by 120 pixels.
        mostCurrent._activity.AddView(mostCurrent._lblerro.getObject(), Common.DipToCurrent(10), Common.DipToCurrent(10), Common.DipToCurrent(300), Common.DipToCurrent(60));
        // The event name btnTentar makes a click raise the btntentar_click sub.
        mostCurrent._btntentar.Initialize(mostCurrent.activityBA, "btnTentar");
        mostCurrent._btntentar.setText(BA.ObjectToCharSequence("Tentar novamente"));
        mostCurrent._activity.AddView(mostCurrent._btntentar.getObject(), Common.DipToCurrent(10), Common.DipToCurrent(80), Common.DipToCurrent(200), Common.DipToCurrent(50));
        return "";
    }

    public static String _btntentar_click() throws Exception {
        mostCurrent._activity.Finish();
        // The reload sub runs on main's processBA after a post; the test shows it runs only once
        // main has been resumed, so closing this screen first lets main come back.
        Common.CallSubDelayed(processBA, main.getObject(), "reload");
        return "";
    }

    public static String _globals() throws Exception {
        mostCurrent._lblerro = new LabelWrapper();
        mostCurrent._btntentar = new ButtonWrapper();
        return "";
    }

    public static String _process_globals() throws Exception {
        return "";
    }
}
