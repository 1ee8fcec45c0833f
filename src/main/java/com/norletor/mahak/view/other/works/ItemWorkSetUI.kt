/*
 * Builds one work-set card: a header row with an icon and a title, and a horizontal list of works
 * below it, with colours, icon size and header style picked by `type` (1 gives the user-style
 * header, 2 and 3 have their own looks, anything else the default). The constructor builds the
 * whole view tree once and `createView` hands it out. While the list is attached to a window it
 * observes `liveWorks`. Each update refills the shared `works` list behind the adapter and hides
 * the card when the list is empty. The title and icon are set only through `setUserData`, and
 * tapping the header opens `ActivityWorks` for this page, campaign and type.
 */
package com.norletor.mahak.view.other.works


import app.ui.base.BaseAnkoView

import coil3.load
import coil3.request.error
import coil3.request.placeholder

import design.R
import strings.R as StringR

import extensions.setDebouncedClickListener

import observable.ObservableText

import app.work.adapter.WorkSetListener
import app.work.adapter.WorkSimpleAdapter

import shapes.circleDrawable
import ui.ripple.rippleDrawable

import profile.getUserLabelRes

import app.ui.widget.RoundedImageView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Work
import com.norletor.mahak.model.WorkSet

import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.space

class ItemWorkSetUI(
    context: Context,
    private val pageId: Long,
    private val type: Int,
    private val campaignId : Long,
    private val liveWorks: LiveData<List<Work>>,
    callback : WorkSetListener
) : BaseAnkoView(context) {

    private var userData : UserData? = null

    /**
     * Assigned in either header branch during `init`, so `updateHeader` can use it any time after
     * construction.
     */
    private lateinit var iconView : ImageView
    /**
     * The title text view registers a listener on this, so each `set` in `updateHeader` rewrites
     * the shown title.
     */
    private val titleBuilder = ObservableText()

    /**
     * The adapter receives this same list, so `updateWorks` changes it in place instead of
     * replacing it.
     */
    private val works = ArrayList<Work>()
    private val adapter : WorkSimpleAdapter

    private val rootView : View

    init {
        val isHome = type == 1

        val space = context.dip(4)
        val margin = context.dip(8)
        val iconSize = context.dip(if (isHome) 52 else 30)
        // Example: a 1080 px wide screen at density 3 gives (1080 - 72) / 2.25 = 448 px, so about
        // two and a quarter items fit across.
        val workHeight = ((context.resources.displayMetrics.widthPixels - context.dip(24)) / 2.25f).toInt()

        // The factory builds each item view with `workHeight` passed in both size arguments.
        adapter = WorkSimpleAdapter(works) {
            WorkSet.getItemSimpleUI(context, type, workHeight, workHeight, callback)
        }

        rootView = context.verticalLayout {

            backgroundColorResource = when(type) {
                1    -> R.color.work_set_user_background
                2    -> R.color.work_set_sessions_background
                3    -> R.color.work_set_task_background
                else -> R.color.work_set_background
            }
            padding = dip(24)

            // The top strip appears only outside the user-style header and is tinted with the
            // accent colour.
            if(!isHome) {
                ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
                    imageResource = R.drawable.work_set_strip
                    supportImageTintList = ColorStateList.valueOf(getColorAccent())
                }.lparams(width = matchParent, height = dip(5))
            }

            linearLayout {
                background = rippleDrawable(borderless = false)
                gravity = Gravity.CENTER_VERTICAL
                horizontalPadding = margin

                // The debounced click opens the full works screen for the same page, campaign and
                // type, in the SMALL view type.
                setDebouncedClickListener {

                    ActivityWorks.start(
                        context,
                        pageId,
                        campaignId,
                        type,
                        Work.ViewType.SMALL.value,
                        false,
                        0
                    )
                }

                // The avatar sits inside a white shadowed circle, and its 5 dp margin leaves a
                // visible white ring around it.
                if (isHome) {
                    frameLayout {
                        background = circleDrawable {
                            fillColor = Color.WHITE
                            shadowRadius = dip(5f)
                            shadowDx = 0f
                            shadowDy = dip(3f)
                        }

                        ankoView({ RoundedImageView(it) }, theme = 0) {
                            isCircle = true
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            iconView = this
                        }.lparams(width = matchParent, height = matchParent) {
                            this.margin = dip(5)
                        }
                    }.lparams(width = iconSize, height = iconSize) {
                        topMargin = dip(3)
                        marginEnd = margin
                    }
                } else imageView { scaleType = ImageView.ScaleType.CENTER_INSIDE; iconView = this }.lparams(width = iconSize, height = iconSize) {
                    marginEnd = margin
                }

                ankoView({ AppCompatTextView(it) }, theme = 0) {
                    textAppearance = R.style.series_light
                    textColorResource = if (isHome) R.color.work_set_user_title else R.color.work_set_title
                    includeFontPadding = false
                    // Each value set on `titleBuilder` becomes this view's text.
                    titleBuilder.addListener { _, value ->
                        text = value
                    }

                }.lparams(width = wrapContent, height = wrapContent)
                // Takes up the remaining width of the row
                this.space().lparams(width = 0, height = 1, weight = 1f)
                if (isHome) ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {}
            }.lparams(width = matchParent, height = wrapContent) {
                horizontalMargin = margin
                topMargin = dip(24)
            }

            ankoView({ RecyclerView(it) }, theme = 0) {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // A zero change duration skips the crossfade animation when items are rebound.
                itemAnimator = DefaultItemAnimator().apply { changeDuration = 0L }
                adapter = this@ItemWorkSetUI.adapter
                // With clipping off, items can scroll through the 4 dp side padding instead of
                // being cut off at its edge.
                clipToPadding = false
                horizontalPadding = space
                minimumHeight = workHeight

                // `observeForever` is not tied to a lifecycle, so the observer is added on attach
                // and removed on detach. This way the LiveData holds no reference to this view
                // while it is off screen, and re-attaching registers the observer again.
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

                    private val observer : Observer<List<Work>> = Observer {
                        updateWorks(it)
                    }

                    override fun onViewAttachedToWindow(v: View) {
                        liveWorks.observeForever(observer)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        liveWorks.removeObserver(observer)
                    }
                })
            }.lparams(width = matchParent, height = wrapContent) { verticalMargin = dip(16) }

        }.apply {
            // The card starts at zero height and stays hidden until a non-empty list arrives in
            // `updateWorks`.
            layoutParams = ViewGroup.MarginLayoutParams(matchParent, 0)
        }
    }

    override fun createView() = rootView

    fun setUserData(userData: UserData?) {
        this.userData = userData
        updateHeader(userData)
    }

    private fun updateWorks(newWorks: List<Work>) {
        // Clearing first means an empty update leaves the adapter with no items.
        works.clear()

        if (newWorks.isEmpty()) {
            // A zero height collapses the whole card, header included, when there are no works.
            createView().updateLayoutParams {
                height = 0
            }
        } else {
            createView().updateLayoutParams {
                height = wrapContent
            }

            newWorks.also {  works.addAll(it) }
        }

        // The whole list is replaced, so the adapter rebinds everything instead of receiving
        // item-level changes.
        adapter.notifyDataSetChanged()
    }

    private fun updateHeader(userData: UserData?) {
        // For type 1 the title is null when `userData` is null.
        titleBuilder.set(
            when (type) {
                1    -> userData?.getFullName()
                2    -> context.getString(StringR.string.my_sessions)
                3    -> context.getString(StringR.string.my_task)
                else -> context.getString(StringR.string.my_works)
            }
        )

        when (type) {
            // Type 1 loads the avatar with Coil and uses the user label resource as both
            // placeholder and error image. A null `userData` leaves the icon unchanged, and types
            // other than 1 to 3 set no icon.
            1 -> userData?.let {baseUserData ->
                val avatar = baseUserData.avatar
                iconView.load(avatar) {
                    placeholder(baseUserData.getUserLabelRes())
                    error(baseUserData.getUserLabelRes())
                }
            }
            2 -> iconView.setImageResource(R.drawable.ic_sessions)
            3 -> iconView.setImageResource(R.drawable.ic_task)
        }
    }

}
