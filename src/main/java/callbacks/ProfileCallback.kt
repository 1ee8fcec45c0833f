package callbacks

import com.norletor.mahak.core.data.model.UserData

/** What the sign-up profile form asks of its screen. */
interface ProfileCallback {
    /** The avatar box was tapped: pick a picture. */
    fun onDone()

    /** The age group field was tapped: pick an age group. */
    fun onNext()

    /** The country field was tapped: pick a country. */
    fun onSkip()

    /** The form passed its checks: save the edits (userData) made to original. */
    fun onSubmit(original: UserData, userData: UserData)
}
