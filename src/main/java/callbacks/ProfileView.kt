package callbacks

import android.view.View
import com.norletor.mahak.model.UserData

/** The profile screen's view, as its screen drives it. */
interface ProfileView {
    fun getRootView(): View
    fun onScrollChanged(scrollY: Int)
    fun bindData(user: UserData?)
}
