/*
 * Gives the rest of the app one singleton entry point to the remote API by forwarding each call to
 * a shared ContentRemoteSource, and for a few calls to ReactionApi or AudioUploadApi.INSTANCE.
 * Most members are one-line pass-throughs that fix some arguments or reorder them. fetchList and
 * submitItem add typed JSON handling: raw JSON from the service is decoded into model classes with
 * a caller-given serializer. The upload helpers build "mng/…/setmedia" paths and reduce the upload
 * result to an address string for a plain callback. Two JsonObjectBuilder extensions at the end
 * turn UserActivity lists into the JSON arrays the activity calls send.
 */
package app.remote

import app.network.ApiSession
import app.ui.extensions.jsonObject
import com.norletor.mahak.core.data.model.FilePart
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.CampaignItem
import com.norletor.mahak.model.Competition
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.ContentStudy
import com.norletor.mahak.model.ElementItemPosition
import com.norletor.mahak.model.ElementPosition
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.PageElementWithItems
import com.norletor.mahak.model.PageItemRel
import com.norletor.mahak.model.PageItemRelPost
import com.norletor.mahak.model.Slide
import com.norletor.mahak.model.UploadCallback
import com.norletor.mahak.model.UserActivity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File

/**
 * Holds no mutable state of its own; every call goes through the two service objects below, which
 * are created once when the object is first used.
 */
object MahakApi {
    /**
     * Shared by nearly every call below, so any state it keeps is visible to all of them.
     */
    private val service = ContentRemoteSource()
    /** The rate/{type}/{id}/{rate} call behind the board and rank facades (TaskApi wraps the same one). */
    private val reactionApi = ReactionApi()

    /**
     * Loads one page of raw JSON through loadItemPage and decodes it as a list of T with
     * ApiSession.json. For example, listLessons(5, 0, 20) becomes loadItemPage(LESSON id, 5, 0,
     * 20) and decodes with Lesson.serializer(). A null payload stays null. A payload that does not
     * match the serializer makes the decode throw instead of returning a Respond.
     */
    private suspend fun <T> fetchList(
        type: Int,
        id: Long,
        page: Int,
        size: Int,
        serializer: KSerializer<T>,
    ): Respond<List<T>> {
        val res = service.loadItemPage(type, id, page, size)
        // On failure only status and message are copied, so the returned Respond has no errors and
        // no data even if the service filled them.
        if (!res.isSuccess) return Respond(res.status, res.message)
        val data = res.data?.let {
            ApiSession.json.decodeFromJsonElement(ListSerializer(serializer), it)
        }
        return Respond(res.status, res.message, res.errors, data)
    }

    /**
     * Mirrors fetchList for writes: it encodes the item, posts it to setMngItem under the type and
     * id, and decodes the returned JSON back into the same type. Failure and null handling are the
     * same as in fetchList.
     */
    private suspend fun <T> submitItem(
        type: Int,
        id: Long,
        item: T,
        serializer: KSerializer<T>,
    ): Respond<T> {
        // Encoding with the same ApiSession.json instance as the decode below keeps field naming
        // and defaults consistent in both directions.
        val body = ApiSession.json.encodeToJsonElement(serializer, item)
        val res = service.setMngItem(type, id, body)
        if (!res.isSuccess) return Respond(res.status, res.message)
        val data = res.data?.let { ApiSession.json.decodeFromJsonElement(serializer, it) }
        return Respond(res.status, res.message, res.errors, data)
    }

    /**
     * Sends the file as a single "image/jpg" part, whatever the file really holds. The path puts
     * mediaId before id. For example, uploadLessonImage(userId = 7, id = 12, …) calls
     * uploadMedia(7, LESSON id, 12, …), which posts to "mng/{LESSON id}/1/pic/12/7/setmedia".
     */
    private suspend fun uploadMedia(
        id: Long,
        type: Int,
        mediaId: Long,
        file: File,
        callback: (String?) -> Unit,
    ) {
        uploadFile("mng/$type/1/pic/$mediaId/$id/setmedia", file, "image/jpg", createUploadCallback(callback))
    }

    /**
     * The success flag and message are dropped, so callers only learn of a failure when the
     * address arrives as null.
     */
    private fun createUploadCallback(callback: (String?) -> Unit): UploadCallback =
        object : UploadCallback {
            override fun onUploadFinished(success: Boolean, message: String?, data: JsonElement?) {
                // Yields null when data is null or has no "address" key. A payload that is not a
                // JSON object makes jsonObject throw rather than yield null.
                val address = data?.jsonObject?.get("address")?.jsonPrimitive?.content
                callback(address)
            }
        }

    /**
     * Builds a new map on every call. The Authorization value is used exactly as given, with no
     * prefix added, and it is left out when token is null.
     */
    fun buildHeaders(token: String?): Map<String, String> {
        val headers = hashMapOf("Accept" to "application/json")
        if (token != null) {
            headers["Authorization"] = token
        }
        // This runs last, so any default header with the key Accept or Authorization replaces the
        // value set above.
        headers.putAll(ApiSession.defaultHeaders)
        return headers
    }

    suspend fun getEntityById(id: Long) = service.fetchUdc(id)
    /**
     * Passes id before type, the reverse of this method's parameter order, with 1 as the last
     * argument; getCompetitionStatus makes the same call with 0.
     */
    suspend fun getPermission(type: Long, id: Long) = service.approveItem(id, type, 1)
    /**
     * Sends null as the second argument; fetchByLabel makes the same call with an account id.
     */
    suspend fun fetchDefault(type: String) = service.addContact(type, null)

    suspend fun updateTitle(id: Long, title: String) = service.fetchSchoolMember(id, title)

    suspend fun getShelfById(id: Long) = service.fetchCompetitionQuestion(id)
    /**
     * Uses the same first argument, 3, as fetchCompetitionBoard, so the two send identical
     * requests for the same id and number.
     */
    suspend fun getCourseListing(id: Long, page: Int) = reactionApi.rate(3, id, page)

    /**
     * Same service call as listPaintings except for the second argument: 1 here, 0 there.
     */
    suspend fun listShelves(pageId: Long, page: Int, size: Int) =
        service.getChapters(pageId, page, size)

    suspend fun setShelf(items: PageElementWithItems) = service.setShelf(items)

    /**
     * Adds a trailing 0; fetchFirstPage reaches the same service call with the fixed values 1, 0
     * and 100 instead.
     */
    suspend fun listPageItems(pageId: Long, page: Int, size: Int) =
        service.fetchShelfPages(pageId, page, size, 0)

    suspend fun getPageById(id: Long) = service.getPage(id)

    /**
     * Passes amount before offset, so listByType(1, o, a) sends the same request as
     * listPaintings(a, o).
     */
    suspend fun listByType(type: Int, offset: Int, amount: Int) = service.fetchMetadata(type, 0, amount, offset)

    /**
     * The Action enum's id is converted to Int because the generic helpers take the type as an
     * Int.
     */
    suspend fun saveCampaign(id: Long, item: CampaignItem) =
        submitItem(Action.CAMPAIGN.id.toInt(), id, item, CampaignItem.serializer())

    suspend fun saveRelPost(relPost: PageItemRelPost) =
        service.submitRelationItem(relPost)

    suspend fun getSlideById(id: Long) = service.fetchWork(id)

    /** The lesson categories under [categoryId] (0: the top ones), for the lesson editor. */
    suspend fun getContentCount(categoryId: Long) = service.getLessonCategories(categoryId)
        .let { Respond(it.status, it.message, it.errors, it.data?.filterNotNull()) }

    /**
     * The list and save calls for lessons, slides, contents and campaigns differ only in the
     * Action id and serializer they pass to fetchList or submitItem.
     */
    suspend fun listLessons(id: Long, page: Int, size: Int) =
        fetchList(Action.LESSON.id.toInt(), id, page, size, Lesson.serializer())

    suspend fun listSlides(id: Long, page: Int, size: Int) =
        fetchList(Action.SLIDE.id.toInt(), id, page, size, Slide.serializer())

    suspend fun saveSlide(id: Long, slide: Slide) =
        submitItem(Action.SLIDE.id.toInt(), id, slide, Slide.serializer())

    suspend fun saveLesson(id: Long, lesson: Lesson) =
        submitItem(Action.LESSON.id.toInt(), id, lesson, Lesson.serializer())

    suspend fun fetchCategories() = service.getSchoolContacts()

    suspend fun classroomContacts(classroomId: Long) = service.getClassroomContacts(classroomId)

    suspend fun listContents(id: Long, page: Int, size: Int) =
        fetchList(Action.CONTENT.id.toInt(), id, page, size, Content.serializer())

    /**
     * The user id fills the id slot of the save path, the same slot saveCampaign fills with its id
     * parameter.
     */
    suspend fun saveContent(userId: Long, content: Content) =
        submitItem(Action.CONTENT.id.toInt(), userId, content, Content.serializer())

    /**
     * Wrapped in nonNullData, unlike fetchItem and fetchDetails, which make the same service call
     * and return its reply unchanged.
     */
    suspend fun getContentById(id: Long) = service.fetchContent(id).nonNullData()

    suspend fun listComments(parentId: Long, page: Int, size: Int) =
        service.loadStudents(parentId, page, size)

    /**
     * Builds "mng/{type}/{key}/{entityName}/{id}/{mediaId}/removemedia". Here id comes before
     * mediaId, the reverse of the upload path, and id is also passed to the service as its own
     * argument.
     */
    suspend fun deleteMedia(type: Int, key: Int, entityName: String, id: Long, mediaId: Long) =
        service.fetchItemById("mng/$type/$key/$entityName/$id/$mediaId/removemedia", id)

    /**
     * Each image upload differs only in the Action id; all of them go through uploadMedia with a
     * fixed "pic" segment and key 1.
     */
    suspend fun uploadCampaignFile(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.CAMPAIGN.id.toInt(), id, file, callback)

    suspend fun uploadLessonImage(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.LESSON.id.toInt(), id, file, callback)

    suspend fun uploadSlideImage(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.SLIDE.id.toInt(), id, file, callback)

    suspend fun uploadContentImage(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.CONTENT.id.toInt(), id, file, callback)

    suspend fun uploadBanner(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.BANNER.id.toInt(), id, file, callback)

    /**
     * Unlike uploadMedia, this uses key 0 and the "attachment" segment, takes the caller's MIME
     * type, and passes the UploadCallback straight through, so the caller sees the success flag
     * and message.
     */
    suspend fun uploadContentAttachment(userId: Long, id: Long, file: File, mimeType: String, callback: UploadCallback) =
        uploadFile("mng/${Action.CONTENT.id.toInt()}/0/attachment/$id/$userId/setmedia", file, mimeType, callback)

    suspend fun fetchDashboard() = service.getMyLocation()

    suspend fun listCampaignsOfPage(pageId: Long, page: Int, size: Int) =
        fetchList(Action.CAMPAIGN.id.toInt(), pageId, page, size, Campaign.serializer())

    suspend fun fetchSettings() = service.loadTips()

    suspend fun fetchHomeFeed() = service.getClassList()

    suspend fun listBanners(offset: Int, amount: Int) = service.getCompetitions(offset, amount)

    /**
     * listPaintings and listMyPaintings differ only in the second argument, 0 versus 1.
     */
    suspend fun listPaintings(limit: Int, offset: Int) =
        service.fetchMetadata(1, 0, limit, offset)

    suspend fun listMyPaintings(limit: Int, offset: Int) =
        service.fetchMetadata(1, 1, limit, offset)

    /** The night stories, [limit] of them from [offset]: GET content/fenrania/{offset}/{limit}. */
    @Suppress("UNCHECKED_CAST")
    suspend fun listFilteredItems(limit: Int, offset: Int) =
        service.getFenraNia(limit, offset) as Respond<List<Content>>

    /**
     * fetchCurrentUser makes the same getTips call.
     */
    suspend fun fetchVersion() = service.getTips()

    /**
     * Fixes the second argument to 6 and the fourth to 1.
     */
    suspend fun fetchPublishedElements(requestId: Long, pageId: Long, request: Int) =
        service.setHotItem(requestId, 6, pageId, 1, request)

    /**
     * Same AudioUploadApi call as fetchPageOfType and fetchSummaryPage, which pass 6 and 40 where
     * this passes 2.
     */
    suspend fun fetchCampaignPage(pageId: Long, from: Int, to: Int) =
        AudioUploadApi.INSTANCE.fetchSummary(2, pageId, from, to)

    suspend fun fetchHistory() = service.getUserNotifications()

    /**
     * Same service call as listCampaignWorks, but the last three positions get from, to and start
     * here, and amount, offset and type there.
     */
    suspend fun fetchCampaignItems(pageId: Long, segId: Long, from: Int, to: Int, start: Int = 0) =
        service.getCampaignWorks(pageId, segId, from, to, start)

    suspend fun listCampaignWorks(pageId: Long, segId: Long, type: Int, offset: Int, amount: Int) =
        service.getCampaignWorks(pageId, segId, amount, offset, type)

    suspend fun listCampaignsByState(state: Int, amount: Int) =
        service.getContacts(state, amount)

    /**
     * Drops null entries from the list but keeps totalCount, so the count can be larger than the
     * list size. An overload with five parameters shares this name.
     */
    suspend fun searchCampaigns(menuId: Long?, text: Long?, customerId: Long?, type: String?, categoryId: List<Long>?, numberOfItems: Int, number: Int) =
        service.getContentList(menuId, text, customerId, type, categoryId, numberOfItems, number)
            .let { Respond(it.status, it.message, it.errors, it.data?.filterNotNull(), it.totalCount) }

    /**
     * Equivalent to fetchFilteredList(ownerId, 1, false, offset, number).
     */
    suspend fun listCampaignsByOwner(ownerId: Long, offset: Int, number: Int) =
        service.getNotations(ownerId, 1, false, offset, number)

    suspend fun fetchFilteredList(ownerId: Long, segId: Int, data: Boolean, offset: Int, number: Int) =
        service.getNotations(ownerId, segId, data, offset, number)

    /**
     * Same service call as fetchPagedEntries, which maps its arguments differently:
     * fetchPagedEntries(p, e, pt, i, it) calls removeShelfItem(e, i, it, p, pt), while this passes
     * userId, itemId, state, value and type in order.
     */
    suspend fun updateProgress(userId: Long, itemId: Long, state: Int, value: Long, type: Int) =
        service.removeShelfItem(userId, itemId, state, value, type)

    /** Removes item [itemId] (of [itemType]) from element [elementId] of page [pageId]. */
    suspend fun fetchPagedEntries(pageId: Long, elementId: Long, pageType: Int, itemId: Long, itemType: Int) =
        service.removeShelfItem(elementId, itemId, itemType, pageId, pageType)

    /** A page of the items of element [elementId] of page [pageId]. */
    suspend fun listShelfItems(pageId: Long, elementId: Long, pageSize: Int, page: Int) =
        service.fetchShelfItems(elementId, pageId, pageSize, page)


    /**
     * Takes no arguments and forwards nothing but the call itself.
     */
    suspend fun fetchLatestAppInfo() = service.fetchSurveyList()

    /**
     * These four calls differ only in the second argument (2 for voices, 1 for paintings) and the
     * third (0 here and in listContentPaintings, 1 in the published variants, which list the
     * user's own).
     */
    suspend fun listChildren(parentId: Long, offset: Int, size: Int) =
        service.fetchContentMetadata(parentId, 2, 0, offset, size)

    /**
     * Same fetchContentMetadata call as listChildren, but the last two positions get limit then
     * offset here, and offset then size in listChildren and listPublishedChildren.
     */
    suspend fun listContentPaintings(contentId: Long, limit: Int, offset: Int) =
        service.fetchContentMetadata(contentId, 1, 0, limit, offset)

    suspend fun listPublishedChildren(parentId: Long, offset: Int, size: Int) =
        service.fetchContentMetadata(parentId, 2, 1, offset, size)

    suspend fun listPublishedUserActivities(contentId: Long, limit: Int, offset: Int) =
        service.fetchContentMetadata(contentId, 1, 1, limit, offset)

    /**
     * Same getCourse call as listSlidesForShelf; offset fills the slot that takes page there.
     */
    suspend fun listRelatedItems(pageId: Long, limit: Int, offset: Int) =
        service.getCourse(pageId, offset, limit)

    /**
     * The course page's list (interactive/get/course); fetchFirstPage reads the shelf pages.
     */
    suspend fun listSlidesForShelf(pageId: Long, page: Int, number: Int) =
        service.getCourse(pageId, page, number)

    /**
     * Shelf images use the same "pic" path layout as the other image uploads, under the SHELF
     * Action id.
     */
    suspend fun uploadShelfImage(userId: Long, id: Long, file: File, callback: (String?) -> Unit) =
        uploadMedia(userId, Action.SHELF.id.toInt(), id, file, callback)

    suspend fun getShelfItems(itemId: Long) = service.fetchQuestionContent(itemId)

    suspend fun getCampaignRank(it: Long, owner: Long) = service.getLesson(it, owner)

    /**
     * The three media getters differ only in the Action id passed as the first argument.
     */
    suspend fun getContentMedia(it: Long, action: Long) = service.removeItem(Action.CONTENT.id.toInt(), it, action)

    suspend fun getCampaignMedia(it: Long, action: Long) = service.removeItem(Action.CAMPAIGN.id.toInt(), it, action)

    suspend fun getSlideMedia(it: Long, action: Long) = service.removeItem(Action.SLIDE.id.toInt(), it, action)

    /**
     * Sends a JSON object with the snake_case keys page_id, element_id and publish_state.
     */
    suspend fun setElementPublishState(pageId: Long, elementId: Long, state: Int) =
        service.publishShelfState(jsonObject("page_id" to pageId, "element_id" to elementId, "publish_state" to state))

    /**
     * Like the other upload wrappers below, this returns Unit; the outcome reaches the caller only
     * through the callback.
     */
    suspend fun uploadFiles(url: String, files: List<FilePart>, fields: Map<String, String>, callback: UploadCallback) {
        service.postUpload(url, files, fields, callback)
    }

    suspend fun uploadCampaignFiles(files: List<FilePart>, fields: Map<String, String>, callback: UploadCallback) {
        service.postUpload("campaign/file/", files, fields, callback)
    }

    suspend fun getCompetitionById(id: Long) = service.getCompetitionWinners(id)
    /**
     * Sends one part named "file" with the given MIME type plus the extra form fields, to a fixed
     * path.
     */
    suspend fun uploadAttachment(file: File, mimeType: String, fields: Map<String, String>, callback: UploadCallback) {
        service.postUpload("content/metadata/attachment/add/", listOf(FilePart("file", file, mimeType)), fields, callback)
    }

    /**
     * Posts a single "file" part with no extra fields. uploadMedia and uploadContentAttachment
     * both end here.
     */
    suspend fun uploadFile(url: String, file: File, mimeType: String, callback: UploadCallback) {
        service.postUpload(url, listOf(FilePart("file", file, mimeType)), emptyMap(), callback)
    }

    /**
     * Sends null as the second argument.
     */
    suspend fun sendFormFields(userId: Long, formFields: List<FilePart>, formObject: Map<String, String>) =
        service.updateClassroomSettings(userId, null, formFields, formObject)

    /**
     * Same request shape as uploadAttachment, but the caller chooses the URL.
     */
    suspend fun uploadForm(url: String, file: File, mimeType: String, fields: Map<String, String>, callback: UploadCallback) {
        service.postUpload(url, listOf(FilePart("file", file, mimeType)), fields, callback)
    }

    /**
     * The only upload wrapper here that uses patchUpload instead of postUpload.
     */
    suspend fun uploadWithForm(url: String, files: List<FilePart>, fields: Map<String, String>, callback: UploadCallback) {
        service.patchUpload(url, files, fields, callback)
    }

    suspend fun searchByKeyword(keyword: String) = service.getBarcodeAction(keyword)
    suspend fun fetchSessionInfo(accountId: Long) = service.getCampaignWinners(accountId)
    suspend fun fetchByLabel(accountId: Long, label: String) = service.addContact(label, accountId)
    suspend fun fetchByEmail(email: String) = service.setReferralCode(email)
    suspend fun fetchByPath(path: String) = service.getHls(path)
    suspend fun fetchByAlias(alias: String) = service.searchSuggestions(alias)
    suspend fun fetchByToken(token: String) = service.activateCode(token)
    suspend fun fetchByUsername(username: String) = service.setOrganCode(username)
    suspend fun fetchByCode(code: String) = service.addUserByCode(code)
    suspend fun fetchMetadata(objectId: Long) = service.fetchMetadata(objectId)
    /**
     * Same service call as getPageById.
     */
    suspend fun fetchUserInfo(id: Long) = service.getPage(id)
    suspend fun fetchTags() = service.getFooterItems()
    suspend fun fetchEntry(id: Long) = service.loadPlaylist(null, id)
    /**
     * fetchItem and fetchDetails make the same request and return the raw reply, without
     * nonNullData.
     */
    suspend fun fetchItem(id: Long) = service.fetchContent(id)
    suspend fun fetchDetails(id: Long) = service.fetchContent(id)
    suspend fun fetchReport(id: Long) = service.getSchoolActivity(id)
    suspend fun getItemRelation(itemId: Long, relatedId: Long) = service.getLessonNotifications(itemId, relatedId)
    /**
     * Passes the same string literal that fetchNamedList uses by default, so fetchNamedList()
     * sends the same request.
     */
    suspend fun fetchAppInfo() = service.getBaseUrl("yadovin")
    suspend fun fetchAnswersByKey(userId: Long, questionId: String) = service.editContact(userId, questionId)
    suspend fun getByKey(pageId: Long, mobile: String) = service.fetchStudent(pageId, mobile)
    /**
     * fetchWithStatus and fetchWithAltStatus differ only in the second argument, 1 versus 2.
     */
    suspend fun fetchWithStatus(responseCode: Long, responseType: String?, rawResponse: String?) =
        service.addContentMetadata(responseCode, 1, responseType, rawResponse)

    /**
     * The null defaults let postMetadata call this with only an id.
     */
    suspend fun fetchWithAltStatus(responseCode: Long, responseType: String? = null, rawResponse: String? = null) =
        service.addContentMetadata(responseCode, 2, responseType, rawResponse)

    /**
     * A null rawResponse is sent as an empty string.
     */
    suspend fun postWithStatus(responseCode: Long, responseType: String, rawResponse: String?) =
        service.addNotation(responseCode, 1, responseType, rawResponse.orEmpty())
    /**
     * The first argument, 3 or 40, is the only difference between the two board calls.
     */
    suspend fun fetchCompetitionBoard(competitionId: Long, rank: Int) = reactionApi.rate(3, competitionId, rank)
    suspend fun fetchCourseBoard(schoolId: Long, courseId: Int) = reactionApi.rate(40, schoolId, courseId)
    suspend fun fetchCommentCount(pageId: Long, limit: Int, offset: Int) = service.fetchUserList(pageId)
    /**
     * Same service call as fetchSessionInfo.
     */
    suspend fun getLessonById(schoolId: Long) = service.getCampaignWinners(schoolId)
    /**
     * Fixes the first argument to 2 and passes num before page.
     */
    suspend fun fetchLessonsOfCourse(schoolId: Long, page: Int, num: Int) = service.getNotifications(2, schoolId, num, page)
    suspend fun getLessonCount(parentId: Long) = service.joinClass(parentId)
    /**
     * Same service call as fetchReport.
     */
    suspend fun getUserCount(parentId: Long) = service.getSchoolActivity(parentId)
    /**
     * The Int type is widened to Long; the last argument is 0 here and 1 in getPermission.
     */
    suspend fun getCompetitionStatus(type: Int, id: Long) = service.approveItem(id, type.toLong(), 0)
    suspend fun getCompetitionAnswers(competitionId: Long) = service.getClassEvaluationForms(competitionId)
    suspend fun getAnswer(answerId: Long) = service.deleteContact(answerId)
    suspend fun submitCompetitionAnswers(answers: Competition.Answers) = service.submitAnswers(answers)
    suspend fun getCompetitionResult(answerId: Long, schoolId: Long) = service.removeFromShelf(answerId, schoolId)
    suspend fun getCampaign(answerId: Long) = service.getCampaign(answerId)
    suspend fun getCampaignVote(answerId: Long, schoolId: Long) = service.addToLitner(answerId, schoolId)
    suspend fun getUserVote(competitionId: Long, schoolId: Long) = service.getUserClassEvaluations(competitionId, schoolId)
    /**
     * Same service call as fetchCommentCount.
     */
    suspend fun getAnswerCount(answerId: Long) = service.fetchUserList(answerId)
    suspend fun getItemStatus(orderId: Long) = service.startClass(orderId)
    suspend fun submitAnswer(userId: Long, itemId: Long, score: Long, response: String, title: String?) =
        service.postEvaluation(userId, itemId, score, response, title)
    suspend fun getSlideSummary(itemId: Long) = service.fetchInteractiveQuestion(itemId)
    suspend fun getActionItemCount(itemId: Long) = service.fetchViewStyles(itemId)
    /**
     * Calls the service object directly through its invoke operator. It sends {"id": pageId,
     * "answers": [...]}, with one {"id": key, "value": value} object per map entry in the map's
     * iteration order. For example, pageId 5 with mapOf("q1" to 2) gives answers
     * [{"id":"q1","value":2}], and an empty map gives an empty array.
     */
    suspend fun submitAnswers(pageId: Long, answers: Map<String, Any?>) =
        service(
            jsonObject(
                "id" to pageId,
                "answers" to buildJsonArray { for ((key, value) in answers) add(jsonObject("id" to key, "value" to value)) },
            )
        )
    /**
     * fetchPageOfType and fetchSummaryPage differ only in the first argument, 6 versus 40.
     */
    suspend fun fetchPageOfType(mode: Long, type: Int, limit: Int) = AudioUploadApi.INSTANCE.fetchSummary(6, mode, type, limit)
    suspend fun fetchSummaryPage(mode: Long, type: Int, limit: Int) = AudioUploadApi.INSTANCE.fetchSummary(40, mode, type, limit)
    /**
     * An overload of searchCampaigns with five parameters; Kotlin tells the two apart by parameter
     * count and types.
     */
    suspend fun searchCampaigns(mode: Long?, type: Int, action: String, offset: Int, amount: Int) =
        service.searchItems(mode, type, action, offset, amount)

    /**
     * Builds one JSON object per activity, in list order, with the entity key set from
     * activityEntityJson. An empty list is sent as an empty array.
     */
    suspend fun submitActivities(activities: List<UserActivity>) =
        service.fetchUserActivities(buildJsonArray { for (activity in activities) addJsonObject { activityEntityJson(activity) } })

    /**
     * Same array shape as submitActivities, but each object uses the action key set from
     * activityActionJson and goes to a different service call.
     */
    suspend fun submitActionActivities(activities: List<UserActivity>) =
        service.sendUserActivities(buildJsonArray { for (activity in activities) addJsonObject { activityActionJson(activity) } })

    suspend fun listContentItems(pageId: Long, from: Int, to: Int) = service.getLessons(pageId, 100, 0)
    suspend fun listSlideItems(pageId: Long, from: Int, to: Int) = service.fetchSeason(pageId, from, to)
    suspend fun listShelfItems(pageId: Long, from: Int, to: Int) = service.getChapters(pageId, 100, 0)
    suspend fun listRecent(pageId: Long, from: Int, to: Int) = service.getChapterPages(pageId, 100, 0)
    suspend fun listTopItems(from: Int, to: Int) = service.fetchCatalogCourse(100, 0)
    suspend fun listLikes(pageId: Long, from: Int, to: Int) = service.fetchRelatedContent(pageId, from, to)

    /**
     * Fixes the last three arguments to 1, 0 and 100.
     */
    suspend fun fetchFirstPage(id: Long) = service.fetchShelfPages(id, 1, 0, 100)
    suspend fun listCompetitions(pageId: Long, limit: Int, offset: Int) = service.getShelfPage(pageId, limit, offset)
    suspend fun fetchProfile() = service.fetchAppConfig()
    suspend fun fetchSummary() = service.fetchMediaGuides()
    suspend fun fetchCompetitionResults(eventId: Long, page: Int, size: Int) = service.getUserAnswer(eventId)
    suspend fun fetchSlideById(orderId: Long) = service.getCompetition(orderId)
    suspend fun replaceItems(pageId: Long, items: List<ElementItemPosition>) = service.setShelfItemOrder(pageId, items)
    suspend fun appendItems(pageId: Long, positions: List<ElementPosition>) = service.sendShelfOrder(pageId, positions)
    suspend fun listAllSettings() = service.fetchAbout()
    suspend fun reorderPageItems(pageId: Long, currStatus: Long, newStatus: Int, items: List<PageItemRel>) =
        service.setShelfItem(pageId, currStatus, newStatus, items)
    suspend fun listAnswers(pageId: Long, limit: Int, offset: Int) = service.loadSchoolLessons(pageId, limit, offset)
    suspend fun listReplies(pageId: Long, limit: Int, offset: Int) = service.loadSchoolCampaigns(pageId, limit, offset)
    /**
     * Converts the offset into a page index by integer division. For example, offset 40 with limit
     * 20 gives page 2. coerceAtLeast(1) prevents division by zero, so limit 0 gives page 40. The
     * second argument is fixed to -1.
     */
    suspend fun listFeatured(limit: Int, offset: Int) = service.fetchListServay(offset / limit.coerceAtLeast(1), -1)
    /**
     * Passes the offset itself as the first argument, without the division that listFeatured does.
     */
    suspend fun listFromOffset(offset: Int) = service.fetchListServay(offset, -1)
    suspend fun fetchNamedList(state: String = "yadovin") = service.getBaseUrl(state)

    /**
     * Re-typed with nonNullData, like getContentById.
     */
    suspend fun listAttachments(pageId: Long, limit: Int, offset: Int) = service.listQuestions(pageId, limit, offset).nonNullData()
    suspend fun fetchBatch(items: List<ContentStudy>) = service.saveUserStudyTable(items)
    /**
     * Fixes the first argument to the literal "category".
     */
    suspend fun listCategoryItems(from: Int, to: Int) = service.loadCategories("category", from, to)
    /**
     * For example, deleteContentAttachment(pageId = 3, fileId = 9) calls deleteMedia with CONTENT
     * id, key 0, "attachment", 9 and 3, which builds ".../attachment/9/3/removemedia" and passes 9
     * as the service's id argument.
     */
    suspend fun deleteContentAttachment(pageId: Long, fileId: Long) =
        deleteMedia(Action.CONTENT.id.toInt(), 0, "attachment", fileId, pageId)
    suspend fun fetchCurrentUser() = service.getTips()

    /**
     * Uses a three-argument invoke operator on the service, a different overload from the one
     * submitAnswers uses.
     */
    suspend fun fetchPlayerStatus(currStatus: Long, itemId: Long, newStatus: Int) =
        service(currStatus, itemId, newStatus)
    /**
     * Sends null as the first argument.
     */
    suspend fun listAllEntries(offset: Int, amount: Int) = service.getCampaigns(null, offset, amount)

    // Callers' names for the implemented calls
    suspend fun listMyContentPaintings(contentId: Long, limit: Int, offset: Int) = listPublishedUserActivities(contentId, limit, offset)
    suspend fun listPublishedItems(parentId: Long, offset: Int, size: Int) = listPublishedChildren(parentId, offset, size)
    /**
     * Relies on fetchWithAltStatus's null defaults for the type and raw response.
     */
    suspend fun postMetadata(contentId: Long) = fetchWithAltStatus(contentId)
    /**
     * Delegates to deleteContentAttachment with the same argument order.
     */
    suspend fun replaceContentAttachment(pageId: Long, fileId: Long) = deleteContentAttachment(pageId, fileId)
    suspend fun classroomSession(sessionId: Long) = service.classroomSettings(sessionId)
    suspend fun fetchByCodeAlias(token: String) = service.updateFcmToken(token)
    /**
     * Same service call as fetchByCode.
     */
    suspend fun fetchByUrl(code: String) = service.addUserByCode(code)
    /**
     * fetchCountByType and fetchCountOfKind pass contentId before navId and differ only in the
     * last argument, 1 versus 0.
     */
    suspend fun fetchCountByType(navId: Int, contentId: Long) = service.getBookmarkContent(contentId, navId, 1)
    suspend fun fetchCountOfKind(navId: Int, contentId: Long) = service.getBookmarkContent(contentId, navId, 0)
    /**
     * Same service call as fetchMetadata(objectId).
     */
    suspend fun fetchWithoutParams(metadataId: Long) = service.fetchMetadata(metadataId)
    suspend fun listCampaigns(limit: Int, offset: Int, section: Int) = service.loadBookmarks(limit, offset, section)
    /**
     * Same service call as setShelf.
     */
    suspend fun savePageElement(element: PageElementWithItems) = service.setShelf(element)
    /** A set's questions (interactive/get/norvotix/{id}). */
    suspend fun fetchContentSummary(courseId: Long) = service.norvoTix(courseId)
    /** The metadata list of a content (POST content/metadata/{id}), the user's own ones not singled out. */
    suspend fun fetchMetadata(contentId: Long, type: Int, limit: Int) = service.fetchContentMetadata(contentId, type, 0, limit, 0)
}

/** The same reply typed for callers that read a missing payload as null data. */
private fun <T : Any> Respond<T?>.nonNullData(): Respond<T> = Respond(status, message, errors, data, totalCount)

/**
 * Writes the entity-oriented keys for one activity. kotlinx put stores a null field as JSON null,
 * so every key is present in each object.
 */
private fun JsonObjectBuilder.activityEntityJson(activity: UserActivity) {
    put("id", activity.id)
    put("event", activity.event)
    put("entity", activity.entity)
    put("entity_id", activity.entityId)
    put("entity_title", activity.entityTitle)
    put("value", activity.value)
    put("endpoint", activity.endPoint)
    put("created_at", activity.createdAt)
}

/**
 * Writes the action-oriented keys. action_title is read from entityTitle, the same field
 * activityEntityJson writes as entity_title, while id, value, endpoint and created_at match the
 * other builder.
 */
private fun JsonObjectBuilder.activityActionJson(activity: UserActivity) {
    put("id", activity.id)
    put("action_type", activity.actionType)
    put("action_id", activity.actionId)
    put("action_title", activity.entityTitle)
    put("value", activity.value)
    put("endpoint", activity.endPoint)
    put("created_at", activity.createdAt)
}
