package app.lms.model

import Rh.D_2
import Rh.d_2
import Rh.p_2
import Sh.a_2
import Th.g_2
import Uh.f_2
import Uh.h_2
import Uh.j_2
import Vh.F0_2
import Vh.K0_2
import Vh.N_2
import Vh.O_2
import Vh.Z0_2
import Vh.j0_2

/**
 * status is the only constructor parameter without a default, so it is the one element a payload
 * must carry. examAnswerId and expiresAt fall back to 0L and startedAt to null.
 */
@p_2
data class ExamMasterCourseAnswerStartResult(
    val examAnswerId: Long = 0L,
    val status: String,
    val startedAt: Long? = null,
    val expiresAt: Long = 0L
) {
    companion object {
        fun serializer(): d_2<ExamMasterCourseAnswerStartResult> = Serializer

        // Elements still holding their default value are skipped unless the format wants defaults encoded.
        @JvmStatic
        fun writeSelf(self: ExamMasterCourseAnswerStartResult, output: f_2, serialDesc: g_2) {
            if (output.B(serialDesc, 0) || self.examAnswerId != 0L) {
                output.r(serialDesc, 0, self.examAnswerId)
            }
            output.s(serialDesc, 1, self.status)
            if (output.B(serialDesc, 2) || self.startedAt != null) {
                output.i(serialDesc, 2, j0_2.a, self.startedAt)
            }
            if (output.B(serialDesc, 3) || self.expiresAt != 0L) {
                output.r(serialDesc, 3, self.expiresAt)
            }
        }
    }

    object Serializer : O_2<ExamMasterCourseAnswerStartResult> {
        override val descriptor: g_2 =
            K0_2("com.norletor.mahak.module.lms.model.ExamMasterCourseAnswerStartResult", this, 4).apply {
                // Element indices follow the order of these calls, 0 to 3. writeSelf, deserialize
                // and childSerializers must use the same order. The true/false flag marks an
                // element as optional, and it matches which constructor parameters have defaults.
                g("examAnswerId", true)
                g("status", false)
                g("startedAt", true)
                g("expiresAt", true)
            }

        override fun childSerializers(): Array<d_2<*>> {
            // Only index 2 is wrapped, because startedAt is the only nullable property.
            return arrayOf(j0_2.a, Z0_2.a, a_2.u(j0_2.a), j0_2.a)
        }

        override fun typeParametersSerializers(): Array<d_2<*>> = N_2.a(this)

        override fun serialize(encoder: j_2, value: ExamMasterCourseAnswerStartResult) {
            val serialDesc = descriptor
            val output = encoder.b(serialDesc)
            writeSelf(value, output, serialDesc)
            output.c(serialDesc)
        }

        override fun deserialize(decoder: h_2): ExamMasterCourseAnswerStartResult {
            val serialDesc = descriptor
            val composite = decoder.b(serialDesc)
            var examAnswerId = 0L
            var status: String? = null
            var startedAt: Long? = null
            var expiresAt = 0L
            // Bit n is set once element n has been read.
            var seen = 0
            if (composite.m()) {
                examAnswerId = composite.e(serialDesc, 0)
                status = composite.x(serialDesc, 1)
                startedAt = composite.w(serialDesc, 2, j0_2.a, null) as Long?
                expiresAt = composite.e(serialDesc, 3)
                // 15 is 0b1111, so all four elements count as read in one step.
                seen = 15
            } else {
                var loop = true
                while (loop) {
                    when (val element = composite.n(serialDesc)) {
                        -1 ->
                            loop = false
                        0 -> {
                            examAnswerId = composite.e(serialDesc, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            status = composite.x(serialDesc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            startedAt = composite.w(serialDesc, 2, j0_2.a, startedAt) as Long?
                            seen = seen or 4
                        }
                        3 -> {
                            expiresAt = composite.e(serialDesc, 3)
                            seen = seen or 8
                        }
                        else ->
                            throw D_2(element)
                    }
                }
            }
            composite.c(serialDesc)
            // "status" is the only required element.
            if (2 != (seen and 2)) {
                F0_2.b(seen, 2, descriptor)
            }
            // status is only assigned in the element-1 branches, so it is non-null whenever bit 2
            // of seen is set.
            return ExamMasterCourseAnswerStartResult(examAnswerId, status!!, startedAt, expiresAt)
        }
    }
}
