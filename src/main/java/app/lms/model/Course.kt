/*
 * Holds a serializable course record with nested attribute, exam, intro, certificate, category and
 * tag types, plus read-only properties derived from the stored fields. The progress values build
 * on each other: progress divides studied lectures by all lectures, progressPercent scales that to
 * a whole number, and progressLabel formats the percent. Equality and hashing are written by hand
 * over every constructor field except certificate, so two courses that differ only in certificate
 * compare equal and hash alike. The course and most nested types offer a sample instance built
 * from fixed values.
 */
package app.lms.model

import com.norletor.mahak.module.payment.model.Price
import java.util.Locale
import kotlinx.serialization.Serializable

@Serializable
data class Course(
    val id: Long,
    val title: String? = null,
    val description: String? = null,
    val picture: String? = null,
    val attributes: List<Attribute>? = null,

    val lessonsCount: Int,
    val lecturesCount: Int,
    val participantsCount: Int = 0,
    val salesNumber: Int = 0,
    val commentsCount: Int = 0,

    val duration: Long = 0,

    val intro: Intro? = null,
    val purchased: Boolean,
    val studiedLecturesCount: Int = 0,
    val rate: Rate? = null,
    val like: Like? = null,
    val teachers: List<CourseTeacher>? = null,
    val category: List<Category>? = null,
    val tags: List<Tag>? = null,

    val productCode: String? = null,
    val price: Price? = null,
    val exams: Exam? = null,
    val certificate: Certificate? = null,
) {
    /**
     * A missing price and a price whose price field is 0 both count as free.
     */
    val isFree get() = price == null || price?.price == 0

    val isPurchased get() = purchased
    val cover get() = picture
    val exam get() = exams

    /**
     * Float division, so 4 studied of 20 lectures gives 0.2. If lecturesCount is 0, the result is
     * NaN when nothing is studied and Infinity otherwise.
     */
    val progress: Float
        get() = studiedLecturesCount.toFloat() / lecturesCount

    /**
     * toInt truncates toward zero: 0.2 gives 20, and one lecture of three gives 33. NaN becomes 0,
     * and positive Infinity becomes Int.MAX_VALUE.
     */
    val progressPercent: Int
        get() = (progress * 100).toInt()

    /**
     * The escaped %% puts a literal percent sign before the number, so a percent of 20 gives
     * "%20".
     */
    val progressLabel: String
        get() = String.format(Locale.ENGLISH, "%%%s", progressPercent)

    /**
     * True when either kind of certificate is offered. A null certificate gives false.
     */
    val hasCertificate get() = certificate?.let { it.virtual || it.physical } ?: false

    // certificate takes no part in equality and hashing
    override fun equals(other: Any?): Boolean {
        // Same instance short-cuts all field comparisons.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // Safe after the class check above, which has already rejected null and other types.
        other as Course

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (picture != other.picture) return false
        if (attributes != other.attributes) return false
        if (lessonsCount != other.lessonsCount) return false
        if (lecturesCount != other.lecturesCount) return false
        if (participantsCount != other.participantsCount) return false
        if (salesNumber != other.salesNumber) return false
        if (commentsCount != other.commentsCount) return false
        if (duration != other.duration) return false
        if (intro != other.intro) return false
        if (purchased != other.purchased) return false
        if (studiedLecturesCount != other.studiedLecturesCount) return false
        if (rate != other.rate) return false
        if (like != other.like) return false
        if (teachers != other.teachers) return false
        if (category != other.category) return false
        if (tags != other.tags) return false
        if (productCode != other.productCode) return false
        if (price != other.price) return false
        if (exams != other.exams) return false

        return true
    }

    /**
     * Uses the same field list as equals, so equal courses get equal hashes. A new field must be
     * added to both methods or to neither. Null fields contribute 0, and Int fields are added
     * directly.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + (attributes?.hashCode() ?: 0)
        result = 31 * result + lessonsCount
        result = 31 * result + lecturesCount
        result = 31 * result + participantsCount
        result = 31 * result + salesNumber
        result = 31 * result + commentsCount
        result = 31 * result + duration.hashCode()
        result = 31 * result + (intro?.hashCode() ?: 0)
        result = 31 * result + purchased.hashCode()
        result = 31 * result + studiedLecturesCount
        result = 31 * result + (rate?.hashCode() ?: 0)
        result = 31 * result + (like?.hashCode() ?: 0)
        result = 31 * result + (teachers?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (productCode?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (exams?.hashCode() ?: 0)
        return result
    }

    @Serializable
    data class Attribute(
        val id: Long,
        val title: String,
        val pic: String?,
        val description: String?
    ) {
        companion object {
            val sample = Attribute(1, "Attribute", null, "Attribute Description")
        }
    }

    @Serializable
    data class Exam(
        val count: Int = 0,
        val acceptedCount: Int = 0
    ) {
        /**
         * Needs at least one exam, so Exam(0, 0) is not all accepted. The sample Exam(10, 5) gives
         * false because only 5 of 10 are accepted.
         */
        val isAllAccepted get() = count > 0 && acceptedCount == count
        val passedCount get() = acceptedCount
        /**
         * Certificate readiness has no rule of its own and follows isAllAccepted exactly.
         */
        val isCertificateReady get() = isAllAccepted

        companion object {
            /**
             * Gives passedCount 5, isAllAccepted false and isCertificateReady false.
             */
            val sample = Exam(10, 5)
        }
    }

    @Serializable
    data class Intro(
        val title: String? = null,
        val media: Media,
        /** The picture shown over the intro until it plays (the master course page). */
        val cover: String? = null
    ) {
        @Serializable
        data class Media(val url: String, val size: Int) {
            companion object {
                val sample = Media("https://url", 100)
            }
        }

        companion object {
            /**
             * The intro title is set here and the cover is left null.
             */
            val sample = Intro("Intro Title", Media.sample)
        }
    }

    @Serializable
    data class Certificate(
        val physical: Boolean = false,
        val virtual: Boolean = false,
    ) {
        companion object {
            val sample = Certificate(true, true)
        }
    }

    @Serializable
    data class Category(
        val id: Long,
        val name: String
    ) {
        companion object {
            val sample = Category(50, "Category Philosophy")
        }
    }

    @Serializable
    data class Tag(
        val id: Long,
        val name: String
    ) {
        companion object {
            val sample = Tag(40, "Tag Philosophy")
        }
    }

    companion object {
        /**
         * Attribute ids are 1, 2 and 3 because copy replaces the shared sample id with it + 1.
         * With 4 of 20 lectures studied, progress is 0.2, progressPercent is 20 and the label is
         * "%20". hasCertificate is true because both certificate flags are set.
         */
        val sample = Course(
            1,
            "Course Title",
            "Course Description",
            attributes = buildList { repeat(3) { add(Attribute.sample.copy(id = it + 1L)) } },
            lessonsCount = 5,
            lecturesCount = 20,
            participantsCount = 5,
            salesNumber = 2,
            commentsCount = 20,
            duration = 8,
            intro = Intro.sample,
            purchased = false,
            studiedLecturesCount = 4,
            rate = Rate.Default,
            like = Like.Default,
            teachers = listOf(CourseTeacher.getDefault()),
            category = listOf(Category.sample),
            tags = listOf(Tag.sample),
            productCode = "MP125698",
            price = Price.SIMPLE,
            exams = Exam.sample,
            certificate = Certificate.sample,
        )
    }
}
