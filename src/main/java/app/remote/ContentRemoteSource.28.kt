package app.remote

import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.PageWithElements
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode

class ContentRemoteSource  : ApiBase() {

    suspend fun loadSchoolLessons(schoolId:Long,pageSize:Int,pageIndex:Int):Respond<PageWithElements>{
            return try{
                // The path puts pageIndex before pageSize, the reverse of the parameter order;
                // schoolId 7, pageSize 20, pageIndex 2 requests "school/lesson/all/7/2/20".
                val call= apiClient.get(urlString = "school/lesson/all/${schoolId}/${pageIndex}/${pageSize}")
                when(call.status){
                    // A 304 carries no body to parse, so an empty Respond is returned instead of
                    // reading the body.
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
                // Only server-side failures report 500; every other failure below reports 1, so
                // callers can tell them apart.
                Respond<PageWithElements>(500,e.message,null)
            } catch (e: HttpRequestTimeoutException) {
                Respond<PageWithElements>(1,null,null)
            } catch (e: Throwable) {
                // This catch must stay last, because Throwable matches everything and would shadow
                // the specific cases above.
                Respond<PageWithElements>(1,null,null)
            }
    }

    suspend fun setHotItem(itemId:Long,itemType:Int,catId:Long,targetPosition: Int,order:Int): com.norletor.mahak.core.data.model.Respond<Any> {
        return try{
            // The path follows the parameter order exactly; all five values are required segments.
            val call= apiClient.get(urlString = "mng/sethotitem/${itemId}/${itemType}/${catId}/${targetPosition}/${order}")
            when(call.status){
                HttpStatusCode.NotModified->{
                    Logger.log("response is ok and not has content")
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
        } catch (e: Throwable) {
            com.norletor.mahak.core.data.model.Respond<Any>(1, null, null)
        }
    }

    suspend fun loadSchoolCampaigns(schoolId:Long,pageSize:Int,pageIndex:Int):Respond<PageWithElements>{
        return try{
            // As with lessons, pageIndex comes before pageSize in the path.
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
        } catch (e: Throwable) {
            Respond<PageWithElements>(1,null,null)
        }
    }

}
