package ui.classroom.profile

import android.content.Context
import androidx.compose.ui.graphics.Color
import com.norletor.mahak.R
import com.norletor.mahak.model.OptionItem
import com.norletor.mahak.view.school.contact.ActivitySchoolContact

/** The counters of the classroom profile, in the order its grid reads them (2: books read, 4: campaigns). */
object StatOptions {
    val items = listOf(
        OptionItem(R.string.profile_stat_lessons, R.drawable.ic_lesson) {},
        OptionItem(R.string.profile_stat_chats, R.drawable.ic_chat) {},
        OptionItem(R.string.profile_stat_read, R.drawable.ic_bookmarks) {},
        OptionItem(R.string.profile_stat_stars, R.drawable.ic_star) {},
        OptionItem(R.string.profile_stat_campaigns, R.drawable.ic_campaign) {},
    )
}

/** The classroom profile's links; a tap hands the item the screen's context. */
object ExtraOptions {
    val items = listOf(
        OptionItem(R.string.profile_school_contacts, R.drawable.ic_contact, Color(0xFF6A4FC1)) {
            ActivitySchoolContact.start(it as Context)
        },
    )
}
