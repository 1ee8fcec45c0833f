/*
 * DrawableTarget bound to an ImageView: reading and writing the drawable go straight to the view.
 * Two targets are equal and hash the same when they wrap the same view, so one ImageView maps to
 * one logical target.
 */
package app.image.target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public class ImageViewTarget extends DrawableTarget {
    private final ImageView view;

    public ImageViewTarget(ImageView view) {
        super();
        this.view = view;
    }

    @Override
    public ImageView getView() {
        return this.view;
    }

    @Override
    public Drawable getDrawable() {
        return getView().getDrawable();
    }

    @Override
    public void setDrawable(Drawable drawable) {
        getView().setImageDrawable(drawable);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ImageViewTarget)) {
            return false;
        }
        return Intrinsics.areEqual(this.view, ((ImageViewTarget) other).view);
    }

    @Override
    public int hashCode() {
        // Uses the view's own hash, in step with equals comparing only the view.
        return this.view.hashCode();
    }

    @Override
    public String toString() {
        return "ImageViewTarget(view=" + this.view + ')';
    }
}
