/*
 * Contract for looking up the int position of a given View.
 */
package app.fenrania;

import android.view.View;

public interface ViewPositionProvider {
    int getPositionOf(View view);
}
