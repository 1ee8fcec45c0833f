package app.converter;

import androidx.annotation.Nullable;

import app.network.ApiSession;

import Rh.d_2;

import java.util.List;

/**
 * Null-tolerant JSON helpers, all routed through the one JSON instance that ApiSession holds.
 */
public final class JsonCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    private JsonCodec() {
    }

    public static <T> String serialize(@Nullable T t, d_2<T> serializer) {
        // Null maps to null both ways, so Room stores a SQL NULL.
        if (t == null) {
            return null;
        }

        return ApiSession.INSTANCE.getJson().b(serializer, t);
    }

    public static <T> T deserialize(String str, d_2<T> serializer) {
        if (str == null) {
            return null;
        }

        return ApiSession.INSTANCE.getJson().c(serializer, str);
    }

    public static <T> String serializeList(@Nullable List<? extends T> list, d_2<T> serializer) {
        if (list == null) {
            return null;
        }

        return ApiSession.INSTANCE.getJson().b(Sh.a_2.h(serializer), list);
    }

    public static <T> List<T> deserializeList(String str, d_2<T> serializer) {
        if (str == null) {
            return null;
        }

        // Unchecked cast: the result's element type is assumed to match the serializer passed in.
        return (List<T>) ApiSession.INSTANCE.getJson().c(Sh.a_2.h(serializer), str);
    }
}
