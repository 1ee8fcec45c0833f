package app.remote

import app.network.ApiSession
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.Contact
import com.norletor.mahak.model.Content
import content.EmptyBody
import errors.ClientException
import errors.NetworkException
import errors.ServerException
import errors.TimeoutException
import forms.sendForm
import http.HttpStatus
import http.MimeType
import http.RequestMethod
import http.queryParamsBuilder
import http.setContentType
import kotlin.reflect.typeOf
import logging.Logger
import reflection.TypeInfo
import request.RequestBuilder
import request.setUrl
import app.channel.HttpCall

// Requests that submit competition answers, fetch a list of content items and add a contact.
class ContentRemoteSource : ApiBase() {

    /**
     * Endpoint: POST competition/answer
     * Input: Competition.Answers
     * Output model: Respond<Any>
     */
    suspend fun submitAnswers(answers: Competition.Answers?): Respond<Any> {
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("competition/answer")
            val request = RequestBuilder()
            request.setUrl(url)
            request.setContentType(MimeType.Application.json)
            // A null answers object is sent as EmptyBody rather than serialized.
            if (answers == null) {
                request.body = EmptyBody
            } else {
                request.body = answers
            }
            // If typeOf throws, the body type falls back to the class alone with a null Kotlin
            // type.
            request.bodyType = TypeInfo(
                Competition.Answers::class,
                try { typeOf<Competition.Answers?>() } catch (e: Throwable) { null },
            )
            request.method = RequestMethod.post
            val response = HttpCall(request, httpClient).execute()
            // The request succeeded but there is no body to read
            if (response.status == HttpStatus.noContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            // The cast checks only Respond, because generic arguments are erased. A body that
            // reads as something else throws here and ends up as code 1.
            response.call.readBody(
                TypeInfo(Respond::class, try { typeOf<Respond<Any>>() } catch (e: Throwable) { null }),
            ) as Respond<Any>
        } catch (ex: NetworkException) {
            // Network and timeout failures, and any other throwable, all become code 1 with no
            // message, so callers cannot tell them apart. Only client and server failures keep the
            // exception message, and only server failures use code 500.
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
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
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("content/list")
            val params = queryParamsBuilder()
            params.appendParam("page_id", pageID)
            params.appendParam("class_id", classID)
            params.appendParam("sid", sid)

            params.appendParam("ftype", fType)

            params.appendParam("limit", limit)
            params.appendParam("offset", offset)
            // Each id becomes its own ignore_ids[] field, so [3, 7] sends ignore_ids[]=3 and
            // ignore_ids[]=7. A null or empty list sends none.
            ignoreIds?.forEach { id ->
                params.appendParam("ignore_ids[]", id)
            }
            val response = httpClient.sendForm(url, params.build())
            // The request succeeded but there is no body to read
            if (response.status == HttpStatus.noContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.call.readBody(
                TypeInfo(Respond::class, try { typeOf<Respond<List<Content?>?>>() } catch (e: Throwable) { null }),
            ) as Respond<List<Content?>?>
        } catch (ex: NetworkException) {
            // Same error mapping as submitAnswers: code 1 without a message except for client
            // failures, and 500 for server failures.
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }

    suspend fun addContact(text: String, replyTo: Long?): Respond<Contact> {
        return try {
            val httpClient = ApiSession.client
            val url = resolveUrl("contact/add")
            val params = queryParamsBuilder()
            // The text is always sent. Nullable fields go through appendParam.
            params.append("text", text)
            params.appendParam("replyto", replyTo)
            val response = httpClient.sendForm(url, params.build())
            // The request succeeded but there is no body to read
            if (response.status == HttpStatus.noContent) {
                Logger.log("response is ok and not has content")
                return Respond()
            }
            response.call.readBody(
                TypeInfo(Respond::class, try { typeOf<Respond<Contact>>() } catch (e: Throwable) { null }),
            ) as Respond<Contact>
        } catch (ex: NetworkException) {
            // Same error mapping as the other requests in this class.
            Respond(1, null, null)
        } catch (ex: ClientException) {
            Respond(1, ex.message, null)
        } catch (ex: ServerException) {
            Respond(500, ex.message, null)
        } catch (ex: TimeoutException) {
            Respond(1, null, null)
        } catch (ex: Throwable) {
            Respond(1, null, null)
        }
    }
}
