/*
 * Request-building helpers. putParam adds a value to a ktor ParametersBuilder. resolveUrl joins a
 * relative path to ApiSession's base URL. toStringMap encodes a value with ApiSession's Json and
 * flattens the top-level fields into a map of Strings, so it can be sent as plain parameters.
 */
package app.remote;

import kotlin.collections.CollectionsKt;

import io.ktor.http.ParametersBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlinx.serialization.json.JsonObject;
import kotlinx.serialization.json.JsonArray;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonNull;
import kotlinx.serialization.json.JsonPrimitive;

import kotlin.jvm.internal.Intrinsics;

import kotlin.NoWhenBranchMatchedException;

import app.network.ApiSession;

import kotlinx.serialization.SerializationStrategy;

import kotlin.text.StringsKt;

public abstract class NetworkUtilsKt {

    public static final void putParam(ParametersBuilder requestBuilder, String name, Object value) {
        Intrinsics.checkNotNullParameter(requestBuilder, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        // A null value adds nothing, so an absent optional field never appears as the text "null".
        if (value == null) {
            return;
        }
        // Strings are used as they are and other values go through toString, e.g. the Integer 5
        // becomes "5".
        String stringValue = value instanceof String ? (String) value : value.toString();
        requestBuilder.append(name, stringValue);
    }

    public static final String resolveUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "<this>");
        ApiSession apiSession = ApiSession.INSTANCE;
        String baseUrl = apiSession.getBaseUrl();
        // A slash is inserted only when the base URL lacks one, e.g. base "api/" with path "quiz"
        // gives "api/quiz", and base "api" gives the same result.
        if (StringsKt.endsWith(baseUrl, "/", false)) {
            return baseUrl + path;
        }
        return baseUrl + "/" + path;
    }

    /**
     * Only top-level fields are kept, and the encoded element must be a JSON object for
     * getJsonObject to succeed; the result is a new HashMap on each call.
     */
    public static final Map toStringMap(Object value, SerializationStrategy serializer) {
        String stringValue;
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        HashMap hashMap = new HashMap();
        ApiSession apiSession = ApiSession.INSTANCE;
        Map jsonObject = JsonElementKt.getJsonObject(apiSession.getJson().encodeToJsonElement(serializer, value));
        Iterator iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();

            Object key = next.getKey();
            JsonElement jsonElement = (JsonElement) next.getValue();
            boolean isAddressBody = jsonElement instanceof JsonObject;
            // Nested objects are dropped, because a null stringValue is never stored.
            if (isAddressBody) {
                stringValue = null;
            } else if (jsonElement instanceof JsonArray) {
                // Arrays are joined with commas and no truncation (limit -1), with primitives
                // written by their content, e.g. [1,"a"] becomes "1,a"; other elements are written
                // with toString.
                stringValue = CollectionsKt.joinToString((Iterable) jsonElement, ",", "", "", -1, "...", element -> element instanceof JsonPrimitive ? ((JsonPrimitive) element).getContent() : element.toString());
            } else {
                // A JSON null is dropped, just like a nested object.
                if (jsonElement instanceof JsonNull) {
                    stringValue = null;
                } else {
                    if (!(jsonElement instanceof JsonPrimitive)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // The content is taken without JSON quotes, e.g. "x" gives x and true gives
                    // "true".
                    stringValue = ((JsonPrimitive) jsonElement).getContent();
                }
            }
            // Keys whose value came out null are left out entirely instead of being stored with a
            // null value.
            if (stringValue != null) {
                hashMap.put(key, stringValue);
            }
        }
        return hashMap;
    }
}
