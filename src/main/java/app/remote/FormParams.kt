package app.remote

import io.ktor.http.ParametersBuilder

/**
 * Adds one form or query parameter as text; a null value adds nothing. The remote sources call it
 * under several names.
 */
fun ParametersBuilder.putParam(name: String, value: Any?) {
    if (value != null) append(name, value.toString())
}

fun ParametersBuilder.appendParam(name: String, value: Any?) = putParam(name, value)
fun ParametersBuilder.appendParameter(name: String, value: Any?) = putParam(name, value)
fun ParametersBuilder.addParam(name: String, value: Any?) = putParam(name, value)
fun ParametersBuilder.apiParam(name: String, value: Any?) = putParam(name, value)
fun ParametersBuilder.appendValue(name: String, value: Any?) = putParam(name, value)
fun ParametersBuilder.param(key: String, value: Any?) = putParam(key, value)

/** A request that keeps the client's defaults: nothing is added to it. */
fun io.ktor.client.request.HttpRequestBuilder.applyDefault() {}

/** Keeps the engine's timeouts (HttpClientSetup sets them on OkHttp): nothing is added. */
fun io.ktor.client.request.HttpRequestBuilder.putTimeOut() {}

/** Adds the parameter to [builder] as text when [value] is not null. */
fun appendIfNotNull(builder: ParametersBuilder, name: String, value: Any?) = builder.putParam(name, value)

/** The form fields of a multipart request as text; null values are left out. */
fun formFields(map: Map<String, Any?>?): Map<String, String> =
    map.orEmpty().mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap()
