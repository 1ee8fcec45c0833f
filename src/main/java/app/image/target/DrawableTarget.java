/*
 * Image-loading target that shows each load outcome as a Drawable on a view and keeps any animated
 * drawable in step with the lifecycle. Success, failure and clear all go through showResource,
 * which converts the resource, stops the outgoing animation, installs the new drawable and then
 * calls updateAnimation. onStart and onStop flip the shared isStarted flag and reapply it to
 * whatever drawable is shown.
 */
package app.image.target;

import imaging.Resource;
import imaging.ResourceDrawables;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import listeners.LifecycleListener;

public abstract class DrawableTarget implements ViewTarget, LifecycleListener, DefaultLifecycleObserver {
    /**
     * Starts false, so a drawable set before onStart is left stopped until the owner starts.
     */
    private boolean isStarted;

    @Override
    public abstract Drawable getDrawable();

    public abstract void setDrawable(Drawable drawable);

    @Override
    public void onResourceReady(Resource result) {
        showResource(result);
    }

    @Override
    public void onLoadFailed(Resource error) {
        showResource(error);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onLoadCleared(Resource placeholder) {
        showResource(placeholder);
    }

    // Starts or stops the current drawable's animation to follow the lifecycle state.
    protected final void updateAnimation() {
        Animatable cast;
        Drawable drawable2 = getDrawable();
        Animatable drawable3 = null;
        if (drawable2 instanceof Animatable) {
            drawable3 = (Animatable) drawable2;
        }
        cast = drawable3;
        if (cast == null) {
            return;
        }
        if (this.isStarted) {
            cast.start();
        } else {
            cast.stop();
        }
    }

    /**
     * A null resource clears the view, because setDrawable receives null.
     */
    protected final void showResource(Resource resource) {
        Drawable drawable;
        if (resource != null) {
            // Conversion uses the bound view's Resources, so getView must already return a live
            // view when a load reports back.
            drawable = ResourceDrawables.toDrawable(resource, getView().getResources());
        } else {
            drawable = null;
        }

        Drawable drawable2 = getDrawable();
        // The old drawable is stopped before it is replaced so that an animation no longer on
        // screen does not keep running.
        Animatable animatable = null;
        if (drawable2 instanceof Animatable) {
            animatable = (Animatable) drawable2;
        }
        if (animatable != null) {
            animatable.stop();
        }
        setDrawable(drawable);
        // Runs after setDrawable so the start or stop applies to the new drawable rather than the
        // old one.
        updateAnimation();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        this.isStarted = true;
        updateAnimation();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        this.isStarted = false;
        updateAnimation();
    }
}
