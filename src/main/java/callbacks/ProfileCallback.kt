package callbacks

import com.norletor.mahak.core.data.model.UserData

/** What the profile form reports to its screen. */
interface ProfileCallback {
    /** The form is closed (done, or its progress finished). */
    fun onDone()

    fun onNext()

    fun onSkip()

    /** The user submits [userData], edited from [originalUserData]. */
    fun onSubmit(originalUserData: UserData, userData: UserData)
}
