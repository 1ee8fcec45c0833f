package app.remote;

import kotlin.collections.CollectionsKt;

import http.RequestBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import json.AddressBody;
import json.AnswerBody;
import json.JsonElement;
import json.JsonElementKt;
import json.JsonNull;
import json.JsonPrimitive;

import kotlin.jvm.internal.Intrinsics;

import lang.NoWhenBranchException;

import app.network.ApiSession;

import serialization.Serializer;

import text.StringUtils;

public abstract class NetworkUtilsKt {

    /**
     * Adds the value as a string parameter. A null value adds nothing, so the request carries no
     * entry for that name.
     */
    public static final void putParam(RequestBuilder requestBuilder, String name, Object value) {
        Intrinsics.checkNotNullParameter(requestBuilder, "<this>");
        Intrinsics.checkNotNullParameter(name, "name");
        if (value == null) {
            return;
        }
        String stringValue = value instanceof String ? (String) value : value.toString();
        requestBuilder.addParameter(name, stringValue);
    }

    /**
     * Inserts a slash only when the base lacks a trailing one. For example, base "api" and "x"
     * give "api/x", and base "api/" gives the same. A leading slash in path is kept, so "api/" and
     * "/x" give "api//x".
     */
    public static final String resolveUrl(String path) {
        Intrinsics.checkNotNullParameter(path, "<this>");
        ApiSession apiSession = ApiSession.INSTANCE;
        String baseUrl = apiSession.getBaseUrl();
        if (StringUtils.endsWith(baseUrl, "/", false, 2, null)) {
            return baseUrl + path;
        }
        return baseUrl + "/" + path;
    }

    /**
     * Turns each top-level field of the serialized value into a string entry. Null and AddressBody
     * values are dropped. AnswerBody values are read as iterables with a "," separator, and
     * primitives give their content.
     */
    public static final Map toStringMap(Object value, Serializer serializer) {
        String stringValue;
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        HashMap hashMap = new HashMap();
        ApiSession apiSession = ApiSession.INSTANCE;
        Map jsonObject = JsonElementKt.l(apiSession.getJson().e(serializer, value));
        Iterator iterator = jsonObject.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry next = (Map.Entry) iterator.next();

            Object key = next.getKey();
            JsonElement jsonElement = (JsonElement) next.getValue();
            boolean isAddressBody = jsonElement instanceof AddressBody;
            if (isAddressBody) {
                stringValue = null;
            } else if (jsonElement instanceof AnswerBody) {
                stringValue = CollectionsKt.A0((Iterable) jsonElement, ",", null, null, 0, null, null, 62, null);
            } else {
                if (jsonElement instanceof JsonNull) {
                    stringValue = null;
                } else {
                    // Any other element kind throws NoWhenBranchException, so adding an element
                    // type means adding a branch here.
                    if (!(jsonElement instanceof JsonPrimitive)) {
                        throw new NoWhenBranchException();
                    }
                    stringValue = ((JsonPrimitive) jsonElement).a();
                }
            }
            // Keys whose value maps to null are left out entirely rather than stored as null.
            if (stringValue != null) {
                hashMap.put(key, stringValue);
            }
        }
        return hashMap;
    }
}
