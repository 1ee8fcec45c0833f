/*
 * Abstract HTTP response that is both an HttpMessage and a CoroutineScope; subclasses supply the
 * call, body channel, status, timings and protocol version, and the getters below are all this
 * class needs.
 */
package app.channel;

import io.ktor.client.call.HttpClientCall;
import io.ktor.http.HttpMessage;
import io.ktor.http.HttpProtocolVersion;
import io.ktor.http.HttpStatusCode;
import io.ktor.util.date.GMTDate;
import io.ktor.utils.io.ByteReadChannel;

import kotlinx.coroutines.CoroutineScope;

public abstract class HttpResponseBase implements HttpMessage, CoroutineScope {
    public abstract HttpClientCall getCall();

    public abstract ByteReadChannel getContent();

    public abstract HttpStatusCode getStatus();

    public abstract GMTDate getRequestTime();

    public abstract GMTDate getResponseTime();

    public abstract HttpProtocolVersion getVersion();

    public String toString() {
        // Builds text such as "HttpResponse[<request url>, 404 Not Found]" from the call's request
        // URL and the status.
        return "HttpResponse[" + getCall().getRequest().getUrl() + ", " + getStatus() + ']';
    }
}
