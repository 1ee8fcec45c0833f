package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.PlayList
import Wh.k_2
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException
import timber.log.Timber

// Remote calls that post form requests for item pages, bookmarks and playlists
// and turn their responses into Respond values.
class ContentRemoteSource : HttpResponseBase() {

  /**
   * No failure escapes: every exception becomes a Respond, so callers check its code rather than
   * catching.
   */
  suspend fun loadItemPage(kind: Int, itemId: Long, limit: Int, offset: Int): Respond<k_2> {
    // For kind 3 and itemId 42 this gives "mng/item/get/3/42"; limit and offset go in the form
    // body.
    val path = "mng/item/get/$kind/$itemId"
    return try {
      val response =
          ApiSession.client.submitForm(
              buildUrl(path),
              Parameters.build {
                appendParameter("limit", limit)
                appendParameter("offset", offset)
              })
      // A 204 carries no body to decode, so an empty Respond is returned instead.
      if (response.status == HttpStatusCode.NoContent) {
        Timber.d("response is ok and not has content")
        Respond()
      } else {
        response.body<Respond<k_2>>()
      }
    } catch (e: RedirectResponseException) {
      Respond(1, null, null)
    } catch (e: ClientRequestException) {
      Respond(1, e.message, null)
    } catch (e: ServerResponseException) {
      // ServerResponseException is the one failure reported as 500 with its message; the others use code 1.
      Respond(500, e.message, null)
    } catch (e: HttpRequestTimeoutException) {
      Respond(1, null, null)
    } catch (e: Throwable) {
      // This catch-all must stay last, or it would take the typed failures before their own
      // clauses.
      Respond(1, null, null)
    }
  }

  /**
   * Same failure mapping as loadItemPage; section, limit and offset are sent as form fields.
   */
  suspend fun loadBookmarks(limit: Int, offset: Int, section: Int): Respond<List<Content>> {
    return try {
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
    } catch (e: Throwable) {
      Respond(1, null, null)
    }
  }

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
    } catch (e: Throwable) {
      Respond(1, null, null)
    }
  }

}
