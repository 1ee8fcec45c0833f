package com.norletor.mahak.pagemng

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.test.core.app.ApplicationProvider
import app.remote.MahakApi
import com.norletor.mahak.App
import com.norletor.mahak.R
import com.norletor.mahak.model.Action
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import com.norletor.mahak.view.page.mng.SheetFileTypePicker
import com.norletor.mahak.view.page.mng.SheetPageElementCreateTypePicker
import com.norletor.mahak.view.page.mng.SheetPageItemContentTypePicker
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign
import com.norletor.mahak.view.school.lesson.chat.ActivityLessonChat
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The page editor's add button opens the create-type sheet; [type] picked there, the sheet slides away with it as
 *  its result, which the editor gets (as the app hands a finished activity's result back). */
fun SignedInTest.pickCreateType(editor: ActivityPageEdit, type: String) {
    val add = settleUntil { editor.find(AppCompatImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.add_icon } }!!
    (add.parent as ViewGroup).getChildAt(0).performClick()
    picked(editor, next(SheetPageElementCreateTypePicker::class.java).get(), type)
}

/** [type] tapped on the [sheet] that [from] opened: the sheet slides away and [from] gets its result. */
private fun SignedInTest.picked(from: Activity, sheet: Activity, type: String) {
    assertNotNull(settleUntil { sheet.window.decorView.shown(type) })
    sheet.tap(type)
    assertNotNull(settleUntil { sheet.isFinishing.takeIf { it } })
    shadowOf(from).receiveResult(sheet.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
}

/** The type-picker sheets: the page editor's create types (a shelf: PageMngTest), the page item content types and
 *  the chat's file types. */
class TypePickersTest : SignedInTest() {

    /** A campaign picked on the page editor's sheet opens a new campaign's editor, whose save is stored on the page. */
    @Test fun aCampaignPickedOnThePageEditorsSheetIsCreated() {
        ActivityPageEdit.start(signIn(), 303, 33)
        pickCreateType(next(ActivityPageEdit::class.java).get(), "Create type three")
        val set = next(ActivitySetCampaign::class.java).get()
        val title = settleUntil { set.find(EditText::class.java) { it.hint == "Campaign title hint" } }!!
        assertNotNull(settleUntil { title.setText("Paint the sea"); set.window.decorView.shown("Save")?.takeIf { it.isEnabled } })
        set.tap("Save")
        assertNotNull(settleUntil { set.isFinishing.takeIf { it } })
        assertNotNull(settleUntil { runBlocking { MahakApi.listCampaignsOfPage(303, 20, 0) }.data?.find { it.title == "Paint the sea" } })
    }

    /** Nothing in the app opens the item content type sheet: started directly, its picked type is its result. */
    @Test fun theItemContentTypeSheetReturnsThePickedType() {
        val from = signIn()
        val sheet = Robolectric.buildActivity(SheetPageItemContentTypePicker::class.java,
            Intent(from, SheetPageItemContentTypePicker::class.java)).setup().get()
        assertNotNull(settleUntil { sheet.window.decorView.shown("Element type campaign") })
        sheet.tap("Element type campaign")
        assertNotNull(settleUntil { sheet.isFinishing.takeIf { it } })
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).resultCode)
        assertEquals(Action.CAMPAIGN.id, shadowOf(sheet).resultIntent.getLongExtra("extra.ITEM_CONTENT_TYPE", 0))
    }

    /** The chat editor's attach button opens the file type sheet; its file pick, handed back, opens the document
     *  picker for PDFs. */
    @Test fun theChatsFileTypeSheetHandsOnThePickedType() {
        val main = signIn()
        settleUntil { main.window.decorView.shown("School") }
        main.tap("School")
        assertNotNull(settleUntil { main.window.decorView.shown("Class 2A") })
        main.tap("Class 2A")
        assertNotNull(settleUntil { main.window.decorView.shown("Class chat") })
        main.tap("Class chat")
        val chat = next(ActivityLessonChat::class.java).get()
        // the child editor's row (the tests' user is a child's): emoji, space, attach, space, keyboard
        val emoji = settleUntil { chat.find(ImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_emoji } }!!
        (emoji.parent as ViewGroup).getChildAt(2).performClick()
        picked(chat, next(SheetFileTypePicker::class.java).get(), "Bottom end label") // the child sheet's file (type 3)
        val app = shadowOf(ApplicationProvider.getApplicationContext<App>())
        val document = settleUntil { app.nextStartedActivity }!!
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.action)
        assertEquals(listOf("application/pdf"), document.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!.toList())
    }
}
