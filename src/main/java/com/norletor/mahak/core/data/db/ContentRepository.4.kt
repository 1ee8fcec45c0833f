package com.norletor.mahak.core.data.db

import com.norletor.mahak.model.Content
import com.norletor.mahak.model.PageWithElements
import com.norletor.mahak.model.WinnersData

object ContentRepository {

    /**
     * Clears campaigns for the whole user, not only this section, before the section's rows are
     * deleted and rewritten. The deletes run first so the replace leaves no rows from an earlier
     * load.
     */
    private  suspend fun removeAndSaveSection(userId: Long, sectionId: Long, items: List<Section>){
        databaseOf(instance).campaignDao().deleteCampaign(userId)
        deleteNotSeen(userId, sectionId)
        replaceItemsByCollection(userId, sectionId, items)
    }

    private  suspend fun savePageElements(elements: PageWithElements) {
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

    private  suspend fun replaceByKey(userId: Long, lang: String, roles: List<Role>) {
        updateLang(userId, lang)
        saveRoles(roles)
    }

    private  suspend fun clearAndReinsert(userId: Long, sectionId: Long, links: List<TextbookLink>) {
        getNotifOnce(userId)
        deleteAlias(userId, sectionId)
        replaceTextbookLinks(userId, sectionId, links)
    }

    private  suspend fun replaceRange(userId: Long, sectionId: Long, items: List<MediaData>) {
        deleteMedia(userId, sectionId)
        replaceMedia(userId, sectionId, items)
    }

    private  suspend fun replaceFromList(userId: Long, items: List<Question>) {
        databaseOf(instance).questionDao().getQuestions(userId)
        databaseOf(instance).questionDao().insertAll(items)
    }

    private  suspend fun clearAllThenInsert(items: List<Nahayat>) {
        clearCache()
        saveCollections(items)
    }

    private  suspend fun clearPagesThenInsert(userId: Long, items: List<Content>) {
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


}
