/*
 * Builds, in code, a header made of a row with the user's avatar, name and a show-all link, then a
 * 240dp area that holds either a horizontal list of painting cards or an empty-state panel, then a
 * divider. The whole view tree is built once in init and handed back by createView. setPaintings
 * fills the list that the adapter shares and switches which of the two stacked panels is visible.
 * setUser loads the avatar through Coil and writes the name. The view fields are lateinit and are
 * assigned in init, so the setters only work on a constructed instance.
 */
package com.norletor.mahak.view.painting

import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import app.ui.widget.RoundedImageView
import drawable.circleDrawable
import drawable.roundDrawable
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Metadata
import extensions.setDebouncedClickListener
import app.data.ResourceIds
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target

class ItemPaintingHeader(context: Context, private val callback: PaintingCallback) :
    BaseAnkoView(context) {

    /**
     * The same list object is passed to PaintingAdapter, so setPaintings changes it in place
     * instead of replacing it. That keeps the adapter and this view reading one list.
     */
    private val paintings: MutableList<Metadata> = mutableListOf()
    /**
     * Holds the last value given to setUser.
     */
    private var user: UserData? = null

    private lateinit var imgAvatar: ImageView
    private lateinit var txtUser: TextView
    private lateinit var txtShowAll: TextView

    private lateinit var adapterPainting: PaintingAdapter
    /**
     * lytPaintings and lytEmpty are siblings in the same FrameLayout. setPaintings keeps exactly
     * one of them visible.
     */
    private lateinit var lytPaintings: ViewGroup
    private lateinit var lytEmpty: ViewGroup

    private val root: View

    init {
        val avatarSize = context.dip(28)
        val smallSpacing = context.dip(8)
        context.dip(16)
        val cardRadius = context.dip(24)
        // Cards take 60% of the screen width at a 3:2 ratio. For example, a 1080px-wide screen
        // gives 648px wide by 432px tall.
        val cardWidth = (context.resources.displayMetrics.widthPixels * 0.6f).toInt()
        val cardHeight = (cardWidth * 0.6666667f).toInt()

        val viewHelper = AnkoInternals

        // Each view is created through Anko's factories with its parent's context. A theme id of 0
        // in wrapContextIfNeeded adds no theme overlay.
        val rootLayout: _LinearLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(context, 0))

        // A FrameLayout is used so the painting list and the empty panel overlap in the same
        // space. Its height is fixed when it is added to rootLayout.
        val hero: _FrameLayout = AnkoFactories.FRAME_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(rootLayout), 0))
        hero.backgroundColorResource = R.color.background

        val paintingsLayout: _LinearLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(hero), 0))
        paintingsLayout.verticalPadding = smallSpacing

        val headerRow: _LinearLayout = AnkoFactories.LINEAR_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(paintingsLayout), 0))
        headerRow.gravity = Gravity.CENTER_VERTICAL
        headerRow.horizontalPadding = smallSpacing

        val avatarView = RoundedImageView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(headerRow), 0))
        avatarView.setCircle(true)
        // The white circle background shows through the 2dp padding as a ring around the avatar.
        // Elevation and translationZ of 1.5dp each give a total z of 3dp for the shadow.
        avatarView.background = avatarView.circleDrawable { setFillColor(Color.WHITE) }
        avatarView.elevation = avatarView.context.dipF(1.5f)
        avatarView.translationZ = avatarView.context.dipF(1.5f)
        val avatarPadding = avatarView.context.dip(2)
        avatarView.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        viewHelper.addView(headerRow, avatarView)
        // Setting layoutParams after addView replaces the default params that addView assigned.
        avatarView.layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
            marginStart = smallSpacing
        }
        imgAvatar = avatarView

        val userText = AppCompatTextView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(headerRow), 0))
        userText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        userText.textColor = primaryTextColor()
        userText.textSize = 16f
        viewHelper.addView(headerRow, userText)
        // lparams returns the same view it was given, so txtUser refers to userText.
        txtUser = headerRow.lparams(userText, wrapContent, wrapContent)

        // Flexible spacer between the user name and the show-all button
        headerRow.lparams(headerRow.space(), 0, 1, 1f)

        val showAllText = AppCompatTextView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(headerRow), 0))
        showAllText.textResource = ResourceIds.resIdr5
        showAllText.textColorResource = R.color.colorPrimary
        showAllText.textSize = 16f
        showAllText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        // This is a plain click listener, unlike the debounced add button in the empty panel.
        showAllText.setOnClickListener { openPaintings(context, it) }
        viewHelper.addView(headerRow, showAllText)
        txtShowAll = headerRow.lparams(showAllText, wrapContent, wrapContent)

        viewHelper.addView(paintingsLayout, headerRow)
        paintingsLayout.lparams(headerRow, matchParent, wrapContent)

        // Each card is drawn at cardWidth by cardHeight. The adapter shares the paintings list.
        adapterPainting = PaintingAdapter(paintings, cardWidth, cardHeight, callback)
        val recyclerView = RecyclerView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(paintingsLayout), 0))
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        // Change animations take no time, so a rebound card is replaced at once instead of
        // cross-fading.
        itemAnimator.changeDuration = 0L
        recyclerView.itemAnimator = itemAnimator
        recyclerView.horizontalPadding = smallSpacing
        // With clipToPadding off, the first and last cards start 8dp in from the edges but still
        // scroll through the padding area.
        recyclerView.clipToPadding = false
        recyclerView.adapter = adapterPainting
        viewHelper.addView(paintingsLayout, recyclerView)
        recyclerView.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = smallSpacing
        }

        viewHelper.addView(hero, paintingsLayout)
        paintingsLayout.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.CENTER
        }
        lytPaintings = paintingsLayout

        val emptyLayout: _FrameLayout = AnkoFactories.FRAME_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(hero), 0))
        emptyLayout.backgroundResource = R.drawable.all_item_placeholder
        val emptyPadding = emptyLayout.context.dip(32)
        emptyLayout.setPadding(emptyPadding, emptyPadding, emptyPadding, emptyPadding)

        val emptyContent: _LinearLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(emptyLayout), 0))
        emptyContent.gravity = Gravity.CENTER

        val emptyText = AppCompatTextView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(emptyContent), 0))
        emptyText.textResource = ResourceIds.resIdq5
        emptyText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        emptyText.gravity = Gravity.CENTER
        viewHelper.addView(emptyContent, emptyText)
        emptyContent.lparams(emptyText, wrapContent, wrapContent)

        val addButton: _FrameLayout = AnkoFactories.FRAME_LAYOUT.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(emptyContent), 0))
        // The icon is 24dp and the vertical padding is 8dp, so the button is about 40dp tall. A
        // 40dp corner radius is more than half that height, which gives fully rounded pill ends.
        addButton.background = addButton.roundDrawable {
            setCornerRadius(addButton.context.dipF(40f))
            setFillColorRes(R.color.colorPrimary)
        }
        addButton.horizontalPadding = cardRadius
        addButton.verticalPadding = smallSpacing

        val addIcon = AppCompatImageView(viewHelper.wrapContextIfNeeded(viewHelper.getContext(addButton), 0), null, 0)
        addIcon.imageResource = R.drawable.add_icon
        addIcon.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        viewHelper.addView(addButton, addIcon)
        addIcon.layoutParams = FrameLayout.LayoutParams(cardRadius, cardRadius).apply {
            gravity = Gravity.CENTER
        }

        // Debounced, so rapid taps do not fire onRefresh repeatedly.
        addButton.setDebouncedClickListener { callback.onRefresh() }

        viewHelper.addView(emptyContent, addButton)
        val addButtonParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        addButtonParams.verticalMargin = smallSpacing
        addButton.layoutParams = addButtonParams

        viewHelper.addView(emptyLayout, emptyContent)
        emptyContent.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
            gravity = Gravity.CENTER
        }

        viewHelper.addView(hero, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(matchParent, matchParent)
        emptyParams.gravity = Gravity.CENTER
        // The 24dp margin on every side leaves the panel 192dp tall inside the 240dp hero.
        emptyParams.margin = cardRadius
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        viewHelper.addView(rootLayout, hero)
        // The hero stays 240dp tall whichever child is showing, so the header keeps its height
        // when it switches to the empty state.
        rootLayout.lparams(hero, matchParent, rootLayout.context.dip(240))

        val divider: View = AnkoFactories.VIEW.invoke(viewHelper.wrapContextIfNeeded(viewHelper.getContext(rootLayout), 0))
        divider.backgroundResource = R.drawable.bg_divider
        viewHelper.addView(rootLayout, divider)
        // The divider is 6dp tall with 8dp of margin above and below.
        val dividerParams = LinearLayout.LayoutParams(matchParent, rootLayout.context.dip(6))
        dividerParams.verticalMargin = smallSpacing
        divider.layoutParams = dividerParams

        viewHelper.addView(context, rootLayout)
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        // The negative margin lets the header reach 4dp past its parent on each side, where the
        // parent applies margins.
        rootParams.horizontalMargin = -rootLayout.context.dip(4)
        rootLayout.layoutParams = rootParams
        root = rootLayout
    }

    /**
     * Returns the tree already built in init; no new views are created here.
     */
    override fun createView(): View = root

    /**
     * The list is cleared on every call. A null list and an empty list are treated the same and
     * both show the empty panel and hide the show-all link.
     */
    fun setPaintings(value: List<Metadata>?) {
        paintings.clear()
        if (!value.isNullOrEmpty()) {
            lytEmpty.visibility = View.GONE
            lytPaintings.visibility = View.VISIBLE
            txtShowAll.visibility = View.VISIBLE

            paintings.addAll(value)
            // Needed because the adapter reads the shared list, which was just cleared and
            // refilled.
            adapterPainting.notifyDataSetChanged()
        } else {
            lytPaintings.visibility = View.GONE
            txtShowAll.visibility = View.GONE
            lytEmpty.visibility = View.VISIBLE
        }
    }

    fun setUser(value: UserData?) {
        user = value
        bindUser(value)
    }

    /**
     * A non-null user starts an avatar load and sets the name. A null user clears both, so a view
     * that is reused does not keep the previous user.
     */
    private fun bindUser(value: UserData?) {
        if (value != null) {
            val avatarUrl = value.avatar

            // Coil loads the image asynchronously and sets it on imgAvatar when the request
            // finishes.
            SingletonImageLoader.get(imgAvatar.context).enqueue(
            ImageRequest.Builder(imgAvatar.context).data(avatarUrl).target(imgAvatar).build())

            // The name is "First Last", or whichever of the two is set.
            txtUser.text = listOfNotNull(value.firstName, value.lastName).joinToString(" ")
        } else {
            imgAvatar.setImageDrawable(null)
            txtUser.text = null
        }
    }

    /**
     * Reached from the show-all text. It starts ActivityPaintings with the fixed arguments 0L and
     * true.
     */
    private fun openPaintings(context: Context, view: View) {
        ActivityPaintings.startActivity(context, 0L, true)
    }
}
