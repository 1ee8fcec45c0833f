/*
 * Displays a game map that the user can pinch-zoom, double-tap-zoom, drag and fling, and keeps a
 * background view, a row or column of picture views, and an overlay of item views in step with it.
 * A single Matrix holds the current scale and translation. Touch handling, the gesture listeners
 * and the animation runnables change that matrix, clampTranslation and centerIfSmaller keep it
 * within the view bounds, and applyMatrixToViews copies it onto the picture and overlay layouts.
 * Touch, zoom and coordinate mapping only take effect after setContentSize has given a positive
 * size and the view has been measured; layoutContent recomputes the fit whenever either size
 * changes. A saved matrix snapshot and the two anchors carry the visible position across size,
 * orientation and saved-state changes.
 */
package com.norletor.mahak.module.gamemap;

import org.jetbrains.anko.AnkoFactories;
import org.jetbrains.anko.LayoutsKt;

import org.jetbrains.anko.internals.AnkoInternals;

import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.core.os.BundleCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.ranges.RangesKt;

import app.gamemap.GameMapItem;

import logging.Logger;

/**
 * Zoomable and pannable map: a background view, a layout of background pictures and an
 * overlay of item views, all transformed by the same matrix.
 */
public final class GameMapView extends FrameLayout {
    public static final Companion companion = new Companion();
    /**
     * Copies of the matrix translation, refreshed only by applyMatrixToViews.
     */
    private float currentTransX;
    private float currentTransY;
    /**
     * Set by onConfigurationChanged or onRestoreInstanceState when the orientation differs. The
     * next layoutContent reads it once to pick orientationChangeFixedPixel over
     * viewSizeChangeFixedPixel, then clears it.
     */
    private boolean orientationChanged;
    /**
     * Drag handling runs only in NONE, DRAG or FLING, so a pinch (ZOOM) or a running zoom
     * animation (ANIMATE_ZOOM) suspends dragging. A double tap starts a zoom only from NONE.
     */
    private TouchState touchState;
    /**
     * Last value passed to setMinZoom. When it is -1, layoutContent and
     * zoomToScrollFractionWithType reset the minimum to 1 and raise currentZoom to it.
     */
    private float requestedMinZoom;
    /**
     * When true, maxZoom is minZoom times maxZoomRatio and is recomputed each time setMinZoom
     * runs.
     */
    private boolean maxZoomIsRatio;
    private float maxZoomRatio;
    /**
     * True between onScaleBegin and onScaleEnd. A down event while it is set asks the parent not
     * to intercept.
     */
    private boolean scaling;
    /**
     * Zero means a double tap zooms to maxZoom instead.
     */
    private float doubleTapScale;
    /**
     * Unscaled content size in pixels, set by setContentSize. While either value is zero or less,
     * touches are rejected and the coordinate mapping returns its input unchanged.
     */
    private int contentWidth;
    /**
     * Most recent fling. It is cancelled by a new down event or replaced by a new fling.
     */
    private FlingAnimation flingAnimation;
    private int contentHeight;
    /**
     * View size, updated in onSizeChanged before every layoutContent.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * View size captured with savedMatrix. layoutContent uses it as the old size when re-anchoring
     * after a resize.
     */
    private int savedViewWidth;
    private int savedViewHeight;
    /**
     * Displayed content size at zoom 1 after fitting. Multiplying it by currentZoom gives the
     * displayed size used by clamping, flinging and coordinate mapping.
     */
    private float baseContentWidth;
    private float baseContentHeight;
    /**
     * baseContentWidth and baseContentHeight as they were when savedMatrix was taken.
     */
    private float savedBaseWidth;
    private float savedBaseHeight;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private View.OnTouchListener anyTouchListener;
    private float currentScaleX = 1.0f;
    private float currentScaleY = 1.0f;
    /**
     * Items from the last setItems call. They are compared index by index with the next list to
     * decide which overlay views to rebuild.
     */
    private ArrayList<GameMapItem> items = new ArrayList<>();
    /**
     * Zoom relative to the fitted scale, where 1 means fitted. The matrix scale equals the fit
     * scale times this value.
     */
    private float currentZoom = 1.0f;
    /**
     * Pointer position at the last down event or drag step, used to compute each move delta.
     */
    private final PointF lastTouch = new PointF();
    private boolean zoomEnabled = true;
    /**
     * Anchor used to keep the visible position after an orientation change, and anchor used after
     * any other view resize.
     */
    private Anchor orientationChangeFixedPixel = Anchor.TOP_LEFT;
    private Anchor viewSizeChangeFixedPixel = Anchor.TOP_LEFT;
    /**
     * Limits that pinch and zoom animations settle back into. animMinZoom and animMaxZoom are the
     * looser limits that apply while a gesture is running.
     */
    private float minZoom = 1.0f;
    private float maxZoom = 3.0f;
    private ContentFit scaleType = ContentFit.FIT_START;
    /**
     * Resource configuration orientation, compared in onConfigurationChanged and saved with the
     * instance state.
     */
    private int lastOrientation;
    private final View backgroundView;
    private final LinearLayout contentLayout;
    private final FrameLayout overlayLayout;
    private final RectF contentRect;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * The authoritative transform. Every gesture and animation edits this matrix, and the layouts
     * only show it after applyMatrixToViews.
     */
    private final Matrix imageMatrix;
    /**
     * Snapshot of imageMatrix that the zoomed branch of layoutContent rebuilds from.
     */
    private final Matrix savedMatrix;
    /**
     * Scratch buffer for matrix values that many methods share. Each method reads the matrix into
     * it right before use, because any nested call can overwrite it. onRestoreInstanceState
     * replaces the array with the restored one.
     */
    private float[] matrixValues;
    /**
     * Limits for pinching and animated zoom. The maximum is 1.25 times maxZoom, so a pinch can
     * overshoot; onScaleEnd then animates back to maxZoom.
     */
    private float animMinZoom;
    private float animMaxZoom;

    /**
     * Creates the view with no attributes and no default style.
     */
    public GameMapView(Context context) {
        this(context, null, 0);
    }

    /**
     * Bit 2 of mask replaces attributeSet with null and bit 4 replaces defStyleAttr with 0 before
     * delegating.
     */
    public GameMapView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Layout direction is forced to left-to-right, so matrix translations are never mirrored.
     */
    public GameMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutDirection(0);
        this.lastOrientation = getResources().getConfiguration().orientation;
        View view = new View(context);
        // The background view and picture layout match the parent width and wrap their height.
        // setContentSize later sets the layout heights to the content height.
        view.setLayoutParams(new FrameLayout.LayoutParams(LayoutsKt.getMatchParent(), LayoutsKt.getWrapContent()));
        this.backgroundView = view;
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutsKt.getMatchParent(), LayoutsKt.getWrapContent()));
        // A pivot at 0,0 makes the view scale grow from the top-left corner, matching the matrix
        // origin, so the view translation equals the matrix translation.
        layout.setPivotX(0.0f);
        layout.setPivotY(0.0f);
        this.contentLayout = layout;
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutsKt.getMatchParent(), LayoutsKt.getMatchParent()));
        frameLayout.setPivotX(0.0f);
        frameLayout.setPivotY(0.0f);
        this.overlayLayout = frameLayout;
        this.contentRect = new RectF();
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        this.gestureDetector = new GestureDetector(context, new GestureListener());
        this.imageMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.matrixValues = new float[9];
        this.animMinZoom = this.minZoom * 1.0f;
        this.animMaxZoom = this.maxZoom * 1.25f;
        setState(TouchState.NONE);
        // Children are added in drawing order: background first, then pictures, then the overlay
        // items on top.
        addView(this.backgroundView);
        addView(this.contentLayout);
        addView(this.overlayLayout);
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Chooses which point of the visible area keeps its content position after a resize.
     * computeAlignedTranslation turns CENTER, TOP_LEFT and BOTTOM_RIGHT into fractions 0.5, 0 and
     * 1 of the view size.
     */
    public enum Anchor {
        CENTER,
        TOP_LEFT,
        BOTTOM_RIGHT
    }

    /**
     * FIT_CENTER uses the smaller of the width and height ratios so the whole content fits.
     * FIT_START and FIT_END use the larger ratio so the content fills the view, aligned to the
     * top-left or shifted by the leftover space.
     */
    public enum ContentFit {
        FIT_START,
        FIT_CENTER,
        FIT_END
    }

    private enum TouchState {
        NONE,
        DRAG,
        ZOOM,
        FLING,
        ANIMATE_ZOOM
    }

    /** Returns the offset that moves the translation back into the allowed range. */
    private final float computeClampOffset(float trans, float viewSize, float contentSize) {
        Logger.Companion.log("get fix trans. trans:" + trans + ", viewSize:" + viewSize + ", contentSize:" + contentSize);
        float minTrans;
        float maxTrans;
        // Content that fits allows translations from 0 to the spare space; larger content allows
        // translations from minus the overflow to 0. Example: view 1000, content 1500 gives the
        // range -500..0. A translation of 100 returns -100, and -600 returns 100.
        if (contentSize <= viewSize) {
            minTrans = 0.0f;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0.0f;
        }
        if (trans < minTrans) {
            return (-trans) + minTrans;
        }
        if (trans > maxTrans) {
            return (-trans) + maxTrans;
        }
        return 0.0f;
    }

    /**
     * Passes the event to the detectors, updates the parent's intercept permission, runs the drag
     * state machine, applies the matrix and then calls the external listener. Once content exists
     * it returns true, so it receives the rest of the gesture.
     */
    private final boolean handleTouch(MotionEvent event) {
        Logger.Companion logger = Logger.Companion;
        logger.log("on touch event. state:" + this.touchState);
        // With no content there is nothing to move, so the gesture is declined.
        if (this.contentWidth <= 0 || this.contentHeight <= 0) {
            setState(TouchState.NONE);
            return false;
        }
        int action = event.getActionMasked();
        // Pinch detection depends on zoomEnabled. The gesture detector always runs, so taps,
        // double taps and flings still reach their handlers.
        if (this.zoomEnabled) {
            this.scaleDetector.onTouchEvent(event);
        }
        this.gestureDetector.onTouchEvent(event);
        // Actions 0 and 5 are the first and any additional pointer going down. Actions 1 and 6 are
        // the last and any other pointer going up, which give interception back to the parent.
        if (action == 0 || action == 5) {
            // Keep the parent from intercepting while zoomed or pinching
            if (this.currentZoom > 1.0f || event.getPointerCount() >= 2 || this.scaling) {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        } else if (action == 1 || action == 6) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        PointF point = new PointF(event.getX(), event.getY());
        TouchState state = this.touchState;
        if (state == TouchState.NONE || state == TouchState.DRAG || state == TouchState.FLING) {
            // A new touch records its position and stops any running fling, so the finger catches
            // the moving map.
            if (action == 0 || action == 5) {
                this.lastTouch.set(point);
                FlingAnimation flingAnimation = this.flingAnimation;
                if (flingAnimation != null) {
                    flingAnimation.cancel();
                }
            } else if (action == 1) {
                setState(TouchState.NONE);
            } else if (action == 2) {
                float deltaX = point.x - this.lastTouch.x;
                float deltaY = point.y - this.lastTouch.y;
                if (state == TouchState.DRAG) {
                    logger.log("moving deltaX:" + deltaX + ", deltaY:" + deltaY + ", viewWidth:" + this.viewWidth + ", viewHeight:" + this.viewHeight + ", imageWidth:" + getContentCurrentWidth() + ", imageHeight:" + getContentCurrentHeight());
                    // An axis whose displayed content fits inside the view gets a zero delta and
                    // does not move.
                    float fixTransX = getDragTranslation(deltaX, this.viewWidth, getContentCurrentWidth());
                    float fixTransY = getDragTranslation(deltaY, this.viewHeight, getContentCurrentHeight());
                    logger.log("draging fixTransX:" + fixTransX + ", fixTransY:" + fixTransY);
                    this.imageMatrix.postTranslate(fixTransX, fixTransY);
                    // Clamping right after each step keeps the content edges from leaving the
                    // view.
                    clampTranslation();
                    this.lastTouch.set(point.x, point.y);
                } else if (Math.abs(deltaX) > 3.0f || Math.abs(deltaY) > 3.0f) {
                    this.lastTouch.set(point.x, point.y);
                    setState(TouchState.DRAG);
                }
            } else if (action == 6) {
                setState(TouchState.NONE);
            }
        }
        // Runs on every event, which also pushes matrix changes made by the scale detector during
        // this event onto the views.
        applyMatrixToViews();
        // The listener registered through setOnTouchListener is called only here, after internal
        // handling and only while content exists.
        View.OnTouchListener onTouchListener = this.anyTouchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, event);
        }
        return true;
    }

    /** Copies the matrix scale and translation onto the content and overlay layouts. */
    private final void applyMatrixToViews() {
        // Only the scale and translation entries are read. Because the layout pivots are at 0,0,
        // setting these four view properties reproduces the matrix exactly.
        this.imageMatrix.getValues(this.matrixValues);
        float[] values = this.matrixValues;
        this.currentScaleX = values[0];
        this.currentScaleY = values[4];
        this.currentTransX = values[2];
        this.currentTransY = values[5];
        this.contentLayout.setScaleX(this.currentScaleX);
        this.contentLayout.setScaleY(this.currentScaleY);
        this.contentLayout.setTranslationX(this.currentTransX);
        this.contentLayout.setTranslationY(this.currentTransY);
        this.overlayLayout.setScaleX(this.currentScaleX);
        this.overlayLayout.setScaleY(this.currentScaleY);
        this.overlayLayout.setTranslationX(this.currentTransX);
        this.overlayLayout.setTranslationY(this.currentTransY);
    }

    /** Translation that keeps the anchor point in place after the view size changed. */
    private final float computeAlignedTranslation(float trans, float imageSize, float contentSize, int oldSize, int newSize, int originalSize, Anchor anchor) {
        float newSizeF = newSize;
        float anchorFraction = 0.5f;
        // Content narrower than the new view is centered, using the unscaled size times the scale
        // that the caller has already written into matrixValues[0].
        if (contentSize < newSizeF) {
            return (newSizeF - originalSize * this.matrixValues[0]) * 0.5f;
        }
        // A positive old translation means the content was centered with spare room, so the
        // overflow is split evenly.
        if (trans > 0.0f) {
            return -((contentSize - newSizeF) * 0.5f);
        }
        if (anchor == Anchor.BOTTOM_RIGHT) {
            anchorFraction = 1.0f;
        } else if (anchor == Anchor.TOP_LEFT) {
            anchorFraction = 0.0f;
        }
        // The anchor's old content offset (anchor position minus translation) is divided by the
        // old displayed size to get a fraction, mapped onto the new displayed size, and placed
        // back at the anchor. Example with CENTER: old view 1000, new view 800, translation -200,
        // both sizes 2000 gives (200+500)/2000*2000 - 400 = 300, so the new translation is -300.
        return -(((-trans) + oldSize * anchorFraction) / imageSize * contentSize - newSizeF * anchorFraction);
    }

    /**
     * With animatingZoom set, the looser animation limits apply.
     */
    private final void applyZoom(double scaleFactor, float focusX, float focusY, boolean animatingZoom) {
        float min;
        float max;
        if (animatingZoom) {
            min = this.animMinZoom;
            max = this.animMaxZoom;
        } else {
            min = this.minZoom;
            max = this.maxZoom;
        }
        float oldZoom = this.currentZoom;
        // The factor multiplies the current zoom. When the result crosses a limit, the factor is
        // recomputed so the matrix scale matches the clamped zoom. Example: zoom 2.8, factor 1.2,
        // max 3 gives 3.36, which clamps to 3, and the factor becomes 3/2.8, about 1.071.
        float newZoom = ((float) scaleFactor) * oldZoom;
        this.currentZoom = newZoom;
        if (newZoom > max) {
            this.currentZoom = max;
            scaleFactor = ((double) max) / oldZoom;
        } else if (newZoom < min) {
            this.currentZoom = min;
            scaleFactor = ((double) min) / oldZoom;
        }
        // Scaling around the focus keeps that view point still, then centerIfSmaller fixes any
        // axis that now fits.
        this.imageMatrix.postScale((float) scaleFactor, (float) scaleFactor, focusX, focusY);
        centerIfSmaller();
    }

    private final float getContentCurrentHeight() {
        // The displayed size comes from currentZoom, not from the matrix, so the two must change
        // together.
        return this.baseContentHeight * this.currentZoom;
    }

    private final float getContentCurrentWidth() {
        return this.baseContentWidth * this.currentZoom;
    }

    /**
     * Starts drawables that implement Animatable. setBackground posts the call to the new view, so
     * it runs after that view is attached.
     */
    private static void startIfAnimatable(Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    private final void setState(TouchState state) {
        this.touchState = state;
    }

    /** Fits the content into the view, or re-anchors the current zoom after a size change. */
    private final void layoutContent() {
        // The anchor choice applies to one layout only, because the orientation flag is cleared at
        // once.
        Anchor fixedPixel = this.orientationChanged ? this.orientationChangeFixedPixel : this.viewSizeChangeFixedPixel;
        this.orientationChanged = false;
        if (this.contentWidth > 0 && this.contentHeight > 0) {
            // A requested minimum of -1 is reapplied here so the minimum is 1 again and the zoom
            // is never below it.
            if (this.requestedMinZoom == -1.0f) {
                setMinZoom(-1.0f);
                if (this.currentZoom < this.minZoom) {
                    this.currentZoom = this.minZoom;
                }
            }
            Logger.Companion.log("viewWidth:" + this.viewWidth + ", viewHeight:" + this.viewHeight + ", targetWidth:" + this.contentWidth + ", targetHeight:" + this.contentHeight);
            // Example: view 1080x1920, content 2000x4000 gives ratios 0.54 and 0.48. FIT_CENTER
            // picks 0.48, which shows 960x1920; FIT_START and FIT_END pick 0.54, which shows
            // 1080x2160.
            float widthRatio = ((float) this.viewWidth) / this.contentWidth;
            float heightRatio = ((float) this.viewHeight) / this.contentHeight;
            float scale;
            switch (this.scaleType) {
                case FIT_CENTER:
                    scale = Math.min(widthRatio, heightRatio);
                    break;
                case FIT_START:
                case FIT_END:
                    scale = Math.max(widthRatio, heightRatio);
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The delta is spare space when positive and overflow when negative. View size minus
            // delta equals content size times scale, which is the fitted size at zoom 1.
            float deltaX = this.viewWidth - this.contentWidth * scale;
            float deltaY = this.viewHeight - this.contentHeight * scale;
            this.baseContentWidth = this.viewWidth - deltaX;
            this.baseContentHeight = this.viewHeight - deltaY;
            // At zoom 1 the matrix is rebuilt from scratch: FIT_START stays at the origin, FIT_END
            // shifts by the full delta to align the far edges, and FIT_CENTER shifts by half.
            if (!isZoomed()) {
                this.imageMatrix.setScale(scale, scale);
                switch (this.scaleType) {
                    case FIT_START:
                        this.imageMatrix.postTranslate(0.0f, 0.0f);
                        break;
                    case FIT_END:
                        this.imageMatrix.postTranslate(deltaX, deltaY);
                        break;
                    default:
                        this.imageMatrix.postTranslate(deltaX / 2, deltaY / 2);
                        break;
                }
                this.currentZoom = 1.0f;
            } else {
                // When zoomed, the position is rebuilt from the saved snapshot, which is taken now
                // if none exists yet.
                if (this.savedBaseWidth == 0.0f || this.savedBaseHeight == 0.0f) {
                    saveMatrixState();
                }
                this.savedMatrix.getValues(this.matrixValues);
                float[] values = this.matrixValues;
                // The base size divided by the content size is the fit scale, so the new matrix
                // scale is the fit scale times the zoom. values is the same array as matrixValues,
                // so this scale must be written before computeAlignedTranslation reads
                // matrixValues[0].
                values[0] = this.baseContentWidth / this.contentWidth * this.currentZoom;
                values[4] = this.baseContentHeight / this.contentHeight * this.currentZoom;
                float transX = values[2];
                float transY = values[5];
                this.matrixValues[2] = computeAlignedTranslation(transX, this.currentZoom * this.savedBaseWidth, getContentCurrentWidth(), this.savedViewWidth, this.viewWidth, this.contentWidth, fixedPixel);
                this.matrixValues[5] = computeAlignedTranslation(transY, this.currentZoom * this.savedBaseHeight, getContentCurrentHeight(), this.savedViewHeight, this.viewHeight, this.contentHeight, fixedPixel);
                this.imageMatrix.setValues(this.matrixValues);
            }
            clampTranslation();
            applyMatrixToViews();
        }
    }

    /**
     * Clamps first, then centers each axis whose displayed content is smaller than the view.
     * Example: view 1000, content 600 gives a translation of 200.
     */
    private final void centerIfSmaller() {
        clampTranslation();
        this.imageMatrix.getValues(this.matrixValues);
        if (getContentCurrentWidth() < this.viewWidth) {
            this.matrixValues[2] = (this.viewWidth - getContentCurrentWidth()) / 2;
        }
        if (getContentCurrentHeight() < this.viewHeight) {
            this.matrixValues[5] = (this.viewHeight - getContentCurrentHeight()) / 2;
        }
        this.imageMatrix.setValues(this.matrixValues);
    }

    /**
     * Reads the translation, asks computeClampOffset for the correction on each axis and applies
     * both as one translation.
     */
    private final void clampTranslation() {
        this.imageMatrix.getValues(this.matrixValues);
        float transX = this.matrixValues[2];
        float transY = this.matrixValues[5];
        float fixTransX = computeClampOffset(transX, this.viewWidth, getContentCurrentWidth());
        float fixTransY = computeClampOffset(transY, this.viewHeight, getContentCurrentHeight());
        Logger.Companion.log("draging double fixTransX:" + fixTransX + ", fixTransY:" + fixTransY);
        this.imageMatrix.postTranslate(fixTransX, fixTransY);
    }

    /** Content that fits in the view is not dragged. */
    private final float getDragTranslation(float deltaValue, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0.0f;
        }
        return deltaValue;
    }

    public final boolean isZoomEnabled() {
        return this.zoomEnabled;
    }

    public final boolean isZoomed() {
        // An exact comparison, so any pinch that does not land exactly on 1 counts as zoomed.
        return this.currentZoom != 1.0f;
    }

    public final void resetZoom() {
        // Zoom 1 sends layoutContent into its fitting branch, which discards the current
        // translation.
        this.currentZoom = 1.0f;
        layoutContent();
    }

    /**
     * Stores the matrix, base size and view size that layoutContent's zoomed branch and
     * computeAlignedTranslation use as the old state. It does nothing until the view has a size.
     */
    public final void saveMatrixState() {
        if (this.viewHeight != 0 && this.viewWidth != 0) {
            this.imageMatrix.getValues(this.matrixValues);
            this.savedMatrix.setValues(this.matrixValues);
            this.savedBaseHeight = this.baseContentHeight;
            this.savedBaseWidth = this.baseContentWidth;
            this.savedViewHeight = this.viewHeight;
            this.savedViewWidth = this.viewWidth;
        }
    }

    public final void setContentSize(int width, int height) {
        // Taller-than-wide content makes the picture layout vertical (1), otherwise horizontal
        // (0).
        int orientation = height > width ? 1 : 0;
        Logger.Companion.log("set content size. width:" + width + ", height:" + height);
        // Repeating the same size does nothing, so it neither re-lays out nor resets the zoom.
        if (this.contentWidth == width && this.contentHeight == height) {
            return;
        }
        this.contentWidth = width;
        this.contentHeight = height;
        LinearLayout layout = this.contentLayout;
        layout.setOrientation(orientation);
        ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
        // Both layouts are set to the unscaled content height while their widths stay
        // match-parent, and the matrix scales them onto the screen.
        layoutParams.height = height;
        layout.setLayoutParams(layoutParams);
        View overlay = this.overlayLayout;
        ViewGroup.LayoutParams overlayParams = overlay.getLayoutParams();
        overlayParams.height = height;
        overlay.setLayoutParams(overlayParams);
        // Snapshotting before layout lets a zoomed view re-anchor from its current position.
        saveMatrixState();
        layoutContent();
    }

    public final void zoomToScrollFraction(float newZoom, float sx, float sy) {
        zoomToScrollFractionWithType(newZoom, sx, sy, this.scaleType);
    }

    /** Zooms to the given level and centers the view on the given fraction of the content. */
    public final void zoomToScrollFractionWithType(float newZoom, float sx, float sy, ContentFit newScaleType) {
        // Applies a pending minimum of -1 the same way layoutContent does.
        if (this.requestedMinZoom == -1.0f) {
            setMinZoom(-1.0f);
            if (this.currentZoom < this.minZoom) {
                this.currentZoom = this.minZoom;
            }
        }
        // setScaleType stores the new type and then calls back into this method. In that inner
        // call the types are equal, so the recursion stops after one level. A null type throws
        // from checkNotNull.
        if (newScaleType != this.scaleType) {
            Intrinsics.checkNotNull(newScaleType);
            setScaleType(newScaleType);
        }
        // Resetting first makes newZoom absolute: applyZoom multiplies zoom 1 by it, within the
        // animation limits.
        resetZoom();
        applyZoom(newZoom, this.viewWidth / 2.0f, this.viewHeight / 2.0f, true);
        this.imageMatrix.getValues(this.matrixValues);
        // Puts the requested content fraction at the view center. Example: sx 0.5, displayed width
        // 3000, view 1000 gives -(1500-500) = -1000, which clamping then keeps in range.
        this.matrixValues[2] = -(sx * getContentCurrentWidth() - this.viewWidth * 0.5f);
        this.matrixValues[5] = -(sy * getContentCurrentHeight() - this.viewHeight * 0.5f);
        this.imageMatrix.setValues(this.matrixValues);
        clampTranslation();
        // The result becomes the snapshot for later size changes.
        saveMatrixState();
        applyMatrixToViews();
    }

    /** Maps a point in content coordinates to view coordinates. */
    protected final PointF contentToView(float xCoord, float yCoord) {
        if (this.contentWidth > 0 && this.contentHeight > 0) {
            this.imageMatrix.getValues(this.matrixValues);
            float contentWidthF = this.contentWidth;
            float contentHeightF = this.contentHeight;
            // Scales the content coordinate by the displayed-to-unscaled ratio and adds the
            // translation. Example: content 2000 wide shown at 3000, translation -500, x 1000
            // gives -500+1500 = 1000.
            float viewX = this.matrixValues[2] + getContentCurrentWidth() * (xCoord / contentWidthF);
            float viewY = this.matrixValues[5] + getContentCurrentHeight() * (yCoord / contentHeightF);
            return new PointF(viewX, viewY);
        }
        return new PointF(xCoord, yCoord);
    }

    /** Maps a point in view coordinates to content coordinates. */
    protected final PointF viewToContent(float xCoord, float yCoord, boolean clampToBounds) {
        if (this.contentWidth > 0 && this.contentHeight > 0) {
            this.imageMatrix.getValues(this.matrixValues);
            float contentWidthF = this.contentWidth;
            float contentHeightF = this.contentHeight;
            float transX = this.matrixValues[2];
            float transY = this.matrixValues[5];
            // Inverse of contentToView. When clamping is requested, the result is limited to the
            // content rectangle, so points outside the map snap to its edge.
            float contentX = (xCoord - transX) * contentWidthF / getContentCurrentWidth();
            float contentY = (yCoord - transY) * contentHeightF / getContentCurrentHeight();
            if (clampToBounds) {
                contentX = Math.min(Math.max(contentX, 0.0f), contentWidthF);
                contentY = Math.min(Math.max(contentY, 0.0f), contentHeightF);
            }
            return new PointF(contentX, contentY);
        }
        return new PointF(xCoord, yCoord);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        this.imageMatrix.getValues(this.matrixValues);
        float x = this.matrixValues[2];
        // Content that fits cannot scroll. A 1 px tolerance at each edge treats near-edge
        // positions as the end. Example: view 1000, content 3000, x -1999.5 gives 1999.5+1000+1 >=
        // 3000, so scrolling toward positive direction is refused.
        if (getContentCurrentWidth() < this.viewWidth) {
            return false;
        }
        if (x >= -1.0f && direction < 0) {
            return false;
        }
        if (Math.abs(x) + this.viewWidth + 1 >= getContentCurrentWidth() && direction > 0) {
            return false;
        }
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        this.imageMatrix.getValues(this.matrixValues);
        float y = this.matrixValues[5];
        // Same edge tests as canScrollHorizontally, on the vertical axis.
        if (getContentCurrentHeight() < this.viewHeight) {
            return false;
        }
        if (y >= -1.0f && direction < 0) {
            return false;
        }
        if (Math.abs(y) + this.viewHeight + 1 >= getContentCurrentHeight() && direction > 0) {
            return false;
        }
        return true;
    }

    public final float getCurrentZoom() {
        return this.currentZoom;
    }

    public final float getDoubleTapScale() {
        return this.doubleTapScale;
    }

    public final float getMaxZoom() {
        return this.maxZoom;
    }

    public final float getMinZoom() {
        return this.minZoom;
    }

    public final Anchor getOrientationChangeFixedPixel() {
        return this.orientationChangeFixedPixel;
    }

    public final ContentFit getScaleType() {
        return this.scaleType;
    }

    /** Center of the view as a fraction of the content size. */
    public final PointF getScrollPosition() {
        // With no content it reports the center. Otherwise it maps the view center with clamping,
        // so both fractions lie in 0..1.
        if (this.contentWidth <= 0 || this.contentHeight <= 0) {
            return new PointF(0.5f, 0.5f);
        }
        PointF point = viewToContent(this.viewWidth / 2.0f, this.viewHeight / 2.0f, true);
        point.x /= (float) this.contentWidth;
        point.y /= (float) this.contentHeight;
        return point;
    }

    public final Anchor getViewSizeChangeFixedPixel() {
        return this.viewSizeChangeFixedPixel;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Flags an orientation change and snapshots the matrix, so the next layoutContent can
        // re-anchor from the position before the change.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != this.lastOrientation) {
            this.orientationChanged = true;
            this.lastOrientation = orientation;
        }
        saveMatrixState();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only logs and then draws normally.
        Logger.Companion.log("onDraw");
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Logger.Companion logger = Logger.Companion;
        logger.tag("intercept").log("on intercept touch event action:" + ev.getAction() + ", action masked:" + ev.getActionMasked());
        // Runs the same drag state machine as handleTouch, so a drag that starts over a child view
        // is recognised. Returning true once DRAG is reached takes the gesture from the children,
        // and it continues in onTouchEvent.
        if (this.touchState == TouchState.NONE || this.touchState == TouchState.DRAG || this.touchState == TouchState.FLING) {
            int action = ev.getActionMasked();
            PointF point = new PointF(ev.getX(), ev.getY());
            if (action == 0 || action == 5) {
                this.lastTouch.set(point);
                FlingAnimation flingAnimation = this.flingAnimation;
                if (flingAnimation != null) {
                    flingAnimation.cancel();
                }
            } else if (action == 1) {
                setState(TouchState.NONE);
            } else if (action == 2) {
                float deltaX = point.x - this.lastTouch.x;
                float deltaY = point.y - this.lastTouch.y;
                if (this.touchState == TouchState.DRAG) {
                    logger.log("moving deltaX:" + deltaX + ", deltaY:" + deltaY + ", viewWidth:" + this.viewWidth + ", viewHeight:" + this.viewHeight + ", imageWidth:" + getContentCurrentWidth() + ", imageHeight:" + getContentCurrentHeight());
                    float fixTransX = getDragTranslation(deltaX, this.viewWidth, getContentCurrentWidth());
                    float fixTransY = getDragTranslation(deltaY, this.viewHeight, getContentCurrentHeight());
                    logger.log("draging fixTransX:" + fixTransX + ", fixTransY:" + fixTransY);
                    this.imageMatrix.postTranslate(fixTransX, fixTransY);
                    clampTranslation();
                    this.lastTouch.set(point.x, point.y);
                } else if (Math.abs(deltaX) > 3.0f || Math.abs(deltaY) > 3.0f) {
                    this.lastTouch.set(point.x, point.y);
                    setState(TouchState.DRAG);
                }
            } else if (action == 6) {
                setState(TouchState.NONE);
            }
        }
        return this.touchState == TouchState.DRAG;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Keys must match onSaveInstanceState. The restored values go into savedMatrix and the
        // snapshot fields rather than imageMatrix, so the next layoutContent at a zoom other than
        // 1 rebuilds the position from them. Any other state type goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.currentZoom = bundle.getFloat("saveScale");
            float[] floatArray = bundle.getFloatArray("matrix");
            Intrinsics.checkNotNull(floatArray);
            // The restored array becomes the shared scratch buffer from here on.
            this.matrixValues = floatArray;
            this.savedMatrix.setValues(floatArray);
            this.savedBaseHeight = bundle.getFloat("matchViewHeight");
            this.savedBaseWidth = bundle.getFloat("matchViewWidth");
            this.savedViewHeight = bundle.getInt("viewHeight");
            this.savedViewWidth = bundle.getInt("viewWidth");
            this.viewSizeChangeFixedPixel = (Anchor) BundleCompat.getSerializable(bundle, "viewSizeChangeFixedPixel", Anchor.class);
            this.orientationChangeFixedPixel = (Anchor) BundleCompat.getSerializable(bundle, "orientationChangeFixedPixel", Anchor.class);
            int savedOrientation = bundle.getInt("orientation");
            if (this.lastOrientation != savedOrientation) {
                this.orientationChanged = true;
            }
            super.onRestoreInstanceState((Parcelable) BundleCompat.getParcelable(bundle, "instanceState", Parcelable.class));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key, and the base size is stored under the
        // matchView keys that restore reads back into the saved base size.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("orientation", this.lastOrientation);
        bundle.putFloat("saveScale", this.currentZoom);
        bundle.putFloat("matchViewHeight", this.baseContentHeight);
        bundle.putFloat("matchViewWidth", this.baseContentWidth);
        bundle.putInt("viewWidth", this.viewWidth);
        bundle.putInt("viewHeight", this.viewHeight);
        this.imageMatrix.getValues(this.matrixValues);
        bundle.putFloatArray("matrix", this.matrixValues);
        bundle.putSerializable("viewSizeChangeFixedPixel", this.viewSizeChangeFixedPixel);
        bundle.putSerializable("orientationChangeFixedPixel", this.orientationChangeFixedPixel);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        Logger.Companion.log("onSizeChanged");
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.viewWidth = width;
        this.viewHeight = height;
        layoutContent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event);
    }

    /** Replaces the background pictures, stacked vertically when the content is taller than wide. */
    public final void setBackground(List<? extends Drawable> drawables) {
        // Orientation is derived from the current content size, so setContentSize should come
        // first.
        int height = this.contentHeight;
        int width = this.contentWidth;
        int orientation;
        if (height > width) {
            orientation = 1;
        } else {
            orientation = 0;
        }
        Logger.Companion.log("set background pics. contentWidth:" + width + ", contentHeight:" + height);
        ViewGroup group = this.contentLayout;
        // Existing pictures are removed first, so a null list just clears them.
        group.removeAllViews();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                Function1 factory = AnkoFactories.INSTANCE.getVIEW();
                AnkoInternals internals = AnkoInternals.INSTANCE;
                View view = (View) factory.invoke(internals.wrapContextIfNeeded(internals.getContext(group), 0));
                // Each drawable gets a plain view sized by its intrinsic length along the stacking
                // axis and matching the parent across it.
                view.setLayoutParams(new LinearLayout.LayoutParams(orientation != 0 ? LayoutsKt.getMatchParent() : drawable.getIntrinsicWidth(),
                        orientation != 0 ? drawable.getIntrinsicHeight() : LayoutsKt.getMatchParent()));
                view.setBackground(drawable);
                view.post(() -> startIfAnimatable(drawable));
                internals.addView(group, view);
            }
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        // The background view is not updated by applyMatrixToViews, so this drawable does not move
        // or scale with the map.
        this.backgroundView.setBackground(drawable);
    }

    @Override
    public void setBackgroundColor(int color) {
        Logger.Companion.log("on set background color");
        // Colors this view itself, not the separate background view.
        super.setBackgroundColor(color);
    }

    public final void setDoubleTapScale(float doubleTapScaleLevel) {
        this.doubleTapScale = doubleTapScaleLevel;
    }

    /** Updates the overlay views for the given items and scrolls to the focused one, if any. */
    public final void setItems(List<GameMapItem> gameMapItems) {
        Logger.Companion.log("on set items. item count:" + gameMapItems.size());
        int i = 0;
        // Items are matched by index. An equal item keeps its view. A different item has the view
        // at that index removed and a freshly built view inserted in its place.
        int lastIndex = gameMapItems.size() - 1;
        GameMapItem focusItem = null;
        if (lastIndex >= 0) {
            long animationDelay = 0L;
            while (true) {
                GameMapItem newItem = gameMapItems.get(i);
                GameMapItem oldItem = (GameMapItem) CollectionsKt.getOrNull(this.items, i);
                if (newItem.isFocused()) {
                    focusItem = newItem;
                }
                if (!Intrinsics.areEqual(oldItem, newItem)) {
                    if (oldItem != null) {
                        // A failed removal is ignored
                        try {
                            this.overlayLayout.removeViewAt(i);
                        } catch (Throwable ignored) {
                        }
                    }
                    View view = (View) newItem.getView().invoke();
                    // New items, or items whose id changed, pop in with a 400 ms overshoot scale.
                    // Each animated view starts 100 ms after the previous one, so the third starts
                    // at 200 ms.
                    if (oldItem == null || oldItem.getId() != newItem.getId()) {
                        Animation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim.setDuration(400L);
                        anim.setInterpolator(new OvershootInterpolator(1.2f));
                        anim.setStartOffset(animationDelay);
                        animationDelay += 100L;
                        view.setAnimation(anim);
                    }
                    // Keeps the view's own size. The margins place it in unscaled content pixels,
                    // and the overlay's matrix transform moves it with the map.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
                    params.leftMargin = (int) newItem.getX();
                    params.topMargin = (int) newItem.getY();
                    this.overlayLayout.addView(view, i, params);
                }
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        // Children beyond the new item count belong to items that no longer exist.
        int staleCount = this.overlayLayout.getChildCount() - gameMapItems.size();
        if (staleCount > 0) {
            this.overlayLayout.removeViews(gameMapItems.size(), staleCount);
        }
        this.items.clear();
        this.items.addAll(gameMapItems);
        // When several items are focused, the last one wins. The map scrolls vertically to center
        // it.
        if (focusItem != null) {
            postOnAnimation(new SettleAnimation(focusItem.getY() + focusItem.getHeight() / 2));
        }
    }

    /**
     * A fixed maximum turns off ratio mode, so later setMinZoom calls leave it unchanged.
     */
    public final void setMaxZoom(float value) {
        this.maxZoom = value;
        this.animMaxZoom = value * 1.25f;
        this.maxZoomIsRatio = false;
    }

    public final void setMaxZoomRatio(float ratio) {
        this.maxZoomRatio = ratio;
        // Example: minimum 1.5 and ratio 2 give maxZoom 3 and an animation maximum of 3.75.
        float max = this.minZoom * ratio;
        this.maxZoom = max;
        this.animMaxZoom = max * 1.25f;
        this.maxZoomIsRatio = true;
    }

    /** Sets the minimum zoom; -1 means a minimum of 1. */
    public final void setMinZoom(float value) {
        this.requestedMinZoom = value;
        this.minZoom = value == -1.0f ? 1.0f : value;
        // Ratio mode recomputes the maximum from the new minimum. The animation minimum equals the
        // regular minimum, so pinching never goes below it.
        if (this.maxZoomIsRatio) {
            setMaxZoomRatio(this.maxZoomRatio);
        }
        this.animMinZoom = this.minZoom * 1.0f;
    }

    public final void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener) {
        this.doubleTapListener = onDoubleTapListener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener touchListener) {
        // The listener is kept here instead of being passed to the superclass, so the framework
        // never calls it; handleTouch does.
        this.anyTouchListener = touchListener;
    }

    public final void setOrientationChangeFixedPixel(Anchor anchor) {
        this.orientationChangeFixedPixel = anchor;
    }

    public final void setScaleType(ContentFit type) {
        // Switching fit keeps the current zoom and the content fraction at the view center.
        if (type != this.scaleType) {
            this.scaleType = type;
            PointF pos = getScrollPosition();
            zoomToScrollFractionWithType(this.currentZoom, pos.x, pos.y, type);
        }
    }

    public final void setViewSizeChangeFixedPixel(Anchor anchor) {
        this.viewSizeChangeFixedPixel = anchor;
    }

    public final void setZoom(float scale) {
        // Zooms to the given level, centered on the middle of the content.
        zoomToScrollFraction(scale, 0.5f, 0.5f);
    }

    public final void setZoomEnabled(boolean value) {
        this.zoomEnabled = value;
    }

    /**
     * Wraps OverScroller for FlingAnimation.
     */
    private final class FlingScroller {
        private OverScroller scroller;

        public FlingScroller(Context context) {
            this.scroller = new OverScroller(context);
        }

        public final boolean computeScroll() {
            return this.scroller.computeScrollOffset();
        }

        public final void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        public final void forceFinish(boolean finished) {
            this.scroller.forceFinished(finished);
        }

        public final int getCurrX() {
            return this.scroller.getCurrX();
        }

        public final int getCurrY() {
            return this.scroller.getCurrY();
        }

        public final boolean isFinished() {
            return this.scroller.isFinished();
        }
    }

    /** Animates the zoom towards a target level, moving the focus point to the view center. */
    private final class ZoomAnimation implements Runnable {
        private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        private final long startTime;
        private final float startZoom;
        private final float targetZoom;
        private final boolean useAnimZoomLimits;
        private final float focusX;
        private final float focusY;
        private final PointF startPoint;
        private final PointF centerPoint;

        public ZoomAnimation(float targetZoom, float focusX, float focusY, boolean useAnimZoomLimits) {
            // Setting ANIMATE_ZOOM stops drag handling and further double-tap zooms until the last
            // frame.
            setState(TouchState.ANIMATE_ZOOM);
            this.startTime = System.currentTimeMillis();
            this.startZoom = getCurrentZoom();
            this.targetZoom = targetZoom;
            this.useAnimZoomLimits = useAnimZoomLimits;
            // The focus is converted to content coordinates once, so every frame tracks the same
            // map point as it moves.
            PointF contentPoint = viewToContent(focusX, focusY, false);
            this.focusX = contentPoint.x;
            this.focusY = contentPoint.y;
            this.startPoint = contentToView(this.focusX, this.focusY);
            // The focus point moves from its starting view position to the view center over the
            // animation.
            this.centerPoint = new PointF(viewWidth / 2, viewHeight / 2);
        }

        /**
         * Returns a factor relative to the current zoom, because applyZoom multiplies. Example:
         * start 1, target 3, fraction 0.5 gives 2; at a current zoom of 1.8 the factor is about
         * 1.11.
         */
        private final double computeZoom(float elapsedFraction) {
            float start = this.startZoom;
            return (start + (double) elapsedFraction * (this.targetZoom - start)) / getCurrentZoom();
        }

        private final float getElapsedFraction() {
            // The animation lasts 500 ms and is eased by the accelerate-decelerate curve.
            float fraction = Math.min(1.0f, (System.currentTimeMillis() - this.startTime) / 500.0f);
            return this.interpolator.getInterpolation(fraction);
        }

        /**
         * Finds where the focus landed after this frame's zoom and shifts the matrix so it sits on
         * the point interpolated between its start position and the view center.
         */
        private final void translateFrame(float elapsedFraction) {
            float startX = this.startPoint.x;
            float targetX = startX + (this.centerPoint.x - startX) * elapsedFraction;
            float startY = this.startPoint.y;
            float targetY = startY + elapsedFraction * (this.centerPoint.y - startY);
            PointF currentPoint = contentToView(this.focusX, this.focusY);
            imageMatrix.postTranslate(targetX - currentPoint.x, targetY - currentPoint.y);
        }

        @Override
        public void run() {
            // Each frame zooms, moves the focus, recenters any axis that fits and applies the
            // result. It reposts itself until the eased fraction reaches 1, then returns to NONE.
            // With no content it stops at once.
            if (contentWidth > 0 && contentHeight > 0) {
                float elapsedFraction = getElapsedFraction();
                double zoom = computeZoom(elapsedFraction);
                applyZoom(zoom, this.focusX, this.focusY, this.useAnimZoomLimits);
                translateFrame(elapsedFraction);
                centerIfSmaller();
                applyMatrixToViews();
                if (elapsedFraction < 1.0f) {
                    postOnAnimation(this);
                    return;
                }
                setState(TouchState.NONE);
                return;
            }
            setState(TouchState.NONE);
        }
    }

    private final class FlingAnimation implements Runnable {
        private FlingScroller flinger;
        private int lastX;
        private int lastY;

        public FlingAnimation(int velocityX, int velocityY) {
            setState(TouchState.FLING);
            this.flinger = new FlingScroller(getContext());
            imageMatrix.getValues(matrixValues);
            int startX = (int) matrixValues[2];
            int startY = (int) matrixValues[5];
            int minX;
            int maxX;
            // Larger content may travel from minus the overflow to 0. Content that fits is locked
            // at its current translation. Example: view 1000, content 2500 gives -1500..0.
            if (getContentCurrentWidth() > viewWidth) {
                minX = viewWidth - (int) getContentCurrentWidth();
                maxX = 0;
            } else {
                minX = startX;
                maxX = minX;
            }
            int minY;
            int maxY;
            if (getContentCurrentHeight() > viewHeight) {
                minY = viewHeight - (int) getContentCurrentHeight();
                maxY = 0;
            } else {
                minY = startY;
                maxY = minY;
            }
            FlingScroller flingScroller = this.flinger;
            Intrinsics.checkNotNull(flingScroller);
            flingScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
            this.lastX = startX;
            this.lastY = startY;
        }

        /**
         * Forces the scroller to finish. The next run sees it finished and drops it.
         */
        public final void cancel() {
            if (this.flinger != null) {
                setState(TouchState.NONE);
                FlingScroller flingScroller = this.flinger;
                Intrinsics.checkNotNull(flingScroller);
                flingScroller.forceFinish(true);
            }
        }

        @Override
        public void run() {
            // Applies only the change since the previous frame, so matrix changes made elsewhere
            // between frames are kept. It stops reposting once the scroller is finished or has no
            // further offset.
            FlingScroller flingScroller = this.flinger;
            Intrinsics.checkNotNull(flingScroller);
            if (flingScroller.isFinished()) {
                this.flinger = null;
                return;
            }
            FlingScroller flingScroller2 = this.flinger;
            Intrinsics.checkNotNull(flingScroller2);
            if (flingScroller2.computeScroll()) {
                FlingScroller flingScroller3 = this.flinger;
                Intrinsics.checkNotNull(flingScroller3);
                int nextX = flingScroller3.getCurrX();
                FlingScroller flingScroller4 = this.flinger;
                Intrinsics.checkNotNull(flingScroller4);
                int nextY = flingScroller4.getCurrY();
                int transX = nextX - this.lastX;
                int transY = nextY - this.lastY;
                this.lastX = nextX;
                this.lastY = nextY;
                imageMatrix.postTranslate(transX, transY);
                clampTranslation();
                applyMatrixToViews();
                postOnAnimation(this);
            }
        }
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public GestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean consumed = false;
            if (GameMapView.this.isZoomEnabled()) {
                GestureDetector.OnDoubleTapListener onDoubleTapListener = doubleTapListener;
                if (onDoubleTapListener != null) {
                    consumed = onDoubleTapListener.onDoubleTap(e);
                }
                if (touchState == TouchState.NONE) {
                    float doubleTapZoom = getDoubleTapScale() == 0.0f ? maxZoom : getDoubleTapScale();
                    float targetZoom = getCurrentZoom() != minZoom ? minZoom : doubleTapZoom;
                    ZoomAnimation zoomAnimation = new ZoomAnimation(targetZoom, e.getX(), e.getY(), false);
                    postOnAnimation(zoomAnimation);
                    return true;
                }
            }
            return consumed;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            GestureDetector.OnDoubleTapListener onDoubleTapListener = doubleTapListener;
            if (onDoubleTapListener != null) {
                return onDoubleTapListener.onDoubleTapEvent(e);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            FlingAnimation previous = flingAnimation;
            if (previous != null) {
                previous.cancel();
            }
            FlingAnimation fling = new FlingAnimation((int) velocityX, (int) velocityY);
            postOnAnimation(fling);
            flingAnimation = fling;
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            GameMapView.this.performLongClick();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            GestureDetector.OnDoubleTapListener onDoubleTapListener = doubleTapListener;
            if (onDoubleTapListener != null) {
                return onDoubleTapListener.onSingleTapConfirmed(e);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Uses the looser limits, so a pinch can pass maxZoom by up to 25 percent before
            // onScaleEnd pulls it back.
            applyZoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // ZOOM suspends the drag state machine for the rest of the pinch.
            scaling = true;
            setState(TouchState.ZOOM);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            scaling = false;
            setState(TouchState.NONE);
            // A zoom outside the regular limits is animated back to the nearest limit around the
            // view center; a zoom within them stays as it is.
            float targetZoom = getCurrentZoom();
            boolean needsAnimation = false;
            // Animate back into the regular zoom limits
            if (getCurrentZoom() > maxZoom) {
                targetZoom = maxZoom;
                needsAnimation = true;
            } else if (getCurrentZoom() < minZoom) {
                targetZoom = minZoom;
                needsAnimation = true;
            }
            if (needsAnimation) {
                ZoomAnimation zoomAnimation = new ZoomAnimation(targetZoom, viewWidth / 2, viewHeight / 2, true);
                postOnAnimation(zoomAnimation);
            }
        }
    }

    /** Scrolls vertically so that the given content Y is centered in the view. */
    private final class SettleAnimation implements Runnable {
        private final long duration;
        private final long startTime;
        private final DecelerateInterpolator interpolator;
        private float startY;
        private float lastY;
        private float targetY;

        /**
         * The target translation puts the item center in the middle of the view, clamped to the
         * same range computeClampOffset allows. Example: view 1000, content 3000, center 2600
         * gives -2100, clamped to -2000.
         */
        public SettleAnimation(float itemCenterY) {
            this.duration = 1000L;
            this.startTime = System.currentTimeMillis();
            this.interpolator = new DecelerateInterpolator();
            imageMatrix.getValues(matrixValues);
            this.startY = matrixValues[5];
            this.lastY = this.startY;
            float height = viewHeight;
            float imageHeight = getContentCurrentHeight();
            float min = 0.0f;
            float max;
            if (imageHeight <= height) {
                max = height - imageHeight;
            } else {
                min = height - imageHeight;
                max = 0.0f;
            }
            this.targetY = RangesKt.coerceIn(-itemCenterY + height * 0.5f, min, max);
        }

        @Override
        public void run() {
            // Animation ends when lastY equals the target or the duration has passed.
            if (this.lastY == this.targetY) {
                return;
            }
            // Each frame moves by the remaining distance times the elapsed fraction of 1000 ms. At
            // fraction 1 it covers the rest and stops reposting.
            float elapsedFraction = Math.min(1.0f, (float) (System.currentTimeMillis() - this.startTime) / this.duration);
            float interpolatedValue = this.interpolator.getInterpolation(elapsedFraction);
            float endY = this.targetY;
            float lastTransY = this.lastY;
            float translationY = (endY - lastTransY) * elapsedFraction;
            Logger.Companion.log("startY:" + this.startY + ", endY:" + endY + ", lastTransY:" + lastTransY + ", translationY:" + translationY + ", interpolatedValue:" + interpolatedValue);
            this.lastY += translationY;
            imageMatrix.postTranslate(0.0f, translationY);
            // Clamping and applying each frame keep the views in step with the matrix while it
            // scrolls.
            clampTranslation();
            applyMatrixToViews();
            if (elapsedFraction < 1.0f) {
                postOnAnimation(this);
            }
        }
    }
}
