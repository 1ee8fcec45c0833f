/*
 * Builds the Ktor client setup on the OkHttp engine: timeouts and an optional logging interceptor,
 * JSON content negotiation, a default base URL with the shared headers, and bearer authentication
 * tied to the stored account. Tokens come from DataRepository's account. When a refresh is
 * triggered, the refresh token is posted to auth/refresh-token, and the new JWT is saved, or the
 * database is reset if the server refuses it. The caller's tokenClear hook receives an action that
 * drops the cached tokens.
 */
package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Respond
import app.database.migrations.DataRepository
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.auth.Auth
import io.ktor.client.plugins.auth.AuthConfig
import io.ktor.client.plugins.auth.providers.BearerAuthConfig
import io.ktor.client.plugins.auth.providers.BearerAuthProvider
import io.ktor.client.plugins.auth.providers.BearerTokens
import io.ktor.client.plugins.auth.providers.bearer
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import logging.Logger
import okhttp3.OkHttpClient
import weblog.WeblogInterceptor
import java.util.concurrent.TimeUnit

/**
 * tokenClear is called once here with the logout action, which the caller can keep and run later
 * to force tokens to be loaded again.
 */
fun HttpClientConfig<OkHttpConfig>.install(json: Json, weblog: WeblogInterceptor?, tokenClear: (() -> Unit) -> Unit) {
    engine {
        configureEngine(weblog, this)
    }
    install(ContentNegotiation) {
        installJson(json, this)
    }
    defaultRequest {
        configureDefaultRequest(this)
    }
    install(Auth) {
        installAuth(tokenClear,this )
    }
    // Non-2xx responses return normally instead of throwing, so callers and the refresh call can
    // read the error body as a Respond.
    expectSuccess = false
}

/**
 * The bearer provider is registered before the logout action is handed out, so logoutBearer can
 * find it in auth.providers.
 */
private fun installAuth(tokenClear: (() -> Unit) -> Unit,bearerInstall:AuthConfig) {
    bearerInstall.bearer {
        configureBearer()
    }
    tokenClear {
        logoutBearer(bearerInstall)
    }
}

/**
 * Only the first bearer provider is cleared, and nothing happens if none exists; after clearToken
 * the next request runs loadTokens again.
 */
private fun logoutBearer(auth:AuthConfig){
    auth.providers
        .firstOrNull { it is BearerAuthProvider }
        ?.let { settings->
            (settings as BearerAuthProvider).clearToken()
        }
}

private fun BearerAuthConfig.configureBearer(){
    loadTokens{
        Logger.log("load token")
        // When no account is stored this yields null, and requests go out without an Authorization
        // header.
        val account=DataRepository.findAllAccounts()
        account?.let {
            Logger.log("in loadTokens method exist account with token")
            BearerTokens(it.token,it.refreshToken)
        }
    }

    // refresh token
    refreshTokens {
        try {
            Logger.log("refresh token with old refresh token")
            // first look up the stored account
            val account = DataRepository.findAllAccounts() ?: return@refreshTokens null
            // If the stored refresh token differs from the one that failed and has not expired,
            // another call has already refreshed, so the stored pair is reused without a request.
            val oldRefreshToken=oldTokens?.refreshToken
            Logger.log("old refresh token")
            // request new tokens only when the old refresh token is the stored one or the token has expired
            if (oldRefreshToken==account.refreshToken || account.isExpiredToken()) {
                val newRespond: Respond<JWT> = client.post(ApiSession.baseUrl + "auth/refresh-token") {
                    contentType(ContentType.Application.Json)
                    setBody(buildJsonObject {
                        put("refresh_token", oldRefreshToken)
                    })
                    // This marks the request so the Auth plugin does not handle a 401 on it by
                    // starting another refresh.
                    markAsRefreshTokenRequest()
                }.body<Respond<JWT>>() ?: return@refreshTokens null
                if (!newRespond.isSuccess) {
                    Logger.logError("refresh token error:${newRespond.message}")
                    DataRepository.resetDatabase()
                    return@refreshTokens null
                } else {
                    // If the server reports success with no data, this throws and the catch below
                    // returns null.
                    val jwt=newRespond.data!!
                    DataRepository.saveJwt(jwt)
                    return@refreshTokens BearerTokens(jwt.token,jwt.refreshToken)
                }
            }else{
                return@refreshTokens BearerTokens(account.token,account.refreshToken)
            }

        } catch (e: Throwable) {
            // Any network or parsing failure yields null, so no new tokens are set and the
            // original response reaches the caller.
            Logger.logThrowable(e)
            return@refreshTokens null
        }
    }

    // send the token up front, except on requests to ip-api.com
    sendWithoutRequest { request ->
        request.url.host.let { host->
            host != "ip-api.com"
        }
    }

}

private fun configureEngine(weblog: WeblogInterceptor?,engine:OkHttpConfig){
    engine.config {
        configureEngineTimeouts(weblog,this)
    }
}

/**
 * OkHttp's call timeout bounds the whole call, so with 3 minutes it ends a call before the longer
 * read and write limits are reached.
 */
private fun configureEngineTimeouts(weblog: WeblogInterceptor?,timeout: OkHttpClient.Builder){
    timeout.connectTimeout(1,TimeUnit.MINUTES)
    timeout.callTimeout(3,TimeUnit.MINUTES)
    timeout.readTimeout(15,TimeUnit.MINUTES)
    timeout.writeTimeout(45,TimeUnit.MINUTES)
    weblog?.let {
        timeout.addInterceptor(it)
    }
}

private fun installJson(json:Json,contentJson: ContentNegotiationConfig){
    contentJson.json(json)
}

/**
 * A trailing slash is added because without it a relative path would replace the base URL's last
 * segment instead of being appended to it.
 */
private fun configureDefaultRequest(request: DefaultRequest.DefaultRequestBuilder){
    request.accept(ContentType.Application.Json)
    // relative request paths (e.g. apiClient.get("school/lesson/all/...")) resolve against the API url
    request.url(ApiSession.baseUrl.let { if (it.endsWith("/")) it else "$it/" })
    request.headers {
        configureHeaders(this)
    }
}

private fun configureHeaders(headers: HeadersBuilder){
    ApiSession.headers.forEach { (name, value) ->
        headers.append(name,value)
    }
}
