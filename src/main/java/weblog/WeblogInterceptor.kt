/*
 * Records each HTTP exchange passing through the OkHttp chain as a Weblog row and returns a
 * response. intercept first captures the request headers and a readable request body, then
 * proceeds. A thrown exception is stored and rethrown. A response goes through ordered checks (no
 * body, unsupported encoding, event stream, binary), each storing a short note and returning the
 * response unchanged. Only a printable body whose declared length is not zero is stored in full,
 * and that response is rebuilt with a new body, in which JSON objects gain the stored weblog id.
 */
package weblog

import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.internal.http.promisesBody
import com.norletor.mahak.core.data.model.Weblog
import app.database.migrations.WeblogDatabase
import java.io.EOFException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import okio.Buffer
import okio.GzipSource

class WeblogInterceptor : Interceptor {
    /**
     * True only for a Content-Encoding other than identity or gzip, which cannot be decoded here;
     * a missing header counts as not encoded, so "br" gives true and "GZIP" gives false.
     */
    private fun hasEncodedBody(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun isEventStream(response: Response): Boolean {
        val mediaType = response.body?.contentType()
        return mediaType != null && mediaType.type == "text" && mediaType.subtype == "event-stream"
    }

    /**
     * Checks at most 16 code points from a copy of the first 64 bytes, so the source is not
     * consumed. A control character other than whitespace means binary, and a multi-byte character
     * cut off at the 64-byte limit raises EOFException, which also counts as binary.
     */
    private fun isPrintableText(source: Buffer): Boolean =
        try {
            val byteCount = source.size.coerceAtMost(64L)
            val buffer = Buffer()
            source.copyTo(buffer, 0L, byteCount)
            repeat(16) {
                // An empty body, or a short one already fully checked, counts as text.
                if (buffer.exhausted()) {
                    return true
                }
                val codePoint = buffer.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            true
        } catch (e: EOFException) {
            false
        }

    // Stores the weblog and returns its id
    private fun logWeblog(
        request: Weblog.Request,
        response: Weblog.Response,
        logging: Boolean,
        error: Weblog.Error?
    ): Long {
        val weblog = Weblog(
            0L,
            request,
            response,
            error
        )
        // When logging is false only the database insert happens; the full-body branch of
        // intercept passes false, so stored bodies are not echoed to Timber.
        if (logging) {
            timber.log.Timber.Forest
                .tag("Api")
                .d(weblog.toString())
        }
        // Blocks the interceptor's thread until the insert returns the id.
        return runBlocking { WeblogDatabase.insertWeblog(weblog) }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val httpRequest = chain.request()
        val httpRequestBody = httpRequest.body
        val requestHeaders = httpRequest.headers
        val requestHeadersMap = hashMapOf<String, String>()
        for (i in 0 until requestHeaders.size) {
            requestHeadersMap[requestHeaders.name(i)] = requestHeaders.value(i)
        }
        var requestBody: String? = null
        // Duplex and one-shot bodies are skipped because writing them into the buffer here would
        // use up the single transmission the network call needs.
        if (httpRequestBody != null && !hasEncodedBody(requestHeaders) && !httpRequestBody.isDuplex() && !httpRequestBody.isOneShot()) {
            var buffer = Buffer()
            httpRequestBody.writeTo(buffer)
            val gzippedLength: Long?
            if ("gzip".equals(requestHeaders["Content-Encoding"], ignoreCase = true)) {
                // The compressed size is kept before decompressing, so a 300-byte gzip body
                // holding 1200 bytes of POST data is stored as "POST (1200-byte, 300-gzipped-byte
                // body)".
                gzippedLength = buffer.size
                GzipSource(buffer).use { gzipSource ->
                    buffer = Buffer().also { it.writeAll(gzipSource) }
                }
            } else {
                gzippedLength = null
            }
            val contentType = httpRequestBody.contentType()
            val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            requestBody = when {
                // The binary check runs before the gzip summary, so only uncompressed printable
                // text is stored verbatim.
                !isPrintableText(buffer) -> {
                    "${httpRequest.method} (binary ${httpRequestBody.contentLength()}-byte body omitted)"
                }

                gzippedLength != null -> {
                    "${httpRequest.method} (${buffer.size}-byte, $gzippedLength-gzipped-byte body)"
                }

                else -> {
                    buffer.readString(charset)
                }
            }
        }
        val weblogRequest = Weblog.Request(
            httpRequest.url.toString(),
            httpRequest.method,
            requestHeadersMap,
            requestBody
        )
        // Used only in the failure record; successful responses carry OkHttp's own sent and
        // received timestamps.
        val timeStart = System.currentTimeMillis()
        val httpResponse = try {
            chain.proceed(httpRequest)
        } catch (e: Exception) {
            timber.log.Timber.d("error:" + e.javaClass)
            logWeblog(
                weblogRequest,
                Weblog.Response(
                    HttpStatusCode.RequestTimeout
                        .value,
                    timeStart,
                    System.currentTimeMillis(),
                    null
                ),
                true,
                Weblog.Error(
                    e.message ?: "",
                    e.stackTraceToString()
                )
            )
            throw e
        }
        val responseBody = httpResponse.body!!
        val responseContentLength = responseBody.contentLength()
        val contentType = responseBody.contentType()
        val charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        // The content field starts empty and is filled in by whichever branch below handles the
        // response.
        val weblogResponse = Weblog.Response(
            httpResponse.code,
            httpResponse.sentRequestAtMillis,
            httpResponse.receivedResponseAtMillis,
            null
        )
        // Each early return stores only a note and leaves the body unread for the caller.
        if (!httpResponse.promisesBody()) {
            weblogResponse.content = "Not has content"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        } else if (hasEncodedBody(httpResponse.headers)) {
            weblogResponse.content = "Encoded body omitted"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        } else if (isEventStream(httpResponse)) {
            weblogResponse.content = "Streaming"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        }
        // Asks the source to buffer the whole body; source.buffer is the buffer the body is read
        // from, so below it is only copied or cloned, never consumed.
        val source = responseBody.source().apply { request(Long.MAX_VALUE) }
        var buffer = source.buffer
        if ("gzip".equals(httpResponse.headers["Content-Encoding"], ignoreCase = true)) {
            // A clone is decompressed so the compressed bytes stay in the source buffer.
            GzipSource(buffer.clone()).use { gzipSource ->
                buffer = Buffer().also { it.writeAll(gzipSource) }
            }
        }
        if (!isPrintableText(buffer)) {
            weblogResponse.content = "Binary ${buffer.size}-byte body omitted"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        }

        // contentLength is -1 when unknown, so bodies of unknown length are still read here; only
        // a declared length of zero takes the else branch.
        if (responseContentLength != 0L) {
            var response = buffer.clone().readString(charset)
            weblogResponse.content = response
            // The id of this stored record is the one injected into the JSON below.
            val weblogId = logWeblog(
                weblogRequest,
                weblogResponse,
                false,
                null
            )
            // Attach the stored weblog id to JSON responses
            if (contentType?.type == "application" && contentType.subtype == "json") {
                // A top-level JSON array is kept as is; plain text takes the wrapper branch.
                val result = runCatching {
                    JSONObject(response)
                }
                if (result.isSuccess) {
                    val jsonObject = result.getOrNull()
                    // JSONObject.put replaces any weblog_id the server already sent.
                    jsonObject?.put("weblog_id", weblogId)
                    response = jsonObject.toString()
                } else if (runCatching { JSONArray(response) }.isFailure) {
                    // A body of OK stored with id 42 becomes {"status":1,"message":"response is
                    // not json: OK","weblog_id":42}.
                    val jsonObject = buildJsonObject {
                            put("status", 1)
                            put("message", "response is not json: $response")
                            put("weblog_id", weblogId)
                        }
                    response = jsonObject.toString()
                }
            }
            // The body was already read, so a new body is built from the possibly rewritten text,
            // without the received length, which a rewritten body no longer has.
            return httpResponse
                .newBuilder()
                .removeHeader("Content-Length")
                .body(response.toResponseBody(contentType))
                .build()
        } else {
            // Reached only when the response declares a length of exactly zero.
            weblogResponse.content = "Not has content!"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        }
    }
}
