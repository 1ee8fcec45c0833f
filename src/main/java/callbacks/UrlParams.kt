package callbacks

import com.norletor.mahak.model.UserAccount

/** The profile's presenter-code row was tapped; a family member was tapped (the app switches to that account). */
interface UrlParams {
    fun onClick()
    fun changeMember(member: UserAccount)
}
