/*
 * Abstract serializable base for content items, holding the fields of one item together with
 * helpers derived from them. Streaming, HLS, encryption, multi-attachment and bookmark checks read
 * only these fields. Access is decided by Pricing.hasAccess from pricing and userData. userData is
 * not serialized, so it must be assigned before canAccess is called.
 */
package com.norletor.mahak.model

import app.data.AppPrefsObject as AppPrefs
import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.module.payment.model.Pricing
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
abstract class ContentBase : SelectableItem() {
    /**
     * These codes are taken from Action ids converted to Int, so they change if those ids change.
     */
    object ContentType {
        val CONTENT = Action.CONTENT.id.toInt()
        val TEXTBOOK = Action.LEARNING_TEXTBOOK.id.toInt()
    }

    var downloadCount: Int? = 0

    var paintCount: Int? = 0

    var commentCount: Int? = 0

    var commentingExpire: Long? = 0

    var hasPainting: Int? = 0

    var hasVoiceRecording: Int? = 0

    /**
     * The default is read from AppPrefs.lang each time an instance is created.
     */
    var lang: String = AppPrefs.lang

    override var id: Long = 0

    override var title: String? = null

    override var desc: String? = null

    override var elementId: Long? = null

    var text: String? = null

    override var pic: String? = null

    var type: Int = 0

    var priority: Int = 0

    var authors: List<Author>? = null

    var attachments: List<Attachment>? = null

    var tags: List<Tag>? = null

    var banners: List<Banner>? = null

    var rate: Rate? = null

    var intro: List<Intro>? = null

    var stream: Stream? = null

    var iLiked: Int? = null

    var commentingState: Int = 0

    var pricing: Pricing? = null

    var createdAt: Long = 0

    var unfavourable: Int = 0

    var nextId: Long? = null

    var prevId: Long? = null

    var totalCount: Int = 0

    var offset: Int = 0

    var morepics: List<String>? = null

    fun isStream(): Boolean {
        return stream != null
    }

    var interactiveVideo: InteractiveVideo? = null


    /**
     * True only when the stream type equals 5; a null stream gives false.
     */
    fun isHls(): Boolean {
        return stream?.type == 5
    }

    /**
     * Checks only the first attachment; false with no attachments or when its iE is not 1.
     */
    fun isEncrypted(): Boolean {
        return attachment?.iE == 1
    }
    /**
     * The JvmName stops this getter's JVM name from clashing with the isEncrypted() function
     * above.
     */
    @get:JvmName("isEncryptedContent")
    val isEncrypted: Boolean get() = isEncrypted()

    /**
     * Null or one attachment gives false; two or more give true.
     */
    val hasMultiAttachment: Boolean
        get() {
            return (attachments?.size ?: 0) > 1
        }

    val attachment: Attachment?
        get() = attachments?.firstOrNull()

    /**
     * Bookmarking is allowed only when unfavourable is 0.
     */
    val canBookmark: Boolean
        get() {
            return unfavourable == 0
        }

    /**
     * Kept out of serialization, so a decoded item has null here until it is set.
     */
    @Transient
    var userData: UserData? = null

    fun canAccess(): Boolean {
        return com.norletor.mahak.module.payment.model.Pricing.Companion.hasAccess(
            pricing,
            userData
        )
    }
}
