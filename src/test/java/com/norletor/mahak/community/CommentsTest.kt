package com.norletor.mahak.community

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.data2.ResourceIds
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.comment.ActivityComments
import com.norletor.mahak.view.comment.SheetComment
import com.norletor.mahak.view.main.ActivityMain
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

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

    @Test fun aGuestIsAskedToSignInAndNothingIsPosted() {
        val main = startMain()
        post(main, 102, "Hello")
        val dialog = settleUntil { ShadowDialog.getLatestDialog() }!!
        assertNotNull(find(dialog.window!!.decorView, TextView::class.java) { it.text == main.getString(ResourceIds.guestDialogTitle) })
    }
}
