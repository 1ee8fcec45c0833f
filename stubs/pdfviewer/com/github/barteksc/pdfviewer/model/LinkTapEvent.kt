// Stand-in for com.github.barteksc.pdfviewer.model.LinkTapEvent (android-pdf-viewer is not served), written from
// the app's calls: a tapped link of a page, with the uri it points to.
package com.github.barteksc.pdfviewer.model

class LinkTapEvent(val link: Link) {
    class Link(val uri: String?)
}
