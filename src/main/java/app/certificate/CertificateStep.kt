package app.certificate

import com.norletor.mahak.R

/**
 * A step on the way to a course's certificate, numbered 1 to 3 in the order they are taken:
 * buying the course, studying its lessons and passing its exam (written from CourseInfoScreen).
 */
sealed class CertificateStep(val number: Int, val title: Int, val state: StepState) {
    enum class StepState { PENDING, DOING, DONE }

    class Purchase(state: StepState) : CertificateStep(1, R.string.purchase, state)
    class Lessons(state: StepState) : CertificateStep(2, R.string.course_step_lessons, state)
    class Exam(state: StepState) : CertificateStep(3, R.string.exam, state)
}
