// Stand-in for the listeners of com.github.barteksc.pdfviewer (android-pdf-viewer is not served), written from the
// app's calls: what a PDFView tells about loading, page changes, scrolling, taps, first rendering and errors.
package com.github.barteksc.pdfviewer.listener

import android.view.MotionEvent
import com.github.barteksc.pdfviewer.model.LinkTapEvent

fun interface OnLoadCompleteListener { fun loadComplete(nbPages: Int) }

fun interface OnPageChangeListener { fun onPageChanged(page: Int, pageCount: Int) }

fun interface OnPageScrollListener { fun onPageScrolled(page: Int, positionOffset: Float) }

fun interface OnErrorListener { fun onError(t: Throwable?) }

fun interface OnTapListener { fun onTap(e: MotionEvent?): Boolean }

fun interface OnRenderListener { fun onInitiallyRendered(nbPages: Int) }

fun interface LinkHandler { fun handleLinkEvent(event: LinkTapEvent) }
