/*
 * Builds a web-viewer screen: a full-size WebView sits under a 56dp overlay that holds the toolbar
 * and a 2dp progress bar. loadUrl records the requested address in currentUrl, which later decides
 * which permission requests are granted. The two client classes write page titles and load
 * progress into the overlay and call sendEnterLog on one exact address. When the flavor check
 * passes, downloads are routed through handleDownload: blob URLs are read by an injected script
 * and come back through BlobJsBridge, and other URLs go to the system DownloadManager.
 */
package com.norletor.mahak.view.reader.web

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import base.MembersSection
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import app.data.MediaStorage
import app.data.NetworkMonitor
import app.data.ResourceIds
import ir.afraapps.widget.progressbar.IndeterminateHorizontalProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import ir.afraapps.widget.progressbar.ProgressBarDefaults
import logging.Logger
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.downloadManager
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.webView
import org.jetbrains.anko.wrapContent
import app.ui.ColorRes
import views.addComponent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.DateFormat
import java.util.Date

/**
 * sendEnterLog is called each time a page finishes loading at one fixed address, so reloading that
 * page calls it again.
 */
@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
class ActivityWebViewerUI(context: Context, private val sendEnterLog: () -> Unit) : MembersSection(context) {

    private lateinit var toolbar: ToolbarSimpleUI
    lateinit var webView: WebView
    private lateinit var progressBar: MaterialProgressBar
    /**
     * This is the last address passed to loadUrl, not the page reached after redirects or link
     * clicks; it stays null until loadUrl gets a non-null value.
     */
    private var currentUrl: String? = null

    override val rootView: View = context.frameLayout {

        backgroundResource = ColorRes.colorLb

        webView = webView {
            // Zero is fully transparent ARGB, so the container's background shows through until
            // the page paints.
            this.backgroundColor = 0
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.apply {
                defaultTextEncodingName = "utf-8"
                javaScriptEnabled = true
                domStorageEnabled = true
                // HTTPS pages will not load HTTP subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            webViewClient = PageClient()
            webChromeClient = ChromeClient()
            // The download listener and the JS bridge are installed only when the YAGHOOT flavor
            // name equals this literal, so otherwise downloads get no handler and page scripts
            // cannot reach the bridge.
            if ("Yadovin" == NetworkMonitor.AppFlavor.YAGHOOT.flavorName) {
                setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
                    handleDownload(
                        this,
                        context,
                        url,
                        userAgent,
                        contentDisposition,
                        mimetype,
                        contentLength
                    )
                }
                // The name must stay "Android" because the script from buildBlobScript calls
                // Android.getBase64FromBlobData.
                addJavascriptInterface(
                    BlobJsBridge(context),
                    "Android"
                )
            }
        }.lparams(matchParent, matchParent) {
            // Page content starts below the 56dp strip taken by the toolbar overlay.
            topMargin = dip(56)
        }

        // It is added after the WebView, so it is drawn on top of it.
        frameLayout {
            toolbar = addComponent(ToolbarSimpleUI(context))

            progressBar = ankoView(ProgressBarFactory, theme = ProgressBarDefaults.defStyleAttr) {
                visibility = View.GONE
            }.lparams(matchParent, dip(2)) {
                // At 54dp and 2dp tall, the bar covers the bottom 2dp of the 56dp toolbar strip.
                topMargin = dip(54)
            }
        }.lparams(matchParent, wrapContent)

    }.apply {
        layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    /**
     * A null url still overwrites currentUrl, so isLoadedOrigin returns false and every later
     * permission request is denied; runCatching discards any exception from loadUrl.
     */
    fun loadUrl(url: String?){
        currentUrl = url
        url?.let {
            kotlin.runCatching {
                webView.loadUrl(it)
            }
        }
    }

    private inner class PageClient : WebViewClient() {

        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d("on page finished uri:$url")
            if ("Yadovin" == NetworkMonitor.AppFlavor.YADOVIN.flavorName)
            {
                // The match is on the whole string, so a trailing slash, query or different scheme
                // will not call sendEnterLog.
                when (url){
                    "https://www.aparat.com/channel.example/live" -> sendEnterLog.invoke()
                }
            }
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            Logger.d("on received http error:${errorResponse.statusCode}")
        }
    }

    private inner class ChromeClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Logger.d("console message:${consoleMessage.message()}")
            // Returning true marks the message as handled after it is sent to the log.
            return true
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onPermissionRequest(request: PermissionRequest?) {
            Logger.d("onPermissionRequest" + request?.resources)
            // The request is granted only if it comes from the same origin as currentUrl, and then
            // it gets every resource it asked for.
            if (request == null) return
            if (isLoadedOrigin(request.origin)) {
                request.grant(request.resources)
            } else {
                request.deny()
            }
        }

        private fun isLoadedOrigin(origin: Uri?): Boolean {
            val loaded = currentUrl?.let { Uri.parse(it) } ?: return false
            return origin != null &&
                origin.scheme.equals(loaded.scheme, ignoreCase = true) &&
                origin.host.equals(loaded.host, ignoreCase = true) &&
                origin.port == loaded.port
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 40 the bar is shown, and at 95 or more it is hidden, so it disappears slightly
            // before the load reports 100.
            progressBar.visibility = if (newProgress >= 95){
                View.GONE
            } else View.VISIBLE
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            toolbar.setTitleText(title)
        }
    }

    private class BlobJsBridge constructor(private val context: Context){
        companion object {
            /**
             * This is shared by every bridge instance. writeBase64File reads the value set by the
             * most recent buildBlobScript call, so the extension and prefix stripping follow that
             * call's type.
             */
            private var mimeType: String? = null

            /**
             * blobUrl and mimeType are placed inside single-quoted JS literals. The script fetches
             * the blob, turns it into a data URL with FileReader and passes it to the bridge only
             * on status 200; errors reach the console, which ChromeClient logs.
             */
            fun buildBlobScript(blobUrl: String, mimeType: String): String {
                BlobJsBridge.mimeType = mimeType
                val xhrScript = """
                    try {
                        var xhr = new XMLHttpRequest();
                        xhr.open('GET', '$blobUrl', true);
                        xhr.setRequestHeader('Content-type','$mimeType;charset=UTF-8');
                        xhr.responseType = 'blob';
                        xhr.onload = function(e) {
                             console.log('on load xhr');
                             if (this.status == 200) {
                                  var blobFile = this.response;
                                  var reader = new FileReader();
                                  reader.readAsDataURL(blobFile);
                                  reader.onloadend = function() {
                                      base64data = reader.result;
                                      Android.getBase64FromBlobData(base64data);
                                  }
                             }
                        };
                        xhr.onerror = function(e) {
                          console.log('Error Status:', xhr.status);
                        };
                        xhr.send();
                    } catch (e) {
                       console.log(e.message)
                    }
                """.trimIndent()
                return xhrScript
            }

            private fun writeBase64File(context: Context, base64Data: String) {
                Logger.d("base64 data:$base64Data")
                // The name comes from the locale's date-time format. ", " is replaced everywhere,
                // but only the first space and the first colon are replaced, so later spaces and
                // colons stay in the name.
                var fileName = DateFormat.getDateTimeInstance().format(Date())
                fileName = fileName.replace(Regex(", "), "_")
                fileName = fileName.replaceFirst(Regex(" "), "_")
                fileName = fileName.replaceFirst(Regex(":"), "-")

                Logger.d("fileMimeType:$mimeType")
                // If no extension is known for mimeType, the template writes "null" as the
                // extension.
                val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                val file = File(MediaStorage.INSTANCE.cacheRoot(), "jsFile/${fileName}_.$extension")
                // The mime type is matched literally, it may contain regex characters such as '+'
                val dataPattern = "^data:${Regex.escape(mimeType.toString())};base64,"
                // For a type of application/pdf, this strips "data:application/pdf;base64," and
                // leaves only the base64 payload; a data URL with a different type keeps its
                // prefix.
                val pureBase64Encoded = base64Data.replace(Regex(dataPattern), "")
                val data = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
                try {
                    // This creates the jsFile folder on first use.
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use { outStream ->
                        outStream.write(data)
                        outStream.flush()
                    }
                } catch (e: Exception) {
                    val toastMessage = context.getString(ResourceIds.saveFileError)
                    Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show()
                    Logger.e(e)
                }
                // The file can also exist after a failed write, in which case it is still offered
                // for opening.
                if (file.exists()){
                    val openFileIntent = Intent()
                    openFileIntent.action = Intent.ACTION_VIEW
                    // The cache folder must be configured as a shared path for this authority, or
                    // getUriForFile rejects the file.
                    val fileUri = FileProvider.getUriForFile(context, NetworkMonitor.fileProviderAuthority, file)
                    openFileIntent.setDataAndType(
                        fileUri,
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    )
                    // This lets the chosen app read the content URI without any storage
                    // permission.
                    openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    runCatching {
                        context.startActivity(
                            Intent.createChooser(
                                openFileIntent,
                                context.getString(ResourceIds.openWith)
                            )
                        )
                    }
                }
            }
        }

        /**
         * Page script calls this with the full data URL string.
         */
        @JavascriptInterface
        @Throws(IOException::class)
        fun getBase64FromBlobData(base64Data: String) = writeBase64File(context, base64Data)

        /**
         * This only logs the loaded and total values it is given.
         */
        @JavascriptInterface
        @Throws(IOException::class)
        fun onDownloadProgress(loaded: Double, total: Double) = Logger.d("loaded:$loaded, total:$total")
    }

    companion object {

        private fun handleDownload(
            webView: WebView,
            context: Context,
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            contentLength: Long
        ) {

            Logger.d("on request download. contentDisposition:$contentDisposition, contentLength:$contentLength, mimetype:$mimetype, url:$url")

            // A null url or a null mimetype on the blob path throws at these !! operators.
            if (url!!.startsWith("blob")) {

                // Blob URLs are read inside the page and handed back as base64 through the JS bridge
                val blobJS = BlobJsBridge.buildBlobScript(url, mimetype!!)
                Logger.d("blobJS ==>> $blobJS")
                // The callback only gets the script's completion value; the file data comes back
                // separately through the bridge.
                webView.evaluateJavascript(blobJS) { onJsCallback(it) }

            } else {
                val request = DownloadManager.Request(Uri.parse(url))
                request.allowScanningByMediaScanner()
                request.setMimeType(mimetype)
                // The guessed file name is used only as the notification title. The destination
                // path below is the fixed name "Yadovin" in the public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype))
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Yadovin")
                context.downloadManager.enqueue(request)
            }
        }

        private fun onJsCallback(it: String?) = Logger.d("js callback:$it")
    }

    /**
     * This creates the bar with an indeterminate horizontal drawable and intrinsic padding turned
     * off.
     */
    private object ProgressBarFactory : (Context) -> MaterialProgressBar {
        override fun invoke(it: Context): MaterialProgressBar = MaterialProgressBar(it, null, ProgressBarDefaults.defStyleAttr).apply {
            this.indeterminateDrawable = IndeterminateHorizontalProgressDrawable(it)
            this.useIntrinsicPadding = false
        }
    }
}
