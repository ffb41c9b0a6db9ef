// Replacement of the B4A runtime's ButtonWrapper: a Button whose click raises <event>_click.
package anywheresoftware.b4a.objects;

import android.widget.Button;

import anywheresoftware.b4a.BA;

public class ButtonWrapper extends LabelWrapper {
    public void Initialize(BA ba, String eventName) {
        view = new Button(ba.context);
        view.setOnClickListener(v -> ba.raiseEvent(v, eventName + "_click"));
    }
}
