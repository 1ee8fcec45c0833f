/*
 * Builds a report sheet with one checkable row per reason from NetworkMonitor.reports(), an
 * "other" row that opens a free-text dialog, and a submit and cancel button pair. Picking a row or
 * confirming the dialog stores a ReportPost in selectedPost. Submitting sends that post through
 * ReportPostUseCase on the activity scope while loadingState is true. Listeners on both
 * observables show the progress bar and enable or disable the buttons. The callbacks let the host
 * block cancelling during the request and close the sheet, and the view tree is built once in init
 * and returned by createView.
 */
package com.norletor.mahak.module.report.view

import observable.ObservableBoolean
import observable.ObservableReportPost

import app.ui.base.BaseAnkoView
import base.setEnabledRecursively
import base.setTextColorRes

import dsl.ContainerFactories
import dsl.LayoutFactories
import dsl.ViewContextImpl
import dsl.ViewFactories
import dsl.dpToPx
import dsl.dpToPxF
import dsl.matchParent
import dsl.setPadding
import dsl.setPaddingHorizontal
import dsl.setTextRes
import dsl.wrapContent
import layout.lparams

import internals.ViewInternals

import theme.Colors

import android.animation.LayoutTransition
import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import app.data.NetworkMonitor
import common.Strings

import app.report.ReportPostUseCase

import utils.addMaxLengthFilter
import utils.launchInActivityScope
import utils.withMainContext

import com.norletor.mahak.core.data.model.Report
import com.norletor.mahak.core.data.model.ReportPost
import com.norletor.mahak.core.ui.dialog.alert

import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import drawable.roundDrawable

/**
 * itemId and section go into every ReportPost built here; cancellableCallback gets false when a
 * request starts and true when it ends, and dissmisCallback runs on cancel or on a successful
 * send.
 */
class SheetReportUI(
    context: Context,
    itemId: Long,
    section: Int,
    cancellableCallback: (cancellable: Boolean) -> Unit,
    dissmisCallback: () -> Unit
) : BaseAnkoView(context) {

    /**
     * True while a report request is running; three listeners below react to it by showing the
     * progress bar and disabling submit and cancel.
     */
    val loadingState = ObservableBoolean()

    /**
     * Report that would be sent, or null when no valid choice is made; the submit click reads it
     * with !!, relying on submit being enabled only while this is non-null.
     */
    val selectedPost = ObservableReportPost<ReportPost?>(null)

    private val rootView: View

    /**
     * Box that is currently ticked, so that a new choice can untick it and only one row shows as
     * checked at a time.
     */
    private var selectedCheckBox: CheckBox? = null

    init {
        // Pixel sizes reused below for paddings, margins and the 72 dp minimum button widths.
        val r8 = context.dpToPx(8)
        val r16 = context.dpToPx(16)
        val r72 = context.dpToPx(72)
        val root = ContainerFactories.verticalLayout(ViewInternals.wrapContext(context, 0))
        root.setPadding(root.context.dpToPx(8))
        root.layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

        /** One checkable row per report reason **/
        for (item in NetworkMonitor.reports()) {
            val report = item as Report
            val row = LayoutFactories.linearLayout(
                ViewInternals.wrapContext(ViewInternals.getContext(root), 0)
            )
            row.setPaddingHorizontal(row.context.dpToPx(4))
            val checkbox = ViewFactories.checkBox(
                ViewInternals.wrapContext(ViewInternals.getContext(row), 0)
            )
            // Not clickable, so the box does not toggle on its own; its checked state changes only
            // in the row and dialog handlers.
            checkbox.isClickable = false
            ViewInternals.addView(row, checkbox)
            val checkboxParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
            checkboxParams.marginEnd = row.context.dpToPx(4)
            checkbox.layoutParams = checkboxParams
            // Picks the translation for the current language code and falls back to report.title
            // for any other code, so "de" shows report.title.
            val title = when (NetworkMonitor.currentLanguage()) {
                "ar" -> report.trAr
                "en" -> report.trEn
                "tr" -> report.trTr
                "fr" -> report.trFr
                "es" -> report.trEs
                else -> report.title
            }
            val titleView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.getContext(row), 0))
            titleView.text = title
            ViewInternals.addView(row, titleView)
            row.lparams(titleView, wrapContent, wrapContent)
            // Unticks the previous choice, ticks this box and records a post with this reason's id
            // and the title shown in the row.
            row.setOnClickHandler {
                selectedCheckBox?.isChecked = false
                checkbox.isChecked = true
                selectedCheckBox = checkbox
                selectedPost.set(ReportPost(itemId, section, report.id, title))
            }
            ViewInternals.addView(root, row)
            root.lparams(row, matchParent, wrapContent)
        }

        /** Other Checkbox **/
        val otherRow = LayoutFactories.linearLayout(
            ViewInternals.wrapContext(ViewInternals.getContext(root), 0)
        )
        otherRow.setPaddingHorizontal(otherRow.context.dpToPx(4))
        val otherCheckbox = ViewFactories.checkBox(
            ViewInternals.wrapContext(ViewInternals.getContext(otherRow), 0)
        )
        otherCheckbox.isClickable = false
        ViewInternals.addView(otherRow, otherCheckbox)
        val otherCheckboxParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        otherCheckboxParams.marginEnd = otherRow.context.dpToPx(4)
        otherCheckbox.layoutParams = otherCheckboxParams
        val otherTitle = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.getContext(otherRow), 0))
        otherTitle.setTextRes(Strings.reportOther)
        ViewInternals.addView(otherRow, otherTitle)
        otherRow.lparams(otherTitle, wrapContent, wrapContent)
        // Free-text reason typed in the dialog, kept between openings
        var otherReason: String? = null
        otherRow.setOnClickHandler {
            otherRow.alert {
                title(Strings.reportOtherTitle)
                message(Strings.reportOtherMessage)
                val inputContext = ViewContextImpl(context, context, false)
                val input = AppCompatEditText(
                    ViewInternals.wrapContext(ViewInternals.getContext(inputContext), 0)
                )
                input.setBackground(input.roundDrawable {
                    cornerRadius(input.context.dpToPxF(4.0f))
                    setStrokeWidth(input.context.dpToPxF(1.5f))
                    setStrokeColorRes(Colors.inputStroke)
                })
                // Input is limited to five lines and 200 characters.
                input.maxLines = 5
                input.addMaxLengthFilter(200)
                input.setPaddingHorizontal(input.context.dpToPx(8))
                input.setPadding(input.context.dpToPx(16))
                input.requestFocus()
                // Prefills the last accepted reason; a null value leaves the field empty.
                input.setText(otherReason?.let { SpannableStringBuilder(it) })
                ViewInternals.addView(inputContext, input)
                val inputView = otherRow.lparams(input, matchParent, wrapContent)
                positiveButton {
                    // The earlier box is unticked before the text is checked, so a rejected entry
                    // also clears the visible choice.
                    selectedCheckBox?.isChecked = false
                    // Keeps the trimmed text only if it is longer than three characters: "  spam "
                    // trims to "spam" (4) and passes, while "bad" (3) is rejected.
                    val reason = inputView.text?.trim()?.takeIf {
                        it.length > 3
                    }
                    if (reason != null) {
                        otherCheckbox.isChecked = true
                        selectedCheckBox = otherCheckbox
                        otherReason = reason.toString()
                        // A free-text report uses 0L as the reason id and carries the typed text
                        // in place of a title.
                        selectedPost.set(ReportPost(itemId, section, 0L, otherReason))
                    } else {
                        // On rejection the selection is cleared, which disables submit through the
                        // selectedPost listener.
                        otherReason = null
                        selectedPost.set(null)
                        otherCheckbox.isChecked = false
                    }
                }
                customView(inputContext.view)
            }
        }
        ViewInternals.addView(root, otherRow)
        root.lparams(otherRow, matchParent, wrapContent)

        /** Buttons **/
        val buttonsLayout = LayoutFactories.linearLayout(
            ViewInternals.wrapContext(ViewInternals.getContext(root), 0)
        )
        buttonsLayout.gravity = Gravity.CENTER_VERTICAL
        /** Layout transition **/
        buttonsLayout.layoutTransition = LayoutTransition()

        /** Submit button and Progress Bar **/
        val submitLayout = LayoutFactories.linearLayout(
            ViewInternals.wrapContext(ViewInternals.getContext(buttonsLayout), 0)
        )
        submitLayout.setBackground(submitLayout.roundDrawable {
            cornerRadius(submitLayout.context.dpToPxF(40.0f))
            setFillColorRes(Colors.buttonBackground)
        })
        submitLayout.setPadding(r16)
        submitLayout.minimumWidth = r72
        submitLayout.gravity = Gravity.CENTER

        // The bar is sized 16 dp below and stays hidden until loadingState turns true.
        val progressBar = ProgressBarFactory(2.0f, true, 0.0f, false)
            .invoke(ViewInternals.wrapContext(ViewInternals.getContext(submitLayout), 0))
        progressBar.visibility = View.GONE

        /** Observe Loading state **/
        loadingState.addOnChangedListener { old, new ->
            progressBar.visibility = if (new) View.VISIBLE else View.GONE
        }
        ViewInternals.addView(submitLayout, progressBar)
        val progressParams = LinearLayout.LayoutParams(
            submitLayout.context.dpToPx(16),
            submitLayout.context.dpToPx(16)
        )
        progressParams.marginEnd = r8
        progressBar.layoutParams = progressParams

        val textView = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.getContext(submitLayout), 0))
        textView.setPaddingHorizontal(r8)
        textView.includeFontPadding = false
        textView.gravity = Gravity.CENTER
        textView.setTextColorRes(Colors.buttonText)
        textView.setTextRes(Strings.reportSubmit)
        textView.isEnabled = false
        ViewInternals.addView(submitLayout, textView)
        submitLayout.lparams(textView, wrapContent, wrapContent)
        // Starts disabled because selectedPost starts null, and its listener only runs when the
        // value changes.
        submitLayout.isEnabled = false

        /** Observe selected Report Post state **/
        selectedPost.addOnChangedListener { old, new ->
            submitLayout.setEnabledRecursively(new != null && !loadingState.get())
        }

        /** Observe Loading state **/
        loadingState.addOnChangedListener { old, new ->
            submitLayout.setEnabledRecursively(!new && selectedPost.get() != null)
        }

        /** OnClickListener **/
        submitLayout.setDebouncedClickListener {
            // Setting loading first disables submit and cancel, which blocks a second send while
            // the request runs; the host is then told that the sheet can't be cancelled.
            loadingState.set(true)
            cancellableCallback(false)
            // The request is launched only when the context is a FragmentActivity, whose scope
            // runs it.
            val activity = context as? FragmentActivity
            if (activity != null) {
                activity.launchInActivityScope {
                    val respond = ReportPostUseCase().reportPost(selectedPost.get()!!)
                    // The UI work happens on the main thread: cancelling is allowed again and
                    // loading is cleared before the result is shown, which re-enables the buttons.
                    withMainContext {
                        cancellableCallback(true)
                        loadingState.set(false)
                        // Success closes the sheet and shows a short toast; failure keeps the
                        // sheet open and shows the response message, or the fallback string when
                        // that message is null, in a long toast.
                        if (respond.isSuccess) {
                            dissmisCallback()
                            Toast.makeText(activity, Strings.reportSent, Toast.LENGTH_SHORT).apply {
                                show()
                            }
                        } else {
                            Toast.makeText(
                                activity,
                                respond.message ?: activity.getString(Strings.reportFailed),
                                Toast.LENGTH_LONG
                            ).apply {
                                show()
                            }
                        }
                    }
                }
            }
        }
        ViewInternals.addView(buttonsLayout, submitLayout)
        val submitParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        submitParams.marginEnd = r8
        submitLayout.layoutParams = submitParams

        /** Dissmiss button **/
        val dissmissLayout = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.getContext(buttonsLayout), 0))
        dissmissLayout.minWidth = r72
        dissmissLayout.setPadding(r16)
        dissmissLayout.setPaddingHorizontal(r8)
        dissmissLayout.includeFontPadding = false
        dissmissLayout.gravity = Gravity.CENTER
        dissmissLayout.setBackground(dissmissLayout.roundDrawable {
            cornerRadius(dissmissLayout.context.dpToPxF(40.0f))
            setFillColorRes(Colors.buttonBackground)
        })
        dissmissLayout.setTextColorRes(Colors.buttonText)
        dissmissLayout.setTextRes(Strings.cancel)

        /** Observe Loading state **/
        loadingState.addOnChangedListener { old, new ->
            dissmissLayout.isEnabled = !new
        }

        /** OnClickListener **/
        dissmissLayout.setDebouncedClickListener {
            dissmisCallback()
        }
        ViewInternals.addView(buttonsLayout, dissmissLayout)
        buttonsLayout.lparams(dissmissLayout, wrapContent, wrapContent)

        ViewInternals.addView(root, buttonsLayout)
        val buttonsParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        buttonsParams.topMargin = root.context.dpToPx(24)
        buttonsParams.gravity = Gravity.END
        buttonsLayout.layoutParams = buttonsParams

        // The root is kept in rootView so that createView returns it.
        ViewInternals.attachView(context, root)
        rootView = root
    }

    /**
     * Returns the tree built once in init, so every call gives the same view.
     */
    override fun createView(): View = rootView
}
