package certificate.address

import com.norletor.mahak.R

/**
 * A step on the way to a master course's certificate (MasterCourseUi), ranked 1 to 3 in the order they are
 * taken: buying the master course, studying its courses, passing its exam for the certificate. Written from its
 * caller; Step.java, its decompiled form under other names, stays out of the build.
 */
sealed class Step(val rank: Int, val titleRes: Int, val state: State) {
    enum class State { PENDING, DOING, DONE }

    class Purchase(state: State) : Step(1, R.string.purchase, state)
    class Study(state: State) : Step(2, R.string.step_study, state)
    class Certificate(state: State) : Step(3, R.string.step_certificate, state)
}
