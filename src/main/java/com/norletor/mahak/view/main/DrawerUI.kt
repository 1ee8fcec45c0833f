/*
 * Builds the side drawer as a view tree made once, when the object is constructed, and handed back
 * by createView. The header shows an avatar, a username or login label, and a profile badge, and
 * updateUserData fills these from the view model's user account binding. The menu below is rebuilt
 * each time viewmodel.accountLive changes: the account is switchMapped to a fresh menu list, and
 * populateMenu redraws that list. The presenter-code item opens a sheet that sends the code
 * through the view model and keeps the sheet open while the request runs.
 */
package com.norletor.mahak.view.main

import dsl.LinearContainer
import dsl.ViewStyler
import dsl.ankoView
import dsl.backgroundResource
import dsl.dimen
import dsl.dip
import dsl.dipToFloat
import dsl.frameContainer
import dsl.imageResource
import dsl.linearContainer
import dsl.margin
import dsl.matchParent
import dsl.padding
import dsl.scrollView
import dsl.textColor
import dsl.textResource
import dsl.wrapContent

import app.ui.ColorRes
import app.ui.DimenRes
import app.ui.DrawableRes
import appres.FontRes

import coil3.SingletonImageLoader

import coil3.request.ImageRequest
import imagerequest.error
import imagerequest.placeholder
import imagerequest.target

import app.viewmodel.MainViewModel

import scope.launchInLifecycleScope

import app.ui.widget.RoundedImageView

import app.data.ResourceIds

import coreres.ColorIds
import app.resid.DrawableIds
import coreres.ImageIds

import app.database.migrations.DataRepository

import app.helpers.AppUtils
import profile.getAccountLabelRes

import app.ui.base.BaseAnkoView

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import com.norletor.mahak.core.data.model.Account
import com.norletor.mahak.core.data.model.Code
import com.norletor.mahak.core.data.model.Respond
import com.norletor.mahak.core.ui.dialog.SheetDialog
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.core.ui.dialog.sheetDialog
import com.norletor.mahak.model.MenuItem
import com.norletor.mahak.model.UserAccount
import com.norletor.mahak.view.auth.AuthLauncher
import com.norletor.mahak.view.other.about.ActivityAbout
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.other.tips.ActivityAppTips
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import com.norletor.mahak.view.user.ActivityProfileEdit
import com.norletor.mahak.view.user.ActivityUserProfile
import com.norletor.mahak.view.user.SheetPickPresenterCodeUI

import ui.ripple.RoundedDrawable
import drawables.circleDrawable
import drawables.roundDrawable

import extensions.isRtl
import extensions.addToLinearContainer
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler

import kotlinx.coroutines.runBlocking

class DrawerUI(context: Context, owner: LifecycleOwner, private val viewmodel: MainViewModel) : BaseAnkoView(context) {

    /**
     * Declared before rootView on purpose, because rootView's initializer observes this LiveData
     * and would see it uninitialized if the order were swapped.
     */
    private val accountLiveData = createAccountLiveData()
    /**
     * The four lateinit views below are assigned inside rootView's builder, before bindUserAccount
     * is called, so updateUserData can reach them.
     */
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var txtUsername: TextView
    private lateinit var txtLogin: TextView
    private lateinit var badgeView: ImageView

    private val rootView: View = run {
        val dp = context.dip(8)
        val badgeSize = context.dip(32)
        // The header takes 24.1% of the screen height, so a 2000px tall screen gives 482px.
        val headerHeightPx = (context.resources.displayMetrics.heightPixels * 0.241f).toInt()
        val avatarSize = context.dip(92)
        val topMarginPx = context.dip(50)
        val cornerRadiusPx = context.dipToFloat(40f)
        val isRtl = isRtl()

        context.frameContainer {
            background = roundDrawable {
                applyRoundedCorners(isRtl, cornerRadiusPx, this)
            }
            // A clickable root consumes taps on empty drawer areas, so they don't fall through to
            // views behind the drawer.
            isClickable = true
            isFocusableInTouchMode = true
            isSoundEffectsEnabled = false

            linearContainer {
                orientation = android.widget.LinearLayout.VERTICAL

                frameContainer {
                    background = roundDrawable {
                        applyTintedRoundedCorners(isRtl, cornerRadiusPx, this@DrawerUI, this)
                    }
                    linearContainer {
                        gravity = Gravity.CENTER
                        // The avatar starts with no image; updateUserData later sets a guest image
                        // or a loaded one.
                        imgAvatar = ankoView({ RoundedImageView(it) }, 0) {
                            background = circleDrawable {
                                makeCircleDrawable(this)
                            }
                            isCircle = true
                            padding = dip(8)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(avatarSize, avatarSize)
                        txtUsername = ankoView({ AppCompatTextView(it) }, 0) {
                            ViewStyler.setFontRes(this, FontRes.drawerText)
                            textColor = Color.WHITE
                            textSize = 18f
                            ViewStyler.setPaddingPx(this, dp)
                            // Both the username and login labels start hidden, and updateUserData
                            // makes exactly one of them visible for a non-null user.
                            visibility = View.GONE
                            setOnClickHandler { openProfileEditFromContext(context, it) }
                        }.lparams(wrapContent, wrapContent)
                        txtLogin = ankoView({ AppCompatTextView(it) }, 0) {
                            ViewStyler.setFontRes(this, FontRes.drawerText)
                            textColor = Color.WHITE
                            textSize = 17f
                            ViewStyler.setPaddingPx(this, dp)
                            textResource = ResourceIds.login
                            visibility = View.GONE
                            setOnClickHandler { openAuthScreen(context, it) }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams {
                        gravity = Gravity.CENTER
                    }

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        backgroundResource = DrawableRes.bgProfileButton
                        imageResource = DrawableRes.icProfile
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                        // The badge stays hidden until a non-null user arrives in updateUserData.
                        visibility = View.GONE
                        setDebouncedClickListener {
                            onProfileIconClicked(context, context, it)
                        }
                        badgeView = this
                    }.lparams(badgeSize, badgeSize) {
                        margin = dip(16)
                        gravity = Gravity.TOP or Gravity.END
                    }

                }.lparams(matchParent, headerHeightPx)

                ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                    backgroundResource = DrawableRes.bgHeaderCurve
                    supportBackgroundTintList = ColorStateList.valueOf(getColorAccent())
                }.lparams(matchParent, dip(5)) {
                    // A negative top margin of half the 5dp height makes the curve overlap the
                    // header's bottom edge.
                    topMargin = dip(-2.5f)
                }

                scrollView {
                    isFillViewport = true
                    linearContainer {
                        orientation = android.widget.LinearLayout.VERTICAL
                        val container = this
                        ViewStyler.setPadding(container, dp)
                        // Each emission replaces the whole menu, so the list always matches the
                        // latest account.
                        accountLiveData.observe(owner) {
                            populateMenu(container, context, it)
                        }
                    }.lparams(matchParent, wrapContent)
                }.lparams(matchParent, 0, 1f)

                // Called last in the builder, after the header views are assigned, so the callback
                // never touches an unset lateinit.
                viewmodel.bindUserAccount(owner, ::updateUserData)
            }.lparams(matchParent, matchParent)

        }.apply {
            // The drawer width comes from a dimension resource, the height fills the parent, and
            // the top margin is the 50dp computed above.
            layoutParams = ViewGroup.MarginLayoutParams(dimen(DimenRes.drawerWidth), matchParent).apply {
                topMargin = topMarginPx
            }
        }
    }

    private fun openProfileEditFromContext(
        context: Context,
        it: View
    ) {
        ActivityProfileEdit.launch(context)
    }

    private fun openProfileEdit(container: DrawerUI, view: View) {
        ActivityProfileEdit.launch(container.context)
    }

    private fun applyRoundedCorners(isRtl: Boolean, cornerRadiusPx: Float, roundDrawable: RoundedDrawable) {
        // In RTL the radius goes in the first slot of the radii array; otherwise it goes in the
        // second. The other slots stay 0.
        roundDrawable.cornerRadii = if (isRtl) {
            floatArrayOf(cornerRadiusPx,0f,0f,0f)
        } else {
            floatArrayOf(0f,cornerRadiusPx,0f,0f)
        }
        roundDrawable.setFillColor(Color.WHITE)
    }

    /**
     * Same corner layout as applyRoundedCorners, but filled with the accent color instead of
     * white.
     */
    private fun applyTintedRoundedCorners(isRtl: Boolean, cornerRadiusPx: Float, container: DrawerUI, roundDrawable: RoundedDrawable) {
        roundDrawable.cornerRadii = if (isRtl) {
            floatArrayOf(cornerRadiusPx,0f,0f,0f)
        } else {
            floatArrayOf(0f,cornerRadiusPx,0f,0f)
        }
        roundDrawable.setFillColor(container.getColorAccent())
    }

    private fun makeCircleDrawable(circleDrawable: RoundedDrawable) {
        circleDrawable.setFillColorRes(ColorIds.avatarBackground)
    }

    override fun createView(): View {
        return rootView
    }

    private fun populateMenu(container: LinearContainer, context: Context, it: List<MenuItem>?) {
        // Clearing first keeps repeated emissions from stacking duplicate rows. A null list leaves
        // the menu empty.
        container.removeAllViews()
        it?.forEach { item ->
            MenuItemUI(context).apply {
                setMenuItem(item)
                container.addToLinearContainer(this)
            }
        }
    }

    private fun updateUserData(user: UserAccount?) {
        // A null user only clears the name and avatar. Visibility, the badge and the click
        // listeners keep whatever the last user set.
        if (user == null) {
            txtUsername.text = null
            imgAvatar.setImageDrawable(null)
            return
        }

        txtUsername.text = user.fullName
        badgeView.isVisible = true

        // Guests see the login label and a fixed avatar, and tapping the avatar starts
        // authentication.
        if (user.isGuest) {
            txtUsername.isVisible = false
            txtLogin.isVisible = true
            imgAvatar.imageResource = ImageIds.guestAvatar
            imgAvatar.setDebouncedClickListener {
                openAuthFromUi(this, it)
            }
        } else {
            // Coil loads user.avatar into the avatar view, showing the account label drawable
            // while loading and if loading fails.
            SingletonImageLoader.get(imgAvatar.context).enqueue(
                ImageRequest.Builder(imgAvatar.context)
                    .data(user.avatar)
                    .target(imgAvatar)
                    .placeholder(user.getAccountLabelRes())
                    .error(user.getAccountLabelRes())
                    .build()
            )
            txtLogin.isVisible = false
            txtUsername.isVisible = true
            // Signed-in users open profile editing from the avatar instead of the auth screen.
            imgAvatar.setDebouncedClickListener {
                openProfileEdit(this, it)
            }
        }
    }

    private fun openAuthFromUi(
        container: DrawerUI,
        it: View
    ) {
        AuthLauncher.start(container.context)
    }

    private fun openAuthScreen(context: Context, it: View) {
        AuthLauncher.start(context)
    }

    // Opens the user profile, or asks a guest to log in first.
    private fun onProfileIconClicked(context: Context, context1: Context, it: View) {
        // runBlocking makes the click handler wait for the repository result before deciding. That
        // result is used as a single account whose isGuest flag is checked.
        val user = runBlocking { DataRepository.findAllAccounts() }
        if (user == null || user.isGuest) {

            context.alert {
                messageRes = ResourceIds.loginRequiredMessage
                titleRes = ResourceIds.login
                positiveButton(ResourceIds.loginConfirm) {
                    // The auth activity is started by class name. FLAG_ACTIVITY_CLEAR_TOP means
                    // that if it is already in the task, the activities above it are closed.
                    context.startActivity(Intent().apply {
                        setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth")
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    })
                }
                negativeButton(ResourceIds.cancel)
            }
        } else {
            // Only a non-null, non-guest account reaches the profile screen.
            ActivityUserProfile.start(context1)
        }
    }

    private fun createAccountLiveData(): LiveData<List<MenuItem>> =
        viewmodel.accountLive.switchMap { account ->
            buildMenuLiveData(viewmodel, this@DrawerUI, account)
        }

    private fun buildMenuLiveData(
        viewModel: MainViewModel,
        container: DrawerUI,
        account: Account?
    ): LiveData<List<MenuItem>> {
        // The list is set from inside the block passed to launchInLifecycleScope, so observers see
        // it only after that block runs.
        val live = MutableLiveData<List<MenuItem>>()
        viewModel.launchInLifecycleScope {
            val items = mutableListOf<MenuItem>()
            // These five items are added for every account state, guest and null included.
            items.addAll(
                listOf(
                    MenuItem(ResourceIds.menuAppTips, DrawableIds.icAppTips, ColorRes.tintAppTips, {
                        container.openAppTips(it)
                    }),
                    MenuItem(ResourceIds.menuAbout, DrawableRes.icAbout, ColorRes.tintAbout, {
                        container.openAbout(it)
                    }),
                    MenuItem(ResourceIds.menuContact, DrawableIds.icContact, ColorRes.tintContact, {
                        container.openContact(it)
                    }),
                    MenuItem(ResourceIds.menuShareApp, DrawableRes.icShareApp, ColorRes.tintShareApp, {
                        container.shareApp(it)
                    }),
                    MenuItem(ResourceIds.menuPrivacyPolicy, DrawableRes.icPrivacyPolicy, 0, {
                        container.openPrivacyPolicy(it)
                    })
                )
            )
            // The presenter-code entry is added only for a non-null account that is not a guest,
            // so it is always the sixth and last item.
            if (account != null && !account.isGuest) {
                items.add(
                    MenuItem(ResourceIds.menuPresenterCode, DrawableRes.icPresenterCode, ColorRes.tintPresenterCode, {
                        container.onCodeMenuClick(container)
                    })
                )
            }
            live.value = items
        }
        return live
    }

    private fun openAppTips(it: View) {
        ActivityAppTips.start(it.context)
    }

    private fun openAbout(it: View) {
        ActivityAbout.launch(it.context)
    }

    private fun openContact(it: View) {
        ActivityContact.start(it.context)
    }

    private fun shareApp(it: View) {
        AppUtils.INSTANCE.shareApp(it.context)
    }

    private fun openPrivacyPolicy(it: View) {
        // The privacy policy is opened as a fixed web address in the in-app viewer.
        ActivityWebViewer.start(it.context, "https://publisher.example/privacy-policy")
    }

    private fun onCodeMenuClick(container: DrawerUI) {
        container.showCodeDialog()
    }

    private fun showCodeDialog() {
        // If the context is not a FragmentActivity, the method returns and no sheet is shown.
        val activity = context as? FragmentActivity ?: return
        activity.sheetDialog {
            configureCodeSheet(activity, this@DrawerUI, this)
        }
    }

    private fun configureCodeSheet(
        activity: FragmentActivity,
        container: DrawerUI,
        sheet: SheetDialog.SheetBuilder
    ) {
        val presenter = SheetPickPresenterCodeUI(activity, sheet::dismiss) { ui, code ->
            submitCode(container, sheet, ui, code)
        }
        sheet.bindUi(presenter)
        // Because the sheet is not cancelable, it closes only through the presenter's dismiss
        // callback or a successful result in onCodeResult.
        sheet.cancelable = false
    }

    private fun submitCode(
        container: DrawerUI,
        sheet: SheetDialog.SheetBuilder,
        ui: SheetPickPresenterCodeUI,
        code: Code
    ) {
        // The loading state is set before the request and cleared in onCodeResult whatever the
        // outcome.
        ui.isLoading = true
        container.viewmodel.redeemCode(sheet.context, code) { result ->
            onCodeResult(ui, sheet, result)
        }
    }

    private fun onCodeResult(ui: SheetPickPresenterCodeUI, sheet: SheetDialog.SheetBuilder, result: Respond<*>) {
        ui.isLoading = false
        // On success the sheet closes. On failure it stays open and shows the server message, or
        // "error" when there is none.
        if (result.isSuccess) {
            sheet.dismiss()
        } else {
            ui.error = result.message ?: "error"
        }
    }

}
