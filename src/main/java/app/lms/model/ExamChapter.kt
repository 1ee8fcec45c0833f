/*
 * Holds one exam chapter as decoded from serialized data: its title, time limit, status, answer
 * tallies, timing fields, attempt limits and question list. Snake-case keys map to properties
 * through SerialName, while maxOpportunity keeps its own name as its key, and each question is
 * read with CourseQuestion's own serializer.
 */
package app.lms.model

import kotlinx.serialization.SerialName

/**
 * exam chapter model
 *
 * @param id exam's unique id
 * @param status exam's status
 */
@kotlinx.serialization.Serializable
data class ExamChapter(
    val id: Long,
    val title: String,
    val description: String? = null,
    @SerialName("time_min")
    val timeMin: Int,
    val status: String,
    @SerialName("right_answer_count")
    val rightAnswerCount: Int = 0,
    @SerialName("wrong_answer_count")
    val wrongAnswerCount: Int = 0,
    @SerialName("unanswered_count")
    val unansweredCount: Int = 0,
    @SerialName("next_time")
    val nextTime: Long? = null,

    @SerialName("answered_at")
    val answeredAt: Long? = null,

    @SerialName("started_at")
    val startedAt : Long? = null,

    @SerialName("expires_at")
    val expiresAt : Long = 0,

    @SerialName("answered_count")
    val answeredCount:  Int = 0,

    @SerialName("next_opportunity")
    val nextOpportunity :Long = 0,

    val maxOpportunity :Long = 0,

    val questions: List<@kotlinx.serialization.Serializable(with = CourseQuestion.Serializer::class) CourseQuestion>
) {

    /**
     * Gives a fixed instance for use without real data.
     */
    companion object {
        /**
         * The five questions are copies of CourseQuestion.sample() with ids 1 through 5, since it
         * runs 0 to 4. expiresAt equals nextTime, and all answer counts keep their zero defaults.
         */
        val sample:ExamChapter = ExamChapter(
            id = 10,
            title = "Exam Title",
            description="exam description",
            timeMin = 30 ,
            status =  "failed",
            nextTime = 1727886912,
            startedAt = 1727884710,
            expiresAt = 1727886912,
            questions = buildList { repeat(5) { add(CourseQuestion.sample().copy(id = 1L + it)) } }
        )
    }
}
