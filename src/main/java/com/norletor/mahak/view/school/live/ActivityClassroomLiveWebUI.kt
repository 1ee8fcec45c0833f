/*
 * Builds the live class layout: a full-size web view with scripts, DOM storage and unprompted
 * media playback enabled, and a thin indeterminate progress bar over its top edge. loadUrl records
 * the URL it loads, and the chrome client checks permission requests against that URL, so camera
 * and microphone access go only to the loaded page's origin. The web view client only logs
 * navigation and errors, and it leaves every redirect to load inside the web view.
 */
package com.norletor.mahak.view.school.live

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import app.ui.ColorRes
import app.ui.base.BaseAnkoView
import app.util.Logger
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent

class ActivityClassroomLiveWebUI(context: Context) : BaseAnkoView(context) {

    /**
     * This is the last URL passed to loadUrl, and it is null before the first call or after a null
     * one; isLoadedOrigin treats null as no match, so every permission request is denied until a
     * URL has been loaded.
     */
    private var currentUrl: String? = null
    private lateinit var progressBar: MaterialProgressBar
    lateinit var webView: WebView
    override fun createView(): View = rootView

    /**
     * This is built while the object is constructed, so webView and progressBar are assigned here
     * before any caller can reach them.
     */
    private val rootView = with(context) {
        frameLayout {
            backgroundResource = ColorRes.colorLb

            webView = webView {
                backgroundColor = Color.TRANSPARENT
                setLayerType(View.LAYER_TYPE_HARDWARE, null)
                val webSettings = settings

                webSettings.javaScriptEnabled = true
                webSettings.domStorageEnabled = true
                // Audio and video in the live class can start without a tap on the page.
                webSettings.mediaPlaybackRequiresUserGesture = false
                // A fixed desktop browser user agent replaces the default mobile one, so the
                // server sees requests as coming from a desktop browser.
                webSettings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                        "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.97 Safari/537.36"
                webViewClient = LiveWebViewClient()
                webChromeClient = LiveWebChromeClient()
            }.lparams(matchParent, matchParent) {
                // The 56dp gap keeps the top strip free above the web view, and the progress bar
                // container placed at the top of the frame sits in that strip.
                topMargin = dip(56)
            }

            frameLayout {
                progressBar = ankoView({
                    MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
                        indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
                        useIntrinsicPadding = false
                    }
                }, theme = ProgressBarDefaults.defStyleAttr) {
                    // The bar starts hidden; onProgressChanged shows it while a page loads.
                    visibility = View.GONE
                }.lparams(matchParent, dip(2))

            }.lparams(matchParent, wrapContent)

        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }

    }

    /**
     * The URL is stored before the null check, so a null call also clears the origin that
     * permission requests are checked against. With a URL, a null header map uses the one-argument
     * load, and runCatching discards any exception the load throws.
     */
    fun loadUrl(url: String?, header: Map<String, String>?) {
        currentUrl = url
        if (url != null) {
            if (header == null) runCatching { webView.loadUrl(url) }
            else runCatching { webView.loadUrl(url, header) }
        }
    }

    private inner class LiveWebViewClient : WebViewClientCompat() {

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            Logger.log("redirect url:" + request.url)
            // Returning false lets the web view load the redirect itself instead of passing it to
            // another app.
            return false
        }

        override fun onPageFinished(view: WebView?, uri: String?) {
            Logger.log("on page finished uri:$uri")
        }

        override fun onReceivedHttpError(
            view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse
        ) {
            Logger.log("on received http error:" + errorResponse.statusCode)
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceErrorCompat
        ) {
            Logger.log("onReceivedError")
            super.onReceivedError(view, request, error)
        }


    }

    private inner class LiveWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // The bar shows while progress is below 95 and hides from 95 up: 40 shows it, while 95
            // and 100 hide it.
            progressBar.visibility = if (newProgress < 95) View.VISIBLE else View.GONE
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            Logger.log("onJsAlert")
            return super.onJsAlert(view, url, message, result)
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            Logger.log("onPermissionRequest" + request?.resources)
            // A null request has nothing to grant or deny.
            if (request == null) return
            // Camera, microphone and other requested resources are granted in full, but only to
            // the origin of the page loaded through loadUrl.
            if (isLoadedOrigin(request.origin)) request.grant(request.resources)
            else request.deny()
        }

        /**
         * A match needs the same scheme and host, with case ignored, and the same port.
         * Uri.getPort gives -1 when no port is written, so a loaded https URL on host h with no
         * port does not match an origin that spells out port 443. An http origin never matches an
         * https page.
         */
        private fun isLoadedOrigin(origin: Uri?): Boolean {
            val loaded = currentUrl?.let { Uri.parse(it) } ?: return false
            // A missing origin or a loaded URL without a host is never a match, so the request is
            // denied.
            if (origin == null || loaded.host.isNullOrEmpty()) return false
            return origin.scheme.equals(loaded.scheme, ignoreCase = true) &&
                    origin.host.equals(loaded.host, ignoreCase = true) &&
                    origin.port == loaded.port
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            Logger.log("onShowCustomView")
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            Logger.log("onHideCustomView")
            super.onHideCustomView()
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            Logger.log("onShowFileChooser")
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        }

    }

}
