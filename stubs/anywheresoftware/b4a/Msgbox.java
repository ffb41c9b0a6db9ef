// Replacement of the B4A runtime's Msgbox: the modal message box that is open, dismissed when its activity pauses.
package anywheresoftware.b4a;

import android.app.Dialog;

public class Msgbox {
    public static boolean isDismissing;
    public static Dialog dialog;

    public static void dismiss(boolean force) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
