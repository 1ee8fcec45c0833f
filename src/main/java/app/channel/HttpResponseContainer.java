/*
 * Value holder that pairs a response object with the TypeInfo it is expected to be read as. Both
 * fields are fixed at construction, and equality and hashing use both of them.
 */
package app.channel;

import io.ktor.util.reflect.TypeInfo;

import kotlin.jvm.internal.Intrinsics;

public final class HttpResponseContainer {
    private final TypeInfo expectedType;

    private final Object response;

    public final TypeInfo getExpectedType() {
        return this.expectedType;
    }

    public final Object getResponse() {
        return this.response;
    }

    /**
     * Both arguments are checked, so a null type or response fails here rather than later in
     * equals or hashCode.
     */
    public HttpResponseContainer(TypeInfo expectedType, Object response) {
        Intrinsics.checkNotNullParameter(expectedType, "expectedType");
        Intrinsics.checkNotNullParameter(response, "response");
        this.expectedType = expectedType;
        this.response = response;
    }

    /**
     * Returns the same object as getResponse.
     */
    public final Object getResponseObject() {
        return this.response;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HttpResponseContainer)) {
            return false;
        }
        HttpResponseContainer httpResponseContainer = (HttpResponseContainer) other;
        // Two containers are equal only when both the expected type and the response object are
        // equal.
        return Intrinsics.areEqual(this.expectedType, httpResponseContainer.expectedType) && Intrinsics.areEqual(this.response, httpResponseContainer.response);
    }

    public int hashCode() {
        TypeInfo typeInfo = this.expectedType;
        // Combines as 31 × type hash + response hash, matching the two fields equals compares.
        return ((typeInfo != null ? typeInfo.hashCode() : 0) * 31) + this.response.hashCode();
    }

    public String toString() {
        return "HttpResponseContainer(expectedType=" + this.expectedType + ", response=" + this.response + ')';
    }

}
