/*
 * Builds a barcode scanning screen inside a ConstraintLayout, stacking a full-size camera preview,
 * a guide overlay sized by constraints tied to that preview, a hidden label, and a translucent
 * panel with two result text views. Everything is created once in the init block, which also
 * assigns the public lateinit fields, so callers can read them right after construction. getView
 * hands back the same root view each time.
 */
package com.norletor.mahak.component.barcodescanner.ui

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintSet
import camera.PreviewView
import ids.ViewIds
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import overlay.MediaGuideDialog
import strings.R as StringsR
import theme.R
import app.ui.base.BaseAnkoView
import org.jetbrains.anko.leftPadding

class BarcodeScannerUI(context: Context) : BaseAnkoView(context) {

    /**
     * Assigned once in init; getView returns this root.
     */
    private val rootView: View

    /**
     * Public so other code can attach a camera to it. Set inside init, so reading it before
     * construction finishes would throw.
     */
    lateinit var previewView: PreviewView

    lateinit var graphicOverlay: MediaGuideDialog

    lateinit var resultContainer:View

    lateinit var txtBarcodeFormat:TextView
    lateinit var txtBarcodeRawValue:TextView

    init {
        // The whole tree is built in one ankoView call, and each child lambda runs before the root
        // is returned, so all lateinit fields are set by the end of init.
        rootView = context.ankoView({ _ConstraintLayout(it) }, 0) {

            // Keeps the device screen awake while this view is shown.
            keepScreenOn = true

            previewView = ankoView({ PreviewView(context) }, 0) {
                // The overlay's constraints below look up the preview through this id, so the
                // preview must get it before the overlay is added.
                id = ViewIds.previewId
            }.lparams(
                matchParent,
                matchParent
            )

            // A size of 0 by 0 in a ConstraintLayout means match-constraint, so the overlay's size
            // comes from l, e, h and i, which are each set to the preview's id.
            graphicOverlay = ankoView({ MediaGuideDialog(context, null) }, 0) {
            }.lparams(0, 0) {
                l = ViewIds.previewId
                e = ViewIds.previewId
                h = ViewIds.previewId
                i = ViewIds.previewId
            }

            // This label is not stored in a field and starts GONE, so nothing in this class can
            // show it.
            ankoView({ AppCompatTextView(it) }, 0) {
                textAppearance = R.style.TextAppearance_Primary
                this.leftPadding = dip(80)
                // The label is needed because a bare textColor here would resolve to the
                // TextView's own property; this reads the color from the enclosing BaseAnkoView.
                textColor = this@BarcodeScannerUI.textColor
                textSize = 20f
                visibility = View.GONE
            }.lparams(matchParent, wrapContent) {
                i = ConstraintSet.PARENT_ID
            }

            // Result panel with a semi-transparent black background. Its two text views stack
            // vertically in declaration order.
            resultContainer = verticalLayout {
                minimumHeight = dip(70)
                backgroundColor = Color.parseColor("#60000000")
                padding = dip(5)

                txtBarcodeFormat = ankoView({ AppCompatTextView(it) }, 0) {
                    textAppearance = R.style.TextAppearance_Primary
                    this.leftPadding = dip(20)
                    textColor = this@BarcodeScannerUI.textColor
                    textSize = 20f
                    // Shows a fixed format label from resources. The raw-value view below gets no
                    // text here, so callers must set it.
                    textResource = StringsR.string.barcode_format
                }.lparams(
                    wrapContent,
                    wrapContent
                ) {
                    bottomMargin = dip(5)
                }

                txtBarcodeRawValue = ankoView({ AppCompatTextView(it) }, 0) {
                    this.leftPadding = dip(20)
                    textColor = this@BarcodeScannerUI.textColor
                    textSize = 20f
                }.lparams(
                    wrapContent,
                    wrapContent
                ) {
                    bottomMargin = dip(5)
                }

            }.lparams(matchParent, wrapContent) {
                l = ConstraintSet.PARENT_ID
            }

            // Makes the root fill its parent once it is attached.
            layoutParams = ViewGroup.LayoutParams(
                matchParent,
                matchParent
            )

        }

    }

    override fun getView(): View {
        return rootView
    }

}
