/*
 * Builds the profile screen in code with Anko. A scrollable column holds four item rows
 * (downloads, notations, favorites, media) under a fixed header with a toolbar, a round avatar
 * straddling the header's lower edge, and the user's name. Every row starts hidden and is filled
 * through the set methods, which copy new data into the lists the row adapters were built with and
 * show a row only when it has items. The scroll view reports to onScrollChanged, which moves the
 * name and moves and shrinks the avatar as content passes under the header, holding both still
 * once the offset reaches collapseDistance. All views are made in init, so every lateinit view
 * exists before any setter or scroll callback can run.
 */
package com.norletor.mahak.view.profile

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import coil3.load

import app.ui.base.BaseAnkoView
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.ui.widget.RoundedImageView

import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.ContentReadProgress
import com.norletor.mahak.model.Notation
import com.norletor.mahak.view.cafe.ActivityNotations
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.content.AdapterContent
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.downloaded.ActivityDownloaded

import core.R
import design.R as DesignR

import drawable.circleDrawable
import drawable.roundDrawable

import extensions.ViewEventListener
import extensions.addToLinearLayout
import extensions.getColorCompat
import extensions.getStatusBarHeight
import extensions.invokeBackPressed
import extensions.setOnClickHandler

import kotlin.math.roundToInt

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Sizes below derive from screen width. An example screen 1080 px wide at 3 px per dip gives
 * headerHeight 365, toolbarHeight 168, avatarSize 240, avatarContainerSize 294, contentOffset 656
 * and collapseDistance 197, the numbers used in the examples that follow.
 */
internal class ActivityProfileUI(context: Context) : BaseAnkoView(context), ScrollCallbacks {

    // region //// properties ////

    private val statusBarHeight = getStatusBarHeight(context)
    /**
     * 33.8% of screen width, e.g. 1080 × 0.338 = 365.04, rounded to 365 px.
     */
    private val headerHeight = (context.resources.displayMetrics.widthPixels * 0.338f).roundToInt()
    private val toolbarHeight = context.dip(56)
    /**
     * 22.2% of screen width, e.g. 1080 × 0.222 = 239.76, rounded to 240 px.
     */
    private val avatarSize = (context.resources.displayMetrics.widthPixels * 0.222f).roundToInt()
    /**
     * Adds an 18dp white ring (9dp each side) around the image: 240 + 54 = 294.
     */
    private val avatarContainerSize = avatarSize + context.dip(18)
    /**
     * Height of the blank spacer at the top of the scroll column, so the first row starts below
     * the header, the lower half of the avatar and 48dp for the name: 365 + 147 + 144 = 656.
     */
    private val contentOffset = headerHeight + avatarContainerSize / 2 + context.dip(48)
    /**
     * Scroll offset at which the header counts as collapsed to toolbar height: 365 − 168 = 197.
     * onScrollChanged stops changing anything past this offset.
     */
    private val collapseDistance = headerHeight - toolbarHeight

    /**
     * How far the avatar is pushed back down at progress 1: header height minus the avatar
     * container, 365 − 294 = 71.
     */
    private val avatarTravel = (headerHeight - avatarContainerSize).toFloat()
    /**
     * Scale lost per unit of progress: 71 / 294 ≈ 0.24.
     */
    private val avatarScaleRatio = avatarTravel / avatarContainerSize

    // endregion

    // region //// adapter ////

    private val downloadedItems = mutableListOf<ContentReadProgress>()
    private val notationItems = mutableListOf<Notation>()
    private val favoriteItems = mutableListOf<ContentReadProgress>()
    private val mediaItems = mutableListOf<Content?>()

    /**
     * Built in init from the lists above. Downloads and favorites use the same card size;
     * notations use wider, shorter cards.
     */
    private val downloadedAdapter: AdapterContentProgress
    private val notationAdapter: AdapterNotation
    private val favoriteAdapter: AdapterContentProgress
    private val mediaAdapter: AdapterContent

    /**
     * Opens the content screen with a transition from the tapped view. The item must be a non-null
     * Content, since the cast throws for anything else.
     */
    class ContentClickListener(private val context: Context) : ViewEventListener {
        override fun onEvent(view: View, item: Any?, position: Int) {
            ActivityContent.startWithTransition(
                context,
                (item as Content).id,
                view
            )
        }
    }

    // endregion

    // region //// views ////

    private lateinit var lytDownloaded: ProfileSetUI
    /**
     * Row containers assigned while the view tree is built in init. They stay GONE until showItems
     * has items for them.
     */
    private lateinit var lytNotation: ProfileSetUI
    private lateinit var lytFavoriets: ProfileSetUI
    private lateinit var lytMedia: ProfileSetUI
    private lateinit var avatarImage: ImageView
    /**
     * The white circle frame that onScrollChanged moves and scales. The image inside it follows
     * along.
     */
    private lateinit var lytAvatar: ViewGroup
    private lateinit var txtUserName: TextView
    /**
     * Only its elevation changes on scroll. The top and scrolling branches set it to 0, and the
     * collapsed branch leaves it as it is.
     */
    private lateinit var lytHeader: ViewGroup

    /**
     * Root frame built once in init and returned by createView.
     */
    private val containerView: View

    // endregion

    // region //// onScrollChanged ////

    override fun onScrollChanged(scrollY: Int) {
        // Three cases by offset: reset at the top, interpolate below collapseDistance, hold beyond
        // it. With the example sizes, scrollY 100 moves the name by −100 with alpha 1 − 100/168 ≈
        // 0.40. Avatar progress is 100/294 ≈ 0.34, giving translationY −100 + 71 × 0.34 ≈ −75.8
        // and scale 1 − 0.24 × 0.34 ≈ 0.92.
        when {
            // Zero or negative offsets restore the resting layout, so a fast fling back to the top
            // leaves no transform behind.
            scrollY <= 0 -> {
                // region //// top state ////

                txtUserName.apply {
                    alpha = 1f
                    translationY = 0f
                }

                lytAvatar.apply {
                    translationY = 0f
                    scaleX = 1f
                    scaleY = 1f
                }

                lytHeader.apply { elevation = 0f }

                // endregion
            }
            // Interpolation range. The name slides up one pixel per scrolled pixel and fades out
            // over one toolbar height of scroll.
            scrollY < collapseDistance -> { // note حد فاصل رسیدن به هدر(انتهای هدر)
                // region //// scrolling state ////

                lytHeader.apply { elevation = 0f }

                txtUserName.apply {
                    translationY = -scrollY.toFloat()
                    alpha = 1f - scrollY.toFloat() / toolbarHeight
                }

                // Progress is measured against the avatar container size, not collapseDistance, so
                // at the collapse point it only reaches 197/294 ≈ 0.67.
                val progress = scrollY / avatarContainerSize.toFloat()
                lytAvatar.apply {
                    // The avatar rises with the scroll while avatarTravel × progress pulls it back
                    // down, so it moves up more slowly than the content.
                    translationY = -scrollY.toFloat() + avatarTravel * progress
                    scaleX = 1f - avatarScaleRatio * progress
                    scaleY = 1f - avatarScaleRatio * progress
                }

                // endregion
            }
            else -> {
                // region //// collapsed state ////

                txtUserName.apply {
                    // Name held where the scrolling branch would put it at scrollY =
                    // collapseDistance.
                    translationY = -collapseDistance.toFloat()
                    alpha = 1f - collapseDistance.toFloat() / toolbarHeight
                }

                // Same formula with scrollY fixed at collapseDistance: progress ≈ 0.67,
                // translationY ≈ −197 + 47.6 ≈ −149.4, scale ≈ 0.84. The avatar stays where the
                // interpolation ended.
                val progress = collapseDistance / avatarContainerSize.toFloat()
                lytAvatar.apply {
                    translationY = -collapseDistance.toFloat() + avatarTravel * progress
                    scaleX = 1f - avatarScaleRatio * progress
                    scaleY = 1f - avatarScaleRatio * progress
                }

                // endregion
            }
        }
    }

    // endregion

    // region //// root ////

    init {
        val iconPadding = context.dip(8)
        val headerColor = context.getColorCompat(DesignR.color.primary)
        // Content cards are sized to show about 2.7 across after 48dp of padding: (1080 − 144)/2.7
        // ≈ 346 px wide and 346 × 1.33 ≈ 460 tall. Notation cards fit about 1.27 across: (1080 −
        // 96)/1.27 ≈ 774 wide and 774 × 0.36 ≈ 278 tall.
        val contentItemWidth = ((context.resources.displayMetrics.widthPixels - context.dip(48)) / 2.7f).toInt()
        val notationItemWidth = ((context.resources.displayMetrics.widthPixels - context.dip(32)) / 1.27f).toInt()
        val contentItemHeight = (contentItemWidth * 1.33f).toInt()
        val notationItemHeight = (notationItemWidth * 0.36f).toInt()

        // Adapters must exist before the rows below are built, because each ProfileSetUI receives
        // its adapter when it is constructed.
        downloadedAdapter = AdapterContentProgress(contentItemWidth, contentItemHeight, downloadedItems)
        notationAdapter = AdapterNotation(notationItemWidth, notationItemHeight, notationItems)
        favoriteAdapter = AdapterContentProgress(contentItemWidth, contentItemHeight, favoriteItems)
        mediaAdapter = AdapterContent(
            mediaItems,
            ContentClickListener(context)
        )

        // A frame draws its children in order, so the header column added after the scroll view is
        // drawn on top of it, and rows scroll underneath the header.
        containerView = context.frameLayout {
            backgroundColorResource = DesignR.color.background

            // Scroll view whose offsets drive onScrollChanged once the callback is registered.
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                isFillViewport = true
                overScrollMode = View.OVER_SCROLL_NEVER

                setScrollViewCallbacks(this@ActivityProfileUI)

                verticalLayout {
                    // note space under the header
                    view().lparams(width = matchParent, height = contentOffset)

                    // Animates the column's children as they are laid out.
                    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.recycler_anim)

                    // region //// downloaded ////
                    lytDownloaded = addToLinearLayout(
                        ProfileSetUI(
                            context = context,
                            title = context.getString(R.string.download),
                            indicatorHeight = contentItemHeight,
                            adapter = downloadedAdapter,
                            { openDownloads(context) },
                        )
                    )
                    // endregion
                    // region ////  note ////
                    lytNotation = addToLinearLayout(
                        ProfileSetUI(
                            context = context,
                            title = context.getString(R.string.notation),
                            indicatorHeight = notationItemHeight,
                            adapter = notationAdapter,
                            { openNotations(context) }
                        )
                    )
                    // endregion
                    // region //// favorite ////
                    lytFavoriets = addToLinearLayout(
                        ProfileSetUI(
                            context = context,
                            title = context.getString(R.string.favorites),
                            indicatorHeight = contentItemHeight,
                            adapter = favoriteAdapter,
                            { openBookmarks(context, context) }
                        )
                    )
                    // endregion
                    // region //// media ////
                    lytMedia = addToLinearLayout(
                        ProfileSetUI(
                            context = context,
                            title = context.getString(R.string.media),
                            indicatorHeight = contentItemWidth,
                            adapter = mediaAdapter,
                            ::doNothing
                        )
                    )
                    // endregion

                    lytDownloaded.setRootVisibility(View.GONE)
                    // All four rows begin hidden. showItems reveals each one once its list is
                    // non-empty.
                    lytNotation.setRootVisibility(View.GONE)
                    lytFavoriets.setRootVisibility(View.GONE)
                    lytMedia.setRootVisibility(View.GONE)

                    // 24dp of space after the last row.
                    view().lparams(width = matchParent, height = dip(24))
                }.apply {
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }
            }.lparams(width = matchParent, height = matchParent)

            // Header column: a frame holding the header and avatar, then the name below it.
            verticalLayout {
                frameLayout {
                    lytHeader = frameLayout {
                        // Rounded bottom corners in the header color, 25dp radius.
                        background = roundDrawable {
                            setBottomCornerRadius(dip(25f).toFloat())
                            fillColor = headerColor
                        }

                        linearLayout {
                            backgroundColor = headerColor
                            horizontalPadding = dip(16)
                            gravity = Gravity.CENTER_VERTICAL

                            // note Back Button
                            ankoView(
                                { AppCompatImageView(it, null, DesignR.style.ToolbarIcon) },
                                theme = DesignR.style.ToolbarIcon
                            ) {
                                imageResource = DesignR.drawable.ic_back
                                supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)

                                // The back icon's handler performs a back press on the context
                                // through openSettings.
                                setOnClickHandler { it: View ->
                                    openSettings(context, it)
                                }
                            }

                            // note Space Fill
                            view().lparams(width = 0, height = dip(1), weight = 1f)

                            // note Menu Button
                            ankoView(
                                { AppCompatImageView(it, null, DesignR.style.ToolbarIcon) },
                                theme = DesignR.style.ToolbarIcon
                            ) {
                                imageResource = DesignR.drawable.ic_menu
                                supportImageTintList = ColorStateList.valueOf(Color.WHITE)
                                setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
                                // The menu icon opens ActivityProfileMenu.
                                setOnClickHandler { it: View ->
                                    openProfileMenu(context, it)
                                }
                            }

                        }.apply {
                            // The toolbar sits below the status bar through topMargin and is
                            // toolbarHeight tall inside the header.
                            layoutParams = FrameLayout.LayoutParams(matchParent, toolbarHeight).apply {
                                topMargin = statusBarHeight
                            }
                        }
                    }.lparams(width = matchParent, height = headerHeight)

                    // Anchored bottom-center in a frame of header height plus half the circle, so
                    // half the avatar overlaps the header's lower edge. With the example sizes,
                    // the 512 px frame puts the circle from 218 to 512, 147 px of it over the
                    // header, which ends at 365.
                    lytAvatar = frameLayout {
                        background = circleDrawable {
                            fillColor = Color.WHITE
                            shadowRadius = dip(4f)
                            shadowDx = 0f
                            shadowDy = 8f
                        }

                        avatarImage = ankoView({ RoundedImageView(it) }, theme = 0) {
                            isCircle = true
                        }.apply {
                            layoutParams = FrameLayout.LayoutParams(
                                avatarSize,
                                avatarSize
                            ).apply { gravity = Gravity.CENTER }
                        }
                    }.apply {
                        layoutParams = FrameLayout.LayoutParams(
                            avatarContainerSize,
                            avatarContainerSize
                        ).apply {
                            topMargin = -avatarContainerSize / 2
                            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                        }
                    }
                }.lparams(width = matchParent, height = headerHeight + avatarContainerSize / 2)

                // note Nick
                txtUserName = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    // Single-line name centered under the avatar. onScrollChanged slides and fades
                    // it.
                    singleLine = true
                    dip(4).let { setPadding(it, it, it, it) }
                    textSize = 20.0F
                }.apply {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }.lparams(width = matchParent, height = wrapContent)
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Returns the tree built in init; no new views are made per call.
     */
    override fun createView(): View {
        return containerView
    }

    // endregion

    // region //// data ////

    fun setUserData(userData: UserData?) {
        // A null userData passes null to both the text and the image loader.
        txtUserName.text = userData?.fullName
        avatarImage.load(userData?.avatar)
    }

    /** The number of the user's downloads, shown by the downloads row's "show all". */
    fun setCount(count: Int?) {
        // The downloads total comes only from this count, because setReadProgress calls showItems
        // without counting. A null count becomes 0.
        lytDownloaded.totalCount = count ?: 0
    }

    fun setReadProgress(items: List<ContentReadProgress>?) = showItems(lytDownloaded, downloadedItems, items, downloadedAdapter)

    /**
     * The other three rows take their total from the number of items they show.
     */
    fun setNotations(items: List<Notation>?) = showItems(lytNotation, notationItems, items, notationAdapter, true)

    fun setRecentReadProgress(items: List<ContentReadProgress>?) = showItems(lytFavoriets, favoriteItems, items, favoriteAdapter, true)

    fun setContents(items: List<Content>?) = showItems(lytMedia, mediaItems, items, mediaAdapter, true)

    /** Refills a section's list in place (its adapter holds it); a section with nothing to show stays hidden. */
    private fun <T> showItems(set: ProfileSetUI, list: MutableList<T>, items: List<T>?, adapter: RecyclerView.Adapter<*>, counted: Boolean = false) {
        // Refilling the same list object keeps the adapter's reference current. Null items leave
        // the list empty, which hides the row.
        list.clear()
        items?.let { list.addAll(it) }
        // Full refresh, since the whole list content was replaced.
        adapter.notifyDataSetChanged()
        if (counted) set.totalCount = list.size
        set.setRootVisibility(if (list.isEmpty()) View.GONE else View.VISIBLE)
    }

    // endregion

    // region //// action functions ////

    private fun doNothing() {
    }

    private fun openProfileMenu(context: Context, it: View) {
        // Opens ActivityProfileMenu; the view argument is not used.
        ActivityProfileMenu.start(context)
    }

    private fun openSettings(context: Context, it: View) {
        // Back press for the toolbar's back icon; the view argument is not used.
        context.invokeBackPressed()
    }

    private fun openDownloads(context: Context) {
        ActivityDownloaded.start(context)
    }

    private fun openNotations(context: Context) {
        // Opens the notations screen marked as the user's own.
        ActivityNotations.start(context, isMyOwn = true)
    }

    private fun openBookmarks(context: Context, it: Context) {
        // Opens the contents list with 0L, the bookmark title string and the "bookmark" key. The
        // second context only supplies the title string.
        ActivityContents.start(
            context,
            0L,
            it.getString(R.string.bookmark),
            "bookmark"
        )
    }

    // endregion
}
