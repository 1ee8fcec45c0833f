/*
 * Contract for building a Path from a drawable's bounding rectangle.
 */
package app.ui;

import android.graphics.Path;
import android.graphics.Rect;

public interface PathProvider {
    Path toPath(Rect rect);
}
