/*
 * Builds the main screen through ActivityMainUI, watches the view model's selected footer item and
 * classroom notifications, and routes the user to the school, classroom, profile, search,
 * page-edit and scanner screens. Scan results arrive in handleScanResult, which turns the raw
 * content into a deep link, asks for camera permission on an empty result, or shows an alert on an
 * error. Opening a classroom depends on the footer items being loaded: navigateToSchool stores the
 * classroom in pendingClassroom when they are not, and onFooterItemSelected opens it later.
 * BuildConfig.FLAVOR checks decide between the rate-app prompt and account binding, and between
 * the profile screen and the drawer.
 */
package com.norletor.mahak.view.main

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.lifecycleScope
import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor.AppFlavor
import app.data.ResourceIds
import binder.ViewBinder
import binding.ActivityBinder
import com.norletor.mahak.BuildConfig
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.MainFooterItem
import com.norletor.mahak.model.Notif
import com.norletor.mahak.model.NotifClassroom
import com.norletor.mahak.module.qrcodescanner.ui.ActivityQRScanner
import com.norletor.mahak.service.ServiceBgMusic
import com.norletor.mahak.view.age.ActivitySelectAgeGroup
import com.norletor.mahak.view.other.log.LogFragmentKt.obtainLogView
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import com.norletor.mahak.view.profile.p2.ActivityProfile2
import com.norletor.mahak.view.school.ActivityClassroomTips
import com.norletor.mahak.view.school.ActivitySchool
import com.norletor.mahak.view.school.SheetEnterClassroomCheck
import com.norletor.mahak.view.school.lesson.notif.ActivityClassroomNotif
import com.norletor.mahak.view.search.ActivitySearch
import helper.UiHelper
import helper.UiHelperFactory
import listeners.ClassroomListener
import logging.Logger
import app.helpers.NotificationHelper
import app.media.requestCameraPermission
import app.qr.QRResult
import app.qr.QRScanContract
import scanoptions.BarcodeOptions
import scanoptions.ScanFormat
import utils.isNetworkConnected
import utils.launchInActivityScope
import utils.launchInScope

class ActivityMain : MainBaseActivity(), ClassroomListener {

    /**
     * Assigned in onCreate, so isExitBlocked, onProfileButtonClick and the footer callbacks must
     * not run before it.
     */
    private lateinit var ui: ActivityMainUI

    /**
     * Built once, on the first scan, and reused for every later scan; all barcode formats are
     * accepted.
     */
    private val barcodeOptions: BarcodeOptions by lazy { createBarcodeOptions() }
    /**
     * Launchers are registered as fields, during construction, because the Activity Result API
     * requires registration before the activity is started.
     */
    private val barcodeLauncher = registerForActivityResult(QRScanContract(ActivityQRScanner::class.java)) { result ->
        handleScanResult(this@ActivityMain, result)
    }
    /**
     * The code returned by the age-group screen goes to joinClassroomByCode, which ignores a null
     * code.
     */
    private val ageGroupLauncher = ActivitySelectAgeGroup.launch(this) { joinClassroomByCode(it) }

    /**
     * The classroom from the check sheet goes to openPageEdit, which does nothing for null.
     */
    private val classroomCheckLauncher = SheetEnterClassroomCheck.registerLauncher(this) { classroom ->
        openPageEdit(this, classroom)
    }

    private val uiHelper: UiHelper by lazy { createUiHelper(this) }

    private val viewBinder: ViewBinder = ActivityBinder(this)

    /**
     * Holds a classroom waiting for footer items; navigateToSchool sets it when getFooterItems
     * returns null, and onFooterItemSelected clears it just before opening it.
     */
    private var pendingClassroom: Classroom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // createView on ActivityMainUI returns the same root every time, so later ui.createView()
        // calls in this class reach the attached view rather than a new one.
        ui = ActivityMainUI(
            this, this, viewModel
        )
        setContentView(ui.createView())

        // Both bindings use this activity as owner, so their callbacks follow its lifecycle.
        viewModel.bindSelectedFooterItem(this, ::onSelectFooterItem)
        viewModel.bindClassroomNotifs(this, ::onLoadUserNotifs)
        // On the MAHAK flavor, checkRateApp is posted to the root view and runs on the main thread
        // 500 ms later.
        if (BuildConfig.FLAVOR == AppFlavor.MAHAK.flavorName) {
            lifecycleScope.launchInScope {
                ui.createView().postDelayed({
                    checkRateApp()
                }, 500)
            }
        } else if (BuildConfig.FLAVOR == AppFlavor.NABA.flavorName) {
            viewModel.bindAccount(this) {}
        }
    }


    override fun onPause() {
        Logger.log("onPause")
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Background music resumes only after the resume phase has fully finished.
        ServiceBgMusic.sendResume(this)
    }

    override fun onResume() {
        Logger.log("onResume")

        super.onResume()
    }

    override fun onClassroomEntered(classroom: Classroom) {
        // The check sheet's result leads to the page editor through classroomCheckLauncher.
        classroomCheckLauncher.launch(classroom)
    }


    /**
     * closeDrawerIfOpen closes an open drawer as a side effect; when it returns true, the
     * bottom-bar check is skipped and exit is blocked.
     */
    override fun isExitBlocked(): Boolean = ui.closeDrawerIfOpen() || ui.mainUI.isBottombarShown()

    /**
     * Public so handleScanResult can relaunch the scanner once camera permission is granted.
     */
    fun launchBarcodeScanner() {
        barcodeLauncher.launch(barcodeOptions)
    }

    private fun createUiHelper(main: ActivityMain): UiHelper {
        return UiHelperFactory.create(main)
    }

    private fun createBarcodeOptions(): BarcodeOptions {
        return BarcodeOptions.build {
            setFormats(listOf(ScanFormat.FORMAT_ALL_FORMATS))
        }
    }

    /**
     * On success, the raw value is logged with the stored site value, parsed as a Uri and passed
     * to handleDeepLink; runCatching discards any exception from parsing or handling. A cancelled
     * scan does nothing. An empty result requests camera permission and then scans again. An error
     * shows an alert with the exception message.
     */
    private fun handleScanResult(main: ActivityMain, result: QRResult) {
        when (result) {
            is QRResult.Success -> {
                Logger.log("barcode content:" + result.content.rawValue)
                Logger.log("site:" + AppPrefs.surl)
                runCatching {
                    main.handleDeepLink(Uri.parse(result.content.rawValue))
                }
            }

            is QRResult.Cancelled -> {
            }

            is QRResult.Empty -> {
                main.requestCameraPermission {
                    main.launchBarcodeScanner()
                }
            }

            is QRResult.Error -> {
                main.alert {
                    setMessage(result.exception.message)
                }
            }
        }
    }

    fun showLog() {
        obtainLogView(this)
    }


    fun onProfileButtonClick() {
        // Only these five flavors open the profile screen; every other flavor toggles the drawer
        // instead.
        if (BuildConfig.FLAVOR == AppFlavor.MAHAK.flavorName || BuildConfig.FLAVOR == AppFlavor.AMEHRABANI.flavorName
            || BuildConfig.FLAVOR == AppFlavor.SANJABAK.flavorName || BuildConfig.FLAVOR == AppFlavor.TOOTAK.flavorName
            || BuildConfig.FLAVOR == AppFlavor.MAHENOO.flavorName
        ) {
            ActivityProfile2.start(this)
        } else {
            ui.toggleDrawer()
        }
    }

    override fun onAccountReady(account: Account) {
    }


    /**
     * A null code does nothing; with a network connection the view model fetches age-group data
     * for the code, otherwise a short toast is shown.
     */
    private fun joinClassroomByCode(classroomCode: String?) {
        classroomCode?.let { code ->
            if (isNetworkConnected(this)) {
                viewModel.fetchAgeGroupData(code) { }
            } else {
                Toast.makeText(this, ResourceIds.noConnectionMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only notifications whose role is student or teacher and whose expiresTimeAt, compared in
     * epoch seconds, is still in the future are handled. The first such item opens
     * ActivityClassroomNotif, and every such item, the first included, is posted as a system
     * notification. Example: three valid items give one activity start and three notifications; a
     * null list does nothing.
     */
    private fun onLoadUserNotifs(userNotifs: List<NotifClassroom>?) {
        launchInActivityScope {
            userNotifs?.let {
                var isFirst = false
                for (i in it) {
                    if ((i.userRole == "student" || i.userRole == "teacher") && i.expiresTimeAt > System.currentTimeMillis() / 1000) {
                        if (!isFirst) {
                            isFirst = true
                            ActivityClassroomNotif.start(this@ActivityMain, i.id)
                        }
                        // The action string joins the LESSON_START action id and the notification
                        // id with a colon.
                        val notif = Notif(
                            i.id,
                            i.id,
                            i.userId,
                            i.title,
                            i.desc,
                            "${Action.LESSON_START.id}:${i.id}",
                            i.teacher?.avatar,
                            null,
                            null,
                            "#",
                            0L,
                            AppPrefs.lang
                        )
                        NotificationHelper.showNotification(applicationContext, notif)
                    }
                }
            }
        }
    }

    /**
     * Null selections from the binding are dropped.
     */
    private fun onSelectFooterItem(it: MainFooterItem?) {
        it?.let { onFooterItemSelected(it) }
    }

    /**
     * The pending classroom is cleared before navigating, so the onFooterItemSelected call inside
     * navigateToClassroomPage finds it null and does not start again; the !! assumes footer items
     * are loaded once an item is selected.
     */
    override fun onFooterItemSelected(menuItem: MainFooterItem) {
        super.onFooterItemSelected(menuItem)
        pendingClassroom?.let { pClassroom ->
            Logger.log("has go to class room")
            pendingClassroom = null
            navigateToClassroomPage(pClassroom, viewModel.getFooterItems()!!)

        }
    }

    override fun onPagesMenuBuilt(
        mainFooterItem: List<MainFooterItem>?,
        preselect: Long
    ) {
        // selectPage gets the bottom-bar height when there are at least two footer items, and 0
        // for a null, empty or one-item list; for example, three items give the height and one
        // item gives 0.
        val pos = if (mainFooterItem != null && mainFooterItem.size > 1)
            ui.mainUI.getBottombarHeight()
        else 0
        selectPage(pos)
        ui.mainUI.setItems(mainFooterItem, preselect)

    }


    fun openClassroomTips(classroomId: Long) {
        ActivityClassroomTips.start(this@ActivityMain, classroomId)
    }

    override fun openClassroom(classroom: Classroom) {
        // When the school page is resumed, the click is handled there; otherwise it goes through
        // the footer navigation.
        if (schoolPage.isResumed()) {
            schoolPage.onClassroomClick(classroom)
        } else
            navigateToSchool(classroom)


    }

    fun openSearch() {
        ActivitySearch.start(this)
    }

    /**
     * With footer items loaded, the classroom opens at once and the method returns; otherwise it
     * waits in pendingClassroom.
     */
    private fun navigateToSchool(classroom: Classroom) {
        Logger.log("go to school page")
        viewModel.getFooterItems()?.let { items ->
            navigateToClassroomPage(classroom, items)
            return
        }
        pendingClassroom = classroom
    }

    /**
     * Each footer item of type 5 is selected, and openClassroom is posted 500 ms later so the
     * school page can be resumed by then; if it still is not, openClassroom goes through
     * navigateToSchool again.
     */
    private fun navigateToClassroomPage(classroom: Classroom, footerItems: List<MainFooterItem>) {
        var cont = false
        for (item in footerItems) {
            Logger.log("is loaded pages")
            // footer item of the school page
            if (item.type == 5) {

                cont = true
                onFooterItemSelected(item)
                ui.createView().postDelayed({
                    openClassroom(classroom)
                }, 500)
            }
        }
        // With no type-5 item, ActivitySchool is started with null.
        if (!cont) {
            ActivitySchool.start(this, null)
        }
    }


    /**
     * A null classroom is ignored; otherwise the page editor gets the classroom's id and classId.
     */
    private fun openPageEdit(main: ActivityMain, classroom: Classroom?) {
        classroom?.let { item ->
            ActivityPageEdit.launch(
                main,
                item.id,
                item.classId
            )
        }
    }
}
