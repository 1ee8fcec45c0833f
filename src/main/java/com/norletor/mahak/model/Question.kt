package com.norletor.mahak.model

import com.norletor.mahak.core.data.model.Rate
import com.norletor.mahak.module.payment.model.Pricing
import kotlinx.serialization.Serializable

/**
 * A competition/quiz question: a content-like item (the columns QuestionDaoImpl stores, in its
 * constructor order) with the question text, its media, the choices and the right answer.
 * userAnswer holds the picked choice as its 1-based number ("3" for the third choice).
 */
@Serializable
data class Question(
    val id: Long = 0,
    var parentId: Long = 0,
    val title: String? = null,
    val desc: String? = null,
    val desc2: String? = null,
    val bgColor: String? = null,
    val text: String? = null,
    val entity: Int = 0,
    val pic: String? = null,
    val video: String? = null,
    val audio: String? = null,
    val type: Int = 0,
    val authors: List<Author>? = null,
    val attachment: Attachment? = null,
    val tags: List<Tag>? = null,
    val banners: List<Banner>? = null,
    val rate: Rate? = null,
    val intro: List<Intro>? = null,
    val stream: Stream? = null,
    val iLiked: Int? = null,
    val downloadCount: Int? = null,
    val paintCount: Int? = null,
    val commentCount: Int? = null,
    val commentingState: Int = 0,
    val commentingExpire: Long? = null,
    val hasPainting: Int? = null,
    val hasVoiceRecording: Int? = null,
    val pricing: Pricing? = null,
    val question: String? = null,
    val questionPic: String? = null,
    val questionAudio: String? = null,
    val questionVideo: String? = null,
    val choices: List<Choice>? = null,
    val answer: Answer? = null,
    val priority: Int = 0,
    val nextId: Long? = null,
    val prevId: Long? = null,
    val totalCount: Int = 0,
    val offset: Int = 0,
    val unfavourable: Int = 0,
    val createdAt: Long = 0,
    var userAnswer: String? = null,
) {
    /** The short form AzmoonViewModel builds: the title is also the question text. */
    constructor(
        id: Int,
        param: Int,
        title: String?,
        titleImage: String?,
        description: String?,
        choices: List<Choice>?,
        answer: Answer?,
    ) : this(
        id = id.toLong(),
        parentId = param.toLong(),
        title = title,
        desc = description,
        question = title,
        questionPic = titleImage,
        choices = choices,
        answer = answer,
    )

    val isStream: Boolean
        get() = stream != null

    /** Bookmarking is allowed only while unfavourable is 0 (as for contents). */
    val canBookmark: Boolean
        get() = unfavourable == 0

    /** One choice: its text, picture and voice, each optional. */
    @Serializable
    data class Choice(
        val text: String? = null,
        val pic: String? = null,
        val voice: String? = null,
    ) {
        constructor(body: String?, image: String?, value: String?, @Suppress("UNUSED_PARAMETER") vararg unused: Unit) :
            this(text = body, pic = image, voice = value)
    }

    /**
     * The right choice's 1-based number and the explanation shown with it (text, picture,
     * voice).
     */
    @Serializable
    data class Answer(
        val right: Int = 0,
        val desc: String? = null,
        val descPic: String? = null,
        val descVoice: String? = null,
    ) {
        /** Whether there is anything to reveal: a right choice or an explanation. */
        val hasAnswer: Boolean
            get() = right > 0 || !desc.isNullOrEmpty() || !descPic.isNullOrEmpty() || !descVoice.isNullOrEmpty()
    }
}
