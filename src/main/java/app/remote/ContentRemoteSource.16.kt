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
import se.O_2
import se.S_2
import se.W_2
import se.e_2

class ContentRemoteSource: ApiBase() {

    /**
     * Never throws. Every failure becomes a Respond: W_2 gives code 500 with its message, e_2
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
        }catch (ex:O_2){
            return  Respond(1, null, null)
        }
        catch (e:e_2){
            return  Respond(1, e.message, null)
        }
        catch (e:W_2){
            return  Respond(500, e.message, null)
        }
        catch (e:S_2){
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
        }catch (ex: O_2){
            return  Respond(1, null, null)
        }
        catch (e:e_2){
            return  Respond(1, e.message, null)
        }
        catch (e:W_2){
            return  Respond(500, e.message, null)
        }
        catch (e: S_2){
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
        }catch (ex:O_2){
            return  Respond(1, null, null)
        }
        catch (e:e_2){
            return  Respond(1, e.message, null)
        }
        catch (e:W_2){
            return  Respond(500, e.message, null)
        }
        catch (e:S_2){
            return  Respond(1, null, null)
        }catch (ex:Throwable){
            return  Respond(1, null, null)
        }
    }

}
