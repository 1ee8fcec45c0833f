package app.listener

import java.io.File

/** What the add-child form asks of its screen: the pickers it opens and the finished form. */
interface AddChildListener {
    fun openAddChildOptions()
    fun onPickCountry()
    fun onPickAgeGroup()
    fun onPickAvatar()
    fun submitChild(
        avatarFile: File?, firstName: String, lastName: String?, gender: Int, ageGroup: String,
        birthDate: Long, country: String?, county: String?, state: String?, city: String?
    )
}
