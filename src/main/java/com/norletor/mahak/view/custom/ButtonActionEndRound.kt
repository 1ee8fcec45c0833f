/*
 * A clickable action button whose fill has rounded end corners, with a progress ring and an icon
 * centered inside it. The base ButtonActionUI's state setter calls applySingleState or
 * applyMultiState, and this class maps each ButtonState to an icon, a fill colour, progress-ring
 * visibility and mode, and whether clicks are enabled. Download and extraction progress reach the
 * ring through setProgressValue. The views and drawable are lateinit fields assigned in init, so
 * every apply method depends on init having already run.
 */
package com.norletor.mahak.view.custom

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.custom.ButtonActionUI.ButtonState
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable
import extensions.getColorStateListCompat
import extensions.isRtl
import extensions.setOnClickHandler
import ir.afraapps.widget.progressbar.MaterialProgressBar
import listeners.ClickHandler
import app.ui.ColorRes
import app.ui.DrawableRes
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import views.setIcon

/**
 * Layout class for displaying button action, end round shape
 */
class ButtonActionEndRound(
    context: Context,
    onClickButton: ClickHandler
) : ButtonActionUI(context, onClickButton) {
    /**
     * Background of lyt; each visible state sets its fill colour list again and calls
     * invalidateSelf so the new colour is drawn.
     */
    private lateinit var drawable: RoundedDrawable
    /**
     * Inner frame that takes clicks; EXTRACTING is the only state that sets isEnabled to false.
     */
    private lateinit var lyt: ViewGroup
    private lateinit var imgIcon: AppCompatImageView
    /**
     * Starts GONE; PENDING shows it as indeterminate, while DOWNLOADING and EXTRACTING show it as
     * determinate.
     */
    private lateinit var progressBar: MaterialProgressBar
    /**
     * Outer frame returned by createView; hiding it hides the whole button.
     */
    private lateinit var buttonView: View

    init {
        // The fill's end corners are rounded (the right ones, or the left ones in RTL); the icon
        // sits over the progress ring in the middle.
        buttonView = context.frameLayout {
            lyt = frameLayout {
                drawable = roundDrawable {
                    fillColorStateList = context.getColorStateListCompat(ColorRes.actionButton)
                    setEndCornerRadius(dip(24f).toFloat(), isRtl())
                }
                background = drawable
                // onActionClick passes the current state, content, setId and attachment to the
                // handler, but only once setContent has bound both content and an attachment.
                setOnClickHandler { onActionClick() }
                progressBar = ankoView({ MaterialProgressBar(it) }, theme = 0) {
                    visibility = View.GONE
                }.lparams(width = dip(32), height = dip(32)) { gravity = Gravity.CENTER }
                imgIcon = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0).lparams(width = dip(24), height = dip(24)) { gravity = Gravity.CENTER }
            }.lparams(width = matchParent, height = matchParent)
        }
    }

    /**
     * Returns the same instance on every call, so createView().visibility below changes the view
     * built in init.
     */
    override fun createView(): View {
        return buttonView;
    }

    /**
     * Only NEED_TO_PAY is shown for multi-attachment content; every other state, IDLE included,
     * hides the button. Only setContent makes it visible again, because it sets VISIBLE before it
     * assigns state.
     */
    override fun applyMultiState(state: ButtonState) {
        when (state) {
            ButtonState.NEED_TO_PAY -> {
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                imgIcon.setIcon(DrawableRes.icNeedToPay);
                progressBar.visibility=View.GONE;
                lyt.isEnabled=true;
            }
            else -> {
                createView().visibility = View.GONE;
            }
        }
    }

    /**
     * The state argument is ignored; the value is passed straight to the ring, and it only shows
     * while a state has made the ring visible.
     */
    override fun setProgressValue(state: ButtonState, progress: Float) {
        progressBar.setProgress(progress);
    }

    override fun applySingleState(state: ButtonState) {
        when (state) {
            ButtonState.IDLE -> {
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                imgIcon.setIcon(DrawableRes.icIdle);
                progressBar.visibility = View.GONE;
                lyt.isEnabled = true;
            }
            ButtonState.PENDING -> {
                imgIcon.setIcon(DrawableRes.icInProgress);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                progressBar.visibility = View.VISIBLE;
                // PENDING has no progress values yet, so the ring spins indeterminately until
                // onStart moves the button to DOWNLOADING.
                progressBar.setMaterialIndeterminate(true);
                lyt.isEnabled = true;
            }
            ButtonState.DOWNLOADING -> {
                imgIcon.setIcon(DrawableRes.icInProgress);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                // Turns off the indeterminate mode that PENDING may have left, so values from
                // onProgress are drawn as a fill.
                if (progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false);
                progressBar.visibility = View.VISIBLE;
                lyt.isEnabled = true;
            }
            ButtonState.EXTRACTING -> {
                // Clicks are ignored while files are extracted, and the icon is cleared so only
                // the ring shows.
                lyt.isEnabled = false;
                imgIcon.setImageDrawable(null);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                progressBar.visibility = View.VISIBLE;
                if (progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false);
            }
            // Unlike IDLE, the finished state shows no icon; the button is hidden instead.
            ButtonState.DOWNLOADED -> {
                createView().visibility = View.GONE;
            }
            ButtonState.NEED_TO_PAY->{
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                imgIcon.setIcon(DrawableRes.icNeedToPay);
                progressBar.visibility = View.GONE;
                lyt.isEnabled = true;
            }
        }
    }
}
