/*
 * Builds the profile menu's view tree in code. A full-screen root frame treats any tap that
 * reaches it as a back press. It holds a fixed-width panel aligned to the end, with a header
 * carrying a circular avatar, a weighted scrolling list of menu items, and a footer with logout
 * and delete-account buttons. The owning activity pushes data in through setMenuItems and
 * setUserData. Logout asks for confirmation here before running its callback. The delete button
 * calls its callback directly, so any confirmation is up to the caller.
 */
package com.norletor.mahak.view.profile

import profile.getUserLabelRes
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import coil3.load
import coil3.request.error
import coil3.request.placeholder
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import app.data.ResourceIds
import dsl.appCompatTextView
import dsl.backgroundResource
import dsl.dpToPx
import dsl.dpToPxFloat
import dsl.frameContainer
import dsl.horizontalMargin
import dsl.horizontalSpace
import dsl.linearContainer
import dsl.linearLayout
import dsl.matchParent
import dsl.recyclerView
import dsl.setPadding
import dsl.textColorResource
import dsl.textResource
import dsl.verticalMargin
import dsl.wrapContent
import extensions.getColorFromView
import extensions.invokeBackPressed
import extensions.isRtl
import extensions.setDebouncedClickListener
import extensions.setOnClickHandler
import ripple.circleDrawable
import ripple.roundDrawable
import app.ui.ColorRes
import app.ui.DrawableRes
import widget.roundedImageView

class ActivityProfileMenuUI(
    context: Context,
    logoutAction: () -> Unit,
    deleteAccount: () -> Unit,
) : BaseAnkoView(context) {

    private val rootView: View
    /**
     * The adapter keeps this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private val items = ArrayList<Any>()

    private val adapter = MenuItemAdapter(items)

    /**
     * Assigned inside the header block of init, so it is ready before setUserData can run.
     */
    private lateinit var imgAvatar: ImageView

    init {

        // A 64dp avatar centred in a 72dp white circle leaves a 4dp ring on each side.
        val padding = context.dpToPx(8)
        val avatarSize = context.dpToPx(64)
        val avatarSizePlus = context.dpToPx(72)

        val cardRadius = context.dpToPxFloat(40f)

        // ----- Panel (Root FrameLayout)
        rootView = context.frameContainer {
            isSoundEffectsEnabled = false
            // Taps outside the panel, and taps on non-clickable parts of it that nothing consumes,
            // reach this listener and close the screen.
            setDebouncedClickListener(action = { onHeaderClick(context, it) })

            // The panel is 264dp wide, placed at the end with a 42dp end margin and 48dp top
            // margin, so the rest of the screen shows the root frame.
            linearContainer {
                orientation = android.widget.LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                // گوشه‌ها بر اساس جهت چیدمان (RTL/LTR) قرینه می‌شوند
                background = roundDrawable {
                    // The square corner's entry moves from index 1 in LTR to index 0 in RTL. The
                    // header below uses the same swap, so its rounded corner lines up with the
                    // panel's.
                    corners(if (isRtl()) floatArrayOf(0f, cardRadius, cardRadius, cardRadius)
                    else floatArrayOf(cardRadius, 0f, cardRadius, cardRadius))
                    colorRes(ColorRes.colorPanel)
                    elevation(context.dpToPxFloat(10f))
                    shadowRadius(context.dpToPxFloat(10f)) }

                // ---- Header bar
                frameContainer {
                    background = roundDrawable {
                        corners(if (isRtl()) floatArrayOf(0f, cardRadius, 0f, 0f)
                        else floatArrayOf(cardRadius, 0f, 0f, 0f))
                        colorRes(ColorRes.colorHeader) }
                    isSoundEffectsEnabled = false
                    // Consuming header taps stops them falling through to the root's back-press
                    // listener.
                    isClickable = true

                    frameContainer {
                        background = circleDrawable { color(android.graphics.Color.WHITE) }
                        imgAvatar = roundedImageView {
                          isCircle = true
                      }.lparams(avatarSize, avatarSize) { gravity = Gravity.CENTER }
                    }.lparams(avatarSizePlus, avatarSizePlus) { gravity = Gravity.CENTER }

                }.lparams(matchParent, context.dpToPx(133))


                // Height 0 with weight 1 gives the list whatever vertical space the header and
                // footer leave.
                recyclerView {
                    layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
                    itemAnimator = androidx.recyclerview.widget.DefaultItemAnimator()
                    adapter = this@ActivityProfileMenuUI.adapter
                    overScrollMode = RecyclerView.OVER_SCROLL_NEVER
                    // With clipping off, items scroll through the 8dp padding instead of being cut
                    // at its edge.
                    clipToPadding = false
                    setPadding(padding)

                }.lparams(matchParent, 0, 1f)

                // ---- Footer actions row
                linearLayout {
                    gravity = Gravity.CENTER_VERTICAL
                    appCompatTextView {
                        backgroundResource = DrawableRes.buttonBackground
                        textResource = ResourceIds.logout
                        setPadding(padding, padding, padding, padding)
                        setOnClickHandler { onLogoutClick(this, logoutAction, it) }
                    }.lparams(wrapContent, wrapContent)

                    // This weighted spacer pushes logout to the start and delete-account to the
                    // end of the row.
                    horizontalSpace().lparams(0, 1, 1f)

                    appCompatTextView {
                        backgroundResource = DrawableRes.buttonBackground
                        textResource = ResourceIds.deleteAccount
                        textColorResource = ColorRes.colorWarning
                        setPadding(padding, padding, padding, padding)
                        textSize = 12f
                        // No dialog is shown here; the callback runs on the first click.
                        setOnClickHandler { deleteAccount() }
                    }.lparams(wrapContent, wrapContent)
                }.lparams(matchParent, wrapContent) {
                    verticalMargin = context.dpToPx(28)
                    horizontalMargin = padding
                }
            }.lparams(
                context.dpToPx(264), matchParent
            ) { gravity = Gravity.END; topMargin = context.dpToPx(48
            ); marginEnd = context.dpToPx(42
            ); bottomMargin = context.dpToPx(20
            ) }

        }.apply {
                // Makes the root fill whatever parent it is attached to, with margin-capable
                // params.
                layoutParams = ViewGroup.MarginLayoutParams(
                    matchParent,
                    matchParent
                )
            }
    }

    /**
     * The clicked view is ignored; every root tap is handled as a back press.
     */
    private fun onHeaderClick(context: Context, clickedView: View) {
        context.invokeBackPressed()
    }

    /**
     * The passed function runs only when the positive button is pressed; cancelling does nothing.
     */
    private fun onLogoutClick(view: AppCompatTextView, function: () -> Unit, clickedView: View) {
        view.alert {

            setTitleRes(ResourceIds.logoutTitle)
            setMessageRes(ResourceIds.logoutMessage)
            setNegativeTextRes(ResourceIds.cancel)
            setPositiveButtonRes(ResourceIds.confirmLogout, view.getColorFromView(ColorRes.colorWarning)) {
                function()
            }

        }

    }

    // ---------------- Public API ----------------
    override fun createView(): View = rootView

    /**
     * Copies the new items into the shared list and redraws everything, with no diffing.
     * Duplicates are kept, and an empty list clears the menu.
     */
    fun setMenuItems(items: List<Any>) {
        this.items.clear()
        this.items.addAll(items)
        adapter.notifyDataSetChanged()
    }

    fun setUserData(userData: UserData?) {
        // With no user, any previous avatar is cleared rather than left on screen.
        if (userData == null) {
            imgAvatar.setImageDrawable(null)
            return
        }

        val url = userData.avatar

        // The same per-user label resource serves as both the placeholder while loading and the
        // fallback when loading fails.
        imgAvatar.load(url) {
            placeholder(userData.getUserLabelRes())
            error(userData.getUserLabelRes())
        }


    }

}
