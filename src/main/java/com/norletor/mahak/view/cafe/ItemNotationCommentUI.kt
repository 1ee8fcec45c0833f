/*
 * Builds in code the view for one comment item. It has a hidden rounded header with a title and
 * subtitle, then a row with a round avatar and a column. The column holds an icon and label line,
 * a hidden voice player row, the comment text, a footer with a button and meta text, and a hidden
 * actions row. The whole tree is built once in init and handed back by createView. Click handlers
 * read the comment, userData and position fields when tapped. Handlers that need a comment do
 * nothing while it is null.
 */
package com.norletor.mahak.view.cafe

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.ui.base.BaseAnkoView
import base.setTextColorRes
import callbacks.ItemCommentListener
import com.norletor.mahak.component.player.ui.VoiceItemControlView
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.Comment
import dsl.ViewBuilders
import dsl.ViewGroupBuilders
import dsl.bottomPadding
import dsl.dp
import dsl.dpFloat
import dsl.horizontalPadding
import dsl.imageResource
import dsl.matchParent
import dsl.singleLine
import dsl.space
import dsl.textAppearance
import dsl.textColor
import dsl.textColorResource
import dsl.textResource
import dsl.topPadding
import dsl.verticalPadding
import dsl.wrapContent
import extensions.getColorFromView
import extensions.setOnClickHandler
import internals.ViewInternals
import layouts.LayoutIds
import app.ui.ColorRes
import app.ui.DrawableRes
import res.StyleRes
import res.buildDefaultDrawable
import shape.circleDrawable
import shape.roundDrawable
import app.ui.StringRes
import app.ui.widget.RoundedImageView

class ItemNotationCommentUI(
    context: Context,
    callback: ItemCommentListener
) : BaseAnkoView(context) {

    /**
     * Each lateinit reference below is set in init, so all of them are set once construction
     * finishes.
     */
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    /**
     * Holds the header block built first in init, not the main column.
     */
    private lateinit var contentLayout: ViewGroup

    private lateinit var avatarView: AppCompatImageView
    private lateinit var iconView: AppCompatImageView
    private lateinit var labelView: TextView
    private lateinit var actionIcon: ImageView

    private lateinit var commentTextView: TextView
    private lateinit var metaView: TextView

    private lateinit var voiceContainer: ViewGroup
    private lateinit var voiceControl: VoiceItemControlView
    private lateinit var voiceTimeView: TextView

    private lateinit var actionLabel: TextView
    private lateinit var deleteIcon: AppCompatImageView

    /**
     * Set at the end of init; createView returns this same instance on every call.
     */
    private val rootView: View

    /**
     * Stays null until it is set from outside; until then the comment-based click and long-click
     * handlers do nothing.
     */
    private var comment: Comment? = null
    private var userData: UserData? = null
    private var selectable: Boolean = true
    /**
     * Passed unchanged to onActionClick, so -1 is what the callback gets if it is never set.
     */
    private var position: Int = -1

    init {
        val spacing6: Int = dp(context, 6)
        val spacing8 = dp(context, 8)
        val spacing16 = dp(context, 16)
        val spacing20 = dp(context, 20)
        val iconSize: Int = dp(context, 24)
        val attachmentSize = dp(context, 62)

        // Each child is made from its parent's context through ViewInternals, then added, then
        // given layout params, in that order.
        val root = ViewBuilders.verticalLayout(ViewInternals.wrapContext(context, 0))

        val header = ViewBuilders.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        header.background = header.roundDrawable {
            setCornerRadius(dpFloat(header.context, 5f))
            setFillColorRes(ColorRes.headerBackground)
        }
        // Starts GONE, so the header takes no space until it is made visible.
        header.visibility = View.GONE
        header.horizontalPadding = spacing8
        header.verticalPadding = spacing8

        val title = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(header), 0))
        title.textAppearance = StyleRes.titleTextAppearance
        title.setTextSize(12f)
        title.textColor = getColorAccent()
        title.singleLine = true
        ViewInternals.addView(header, title)
        titleView = header.lparams(title, wrapContent, wrapContent)

        val subtitle = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(header), 0))
        subtitle.textAppearance = StyleRes.subtitleTextAppearance
        subtitle.setTextSize(12f)
        subtitle.singleLine = true
        // Only the subtitle sets END ellipsizing; the title is single-line without it.
        subtitle.ellipsize = TextUtils.TruncateAt.END
        ViewInternals.addView(header, subtitle)
        subtitleView = header.lparams(subtitle, wrapContent, wrapContent)

        ViewInternals.addView(root, header)
        // marginStart and marginEnd follow layout direction, so the 24dp and 16dp insets swap
        // sides in right-to-left layouts.
        val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        headerParams.marginEnd = dp(root.context, 16)
        headerParams.marginStart = dp(root.context, 24)
        header.layoutParams = headerParams
        contentLayout = header

        val row = ViewGroupBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(root), 0))
        row.verticalPadding = spacing8

        val avatar = RoundedImageView(ViewInternals.wrapContext(ViewInternals.contextOf(row), 0))
        // The avatar's padding is set inside the drawable builder block, so it is applied while
        // the background is built.
        avatar.background = avatar.circleDrawable {
            setFillColor(Color.WHITE)
            setShadowRadius(dpFloat(avatar.context, 3f))
            val avatarPadding = dp(avatar.context, 5)
            avatar.setPadding(avatarPadding, avatarPadding, avatarPadding, avatarPadding)
        }
        avatar.isCircle = true
        ViewInternals.addView(row, avatar)
        // Fixed 62dp square, so the avatar does not resize with its image.
        val avatarParams = LinearLayout.LayoutParams(attachmentSize, attachmentSize)
        avatarParams.marginStart = spacing8
        avatar.layoutParams = avatarParams
        avatarView = avatar

        val column = ViewBuilders.verticalLayout(ViewInternals.wrapContext(ViewInternals.contextOf(row), 0))
        column.horizontalPadding = spacing8

        val topRow = ViewGroupBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        topRow.gravity = Gravity.CENTER_VERTICAL

        val icon = AppCompatImageView(ViewInternals.wrapContext(ViewInternals.contextOf(topRow), 0), null, 0)
        ViewInternals.addView(topRow, icon)
        val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
        iconParams.marginEnd = spacing6
        icon.layoutParams = iconParams
        iconView = icon

        val label = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(topRow), 0))
        label.textAppearance = StyleRes.titleTextAppearance
        label.textColor = getColorAccent()
        ViewInternals.addView(topRow, label)
        val labelParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        labelParams.marginEnd = spacing6
        label.layoutParams = labelParams
        labelView = label

        // A zero-width spacer with weight 1 takes all spare width and pushes the action icon to
        // the end of the top row.
        topRow.lparams(topRow.space(), 0, dp(topRow.context, 1), 1f)

        val action = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.contextOf(topRow), StyleRes.imageButton),
            null,
            StyleRes.imageButton
        )
        action.imageResource = DrawableRes.actionIcon
        action.supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(action.context, ColorRes.muted))
        // the listener only consumes the click
        action.setOnClickListener { }
        ViewInternals.addView(topRow, action)
        val actionParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        // The -8dp end margin cancels the column's 8dp end padding, so the button reaches the
        // column edge.
        actionParams.marginEnd = -spacing8
        action.layoutParams = actionParams
        actionIcon = action

        ViewInternals.addView(column, topRow)
        val topRowParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        topRowParams.topMargin = spacing6
        topRow.layoutParams = topRowParams

        val voiceRow = ViewGroupBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        voiceRow.visibility = View.GONE

        val inflater = ViewInternals.wrapContext(ViewInternals.contextOf(voiceRow), 0)
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and added by hand, so the params set just below replace
        // any from the layout file.
        val voice = inflater.inflate(LayoutIds.voiceItemControl, voiceRow, false) as VoiceItemControlView
        // progressWave is nullable; if it is null, the wave colors are left as they are. The
        // selected color reuses the outer color.
        voice.progressWave?.apply {
            innerColor = this.getColorFromView(ColorRes.waveInner)
            outerColor = this.getColorFromView(ColorRes.waveOuter)
            selectedColor = this.getColorFromView(ColorRes.waveOuter)
        }
        ViewInternals.addView(voiceRow, voice)
        // Zero width with weight 1 lets the voice control fill whatever width the duration text
        // leaves.
        val voiceParams = LinearLayout.LayoutParams(0, wrapContent, 1f)
        voiceParams.gravity = Gravity.CENTER_VERTICAL
        voice.layoutParams = voiceParams
        voiceControl = voice

        // The player is taken from the callback once, at construction. A player swapped in later
        // is not seen unless it is assigned again.
        this.voiceControl.player = callback.getPlayer()

        val voiceTime = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(voiceRow), 0))
        ViewInternals.addView(voiceRow, voiceTime)
        voiceTimeView = voiceRow.lparams(voiceTime, wrapContent, wrapContent)

        ViewInternals.addView(column, voiceRow)
        this.voiceContainer = column.lparams(voiceRow, matchParent, wrapContent)

        val commentText = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        // only the author's own, non-empty comment reacts to a long click
        commentText.setOnLongClickListener {
            // A comment with no user is refused, so two null ids never count as the same
            // author.
            if (comment?.user == null || comment?.user?.userId != userData?.userId) {
                // Returning false leaves the long click unconsumed, so it is not treated as
                // handled.
                false
            } else if (commentText.text.isEmpty()) {
                // An own comment with empty text is also refused, so the callback never gets a
                // long click on blank text.
                false
            } else {
                comment?.let { comment ->
                    callback.onLongClick(comment)
                }
                // Returns true even if comment became null after the checks, so the event is
                // consumed either way.
                true
            }
        }
        ViewInternals.addView(column, commentText)
        commentTextView = column.lparams(commentText, wrapContent, wrapContent)

        val footer = ViewGroupBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        footer.gravity = Gravity.CENTER_VERTICAL

        val commentButton = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(footer), 0))
        commentButton.background = buildDefaultDrawable(context)
        commentButton.textResource = StringRes.buttonLabel
        commentButton.setTextColorRes(ColorRes.buttonText)
        commentButton.includeFontPadding = false
        commentButton.setTextSize(14f)
        commentButton.horizontalPadding = spacing8
        commentButton.topPadding = dp(commentButton.context, 2)
        commentButton.bottomPadding = dp(commentButton.context, 6)
        // Sends the current comment to onClick; a tap before a comment is set is ignored.
        commentButton.setOnClickHandler {
            comment?.let { comment -> callback.onClick(comment) }
        }
        ViewInternals.addView(footer, commentButton)
        val commentButtonParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        commentButtonParams.marginStart = spacing16
        commentButton.layoutParams = commentButtonParams

        // A weighted zero-width spacer pushes the meta text to the footer's end, opposite the
        // button.
        footer.lparams(footer.space(), 0, 1, 1f)

        val meta = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(footer), 0))
        meta.textColorResource = ColorRes.muted
        meta.setTextSize(12f)
        ViewInternals.addView(footer, meta)
        this.metaView = footer.lparams(meta, wrapContent, wrapContent)

        ViewInternals.addView(column, footer)

        val actionsRow = ViewGroupBuilders.linearLayout(ViewInternals.wrapContext(ViewInternals.contextOf(column), 0))
        actionsRow.gravity = Gravity.CENTER_VERTICAL
        // The actions row starts GONE, so the delete, label and info controls are hidden until
        // shown from outside.
        actionsRow.visibility = View.GONE

        val delete = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.contextOf(actionsRow), StyleRes.imageButton),
            null,
            StyleRes.imageButton
        )
        delete.setOnClickListener {
            // Passes the stored position with the comment, so the position must be kept in step
            // with the comment for the callback to match them.
            comment?.let { comment -> callback.onActionClick(comment, position) }
        }
        ViewInternals.addView(actionsRow, delete)
        deleteIcon = actionsRow.lparams(delete, wrapContent, wrapContent)

        val actionText = AppCompatTextView(ViewInternals.wrapContext(ViewInternals.contextOf(actionsRow), 0))
        actionText.horizontalPadding = dp(actionText.context, 4)
        actionText.textColorResource = ColorRes.actionLabelText
        ViewInternals.addView(actionsRow, actionText)
        actionLabel = actionsRow.lparams(actionText, wrapContent, wrapContent)

        // The weighted spacer is 8dp tall, which keeps the row at least that height when the icons
        // are smaller.
        actionsRow.lparams(actionsRow.space(), 0, spacing8, 1f)

        val info = AppCompatImageView(
            ViewInternals.wrapContext(ViewInternals.contextOf(actionsRow), StyleRes.imageButton),
            null,
            StyleRes.imageButton
        )
        info.imageResource = DrawableRes.infoIcon
        info.supportImageTintList = ColorStateList.valueOf(ContextCompat.getColor(info.context, ColorRes.infoIconTint))
        info.setOnClickHandler {
            comment?.let { comment -> callback.onInfoClick(comment) }
        }
        ViewInternals.addView(actionsRow, info)
        // The info icon is fixed at 20dp square, smaller than the 24dp top-row icon.
        actionsRow.lparams(info, spacing20, spacing20)

        ViewInternals.addView(column, actionsRow)
        val actionsParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        // The 16dp top margin separates the actions row from the footer above it.
        actionsParams.topMargin = spacing16
        actionsRow.layoutParams = actionsParams

        ViewInternals.addView(row, column)
        // With match_parent after the fixed-size avatar, the column takes the rest of the row's
        // width.
        val columnParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        columnParams.marginEnd = spacing8
        column.layoutParams = columnParams

        ViewInternals.addView(root, row)
        root.lparams(row, matchParent, wrapContent)

        ViewInternals.addView(context, root)
        // The root gets full width and wrap height only after it is handed to
        // ViewInternals.addView.
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)

        this.rootView = root
    }

    /**
     * Builds nothing; it only returns the tree made in init.
     */
    override fun createView(): View {
        return this.rootView
    }
}
