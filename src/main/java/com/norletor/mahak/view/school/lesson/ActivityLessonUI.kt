/*
 * Builds a lesson screen as a view tree in code and fills it from a Lesson model. The constructor
 * lays out a frame holding a scroll view, a toolbar component, a bottom chat panel and a centred
 * progress bar. The scroll view holds a column with the title, date, a rounded media frame, the
 * description, markdown, banners and a sources list. Callers push data through setLesson,
 * setClassroom and setLoading. setLesson runs updateViews before it stores the new lesson, and the
 * stored lesson is what the chat and toolbar actions pass to the LessonActions callback.
 */
package com.norletor.mahak.view.school.lesson

import coil3.Image
import coil3.asDrawable
import listeners.LessonActions
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.R
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.Content
import com.norletor.mahak.model.Lesson
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.content.AdapterContent
import core.itemBackground
import drawable.roundDrawable
import extensions.ViewEventListener
import extensions.addComponent
import extensions.onClick
import extensions.onTap
import ir.afraapps.widget.progressbar.IndeterminateProgressDrawable
import ir.afraapps.widget.progressbar.MaterialProgressBar
import markdown.MarkdownRenderer
import markdown.setMarkdownText
import observable.ObservableField
import app.exoplayer.CachedExoPlayer
import app.recycler.ObservableNestedScrollView
import app.helpers.AppUtils
import views.getLineCountForText
import app.ui.widget.RoundedFrameLayout
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko._FrameLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.crossfade
import coil3.request.target

/**
 * Owns the shared video player's view and listener, and holds only the last lesson and classroom
 * it was given. It reports user actions through callback rather than acting on them.
 */
@SuppressLint("UnsafeOptInUsageError")
class ActivityLessonUI(
    context: Context,
    private val videoPlayer: CachedExoPlayer,
    private val callback: LessonActions,
) : BaseAnkoView(context) {
    /**
     * Last non-null or null lesson passed to setLesson; chat and toolbar actions do nothing while
     * it is null.
     */
    private var lesson: Lesson? = null
    private var classroom: Classroom? = null
    /**
     * Stored by setLoading, but only the progress bar's visibility is derived from it here.
     */
    private var loading = false

    /**
     * Backing list for the sources adapter; updateViews refills this same instance so the adapter
     * sees the change.
     */
    private val sources: ArrayList<Content?> = ArrayList()

    private val markdownView = ObservableField<String?>()

    /**
     * Created on first use, which is the first markdown value pushed through markdownView.
     */
    private val markdownRenderer: MarkdownRenderer by lazy {
        MarkdownRenderer(context)
    }

    /**
     * Screen width minus 16dp on each side, matching the 16dp horizontal padding used for the
     * text. For example, a 1080px screen at density 3 gives 1080 - 96 = 984px.
     */
    private val contentWidth: Int =
        context.resources.displayMetrics.widthPixels - context.dip(32)

    /**
     * Shares the sources list instance; tapping an item goes to ContentClickListener.
     */
    private var adapter: AdapterContent =
        AdapterContent(sources, ContentClickListener(context))

    private lateinit var toolbarUI: ToolbarLessonUI
    private lateinit var txtTitle: TextView
    private lateinit var txtDate: TextView
    private lateinit var txtDesc: TextView
    private lateinit var txtMore: TextView
    private lateinit var imgPic: ImageView
    private lateinit var videoView: PlayerView
    private lateinit var txtChat: TextView
    private lateinit var txtExpireChat: TextView
    private lateinit var lytBanners: LinearLayout
    private lateinit var lytSources: ViewGroup
    private lateinit var progressBar: MaterialProgressBar

    /**
     * Assigned as the last step of init, so createView returns the finished tree.
     */
    val view: View
    override fun createView() = view

    init {
        // Spacing values in pixels, converted from dp once for the whole layout.
        val contentWidthSmall = context.dip(8)
        val padding = context.dip(16)
        val paddingLarge = context.dip(24)
        val padding2Large = context.dip(32)

        val internals = AnkoInternals

        val root = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(context, 0)) as View
        val rootLayout = root as _FrameLayout
        rootLayout.backgroundColorResource = R.color.background

        val scrollView = ObservableNestedScrollView(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0))
        scrollView.isFillViewport = true
        scrollView.setScrollViewCallbacks { scrollY -> onScrollChanged(scrollY) }

        val column = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(scrollView), 0)) as View
        val columnLayout = column as _LinearLayout
        // 56dp top spacer, leaving room for the toolbar component that is added later over the
        // scroll view in the same frame.
        columnLayout.lparams(columnLayout.space(), matchParent, columnLayout.context.dip(56))

        val title = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        title.textAppearance = R.style.TextAppearance_Title
        // Reads the theme's primary text colour; getColor falls back to 0 if the attribute is not
        // resolved.
        val titleAttributes = title.context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        val titleColor = titleAttributes.getColor(0, 0)
        titleAttributes.recycle()
        title.setTextColor(titleColor)
        title.horizontalPadding = padding
        internals.addView(columnLayout, title)
        txtTitle = columnLayout.lparams(title, wrapContent, wrapContent)

        val date = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        date.textSize = 12f
        date.textColorResource = R.color.text_secondary
        date.horizontalPadding = padding
        internals.addView(columnLayout, date)
        txtDate = columnLayout.lparams(date, wrapContent, wrapContent)

        // Rounded 10dp container that clips both the picture and the player view, which are
        // stacked in the same frame.
        val mediaLayout = RoundedFrameLayout(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        mediaLayout.setBorderSize(0f)
        mediaLayout.setRadius(mediaLayout.context.dipF(10f))
        val picture = AnkoFactories.IMAGE_VIEW.invoke(internals.wrapContextIfNeeded(internals.getContext(mediaLayout), 0)) as ImageView
        picture.scaleType = ImageView.ScaleType.CENTER_CROP
        internals.addView(mediaLayout, picture)
        // The picture is as wide as the frame and fills its height, and CENTER_CROP fills the 16:9
        // box.
        imgPic = picture.also { it.layoutParams = FrameLayout.LayoutParams(contentWidth, matchParent) }

        val inflater = internals.wrapContextIfNeeded(internals.getContext(mediaLayout), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated rather than constructed so its attributes come from the layout resource;
        // attachToRoot is false because it is added below.
        val playerView = inflater.inflate(R.layout.player_view, mediaLayout, false) as PlayerView
        playerView.controllerAutoShow = true
        playerView.hideController()
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
        // Starts hidden. updateViews shows it when the lesson has a video, and VideoStateListener
        // toggles it on later state changes.
        playerView.visibility = View.GONE
        // Attaching the player is deferred to the view's message queue, so it happens after the
        // current layout pass, and not until the view is attached if it is still detached.
        playerView.post {
            playerView.player = videoPlayer
        }
        // Registered on the shared player, so every playback state change from any source updates
        // this view's visibility.
        videoPlayer.addListener(VideoStateListener(playerView))
        internals.addView(mediaLayout, playerView)
        videoView = playerView
        internals.addView(columnLayout, mediaLayout)
        mediaLayout.layoutParams =
            LinearLayout.LayoutParams(contentWidth, (contentWidth * 0.562f).toInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                bottomMargin = padding2Large
            }

        val desc = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        // Collapsed to five lines. updateViews shows "more" only when the text needs more than
        // five lines.
        desc.maxLines = 5
        desc.ellipsize = TextUtils.TruncateAt.END
        desc.horizontalPadding = padding
        internals.addView(columnLayout, desc)
        txtDesc = desc

        val more = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        more.backgroundResource = R.drawable.bg_more
        more.textResource = R.string.more
        more.textColorResource = R.color.text_accent
        more.textSize = 18f
        more.setPadding(contentWidthSmall, contentWidthSmall, contentWidthSmall, contentWidthSmall)
        more.visibility = View.GONE
        // Expanding raises the limit to 200 lines and removes the button; nothing here collapses
        // it again.
        more.onClick {
            txtDesc.maxLines = 200
            more.visibility = View.GONE
        }
        internals.addView(columnLayout, more)
        more.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
        txtMore = more

        val markdownText = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0))
        markdownText.verticalPadding = contentWidthSmall
        markdownText.horizontalPadding = padding
        markdownText.visibility = View.GONE
        // Renders the lesson markdown and hides the view when there is none
        markdownView.observe { _, markdown ->
            markdownText.setMarkdownText(markdownRenderer, markdown)
            markdownText.visibility = if (markdown.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        internals.addView(columnLayout, markdownText)
        markdownText.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            topMargin = contentWidthSmall
        }

        // Banner images are added here by updateViews, one per banner.
        val banners = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0)) as View
        internals.addView(columnLayout, banners)
        lytBanners = columnLayout.lparams(banners as LinearLayout, matchParent, wrapContent)

        val sourcesLayout = AnkoFactories.VERTICAL_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(columnLayout), 0)) as _LinearLayout
        // The whole sources section, title and list, stays hidden until a lesson has sources.
        sourcesLayout.visibility = View.GONE
        val sourcesTitle = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(sourcesLayout), 0))
        sourcesTitle.textAppearance = R.style.TextAppearance_Title
        sourcesTitle.verticalPadding = contentWidthSmall
        sourcesTitle.horizontalPadding = padding
        val sourcesAttributes = sourcesTitle.context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary))
        val sourcesTitleColor = sourcesAttributes.getColor(0, 0)
        sourcesAttributes.recycle()
        sourcesTitle.setTextColor(sourcesTitleColor)
        sourcesTitle.textResource = R.string.sources
        internals.addView(sourcesLayout, sourcesTitle)
        sourcesLayout.lparams(sourcesTitle, wrapContent, wrapContent)

        val sourcesList = RecyclerView(internals.wrapContextIfNeeded(internals.getContext(sourcesLayout), 0))
        sourcesList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        sourcesList.itemAnimator = DefaultItemAnimator()
        sourcesList.adapter = adapter
        sourcesList.horizontalPadding = contentWidthSmall
        // Lets items scroll into the 8dp side padding instead of being clipped at it.
        sourcesList.clipToPadding = false
        internals.addView(sourcesLayout, sourcesList)
        sourcesLayout.lparams(sourcesList, matchParent, wrapContent)
        internals.addView(columnLayout, sourcesLayout)
        sourcesLayout.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply {
            bottomMargin = padding2Large
        }
        lytSources = sourcesLayout

        // 72dp bottom spacer so the last content can scroll above the chat panel that overlays the
        // bottom of the frame.
        columnLayout.lparams(columnLayout.space(), matchParent, columnLayout.context.dip(72))
        internals.addView(scrollView, column)
        column.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
        internals.addView(rootLayout, scrollView)
        rootLayout.lparams(scrollView, matchParent, matchParent)

        // Added after the scroll view so it draws above it; its two callbacks read the stored
        // lesson.
        toolbarUI = rootLayout.addComponent(
            ToolbarLessonUI(context, ::onEditLesson, ::onLessonOptionClick)
        )

        // Accent-coloured panel with 30dp rounded top corners and a 10dp shadow centred on it,
        // since both offsets are zero.
        val chatPanel = AnkoFactories.FRAME_LAYOUT.invoke(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0)) as _FrameLayout
        chatPanel.background = chatPanel.roundDrawable {
            fillColor = colorAccent
            topCornerRadius = chatPanel.context.dipF(30f)
            shadowRadius = chatPanel.context.dipF(10f)
            shadowDx = 0f
            shadowDy = 0f
        }
        chatPanel.horizontalPadding = paddingLarge

        val chat = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(chatPanel), 0))
        chat.background = chat.itemBackground {
            cornerRadius = chat.context.dipF(40f)
        }
        chat.textAppearance = R.style.TextAppearance_Button
        chat.textColor = -1
        chat.horizontalPadding = paddingLarge
        chat.verticalPadding = contentWidthSmall
        chat.includeFontPadding = false
        chat.textSize = 18f
        chat.textResource = R.string.chat
        // Both chat labels start hidden; updateViews makes exactly one of them visible for each
        // lesson.
        chat.visibility = View.GONE
        // Taps before any lesson is set are ignored.
        chat.onTap {
            lesson?.let { callback.openChat(it) }
        }
        internals.addView(chatPanel, chat)
        chat.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER
        }
        txtChat = chat

        val expireChat = AppCompatTextView(internals.wrapContextIfNeeded(internals.getContext(chatPanel), 0))
        expireChat.textColor = -1
        expireChat.horizontalPadding = contentWidthSmall
        expireChat.textSize = 18f
        expireChat.textResource = R.string.chat_expired
        expireChat.visibility = View.GONE
        internals.addView(chatPanel, expireChat)
        expireChat.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER
        }
        txtExpireChat = expireChat

        internals.addView(rootLayout, chatPanel)
        // 91dp tall, with negative 10dp side and bottom margins that push its edges and shadow
        // past the frame, so about 81dp shows on screen.
        chatPanel.layoutParams =
            FrameLayout.LayoutParams(matchParent, rootLayout.context.dip(91)).apply {
                this.horizontalMargin = -rootLayout.context.dip(10)
                bottomMargin = -rootLayout.context.dip(10)
                gravity = Gravity.BOTTOM
            }

        // Progress bar with the indeterminate drawable and no intrinsic padding, so it sizes to
        // the drawable alone.
        val progressFactory = { barContext: Context ->
            MaterialProgressBar(barContext).apply {
                indeterminateDrawable = IndeterminateProgressDrawable(barContext, 2f, true, 0f, false)
                setUseIntrinsicPadding(false)
            }
        }
        val bar = progressFactory(internals.wrapContextIfNeeded(internals.getContext(rootLayout), 0))
        bar.visibility = View.GONE
        internals.addView(rootLayout, bar)
        bar.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
            gravity = Gravity.CENTER
        }
        progressBar = bar

        internals.addView(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
        view = root
    }

    /**
     * The toolbar chat entry shows only for a non-null classroom whose canEdit is false; a null
     * classroom hides it.
     */
    fun setClassroom(value: Classroom?) {
        this@ActivityLessonUI.classroom = value
        toolbarUI.setChatVisible(value != null && !value.canEdit)
    }

    fun setLesson(value: Lesson?) {
        // A null lesson only clears the stored reference and leaves the views showing the previous
        // lesson's content. The reference is stored after updateViews, which compares the shown
        // lesson's banners with the new ones.
        if (value != null) {
            updateViews(value)
        }
        this@ActivityLessonUI.lesson = value
    }

    fun setLoading(value: Boolean) {
        this@ActivityLessonUI.loading = value
        // The spinner shows only while loading with no lesson stored, so a reload of a shown
        // lesson keeps the content visible. updateViews also hides it.
        progressBar.visibility = if (value && lesson == null) View.VISIBLE else View.GONE
    }


    /**
     * Overwrites every section from the given lesson. It runs while the field lesson still holds
     * the previous value, which the banner comparison needs.
     */
    private fun updateViews(lesson: Lesson) {
        progressBar.visibility = View.GONE
        txtTitle.text = lesson.title
        // createdAt is in seconds and the formatter takes milliseconds, so 1_000 becomes
        // 1_000_000.
        txtDate.text = AppUtils.INSTANCE.formatJalaliDate(lesson.createdAt * 1000L)
        val pic = lesson.pic
        val imageLoader = SingletonImageLoader.get(imgPic.context)
        val requestBuilder = ImageRequest.Builder(imgPic.context).data(pic).target(imgPic)
        requestBuilder.crossfade(300)
        // This target receives the loaded image and also sets it as the player view's default
        // artwork, so both views show the same picture. Start and error are ignored, so a failed
        // load leaves the previous picture in place.
        requestBuilder.target(object : coil3.target.Target {
            override fun onSuccess(image: Image) {
                val resources = context.resources
                val drawable = image.asDrawable(resources)
                imgPic.setImageDrawable(drawable)
                videoView.defaultArtwork = drawable
            }

            override fun onStart(placeholder: Image?) {

            }

            override fun onError(error: Image?) {

            }
        })

        imageLoader.enqueue(requestBuilder.build())
        when {
            // A non-empty video becomes the shared player's media item and shows the player view.
            // Otherwise only the view is hidden.
            !lesson.video.isNullOrEmpty() -> {
                videoPlayer.setMediaItem(MediaItem.fromUri(lesson.video))
                videoView.visibility = View.VISIBLE
            }

            else -> {
                videoView.visibility = View.GONE
            }
        }

        // Trimming means whitespace-only text counts as empty and never shows "more".
        val desc = lesson.desc?.trim()
        txtDesc.text = desc

        if (!desc.isNullOrEmpty()) {
            // The line count is only known after layout
            txtDesc.post {
                // Compared with the same five-line limit set on txtDesc in init.
                txtMore.visibility =
                    if (txtDesc.getLineCountForText() > 5) View.VISIBLE else View.GONE
            }
        } else {
            txtMore.visibility = View.GONE
        }
        // Trimmed before it is pushed, so blank markdown reaches the observer as empty and the
        // view is hidden.
        markdownView.setValue(lesson.markdown?.trim())

        if (lesson.banners.isNullOrEmpty().not()) {
            // True when listsEqual reports the previous lesson's banners and the new ones as
            // different. The banner views are then rebuilt, so setting a lesson with the same
            // banners keeps the existing images. On that path, visibility is left as it was.
            val flal = !AppUtils.INSTANCE.listsEqual(this@ActivityLessonUI.lesson?.banners, lesson.banners, null)

            if (flal) {
                lytBanners.removeAllViews()
                lytBanners.visibility = View.VISIBLE
                // Each banner becomes a full-width image with 8dp top and bottom margins. It
                // reacts to taps only when it has an action, passing the banner's title, desc and
                // pic along.
                lesson.banners!!.forEach { banner ->
                    val bannerImage = ImageView(context)
                    bannerImage.scaleType = ImageView.ScaleType.FIT_START

                    val bannerPic = banner.pic
                    SingletonImageLoader.get(bannerImage.context).enqueue(
                        ImageRequest.Builder(bannerImage.context).data(bannerPic).target(bannerImage).build()
                    )

                    val action = banner.action
                    if (action != null) {
                        bannerImage.onTap {
                            callback.onAction(
                                action, banner.title, banner.desc, banner.pic
                            )
                        }
                    }
                    val params = LinearLayout.LayoutParams(matchParent, wrapContent)
                    params.verticalMargin = context.dip(8)
                    lytBanners.addView(bannerImage, params)
                }

            }

        } else {
            lytBanners.visibility = View.GONE
        }

        if (lesson.sources.isNullOrEmpty().not()) {
            lytSources.visibility = View.VISIBLE
            // The shared list is refilled in place and the adapter is told everything changed.
            sources.clear()
            sources.addAll(lesson.sources)
            adapter.notifyDataSetChanged()
        } else {
            lytSources.visibility = View.GONE
        }

        val now = System.currentTimeMillis()
        // expireDate is in seconds, and zero or less means no expiry, so chat is offered. For
        // example, 100 becomes 100_000ms and is compared with the current time in milliseconds;
        // once that moment has passed, the expired label replaces the chat button.
        if (lesson.expireDate > 0) {
            if ((lesson.expireDate * 1000L) > now) {
                txtExpireChat.visibility = View.GONE
                txtChat.visibility = View.VISIBLE
            } else {
                txtChat.visibility = View.GONE
                txtExpireChat.visibility = View.VISIBLE
            }
        } else {
            txtExpireChat.visibility = View.GONE
            txtChat.visibility = View.VISIBLE
        }
    }

    private fun onScrollChanged(scrollY: Int) {
        // The toolbar shows once the content is scrolled away from the top and hides again at
        // scrollY 0.
        toolbarUI.setToolbarVisible(scrollY > 0)
    }

    /**
     * Opens the content screen for the tapped item, passing the tapped view for the transition.
     * The item is cast to Content, so any other item type throws.
     */
    private class ContentClickListener(val context: Context) : ViewEventListener {
        override fun onEvent(view: View, item: Any, position: Int) {
            ActivityContent.startWithTransition(
                context,
                (item as Content).id,
                view
            )
        }
    }

    // Shows the player view unless the player is idle
    private class VideoStateListener(private val videoView: View) : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // Runs on every state change, so it overrides the visibility that updateViews set
            // whenever the player later reports a state.
            videoView.visibility = if (playbackState == Player.STATE_IDLE) {
                View.GONE
            } else View.VISIBLE
        }
    }

    /**
     * Toolbar edit action; it forwards the stored lesson to openTeacherChat and does nothing when
     * none is set.
     */
    private fun onEditLesson() {
        lesson?.let { callback.openTeacherChat(it) }
    }

    /**
     * Toolbar option action; it forwards the stored lesson to onLessonLongPress and does nothing
     * when none is set.
     */
    private fun onLessonOptionClick() {
        lesson?.let { callback.onLessonLongPress(it) }
    }
}
