// Replacement of the B4A Phone library: the device id from TelephonyManager.
package anywheresoftware.b4a.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import anywheresoftware.b4a.BA;

public class Phone {
    public static class PhoneId {
        public static String GetDeviceId() {
            try {
                return ((TelephonyManager) BA.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                return ""; // refused to apps since Android 10, and without READ_PHONE_STATE
            }
        }
    }
}
