/*
 * Concrete response built from the HttpResponseData of one call. The constructor copies each value
 * it needs out of the data once, and the getters then only return those fields. Its coroutine
 * context is the call context from the data, so it scopes the response's coroutines to that call.
 */
package app.channel;

import io.ktor.client.call.HttpClientCall;
import io.ktor.client.request.HttpResponseData;
import io.ktor.http.Headers;
import io.ktor.http.HttpProtocolVersion;
import io.ktor.http.HttpStatusCode;
import io.ktor.util.date.GMTDate;
import io.ktor.utils.io.ByteReadChannel;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

public final class ReceivedHttpResponse extends HttpResponseBase {

    private final HttpClientCall call;

    private final CoroutineContext coroutineContext;

    private final GMTDate requestTime;

    private final GMTDate responseTime;

    private final HttpProtocolVersion version;

    private final HttpStatusCode status;

    private final Headers headers;

    /**
     * Never null, because the constructor substitutes an empty channel.
     */
    private final ByteReadChannel content;

    @Override
    public Headers getHeaders() {
        return headers;
    }

    @Override
    public ByteReadChannel getContent() {
        return content;
    }

    @Override
    public GMTDate getRequestTime() {
        return requestTime;
    }

    @Override
    public GMTDate getResponseTime() {
        return responseTime;
    }

    @Override
    public HttpProtocolVersion getVersion() {
        return version;
    }

    @Override
    public HttpStatusCode getStatus() {
        return status;
    }

    /**
     * This makes the response a CoroutineScope bound to the call's context.
     */
    @Override
    public CoroutineContext getCoroutineContext() {
        return coroutineContext;
    }

    /**
     * Both arguments are null-checked before any field is read from responseData.
     */
    public ReceivedHttpResponse(HttpClientCall call, HttpResponseData responseData) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(responseData, "responseData");
        this.call = call;
        this.coroutineContext = responseData.getCallContext();
        this.requestTime = responseData.getRequestTime();
        this.responseTime = responseData.getResponseTime();
        this.version = responseData.getVersion();
        this.status = responseData.getStatusCode();
        Object rawBody = responseData.getBody();
        // A body that is not a channel is replaced by an empty channel
        ByteReadChannel channel = rawBody instanceof ByteReadChannel ? (ByteReadChannel) rawBody : null;
        // For example, a body that is a String or null leaves channel null, so content becomes the
        // shared empty channel and readers see zero bytes.
        this.content = channel == null ? ByteReadChannel.Companion.getEmpty() : channel;
        this.headers = responseData.getHeaders();
    }

    @Override
    public HttpClientCall getCall() {
        return this.call;
    }
}
