// Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer is not served), written from the app's
// calls: a plain PDF viewer on Android's PdfRenderer. Pages are rendered into a list (vertical, or horizontal when
// swiping horizontally; flinging snaps to whole pages), fitted to the view by the fit policy; page changes, scrolling,
// taps, loading and errors go to the configured listeners. Links in pages are not detected.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.barteksc.pdfviewer.listener.LinkHandler
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.listener.OnRenderListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.shockwave.pdfium.util.SizeF
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val list = RecyclerView(context)
    private var renderer: PdfRenderer? = null
    private var pageSizes: List<SizeF> = emptyList()
    private var config: Configurator? = null
    private var currentPage = -1

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        list.adapter = PageAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = onListScrolled()
        })
        val taps = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent) = config?.onTap?.onTap(e) ?: false
        })
        list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                taps.onTouchEvent(e)
                return false
            }
        })
    }

    fun fromFile(file: File) = Configurator(file)

    val pageCount: Int get() = pageSizes.size

    /** The size of [pageIndex] in PDF points. */
    fun getPageSize(pageIndex: Int): SizeF = pageSizes.getOrElse(pageIndex) { SizeF(0f, 0f) }

    fun jumpTo(page: Int, withAnimation: Boolean) {
        val target = page.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
        if (withAnimation) list.smoothScrollToPosition(target) else list.scrollToPosition(target)
    }

    private fun load(configurator: Configurator) {
        config = configurator
        renderer?.close()
        try {
            // The file is opened and every page measured on the calling thread before load
            // returns, whereas the library decodes in the background and calls onLoad later.
            val opened = PdfRenderer(ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY))
            renderer = opened
            pageSizes = List(opened.pageCount) { index ->
                opened.openPage(index).use { SizeF(it.width.toFloat(), it.height.toFloat()) }
            }
        } catch (e: Exception) {
            renderer = null
            pageSizes = emptyList()
            configurator.onError?.onError(e)
            return
        }
        list.layoutManager = LinearLayoutManager(
            context, if (configurator.swipeHorizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false
        )
        list.onFlingListener = null
        if (configurator.pageFling) PagerSnapHelper().attachToRecyclerView(list)
        list.adapter?.notifyDataSetChanged()
        currentPage = -1
        configurator.onLoad?.loadComplete(pageCount)
        jumpTo(configurator.defaultPage, false)
        list.post {
            onListScrolled()
            configurator.onRender?.onInitiallyRendered(pageCount)
        }
    }

    private fun onListScrolled() {
        val manager = list.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val view = manager.findViewByPosition(first) ?: return
        val extent = if (manager.orientation == RecyclerView.HORIZONTAL) view.width else view.height
        val hidden = if (manager.orientation == RecyclerView.HORIZONTAL) -view.left else -view.top
        // The offset here is the fraction of page first that has scrolled out of view, whereas the
        // library reports progress through the whole document from 0 to 1.
        config?.onPageScroll?.onPageScrolled(first, if (extent > 0) hidden.toFloat() / extent else 0f)
        // The page shown most is the current one.
        val page = if (extent > 0 && hidden > extent / 2) (first + 1).coerceAtMost(pageCount - 1) else first
        if (page != currentPage) {
            currentPage = page
            config?.onPageChange?.onPageChanged(page, pageCount)
        }
    }

    /** The page as a bitmap fitted into [width] x [height] by the fit policy. */
    private fun render(index: Int, width: Int, height: Int): Bitmap? {
        // Each page is rendered whole on the UI thread as the list binds it, with no zoom, whereas
        // the library renders parts of pages in the background and lets the user zoom.
        val source = renderer ?: return null
        val size = getPageSize(index)
        if (width <= 0 || size.width <= 0f || size.height <= 0f) return null
        val byWidth = width / size.width
        val byHeight = if (height > 0) height / size.height else byWidth
        val scale = when (config?.fitPolicy) {
            FitPolicy.HEIGHT -> byHeight
            FitPolicy.BOTH -> minOf(byWidth, byHeight)
            else -> byWidth
        }
        val bitmap = Bitmap.createBitmap((size.width * scale).toInt().coerceAtLeast(1), (size.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.WHITE)
        synchronized(source) {
            source.openPage(index).use { it.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
        }
        return bitmap
    }

    private inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = ImageView(parent.context)
            page.scaleType = ImageView.ScaleType.FIT_CENTER
            page.layoutParams = RecyclerView.LayoutParams(parent.width.coerceAtLeast(1), ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as ImageView).setImageBitmap(render(position, list.width, list.height))
        }
    }

    /** Collects the options of one document and shows it on load(). */
    inner class Configurator internal constructor(internal val file: File) {
        internal var defaultPage = 0
        internal var swipeHorizontal = false
        internal var pageFling = false
        internal var fitPolicy = FitPolicy.WIDTH
        internal var onLoad: OnLoadCompleteListener? = null
        internal var onPageChange: OnPageChangeListener? = null
        internal var onPageScroll: OnPageScrollListener? = null
        internal var onError: OnErrorListener? = null
        internal var onTap: OnTapListener? = null
        internal var onRender: OnRenderListener? = null
        internal var linkHandler: LinkHandler? = null

        /** Rendering options that this renderer always applies (swipe, double tap, spacing, antialiasing, annotations) or has none of. */
        fun enableSwipe(enable: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun autoSpacing(enable: Boolean) = this
        fun enableAntialiasing(enable: Boolean) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun scrollHandle(handle: Any?) = this

        fun swipeHorizontal(horizontal: Boolean) = apply { swipeHorizontal = horizontal }
        fun pageFling(fling: Boolean) = apply { pageFling = fling }
        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun pageFitPolicy(policy: FitPolicy) = apply { fitPolicy = policy }
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onPageChange(listener: OnPageChangeListener) = apply { onPageChange = listener }
        fun onPageScroll(listener: OnPageScrollListener) = apply { onPageScroll = listener }
        fun onError(listener: OnErrorListener) = apply { onError = listener }
        fun onTap(listener: OnTapListener) = apply { onTap = listener }
        fun onRender(listener: OnRenderListener) = apply { onRender = listener }
        fun linkHandler(handler: LinkHandler) = apply { linkHandler = handler }

        fun load() = this@PDFView.load(this)
    }
}
