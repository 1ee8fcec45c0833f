package com.norletor.mahak.community

import android.widget.EditText
import android.widget.TextView
import com.norletor.mahak.model.Content
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.cafe.ActivityNotations
import com.norletor.mahak.view.cafe.SheetPostQuote
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test

/** SheetPostQuote, as the reader's "post quote" opens it on a passage: the comment is posted with its quote, stored by
 *  the server and shown in the content's notations (ActivityNotations, as the content screen opens them). */
class QuoteTest : SignedInTest() {
    @Test fun quoteIsPostedAndShownInTheNotations() {
        val main = signIn()
        SheetPostQuote.show(main, Content().apply { id = 103 }, "The fox ran into the woods")
        val sheet = opened(main, SheetPostQuote::class.java)
        val publish = settleUntil { sheet.find(TextView::class.java) { it.text == sheet.getString(language.R.string.publish) } }!!
        assertFalse("publish is off with no comment", publish.isEnabled)
        sheet.find(EditText::class.java) { true }!!.setText("A brave fox")
        publish.performClick()
        assertNotNull("the sheet closes once posted", settleUntil { sheet.isFinishing.takeIf { it } })
        ActivityNotations.start(main, 103, 1)
        val notations = opened(main, ActivityNotations::class.java)
        assertNotNull(settleUntil { notations.find(TextView::class.java) { it.text.toString() == "A brave fox" } })
    }
}
