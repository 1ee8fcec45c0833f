/*
 * Builds the scrolling page for one question in code with the Anko DSL. The page holds a title, a
 * description, a stream media frame, collapsible markdown text, tags, the question body, authors,
 * banners, comments and related contents, with a toolbar, a progress overlay, an offline overlay
 * and an audio bottom sheet layered on top. Assigning `question` pushes its fields into observable
 * holders and child UIs. The first non-null question also creates a `QuestionViewModel`, whose
 * observers then feed the bookmark state, the user, comments, the offline flag and related items.
 * The audio sheet follows the shared `CachedExoPlayer` singleton and opens only while that
 * player's URI matches this question's attachment. Tag and comment callbacks start other screens
 * or sheets, and they show a login dialog to guests.
 */
package com.norletor.mahak.view.question

import app.database.migrations.DataRepository as AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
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
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import app.exoplayer.AudioDataExoPlayer
import app.exoplayer.CachedExoPlayer
import app.exoplayer.ForwardingExoPlayer
import coil3.load
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.core.LockableBottomSheetBehavior
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Comment
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Question
import com.norletor.mahak.model.Tag
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.content.ContentAuthorsUI
import com.norletor.mahak.view.content.ContentCommentsUI
import com.norletor.mahak.view.content.ContentRelatedUI
import com.norletor.mahak.view.content.ContentTagsUI
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.reader.video.PlayerItemUI
import com.google.android.material.bottomsheet.BottomSheetBehavior
import config.AppConfig
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import kotlinx.coroutines.runBlocking
import app.comment.adapter.ItemCommentListener
import logging.Logger
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import observable.ObservableBoolean
import observable.ObservableText
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.design.coordinatorLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.include
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import app.recycler.ObservableNestedScrollView
import scroll.ObservableScrollView
import app.recycler.ScrollCallbacks
import app.tagview.TagData as TagItem
import app.tagview.TagView
import textutil.fullLineCount
import app.ui.widget.RoundedFrameLayout
import theme.R
import theme.roundStrokeDrawable
import util.addUI
import util.color
import util.differsFrom
import util.onClick
import util.onThrottledClick
import util.statusBarHeight
import app.viewmodel.QuestionViewModel

/**
 * One page item that combines the player base class with scroll, tag-click and comment callbacks.
 * Every view is built in `init`, so the setters below can touch the `lateinit` views from the
 * first assignment onward.
 */
@SuppressLint("UnsafeOptInUsageError")
class PageItemQuestionUI(context: Context, private val ageGroup: Int, private val owner: LifecycleOwner) : PlayerItemUI(context), ScrollCallbacks, TagView.OnTagClickListener, ItemCommentListener {
    //region Fields
    private val titleData: ObservableText = ObservableText()
    /**
     * Holds the description text. The description view observes it, and `bindQuestion` stores it
     * trimmed, or null when the question has none.
     */
    private val descData: ObservableText = ObservableText()
    /**
     * Holds the markdown body. Its observer hides the text view when the value is null or empty,
     * and `bindQuestion` always stores a trimmed, non-null string.
     */
    private val textData: ObservableText = ObservableText()
    /**
     * Drives the visibility of the rounded media frame. The frame is shown only when the bound
     * question is a stream.
     */
    private val streamData: ObservableBoolean = ObservableBoolean()
    /**
     * Keeps the latest user from the view model. `applyUser` also forwards it to the comments UI.
     */
    private var userData: UserData? = null
    /**
     * The question being shown. Assigning null clears the page through `bindQuestion(null)` and
     * leaves any existing view model in place.
     */
    var question: Question? = null
        set(value) {
            // `updateContent` runs before `field` is assigned, so inside it `question` still holds
            // the previous value. `loadPic` and the tag and banner checks compare against that
            // value to skip unchanged parts.
            updateContent(value)
            field = value
            // A view model is created only once, for the first non-null question, and only when
            // the context is a `FragmentActivity`. Questions assigned later reuse it, even when
            // their id differs.
            if (value != null && viewModel == null) {
                (context as? FragmentActivity)?.also { activity ->
                    viewModel = QuestionViewModel[activity, value.id, 18]
                }
            }
        }
    /**
     * Each non-null assignment registers a full set of observers through `bindViewModel`. The
     * question setter assigns it at most once.
     */
    private var viewModel: QuestionViewModel? = null
        set(value) {
            field = value
            if (value != null) bindViewModel(value)
        }
    private var isOffline: Boolean = false
    //endregion

    //region Measurements
    private val expandedWidth: Int = (context.resources.displayMetrics.widthPixels * 0.77f).toInt() + context.dip(40)
    /**
     * Scroll distance in pixels (10dp) at which the toolbar becomes visible.
     */
    private val scrollThreshold = context.dip(10)
    /**
     * Largest downward shift of the time bar, reached when the audio sheet is fully expanded.
     */
    private val playerOffset = context.dip(25)
    //endregion

    private val strokeDrawable = context.roundStrokeDrawable {
        // The sheet background starts as a white fill with a primary-coloured stroke. `onSlide`
        // later recolours the fill as the sheet moves.
        setColor(Color.WHITE)
        setCornerRadius(context.dip(5f))
        strokeColor = primaryColor
        setIntrinsicHeight(context.dip(40f))
    }
    /**
     * Created on first use, which is the first time the markdown observer fires.
     */
    private val placeholder: MarkdownRenderer by lazy { MarkdownRenderer(context) }

    //region Sheets
    private var sheetBehavior: LockableBottomSheetBehavior<View>
    //endregion

    //region Views
    private val rootView: View
    /**
     * Returns the tree built once in `init`. Repeated calls hand back the same root view.
     */
    override fun createView(): View = rootView
    private lateinit var imgPic: ImageView
    private lateinit var txtMarkdown: TextView
    private lateinit var imgExpand: ImageView
    private lateinit var tagsUI: ContentTagsUI
    private lateinit var questionUI: QuestionUI
    private lateinit var lytQuestion: ViewGroup
    private lateinit var authorsUI: ContentAuthorsUI
    private lateinit var lytBanners: LinearLayout
    private lateinit var commentsUI: ContentCommentsUI
    private lateinit var lytComments: ViewGroup
    private lateinit var relatedUI: ContentRelatedUI
    private lateinit var lytRelated: ViewGroup
    private lateinit var scrollView: ObservableScrollView
    private lateinit var toolbarUI: QuestionToolbarUI
    private lateinit var lytProgress: ViewGroup
    private lateinit var audioControlView: PlayerControlView
    private lateinit var playerTimeBar: DefaultTimeBar
    private lateinit var offlineView: ViewGroup
    //endregion

    //region Initialization
    init {
        // Pixel sizes computed once for the current display density and reused throughout the
        // layout below.
        val margin5 = context.dip(5)
        val margin8 = context.dip(8)
        val margin16 = context.dip(16)
        val margin24 = context.dip(24)
        val margin32 = context.dip(32)
        val width = context.resources.displayMetrics.widthPixels
        val dividerColor = context.color(R.color.divider)
        // The audio sheet starts hidden and can be hidden again by the user, with a 67dp peek
        // height. Only the audio listener and `hideSheet` change its state from code.
        sheetBehavior = LockableBottomSheetBehavior<View>().apply {
            peekHeight = context.dip(67)
            isHideable = true
            isFitToContents = true
            state = BottomSheetBehavior.STATE_HIDDEN
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Negative offsets occur between the collapsed and hidden states. Colours and
                    // translation change only across the collapsed-to-expanded range.
                    if (slideOffset < 0f) return
                    // The fill moves from the primary colour at offset 0 to white at offset 1, and
                    // the time bar gets the reverse blend, so the two stay in contrast. At offset
                    // 0.5 both become an even mix of the two colours.
                    strokeDrawable.setColor(ColorUtils.blendARGB(primaryColor, Color.WHITE, slideOffset))
                    strokeDrawable.invalidateSelf()
                    val offsetColor = ColorUtils.blendARGB(Color.WHITE, primaryColor, slideOffset)
                    playerTimeBar.setScrubberColor(offsetColor)
                    playerTimeBar.setPlayedColor(offsetColor)
                    // At offset 0.5 the time bar moves down by 12.5dp, half of `playerOffset`.
                    playerTimeBar.translationY = slideOffset * playerOffset
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Hiding the sheet stops playback, but only when the attached player is a
                    // `ForwardingExoPlayer`. Any other player keeps playing.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        val currentPlayer = audioControlView.player
                        if (currentPlayer is ForwardingExoPlayer) currentPlayer.stop()
                    }
                }
            })
        }

        // Dividers are skipped for the Yadovin build
        val flavor = AppConfig.Flavor.YARESTAN

        // The coordinator hosts the main frame, the audio sheet and the offline overlay, stacked
        // in that order so the overlay is drawn on top.
        rootView = context.coordinatorLayout {
            backgroundColorResource = R.color.background

            frameLayout {
                // This scroll view reports its offset to `onScrollChanged`, which toggles the
                // toolbar.
                scrollView = ankoView({ ObservableNestedScrollView(it) }, 0) {
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                    setScrollViewCallbacks(this@PageItemQuestionUI)
                    // Fills the viewport, so short content still stretches the column to the full
                    // height.
                    isFillViewport = true

                    verticalLayout {
                        // Media frame keeps a 16:9 ratio of the content width
                        val mediaHeight = ((width - margin32) * 0.5625f).toInt()
                        // Keeps the title below the toolbar, which is added later in the same
                        // frame and drawn over the scroll view.
                        space().lparams(matchParent, dip(56))

                        ankoView({ AppCompatTextView(it) }, 0) {
                            textAppearance = R.style.TextAppearance_Title
                            textColorResource = R.color.text_title
                            includeFontPadding = false
                            // Each title change is copied into this view. The old value is passed
                            // along but not used.
                            titleData.observe { oldVal, newVal -> setTitleText(this, oldVal, newVal) }
                        }.lparams(wrapContent, wrapContent) { horizontalMargin = margin16 }

                        ankoView({ AppCompatTextView(it) }, 0) {
                            singleLine = true
                            includeFontPadding = false
                            descData.observe { oldVal, newVal -> setDescText(this, oldVal, newVal) }
                        }.lparams(wrapContent, wrapContent) { horizontalMargin = margin16 }

                        ankoView({ RoundedFrameLayout(it) }, 0) {
                            setRadius(dip(10f).toFloat())
                            setBorderSize(0f)
                            backgroundColor = context.color(R.color.card_background)
                            visibility = View.GONE
                            // Shows the media frame only while the bound question is a stream.
                            streamData.observe { _, newVal -> visibility = if (newVal) View.VISIBLE else View.GONE }

                            imgPic = imageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(matchParent, matchParent)

                            // Assigns the inherited `playerView` field. The view stays hidden
                            // until `bindQuestion` finds a stream, and its controller starts
                            // hidden.
                            playerView = include<PlayerView>(media.R.layout.player_view) {
                                controllerAutoShow = true
                                hideController()
                                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                                visibility = View.GONE
                            }
                        }.lparams(matchParent, mediaHeight) {
                            horizontalMargin = margin16
                            topMargin = margin8
                        }

                        verticalLayout {
                            backgroundColorResource = R.color.background
                            gravity = Gravity.CENTER_HORIZONTAL

                            // The body starts collapsed at five lines. The chevron below lifts
                            // this limit.
                            txtMarkdown = ankoView({ AppCompatTextView(it) }, 0) {
                                verticalPadding = margin8
                                horizontalPadding = margin16
                                maxLines = 5
                                visibility = View.GONE
                                // Renders through the lazy `placeholder` renderer and hides the
                                // view when there is no text.
                                textData.observe { _, newVal ->
                                    setMarkdownText(placeholder, newVal)
                                    visibility = if (newVal.isNullOrEmpty()) View.GONE else View.VISIBLE
                                }
                            }.lparams(matchParent, wrapContent) { topMargin = margin8 }

                            // The expand chevron is shown by `bindQuestion` only when the rendered
                            // text needs more than five lines. It hides itself once tapped.
                            imgExpand = imageView {
                                setPadding(margin8, margin8, margin8, margin8)
                                imageResource = R.drawable.ic_chevron_down_16dp
                                visibility = View.GONE
                                onClick {
                                    visibility = View.GONE
                                    // A limit of 500 lines shows the whole body in practice, and
                                    // there is no path here that collapses it again.
                                    txtMarkdown.maxLines = 500
                                }
                            }

                            // Tag clicks return to this class through `onTagClick`.
                            tagsUI = ContentTagsUI(context, this@PageItemQuestionUI)
                            addView(tagsUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

                            lytQuestion = verticalLayout {
                                // The divider is added only when the configured flavor's name
                                // differs from the literal it is compared with. The same check
                                // guards the comments and related dividers.
                                if ("Yadovin" != flavor.flavorName) {
                                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                        backgroundResource = R.drawable.bg_divider
                                        setSupportBackgroundTintList(ColorStateList.valueOf(dividerColor))
                                    }.lparams(matchParent, dip(5)) {
                                        topMargin = margin24
                                        bottomMargin = margin24
                                    }
                                }
                                // `addUI` places the question body view inside this column, below
                                // the optional divider.
                                questionUI = addUI(QuestionUI(context))
                            }.lparams(matchParent, wrapContent)

                            authorsUI = ContentAuthorsUI(context)
                            addView(authorsUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

                            // Empty until `bindQuestion` fills it with one image view per banner.
                            lytBanners = verticalLayout {
                            }.lparams(matchParent, wrapContent)

                            // Stays hidden until `updateContent` reads the question's commenting
                            // state.
                            lytComments = verticalLayout {
                                visibility = View.GONE
                                if ("Yadovin" != flavor.flavorName) {
                                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                        backgroundResource = R.drawable.bg_divider
                                        setSupportBackgroundTintList(ColorStateList.valueOf(dividerColor))
                                    }.lparams(matchParent, dip(5)) {
                                        bottomMargin = margin24
                                    }
                                }
                                // The add-comment and view-comments lambdas route to
                                // `onAddComment` and `onViewComments`. Item-level actions come
                                // back through the `ItemCommentListener` overrides.
                                commentsUI = ContentCommentsUI(context, ageGroup, { onAddComment() }, { onViewComments() }, this@PageItemQuestionUI)
                                addView(commentsUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))
                            }

                            // Becomes visible only when the view model delivers a non-empty
                            // related list.
                            lytRelated = verticalLayout {
                                visibility = View.GONE
                                bottomPadding = margin8
                                if ("Yadovin" != flavor.flavorName) {
                                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                                        backgroundResource = R.drawable.bg_divider
                                        setSupportBackgroundTintList(ColorStateList.valueOf(dividerColor))
                                    }.lparams(matchParent, dip(5)) {
                                        verticalMargin = margin24
                                    }
                                }
                                relatedUI = ContentRelatedUI(context, ageGroup)
                                addView(relatedUI.createView())
                            }
                        }.lparams(matchParent, wrapContent)
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                }.lparams(matchParent, matchParent)

                // Added after the scroll view, so it is drawn on top of it. Its bookmark callback
                // goes to `onBookmarkQuestion`.
                toolbarUI = addUI(QuestionToolbarUI(context, ::onBookmarkQuestion))

                lytProgress = frameLayout {
                    backgroundColor = 0x50000000
                    // While visible, the overlay consumes touches so the page beneath cannot be
                    // used. `bindQuestion` hides it once a question arrives.
                    isClickable = true
                    visibility = View.GONE

                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = dip(64)

                        ankoView({
                            MaterialProgressBar(it).apply {
                                indeterminateDrawable = IndeterminateProgressDrawable(it, 2f, true, 0f, false)
                                setUseIntrinsicPadding(false)
                            }
                        }, 0) {
                            indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
                            alpha = 0.8f
                        }.lparams(margin32, margin32)
                    }.layoutParams = FrameLayout.LayoutParams(matchParent, dip(56)).apply {
                        // Places the spinner row in the 56dp toolbar band just below the status
                        // bar.
                        topMargin = context.statusBarHeight
                    }
                }.lparams(matchParent, matchParent)
            }.layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)

            // Audio bottom sheet
            frameLayout {
                frameLayout {
                    // Uses the shared `strokeDrawable`, so the colour changes in `onSlide` show
                    // here directly.
                    background = strokeDrawable
                    // Consumes taps, so touches on the sheet do not fall through to the content
                    // behind it.
                    isClickable = true
                    isFocusable = true

                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        horizontalPadding = dip(20)
                        bottomPadding = dip(25)

                        // Shows the sheet while the playing audio belongs to this question
                        val audioListener = object : Player.Listener {
                            // Reacts only to non-idle states. A match between the player URI and
                            // the question attachment expands the sheet, and any other URI hides
                            // it.
                            override fun onPlaybackStateChanged(playbackState: Int) {
                                if (playbackState != Player.STATE_IDLE) {
                                    val currentUrl = CachedExoPlayer.getInstance().getCurrentUri()?.toString()
                                    if (currentUrl == question?.attachment?.url) {
                                        expandSheet()
                                        return
                                    }
                                    hideSheet()
                                }
                            }
                        }

                        audioControlView = include<PlayerControlView>(media.R.layout.audio_control_view) {
                            // Binds the controls to the process-wide cached player, the same
                            // instance that the listener queries.
                            player = CachedExoPlayer.getInstance()
                            // The listener is registered on attach and removed on detach, so the
                            // shared player holds a reference to this page only while its view is
                            // on screen.
                            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                override fun onViewAttachedToWindow(v: View) {
                                    CachedExoPlayer.getInstance().addListener(audioListener)
                                }

                                override fun onViewDetachedFromWindow(v: View) {
                                    CachedExoPlayer.getInstance().removeListener(audioListener)
                                }
                            })
                        }.lparams(matchParent, wrapContent) { verticalMargin = margin24 }
                        // The progress bar is looked up by id inside the included layout. `!!`
                        // throws if that layout has no such view.
                        playerTimeBar = audioControlView.findViewById<DefaultTimeBar>(androidx.media3.ui.R.id.exo_progress)!!
                    }.lparams(matchParent, wrapContent)
                }.layoutParams = FrameLayout.LayoutParams(matchParent, matchParent).apply {
                    // The negative margin extends the inner frame 5dp beyond the bottom of its
                    // container.
                    bottomMargin = -margin5
                }
            }.layoutParams = CoordinatorLayout.LayoutParams(matchParent, wrapContent).apply {
                // Attaching the behavior to these layout params is what makes this frame act as
                // the bottom sheet.
                behavior = sheetBehavior
            }

            // A full-screen overlay with a translucent background, an icon and an offline message.
            offlineView = frameLayout {
                isSoundEffectsEnabled = false
                // Being clickable blocks touches to the page beneath, and disabling sound effects
                // keeps those taps silent.
                isClickable = true
                visibility = View.GONE

                view {
                    backgroundColorResource = R.color.background
                    alpha = 0.88f
                }.lparams(matchParent, matchParent)

                verticalLayout {
                    gravity = Gravity.CENTER
                    val iconSize = dip(72)

                    ankoView({ AppCompatImageView(it, null, 0) }, 0) {
                        imageResource = R.drawable.ic_offline
                        setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_secondary)))
                    }.lparams(iconSize, iconSize)

                    ankoView({ AppCompatTextView(it) }, 0) {
                        textResource = config.R.string.msg_offline
                        textColorResource = R.color.text_secondary
                        gravity = Gravity.CENTER
                        maxWidth = dip(220)
                    }.lparams(wrapContent, wrapContent) { topMargin = margin8 }
                }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                    gravity = Gravity.CENTER
                    bottomMargin = dip(52)
                }
            }.apply {
                layoutParams = CoordinatorLayout.LayoutParams(matchParent, matchParent)
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }
    //endregion

    private var lastScrollY = -1

    /**
     * Sets the new title only. The old value is ignored.
     */
    private fun setTitleText(txtTitle: AppCompatTextView, oldVal: String?, newVal: String?) {
        txtTitle.text = newVal
    }

    private fun setDescText(txtDesc: AppCompatTextView, oldVal: String?, newVal: String?) {
        txtDesc.text = newVal
    }

    /**
     * Opens the comment sheet only once a question is set. Without a view model,
     * `openCommentSheet` does nothing.
     */
    private fun onAddComment() {
        if (question != null) openCommentSheet()
    }

    private fun expandSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun hideSheet() {
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    private fun onViewComments() {
        if (question != null) openComments()
    }

    private fun openComments() {
        // The content id comes from the view model, so nothing happens before the first question
        // creates it.
        viewModel?.let { ActivityComments.startActivity(context, it.getContentId(), 42, 18) }
    }

    private fun openCommentSheet() {
        viewModel?.let { SheetComment.start(context, it.getContentId(), 42) }
    }

    private fun loadPic(pic: String?) {
        // Here `question` is still the previous question, so the image loads only when the picture
        // differs from the last one shown.
        if (pic == question?.pic) return
        Logger.v("load content pic")
        imgPic.load(pic)
    }

    /**
     * Only type 0 is handled. The toolbar shows its bookmarking state until the view model's
     * callback clears it.
     */
    private fun onBookmarkQuestion(type: Int, bookmark: Boolean) {
        if (type == 0) {
            viewModel?.let {
                setToolbarBookmarked(true)
                it.bookmark(context, bookmark) { setToolbarBookmarked(false) }
            }
        }
    }

    //region Data Updates
    private fun updateRelatedContents(contents: List<*>?) {
        // The section is shown for any non-empty list, even if none of its items is a `Content`,
        // because filtering happens only afterwards.
        lytRelated.visibility = if (!contents.isNullOrEmpty()) View.VISIBLE else View.GONE
        relatedUI.setRelatedItems(contents?.filterIsInstance<Content>()?.toMutableList())
    }

    /**
     * Binds the common fields first. Authors, tags and comment visibility are updated only for a
     * non-null question.
     */
    private fun updateContent(data: Question?) {
        Logger.v("update content")
        bindQuestion(data)
        if (data != null) {
            authorsUI.setAuthors(data.authors)

            //Tags
            if (question?.tags.differsFrom(data.tags))
                // Tags are rebuilt only when they differ from the previous question's tags, which
                // avoids redrawing identical tag views.
                tagsUI.setTags(data.tags?.toMutableList())

            // A commentingState of 1 hides the comments block, and every other value shows it.
            lytComments.visibility = if (data.commentingState != 1) View.VISIBLE else View.GONE
        }
    }

    private fun bindQuestion(data: Question?) {
        // Each bind returns the scroll view to the top, so a new question never opens at the old
        // scroll position.
        scrollView.fullScroll(View.FOCUS_UP)
        // A null question resets the body, banners, player, bookmark button and stream frame, then
        // returns before any field is read.
        if (data == null) {
            questionUI.bindQuestion(null)
            lytBanners.visibility = View.GONE
            playerView?.visibility = View.GONE
            toolbarUI.setBookmarkVisible(false)
            streamData.set(false)
            return
        }
        lytProgress.visibility = View.GONE
        streamData.set(data.isStream)
        toolbarUI.setBookmarkVisible(data.canBookmark)
        loadPic(data.pic)
        playerView?.visibility = if (data.isStream) View.VISIBLE else View.GONE
        titleData.set(data.title)
        // A null text becomes an empty string, which hides both the markdown view and the chevron.
        val text = data.text?.trim() ?: ""
        descData.set(data.desc?.trim())
        textData.set(text)
        if (text.isEmpty()) {
            imgExpand.visibility = View.GONE
        } else {
            // Line count is only known after layout
            txtMarkdown.post {
                // Reads the line count after layout. For example, a body that wraps to 8 lines
                // shows the chevron, and one with exactly 5 lines does not.
                imgExpand.visibility = if (txtMarkdown.fullLineCount() > 5) View.VISIBLE else View.GONE
            }
        }
        questionUI.bindQuestion(data)
        // Passes the state and expiry through unchanged, and this happens for every non-null
        // question.
        commentsUI.setState(data.commentingState, data.commentingExpire)

        val banners = data.banners
        if (!banners.isNullOrEmpty()) {
            // Banner views are rebuilt only when the list differs from the previous question's
            // list. Otherwise the existing views and click handlers stay.
            if (banners.differsFrom(question?.banners)) {
                lytBanners.removeAllViews()
                lytBanners.visibility = View.VISIBLE
                for (banner in banners) {
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.FIT_START
                    imageView.load(banner.pic)
                    val action = banner.action
                    if (action != null) {
                        // Throttled clicks guard against repeated taps. The action runs only while
                        // the view model has loaded content.
                        imageView.onThrottledClick {
                            val currentViewModel = viewModel
                            if (currentViewModel != null && currentViewModel.getContent() != null) {
                                // The action receives the question id, the banner description and
                                // the banner picture captured when the banner was bound.
                                Action.prepareAction(imageView.context, action, 0L, null, 0L, data.id, banner.desc, banner.pic)
                            }
                        }
                    }
                    val params = LinearLayout.LayoutParams(matchParent, wrapContent)
                    params.verticalMargin = context.dip(8)
                    lytBanners.addView(imageView, params)
                }
            }
            // Returning here means only an empty or null banner list reaches the hide below.
            return
        }
        // Reached only when the question has no banners.
        lytBanners.visibility = View.GONE
    }

    private fun updateUser(userData: UserData?) {
        commentsUI.setUser(userData)
    }

    private fun setToolbarBookmarked(value: Boolean) {
        toolbarUI.isBookmarking = value
    }

    private fun setBookmarkStateIcon(checked: Boolean) {
        toolbarUI.isBookmarked = checked
    }

    private fun applyUser(data: UserData?) {
        userData = data
        updateUser(data)
    }

    private fun setOffline(offline: Boolean) {
        isOffline = offline
        offlineView.visibility = if (!offline && question == null) View.VISIBLE else View.GONE
    }

    fun setCommentLiked(liked: Boolean, position: Int) {
        commentsUI.updateLiking(liked, position)
    }

    /**
     * Every observer is bound to `owner`, so updates arrive only while that lifecycle is active.
     */
    fun bindViewModel(viewModel: QuestionViewModel) {
        viewModel.observeBookmark(owner) { setBookmarkStateIcon(it) }
        viewModel.observeUser(owner) { applyUser(it) }
        viewModel.observeComments(owner) { commentsUI.setComments(it) }
        viewModel.observeOffline(owner) { setOffline(it) }
        viewModel.observeRelated(owner, ::updateRelatedContents)
    }

    fun setLastScrollY(value: Int) {
        lastScrollY = value
    }
    //endregion

    //region Scrolling
    override fun onScrollChanged(scrollY: Int) {
        // With a threshold of 30px, a scrollY of 0 or 29 hides the toolbar and 30 or more shows
        // it.
        when {
            scrollY <= 0 -> toolbarUI.setToolbarVisible(false)
            scrollY < scrollThreshold -> toolbarUI.setToolbarVisible(false)
            scrollY >= scrollThreshold -> toolbarUI.setToolbarVisible(true)
        }
    }
    //endregion

    override fun onTagClick(position: Int, tagItem: TagItem) {
        // The tag data is cast to `Tag`. A null tag starts nothing, and any other tag opens the
        // contents list filtered by that tag's id and title.
        val tag = tagItem.data as Tag?
        if (tag != null) ActivityContents.start(context, tag.id, tag.title, "tags")
    }

    /**
     * Returning false leaves long presses unconsumed.
     */
    override fun onTagLongClick(position: Int, tagItem: TagItem): Boolean = false

    override fun updateComment(comment: Comment) {
        val currentContext = context
        // The account is read synchronously. Missing and guest accounts both fall through to the
        // login dialog.
        val account = runBlocking { AccountManager.getAccount() }
        if (account != null && !account.isGuest) {
            viewModel?.let { SheetComment.start(context, it.getContentId(), 42, comment, true) }
            return
        }
        showAuth(currentContext)
    }

    override fun likeComment(comment: Comment, position: Int) {
        viewModel?.let {
            setCommentLiked(true, position)
            // The liking state is shown on that row until the callback clears it. The view model's
            // `unLike` runs when the callback reports true.
            it.like(context, 42, comment.id, comment.iLiked) { liked ->
                setCommentLiked(false, position)
                if (liked) it.unLike()
            }
        }
    }

    /**
     * This runs only when the context is a `FragmentActivity` and a view model already exists.
     */
    override fun loadReplies(comment: Comment) {
        (context as? FragmentActivity)?.also { activity ->
            viewModel?.createQuestion(activity, comment.id, 42)
        }
    }

    override fun displayComment(comment: Comment) {
        val currentContext = context
        val account = runBlocking { AccountManager.getAccount() }
        if (account != null && !account.isGuest) {
            viewModel?.let { SheetComment.start(context, it.getContentId(), 42, comment) }
            return
        }
        showAuth(currentContext)
    }

    /**
     * Throws if no question has been set yet, because the view model is created only by the
     * question setter.
     */
    override fun getPlayer(): AudioDataExoPlayer = viewModel!!.helper()

    /**
     * Offers a login that starts the auth activity by its class name with
     * `FLAG_ACTIVITY_CLEAR_TOP`. Cancel only closes the dialog.
     */
    private fun showAuth(context: Context) {
        context.alert {
            title(config.R.string.login_required_title)
            message(config.R.string.login_required_message)
            positiveButton(config.R.string.action_login) {
                context.startActivity(
                    Intent().setClassName(context, "com.norletor.mahak.view.auth.ActivityAuth")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            }
            negativeButton(config.R.string.action_cancel)
        }
    }
}
