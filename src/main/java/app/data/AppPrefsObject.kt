/*
 * Delegates each property and function to AppPrefs.INSTANCE, which the private prefs getter
 * fetches again on every access, so no value is cached here. resetLang is the exception: it writes
 * the preferences file directly. Several members return the same stored value under different
 * names; lang, langId, mediaGuideSetting and getLang all read the language.
 */
package app.data

import android.content.Context
import com.norletor.mahak.core.data.model.Report
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.AppConfig

/**
 * The Kotlin view of the Java singleton [AppPrefs]: Kotlin files import it as
 * `import app.data.AppPrefsObject as AppPrefs` and read the preferences as properties, the way
 * they were written. Every member goes to AppPrefs.INSTANCE, so both sides share one file.
 */
object AppPrefsObject {
    private val prefs: AppPrefs get() = AppPrefs.INSTANCE

    /**
     * Returns this object itself, so instance.lang and lang read the same value.
     */
    val instance: AppPrefsObject get() = this

    var lang: String
        /**
         * Renamed on the JVM because the property's default getter getLang would clash with the
         * function getLang below; Kotlin callers still write lang.
         */
        @JvmName("langValue") get() = prefs.lang
        set(value) = prefs.setLang(value)
    fun getLang(): String = prefs.lang
    fun lang(): String = prefs.lang
    fun getLangFrom(context: Context): String = prefs.getLangFrom(context)

    /** The language the media guides are stored under: the app language. */
    val langId: String get() = prefs.lang
    /**
     * Like langId, this returns the app language, not a setting of its own.
     */
    fun mediaGuideSetting(): String = prefs.lang

    var langH: String
        get() = prefs.langH
        set(value) = prefs.setLangH(value)
    /**
     * langs may be null here, while setLangs takes only a non-null list.
     */
    val langs: List<AppConfig.Lang>? get() = prefs.langs
    fun setLangs(langs: List<AppConfig.Lang>) = prefs.setLangs(langs)
    val defaultLang: String get() = prefs.defaultLang
    fun setDefaultLang(lang: String) = prefs.setDefaultLang(lang)

    /** Forgets the chosen language, so the next reads fall back to the default one. */
    fun resetLang() {
        // Edits the named file directly, with mode 0 (private) and apply, which writes in the
        // background. It removes the lang and lang_h keys and sets lang_selec to false, rather
        // than going through AppPrefs.
        NetworkMonitor.context.getSharedPreferences("Yadovin", 0).edit()
            .remove("lang").remove("lang_h").putBoolean("lang_selec", false).apply()
    }

    val isLangSelected: Boolean get() = prefs.isLangSelected
    val isDetectLang: Boolean get() = prefs.isDetectLang
    fun setDetectLang(value: Boolean) = prefs.setDetectLang(value)
    /**
     * Renamed on the JVM because the default getter isDetectAgeGroup would clash with the function
     * of the same name on the next line.
     */
    val isDetectAgeGroup: Boolean @JvmName("detectAgeGroupValue") get() = prefs.isDetectAgeGroup
    fun isDetectAgeGroup(): Boolean = prefs.isDetectAgeGroup
    fun setDetectAgeGroup(value: Boolean) = prefs.setDetectAgeGroup(value)
    val isDetectUserName: Boolean get() = prefs.isDetectUserName
    fun setDetectUserName(value: Boolean) = prefs.setDetectUserName(value)
    val isDetectUserGender: Boolean get() = prefs.isDetectUserGender
    fun setDetectUserGender(value: Boolean) = prefs.setDetectUserGender(value)
    val isInitConfigured: Boolean get() = prefs.isInitConfigured
    fun setInitConfigured(value: Boolean) = prefs.setInitConfigured(value)
    val isDbEnabled: Boolean get() = prefs.isDbEnabled
    fun setDb(value: Boolean) = prefs.setDb(value)
    val isPlayBgMusic: Boolean get() = prefs.isPlayBgMusic
    val bgMusic: String? get() = prefs.bgMusic
    fun setBgMusic(value: String?) = prefs.setBgMusic(value)

    /**
     * Same reason: the default getter getDefaultAgeGroup would clash with the function below it.
     */
    val defaultAgeGroup: Int @JvmName("defaultAgeGroupValue") get() = prefs.defaultAgeGroup
    fun getDefaultAgeGroup(): Int = prefs.defaultAgeGroup
    fun setDefaultAgeGroup(value: Int) = prefs.setDefaultAgeGroup(value)
    val ageGroups: List<AgeGroup>? get() = prefs.ageGroups
    fun setAgeGroups(ageGroups: List<AgeGroup>) = prefs.setAgeGroups(ageGroups)
    /**
     * getAgeGroupPic may return null, while getAgeGroupTitle is typed non-null.
     */
    fun getAgeGroupPic(age: Int): String? = prefs.getAgeGroupPic(age)
    fun getAgeGroupTitle(context: Context, age: Int): String = prefs.getAgeGroupTitle(context, age)

    var scec: String?
        get() = prefs.scec
        set(value) = prefs.setScec(value)
    /**
     * appOpening can be read and written here, while usageCount below reads the same value and has
     * no setter.
     */
    var appOpening: Int
        get() = prefs.appOpening
        set(value) = prefs.setAppOpening(value)
    /** How often the app was opened (MainBaseActivity counts it in appOpening). */
    val usageCount: Int get() = prefs.appOpening
    var appGcdc: Int
        get() = prefs.appGcdc
        set(value) = prefs.setAppGcdc(value)
    /**
     * ds and surl are read-only here; surl is written through setSurlValue.
     */
    val ds: Int get() = prefs.ds
    val surl: String? get() = prefs.surl
    fun setSurlValue(value: String?) = prefs.setSurlValue(value)
    val reportItems: List<Report>? get() = prefs.reportItems
    fun setReportItems(list: List<Report>?) = prefs.setReportItems(list)

    fun setAppId(appId: String) = prefs.setAppId(appId)
    /** Stores the API base url and points ApiSession at it (AppPrefs.setBurl). */
    fun setUrl(url: String) = prefs.setBurl(url)
    fun setAhs(value: Boolean) = prefs.setAhs(value)
    fun setAhsub(value: Boolean) = prefs.setAhsub(value)
    fun setApt(value: Int) = prefs.setApt(value)
    fun setListContinuePic(url: String?) = prefs.setListContinuePic(url)
    /**
     * isSeenMessage reads the property isMessageSeen, so the getter and setter names do not mirror
     * each other.
     */
    fun isSeenMessage(): Boolean = prefs.isMessageSeen
    fun setSeenMessage(value: Boolean) = prefs.setSeenMessage(value)
    fun isShowFileSize(): Boolean = prefs.isShowFileSize
    fun setShowFileSize(show: Boolean) = prefs.setShowFileSize(show)
    fun isShowDownloadCount(): Boolean = prefs.isShowDownloadCount
    fun setShowDownloadCount(show: Boolean) = prefs.setShowDownloadCount(show)
    fun isSeedDone(id: Long): Boolean = prefs.isSeedDone(id)
    fun markSeed(id: Long) = prefs.markSeed(id)
}
