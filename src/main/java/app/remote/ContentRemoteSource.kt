/*
 * Wraps the app's remote content, shelf, competition and school endpoints as suspend calls that
 * each send one HTTP request and hand back a Respond value instead of throwing. Most methods take
 * the same path: build the address with a URL helper such as resolveUrl, apiUrl or
 * UrlBuilder.build, send a GET, a JSON POST, PUT or PATCH, or a form post through a client taken
 * from ApiSession or HttpClientProvider, return a default Respond on 204 No Content, and otherwise
 * decode the body as Respond of the method's result type. Ktor status exceptions, timeouts and
 * other errors become Respond objects with code 500 for server errors and code 1 for the rest,
 * while most methods rethrow coroutine cancellation. The class declares no properties, so nothing
 * carries over from one call to the next, and the methods need no particular calling order.
 */
package app.remote

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.util.reflect.TypeInfo
import kotlinx.serialization.json.JsonObject
import app.logging.AppLogging
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.ElementItemPosition
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import com.norletor.mahak.model.About
import com.norletor.mahak.model.ElementPosition
import com.norletor.mahak.model.PageConfig
import io.ktor.client.request.post
import io.ktor.client.plugins.ClientRequestException as ClientException
import io.ktor.client.plugins.RedirectResponseException as NetworkException
import io.ktor.client.plugins.ServerResponseException as NetworkException2
import io.ktor.client.plugins.HttpRequestTimeoutException as TimeoutException
import com.norletor.mahak.model.AppConfig
import com.norletor.mahak.model.ElementItem
import com.norletor.mahak.model.PageElement
import kotlin.reflect.typeOf
import com.norletor.mahak.model.BaseConfig
import com.norletor.mahak.model.Tip
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.http.ParametersBuilder
import timber.log.Timber
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.PlayList
import kotlinx.serialization.json.JsonObject as AddressBody
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.WinnersData
import com.norletor.mahak.model.Work
import logging.Logger
import com.norletor.mahak.model.school.contact.SchoolContact
import com.norletor.mahak.model.Category
import com.norletor.mahak.model.school.Student
import io.ktor.client.plugins.ServerResponseException as ServerException
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Search
import com.norletor.mahak.model.school.contact.ClassroomContact
import app.network.HttpClientProvider
import com.norletor.mahak.model.Question
import com.norletor.mahak.model.school.ClassroomSetting
import kotlin.reflect.KType
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.Suggestion
import com.norletor.mahak.model.Textbook
import io.ktor.client.HttpClient
import com.norletor.mahak.model.Contact
import com.norletor.mahak.model.UserNotif
import com.norletor.mahak.model.Metadata
import io.ktor.http.path
import com.norletor.mahak.model.school.EvaluationForm
import com.norletor.mahak.model.school.EvaluationReport
import com.norletor.mahak.model.Hls
import com.norletor.mahak.model.location.Area
import com.norletor.mahak.model.IpLocation
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonArray as AnswerBody
import com.norletor.mahak.model.UserActivityResponse
import com.norletor.mahak.model.ContentStudy
import com.norletor.mahak.model.school.ClassroomSetting as ClassroomSettings
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.LessonCategory
import com.norletor.mahak.model.PageElementWithItems
import com.norletor.mahak.model.PageItemRelPost
import io.ktor.http.content.NullBody
import io.ktor.util.reflect.typeInfo
import io.ktor.utils.io.InternalAPI
import com.norletor.mahak.model.MainFooterItem
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageItemRel
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import com.norletor.mahak.model.MediaGuideEntity
import io.ktor.client.request.patch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import com.norletor.mahak.model.Notation
import io.ktor.client.request.headers
import io.ktor.http.HttpHeaders
import com.norletor.mahak.model.Notice
import kotlin.coroutines.cancellation.CancellationException


/**
 * Extends MultipartUploader, whose patchWithFields carries the multipart classroom settings update
 * below. Every other member builds, sends and decodes its own request. The private getRespond
 * helper serves three of the GET methods, and every one of the others repeats the same steps
 * inline.
 */
class ContentRemoteSource : MultipartUploader() {

    /**
     * Reorders the items of one shelf. The whole ElementItemPosition list travels as one JSON
     * array in a PUT to mng/shelf/item/order/<shelfId>, so shelfId 12 targets
     * mng/shelf/item/order/12, and the entries are serialized in the order the list holds them.
     */
    suspend fun setShelfItemOrder(
        shelfId : Long,
        childListOrderMap: List<ElementItemPosition>
    ): Respond<Any?> = try {
        // put() sends the request at once. The JSON content type is set inside the block so that
        // content negotiation picks its JSON converter for the list given to setBody.
        val response = ApiSession.client.put(resolveUrl("mng/shelf/item/order/$shelfId")) {
            contentType(ContentType.Application.Json)
            setBody(childListOrderMap)
        }
        // A 204 reply has nothing to decode, so it returns the default Respond here without
        // calling body(). Decoding an empty payload into Respond would throw and land in the
        // Throwable clause as code 1 instead.
        if (response.status == HttpStatusCode.NoContent)  {
            AppLogging.log("response is ok and not has content")
            Respond()
        } else {
            // body() infers its target type, Respond<Any?>, from the expected type of the
            // expression, which is the function's declared return type.
            response.body()
        }
    } catch (e: RedirectResponseException) {
        // When response validation is on, Ktor raises RedirectResponseException for 3xx replies,
        // ClientRequestException for 4xx and ServerResponseException for 5xx. The redirect case
        // keeps no message.
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        // Only the 4xx message is forwarded, still under code 1. A caller can tell this case from
        // a timeout or a redirect only by the non-null message, not by the code.
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // server side failures are reported with code 500
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Decoding errors from body() end up here too, for example a reply whose JSON does not fit
        // the Respond shape, and they give the same code 1 with no message as a redirect.
        Respond(1, null, null)
    }

    /**
     * Loads one page with its elements from get/page/<pageId>. For pageId 5 the relative path
     * given to resolveUrl is get/page/5.
     */
    suspend fun getPage(pageId: Long): Respond<PageWithElements?> = try {
        val response = ApiSession.client.get(resolveUrl("get/page/$pageId")) {
            // get(url) { } applies the address first and then runs this block, so UrlConfig() acts
            // on a builder that already holds the resolved address.
            url(UrlConfig())
        }
        if (response.status == HttpStatusCode.NoContent)  {
            AppLogging.log("response is ok and not has content")
            Respond()
        } else {
            // The target type Respond<PageWithElements?> comes from the return type, so no type
            // argument is written on body().
            response.body()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        // A 4xx reply, such as a 404 for an unknown pageId, is caught here, and its Ktor message
        // is passed on as the Respond message under code 1.
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // server side failures are reported with code 500
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        // A timeout gives the same code 1 with no message as a redirect, so the two cannot be told
        // apart from the returned Respond.
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }



    /**
     * Sends the ordered list of shelf element positions to the server.
     */
    suspend fun sendShelfOrder(
        forUser: Long,
        portraitContent: List<ElementPosition>
    ): Respond<Any?> {

        // Reaches the same outcome as setShelfItemOrder but uses POST instead of PUT, rsUrl
        // instead of resolveUrl, and the ElementPosition list as the JSON body. forUser fills the
        // last path segment, so 3 gives mng/shelf/order/3.
        try {
            val client = ApiSession.client

            // Build final url string
            val url = rsUrl("mng/shelf/order/$forUser")

            // perform request
            val res = client.post {

                // Inside the post block, url(url) calls the builder's url function with the local
                // string built above.
                url(url)
                // The JSON content type set before the request leaves is what lets the serializer
                // write the list as a JSON array.
                contentType(ContentType.Application.Json)
                setBody(portraitContent)

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // The type declared on result tells body() to decode a Respond<Any?>. Without it, the
            // target type would have to come from some other expected type.
            val result: Respond<Any?> = res.body()
            return result

        } catch (e: NetworkException) {
            // NetworkException is only an import alias of RedirectResponseException, not a
            // separate type. In the same way, ClientException is ClientRequestException,
            // NetworkException2 is ServerResponseException and TimeoutException is
            // HttpRequestTimeoutException, so these clauses match the same types as in the other
            // methods.
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: CancellationException) {
            // t is rethrown unchanged, so cancelling the calling coroutine is not reported as a
            // failed request.
            throw t
        } catch (t: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Fetches page configurations from view-styles-v2 and passes lastChange as a query parameter.
     * lastChange 42 yields view-styles-v2?lastChange=42 on the address rsUrl returns.
     */
    suspend fun fetchViewStyles(lastChange: Long): Respond<List<PageConfig>?> {
        try {
            val client = ApiSession.client
            val url = rsUrl("view-styles-v2")
            val res = client.get {

                url(url)
                // The url block runs after url(url), so the parameter is appended to the address
                // already set. lastChange is written with toString, so a negative value goes out
                // with its minus sign.
                url { parameters.append("lastChange", lastChange.toString()) }

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // The type on result makes body() decode a Respond<List<PageConfig>?>, so either the
            // Respond or its list may come back null.
            val result: Respond<List<PageConfig>?> = res.body()

            return result
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Reads get/about with the fixed query p=true. The method takes no inputs, so each call sends
     * the same request.
     */
    suspend fun fetchAbout(): Respond<About?> {

        try {
            val client = ApiSession.client
            val url = rsUrl("get/about")
            val res = client.get {

                url(url)
                // p is a literal "true". No argument changes it, and the url block appends it
                // after the address from rsUrl is set.
                url { parameters.append("p", "true") }

            }
            // An empty answer carries no body to parse
            if (res.status == HttpStatusCode.NoContent) {
                // Not Content, pass nothing
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // A successful reply is decoded as Respond<About?> through the type declared on
            // result.
            val result: Respond<About?> = res.body()
            return result
        } catch (e: NetworkException) {
            return Respond(1, null, null)
        } catch (e: ClientException) {
            return Respond(1, e.message, null)
        } catch (e: NetworkException2) {
            return Respond(500, e.message, null)
        } catch (e: TimeoutException) {
            return Respond(1, null, null)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            return Respond(1, null, null)
        }

    }



    /**
     * Lists the page elements of one shelf. The four arguments fill the path in declaration order,
     * so id 3, page 1, pageSize 20, type 2 gives mng/get/shelfs/3/1/20/2.
     */
    suspend fun fetchShelfPages(
        id: Long,
        page: Int,
        pageSize: Int,
        type: Int,
    ): Respond<List<PageElement>> {
        // Failures come back as a Respond instead of being thrown: ServerResponseException gives code 500, every other
        // case gives 1, and only ClientRequestException and ServerResponseException keep the message.
        return try {
            val url = "mng/get/shelfs/$id/$page/$pageSize/$type"
            // getRespond sends the GET and decodes the reply but catches nothing. Every exception
            // it raises, the status exceptions included, is mapped by the clauses below.
            getRespond<List<PageElement>>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
           Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
           Respond(1, null, null)
        }
        catch (e: CancellationException) {
            // Cancellation must escape to the caller. This clause sits after the timeout clause,
            // so a timeout is matched by its own clause first and becomes code 1.
            throw e
        }
        catch (e: Throwable) {
           Respond(1, null, null)
        }
    }

    /**
     * Pages through one list of a shelf. The path puts page before pageSize, although the
     * signature lists pageSize first.
     */
    suspend fun fetchShelfItems(
        shelfId: Long,
        listId: Long,
        pageSize: Int,
        page: Int,
    ): Respond<List<ElementItem>> {
        return try {
            // Example: shelfId 7, listId 2, pageSize 20, page 3 gives mng/shelf/get/7/2/3/20.
            // Passing the two paging values the other way round at a call site would ask for page
            // 20 with size 3.
            val url = "mng/shelf/get/$shelfId/$listId/$page/$pageSize"
            // The reified type List<ElementItem> reaches getRespond's typeOf call, so the decoded
            // data keeps its element type.
            getRespond<List<ElementItem>>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Loads the application configuration from app-config. Together with fetchShelfPages and
     * fetchShelfItems, it is one of the three callers of getRespond.
     */
    suspend fun fetchAppConfig(): Respond<AppConfig> {
        return try {
            val url = "app-config"
            // A 204 reply reaches the caller as a default Respond, not as a decoded AppConfig.
            getRespond<AppConfig>(url)

        } catch (e: RedirectResponseException) {
            Respond(1, null, null)

        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {

            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    // Sends a GET request for the given API path and reads the body as Respond<T>;
    // a response without content yields an empty Respond.
    private suspend inline fun <reified T> getRespond(path: String): Respond<T> {
        // Gets the client through ApiSession.httpClient(), while most methods read
        // ApiSession.client. Any exception from the request leaves this helper and must be handled
        // by its caller.
        val client = ApiSession.httpClient()
        val url = apiUrl(path)
        // The request is assembled on a bare HttpRequestBuilder and run through HttpStatement, the
        // same steps the get() extension performs for the other methods.
        val builder = HttpRequestBuilder()
        builder.url(url)
        // The empty url block leaves the address set by url(url) unchanged.
        builder.url { }
        // The method is set explicitly, although GET is also the builder's default. Nothing is
        // sent until execute() runs on the next line.
        builder.method = io.ktor.http.HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        // Returning before any decoding keeps a 204 reply from being parsed as an empty JSON
        // document.
        if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
            timber.log.Timber.d("response is ok and not has content")
            return Respond()
        }
        // TypeInfo pairs the raw class Respond with the full generic KType. Because the function
        // is inline with a reified T, typeOf<Respond<T>>() sees the caller's concrete type, such
        // as Respond<List<ElementItem>> for fetchShelfItems.
        val typeInfo = TypeInfo(
            Respond::class,
            try {
                typeOf<Respond<T>>()
            } catch (e: Throwable) {
                null
            },
        )
        // bodyNullable can return null, and casting null to the non-null Respond<T> then throws.
        // Every caller's Throwable clause turns that into code 1.
        return response.call.bodyNullable(typeInfo) as Respond<T>
    }

    // Remote calls that fetch tips, a shelf page and the base URL configuration.


    /**
     * Never throws: every failure comes back as a Respond. Only ServerResponseException keeps code 500 with its
     * message, and the other cases use code 1.
     */
    suspend fun getTips(): Respond<List<Tip>> {
        // Builds the GET by hand, as getRespond does, but takes ApiSession.client and
        // resolveUrlString, and applies TipsRequestSetup() to the URL after the address is set.
        return try {
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                url(resolveUrlString("get/tips"))
                url(TipsRequestSetup())
                // These three builder lines can come in any order as far as sending goes, because
                // the request only leaves when execute() runs.
                method = HttpMethod.Get
            }
            val response = HttpStatement(builder, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                // The reply is decoded through the call object, with the return type
                // Respond<List<Tip>> as the target.
                response.call.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    /**
     * Requests a shelf shown as a page. The path takes index before size, the reverse of the
     * signature.
     */
    suspend fun getShelfPage(id: Long, size: Int, index: Int): Respond<PageWithElements> {
        return try {

            // Example: id 9, size 10, index 2 builds get/shelf/aspage/9/2/10.
            val url = "get/shelf/aspage/$id/$index/$size"
            val client = ApiSession.client
            val builder = HttpRequestBuilder().apply {
                url(resolveUrlString(url))
                // ShelfPageRequestSetup() is applied to the URL after url(resolveUrlString(url)),
                // so it works on the address already set.
                url(ShelfPageRequestSetup())
                method = HttpMethod.Get
            }
            val response = HttpStatement(builder, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                response.call.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    }


    /**
     * Asks get/baseurl for the base configuration that belongs to one scheme.
     */
    suspend fun getBaseUrl(
        scheme: String,
    ): Respond<BaseConfig> {
        return try {

            val client = ApiSession.client
            val url = resolveUrlString("get/baseurl")

            // scheme travels as a form field. By default, submitForm sends the parameters
            // URL-encoded in a POST body rather than in the query string, so scheme https becomes
            // the body scheme=https.
            val params = Parameters.build {
                append("scheme", scheme)
            }
            val response = client.submitForm(
                url = url,
                formParameters = params,
            )
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else {
                // Decoded through the call, with Respond<BaseConfig> taken from the return type.
                response.call.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }

    }


    // Remote calls that post form requests for item pages, bookmarks and playlists
    // and turn their responses into Respond values.

  suspend fun loadItemPage(kind: Int, itemId: Long, limit: Int, offset: Int): Respond<JsonElement> {
    // kind and itemId are path segments, while limit and offset go in the form body. kind 2,
    // itemId 40, limit 10, offset 0 posts limit=10&offset=0 to mng/item/get/2/40.
    val path = "mng/item/get/$kind/$itemId"
    return try {
      val response =
          ApiSession.client.submitForm(
              buildUrl(path),
              Parameters.build {
                // appendParameter receives the Int values directly, and how it writes them into
                // the form is decided there.
                appendParameter("limit", limit)
                appendParameter("offset", offset)
              })
      if (response.status == HttpStatusCode.NoContent) {
        Timber.d("response is ok and not has content")
        Respond()
      } else {
        // The data stays a raw JsonElement, so working out its shape is left to the caller.
        response.body<Respond<JsonElement>>()
      }
    } catch (e: RedirectResponseException) {
      // A redirect gives code 1 and drops its message, just like a timeout a few lines below.
      Respond(1, null, null)
    } catch (e: ClientRequestException) {
      Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
      // ServerResponseException is the one failure reported as 500 with its message; the others use code 1.
      Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
      Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
      Respond(1, null, null)
    }
  }

  suspend fun loadBookmarks(limit: Int, offset: Int, section: Int): Respond<List<Content>> {
    return try {
      // All three inputs are form fields and the path is fixed, so section, limit and offset reach
      // the server only in the POST body of content/bookmark/get.
      val response =
          ApiSession.client.submitForm(
              buildUrl("content/bookmark/get"),
              Parameters.build {
                appendParameter("section", section)
                appendParameter("limit", limit)
                appendParameter("offset", offset)
              })
      if (response.status == HttpStatusCode.NoContent) {
        Timber.d("response is ok and not has content")
        Respond()
      } else {
        // Decoded as a list of Content. The type argument is written on body() here, although the
        // return type would also supply it.
        response.body<Respond<List<Content>>>()
      }
    } catch (e: RedirectResponseException) {
      Respond(1, null, null)
    } catch (e: ClientRequestException) {
      Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
      Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
      Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
      Respond(1, null, null)
    }
  }

  /**
   * Both type and plid are nullable and are handed to appendParameter as they are, so what a null
   * sends is up to that helper. The path get/playlist is fixed.
   */
  suspend fun loadPlaylist(type: Int?, plid: Long?): Respond<PlayList> {
    return try {
      val response =
          ApiSession.client.submitForm(
              buildUrl("get/playlist"),
              Parameters.build {
                appendParameter("type", type)
                appendParameter("plid", plid)
              })
      if (response.status == HttpStatusCode.NoContent) {
        Timber.d("response is ok and not has content")
        Respond()
      } else {
        // Decoded as Respond<PlayList>, a single playlist rather than a list.
        response.body<Respond<PlayList>>()
      }
    } catch (e: RedirectResponseException) {
      Respond(1, null, null)
    } catch (e: ClientRequestException) {
      Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
      Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
      Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
      Respond(1, null, null)
    }
  }



    /**
     * Fetches one campaign from campaign-v2/<id>, with UrlBuilder.build producing the address. id
     * 17 gives campaign-v2/17.
     */
    suspend fun getCampaign(id: Long): Respond<Campaign> = try {
        val call = ApiSession.client.get(UrlBuilder.build("campaign-v2/$id")) {
            // The empty url block changes nothing, and the address passed to get() is used as it
            // is.
            url { }
        }
        if (call.status == HttpStatusCode.NoContent) {
            // This group logs through AppLogging.info, while other methods use Logger or Timber.
            // Only the logging call differs, not the result.
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<Campaign>>()
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException maps to code 500, keeping its message; every other failure except ClientRequestException yields
        // code 1 with no message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // A decoding failure of the Campaign payload also ends here as code 1 with no message.
        Respond(1, null, null)
    }

    /**
     * code is inserted into the path by the string template before UrlBuilder.build sees it. The
     * result data is a raw JSON object.
     */
    suspend fun getBarcodeAction(code: String): Respond<AddressBody> = try {
        // AddressBody is only an import alias of kotlinx JsonObject, so no model class is involved
        // in decoding this reply.
        val call = ApiSession.client.get(UrlBuilder.build("barcode/get/action/$code")) {
            url { }
        }
        if (call.status == HttpStatusCode.NoContent) {
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<AddressBody>>()
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    /**
     * Uses the same flow as getCampaign against campaign/winners/<id> and decodes WinnersData. id
     * 17 gives campaign/winners/17.
     */
    suspend fun getCampaignWinners(id: Long): Respond<WinnersData> = try {
        val call = ApiSession.client.get(UrlBuilder.build("campaign/winners/$id")) {
            url { }
        }
        if (call.status == HttpStatusCode.NoContent) {
            AppLogging.info("response is ok and not has content")
            Respond()
        } else call.body<Respond<WinnersData>>()
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    // Calls that list questions, fetch a work and fetch related content.

    suspend fun listQuestions(
        cid: Long,
        limit: Int,
        offset: Int,
    ): Respond<PageWithElements?> {
        // The path puts offset before limit: cid 3, limit 10, offset 20 gives
        // interactive/get/listquestions/3/20/10.
        val endpoint = "interactive/get/listquestions/$cid/$offset/$limit"
        try {
            // buildUrl turns the endpoint into the request address, and the empty url block adds
            // nothing to it.
            val response = ApiSession.client.get(buildUrl(endpoint)) {
                url { }
            }

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            // A successful reply is decoded as Respond<PageWithElements?>, the same shape
            // getLessons returns.
            return response.body<Respond<PageWithElements?>>()
        } catch (exception: RedirectResponseException) {
            // Every failure becomes a Respond, not an exception. The code is 1, except for ServerResponseException,
            // which maps to 500. Only ClientRequestException and ServerResponseException keep the message.
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            // Only this clause and the ServerResponseException clause forward exception.message.
            // The variable is named exception here instead of e, with no effect on behaviour.
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            return Respond(1, null, null)
        }
    }

    suspend fun fetchWork(wid: Long): Respond<Work?> {
        // wid 11 gives campaign/work/11. The request is a plain GET with no query or form fields.
        val endpoint = "campaign/work/$wid"
        try {
            val response = ApiSession.client.get(buildUrl(endpoint)) {
                url { }
            }

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            // Decoded as Respond<Work?>, with the type argument written on body().
            return response.body<Respond<Work?>>()
        } catch (exception: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Unlike the GETs around it, this method asks for related content with a form post to
     * content/related, and putParam writes cid, limit and offset.
     */
    suspend fun fetchRelatedContent(
        cid: Long,
        limit: Int,
        offset: Int,
    ): Respond<List<Content>?> {
        try {
            // Sent as a form post.
            val response = ApiSession.client.submitForm(
                buildUrl("content/related"),
                Parameters.build {
                    putParam("cid", cid)
                    putParam("limit", limit)
                    putParam("offset", offset)
                },
            )

            // An empty body yields a default respond.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }

            // Decoded as Respond<List<Content>?>, so the list itself may be null in a successful
            // reply.
            return response.body<Respond<List<Content>?>>()
        } catch (exception: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            return Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            return Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * campaignId, limit, offset and from fill the path, and pageId goes in the form. For example,
     * campaignId 4, limit 20, offset 40 with from left at its default 0 posts pageid to
     * campaign/works/4/20/40/0.
     */
    suspend fun getCampaignWorks(pageId:Long , campaignId:Long, limit:Int,
                                 offset:Int, from:Int = 0) : Respond<List<Work>>  {

        return try {
            // This call takes its client from HttpClientProvider.getDSClient() instead of
            // ApiSession, as do getSchoolContacts and getCampaigns below.
            val client = HttpClientProvider.getDSClient()
            val param = Parameters.build {
                // pageId travels under the form name pageid, written by putParam.
                putParam("pageid" , pageId)
            }
            val response = client.submitForm(
                buildUrl("campaign/works/$campaignId/$limit/$offset/$from"),
                formParameters = param,
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                // return inside the try expression leaves the function at once with the default
                // Respond. The catch branches below give their Respond as the value of the try
                // expression instead.
                return Respond()
            }
            return response.body<Respond<List<Work>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this exception type maps to result 500. The other catches report 1, and only
            // ClientRequestException and ServerResponseException pass their message on.
            Respond(500, e.message, null)

        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * GETs school/contacts with no inputs, through the same getDSClient client as
     * getCampaignWorks.
     */
    suspend fun getSchoolContacts() : Respond<List<SchoolContact>>  {
        return try {
            val client = HttpClientProvider.getDSClient()
            val response = client.get(buildUrl("school/contacts")) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<SchoolContact>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)

        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * pageId is nullable and goes in the form as page_id, together with limit and offset. The path
     * campaign carries no variable part.
     */
    suspend fun getCampaigns(pageId: Long?, limit: Int, offset: Int) : Respond<List<Campaign>>  {
        return try {
            val client = HttpClientProvider.getDSClient()
            val param = Parameters.build {
                putParam("page_id" , pageId)
                putParam("limit" , limit)
                putParam("offset" , offset)
            }
            val response = client.submitForm(
                buildUrl("campaign"),
                formParameters = param,
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.AppLogging.log("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<Campaign>>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)

        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    /**
     * studentId is sent as the page_id form field, with limit and offset, in a form post to
     * school/member/get.
     */
    suspend fun loadStudents(studentId: Long, limit: Int, offset: Int): Respond<List<Student>> {
        // Failures map as follows: ServerResponseException gives code 500 with its message, ClientRequestException gives code 1 with its
        // message, and anything else gives code 1 with no message. The Throwable clause must stay
        // last, or the more specific clauses become unreachable.
        return try {
            val response = ApiSession.client.submitForm(
                url = resolveUrl("school/member/get"),
                formParameters = Parameters.build {
                    // addParam writes each value into the form. The field name page_id stays fixed
                    // whatever the argument is called.
                    addParam("page_id", studentId)
                    addParam("limit", limit)
                    addParam("offset", offset)
                }
            )

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Student>>()
            } else {
                response.call.body<Respond<List<Student>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond<List<Student>>(1, null, null)
        } catch (e: ClientRequestException) {
            Respond<List<Student>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond<List<Student>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond<List<Student>>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond<List<Student>>(1, null, null)
        }
    }

    /**
     * themeId is a String and is sent as the type field, together with limit and offset, to
     * get/tags.
     */
    suspend fun loadCategories(themeId: String, limit: Int, offset: Int): Respond<List<Category>> {
        return try {
            val response = ApiSession.client.submitForm(
                url = resolveUrl("get/tags"),
                formParameters = Parameters.build {
                    addParam("type", themeId)
                    addParam("limit", limit)
                    addParam("offset", offset)
                }
            )

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Category>>()
            } else {
                response.call.body<Respond<List<Category>>>()
            }
        } catch (e: RedirectResponseException) {
            Respond<List<Category>>(1, null, null)
        } catch (e: ClientRequestException) {
            Respond<List<Category>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond<List<Category>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond<List<Category>>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond<List<Category>>(1, null, null)
        }
    }

    /**
     * Reads school/tips/get, a different endpoint from the get/tips used by getTips, and returns
     * the same Respond<List<Tip>> type.
     */
    suspend fun loadTips(): Respond<List<Tip>> {
        try {
            val response = ApiSession.client.get(resolveUrl("school/tips/get")) {
                url { }
            }

            // A 204 reply carries no body to decode.
            return if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond<List<Tip>>()
            } else {
                // The try is used as a statement here, so every branch carries its own return,
                // unlike the try-expression style above.
                response.call.body<Respond<List<Tip>>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond<List<Tip>>(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond<List<Tip>>(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond<List<Tip>>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<List<Tip>>(1, null, null)
        }
    }

    // Remote calls that fetch classroom contacts, search results and the class list.
    suspend fun getClassroomContacts(classroomId: Long): Respond<List<ClassroomContact>> {
        // classroomId fills the path, so 6 gives school/classrooms/6/contacts.
        // ClassroomContactsUrlConfig() is applied inside the builder after that address.
        return try {
            // ApiSession.getClient() is the accessor this group uses. Other methods reach the
            // client through ApiSession.client or ApiSession.httpClient().
            val client = ApiSession.getClient()
            val url = resolveUrl("school/classrooms/$classroomId/contacts")

            val response = client.get(url) {
                url(ClassroomContactsUrlConfig())
            }

            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<ClassroomContact>>>()
            }
        }
        catch (e : NetworkException){
            // The alias names hide the real types: NetworkException is RedirectResponseException,
            // and ServerException below is ServerResponseException, the same type
            // NetworkException2 names elsewhere.
            Respond(1, null, null)
        }
        catch (e : ClientException){
            Respond(1, e.message, null)
        }
        catch (e : ServerException){
            Respond(500, e.message, null)
        }
        catch (e : TimeoutException){
            Respond(1, null, null)
        }
        catch (e : Throwable){
            Respond(1, null, null)
        }
    }


    /**
     * Posts the search form to search. id, type, limit and offset pass through appendParam, while
     * query is added with the plain append call on the parameters builder.
     */
    suspend fun searchItems(id: Long?, type: Int, query: String, limit: Int, offset: Int): Respond<List<Search>> {
        return try {
            val client = ApiSession.getClient()
            val url = resolveUrl("search")

            // The search filters are sent as form parameters.
            val response = client.submitForm(
                url,
                Parameters.build {
                    // id is nullable, so how a missing id appears in the form is left to
                    // appendParam.
                    appendParam("id", id)
                    appendParam("type", type)
                    append("query", query)
                    appendParam("limit", limit)
                    appendParam("offset", offset)
                }
            )
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            }else{
                response.body<Respond<List<Search>>>()
            }
        }
        catch (e : NetworkException){
            Respond(1, null, null)
        }
        catch (e : ClientException){
            Respond(1, e.message, null)
        }
        catch (e : ServerException){
            Respond(500, e.message, null)
        }
        catch (e : TimeoutException){
            Respond(1, null, null)
        }
        catch (e : Throwable){
            Respond(1, null, null)
        }
    }


    /**
     * GETs school/get/class/list with ClassListUrlConfig() applied to the URL. The method takes no
     * inputs.
     */
    suspend fun getClassList() : Respond<List<Classroom>>{
        return try{
            val client = ApiSession.getClient()
            val url = resolveUrl("school/get/class/list")

            val response = client.get(url) {
                url(ClassListUrlConfig())
            }

            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<Classroom>>>()
            }
        }
        catch (e : NetworkException){
            Respond(1, null, null)
        }
        catch (e : ClientException){
            Respond(1, e.message, null)
        }
        catch (e : ServerException){
            Respond(500, e.message, null)
        }
        catch (e : TimeoutException){
            Respond(1, null, null)
        }
        catch (e : Throwable){
            Respond(1, null, null)
        }
    }

    // Remote calls that fetch a self-exam, read a classroom's settings and start a class.

    /**
     * Failures come back as a Respond instead of an exception: code 500 with the message for
     * io.ktor.client.plugins.ServerResponseException, code 1 otherwise, and the message is kept only for io.ktor.client.plugins.ClientRequestException and io.ktor.client.plugins.ServerResponseException.
     */
    suspend fun norvoTix(id: Long): Respond<List<Question>?> {
        // id 5 gives interactive/get/norvotix/5, which buildApiUrl makes into the full address.
        // The client comes from HttpClientProvider.client.
        val path = "interactive/get/norvotix/$id"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            // The hand-built builder is run through HttpStatement, as in getRespond, but the steps
            // are written out here instead of calling that helper.
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                // typeOf sees the concrete type Respond<List<Question>?> directly, so no reified
                // helper is needed. A thrown error only leaves the KType null.
                typeOf<Respond<List<Question>?>>()
            } catch (e: Throwable) {
                null
            }
            // bodyNullable may yield null, and casting null to the non-null Respond type throws,
            // which the Throwable clause maps to code 1.
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<List<Question>?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Same request flow and error mapping as norvoTix; only the path and body type differ, so a
     * change to one should be made to all three.
     */
    suspend fun classroomSettings(id: Long): Respond<ClassroomSetting?> {
        // id 5 gives school/classrooms/5/settings, decoded as Respond<ClassroomSetting?> through
        // the same hand-built request as norvoTix.
        val path = "school/classrooms/$id/settings"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                typeOf<Respond<ClassroomSetting?>>()
            } catch (e: Throwable) {
                null
            }
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<ClassroomSetting?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Sends a GET on school/classrooms/<id>/start-class. The reply is kept as a nullable
     * JsonObject rather than a model class, so reading its fields is up to the caller.
     */
    suspend fun startClass(id: Long): Respond<JsonObject?> {
        val path = "school/classrooms/$id/start-class"
        return try {
            val client = HttpClientProvider.client
            val url = buildApiUrl(path)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { }
            builder.method = io.ktor.http.HttpMethod.Get
            val response = HttpStatement(builder, client).execute()
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.call
            // The body type is optional: if it cannot be built it stays null
            val type: KType? = try {
                typeOf<Respond<JsonObject?>>()
            } catch (e: Throwable) {
                null
            }
            call.bodyNullable(TypeInfo(Respond::class, type)) as Respond<JsonObject?>
        } catch (e: io.ktor.client.plugins.RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: io.ktor.client.plugins.ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    /**
     * Loads one competition from competition/<id>, with putTimeOut() called on the request builder
     * before the request is sent.
     */
    suspend fun getCompetition(id: Long): Respond<Competition?> {
        return try {
            val response = ApiSession.client.get(resolveUrl("competition/$id")) {
                putTimeOut()
            }
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                // The decode target Respond<Competition?> comes from the return type of this try
                // expression.
                response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only this branch reports 500; all other failures use code 1, and only this one and
            // ClientRequestException keep the message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Posts the partial query as the query form field to search/suggestion. The string is sent as
     * it is, so an empty query goes out as an empty field.
     */
    suspend fun searchSuggestions(query: String): Respond<List<Suggestion>?> {
        return try {
            val response = ApiSession.client.submitForm(
                resolveUrl("search/suggestion"),
                Parameters.build {
                    append("query", query)
                }
            )
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * id 3 gives competition/get/user/answer/3, again with putTimeOut() applied to the builder.
     */
    suspend fun getUserAnswer(id: Long): Respond<List<Competition.Answer>?> {
        return try {
            val response = ApiSession.client.get(resolveUrl("competition/get/user/answer/$id")) {
                putTimeOut()
            }
            // 204 carries no body, so an empty result is returned instead of parsing
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    /**
     * Shares the route interactive/get/questioncontent with fetchInteractiveQuestion, but here the
     * last segment is 1, so chapterId 8 gives interactive/get/questioncontent/8/1.
     */
    suspend fun fetchInteractiveTextbook(chapterId: Long): Respond<Textbook?> = try {
        // In this group ApiSession.httpClient is read as a property, without the call parentheses
        // used in getRespond.
        val response = ApiSession.httpClient.get(buildApiUrl("interactive/get/questioncontent/$chapterId/1")) {
            url { }
        }
        // The when on status works like the if checks elsewhere: 204 gives the default Respond,
        // and every other status that reaches here is decoded.
        when (response.status) {
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<Textbook?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException reports code 500. The other failures use 1, and only ClientRequestException and ServerResponseException keep the
        // message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    /**
     * questionId 2 gives competition/question/2. The reply decodes to a list of questions even
     * though a single id is sent.
     */
    suspend fun fetchCompetitionQuestion(questionId: Long): Respond<List<Question>?> = try {
        val response = ApiSession.httpClient.get(buildApiUrl("competition/question/$questionId")) {
            url { }
        }
        when (response.status) {
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<List<Question>?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    /**
     * Uses the same route as fetchInteractiveTextbook with a trailing 0 instead of 1. Swapping the
     * two methods sends the other request for the same number.
     */
    suspend fun fetchInteractiveQuestion(questionId: Long): Respond<Question?> = try {
        val response = ApiSession.httpClient.get(buildApiUrl("interactive/get/questioncontent/$questionId/0")) {
            url { }
        }
        when (response.status) {
            HttpStatusCode.NoContent -> {
                Logger.info("response is ok and not has content")
                Respond()
            }
            else -> response.body<Respond<Question?>>()
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }


    /**
     * Fetches the winners of one competition from competition/winners/<id> and decodes
     * WinnersData, the same model as getCampaignWinners.
     */
    suspend fun getCompetitionWinners(id: Long): Respond<WinnersData?> {
        return try {
            val endpoint = "competition/winners/$id"
            val client: HttpClient = ApiSession.client
            val url = resolveUrl(endpoint)
            val response = client.get(url) {
                // this.url refers to the builder's url function, not to the local url string
                // declared two lines above.
                this.url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                // return inside the try expression leaves the function with the default Respond,
                // and the decoded branch returns the same way.
                return Respond()
            } else {
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // ServerResponseException gives 500 with its message, spread over several lines here
            // but the same call as elsewhere.
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Get lessons
     * Get list of lessons and interactive
     */
    suspend fun getLessons(
        id: Long,
        limit: Int,
        offset: Int
    ): Respond<PageWithElements?> {
        return try {
            // The path puts offset before limit: id 6, limit 10, offset 30 gives
            // interactive/get/listlessons/6/30/10.
            val endPoint = "interactive/get/listlessons/${id}/${offset}/${limit}"
            val client: HttpClient = ApiSession.client
            val url = resolveUrl(endPoint)
            val response = client.get(url) {
                this.url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            } else {
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * limit and offset are form fields on a POST to competition, and the path carries no id.
     */
    suspend fun getCompetitions(limit: Int, offset: Int): Respond<List<Competition>?> {
        return try {
            val client = ApiSession.client
            val endPoint = "competition"
            // limit and offset are sent as form parameters
            val response = client.submitForm(
                resolveUrl(endPoint),
                formParameters = Parameters.build {
                    appendParameter("limit", limit)
                    appendParameter("offset", offset)
                }
            )
            if (response.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            } else {
                // Decoded with Respond<List<Competition>?> taken from the return type.
                return response.body()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            Respond(1, null, null)
        }
    }



    /**
     * memberId 12 gives school/member/show/activity/12, sent as a GET with an empty url block.
     */
    suspend fun getSchoolActivity(memberId: Long): Respond<PageWithElements> = try {
        val url = resolveUrl("school/member/show/activity/$memberId")
        val response = ApiSession.client.get(url) {
            url { }
        }
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            // The body is decoded as a nullable Respond and then cast. A JSON null reply makes the
            // cast throw, which ends in the Throwable clause as code 1.
            response.body<Respond<PageWithElements>?>() as Respond<PageWithElements>
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        // Only ServerResponseException gives code 500; every other failure gives code 1, and only ClientRequestException and ServerResponseException keep the
        // exception message.
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    /**
     * apiParam writes limit and offset into the form posted to contact/get. The Contact? element
     * type lets single entries of the list be null.
     */
    suspend fun getContacts(
        limit: Int,
        offset: Int
    ): Respond<List<Contact?>> = try {
        val url = resolveUrl("contact/get")
        val response = ApiSession.client.submitForm(
            url,
            formParameters = Parameters.build {
                apiParam("limit", limit)
                apiParam("offset", offset)
            }
        )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond<List<Contact?>>()
        } else {
            // Uses the same nullable-decode-then-cast step as getSchoolActivity, so a null reply
            // body becomes code 1.
            response.body<Respond<List<Contact?>>?>() as Respond<List<Contact?>>
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }

    /**
     * Sends a GET on user/notifications and decodes one UserNotif with the same cast step.
     */
    suspend fun getUserNotifications(): Respond<UserNotif> = try {
        val url = resolveUrl("user/notifications")
        val response = ApiSession.client.get(url) {
            url { }
        }
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond<UserNotif>()
        } else {
            response.body<Respond<UserNotif>?>() as Respond<UserNotif>
        }
    } catch (e: RedirectResponseException) {
        Respond(1, null, null)
    } catch (e: ClientRequestException) {
        Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
        Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Respond(1, null, null)
    }


    /**
     * Never throws. Every failure becomes a Respond: ServerResponseException gives code 500 with its message, ClientRequestException
     * gives code 1 with its message, and anything else gives code 1 with no message.
     */
    suspend fun fetchContent(id : Long) : Respond<Content?> {
        try {
            // The request starts from resolveUrl("content/"+id), and then the url block sets the
            // path again.
            val response = ApiSession.client.get(resolveUrl("content/"+id)) {
                // The url block runs after the address is applied, so the path set there is the
                // one sent. For id 42 it is content/42.
                url {
                    path("content/$id")
                }
            }

            // 204 means the call succeeded but there is no body to read
            if(response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            // Decoded as Respond<Content?>, so a successful reply may still carry no content
            // object.
            return response.body<Respond<Content?>>()
        }catch (ex:RedirectResponseException){
            return  Respond(1, null, null)
        }
        catch (e:ClientRequestException){
            return  Respond(1, e.message, null)
        }
        catch (e:ServerResponseException){
            return  Respond(500, e.message, null)
        }
        catch (e:HttpRequestTimeoutException){
            return  Respond(1, null, null)
        }catch (ex:Throwable){
            return  Respond(1, null, null)
        }
    }
    suspend fun fetchQuestionContent(contentId : Long) : Respond<Any?> {
        try {
            // Uses the same two-step address as fetchContent: contentId 11 gives
            // interactive/setlog/questioncontent/11/0, both in resolveUrl and in the url block.
            val response = ApiSession.client.get(resolveUrl("interactive/setlog/questioncontent/" + contentId + "/0")) {
                url {
                    path("interactive/setlog/questioncontent/$contentId/0")
                }
            }

            if(response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            // The result type Any? means the payload is not given any model shape here.
            return response.body<Respond<Any?>>()
        }catch (ex: RedirectResponseException){
            return  Respond(1, null, null)
        }
        catch (e:ClientRequestException){
            return  Respond(1, e.message, null)
        }
        catch (e:ServerResponseException){
            return  Respond(500, e.message, null)
        }
        catch (e: HttpRequestTimeoutException){
            return  Respond(1, null, null)
        }catch (ex:Throwable){
            return  Respond(1, null, null)
        }
    }

    /**
     * id sits in the path, while type, my_own, limit and offset go into the form. id 9, type 1,
     * my_own 0, limit 10, offset 0 posts those four fields to content/metadata/9.
     */
    suspend fun fetchContentMetadata(id : Long, type: Int,my_own :Int,limit:Int,offset:Int) : Respond<List<Metadata>?>{

        try {
            // The filters are sent as a form body, not in the query string
            val response = ApiSession.client.submitForm(
                resolveUrl("content/metadata/"+id),
                Parameters.build {
                    appendParam("type", type)
                    appendParam("my_own", my_own)
                    appendParam("limit", limit)
                    appendParam("offset", offset)
                }
            )

            if(response.status == HttpStatusCode.NoContent){
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
            return response.body<Respond<List<Metadata>?>>()
        }catch (ex:RedirectResponseException){
            return  Respond(1, null, null)
        }
        catch (e:ClientRequestException){
            return  Respond(1, e.message, null)
        }
        catch (e:ServerResponseException){
            return  Respond(500, e.message, null)
        }
        catch (e:HttpRequestTimeoutException){
            return  Respond(1, null, null)
        }catch (ex:Throwable){
            return  Respond(1, null, null)
        }
    }


    // Requests that submit competition answers, fetch a list of content items and add a contact.

    /**
     * Endpoint: POST competition/answer
     * Input: Competition.Answers
     * Output model: Respond<Any>
     */
    @OptIn(InternalAPI::class)
    suspend fun submitAnswers(answers: Competition.Answers?): Respond<Any> {
        // POSTs the answers as JSON to competition/answer through a hand-built request. The
        // InternalAPI opt-in on the function covers the low-level Ktor members used to set the
        // body.
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("competition/answer")
            val request = HttpRequestBuilder()
            request.url(url)
            request.contentType(ContentType.Application.Json)
            // A null answers value is replaced by NullBody, so the request goes out without a
            // serialized object instead of handing null to the serializer.
            if (answers == null) {
                request.setBody(NullBody)
            } else {
                request.setBody(answers)
            }
            // bodyType is written after setBody, so this TypeInfo for a nullable
            // Competition.Answers replaces the one setBody recorded, and the serializer uses it.
            request.bodyType = TypeInfo(
                Competition.Answers::class,
                try { typeOf<Competition.Answers?>() } catch (e: Throwable) { null },
            )
            // POST is set explicitly; left out, the builder would send a GET, its default method.
            request.method = HttpMethod.Post
            val response = HttpStatement(request, httpClient).execute()
            // The request succeeded but there is no body to read
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // The reply is decoded through the call with a Respond<Any> TypeInfo and then cast, so
            // a null result makes the cast throw and becomes code 1.
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<Any>>() } catch (e: Throwable) { null }),
            ) as Respond<Any>
        } catch (ex: NetworkException) {
            // NetworkException here is again the import alias of RedirectResponseException, not a
            // general network error type.
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Endpoint: content/list
     * Form fields: page_id, class_id, sid, ftype, limit, offset, ignore_ids[]
     * Output: Respond<List<Content?>?>
     */
    suspend fun getContentList(
        pageID: Long?,
        classID: Long?,
        sid: Long?,
        fType: String?,
        ignoreIds: List<Long>?,
        limit: Int,
        offset: Int,
    ): Respond<List<Content?>?> {
        // Builds the form field by field in a ParametersBuilder and posts it to content/list.
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("content/list")
            val params = ParametersBuilder()
            // pageID, classID, sid and fType are nullable, and appendParam receives each one as it
            // is, so that helper decides what a null adds.
            params.appendParam("page_id", pageID)
            params.appendParam("class_id", classID)
            params.appendParam("sid", sid)

            params.appendParam("ftype", fType)

            params.appendParam("limit", limit)
            params.appendParam("offset", offset)
            // Each id adds its own ignore_ids[] field, so ignoreIds [3, 9] sends ignore_ids[]=3
            // and ignore_ids[]=9, while a null or empty list adds none.
            ignoreIds?.forEach { id ->
                params.appendParam("ignore_ids[]", id)
            }
            // build() turns the collected fields into the Parameters that submitForm posts as the
            // body.
            val response = httpClient.submitForm(url, params.build())
            // The request succeeded but there is no body to read
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // Decoded with an explicit TypeInfo and cast. A null body ends as code 1 through the
            // Throwable clause.
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<List<Content?>?>>() } catch (e: Throwable) { null }),
            ) as Respond<List<Content?>?>
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * text is added with a plain append, since it cannot be null, while replyTo is nullable and
     * goes through appendParam under the name replyto.
     */
    suspend fun addContact(text: String, replyTo: Long?): Respond<Contact> {
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("contact/add")
            val params = ParametersBuilder()
            params.append("text", text)
            params.appendParam("replyto", replyTo)
            val response = httpClient.submitForm(url, params.build())
            // The request succeeded but there is no body to read
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.call.bodyNullable(
                TypeInfo(Respond::class, try { typeOf<Respond<Contact>>() } catch (e: Throwable) { null }),
            ) as Respond<Contact>
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    // Remote datasource for the class evaluations and the FCM token update

    suspend fun getClassEvaluationForms(classId:Long): Respond<EvaluationForm>{
        // Fetches the evaluation forms of one class from classes/<classId>/evaluations, so classId
        // 5 gives classes/5/evaluations.
        return try {
            val client= ApiSession.client

            val response=client.get(resolveUrl("classes/${classId}/evaluations")) {
                url { }
            }

            // The check compares the numeric values, so any status whose value is 204 matches.
            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<EvaluationForm>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * userId 2 and classId 5 give users/2/classes/5/evaluations, decoded as one EvaluationReport.
     */
    suspend fun getUserClassEvaluations(userId:Long,classId:Long): Respond<EvaluationReport>{
        return try {
            val client= ApiSession.client

            val response=client.get(resolveUrl("users/${userId}/classes/${classId}/evaluations")) {
                url { }
            }

            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<EvaluationReport>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Posts the token as the fcm form field to user/update/fcm and reads back an untyped
     * Respond<Any>.
     */
    suspend fun updateFcmToken(token:String): Respond<Any>{
        return try {
            val client= ApiSession.client

            val response=client.submitForm(
                resolveUrl("user/update/fcm"),
                Parameters.build {
                    append("fcm", token)
                }
            )

            if(response.status.value == HttpStatusCode.NoContent.value){
                Logger.appLogging.log("response is ok and not has content")
                return Respond()
            }

            response.body<Respond<Any>>()
        } catch (ex: RedirectResponseException) {
            Respond(1, null, null)
        } catch (ex: ClientRequestException) {
            Respond(1, ex.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (ex: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }


    /**
     * urlKey is inserted into the path, so key abc gives get/hls/abc. The client comes from
     * ApiSession.httpClient() and the address from apiUrl.
     */
    suspend fun getHls(urlKey: String): Respond<Hls> {
        val path = "get/hls/$urlKey"
        return try {
            val response = ApiSession.httpClient().get(apiUrl(path)) {
                url { }
            }
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<Hls>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * Posts the school code as the code form field to school/adduser/bycode/mp.
     */
    suspend fun addUserByCode(schoolCode: String): Respond<Any> {
        return try {
            val response = ApiSession.httpClient().submitForm(
                apiUrl("school/adduser/bycode/mp"),
                Parameters.build {
                    append("code", schoolCode)
                }
            )
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<Any>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    /**
     * The path holds a fixed 8 and then areaId, so areaId 3 gives get/manategh/8/3. fetchAreas
     * uses the same prefix without the last segment.
     */
    suspend fun getManateghAreas(areaId: Long): Respond<List<Area>> {
        val path = "get/manategh/8/$areaId"
        return try {
            val response = ApiSession.httpClient().get(apiUrl(path)) {
                url { }
            }
            // A 204 reply carries no body to decode
            if (response.status == HttpStatusCode.NoContent) {
                Logger.appLogging.debug("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<List<Area>>>()
        } catch (ex: NetworkException) {
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }




    /**
     * As an operator invoke, this is called as source(answers). The JSON element is posted to
     * interactive/question/answers, and a null value is handed to setBody as it is.
     */
    suspend operator fun invoke(interactiveAnswers: JsonElement?): Respond<Any> {

        return try {


            val res = ApiSession.client.post(apiUrl("interactive/question/answers")) {
                contentType(ContentType.Application.Json)
                setBody(interactiveAnswers)
            }

            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            // Decoded as Respond<Any>, leaving the reply's payload without a model type.
            res.body<Respond<Any>>()


        } catch (e: RedirectResponseException) {

            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    suspend fun getMyLocation(): Respond<IpLocation> {

        return try {


            val res = ApiSession.client.get(apiUrl("my-location")) {
                url { }
            }

            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            res.body<Respond<IpLocation>>()


        } catch (e: RedirectResponseException) {

            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    /**
     * A second invoke overload, chosen by the argument types: three numbers instead of one
     * JsonElement?.
     */
    suspend operator fun invoke(
        targetItemId: Long,
        targetItemSetId: Long,
        category: Int
    ): Respond<Any> {

        // The line breaks inside ${} belong to the expressions, not to the string, so 10, 20 and 3
        // give items/set/passed/10/20/3 with no whitespace.
        val path: String = "items/set/passed/${
            targetItemId
        }/${
            targetItemSetId
        }/${
            category
        }"

        return try {

            // A plain GET with no body. The status check and decoding follow the same shape as the
            // other invoke.
            val res = ApiSession.client.get(apiUrl(path)) {
                url { }
            }

            if (res.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }

            res.body<Respond<Any>>()


        } catch (e: RedirectResponseException) {

            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }


    }

    /**
     * Content module remote source:
     * - Activity feed
     * - Classroom joining
     * - Course remote loading
     */

    /**
     * درخواست عضویت در کلاس
     */
    suspend fun joinClass(classId:Long): Respond<AddressBody> {
        // classId 4 gives school/classrooms/4/join-class, which absPath makes into the full
        // address, sent as a GET.
        return try {
            val path = absPath("school/classrooms/${classId}/join-class")
            val response = (ApiSession.client).get(path) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // AddressBody is the import alias of JsonObject, so the join result is a raw JSON
            // object.
            response.body<Respond<AddressBody>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException keeps its message under the 500 code; RedirectResponseException and HttpRequestTimeoutException drop theirs, and ClientRequestException
            // keeps its message under code 1.
            Respond(HttpStatusCode.InternalServerError.value, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            Respond(1, null, null)
        }
    }


    /**
     * fetch user activity
     *
     * @param model request body, or null to send no body
     */
    suspend fun fetchUserActivities(model: AnswerBody?): Respond<List<UserActivityResponse?>?> {
        // AnswerBody is an import alias of kotlinx JsonArray. A null model is handed to setBody as
        // it is, with the JSON content type set.
        return try {
            val path = absPath("user/entity-activities")
            val response = ApiSession.client.post(path) {
                contentType(ContentType.Application.Json)
                setBody(model)
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<List<UserActivityResponse?>?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // HttpStatusCode.InternalServerError.value is 500, the same code other methods write
            // as a literal.
            Respond(HttpStatusCode.InternalServerError.value, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            Respond(1, null, null)
        }
    }




    // #region course
    suspend fun fetchCatalogCourse(structureId: Int, elementId: Int): Respond<PageWithElements> {
        // The path takes elementId before structureId, the reverse of the signature: structureId
        // 1, elementId 4 gives interactive/get/catcourse/4/1.
        return try {
            val path = absPath("interactive/get/catcourse/${elementId}/${structureId}")
            val response = ApiSession.client.get(path) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent){
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.body<Respond<PageWithElements>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(HttpStatusCode.InternalServerError.value, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (t: CancellationException) {
            throw t
        } catch (t: Throwable) {
            Respond(1, null, null)
        }
    }
    // #endregion


    /**
     * کلاس ContentRemoteSource
     *
     */

     suspend fun getChapterPages(chapterId: Long, pageNumber: Int, sectionId: Int): Respond<PageWithElements?> {
         // The path order is chapterId, sectionId, pageNumber, unlike the signature: chapterId 30,
         // pageNumber 2, sectionId 5 gives interactive/get/chapter/30/5/2.
         return try {
             val client: HttpClient = ApiSession.getClient()
             val temp = resolveUrl("interactive/get/chapter/${chapterId}/${sectionId}/${pageNumber}")
             val response = client.get(temp) {
                 url { }
             }
             // A 204 reply has no body to parse, so an empty Respond is returned instead.
             if (response.status == HttpStatusCode.NoContent) {
                Logger.warn("response is ok and not has content")
                 return  Respond<PageWithElements?>()
             }
             response.body<Respond<PageWithElements?>>()

         } catch (e: RedirectResponseException) {
             // The named arguments status and message stay in their own positions, which is what
             // lets the third argument follow without a name.
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         } catch (e: ClientRequestException) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = e.message,
                 null
             )
         } catch (e: ServerResponseException) {
             return Respond<PageWithElements?>(
                 status = 500,
                 message = e.message,
                 null
             )
         } catch (e: HttpRequestTimeoutException) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         } catch (e: CancellationException) {
             throw e
         } catch (e: Throwable) {
             return Respond<PageWithElements?>(
                 status = 1,
                 message = null,
                 null
             )
         }
     }

    suspend fun saveUserStudyTable(contentStudy: List<ContentStudy>): Respond<Any?> {
        return try {
            val client: HttpClient = ApiSession.getClient()
            // Posts the ContentStudy list as a JSON array to profile/set/userstudytable.
            val response = client.post(resolveUrl("profile/set/userstudytable")) {
                contentType(ContentType.Application.Json)
                setBody(contentStudy)
            }
            // As with the chapter request, a 204 reply returns an empty Respond and its body is
            // never read.
            if (response.status == HttpStatusCode.NoContent) {
                Logger.warn("response is ok and not has content")
                return  Respond<Any?>()
            }
            // The reply payload is left as Any?, since no model type is expected back.
            response.body<Respond<Any?>>()

        } catch (e: RedirectResponseException) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: ClientRequestException) {
            return Respond<Any?>(
                status = 1,
                message = e.message,
                null
            )
        } catch (e: ServerResponseException) {
            return Respond<Any?>(
                status = 500,
                message = e.message,
                null
                )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<Any?>(
                status = 1,
                message = null,
                null
            )
        }
    }

    /**
     * Sends the user's action activities to the server.
     */
    suspend fun sendUserActivities(actionEntities: AnswerBody): Respond<List<UserActivityResponse>?> {
        // Uses the same status mapping as the other calls: 5xx becomes 500, everything else
        // becomes 1, and a 204 reply yields an empty Respond.
        return try {
            val client: HttpClient = ApiSession.getClient()
            // Posts the non-null JsonArray of action activities to user/action-activities.
            // fetchUserActivities uses user/entity-activities and takes a nullable body.
            val response = client.post(resolveUrl("user/action-activities")) {
                contentType(ContentType.Application.Json)
                setBody(actionEntities)
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.warn("response is ok and not has content")
                return  Respond<List<UserActivityResponse>?>()
            }
            response.body<Respond<List<UserActivityResponse>?>>()

        } catch (e: RedirectResponseException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: ClientRequestException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = e.message,
                null
            )
        } catch (e: ServerResponseException) {
            return Respond<List<UserActivityResponse>?>(
                status = 500,
                message = e.message,
                null
                )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<List<UserActivityResponse>?>(
                status = 1,
                message = null,
                null
            )
        }
    }


    suspend fun getChapters(userId: Long, offset: Int, limit: Int): Respond<PageWithElements> {

        try {
            // Here limit comes before offset, the reverse of listQuestions and getLessons: userId
            // 2, offset 0, limit 15 gives interactive/get/chapters/2/15/0.
            val urlString = "interactive/get/chapters/$userId/$limit/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            // configureRequest() runs inside the url block, after url(url) has set the address.
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            // When the status is HttpStatusCode.NoContent, the body is not read and a default Respond is
            // returned.
            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<PageWithElements>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<PageWithElements>>() } catch (e: Throwable) { null })
                ) as Respond<PageWithElements>
            }
        } catch (e: RedirectResponseException) {
            return Respond<PageWithElements>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            // Of the code-1 cases, only io.ktor.client.plugins.ClientRequestException keeps the exception message.
            return Respond<PageWithElements>(1, e.message, null)

        } catch (e: ServerResponseException) {
            // Only ServerResponseException maps to 500. Every other failure maps to 1, so callers can tell this case
            // apart by its code.
            return Respond<PageWithElements>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<PageWithElements>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<PageWithElements>(1, null, null)
        }

    }

    suspend fun getLessonNotifications(lessonId: Long, offset: Long): Respond<Any> {

        try {
            // lessonId 7 and offset 40 give school/lesson/notif/7/40. The offset is a Long here,
            // not an Int.
            val urlString = "school/lesson/notif/$lessonId/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<Any>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<Any>>() } catch (e: Throwable) { null })
                ) as Respond<Any>
            }
        } catch (e: RedirectResponseException) {
            return Respond<Any>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond<Any>(1, e.message, null)

        } catch (e: ServerResponseException) {
            return Respond<Any>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<Any>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<Any>(1, null, null)
        }

    }

    suspend fun getCourse(studentId: Long, offset: Int, limit: Int): Respond<PageWithElements> {

        try {
            // Follows the same order as getChapters: studentId 2, offset 0, limit 15 gives
            // interactive/get/course/2/15/0.
            val urlString = "interactive/get/course/$studentId/$limit/$offset"
            val client = ApiSession.client
            val url = apiUrl(urlString)
            val builder = HttpRequestBuilder()
            builder.url(url)
            builder.url { configureRequest() }
            builder.method = io.ktor.http.HttpMethod.Get
            val response: HttpResponse = HttpStatement(builder, client).execute()

            if (response.status == io.ktor.http.HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond<PageWithElements>()
            } else {
                // The reflected body type is optional; it stays null where it can't be built.
                return response.call.bodyNullable(
                    TypeInfo(Respond::class, try { typeOf<Respond<PageWithElements>>() } catch (e: Throwable) { null })
                ) as Respond<PageWithElements>
            }
        } catch (e: RedirectResponseException) {
            return Respond<PageWithElements>(1, null, null)

        } catch (e: io.ktor.client.plugins.ClientRequestException) {
            return Respond<PageWithElements>(1, e.message, null)

        } catch (e: ServerResponseException) {
            return Respond<PageWithElements>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            return Respond<PageWithElements>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond<PageWithElements>(1, null, null)
        }

    }


    /** دریافت آیتم با id از سرور. */
    suspend fun fetchItemById(url: String, id: Long): Respond<Any> {
        // url is a relative path handed to resolveUrl, so the caller picks the endpoint, and only
        // the id form field is fixed.
        return try {
            val client = ApiSession.client
            // The id is sent as a form parameter
            val response = client.submitForm(
                resolveUrl(url),
                Parameters.build { appendParameter("id", id) }
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // ServerResponseException is the only failure reported as code 500, with its message kept; every other
            // failure returns code 1.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /** دریافت لیست نظرسنجی‌ها. */
    suspend fun fetchSurveyList(): Respond<PageWithElements> {
        return try {
            val client = ApiSession.client
            // The path is fixed and equals fetchListServay with categoryId -1 and page 0. No
            // builder block is passed.
            val response = client.get(resolveUrl("interactive/get/listservay/12/-1/0"))
            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<PageWithElements>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    /** حذف یک قلم از قفسه. */
    suspend fun removeFromShelf(shelfId: Long, elementId: Long): Respond<Any> = try {
        // shelfId 5 and elementId 8 give mng/shelf/remove/5/8, sent as a GET with no builder
        // block.
        val query = "mng/shelf/remove/$shelfId/$elementId"
        val client = ApiSession.client
        val response = client.get(resolveUrl(query))
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.body<Respond<Any>>()
        }
    } catch (e: RedirectResponseException) { Respond(1, null, null) }
    catch (e: ClientRequestException) { Respond(1, e.message, null) }
    catch (e: ServerResponseException) { Respond(500, e.message, null) }
    catch (e: HttpRequestTimeoutException) { Respond(1, null, null) }
    catch (e: CancellationException) { throw e }
    catch (e: Throwable) { Respond(1, null, null) }


    suspend fun fetchListServay(page: Int, categoryId: Int): Respond<PageWithElements> {
        return try {
            // The final .body() takes Respond<PageWithElements> from the return type, since the
            // whole try expression is returned.
            val client = ApiSession.client
            // resolveUrl is called here as an extension on the path string. categoryId 3 and page
            // 2 give interactive/get/listservay/12/3/2.
            client.get("interactive/get/listservay/12/$categoryId/$page".resolveUrl()) {
                url { }
            }.apply {
                // apply takes an inline lambda, so this return leaves fetchListServay itself with
                // the default Respond and skips body().
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                1,
                ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            // Only this branch reports apiCode 500. It and ClientRequestException keep the message; the other
            // branches use apiCode 1 with no message.
            Respond(
                500,
                ex.message,
                null
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(
                1,
                null,
                null
            )
        }
    }

    suspend fun removeShelfItem(
        shelfId: Long,
        itemId: Long,
        type: Int,
        pageId: Long,
        position: Int
    ): Respond<Any> {
        return try {
            val client = ApiSession.client
            // All five arguments fill the path in order, so 5, 8, 1, 30, 2 gives
            // mng/shelf/item/remove/5/8/1/30/2.
            client.get("mng/shelf/item/remove/$shelfId/$itemId/$type/$pageId/$position".resolveUrl()) {
                url { }
            }.apply {
                // As in fetchListServay, the return inside apply ends the whole method on a 204.
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                1,
                ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            Respond(
                500,
                ex.message,
                null
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(
                1,
                null,
                null
            )
        }
    }

    suspend fun fetchSeason(
        seasonId: Long,
        page: Int,
        gradeId: Int
    ): Respond<PageWithElements> {
        return try {
            val client = ApiSession.client
            // The path order is seasonId, gradeId, page: seasonId 4, page 1, gradeId 9 gives
            // interactive/get/season/4/9/1.
            client.get("interactive/get/season/$seasonId/$gradeId/$page".resolveUrl()) {
                url { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.e("response is ok and not has content")
                    return Respond()
                }
            }.body()
        } catch (ex: RedirectResponseException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: ClientRequestException) {
            Respond(
                1,
                ex.message,
                null
            )
        } catch (ex: ServerResponseException) {
            Respond(
                500,
                ex.message,
                null,
            )
        } catch (ex: HttpRequestTimeoutException) {
            Respond(
                1,
                null,
                null
            )
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Respond(
                1,
                null,
                null
            )
        }
    }


    /**
     * Sends page_id and mobile as a form. Failures are never thrown: ServerResponseException becomes code 500, every
     * other failure becomes code 1, and only ClientRequestException and ServerResponseException keep the exception message.
     */
    suspend fun fetchSchoolMember(pageId: Long, mobile: String): Respond<Any> {
        return try {
            // Posts page_id and mobile to school/set/member/0. fetchStudent posts the same two
            // fields to school/set/member/1 and decodes a Student instead.
            val call = ApiSession.client.submitForm(
                url = resolveUrl("school/set/member/0"),
                formParameters = Parameters.build {
                    putParam("page_id", pageId)
                    append("mobile", mobile)
                },
            )

            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            call.body<Respond<Any>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // server side failures are reported with code 500
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getChaptersBySeason(id: Long, type: Int, subject: Int): Respond<PageWithElements> {
        return try {
            // The path order is id, subject, type: id 4, type 1, subject 9 gives
            // interactive/get/chapters/byseason/4/9/1.
            val call = ApiSession.client.get(resolveUrl("interactive/get/chapters/byseason/$id/$subject/$type")) {
                url { }
            }

            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            call.body<Respond<PageWithElements>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getBookmarkContent(id: Long, activity: Int, section: Int): Respond<Any> {
        return try {
            // The form field named section is filled from activity, while the section argument
            // goes into the path. id 3, activity 1, section 2 posts section=1 to
            // content/bookmark/3/2.
            val call = ApiSession.client.submitForm(
                url = resolveUrl("content/bookmark/$id/$section"),
                formParameters = Parameters.build {
                    putParam("section", activity)
                },
            )

            if (call.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }

            call.body<Respond<Any>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }



    suspend fun getLesson(classId: Long, lessonId: Long): Respond<Lesson> {
        return try {
            // classId 3 and lessonId 7 give school/lesson/3/7, decoded as one Lesson.
            val response = ApiSession.client.get(buildUrl("school/lesson/$classId/$lessonId")) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Lesson>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            // Only ServerResponseException is reported as code 500; the other failures use code 1, and only ClientRequestException and
            // ServerResponseException carry their message.
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun updateClassroomSettings(
        classroomId: Long,
        data: io.ktor.client.content.ProgressListener?,
        partials: List<com.norletor.mahak.core.data.model.FilePart>,
        bindings: Map<String, String>
    ): Respond<JsonElement> {
        // Delegates to patchWithFields from MultipartUploader with the settings path. There is no
        // try here, so the result and its error handling come from that method.
        return patchWithFields(
            url = "school/classrooms/$classroomId/settings",
            settings = data,
            parts = partials,
            fields = bindings
        )
    }

    suspend fun getLessonCategories(categoryId: Long): Respond<List<LessonCategory?>?> {
        return try {
            // categoryId 2 gives school/lesson/category/2. Both the list and its entries may be
            // null in the decoded reply.
            val response = ApiSession.client.get(buildUrl("school/lesson/category/$categoryId")) {
                url { }
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<LessonCategory?>?>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun setShelf(data: PageElementWithItems?): Respond<PageElementWithItems> {
        return try {
            // Posts the shelf with its items as JSON to mng/shelf/set, and a null data is handed
            // to setBody as it is.
            val response = ApiSession.client.post(buildUrl("mng/shelf/set")) {
                contentType(ContentType.Application.Json)
                setBody(data)
            }

            if (response.status == HttpStatusCode.NoContent) {
                Logger.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<PageElementWithItems>>()
            }
        } catch (exception: RedirectResponseException) {
            Respond(1, null, null)
        } catch (exception: ClientRequestException) {
            Respond(1, exception.message, null)
        } catch (exception: ServerResponseException) {
            Respond(500, exception.message, null)
        } catch (exception: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    suspend fun loadSchoolLessons(schoolId:Long,pageSize:Int,pageIndex:Int):Respond<PageWithElements>{
            return try{
                // The relative path goes straight to apiClient.get with no resolveUrl call, and
                // pageIndex comes before pageSize: schoolId 1, pageSize 20, pageIndex 0 gives
                // school/lesson/all/1/0/20.
                val call= apiClient.get(urlString = "school/lesson/all/${schoolId}/${pageIndex}/${pageSize}")
                when(call.status){
                    // A 304 Not Modified reply returns the default Respond without decoding, and
                    // every other status reaching here is decoded.
                    HttpStatusCode.NotModified->{
                        Logger.log("response is ok and not has content")
                        Respond<PageWithElements>()
                    }else->call.body<Respond<PageWithElements>>()
                }
            } catch (e: RedirectResponseException) {
                Respond<PageWithElements>(1,null,null)
            } catch (e: ClientRequestException) {
                Respond<PageWithElements>(1,e.message,null)
            } catch (e: ServerResponseException) {
                Respond<PageWithElements>(500,e.message,null)
            } catch (e: HttpRequestTimeoutException) {
                Respond<PageWithElements>(1,null,null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Respond<PageWithElements>(1,null,null)
            }
    }

    suspend fun setHotItem(itemId:Long,itemType:Int,catId:Long,targetPosition: Int,order:Int): com.norletor.mahak.core.data.model.Respond<Any> {
        return try{
            // All five values fill the path: itemId 4, itemType 1, catId 2, targetPosition 3,
            // order 0 gives mng/sethotitem/4/1/2/3/0.
            val call= apiClient.get(urlString = "mng/sethotitem/${itemId}/${itemType}/${catId}/${targetPosition}/${order}")
            when(call.status){
                HttpStatusCode.NotModified->{
                    Logger.log("response is ok and not has content")
                    // The fully qualified Respond is the same class as the imported one, written
                    // out in full throughout this method.
                    com.norletor.mahak.core.data.model.Respond<Any>()
                }else->call.body<com.norletor.mahak.core.data.model.Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            com.norletor.mahak.core.data.model.Respond<Any>(1, null, null)
        } catch (e: ClientRequestException) {
            com.norletor.mahak.core.data.model.Respond<Any>(
                1,
                e.message,
                null
            )
        } catch (e: ServerResponseException) {
            com.norletor.mahak.core.data.model.Respond<Any>(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            com.norletor.mahak.core.data.model.Respond<Any>(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            com.norletor.mahak.core.data.model.Respond<Any>(1, null, null)
        }
    }

    suspend fun loadSchoolCampaigns(schoolId:Long,pageSize:Int,pageIndex:Int):Respond<PageWithElements>{
        return try{
            // Has the same shape as loadSchoolLessons on school/campaign/all, again with pageIndex
            // before pageSize.
            val call= apiClient.get(urlString = "school/campaign/all/${schoolId}/${pageIndex}/${pageSize}")
            when(call.status){
                HttpStatusCode.NotModified->{
                    Logger.log("response is ok and not has content")
                    Respond<PageWithElements>()
                }else->call.body<Respond<PageWithElements>>()
            }
        } catch (e: RedirectResponseException) {
            Respond<PageWithElements>(1,null,null)
        } catch (e: ClientRequestException) {
            Respond<PageWithElements>(1,e.message,null)
        } catch (e: ServerResponseException) {
            Respond<PageWithElements>(500,e.message,null)
        } catch (e: HttpRequestTimeoutException) {
            Respond<PageWithElements>(1,null,null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond<PageWithElements>(1,null,null)
        }
    }


    // Remote calls that submit a relation item, add content metadata and fetch a user list,
    // each sent through the shared HTTP client and returning a Respond wrapper.

    @OptIn(InternalAPI::class)
    suspend fun submitRelationItem(payload: PageItemRelPost?): Respond<Any> {
        // Posts a relation item as JSON to mng/realtionitem/action by writing body and bodyType on
        // the builder directly, which the InternalAPI opt-in permits.
        return try {
            val client   = ApiSession.client
            val endpoint = resolveUrl("mng/realtionitem/action")

            val response = HttpStatement(HttpRequestBuilder().apply {
                url(endpoint)
                contentType(ContentType.Application.Json)
                // A missing payload is sent as an explicit null body
                if (payload == null) {
                    body = NullBody
                    bodyType = typeInfo<PageItemRelPost?>()
                } else {
                    body = payload
                    // Both branches record the same nullable PageItemRelPost type, and only the
                    // body object differs.
                    bodyType = typeInfo<PageItemRelPost?>()
                }
                // POST must be set explicitly, since the builder would otherwise send a GET.
                method = HttpMethod.Post
            }, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                // typeInfo<Respond<Any>>() is Ktor's reified helper, so no try around typeOf is
                // written here, unlike in norvoTix.
                response.call.bodyNullable(typeInfo<Respond<Any>>()) as Respond<Any>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun addContentMetadata(
        id: Long,
        type: Int,
        title: String?,
        description: String?
    ): Respond<AddressBody> {
        return try {
            // id 6 gives content/metadata/add/6. type, title and desc go in the form, with
            // description sent under the name desc.
            val route    = "content/metadata/add/$id"
            val client   = ApiSession.client
            val endpoint = resolveUrl(route)

            val response = client.submitForm(
                url = endpoint,
                formParameters = Parameters.build {
                    putParam("type",  type)
                    // title and description are nullable and go through putParam, which decides
                    // what a null sends.
                    putParam("title", title)
                    putParam("desc",  description)
                })

            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                response.call.bodyNullable(typeInfo<Respond<AddressBody>>()) as Respond<AddressBody>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun fetchUserList(currentId: Long): Respond<PageWithElements> {
        return try {
            // currentId 4 gives get/mahd/userlist/4, sent by a hand-built GET through
            // HttpStatement.
            val route    = "get/mahd/userlist/$currentId"
            val client   = ApiSession.client
            val endpoint = resolveUrl(route)

            val response = HttpStatement(HttpRequestBuilder().apply {
                url(endpoint)
                url { }
                method = HttpMethod.Get
            }, client).execute()

            if (response.status == HttpStatusCode.NoContent) {
                Logger.info("response is ok and not has content")
                Respond()
            } else {
                response.call.bodyNullable(typeInfo<Respond<PageWithElements>>()) as Respond<PageWithElements>
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }


    suspend fun setShelfItem(
        shelfId: Long,
        bookId: Long,
        order: Int,
        itemsRel: List<PageItemRel>
    ): Respond<List<PageItem>?> {
        // shelfId, bookId and order fill the path, and the PageItemRel list is the JSON body, so
        // 5, 7, 2 gives mng/shelf/item/set/5/7/2.
        val path = "mng/shelf/item/set/$shelfId/$bookId/$order"
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl(path)
            val response = client.post(urls) {
                contentType(ContentType.Application.Json)
                setBody(itemsRel)
            }
            when (response.status) {
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<List<PageItem>?>()
                }
                else -> response.body<Respond<List<PageItem>?>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException is reported as 500; the other failures use code 1, and only ClientRequestException and ServerResponseException
            // keep their message.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun addNotation(
        bookId: Long,
        notationType: Int,
        selectedText: String,
        userNotation: String
    ): Respond<Any?> {
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl("notation/add")
            val response = client.submitForm(
                urls,
                Parameters.build {
                    // The field names differ from the argument names: bookId is sent as
                    // content_id, selectedText as quote, notationType as type and userNotation as
                    // text.
                    appendParam("content_id", bookId)
                    appendParam("quote", selectedText)
                    appendParam("type", notationType)
                    appendParam("text", userNotation)
                }
            )
            when (response.status) {
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<Any?>()
                }
                else -> response.body<Respond<Any?>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun getFooterItems(): Respond<List<MainFooterItem>?> {
        return try {
            val client = ApiSession.getClient()
            val urls = resolveUrl("get/pages")
            val response = client.get(urls) {
                // urlConfig() runs inside the url block, after the address from resolveUrl is
                // applied.
                url {
                    urlConfig()
                }
            }
            when (response.status) {
                HttpStatusCode.NoContent -> {
                    timber.log.Timber.d("response is ok and not has content")
                    Respond<List<MainFooterItem>?>()
                }
                else -> response.body<Respond<List<MainFooterItem>?>>()
            }
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }

    // Remote calls for shelf publishing, adding items to the Litner list and fetching
    // the area list. Each call builds a request, sends it and maps the reply into a
    // Respond, turning failures into error codes.

    /**
     * update content[about privateShelf] state[private/public]
     */
    suspend fun publishShelfState(pageItem: JsonElement?): Respond<Any?> = try {
        // preparePost builds an HttpStatement and execute() sends it. The JSON element is the
        // body, and a null is handed to setBody as it is.
        val publishShelfState = UrlBuilder.build("mng/shelf/publish_state")
        val http = ApiSession.httpClient().preparePost(publishShelfState) {
            contentType(ContentType.Application.Json)
            setBody(pageItem)
        }.execute()

        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<Any?>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

    suspend fun addToLitner(entryId: Long, medId: Long): Respond<PageItem.BookmarkConf> = try {
        // entryId and medId fill the path, so 3 and 8 give interactive/addto/litner/3/8. The reply
        // decodes to PageItem.BookmarkConf.
        val addToLitnerUrl = UrlBuilder.build("interactive/addto/litner/${entryId}/$medId")
        val http = ApiSession.httpClient().prepareGet(addToLitnerUrl) {
            url { }
        }.execute()
        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<PageItem.BookmarkConf>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

    suspend fun fetchAreas(): Respond<List<Area>> = try {
        // Uses the same prefix as getManateghAreas, with no area id after the 8.
        val url = UrlBuilder.build("get/manategh/8")
        val http = ApiSession.httpClient().prepareGet(url) {
            url { }
        }.execute()
        if (http.status == HttpStatusCode.NoContent) {
            Logger.i("response is ok and not has content")
            Respond()
        } else {
            http.body<Respond<@JvmSuppressWildcards List<Area>>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }


    suspend fun setMngItem(type: Int, id: Long, data: JsonElement?): Respond<JsonElement> {
        return try {
            val client = ApiSession.client
            // type 2 and id 9 give mng/item/set/2/9. The JSON element is posted as it is, and the
            // reply stays a JsonElement.
            val endpoint = "mng/item/set/$type/$id"
            val url = resolveUrl(endpoint)
            val response = client.post(url) {
                contentType(ContentType.Application.Json)
                setBody(data)
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<JsonElement>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            // Only ServerResponseException is reported as code 500. Every other failure is reported as code 1, and
            // only ClientRequestException and ServerResponseException keep their message.
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: CancellationException){
            throw ex
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }


    /**
     * Submits the page id and mobile as a form and fetches the resulting student
     */
    suspend fun fetchStudent(
        schoolId: Long,
        userMobile: String
    ): Respond<Student> {
        return try {
            val client = ApiSession.client
            // schoolId is sent as page_id through appendValue, and the mobile number as mobile.
            val endpoint = "school/set/member/1"
            val url = resolveUrl(endpoint)
            val response = client.submitForm(
                url = url,
                formParameters = Parameters.build {
                    appendValue("page_id", schoolId)
                    append("mobile", userMobile)
                }
            )
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<Student>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: CancellationException){
            throw ex
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }

    /**
     * Fetch remote media guides list
     */
    suspend fun fetchMediaGuides(): Respond<List<MediaGuideEntity>> {
        // GETs media-guides with no inputs and decodes a list of MediaGuideEntity.
        return try {
            val client = ApiSession.client
            val endpoint = "media-guides"
            val url = resolveUrl(endpoint)
            val response = client.get(url) {
                url { }
            }
            if (response.status == HttpStatusCode.NoContent) {
                Logger.i("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<MediaGuideEntity>>>()
            }
        } catch (ex: RedirectResponseException){
            Respond(1, null, null)
        }catch (ex: ClientRequestException){
            Respond(1, ex.message, null)
        }
        catch (ex: ServerResponseException){
            Respond(500, ex.message, null)
        }
        catch (ex: HttpRequestTimeoutException){
            Respond(1, null, null)
        }
        catch (ex: CancellationException){
            throw ex
        }
        catch (ex: Throwable){
            Respond(1, null, null)
        }
    }

    // Remote calls that approve an item, check attendance and fetch metadata, each returning a Respond.

    suspend fun approveItem(lessonId: Long, itemId: Long, v: Int): Respond<Any?> {
        return run {
            try {
                // run only wraps the try so that its value is returned. lessonId 1, itemId 2, v 1
                // give mng/item/approve/1/2/1.
                ApiSession.client().get(resolveUrl("mng/item/approve/${lessonId}/${itemId}/$v")) {
                    url { }
                }.let {
                    // let hands the response in as it: 204 gives the default Respond, and anything
                    // else is decoded.
                    if (it.status == HttpStatusCode.NoContent) {
                        Logger.log("response is ok and not has content")
                        Respond()
                    } else
                        it.body<Respond<Any?>>()
                }

            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                // ServerResponseException is the only failure reported as 500, and it keeps its message. Every other
                // caught type reports 1.
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }
            catch (e: CancellationException){
                throw e
            }
            catch (_: Throwable){
                Respond(1, null, null)
            }
        }
        }

    suspend fun checkAttendance(sessionId: Int): Respond<Any?> {
        return run {
            try {
                // The path holds the fixed segments 13 and 0 before sessionId, so sessionId 5
                // gives attendance/check/13/0/5.
                ApiSession.client().get(resolveUrl("attendance/check/13/0/$sessionId")) {
                    url { }
                }.let {
                        if (it.status == HttpStatusCode.NoContent) {
                            Logger.log("response is ok and not has content")
                            Respond()
                        } else
                            it.body<Respond<Any?>>()
                    }

            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }
            catch (e: CancellationException){
                throw e
            }
            catch (_: Throwable){
                Respond(1, null, null)
            }
        }
    }

    /**
     * This fetchMetadata overload posts type, my_own, limit and offset to content/metadata. The
     * overload taking only an id sends a GET to content/metadata/<id>, and Kotlin picks between
     * them by the argument list.
     */
    suspend fun fetchMetadata(type: Int, myOwn: Int, limit: Int, offset: Int): Respond<List<Metadata>> {
        return run {
            try {
                val client = ApiSession.client()
                val apiUrl = resolveUrl("content/metadata")
                client.submitForm(
                    url = apiUrl,
                    formParameters = Parameters.build {
                        putParam("type", type)
                        putParam("my_own", myOwn)
                        putParam("limit", limit)
                        putParam("offset", offset)
                    },
                ).let {
                    if (it.status == HttpStatusCode.NoContent) {
                        Logger.log("response is ok and not has content")
                        Respond()
                    } else
                        it.body<Respond<List<Metadata>>>()
                }
            }
            catch (e: RedirectResponseException){
                Respond(1, null, null)
            }
            catch (e: ClientRequestException){
                Respond(1, e.message, null)
            }
            catch (e: ServerResponseException){
                Respond(
                    500, e.message, null)
            }
            catch (_: HttpRequestTimeoutException){
                Respond(1, null, null)
            }

catch (e: CancellationException){
    throw e
}
            catch (_: Throwable){
                Respond(1, null, null)
            }
        }

    }


    /**
     * Every call returns a Respond rather than throwing. Failures map to code 1, except ServerResponseException, which
     * maps to 500.
     */
    
    /**
     * send an evaluation of a user in a class;
     * request failures are returned as an error [Respond]
     */
    suspend fun postEvaluation(
        userId: Long,
        classId: Long,
        evaluationId: Long,
        value: String,
        description: String?
    ): Respond<Any> {
        val address = "classes/$classId/evaluations/$evaluationId"
        // The JSON body always carries user_id and value, and description is added only when it is
        // not null. userId 7, value A and no description give {"user_id":7,"value":"A"}.
        val requestBody = buildJsonObject {
            put("user_id", userId)
            put("value", value)
            description?.let {
                put("description", it)
            }
        }
        try {
            // Sent as a PATCH through fullUrl, so classId 3 and evaluationId 8 give
            // classes/3/evaluations/8.
            ApiSession.client.patch(fullUrl(address)) {
                contentType(ContentType.Application.Json)
                setBody(requestBody)
            }.apply {
                // apply takes an inline lambda, so both returns inside it leave postEvaluation
                // itself.
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    return Respond()
                }
                return body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
    
    /**
     * get udc content;
     * request failures are returned as an error [Respond]
     */
    suspend fun fetchUdc(
        id: Long
    ): Respond<Any> {
        val address = "content/udc/$id"
        try {
            // id 4 gives content/udc/4. Decoding and failure handling match postEvaluation.
            ApiSession.client.get(fullUrl(address)) {
                url { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    return Respond()
                }
                return body<Respond<Any>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }
    
    /**
     * get [Metadata] of a content;
     * request failures are returned as an error [Respond]
     */
    suspend fun fetchMetadata(
        id: Long
    ): Respond<Metadata> {
        val address = "content/metadata/$id"
        try {
            // id 4 gives content/metadata/4, decoded as a single Metadata rather than a list.
            ApiSession.client.get(fullUrl(address)) {
                url { }
            }.apply {
                if (status == HttpStatusCode.NoContent) {
                    Logger.i("response is ok and not has content")
                    return Respond()
                }
                return body<Respond<Metadata>>()
            }
        } catch (e: RedirectResponseException) {
            return Respond(1, null, null)
        } catch (e: ClientRequestException) {
            return Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            return Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            return Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    // This excerpt of the remote content source holds three suspend calls: one that
    // upgrades the user with a code, one that deletes a contact post, and one that fetches
    // night stories. Each returns a Respond built from the server reply or from the error.

    // Upgrade the user with the given code (sent as a form)
    suspend fun activateCode(code: String): Respond<Any?> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl("upgrade/user/bycode")
            val queryParams = Parameters.build {
                append("code", code)
            }
            // submitForm sends queryParams as the form body of a POST, so code 15 goes out as
            // code=15 in the body.
            val httpResult = client.submitForm(url, queryParams)

            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else
                httpResult.body<Respond<Any?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(1, e.message, null)
        } catch (e: ServerResponseException) {
            // Only ServerResponseException is reported as code 500; the other failures are reported as code 1.
            Respond(500, e.message, null)
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
    // Delete the contact post with the given id (sent as a form)
    suspend fun deleteContact(
        id: Long
    ): Respond<Any?> {
        return try {
            val client = ApiSession.client
            val url = resolveUrl(
                "contact/del/post"
            )
            val queryParams = Parameters.build {
                // id is sent under the field name postid.
                addParam(
                    "postid",
                    id
                )
            }
            val httpResult = client.submitForm(url, queryParams)

            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                Respond()
            } else httpResult.body<Respond<Any?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(
                1,
                e.message,
                null
            )
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }
    // Fetch the night stories for the given type and id
    suspend fun getFenraNia(
        id: Int,
        genType: Int
    ): Respond<List<Content>?> {
        // genType comes before id in the path, so genType 2 and id 15 give
        // "content/fenrania/2/15".
        val path = "content/fenrania/$genType/$id"
        return try {
            val client = ApiSession.client
            val url = resolveUrl(
                path
            )
            val httpResult = client.get(url) {
                // UrlConfig() is applied inside the builder after the resolved address, as in
                // getPage.
                url(UrlConfig())
            }

            if (httpResult.status == HttpStatusCode.NoContent) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            httpResult.body<Respond<List<Content>?>>()
        } catch (e: RedirectResponseException) {
            Respond(1, null, null)
        } catch (e: ClientRequestException) {
            Respond(
                1,
                e.message,
                null
            )
        } catch (e: ServerResponseException) {
            Respond(
                500,
                e.message,
                null
            )
        } catch (e: HttpRequestTimeoutException) {
            Respond(1, null, null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Respond(1, null, null)
        }
    }




    suspend fun setOrganCode(code: String): Respond<Any> {
        
        try {
            val client: HttpClient = ApiSession.getClient()

            // The path string goes through the resolveUrl extension. code is placed in the path,
            // so ABC gives user/setorgancode/ABC.
            val url = "user/setorgancode/$code".resolveUrl()

            // The token is read from DataRepository on each call, so a change of account takes
            // effect with the next request.
            val token = app.database.migrations.DataRepository.findAllAccounts()?.token
            val response = client.get(url){
                // Both headers are added per request inside the headers block, with Accept set to
                // JSON.
                headers {
                    append(HttpHeaders.Authorization, "Bearer $token")
                    append(HttpHeaders.Accept, "application/json")
                }
            }

            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<Any>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: CancellationException){
            throw e
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }


    suspend fun removeItem(type: Int, id: Long, parent: Long): Respond<Any> {

        try {
            val client: HttpClient = ApiSession.getClient()

            // type 1, id 9 and parent 4 give mng/item/remove/1/9/4, with the same per-request
            // headers as setOrganCode.
            val url = "mng/item/remove/$type/$id/$parent".resolveUrl()

            val token = app.database.migrations.DataRepository.findAllAccounts()?.token
            val response = client.get(url){
                headers {
                    append(HttpHeaders.Authorization, "Bearer $token")
                    append(HttpHeaders.Accept, "application/json")
                }
            }

            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<Any>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: CancellationException){
            throw e
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }

    /**
     * myOwn defaults to true but comes before limit and offset, so a caller relying on the default
     * must name limit and offset.
     */
    suspend fun getNotations(contentId: Long, type: Int, myOwn: Boolean = true, limit: Int, offset: Int): Respond<List<Notation>> {

        try {
            val client: HttpClient = ApiSession.getClient()

            val url = "notation/get".resolveUrl()

            // Sent as a form body, not as query parameters
            val response = client.submitForm(url, Parameters.build {
                // Each value goes through param with a named key and value. myOwn is passed on as
                // a Boolean.
                param(key = "content_id", value = contentId)
                param(key = "type", value = type)
                param(key = "my_own", value = myOwn)
                param(key = "limit", value = limit)
                param(key = "offset", value = offset)
            })

            if (response.status == HttpStatusCode.NoContent){
                Logger.debug("response is ok and not has content")
                return Respond()
            }

            val responseBody = response.body<Respond<List<Notation>>>()

            return responseBody

        }catch (e: RedirectResponseException){
            return Respond(1, null, null)
        } catch (e: ClientRequestException){
            return Respond(1, e.message, null)
        }catch (e: ServerResponseException){
            return Respond(500, e.message, null)
        }catch (e: HttpRequestTimeoutException){
            return Respond(1, null, null)
        }catch (e: CancellationException){
            throw e
        }catch (e: Throwable){
            return Respond(1, null, null)
        }
    }


/**
 * Posts the referral code as the code form field to profile/set/referralcode.
 */
suspend fun setReferralCode(refCode: String): Respond<Any?> {
    return try {
        val response =
            ApiSession.getClient().submitForm(
                resolveUrl("profile/set/referralcode"),
                formParameters = Parameters.build {
                    append("code", refCode)
                },
            )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()

        } else {
            response.call.body<Respond<Any?>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

}

/**
 * postId is sent as postid through param and text with a plain append, in a form post to
 * contact/edit/post.
 */
suspend fun editContact(postId: Long, text: String): Respond<Contact?> {
    return try {
        val response = ApiSession.getClient().submitForm(
            resolveUrl("contact/edit/post"),
            formParameters = Parameters.build {
                param("postid", postId)
                append("text", text)
            },
        )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.call.body<Respond<Contact?>>()
        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

}


/**
 * type is sent as mtype and lastTime as last_time, together with limit and offset, to get/notifs.
 */
suspend fun getNotifications(
    type: Int,
    lastTime: Long,
    limit: Int,
    offset: Int,
): Respond<List<Notice>> {
    return try {
        val response =
            ApiSession.getClient().submitForm(
                resolveUrl("get/notifs"),
                formParameters = Parameters.build {
                    param("mtype", type)
                    param("last_time", lastTime)
                    param("limit", limit)
                    param("offset", offset)
                },
            )
        if (response.status == HttpStatusCode.NoContent) {
            Logger.log("response is ok and not has content")
            Respond()
        } else {
            response.call.body<Respond<List<Notice>>>()


        }
    } catch (ex: RedirectResponseException) {
        Respond(1, null, null)
    } catch (ex: ClientRequestException) {
        Respond(1, ex.message, null)
    } catch (ex: ServerResponseException) {
        Respond(500, ex.message, null)
    } catch (ex: HttpRequestTimeoutException) {
        Respond(1, null, null)
    } catch (ex: CancellationException) {
        throw ex
    } catch (ex: Throwable) {
        Respond(1, null, null)
    }

}

}
