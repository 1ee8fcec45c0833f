/*
 * Builds a profile screen in code with Anko: a coloured header band behind a scrolling column of
 * three stat counters and four clickable rows, with the toolbar, a round avatar and the username
 * layered on top in the same frame. The whole view tree is built once in init and kept in
 * rootView, which createView hands out. Row taps and the toolbar's settings button forward to
 * PlayerCallback methods, while avatar and name taps open ActivityProfileEdit. Scroll events from
 * the nested scroll view fade a shadow strip in once the content has moved. bindUser,
 * setDownloadCount and setMessageCount write into text views captured while init builds the tree.
 */
package com.norletor.mahak.view.user

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.helpers.FadeHelper
import profile.getUserLabelRes
import app.country.PlayerCallback
import app.data.ResourceIds
import app.recycler.ObservableNestedScrollView
import app.recycler.ScrollCallbacks
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.roundStrokeDrawable
import app.ui.widget.RoundedImageView
import coil3.SingletonImageLoader
import coil3.request.target
import coil3.request.error
import coil3.request.ImageRequest
import com.norletor.mahak.core.data.model.UserData
import drawables.circleDrawable
import extensions.getStatusBarHeight
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Lint's literal-text warning is silenced because counters are set to plain strings such as "0"
 * and count.toString().
 */
@SuppressLint("SetTextI18n")
class ProfileAdultUI(
    context: Context,
    private val callback: PlayerCallback,
) : ProfileUI(context), ScrollCallbacks {
    /**
     * Built once in init; createView returns this same instance on every call, so it can only be
     * attached to one parent.
     */
    private val rootView: View
    /**
     * Top strip of the scrolling column; it starts fully transparent and is shown or hidden only
     * through topShadowHelper.
     */
    private lateinit var contentTopShadow: View
    private lateinit var toolbarUI: ToolbarProfileUI
    /**
     * Created at the end of init, because contentTopShadow only exists once the frameLayout block
     * has run.
     */
    private lateinit var topShadowHelper: FadeHelper
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var txtUsername: TextView
    /**
     * Filled by index in the first loop: 1, 2 and 3 map to these three fields in order.
     */
    private lateinit var txtStat1Count: TextView
    private lateinit var txtStat2Count: TextView
    private lateinit var txtStat3Count: TextView
    /**
     * Filled by row index in the second loop: bookmarks 1, activity 2, downloads 3, messages 4.
     */
    private lateinit var txtBookmarkCount: TextView
    private lateinit var txtActivityCount: TextView
    private lateinit var txtDownloadCount: TextView
    private lateinit var txtMessageCount: TextView

    private val avatarSize = context.dip(90)
    /**
     * Header band height in pixels, e.g. at density 2 with a 48 px status bar: 300 + 48 = 348 px.
     */
    private val headerHeight = context.dip(150) + getStatusBarHeight(context)

    init {
        rootView = context.frameLayout {
            backgroundResource = ColorRes.background

            // Added first, so every later child of the frame draws over this band.
            frameLayout {
                backgroundResource = DrawableRes.headerBackground
            }.lparams(matchParent, headerHeight)

            // Theme 0 makes Anko use the context as it is, without a theme wrapper.
            ankoView({ ObservableNestedScrollView(it) }, theme = 0) {
                setFillViewport(true)
                // Makes this class receive onScrollChanged with the current scrollY.
                setScrollViewCallbacks(this@ProfileAdultUI)

                // Set now from the current pageStore value and again on every change it reports,
                // always with 8 dp added.
                topPadding = pageStore.value + context.dip(8)
                pageStore.observe { _, value ->
                    topPadding = value + context.dip(8)
                }

                // Lets rows scroll up through the top padding instead of being cut off at its
                // edge.
                clipToPadding = false

                verticalLayout {
                    lparams(matchParent, headerHeight)
                    // A 6 dp shadow hidden at alpha 0 until onScrollChanged sees scrollY above 0.
                    contentTopShadow = view {
                        backgroundResource = DrawableRes.topShadow
                        alpha = 0f
                    }.lparams(matchParent, dip(6))

                    // Its solid background hides the header band wherever this content overlaps
                    // it.
                    verticalLayout {
                        backgroundColorResource = ColorRes.background

                        gravity = Gravity.CENTER_HORIZONTAL

                        padding = context.dip(8)

                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            // Each pass builds one stat column; i selects the icon, the label and
                            // the field that keeps the count view, with 3 falling into the else
                            // branches.
                            for (i in 1..3) {
                                verticalLayout {
                                    gravity = Gravity.CENTER_HORIZONTAL
                                    imageView {
                                        imageResource =
                                            when (i) {
                                                1 -> DrawableRes.icStat1
                                                2 -> DrawableRes.icStat2
                                                else -> DrawableRes.icStat3
                                            }
                                    }
                                    // Starts at "0"; only the reference kept below can change it
                                    // later.
                                    val txtCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                        textSize = 18f
                                        text = "0"
                                    }.lparams(wrapContent, wrapContent)
                                    when (i) {
                                        1 -> txtStat1Count = txtCount
                                        2 -> txtStat2Count = txtCount
                                        3 -> txtStat3Count = txtCount
                                    }

                                    ankoView({ AppCompatTextView(it) }, theme = 0) {
                                        textColorResource = ColorRes.textSecondary
                                        gravity = Gravity.CENTER
                                        textResource =
                                            when (i) {
                                                1 -> ResourceIds.stat1Label
                                                2 -> ResourceIds.stat2Label
                                                else -> ResourceIds.stat3Label
                                            }
                                    }.lparams(wrapContent, wrapContent)
                                }.lparams(wrapContent, wrapContent) {
                                    // 20 dp on every side spaces the three columns apart.
                                    margin = context.dip(20)
                                }
                            }
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = context.dip(8)
                            bottomMargin = context.dip(16)
                        }

                        // Four 240 dp rows; row 4 (messages) gets its own stroke colour, 8 dp
                        // corners and tint, rows 1 to 3 share the item style.
                        for (i in 1..4) {
                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                padding = context.dip(8)
                                horizontalPadding = context.dip(16)
                                background = if (i == 4)
                                    roundStrokeDrawable(context) {
                                        setStrokeColorRes(ColorRes.messageStroke)
                                        setCornerRadius(dip(8f))
                                    }
                                else
                                    roundStrokeDrawable(context) {
                                        setStrokeColorRes(ColorRes.itemStroke)
                                    }

                                // i is fixed per pass, so each row's listener calls one method: 1
                                // onReset, 2 onResume, 3 onDismissed, 4 onPause.
                                setOnClickListener {
                                    when (i) {
                                        1 -> callback.onReset()
                                        2 -> callback.onResume()
                                        3 -> callback.onDismissed()
                                        4 -> callback.onPause()
                                    }
                                }

                                // Built with a null attribute set and default style 0, so its look
                                // comes only from the properties set here.
                                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                                    imageResource =
                                        when (i) {
                                            1 -> DrawableRes.icBookmark
                                            2 -> DrawableRes.icActivity
                                            3 -> DrawableRes.icDownload
                                            else -> DrawableRes.icMessage
                                        }

                                    // The tint colour is resolved from the resource at build time
                                    // and applied as a single-colour state list.
                                    supportImageTintList = ColorStateList.valueOf(
                                        ContextCompat.getColor(
                                            this.context,
                                            if (i == 4) ColorRes.messageTint else ColorRes.itemTint
                                        )
                                    )
                                }.lparams(context.dip(24), context.dip(24))
                                // Width 0 with weight 1 gives the label all spare width, pushing
                                // the count view to the row's right end.
                                ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    horizontalPadding = context.dip(16)
                                    textColorResource = if (i == 4) ColorRes.messageTint else ColorRes.itemTint
                                    textResource =
                                        when (i) {
                                            1 -> ResourceIds.bookmarks
                                            2 -> ResourceIds.activities
                                            3 -> ResourceIds.downloads
                                            else -> ResourceIds.messages
                                        }
                                }.lparams(0, wrapContent, 1f)
                                // Starts at "0"; the when below stores it in the field matching
                                // the row index.
                                val txtCount = ankoView({ AppCompatTextView(it) }, theme = 0) {
                                    textColorResource = ColorRes.textSecondary
                                    text = "0"
                                }
                                when (i) {
                                    1 -> txtBookmarkCount = txtCount
                                    2 -> txtActivityCount = txtCount
                                    3 -> txtDownloadCount = txtCount
                                    4 -> txtMessageCount = txtCount
                                }
                            }.lparams(context.dip(240), wrapContent) {
                                verticalMargin = context.dip(10)
                            }
                        }
                    }.lparams(matchParent, wrapContent)
                }.layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
            }

            // Toolbar
            toolbarUI = ToolbarProfileUI(context)

            // The toolbar's settings button forwards to onStop.
            toolbarUI.btnSetting
                .setOnClickListener {
                    callback.onStop()
                }

            // Added after the scroll view, so it draws above the content; the top margin keeps it
            // below the status bar.
            addView(
                toolbarUI.createView(),
                ViewGroup.MarginLayoutParams(
                    matchParent, wrapContent,
                ).apply {
                    topMargin = getStatusBarHeight(context)
                }
            )

            // Avatar
            imgAvatar = ankoView({ RoundedImageView(it) }, theme = 0) {
                // White circle behind the image; the 8 dp padding set below leaves it visible as a
                // ring around the picture.
                background = circleDrawable {
                    setFillColor(Color.WHITE)
                }

                isCircle = true
                // Elevation 2 dp plus translationZ 3 dp lift the avatar to a total z of 5 dp,
                // casting a shadow on the header.
                elevation = dip(2f).toFloat()
                translationZ = dip(3f).toFloat()
                context.dip(8).let { setPadding(it, it, it, it) }

                // Tapping the avatar opens ActivityProfileEdit, just as tapping the name does.
                setOnClickListener {
                    ActivityProfileEdit.launch(context)
                }
            }.lparams(avatarSize, avatarSize) {
                // Avatar spans 16 to 106 dp below the status bar; the username below starts at 112
                // dp, leaving a 6 dp gap.
                topMargin = context.dip(16) + getStatusBarHeight(context)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            txtUsername = ankoView({ AppCompatTextView(it) }, theme = 0) {
                textSize = 16f
                setOnClickListener {
                    ActivityProfileEdit.launch(context)
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(112) + getStatusBarHeight(context)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }

        // Needs contentTopShadow, which is assigned inside the layout block above.
        topShadowHelper = FadeHelper(contentTopShadow)
        rootView.layoutParams = ViewGroup.MarginLayoutParams(matchParent, matchParent)
    }

    /**
     * Passes true for any scroll away from the top and false at scrollY 0, so the shadow only
     * shows once content has moved.
     */
    override fun onScrollChanged(scrollY: Int) {
        topShadowHelper.setVisibleAnimated(scrollY > 0)
    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Shows the raw decimal value with no formatting or upper limit.
     */
    fun setDownloadCount(count: Int) {
        txtDownloadCount.text = count.toString()
    }

    fun setMessageCount(count: Int) {
        txtMessageCount.text = count.toString()
    }

    /**
     * A null user clears the avatar and name and resets bookmark and activity counts to "0";
     * download and message counts keep whatever their setters last wrote.
     */
    fun bindUser(user: UserData?) {
        if (user == null) {
            imgAvatar.setImageDrawable(null)
            txtUsername.text = null
            txtBookmarkCount.text = "0"
            txtActivityCount.text = "0"
        } else {
            // In this branch the name, the bookmark count and the avatar are set.
            txtUsername.text = user.getFullName()
            txtBookmarkCount.text = user.bookmarkCount.toString()
            val avatarUrl = user.avatar
            // Coil's shared loader fetches the avatar in the background and draws it into
            // imgAvatar; if loading fails, the drawable from user.getUserLabelRes() is shown
            // instead.
            SingletonImageLoader.get(imgAvatar.context).enqueue(
            ImageRequest.Builder(imgAvatar.context)
                .data(avatarUrl)
                .target(imgAvatar)

            .error(user.getUserLabelRes()).build())
        }
    }
}
