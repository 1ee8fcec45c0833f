package payment

import app.logging.Logger
import app.network.ApiBase
import app.remote.resolveUrl
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.module.payment.model.PhysicalProduct
import com.norletor.mahak.module.payment.model.Product
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.http.HttpStatusCode
import io.ktor.client.plugins.RedirectResponseException
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.plugins.ServerResponseException
import io.ktor.client.plugins.ClientRequestException

// Suspend calls that fetch one product by id, a page of a product's comments, and one product by its slug.
class PaymentApi2(
) : ApiBase() {

    suspend fun getProductById(id:Long): Respond<PhysicalProduct?> {
         
        // Every failure becomes a Respond value, so this call never throws to its caller. The
        // catch clauses are tried top to bottom, and the first match wins.
        return try {
            val client = ApiSession.sessionClient()
            
            
            val res = client.get(resolveUrl("shop/products/${id}")) {
                
                url {
                    
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            // The body is decoded as the whole Respond envelope, not as a bare product.
            res.body<Respond<PhysicalProduct?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         // This case keeps the exception message but still reports code 1.
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            // Only this case reports code 500, and it passes the message through.
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
            catch (ex: Throwable) {
            // Anything not matched above still yields code 1 with no message.
            Respond(1,null,null)
            
        }
       
    }

    suspend fun getProductComments(id:Long,page:Int,sizePage:Int): Respond<List<PhysicalProduct.Comment>?> {
         
        // The error handling here is the same as in getProductById.
        return try {
            val client = ApiSession.sessionClient()
            
            
            val res = client.get(resolveUrl("shop/products/${id}/comments")) {
                
                url {
                    // With page 2 and sizePage 10, the query becomes page=2&size=10. The values
                    // are sent as given, with no range check.
                    parameters.append("page", page.toString())
                    parameters.append("size", sizePage.toString())
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            res.body<Respond<List<PhysicalProduct.Comment>?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
            catch (ex: Throwable) {
            Respond(1,null,null)
            
        }
       
    }

    suspend fun getProductBySlug(slug:String): Respond<Product?> {
         
        return try {
            val client = ApiSession.sessionClient()
            
            
            val res = client.get(resolveUrl("products/${slug}")) {
                
                url {
                    
                }

            }
            // A 204 reply carries no body to decode
            if (res.status == HttpStatusCode.NoContent) {
                Logger.d("response is ok and not has content")
                return Respond()
            }
            res.body<Respond<Product?>>()

        }
        catch (ex: RedirectResponseException){
            Respond(1,null,null)
        }
        catch (ex: ClientRequestException){
         Respond(1,ex.message,null)
        }

         catch (ex: ServerResponseException){
            Respond(500,ex.message,null)
        }

        catch (ex: HttpRequestTimeoutException){
            Respond(1,null,null)
        }
            catch (ex: Throwable) {
            Respond(1,null,null)
            
        }
       
    }
}
