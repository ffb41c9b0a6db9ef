// Replacement of the B4A runtime's IntentWrapper: an Intent.
package anywheresoftware.b4a.objects;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public class IntentWrapper {
    Intent intent;

    public void Initialize(String action, String uri) {
        intent = new Intent(action, Uri.parse(uri));
    }

    public void SetComponent(String component) {
        intent.setComponent(ComponentName.unflattenFromString(component));
    }

    public boolean HasExtra(String name) {
        return intent.hasExtra(name);
    }

    public Object GetExtra(String name) {
        return intent.getExtras().get(name);
    }

    public Intent getObject() {
        return intent;
    }
}
