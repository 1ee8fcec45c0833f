/*
 * Builds the settings screen's whole view tree in code, once, during construction, and returns it
 * from createView. The screen has a rounded header with a back icon, a title and an optional
 * language row, then an action row, then a grid list with an empty-state message laid over it.
 * Taps on delete, select all and deselect all go straight to the DownloadedCallback, so this class
 * keeps no selection state of its own. The owner drives the screen through the public members: it
 * gives contentListView an adapter, shows or hides the select buttons, and sets emptyVisible and
 * setLoading.
 */
package com.norletor.mahak.view.other.settings



import app.data.AppPrefsObject as AppPrefs
import app.data.NetworkMonitor
import app.data.ResourceIds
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
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.view.lang.ActivitySelectLang

import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler

import callbacks.DownloadedCallback

import ui.ripple.RoundedDrawable
import drawables.circleDrawable
import drawables.roundDrawable
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams

/**
 * spanCount is the number of grid columns in the list. callback receives every tap on the three
 * action buttons.
 */
class ActivitySettingsUI(context: Context, private val spanCount: Int, private val callback: DownloadedCallback) :
    BaseAnkoView(context) {
    /**
     * Assigned as the last step of init, so createView always returns the finished tree. The
     * lateinit views below are also set inside init, so they are ready as soon as the constructor
     * returns.
     */
    private val rootView: View
    private lateinit var emptyLayout: ViewGroup

    /**
     * These are public so the owner can reach them after construction. It sets the adapter on
     * contentListView and switches btnSelectAll and btnDeSelectAll between visible and gone,
     * because nothing in this class ever shows them.
     */
    lateinit var btnDelete: AppCompatImageView
    lateinit var btnSelectAll: AppCompatImageView
    lateinit var btnDeSelectAll: AppCompatImageView
    lateinit var contentListView: RecyclerView

    private lateinit var titleView: TextView

    /**
     * emptyLayout sits in the same FrameLayout as the list. Setting this to false uses GONE, so
     * the overlay takes no space and the list behind it shows through unchanged.
     */
    var emptyVisible: Boolean = false
        set(value) {
            field = value
            emptyLayout.visibility = if (value) View.VISIBLE else View.GONE
        }

    var selectionActive: Boolean = false

    /** While the selected contents are being deleted, the delete button can't be pressed again. */
    fun setLoading(loading: Boolean) {
        // Only the delete button is turned off. The select-all and deselect-all buttons stay
        // clickable while loading.
        btnDelete.isEnabled = !loading
    }


    override fun createView(): View = rootView
    init {
        // dip turns density-independent units into pixels using the screen density. For example,
        // at density 2.0, dip(8) gives 16 px and dip(24) gives 48 px.
        val dp4 = context.dip(4)
        val dp8 = context.dip(8)
        val dp16 = context.dip(16)
        val dp24 = context.dip(24)
        val dp20 = context.dip(20)
        // This height becomes the title bar's top margin, further down, so the title row sits
        // below the status bar.
        val statusBarHeight = context.getStatusBarHeight()

        val root = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0)) as _LinearLayout
        root.backgroundColorResource = ColorRes.screenBackground

        root.gravity = Gravity.CENTER_HORIZONTAL

        // header card: title bar and language row
        val header = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as _FrameLayout
        // The header card has rounded bottom corners and a drop shadow, set in
        // styleRoundBackground.
        header.background = header.roundDrawable {
            styleRoundBackground(header, this)
        }
        val headerContent = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(header), 0)) as _LinearLayout
        // The 24dp bottom padding keeps the language row clear of the 25dp rounded bottom corners.
        headerContent.bottomPadding = dp24

        val titleBar = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(headerContent), 0)) as _LinearLayout
        titleBar.gravity = Gravity.CENTER_VERTICAL
        titleBar.horizontalPadding = dp8

        val backButton = AnkoFactories.IMAGE_VIEW.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titleBar), 0)) as ImageView
        val backPadding = backButton.context.dip(8)
        backButton.setPadding(backPadding, backPadding, backPadding, backPadding)
        backButton.imageResource = DrawableRes.icBack

        // Tapping the back icon goes through onHelpClick, which calls invokeBackPressed on the
        // constructor's context.
        backButton.setOnClickHandler { onHelpClick(context) }
        AnkoInternals.addView(titleBar, backButton)

        val titleText = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(titleBar), 0))
        titleText.setPadding(dp8, dp8, dp8, dp8)
        // The flavor title is used only when that enum value's string equals the literal exactly.
        // In every other case the default title resource is shown.
        titleText.textResource = if ("Brightleaf" == NetworkMonitor.AppFlavor.AMEHRABANI.value) ResourceIds.flavorTitle else ResourceIds.defaultTitle
        AnkoInternals.addView(titleBar, titleText)
        AnkoInternals.addView(headerContent, titleBar)
        val titleBarParams = LinearLayout.LayoutParams(matchParent, headerContent.context.dip(52))
        // The bar itself is 52dp tall. The status-bar margin is added above it, so the header
        // background still starts at the very top of the screen.
        titleBarParams.topMargin = statusBarHeight
        titleBar.layoutParams = titleBarParams

        // shown only when more than one language is available
        val languageRow = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(headerContent), 0)) as _LinearLayout
        languageRow.gravity = Gravity.CENTER_VERTICAL
        languageRow.horizontalPadding = dp16
        languageRow.verticalPadding = dp4
        // The language list is read only once, while the view is built. A null list or a list of
        // size 1 hides the row, and size 2 or more shows it. Later changes to the preferences do
        // not update the row.
        val langs = AppPrefs.langs
        languageRow.visibility =
            if (langs != null && langs.size > 1) View.VISIBLE else View.GONE

        val languageIcon = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(languageRow), 0), null, 0)
        languageIcon.imageResource = DrawableRes.icLanguage
        languageIcon.supportImageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(languageIcon.context, ColorRes.primaryText)
        )
        AnkoInternals.addView(languageRow, languageIcon)
        // Sizes the icon to a 20dp square inside the row.
        languageRow.lparams(languageIcon, dp20, dp20)

        val languageLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(languageRow), 0))
        languageLabel.textResource = ResourceIds.languageLabel
        languageLabel.textColorResource = ColorRes.primaryText
        languageLabel.setPadding(dp8, dp8, dp8, dp8)
        AnkoInternals.addView(languageRow, languageLabel)

        // This zero-width space has weight 1, so it takes all the leftover width. That pushes the
        // language button to the far end of the row, and the icon and label stay at the start.
        languageRow.lparams(languageRow.space(), 0, languageRow.context.dip(1), 1f)

        val languageButton = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(languageRow), 0))
        languageButton.background = languageButton.circleDrawable {
            styleCircleBackground(this)
        }
        // white text
        languageButton.textColor = -1
        languageButton.setPadding(dp8, dp8, dp8, dp8)
        // The current language is copied into the button only at construction. It is not refreshed
        // here after the language selector closes.
        languageButton.text = AppPrefs.lang
        languageButton.setOnClickHandler { openLanguageSelector(context) }
        AnkoInternals.addView(languageRow, languageButton)
        titleView = languageButton

        AnkoInternals.addView(headerContent, languageRow)
        headerContent.lparams(languageRow, matchParent, wrapContent)
        AnkoInternals.addView(header, headerContent)
        header.lparams(headerContent, matchParent, wrapContent)
        AnkoInternals.addView(root, header)
        val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        // The negative margin stretches the header 18dp past each side of the root, so its rounded
        // card runs wider than the content below it.
        headerParams.horizontalMargin = -root.context.dip(18)
        header.layoutParams = headerParams

        // action row: label, delete, select all, deselect all
        val actionBar = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as _LinearLayout
        actionBar.gravity = Gravity.CENTER_VERTICAL
        actionBar.horizontalPadding = dp8

        val contentLabel = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), 0))
        contentLabel.textResource = ResourceIds.contentLabel
        contentLabel.textColorResource = ColorRes.primaryText
        contentLabel.setPadding(dp8, dp8, dp8, dp8)
        AnkoInternals.addView(actionBar, contentLabel)
        actionBar.lparams(contentLabel, wrapContent, wrapContent)

        // This is a weighted spacer, the same kind as in the language row. It pins the label to
        // the start of the row and the three icons to the end.
        actionBar.lparams(actionBar.space(), 0, actionBar.context.dip(1), 1f)

        // StyleRes.actionButton is used twice: to wrap the context and as the constructor's third
        // argument. All three action icons share the actionIconTint color state list.
        val deleteButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        deleteButton.imageResource = DrawableRes.icDelete
        deleteButton.supportImageTintList = ResourcesCompat.getColorStateList(deleteButton.resources, ColorRes.actionIconTint, null)
        deleteButton.setPadding(dp8, dp8, dp8, dp8)
        deleteButton.setOnClickHandler { onDeleteClick() }
        AnkoInternals.addView(actionBar, deleteButton)
        btnDelete = deleteButton

        val selectAllButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        selectAllButton.imageResource = DrawableRes.icSelectAll
        selectAllButton.supportImageTintList = ResourcesCompat.getColorStateList(selectAllButton.resources, ColorRes.actionIconTint, null)
        selectAllButton.setPadding(dp8, dp8, dp8, dp8)
        // Select all and deselect all start out gone, so at first only the delete icon shows next
        // to the label.
        selectAllButton.visibility = View.GONE
        selectAllButton.setOnClickHandler { onSelectAllClick() }
        AnkoInternals.addView(actionBar, selectAllButton)
        btnSelectAll = selectAllButton

        val deSelectAllButton = AppCompatImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(actionBar), StyleRes.actionButton), null, StyleRes.actionButton)
        deSelectAllButton.imageResource = DrawableRes.icDeselectAll
        deSelectAllButton.supportImageTintList = ResourcesCompat.getColorStateList(deSelectAllButton.resources, ColorRes.actionIconTint, null)
        deSelectAllButton.setPadding(dp8, dp8, dp8, dp8)
        deSelectAllButton.visibility = View.GONE
        deSelectAllButton.setOnClickHandler { onDeSelectAllClick() }
        AnkoInternals.addView(actionBar, deSelectAllButton)
        btnDeSelectAll = deSelectAllButton

        AnkoInternals.addView(root, actionBar)

        // content list with the empty-state layout over it
        val content = AnkoFactories.FRAME_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0)) as _FrameLayout

        val listView = RecyclerView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0))
        // The grid fills rows from left to right. For example, with spanCount 3 and 7 items it
        // shows rows of 3, 3 and 1.
        listView.layoutManager = GridLayoutManager(context, spanCount)
        listView.itemAnimator = DefaultItemAnimator()
        // This tells the RecyclerView that adapter changes do not alter its own size, so it can
        // skip re-measuring itself when items change.
        listView.setHasFixedSize(true)
        listView.horizontalPadding = listView.context.dip(12)
        // The list has 12dp side padding. With clipping off, items stay inset at rest but still
        // draw inside that padding while scrolling and animating.
        listView.clipToPadding = false
        AnkoInternals.addView(content, listView)
        // lparams returns the view it was given, so this assigns the RecyclerView itself after
        // setting its match-parent size.
        contentListView = content.lparams(listView, matchParent, matchParent)

        val emptyView = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(content), 0)) as _LinearLayout
        // Starting as GONE matches the emptyVisible default of false.
        emptyView.visibility = View.GONE
        val emptyText = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(emptyView), 0))
        emptyText.textResource = ResourceIds.emptyMessage
        emptyText.textColorResource = ColorRes.emptyText
        AnkoInternals.addView(emptyView, emptyText)
        AnkoInternals.addView(content, emptyView)
        val emptyParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        // With centered gravity, FrameLayout subtracts the bottom margin from the centered top
        // position. So the message sits 48dp above the exact center of the list area.
        emptyParams.bottomMargin = content.context.dip(48)
        emptyParams.gravity = Gravity.CENTER
        emptyView.layoutParams = emptyParams
        emptyLayout = emptyView

        AnkoInternals.addView(root, content)
        root.lparams(content, matchParent, matchParent)

        AnkoInternals.addView(context, root)
        // The root fills its parent in both directions. These params are set after the
        // context-level addView call.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        rootView = root

    }
    /**
     * The name speaks of help, but this method only forwards a back-press to the context.
     */
    private fun onHelpClick(context: Context) {
        context.invokeBackPressed()
    }

    /**
     * All three action handlers pass straight to the callback. The owner decides what "selected"
     * means and updates the views afterwards, for example through setLoading or emptyVisible.
     */
    private fun onDeleteClick() {
        callback.deleteSelected()
    }

    private fun onSelectAllClick() {
        callback.selectAll()
    }

    private fun onDeSelectAllClick() {
        callback.deselectAll()
    }
    /**
     * Uses the context passed to the constructor, the same one that built these views.
     */
    private fun openLanguageSelector(context: Context) {
            ActivitySelectLang.start(context)
    }
    private fun styleRoundBackground(view: View, drawable: RoundedDrawable) {
        drawable.apply {
            // Only the bottom corners are rounded. The shadow is 20dp with no sideways offset and
            // drops 8dp down, so it appears under the card's lower edge.
            bottomCornerRadius = view.context.dipF(25f)
            fillColorRes = ColorRes.headerBackground
            shadowRadius = view.context.dipF(20f)
            shadowDx = 0f
            shadowDy = view.context.dipF(8f)
        }
    }
    private fun styleCircleBackground(drawable: RoundedDrawable) {
        drawable.apply {
            // Only the fill color is set. The shape comes from circleDrawable, and the text color
            // is set by the caller.
            fillColorRes = ColorRes.languageButtonBackground
        }
    }
}
