package com.norletor.mahak.core.data.db

import com.norletor.mahak.model.Content
import com.norletor.mahak.model.MediaGuideEntity
import com.norletor.mahak.model.Metadata
import com.norletor.mahak.model.RelCollection
import com.norletor.mahak.model.RelGroupMessage
import com.norletor.mahak.model.RelPage
import com.norletor.mahak.model.message.Message
import com.norletor.mahak.model.school.Student
import logging.Logger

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
        instance.saveMessageGroups(messages)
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

class SaveContentWithList(private val it: List<Any>?, private val content: Content) {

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

class ClearThenSaveByTime(private val msgId: Long,val kses:List<Any>) {
    suspend operator fun invoke() {
        instance.getOwnerOnce(msgId)
        instance.saveOwners(kses)
    }
}

class InsertClass(private val classId: Long,private val className: String,val classRoomList: List<Any>) {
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
