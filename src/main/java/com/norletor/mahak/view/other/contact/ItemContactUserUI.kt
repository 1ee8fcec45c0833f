package com.norletor.mahak.view.other.contact

import Ei.d_2
import Ei.l0_2
import Ei.p0_2
import Ei.q0_2
import Ei.s0_2
import Gi.a_2
import X4.D_2
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.Contact
import drawable.roundDrawable
import app.imageload.g_2
import app.imageload.l_2
import observable.ObservableText
import app.ui.ColorRes
import app.analytics2.AppUtils
import profile.labelRes
import app.ui.widget.RoundedImageView

class ItemContactUserUI(context: Context) : ItemContactUI(context) {

    private val rootView: View
    private lateinit var imgAvatar: ImageView
    private val bodyText = ObservableText()
    private val dateText = ObservableText()

    override fun createView(): View = rootView

    /**
     * A null contact clears the avatar, body and date, so a reused row never keeps text or an
     * image from an earlier contact.
     */
    override fun bindContact(contact: Contact?) {
        if (contact == null) {
            imgAvatar.setImageDrawable(null)
            bodyText.set(null)
            dateText.set(null)
            return
        }

        val avatar = contact.user.avatar
        val imageLoader = D_2.a(imgAvatar.context)
        val request = l_2.v(g_2.a_2(imgAvatar.context).d(avatar), imgAvatar)
        l_2.f(request, contact.user.labelRes())
        imageLoader.c(request.b())
        bodyText.set(contact.body)
        // createdAt is in seconds
        dateText.set(AppUtils.timeToJalali(contact.createdAt * 1000L))
    }

    init {
        val layoutSize = s0_2.c(context, 16)
        val avatarSize = s0_2.c(context, 40)
        val round = s0_2.d(context, 20f)

        val root = l0_2.a.I().invoke(a_2.a.e(context, 0))
        q0_2.a(root, ColorRes.itemBackground)

        val bubble = d_2.a.g().invoke(a_2.a.e(a_2.a.d(root), 0))
        bubble.background = bubble.roundDrawable {
            cornerRadii = floatArrayOf(0f, round, round, round)
            strokeWidth(s0_2.d(bubble.context, 3f))
            strokeColorRes = ColorRes.bubbleStroke
        }
        bubble.setPadding(layoutSize, layoutSize, layoutSize, layoutSize)

        val bodyView = AppCompatTextView(a_2.a.e(a_2.a.d(bubble), 0))
        // Text views are only updated through these observers; bindContact changes the
        // observables, not the views.
        bodyText.observe { _, text -> bodyView.text = text }
        a_2.a.c(bubble, bodyView)
        bubble.a(bodyView, p0_2.b(), p0_2.b())

        val dateView = AppCompatTextView(a_2.a.e(a_2.a.d(bubble), 0))
        dateView.textSize = 10f
        q0_2.g(dateView, ColorRes.dateTextColor)
        dateText.observe { _, text -> dateView.text = text }
        a_2.a.c(bubble, dateView)
        val dateParams = LinearLayout.LayoutParams(p0_2.b(), p0_2.b())
        dateParams.gravity = Gravity.END
        dateView.layoutParams = dateParams

        a_2.a.c(root, bubble)
        // Zero width with weight 1 lets the bubble fill whatever width the fixed 40dp avatar
        // leaves.
        root.b(bubble, 0, p0_2.b(), 1f)

        // Added after the bubble, so the avatar sits at the end of the row.
        val avatarView = RoundedImageView(a_2.a.e(a_2.a.d(root), 0))
        avatarView.setCircle(true)
        a_2.a.c(root, avatarView)
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.marginStart = layoutSize
        avatarView.layoutParams = avatarParams
        // imgAvatar is lateinit and is assigned here, during construction, before bindContact can
        // read it.
        imgAvatar = avatarView

        a_2.a.b(context, root)
        val rootParams = ViewGroup.MarginLayoutParams(p0_2.a(), p0_2.b())
        p0_2.c(rootParams, s0_2.c(root.context, 16))
        p0_2.e(rootParams, s0_2.c(root.context, 10))
        root.layoutParams = rootParams
        // This root is the view createView returns.
        rootView = root
    }
}
