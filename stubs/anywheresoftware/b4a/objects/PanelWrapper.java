// Replacement of the B4A runtime's PanelWrapper: a panel that places the views added to it.
package anywheresoftware.b4a.objects;

import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class PanelWrapper extends ViewWrapper<BALayout> {
    public void Initialize(BA ba, String eventName) {
        view = new BALayout(ba.context);
    }

    public void setColor(int color) {
        view.setBackgroundColor(color);
    }

    public void AddView(View child, int left, int top, int width, int height) {
        view.addView(child, left, top, width, height);
    }
}
