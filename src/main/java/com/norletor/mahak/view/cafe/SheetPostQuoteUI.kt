/*
 * Builds a bottom sheet in code where the user writes a comment under an optional quote and
 * publishes it. The sheet behavior is created hidden with a 360dp peek height. The root view posts
 * a collapse, so the sheet rises to that peek once the view is laid out. Typing enables the
 * publish button only while the trimmed text is non-empty, and publishing passes that trimmed text
 * to the publish callback. The caller then uses setLoading to show the spinner and disable
 * publishing while its work runs. When the sheet reports it is hidden, the hosting activity is
 * finished.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.BottomSheetUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import design.R
import ui.ripple.RoundedDrawable
import drawable.roundDrawable
import extensions.click
import extensions.finishActivity
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView

class SheetPostQuoteUI(
    context: Context, private val quote: String?,
    private val publish: (comment: String) -> Unit
) : BottomSheetUI(context) {

    private var loading = false
    /**
     * Starts hidden and hideable, so the sheet is off screen until collapseSheet runs. It must be
     * declared before rootView, because the rootView initializer attaches this instance through
     * the frame's layout params.
     */
    private val bottomSheetBehavior = LockableBottomSheetBehavior<View>().apply {
        peekHeight = context.dip(360)
        isHideable = true
        state = BottomSheetBehavior.STATE_HIDDEN
        addBottomSheetCallback(SheetStateCallback())
    }
    private lateinit var txtPublish: TextView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var edtComment: EditText
    /**
     * Built once in the property initializer. txtPublish, progressBar and edtComment are assigned
     * during this build, so they are set before any method of the instance can run.
     */
    override val rootView: View = with(context) {
        val spacingOf8 = dip(8)
        val spacingOf16 = dip(16)
        val spacingOf20 = dip(20)
        // creating the root layout
        coordinatorLayout {
            // Posting defers the collapse until the coordinator has been attached and laid out
            // with its child's behavior in place. The state then moves from hidden to the 360dp
            // peek.
            post {
                collapseSheet()
            }

            frameLayout {
                background = roundDrawable {
                    applyRoundBackground(this@frameLayout)
                }
                // Wrapping the content in a nested scroll view lets a long quote or comment scroll
                // inside the sheet instead of growing past it.
                ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                    verticalLayout {
                        padding = spacingOf8

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            ankoView({ AppCompatImageView(it, null, R.style.icon_button) }, theme = R.style.icon_button) {
                                imageResource = R.drawable.ic_close
                                padding = spacingOf8
                                setOnClickListener {
                                    onCloseClick()
                                }
                            }.lparams {
                                marginEnd = spacingOf16
                            }
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textSize = 18f
                                textResource = language.R.string.post_quote
                            }.lparams(wrapContent, wrapContent)
                            // This zero-width spacer has weight 1, so it takes the free width and
                            // pushes the spinner and publish button to the end of the header row.
                            view().lparams(0, dip(1), 1f)
                            progressBar = ankoView({
                                MaterialProgressBar(it).apply {
                                    indeterminateDrawable =
                                        IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                                    useIntrinsicPadding = false
                                }
                            }, theme = 0) {
                                visibility = View.GONE
                            }.lparams(spacingOf20, spacingOf20) {
                                marginEnd = spacingOf8
                            }
                            txtPublish = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                textResource = language.R.string.publish
                                textSize = 20f
                                padding = spacingOf8
                                // Publish starts disabled because the comment field starts empty.
                                // Only the text watcher below or setLoading(false) enables it.
                                isEnabled = false
                                click {
                                    onPublishClick()
                                }
                            }.lparams(wrapContent, wrapContent)
                        }.lparams(matchParent, dip(52))
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            background = roundDrawable {
                                applyOutlineStyle(this)
                            }
                            text = quote
                            padding = spacingOf16
                            // A null quote or a blank one such as "  " hides the quote box
                            // completely, leaving just the header and the comment field.
                            if (quote == null || quote.isBlank()) {
                                visibility = View.GONE
                            }
                        }.lparams(matchParent, wrapContent) {
                            margin = spacingOf8
                        }
                        edtComment = ankoView({ AppCompatEditText(it) }, theme = 0) {
                            background = null
                            horizontalPadding = dip(4)
                            requestFocus()
                            addTextChangedListener(object : TextWatcher {
                                override fun afterTextChanged(s: Editable?) {
                                    // The text is trimmed before the check, so "   " keeps publish
                                    // disabled while " a" enables it.
                                    txtPublish.isEnabled =
                                        s != null && s.trim().isNotEmpty()
                                }

                                override fun beforeTextChanged(
                                    s: CharSequence?, start: Int, count: Int, after: Int
                                ) {
                                    // Nothing
                                }

                                override fun onTextChanged(
                                    s: CharSequence?, start: Int, before: Int, count: Int
                                ) {
                                    // Nothing
                                }
                            })
                        }.lparams(matchParent, wrapContent) {
                            marginEnd = dip(42)
                            bottomMargin = dip(4)
                            gravity = Gravity.BOTTOM or Gravity.START
                        }
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(matchParent, wrapContent) {
                behavior = bottomSheetBehavior
                // The negative vertical margin pulls the sheet frame 10dp past the coordinator's
                // top and bottom edges.
                verticalMargin = dip(-10)
            }
        }.also { rootView ->
            rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * When true, the spinner shows and publish is disabled so the same comment is not sent twice.
     * When false, the spinner hides and publish is enabled.
     */
    fun setLoading(value: Boolean) {
        this.loading = value
        progressBar.visibility = if (value) View.VISIBLE else View.GONE
        txtPublish.isEnabled = !value
    }

    private fun collapseSheet() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    private fun RoundedDrawable.applyRoundBackground(child: View) {
        // Values are converted from dp. The shadow offset is negative on the y axis, so the shadow
        // falls above the sheet rather than below it.
        radius = child.dip(25f)
        fillColorRes = R.color.sheet_background
        shadowRadius = child.dip(10f)
        shadowDx = 0f
        shadowDy = -child.dip(10f)
    }

    private fun onPublishClick() {
        // Whitespace at both ends is removed before the text is passed on, for example "  hi "
        // becomes "hi".
        publish(edtComment.text.trim().toString())
    }

    override fun createView(): View = rootView

    /**
     * Returns the same behavior that is attached to the frame's layout params, so the base class
     * acts on the sheet the user actually sees.
     */
    override fun getBehavior(): BottomSheetBehavior<*> = bottomSheetBehavior

    override fun onExpandedChanged(expanded: Boolean) {

    }

    /**
     * Finishing the activity here means that hiding the sheet, whether by dragging or through the
     * close button's hideSheet, closes the whole screen.
     */
    override fun onHidden() {
        context.finishActivity()
    }

    private fun onCloseClick() {
        hideSheet()
    }

    /**
     * Draws a 1dp stroke with 5dp corners around the quote to set it apart from the comment field.
     */
    private fun AppCompatTextView.applyOutlineStyle(drawable: RoundedDrawable) {
        drawable.apply {
            strokeWidth = dip(1f)
            strokeColorRes = R.color.quote_stroke
            cornerRadius = dip(5f)
        }
    }
}
