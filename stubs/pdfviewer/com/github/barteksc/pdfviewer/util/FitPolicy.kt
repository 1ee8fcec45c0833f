// Stand-in for com.github.barteksc.pdfviewer.util.FitPolicy (android-pdf-viewer is not served), written from the
// app's calls: how a page is fitted into the view.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH, HEIGHT, BOTH }
