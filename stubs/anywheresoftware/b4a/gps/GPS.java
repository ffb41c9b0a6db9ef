// Replacement of the B4A GPS library: the GPS provider of LocationManager, each fix raised as <event>_locationchanged.
package anywheresoftware.b4a.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import anywheresoftware.b4a.BA;

public class GPS {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName;
    }

    public boolean getGPSEnabled() {
        return manager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void Start(BA ba, long minimumTime, float minimumDistance) {
        manager().requestLocationUpdates(LocationManager.GPS_PROVIDER, minimumTime, minimumDistance, new LocationListener() {
            public void onLocationChanged(Location location) {
                ba.raiseEvent(GPS.this, eventName + "_locationchanged", location);
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            // Turning the provider on or off raises nothing in this stub, while the B4A GPS
            // library raises the UserEnabled event.
            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        });
    }

    private static LocationManager manager() {
        return (LocationManager) BA.applicationContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
