/*
 * Builds a profile section made of two rounded cards: an accent card holding a white strip of
 * three tappable counters (bookmarks, downloads, purchases), and a card holding a two-by-two grid
 * of info links. The whole view tree is built once in init, and createView returns it. Each
 * counter label reads its IntObservable when it is built and then observes it. onUserUpdated sets
 * the bookmark and purchase counters, and setDownloadCount sets the download counter, so the
 * labels change without rebuilding the view. Taps go through onRowClicked and onInfoRowClicked,
 * which open other activities. Bookmarks and purchases first require a non-guest user; otherwise
 * they show a login prompt.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.observable.IntObservable
import app.data.NetworkMonitor
import app.data.ResourceIds
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.ui.view.billing.ActivityBilling
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.downloaded.ActivityDownloaded
import com.norletor.mahak.view.other.about.ActivityAbout
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.other.tips.ActivityAppTips
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import extensions.setDebouncedClickListener
import layoutdsl.DimensionUtils
import layoutdsl.LayoutSizes
import layoutdsl.appCompatImageView
import layoutdsl.appCompatTextView
import layoutdsl.bottomPadding
import layoutdsl.font
import layoutdsl.frameLayout
import layoutdsl.imageRes
import layoutdsl.linearLayout
import layoutdsl.padding
import layoutdsl.textColor
import layoutdsl.textColorRes
import layoutdsl.textRes
import layoutdsl.textView
import layoutdsl.verticalLayout
import ui.ripple.RoundedDrawable
import ui.ripple.roundDrawable
import app.ui.ColorRes
import app.ui.DrawableRes
import app.ui.StringRes

class Profile2ExtraUI(
    context: Context
) : Profile2BaseUI(context) {

    /**
     * Each counter backs one stat label built in init. Assigning value is the only way the label
     * text changes after construction.
     */
    private val bookmarkCounter = IntObservable()
    private val purchaseCounter = IntObservable()
    private val downloadCounter = IntObservable()
    /**
     * Starts at 0, so a first setDownloadCount(0) changes nothing, and the downloads label keeps
     * the value downloadCounter held when the view was built.
     */
    private var lastDownloadCount = 0

    /**
     * Assigned once at the end of init, so every createView call returns the same view instance.
     */
    private val rootView: View

    override fun createView(): View = rootView

    init {
        val smallMargin = DimensionUtils.dp(context, 6)
        val regularMargin = DimensionUtils.dp(context, 16)
        val largeMargin = DimensionUtils.dp(context, 24)

        val layoutRoot = context.verticalLayout {

            frameLayout {
                background = roundDrawable { styleAccentBackground(this@frameLayout) }

                linearLayout {
                    background = roundDrawable { styleWhiteBackground(this@linearLayout) }

                    setPadding(regularMargin, regularMargin, regularMargin, regularMargin)

                    // index takes the values 1, 2 and 3, meaning bookmarks, downloads and
                    // purchases. The same index chooses the icon, label, counter and click action,
                    // so these when branches must stay in step with onRowClicked.
                    for (index in 1 ..< 4) {
                        verticalLayout {
                            gravity = Gravity.CENTER_HORIZONTAL
                            // Only the purchases item (index 3) can be hidden, when the MAHAK
                            // flavor name equals this literal. GONE removes its weighted slot, so
                            // the other two items share the width.
                            visibility = if (index == 3 && "Yadovin" == NetworkMonitor.AppFlavor.MAHAK.flavorName) View.GONE else View.VISIBLE
                            setDebouncedClickListener {
                                // Each loop iteration captures its own index, so each item reports
                                // its own position.
                                onRowClicked(index, context)
                            }

                            appCompatImageView {
                                supportImageTintList = ColorStateList.valueOf(colorAccent)
                                imageRes = when(index){
                                    1 -> DrawableRes.IC_BOOKMARKS
                                    2 -> DrawableRes.IC_DOWNLOADS
                                    else -> DrawableRes.IC_PURCHASES
                                }
                            }

                            appCompatTextView {
                                font = StringRes.LABEL
                                textSize = 14f
                                includeFontPadding = false
                                textRes = when(index){
                                    1 -> ResourceIds.BOOKMARKS
                                    2 -> ResourceIds.DOWNLOADS
                                    else -> ResourceIds.PURCHASES
                                }
                            }.lparams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT) {
                                topMargin = smallMargin
                            }

                            appCompatTextView {
                                font = StringRes.CAPTION
                                textSize = 11f
                                textColorRes = ColorRes.TEXT_SECONDARY
                                includeFontPadding = false
                                // Seeds the text from the counter's current value, so the label is
                                // correct even before any change is observed.
                                text = when(index){
                                    1 -> bookmarkCounter.value.toString()
                                    2 -> downloadCounter.value.toString()
                                    else -> purchaseCounter.value.toString()
                                }

                                // The branch only decides which counter to watch and which helper
                                // to call. All three helpers write newValue.toString() into this
                                // label.
                                when(index){
                                    1 -> bookmarkCounter
                                    2 -> downloadCounter
                                    else -> purchaseCounter
                                }.observe { _, newValue ->
                                    when(index){
                                        1 -> setBookmarkCountText(newValue)
                                        2 -> setDownloadCountText(newValue)
                                        else -> setPurchaseCountText(newValue)
                                    }
                                }
                            }.lparams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT) {
                                // Gap between the caption and the count text above it.
                                topMargin = smallMargin
                            }
                        }.lparams(0, LayoutSizes.WRAP_CONTENT, 1f)
                    }

                }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT) {
                    // Leaves a 6dp strip of the accent card visible below the white counter strip.
                    bottomMargin = smallMargin
                }
            }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT)

            frameLayout {
                background = roundDrawable { styleRoundedBackground(this@frameLayout) }

                // padding sets all four sides to 24dp, and the next line then overrides only the
                // bottom with 32dp. Swapping the two lines would reset the bottom back to 24dp.
                padding = largeMargin
                bottomPadding = DimensionUtils.dp(this.context, 32)

                verticalLayout {

                    //region Base Container

                    for (j in 1..2) {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL

                            //region Content Container
                            for (i in 1..2) {
                                linearLayout {
                                    gravity = Gravity.CENTER_VERTICAL
                                    setDebouncedClickListener {
                                        // j and i are captured per iteration, so each cell opens
                                        // its own target.
                                        onInfoRowClicked(j, i, context)
                                    }

                                    appCompatImageView {
                                        supportImageTintList = ColorStateList.valueOf(colorAccent)
                                        imageRes = if (j == 1) {
                                            if (i == 1) DrawableRes.IC_APP_TIPS else DrawableRes.IC_ABOUT
                                        } else {
                                            if (i == 1) DrawableRes.IC_CONTACT else DrawableRes.IC_PRIVACY
                                        }
                                    }.lparams {
                                        marginEnd = regularMargin
                                    }

                                    textView {
                                        font = StringRes.LABEL
                                        textSize = 14f
                                        textColor = Color.WHITE
                                        includeFontPadding = false
                                        textRes = if (j == 1) {
                                            if (i == 1) ResourceIds.APP_TIPS else ResourceIds.ABOUT
                                        } else {
                                            if (i == 1) ResourceIds.CONTACT_US else ResourceIds.PRIVACY_POLICY
                                        }
                                    }.lparams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT)

                                }.lparams(
                                    width = 0,
                                    height = LayoutSizes.WRAP_CONTENT
                                ) {
                                    // Zero width with weight 1 splits each row into two equal
                                    // columns. Only the first column gets marginEnd, which forms
                                    // the gap between them.
                                    weight = 1f
                                    if (i == 1) {
                                        marginEnd = largeMargin
                                    }
                                }
                            }
                            //endregion

                        }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT){
                            // Only the second row gets a top margin, which spaces the two rows
                            // without adding space above the first.
                            if (j == 2) {
                                topMargin = largeMargin
                            }
                        }
                    }

                    //endregion

                }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT)
            }.lparams(LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT) {
                // Separates this links card from the counters card above it.
                topMargin = DimensionUtils.dp(this@verticalLayout.context, 20)
            }
        }

        rootView = layoutRoot.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * The three background helpers share a 20dp corner radius and differ only in fill color.
     */
    private fun RoundedDrawable.styleAccentBackground(view: View) {
        cornerRadius = DimensionUtils.dpFloat(view.context, 20f)
        setFillColorRes(ColorRes.CARD_ACCENT)
    }

    private fun RoundedDrawable.styleWhiteBackground(view: View) {
        cornerRadius = DimensionUtils.dpFloat(view.context, 20f)
        setFillColor(Color.WHITE)
    }

    private fun RoundedDrawable.styleRoundedBackground(view: View) {
        cornerRadius = DimensionUtils.dpFloat(view.context, 20f)
        setFillColorRes(ColorRes.CARD_BACKGROUND)
    }

    private fun AppCompatTextView.setPurchaseCountText(newValue: Int) {
        text = newValue.toString()
    }

    private fun AppCompatTextView.setBookmarkCountText(newValue: Int) {
        text = newValue.toString()
    }

    private fun AppCompatTextView.setDownloadCountText(newValue: Int) {
        text = newValue.toString()
    }

    /**
     * level is the grid row and indent the column from the loop above. Row 1 opens app tips for
     * column 1, otherwise about. Row 2 opens contact for column 1, otherwise the privacy policy
     * page in the web viewer.
     */
    private fun onInfoRowClicked(level: Int, indent: Int, context: Context) {
        if (level == 1) {
            when(indent){
                1 -> ActivityAppTips.start(context)
                else -> ActivityAbout.launch(context)
            }
        }
        else{
            when(indent){
                1 -> ActivityContact.launch(context)
                else -> {
                    ActivityWebViewer.start(context, "https://company.example/privacy-policy")
                }
            }
        }
    }

    /**
     * level is the counter index: 2 opens downloads without any login check, 1 opens bookmarks,
     * and every other value (only 3 occurs) opens billing.
     */
    private fun onRowClicked(level: Int, activity: Context) {
        when(level) {
            2 -> {
                ActivityDownloaded.start(activity)
            }

            1 -> {
                // A null user or a guest gets a login dialog instead of the bookmarks screen. The
                // positive button starts the auth activity by class name with
                // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is brought forward
                // and the activities above it are cleared. return stops the fall-through to the
                // bookmarks screen.
                if((user == null) || ((user?.isGuest ?: false)== true)){
                    activity.alert {
                        setTitleRes(ResourceIds.LOGIN_REQUIRED_TITLE)
                        setMessageRes(ResourceIds.LOGIN_REQUIRED_MESSAGE)
                        setPositiveButton(ResourceIds.LOGIN) {
                            activity.startActivity(
                                Intent().setClassName(activity, "com.norletor.mahak.view.auth.ActivityAuth")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }
                        setNegativeTextRes(ResourceIds.CANCEL)
                    }
                    return
                }
                // Opens the contents list titled with the localized bookmarks string.
                ActivityContents.start(activity, 0L, activity.getString(ResourceIds.BOOKMARKS), "bookmark")
            }

            else -> {
                // This is the same guest check and dialog as the bookmarks branch, guarding the
                // billing screen.
                if((user == null) || ((user?.isGuest ?: false)== true)){
                    activity.alert {
                        setTitleRes(ResourceIds.LOGIN_REQUIRED_TITLE)
                        setMessageRes(ResourceIds.LOGIN_REQUIRED_MESSAGE)
                        setPositiveButton(ResourceIds.LOGIN) {
                            activity.startActivity(
                                Intent().setClassName(activity, "com.norletor.mahak.view.auth.ActivityAuth")
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }
                        setNegativeTextRes(ResourceIds.CANCEL)
                    }
                    return
                }
                ActivityBilling.start(activity, 0)
            }
        }
    }

    /**
     * A null user resets the bookmark and purchase counts to 0. The download counter is left alone
     * because only setDownloadCount feeds it.
     */
    override fun onUserUpdated(user: UserData?) {
        if(user != null){
            bookmarkCounter.value = user.bookmarkCount
            purchaseCounter.value = user.purchasesCount
        }
        else{
            bookmarkCounter.value = 0
            purchaseCounter.value = 0
        }
    }

    /**
     * Ignores repeated values, so setDownloadCount(5) followed by setDownloadCount(5) updates the
     * observable only once.
     */
    fun setDownloadCount(value: Int) {
        if (lastDownloadCount != value) {
            lastDownloadCount = value
            downloadCounter.value = value
        }
    }
}
