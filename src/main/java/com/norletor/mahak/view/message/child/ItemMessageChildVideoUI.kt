/*
 * Builds the body of a chat bubble for a video attachment: a thumbnail with a round play button
 * centred over it, a thin black divider, then the optional message text and its time.
 * attachContent builds the views once. The messageState and timeText bindings from
 * ItemMessageChildUI then push each new message into them, so the same views show whatever message
 * is bound next. The thumbnail is loaded through Coil's shared singleton image loader.
 */
package com.norletor.mahak.view.message.child

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.norletor.mahak.view.message.MessageListener
import extensions.setDebouncedClickListener
import markdown.setMarkdownTextWithLinks
import ripple.createCircleRippleDrawableOf
import ripple.createRoundedDrawableOf
import app.ui.ColorRes
import app.ui.DrawableRes
import ui.StyleRes

class ItemMessageChildVideoUI(context: Context, isMyMessage: Boolean, callback: MessageListener) :
	ItemMessageChildUI(context, isMyMessage, callback) {

	override fun attachContent(parent: _LinearLayout) {
		// 48dp in pixels for this screen's density, used for both width and height so the button
		// is a square that the circle ripple fills.
		val playButtonSize = parent.context.dip(48)

		with(parent) {
			verticalLayout {
				frameLayout {
					imageView {
						// adjustViewBounds with FIT_CENTER lets the wrapContent size follow the
						// thumbnail's aspect ratio instead of a fixed box.
						adjustViewBounds = true
						scaleType = ImageView.ScaleType.FIT_CENTER
						// Each message change enqueues a new Coil request aimed at this view, so
						// the image follows the bound message; thumb is null when there is no
						// attachment.
						messageState.bind { _, new ->
							val thumb = new?.attachment?.thumb
							with(SingletonImageLoader.get(this.context)) {
								this.enqueue(
									ImageRequest.Builder(this@imageView.context).data(thumb).target(this@imageView).build()
								)
							}
						}
					}.lparams(wrapContent, wrapContent)

					ankoView({ AppCompatImageView(it, null, 0) }, theme = 0) {
						background = createCircleRippleDrawableOf(
							init = {
								setFillColorRes(ColorRes.video_play_background)
							}
						)
						imageResource = DrawableRes.ic_play_white_24dp
						scaleType = ImageView.ScaleType.CENTER_INSIDE
						supportImageTintList = ColorStateList.valueOf(Color.WHITE)
						setDebouncedClickListener {
							this@ItemMessageChildVideoUI.getMessage()?.let { message ->
								getCallback().deleteMessage(message)
							}
						}
					}.lparams(playButtonSize, playButtonSize) {
						// Centred in the frameLayout, so the button sits over the middle of the
						// thumbnail whatever its size.
						gravity = Gravity.CENTER
					}
				}.lparams(wrapContent, wrapContent)

				view {
					background = createRoundedDrawableOf {
						setFillColor(Color.BLACK)
					}
				}.lparams(matchParent, dip(5))

				verticalLayout {
					horizontalPadding = dip(12)
					verticalPadding = dip(20)
					ankoView({ AppCompatTextView(it) }, theme = 0) {
						textAppearance = StyleRes.message_text
						textSize = 14f
						textColor = Color.BLACK
						// Starts hidden, so a message with no text takes no space before the first
						// bind.
						visibility = View.GONE
						messageState.bind { _, new ->
							setMarkdownTextWithLinks(new?.text)
							// Null or empty text hides the view again, so a caption from an
							// earlier message is not left showing.
							visibility = if (new?.text.isNullOrEmpty()) {
								View.GONE
							} else {
								View.VISIBLE
							}
						}
					}.lparams(wrapContent, wrapContent)

					ankoView({ AppCompatTextView(it) }, theme = 0) {
						textAppearance = StyleRes.message_time
						textSize = 10f
						textColor = Color.BLACK
						// Shows whatever string timeText holds and replaces it on each change.
						timeText.bind { _, new ->
							text = new
						}
					}.lparams(wrapContent, wrapContent)
				}.lparams(wrapContent, wrapContent)
			}.lparams(wrapContent, wrapContent)
		}
	}
}
