package remote

import kotlinx.serialization.SerializationStrategy

/** Kotlin entry point for app.remote.NetworkUtilsKt.toStringMap: the value's top-level fields as strings. */
@Suppress("UNCHECKED_CAST")
fun <T> T.toStringMap(serializer: SerializationStrategy<T>): Map<String, String> =
    app.remote.NetworkUtilsKt.toStringMap(this, serializer) as Map<String, String>
