/*
 * Builds one contact row as a horizontal layout at construction time: a weighted bubble holding
 * body and date text, followed by a fixed-size circular avatar. Each text view subscribes to an
 * ObservableText, so bindContact only sets those observables and starts the avatar load, and never
 * touches the text views directly. createView hands back the same prebuilt root every time, so the
 * layout is built once per instance and rebinding only changes its content.
 */
package com.norletor.mahak.view.other.contact

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.model.Contact
import drawable.roundDrawable
import observable.ObservableText
import app.ui.ColorRes
import app.helpers.AppUtils
import profile.labelRes
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoFactories
import org.jetbrains.anko.backgroundColorResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.dipF
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.lparams
import coil3.SingletonImageLoader
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.placeholder
import coil3.request.target

class ItemContactUserUI(context: Context) : ItemContactUI(context) {

    /**
     * Assigned as the last step of init, after every child has been added and the root's layout
     * params are set.
     */
    private val rootView: View
    /**
     * Set inside init, and init runs before any caller can reach bindContact, so the lateinit is
     * always initialized when bindContact reads it.
     */
    private lateinit var imgAvatar: ImageView
    /**
     * Holds the most recent avatar load, so a null bind can cancel it before it writes into
     * imgAvatar.
     */
    private var avatarRequest: Disposable? = null
    /**
     * Declared above init so it is initialized before init calls observe on it; placing it below
     * init would leave it null when observe runs.
     */
    private val bodyText = ObservableText()
    private val dateText = ObservableText()

    override fun createView(): View = rootView

    /**
     * A null contact clears the image, both texts and any pending avatar load, so the view shows
     * nothing left over from an earlier contact.
     */
    override fun bindContact(contact: Contact?) {
        if (contact == null) {
            avatarRequest?.dispose()
            avatarRequest = null
            imgAvatar.setImageDrawable(null)
            bodyText.set(null)
            dateText.set(null)
            return
        }

        val avatar = contact.user.avatar
        val imageLoader = SingletonImageLoader.get(imgAvatar.context)
        val request = ImageRequest.Builder(imgAvatar.context).data(avatar).target(imgAvatar)
        // The drawable from labelRes is shown while the avatar loads.
        request.placeholder(contact.user.labelRes())
        avatarRequest = imageLoader.enqueue(request.build())
        bodyText.set(contact.body)
        // createdAt is in seconds
        dateText.set(AppUtils.formatJalaliDateTime(contact.createdAt * 1000L))
    }

    init {
        val layoutSize = context.dip(16)
        val avatarSize = context.dip(40)
        val round = context.dipF(20f)

        val root = AnkoFactories.LINEAR_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(context, 0))
        root.backgroundColorResource = ColorRes.itemBackground

        val bubble = AnkoFactories.VERTICAL_LAYOUT.invoke(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        // Passes a zero radius and three 20dp radii, so one corner of the bubble stays square. The
        // 3dp stroke is drawn in bubbleStroke.
        bubble.background = bubble.roundDrawable {
            setCornerRadii(floatArrayOf(0f, round, round, round))
            setStrokeWidth(bubble.context.dipF(3f))
            strokeColorRes = ColorRes.bubbleStroke
        }
        bubble.setPadding(layoutSize, layoutSize, layoutSize, layoutSize)

        val bodyView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bubble), 0))
        bodyText.observe { _, text -> bodyView.text = text }
        AnkoInternals.addView(bubble, bodyView)
        bubble.lparams(bodyView, wrapContent, wrapContent)

        val dateView = AppCompatTextView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(bubble), 0))
        dateView.textSize = 10f
        dateView.textColorResource = ColorRes.dateTextColor
        dateText.observe { _, text -> dateView.text = text }
        AnkoInternals.addView(bubble, dateView)
        val dateParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        dateParams.gravity = Gravity.END
        dateView.layoutParams = dateParams

        AnkoInternals.addView(root, bubble)
        // Width 0 with weight 1 gives the bubble whatever width the avatar leaves free. On a 360dp
        // screen the row is 328dp wide after its 16dp side margins, the avatar takes 40dp plus a
        // 16dp start margin, and the bubble gets 272dp.
        root.lparams(bubble, 0, wrapContent, 1f)

        val avatarView = RoundedImageView(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(root), 0))
        avatarView.setCircle(true)
        AnkoInternals.addView(root, avatarView)
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.marginStart = layoutSize
        avatarView.layoutParams = avatarParams
        // Kept as the target that bindContact loads into and clears.
        imgAvatar = avatarView

        AnkoInternals.addView(context, root)
        val rootParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootParams.horizontalMargin = root.context.dip(16)
        rootParams.verticalMargin = root.context.dip(10)
        root.layoutParams = rootParams
        rootView = root
    }
}
