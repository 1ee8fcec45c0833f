/*
 * Switches the main screen between content pages, one per footer menu item, all held in a single
 * fragment container. The footer item's type picks a page fragment, and showFragment either adds
 * it, replaces the container, or shows it while hiding the others. ViewModel bindings drive the
 * flow: a null account restarts at the splash screen, a non-null one goes to the subclass, and
 * each footer list reload removes all fragments and clears the page cache before the subclass
 * rebuilds the menu with the last selected content id. Back presses first unwind nested child back
 * stacks, then ask the subclass, then run a two-step exit with optional media guides. VIEW intents
 * are routed to deep-link handling.
 */
package com.norletor.mahak.view.main

import observable.IntObservable
import app.helpers.UserActivityTracker
import app.data.AppPrefsObject as AppPrefs
import app.data.ViewIds
import app.guide.GuidePlayer.INSTANCE as GuidePlayer
import app.media.ThemedActivity
import app.category.CategoryFragment
import app.payment.order.FragmentPhysicalOrder
import app.ui.StringRes
import app.ui.TransitionFragment
import coroutine.launchInActivityScopeIo
import coroutine.withMainContext
import app.viewmodel.MainViewModel
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.norletor.mahak.core.data.db.ContentRepository
import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.DeepLink
import com.norletor.mahak.model.MainFooterItem
import com.norletor.mahak.model.Notif
import com.norletor.mahak.model.Page
import com.norletor.mahak.module.gamemap.GameMapFragment
import com.norletor.mahak.view.cafe.CafeFragment
import com.norletor.mahak.view.other.notif.SheetNewVersionApp
import com.norletor.mahak.view.painting.PaintingsFragment
import com.norletor.mahak.view.school.SchoolFragment
import com.norletor.mahak.view.splash.ActivitySplash
import com.norletor.mahak.view.user.UserAdultFragment
import com.norletor.mahak.view.user.UserChildFragment
import shop.ShopCategoryFragment
import logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses supply exit blocking, account handling and menu building; this base turns footer
 * selections into fragment transactions on ViewIds.fragmentContainer.
 */
abstract class MainBaseActivity : ThemedActivity() {

    /**
     * Assigned in onCreate before any binding is made; as a lateinit it throws if read before
     * then.
     */
    lateinit var viewModel: MainViewModel
    /**
     * selectPage writes the chosen index here; any observer of the observable reacts to it.
     */
    val pageSelector = IntObservable()

    /**
     * Each lazily built page is created once per activity and reused, so later selections only
     * replace its arguments.
     */
    private val paintingPage by lazy { PaintingsFragment() }
    private val setPage by lazy { CategoryFragment() }
    private val cafePage by lazy { CafeFragment() }
    private val childUserPage by lazy { UserChildFragment() }
    private val adultUserPage by lazy { UserAdultFragment() }
    protected  val schoolPage by lazy { SchoolFragment() }
    /**
     * The catcourse, course and chapters lists are three separate MainPageFragment instances, so
     * each has its own tag and its own state.
     */
    private val catCoursePage by lazy { MainPageFragment() }
    private val coursePage by lazy { MainPageFragment() }
    private val chaptersPage by lazy { MainPageFragment() }
    private val gameMapPage by lazy { GameMapFragment() }
    private val shopCategoryPage by lazy { ShopCategoryFragment() }
    private val physicalOrderPage by lazy { FragmentPhysicalOrder() }

    /**
     * Cache of TYPE_PAGE fragments keyed by the menu item id as an Int; onLoadPagesMenue clears it
     * after removing every fragment, so no removed instance is handed out again.
     */
    private val pageFragments = SparseArray<MainPageFragment>()
    /**
     * Set only when the "want exit" guide is played, so the next back press takes the exit path;
     * nothing in this class resets it.
     */
    private val exitRequested = AtomicBoolean(false)

    /**
     * Returns the same string resource whatever themeIndex is.
     */
    override fun resolveThemeRes(themeIndex: Int) = StringRes.stringLk

    public fun selectPage(index: Int) {
        pageSelector.set(index)
    }

    protected fun handleDeepLink(uri: Uri) {
        DeepLink.handle(this, uri)
    }

    /**
     * A non-null notif only opens the sheet; its content is not passed along.
     */
    protected fun onLoadNewVersionAppNotif(notif: Notif?) {
        if (notif != null) SheetNewVersionApp
            .start(this)
    }

    /**
     * The id is stored in viewModel.lastContentId first, so a later menu reload passes it back to
     * onPagesMenuBuilt; a type not matched below only stores the id and logs.
     */
    protected open fun onFooterItemSelected(menuItem: MainFooterItem) {
        viewModel.lastContentId = menuItem.id

        // toInt keeps the low 32 bits of the Long id, so an id of 4294967297 becomes 1; this Int
        // is the SparseArray key and part of the tag.
        val id = menuItem.id.toInt()
        Logger.log("on select page with id:${id} and type:${menuItem.type}")

        when (menuItem.type) {
            TYPE_TAGS -> {
                showFragment(setPage, "SET")
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "get/tags"
                )
            }
            TYPE_PAGE -> {
                // Each distinct page id gets its own fragment and "PAGE<id>" tag, so switching
                // between two pages keeps both alive and merely hidden; arguments are rebuilt with
                // type 0 on every selection.
                val page = pageFragments.get(id) ?: MainPageFragment().also {
                    pageFragments.put(id, it)
                }
                page.arguments = MainPageFragment.buildArguments(0, menuItem.id)
                showFragment(page, "PAGE${id}")
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "get/page/${id}"
                )
            }
            // The photo and cafe pages are shown without an activity log entry.
            TYPE_PHOTO -> showFragment(paintingPage, "PAINT")
            TYPE_CAFE -> showFragment(cafePage, "CAFE")
            TYPE_USER -> {
                // The adult or child user page is chosen from the current theme index; the two use
                // different tags.
                if (AgeGroup.isAdult(themeIndex)) showFragment(adultUserPage, "USER_ADAULT")
                else showFragment(childUserPage, "USER_CHILD")
            }
            // The literal 6 shares the school branch with TYPE_TESTING (5); no constant names it.
            TYPE_TESTING, 6 -> {
                // The single schoolPage instance gets new arguments on each selection, so the
                // latest menu item's id and logo are the ones it holds.
                schoolPage.arguments = SchoolFragment.createArguments(
                    menuItem.id,
                    menuItem.logo
                )
                showFragment(schoolPage, "SCHOOL")
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "school/get/class/list"
                )
            }
            TYPE_WRITING -> {
                catCoursePage.arguments = MainPageFragment.buildArguments(
                    Page.Type.LEARNING_CATCOURSE,
                    menuItem.id
                )
                showFragment(catCoursePage, "CATCOURSE")
                // In these logged paths "{offset}/{limit}" stays literal text; only menuItem.id is
                // interpolated where written with a dollar sign.
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "interactive/get/catcourse/{offset}/{limit}"
                )
            }
            TYPE_COURSE -> {
                coursePage.arguments = MainPageFragment.buildArguments(
                    Page.Type.LEARNING_COURSE,
                    menuItem.id
                )
                showFragment(
                    coursePage,
                    "COURSE"
                )
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "interactive/get/course/${menuItem.id}/{offset}/{limit}"
                )
            }
            TYPE_LESSONS -> {
                chaptersPage.arguments = MainPageFragment.buildArguments(
                    Page.Type.LEARNING_CHAPTERS,
                    menuItem.id
                )
                showFragment(
                    chaptersPage,
                    "CHAPTERS"
                )
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "interactive/get/chapters/${menuItem.id}/{offset}/{limit}"
                )
            }
            TYPE_MAP -> {
                gameMapPage.arguments = GameMapFragment.createArguments(
                    menuItem.id,
                    menuItem.title
                )
                showFragment(gameMapPage, "GAME_MAP")
                // Logs the same "get/page/" path form as TYPE_PAGE but with the full Long id
                // rather than the Int.
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "get/page/${menuItem.id}"
                )
            }
            TYPE_SHOP_CATEGORY -> {
                showFragment(shopCategoryPage, "SHOP_CATEGORY")
                UserActivityTracker.logItem(
                    TYPE_FRAG,
                    menuItem.id,
                    menuItem.title,
                    "shop/categories"
                )
            }
        }
    }

    /**
     * Counts openings in AppPrefs.appOpening: below 2 it just increments, at exactly 2 it
     * increments to 3 and asks viewModel to open the market page, and from 3 on nothing changes,
     * so the request is made once; e.g. 0→1, 1→2, 2→3 with the prompt, then 3 stays.
     */
    protected fun checkRateApp() {
        var count = AppPrefs.appOpening
        Logger.log("checking opening app for rate count: $count")

        if (count == 2) {
            AppPrefs.appOpening = ++count
            Logger.log("sending request for rate app")
            viewModel.openMarketPage(this@MainBaseActivity)
        } else if (count < 2)
            AppPrefs.appOpening = ++count
    }

    protected abstract fun isExitBlocked(): Boolean
    protected abstract fun onAccountReady(account: Account)
    protected abstract fun onPagesMenuBuilt(footerItems: List<MainFooterItem>?, lastPageId: Long)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = MainViewModel.getOrCreate(this)
        // A VIEW intent whose deep link throws finishes the activity, but finish() does not
        // return, so the bindings below are still registered.
        if (!handleViewIntent(intent))
            finish()
        // Account comes first; a null account sends the user back to the splash screen.
        viewModel.bindAccount(this, ::onChangedAccount)
        viewModel.bindFooterItems(this, ::onLoadPagesMenue)
        viewModel.bindNewVersionNotif(this, ::onLoadNewVersionAppNotif)
    }

    override fun onDestroy() {
        Logger.log("on destroy")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log("on new intent")
        // Later VIEW intents take the same deep-link path, but a failure here is ignored instead
        // of finishing.
        handleViewIntent(intent)
    }

    // The first back press plays the "want exit" guide (if any); once it was shown, the next one plays the exit guide and leaves.
    override fun finishActivity() {
        // Nested back stacks unwind first; because of short-circuiting, isExitBlocked is not
        // consulted when a pop happened.
        if (popDeepFragment()
            || isExitBlocked()
        ) return

        if (exitRequested.get()) {
            // The guide lookup runs in the IO scope, and playing it switches to the main context.
            launchInActivityScopeIo {
                val exitGuide = ContentRepository.findMediaGuide("on_exit_app", AppPrefs.langId)
                if (exitGuide == null)
                    exitWithTransition()
                else {
                    Logger.log("has exit media guide:$exitGuide")
                    // The listener is attached before play, so the transitioned exit follows the
                    // end of the guide; with no guide the exit happens at once.
                    exitGuide
                        .isEndedProperty
                        .addListener { _, _ ->
                            exitWithTransition()
                        }
                    withMainContext {
                        GuidePlayer
                            .play(exitGuide)
                    }
                }
            }
        } else {
            launchInActivityScopeIo {
                val exitGuide = ContentRepository.findMediaGuide("on_want_exit_app", AppPrefs.langId)
                // The flag flips only when a want-exit guide exists; otherwise the press goes
                // straight to handleBackPress, the flag stays false, and every later press queries
                // the repository again.
                if (exitGuide != null) {
                    Logger.log("has want exit media guide:$exitGuide")
                    exitRequested.set(true)
                    withMainContext {
                        GuidePlayer.play(exitGuide)
                    }
                } else
                    withMainContext {
                        handleBackPress()
                    }
            }
        }
    }

    /**
     * Non-VIEW intents count as handled. For VIEW, runCatching turns any exception from logging or
     * handleDeepLink into false; null data counts as success.
     */
    private fun handleViewIntent(intent: Intent): Boolean {
        if (intent.action != Intent.ACTION_VIEW)
            return true
        val result = runCatching {
            Logger.log("intent: ${intent.data}")
            intent.data?.let { data ->
                handleDeepLink(data)
            }
        }
        return result.isSuccess
    }

    /**
     * Three cases by tag: if the tag is absent, add newPage and hide everything present before; if
     * present and newPage is not reusable, replace the container; otherwise show the tagged
     * fragment and hide all others.
     */
    private fun showFragment(newPage: TransitionFragment, tag: String) {
        val supportFM = supportFragmentManager
        if (supportFM.findFragmentByTag(tag) == null) {
            // Taken before the add is committed, so newPage itself is not hidden by the
            // transaction below.
            val pages = supportFM.fragments
            addFragment(newPage, tag)
            // The hide is a separate transaction, committed after the add.
            if (pages.isNotEmpty()) {
                val trans = supportFM.beginTransaction()
                for (page in pages) trans.hide(page)
                trans.commit()
            }
        } else if (!newPage.isReusable) {
            Logger.log("replace fragment")
            replaceFragment(newPage, tag)
        } else {
            val pages = supportFM.fragments
            val trans = supportFM.beginTransaction()
            for (page in pages) {
                Logger.log("fragment: ${page.tag}")
                if (tag == page.tag) {
                    trans.show(page)
                } else
                    trans.hide(page)
            }
            trans.commitAllowingStateLoss()
        }
    }

    /**
     * A null account clears the task, starts the splash screen, finishes every activity in the
     * affinity and fades out.
     */
    private fun onChangedAccount(account: Account?) {
        if (account == null) {
            startActivity(Intent(this, ActivitySplash::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finishAffinity()
            overrideEnterTransition(0, android.R.anim.fade_out)
        } else {
            onAccountReady(account)
        }
    }

    private fun onLoadPagesMenue(pages: List<MainFooterItem>?) {
        Logger.log("on load footer items with size:${pages?.size}")
        val supportFM = supportFragmentManager
        val fragments = supportFM.fragments
        val trans = supportFM.beginTransaction()
        for (page in fragments)
            trans.remove(page)
        // Committed synchronously, so the manager is empty before onPagesMenuBuilt shows new
        // pages; otherwise findFragmentByTag in showFragment could still see the old tags.
        trans.commitNowAllowingStateLoss()
        pageFragments.clear()
        onPagesMenuBuilt(pages, viewModel.lastContentId)
    }

    /**
     * Only the first visible top-level fragment is tried; the result tells whether any back-stack
     * entry beneath it was popped.
     */
    private fun popDeepFragment(): Boolean {
        for (frag in supportFragmentManager.fragments)
            if (frag.isVisible)
                return popFragmentStack(frag)
        return false
    }

    /**
     * Depth-first: each child's own child stacks are tried before this fragment's child manager,
     * so the deepest pop wins and the first success ends the search; popBackStackImmediate returns
     * false when the stack is empty.
     */
    private fun popFragmentStack(frag: Fragment): Boolean {
        Logger.log("pop back depp fragment:${frag.id}")
        val fm = frag.childFragmentManager
        for (child in fm.fragments) {
            val temp = popFragmentStack(child)
            if (temp) return true
        }
        return fm.popBackStackImmediate()
    }

    /**
     * Both this and addFragment commit allowing state loss, so they may run after the state is
     * saved, and the change is then not restored on recreation.
     */
    private fun replaceFragment(newPage: Fragment, tag: String) {
        val fragmentManager = supportFragmentManager
        val fragTrans = fragmentManager.beginTransaction()
        fragTrans.replace(ViewIds.fragmentContainer, newPage, tag).commitAllowingStateLoss()
    }

    private fun addFragment(newPage: Fragment, tag: String) {
        val fragmentManager = supportFragmentManager
        val fragTrans = fragmentManager.beginTransaction()
        fragTrans.add(ViewIds.fragmentContainer, newPage, tag).commitAllowingStateLoss()
    }

    /**
     * Footer item type codes matched in onFooterItemSelected; 6, 7 and 12 have no constant, and of
     * those only 6 is handled.
     */
    companion object {
        const val TYPE_PAGE = 0
        const val TYPE_LESSONS = 10
        const val TYPE_COURSE = 9
        const val TYPE_WRITING = 8
        const val TYPE_TESTING = 5
        const val TYPE_TAGS = 1
        const val TYPE_PHOTO = 2
        const val TYPE_CAFE = 3
        const val TYPE_USER = 4
        const val TYPE_MAP = 11
        const val TYPE_SHOP_CATEGORY = 13

        /**
         * Category passed to UserActivityTracker.logItem; it equals TYPE_PHOTO numerically but is
         * a separate code.
         */
        private const val TYPE_FRAG = 2
    }
}
