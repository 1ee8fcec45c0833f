package app.data

import androidx.core.content.ContextCompat
import app.data.AppPrefsObject as AppPrefs
import com.norletor.mahak.R
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.AppConfig
import config.AppConfig as AppSettings
import observable.ObservableValue

/**
 * The theme colours the server's config sets (ConfigLoader saves them) and whether the child theme
 * is in use (the age group chosen is a child's). A colour the config leaves 0 falls back to the
 * app's own resource colour.
 */
object ThemeStore {
    private var theme: AppConfig.ThemeColor? = null

    /** The primary colour, told to listeners each time a config changes it. */
    private val primary = ObservableValue(0)

    fun save(themeColor: AppConfig.ThemeColor) {
        theme = themeColor
        primary.value = primaryColor()
    }

    private fun resColor(id: Int): Int = ContextCompat.getColor(AppSettings.context(), id)

    fun primaryColor(): Int = theme?.colorPrimary?.takeIf { it != 0 } ?: resColor(R.color.colorPrimary)

    fun accent(): Int = theme?.colorPrimaryDark?.takeIf { it != 0 } ?: primaryColor()

    fun accentColor(): Int = accent()

    /** The page background colour. */
    fun defaultColor(): Int = theme?.backgroundColor?.takeIf { it != 0 } ?: resColor(R.color.colorBackground)

    fun colorChanges(): ObservableValue<Int> = primary

    fun isChildMode(): Boolean = AgeGroup.isChild(AppPrefs.getDefaultAgeGroup())

    fun isEnabled(): Boolean = isChildMode()

    fun hasHighGroup(): Boolean = isChildMode()
}
