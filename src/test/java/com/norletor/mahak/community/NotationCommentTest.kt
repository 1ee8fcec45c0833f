/*
 * Posts a comment on content 101's notations as a signed-in user through SheetNotationComment.
 * openSheet clicks the comment label in ActivityNotations and idles so that the sheet's start is
 * processed before opened() takes it. The test opens the sheet, types and sends a comment, checks
 * the saved toast, then opens the sheet a second time and expects the comment to be listed there.
 */
package com.norletor.mahak.community

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.data.ResourceIds
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.cafe.ActivityNotations
import com.norletor.mahak.view.cafe.SheetNotationComment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** SheetNotationComment, as a notation's comment label in ActivityNotations opens it: the comment is posted, stored
 *  by the server and listed when the sheet opens again. */
class NotationCommentTest : SignedInTest() {
    private fun openSheet(notations: ActivityNotations): SheetNotationComment {
        val label = notations.getString(strings.R.string.comment)
        settleUntil { notations.find(TextView::class.java) { it.text == label } }!!.performClick()
        idle()
        return opened(notations, SheetNotationComment::class.java)
    }

    @Test fun commentOnANotationIsPostedAndListed() {
        val main = signIn()
        ActivityNotations.start(main, 101, 1)
        val notations = opened(main, ActivityNotations::class.java)
        val sheet = openSheet(notations)
        val input = settleUntil { sheet.find(EditText::class.java) { true } }!!
        // The predicate ends in "&& false", so it never matches. Every ImageView it is asked about
        // that is enabled and clickable is added to the list, which records the clickable images
        // shown before any text is typed.
        val before = mutableListOf<ImageView>().also { l -> sheet.find(ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() && l.add(it) && false } }
        input.setText("Lovely line")
        // The send button is taken to be the enabled, clickable ImageView that was not in that
        // list before the text was typed.
        sheet.find(ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() && it !in before }!!.performClick()
        // Here the toast text is compared exactly with the saved message, not merely awaited.
        assertEquals(sheet.getString(ResourceIds.notationCommentSaved), settleUntil { ShadowToast.getTextOfLatestToast() })
        val again = openSheet(notations)
        assertNotNull(settleUntil { again.find(TextView::class.java) { it.text.toString() == "Lovely line" } })
    }
}
