package com.norletor.mahak.core.data.db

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
import game.GameMapVisitedItem

/**
 * Each job below runs its steps in sequence, and each later step assumes the earlier one has
 * finished.
 */
object ContentRepository {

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
                        groupId = groupId,
                        itemId = campaign.id,
                        itemType = 0,
                        time = time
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
                        groupId = groupId,
                        itemId = content.id,
                        itemType = 4,
                        time = time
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
                        groupId = groupId,
                        itemId = lesson.id,
                        itemType = 1,
                        time = time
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
                        groupId = groupId,
                        itemId = slide.id,
                        itemType = 3,
                        time = time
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
        private val items: List<MediaItem>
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
            val context = app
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
        private val pages: List<RelGroupPage>
    ) {

        suspend fun startSuspend() {
            saveProgress(contents)
            database.relGroupPageDao().insertAll(pages)
        }
    }

}
