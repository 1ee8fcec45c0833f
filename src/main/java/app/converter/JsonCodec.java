/*
 * Shared JSON encoder and decoder for the Room converters, built on the Json instance that
 * ApiSession provides. Each method returns null for null input, so a null never becomes JSON text.
 */
package app.converter;

import androidx.annotation.Nullable;

import app.network.ApiSession;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.builtins.BuiltinSerializersKt;

import java.util.List;

public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    private JsonCodec() {
    }

    public static <T> String serialize(@Nullable T t, KSerializer<T> serializer) {
        if (t == null) {
            return null;
        }

        // Stored text follows ApiSession's Json settings.
        return ApiSession.INSTANCE.getJson().encodeToString(serializer, t);
    }

    public static <T> T deserialize(String json, KSerializer<T> serializer) {
        if (json == null) {
            return null;
        }

        return ApiSession.INSTANCE.getJson().decodeFromString(serializer, json);
    }

    public static <T> String serializeList(@Nullable List<? extends T> list, KSerializer<T> serializer) {
        if (list == null) {
            return null;
        }

        // The cast is unchecked, but encoding only reads the elements.
        return ApiSession.INSTANCE.getJson().encodeToString(BuiltinSerializersKt.ListSerializer(serializer), (List<T>) list);
    }

    public static <T> List<T> deserializeList(String json, KSerializer<T> serializer) {
        if (json == null) {
            return null;
        }

        // Text that does not match the list serializer makes decodeFromString throw.
        return (List<T>) ApiSession.INSTANCE.getJson().decodeFromString(BuiltinSerializersKt.ListSerializer(serializer), json);
    }
}
