/*
 * Holds one serializable guide record that links a page, page type or item and an event to a media
 * clip, with string constants for those fields, and starts playback by media type. Audio goes to a
 * shared player instance, while video opens a popup over the given activity.
 */
package com.norletor.mahak.model

import observable.ObservableBoolean
import app.guide.GuidePlayer
import app.guide.GuidePopup
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import androidx.fragment.app.FragmentActivity

/**
 * Only media and event are required when decoding; pageId, pageType and item fall back to null
 * when absent.
 */
@Serializable
data class MediaGuide(
    val id: Long,
    val pageId: Long? = null,
    val pageType: String? = null,
    val item: String? = null,
    val media: Media,
    val event: String
) {
    @Serializable
    data class Media(
        val url: String,
        val type: String,
        val duration: Long = 0,
        val lang: String
    ) {
        /**
         * These are matched exactly, case included, against media.type in play.
         */
        object Type {
            const val VIDEO = "video"
            const val AUDIO = "audio"
        }

    }

    /**
     * Event is a plain String, so a value outside this set still decodes.
     */
    object Event {
        const val ON_CLICK = "on_click"
        const val ON_NEED_TO_LOGIN = "on_need_to_login"
        const val ON_NEED_TO_COMPLETE_PROFILE = "on_need_to_complete_profile"
        const val ON_SENT_WORK = "on_sent_work"
        const val ON_SENT_MESSAGE = "on_sent_message"
        const val ON_CONNECTION_ERROR = "on_connection_error"
        const val ON_SERVER_ERROR = "on_server_error"
        const val ON_SUCCESS_REFERRAL_CODE = "on_success_referral_code"
        const val ON_SUCCESS_OFF_CODE = "on_success_off_code"
        const val ON_SUCCESS_PAYMENT = "on_success_payment"
        const val ON_FAILED_PAYMENT = "on_failed_payment"
        const val ON_COPIED_SHARE_LINK = "on_copied_share_link"
        const val ON_EXIT_APP = "on_exit_app"
        const val ON_WANT_EXIT_APP = "on_want_exit_app"
        const val ON_PUBLISHED_VOICE = "on_published_voice"
        const val ON_OPEN = "on_open"
    }

    object PageType {
        const val PAGE = "page"
        const val APP_NEW_VERSION = "app_new_version"
        const val MISSION = "mission"
        const val CONTENT = "content"
        const val AGE_GROUP = "age_group"
        const val SUBSCRIBES = "subscribes"
        const val SUBSCRIBES_CHECK_ADULT = "subscribes_check_adult"
        const val NIGHT_STORY = "night_story"
        const val VOICE_RECORDING = "voice_recording"
        const val PROFILE = "profile"
        const val CAMPAIGN = "campaign"
        const val CLASSROOM = "classroom"
        const val LESSON_NOTIF = "lesson_notif"
    }

    object PageItem {
        const val SEND_COMMENT = "send_comment"
        const val SEND_WORK = "send_work"
        const val GUIDE = "guide"
        const val TOOLBAR = "toolbar"
    }

    /**
     * Marked transient, this flag is left out of the serialized form and each instance starts with
     * its own new one; being declared in the body, it is also outside equals, hashCode and copy.
     */
    @Transient
    val isEndedProperty = ObservableBoolean()
    /**
     * The when has no else branch, so a type other than audio or video plays nothing.
     */
    fun play(activity: FragmentActivity) {
        when (media.type) {
            Media.Type.AUDIO -> {
                GuidePlayer.INSTANCE.play(this)
            }
            Media.Type.VIDEO -> {
                GuidePopup.Companion.show(activity, this)
            }
        }
    }

}
