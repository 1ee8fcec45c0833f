/*
 * Builds the navigation menu and exposes the signed-in user's record for a menu screen. Both
 * streams hang off the repository's account LiveData. Each account emission rebuilds the menu list
 * in a launched coroutine and re-points the user stream at that account's record. Screens
 * subscribe through observeMenu and observeUser, and nothing is computed until one of them is
 * observed, because switchMap only reacts while active. fetchData and refresh are separate
 * one-shot calls, and shareApp is the click action behind one menu entry.
 */
package app.viewmodel

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import app.ui.DrawableRes
import app.ui.ColorRes
import app.ui.extensions.getViewModel
import app.ui.extensions.launchInLifecycleScope
import app.ui.extensions.launchInLifecycleScopeIo
import app.ui.extensions.withMainContext
import config.AppConfig.Flavor as AppFlavor
import app.data.AppPrefsObject as AppPrefs
import app.data.ResourceIds
import app.database.migrations.DataRepository
import app.remote.RemoteApi
import app.resid.StyleIds
import app.share.appStoreUrl
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.model.MenuItem
import com.norletor.mahak.module.payment.ui.view.bill.ActivityBills
import com.norletor.mahak.view.lang.ActivitySelectLang
import com.norletor.mahak.view.other.about.ActivityAbout
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.other.tips.ActivityAppTips
import com.norletor.mahak.view.user.ActivityProfileEdit

class MenuViewModel : ViewModel() {

    /**
     * Root source for both derived streams below; it may emit null when no account is stored.
     */
    private val accountFlow: LiveData<Account?> = DataRepository.getAccountLiveData()

    /**
     * Each new account value swaps in a freshly built menu LiveData and drops the previous one, so
     * signing in or out changes the menu with no extra calls.
     */
    private val menuItems: LiveData<List<MenuItem>> = accountFlow.switchMap {
        loadMenu(it)
    }

    /**
     * A null account maps to id 0L, and distinctUntilChanged keeps identical user records from
     * re-notifying observers.
     */
    private val userLiveData: LiveData<UserData?> = accountFlow.switchMap { user ->
        DataRepository.getAccountLiveDataById(user?.userId ?: 0L).distinctUntilChanged()
    }

    /**
     * Returns at once with an empty holder; the list arrives later through postValue, so observers
     * see no value until the launched block finishes.
     */
    private fun loadMenu(account: Account?): LiveData<List<MenuItem>> {
        val menuLiveData = MutableLiveData<List<MenuItem>>()
        launchInLifecycleScope {
            // A guest and a missing account both count as not a user. Example: a guest with
            // isDetectLang off gets four entries: tips, contact, share and about.
            val isUser = account != null && !account.isGuest
            val list = mutableListOf<MenuItem>()
            // Profile editing and bills come first and only for non-guest accounts; the order of
            // additions is the display order.
            if (isUser) {
                list+= MenuItem(
                    ResourceIds.editProfile,
                    DrawableRes.icEditProfile,
                    ColorRes.menuIcon,
                    { v ->
                        ActivityProfileEdit.launch(v.context)
                    },
                )
            }


            if (isUser) {
                list+=MenuItem(
                    ResourceIds.bills,
                    DrawableRes.icBills,
                    ColorRes.menuIcon,
                    { v ->
                        ActivityBills.launch(v.context)
                    },
                )
            }
            // Language choice depends only on the isDetectLang preference, not on the account.
            if (AppPrefs.isDetectLang){
                list+=MenuItem(
                    ResourceIds.language,
                    DrawableRes.icLanguage,
                    ColorRes.menuIcon,
                    { v ->
                        ActivitySelectLang.start(v.context)
                    },
                )
            }
            // From here on, every entry is added whatever the account state.
            list+=MenuItem(
                ResourceIds.appTips,
                DrawableRes.icAppTips,
                ColorRes.menuIcon,
                { v ->
                    ActivityAppTips.start(v.context)
                },
            )
            list+=MenuItem(
                ResourceIds.contactUs,
                DrawableRes.icContact,
                ColorRes.menuIcon,
                { v ->
                    ActivityContact.start(v.context)
                },
            )
            // The share entry calls the private Context extension below on the clicked view's
            // context.
            list+=MenuItem(
                ResourceIds.shareApp,
                DrawableRes.icShare,
                ColorRes.menuIcon,
                { v ->
                    v.context.shareApp()
                },
            )
            list+=MenuItem(
                ResourceIds.about,
                DrawableRes.icAbout,
                ColorRes.menuIcon,
                { v ->
                    ActivityAbout.launch(v.context)
                },
            )
            // postValue can be called from any thread, so this works whatever dispatcher the
            // launched block uses; several quick posts may collapse into the last one.
            menuLiveData.postValue(list)
        }
        return menuLiveData
    }

    /**
     * Loads the profile in a launched block and hands the raw response to callback on the main
     * thread, once per call; the result is cast to Respond<*> without checking its type argument.
     */
    fun fetchData(callback: (Respond<*>) -> Unit) {
        launchInLifecycleScope {
            val result = RemoteApi.INSTANCE.getProfile() as Respond<*>
            withMainContext {
                callback(result)
            }
        }
    }


    /**
     * Resets the repository session on the IO launcher; the caller gets no result or completion
     * signal.
     */
    fun refresh() {
        launchInLifecycleScopeIo {
            (DataRepository).resetSession()
        }
    }

    /**
     * Opens a share chooser for plain text, with the styled string as the subject and that same
     * string plus a flavor-dependent link as the body.
     */
    private fun Context.shareApp() {
        val i = Intent(Intent.ACTION_SEND)
        val string = getString(StyleIds.styleFourth)
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_SUBJECT, string)
        // The shared link depends on the flavor of this build
        var url: String = if ("Yadovin" == AppFlavor.NABA.vendor) {
            "https://flavor-one.example/"
        } else if ("Yadovin" == AppFlavor.YARESTAN.vendor)
            "https://flavor-two.example/application/"
        else
            appStoreUrl()
        // Example: with string "Try it" and a store link, EXTRA_TEXT becomes "Try it", a line
        // break, then the link.
        url = "$string\n$url"
        i.putExtra(Intent.EXTRA_TEXT, url)
        // runCatching swallows any failure from startActivity, such as no app able to handle the
        // chooser, so a menu click does not throw.
        runCatching { startActivity(Intent.createChooser(i, getString(ResourceIds.shareApp))) }
    }


    /**
     * Subscribing here is what activates the account-to-menu chain; delivery follows the owner's
     * lifecycle.
     */
    fun observeMenu(owner: LifecycleOwner, command: (List<MenuItem>) -> Unit) {
        menuItems.observe(owner, Observer(command))
    }

    fun observeUser(owner: LifecycleOwner, command: (UserData?) -> Unit) {
        userLiveData.observe(owner, Observer(command))
    }

    /**
     * ProducerFactory wraps the no-argument constructor so the activity's getViewModel extension
     * can create the instance.
     */
    companion object MenuViewModelProvider {

        fun getViewModel(activity: FragmentActivity): MenuViewModel {

            val producer = ProducerFactory {
                MenuViewModel()
            }
            return activity.getViewModel(MenuViewModel::class, producer)
        }
    }
}
