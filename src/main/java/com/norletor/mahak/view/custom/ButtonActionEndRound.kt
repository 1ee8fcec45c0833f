package com.norletor.mahak.view.custom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.norletor.mahak.view.custom.ButtonActionUI.ButtonState
import ui.ripple.RoundedDrawable
import extensions.getColorStateListCompat
import ir.afraapps.widget.progressbar.MaterialProgressBar
import listeners.ClickHandler
import app.ui.ColorRes
import app.ui.DrawableRes
import views.setIcon

/**
 * Layout class for displaying button action, end round shape
 */
class ButtonActionEndRound protected constructor(
    context: Context,
    onClickButton: ClickHandler
) : ButtonActionUI(context, onClickButton) {
    private lateinit var drawable: RoundedDrawable
    private lateinit var lyt: ViewGroup
    private lateinit var imgIcon: AppCompatImageView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var buttonView: View

    /**
     * Returns the same stored view on every call, so setting visibility on the result hides or
     * shows this button itself.
     */
    override fun createView(): View {
        return buttonView;
    }

    /**
     * With several attachments only NEED_TO_PAY is drawn; every other state hides the whole
     * button.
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
                // This class never sets the view visible again; only setContent does, when it is
                // rebound.
                createView().visibility = View.GONE;
            }
        }
    }

    /**
     * The state is ignored, so progress is shown the same way in DOWNLOADING and EXTRACTING.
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
            // The progress bar runs indeterminate while queued, since no percentage is known yet.
            ButtonState.PENDING -> {
                imgIcon.setIcon(DrawableRes.icInProgress);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                progressBar.visibility = View.VISIBLE;
                progressBar.setMaterialIndeterminate(true);
                lyt.isEnabled = true;
            }
            ButtonState.DOWNLOADING -> {
                imgIcon.setIcon(DrawableRes.icInProgress);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                // Switches the bar out of indeterminate mode left over from PENDING so onProgress
                // values are drawn.
                if (progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false);
                progressBar.visibility = View.VISIBLE;
                lyt.isEnabled = true;
            }
            ButtonState.EXTRACTING -> {
                // The layout is disabled and the icon cleared during extraction, so only the
                // progress bar shows.
                lyt.isEnabled = false;
                imgIcon.setImageDrawable(null);
                drawable.fillColorStateList = drawable.context.getColorStateListCompat(ColorRes.actionButton);
                drawable.invalidateSelf();
                progressBar.visibility = View.VISIBLE;
                if (progressBar.isMaterialIndeterminate())
                    progressBar.setMaterialIndeterminate(false);
            }
            // A finished single attachment hides the button rather than showing a done icon.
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
