/*
 * A serializable master course that groups several courses with price, certificate, exam and
 * lecture counters, and derives display values from them. The derived properties read only the
 * stored counters, the price and the course list. Equality compares every constructor field, and a
 * private sample instance is built in the companion object.
 */
package app.lms.model

import com.norletor.mahak.module.payment.model.Price
import kotlinx.serialization.Serializable
import util.listsDiffer

@Serializable
data class MasterCourse(
    val id: Long,
    val title: String? = null,
    val description : String? = null,
    val picture: String? = null,
    val attributes: List<Course.Attribute>? = null,
    val intro: Course.Intro? = null,
    val purchased: Boolean = false,
    val price: Price? = null,
    val productCode: String? = null,
    val exam: Chapter.Exam? = null,
    val certificate: Course.Certificate? = null,
    val lessonsCount: Int = 0,
    val lecturesCount: Int = 0,
    val studiedLecturesCount: Int = 0,
    val courses: List<Course>
) {
    /**
     * A null certificate gives false; otherwise either a physical or a virtual certificate is
     * enough.
     */
    val isCertified
        get() = certificate?.run { physical || virtual } ?: false
    val hasCertificate get() = isCertified
    val image get() = picture

    /** Its courses, and those of them whose lectures are all studied (the master course page's study step). */
    val coursesCount get() = courses.size
    /**
     * A course with zero lectures never counts as completed, even if its studied count is zero
     * too.
     */
    val completedCoursesCount get() = courses.count { it.lecturesCount > 0 && it.studiedLecturesCount >= it.lecturesCount }
    /**
     * Free when there is no price at all or its price field is 0.
     */
    val isFree
        get() = price == null || price.price == 0

    /**
     * Float division, so 10 studied of 20 gives 0.5; with zero lectures it gives NaN, or Infinity
     * if some are studied.
     */
    val progress
        get() = studiedLecturesCount.toFloat()/lecturesCount

    /**
     * Truncates, so 0.5 gives 50 and 0.333 gives 33; NaN becomes 0 and Infinity becomes
     * Int.MAX_VALUE.
     */
    val progressPercent
        get() = (progress*100).toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MasterCourse

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (picture != other.picture) return false
        if (attributes != other.attributes) return false
        if (intro != other.intro) return false
        if (purchased != other.purchased) return false
        if (price != other.price) return false
        if (productCode != other.productCode) return false
        if (exam != other.exam) return false
        if (certificate != other.certificate) return false
        if (lessonsCount != other.lessonsCount) return false
        if (lecturesCount != other.lecturesCount) return false
        if (studiedLecturesCount != other.studiedLecturesCount) return false
        // The course lists count as equal when listsDiffer returns false, not by list equality.
        return !listsDiffer(courses, other.courses)
    }

    companion object {
        // Sample data with three attributes and four courses, the third of which is marked
        private val SAMPLE = MasterCourse(
            id = 50L,
            title = "Master Course",
            description = "Master Course Description",
            picture = null,
            attributes = buildList {
                // Ids run 1, 2, 3 from the zero-based repeat index.
                repeat(3) { add(Course.Attribute.sample.copy(id = it + 1L)) }
            },
            intro = Course.Intro.sample,
            purchased = false,
            price = Price.SIMPLE,
            productCode = "PM-75-20",
            exam = Chapter.Exam.DEFAULT,
            certificate = Course.Certificate.sample,
            lessonsCount = 10,
            lecturesCount = 20,
            studiedLecturesCount = 10,
            courses = buildList {
                // The purchased course is index 2, which gets id 3.
                repeat(4) { add(Course.sample.copy(id = it + 1L, purchased = it == 2)) }
            }
        )
    }
}
