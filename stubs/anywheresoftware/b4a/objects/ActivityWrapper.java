// Replacement of the B4A runtime's ActivityWrapper: the activity and its layout.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BA;

public class ActivityWrapper {
    private BA ba;

    /**
     * eventName is ignored, so Activity_Touch is never raised, unlike B4A, which wires it.
     */
    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
    }

    public void reinitializeForShell(BA ba, String eventName) {
        this.ba = ba;
    }

    public void AddView(View view, int left, int top, int width, int height) {
        ba.vg.addView(view, left, top, width, height);
    }

    public void RemoveAllViews() {
        ba.vg.removeAllViews();
    }

    public IntentWrapper GetStartingIntent() {
        IntentWrapper intent = new IntentWrapper();
        intent.intent = ba.activity.getIntent();
        return intent;
    }

    public void Finish() {
        ba.activity.finish();
    }
}
