/*
 * Builds a bottom sheet that lists one row for each entry of Element.ItemType.list, with an icon
 * and a label picked by matching the entry against the Action ids, and hands the tapped entry's
 * value to pickCallback. The behavior is created first because the content's layout params attach
 * it. It starts hidden and is set to expanded in a posted call, so the sheet opens after the
 * coordinator is laid out. A full-screen view behind the content hides the sheet when tapped. Once
 * the sheet is hidden, onHidden closes the host Activity.
 */
package com.norletor.mahak.view.page.mng

import design.R
import drawables.rippleDrawable
import drawables.roundDrawable
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import texts.R as TextR
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Element
import com.norletor.mahak.view.other.notif.SheetNewVersionAppUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.min
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textResource
import org.jetbrains.anko.textSizeDimen
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * pickCallback receives the Long value of the tapped row on each click; the row click handler does
 * nothing else, so picking does not hide the sheet.
 */
class SheetPageItemContentTypePickerUI(
    context: Context,
    private val pickCallback: (itemT: Long) -> Unit
) : BottomSheetUI(context) {

    companion object {
        private val TAG = SheetNewVersionAppUI::class.java.simpleName
    }

    /**
     * Assigned once in init, so createView returns the same view instance on every call.
     */
    override val rootView: View
    private lateinit var contentLayout: ViewGroup

    /**
     * Assigned at the top of init, before rootView is built, because the content layout params
     * read it while the tree is inflated.
     */
    private lateinit var behavior: LockableBottomSheetBehavior<View>


    init {
        val spacing = context.dip(8)
        val defaultPadding = context.dip(24)
        val elementHeight = context.dip(56)
        val iconSize = context.dip(40)

        // isHideable must be true for STATE_HIDDEN to be allowed; with dragging off, the sheet
        // closes only through the backdrop tap or requestDismiss.
        behavior = LockableBottomSheetBehavior<View>().apply {
            isHideable = true
            isDraggable = false
            skipCollapsed = false
            isFitToContents = true
            state                 = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(SheetStateCallback())
        }

        rootView = context.coordinatorLayout {
            // The post runs after the view is attached and measured, so the sheet moves from
            // hidden to expanded instead of being placed open at once.
            post { behavior.state = BottomSheetBehavior.STATE_EXPANDED }
            // Declared before contentLayout, so it lies beneath the card in z-order and catches
            // only taps outside it.
            view {
                isSoundEffectsEnabled = false
                setOnClickHandler {
                    behavior.state = BottomSheetBehavior.STATE_HIDDEN
                }
            }.lparams(matchParent, matchParent)

            contentLayout = verticalLayout {
                background = roundDrawable {
                    setCornerRadius(dip(25f))
                    setFillColorRes(R.color.surface)
                }

                isSoundEffectsEnabled  = false
                // Consumes taps on the card's own padding so they do not fall through to the
                // backdrop, which would hide the sheet.
                isClickable = true
                padding = defaultPadding
                gravity = Gravity.CENTER_HORIZONTAL

                // Example: on a 320dp-wide screen the row width is min(296, 320 - 64) = 256dp;
                // from 360dp upward it is capped at 296dp.
                val maxWidth = min(dip(296), context.resources.displayMetrics.widthPixels - dip(64))

                verticalLayout {
                    gravity = Gravity.CENTER_HORIZONTAL
                    // Rows follow the list order; an empty list leaves only the padded card with
                    // its margins.
                    for (typeT in Element.ItemType.list) {
                        linearLayout {
                            background = rippleDrawable {
                                setCornerRadius(dip(15f))
                                setFillColorRes(R.color.ripple)
                            }
                            gravity = Gravity.CENTER_VERTICAL
                            horizontalPadding = defaultPadding
                            setDebouncedClickListener {
                                // typeT is captured separately on each loop pass, so each row
                                // reports its own entry.
                                pickCallback(typeT)
                            }

                            imageView {
                                // A value that matches none of the three Action ids falls back to
                                // the content icon, and its label falls back the same way.
                                imageResource = when (typeT) {
                                    Action.LESSON.id -> R.drawable.ic_lesson
                                    Action.CAMPAIGN.id -> R.drawable.ic_campaign
                                    Action.CONTENT.id -> R.drawable.ic_content
                                    else -> R.drawable.ic_content
                                }
                            }.lparams(iconSize, iconSize)

                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textAppearance = R.style.text_item
                                textSizeDimen = R.dimen.text_size_item
                                textResource = when (typeT) {
                                    Action.LESSON.id -> TextR.string.element_type_lesson
                                    Action.CAMPAIGN.id -> TextR.string.element_type_campaign
                                    Action.CONTENT.id -> TextR.string.element_type_content
                                    else -> TextR.string.element_type_content
                                }
                            }.lparams(wrapContent, wrapContent) {
                                marginStart = defaultPadding
                            }
                        }.lparams(maxWidth, elementHeight) {
                            margin = spacing
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(40)
                    bottomMargin = dip(18)
                }
            }.lparams(matchParent, wrapContent) {
                // The qualified this@ is needed because inside lparams the bare name would refer
                // to the layout params' own behavior property; attaching it here makes
                // contentLayout the bottom sheet.
                behavior = this@SheetPageItemContentTypePickerUI.behavior
            }

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Returns the same behavior instance that drives contentLayout, so state changes made through
     * it act on the visible sheet.
     */
    override fun getBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    /**
     * Delegates to the base hide(); the Activity is then closed in onHidden once the sheet reports
     * hidden.
     */
    fun requestDismiss() {
        hide()
    }

    /**
     * If the context is not an Activity, nothing is finished and only the sheet is gone.
     */
    override fun onHidden() {
        (context as? Activity)?.finishAfterTransition()
    }
}
