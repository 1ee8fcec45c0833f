// Plain stand-in for Android's PdfRenderer under Robolectric (it has no native PDF engine): a document's page count
// and page sizes are read from its page objects and MediaBoxes, and a page renders as a blank white page.
package com.norletor.mahak.readers

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

/**
 * Robolectric sends PdfRenderer's constructor and methods here only in tests whose Config lists
 * this shadow, as ReadersTest does along with ShadowPage.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject private lateinit var real: PdfRenderer
    /**
     * One width-to-height pair per page; ShadowPage looks its page up here by index.
     */
    internal var sizes: List<Pair<Int, Int>> = emptyList()
    private var input: ParcelFileDescriptor? = null // the renderer owns the document's descriptor until it is closed

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        this.input = input
        // ISO-8859-1 maps each byte to one char, so the regexes below see the raw PDF bytes
        // unchanged.
        val text = FileInputStream(input.fileDescriptor).readBytes().toString(Charsets.ISO_8859_1)
        // The lookahead skips "/Type /Pages" tree nodes, so only leaf page objects are counted.
        val pages = Regex("/Type\\s*/Page(?!s)").findAll(text).count()
        // Only the third and fourth numbers are kept, truncated: "/MediaBox [0 0 595.5 842]" gives
        // 595 to 842.
        val boxes = Regex("/MediaBox\\s*\\[\\s*[-\\d.]+\\s+[-\\d.]+\\s+([\\d.]+)\\s+([\\d.]+)").findAll(text)
            .map { it.groupValues[1].toFloat().toInt() to it.groupValues[2].toFloat().toInt() }.toList()
        // Page i takes the i-th box found, later pages reuse the last box, and with no box every
        // page is 612 by 792.
        sizes = List(pages) { boxes.getOrNull(it) ?: boxes.lastOrNull() ?: (612 to 792) }
    }

    @Implementation protected fun getPageCount(): Int = sizes.size

    /**
     * Builds a Page through its (renderer, index) constructor, so ShadowPage's constructor runs
     * and reads that index's size from this renderer.
     */
    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page = Shadow.newInstance(
        PdfRenderer.Page::class.java, arrayOf<Class<*>>(PdfRenderer::class.java, Int::class.javaPrimitiveType!!),
        arrayOf<Any>(real, index)
    )

    @Implementation protected fun close() = input?.close() ?: Unit

    @Implementation protected fun finalize() {}

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private var size = 0 to 0

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            size = Shadow.extract<ShadowPdfRenderer>(renderer).sizes[index]
        }

        @Implementation protected fun getWidth(): Int = size.first

        @Implementation protected fun getHeight(): Int = size.second

        /**
         * Clip, transform and mode are ignored; the whole bitmap turns white.
         */
        @Implementation
        protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) =
            destination.eraseColor(Color.WHITE)

        @Implementation protected fun close() {}

        @Implementation protected fun finalize() {}
    }
}
