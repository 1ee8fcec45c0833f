/*
 * Shows a MediaGuide in a floating player window at the bottom of an activity and ties it to
 * GuidePlayer. PopupFactory.show() keeps one popup as the static current instance: asking again
 * for the guide already loaded hides that popup and stops playback, while a new guide closes the
 * previous popup at once. Each popup grows in with an overshoot animation and starts the guide
 * when that animation ends. Back presses, the player UI's end callback or the guide's ended
 * observer stop playback and shrink the popup away, and pausing the activity dismisses it without
 * animation.
 */
package app.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import dsl.DimensionUtils;
import dsl.LayoutSizes;

import com.norletor.mahak.model.MediaGuide;
import com.norletor.mahak.view.other.giude.GuidePlayerUI;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class GuidePopup {

    /**
     * Last popup created by PopupFactory.show(). It is not cleared when that popup hides, so
     * show() also checks isShowing().
     */
    private static app.guide.GuidePopup currentPopup;
    public static final PopupFactory Companion = new PopupFactory();
    public static final int POPUP_LIMIT = 8;

    private final FragmentActivity activity;
    private final MediaGuide mediaGuide;
    private final GuidePlayerUI playerUi;
    private final PopupWindow popupWindow;
    /**
     * Attached to the guide's ended property; it hides the popup only when its second argument is
     * true and ignores the first.
     */
    private final Function2<Boolean, Boolean, Unit> endedObserver;
    private final OnBackPressedCallback backCallback;

    public GuidePopup(FragmentActivity context, MediaGuide mediaGuide) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mediaGuide, "mediaGuide");
        this.activity = context;
        this.mediaGuide = mediaGuide;
        // Enabled from the start, so while the popup is up, back presses detach the ended
        // observer, stop the guide and hide the popup instead of reaching the activity.
        this.backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                app.guide.GuidePopup.this.getMediaGuide().isEndedProperty().removeObserver(app.guide.GuidePopup.getEndedObserver(app.guide.GuidePopup.this));
                GuidePlayer.INSTANCE.stop();
                app.guide.GuidePopup.this.hidePopup();
            }
        };
        this.endedObserver = (ended, removed) -> {
            if (removed) {
                hidePopup();
            }
            return Unit.INSTANCE;
        };
        // When the player UI reports the end, onPlaybackEnded detaches the observer, stops the
        // player and hides the popup.
        this.playerUi = new GuidePlayerUI(context, () -> onPlaybackEnded(this));
        this.popupWindow = new PopupWindow(playerUi.createView(), LayoutSizes.wrapContent(), LayoutSizes.wrapContent());
        mediaGuide.isEndedProperty().addObserver(endedObserver);
        // Not focusable and not closed by outside touches, so the activity beneath keeps input
        // focus and the popup leaves only through the paths in this class.
        this.popupWindow.setOutsideTouchable(false);
        this.popupWindow.setFocusable(false);
        context.getOnBackPressedDispatcher().addCallback(backCallback);
        // One-shot: on the first onPause the window is dismissed without animation and the
        // observer unregisters itself, so later pauses do nothing here.
        context.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onPause(LifecycleOwner owner) {
                Intrinsics.checkNotNullParameter(owner, "owner");
                popupWindow.dismiss();
                context.getLifecycle().removeObserver(this);
            }
        });
    }

    private static final Unit onPlaybackEnded(app.guide.GuidePopup popup) {
        popup.mediaGuide.isEndedProperty().removeObserver(popup.endedObserver);
        GuidePlayer.INSTANCE.stop();
        popup.hidePopup();
        return Unit.INSTANCE;
    }

    public static final app.guide.GuidePopup getInstance() { return currentPopup; }
    public static final Function2<Boolean, Boolean, Unit> getEndedObserver(app.guide.GuidePopup popup) { return popup.endedObserver; }
    public static final PopupWindow getPopupWindow(app.guide.GuidePopup popup) { return popup.popupWindow; }
    public static final void setInstance(app.guide.GuidePopup popup) { currentPopup = popup; }

    private static final void dismissPopup(app.guide.GuidePopup guidePopup) { guidePopup.popupWindow.dismiss(); }

    /**
     * Runs after the show animation. GuidePlayer.play() toggles, so if this guide is already
     * playing, the call stops it instead.
     */
    private static final void replayGuide(app.guide.GuidePopup guidePopup) {
        GuidePlayer.INSTANCE.play(guidePopup.mediaGuide);
    }

    /**
     * The back callback is removed first, so back presses pass through during the 400 ms
     * shrink-and-slide-down. Dismissal waits for the animation to end.
     */
    public final void hidePopup() {
        backCallback.remove();
        popupWindow.getContentView().animate()
            .setDuration(400L)
            .scaleY(0.0f)
            .scaleX(0.0f)
            .translationY(DimensionUtils.dpToPx(activity, 150.0f))
            .setInterpolator(new AnticipateInterpolator())
            .withEndAction(() -> dismissPopup(this))
            .start();
    }

    /**
     * Immediate variant of hidePopup() with no animation, used by show() when another guide's
     * popup replaces this one.
     */
    public final void close() {
        backCallback.remove();
        popupWindow.dismiss();
    }

    public final MediaGuide getMediaGuide() {
        return mediaGuide;
    }

    public final boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Starts collapsed and 150 dp low so the animation below can grow it into place, the reverse
     * of hidePopup().
     */
    public final void showPopup() {
        View contentView = popupWindow.getContentView();
        contentView.setScaleX(0.0f);
        contentView.setScaleY(0.0f);
        Context context = contentView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        contentView.setTranslationY(DimensionUtils.dpToPx(context, 150.0f));

        PopupWindow popupWindow = this.popupWindow;
        FragmentActivity fragmentActivity = activity;
        // The anchor is the first child of the activity's content view, or null if that view is
        // not a ViewGroup or has no children.
        View viewFindViewById = fragmentActivity.findViewById(android.R.id.content);
        if (!(viewFindViewById instanceof ViewGroup)) {
            viewFindViewById = null;
        }
        ViewGroup viewGroup = (ViewGroup) viewFindViewById;
        View anchor = viewGroup != null ? viewGroup.getChildAt(0) : null;
        // Gravity 81 is BOTTOM | CENTER_HORIZONTAL (80 | 1), which places the window at the bottom
        // centre with no offset.
        popupWindow.showAtLocation(anchor, 81, 0, 0);

        // Playback starts only after the 400 ms overshoot grow finishes.
        popupWindow.getContentView().animate()
            .setDuration(400L)
            .scaleX(1.0f)
            .scaleY(1.0f)
            .translationY(0.0f)
            .setInterpolator(new OvershootInterpolator())
            .withEndAction(() -> replayGuide(this))
            .start();
    }

    // --- Companion ---

    public static final class PopupFactory {
        private PopupFactory() {}

        /**
         * Returns the new popup, or null when the request only stopped the guide already loaded.
         */
        public final app.guide.GuidePopup show(FragmentActivity context, MediaGuide mediaGuide) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(mediaGuide, "mediaGuide");

            GuidePlayer player = GuidePlayer.INSTANCE;
            // Toggle case, for example the same guide tapped twice: the current popup hides with
            // animation, playback stops and no popup is made.
            if (Intrinsics.areEqual(player.getCurrentGuide(), mediaGuide)) {
                app.guide.GuidePopup current = getInstance();
                if (current != null) {
                    current.hidePopup();
                }
                player.stop();
                return null;
            }

            app.guide.GuidePopup current = getInstance();
            // Another guide's popup is still up: its ended observers are cleared so they cannot
            // hide anything later, then it closes at once and the player stops.
            if (current != null && current.isShowing()) {
                current.getMediaGuide().isEndedProperty().clearObservers();
                current.close();
                player.stop();
            }

            // Registered as the current instance before showing, so a later show() call can find
            // and replace it.
            app.guide.GuidePopup newPopup = new app.guide.GuidePopup(context, mediaGuide);
            setInstance(newPopup);
            newPopup.showPopup();
            return newPopup;
        }
    }
}
