/*
 * Builds a scanner screen as a full-size frame holding a centred camera preview with an invisible
 * scanner overlay stacked above it, exposed as contentView.
 */
package com.norletor.mahak.module.qrcodescanner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.camera.view.PreviewView
import scanner.ScannerOverlayView
import ui.MembersSection
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent

class ActivityQRScannerUI(context: Context): MembersSection(context) {
    lateinit var previewView: PreviewView
    lateinit var overlayView: ScannerOverlayView

    override val contentView: View
    init {
        // Root frame: camera preview with a hidden scanner overlay on top
        val factory: (Context) -> _FrameLayout = AnkoFactories.FRAME_LAYOUT
        val internals = AnkoInternals
        val root = factory.invoke(internals.wrapContextIfNeeded(context, 0))
        previewView = PreviewView(context).apply {
            // FIT_CENTER keeps the whole camera frame visible, scaled without cropping.
            scaleType = PreviewView.ScaleType.FIT_CENTER
        }
        root.addView(previewView, FrameLayout.LayoutParams(matchParent, matchParent).apply {
            gravity = Gravity.CENTER
        })
        overlayView = ScannerOverlayView(context)
        // INVISIBLE keeps the overlay's full-size bounds while it draws nothing.
        overlayView.visibility = View.INVISIBLE
        // Added after the preview, so it draws on top of it.
        root.addView(overlayView, FrameLayout.LayoutParams(matchParent, matchParent))
        internals.addView(context, root)
        // The root's match-parent size is set directly after it is attached.
        root.layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        contentView = root
    }
}
