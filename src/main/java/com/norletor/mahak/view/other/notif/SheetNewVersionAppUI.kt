/*
 * Builds the new-version bottom sheet in code: a coordinator layout holding a full-screen backdrop
 * and a rounded panel with an image, title, description and a button row. The sheet starts hidden
 * and is expanded by a post that runs after the first layout pass. applyNotif writes the notif
 * into one observable state, and observers attached to the image, title, description and close
 * button refresh those views from it. Hiding goes through the behavior or hide(), and onHidden
 * finishes the hosting activity.
 */
package com.norletor.mahak.view.other.notif

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.norletor.mahak.model.Notif
import com.google.android.material.bottomsheet.BottomSheetBehavior
import common.R as CommonR
import drawables.roundDrawable
import extensions.finishActivity
import extensions.setOnClickHandler
import extensions.setOnTapHandler
import app.helpers.AppUtils
import observable.ObservableReportPost
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import res.R
import views.setTextColorRes

class SheetNewVersionAppUI(context: Context) :
    BottomSheetUI(context) {

    /**
     * Single source for the current notif. Assigning through the delegate below feeds the
     * observers registered on the child views.
     */
    private val notifState = ObservableReportPost<Notif?>(null)
    private var notif by notifState

    private var behavior: LockableBottomSheetBehavior<View>

    private lateinit var layout: ViewGroup

    private val sheetRoot: View

    init {
        val sheetPadding = context.dip(16)
        val contentPadding = context.dip(24)

        behavior = LockableBottomSheetBehavior<View>().apply {
            isHideable = true
            // Dragging is off, so the user cannot swipe the sheet away. It can be hidden by the
            // backdrop tap, the close button or closeSheet.
            isDraggable = false
            skipCollapsed = false
            isFitToContents = true
            // Starts hidden so the expand posted below animates the panel in from the bottom
            // instead of showing it already open.
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(SheetStateCallback())
        }

        sheetRoot = context.coordinatorLayout {
            // Posted so the expand runs after the coordinator has measured the panel; with
            // isFitToContents, the expanded height comes from that measurement.
            post {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            }

            // dimmed backdrop, tapping it hides the sheet
            view {
                isSoundEffectsEnabled = false
                setOnTapHandler {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN)
                }
            }.lparams(matchParent, matchParent)

            layout = verticalLayout {
                background = roundDrawable {
                    topCornerRadius = dip(25f)
                    fillColor = R.color.colorSheetBackground
                }
                isSoundEffectsEnabled = false
                // A clickable panel consumes its own taps, so touches on the sheet do not fall
                // through to the backdrop and hide it.
                isClickable = true
                setPadding(contentPadding, contentPadding, contentPadding, contentPadding)

                imageView {
                    // Loads the image only when the notif has a pic; a null notif or null pic
                    // leaves the image view unchanged.
                    notifState.observe { _, notif ->
                        val pic = notif?.pic
                        if (pic != null) {
                            val imageLoader = SingletonImageLoader.get(this@imageView.context)
                            val request = ImageRequest.Builder(this@imageView.context)
                                .data(pic)
                                .target(this@imageView)
                                .target { result ->
                                    setImageDrawable(result.asDrawable(resources))

                                    // Fit-to-contents height was measured without the image.
                                    // Expanding again on a post lets the new drawable's size be
                                    // laid out first, so the panel grows to include it.
                                    post {
                                        // should expand after image fully loaded and reflected on UI
                                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                                    }
                                }
                            imageLoader.enqueue(request.build())
                        }
                    }
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.m_style_mahak_text_title_bold_m
                    textColor = colorAccent
                    textResource = CommonR.string.cnst_title_new_version
                    notifState.observe { _, notif ->
                        val title = notif?.title
                        // Empty or null titles fall back to the resource string. For example, a
                        // title of "" fails takeIf, becomes null, and the elvis operator supplies
                        // the default.
                        text = title.takeIf { title?.isNotEmpty() == true } ?: context.getString(CommonR.string.cnst_title_new_version)
                    }
                }.lparams(wrapContent, wrapContent)

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    visibility = View.GONE
                    textResource = CommonR.string.cnst_desc_new_version
                    notifState.observe { _, notif ->
                        val desc = notif?.desc
                        text = desc.takeIf { desc?.isNotEmpty() == true } ?: context.getString(CommonR.string.cnst_desc_new_version)
                    }
                }.lparams(wrapContent, wrapContent)

                linearLayout {
                    horizontalPadding = dip(8)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = roundDrawable {
                            cornerRadius = dip(8f)
                            setFillColorRes(R.color.colorButtonClose)
                        }
                        textResource = CommonR.string.cnst_btn_close
                        horizontalPadding = sheetPadding
                        verticalPadding = dip(4)
                        // Hidden until an observed notif says otherwise: the close button appears
                        // for a null notif or a non-forced update, and stays gone when
                        // isForceUpdate is true.
                        visibility = View.GONE
                        setOnClickHandler {
                            hide()
                        }
                        notifState.observe { _, notif ->
                            visibility = if (notif?.isForceUpdate == true) View.GONE else View.VISIBLE
                        }
                    }.lparams(wrapContent, wrapContent)

                    // fills the row so the store button sits at the end
                    space().lparams(0, 1, 1f)

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        background = roundDrawable {
                            cornerRadius = dip(8f)
                            setFillColorRes(R.color.colorButtonStore)
                        }
                        setTextColorRes(R.color.colorButtonStoreText)
                        textResource = CommonR.string.cnst_btn_open_store
                        horizontalPadding = sheetPadding
                        verticalPadding = dip(4)
                        setOnClickHandler {
                            // A null uri does nothing. runCatching drops any exception from
                            // startActivity, for example when no app can handle ACTION_VIEW, so a
                            // failed tap leaves the sheet as it is.
                            val uri = AppUtils.resolveAppUri(context)
                            if (uri != null) {
                                runCatching {
                                    context.startActivity(
                                        Intent(Intent.ACTION_VIEW).setData(uri)
                                    )
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent)

                }.lparams(matchParent, wrapContent) {
                    topMargin = contentPadding
                }
            }.lparams(matchParent, wrapContent) {
                // Attaching the behavior through the coordinator's layout params is what lets it
                // position, expand and hide this panel. Without it, none of the setState calls
                // would move the sheet.
                behavior = this@SheetNewVersionAppUI.behavior
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    fun applyNotif(notif: Notif?) {
        this.notif = notif
    }

    fun closeSheet() {
        hide()
    }

    /**
     * These two overrides hand the base sheet class its root view and the lockable behavior built
     * in init.
     */
    override fun getContainer(): View {
        return sheetRoot
    }

    override fun getBehavior(): BottomSheetBehavior<*> {
        return behavior
    }

    /**
     * Once the sheet reports it is hidden, the hosting activity is finished, so closing the sheet
     * also ends the screen.
     */
    override fun onHidden() {
        context.finishActivity()
    }
}
