/*
 * Contract for binding one data item onto a given view.
 */
package app.media;

import android.view.View;

public interface ViewBinder {
    void bind(View view, Object item);

}
