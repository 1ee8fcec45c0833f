package app.remote

import Fe.C_2
import Fe.E_2
import app.network.ApiSession
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.Respond
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import se.O_2
import se.S_2
import se.W_2
import timber.log.Timber

class ReactionApi : ApiBase() {

    /**
     * Like/dislike the request action with id by specific state and user value
     * @param type : [Int] it's request Type
     * @param id : [Long] it's Request ID
     * @param user : [Int] user value
     * @param state : [Int] Like or dislike
     * @return [Respond] from server with code message
     * **/
    suspend fun like(type: Int, id: Long, user: Int, state: Int): Respond<Any> {
        // Segments are joined as plain numbers, so like(2, 15, 1, 0) gives "like/2/15/1/0".
        val path = "like/" + type + "/" + id + "/" + user + "/" + state

        try {
            val client = ApiSession.AppHttp
            val url = resolveUrl(path)
            val requestBuilder = Ae.d_2()
            Ae.f_2.d(requestBuilder, url)
            requestBuilder.s { k() }
            requestBuilder.p(C_2.b.c())
            val response = Ce.g_2(requestBuilder, client).b()
            // An empty answer still counts as success
            if (response.e() == E_2.p.u()) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.o1()
            // If the generic type cannot be built, null is passed and decoding relies on Respond's
            // class alone.
            val kType: KType? = try {
                typeOf<Respond<Any>>()
            } catch (e: Throwable) {
                null
            }
            return call.a(Ve.a_2(Respond::class, kType)) as Respond<Any>
        } catch (e: O_2) {
            return Respond(1, null, null)
        } catch (e: se.e_2) {
            return Respond(1, e.message, null)
        } catch (e: W_2) {
            // Only W_2 yields code 500; the other failures use code 1.
            return Respond(500, e.message, null)
        } catch (e: S_2) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

    /**
     * Rate the request action with id
     * @param type : [Int] it's request Type
     * @param id : [Long] it's Request ID
     * @param rate : [Int] User rate
     * @return [Respond] from server with code message
     * **/
    suspend fun rate(type: Int, id: Long, rate: Int): Respond<Rate> {
        // rate(3, 42, 5) builds "rate/3/42/5"; a negative value keeps its minus sign.
        val path = "rate/" + type + "/" + id + "/" + rate

        try {
            val client = ApiSession.AppHttp
            val url = resolveUrl(path)
            val requestBuilder = Ae.d_2()
            Ae.f_2.d(requestBuilder, url)
            requestBuilder.s { k() }
            requestBuilder.p(C_2.b.c())
            val response = Ce.g_2(requestBuilder, client).b()
            // An empty answer still counts as success
            if (response.e() == E_2.p.u()) {
                Timber.d("response is ok and not has content")
                return Respond()
            }
            val call = response.o1()
            val kType: KType? = try {
                typeOf<Respond<Rate>>()
            } catch (e: Throwable) {
                null
            }
            return call.a(Ve.a_2(Respond::class, kType)) as Respond<Rate>
        } catch (e: O_2) {
            return Respond(1, null, null)
        } catch (e: se.e_2) {
            return Respond(1, e.message, null)
        } catch (e: W_2) {
            return Respond(500, e.message, null)
        } catch (e: S_2) {
            return Respond(1, null, null)
        } catch (e: Throwable) {
            return Respond(1, null, null)
        }
    }

}
