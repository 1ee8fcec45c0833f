/*
 * Builds a full-screen PDF reader view: a PDFView filling a frame, a bottom bar with a seek bar
 * and page label, and a toolbar laid over the top. loadPdf sets up the viewer and registers one
 * PdfEventListener for all its callbacks. Those callbacks update the label, the seek bar range and
 * the public page fields, and report a page as read once it stays current for four seconds. A tap
 * slides the toolbar up and the bottom bar down together, and the next tap brings both back.
 */
package com.norletor.mahak.view.reader.pdf

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import base.MembersSection
import model.PdfReadState
import com.github.barteksc.pdfviewer.PDFView
import com.shockwave.pdfium.util.SizeF
import config.AppConfig
import ir.yadgirinovin.R
import java.io.File
import log.AppLogger
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.barteksc.pdfviewer.model.LinkTapEvent
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.seekBar
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import com.github.barteksc.pdfviewer.util.FitPolicy
import util.LinkUtils

/**
 * onReadPage is only invoked through hideTask, which PDFView posts, so it runs on the main thread.
 */
class ActivityReaderPdfUI(
    context: Context,
    val onReadPage: () -> Unit
) : MembersSection(context) {

    // ── Public accessors ───────────────────────────────────────────────────
    var currentPage: Int = 0
    /**
     * Zero-based page index divided by page count, so page 3 of 10 gives 0.3 and the last page
     * gives 0.9; it stays 0 when the count is 0.
     */
    var pageFraction: Float = 0f

    // ── Private state ──────────────────────────────────────────────────────
    private var seekPending = false
    /**
     * Records the target toolbar state and flips as soon as an animation starts, not when it ends.
     */
    private var toolbarVisible = true

    // ── Child UI ───────────────────────────────────────────────────────────
    // ToolbarPdfUI holds the toolbar row and its shadow; this class slides it in/out
    private lateinit var toolbar: ToolbarPdfUI

    // ── Views ──────────────────────────────────────────────────────────────
    private lateinit var pdfView: PDFView
    /**
     * Stays GONE until loadComplete, so a null file or a failed load leaves no page controls on
     * screen.
     */
    private lateinit var lytBottom: ViewGroup
    /**
     * Its progress is a zero-based page index, and its max is set in loadComplete.
     */
    private lateinit var seekPage: SeekBar
    private lateinit var txtPageNumber: TextView

    private val root: View

    // ── Callbacks ──────────────────────────────────────────────────────────
    // Reports the page as read once it has stayed on screen for 4 seconds
    private val hideTask: Runnable = Runnable { onReadPage() }

    /**
     * A single instance is passed to every listener slot in loadPdf.
     */
    private val eventListener = PdfEventListener()

    // ── Composition ────────────────────────────────────────────────────────
    init {
        val spacing8 = context.dip(8)

        root = context.frameLayout {
            backgroundColorResource = R.color.background

            // PDF viewer
            pdfView = PDFView(context, null)
            // Added first, so the bottom bar and toolbar, which are added later, draw on top of
            // it.
            addView(pdfView)
            pdfView.layoutParams = FrameLayout.LayoutParams(
                matchParent,
                matchParent
            )

            // Bottom page-navigation bar
            lytBottom = verticalLayout {
                backgroundColorResource = R.color.background
                gravity = Gravity.CENTER_HORIZONTAL
                visibility = View.GONE
                clipToPadding = false
                clipChildren = false

                // SeekBar
                seekPage = seekBar(R.style.AppTheme_Adault) {
                    padding = 0
                    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            // Only user drags jump pages; progress set from onPageChanged arrives
                            // with fromUser false and so never loops back into jumpTo.
                            if (fromUser) {
                                seekPending = true
                                // Animated jump; the onPageChanged that follows sees seekPending
                                // true and writes the page back to the seek bar.
                                pdfView.jumpTo(progress, true)
                            }
                        }
                        override fun onStartTrackingTouch(seekBar: SeekBar) {}
                        override fun onStopTrackingTouch(seekBar: SeekBar) {}
                    })
                }.lparams(matchParent, wrapContent)

                // Page number label
                txtPageNumber = textView {
                    padding = spacing8
                    textColorResource = R.color.blueGray4
                    textSize = 14f
                }.lparams(wrapContent, wrapContent)
            }.lparams(matchParent, wrapContent) {
                // Position the bottom bar at the bottom of the root
                gravity = Gravity.BOTTOM
            }

            // Toolbar — slid in/out by toggleToolbarAnimated
            toolbar = ToolbarPdfUI(context)
            // Added last so the toolbar overlays the top of the PDF; its top stays at 0, so its
            // bottom equals its height, which is the hide distance used in toggleToolbarAnimated.
            addView(toolbar.getContainer(), ViewGroup.LayoutParams(
                matchParent,
                wrapContent
            ))
        }

        root.layoutParams = ViewGroup.MarginLayoutParams(
            matchParent,
            matchParent
        )
    }

    // ── Listener inner class ────────────────────────────────────────────────
    private inner class PdfEventListener :
        OnLoadCompleteListener,
        OnPageChangeListener,
        com.github.barteksc.pdfviewer.listener.OnPageScrollListener,
        com.github.barteksc.pdfviewer.listener.OnErrorListener,
        OnTapListener,
        com.github.barteksc.pdfviewer.listener.OnRenderListener {

        override fun onTap(event: MotionEvent?): Boolean {
            toggleToolbarAnimated()
            return false
        }

        override fun onError(e: Throwable?) {}

        override fun loadComplete(nbPage: Int) {
            txtPageNumber.text = context.getString(
                R.string.content_pdf_page_number_format,
                currentPage.toString(),
                nbPage.toString()
            )
            // Max is the last page index: 10 pages gives 9, and 0 or fewer pages gives 0.
            seekPage.max = if (nbPage <= 0) 0 else nbPage - 1
            lytBottom.visibility = View.VISIBLE
        }

        override fun onPageScrolled(page: Int, pageOffset: Float) {}

        override fun onPageChanged(page: Int, pageCount: Int) {
            // Cancels the read report for the page just left, so only a page that stays current
            // for the full delay triggers onReadPage.
            pdfView.removeCallbacks(hideTask)

            txtPageNumber.text = context.getString(
                R.string.content_pdf_page_number_format,
                (page + 1).toString(),
                pageCount.toString()
            )

            pageFraction = if (pageCount == 0) 0f else page.toFloat() / pageCount
            currentPage = page

            // When no seek is pending, this change only sets the flag; once the flag is set, every
            // later change, including one caused by a seek-bar drag, moves the seek bar to the
            // page.
            if (!seekPending) seekPending = true else seekPage.progress = page

            // Restarts the four-second read timer for the new page.
            pdfView.postDelayed(hideTask, 4000L)
        }

        override fun onInitiallyRendered(nbPage: Int) {
            // Orientation depends on page 0 alone: a page 842 wide by 595 high gives landscape,
            // and equal sides give portrait.
            val pds: SizeF = pdfView.getPageSize(0)
            AppLogger.e("pdf width:${pds.width}, height:${pds.height}")
            // The orientation is changed only when the flavor label differs from this literal and
            // the context is an Activity.
            if ("Yadovin" != AppConfig.Flavor.YADOVIN.label())
                (context as? Activity)?.requestedOrientation =
                    if (pds.width > pds.height) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // ── Public API ─────────────────────────────────────────────────────────

    fun loadPdf(pdfFile: File?, contentSeen: PdfReadState?) {
        // The saved page is set before the null check, so currentPage holds it even when no file
        // is given; it is also the viewer's starting page.
        currentPage = contentSeen?.page ?: 0
        pdfFile?.let { file ->
            pdfView.fromFile(file)
                .enableSwipe(true)
                .pageFling(true)
                .swipeHorizontal(false)
                .autoSpacing(true)
                .enableDoubletap(true)
                .defaultPage(currentPage)
                .onLoad(eventListener)
                .onPageChange(eventListener)
                .onPageScroll(eventListener)
                .onError(eventListener)
                .onTap(eventListener)
                .onRender(eventListener)
                .enableAnnotationRendering(true)
                .scrollHandle(null)
                .linkHandler { source -> openUri(source) }
                .pageFitPolicy(FitPolicy.BOTH)
                .enableAntialiasing(true)
                .load()
        }

    }

    // ── Private helpers ────────────────────────────────────────────────────

    private fun openUri(source: LinkTapEvent) {
        // Links with no URI are ignored here.
        source.link.uri?.let { uri ->
            LinkUtils.openLink(context, pdfView, uri)
        }
    }

    private fun toggleToolbarAnimated() {
        val container = toolbar.getContainer()
        if (!toolbarVisible) {
            // Acts only when the toolbar sits exactly at its hidden offset, so taps during a
            // running animation do nothing; with the 62 dp toolbar (56 dp row plus 6 dp shadow),
            // hidden means translationY equals -62 dp in pixels.
            if (container.translationY == -container.bottom.toFloat()) {
                toolbarVisible = true
                container.animate().translationY(0f)
                lytBottom.animate().translationY(0f)
            }
        } else if (container.translationY == 0f) {
            toolbarVisible = false
            container.animate().translationY(-container.bottom.toFloat())
            // The bottom bar slides down by its own height, leaving the screen as the toolbar
            // leaves upward.
            lytBottom.animate().translationY(lytBottom.height.toFloat())
        }
    }

    // ── Container ──────────────────────────────────────────────────────────
    override fun getContainer(): View = root
}
