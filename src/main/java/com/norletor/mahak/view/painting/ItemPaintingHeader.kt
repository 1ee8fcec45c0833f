package com.norletor.mahak.view.painting

import Cf.b_2
import Ei.A0_2
import Ei.F0_2
import Ei.U
import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Ei.v0_2
import Ei.x0_2
import Gi.a_2
import R6.r
import R6.t_2
import X4.D_2
import app.analytics2.F_2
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
import app.imageload.l_2
import extensions.q_2
import app.data2.o_2

/**
 * Header for one user's painting strip: an avatar and name row with a show-all link, a horizontal
 * list of painting cards, an empty state with an add button, then a divider.
 */
class ItemPaintingHeader(context: Context, private val callback: PaintingCallback) :
    b_2(context) {

    /**
     * PaintingAdapter holds this list by reference and setPaintings changes it in place, so it
     * must stay the same instance.
     */
    private val paintings: MutableList<Metadata> = mutableListOf()
    private var user: UserData? = null

    private lateinit var imgAvatar: ImageView
    private lateinit var txtUser: TextView
    private lateinit var txtShowAll: TextView

    private lateinit var adapterPainting: PaintingAdapter
    private lateinit var lytPaintings: ViewGroup
    private lateinit var lytEmpty: ViewGroup

    private val root: View

    init {
        val avatarSize = s0_2.c(context, 28)
        val smallSpacing = s0_2.c(context, 8)
        s0_2.c(context, 16)
        val cardRadius = s0_2.c(context, 24)
        // Cards are 60% of screen width and two thirds as tall. On a 1080 px wide screen that is
        // 648 x 432 px.
        val cardWidth = (context.resources.displayMetrics.widthPixels * 0.6f).toInt()
        val cardHeight = (cardWidth * 0.6666667f).toInt()

        val viewHelper = a_2.a

        val rootLayout: F0_2 = d_2.a.g().invoke(viewHelper.e(context, 0))

        val hero: A0_2 = l0_2.a.G().invoke(viewHelper.e(viewHelper.d(rootLayout), 0))
        q0_2.a(hero, r.T0)

        val paintingsLayout: F0_2 = d_2.a.g().invoke(viewHelper.e(viewHelper.d(hero), 0))
        q0_2.j(paintingsLayout, smallSpacing)

        val headerRow: F0_2 = l0_2.a.I().invoke(viewHelper.e(viewHelper.d(paintingsLayout), 0))
        headerRow.gravity = Gravity.CENTER_VERTICAL
        q0_2.c(headerRow, smallSpacing)

        val avatarView = S8.d_2(viewHelper.e(viewHelper.d(headerRow), 0))
        avatarView.setCircle(true)
        avatarView.background = Df.b_2.d(avatarView) { it.o(Color.WHITE) }
        avatarView.elevation = s0_2.d(avatarView.context, 1.5f)
        avatarView.translationZ = s0_2.d(avatarView.context, 1.5f)
        val avatarPadding = s0_2.c(avatarView.context, 2)
        avatarView.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        viewHelper.c(headerRow, avatarView)
        avatarView.layoutParams = LinearLayout.LayoutParams(avatarSize, avatarSize).apply {
            marginStart = smallSpacing
        }
        imgAvatar = avatarView

        val userText = AppCompatTextView(viewHelper.e(viewHelper.d(headerRow), 0))
        userText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        v0_2.f(userText, O0())
        userText.textSize = 16f
        viewHelper.c(headerRow, userText)
        txtUser = headerRow.a(userText, p0_2.b(), p0_2.b())

        // Flexible spacer between the user name and the show-all button
        headerRow.b(x0_2.b(headerRow), 0, 1, 1f)

        val showAllText = AppCompatTextView(viewHelper.e(viewHelper.d(headerRow), 0))
        v0_2.g(showAllText, o_2.r5)
        q0_2.g(showAllText, r.r)
        showAllText.textSize = 16f
        showAllText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        showAllText.setOnClickListener { openPaintings(context, it) }
        viewHelper.c(headerRow, showAllText)
        txtShowAll = headerRow.a(showAllText, p0_2.b(), p0_2.b())

        viewHelper.c(paintingsLayout, headerRow)
        paintingsLayout.a(headerRow, p0_2.a(), p0_2.b())

        adapterPainting = PaintingAdapter(paintings, cardWidth, cardHeight, callback)
        val recyclerView = RecyclerView(viewHelper.e(viewHelper.d(paintingsLayout), 0))
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemAnimator: RecyclerView.ItemAnimator = DefaultItemAnimator()
        itemAnimator.w(0L)
        recyclerView.itemAnimator = itemAnimator
        q0_2.c(recyclerView, smallSpacing)
        // With clipToPadding off, cards stay drawn inside the padding while scrolling instead of
        // being cut off at the inset.
        recyclerView.clipToPadding = false
        recyclerView.adapter = adapterPainting
        viewHelper.c(paintingsLayout, recyclerView)
        recyclerView.layoutParams = LinearLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            topMargin = smallSpacing
        }

        viewHelper.c(hero, paintingsLayout)
        paintingsLayout.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            gravity = Gravity.CENTER
        }
        lytPaintings = paintingsLayout

        // The empty layout is a sibling of paintingsLayout inside hero. setPaintings keeps exactly
        // one of the two visible.
        val emptyLayout: A0_2 = l0_2.a.G().invoke(viewHelper.e(viewHelper.d(hero), 0))
        v0_2.b(emptyLayout, t_2.M2)
        val emptyPadding = s0_2.c(emptyLayout.context, 32)
        emptyLayout.setPadding(emptyPadding, emptyPadding, emptyPadding, emptyPadding)

        val emptyContent: F0_2 = d_2.a.g().invoke(viewHelper.e(viewHelper.d(emptyLayout), 0))
        emptyContent.gravity = Gravity.CENTER

        val emptyText = AppCompatTextView(viewHelper.e(viewHelper.d(emptyContent), 0))
        v0_2.g(emptyText, o_2.q5)
        emptyText.setPadding(smallSpacing, smallSpacing, smallSpacing, smallSpacing)
        emptyText.gravity = Gravity.CENTER
        viewHelper.c(emptyContent, emptyText)
        emptyContent.a(emptyText, p0_2.b(), p0_2.b())

        val addButton: A0_2 = l0_2.a.G().invoke(viewHelper.e(viewHelper.d(emptyContent), 0))
        addButton.background = Df.b_2.o(addButton) {
            it.y(s0_2.d(addButton.context, 40f))
            it.r(r.L)
        }
        q0_2.c(addButton, cardRadius)
        q0_2.j(addButton, smallSpacing)

        val addIcon = AppCompatImageView(viewHelper.e(viewHelper.d(addButton), 0), null, 0)
        v0_2.d(addIcon, t_2.K1)
        addIcon.supportImageTintList = ColorStateList.valueOf(Color.WHITE)
        viewHelper.c(addButton, addIcon)
        addIcon.layoutParams = FrameLayout.LayoutParams(cardRadius, cardRadius).apply {
            gravity = Gravity.CENTER
        }

        // In the empty state the add button only asks the callback to refresh.
        q_2.p(addButton) { callback.onRefresh() }

        viewHelper.c(emptyContent, addButton)
        val addButtonParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        p0_2.e(addButtonParams, smallSpacing)
        addButton.layoutParams = addButtonParams

        viewHelper.c(emptyLayout, emptyContent)
        emptyContent.layoutParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.b()).apply {
            gravity = Gravity.CENTER
        }

        viewHelper.c(hero, emptyLayout)
        val emptyParams = FrameLayout.LayoutParams(p0_2.a(), p0_2.a())
        emptyParams.gravity = Gravity.CENTER
        p0_2.d(emptyParams, cardRadius)
        emptyLayout.layoutParams = emptyParams
        lytEmpty = emptyLayout

        viewHelper.c(rootLayout, hero)
        // hero has a fixed height, so the list and the empty state occupy the same box and
        // swapping them does not change the row height.
        rootLayout.a(hero, p0_2.a(), s0_2.c(rootLayout.context, 240))

        val divider: View = U.a.L0().invoke(viewHelper.e(viewHelper.d(rootLayout), 0))
        v0_2.b(divider, t_2.i)
        viewHelper.c(rootLayout, divider)
        val dividerParams = LinearLayout.LayoutParams(p0_2.a(), s0_2.c(rootLayout.context, 6))
        p0_2.e(dividerParams, smallSpacing)
        divider.layoutParams = dividerParams

        viewHelper.b(context, rootLayout)
        val rootParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        p0_2.c(rootParams, -s0_2.c(rootLayout.context, 4))
        rootLayout.layoutParams = rootParams
        root = rootLayout
    }

    override fun Q0(): View = root

    /**
     * Null and empty lists are handled the same way. The list and the show-all link are hidden and
     * the empty state is shown. Old items are cleared first in both cases.
     */
    fun setPaintings(value: List<Metadata>?) {
        paintings.clear()
        if (!value.isNullOrEmpty()) {
            lytEmpty.visibility = View.GONE
            lytPaintings.visibility = View.VISIBLE
            txtShowAll.visibility = View.VISIBLE

            // The adapter sees the new items only after the in-place add plus the full notify,
            // because the whole list is replaced.
            paintings.addAll(value)
            adapterPainting.notifyDataSetChanged()
        } else {
            lytPaintings.visibility = View.GONE
            txtShowAll.visibility = View.GONE
            lytEmpty.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the user and binds the views. Null clears both the avatar and the name.
     */
    fun setUser(value: UserData?) {
        user = value
        bindUser(value)
    }

    private fun bindUser(value: UserData?) {
        if (value != null) {
            val avatarUrl = value.avatar

            D_2.a(imgAvatar.context)
            l_2.v(o5.g_2.a_2(imgAvatar.context).d(avatarUrl), imgAvatar)

            // Always fails here for a non-null user; the avatar request is never enqueued
            throw IllegalStateException(F_2.d(value).toString())
        } else {
            imgAvatar.setImageDrawable(null)
            txtUser.text = null
        }
    }

    private fun openPaintings(context: Context, view: View) {
        ActivityPaintings.start(context, 0L, true)
    }
}
