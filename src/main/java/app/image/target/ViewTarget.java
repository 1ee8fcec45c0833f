/*
 * Result target that is also tied to an Android View.
 */
package app.image.target;

import android.view.View;

public interface ViewTarget extends ResultTarget {
    View getView();
}
