/*
 * Wraps the account, profile and child-member HTTP endpoints as suspend calls that each return a
 * Respond envelope, with a file-level opt-in covering the internal Ktor builder members assigned
 * directly, such as body and bodyType. Most calls take the shared ApiSession.client and build an
 * HttpRequestBuilder from a path passed through resolveUrl. They execute the request and decode
 * the body into the Respond type for that endpoint. A 204 yields an empty Respond, and HTTP or
 * other failures become status codes, so callers branch on the result instead of catching.
 * getUserData and terminateSession instead build a one-off client carrying a caller-given bearer
 * token and close it on every path, while editProfile and setAvatar reshape the untyped data of a
 * multipart post.
 */
@file:OptIn(io.ktor.utils.io.InternalAPI::class)

package app.remote

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.engine.okhttp.OkHttpConfig
import okhttp3.OkHttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.client.plugins.DefaultRequest
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.contentOrNull
import io.ktor.client.request.forms.submitForm
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.utils.EmptyContent
import io.ktor.serialization.kotlinx.json.json
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import io.ktor.http.contentType

import app.network.ApiSession
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.JWT
import com.norletor.mahak.core.data.model.Member
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.data.model.UserData
import weblog.WeblogInterceptor
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.reflect.typeOf

/**
 * Holds no fields of its own; every call reads ApiSession.client when it runs, so replacing the
 * shared client in ApiSession affects the next request without recreating this object.
 */
class ApiUser : MultipartUploader() {

    // 1. Separate client that sends the given access token as a bearer header
    private fun createClient(accessToken: String): HttpClient = HttpClient(OkHttp) {
        // 2. Local helper for engine configuration
        fun configureEngine(engine: OkHttpConfig) {
            // The block runs against OkHttpClient.Builder, so everything set inside it applies
            // only to the engine behind this one-off client, not to ApiSession.client.
            engine.config {
                fun configureTimeouts(config: OkHttpClient.Builder) {
                    // All four limits below use minutes, so changing this unit rescales every one
                    // of them together.
                    val unit = TimeUnit.MINUTES
                    config.connectTimeout(1L, unit)
                    // In OkHttp the call timeout spans the whole call, including connecting,
                    // writing the body and reading the response, so a request here is cut off
                    // after three minutes in total.
                    config.callTimeout(3L, unit)
                    config.readTimeout(15L, unit)
                    config.writeTimeout(45L, unit)
                    // Added as an application interceptor, so it sees each request this client
                    // makes, including the authorized calls from getUserData and terminateSession.
                    config.addInterceptor(WeblogInterceptor())
                }
                configureTimeouts(this)
            }

        }

        // Apply engine configuration
        engine(::configureEngine)

        // 3. Local lambda for content negotiation
        val configureNegotiation: ContentNegotiationConfig.() -> Unit = {
            json(ApiSession.json)
        }

        // Install content negotiation
        install(ContentNegotiation, configureNegotiation)

        // 4. Local function/lambda for request defaults
        val configureDefaultRequest: DefaultRequest.DefaultRequestBuilder.() -> Unit = {
            accept(io.ktor.http.ContentType.Application.Json)

            headers {
                fun addDefaultHeaders(headers: io.ktor.http.HeadersBuilder) {
                    // The DefaultRequest block is evaluated for each request, so
                    // ApiSession.headers is read at send time rather than when the client is
                    // built.
                    ApiSession.headers.forEach { (key, value) ->
                        headers.append(key, value)
                    }
                }
                addDefaultHeaders(this)
            }

            headers.append("Authorization", "Bearer $accessToken")
        }
        // append adds a value rather than replacing one, so if ApiSession.headers already carries
        // an Authorization entry the request ends up with both values.
        defaultRequest(configureDefaultRequest)
    }
    /**
     * This never throws, except that cancellation of the calling coroutine is passed on. io.ktor.client.plugins.ServerResponseException becomes status 500 with its message, io.ktor.client.plugins.ClientRequestException becomes status 1 with
     * its message, and anything else becomes status 1 with no message. The first matching catch
     * wins, so Throwable must stay the last clause.
     */
    suspend fun getChildren(): Respond<List<Member>> = try {
        // The shared client is not closed here; its lifetime belongs to ApiSession.
        val client = ApiSession.client
        val url = resolveUrl("user/getchilds")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.url(NoOpUrlCustomizer())
        builder.method = io.ktor.http.HttpMethod.Get
        // execute returns the response once headers arrive. Whether a 4xx or 5xx status throws one
        // of the exceptions caught below depends on how the shared client was configured.
        val response = HttpStatement(builder, client).execute()
        // a 204 response has no body to decode
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            // typeOf is wrapped so that a reflection failure falls back to a TypeInfo holding only
            // the class. The cast is unchecked because generics are erased, so a payload of the
            // wrong shape surfaces later, where the data is used.
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<List<Member>>>() } catch (e: Throwable) { null })
            ) as Respond<List<Member>>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        // A redirect that reaches the caller as an exception becomes status 1 with no message.
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        // Rethrown so that structured concurrency still sees a cancelled caller; it is placed
        // ahead of the Throwable catch-all, which would otherwise swallow it.
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Reads the same endpoint as getUserData, but through the shared client and its session
     * headers, and maps every failure to a Respond instead of throwing.
     */
    suspend fun getProfile(): Respond<UserData?> = try {
        val client = ApiSession.client
        val url = resolveUrl("profile/getfull")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.url(NoOpUrlCustomizer())
        builder.method = io.ktor.http.HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<UserData?>>() } catch (e: Throwable) { null })
            ) as Respond<UserData?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Unlike the shared-client calls, this one can throw. A failure while executing propagates
     * after the client is closed, and only failures while decoding become status 1. There is no
     * 204 branch, so an empty body goes to the decoder.
     */
    suspend fun getUserData(accessToken: String): Respond<UserData?> {
        // A fresh client is built per call so the given token is sent without touching ApiSession;
        // it must be closed on every path below.
        val client = createClient(accessToken)
        val url = resolveUrl("profile/getfull")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = io.ktor.http.HttpMethod.Get
        val response = try {
            HttpStatement(builder, client).execute()
        } catch (e: Throwable) {
            // Closed before rethrowing because the finally below only guards decoding; without
            // this the engine and its connection pool would be left open.
            client.close()
            throw e
        }
        return try {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<UserData?>>() } catch (e: Throwable) { null })
            ) as Respond<UserData?>
        } catch (e: Throwable) {
            timber.log.Timber.e(e, "ApiUser.getUserData error:")
            // The decoder's exception message is passed back to the caller, and the failure is
            // also logged above.
            Respond(1, e.message, null, null)
        } finally {
            // Runs after decoding succeeds or fails, so the client is released exactly once on the
            // non-throwing path.
            client.close()
        }
    }
    /**
     * The id is placed straight into the path, so childId 42 requests user/removechild/42 with a
     * GET and no body.
     */
    suspend fun removeChild(childId: Long): Respond<Any?> = try {
        val client = ApiSession.client
        val url = resolveUrl("user/removechild/$childId")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.url(NoOpUrlCustomizer())
        builder.method = io.ktor.http.HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<Any?>>() } catch (e: Throwable) { null })
            ) as Respond<Any?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Posts JSON credentials to auth/login. login("a", "b", null) sends
     * {"username":"a","password":"b"}, and with origin "web" it adds "origin":"web".
     */
    suspend fun login(
        username: String,
        password: String,
        origin: String?,
    ): Respond<JWT?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/login")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        val body = buildJsonObject {
            put("username", username)
            put("password", password)
            // The origin key is left out entirely when null, rather than sent as a JSON null.
            origin?.let { put("origin", it) }
        }
        // without a built object the request goes out with an empty body
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            // Setting bodyType alongside body tells the content negotiation of the client which
            // serializer to use for the JsonObject.
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        // The method is set last, but the order does not matter; HttpStatement reads the builder
        // only when execute runs.
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Posts a guest sign-in; age_group is always sent, and origin only when non-null, so
     * guestLogin("kid", null) sends {"age_group":"kid"}.
     */
    suspend fun guestLogin(
        ageGroup: String,
        origin: String?
    ): Respond<JWT?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/guest")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        val body = buildJsonObject {
            put("age_group", ageGroup)
            // Uses the outer origin rather than the lambda parameter; both are the same non-null
            // value here.
            origin?.let { put("origin", origin) }
        }
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Returns the raw JsonElement rather than a typed model, so the caller must interpret whatever
     * shape the verification endpoint sends back.
     */
    suspend fun verifyMobile(
        mobile: String,
        code: String,
        ageGroup: String?,
        origin: String?
    ): Respond<JsonElement?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/verification")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        // mobile and code are always present; age_group and origin are added only when non-null,
        // giving between two and four keys.
        val body = buildJsonObject {
            put("mobile", mobile)
            put("code", code)
            ageGroup?.let { put("age_group", it) }
            origin?.let { put("origin", it) }
        }
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JsonElement?>>() } catch (e: Throwable) { null })
            ) as Respond<JsonElement?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Posts to auth/verify with value, code and an optional age_group; no origin is sent on this
     * path.
     */
    suspend fun verifyCode(
        value: String,
        code: String,
        ageGroup: String?
    ): Respond<JWT?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/verify")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        val body = buildJsonObject {
            put("value", value)
            put("code", code)
            ageGroup?.let { put("age_group", it) }
        }
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Returns Respond<UserData> with data null on failure; when the upload reports success, the
     * data is decoded here, and a SerializationException from a mismatched shape is not caught and
     * reaches the caller.
     */
    suspend fun editProfile(
        images: List<FilePart>?,
        map: Map<String, Any?>?
    ): Respond<UserData> {
        // A null image list becomes empty, so a fields-only edit still posts as multipart.
        val respond = postMultipartWithFields("profile/editfull", null, images.orEmpty(), formFields(map))
        return Respond(
            status = respond.status,
            message = respond.message,
            errors = respond.errors,
            data = if (respond.isSuccess) {
                // Decoding is skipped when the upload fails, so error bodies of any shape never
                // reach the UserData serializer.
                respond.data?.let { ApiSession.json.decodeFromJsonElement(UserData.serializer(), it) }
            } else null
        )
    }
    /**
     * Unlike login, age_group is required here and always sent, with origin added only when
     * non-null.
     */
    suspend fun register(
        username: String,
        password: String,
        ageGroup: String,
        origin: String?,
    ): Respond<JWT?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/register")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        val body = buildJsonObject {
            put("username", username)
            put("password", password)
            put("age_group", ageGroup)
            origin?.let { put("origin", it) }
        }
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Sends the sign-in token and age group to auth/signin/google as JSON; origin is added only
     * when non-null.
     */
    suspend fun signInWithGoogle(
        token: String,
        ageGroup: String,
        origin: String?
    ): Respond<JWT?> = try {
        val client = ApiSession.client
        val url = resolveUrl("auth/signin/google")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.contentType(io.ktor.http.ContentType.Application.Json)
        val body = buildJsonObject {
            put("token", token)
            put("age_group", ageGroup)
            origin?.let { put("origin", it) }
        }
        if (body == null) {
            builder.body = EmptyContent
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonObject::class, try { typeOf<JsonObject>() } catch (e: Throwable) { null })
        }
        builder.method = io.ktor.http.HttpMethod.Post
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }

    /**
     * Issued as a GET with no body and no confirmation step; a 204 reply yields an empty Respond,
     * the same as for other calls.
     */
    suspend fun deleteUser(): Respond<Any?> = try {
        val client = ApiSession.client
        val url = resolveUrl("user/delete")
        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.url(NoOpUrlCustomizer())
        builder.method = io.ktor.http.HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<Any?>>() } catch (e: Throwable) { null })
            ) as Respond<Any?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
    /**
     * Follows the same one-off client pattern as getUserData: errors during execution are thrown
     * after closing, decode errors become status 1, and the client is closed in all cases.
     */
    suspend fun terminateSession(accessToken: String, sessionId: Long): Respond<JWT?> {
        val client = createClient(accessToken)
        val url = resolveUrl("auth/sessions/$sessionId")
        val builder = HttpRequestBuilder()
        builder.url(url)
        // DELETE on auth/sessions/{id}, so sessionId 7 targets auth/sessions/7.
        builder.method = io.ktor.http.HttpMethod.Delete
        val response = try {
            HttpStatement(builder, client).execute()
        } catch (e: Throwable) {
            client.close()
            throw e
        }
        return try {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<JWT?>>() } catch (e: Throwable) { null })
            ) as Respond<JWT?>
        } catch (e: Throwable) {
            timber.log.Timber.e(e, "ApiUser.terminateSession error:")
            Respond(1, e.message, null, null)
        } finally {
            client.close()
        }
    }

    /**
     * Uploads one file and returns only the avatar string from the server reply, keeping status,
     * message and errors as received.
     */
    suspend fun setAvatar(
        image: File,
        map: Map<String, Any?>?
    ): Respond<String?> {
        // The part is always named file and labelled image/jpg, whatever the actual format of the
        // given file.
        val images = listOf(FilePart("file", image, "image/jpg"))
        // The path keeps its trailing slash, unlike profile/editfull, so resolveUrl receives the
        // two forms differently.
        val respond = postMultipartWithFields("profile/setavatar/", null, images, formFields(map))
        return Respond(
            status = respond.status,
            message = respond.message,
            errors = respond.errors,
            data = (respond.data as? JsonObject)?.get("avatar")?.let {
                // A reply {"avatar":"a.jpg"} yields "a.jpg" and {"avatar":null} yields null.
                // Non-object data or a missing key also gives null, but an array or object under
                // avatar makes jsonPrimitive throw, and nothing here catches it.
                it.jsonPrimitive?.contentOrNull
            }
        )
    }

    /**
     * Sends the child as form-urlencoded parameters rather than JSON, and decodes a Member from
     * the reply.
     */
    suspend fun addChild(
        firstName: String,
        lastName: String?,
        gender: Int,
        ageGroup: String,
        birthDate: Long,
        country: String?,
        county: String?,
        state: String?,
        city: String?
    ): Respond<Member?> = try {
        val client = ApiSession.client
        val url = resolveUrl("user/addchild")
        // first_name and age_group are always appended. The remaining keys go through
        // appendIfNotNull, and since gender and birthDate are non-null types, their presence
        // depends only on that helper.
        val params = io.ktor.http.ParametersBuilder().apply {
            append("first_name", firstName)
            appendIfNotNull(this, "last_name", lastName)
            appendIfNotNull(this, "gender", gender)
            append("age_group", ageGroup)
            appendIfNotNull(this, "birth_date", birthDate)
            appendIfNotNull(this, "country", country)
            appendIfNotNull(this, "county", county)
            appendIfNotNull(this, "state", state)
            appendIfNotNull(this, "city", city)
        }.build()
        // sent as a form post
        val response = client.submitForm(url, params)
        // submitForm posts by default, and the reply goes through the same 204 check and decoding
        // as the builder-based calls.
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            Respond()
        } else {
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<Member?>>() } catch (e: Throwable) { null })
            ) as Respond<Member?>
        }
    }catch (ie: io.ktor.client.plugins.RedirectResponseException){
        Respond(1, null, null)
    }catch (ie: io.ktor.client.plugins.ClientRequestException){
        Respond(1, ie.message, null)
    }catch (ie: io.ktor.client.plugins.ServerResponseException){
        Respond( 500,ie.message, null)
    }catch (ie: io.ktor.client.plugins.HttpRequestTimeoutException){
        Respond(1, null, null)
    }catch (ie: kotlin.coroutines.cancellation.CancellationException){
        // Cancellation is rethrown here as well, so a cancelled caller does not receive a status-1
        // result.
        throw ie
    }catch (ie: Throwable){
        Respond(1, null, null)
    }
}
