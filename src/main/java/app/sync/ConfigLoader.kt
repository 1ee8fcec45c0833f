/*
 * Pulls remote configuration in two stages and copies it into AppPrefs and ThemeStore.
 * loadConfigsSafely wraps loadConfigs, so any Throwable is logged and turned into a Respond
 * instead of reaching the caller. The first fetch must succeed with data before the profile fetch
 * is tried, and the profile response is handed back to the caller unchanged.
 */
package app.sync

import app.data.AppPrefsObject as AppPrefs
import app.data.ThemeStore
import app.remote.MahakApi
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.AppConfig
import com.norletor.mahak.model.BaseConfig
import logging.Logger

class ConfigLoader {

    /**
     * Catches Throwable, not just Exception, so an error in either fetch or in any prefs write
     * ends here. Prefs written before the failure stay written.
     */
    suspend fun loadConfigsSafely(): Respond<*> {
        return try {
            loadConfigs()
        } catch (e: Throwable) {
            Logger.exception(e)
            Respond<Any>(1)
        }
    }

    private suspend fun loadConfigs(): Respond<*> {
        val respond = MahakApi.fetchNamedList()

        if (respond.isSuccess && respond.data != null) {
            (respond.data as BaseConfig?)?.let {
                AppPrefs.setAppId(it.appid)
                AppPrefs.setUrl(it.url)
                AppPrefs.setSurlValue(it.siteUrl)
                AppPrefs.setDb(it.debug)
            }
        } else {
            // A failed first response, or one without data, ends the load here. The profile fetch
            // and all profile prefs writes are then skipped.
            return Respond<Any>(1, respond.message, null)
        }

        val profileRespond = MahakApi.fetchProfile()
        val appConfig = profileRespond.data as AppConfig?
        if (appConfig != null) {
            appConfig.defaultAgeGroup?.let {
                AppPrefs.setDefaultAgeGroup(
                    AgeGroup.getAgeGroupIdOrNon(
                        it
                    )
                )
            }
            AppPrefs.setDetectAgeGroup(appConfig.detectAgeGroup)
            appConfig.ageGroups?.let {
                AppPrefs.setAgeGroups(it)
            }
            AppPrefs.setDetectUserGender(appConfig.detectUserGender)
            AppPrefs.setDetectUserName(appConfig.detectUserName)
            AppPrefs.setDetectLang(appConfig.detectLang)
            appConfig.defaultLang?.let {
                AppPrefs.setDefaultLang(it)
            }
            appConfig.langs?.let {
                AppPrefs.setLangs(it)
            }
            AppPrefs.setApt(appConfig.appPurchaseType)
            AppPrefs.setAhs(appConfig.hasSupport)
            AppPrefs.setAhsub(appConfig.hasSubscription)
            AppPrefs.setListContinuePic(appConfig.listContinuePic)
            appConfig.content?.let {
                // Only the value 1 turns a flag on. For example, 0 or 2 both store false.
                AppPrefs.setShowDownloadCount(it.showDownloadCount == 1)
                AppPrefs.setShowFileSize(it.showFileSize == 1)
            }
            appConfig.themeColor?.let {
                ThemeStore.save(it)
            }
            AppPrefs.setReportItems(appConfig.reportviolatingitems)
            AppPrefs.setBgMusic(appConfig.bgMusic)
            // This is set last, so it is stored only after every earlier write in this block
            // finished without throwing.
            AppPrefs.setInitConfigured(true)
        }
        // This is returned whether or not the profile call succeeded. When its data is null, it is
        // still returned, with no profile prefs written.
        return profileRespond
    }
}
