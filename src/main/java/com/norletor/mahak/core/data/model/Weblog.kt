/*
 * Records one HTTP exchange as a serializable value: a request, its response and an optional
 * error, all under one id. Each nested type carries a SIMPLE sample, and Weblog.SIMPLE combines
 * the three samples into one entry. The toString overrides render the exchange as a ruled
 * plain-text block.
 */
package com.norletor.mahak.core.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Weblog(
    val id: Long,
    val request: Request,
    val response: Response,
    var error: Error? = null
) {
    @Serializable
    data class Request(
        val url: String,
        val method: String,
        val headers: Map<String, String>,
        val body: String?
    ) {
        companion object {
            val SIMPLE = Request(
                url = "https://api.sample.example/v2/get/page",
                method = "GET",
                headers = mapOf("app-key" to "YOUR_APP_KEY"),
                body = null
            )
        }

        /**
         * Renders the method in upper case and the URL, then the headers using the map's own
         * toString; the BODY section is appended only when body is non-null.
         */
        override fun toString(): String {
            return """
===============================================================================
${method.uppercase()} $url

HEADER
$headers${body?.let { "\n\nBODY\n$it" } ?: ""}
===============================================================================
            """.trimIndent() + '\n'
        }
    }

    /**
     * The two timestamps are serialized under request_time and response_time; content is var, so
     * it can be replaced after construction.
     */
    @Serializable
    data class Response(
        val status: Int,
        @SerialName("request_time")
        val requestTime: Long,
        @SerialName("response_time")
        val responseTime: Long,
        var content: String?,
    ) {
        companion object {
            val SIMPLE = Response(
                status = 200,
                requestTime = 1725695210000,
                responseTime = 1725695215000,
                content = """{status=0,message=success,data=null"""
            )
        }
    }

    /**
     * Keeps the stack trace as a single string, serialized under stack_trace.
     */
    @Serializable
    data class Error(
        val message: String,
        @SerialName("stack_trace")
        val stackTrace: String,
    ) {
        companion object {
            val SIMPLE = Error(
                message = "message of error",
                stackTrace = "stack trace of error"
            )
        }
    }

    /**
     * Duration divides the timestamp difference by 1000F, so the sample times 1725695210000 and
     * 1725695215000 print as (5.0 S); the ERROR section appears only when error is set.
     */
    override fun toString(): String {
        return """
===============================================================================
${request.method.uppercase()} ${request.url}

HEADER
${request.headers}
${request.body?.let { "\nBODY\n${request.body}\n" } ?: ""}
RESPONSE ${response.status} (${(response.responseTime - response.requestTime) / 1000F} S)
${response.content}${error?.let { "\n\nERROR\n${it.message}\n${it.stackTrace}" } ?: ""}
===============================================================================
        """.trimIndent() + '\n'
    }

    companion object {
        val SIMPLE = Weblog(
            id = 10,
            request = Request.SIMPLE,
            response = Response.SIMPLE,
            error = Error.SIMPLE
        )
    }
}
