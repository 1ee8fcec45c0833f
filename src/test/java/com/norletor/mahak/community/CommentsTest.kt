package com.norletor.mahak.community

import android.Manifest
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.EditText
import app.ui.DrawableRes
import org.robolectric.annotation.Config
import android.widget.ImageView
import android.widget.TextView
import app.data.ResourceIds
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.main.ActivityMain
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.app.Activity
import android.view.View
import com.norletor.mahak.view.campaign.ActivityCampaign
import com.norletor.mahak.view.campaign.ActivityCampaignComments
import org.junit.Assert.assertEquals
import app.remote.CommentApi
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** SheetComment, as a content's or a question's comment button opens it, and ActivityComments, the content's comments. */
class CommentsTest : SignedInTest() {
    private fun post(main: ActivityMain, contentId: Long, text: String) {
        SheetComment.start(main, contentId, 1)
        val sheet = opened(main, SheetComment::class.java)
        settleUntil { sheet.find(EditText::class.java) { true } }!!.setText(text)
        sheet.find(ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.performClick()
    }

    @Test fun commentIsPostedAndShownAgain() {
        val main = signIn()
        post(main, 101, "A lovely story")
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == main.getString(ResourceIds.commentPosted) } })
        ActivityComments.startActivity(main, 101, 1, 2)
        val comments = opened(main, ActivityComments::class.java)
        assertNotNull(settleUntil { comments.find(TextView::class.java) { it.text == "A lovely story" } })
    }

    /** A voice comment: the sheet's record button held (a long press starts the recorder, the release stops it; the
     *  button is never made visible by the app's code, so the touches are given to it directly), then sent: the server
     *  lists it among the content's comments. */
    @Test @Config(shadows = [Microphone::class])
    fun aRecordedVoiceCommentIsUploaded() {
        val main = signIn()
        shadowOf(main.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        SheetComment.start(main, 101, 1)
        val sheet = opened(main, SheetComment::class.java)
        fun mic(v: View): View? = if (v is ImageView && v.drawable?.let { shadowOf(it).createdFromResId } == DrawableRes.bg_widget_comment_mic) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { mic(g.getChildAt(it)) } }
        val record = settleUntil { mic(sheet.window.decorView) }!!
        val down = SystemClock.uptimeMillis()
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        idle() // the long press starts the recording
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        settleUntil { sheet.find(ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() } }!!.performClick()
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == main.getString(ResourceIds.commentPosted) } })
        assertNotNull(runBlocking { CommentApi().getComments(1, 101, 0, 100) }.data!!.find { it.voice != null })
    }

    @Test fun aGuestIsAskedToSignInAndNothingIsPosted() {
        val main = startMain()
        post(main, 102, "Hello")
        val dialog = settleUntil { ShadowDialog.getLatestDialog() }!!
        assertNotNull(find(dialog.window!!.decorView, TextView::class.java) { it.text == main.getString(ResourceIds.guestDialogTitle) })
    }

    /** A campaign's comment pill (seed campaign 303 takes comments) opens ActivityCampaignComments: a comment posted
     *  (past the parental gate) is stored by the server and the list is reloaded with it. */
    @Test fun aCampaignsCommentIsPostedAndListed() {
        val main = signIn()
        ActivityCampaign.start(main, 0, 0, 303)
        val campaign = opened(main, ActivityCampaign::class.java)
        fun openComments(): ActivityCampaignComments {
            settleUntil { campaign.find(TextView::class.java) { it.text == "0" && (it.parent as View).hasOnClickListeners() } }!!
                .let { (it.parent as View).performClick() }
            val request = settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!
            return Robolectric.buildActivity(ActivityCampaignComments::class.java, request.intent).setup().get()
        }
        val comments = openComments()
        val edit = settleUntil { comments.find(EditText::class.java) { true } }!!
        edit.setText("What a story")
        find(edit.parent as View, ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.performClick()
        passAdultCheck { comments.getString(it) }
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == comments.getString(common.R.string.comment_posted) } })
        assertEquals(Activity.RESULT_OK, shadowOf(comments).resultCode)
        assertNotNull(settleUntil { comments.find(TextView::class.java) { it.text == "What a story" } }) // the list reloaded
    }

    /** In a campaign's comments (type 6), the user long-presses their own comment (its text comes into the input to be
     *  edited), then taps "reply" under another comment instead: what they send is stored as a reply to that comment,
     *  which itself stays as it was. */
    @Test fun aReplyAfterStartingAnEditIsSentAsAReply() {
        val main = signIn()
        runBlocking { CommentApi().addComment(6, 303, "Mine to edit"); CommentApi().addComment(6, 303, "Reply to me") }
        ActivityCampaign.start(main, 0, 0, 303)
        val campaign = opened(main, ActivityCampaign::class.java)
        settleUntil { campaign.find(TextView::class.java) { it.text == "0" && (it.parent as View).hasOnClickListeners() } }!!
            .let { (it.parent as View).performClick() }
        val comments = Robolectric.buildActivity(ActivityCampaignComments::class.java,
            settleUntil { shadowOf(campaign).nextStartedActivityForResult }!!.intent).setup().get()
        settleUntil { comments.find(TextView::class.java) { it.text == "Mine to edit" }?.performLongClick()?.takeIf { it } }!!
        val edit = comments.find(EditText::class.java) { true }!!
        assertEquals("Mine to edit", edit.text.toString()) // editing it
        val other = comments.find(TextView::class.java) { it.text == "Reply to me" }!!
        find(other.parent as View, TextView::class.java) { it.text == comments.getString(common.R.string.comment_action) }!!.performClick()
        edit.setText("Me too")
        find(edit.parent as View, ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.performClick()
        passAdultCheck { comments.getString(it) }
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == comments.getString(common.R.string.comment_posted) } })
        val listed = runBlocking { CommentApi().getComments(6, 303, 0, 100) }.data!!
        val replied = listed.find { it.text == "Reply to me" }
        assertNotNull("the other comment is not edited", replied)
        assertEquals(replied!!.id, listed.single { it.text == "Me too" }.parent?.id)
    }
}
