/*
 * Builds a profile rank card as an Anko view tree in the constructor and keeps it in step with two
 * integer observables. onUserUpdated writes the user's rank and score into those observables.
 * Observers registered while the tree is built then push the new values into the text views and
 * into the card's visibility. A null user resets both values to 0, which hides the card.
 * createView only returns the tree already built in init, so nothing is rebuilt per call.
 */
package com.norletor.mahak.view.profile.p2

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.norletor.mahak.core.data.model.UserData
import design.R
import drawables.roundDrawable
import observable.IntObservable
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textColorResource
import org.jetbrains.anko.textResource
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import strings.R as StringsR
import app.ui.widget.RoundedFrameLayout
import org.jetbrains.anko.dipF

/**
 * pageWidth sizes both the root and the inner card: with 1000 px, the inner card is 520 px tall
 * and the root is 1000 px plus 40 dp wide.
 */
class Profile2RankUI(
    context: Context,
    pageWidth: Int
) : Profile2BaseUI(context) {

    /**
     * Holds the displayed rank; a value of 0 or less counts as no rank, so the card stays hidden.
     */
    private val rank = IntObservable()
    /**
     * Score shown under the rank label; unlike rank, it has no effect on visibility.
     */
    private val score = IntObservable()
    val root: View

    init {
        val p = context.dip(6)
        val margin = context.dip(16)
        val cr = context.dipF(20)
        // Used as the inner card's height at the end of the tree, not its width: 52% of the page,
        // truncated, so 750 px gives 390.
        val cardWidth = (pageWidth * 0.52f).toInt()
        root = context.frameLayout {
            background = roundDrawable {
                cornerRadius = dip(20f)
                fillColorRes = R.color.rank_card_background
                shadowRadius = dip(20f)
                shadowDy = dip(5f)
                shadowDx = 0f
            }
            // Starts hidden; only the rank observer below can show it, once a positive rank
            // arrives and the user is not a guest.
            visibility = View.GONE
            // The card is hidden for guests and while there is no rank yet
            rank.observe { _, new ->
                visibility = if (guestState.get() || new <= 0) View.GONE else View.VISIBLE
            }
            // Rounded container whose radius cr matches the 20 dp corners of the outer background
            // drawable.
            ankoView({ RoundedFrameLayout(it) }, theme = 0) {
                setBorderSize(1f)
                setRadius(cr)
                // Full-size pressed-state background layered under the text column; it gets the
                // same radius cr so its corners line up with the container.
                view {
                    background = createPressedDrawable(R.drawable.profile_rank_background, cr)
                }.lparams(matchParent, matchParent)
                verticalLayout {
                    gravity = Gravity.LEFT
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceBold
                            textColorResource = R.color.rank_text
                            includeFontPadding = false
                            textSize = 36f
                            // Seeds the text with the current rank before the observer takes over
                            // later updates.
                            text = rank.get().toString()
                            rank.observe { _, new ->
                                text = new.toString()
                            }
                        }.lparams(wrapContent, wrapContent)
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceRegular
                            textColorResource = R.color.rank_text
                            includeFontPadding = false
                            textSize = 12f
                            // Static label: the scope string is inserted into the rank_position
                            // format once and never changes afterwards.
                            text = context.getString(StringsR.string.rank_position, context.getString(StringsR.string.rank_scope))
                        }.lparams(wrapContent, wrapContent) {
                            // Negative margin pulls the label up under the 36sp number; with font
                            // padding off, this closes the gap between the two lines.
                            topMargin = -dip(10)
                        }
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceRegular
                            textColor = colorAccent
                            includeFontPadding = false
                            textSize = 12f
                            // Same seeding pattern as the rank text: a score of 120 is passed as
                            // the string "120" into score_points.
                            text = context.getString(StringsR.string.score_points, score.get().toString())
                            score.observe { _, new ->
                                text = context.getString(StringsR.string.score_points, new.toString())
                            }
                        }.lparams(wrapContent, wrapContent)
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(36)
                    }
                    verticalLayout {
                        gravity = Gravity.CENTER_HORIZONTAL
                        // Empty-state block; it starts GONE, so it takes no space in the column.
                        visibility = View.GONE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceBold
                            includeFontPadding = false
                            textSize = 22f
                            textResource = StringsR.string.rank_empty_title
                        }.lparams(wrapContent, wrapContent)
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceMedium
                            includeFontPadding = false
                            textSize = 12f
                            textResource = StringsR.string.rank_empty_subtitle
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(4)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        leftMargin = dip(36)
                        bottomMargin = dip(8)
                    }
                    linearLayout {
                        background = roundDrawable {
                            cornerRadius = dip(20f)
                            fillColorStateListRes = R.color.rank_button_background
                        }
                        gravity = Gravity.CENTER_VERTICAL
                        horizontalPadding = p
                        verticalPadding = p
                        // INVISIBLE, unlike GONE, keeps the button's space, so the column's height
                        // includes it even while it is hidden.
                        visibility = View.INVISIBLE
                        ankoView({ AppCompatTextView(it) }, theme = 0) {
                            textAppearance = R.style.TextAppearanceRegular
                            textColor = Color.WHITE
                            textSize = 12f
                            includeFontPadding = false
                            textResource = StringsR.string.rank_details
                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = p
                        }
                        imageView {
                            imageResource = R.drawable.ic_rank_arrow
                        }.lparams(margin, margin)
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(12)
                    }
                }.lparams(wrapContent, wrapContent) {
                    // Anchors the text column to the card's bottom-left corner, 18 dp in from the
                    // left and 14 dp up from the bottom.
                    gravity = Gravity.BOTTOM or Gravity.LEFT
                    leftMargin = dip(18)
                    bottomMargin = dip(14)
                }
            }.lparams(matchParent, cardWidth)
        }.apply {
            // Root width is the page width plus 40 dp; the inner card fills that width because it
            // uses matchParent.
            layoutParams = ViewGroup.LayoutParams(pageWidth + dip(40), wrapContent)
        }
    }

    /**
     * A null user resets both values to 0, which the rank observer turns into a hidden card;
     * otherwise rank and score are copied straight from the user.
     */
    override fun onUserUpdated(user: UserData?) {
        if (user == null) {
            rank.set(0)
            score.set(0)
        } else {
            rank.set(user.rank)
            score.set(user.score)
        }
    }

    override fun createView(): View = root
}
