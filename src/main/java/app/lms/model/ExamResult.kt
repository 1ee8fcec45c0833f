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
import Vh.Y_2
import Vh.Z0_2
import Vh.j0_2

/**
 * status has no default, so every payload must supply it. The four counts default to 0 and the
 * four timestamps default to null.
 */
@p_2
data class ExamResult(
    val status: String,
    val rightAnswerCount: Int = 0,
    val wrongAnswerCount: Int = 0,
    val unansweredCount: Int = 0,
    val nextTime: Long? = null,
    val answeredAt: Long? = null,
    val startedAt: Long? = null,
    val expiresAt: Long? = null,
    val answeredCount: Int = 0
) {
    companion object {
        /**
         * In this sample, answeredCount is 19 (15 right + 4 wrong). With 1 unanswered that makes
         * 20 items. answeredAt - startedAt is 7200 and expiresAt - startedAt is 172800. nextTime
         * stays null, so writeSelf leaves it out unless defaults are encoded.
         */
        val FAILED = ExamResult(
            status = "failed",
            rightAnswerCount = 5 + 10,
            wrongAnswerCount = 4,
            unansweredCount = 1,
            answeredAt = 1727772372,
            startedAt = 1727765172,
            expiresAt = 1727937972,
            answeredCount = 5 + 10 + 4,
        )

        fun serializer(): d_2<ExamResult> = Serializer

        // Elements still holding their default value are skipped unless the format wants defaults encoded.
        @JvmStatic
        fun writeSelf(self: ExamResult, output: f_2, serialDesc: g_2) {
            output.s(serialDesc, 0, self.status)
            if (output.B(serialDesc, 1) || self.rightAnswerCount != 0) {
                output.k(serialDesc, 1, self.rightAnswerCount)
            }
            if (output.B(serialDesc, 2) || self.wrongAnswerCount != 0) {
                output.k(serialDesc, 2, self.wrongAnswerCount)
            }
            if (output.B(serialDesc, 3) || self.unansweredCount != 0) {
                output.k(serialDesc, 3, self.unansweredCount)
            }
            if (output.B(serialDesc, 4) || self.nextTime != null) {
                output.i(serialDesc, 4, j0_2.a, self.nextTime)
            }
            if (output.B(serialDesc, 5) || self.answeredAt != null) {
                output.i(serialDesc, 5, j0_2.a, self.answeredAt)
            }
            if (output.B(serialDesc, 6) || self.startedAt != null) {
                output.i(serialDesc, 6, j0_2.a, self.startedAt)
            }
            if (output.B(serialDesc, 7) || self.expiresAt != null) {
                output.i(serialDesc, 7, j0_2.a, self.expiresAt)
            }
            if (output.B(serialDesc, 8) || self.answeredCount != 0) {
                output.k(serialDesc, 8, self.answeredCount)
            }
        }
    }

    object Serializer : O_2<ExamResult> {
        override val descriptor: g_2 =
            K0_2("com.norletor.mahak.module.lms.model.ExamResult", this, 9).apply {
                // The wire keys are these snake_case strings, not the camelCase property names, so
                // renaming a property leaves the keys unchanged. Call order fixes indices 0 to 8,
                // and writeSelf, deserialize and childSerializers all depend on it. Only status is
                // marked required.
                g("status", false)
                g("right_answer_count", true)
                g("wrong_answer_count", true)
                g("unanswered_count", true)
                g("next_time", true)
                g("answered_at", true)
                g("started_at", true)
                g("expires_at", true)
                g("answered_count", true)
            }

        override fun childSerializers(): Array<d_2<*>> {
            // The entries line up with the indices. The Int counts sit at 1, 2, 3 and 8, and the
            // nullable Long timestamps at 4 to 7 are the only wrapped ones.
            return arrayOf(
                Z0_2.a, Y_2.a, Y_2.a, Y_2.a,
                a_2.u(j0_2.a), a_2.u(j0_2.a), a_2.u(j0_2.a), a_2.u(j0_2.a),
                Y_2.a
            )
        }

        override fun typeParametersSerializers(): Array<d_2<*>> = N_2.a(this)

        override fun serialize(encoder: j_2, value: ExamResult) {
            val serialDesc = descriptor
            val output = encoder.b(serialDesc)
            writeSelf(value, output, serialDesc)
            output.c(serialDesc)
        }

        override fun deserialize(decoder: h_2): ExamResult {
            val serialDesc = descriptor
            val composite = decoder.b(serialDesc)
            var status: String? = null
            var rightAnswerCount = 0
            var wrongAnswerCount = 0
            var unansweredCount = 0
            var nextTime: Long? = null
            var answeredAt: Long? = null
            var startedAt: Long? = null
            var expiresAt: Long? = null
            var answeredCount = 0
            // Bit n is set once element n has been read.
            var seen = 0
            if (composite.m()) {
                status = composite.x(serialDesc, 0)
                rightAnswerCount = composite.j(serialDesc, 1)
                wrongAnswerCount = composite.j(serialDesc, 2)
                unansweredCount = composite.j(serialDesc, 3)
                nextTime = composite.w(serialDesc, 4, j0_2.a, null) as Long?
                answeredAt = composite.w(serialDesc, 5, j0_2.a, null) as Long?
                startedAt = composite.w(serialDesc, 6, j0_2.a, null) as Long?
                expiresAt = composite.w(serialDesc, 7, j0_2.a, null) as Long?
                answeredCount = composite.j(serialDesc, 8)
                // 511 is 0x1FF, one bit for each of the nine elements, so all of them count as
                // read in one step.
                seen = 511
            } else {
                var loop = true
                while (loop) {
                    when (val element = composite.n(serialDesc)) {
                        -1 ->
                            loop = false
                        0 -> {
                            status = composite.x(serialDesc, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            rightAnswerCount = composite.j(serialDesc, 1)
                            seen = seen or 2
                        }
                        2 -> {
                            wrongAnswerCount = composite.j(serialDesc, 2)
                            seen = seen or 4
                        }
                        3 -> {
                            unansweredCount = composite.j(serialDesc, 3)
                            seen = seen or 8
                        }
                        4 -> {
                            nextTime = composite.w(serialDesc, 4, j0_2.a, nextTime) as Long?
                            seen = seen or 0x10
                        }
                        5 -> {
                            answeredAt = composite.w(serialDesc, 5, j0_2.a, answeredAt) as Long?
                            seen = seen or 0x20
                        }
                        6 -> {
                            startedAt = composite.w(serialDesc, 6, j0_2.a, startedAt) as Long?
                            seen = seen or 0x40
                        }
                        7 -> {
                            expiresAt = composite.w(serialDesc, 7, j0_2.a, expiresAt) as Long?
                            seen = seen or 0x80
                        }
                        8 -> {
                            answeredCount = composite.j(serialDesc, 8)
                            // 0x100 is bit 8, which belongs to the ninth element, answeredCount.
                            seen = seen or 0x100
                        }
                        else ->
                            throw D_2(element)
                    }
                }
            }
            composite.c(serialDesc)
            // "status" is the only required element.
            if (1 != (seen and 1)) {
                F0_2.b(seen, 1, descriptor)
            }
            // status is only assigned in the element-0 branches, so it is non-null whenever bit 1
            // of seen is set.
            return ExamResult(
                status!!,
                rightAnswerCount,
                wrongAnswerCount,
                unansweredCount,
                nextTime,
                answeredAt,
                startedAt,
                expiresAt,
                answeredCount
            )
        }
    }
}
