/*
 * Builds a scrolling campaign detail screen in code with Anko. It shows the title, date, intro
 * media, description, markdown, deadline countdown, winners, awards, sources and works, with a
 * bottom bar for submitting and for comments. Every view is created once in init and kept in a
 * lateinit field. Setting campaign runs bind, which decides each section's visibility and loads
 * its content; the host feeds works, not-reviewed works and load state through separate setters. A
 * Ticker calls startCountdown on each tick, and that posts the counter text to the UI. The ticker
 * is stopped on detach, and the intro video or audio uses the callback's shared player on one
 * PlayerView at a time.
 */
package com.norletor.mahak.view.campaign

import adapter.ItemUIAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import callbacks.CampaignCallback
import coil3.load
import com.norletor.mahak.core.ui.ToolbarSimpleUI
import com.norletor.mahak.model.Campaign
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Work
import com.norletor.mahak.view.content.AdapterContent
import com.norletor.mahak.view.other.works.ItemWorkSmallUI
import app.tools.DateFormatting
import ir.afraapps.widget.progressbar.MaterialProgressBar
import listeners.onClick
import listeners.onClickThrottled
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import observable.ObservableText
import org.jetbrains.anko.*
import org.jetbrains.anko.constraint.layout._ConstraintLayout
import org.jetbrains.anko.custom.ankoView
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import scroll.ObservableScrollView
import shape.roundDrawable
import textutil.fullLineCount
import ticker.Ticker
import timber.log.Timber
import uikit.R
import texts.R as TextsR
import media.R as MediaR
import icons.R as IconsR

/**
 * pageId is only handed to not-reviewed work cells as their campaign id. canReview both gates the
 * not-reviewed section and is passed on to the work screen those cells open.
 */
@SuppressLint("RestrictedApi", "UnsafeOptInUsageError")
class ActivityCampaignUI(
    context: Context,
    pageId: Long,
    internal val canReview: Boolean,
    private val callback: CampaignCallback
) : BaseAnkoView(context) {

    /**
     * Assigning null keeps whatever is on screen; any non-null value triggers a full rebind.
     * showLoading also reads this, so the progress bar can only appear before the first campaign
     * arrives.
     */
    var campaign: Campaign? = null
        set(value) {
            field = value
            if (value != null) bind(value)
        }
    /**
     * Last value passed to showLoading.
     */
    private var loading = false

    /**
     * The markdown TextView built in init observes this, so each set() in bind rerenders it and
     * hides it when the value is null or empty.
     */
    private val markdownView = ObservableText()
    /**
     * The renderer is only built the first time markdown text is rendered.
     */
    private val lazyStyle by lazy { MarkdownRenderer(context) }
    private val cornerRadius = context.dip(20f).toFloat()

    private val sources = mutableListOf<Content?>()
    private val works = mutableListOf<Work>()
    private val worksNotReviewed = mutableListOf<Work>()
    /**
     * Screen width less 16dp on each side. For example, 1080px at density 3 gives 1080 - 96 =
     * 984px, and awardPicHeight is then 984 * 0.333 = 327.67, truncated to 327px.
     */
    private val contentWidth = context.resources.displayMetrics.widthPixels - context.dip(32)
    private val awardPicHeight = (contentWidth * 0.333f).toInt()
    /**
     * Internal so AttachStateListener can stop it when the root view detaches.
     */
    internal val timer = Ticker()
    /**
     * At most one listener is registered on callback.player at a time, because listenPlayer always
     * releases the old one before adding a new one.
     */
    private var playerListener: PlayerListener? = null
    /**
     * The adapter shares the sources list itself. bind clears and refills that list, then notifies
     * the adapter.
     */
    private var sourcesAdapter = AdapterContent(sources, ContentItemClick(context))

    /**
     * itemWidth is declared below. The lambda reads it only when it runs, not when the adapter is
     * constructed.
     */
    private var worksAdapter =
        ItemUIAdapter(works) { createWorkItem(context, itemWidth, it) }

    /**
     * Not-reviewed cells are square and open the work with pageId as the campaign id. As with
     * worksAdapter, itemWidth is read only when a cell is created.
     */
    private var worksNotReviewedAdapter = ItemUIAdapter(worksNotReviewed) {
        createNotReviewedWorkItem(context, itemWidth, pageId, this, it)
    }
    private val spaceTiny = context.dip(4)
    private val spaceMedium = context.dip(16)
    private val spaceLarge = context.dip(24)
    private val spaceSmall = context.dip(8)
    private val spaceXLarge = context.dip(32)
    /**
     * A third of the screen after 24dp is taken off. For example, 1080px at density 3 gives (1080
     * - 72) / 3 = 336px per cell.
     */
    private val itemWidth = (context.resources.displayMetrics.widthPixels - context.dip(24)) / 3

    /**
     * Maps workType to a submit callback; types 0 and 5 both go to image submission. Any other
     * type, or a null campaign (when(null) matches no branch), calls nothing. workRequirement is
     * passed as is and may be null.
     */
    private fun startCampaign() {
        Timber.d("start campaign")
        when (campaign?.workType) {
            0, 5 -> {
                callback.submitImageWork(campaign?.workRequirement)
            }
            1 -> {
                callback.submitVideoWork(campaign?.workRequirement)
            }
            2 -> {
                callback.submitAudioWork(campaign?.workRequirement)
            }
            3 -> {
                callback.submitTextWork(campaign?.workRequirement)
            }
            4 -> {
                callback.submitFileWork(campaign?.workRequirement)
            }
        }
    }
    /**
     * All lateinit views are assigned inside init. bind, the setters and the countdown helpers
     * depend on that, which holds because init runs in the constructor.
     */
    private lateinit var txtTitle: TextView
    private lateinit var txtDate: TextView
    private lateinit var imgPic: ImageView
    private lateinit var videoView: PlayerView
    private lateinit var audioView: PlayerView
    private lateinit var lytMedia: ViewGroup
    private lateinit var txtDesc: TextView
    private lateinit var txtMore: TextView
    private lateinit var txtDeadLineDay: TextView
    private lateinit var txtDeadLineHours: TextView
    private lateinit var txtDeadLineMinut: TextView
    private lateinit var txtDeadLineSecond: TextView
    private lateinit var lytDeadline: ViewGroup
    private lateinit var lytDeadlineCounter: ViewGroup
    private lateinit var txtExpire: TextView
    private lateinit var lytWinners: ViewGroup
    private lateinit var imgWinnerPic: ImageView
    private lateinit var lytAward: ViewGroup
    private lateinit var lytAwardPics: ViewGroup
    private lateinit var lytSources: ViewGroup
    private lateinit var lytWorks: ViewGroup
    private lateinit var lytWorksNotReviewed: ViewGroup
    private lateinit var lytComment: ViewGroup
    private lateinit var txtCommentCount: TextView
    private lateinit var lytPostFile: ViewGroup
    private lateinit var txtPostFile: TextView
    private lateinit var imgPostFile: AppCompatImageView
    private lateinit var txtExpire2: TextView
    private lateinit var progressBar: MaterialProgressBar
    private lateinit var toolbarUI: ToolbarSimpleUI
    /**
     * Built once in init; createView returns this same instance on every call.
     */
    private val rootView: View

    override fun createView(): View = rootView

    init {
        // Used below for the winner picture's height, which is half the full screen width.
        val widthPixels = context.resources.displayMetrics.widthPixels
        rootView = context.frameLayout {
            backgroundColorResource = R.color.windowBackground
            // stops the countdown ticker right away if not attached, and once the root view is detached
            if (!isAttachedToWindow) {
                timer.stop()
            }
            // This listener unregisters itself on the first detach, after stopping the timer.
            addOnAttachStateChangeListener(AttachStateListener(this, this@ActivityCampaignUI))
            // Stays registered, so every detach drops the player listener. The PlayerViews keep
            // their player until the next bind.
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = Unit
                override fun onViewDetachedFromWindow(v: View) = releasePlayerListener()
            })

            ankoView({ ObservableScrollView(it) }, theme = 0) {
                isFillViewport = true
                // The toolbar appears as soon as the content is scrolled by any amount and hides
                // again at the top.
                setScrollViewCallbacks { scrollY -> toolbarUI.setToolbarVisible(scrollY > 0) }
                verticalLayout {
                    // Leaves room for the toolbar, which is laid over the top of the frame.
                    space().lparams(matchParent, dip(56))
                    txtTitle = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.TextTitle
                        textColor = primaryColor()
                        horizontalPadding = spaceMedium
                    }.lparams(wrapContent, wrapContent)
                    txtDate = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textSize = 12f
                        textColorResource = R.color.textSecondary
                        horizontalPadding = spaceMedium
                    }.lparams(wrapContent, wrapContent)

                    // A frame about 16:9 of contentWidth (984 gives 553px tall) in which the
                    // picture, video and audio views sit on top of each other. bind shows the ones
                    // the intro needs.
                    lytMedia = ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                        setRadius(cornerRadius)
                        imgPic = imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            visibility = View.GONE
                        }.lparams(contentWidth, matchParent)
                        videoView = include<PlayerView>(MediaR.layout.video_player) {
                            controllerAutoShow = true
                            hideController()
                            resizeMode = 3
                            visibility = View.GONE
                        }
                        audioView = include<PlayerView>(MediaR.layout.audio_player) {
                            controllerAutoShow = true
                            hideController()
                            visibility = View.GONE
                        }
                    }.lparams(contentWidth, (contentWidth * 0.562f).toInt()) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        bottomMargin = spaceXLarge
                    }

                    // Limited to 5 lines; updateMoreVisibility compares the text's full line count
                    // against this same 5.
                    txtDesc = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        maxLines = 5
                        ellipsize = TextUtils.TruncateAt.END
                        horizontalPadding = spaceMedium
                    }

                    txtMore = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        backgroundResource = R.drawable.bg_more
                        textResource = TextsR.string.more
                        textColorResource = R.color.moreText
                        textSize = 18f
                        setPadding(spaceSmall, spaceSmall, spaceSmall, spaceSmall)
                        visibility = View.GONE
                        onClick {
                            // Tapping More raises the limit to 200 lines and then hides the More
                            // button.
                            txtDesc.maxLines = 200
                            visibility = View.GONE
                        }
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }

                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                        verticalPadding = spaceSmall
                        horizontalPadding = spaceMedium
                        visibility = View.GONE
                        // Called on every markdownView.set(); empty or null text hides the view.
                        markdownView.observe { _, value ->
                            setMarkdownText(lazyStyle, value)
                            visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
                        }
                    }.lparams(matchParent, wrapContent) {
                        topMargin = spaceSmall
                    }

                    // Hidden until bind finds a positive expiresAt that config does not ask to
                    // hide.
                    lytDeadline = verticalLayout {
                        horizontalPadding = spaceMedium
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            textColor = primaryColor()
                            textResource = TextsR.string.campaign_deadline
                        }.lparams(wrapContent, wrapContent)
                        ankoView({ _ConstraintLayout(it) }, theme = 0) {
                            background = roundDrawable {
                                setFillColorRes(R.color.deadlineBackground)
                                radius = cornerRadius
                            }
                            // A third of contentWidth, so the box keeps its size whether it shows
                            // the counter or the expired text. Both are centred by constraints to
                            // the parent.
                            minHeight = (contentWidth * 0.335f).toInt()
                            lytDeadlineCounter = linearLayout {
                                // Forced left to right so days, hours, minutes and seconds keep
                                // that order under a right-to-left locale.
                                layoutDirection = View.LAYOUT_DIRECTION_LTR
                                visibility = View.GONE
                                setPadding(spaceMedium, spaceMedium, spaceMedium, spaceMedium)
                                // index runs 1..4, one column each. The when below stores each
                                // number view in its field, and index 4 falls to the else label,
                                // second.
                                for (index in 1 until 5) {
                                    verticalLayout {
                                        gravity = Gravity.CENTER
                                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                                            textAppearance = R.style.TextCounter
                                            textSize = 45f
                                            includeFontPadding = false
                                            // Auto-sizes between 25 and 45sp in 5sp steps, so
                                            // large day counts shrink to fit the quarter-width
                                            // column.
                                            setAutoSizeTextTypeUniformWithConfiguration(
                                                25, 45, 5, TypedValue.COMPLEX_UNIT_SP
                                            )
                                            when (index) {
                                                1 -> txtDeadLineDay = this
                                                2 -> txtDeadLineHours = this
                                                3 -> txtDeadLineMinut = this
                                                4 -> txtDeadLineSecond = this
                                            }
                                        }.lparams(wrapContent, wrapContent)
                                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                                            textAppearance = R.style.TextCounter
                                            textColor = Color.WHITE
                                            includeFontPadding = false
                                            setAutoSizeTextTypeUniformWithConfiguration(
                                                15, 22, 2, TypedValue.COMPLEX_UNIT_SP
                                            )
                                            textResource = when (index) {
                                                1 -> TextsR.string.day
                                                2 -> TextsR.string.hour
                                                3 -> TextsR.string.minute
                                                else -> TextsR.string.second
                                            }
                                        }.lparams(wrapContent, wrapContent) {
                                            // The negative top margin pulls the unit label up
                                            // under the number.
                                            topMargin = -spaceSmall
                                        }
                                    }.lparams(0, wrapContent, 1f)
                                }
                            }.lparams(matchParent, wrapContent) {
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            }
                            // Shares the centre of the box with the counter; bind and showExpired
                            // switch between the two.
                            txtExpire = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                visibility = View.GONE
                                textAppearance = R.style.TextCounter
                                textResource = TextsR.string.campaign_expired
                            }.lparams(wrapContent, wrapContent) {
                                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                                rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                                leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                            }
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        topMargin = spaceXLarge
                        bottomMargin = spaceXLarge
                    }

                    lytWinners = verticalLayout {
                        horizontalPadding = spaceMedium
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            textColor = primaryColor()
                            textResource = TextsR.string.campaign_winners
                        }.lparams(wrapContent, wrapContent)
                        // A tap passes the campaign title (or "" when missing) and createdAt to
                        // the callback; nothing happens before a campaign is set.
                        imgWinnerPic = ankoView({ RoundedImageView(it) }, theme = 0) {
                            setRadius(cornerRadius)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            onClick {
                                campaign?.let { cam ->
                                    callback.onWinnerPicClick(cam.title ?: "", cam.createdAt)
                                }
                            }
                        }.lparams(contentWidth, (widthPixels * 0.5f).toInt())
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = spaceXLarge
                    }

                    lytAward = verticalLayout {
                        horizontalPadding = spaceMedium
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            textColor = primaryColor()
                            textResource = TextsR.string.campaign_awards
                        }.lparams(wrapContent, wrapContent)
                        // Left empty here; bind refills it with one image per extraPic URL.
                        lytAwardPics = verticalLayout {
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = spaceXLarge
                    }

                    lytSources = verticalLayout {
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            horizontalPadding = spaceMedium
                            textColor = primaryColor()
                            textResource = TextsR.string.campaign_sources
                        }.lparams(wrapContent, wrapContent)
                        // Horizontal list; with clipToPadding off, items scroll through the side
                        // padding.
                        ankoView({ RecyclerView(it) }, theme = 0) {
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            itemAnimator = DefaultItemAnimator()
                            adapter = sourcesAdapter
                            horizontalPadding = spaceSmall
                            clipToPadding = false
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = spaceXLarge
                    }

                    lytWorksNotReviewed = verticalLayout {
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            horizontalPadding = spaceMedium
                            textColor = primaryColor()
                            textResource = TextsR.string.works_not_reviewed
                            // Tapping the header opens the full not-reviewed list; the throttled
                            // listener limits repeated taps.
                            onClickThrottled { callback.onNotReviewedWorksClick() }
                        }.lparams(wrapContent, wrapContent)
                        ankoView({ RecyclerView(it) }, theme = 0) {
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                            itemAnimator = DefaultItemAnimator()
                            adapter = worksNotReviewedAdapter
                            horizontalPadding = spaceSmall
                            clipToPadding = false
                        }.lparams(matchParent, wrapContent)
                    }.lparams(matchParent, wrapContent) {
                        bottomMargin = spaceXLarge
                    }

                    lytWorks = verticalLayout {
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextTitle
                            verticalPadding = spaceSmall
                            horizontalPadding = spaceMedium
                            textColor = primaryColor()
                            textResource = TextsR.string.campaign_works
                        }.lparams(wrapContent, wrapContent)
                        // The gradient view and the Show all button are laid over the grid. The
                        // overlay is clickable and fills the frame, so taps on grid cells reach it
                        // instead and open all works.
                        frameLayout {
                            ankoView({ RecyclerView(it) }, theme = 0) {
                                // Three columns to match itemWidth, a third of the screen.
                                layoutManager = GridLayoutManager(context, 3)
                                itemAnimator = DefaultItemAnimator()
                                adapter = worksAdapter
                                horizontalPadding = spaceSmall
                                clipToPadding = false
                            }.lparams(matchParent, wrapContent) {
                                // Keeps the grid's last row 42dp above the frame's bottom edge,
                                // under the darker end of the gradient.
                                bottomMargin = dip(42)
                            }
                            view {
                                isClickable = true
                                isSoundEffectsEnabled = false
                                // Shades from a dark translucent black at the bottom to fully
                                // transparent at the top.
                                background = GradientDrawable(
                                    GradientDrawable.Orientation.BOTTOM_TOP,
                                    intArrayOf(0xA0000000.toInt(), 0x40000000, 0)
                                )
                                onClickThrottled { callback.onShowAllWorksClick() }
                            }.lparams(matchParent, matchParent)
                            ankoView({ AppCompatTextView(it) }, theme = 0) {
                                background = roundDrawable {
                                    radius = dip(40f).toFloat()
                                    setFillColor(Color.WHITE)
                                }
                                textColor = primaryColor()
                                textSize = 18f
                                includeFontPadding = false
                                textResource = TextsR.string.show_all
                                gravity = Gravity.CENTER
                                verticalPadding = spaceSmall
                                horizontalPadding = spaceLarge
                                onClickThrottled { callback.onShowAllWorksClick() }
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                            }
                        }
                    }.lparams(matchParent, wrapContent) {
                        // The negative margin pulls the trailing space up by 32dp under the works
                        // section.
                        bottomMargin = -spaceXLarge
                    }

                    // Trailing space so the last section can scroll up away from the bottom bar.
                    space().lparams(matchParent, dip(72))
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }.lparams(matchParent, matchParent)

            // Added after the scroll view so it draws on top of the content.
            toolbarUI = ToolbarSimpleUI(context)
            addView(toolbarUI.createView(), ViewGroup.LayoutParams(matchParent, wrapContent))

            // Bottom bar. Its negative side and bottom margins of 10dp push the edges past the
            // screen, so only the rounded top and its shadow show.
            linearLayout {
                background = roundDrawable {
                    setFillColor(primaryColor())
                    setTopCornerRadius(dip(30f).toFloat())
                    setShadowRadius(dip(10f).toFloat())
                    setBottomCornerRadius(0f)
                    setBottomCornerRadius(0f)
                }
                horizontalPadding = dip(16)
                gravity = Gravity.CENTER_VERTICAL

                // Hidden until bind decides; a tap runs startCampaign for the bound campaign's
                // work type.
                lytPostFile = linearLayout {
                    background = roundDrawable {
                        radius = dip(40f).toFloat()
                        setFillColor(Color.WHITE)
                    }
                    horizontalPadding = spaceMedium
                    verticalPadding = spaceSmall
                    gravity = Gravity.CENTER
                    visibility = View.GONE
                    onClickThrottled { startCampaign() }
                    imgPostFile = ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        supportImageTintList = ColorStateList.valueOf(primaryColor())
                    }
                    txtPostFile = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.TextButton
                        textColor = primaryColor()
                        horizontalPadding = spaceSmall
                        includeFontPadding = false
                        textSize = 18f
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = spaceSmall
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = spaceTiny
                }

                // A second expired label in the bottom bar, shown and hidden together with
                // txtExpire.
                txtExpire2 = ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textColor = Color.WHITE
                    horizontalPadding = spaceSmall
                    textSize = 18f
                    textResource = TextsR.string.campaign_expired
                    visibility = View.GONE
                }.lparams(wrapContent, wrapContent) {
                    margin = spaceSmall
                }

                // The weighted space pushes the comment button to the far end of the bar.
                space().lparams(0, dip(1), 1f)

                lytComment = linearLayout {
                    background = roundDrawable {
                        radius = dip(40f).toFloat()
                        setFillColor(Color.WHITE)
                    }
                    horizontalPadding = spaceMedium
                    verticalPadding = spaceTiny
                    gravity = Gravity.CENTER_VERTICAL
                    onClick { callback.onCommentsClick() }
                    txtCommentCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                        textAppearance = R.style.TextButton
                        textColorResource = R.color.comment
                        horizontalPadding = spaceSmall
                        textSize = 18f
                    }.lparams(wrapContent, wrapContent)
                    ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                        imageResource = IconsR.drawable.ic_comment
                        supportImageTintList = ResourcesCompat.getColorStateList(resources, R.color.comment, null)
                    }
                }.lparams(wrapContent, wrapContent) {
                    margin = spaceTiny
                }
            }.lparams(matchParent, dip(91)) {
                horizontalMargin = -dip(10)
                bottomMargin = -dip(10)
                gravity = Gravity.BOTTOM
            }

            // Centred over everything; showLoading shows it only while loading with no campaign
            // bound.
            progressBar = ankoView(ProgressBarFactory(2f, true, 0f, false), theme = 0) {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
            }
        }.apply {
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        }
    }

    /**
     * Does nothing when no listener is attached; otherwise removes it from the shared player and
     * forgets it.
     */
    private fun releasePlayerListener() {
        playerListener?.let { callback.player.removeListener(it) }
        playerListener = null
    }

    /**
     * Releases first, so switching between video and audio never leaves two listeners on the
     * shared player.
     */
    private fun listenPlayer(view: View) {
        releasePlayerListener()
        playerListener = PlayerListener(view).also { callback.player.addListener(it) }
    }

    /**
     * Resets every section before deciding what to show, so stale state from an earlier campaign
     * does not carry over.
     */
    private fun bind(cam: Campaign) {
        progressBar.visibility = View.GONE

        // Stops any countdown from a previous bind before this bind decides whether to start a new
        // one.
        timer.stop()
        txtTitle.text = cam.title
        txtDate.text = DateFormatting.instance.formatDate(cam.createdAt * 1000L)
        imgPic.visibility = View.GONE
        videoView.visibility = View.GONE
        audioView.visibility = View.GONE
        // Takes the shared player off both views and drops its listener before the intro is
        // examined again.
        videoView.player = null
        audioView.player = null
        releasePlayerListener()
        if (!cam.intro.isNullOrEmpty()) {
            val player = callback.player
            // Items are handled in order, and each setMediaItem replaces the player's item, so the
            // last video or audio entry is what the player holds. Unknown types are skipped.
            for (item in cam.intro) {
                when (item.type) {
                    "video" -> {
                        audioView.player = null
                        videoView.player = player
                        listenPlayer(videoView)
                        videoView.visibility = View.VISIBLE
                        player.setMediaItem(MediaItem.fromUri(item.url))
                    }
                    "audio" -> {
                        videoView.player = null
                        audioView.player = player
                        listenPlayer(audioView)
                        audioView.visibility = View.VISIBLE
                        player.setMediaItem(MediaItem.fromUri(item.url))
                    }
                    "pic" -> {
                        imgPic.visibility = View.VISIBLE
                        imgPic.load(item.url)
                    }
                }
            }
        } else {
            imgPic.visibility = View.GONE
            videoView.visibility = View.GONE
            audioView.visibility = View.GONE
            videoView.player = null
            audioView.player = null
        }

        // The trimmed text is what the More check measures.
        val desc = cam.desc?.trim()
        txtDesc.text = desc
        if (!desc.isNullOrEmpty()) {
            // Posted so the line count is taken after the new text has been laid out.
            txtDesc.post { updateMoreVisibility(this) }
        } else {
            txtMore.visibility = View.GONE
        }

        // Trimmed before rendering; null or blank markdown hides the markdown view.
        markdownView.set(cam.markdown?.trim())

        // now is read once and shared by the deadline and winners checks. expiresAt, createdAt and
        // resultDate are in seconds and are multiplied by 1000 to compare.
        val now = System.currentTimeMillis()
        if (cam.expiresAt > 0 && cam.config?.shouldHideTime != true) {
            lytDeadline.visibility = View.VISIBLE
            // For example, an expiresAt 90061 seconds ahead starts the counter, and the first tick
            // shows 1 day, 1 hour, 1 minute and 1 second.
            if (cam.expiresAt * 1000L > now) {
                txtExpire.visibility = View.GONE
                txtExpire2.visibility = View.GONE
                lytDeadlineCounter.visibility = View.VISIBLE
                lytPostFile.visibility = View.VISIBLE
                // Each tick recomputes from the current clock, so the display does not drift if
                // ticks arrive late.
                timer.start(onTick = { startCountdown(cam, this) })
            } else {
                // After the deadline the submit button is hidden only with no config or with
                // submittableStatus 1. Statuses 0 and 2 are settled again further down.
                if (cam.config == null || cam.config?.submittableStatus == 1) lytPostFile.visibility = View.GONE
                lytDeadlineCounter.visibility = View.GONE
                txtExpire.visibility = View.VISIBLE
                txtExpire2.visibility = View.VISIBLE
            }
        } else {
            lytDeadline.visibility = View.GONE
            // With the time hidden the deadline still decides the submit button. An expiresAt of 0
            // counts as passed, as in isExpired.
            lytPostFile.visibility = if (cam.isExpired()) View.GONE else View.VISIBLE
        }

        // Once results exist and the deadline has passed, the deadline box is hidden even if the
        // branch above showed it. The winner picture also needs a URL and must not be hidden by
        // config.
        if (cam.resultDate > 0 && now > cam.expiresAt * 1000L) {
            lytDeadline.visibility = View.GONE
            if (!cam.winnerPic.isNullOrEmpty() && cam.config?.shouldHideWinner != true) {
                lytWinners.visibility = View.VISIBLE
                imgWinnerPic.load(cam.winnerPic)
            } else {
                lytWinners.visibility = View.GONE
            }
        } else {
            lytWinners.visibility = View.GONE
        }
        // Award images are rebuilt on every bind: old ones are removed first, so a rebind does not
        // add duplicates.
        if (cam.extraPic.isNullOrEmpty()) {
            lytAward.visibility = View.GONE
        } else {
            lytAwardPics.removeAllViews()
            lytAward.visibility = View.VISIBLE
            // Each URL becomes a full-width rounded image awardPicHeight tall, with 8dp above and
            // below.
            cam.extraPic.forEach { url ->
                val image = RoundedImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setRadius(cornerRadius)
                    load(url)
                }
                lytAwardPics.addView(
                    image,
                    LinearLayout.LayoutParams(
                        matchParent, awardPicHeight
                    ).apply { verticalMargin = context.dip(8) }
                )
            }
        }

        // Hidden when there are no sources or config hides them. The list keeps its old items in
        // that case.
        if (cam.sources.isNullOrEmpty() || cam.config?.shouldHideSources == true) {
            lytSources.visibility = View.GONE
        } else {
            lytSources.visibility = View.VISIBLE
            sources.clear()
            sources.addAll(cam.sources); sourcesAdapter.notifyDataSetChanged()
        }

        txtCommentCount.text = cam.commentCount.toString()

        // Only commentingState 0 shows the comment button; every other value hides it.
        lytComment.visibility =
            if (cam.commentingState == 0) View.VISIBLE else View.GONE

        // Sets the submit button's label and icon. Types 2 and 5 get an icon, the others clear it,
        // and an unknown type leaves the previous label.
        when (cam.workType) {
            0 -> {
                imgPostFile.setImageDrawable(null)
                txtPostFile.textResource = TextsR.string.post_image
            }
            1 -> {
                imgPostFile.setImageDrawable(null)
                txtPostFile.textResource = TextsR.string.post_video
            }
            2 -> {
                imgPostFile.imageResource = R.drawable.ic_mic
                txtPostFile.textResource = TextsR.string.post_audio
            }
            3 -> {
                imgPostFile.setImageDrawable(null)
                txtPostFile.textResource = TextsR.string.post_text
            }
            4 -> {
                imgPostFile.setImageDrawable(null)
                txtPostFile.textResource = TextsR.string.post_file
            }
            5 -> {
                imgPostFile.imageResource = R.drawable.ic_camera
                txtPostFile.textResource = TextsR.string.post_photo
            }
        }
        // Overrides every earlier decision about the submit button: 0 always hides it, 2 always
        // shows it, even after expiry, and other values keep what was decided above.
        when (cam.config?.submittableStatus) {
            0 -> lytPostFile.visibility = View.GONE
            2 -> lytPostFile.visibility = View.VISIBLE
        }

        // Hides the whole media frame even when the intro was bound above.
        lytMedia.visibility = if (cam.config?.shouldHideMedia == true) View.GONE else View.VISIBLE
    }

    /**
     * Square cells of itemWidth that open the work with this page id as the campaign id.
     */
    private fun createNotReviewedWorkItem(
        context: Context,
        itemWidth: Int,
        campaignId: Long,
        ui: ActivityCampaignUI,
        it: Context
    ): ItemWorkSmallUI = ItemWorkSmallUI(context, itemWidth, itemWidth,
        WorkItemClick(context, campaignId, ui))

    /**
     * Runs on every tick. The remaining milliseconds are split into units, and the text is posted
     * through lytDeadlineCounter so the views are updated from the UI thread's queue.
     */
    private fun startCountdown(
        cam: Campaign,
        ui: ActivityCampaignUI
    ) {
        val diff = cam.expiresAt * 1000L - System.currentTimeMillis()
        // A difference of exactly zero already counts as expired. The timer is stopped and the
        // expired state is shown.
        if (diff <= 0L) {
            timer.stop()
            lytDeadlineCounter.post { showExpired(cam, ui) }
            return
        }
        // remaining time split into days, hours, minutes and seconds
        val remaining = diff.toDouble()
        // For example, a diff of 90061000 ms gives 1.04 days (1), 25.02 hours % 24 (1), 1501.02
        // minutes % 60 (1) and 90061 seconds % 60 (1).
        val day = (remaining / singleDay).toInt().toString()
        val hour = (remaining / singleHour % 24).toInt().toString()
        val minute = (remaining / singleMinute % 60).toInt().toString()
        val second = (remaining / 1000f % 60).toInt().toString()
        lytDeadlineCounter.post { showCountdown(ui, day, hour, minute, second) }
    }

    fun setCommentsState(state: FetchState) {
    }

    fun setComments(totalCount: Int, comments: List<*>) {
    }

    /**
     * Only LOADING shows the progress bar; every other status hides it.
     */
    fun setCampaignState(state: FetchState) {
        when (state.status) {
            FetchState.Status.LOADING -> showLoading(true)
            else -> showLoading(false)
        }
    }

    /**
     * The spinner appears only before the first campaign is bound, so a reload never covers a
     * campaign already on screen.
     */
    fun showLoading(value: Boolean) {
        loading = value
        progressBar.visibility = if (value && campaign == null) View.VISIBLE else View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setWorks(works: List<Work>?) {
        if (works.isNullOrEmpty()) {
            lytWorks.visibility = View.GONE
        } else {
            lytWorks.visibility = View.VISIBLE
            this.works.clear()
            this.works.addAll(works); worksAdapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setWorksNotReviewed(workList: List<Work>?) {
        // The list is refilled even when canReview is false, but the section then stays hidden.
        if (workList.isNullOrEmpty()) {
            lytWorksNotReviewed.visibility = View.GONE
        } else {
            lytWorksNotReviewed.visibility = if (canReview) View.VISIBLE else View.GONE
            worksNotReviewed.clear()
            worksNotReviewed.addAll(workList); worksNotReviewedAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Registered on the shared player by listenPlayer and removed by releasePlayerListener. It
     * only looks at the buffering and ready states.
     */
    private class PlayerListener(private val playerView: View) : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState != Player.STATE_BUFFERING && playbackState != Player.STATE_READY) {
                return
            }
            playerView.visibility
        }
    }

    companion object {
        /**
         * Unit lengths in milliseconds: a day is 86400000, an hour 3600000 and a minute 60000.
         */
        private val singleDay = 86400000F
        private val singleHour = 3600000F
        private val singleMinute = 60000F
        /**
         * More shows only when the description needs over 5 lines, the same limit txtDesc is
         * given.
         */
        private fun updateMoreVisibility(ui: ActivityCampaignUI) {
            ui.txtMore.visibility = if (ui.txtDesc.fullLineCount() > 5) View.VISIBLE else View.GONE
        }

        /**
         * Puts the screen into the same expired state as bind's past-deadline branch, including
         * the same rule for hiding the submit button.
         */
        private fun showExpired(
            cam: Campaign,
            ui: ActivityCampaignUI
        ) {
            if (cam.config == null || cam.config?.submittableStatus == 1) ui.lytPostFile.visibility = View.GONE
            ui.lytDeadlineCounter.visibility = View.GONE
            ui.txtExpire.visibility = View.VISIBLE
            ui.txtExpire2.visibility = View.VISIBLE
        }

        /**
         * Writes the four counter values; posted by startCountdown, so it runs on the UI thread.
         */
        private fun showCountdown(
            ui: ActivityCampaignUI,
            day: String,
            hour: String,
            minute: String,
            second: String
        ) {
            ui.txtDeadLineDay.text = day
            ui.txtDeadLineHours.text = hour
            ui.txtDeadLineMinut.text = minute
            ui.txtDeadLineSecond.text = second
        }

        /**
         * Full-width grid cells, itemWidth tall. Item clicks do nothing; taps go to the overlay
         * above the grid.
         */
        private fun createWorkItem(
            context: Context,
            itemWidth: Int,
            it: Context
        ): ItemWorkSmallUI {
            return ItemWorkSmallUI(
                context, matchParent, itemWidth,
                WorkPlaceholderClick()
            )
        }
    }
}
