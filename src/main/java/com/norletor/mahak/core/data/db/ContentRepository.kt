package com.norletor.mahak.core.data.db

import androidx.lifecycle.MutableLiveData
import app.data2.NetworkMonitor
import com.norletor.mahak.App
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.MediaGuideEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.sync.FirebaseTokenPoster
import extensions.isNetworkConnected
import com.norletor.mahak.model.About
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.RelGroupMessage
import com.norletor.mahak.model.RelPage
import com.norletor.mahak.model.Slide
import com.norletor.mahak.model.message.Message
import app.gamemap.GameMapVisitedItem
import com.norletor.mahak.core.data.db.ContentRepository.databaseOf
import com.norletor.mahak.core.data.db.ContentRepository.instance
import com.norletor.mahak.model.WinnersData
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkMy
import com.norletor.mahak.model.WorkReview
import com.norletor.mahak.model.WorkTop
import com.norletor.mahak.model.WorkWinner
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.Notice
import com.norletor.mahak.model.Question
import com.norletor.mahak.model.RelCollection
import com.norletor.mahak.model.school.Student
import logging.Logger





object ContentRepository {

    /** The repository itself, as Java and Kotlin callers name it. */
    @JvmField
    val instance: ContentRepository = this

    /** The app's Room database; AppDatabase.getDatabase keeps the one instance. */
    private val database: AppDatabase
        get() = AppDatabase.getDatabase(NetworkMonitor.appContext() as App, MutableLiveData())

    internal fun databaseOf(repository: ContentRepository): AppDatabase = repository.database

    /**
     * Applies the first list, then the second one; an empty list is skipped.
     */
    suspend fun replaceMediaEntries(
        entries: List<Any>,
        extraEntries: List<Any>
    ) {
        if (entries.isNotEmpty()) {
            applyEntries(entries)
        }
        if (extraEntries.isNotEmpty()) {
            applyExtraEntries(extraEntries)
        }
    }

    suspend fun deleteNews(localStorage: Long, categoryId: Long) {
        val db = database
        db.newsDao().deleteNews(localStorage)
        // The news row is deleted first, then its status row; if the first call throws, the status
        // row stays.
        db.newsUserStatusDao().deleteByNewsAndUser(categoryId, localStorage)
    }

    suspend fun deleteSupportQuestion(state: Long, parentId: Long, dest: Long) {
        val db = database
        db.supportQuestionDao().deleteSupportQuestionById(state)
        // Each delete here is followed by updateMarked with the same parentId, dest and id. Only
        // the third argument differs: 0 here, and 4, 3 and 2 in the methods below.
        db.questionChildDao().updateMarked(parentId, dest, 0, state)
    }

    suspend fun deleteHoliday(state: Long, parentId: Long, dest: Long) {
        val db = database
        db.holidayDao().deleteHoliday(state)
        db.questionChildDao().updateMarked(parentId, dest, 4, state)
    }

    suspend fun deleteMonthlySummary(state: Long, parentId: Long, dest: Long) {
        val db = database
        db.monthlySummaryDao().deleteMonthlySummaryById(state)
        db.questionChildDao().updateMarked(parentId, dest, 3, state)
    }

    suspend fun deleteManzer(state: Long, parentId: Long, dest: Long) {
        val db = database
        db.manzerDao().deleteManzerById(state)
        db.questionChildDao().updateMarked(parentId, dest, 2, state)
    }

    /**
     * Updates the group topic, then runs the delete and the follow-up query for the same status, category and type.
     */
    suspend fun refreshGroupTopic(type: String, localStorage: Long, status: Int, categoryId: Long) {
        val db = database
        db.groupTopicDao().updateGroupTopic(localStorage, type, status, categoryId)
        db.groupTopicDao().deleteGroupTopics(status, categoryId, type)
        db.groupTopicDao().getGroupTopic(status, categoryId, type)
    }

    /** Looks up a province name and hands it to [onResult] on the main thread. */
    suspend fun loadProvinceName(dest: String, onResult: (String) -> Unit) {
        val db = database
        val name = db.provinceDao().getProvinceName(dest)
        // onResult always runs on Dispatchers.Main. The lookup itself runs on whatever dispatcher
        // the caller uses.
        withContext(Dispatchers.Main) {
            onResult(name)
        }
    }

    /** Replaces the stored media guides with [list]. */
    suspend fun replaceAll(list: List<MediaGuideEntity>) = InsertMediaGuideEntries(list)()

    /** Looks up a country's name by its code and hands it (null when none matches) to [onResult] on the main thread. */
    fun fetchByCode(code: String, onResult: (String?) -> Unit) {
        kotlinx.coroutines.GlobalScope.launch(Dispatchers.Main) {
            onResult(withContext(Dispatchers.IO) {
                database.countryDao().getCountryName(code) as String?
            })
        }
    }

    fun listMediaGuides(
        raw: List<MediaGuideEntity>,
        liveData: MutableLiveData<List<MediaGuide>>,
        tab: String
    ) {
        val list = mutableListOf<MediaGuide>()
        // find takes the first media entry whose lang equals tab. Entities without one are
        // dropped, and the rest keep their input order; empty input gives an empty list.
        raw.forEach { entity ->
            val langs = entity.media.find { it.lang == tab }
            if (langs != null) {
                list.add(
                    MediaGuide(
                        entity.id,
                        entity.pageId,
                        entity.pageType,
                        entity.item,
                        MediaGuide.Media(langs.url, langs.type, langs.duration, langs.lang),
                        entity.event
                    )
                )
            }
        }
        // The list is passed on even when empty, so observers also see that the tab has no guides.
        liveData.postValue(list)
    }

    /**
     * Same mapping as listMediaGuides: one guide per entity that has a media entry in tab, and the
     * first match wins.
     */
    fun toMediaGuideList(
        res: List<MediaGuideEntity>,
        liveData: MutableLiveData<List<MediaGuide>>,
        tab: String
    ) {
        val liveList = mutableListOf<MediaGuide>()
        res.forEach { entity ->
            entity.media.find { it.lang == tab }
                ?.let { media ->
                    liveList.add(
                        MediaGuide(
                            entity.id,
                            entity.pageId,
                            entity.pageType,
                            entity.item,
                            MediaGuide.Media(media.url, media.type, media.duration, media.lang),
                            entity.event
                        )
                    )
                }
        }
        liveData.postValue(liveList)
    }

    /** The user's stored new-version notice (action "<NEW_VERSION id>:..."), as it changes. */
    fun observeNewVersionNotif(userId: Long): androidx.lifecycle.LiveData<com.norletor.mahak.model.Notif?> =
        database.notifDao().getNotif(userId, "${com.norletor.mahak.model.Action.NEW_VERSION.id}:%")

    /** The first stored guide for [event] that has a media entry in [lang]; null when none has. */
    suspend fun findMediaGuide(event: String, lang: String): MediaGuide? =
        database.mediaGuideDao().getByEvent(event).firstNotNullOfOrNull { entity ->
            entity.media.find { it.lang == lang }?.let { media ->
                MediaGuide(entity.id, entity.pageId, entity.pageType, entity.item, media, entity.event)
            }
        }

    /** The user's stored footer (bottom bar) pages in [lang], in priority order, as they change. */
    fun replaceLang(userId: Long, lang: String): androidx.lifecycle.LiveData<List<com.norletor.mahak.model.MainFooterItem>> =
        database.mainFooterItemDao().observeItems(userId, lang)

    /** The server lists no footer pages for this user and language, so the stored ones go. */
    suspend fun clearFooterItems(userId: Long, lang: String) = database.mainFooterItemDao().deleteItems(userId, lang)

    /** Replaces the user's stored footer pages in [lang] with [items]. */
    suspend fun replaceByName(userId: Long, lang: String, items: List<com.norletor.mahak.model.MainFooterItem>) {
        val dao = database.mainFooterItemDao()
        dao.deleteItems(userId, lang)
        dao.insertAll(items)
    }

    /** The user's stored classroom notices in [lang], as they change. */
    fun getNotifications(userId: Long, lang: String): androidx.lifecycle.LiveData<List<com.norletor.mahak.model.NotifClassroom>> =
        database.notifClassroomDao().observeNotifs(userId, lang)

    /** The server sent no classroom notices for this user and language, so the stored ones go. */
    suspend fun clearClassroomNotifs(userId: Long, lang: String) = database.notifClassroomDao().deleteNotifs(userId, lang)

    /** The newest lastChange of the stored view styles (0 when none): the server sends what changed since. */
    suspend fun getSyncTimestamp(): Long = database.pageConfigDao().getLastChange()

    /** Stores the view styles the server sent (a style with a known id replaces the old one). */
    suspend fun saveEntriesList(items: List<com.norletor.mahak.model.PageConfig>) = database.pageConfigDao().insertAll(items)

    /** The stored message with this id, or null. */
    suspend fun getLinkCount(id: Long): Message? = database.messageDao().getById(id) as Message?

    suspend fun saveMessage(message: Message) = database.messageDao().insert(message)

    /** Stores [messages] as the ones of group [groupId] (ReplaceGroupMessages). */
    suspend fun replaceItemsAll(groupId: Long, messages: List<Message>) = ReplaceGroupMessages(groupId, messages)()

    /** Keeps the latest notations (quotes and reviews) on the device. */
    suspend fun saveActions(notations: List<com.norletor.mahak.model.Notation>) = database.notationDao().insertAll(notations)

    /** Stores [notif]; its row id (the client id) comes back. */
    suspend fun saveNotif(notif: com.norletor.mahak.model.Notif): Long = database.notifDao().insertNotif(notif)

    suspend fun saveCampaign(campaign: Campaign) = database.campaignDao().insertCampaign(campaign)

    suspend fun saveCompetition(competition: com.norletor.mahak.model.Competition) = database.competitionDao().insert(competition)

    suspend fun saveLesson(lesson: Lesson) = database.lessonDao().insertLesson(lesson)

    /** Stores the category list (QuestionQueries is the category table's DAO). */
    suspend fun saveCompetitionsList(items: List<com.norletor.mahak.model.Category>) = database.questionQueries().insertAll(items)

    /** Stores a user activity (still to be posted); its row id comes back. */
    suspend fun saveActivity(activity: com.norletor.mahak.model.UserActivity): Long = database.userActivityDao().insert(activity)

    /** Up to [pack] unposted activities with no action id, oldest first. */
    suspend fun getNotifs(pack: Int): List<com.norletor.mahak.model.UserActivity> = database.userActivityDao().deleteById(pack)

    /** Up to [pack] unposted activities with an action id, oldest first. */
    suspend fun getRecords(pack: Int): List<com.norletor.mahak.model.UserActivity> = database.userActivityDao().getById(pack)

    /** Stores a study record until it is posted. */
    suspend fun saveStudy(study: com.norletor.mahak.model.ContentStudy) = database.studyDao().insert(study)

    /** Up to [limit] study records still to be posted, oldest first. */
    suspend fun getCount(limit: Int): List<com.norletor.mahak.model.ContentStudy> = database.studyDao().getPending(limit)

    /** Drops a posted study record. */
    suspend fun getRolesOnce(id: Long) = database.studyDao().deleteById(id)

    /** Drops a posted activity row. */
    suspend fun getRowsOnce(id: Long) = database.userActivityDao().deleteOlderThan(id)

    suspend fun saveMessageGroup(group: com.norletor.mahak.model.message.MessageGroup) = database.messageGroupDao().insertGroup(group)

    /** Maps each emitted entity list to guides that carry the media entry in [targetLang]. */
    private class MediaLangFilterFlow(
        private val upstream: Flow<List<MediaGuideEntity>>,
        private val targetLang: String
    ) : Flow<MutableList<MediaGuide>> {
        /**
         * Every collect starts a new collection of upstream; nothing is cached between collectors.
         */
        override suspend fun collect(collector: FlowCollector<MutableList<MediaGuide>>) {
            val downstream = FlowCollector<List<MediaGuideEntity>> { entities ->
                val list = mutableListOf<MediaGuide>()
                entities.forEach { entity ->
                    val media = entity.media.find { it.lang == targetLang }
                    media?.let {
                        list.add(
                            MediaGuide(
                                entity.id,
                                entity.pageId,
                                entity.pageType,
                                entity.item,
                                MediaGuide.Media(it.url, it.type, it.duration, it.lang),
                                entity.event
                            )
                        )
                    }
                }
                // Emits one new list per upstream list, empty ones included, from the upstream's
                // own coroutine as Flow context rules require.
                collector.emit(list)
            }
            upstream.collect(downstream)
        }
    }

    /**
     * Each job below runs its steps in sequence, and each later step assumes the earlier one has
     * finished.
     */

    private class SaveAboutJob(private val about: About) {
        suspend fun startSuspend() {
            // Old rows are deleted first so that only the given About is left after the save.
            deleteAbout()
            saveAbout(about)
        }
    }

    private class SaveRelIdsJob(private val campaignId: Long, private val campaigns : List<Campaign>) {
        suspend fun startSuspend() {
            // Removes every row for campaignId, so the list that follows replaces them rather than
            // adding to them.
            database.campaignDao().deleteCampaign(campaignId)
            database.campaignDao().insertAll(campaigns)
        }
    }

    private class InsertCampaignPagesJob(
        private val campaigns: List<Campaign>,
        private val groupId: Long,
        private val time: Long
    ) {

        suspend fun startSuspend() {
            database.campaignDao().insertAll(campaigns)
            campaigns.forEach { campaign ->
                database.relPageDao().insert(
                    RelPage(
                        pageId = groupId,
                        relId = campaign.id,
                        type = 0,
                        userId = time
                    )
                )
            }
        }
    }

    private class InsertContentPagesJob(
        private val contents: List<Content>,
        private val groupId: Long,
        private val time: Long
    ) {

        suspend fun startSuspend() {
            // An empty list stores nothing and adds no RelPage rows.
            saveProgress(contents)
            contents.forEach { content ->
                database.relPageDao().insert(
                    RelPage(
                        pageId = groupId,
                        relId = content.id,
                        type = 4,
                        userId = time
                    )
                )
            }
        }
    }

    private class InsertLessonPagesJob(
        private val lessons: List<Lesson>,
        private val groupId: Long,
        private val time: Long
    ) {

        suspend fun startSuspend() {
            deleteLessons(lessons)
            lessons.forEach { lesson ->
                database.relPageDao().insert(
                    RelPage(
                        pageId = groupId,
                        relId = lesson.id,
                        type = 1,
                        userId = time
                    )
                )
            }
        }
    }

    private class InsertSlidePagesJob(
        private val slides: List<Slide>,
        private val groupId: Long,
        private val time: Long
    ) {

        suspend fun startSuspend() {
            database.slideDao().replaceSlides(slides)
            slides.forEach { slide ->
                database.relPageDao().insert(
                    RelPage(
                        pageId = groupId,
                        relId = slide.id,
                        type = 3,
                        userId = time
                    )
                )
            }
        }
    }

    private class InsertGroupMessagesJob(
        private val messages: List<Message>,
        private val groupId: Long
    ) {

        suspend fun startSuspend() {
            saveEntries(messages)
            messages.forEach { message ->
                database.relGroupMessageDao()
                    .insertRelGroupMessage(RelGroupMessage(groupId, message.id))
            }
        }
    }

    private class ReplaceMediaItemsJob(
        private val id: Long,
        private val items: List<MediaGuideEntity>
    ) {

        suspend fun startSuspend() {
            // All items for id are removed first, so an empty list leaves id with no items.
            deleteMediaItems(id)
            saveMediaItems(items)
        }
    }

    private class InsertPageElementsJob(private val elements: PageWithElements) {

        suspend fun startSuspend() {
            val dao = database.pageDao()
            elements.body.forEach { element ->
                val pageElement = element.toPageElement()
                // Each element is stored before its items. When items is null, only the element is
                // written.
                dao.insertElement(pageElement)
                element.items?.let { dao.insertPages(it) }
            }
        }
    }

    private class SyncIfNeededJob {

        suspend fun startSuspend() {
            val context = NetworkMonitor.appContext()
            // Offline, the token is not sent. Nothing in this job retries it later.
            val shouldSync = context.isNetworkConnected()

            if (shouldSync) {
                val poster = FirebaseTokenPoster()
                poster.sendFirebaseToken()
            }
        }
    }

    private class ReplaceVisitedItemJob(private val item: GameMapVisitedItem) {

        suspend fun startSuspend() {
            // Clears every visited entry for this map first, so it ends with just this item.
            database.gameMapVisitedItemDao().deleteByGameMapId(item.gameMapId)
            database.gameMapVisitedItemDao().insertVisitedItem(item)
        }
    }

    private class SaveGroupsThenPagesJob(
        private val contents: List<Content>,
        private val pages: List<RelPage>
    ) {

        suspend fun startSuspend() {
            saveProgress(contents)
            pages.forEach { database.relPageDao().insert(it) }
        }
    }



    /**
     * Clears campaigns for the whole user, not only this section, before the section's rows are
     * deleted and rewritten. The deletes run first so the replace leaves no rows from an earlier
     * load.
     */
    private  suspend fun removeAndSaveSection(userId: Long, sectionId: Long, items: List<Campaign>){
        databaseOf(instance).campaignDao().deleteCampaign(userId)
        deleteNotSeen(userId, sectionId)
        replaceItemsByCollection(userId, sectionId, items)
    }

    suspend fun savePageWithElements(elements: PageWithElements) {
        databaseOf(instance).pageDao().apply {
            updatePageProgress(elements.userId, elements.lang, elements.type, elements.id)
            insertPage(elements.page)
            deletePages(elements.type, elements.id, elements.lang)
            // An element whose items is null adds no child pages.
            elements.body.forEach { element ->
                updatePageStatus(elements.type, elements.id, element.elementId, element.lang)
                insertElement(element.toPageElement())
                element.items?.let { insertPages(it) }
            }
        }
    }


    private  suspend fun clearContentsAndSave(
        items: List<Content>,
        userId: Long,
        sectionId: Long
    ) {
        // Deletes one row per item by id, so an empty list removes nothing here. The brief and
        // owned rows for the section are still cleared and replaced.
        items.forEach {content ->
            databaseOf(instance).contentDao().deleteById(content.id)
        }
        deleteBrief(userId, sectionId)
        replaceOwned(userId, sectionId, items)
    }

    private  suspend fun clearLessonsAndSave(userId: Long, sectionId: Long, items: List<Lesson>) {
        // Drops this user's lessons across every section before the section-scoped delete and
        // save.
        databaseOf(instance).lessonDao().deleteByUser(userId)
        deleteLessons(userId, sectionId)
        saveLessons(userId, sectionId, items)
    }

    /** Replaces the user's stored classroom notices in [lang] with [roles]. */
    suspend fun replaceByKey(userId: Long, lang: String, roles: List<com.norletor.mahak.model.NotifClassroom>) {
        clearClassroomNotifs(userId, lang)
        database.notifClassroomDao().insertAll(roles)
    }

    private  suspend fun clearAndReinsert(userId: Long, sectionId: Long, links: List<Slide>) {
        getNotifOnce(userId)
        deleteAlias(userId, sectionId)
        replaceTextbookLinks(userId, sectionId, links)
    }

    private  suspend fun replaceRange(userId: Long, sectionId: Long, items: List<Student>) {
        deleteMedia(userId, sectionId)
        replaceMedia(userId, sectionId, items)
    }

    private  suspend fun replaceFromList(userId: Long, items: List<Question>) {
        databaseOf(instance).questionDao().getQuestions(userId)
        databaseOf(instance).questionDao().insertAll(items)
    }

    private  suspend fun clearAllThenInsert(items: List<com.norletor.mahak.model.Category>) {
        clearCache()
        saveCollections(items)
    }

    private  suspend fun clearPagesThenInsert(userId: Long, items: List<Metadata>) {
        databaseOf(instance).metadataDao().deleteMetadata(userId)
        saveMessageGroups(items)
    }

    /**
     * items is an Int passed as the type key to deleteAllOfType, not a count.
     */
    private  suspend fun saveWinnersDataAt(userId: Long, items: Int, data: WinnersData) {
        deleteAllOfType(userId, items)
        saveWinnersData(data)
    }



    /**
     * The state selects which table gets refreshed for the scopeId/subScopeId pair. Any value
     * other than 0 to 4 writes nothing.
     */
    suspend fun replaceScheduled(userId: Long, state: Int, subScopeId: Long, scopeId: Long, list: List<Work>) {
        when (state) {
            0 -> {
                // Existing owner rows for the scope are deleted before the upsert. An empty list
                // therefore leaves the scope with no rows.
                database.workDao().deleteWorkOwner(scopeId, subScopeId)
                database.workDao().upsertWorks(list)
            }
            1 -> {
                database.workDao().countWorksByUser(userId, scopeId, subScopeId)
                database.workDao().insertWorkWinners(list.map {
                    WorkMy.fromWork(it)
                })
            }
            2 -> {
                database.workDao().clearWorkReviews(scopeId, subScopeId)
                database.workDao().insertWorkMyList(list.map {
                    WorkTop.fromWork(it)
                })
            }
            3 -> {
                database.workDao().deleteWorkOwnedBy(scopeId, subScopeId)
                database.workDao().insertWorks(list.map {
                    WorkWinner.fromWork(it)
                })
            }
            4 -> {
                database.workDao().clearWorkTops(scopeId, subScopeId)
                database.workDao().insertWorkTops(list.map {
                    WorkReview.fromWork(it)
                })
            }
        }
    }

    /** Stores [list] in the table of [state], as replaceScheduled does but without clearing the scope first. */
    suspend fun saveWorksByType(state: Int, list: List<Work>) {
        val dao = database.workDao()
        when (state) {
            0 -> dao.upsertWorks(list)
            1 -> dao.insertWorkWinners(list.map { WorkMy.fromWork(it) })
            2 -> dao.insertWorkMyList(list.map { WorkTop.fromWork(it) })
            3 -> dao.insertWorks(list.map { WorkWinner.fromWork(it) })
            4 -> dao.insertWorkTops(list.map { WorkReview.fromWork(it) })
        }
    }

    suspend fun runContentSync(timestamp: Long, list: List<Content>) {
        // Every item is stamped with the same timestamp. An empty list makes no calls.
        list.forEach {
            replaceDownloaded(timestamp, it.id)
        }
    }

    /** The stored notice of this user with this server id, if any. */
    suspend fun getCountOnce(userId: Long, serverId: Long): Notice? =
        database.noticeDao().getNotice(userId, serverId)

    /** Stores the new notices and rewrites the ones already stored (keeping their read state). */
    suspend fun replaceTwoLists(newNotices: List<Notice>, existNotices: List<Notice>) {
        database.noticeDao().insertAll(newNotices)
        database.noticeDao().updateAll(existNotices)
    }

    /** The stored about page (one row), as the about screen observes it. */
    @Suppress("UNCHECKED_CAST")
    fun observeAbouts(): androidx.lifecycle.LiveData<About?> =
        database.aboutDao().observeAbout() as androidx.lifecycle.LiveData<About?>

    /** Replaces the stored about page with the fetched one. */
    suspend fun replaceAbout(about: About) {
        database.aboutDao().clearAbout()
        database.aboutDao().insertAbout(about)
    }

    /** Clears the stored about page (the server sent none). */
    suspend fun getFlow() {
        database.aboutDao().clearAbout()
    }

    /** The stored campaign of this user, as the campaign screens observe it. */
    @Suppress("UNCHECKED_CAST")
    fun observeCampaignRange(userId: Long, campaignId: Long): androidx.lifecycle.LiveData<Campaign?> =
        database.campaignDao().observeCampaignByUser(userId, campaignId) as androidx.lifecycle.LiveData<Campaign?>

    /** The stored metadata with this server id, if any. */
    suspend fun getPageOnce(metadataId: Long): Metadata? = database.metadataDao().getMetadata(metadataId)

    /** The stored questions of a competition. */
    @Suppress("UNCHECKED_CAST")
    suspend fun getDetailsOnce(competitionId: Long): List<com.norletor.mahak.model.Question> =
        database.questionDao().getQuestions(competitionId) as List<com.norletor.mahak.model.Question>

    // Members the syncers and the jobs above call (w2-start).

    /** Stores page elements and their items after the first page (the page row stays as it is). */
    suspend fun replacePageWithElements(elements: PageWithElements) = InsertPageElementsJob(elements).startSuspend()

    /** The first page came back empty: the stored page of this user, its elements and items go. */
    suspend fun fetchPageForUser(userId: Long, lang: String, type: Int, pageId: Long) {
        val dao = database.pageDao()
        dao.updatePageProgress(userId, lang, type, pageId)
        dao.deletePages(type, pageId, lang)
        dao.loadPageItems(type, pageId, lang)
    }

    /** Stores contents and the relations that tie them to their set. */
    suspend fun replaceBoth(items: List<Content>, rels: List<com.norletor.mahak.model.RelContent>?) {
        saveProgress(items)
        rels?.let { database.relContentDao().insertAll(it) }
    }

    /** Ids of the entities this user has already opened (UserActivity rows), for the server to leave out. */
    suspend fun getUserActivityCount(userId: Long): List<Long> = database.userActivityDao().getEntityIds(userId)

    suspend fun saveContentWithList(tags: List<com.norletor.mahak.model.Tag>?, content: Content) = SaveContentWithList(tags, content)()

    /** Replaces the stored questions of [parentId] with [items]. */
    suspend fun replaceItems(parentId: Long, items: List<com.norletor.mahak.model.Question>) {
        database.questionDao().deleteQuestions(parentId)
        database.questionDao().insertAll(items)
    }

    /** The server has no questions for this set any more: the stored ones go. */
    suspend fun deleteFromHome(item: Long) = database.questionDao().deleteQuestions(item)

    /** The user's firebase token when it is still to be posted, else null. */
    suspend fun deleteUser(userId: Long): com.norletor.mahak.model.FirebaseToken? = database.firebaseTokenDao().getPostable(userId)

    /** Marks the user's token as posted ([state] 1) or not (0). */
    suspend fun getRecordOnce(userId: Long, state: Int) = database.firebaseTokenDao().setUploaded(userId, state)

    suspend fun getFirebaseToken(userId: Long): com.norletor.mahak.model.FirebaseToken? = database.firebaseTokenDao().getToken(userId)

    suspend fun saveFirebaseToken(token: com.norletor.mahak.model.FirebaseToken) = database.firebaseTokenDao().insert(token)

    /** Stores the winners of a campaign or competition in place of the earlier ones. */
    suspend fun saveWinners(parentId: Long, parentType: Int, data: WinnersData) = saveWinnersDataAt(parentId, parentType, data)

    suspend fun deleteAllOfType(parentId: Long, parentType: Int) = database.winnersDao().deleteByParent(parentId, parentType)

    suspend fun saveWinnersData(data: WinnersData) = database.winnersDao().insert(data)

    /** The user's own metadata of [type] not yet on the server ([serverId] 0) make way for [list]. */
    suspend fun replaceProgress(userId: Long, type: Int, serverId: Long, list: List<Metadata>) {
        database.metadataDao().updateMetadataLevel(userId, type, serverId)
        database.metadataDao().insertMetadataList(list)
    }

    suspend fun saveMessageGroups(list: List<Metadata>) = database.metadataDao().insertMetadataList(list)

    suspend fun saveMetadata(metadata: Metadata) = database.metadataDao().insertMetadata(metadata)

    /** Drops the user's stored voices (metadata of type 2 already on the server) before fresh ones are saved. */
    suspend fun getLatest(userId: Long) = database.metadataDao().deleteMetadata(userId)

    suspend fun deleteAbout() = database.aboutDao().clearAbout()

    suspend fun saveAbout(about: About) = database.aboutDao().insertAbout(about)

    suspend fun saveProgress(contents: List<Any>) = database.contentDao().insertAll(contents)

    suspend fun saveContent(content: Content) = database.contentDao().insertOne(content)

    suspend fun saveSubscriptions(tags: List<com.norletor.mahak.model.Tag>) = database.tagDao().insertVisitedItems(tags)

    /** Stores lessons (the page job then ties each to its page). */
    suspend fun deleteLessons(lessons: List<Lesson>) = database.lessonDao().insertLessons(lessons)

    suspend fun saveEntries(messages: List<Message>) = database.messageDao().insertAll(messages)

    suspend fun saveCollectionRel(rel: RelCollection) = database.relCollectionDao().insert(rel)

    // A page (section) of a classroom holds campaigns, lessons, slides and contents, each tied to
    // the page by RelPage rows of its type: the page's rows of a type are dropped, then the items
    // and their rows are written again.

    private suspend fun deletePageRels(userId: Long, pageId: Long, type: Int) =
        database.relPageDao().updateOrder(userId, pageId, type)

    private suspend fun savePageRels(userId: Long, pageId: Long, type: Int, ids: List<Long>) =
        ids.forEach { database.relPageDao().insert(RelPage(pageId, it, type, userId)) }

    suspend fun deleteNotSeen(userId: Long, pageId: Long) = deletePageRels(userId, pageId, RelPage.Type.CAMPAIGN)

    suspend fun replaceItemsByCollection(userId: Long, pageId: Long, items: List<Campaign>) {
        database.campaignDao().insertAll(items)
        savePageRels(userId, pageId, RelPage.Type.CAMPAIGN, items.map { it.id })
    }

    suspend fun deleteBrief(userId: Long, pageId: Long) = deletePageRels(userId, pageId, RelPage.Type.CONTENT)

    suspend fun replaceOwned(userId: Long, pageId: Long, items: List<Content>) {
        saveProgress(items)
        savePageRels(userId, pageId, RelPage.Type.CONTENT, items.map { it.id })
    }

    suspend fun deleteLessons(userId: Long, pageId: Long) = deletePageRels(userId, pageId, RelPage.Type.LESSON)

    suspend fun saveLessons(userId: Long, pageId: Long, items: List<Lesson>) {
        database.lessonDao().insertLessons(items)
        savePageRels(userId, pageId, RelPage.Type.LESSON, items.map { it.id })
    }

    /** Drops this user's stored slides. */
    suspend fun getNotifOnce(userId: Long) = database.slideDao().deleteByUser(userId)

    suspend fun deleteAlias(userId: Long, pageId: Long) = deletePageRels(userId, pageId, RelPage.Type.SLIDE)

    /** Stores a page's slides (a saved slide, or the page's list) and ties them to the page. */
    suspend fun replaceTextbookLinks(userId: Long, pageId: Long, slides: List<Slide>) {
        database.slideDao().replaceSlides(slides)
        savePageRels(userId, pageId, RelPage.Type.SLIDE, slides.map { it.id })
    }

    suspend fun deleteMedia(userId: Long, pageId: Long) = deletePageRels(userId, pageId, RelPage.Type.STUDENT)

    suspend fun replaceMedia(userId: Long, pageId: Long, students: List<Student>) {
        database.studentDao().insertStudents(students)
        savePageRels(userId, pageId, RelPage.Type.STUDENT, students.map { it.userId })
    }

    /** The media guides, stored in place of the earlier ones. */
    private suspend fun applyEntries(entries: List<Any>) = InsertMediaGuideEntries(entries.filterIsInstance<MediaGuideEntity>())()

    /** More media guides, added to the stored ones. */
    private suspend fun applyExtraEntries(entries: List<Any>) =
        entries.filterIsInstance<MediaGuideEntity>().forEach { database.mediaGuideDao().insert(it) }

    /** Stores a class's last messages (MessageLast rows; MessageDao.deleteAll is their insert). */
    suspend fun saveItemsAll(list: List<Any>) = database.messageDao().deleteAll(list)

    /** The user's stored contacts go before the fetched ones are saved. */
    suspend fun getOwnerOnce(userId: Long) = database.contactDao().deleteContactsByUserId(userId)

    suspend fun saveOwners(contacts: List<com.norletor.mahak.model.Contact>) = database.contactDao().insertContacts(contacts)

    /** A classroom's roster: the stored students go, then the list's are stored. */
    suspend fun clearLinks() = database.openHelper.writableDatabase.execSQL("DELETE FROM Student")

    suspend fun saveRows(roster: List<Any>) = database.studentDao().insertStudents(roster.filterIsInstance<Student>())

    /** An element's items (PageItem rows of [pageType], [pageId] and [elementId], in the app's language) go before new ones are saved. */
    suspend fun replaceFeed(pageId: Long, pageType: Int, elementId: Long) =
        database.pageDao().deletePageSeen(pageType, pageId, elementId, app.data2.AppPrefsObject.lang)

    /** Stores page items (PageItem rows). */
    suspend fun saveSelections(items: List<Any>) = database.pageDao().insertPages(items)

    /** The media guides of a page go before the page's new ones are stored. */
    suspend fun deleteMediaItems(pageId: Long) = database.mediaGuideDao().deleteByPage(pageId)

    suspend fun saveMediaItems(items: List<MediaGuideEntity>) = items.forEach { database.mediaGuideDao().insert(it) }

    /** The stored categories go before a fresh list is stored (QuestionQueries is the category table's DAO). */
    suspend fun clearCache() = database.questionQueries().deleteAll()

    suspend fun saveCollections(items: List<com.norletor.mahak.model.Category>) = database.questionQueries().insertAll(items)

    /** Marks a content as downloaded by the user (a RelContent row of type "downloaded"). */
    suspend fun replaceDownloaded(userId: Long, contentId: Long) =
        database.relContentDao().insert(com.norletor.mahak.model.RelContent(userId, contentId, userId, com.norletor.mahak.model.RelContent.TYPE_DOWNLOADED))

    /** Drops the content relations of this owner and set type before new ones are written. */
    suspend fun deleteByName(userId: Long, type: String) = database.relContentDao().deleteByType(userId, type)
}

class DeleteMetadataAndSave(val id: Long, val metadata: Metadata) {
    suspend operator fun invoke() {
        instance.getLatest(id)
        instance.saveMetadata(metadata)
    }
}

class ReplaceSelectionsAndSave(val messageId: Long,val pageId: Int,val senderId: Long,val list: List<Any>) {
    suspend operator fun invoke() {
        // The feed is replaced before the selections are saved.
        instance.replaceFeed(messageId,pageId,senderId)
        instance.saveSelections(list)
    }
}

class InsertMediaGuideEntries(private val list: List<MediaGuideEntity>) {
    suspend operator fun invoke() {
        // The table is emptied first, so it ends up holding exactly the given entries; an empty
        // list just clears it.
        databaseOf(instance).mediaGuideDao().deleteAll()
        list.forEach { databaseOf(instance).mediaGuideDao().insert(it) }
    }
}

class DeleteRelationsAndSave(val pageId: Long,val type: Int, val list: List<Any>) {
    suspend operator fun invoke() {
        databaseOf(instance).messageDao().updateStatus(pageId,type)
        instance.saveItemsAll(list)
    }
}

class ReplaceGroupMessages(val friendId: Long,val messages: List<Message>) {
    suspend operator fun invoke() {
        Logger.log("deleting messages for group: $friendId")
        // Relations are removed under both lookups with the same friendId, so no earlier pairing
        // for this group survives before the new ones are written.
        databaseOf(instance).relGroupMessageDao().deleteByUserId(friendId)
        Logger.log("deleting lesson message relations for group: $friendId")
        databaseOf(instance).relGroupMessageDao().deleteByGroupId(friendId)
        Logger.log("storing messages")
        // Messages are stored before their relation rows; an empty list leaves the group with no
        // relations at all.
        databaseOf(instance).messageDao().insertAll(messages)
        messages.forEach {
            Logger.log("storing message rel for message: ${it.id}")
            databaseOf(instance).relGroupMessageDao().insertRelGroupMessage(
                RelGroupMessage(friendId,it.id))
        }
    }
}

class MultiStepRelationSync(val userId: Long,val title: String,val list: List<Any>,val list1: List<Any>,val relGroupMessage: RelCollection) {
    suspend operator fun invoke() {
        databaseOf(instance).contentDao().updateTitle(userId, title)
        instance.saveProgress(list)
        instance.deleteByName(userId, title)
        databaseOf(instance).relContentDao().insertAll(list1)
        instance.saveCollectionRel(relGroupMessage)
    }
}

class ResetAndSaveList(val roster: List<Any>) {
    suspend operator fun invoke() {
        instance.clearLinks()
        instance.saveRows(roster)
    }
}

class SaveContentWithList(private val it: List<com.norletor.mahak.model.Tag>?, private val content: Content) {

    suspend operator fun invoke() {
        // A null list skips the subscriptions step, but the content is still saved.
        it?.let { instance.saveSubscriptions(it) }
        instance.saveContent(content)
    }

}

class ClearThenSaveByKey(private val id: Long, val entities: List<Any>) {
    suspend operator fun invoke() {
        // Rows for this id are dropped before insertion, so only the given entities remain for it.
        databaseOf(instance).competitionDao().deleteById(id)
        databaseOf(instance).competitionDao().insertAll(entities)
    }
}

class ClearThenSaveByTime(private val msgId: Long,val kses:List<com.norletor.mahak.model.Contact>) {
    suspend operator fun invoke() {
        instance.getOwnerOnce(msgId)
        instance.saveOwners(kses)
    }
}

class InsertClass(private val classId: Long,private val className: String,val classRoomList: List<com.norletor.mahak.model.Classroom>) {
    suspend operator fun invoke() {
        // Classrooms matching both classId and className are dropped before the new list is
        // inserted.
        databaseOf(instance).classroomDao().deleteClassrooms(classId, className)
        databaseOf(instance).classroomDao().insertAll(classRoomList)
    }
}

class StudentPageInserter(val students: List<Student>,val contentId:Long,val pageId:Long) {

    suspend operator fun invoke() {
        databaseOf(instance).studentDao().insertStudents(students)
        students.forEach {
            // Students are written first, then one page relation each, tied to contentId and
            // pageId with the fixed value 2.
            databaseOf(instance).relPageDao().insert(
                RelPage(
                    contentId,
                    it.userId,
                    2,
                    pageId
                )
            )
        }
    }
}
