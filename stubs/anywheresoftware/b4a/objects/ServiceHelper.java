// Replacement of the B4A runtime's ServiceHelper: starts the starter service before the first activity goes on.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.Intent;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        private static boolean created;
        private static Runnable waiting;

        // True when the starter already runs; else it is started and runs waitForLayout once created.
        public static boolean startFromActivity(Activity activity, BA ba, Runnable waitForLayout, boolean fromService) {
            if (created) {
                return true;
            }
            waiting = waitForLayout;
            activity.startService(new Intent().setClassName(activity, activity.getPackageName() + ".starter"));
            return false;
        }

        public static void starterCreated() {
            created = true;
            if (waiting != null) {
                BA.handler.post(waiting);
                waiting = null;
            }
        }
    }
}
