package weblog

import Fe.E_2
import Wh.H_2
import Wh.l_2
import ai.B_2
import ai.C_2
import ai.t_2
import ai.v_2
import com.norletor.mahak.core.data.model.Weblog
import app.database.migrations.WeblogDatabase
import java.io.EOFException
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import qi.e_2
import qi.q_2

/**
 * Keeps the request and response untouched; only a JSON response body is rewritten.
 */
class WeblogInterceptor : v_2 {
    /**
     * True only when a Content-Encoding header is present and is neither identity nor gzip; a
     * missing header counts as not encoded.
     */
    private fun hasEncodedBody(headers: t_2): Boolean {
        val contentEncoding = headers.a("Content-Encoding") ?: return false
        return !contentEncoding.equals("identity", ignoreCase = true) &&
            !contentEncoding.equals("gzip", ignoreCase = true)
    }

    private fun isEventStream(response: B_2): Boolean {
        val mediaType = response.c()?.g()
        return mediaType != null && mediaType.g() == "text" && mediaType.f() == "event-stream"
    }

    /**
     * Samples at most 16 characters from the first 64 bytes. A control character that is not
     * whitespace marks the body as binary.
     */
    private fun isPrintableText(source: e_2): Boolean =
        try {
            val byteCount = source.t1().coerceAtMost(64L)
            val buffer = e_2()
            source.q(buffer, 0L, byteCount)
            repeat(16) {
                if (buffer.u()) {
                    return true
                }
                val codePoint = buffer.o1()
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
        if (logging) {
            timber.log.Timber.Forest
                .k("Api")
                .f(weblog.toString())
        }
        return runBlocking { WeblogDatabase.insertWeblog(weblog) }
    }

    override fun a(chain: v_2.a_2): B_2 {
        val httpRequest = chain.b()
        val httpRequestBody = httpRequest.a()
        val requestHeaders = httpRequest.e()
        val requestHeadersMap = hashMapOf<String, String>()
        // A header name that repeats keeps only its last value, because later puts overwrite
        // earlier ones.
        for (i in 0 until requestHeaders.size()) {
            requestHeadersMap[requestHeaders.d(i)] = requestHeaders.l(i)
        }
        var requestBody: String? = null
        if (httpRequestBody != null && !hasEncodedBody(requestHeaders) && !httpRequestBody.c() && !httpRequestBody.d()) {
            var buffer = e_2()
            httpRequestBody.e(buffer)
            val gzippedLength: Long?
            if ("gzip".equals(requestHeaders.a("Content-Encoding"), ignoreCase = true)) {
                // Read before the buffer is replaced with the decompressed copy, so it holds the
                // still-compressed count.
                gzippedLength = buffer.t1()
                q_2(buffer).use { gzipSource ->
                    buffer = e_2().also { it.g0(gzipSource) }
                }
            } else {
                gzippedLength = null
            }
            val contentType = httpRequestBody.b()
            // Falls back to UTF-8 when the body has no content type.
            val charset = contentType?.c(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
            requestBody = when {
                !isPrintableText(buffer) -> {
                    "${httpRequest.g()} (binary ${httpRequestBody.a()}-byte body omitted)"
                }

                gzippedLength != null -> {
                    "${httpRequest.g()} (${buffer.t1()}-byte, $gzippedLength-gzipped-byte body)"
                }

                else -> {
                    buffer.k1(charset)
                }
            }
        }
        val weblogRequest = Weblog.Request(
            httpRequest.i().toString(),
            httpRequest.g(),
            requestHeadersMap,
            requestBody
        )
        val timeStart = System.currentTimeMillis()
        // On failure the weblog is stored with logging forced on, then the exception is rethrown
        // so the caller still sees it.
        val httpResponse = try {
            chain.a(httpRequest)
        } catch (e: Exception) {
            timber.log.Timber.d("error:" + e.javaClass)
            logWeblog(
                weblogRequest,
                Weblog.Response(
                    E_2.p.O()
                        .t0(),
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
        val responseBody = httpResponse.c()!!
        val responseContentLength = responseBody.c()
        val contentType = responseBody.g()
        val charset = contentType?.c(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
        val weblogResponse = Weblog.Response(
            httpResponse.l(),
            httpResponse.j0(),
            httpResponse.d0(),
            null
        )
        // Each early branch stores a placeholder and returns the response unchanged, leaving its
        // body unread.
        if (!gi.e_2.b(httpResponse)) {
            weblogResponse.content = "Not has content"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        } else if (hasEncodedBody(httpResponse.x())) {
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
        val source = responseBody.I1().apply { m(Long.MAX_VALUE) }
        var buffer = source.d()
        if ("gzip".equals(httpResponse.x().a("Content-Encoding"), ignoreCase = true)) {
            // Decompresses a clone, so the bytes in the source stay as they were.
            q_2(buffer.clone()).use { gzipSource ->
                buffer = e_2().also { it.g0(gzipSource) }
            }
        }
        if (!isPrintableText(buffer)) {
            weblogResponse.content = "Binary ${buffer.t1()}-byte body omitted"
            logWeblog(
                weblogRequest,
                weblogResponse,
                true,
                null
            )
            return httpResponse
        }

        // Only an exactly zero length skips this branch; any other value, negative included, is
        // read.
        if (responseContentLength != 0L) {
            var response = buffer.clone().k1(charset)
            // The stored weblog keeps the body text as received, before any weblog_id is added
            // below.
            weblogResponse.content = response
            val weblogId = logWeblog(
                weblogRequest,
                weblogResponse,
                false,
                null
            )
            // Attach the stored weblog id to JSON responses
            if (contentType?.toString() == "application/json") {
                // A top-level JSON array or plain text fails here and takes the wrapper branch.
                val result = runCatching {
                    JSONObject(response)
                }
                if (result.isSuccess) {
                    val jsonObject = result.getOrNull()
                    jsonObject?.put("weblog_id", weblogId)
                    response = jsonObject.toString()
                } else {
                    val jsonObject = H_2()
                        .apply {
                            l_2.c(this, "status", 1)
                            l_2.d(this, "message", "response is not json: $response")
                            l_2.c(this, "weblog_id", weblogId)
                        }
                        .a()
                    response = jsonObject.toString()
                }
            }
            // The body was already read, so a new body is built from the possibly rewritten text.
            return httpResponse
                .Q()
                .b(C_2.f.a(response, contentType))
                .c()
        } else {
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
