// Stand-in for com.shockwave.pdfium.util.SizeF (pdfium is not served), written from the app's calls: a page size.
package com.shockwave.pdfium.util

data class SizeF(val width: Float, val height: Float)
