package com.norletor.mahak.view.other.settings

import Ei.A0_2
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2

import Gi.a_2

import app.data2.AppPrefsObject as AppPrefs
import app.data2.NetworkMonitor
import app.data2.ResourceIds
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes
import app.ui.base.BaseAnkoView

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.view.lang.ActivitySelectLang

import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler

import callback.DownloadedCallback

import ui.ripple.RoundedDrawable
import drawables.circleDrawable
import drawables.roundDrawable

class ActivitySettingsUI(context: Context, private val spanCount: Int, private val callback: DownloadedCallback) :
    BaseAnkoView(context) {
    private val rootView: View
    private lateinit var emptyLayout: ViewGroup

    lateinit var btnDelete: AppCompatImageView
    lateinit var btnSelectAll: AppCompatImageView
    lateinit var btnDeSelectAll: AppCompatImageView
    lateinit var contentListView: RecyclerView

    private lateinit var titleView: TextView

    /**
     * The initial false does not run this setter. Setting the property before init has assigned
     * emptyLayout would throw UninitializedPropertyAccessException.
     */
    var emptyVisible: Boolean = false
        set(value) {
            field = value
            emptyLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    var selectionActive: Boolean = false


    override fun createView(): View = rootView
    init {
        val dp4 = s0_2.c(context, 4)
        val dp8 = s0_2.c(context, 8)
        val dp16 = s0_2.c(context, 16)
        val dp24 = s0_2.c(context, 24)
        val dp20 = s0_2.c(context, 20)
        val statusBarHeight = context.getStatusBarHeight()

        val root = d_2.a.g().invoke(a_2.a.e(context, 0)) as F0_2
        q0_2.a(root, ColorRes.screenBackground)

        root.gravity = Gravity.CENTER_HORIZONTAL

        // header card: title bar and language row
        val header = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(root), 0)) as A0_2
        header.background = header.roundDrawable {
            styleRoundBackground(header, this)
        }
        val headerContent = d_2.a.g().invoke(a_2.a.e(a_2.a.d(header), 0)) as F0_2
        q0_2.b(headerContent, dp24)

        val titleBar = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(headerContent), 0)) as F0_2
        titleBar.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(titleBar, dp8)

        val backButton = U.a.F0().invoke(a_2.a.e(a_2.a.d(titleBar), 0)) as ImageView
        val backPadding = s0_2.c(backButton.context, 8)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        v0_2.d(backButton, DrawableRes.icBack)

        backButton.setOnClickHandler { onHelpClick(context) }
        a_2.a.c(titleBar, backButton)

        val titleText = AppCompatTextView(a_2.a.e(a_2.a.d(titleBar), 0))
        titleText.setPadding(dp8, dp8, dp8, dp8)
        // The flavor title is used only when AppFlavor.AMEHRABANI's value equals this literal. Any
        // other value falls back to the default title.
        v0_2.g(titleText, if ("Brightleaf" == NetworkMonitor.AppFlavor.AMEHRABANI.value) ResourceIds.flavorTitle else ResourceIds.defaultTitle)
        a_2.a.c(titleBar, titleText)
        a_2.a.c(headerContent, titleBar)
        val titleBarParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(headerContent.context, 52))
        // The status bar height is added on top of the 52 bar height, so the title row starts
        // below the status bar rather than under it.
        titleBarParams.topMargin = statusBarHeight
        titleBar.layoutParams = titleBarParams

        // shown only when more than one language is available
        val languageRow = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(headerContent), 0)) as F0_2
        languageRow.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(languageRow, dp16)
        q0_2.j(languageRow, dp4)
        val langs = AppPrefs.langs
        // A null list or one with a single entry hides the whole row, so the language button is
        // unreachable then.
        languageRow.visibility =
            if (langs != null && langs.size > 1) View.VISIBLE else View.GONE

        val languageIcon = AppCompatImageView(a_2.a.e(a_2.a.d(languageRow), 0), null, 0)
        v0_2.d(languageIcon, DrawableRes.icLanguage)
        languageIcon.supportImageTintList = ColorStateList.valueOf(
            W1.a_2.c(languageIcon.context, ColorRes.primaryText)
        )
        a_2.a.c(languageRow, languageIcon)
        languageRow.a(languageIcon, dp20, dp20)

        val languageLabel = AppCompatTextView(a_2.a.e(a_2.a.d(languageRow), 0))
        v0_2.g(languageLabel, ResourceIds.languageLabel)
        q0_2.g(languageLabel, ColorRes.primaryText)
        languageLabel.setPadding(dp8, dp8, dp8, dp8)
        a_2.a.c(languageRow, languageLabel)

        languageRow.b(x0_2.b(languageRow), 0, s0_2.c(languageRow.context, 1), 1f)

        val languageButton = AppCompatTextView(a_2.a.e(a_2.a.d(languageRow), 0))
        languageButton.background = languageButton.circleDrawable {
            styleCircleBackground(this)
        }
        // white text
        v0_2.f(languageButton, -1)
        languageButton.setPadding(dp8, dp8, dp8, dp8)
        // The label reads AppPrefs.lang once, while the view is built. Nothing here refreshes it
        // after the selector changes the language.
        languageButton.text = AppPrefs.lang
        languageButton.setOnClickHandler { openLanguageSelector(context) }
        a_2.a.c(languageRow, languageButton)
        titleView = languageButton

        a_2.a.c(headerContent, languageRow)
        headerContent.a(languageRow, p0_2.a(), p0_2.b())
        a_2.a.c(header, headerContent)
        header.a(headerContent, p0_2.a(), p0_2.b())
        a_2.a.c(root, header)
        val headerParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b())
        p0_2.c(headerParams, -s0_2.c(root.context, 18))
        header.layoutParams = headerParams

        // action row: label, delete, select all, deselect all
        val actionBar = l0_2.a.I().invoke(a_2.a.e(a_2.a.d(root), 0)) as F0_2
        actionBar.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(actionBar, dp8)

        val contentLabel = AppCompatTextView(a_2.a.e(a_2.a.d(actionBar), 0))
        v0_2.g(contentLabel, ResourceIds.contentLabel)
        q0_2.g(contentLabel, ColorRes.primaryText)
        contentLabel.setPadding(dp8, dp8, dp8, dp8)
        a_2.a.c(actionBar, contentLabel)
        actionBar.a(contentLabel, p0_2.b(), p0_2.b())

        actionBar.b(x0_2.b(actionBar), 0, s0_2.c(actionBar.context, 1), 1f)

        val deleteButton = AppCompatImageView(a_2.a.e(a_2.a.d(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        v0_2.d(deleteButton, DrawableRes.icDelete)
        deleteButton.supportImageTintList = Y1.c_2.d(deleteButton.resources, ColorRes.actionIconTint, null)
        deleteButton.setPadding(dp8, dp8, dp8, dp8)
        deleteButton.setOnClickHandler { onDeleteClick() }
        a_2.a.c(actionBar, deleteButton)
        // Exposed so the owner can toggle the action buttons. All three click handlers forward to
        // the DownloadedCallback passed in.
        btnDelete = deleteButton

        val selectAllButton = AppCompatImageView(a_2.a.e(a_2.a.d(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        v0_2.d(selectAllButton, DrawableRes.icSelectAll)
        selectAllButton.supportImageTintList = Y1.c_2.d(selectAllButton.resources, ColorRes.actionIconTint, null)
        selectAllButton.setPadding(dp8, dp8, dp8, dp8)
        // Only the delete button is visible at first. The select-all and deselect-all buttons stay
        // hidden until something outside this class changes their visibility.
        selectAllButton.visibility = View.GONE
        selectAllButton.setOnClickHandler { onSelectAllClick() }
        a_2.a.c(actionBar, selectAllButton)
        btnSelectAll = selectAllButton

        val deSelectAllButton = AppCompatImageView(a_2.a.e(a_2.a.d(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        v0_2.d(deSelectAllButton, DrawableRes.icDeselectAll)
        deSelectAllButton.supportImageTintList = Y1.c_2.d(deSelectAllButton.resources, ColorRes.actionIconTint, null)
        deSelectAllButton.setPadding(dp8, dp8, dp8, dp8)
        deSelectAllButton.visibility = View.GONE
        deSelectAllButton.setOnClickHandler { onDeSelectAllClick() }
        a_2.a.c(actionBar, deSelectAllButton)
        btnDeSelectAll = deSelectAllButton

        a_2.a.c(root, actionBar)

        // content list with the empty-state layout over it
        val content = l0_2.a.G().invoke(a_2.a.e(a_2.a.d(root), 0)) as A0_2

        val listView = RecyclerView(a_2.a.e(a_2.a.d(content), 0))
        // GridLayoutManager throws IllegalArgumentException for a spanCount below 1, so callers
        // must pass at least 1.
        listView.layoutManager = GridLayoutManager(context, spanCount)
        listView.itemAnimator = DefaultItemAnimator()
        // Adapter updates will not re-measure the list itself. This holds only while the list's
        // own size does not depend on its items.
        listView.setHasFixedSize(true)
        q0_2.c(listView, s0_2.c(listView.context, 12))
        // Items scroll through the 12 padding instead of being cut off at the padded edge.
        listView.clipToPadding = false
        a_2.a.c(content, listView)
        contentListView = content.a(listView, p0_2.a(), p0_2.a())

        val emptyView = d_2.a.g().invoke(a_2.a.e(a_2.a.d(content), 0)) as F0_2
        emptyView.visibility = View.GONE
        val emptyText = AppCompatTextView(a_2.a.e(a_2.a.d(emptyView), 0))
        v0_2.g(emptyText, ResourceIds.emptyMessage)
        q0_2.g(emptyText, ColorRes.emptyText)
        a_2.a.c(emptyView, emptyText)
        // The empty view is added after the list so it draws above it in the shared container;
        // reversing the two calls would hide it behind the grid.
        a_2.a.c(content, emptyView)
        val emptyParams = FrameLayout.LayoutParams(p0_2.b(), p0_2.b())
        // The empty message is centered, then lifted by the 48 bottom margin so it sits slightly
        // above the true center.
        emptyParams.bottomMargin = s0_2.c(content.context, 48)
        emptyParams.gravity = Gravity.CENTER
        emptyView.layoutParams = emptyParams
        emptyLayout = emptyView

        a_2.a.c(root, content)
        root.a(content, p0_2.a(), p0_2.a())

        a_2.a.b(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.a())
        // Assigned last, once the whole tree is built; createView always returns this same
        // instance.
        rootView = root

    }
    /**
     * Delegates to the context's back handling; nothing else happens on this click.
     */
    private fun onHelpClick(context: Context) {
        context.invokeBackPressed()
    }

    private fun onDeleteClick() {
        callback.deleteSelected()
    }

    private fun onSelectAllClick() {
        callback.selectAll()
    }

    private fun onDeSelectAllClick() {
        callback.deselectAll()
    }
    private fun openLanguageSelector(context: Context) {
            ActivitySelectLang.start(context)
    }
    private fun styleRoundBackground(view: View, drawable: RoundedDrawable) {
        drawable.apply {
            // Only the bottom corners are rounded. The shadow's radius is 20 and it is offset 8
            // downward with no horizontal shift, so it shows below the header card.
            bottomCornerRadius = s0_2.d(view.context, 25f)
            fillColorRes = ColorRes.headerBackground
            shadowRadius = s0_2.d(view.context, 20f)
            shadowDx = 0f
            shadowDy = s0_2.d(view.context, 8f)
        }
    }
    private fun styleCircleBackground(drawable: RoundedDrawable) {
        drawable.apply {
            fillColorRes = ColorRes.languageButtonBackground
        }
    }
}
