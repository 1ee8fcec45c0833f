/*
 * Builds the comments section. It has a header title, a row with the user's avatar and an
 * add-comment button that calls openSheet, and a container with the comment list and a show-all
 * button that calls openPage. Comments live in a list shared by reference with CommentsAdapter,
 * which is changed in place. setUser passes the user to the adapter and loads the avatar.
 * setComments refills the list and shows or hides its container. updateLiking changes one item.
 * setState decides whether the whole section and the add-comment row are visible. The lateinit
 * views are assigned in init, so every public method can be used once the object is constructed.
 */
package com.norletor.mahak.view.content

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import colors.ColorResolver
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.model.AgeGroup
import com.norletor.mahak.model.Comment
import comments.CommentsAdapter
import app.comment.adapter.ItemCommentListener
import app.recycler.DividerItemDecoration as SpacedDividerDecoration
import extensions.colorStateList
import extensions.getColorFromView
import extensions.onClick
import icons.Icons
import coil3.SingletonImageLoader
import coil3.request.ImageRequest as PictureRequest
import imagerequest.crossfade
import imagerequest.into
import imagerequest.placeholder
import layoutdsl.ContainerFactories
import layoutdsl.ViewFactories
import layoutdsl.ViewGroupFactories
import layoutdsl.backgroundColorResource
import layoutdsl.bold
import layoutdsl.dpToPx
import layoutdsl.dpToPxFloat
import layoutdsl.hairlinePx
import layoutdsl.horizontalMargin
import layoutdsl.horizontalPadding
import layoutdsl.imageResource
import layoutdsl.margin
import layoutdsl.matchParent
import layoutdsl.padding
import layoutdsl.textAppearance
import layoutdsl.textColorResource
import layoutdsl.textResource
import layoutdsl.verticalMargin
import layoutdsl.wrapContent
import layoutinternals.LayoutInternals
import shapes.circleDrawable
import app.ui.StringRes
import app.ui.ColorRes
import theme.Styles
import theme.roundStrokeDrawable
import profile.getUserLabelRes
import app.ui.widget.RoundedImageView as RoundImageView

class ContentCommentsUI(
    context: Context,
    ageGroup: Int,
    openSheet: () -> Unit,
    openPage: () -> Unit,
    commentCallback: ItemCommentListener
) : BaseAnkoView(context) {

    private var user: UserData? = null
    private val comments: MutableList<Comment> = mutableListOf()
    /**
     * Shares the comments instance with the adapter, so the methods below edit it in place and
     * then notify the adapter.
     */
    private val commentsAdapter: CommentsAdapter = CommentsAdapter(comments, commentCallback)
    private lateinit var imgAvatar: AppCompatImageView
    private lateinit var lytAddComment: ViewGroup
    private lateinit var lytComments: ViewGroup
    private val rootView: View

    init {
        val twoDPPadding = context.dpToPx(4)
        val smallPadding = context.dpToPx(8)
        val bigPadding = context.dpToPx(16)
        val buttonHeight = context.dpToPx(48)
        val avatarSize = context.dpToPx(62)

        // Only affects the fill and stroke colours of the show-all button.
        val child = AgeGroup.isChild(ageGroup)
        val root = ContainerFactories.verticalLayout(LayoutInternals.wrapContext(context, 0))

        val header = ViewGroupFactories.frameLayout(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(root), 0)
        )
        header.padding = bigPadding
        val titleView = AppCompatTextView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(header), 0)
        )
        titleView.textAppearance = Styles.commentsTitle
        titleView.textResource = StringRes.commentsTitle
        LayoutInternals.addView(header, titleView)
        val titleParams = FrameLayout.LayoutParams(wrapContent, wrapContent)
        titleParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        titleView.layoutParams = titleParams
        LayoutInternals.addView(root, header)
        val headerParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        headerParams.verticalMargin = smallPadding
        header.layoutParams = headerParams

        val addCommentRow = ViewGroupFactories.linearLayout(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(root), 0)
        )
        addCommentRow.gravity = Gravity.CENTER_VERTICAL
        addCommentRow.padding = smallPadding

        val avatar = RoundImageView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(addCommentRow), 0)
        )
        avatar.background = avatar.circleDrawable {
            setFillColor(Color.WHITE)
            setShadowDx(0f)
            setShadowRadius(avatar.context.dpToPxFloat(3f))
            // Leaves room for the drawn shadow around the avatar
            val shadowPadding = avatar.context.dpToPx(5)
            avatar.setPadding(
                shadowPadding,
                shadowPadding,
                shadowPadding,
                shadowPadding
            )
        }
        // Draws the loaded avatar as a circle inside the shadowed white background set above.
        avatar.isCircle = true
        LayoutInternals.addView(addCommentRow, avatar)
        // The avatar is a 62dp square with 8dp margin on every side.
        val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
        avatarParams.margin = smallPadding
        avatar.layoutParams = avatarParams
        imgAvatar = avatar

        val addCommentButton = AppCompatTextView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(addCommentRow), 0)
        )
        // Only the stroke colour is set here; the button's look depends on this outline and the
        // centred text.
        addCommentButton.background = context.roundStrokeDrawable {
            setStrokeColorStateList(context.colorStateList(ColorRes.addCommentStroke))
        }
        addCommentButton.textResource = StringRes.addComment
        addCommentButton.gravity = Gravity.CENTER
        addCommentButton.textColorResource = ColorRes.addCommentText
        addCommentButton.onClick {
            openSheet()
        }
        LayoutInternals.addView(addCommentRow, addCommentButton)
        // The button is 48dp tall with 16dp vertical margin, which also sets the height of the
        // add-comment row.
        val buttonParams = LinearLayout.LayoutParams(matchParent, buttonHeight)
        buttonParams.horizontalMargin = smallPadding
        buttonParams.verticalMargin = bigPadding
        addCommentButton.layoutParams = buttonParams
        LayoutInternals.addView(root, addCommentRow)
        lytAddComment = addCommentRow

        val commentsContainer = ContainerFactories.verticalLayout(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(root), 0)
        )
        // Hidden until setComments receives at least one comment, which hides the show-all button
        // along with the list.
        commentsContainer.visibility = View.GONE

        val recyclerView = RecyclerView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(commentsContainer), 0)
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off, so the list does not handle scroll gestures itself.
        recyclerView.isNestedScrollingEnabled = false
        // The list does not try to keep focus on an item after layout changes, such as a refill
        // from setComments.
        recyclerView.setPreserveFocusAfterLayout(false)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = commentsAdapter
        // Draws a 1.5px hairline between items, with 8dp side margins, 16dp above and 8dp below.
        val decoration = SpacedDividerDecoration(context, 1)
        decoration.setDividerHeight(recyclerView.context.hairlinePx(1.5f))
        decoration.setMargins(smallPadding, bigPadding, smallPadding, smallPadding)
        decoration.setColor(recyclerView.getColorFromView(ColorRes.divider))
        recyclerView.addItemDecoration(decoration)
        LayoutInternals.addView(commentsContainer, recyclerView)
        val listParams = LinearLayout.LayoutParams(matchParent, wrapContent)
        listParams.horizontalMargin = smallPadding
        listParams.topMargin = smallPadding
        recyclerView.layoutParams = listParams

        val divider = ViewFactories.plainView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(commentsContainer), 0)
        )
        divider.backgroundColorResource = ColorRes.divider
        LayoutInternals.addView(commentsContainer, divider)
        val dividerParams = LinearLayout.LayoutParams(
            matchParent,
            commentsContainer.context.hairlinePx(1.5f)
        )
        dividerParams.horizontalMargin = bigPadding
        // The negative top margin pulls the closing divider 8dp up, so it overlaps the bottom of
        // the list by that amount.
        dividerParams.topMargin = -smallPadding
        divider.layoutParams = dividerParams

        val showAllButton = ViewGroupFactories.linearLayout(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(commentsContainer), 0)
        )
        showAllButton.background = context.roundStrokeDrawable {
            setFillColorStateList(
                if (child)
                    context.colorStateList(ColorRes.childButtonFill)
                else
                    context.colorStateList(ColorRes.adultButtonFill)
            )
            setStrokeColor(
                if (child)
                    showAllButton.getColorFromView(ColorRes.childButtonStroke)
                else
                    showAllButton.getColorFromView(ColorRes.adultButtonStroke)
            )
        }
        // Order matters: the 16dp padding is set on all sides first, then the horizontal sides are
        // narrowed to 4dp. In the reverse order the sides would end up at 16dp.
        showAllButton.padding = bigPadding
        showAllButton.horizontalPadding = twoDPPadding
        showAllButton.gravity = Gravity.CENTER_VERTICAL
        showAllButton.onClick {
            openPage()
        }

        val iconView = AppCompatImageView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(showAllButton), 0),
            null,
            0
        )
        iconView.imageResource = Icons.showAllIcon
        val tintColor = ColorRes.showAllTint
        // The icon is tinted with the same colour resource as the show-all text, so the two always
        // match.
        iconView.setSupportImageTintList(
            ColorStateList.valueOf(ColorResolver.resolve(iconView.context, tintColor))
        )
        iconView.setPadding(twoDPPadding, twoDPPadding, twoDPPadding, twoDPPadding)
        LayoutInternals.addView(showAllButton, iconView)

        val showAllText = AppCompatTextView(
            LayoutInternals.wrapContext(LayoutInternals.contextOf(showAllButton), 0)
        )
        showAllText.textColorResource = ColorRes.showAllTint
        showAllText.textResource = StringRes.showAllComments
        showAllText.bold = true
        showAllText.setPadding(twoDPPadding, twoDPPadding, twoDPPadding, twoDPPadding)
        LayoutInternals.addView(showAllButton, showAllText)

        LayoutInternals.addView(commentsContainer, showAllButton)
        val showAllParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
        showAllParams.verticalMargin = bigPadding
        showAllParams.gravity = Gravity.CENTER_HORIZONTAL
        showAllButton.layoutParams = showAllParams

        LayoutInternals.addView(root, commentsContainer)
        // lytComments refers to the comments container, so the visibility toggles in setComments
        // show or hide the list and the show-all button together.
        lytComments = with(root) {
            commentsContainer.lparams(matchParent, wrapContent)
        }

        LayoutInternals.attachToContext(context, root)
        root.layoutParams = ViewGroup.MarginLayoutParams(matchParent, wrapContent)
        rootView = root

    }

    /**
     * Passes the user to the adapter before the null check, so the adapter is told even when the
     * user is cleared.
     */
    private fun updateAvatar(user: UserData?) {
        commentsAdapter.setUser(user)
        if (user == null) {

            // With no user, the avatar image is cleared and no load is started.
            imgAvatar.setImageDrawable(null)
            return

        }

        val view = imgAvatar
        val avatar = user.avatar
        val loader = SingletonImageLoader.get(view.context)
        // Builds a Coil request for user.avatar aimed at the avatar view, with a placeholder from
        // getUserLabelRes and a crossfade. The request is enqueued on the shared singleton loader,
        // so the image arrives asynchronously.
        val request = PictureRequest.Builder(view.context).data(avatar).into(view)
        request.placeholder(user.getUserLabelRes())
        request.crossfade(true)
        loader.enqueue(request.build())

    }

    /**
     * position must be a valid index into comments; any other value throws before the adapter is
     * notified.
     */
    fun updateLiking(liking : Boolean, position: Int) {
        val comment = comments[position]
        // Update the liked state of the comment
        comment.liking = liking
        // Passing the comment as the payload lets the adapter update just this row instead of
        // rebinding it completely.
        commentsAdapter.notifyItemChanged(position, comment)
    }

    /**
     * The list is cleared in every case. A null or empty input hides lytComments, while a
     * non-empty one fills the list, rebinds everything and shows the container.
     */
    fun setComments(items: List<Comment>?) {

        comments.clear()

        if (items.isNullOrEmpty().not()) {
            comments.addAll(
                items.orEmpty()
            )

            commentsAdapter.notifyDataSetChanged()

            lytComments.visibility = View.VISIBLE


        } else {

            lytComments.visibility = View.GONE

        }

    }

    override fun createView(): View {
        return rootView
    }

    /**
     * Stores the user and refreshes both the avatar and the adapter through updateAvatar.
     */
    fun setUser(value: UserData?) {
        user = value
        updateAvatar(value)
    }

    /**
     * State 0 shows the section with its add row. State 1 hides the whole section and leaves the
     * add row's own visibility as it was. State 2 shows the section without the add row. Any other
     * value changes nothing.
     */
    fun setState(state: Int, expire: Long?) {

        when(state){
            0 ->{
                rootView.visibility = View.VISIBLE
                lytAddComment.visibility = View.VISIBLE

            }
            1 ->{
                rootView.visibility = View.GONE
            }
            2 -> {
                rootView.visibility = View.VISIBLE
                lytAddComment.visibility = View.GONE
            }
            3 ->{
                // expire is in seconds
                if (expire != null && expire >= (System.currentTimeMillis() / 1000)) {
                    rootView.visibility = View.VISIBLE
                    lytAddComment.visibility = View.GONE
                } else {
                    rootView.visibility = View.VISIBLE
                    lytAddComment.visibility = View.VISIBLE
                }
            }
        }
    }

}
