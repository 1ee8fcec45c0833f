package com.norletor.mahak.core.data.db

import androidx.lifecycle.MutableLiveData
import app.data.NetworkMonitor
import com.norletor.mahak.App
import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.MediaGuideEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.map
import androidx.paging.PagingSource
import androidx.room.withTransaction
import com.norletor.mahak.model.ContentBase
import com.norletor.mahak.model.ContentSeen
import com.norletor.mahak.model.Page
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItem
import com.norletor.mahak.model.PageSeen
import com.norletor.mahak.model.RelContent
import com.norletor.mahak.model.Textbook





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

    /** Adds a further page of group [groupId]'s [messages], linked to the group, keeping the ones stored. */
    suspend fun replaceCollectionItems(groupId: Long, messages: List<Message>) {
        database.messageDao().insertAll(messages)
        messages.forEach { database.relGroupMessageDao().insertRelGroupMessage(RelGroupMessage(groupId, it.id)) }
    }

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

    /** The stored message group with this id, or null (first value of its observed row). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getTopOnce(groupId: Long): com.norletor.mahak.model.message.MessageGroup? =
        (database.messageGroupDao().observeGroup(groupId) as Flow<com.norletor.mahak.model.message.MessageGroup?>).firstOrNull()

    /** The stored messages of group [groupId], newest first, for paging. */
    @Suppress("UNCHECKED_CAST")
    fun observeTable(groupId: Long): androidx.paging.PagingSource<Int, Message> =
        database.relGroupMessageDao().observeRelGroupMessages(groupId) as androidx.paging.PagingSource<Int, Message>

    /** Drops the stored messages of group [groupId] (found through its links, so call before [deleteGroup]). */
    suspend fun deleteCampaignLinks(accountId: Long, groupId: Long) = database.relGroupMessageDao().deleteByUserId(groupId)

    /** Drops the links of group [groupId] to its messages. */
    suspend fun deleteGroup(accountId: Long, groupId: Long) = database.relGroupMessageDao().deleteByGroupId(groupId)

    /** The newest 20 contents the user [userId] holds under relation [type] (see RelContent), as they change. */
    @Suppress("UNCHECKED_CAST")
    private fun observeUserContents(userId: Long, type: String): androidx.lifecycle.LiveData<List<Any>> =
        database.contentDao().observeLatest(userId, type, 20, 0) as androidx.lifecycle.LiveData<List<Any>>

    /** Profile lists: the user's bookmarks, downloads, night stories, shelves, tags and all contents. */
    fun observeBookmarksDownloaded(userId: Long) = observeUserContents(userId, com.norletor.mahak.model.RelContent.TYPE_BOOKMARK)
    fun observeOwnerWorks(ownerId: Long) = observeUserContents(ownerId, com.norletor.mahak.model.RelContent.TYPE_DOWNLOADED)
    fun observeLinksByOwner(ownerId: Long) = observeUserContents(ownerId, com.norletor.mahak.model.RelContent.TYPE_NIGHT_STORY)
    fun observeDownloadedPages(ownerId: Long) = observeUserContents(ownerId, com.norletor.mahak.model.RelContent.TYPE_SHELFS)
    fun observeCollection(ownerId: Long) = observeUserContents(ownerId, com.norletor.mahak.model.RelContent.TYPE_TAGS)
    fun observeSeen(ownerId: Long) = observeUserContents(ownerId, com.norletor.mahak.model.RelContent.TYPE_ALL)

    /** The user's downloaded media (video, audio and audio books), highest priority first. */
    @Suppress("UNCHECKED_CAST")
    fun observeMediaContents(userId: Long): androidx.lifecycle.LiveData<List<Content>> =
        database.contentDao().observeRange(userId, com.norletor.mahak.model.RelContent.TYPE_DOWNLOADED, 20, 0) as androidx.lifecycle.LiveData<List<Content>>

    /** The stored notations of user [userId] (as NotationSync saves them), newest first, as they change. */
    fun observeUserNotations(userId: Long): androidx.lifecycle.LiveData<List<com.norletor.mahak.model.Notation>> =
        database.invalidationTracker.createLiveData<List<com.norletor.mahak.model.Notation>>(arrayOf("notation"), false) {
            kotlinx.coroutines.runBlocking { queryFiltered(0, userId, 0, false, 0, 20) }
        }

    /** The stored guides of event [type] that have a media entry in [lang], loaded in [scope]. */
    fun observeGuidesByType(type: String, lang: String, scope: kotlinx.coroutines.CoroutineScope): androidx.lifecycle.LiveData<List<MediaGuide>> {
        val live = MutableLiveData<List<MediaGuide>>()
        scope.launch { listMediaGuides(database.mediaGuideDao().getByEvent(type), live, lang) }
        return live
    }

    /** The user's stored school classes in the app language, as they change. */
    fun observeMediaCount(userId: Long): androidx.lifecycle.LiveData<List<com.norletor.mahak.model.Classroom>> =
        database.classroomDao().observeByUserAndLang(userId, app.data.AppPrefsObject.lang)

    /** The user's stored classroom [classId] in the app language, as it changes. */
    fun observeContentMedia(userId: Long, classId: Long): androidx.lifecycle.LiveData<com.norletor.mahak.model.Classroom?> =
        database.classroomDao().observeByUserLangClass(userId, app.data.AppPrefsObject.lang, classId)

    /** The user's stored classroom notice [classId] in [lang] (what ClassroomSync stores), as it changes. */
    fun observeCampaignByLang(userId: Long, classId: Long, lang: String): androidx.lifecycle.LiveData<Any?> =
        database.notifClassroomDao().observeNotifs(userId, lang).map { notifs -> notifs.find { it.id == classId } }

    /** The user's stored lesson [lessonId], as it changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeGuides(userId: Long, lessonId: Long): androidx.lifecycle.LiveData<Lesson?> =
        database.lessonDao().observeLesson(userId, lessonId) as androidx.lifecycle.LiveData<Lesson?>

    /** The stored message group [groupId], as it changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeTextbookLinks(groupId: Long): Flow<com.norletor.mahak.model.message.MessageGroup?> =
        database.messageGroupDao().observeGroup(groupId) as Flow<com.norletor.mahak.model.message.MessageGroup?>

    /** Every stored country, for the country picker's paged list. */
    @Suppress("UNCHECKED_CAST")
    fun observeQueue(): androidx.paging.PagingSource<Int, Any> =
        database.countryDao().observeAll() as androidx.paging.PagingSource<Int, Any>

    /** The stored countries whose name matches [query]. */
    @Suppress("UNCHECKED_CAST")
    fun searchQueue(query: String): androidx.paging.PagingSource<Int, Any> =
        database.countryDao().observeByName(query) as androidx.paging.PagingSource<Int, Any>

    /** Drops the link of message [messageId] to group [groupId] (the message was deleted on the server). */
    suspend fun replaceOne(groupId: Long, messageId: Long) = database.relGroupMessageDao().deleteByUserAndGroup(groupId, messageId)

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
    suspend fun removeAndSaveSection(userId: Long, sectionId: Long, items: List<Campaign>){
        databaseOf(instance).campaignDao().deleteCampaign(userId)
        deleteNotSeen(userId, sectionId)
        replaceItemsByCollection(userId, sectionId, items)
    }

    suspend fun savePageWithElements(elements: PageWithElements) {
        // One transaction: the page's observers never see it gone between its delete and its insert (the view models
        // would build a new pager for the missing page, and each new pager loads the page from the server again).
        databaseOf(instance).withTransaction { databaseOf(instance).pageDao().apply {
            updatePageProgress(elements.userId, elements.lang, elements.type, elements.id)
            insertPage(elements.page)
            deletePages(elements.type, elements.id, elements.lang)
            // An element whose items is null adds no child pages.
            elements.body.forEach { element ->
                updatePageStatus(elements.type, elements.id, element.elementId, element.lang)
                insertElement(element.toPageElement())
                element.items?.let { insertPages(it) }
            }
        } }
    }


    suspend fun clearContentsAndSave(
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

    suspend fun clearLessonsAndSave(userId: Long, sectionId: Long, items: List<Lesson>) {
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

    suspend fun clearAndReinsert(userId: Long, sectionId: Long, links: List<Slide>) {
        getNotifOnce(userId)
        deleteAlias(userId, sectionId)
        replaceTextbookLinks(userId, sectionId, links)
    }

    suspend fun replaceRange(userId: Long, sectionId: Long, items: List<Student>) {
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

    /** Marks the user's notice with this server id read (1) or unread (0). */
    suspend fun updateStatus(userId: Long, serverId: Long, isRead: Int) =
        database.noticeDao().updateStatus(userId, serverId, isRead)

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

    // ---- Members the paging sources, loaders and sync jobs call (w4-book), over the DAOs above ----

    /** The stored Firebase token of a user, whatever its upload state. */
    suspend fun getFirebaseToken(userId: Long): com.norletor.mahak.model.FirebaseToken? = database.firebaseTokenDao().getToken(userId)

    /** Stores the user's token, then posts it (while connected) as not yet uploaded. */
    suspend fun saveFirebaseToken(token: com.norletor.mahak.model.FirebaseToken) { database.firebaseTokenDao().insert(token); SyncIfNeededJob().startSuspend() }

    /** The user's token while it is not yet posted. */
    suspend fun deleteUser(userId: Long): com.norletor.mahak.model.FirebaseToken? = database.firebaseTokenDao().getPostable(userId)

    /** Marks the user's token as posted (isUploaded 1) or not (0). */
    suspend fun getRecordOnce(userId: Long, isUploaded: Int) = database.firebaseTokenDao().setUploaded(userId, isUploaded)

    suspend fun saveMetadata(metadata: Metadata) = database.metadataDao().insertMetadata(metadata)

    suspend fun saveMessageGroups(items: List<Metadata>) = database.metadataDao().insertMetadataList(items)

    /** Replaces the user's stored metadata entries (of type 2, the only type callers pass) with items. */
    suspend fun replaceProgress(userId: Long, type: Int, contentId: Long, items: List<Metadata>) = clearPagesThenInsert(userId, items)

    /** The voices of a content fetched on a refresh replace the ones stored for the user (UserIdPageSource). */
    suspend fun replaceOwnedItems(userId: Long, items: List<Metadata>) = clearPagesThenInsert(userId, items)

    /** The signed-in user's own paintings, a page at a time. */
    suspend fun loadMyPaintings(limit: Int, offset: Int): List<Metadata> =
        database.metadataDao().getMetadataPage(app.database.migrations.DataRepository.findAllAccounts()?.userId ?: 0L, Metadata.Type.PAINTING, limit, offset)

    /** All stored paintings, a page at a time. */
    suspend fun loadPaintings(limit: Int, offset: Int): List<Metadata> =
        database.metadataDao().getMetadataPage(Metadata.Type.PAINTING, limit, offset)

    /** The winners of one campaign or competition replace the ones stored for it. */
    suspend fun saveWinners(parentId: Long, parentType: Int, data: WinnersData) {
        database.winnersDao().deleteByParent(parentId, parentType)
        database.winnersDao().insert(data)
    }

    suspend fun deleteFromHome(item: Long) = database.questionDao().deleteQuestions(item)

    suspend fun saveContentWithList(tags: List<com.norletor.mahak.model.Tag>?, content: Content) = SaveContentWithList(tags, content)()

    suspend fun saveSubscriptions(tags: List<com.norletor.mahak.model.Tag>) = database.tagDao().insertVisitedItems(tags)

    suspend fun saveContent(content: Content) = database.contentDao().insertOne(content)

    /** A content's metadata entries (type 2), the user's own ones first: [limit] of them from [offset] (as MetadataPageSource passes them). */
    suspend fun getRangeOnce(contentId: Long, userId: Long, limit: Int, offset: Int): List<Metadata> =
        database.metadataDao().updateMetadataScore(contentId, userId, Metadata.Type.VOICE, limit, offset)

    /**
     * Stored notations (quotes and reviews) of one owner (toTime; 0 for everyone's) and one type
     * (pageSize; 0 for all), newest first. fromTime (the viewer) and forceRefresh only matter to
     * the server.
     */
    suspend fun queryFiltered(fromTime: Long, toTime: Long, pageSize: Int, forceRefresh: Boolean, page: Int, limit: Int): List<com.norletor.mahak.model.Notation> =
        withContext(Dispatchers.IO) {
            database.openHelper.readableDatabase.query(
                "SELECT `id`,`type`,`userId`,`user`,`contentId`,`contentTitle`,`contentAuthor`,`contentPic`,`quote`,`text`,`commentCount`,`likeCount`,`iLiked`,`createdAt` FROM `notation` WHERE (? = 0 OR `userId` = ?) AND (? = 0 OR `type` = ?) ORDER BY `createdAt` DESC LIMIT ? OFFSET ?",
                arrayOf<Any?>(toTime, toTime, pageSize, pageSize, limit, page)
            ).use { c ->
                val list = ArrayList<com.norletor.mahak.model.Notation>()
                while (c.moveToNext()) list.add(
                    com.norletor.mahak.model.Notation(
                        c.getLong(0), c.getInt(1), c.getLong(2), app.converter.EntityJsonMapper.fromJsonNotationUser(c.getString(3))!!,
                        c.getLong(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8), c.getString(9), c.getInt(10),
                        if (c.isNull(11)) null else c.getInt(11), if (c.isNull(12)) null else c.getInt(12), c.getLong(13)
                    )
                )
                list
            }
        }

    /** Lets a paging source hear of changes to the tables its observer names. */
    fun addObserver(observer: androidx.room.InvalidationTracker.Observer) = database.invalidationTracker.addObserver(observer)

    /**
     * The stored works of a campaign page in the table of sortType (as saveWorksByType fills it),
     * newest first: limit rows from offset; the user's own works only for sortType 1.
     */
    suspend fun queryWorksFiltered(userId: Long, pageId: Long, parentId: Long, sortType: Int, offset: Int, limit: Int): List<Work> =
        withContext(Dispatchers.IO) {
            val mine = sortType == 1
            database.openHelper.readableDatabase.query(
                "SELECT $WORK_COLUMNS FROM `${workTables[sortType]}` WHERE parentId = ? AND pageId = ?" +
                    (if (mine) " AND userId = ?" else "") + " ORDER BY createdAt DESC LIMIT ? OFFSET ?",
                listOfNotNull<Any>(parentId, pageId, userId.takeIf { mine }, limit, offset).toTypedArray(),
            ).use { c -> buildList { while (c.moveToNext()) add(readWork(c)) } }
        }

    /** One stored element of a page, or null. */
    suspend fun fetchFeed(feedType: Int, pageId: Long, elementId: Long, language: String): PageElement? =
        database.pageDao().getElement(feedType, pageId, elementId, language) as PageElement?

    suspend fun saveElement(element: PageElement) = database.pageDao().insertElement(element)

    /** Drops a stored element of a page and its stored items (the element was removed on the server). */
    suspend fun deleteWithType(pageType: Int, pageId: Long, elementId: Long, lang: String) {
        database.pageDao().updatePageStatus(pageType, pageId, elementId, lang)
        database.pageDao().deletePageSeen(pageType, pageId, elementId, lang)
    }

    /** Drops one stored item of a page's element (the item was removed on the server). */
    suspend fun updateTime(pageType: Int, pageId: Long, elementId: Long, itemId: Long, lang: String) =
        database.pageDao().updateItem(pageType, pageId, elementId, itemId, lang)

    /** The user's stored school classes in the app language. */
    suspend fun getSeenPages(userId: Long): List<com.norletor.mahak.model.Classroom> =
        database.classroomDao().getByUserAndLang(userId, app.data.AppPrefsObject.lang)

    /** Items a page's editor sent back, stored as the page's items. */
    suspend fun saveFeeds(items: List<PageItem>) = database.pageDao().insertPages(items)

    /** Ids of the contents the user downloaded, newest first (sent as ignore_ids of content lists). */
    @Suppress("UNCHECKED_CAST")
    suspend fun getUserActivityCount(userId: Long): List<Long> = database.contentDao().deleteForUser(userId) as List<Long>

    /** A page of the stored contents of one set (setId, setType) of the user, in lang, by priority. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadContentsByType(userData: com.norletor.mahak.core.data.model.UserData, setId: Long, setType: String, lang: String, size: Int, offset: Int): List<Content> =
        database.contentDao().insertContent(userData.userId, setId, setType, lang, size, offset) as List<Content>

    /** A page of the stored categories. */
    @Suppress("UNCHECKED_CAST")
    suspend fun queryRange(size: Int, offset: Int): List<com.norletor.mahak.model.Category> =
        database.questionQueries().getPage(size, offset) as List<com.norletor.mahak.model.Category>

    suspend fun saveNotifs(items: List<com.norletor.mahak.model.Competition>) = database.competitionDao().insertAll(items)

    /** The first page of the user's competitions replaces the stored ones. */
    suspend fun replaceIds(userId: Long, items: List<com.norletor.mahak.model.Competition>) = ClearThenSaveByKey(userId, items)()

    /** The first page of the user's contacts replaces the stored ones. */
    suspend fun replaceLinks(userId: Long, items: List<com.norletor.mahak.model.Contact>) = ClearThenSaveByTime(userId, items)()

    suspend fun saveCampaigns(items: List<Campaign>) = database.campaignDao().insertAll(items)

    /** The first page of the user's campaigns replaces the stored ones. */
    suspend fun replaceTextbooks(userId: Long, items: List<Campaign>) = SaveRelIdsJob(userId, items).startSuspend()

    /** The first page of a class's last messages of one type replaces the stored ones. */
    suspend fun replaceSections(classId: Long, type: Int, items: List<Any>) = DeleteRelationsAndSave(classId, type, items)()

    /** How many stored contents the shelf (ShelfPagingSource's rows of userId and shelf id) holds in lang. */
    suspend fun updateShelf(userId: Long, shelfId: Long, lang: String): Int = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query(
            "SELECT COUNT(*) FROM content AS c INNER JOIN relContent AS r ON c.id = r.contentId WHERE r.userId = ? AND r.id = ? AND r.type = ? AND c.lang = ?",
            arrayOf<Any?>(userId, shelfId, RelContent.TYPE_SHELFS, lang)
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }

    /** A page of the shelf's stored contents in lang, by priority. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadShelfContents(userId: Long, shelfId: Long, lang: String, size: Int, offset: Int): List<Content> =
        database.contentDao().upsertContent(userId, shelfId, RelContent.TYPE_SHELFS, lang, size, offset) as List<Content>

    /** Later pages of a page: their elements and items are added to the stored ones. */
    suspend fun replacePageWithElements(page: PageWithElements) = InsertPageElementsJob(page).startSuspend()

    /** A refresh that brought nothing: the stored page, its elements and its items are removed. */
    suspend fun fetchPageForUser(userId: Long, lang: String, type: Int, pageId: Long) {
        database.pageDao().apply {
            updatePageProgress(userId, lang, type, pageId)
            deletePages(type, pageId, lang)
            loadPageItems(type, pageId, lang)
        }
    }

    suspend fun saveProgress(contents: List<Any>) = database.contentDao().insertAll(contents)

    /** Clears one relation type of a user (or set) across all contents. */
    suspend fun deleteByName(userId: Long, type: String) = database.relContentDao().deleteByType(userId, type)

    suspend fun saveCollectionRel(collection: RelCollection) = database.relCollectionDao().insert(collection)

    /** The first page of a set: its contents, links and collection record replace the stored ones. */
    suspend fun replaceCollectionAndItems(id: Long, type: String, items: List<Content>, rels: List<RelContent>, collection: RelCollection) =
        MultiStepRelationSync(id, type, items, rels, collection)()

    /** Later pages of a set: contents and their links are added. */
    suspend fun replaceBoth(items: List<Content>, rels: List<RelContent>?) {
        saveProgress(items)
        rels?.let { database.relContentDao().insertAll(it) }
    }

    // ---- Members the repository's own jobs call (w4-book), over the DAOs above ----

    private suspend fun deleteAbout() = database.aboutDao().clearAbout()

    private suspend fun saveAbout(about: About) = database.aboutDao().insertAbout(about)

    private suspend fun saveEntries(messages: List<Message>) = database.messageDao().insertAll(messages)

    private suspend fun deleteMediaItems(pageId: Long) = database.mediaGuideDao().deleteByPage(pageId)

    private suspend fun saveMediaItems(items: List<MediaGuideEntity>) = items.forEach { database.mediaGuideDao().insert(it) }

    /** The media entries (guide entities) of replaceMediaEntries: the first list replaces the stored guides, the extra one is added. */
    @Suppress("UNCHECKED_CAST")
    private suspend fun applyEntries(entries: List<Any>) = replaceAll(entries as List<MediaGuideEntity>)

    @Suppress("UNCHECKED_CAST")
    private suspend fun applyExtraEntries(entries: List<Any>) = saveMediaItems(entries as List<MediaGuideEntity>)

    private suspend fun deleteLessons(lessons: List<Lesson>) = database.lessonDao().insertLessons(lessons)

    /** Removes the user's links of one type (0 campaign, 1 lesson, 2 student, 3 slide, 4 content) from a section page. */
    private suspend fun deleteSectionLinks(userId: Long, sectionId: Long, type: Int) = database.relPageDao().updateOrder(userId, sectionId, type)

    private suspend fun deleteNotSeen(userId: Long, sectionId: Long) = deleteSectionLinks(userId, sectionId, 0)

    private suspend fun deleteBrief(userId: Long, sectionId: Long) = deleteSectionLinks(userId, sectionId, 4)

    private suspend fun deleteLessons(userId: Long, sectionId: Long) = deleteSectionLinks(userId, sectionId, 1)

    private suspend fun deleteAlias(userId: Long, sectionId: Long) = deleteSectionLinks(userId, sectionId, 3)

    private suspend fun deleteMedia(userId: Long, sectionId: Long) = deleteSectionLinks(userId, sectionId, 2)

    suspend fun replaceItemsByCollection(userId: Long, sectionId: Long, items: List<Campaign>) =
        InsertCampaignPagesJob(items, sectionId, userId).startSuspend()

    suspend fun replaceOwned(userId: Long, sectionId: Long, items: List<Content>) =
        InsertContentPagesJob(items, sectionId, userId).startSuspend()

    suspend fun saveLessons(userId: Long, sectionId: Long, items: List<Lesson>) =
        InsertLessonPagesJob(items, sectionId, userId).startSuspend()

    suspend fun replaceTextbookLinks(userId: Long, sectionId: Long, links: List<Slide>) =
        InsertSlidePagesJob(links, sectionId, userId).startSuspend()

    private suspend fun replaceMedia(userId: Long, sectionId: Long, items: List<Student>) =
        StudentPageInserter(items, sectionId, userId)()

    /** A classroom page's students (RelPage type 2), stored by StudentUrlBuilder and replaceStudents. */
    @Suppress("UNCHECKED_CAST")
    fun observeLinkSums(indexKey: Long, referId: Long): PagingSource<Int, Student> =
        database.relPageDao().observePages(indexKey, referId) as PagingSource<Int, Student>

    suspend fun replaceStudents(indexKey: Long, schoolId: Long, data: List<Student>) = replaceMedia(indexKey, schoolId, data)

    /** Drops one student (by userId) from the page's stored students. */
    suspend fun replaceInRange(indexKey: Long, schoolId: Long, center: Long) =
        database.relPageDao().updateProgress(indexKey, schoolId, RelPage.Type.STUDENT, center)

    /** A classroom page's campaigns (RelPage type 0), slides (3) and contents (4), stored by BookSource, UrlBuilder and PagingKey. */
    @Suppress("UNCHECKED_CAST")
    fun observeCount(indexKey: Long, pageId: Long): PagingSource<Int, Campaign> =
        database.relPageDao().observeByGroup(indexKey, pageId) as PagingSource<Int, Campaign>

    @Suppress("UNCHECKED_CAST")
    fun observeLinkTotals(indexKey: Long, rootId: Long): PagingSource<Int, Slide> =
        database.relPageDao().observeRange(indexKey, rootId) as PagingSource<Int, Slide>

    @Suppress("UNCHECKED_CAST")
    fun observeLinks(indexKey: Long, pageId: Long): PagingSource<Int, Content> =
        database.relPageDao().observeCount(indexKey, pageId) as PagingSource<Int, Content>

    /** Drop one removed campaign, slide or content from the page's stored ones. */
    suspend fun replaceQueue(indexKey: Long, pageId: Long, id: Long) =
        database.relPageDao().updateProgress(indexKey, pageId, RelPage.Type.CAMPAIGN, id)

    suspend fun replaceChildren(indexKey: Long, rootId: Long, referId: Long) =
        database.relPageDao().updateProgress(indexKey, rootId, RelPage.Type.SLIDE, referId)

    suspend fun replaceItemsOrdered(indexKey: Long, pageId: Long, id: Long) =
        database.relPageDao().updateProgress(indexKey, pageId, RelPage.Type.CONTENT, id)

    /** Drops the user's stored slides. */
    private suspend fun getNotifOnce(userId: Long) = database.slideDao().deleteByUser(userId)

    private suspend fun clearCache() = database.questionQueries().deleteAll()

    private suspend fun saveCollections(items: List<com.norletor.mahak.model.Category>) = database.questionQueries().insertAll(items)

    private suspend fun deleteAllOfType(parentId: Long, parentType: Int) = database.winnersDao().deleteByParent(parentId, parentType)

    private suspend fun saveWinnersData(data: WinnersData) = database.winnersDao().insert(data)

    /** Stores last-message rows (MessageDao.deleteAll writes the MessageLast table). */
    suspend fun saveItemsAll(items: List<Any>) = database.messageDao().deleteAll(items)

    /** Drops the contacts stored under one owner id. */
    suspend fun getOwnerOnce(ownerId: Long) = database.contactDao().deleteContactsByUserId(ownerId)

    suspend fun saveOwners(contacts: List<com.norletor.mahak.model.Contact>) = database.contactDao().insertContacts(contacts)

    /** Stamps the user's download record of a content with the sync time. */
    private suspend fun replaceDownloaded(timestamp: Long, contentId: Long) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "UPDATE relContent SET createdAt = ? WHERE contentId = ? AND type = ?",
            arrayOf<Any?>(timestamp, contentId, RelContent.TYPE_DOWNLOADED)
        )
    }

    /** Drops one metadata entry of a user and type by its server id. */
    suspend fun replaceFeed(userId: Long, type: Int, serverId: Long) = database.metadataDao().updateMetadataLevel(userId, type, serverId)

    @Suppress("UNCHECKED_CAST")
    suspend fun saveSelections(items: List<Any>) = database.metadataDao().insertMetadataList(items as List<Metadata>)

    /** The second notifications table (NotifDao2) is cleared and refilled as one list. */
    suspend fun clearLinks() = database.notifDao2().deleteAll()

    suspend fun saveRows(rows: List<Any>) = database.notifDao2().insertAll(rows)

    /** Drops the stored metadata entry with this server id. */
    suspend fun getLatest(serverId: Long) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL("DELETE FROM metadata WHERE serverId = ?", arrayOf<Any?>(serverId))
    }

    // ---- Members the view models call (w3-vm), over the DAOs above ----

    /** Runs [block] in one database transaction. */
    suspend fun runInDatabase(block: suspend () -> Unit) = database.withTransaction { block() }

    /** One stored content by id, or null. */
    suspend fun loadContentWithUser(accountId: Long): Content? = database.contentDao().deleteByGroup(accountId) as Content?

    suspend fun getContentOnce(id: Long): Content? = loadContentWithUser(id)

    @Suppress("UNCHECKED_CAST")
    fun observeContentWithUserById(id: Long): LiveData<Content?> = database.contentDao().observeById(id) as LiveData<Content?>

    /** The stored content the offline screens show in place of the fetched one. */
    @Suppress("UNCHECKED_CAST")
    fun <T> observeWithUser(userId: Long, contentId: Long): LiveData<T> = database.contentDao().observeById(contentId) as LiveData<T>

    /** How many of the user's rel rows of [type] (bookmark, night_story ...) point at the content. */
    @Suppress("UNCHECKED_CAST")
    private fun observeRelCount(userId: Long, contentId: Long, type: String): LiveData<Int> =
        database.contentDao().observeByType(userId, contentId, type) as LiveData<Int>

    fun observeBookmarks(userId: Long, contentId: Long): LiveData<Int> = observeRelCount(userId, contentId, RelContent.TYPE_BOOKMARK)

    fun observeFenraNia(userId: Long, contentId: Long): LiveData<Int> = observeRelCount(userId, contentId, RelContent.TYPE_NIGHT_STORY)

    /** How many night stories (FenraNia rows) the user picked, as it changes. */
    fun observeNightStories(userId: Long): LiveData<Int> = database.fenraNiaDao().observeSelectedCount(userId)

    /** The user's night stories in [lang], in list order, page by page (the FenraNia mediator fills them). */
    fun observeLang(userId: Long, lang: String): PagingSource<Int, com.norletor.mahak.model.FenraNia> =
        database.fenraNiaDao().pagingSource(userId, lang)

    suspend fun saveWorks(stories: List<com.norletor.mahak.model.FenraNia>) = database.fenraNiaDao().insertAll(stories)

    /** The user's night story [id] as stored once the user picked it (so a refreshed list keeps the pick), else null. */
    suspend fun getFenraNia(userId: Long, id: Long) = database.fenraNiaDao().getSelected(userId, id)

    /** Before a refreshed first page is stored: drops the user's unpicked stories, so stories gone from the server go too. */
    suspend fun getSeenPagesOnce(userId: Long) = database.fenraNiaDao().deleteUnselected(userId)

    /** The contents the user added to the night stories, newest first, page by page. */
    @Suppress("UNCHECKED_CAST")
    fun nightStoriesPagingSource(userId: Long): PagingSource<Int, Content> =
        database.contentDao().getPagesFlow(userId, RelContent.TYPE_NIGHT_STORY) as PagingSource<Int, Content>

    /** The server's total count of a list (RelCollection [id], [type], [userId]), null until stored. */
    @Suppress("UNCHECKED_CAST")
    fun observeFeed(id: Long, type: Int, userId: Long): LiveData<Int?> =
        database.relCollectionDao().observeTotalCount(id, type, userId) as LiveData<Int?>

    /** The server's total count of the shelf's contents, as ShelfPagingSource stores it (RelCollection [shelfId], 1, [userId]); the count spans all languages. */
    fun observeShelves(userId: Long, shelfId: Long, lang: String): LiveData<Int?> = observeFeed(shelfId, 1, userId)

    suspend fun saveRelContent(rel: RelContent) = database.relContentDao().insert(rel)

    /** Drops the user's rel row of [type] for the content. */
    suspend fun updateItem(userId: Long, id: Long, contentId: Long, type: String) =
        database.relContentDao().updateContent(userId, id, contentId, type)

    /** The user's downloaded contents (rows built as SelectableContent), newest first. */
    @Suppress("UNCHECKED_CAST")
    fun observeDownloadedCount(userId: Long): PagingSource<Int, com.norletor.mahak.model.SelectableContent> =
        database.contentDao().getPagesFlow(userId, RelContent.TYPE_DOWNLOADED) as PagingSource<Int, com.norletor.mahak.model.SelectableContent>

    @Suppress("UNCHECKED_CAST")
    fun observeTextbookCount(userId: Long): LiveData<Int> = database.contentDao().observeAllForUser(userId) as LiveData<Int>

    /** Removes the given contents from the user's downloads. */
    suspend fun replaceSeen(userId: Long, contents: List<ContentBase>) =
        contents.forEach { database.relContentDao().deleteByIdAndType(userId, it.id, RelContent.TYPE_DOWNLOADED) }

    suspend fun saveTextbook(textbook: Textbook) = database.textbookDao().insertTextbook(textbook)

    /** One stored textbook by id, or null. */
    suspend fun getTextbookWithUser(id: Long): Textbook? = database.textbookDao().deleteById(id) as Textbook?

    @Suppress("UNCHECKED_CAST")
    fun observeContentWithUser(id: Long): LiveData<Textbook?> = database.textbookDao().observeTextbook(id) as LiveData<Textbook?>

    suspend fun saveContact(contact: com.norletor.mahak.model.Contact) = database.contactDao().insertContact(contact)

    suspend fun deleteOwnerContents(userId: Long, id: Long) = database.contactDao().deleteContactByUserAndId(userId, id)

    /** Rewrites the body of a stored contact message. */
    suspend fun updateOwner(userId: Long, id: Long, body: String) =
        database.contactDao().deleteContactByUserIdAndTypeAndId(userId, id, body)

    @Suppress("UNCHECKED_CAST")
    fun observeOwnerSource(userId: Long): PagingSource<Int, com.norletor.mahak.model.Contact> =
        database.contactDao().observeContacts(userId) as PagingSource<Int, com.norletor.mahak.model.Contact>

    suspend fun saveQuestion(question: com.norletor.mahak.model.Question) = database.questionDao().insertQuestion(question)

    /** Replaces the stored questions under [parentId] with [questions]. */
    suspend fun replaceItems(parentId: Long, questions: List<com.norletor.mahak.model.Question>) {
        database.questionDao().deleteQuestions(parentId)
        database.questionDao().insertAll(questions)
    }

    suspend fun saveSubjects(questions: List<com.norletor.mahak.model.Question>) = database.questionDao().insertAll(questions)

    @Suppress("UNCHECKED_CAST")
    fun observeQuestion(id: Long): LiveData<com.norletor.mahak.model.Question?> =
        database.questionDao().observeQuestions(id) as LiveData<com.norletor.mahak.model.Question?>

    suspend fun savePageItem(item: PageItem) = database.pageDao().insertItem(item)

    suspend fun savePageSeen(seen: PageSeen) = database.pageDao().insertPageSeen(seen)

    suspend fun saveSeen(seen: PageSeen) = savePageSeen(seen)

    suspend fun saveSeen(seen: ContentSeen) = database.contentSeenDao().insert(seen)

    /** The stored seen record (time, page, progress) of a content of [type], or null. */
    suspend fun getCollectionFor(type: Int, id: Long): ContentSeen? = database.contentSeenDao().getSeen(type, id) as ContentSeen?

    /** The stored item of an element of a page, or null. */
    suspend fun queryWorks(pageType: Int, pageId: Long, elementId: Long, id: Long, lang: String): PageItem? =
        database.pageDao().updateElement(pageType, pageId, elementId, id, lang) as PageItem?

    /** The stored elements of a page, a range of them. */
    @Suppress("UNCHECKED_CAST")
    suspend fun queryFeedPage(pageType: Int, id: Long, lang: String, pageSize: Int, pageIndex: Int): List<PageElement> =
        database.pageDao().fetchPagesCount(pageType, id, lang, pageSize, pageIndex) as List<PageElement>

    /** The database itself, for the paging sources that query it (BaseDbPagingSource). */
    fun asDatabaseRepository(): androidx.room.RoomDatabase = database

    /** How many elements the page has stored. */
    suspend fun queryPages(pageType: Int, id: Long, lang: String): Int = database.pageDao().loadPages(pageType, id, lang) as Int

    /** The stored items of an element of a page, a range of them. */
    @Suppress("UNCHECKED_CAST")
    suspend fun queryCount(pageType: Int, id: Long, elementId: Long, lang: String, _count: Int, _offset: Int): List<PageItem> =
        database.pageDao().updatePageSeenCount(pageType, id, elementId, lang, _count, _offset) as List<PageItem>

    /** The seen record of the pages of [pageType] (a dynamic item's page), or null. */
    suspend fun deleteOlderThan(pageType: Int): PageSeen? = database.pageDao().getPageSeen(pageType) as PageSeen?

    /** The user's downloaded contents of collection [id], a range of them, newest first. */
    @Suppress("UNCHECKED_CAST")
    suspend fun deleteOrders(userId: Long, id: Long, limit: Int, offset: Int): List<Content> =
        database.contentDao().updateProgress(userId, id, limit, offset) as List<Content>

    /** How many downloaded contents of collection [id] the user has. */
    suspend fun countLinks(userId: Long, id: Long): Int = withContext(Dispatchers.IO) { database.contentDao().countMatching(userId, id) }

    /** Drops the stored items with this id from the pages of [pageType]. */
    suspend fun deleteByLang(pageType: Int, id: Long, lang: String) = database.pageDao().deleteItems(pageType, id, lang)

    @Suppress("UNCHECKED_CAST")
    fun observeByLang(userId: Long, lang: String, pageType: Int, pageId: Long): LiveData<Page?> =
        database.pageDao().observePageByUser(userId, lang, pageType, pageId) as LiveData<Page?>

    suspend fun saveWorkByType(state: Int, work: Work) = saveWorksByType(state, listOf(work))

    suspend fun findCampaignByIds(userId: Long, campaignId: Long): Campaign? =
        database.campaignDao().getCampaignByUser(userId, campaignId) as Campaign?

    @Suppress("UNCHECKED_CAST")
    fun observeCampaign(userId: Long): PagingSource<Int, Campaign> =
        database.campaignDao().getCampaignsSource(userId) as PagingSource<Int, Campaign>

    /** The lessons the user's page [pageId] lists (relpage rows of type 1). */
    @Suppress("UNCHECKED_CAST")
    fun observeLinkCounts(userId: Long, pageId: Long): PagingSource<Int, Lesson> =
        database.relPageDao().observeByContent(userId, pageId) as PagingSource<Int, Lesson>

    /** The campaign [id] tied to the user's page [pageId], or null. */
    suspend fun deleteOne(userId: Long, pageId: Long, id: Long): Campaign? =
        database.relPageDao().updatePage(userId, pageId, id) as Campaign?

    /** The slide [id] tied to the user's page [pageId], or null. */
    suspend fun deleteLinkRange(userId: Long, pageId: Long, id: Long): Slide? =
        database.relPageDao().replacePage(userId, pageId, id) as Slide?

    /** The content [id] tied to the user's page [pageId], or null. */
    suspend fun deleteUserItem(userId: Long, pageId: Long, id: Long): Content? =
        database.relPageDao().deletePage(userId, pageId, id) as Content?

    /** The lesson [id] tied to the user's page [pageId], or null. */
    suspend fun deleteLinks(userId: Long, pageId: Long, id: Long): Lesson? =
        database.relPageDao().deleteRange(userId, pageId, id) as Lesson?

    /** Stores campaigns and ties each to the user's page. */
    suspend fun replaceByOwner(userId: Long, pageId: Long, campaigns: List<Campaign>) {
        database.campaignDao().insertAll(campaigns)
        campaigns.forEach { database.relPageDao().insert(RelPage(pageId, it.id, RelPage.Type.CAMPAIGN, userId)) }
    }

    suspend fun getAtIndex(userId: Long, id: Long): Lesson? = database.lessonDao().getLesson(userId, id) as Lesson?

    /** The user's stored competition [parentId] (as CompetitionSyncer saves it), as it changes. */
    @Suppress("UNCHECKED_CAST")
    fun observeNotifCount(userId: Long, parentId: Long): LiveData<com.norletor.mahak.model.Competition> =
        database.competitionDao().observeByRange(userId, parentId) as LiveData<com.norletor.mahak.model.Competition>

    /** The stored voices (metadata of type 2) of a content, a range of them. */
    @Suppress("UNCHECKED_CAST")
    fun observeGroup(contentId: Long, limit: Int, offset: Int): LiveData<List<Metadata>> =
        database.metadataDao().observeMetadata(contentId, 2, limit, offset)

    /** The user's own voice of a content, as it changes. */
    fun observeCounts(userId: Long, contentId: Long): LiveData<Metadata?> = database.metadataDao().observeMetadataCount(userId, 2, contentId)

    suspend fun getLinks(serverId: Long, contentId: Long): Metadata? = database.metadataDao().getMetadata(serverId, contentId)

    /** The user's stored voice is replaced by [metadata]. */
    suspend fun replaceMetadata(userId: Long, metadata: Metadata) {
        database.metadataDao().deleteMetadata(userId)
        database.metadataDao().insertMetadata(metadata)
    }

    /** A class's last messages, newest first ([type] selects the kind of chat). */
    @Suppress("UNCHECKED_CAST")
    fun observeCountByType(classId: Long, type: Int): PagingSource<Int, com.norletor.mahak.model.message.MessageLast> =
        database.messageDao().observeLatest(classId, type) as PagingSource<Int, com.norletor.mahak.model.message.MessageLast>

    @Suppress("UNCHECKED_CAST")
    fun observeSearchResults(classId: Long, type: Int, query: String): PagingSource<Int, com.norletor.mahak.model.message.MessageLast> =
        database.messageDao().observeMessages(classId, type, "%$query%") as PagingSource<Int, com.norletor.mahak.model.message.MessageLast>

    /** The newest notice time of the user, where the next notice sync starts; null when none is stored. */
    suspend fun getCollectionCount(userId: Long): Long? = database.noticeDao().getLastCreatedAt(userId)

    /** The user's unread notices, as they change. */
    fun observeNotifsCount(userId: Long): LiveData<List<Notice>> = database.noticeDao().observeUnread(userId)

    /** The id of the signed-in user (0 when none), as it changes. */
    val userLiveData: LiveData<Long>
        get() = app.database.migrations.DataRepository.getAccountLiveData().map { it?.userId ?: 0L }

    /** The stored account of this user, as it changes. */
    fun getUserPrefs(userId: Long): LiveData<com.norletor.mahak.model.UserAccount?> =
        app.database.migrations.DataRepository.getUserAccountLiveData(userId)

    /** The media guides of a page (campaign, content ...) that have a media entry in [lang], as they change. */
    fun observeGuidesByPageType(pageType: String, pageId: Long, lang: String, scope: kotlinx.coroutines.CoroutineScope): LiveData<List<Any?>> =
        MediaLangFilterFlow(database.mediaGuideDao().observeByPage(pageType, pageId), lang)
            .map<MutableList<MediaGuide>, List<Any?>> { it }.asLiveData(scope.coroutineContext)

    private val pageConfigFlags = com.norletor.mahak.model.PageConfig.serializer().descriptor.let { d ->
        (0 until d.elementsCount).filter { d.getElementDescriptor(it).kind == kotlinx.serialization.descriptors.PrimitiveKind.BOOLEAN }
            .map { d.getElementName(it) }.toSet()
    }

    /** The stored page config with this id, or null; its columns are the config's keys in camel case. */
    suspend fun getEntries(id: Long): com.norletor.mahak.model.PageConfig? = withContext(Dispatchers.IO) {
        database.openHelper.readableDatabase.query("SELECT * FROM PageConfig WHERE id = ?", arrayOf<Any?>(id)).use { c ->
            if (!c.moveToFirst()) return@use null
            val row = kotlinx.serialization.json.buildJsonObject {
                for (i in 0 until c.columnCount) {
                    val key = c.getColumnName(i).replace(Regex("[A-Z]")) { "_" + it.value.lowercase() }
                    when (c.getType(i)) {
                        // Booleans are stored as 0/1
                        android.database.Cursor.FIELD_TYPE_INTEGER -> put(key, if (key in pageConfigFlags) kotlinx.serialization.json.JsonPrimitive(c.getLong(i) != 0L)
                            else kotlinx.serialization.json.JsonPrimitive(c.getLong(i)))
                        android.database.Cursor.FIELD_TYPE_FLOAT -> put(key, kotlinx.serialization.json.JsonPrimitive(c.getDouble(i)))
                        android.database.Cursor.FIELD_TYPE_STRING -> put(key, kotlinx.serialization.json.JsonPrimitive(c.getString(i)))
                    }
                }
            }
            kotlinx.serialization.json.Json { ignoreUnknownKeys = true }
                .decodeFromJsonElement(com.norletor.mahak.model.PageConfig.serializer(), row)
        }
    }

    /** The work table of each state, as replaceScheduled fills them. */
    private val workTables = arrayOf("work", "WorkMy", "WorkTop", "WorkWinner", "WorkReview")

    private const val WORK_COLUMNS = "`id`,`user`,`userId`,`parentId`,`pageId`,`title`,`description`,`type`,`url`,`pic`,`publishState`,`createdAt`,`score`,`rate`,`likeCount`,`iLiked`"

    private fun readWork(c: android.database.Cursor) = Work(app.converter.EntityJsonMapper.fromJsonWorkBaseUser(c.getString(1))!!).apply {
        id = c.getLong(0)
        userId = c.getLong(2)
        parentId = c.getLong(3)
        pageId = c.getLong(4)
        title = if (c.isNull(5)) null else c.getString(5)
        description = if (c.isNull(6)) null else c.getString(6)
        type = c.getInt(7)
        url = if (c.isNull(8)) null else c.getString(8)
        pic = if (c.isNull(9)) null else c.getString(9)
        publishState = c.getInt(10)
        createdAt = c.getLong(11)
        score = c.getInt(12)
        rate = app.converter.EntityJsonMapper.fromJsonRate(if (c.isNull(13)) null else c.getString(13))
        likeCount = if (c.isNull(14)) null else c.getInt(14)
        iLiked = if (c.isNull(15)) null else c.getInt(15)
    }

    /** The works of the table of [state] for a campaign page (of one user when [userId] is given), a range of them, as they change. */
    private fun observeWorks(state: Int, pageId: Long, campaignId: Long, limit: Int, offset: Int, userId: Long? = null): LiveData<List<Work>> =
        database.invalidationTracker.createLiveData(arrayOf(workTables[state]), false) {
            database.openHelper.readableDatabase.query(
                "SELECT $WORK_COLUMNS FROM `${workTables[state]}` WHERE parentId = ? AND pageId = ?" +
                    (if (userId != null) " AND userId = ?" else "") + " ORDER BY createdAt DESC LIMIT ? OFFSET ?",
                listOfNotNull<Any>(campaignId, pageId, userId, limit, offset).toTypedArray(),
            ).use { c -> buildList { while (c.moveToNext()) add(readWork(c)) } }
        }

    /** The works not reviewed yet (state 4, WorkSet.Type.NOT_REVIEWED_WORKS) of a campaign page. */
    fun observeWorkRangeAll(pageId: Long, campaignId: Long, limit: Int, offset: Int): LiveData<List<Any?>> =
        observeWorks(4, pageId, campaignId, limit, offset).map<List<Work>, List<Any?>> { it }

    /** The works not reviewed yet (state 4) of a campaign page: the campaign screen's "works not reviewed" section. */
    fun observePaged(pageId: Long, campaignId: Long, limit: Int, offset: Int): LiveData<List<Any?>> =
        observeWorks(4, pageId, campaignId, limit, offset).map<List<Work>, List<Any?>> { it }

    /** The user's own works (state 1) of a campaign page. */
    fun observeUserRange(userId: Long, pageId: Long, campaignId: Long, limit: Int, offset: Int) =
        observeWorks(1, pageId, campaignId, limit, offset, userId)

    /** The top works (state 2) of a campaign page. */
    fun observeRange(pageId: Long, campaignId: Long, limit: Int, offset: Int) = observeWorks(2, pageId, campaignId, limit, offset)

    /** The winning works (state 3) of a campaign page. */
    fun observeWorkRange(pageId: Long, campaignId: Long, limit: Int, offset: Int) = observeWorks(3, pageId, campaignId, limit, offset)

    /** The works of the table of [state] for a campaign page, newest first, page by page (WorkDataSource fills them). */
    fun observeWorkSet(userId: Long, pageId: Long, campaignId: Long, state: Int): PagingSource<Int, Work> {
        val query = androidx.room.RoomSQLiteQuery.acquire(
            "SELECT $WORK_COLUMNS FROM `${workTables[state]}` WHERE parentId = ? AND pageId = ? ORDER BY createdAt DESC", 2)
        query.bindLong(1, campaignId)
        query.bindLong(2, pageId)
        return object : androidx.room.paging.LimitOffsetPagingSource<Work>(query, database, workTables[state]) {
            override fun convertRows(cursor: android.database.Cursor): List<Work> =
                buildList { while (cursor.moveToNext()) add(readWork(cursor)) }
        }
    }

    /** The stored work [id] in the table of [state], as it changes. */
    fun observeWorkSetOnce(state: Int, id: Long): LiveData<Work?> =
        database.invalidationTracker.createLiveData(arrayOf(workTables[state]), false) {
            database.openHelper.readableDatabase.query(
                "SELECT $WORK_COLUMNS FROM `${workTables[state]}` WHERE id = ? LIMIT 1", arrayOf<Any?>(id),
            ).use { c -> if (c.moveToFirst()) readWork(c) else null }
        }

    /** Drops the work [id] of a campaign page from the table of [state]. */
    suspend fun deleteByType(state: Int, userId: Long, pageId: Long, campaignId: Long, id: Long) = withContext(Dispatchers.IO) {
        database.openHelper.writableDatabase.execSQL(
            "DELETE FROM `${workTables[state]}` WHERE id = ? AND parentId = ? AND pageId = ?" + if (state == 1) " AND userId = ?" else "",
            if (state == 1) arrayOf<Any?>(id, campaignId, pageId, userId) else arrayOf<Any?>(id, campaignId, pageId),
        )
        database.invalidationTracker.refreshVersionsAsync()
    }

    /** The user's competitions, newest first (CompetitionDataSource fills them). */
    @Suppress("UNCHECKED_CAST")
    fun observeNotifications(userId: Long): PagingSource<Int, com.norletor.mahak.model.Competition> =
        database.competitionDao().observeById(userId) as PagingSource<Int, com.norletor.mahak.model.Competition>

    /** The user's search words (a List<String>), newest first, as they change. */
    fun observeCollectionCount(userId: Long): LiveData<Any?> =
        database.invalidationTracker.createLiveData<Any?>(arrayOf("SearchHistory"), false) {
            database.openHelper.readableDatabase.query(
                "SELECT word FROM SearchHistory WHERE userId = ? ORDER BY createdAt DESC", arrayOf<Any?>(userId),
            ).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
        }

    /** The stored winners of a campaign (parentType 0) or competition (1), as WinnersFetcher saved them. */
    fun observeWinnersData(parentId: Long, parentType: Int): LiveData<WinnersData> =
        database.invalidationTracker.createLiveData<WinnersData?>(arrayOf("winners"), false) {
            database.openHelper.readableDatabase.query(
                "SELECT data FROM winners WHERE parentId = ? AND parentType = ?", arrayOf<Any?>(parentId, parentType),
            ).use { c -> if (c.moveToFirst()) app.network.ApiSession.json.decodeFromString(WinnersData.serializer(), c.getString(0)) else null }
        }.let { stored -> MediatorLiveData<WinnersData>().apply { addSource(stored) { if (it != null) value = it } } } // none stored yet: nothing to show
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
