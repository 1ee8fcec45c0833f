/*
 * Sends multipart form uploads through the shared ApiSession client and turns each reply or
 * failure into a Respond instead of throwing. postUpload and patchUpload are the entry points:
 * they tell the callback on the main context that the upload is pending, build form parts from
 * text fields and files, send them with a progress listener, then report the outcome. POST goes
 * through postMultipartWithFields, postMultipart and executeMultipart, while PATCH goes through
 * patchWithFields and executePatch, which still sends POST but adds a `_method` override.
 * sendRequest is a separate plain GET that reports download progress and returns the raw response.
 * The file-wide opt-in covers the direct use of body, bodyType and bodyNullable.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package app.remote

import io.ktor.client.content.ProgressListener
import io.ktor.client.plugins.onDownload
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.parameter
import io.ktor.client.request.forms.InputProvider
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.statement.HttpResponse
import io.ktor.http.content.PartData
import io.ktor.utils.io.streams.asInput
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.JsonElement
import app.network.ApiSession
import app.ui.extensions.withMainContext
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.UploadCallback
import kotlin.reflect.typeOf

/**
 * Base class for requests that upload files as multipart form data.
 */
abstract class MultipartUploader : ApiBase() {

    /**
     * Low level http caller
     */
    suspend fun sendRequest(url: String, settings: ProgressListener?): HttpResponse {
        val client = ApiSession.client
        // The url is used as given, without resolveUrl. There is no try block, so any exception
        // from the call reaches the caller.
        val builder = HttpRequestBuilder().apply {
            this.url(url)
            onDownload(settings)
            method = io.ktor.http.HttpMethod.Get
        }
        return HttpStatement(builder, client).execute()
    }

    /**
     * low level, default http caller
     */
    protected suspend fun executeMultipart(
        url: String,
        settings: ProgressListener?,
        parts: List<*>
    ): Respond<JsonElement> {
        // Every failure becomes a Respond instead of an exception. io.ktor.client.plugins.ServerResponseException gives code 500 with its
        // message, io.ktor.client.plugins.ClientRequestException gives code 1 with its message, and anything else gives code 1 with no
        // message. The Throwable catch has to stay last so the narrower cases are reached.
        return try {
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                this.url(resolveUrl(url))
                // The cast is unchecked, so every element of parts must be a PartData. The
                // formData builders in this class always pass such a list.
                body = MultiPartFormDataContent(parts as List<PartData>)
                // Left null because the body is already finished multipart content, so no type has
                // to be picked for serialization.
                bodyType = null
                // The listener receives bytes sent and the total size. The reporter classes turn
                // these into a fraction.
                onUpload(settings)
                method = io.ktor.http.HttpMethod.Post
            }
            val response = HttpStatement(builder, client).execute()
            // A 204 reply has no body to decode, so an empty Respond stands in for it and counts
            // as the result.
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                val type = try {
                    // The full generic type is built so the client's converter can decode the
                    // payload as Respond<JsonElement>. If building it throws, only Respond::class
                    // is passed and the type arguments are lost.
                    typeOf<Respond<JsonElement>>()
                } catch (e: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<JsonElement>
            }
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            // Redirects and timeouts both end up as code 1 with no message, the same as the
            // generic fallback.
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            // Cancellation is rethrown so the coroutine really stops. This catch must come before
            // the Throwable catch, or cancellation would be turned into Respond(1).
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * low level, default http caller
     * The request uses the same method as [executeMultipart] and is marked as PATCH
     * through the `_method` parameter.
     */
    protected suspend fun executePatch(
        url: String,
        settings: ProgressListener?,
        parts: List<*>
    ): Respond<JsonElement> {
        // Works like executeMultipart, with the same status handling and the same
        // failure-to-Respond mapping. The only difference is the `_method` query parameter.
        return try {
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                this.url(resolveUrl(url))
                // The wire method stays POST. The request is only treated as PATCH if the server
                // honors this query parameter.
                parameter("_method", "PATCH")
                body = MultiPartFormDataContent(parts as List<PartData>)
                bodyType = null
                onUpload(settings)
                method = io.ktor.http.HttpMethod.Post
            }
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                Respond()
            } else {
                val type = try {
                    typeOf<Respond<JsonElement>>()
                } catch (e: Throwable) {
                    null
                }
                response.call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<JsonElement>
            }
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: kotlin.coroutines.cancellation.CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Sends a patch request to [url] with [fields] and [parts]
     */
    protected suspend fun patchWithFields(
        url: String,
        settings: ProgressListener?,
        parts: List<FilePart>,
        fields: Map<String, String>
        ) : Respond<JsonElement> {
        // The form is built before executePatch is called. Text fields come first, each as its own
        // text/plain part, followed by one part per file.
        return executePatch(url, settings, formData {
            timber.log.Timber.d("fields:")
            fields.forEach {
                timber.log.Timber.d("  ${it.key}:${it.value}")
                val headers = io.ktor.http.HeadersBuilder().apply {
                    append(io.ktor.http.HttpHeaders.ContentType, io.ktor.http.ContentType.Text.Plain.toString())
                }
                this.append(it.key, it.value, headers.build())
            }
            // fill form data parts
            parts.forEach {
                // The size is read up front and given to InputProvider, so the upload knows each
                // file part's length. A file that does not exist reports length 0.
                val length = it.file.length()
                val headers = io.ktor.http.HeadersBuilder().apply {
                    append(io.ktor.http.HttpHeaders.ContentType, it.contentType)
                    // The file name is put in quotes as given, without escaping.
                    append(io.ktor.http.HttpHeaders.ContentDisposition, "filename=\"${it.name}\"")
                }
                // The file is handed over as a lambda, so when it is read depends on when InputProvider
                // invokes it.
                this.append(it.key, InputProvider(length) { it.file.inputStream().asInput() }, headers.build())
            }
        })
    }

    /**
     * send patch request to [url] with given [fields] and files.
     * also handles uploaded callback
     */
    suspend fun patchUpload(
        url: String,
        parts: List<FilePart>,
        fields: Map<String, String>,
        callback: UploadCallback
    ) {
        // onUploadPending runs on the main context before any bytes are sent. The request itself
        // runs on the caller's context.
        withMainContext { callback.onUploadPending() }
        // ProgressReporter reports onUploadStarted once and then a progress fraction for each
        // update. If the total is missing or zero, the fraction is 0.
        val result = patchWithFields(url, ProgressReporter(callback), parts, fields)
        // executePatch turns request failures into a Respond, so this line is also reached after
        // an error. Only cancellation skips it.
        withMainContext { callback.onUploadFinished(result.isSuccess, result.message, result.data) }
    }

    /**
     * low level, default http caller
     */
    protected suspend fun postMultipart(
        url: String,
        settings: ProgressListener?,
        parts: List<*>
    ) : Respond<JsonElement> {
        // Delegates unchanged. All POST status handling and error mapping lives in
        // executeMultipart.
        return executeMultipart(url, settings, parts)
    }

    /**
     * Sends a post request to [url] with [fields] and [parts]
     */
    protected suspend fun postMultipartWithFields(
        url: String,
        settings: ProgressListener? = null,
        parts: List<FilePart>,
        fields: Map<String, String>
    ) : Respond<JsonElement> {
        // Builds the same form layout as patchWithFields. Text fields become text/plain parts, and
        // each file becomes a streamed part whose length is read up front.
        return postMultipart(url, settings, formData {
            timber.log.Timber.d("fields:")
            fields.forEach {
                timber.log.Timber.d("  ${it.key}:${it.value}")
                val headers = io.ktor.http.HeadersBuilder().apply {
                    append(io.ktor.http.HttpHeaders.ContentType, io.ktor.http.ContentType.Text.Plain.toString())
                }
                this.append(it.key, it.value, headers.build())
            }
            // fill form data parts
            parts.forEach {
                val length = it.file.length()
                val headers = io.ktor.http.HeadersBuilder().apply {
                    append(io.ktor.http.HttpHeaders.ContentType, it.contentType)
                    append(io.ktor.http.HttpHeaders.ContentDisposition, "filename=\"${it.name}\"")
                }
                // The stream is opened only when InputProvider invokes the lambda, not while the
                // form is being built.
                this.append(it.key, InputProvider(length) { it.file.inputStream().asInput() }, headers.build())
            }
        })
    }

    /**
     * send post request to [url] with given [fields] and files.
     * also handles uploaded callback
     */
    suspend fun postUpload(
        url: String,
        parts: List<FilePart>,
        fields: Map<String, String>,
        callback: UploadCallback) {
        // Follows the same pending, send, finished sequence as patchUpload, but sends the request
        // as POST.
        withMainContext { callback.onUploadPending() }
        // ProgressReporterAlt reports the same events as ProgressReporter: onUploadStarted once,
        // then a fraction of the total, or 0 when the size is unknown.
        val result = postMultipartWithFields(url, ProgressReporterAlt(callback), parts, fields)
        withMainContext { callback.onUploadFinished(result.isSuccess, result.message, result.data) }
    }
}
