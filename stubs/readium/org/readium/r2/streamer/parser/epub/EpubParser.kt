// Stand-in for org.readium.r2.streamer.parser.epub.EpubParser (readium is not served), written from the app's calls:
// opens an EPUB (a zip): META-INF/container.xml names the package document, whose manifest and spine give the reading
// order, whose metadata give the title, description and language, and whose NCX (or EPUB 3 navigation document)
// gives the table of contents. Hrefs are paths inside the zip with a leading slash.
package org.readium.r2.streamer.parser.epub

import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import org.readium.r2.shared.RootFile
import org.readium.r2.shared.publication.Link
import org.readium.r2.shared.publication.Metadata
import org.readium.r2.shared.publication.Publication
import org.readium.r2.streamer.container.Container
import org.readium.r2.streamer.parser.PubBox
import org.w3c.dom.Element

class EpubParser {

    /** The publication at [fileAtPath], or null when it is no readable EPUB. */
    fun parse(fileAtPath: String, fallbackTitle: String): PubBox? = try {
        val probe = Container(RootFile(fileAtPath, "", ""))
        val opfPath = xml(probe.data("META-INF/container.xml"))?.byName("rootfile")?.firstOrNull()
            ?.getAttribute("full-path") ?: throw IllegalStateException("no package document")
        val container = Container(RootFile(fileAtPath, opfPath, "application/epub+zip"))
        val opf = xml(container.data(opfPath))!!
        val folder = opfPath.substringBeforeLast("/", "")
        fun resolve(href: String) = "/" + (if (folder.isEmpty()) href else "$folder/$href")
        val items = opf.byName("item").associateBy { it.getAttribute("id") }
        val spine = opf.byName("spine").firstOrNull()
        val readingOrder = opf.byName("itemref").mapNotNull { items[it.getAttribute("idref")] }.map {
            Link(resolve(it.getAttribute("href")), it.getAttribute("media-type"))
        }
        fun text(name: String) = opf.byName(name).firstOrNull()?.textContent?.trim()?.takeIf { it.isNotEmpty() }
        val languages = opf.byName("language").map { it.textContent.trim() }
        val metadata = Metadata(text("title") ?: fallbackTitle, text("description"), languages)
        val direction = spine?.getAttribute("page-progression-direction")?.takeIf { it.isNotEmpty() }
            ?: if (languages.any { it.substringBefore("-") in listOf("ar", "fa", "he", "ur") }) "rtl" else "ltr"
        val ncx = items[spine?.getAttribute("toc")]
        val nav = items.values.firstOrNull { "nav" in it.getAttribute("properties").split(" ") }
        // The NCX is read whenever the spine names one, whereas Readium uses an EPUB 3 navigation
        // document first and falls back to the NCX.
        val toc = when {
            ncx != null -> {
                val doc = resolve(ncx.getAttribute("href"))
                xml(container.data(doc))?.byName("navMap")?.firstOrNull()?.let { ncxLinks(it, doc) }
            }
            nav != null -> {
                val doc = resolve(nav.getAttribute("href"))
                xml(container.data(doc))?.byName("nav")?.firstOrNull()?.let { navLinks(it, doc) }
            }
            else -> null
        } ?: emptyList()
        PubBox(Publication(metadata, readingOrder, toc, direction, null, container::data), container)
    } catch (e: Exception) {
        null
    }

    private fun xml(bytes: ByteArray?): Element? = bytes?.let {
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        factory.newDocumentBuilder().parse(it.inputStream()).documentElement
    }

    private fun Element.byName(name: String): List<Element> =
        getElementsByTagNameNS("*", name).let { list -> (0 until list.length).map { list.item(it) as Element } }

    private fun Element.children(name: String): List<Element> =
        (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>().filter { it.localName == name }

    /** An href of a document at [from] resolved to a path inside the zip. */
    private fun resolveFrom(from: String, href: String): String {
        val parts = from.substringBeforeLast("/").split("/").toMutableList()
        for (part in href.split("/")) when (part) {
            ".." -> parts.removeAt(parts.size - 1)
            "." -> {}
            else -> parts.add(part)
        }
        return parts.joinToString("/")
    }

    private fun ncxLinks(parent: Element, doc: String): List<Link> = parent.children("navPoint").map { point ->
        val title = point.children("navLabel").firstOrNull()?.byName("text")?.firstOrNull()?.textContent?.trim()
        val src = point.children("content").firstOrNull()?.getAttribute("src") ?: ""
        Link(resolveFrom(doc, src), null, title, ncxLinks(point, doc))
    }

    private fun navLinks(parent: Element, doc: String): List<Link> =
        (parent.children("ol").firstOrNull()?.children("li") ?: emptyList()).map { li ->
            val a = li.children("a").firstOrNull()
            Link(resolveFrom(doc, a?.getAttribute("href") ?: ""), null, a?.textContent?.trim(), navLinks(li, doc))
        }
}
