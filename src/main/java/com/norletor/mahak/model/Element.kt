/*
 * Declares element properties abstractly for subclasses to store; only lang, pageType, pageId and
 * classId are writable. Nested objects hold integer codes and type lists.
 */
package com.norletor.mahak.model

abstract class Element {

    abstract var lang: String

    abstract var pageType: Int
    abstract var pageId: Long

    abstract val id: Long
    abstract var classId: Long
    abstract val elementId: Long
    abstract val type: Int
    abstract val title: String?
    abstract val desc: String?
    abstract val eBgColor: String?
    abstract val eBgPic: String?
    abstract val icon: String?
    abstract val eAllPic: String?
    abstract val action: String?
    abstract val configId: Long
    abstract val priority: Int
    abstract val publishState: Int
    abstract val showType: Int
    abstract val viewType: Int
    abstract val itemCount: Int
    abstract val totalCount: Int
    /**
     * Only 1 makes isReadOnly true; 0 or any other value counts as editable.
     */
    abstract val readOnly: Int

    // Convenient boolean properties
    val isReadOnly: Boolean get() = readOnly == 1

    object PublishState {
        const val IDLE = 0
        const val PUBLISHED = 1
    }

    object ShowType {
        const val GENERAL = 0
        const val GALLERY = 1
    }

    /**
     * Type.SHELF is 3 but CreateType.SHELF is 0, so don't mix the two numberings.
     */
    object Type {
        const val BANNER = 1
        const val CATEGORY = 2
        const val SHELF = 3
        const val DIVIDER = 4
    }

    object CreateType {
        const val SHELF = 0
        const val SLIDE = 1
        const val LESSON = 2
        const val CAMPAIGN = 3
        const val CONTENT = 4

        /**
         * LESSON is left out, so code walking this list sees four of the five create types.
         */
        val list = arrayOf(SHELF, SLIDE, CAMPAIGN , CONTENT)
    }

    object ItemType {
        /**
         * Ids come from Action when this object is first accessed.
         */
        val list = arrayOf(Action.LESSON.id, Action.CAMPAIGN.id, Action.CONTENT.id)
    }
}
