package com.norletor.mahak.core.data.db

import androidx.lifecycle.MutableLiveData

import com.norletor.mahak.model.MediaGuide
import com.norletor.mahak.model.MediaGuideEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

object ContentRepository {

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
}
