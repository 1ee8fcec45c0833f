/*
 * Decides how cached and network HTTP responses are used: before a request it always asks for a
 * fetch with the cached response attached, and after the network answers it resolves to the
 * network response, merging in the cached headers when the server replies 304.
 */
package network.cache;

import app.imageload.RequestContext;

import kotlin.coroutines.Continuation;

import http.CacheStrategy;
import http.Headers;
import http.HttpRequest;
import http.HttpResponse;

public final class CacheInterceptor implements CacheStrategy {

    public CacheInterceptor() {
    }

    @Override
    public Object intercept(HttpResponse cachedResponse, HttpRequest request, RequestContext context,
                            Continuation continuation) {
        return new CacheStrategy.Fetch(cachedResponse);
    }

    // 响应码为304且存在缓存时，沿用网络响应，但合并新旧响应头。
    @Override
    public Object interceptCached(HttpResponse cachedResponse, HttpRequest request, HttpResponse networkResponse,
                                  RequestContext context, Continuation continuation) {
        if (networkResponse.getCode() == 304 && cachedResponse != null) {
            Headers combine = CacheHeaders.merge(cachedResponse.getHeaders(), networkResponse.getHeaders());
            // A copy of the network response that carries the merged headers; for example, a 304
            // with a cached entry resolves to this copy, while a 200, or a 304 with no cached
            // entry, resolves to the network response unchanged.
            HttpResponse resultResponse = HttpResponse.copy$default(
                    networkResponse,
                    0,
                    0,
                    0,
                    combine,
                    null,
                    null,
                    39,
                    null
            );
            return new CacheStrategy.Resolved(resultResponse);
        } else {
            return new CacheStrategy.Resolved(networkResponse);
        }
    }

}
