/*
 * Base for profile panels: it holds the current user, derives a guest flag from it, and supplies
 * helpers for a two-part colored label and layered rounded backgrounds for pressed and normal
 * states. Assigning `user` stores the value, then updates `guestState`, then calls
 * `onUserUpdated`. So a subclass reacting in its hook, or in listeners triggered from it, already
 * sees the new guest flag. Both drawable helpers stack a top layer over a card_edge layer and
 * inset the top layer at the bottom, so the lower layer shows as an edge whose height changes
 * between pressed and normal.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.StateSet
import android.widget.TextView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.graphics.drawable.toBitmap
import app.ui.base.BaseAnkoView
import com.norletor.mahak.core.data.model.UserData
import design.R
import extensions.getDrawableCompat
import extensions.getFont
import layout.dip
import layout.dipInt
import markdown.applyTypefaceSpan
import observable.ObservableBoolean
import ui.ripple.RoundedDrawable
import ripple.roundDrawable

abstract class Profile2BaseUI(
    context: Context
) : BaseAnkoView(context) {

    /**
     * Backing value for `user`; it is only changed through the setter so `guestState` and the
     * subclass hook stay in step with it.
     */
    private var currentUser: UserData? = null

    /**
     * Starts true, so the panel counts as a guest before any user is assigned. After an assignment
     * it is true only for a non-null user whose isGuest is true; a null user makes it false.
     */
    protected val guestState = ObservableBoolean(true)

    var user: UserData?
        get() = currentUser
        set(value) {
            currentUser = value
            // Updated before the hook so subclasses reading guestState inside onUserUpdated see
            // the new value.
            guestState.set(value?.isGuest == true)
            onUserUpdated(value)
        }

    /**
     * Called on every assignment of `user`, including null, after the stored user and guest flag
     * are updated.
     */
    abstract fun onUserUpdated(user: UserData?)

    // ---------------------------------------------------------------------------------------------
    // Shared visual helpers
    // ---------------------------------------------------------------------------------------------

    protected fun setLabelValue(
        textView: TextView,
        color: Int,
        text1: String,
        text2: String
    ) {
        // Falls back to the default typeface when the value font cannot be loaded.
        val typeface = context.getFont(R.font.font_value) ?: Typeface.DEFAULT

        // Builds "text1 = text2". For text1 "Level" and text2 "5", the text is "Level = 5", the
        // size and typeface spans cover indices 5..9 (" = 5"), and the color span starts at 5 + 3
        // = 8, so only "5" is colored.
        val sb = SpannableStringBuilder()
            .append(text1)
            .append(" = ")
            .append(text2)

        // The larger size and value font cover the separator as well as the value, while text1
        // keeps the TextView's own styling.
        sb.setSpan(
            RelativeSizeSpan(1.3f),
            text1.length,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        sb.applyTypefaceSpan(
            typeface,
            text1.length,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Only the value after " = " gets the color
        sb.setSpan(
            ForegroundColorSpan(color),
            text1.length + 3,
            sb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textView.text = sb
    }

    /**
     * Pressed state shows the rounded bitmap filling the whole bounds. The default state lifts the
     * same bitmap 6dp off the bottom over a card_edge base. Pressing therefore appears to push the
     * image down onto its edge. A drawable resource that resolves to null throws on the `!!`.
     */
    protected fun createPressedDrawable(
        drawableResId: Int,
        cRadius: Float
    ): StateListDrawable = StateListDrawable().apply {

        // Added before the wildcard because a StateListDrawable uses the first matching entry;
        // after the wildcard this state would never be chosen.
        addState(
            intArrayOf(android.R.attr.state_pressed),
            RoundedBitmapDrawableFactory.create(
                context.resources,
                context.getDrawableCompat(drawableResId)!!.toBitmap()
            ).apply { setCornerRadius(cRadius) }
        )

        // The bottom layer shows through the inset as an edge below the image
        val drawable: Drawable = LayerDrawable(
            arrayOf<Drawable>(
                context.roundDrawable { applyRoundedTint(cRadius) },
                RoundedBitmapDrawableFactory.create(
                    context.resources,
                    context.getDrawableCompat(drawableResId)!!.toBitmap()
                ).apply { setCornerRadius(cRadius) }
            )
        ).apply {
            // Index 1 is the bitmap layer; only its bottom is inset, so the base layer shows as a
            // 6dp strip below it.
            setLayerInset(1, 0, 0, 0, context.dip(6))
        }

        // Any exception thrown while adding the default state is discarded, leaving the drawable
        // with only the pressed entry.
        runCatching { addState(StateSet.WILD_CARD, drawable) }
    }

    /**
     * Same layering as createPressedDrawable but with a white face over a card_edge base. The
     * pressed face is inset 5.5dp from the bottom against 6dp normally, so pressing thins the
     * visible edge by 0.5dp.
     */
    protected fun createRoundedStateDrawable(
        cRadius: Float,
        drawable: RoundedDrawable
    ): StateListDrawable = StateListDrawable().apply {

        addState(intArrayOf(android.R.attr.state_pressed), LayerDrawable(
            arrayOf<Drawable>(
                context.roundDrawable { applyRoundedPlain(cRadius) },
                context.roundDrawable { applyRoundedWhite(cRadius) }
            )
        ).apply {
            // dipInt gives an integer pixel inset for the fractional 5.5dp value; the other insets
            // use dip.
            setLayerInset(1, 0, 0, 0, context.dipInt(5.5f))
        })

        val normalState: Drawable = LayerDrawable(
            arrayOf<Drawable>(
                context.roundDrawable { applyRoundedRing(cRadius) },
                context.roundDrawable { applyRoundedWhiteRing(cRadius) }
            )
        ).apply {
            setLayerInset(1, 0, 0, 0, context.dip(6))
        }

        // As in createPressedDrawable, a failure here leaves only the pressed state.
        runCatching { addState(StateSet.WILD_CARD, normalState) }
    }

    // ---------------------------------------------------------------------------------------------
    // Drawable styling helpers
    // ---------------------------------------------------------------------------------------------

    private fun RoundedDrawable.applyRoundedPlain(cRadius: Float) {
        // Plain, Tint and Ring all set this same card_edge fill, while White and WhiteRing both
        // fill white; they differ in name only.
        setCornerRadius(cRadius)
        setFillColorRes(R.color.card_edge)
    }

    private fun RoundedDrawable.applyRoundedTint(cRadius: Float) {
        setCornerRadius(cRadius)
        setFillColorRes(R.color.card_edge)
    }

    private fun RoundedDrawable.applyRoundedWhite(cRadius: Float) {
        setCornerRadius(cRadius)
        setFillColor(Color.WHITE)
    }

    private fun RoundedDrawable.applyRoundedRing(cRadius: Float) {
        setCornerRadius(cRadius)
        setFillColorRes(R.color.card_edge)
    }

    private fun RoundedDrawable.applyRoundedWhiteRing(cRadius: Float) {
        setCornerRadius(cRadius)
        setFillColor(Color.WHITE)
    }

}
