/*
 * Plays a video from a streaming site by loading a small generated HTML page into a WebView with
 * JavaScript enabled; the page's iframe points at the given URI. loadVideo puts the HTML-encoded
 * URI into the template and loads the result as inline data, so each call replaces the page shown
 * before. The WebView sits in a black frame, and its client keeps navigation inside the WebView.
 */
package com.norletor.mahak.view.reader.video

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.webView
import app.ui.base.BaseAnkoView

class ActivityPlayerStreamSiteVideoUI(context: Context) : BaseAnkoView(context) {
    private lateinit var playerView: WebView

    private val containerView: View = context.frameLayout {
        backgroundColor = Color.BLACK
        playerView = webView {
            // JavaScript is turned on so that scripts inside the embedded page can run.
            settings.javaScriptEnabled = true
            // Scrollbars are drawn over the content and then disabled on both axes, so none appear
            // over the video.
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webViewClient = UrlLoadingWebViewClient()
            webChromeClient =
                DefaultWebChromeClient()
        }.lparams(matchParent, matchParent)
    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    override fun createView(): View {
        return containerView
    }

    /**
     * Each call builds a new page and replaces whatever the WebView was showing.
     */
    fun loadVideo(videoUri: Uri) {
        // HTML-encoding keeps quotes in the URI from ending the src attribute. For example, "a&b"
        // becomes "a&amp;b", which the page decodes back to "a&b".
        webView.loadData(
            EMBED_HTML_TEMPLATE.replace("{uri}", TextUtils.htmlEncode(videoUri.toString())),
            "text/html",
            "utf-8"
        )
    }

    /**
     * An alias of playerView, used by loadVideo.
     */
    private val webView: WebView
        get() = playerView

    private class UrlLoadingWebViewClient : WebViewClient() {
        /**
         * Returning false lets the WebView load the requested URL itself instead of passing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return false
        }
    }


    private class DefaultWebChromeClient : WebChromeClient() {}

    companion object {

        /**
         * The template contains exactly one "{uri}" placeholder, inside the iframe's src
         * attribute. The style rules stretch the iframe to the page width, and the three
         * fullscreen attributes allow the embedded player to request fullscreen.
         */
        private const val EMBED_HTML_TEMPLATE =
            "<html><head>\n" +
                    "<style>\n" +
                    ".h_iframe_embed_frame{\n" +
                    "  display:flex; \n" +
                    "  align_items:center; \n" +
                    "  justify-content:center; \n" +
                    "  width:100%; \n" +
                    "  height:100%;\n" +
                    "}\n" +
                    ".iframe_style{\n" +
                    "  width:100%; \n" +
                    "  height:auto;\n" +
                    "}\n" +
                    "</style>\n" +
                    "</head>\n" +
                    "<body style=\"margin:0; width:100%; height:100%;\">\n" +
                    "<dive class=\"h_iframe_embed_frame\">\n" +
                    "<iframe  class=\"iframe_style\" src=\"{uri}\" frameborder=\"0\" allowfullscreen=\"true\" webkitallowfullscreen=\"true\" mozallowfullscreen=\"true\">\n" +
                    "</iframe>\n" +
                    "</div>\n" +
                    "</body></html>"
    }
}
