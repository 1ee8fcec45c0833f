/*
 * Builds the whole profile screen once, in the constructor, and hands back the same root from
 * createView. The layout is a fixed header with an avatar frame, a scrolling column with three
 * stat counters and four tappable rows, a toolbar, and a round avatar and username laid over the
 * top. The scroll view reports its offset to onScrollChanged, which fades a shadow strip at the
 * top of the content in or out. bindUser and the count setters write into text views stored in
 * lateinit fields during init. Taps on the rows and the settings button are forwarded to the
 * PlayerCallback.
 */
package com.norletor.mahak.view.user

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import appcore.R as CoreR
import app.country.PlayerCallback
import com.norletor.mahak.core.data.model.UserData
import common.R
import common.roundStrokeDrawable
import compat.ColorResolver
import drawables.circleDrawable
import extensions.getStatusBarHeight
import extensions.setOnClickHandler
import coil3.SingletonImageLoader.get as sharedImageLoader
import coil3.request.ImageRequest as PictureRequest
import coil3.request.error
import imagerequest.target
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.helpers.FadeHelper
import profile.getUserLabelRes
import viewdsl.CustomViewFactories
import viewdsl.ViewFactories
import viewdsl.ViewGroupFactories
import viewdsl.backgroundColorResource
import viewdsl.backgroundResource
import viewdsl.bottomPadding
import viewdsl.dp
import viewdsl.horizontalMargin
import viewdsl.horizontalPadding
import viewdsl.imageResource
import viewdsl.matchParent
import viewdsl.space
import viewdsl.textAppearance
import viewdsl.textColorResource
import viewdsl.textResource
import viewdsl.verticalMargin
import viewdsl.verticalPadding
import viewdsl.wrapContent
import viewdslcore.DslInternals
import app.ui.widget.RoundedImageView as RoundImageView

class ProfileChildUI(
	context: Context,
	listener: PlayerCallback
) : ProfileUI(context), ScrollCallbacks {

	// App data
	private val listener = listener

	// Ui components
	private lateinit var imgAvatar: AppCompatImageView
	private lateinit var txtUsername: TextView
	private lateinit var txtBookmarkCount: TextView
	private lateinit var txtPaintCount: TextView
	private lateinit var txtFirstStat: TextView
	private lateinit var txtSecondStat: TextView
	private lateinit var txtMessageCount: TextView
	private lateinit var txtDownloadCount: TextView
	private lateinit var txtThirdStat: TextView
	private lateinit var txtTitle: TextView
	private lateinit var toolbarUI: ToolbarProfileUI
	/**
	 * The 6dp shadow strip above the item list; fadeHelper shows it while the content is scrolled
	 * and hides it at the top.
	 */
	private lateinit var contentTopShadow: View

	// Utils
	private lateinit var fadeHelper: FadeHelper

	/**
	 * Side of the square round avatar overlaid on the root, 86dp converted to pixels.
	 */
	private val avatarSize = context.dp(86)
	/**
	 * 88.7% of the screen width in pixels, used as the header's height and as the height of the
	 * spacer at the top of the scroll content; e.g. a 1080 px wide screen gives 1080 * 0.887 =
	 * 957.96, truncated to 957.
	 */
	private val contentWidth: Int = (context.resources.displayMetrics.widthPixels * 0.887f).toInt()
	/**
	 * Assigned only at the end of init, after every child has been attached.
	 */
	private val rootLayout: View

	/**
	 * Returns the tree built in init, so repeated calls give the same view instead of a new one.
	 */
	override fun createView(): View = rootLayout

	/**
	 * Any offset above zero shows the shadow and a return to zero hides it; fadeHelper is set at
	 * the end of init.
	 */
	override fun onScrollChanged(scrollY: Int) {
		fadeHelper.setVisibleAnimated(scrollY > 0)
	}

	/**
	 * Children of the root FrameLayout draw in the order they are added: header, scroll view,
	 * toolbar, avatar, username. Scrolled content therefore passes over the header but under the
	 * toolbar and avatar.
	 */
	init {
		val spaceSize = context.dp(8)
		val iconSize = context.dp(10)
		val barHeight = context.dp(16)
		val paddingSize = context.dp(20)
		val statWidth = context.dp(24)
		val titleHeight = context.dp(100)
		val itemWidth = context.dp(240)
		// Added to the top margins of the toolbar, avatar and username so they sit below the
		// status bar.
		val statusBarHeight = context.getStatusBarHeight()

		// Background
		val root = ViewGroupFactories.frameLayout(DslInternals.wrapContextIfNeeded(context, 0))
		root.backgroundResource = R.color.background

		// Header
		val header = ViewGroupFactories.frameLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
		val headerBackground = ViewFactories.view(DslInternals.wrapContextIfNeeded(DslInternals.getContext(header), 0))
		headerBackground.backgroundResource = R.drawable.profile_header_background
		DslInternals.addView(header, headerBackground)
		with(header) { headerBackground.lparams(matchParent, matchParent) }

		// Profile avatar container
		val avatarContainer = ViewGroupFactories.frameLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(header), 0))

		// Profile avatar placeholder
		val avatarPlaceholder = AppCompatImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(avatarContainer), 0), null, 0)
		avatarPlaceholder.backgroundResource = R.drawable.profile_header_bottom
		DslInternals.addView(avatarContainer, avatarPlaceholder)
		avatarPlaceholder.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent).apply {
			gravity = Gravity.BOTTOM
			bottomMargin = spaceSize
		}

		// Profile avatar view
		val avatarFrame = AppCompatImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(avatarContainer), 0), null, 0)
		avatarFrame.backgroundResource = R.drawable.profile_header_center
		DslInternals.addView(avatarContainer, avatarFrame)
		// A 100dp square centred in the 100dp tall avatar container.
		avatarFrame.layoutParams = FrameLayout.LayoutParams(titleHeight, titleHeight).apply {
			gravity = Gravity.CENTER
		}

		// User title
		val titleLayout = CustomViewFactories.verticalLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(avatarContainer), 0))
		titleLayout.gravity = Gravity.CENTER
		titleLayout.visibility = View.GONE

		val titleText = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(titleLayout), 0))
		titleText.textAppearance = R.style.ProfileTitle
		titleText.textColorResource = R.color.text_primary
		titleText.textSize = 23f
		titleText.includeFontPadding = false
		DslInternals.addView(titleLayout, titleText)
		txtTitle = with(titleLayout) { titleText.lparams(wrapContent, wrapContent) }

		val subtitleText = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(titleLayout), 0))
		subtitleText.textResource = CoreR.string.profile_subtitle
		subtitleText.textColorResource = R.color.text_primary
		subtitleText.includeFontPadding = false
		DslInternals.addView(titleLayout, subtitleText)
		subtitleText.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
			// The negative margin pulls the subtitle 8dp up, tight against the title text.
			topMargin = -titleLayout.context.dp(8)
		}

		DslInternals.addView(avatarContainer, titleLayout)
		titleLayout.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
			gravity = Gravity.CENTER
		}

		DslInternals.addView(header, avatarContainer)
		// The container is 100dp tall and sits 16dp above the bottom of the header.
		avatarContainer.layoutParams = FrameLayout.LayoutParams(matchParent, titleHeight).apply {
			gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
			bottomMargin = barHeight
		}

		DslInternals.addView(root, header)
		// The header's height is contentWidth, so it scales with the screen width and matches the
		// spacer in the scroll content.
		with(root) { header.lparams(matchParent, contentWidth) }

		// Content container
		val scrollView = ObservableNestedScrollView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
		// Stretches the content to at least the viewport height, so the item background fills the
		// screen below short lists.
		scrollView.isFillViewport = true
		// Registers this class, so scroll offsets arrive in onScrollChanged.
		scrollView.setScrollViewCallbacks(this)
		scrollView.overScrollMode = View.OVER_SCROLL_NEVER
		// With clipping off, the bottom padding leaves scroll room while content can still draw
		// into it.
		scrollView.clipToPadding = false
		// Padding is the current pageStore value plus 8dp, and it is reapplied on every emission;
		// e.g. an inset of 126 px on a 3x screen gives 126 + 24 = 150 px.
		scrollView.bottomPadding = pageStore.value + spaceSize
		pageStore.observe { _, inset ->
			scrollView.bottomPadding = inset + spaceSize
		}

		// The spacer is transparent and as tall as the header, so the items start just below the
		// header, which stays fixed behind them.
		val scrollContent = CustomViewFactories.verticalLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(scrollView), 0))
		// Leaves room for the header above the content
		with(scrollContent) { space().lparams(matchParent, contentWidth) }

		val shadow = ViewFactories.view(DslInternals.wrapContextIfNeeded(DslInternals.getContext(scrollContent), 0))
		shadow.backgroundResource = R.drawable.shadow_top
		// Starts fully transparent, so no shadow shows until the first scroll.
		shadow.alpha = 0f
		DslInternals.addView(scrollContent, shadow)
		contentTopShadow = with(scrollContent) { shadow.lparams(matchParent, scrollContent.context.dp(6)) }

		val itemsLayout = CustomViewFactories.verticalLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(scrollContent), 0))
		// This background is what covers the header as the list scrolls up over it.
		itemsLayout.backgroundColorResource = R.color.background
		itemsLayout.gravity = Gravity.CENTER_HORIZONTAL
		itemsLayout.bottomPadding = barHeight

		val statsLayout = ViewGroupFactories.linearLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(itemsLayout), 0))
		statsLayout.gravity = Gravity.CENTER_VERTICAL

		// The index picks each column's icon, label and target field, and the else branches cover
		// index 3.
		for (index in 1..3) {
			val statLayout = CustomViewFactories.verticalLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(statsLayout), 0))
			statLayout.gravity = Gravity.CENTER_HORIZONTAL

			val statIcon = ViewFactories.imageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(statLayout), 0))
			statIcon.imageResource = when (index) {
				1 -> R.drawable.ic_stat_first
				2 -> R.drawable.ic_stat_second
				else -> R.drawable.ic_stat_third
			}
			DslInternals.addView(statLayout, statIcon)

			val statValue = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(statLayout), 0))
			statValue.textSize = 24f
			statValue.text = "0"
			// Every index from 1 to 3 assigns its field, so all three lateinit stat fields are set
			// before init ends.
			when (index) {
				1 -> txtFirstStat = statValue
				2 -> txtSecondStat = statValue
				3 -> txtThirdStat = statValue
			}
			DslInternals.addView(statLayout, statValue)
			with(statLayout) { statValue.lparams(wrapContent, wrapContent) }

			val statLabel = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(statLayout), 0))
			statLabel.textColorResource = R.color.text_secondary
			statLabel.gravity = Gravity.CENTER
			statLabel.textResource = when (index) {
				1 -> CoreR.string.stat_first
				2 -> CoreR.string.stat_second
				else -> CoreR.string.stat_third
			}
			DslInternals.addView(statLayout, statLabel)
			with(statLayout) { statLabel.lparams(wrapContent, wrapContent) }

			DslInternals.addView(statsLayout, statLayout)
			statLayout.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
				// 20dp on each side separates neighbouring columns.
				horizontalMargin = paddingSize
			}
		}

		DslInternals.addView(itemsLayout, statsLayout)
		statsLayout.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
			topMargin = spaceSize
			bottomMargin = barHeight
		}

		// Action bar items
		for (index in 1..4) {
			val itemLayout = ViewGroupFactories.linearLayout(DslInternals.wrapContextIfNeeded(DslInternals.getContext(itemsLayout), 0))
			itemLayout.gravity = Gravity.CENTER_VERTICAL
			itemLayout.verticalPadding = spaceSize
			itemLayout.horizontalPadding = barHeight

			// Set stroke background
			itemLayout.background = if (index == 4) {
				context.roundStrokeDrawable {
					strokeColorRes = R.color.accent_stroke
					cornerRadius = itemLayout.context.dp(8f)
				}
			} else {
				context.roundStrokeDrawable {
					strokeColorRes = R.color.item_stroke
				}
			}

			// Attach callback
			itemLayout.setOnClickListener { view ->
				onStatClick(index, this, view)
			}

			val itemIcon = AppCompatImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(itemLayout), 0), null, 0)
			itemIcon.imageResource = when (index) {
				1 -> R.drawable.ic_bookmark
				2 -> R.drawable.ic_paint
				3 -> R.drawable.ic_download
				else -> R.drawable.ic_message
			}
			val tintRes = if (index == 4) R.color.accent else R.color.text_primary
			// Resolves the colour resource and wraps it as a single-colour tint list for the icon.
			itemIcon.supportImageTintList = ColorStateList.valueOf(ColorResolver.getColor(itemIcon.context, tintRes))
			DslInternals.addView(itemLayout, itemIcon)
			// The icon is a 24dp square.
			with(itemLayout) { itemIcon.lparams(statWidth, statWidth) }

			// Item label text view
			val itemLabel = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(itemLayout), 0))
			itemLabel.horizontalPadding = barHeight
			itemLabel.textColorResource = if (index == 4) R.color.accent else R.color.text_primary
			itemLabel.textResource = when (index) {
				1 -> CoreR.string.bookmarks
				2 -> CoreR.string.paints
				3 -> CoreR.string.downloads
				else -> CoreR.string.messages
			}
			DslInternals.addView(itemLayout, itemLabel)
			// Zero width with weight 1 makes the label take up the spare width, which pushes the
			// count text to the row's right end.
			with(itemLayout) { itemLabel.lparams(0, wrapContent, 1f) }

			// Text view for number
			val valueText = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(itemLayout), 0))
			valueText.textColorResource = R.color.text_secondary
			valueText.text = "0"

			// Store value views into fields
			when (index) {
				1 -> txtBookmarkCount = valueText
				2 -> txtPaintCount = valueText
				3 -> txtDownloadCount = valueText
				4 -> txtMessageCount = valueText
			}
			DslInternals.addView(itemLayout, valueText)

			DslInternals.addView(itemsLayout, itemLayout)
			// Rows are a fixed 240dp wide with 10dp above and below, and are centred by the item
			// layout's gravity.
			itemLayout.layoutParams = LinearLayout.LayoutParams(itemWidth, wrapContent).apply {
				verticalMargin = iconSize
			}
		}

		DslInternals.addView(scrollContent, itemsLayout)
		with(scrollContent) { itemsLayout.lparams(matchParent, wrapContent) }
		DslInternals.addView(scrollView, scrollContent)
		scrollContent.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
		DslInternals.addView(root, scrollView)

		// The settings button routes to onToolbarClick, which calls listener.onStop.
		toolbarUI = ToolbarProfileUI(context)
		toolbarUI.btnSetting.setOnClickListener { view ->
			onToolbarClick(this, view)
		}
		val toolbarView = toolbarUI.createView()
		root.addView(toolbarView, ViewGroup.MarginLayoutParams(matchParent, wrapContent).apply {
			topMargin = statusBarHeight
		})

		// Profile avatar image view
		val avatarView = RoundImageView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
		// A white circle behind the image, together with the 8dp padding, draws a white ring
		// around the picture.
		avatarView.background = avatarView.circleDrawable {
			fillColor = Color.WHITE
		}
		avatarView.circle = true
		// Elevation and translationZ lift the avatar above the header and scrolled content.
		avatarView.elevation = avatarView.context.dp(2f).toFloat()
		avatarView.translationZ = avatarView.context.dp(3f).toFloat()
		avatarView.setPadding(spaceSize, spaceSize, spaceSize, spaceSize)
		// Tapping the avatar opens ActivityProfileEdit, and so does tapping the username.
		avatarView.setOnClickHandler {
			ActivityProfileEdit.launch(context)
		}
		DslInternals.addView(root, avatarView)
		avatarView.layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize).apply {
			// The avatar's top sits 16dp below the status bar.
			topMargin = barHeight + statusBarHeight
			gravity = Gravity.CENTER_HORIZONTAL
		}
		imgAvatar = avatarView

		val usernameView = AppCompatTextView(DslInternals.wrapContextIfNeeded(DslInternals.getContext(root), 0))
		usernameView.textSize = 16f
		usernameView.setOnClickHandler {
			ActivityProfileEdit.launch(context)
		}
		DslInternals.addView(root, usernameView)
		usernameView.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
			// The avatar spans 16dp to 102dp below the status bar (16 + 86), so the username at
			// 104dp sits 2dp under it.
			topMargin = root.context.dp(104) + statusBarHeight
			gravity = Gravity.CENTER_HORIZONTAL
		}
		txtUsername = usernameView

		DslInternals.addView(context, root)
		// Built only here, after contentTopShadow exists, and onScrollChanged depends on it.
		fadeHelper = FadeHelper(contentTopShadow)
		root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
		rootLayout = root
	}

	/**
	 * Writes the decimal count, e.g. 7 becomes "7".
	 */
	fun setDownloadCount(count: Int) {
		txtDownloadCount.text = count.toString()
	}

	fun setMessageCount(count: Int) {
		txtMessageCount.text = count.toString()
	}

	/**
	 * A null user clears the avatar, name, bookmark count and paint count, but leaves the download
	 * and message counts as they were. Otherwise it fills the text fields and queues a Coil
	 * request into imgAvatar, which shows the user's label resource if loading fails.
	 */
	fun bindUser(userData: UserData?) {
		if (userData == null) {
			imgAvatar.setImageDrawable(null)
			txtUsername.text = null
			txtBookmarkCount.text = null
			txtPaintCount.text = null
			return
		}
		txtUsername.text = userData.getFullName()
		txtBookmarkCount.text = userData.bookmarkCount.toString()
		txtPaintCount.text = userData.paintingCount.toString()
		val avatar = userData.avatar
		sharedImageLoader(imgAvatar.context).enqueue(
		PictureRequest.Builder(imgAvatar.context).data(avatar).target(imgAvatar)
		.error(userData.getUserLabelRes()).build())
	}

	/**
	 * Ignores both the view and any state, and forwards the tap to listener.onStop.
	 */
	private fun onToolbarClick(ui: ProfileChildUI, view: View) {
		ui.listener.onStop()
	}

	/**
	 * Row index 1 to 4 maps to onReset, onPrepared, onDismissed and onPause; any other index does
	 * nothing.
	 */
	private fun onStatClick(index: Int, ui: ProfileChildUI, view: View) {
		when(index)  {
			1 -> ui.listener.onReset()
			2 -> ui.listener.onPrepared()
			3 -> ui.listener.onDismissed()
			4 -> ui.listener.onPause()
		}
	}

}
