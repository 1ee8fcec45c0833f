/*
 * Suspends while SourceUtils.readAll consumes the response content after its m() conversion.
 */
package app.channel

import app.io.SourceUtils
import io.ktor.utils.io.m

suspend fun readChannel(response: HttpResponseBase) = SourceUtils.readAll(response.content.m())
