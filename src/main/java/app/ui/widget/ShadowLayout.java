/*
 * A FrameLayout that draws itself and its children with a small 3D tilt about the X axis, using a
 * Camera, and flattens the tilt while it is pressed. The constructor sets the resting and current
 * tilt to 1.5 degrees and turns off child, outline and padding clipping, so transformed content is
 * not cut. Touch handling moves currentTilt between 0 and restTilt and invalidates. Both draw and
 * dispatchDraw apply the transform inside a save and restore of the canvas.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShadowLayout extends FrameLayout {
    private final Camera camera;
    private float currentTilt;
    private final Matrix matrix;
    private float restTilt;
    private float shadowSize;

    public ShadowLayout(Context context) {
        this(context, null, 0);
    }

    /**
     * Bit 2 of mask replaces the attribute set with null, and bit 4 replaces defStyleAttr with 0.
     */
    public ShadowLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    // Tilts the content around the X axis and scales it down so the tilted edges stay inside the view
    private final void applyTiltTransform(Canvas canvas) {
        // The camera state is saved here and restored at the end, so rotations do not build up
        // across frames.
        this.camera.save();
        this.camera.rotateX(this.currentTilt);
        this.camera.rotateY(0.0f);
        this.camera.rotateZ(0.0f);
        this.camera.getMatrix(this.matrix);
        float height = getHeight() / 2.0f;
        float width = getWidth() / 2.0f;
        // The scale is based on restTilt, not currentTilt, so it stays the same while pressed. For
        // example, with height 200, half the height is 100 and the scale is (100 - 3) / 100, which
        // is 0.97.
        float scale = (height - (this.restTilt * 2)) / height;
        this.matrix.preScale(scale, scale, 0.0f, 0.0f);
        this.matrix.postScale(1.0f, 1.0f, 0.0f, 0.0f);
        // The translations move the horizontal pivot to the centre of the view. The vertical pivot
        // stays at the top edge.
        this.matrix.preTranslate(-width, 0.0f);
        this.matrix.postTranslate(width, 0.0f);
        canvas.concat(this.matrix);
        this.camera.restore();
    }

    public final View applyLayoutSize(View view, int width, int height) {
        view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return view;
    }

    public final float getShadowSize() {
        return this.shadowSize;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event has no action and goes straight to the default handling.
        Integer action = motionEvent != null ? Integer.valueOf(motionEvent.getAction()) : null;
        // Action 0 is MotionEvent.ACTION_DOWN, so a press flattens the tilt to 0.
        if (action == null || action.intValue() != 0) {
            // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL. They restore the resting tilt.
            if ((action == null || action.intValue() != 1) && (action == null || action.intValue() != 3)) {
                return super.onTouchEvent(motionEvent);
            }
            this.currentTilt = this.restTilt;
            invalidate();
            return super.onTouchEvent(motionEvent);
        }
        this.currentTilt = 0.0f;
        invalidate();
        return super.onTouchEvent(motionEvent);
    }

    public final void setShadowSize(float size) {
        this.shadowSize = size;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        try {
            canvas.getClipBounds().setEmpty();
            applyTiltTransform(canvas);
            super.dispatchDraw(canvas);
        } finally {
            // The canvas is restored in finally so the transform does not leak into later drawing,
            // even if a child throws.
            canvas.restoreToCount(save);
        }
    }

    public ShadowLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.restTilt = 1.5f;
        this.currentTilt = 1.5f;
        this.camera = new Camera();
        this.matrix = new Matrix();
        // With clipping off, the tilted content can extend past the view bounds without being cut.
        setClipChildren(false);
        setClipToOutline(false);
        setClipToPadding(false);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        try {
            canvas.getClipBounds().setEmpty();
            applyTiltTransform(canvas);
            super.draw(canvas);
        } finally {
            canvas.restoreToCount(save);
        }
    }
}
