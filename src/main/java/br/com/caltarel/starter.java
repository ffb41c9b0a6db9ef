/*
 * Runs as a background service created at launch: it opens the local config database, loads the
 * saved user and password into statics, and polls once a second until the GPS can start.
 * _service_create uses the SQL, GPS and timer objects that _process_globals creates, so those
 * objects must exist before service_create is raised. After the GPS starts, each location fix is
 * forwarded to two of main's subs. Other modules and the tests read and write these statics
 * directly.
 */
package br.com.caltarel;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.gps.GPS;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.sql.SQL;

public class starter extends Service {
    public static starter mostCurrent;
    public static BA processBA;
    public static RuntimePermissions _rp = null;
    /**
     * Set true once the timer has started the GPS; nothing in this class sets it back.
     */
    public static boolean _gpson = false;
    public static String _urlatual = "";
    /**
     * Filled from the config table in _service_create; an empty string means no login is saved.
     */
    public static String _vusuario = "";
    public static String _vsenha = "";
    public static SQL _vsql = null;
    public static GPS _gps1 = null;
    public static Timer _tmrgps = null;
    public Common __c = null;
    public main _main = null;

    public static Class<?> getObject() {
        return starter.class;
    }

    public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
            processBA = new BA(this, null, null, "br.com.caltarel", "br.com.caltarel.starter");
            processBA.loadHtSubs(getClass());
        }
        main.initializeProcessGlobals();
        BA.LogInfo("** Service (starter) Create **");
        processBA.raiseEvent(null, "service_create");
        ServiceHelper.StarterHelper.starterCreated();
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _gps_locationchanged(Location _location1) throws Exception {
        // Both subs get latitude then longitude, and AtualizaCoordenada runs before
        // EnviaCoordenada.
        Common.CallSubNew3(processBA, main.getObject(), "AtualizaCoordenada", Double.valueOf(_location1.getLatitude()), Double.valueOf(_location1.getLongitude()));
        Common.CallSubNew3(processBA, main.getObject(), "EnviaCoordenada", Double.valueOf(_location1.getLatitude()), Double.valueOf(_location1.getLongitude()));
        return "";
    }

    public static String _process_globals() throws Exception {
        _rp = new RuntimePermissions();
        _gpson = false;
        // The web system's address: this machine's server.
        _urlatual = "http://localhost:8080/Tour";
        _vusuario = "";
        _vsenha = "";
        _vsql = new SQL();
        _gps1 = new GPS();
        _tmrgps = new Timer();
        return "";
    }

    public static String _service_create() throws Exception {
        // Opens caltarel.db in the app's internal files folder; the true argument creates the file
        // when it does not exist.
        _vsql.Initialize(Common.File.getDirInternal(), "caltarel.db", true);
        _vsql.ExecNonQuery("CREATE TABLE IF NOT EXISTS config (usuario TEXT, senha TEXT)");
        // The count comes back as text, so "0" only on an empty table; seeding one row ("", "")
        // makes the single-value SELECTs below always find a row. On a fresh install _vusuario and
        // _vsenha both end up as "".
        if (_vsql.ExecQuerySingleResult("SELECT count(*) FROM config").equals("0")) {
            _vsql.ExecNonQuery2("INSERT INTO config VALUES (?, ?)", Common.ArrayToList(new Object[]{"", ""}));
        }
        _vusuario = _vsql.ExecQuerySingleResult("SELECT usuario FROM config");
        _vsenha = _vsql.ExecQuerySingleResult("SELECT senha FROM config");
        // The event name GPS makes each fix raise gps_locationchanged.
        _gps1.Initialize("GPS");
        // Ticks every 1000 ms, raising tmrgps_tick until it is disabled.
        _tmrgps.Initialize(processBA, "tmrGPS", 1000);
        _tmrgps.setEnabled(true);
        return "";
    }

    // The GPS starts once the location permission is granted and the GPS provider is on.
    public static String _tmrgps_tick() throws Exception {
        if (_rp.Check("android.permission.ACCESS_FINE_LOCATION") && _gps1.getGPSEnabled()) {
            // The timer is switched off first so Start runs only once; a minimum time of 0 and a
            // distance of 0 ask for every fix.
            _tmrgps.setEnabled(false);
            _gps1.Start(processBA, 0, 0.0f);
            _gpson = true;
        }
        return "";
    }
}
