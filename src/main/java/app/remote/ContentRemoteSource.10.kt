package app.remote

import app.logging.AppLogging
import app.network.ApiSession
import app.network.ClientException
import app.network.NetworkException
import app.network.ServerException
import app.network.TimeoutException
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Search
import com.norletor.mahak.model.school.contact.ClassroomContact
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters

// Remote calls that fetch classroom contacts, search results and the class list.
class ContentRemoteSource : ApiBase() {
    /**
     * Every failure is caught and turned into a Respond, so callers get a result instead of an
     * exception.
     */
    suspend fun getClassroomContacts(classroomId: Long): Respond<List<ClassroomContact>> {
        return try {
            val client = ApiSession.getClient()
            val url = resolveUrl("school/classrooms/$classroomId/contacts")

            val response = client.get(url) {
                s(ClassroomContactsUrlConfig())
            }

            // A 204 reply has no body to parse, so body() is skipped and an empty Respond is
            // returned instead.
            if (response.status == HttpStatusCode.NoContent) {
                AppLogging.log("response is ok and not has content")
                Respond()
            } else {
                response.body<Respond<List<ClassroomContact>>>()
            }
        }
        catch (e : NetworkException){
            Respond(1, null, null)
        }
        catch (e : ClientException){
            // Only client failures also pass their message on to the caller.
            Respond(1, e.message, null)
        }
        catch (e : ServerException){
            // Server failures keep their message and use code 500; the other failures below use
            // code 1.
            Respond(500, e.message, null)
        }
        catch (e : TimeoutException){
            Respond(1, null, null)
        }
        catch (e : Throwable){
            // This catch must stay last, because it takes every throwable the handlers above do
            // not.
            Respond(1, null, null)
        }
    }


    /**
     * Follows the same 204 handling and error mapping as getClassroomContacts.
     */
    suspend fun searchItems(id: Long?, type: Int, query: String, limit: Int, offset: Int): Respond<List<Search>> {
        return try {
            val client = ApiSession.getClient()
            val url = resolveUrl("search")

            // The search filters are sent as form parameters.
            val response = client.submitForm(
                url,
                Parameters.build {
                    // id is nullable here, and appendParam receives it unchanged alongside the
                    // numeric filters.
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
     * Follows the same 204 handling and error mapping as getClassroomContacts.
     */
    suspend fun getClassList() : Respond<List<Classroom>>{
        return try{
            val client = ApiSession.getClient()
            val url = resolveUrl("school/get/class/list")

            val response = client.get(url) {
                s(ClassListUrlConfig())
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
}
