/*
 * Builds the scanner screen's view tree with Anko: a camera PreviewView filling a FrameLayout,
 * with an OverlayView stacked above it. The tree is built once, during construction, and
 * createView returns that same root each time.
 */
package com.norletor.mahak.module.qrcodescanner.ui

import app.ui.base.BaseAnkoView
import app.barcode.OverlayView
import androidx.camera.view.PreviewView

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent

class ActivityQRScannerUI(context: Context) : BaseAnkoView(context) {

    /**
     * Both are assigned inside the rootView builder, which runs during construction, so they are
     * set before any caller can read them.
     */
    lateinit var previewView: PreviewView
    lateinit var overlayView: OverlayView

    // Camera preview centered in the frame, with the (initially hidden) overlay on top
    private val rootView = context.frameLayout {
        previewView = PreviewView(context).apply {
            // FIT_CENTER scales the whole camera frame to fit inside the view and keeps its aspect
            // ratio, so empty bands may show at the edges.
            scaleType = PreviewView.ScaleType.FIT_CENTER
        }
        addView(previewView, FrameLayout.LayoutParams(matchParent, matchParent).apply {
            gravity = Gravity.CENTER
        })
        overlayView = OverlayView(context)
        overlayView.visibility = View.INVISIBLE
        addView(overlayView, FrameLayout.LayoutParams(matchParent, matchParent))
    }.apply {
        layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
    }

    override fun createView(): View {
        return rootView
    }
}
