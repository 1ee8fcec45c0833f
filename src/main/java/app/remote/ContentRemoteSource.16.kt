package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Metadata
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.path
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

class ContentRemoteSource: ApiBase() {

    /**
     * Never throws. Every failure becomes a Respond: ServerResponseException gives code 500 with its message, ClientRequestException
     * gives code 1 with its message, and anything else gives code 1 with no message.
     */
    suspend fun fetchContent(id : Long) : Respond<Content?> {
        try {
            val response = ApiSession.client.get(resolveUrl("content/"+id)) {
                // path() replaces the path built by resolveUrl, so the path set here is what gets
                // requested. Both strings must name the same resource.
                url {
                    path("content/$id")
                }
            }

            // 204 means the call succeeded but there is no body to read
            if(response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                // Returns a default Respond instead of decoding, since a 204 carries no body to
                // parse.
                return Respond()
            }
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
            // The trailing "/0" segment is always sent as a fixed value.
            val response = ApiSession.client.get(resolveUrl("interactive/setlog/questioncontent/" + contentId + "/0")) {
                url {
                    path("interactive/setlog/questioncontent/$contentId/0")
                }
            }

            if(response.status == HttpStatusCode.NoContent) {
                timber.log.Timber.d("response is ok and not has content")
                return Respond()
            }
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

}
