// Replacement of the B4A runtime's Common: the keywords that the app's code calls.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;

public class Common {
    public static float Density = 1;
    private static ProgressDialog progressDialog;

    public static class Colors {
        public static final int White = android.graphics.Color.WHITE;
    }

    public static class Gravity {
        public static final int FILL = android.view.Gravity.FILL;
    }

    public static class KeyCodes {
        public static final int KEYCODE_BACK = android.view.KeyEvent.KEYCODE_BACK;
    }

    public static class File {
        public static String getDirAssets() {
            return "AssetsDir";
        }

        public static String getDirInternal() {
            return BA.applicationContext.getFilesDir().toString();
        }
    }

    public static class BitmapWrapper {
        private final Bitmap bitmap;

        BitmapWrapper(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getObject() {
            return bitmap;
        }
    }

    public static BitmapWrapper LoadBitmap(String dir, String fileName) throws Exception {
        try (InputStream in = dir.equals(File.getDirAssets()) ? BA.applicationContext.getAssets().open(fileName) : new FileInputStream(new java.io.File(dir, fileName))) {
            return new BitmapWrapper(BitmapFactory.decodeStream(in));
        }
    }

    public static void WaitFor(String event, BA ba, BA.ResumableSub rs, Object sender) {
        ba.waitFor(event, rs);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    /**
     * logId and color are ignored; only the message is written to the Android log.
     */
    public static void LogImpl(String logId, String message, int color) {
        Log.i("B4A", message);
    }

    public static List<Object> ArrayToList(Object[] array) {
        return Arrays.asList(array);
    }

    public static void StartActivity(BA ba, Object activity) {
        Intent intent = activity instanceof Intent ? (Intent) activity : new Intent(ba.context, (Class<?>) activity);
        ba.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object argument1, Object argument2) throws Exception {
        BA target = processBA(component);
        return target == null ? null : target.raiseEvent(null, sub, argument1, argument2);
    }

    /**
     * This stub only waits for the target to resume; it never starts the target module, which B4A
     * does for a service that is not running.
     */
    public static void CallSubDelayed(BA ba, Object component, String sub) throws Exception {
        BA target = processBA(component);
        BA.handler.post(() -> target.runWhenResumed(() -> target.raiseEvent(null, sub)));
    }

    // The module's own BA: its static processBA.
    private static BA processBA(Object component) throws Exception {
        return (BA) ((Class<?>) component).getField("processBA").get(null);
    }

    public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(ba.context, "", text, true, cancelable);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Modal: handles the main thread's messages until a button answers, then returns it (DialogInterface.BUTTON_...).
    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) throws Exception {
        int[] answer = {0};
        DialogInterface.OnClickListener listener = (dialog, which) -> answer[0] = which;
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message).setCancelable(false);
        if (positive.length() > 0) {
            builder.setPositiveButton(positive, listener);
        }
        if (cancel.length() > 0) {
            builder.setNeutralButton(cancel, listener);
        }
        if (negative.length() > 0) {
            builder.setNegativeButton(negative, listener);
        }
        Msgbox.dialog = builder.show();
        Method next = MessageQueue.class.getDeclaredMethod("next");
        next.setAccessible(true);
        while (answer[0] == 0 && Msgbox.dialog.isShowing()) {
            Message msg = (Message) next.invoke(Looper.myQueue());
            msg.getTarget().dispatchMessage(msg);
        }
        return answer[0];
    }
}
