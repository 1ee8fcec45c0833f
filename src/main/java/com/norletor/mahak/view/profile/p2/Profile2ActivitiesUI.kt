/*
 * Builds the rounded profile card that lists a user's activity counts in a three-column grid,
 * hidden whenever guestState reports a guest. Six count holders are shared by reference with the
 * grid's items, so onUserUpdated only writes numbers and each item sees its own holder change. The
 * item list is filled after a posted call, inside the context's lifecycle scope, and the adapter
 * is told to redraw afterwards.
 */
package com.norletor.mahak.view.profile.p2

import adapters.ProfileActivityAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.ProfileActivityItem
import com.norletor.mahak.view.painting.ActivityPaintings
import app.ui.extensions.withMainContext
import drawable.roundDrawable
import kotlinx.coroutines.launch
import localization.R as LocalizationR
import observable.IntObservable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import resources.R

class Profile2ActivitiesUI(context: Context) : Profile2BaseUI(context) {

    /**
     * One holder per tile; fillItems passes this same instance into the matching item, so a
     * setValue here changes the value that item exposes.
     */
    private val readCount = IntObservable()
    private val paintingCount = IntObservable()
    private val narrationCount = IntObservable()
    private val campaignCount = IntObservable()
    private val scoreCount = IntObservable()
    private val commentCount = IntObservable()

    /**
     * The list is owned by this class and handed to the adapter, so the adapter has to be notified
     * after the list changes.
     */
    private val items = arrayListOf<ProfileActivityItem>()
    private val adapter = ProfileActivityAdapter(items)

    val root = run {
        val margin = context.dip(16)
        context.verticalLayout {
            background = roundDrawable {
                radius(dip(20f))
                colorRes(R.color.profile_card_background)
            }
            gravity = Gravity.CENTER_HORIZONTAL
            // Starts hidden and becomes visible only when guestState reports a non-guest user.
            visibility = View.GONE

            guestState.observe { _, isGuest ->
                visibility = if (isGuest) View.GONE else View.VISIBLE
            }

            ankoView(::AppCompatTextView, 0) {
                textAppearance = R.style.ProfileItemText
                textSize = 24f
                textColor = Color.WHITE
                textResource = LocalizationR.string.profile_activities_title
            }.lparams(wrapContent, wrapContent) {
                topMargin = margin
                horizontalMargin = margin
            }
            ankoView(::RecyclerView, 0) {
                // With three columns, the six items added by fillItems form two rows of three.
                layoutManager = GridLayoutManager(context, 3)
                itemAnimator = DefaultItemAnimator()
                adapter = this@Profile2ActivitiesUI.adapter

            }.lparams(matchParent, wrapContent) {
                horizontalMargin = margin
                verticalMargin = dip(20)
            }
            // Defers loading to a later main-thread message instead of running it during
            // construction; loadData is private and called only here, so the list is filled once
            // per instance.
            post { loadData() }
        }.apply {
            layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        }
    }

    /**
     * Clears the list synchronously and refills it in a coroutine; if the context is not a
     * LifecycleOwner, nothing is launched and the grid stays empty.
     */
    private fun loadData() {
        items.clear()

        // Items are filled inside the lifecycle scope, the adapter is refreshed afterwards.
        if (context is LifecycleOwner) {
            (context as LifecycleOwner).lifecycle.coroutineScope.launch {
                fillItems()
                withMainContext { adapter.notifyDataSetChanged() }
            }
        }
    }

    /**
     * Adds six items in a fixed order: read, painting, narration, campaign, score and comment.
     * Only the painting item gets an action, which opens ActivityPaintings with 0L and true; the
     * other five pass a null action.
     */
    private fun fillItems() {
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_read,
                context.getString(LocalizationR.string.profile_read_activity_label),
                readCount,
                null
            )
        )
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_painting,
                context.getString(LocalizationR.string.profile_painting_activity_label),
                paintingCount,
            ) { v ->
                ActivityPaintings.startActivity(v.context, 0L, true)
            }
        )
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_narration,
                context.getString(LocalizationR.string.profile_narration_activity_label),
                narrationCount,
                null
            )
        )
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_campaign,
                context.getString(LocalizationR.string.profile_campaign_activity_label),
                campaignCount,
                null
            )
        )
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_score,
                context.getString(LocalizationR.string.profile_score_activity_label),
                scoreCount,
                null
            )
        )
        items.add(
            ProfileActivityItem(
                R.drawable.ic_profile_comment,
                context.getString(LocalizationR.string.profile_comment_activity_label),
                commentCount,
                null
            )
        )
    }

    override fun createView(): View {
        return root
    }

    /**
     * A null user resets every count to zero, so the previous user's numbers are not left on
     * screen.
     */
    override fun onUserUpdated(user: UserData?) {
        if (user == null) {
            readCount.setValue(0)
            paintingCount.setValue(0)
            narrationCount.setValue(0)
            campaignCount.setValue(0)
            scoreCount.setValue(0)
            commentCount.setValue(0)
            return
        }
        // These writes work whether or not fillItems has run yet, because the items hold these
        // same holders rather than copies of their values.
        readCount.setValue(user.readCount)
        paintingCount.setValue(user.paintingCount)
        narrationCount.setValue(user.narrationCount)
        campaignCount.setValue(user.campaignCount)
        // The score tile is fed from scoreToOtherCount, not from a field named like the other
        // counts.
        scoreCount.setValue(user.scoreToOtherCount)
        commentCount.setValue(user.commentCount)
    }
}
