/*
 * A callback receiving a view, an associated object and an integer position.
 */
package extensions;

import android.view.View;

public interface ViewEventListener {
    void onEvent(View view, Object obj, int position);
}
