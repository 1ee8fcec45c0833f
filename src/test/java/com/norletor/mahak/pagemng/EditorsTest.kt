package com.norletor.mahak.pagemng

import com.norletor.mahak.ScreenDump
import com.norletor.mahak.start.clickableAround
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.remote.MahakApi
import com.google.android.material.tabs.TabLayout
import com.norletor.mahak.R
import com.norletor.mahak.model.Action
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import com.norletor.mahak.view.page.mng.campaign.ActivitySetCampaign
import com.norletor.mahak.view.page.mng.content.ActivitySetContent
import com.norletor.mahak.view.page.mng.lesson.ActivityCreateLessonBanner
import com.norletor.mahak.view.page.mng.lesson.ActivitySetLesson
import com.norletor.mahak.view.other.picker.image.ActivityImagePicker
import com.norletor.mahak.view.painting.ActivityPreparePicture
import app.ui.widget.RoundedFrameLayout
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import java.io.File
import androidx.core.content.FileProvider
import com.norletor.mahak.view.page.mng.slide.ActivitySetSlide
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import com.norletor.mahak.view.school.mng.ActivityClassManagement
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The page's item editors as the app opens them: a row of class management's campaigns, contents and slides tabs
 *  (the teacher's classroom page 303, class 33) opens its editor; the select-contents screen's empty lessons tab
 *  creates a lesson. A save is stored by the server and listed again. */
class EditorsTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }
    private fun View.click() { clickableAround(this).performClick() }

    /** Class management (from the page editor's edit button), on its tab [title]. */
    private fun tab(title: String): ActivityClassManagement {
        ActivityPageEdit.start(signIn(), 303, 33)
        next(ActivityPageEdit::class.java).get().tap("Action label")
        val mng = next(ActivityClassManagement::class.java).get()
        var tab: View? = mng.sees(title)
        while (tab !is TabLayout.TabView) tab = tab!!.parent as View
        tab.performClick()
        return mng
    }

    /** The row [item] of the tab opens the editor [cls], which shows the item. */
    private fun <T : Activity> edit(mng: Activity, item: String, cls: Class<T>): T {
        mng.sees(item)!!.click()
        return next(cls).get().also { assertNotNull(it.sees(item)) }
    }

    private fun saved(editor: Activity) {
        settleUntil { editor.isFinishing.takeIf { it } } ?: fail("not saved: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** The new lesson's title, typed once the editor has its (empty) lesson: its save button turns on. */
    private fun titled(set: Activity, title: String) {
        val field = set.find(EditText::class.java) { it.hint == "Hint lesson title" }!!
        assertNotNull(settleUntil { field.setText(title); set.window.decorView.shown("Save")?.takeIf { it.isEnabled } })
    }

    @Test fun aSlideEditedFromItsTabIsStoredAndListedAgain() {
        val mng = tab("Slides")
        val set = edit(mng, "Sunny playground", ActivitySetSlide::class.java)
        set.type("Sunny playground", "Rainy playground")
        set.tap("Save")
        saved(set)
        assertNotNull(settleUntil { runBlocking { MahakApi.listSlides(303, 20, 0) }.data?.find { it.title == "Rainy playground" } })
        assertNotNull(mng.sees("Rainy playground"))
    }

    /** The slide's save stays off while its title is empty. */
    @Test fun aSlideWithoutTitleCannotBeSaved() {
        val set = edit(tab("Slides"), "Quiet corner", ActivitySetSlide::class.java)
        set.type("Quiet corner", "")
        settleUntil { true }
        assertFalse(set.window.decorView.shown("Save")!!.isEnabled)
    }

    @Test fun aCampaignEditedFromItsTabIsStoredAndListedAgain() {
        val mng = tab("Campaigns")
        val set = edit(mng, "Tell a story", ActivitySetCampaign::class.java)
        set.type("Tell a story", "Tell a tale")
        set.tap("Save")
        saved(set)
        assertNotNull(settleUntil { runBlocking { MahakApi.listCampaignsOfPage(303, 20, 0) }.data?.find { it.title == "Tell a tale" } })
        assertNotNull(mng.sees("Tell a tale"))
    }

    /** A content's file, picked in the system's document picker, is uploaded with the content; both are stored. */
    @Test fun aContentSavedWithItsFileIsStoredAndListedAgain() {
        val mng = tab("Contents")
        val set = edit(mng, "Rainbow colours", ActivitySetContent::class.java)
        set.type("Rainbow colours", "Rainbow song")
        set.tap("Select file")
        val doc = File(set.cacheDir, "rainbow.pdf").apply { writeText("%PDF-1.4") }
        shadowOf(set).receiveResult(shadowOf(set).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(FileProvider.getUriForFile(set, "com.norletor.mahak.fileprovider", doc)))
        assertNotNull(settleUntil { true.takeIf { "Select file" !in ScreenDump.texts(set.window.decorView) } })
        set.tap("Save")
        saved(set)
        assertNotNull(settleUntil { runBlocking { MahakApi.listContents(303, 20, 0) }.data?.find { it.title == "Rainbow song" && !it.attachments.isNullOrEmpty() } })
        assertNotNull(mng.sees("Rainbow song"))
    }

    /** A content is saved with its file: one without a file is refused with the file hint and the editor stays. */
    @Test fun aContentWithoutFileIsRefused() {
        val set = edit(tab("Contents"), "Sea shells", ActivitySetContent::class.java)
        set.type("Sea shells", "Shells and stones")
        set.tap("Save")
        assertEquals("Select file hint", settleUntil { ShadowToast.getTextOfLatestToast() })
        assertFalse(set.isFinishing)
    }

    /** The select-contents screen (as the element editor opens it for an element of contents, campaigns and
     *  lessons): its empty lessons tab's create button opens the lesson editor. */
    private fun newLesson(): ActivitySetLesson {
        val from = signIn()
        val types = intArrayOf(Action.CAMPAIGN.id.toInt(), Action.CONTENT.id.toInt(), Action.LESSON.id.toInt())
        val select = Robolectric.buildActivity(ActivitySelectPageContents::class.java, Intent(from, ActivitySelectPageContents::class.java)
            .putExtras(ActivitySelectPageContents.createArguments(303, 33, types, true))).setup().get()
        select.tap("Tab lessons")
        settleUntil { select.find(AppCompatImageView::class.java) { v -> v.isShown && v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_create } }!!.click()
        return next(ActivitySetLesson::class.java).get().also { assertNotNull(it.sees("New lesson")) }
    }

    /** A new lesson (its save off until it has a title), and its banner button's banner editor: the banner's picture
     *  (the app's picker and crop screen) and link made, the banner goes on the lesson, which is stored with it. */
    @Test fun aLessonCreatedFromTheLessonsTabIsStoredWithItsBanner() {
        val set = newLesson()
        assertFalse(set.window.decorView.shown("Save")!!.isEnabled)
        titled(set, "Autumn banners")
        set.tap("Add banner")
        val banner = opened(set, ActivityCreateLessonBanner::class.java)
        banner.find(RoundedFrameLayout::class.java) { it.hasOnClickListeners() }!!.performClick()
        val picker = opened(banner, ActivityImagePicker::class.java)
        picker.tap("Gallery option")
        val image = File(picker.cacheDir, "banner.png").apply {
            outputStream().use { Bitmap.createBitmap(90, 45, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(picker).receiveResult(shadowOf(picker).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        settleUntil { picker.isFinishing.takeIf { it } }
        shadowOf(banner).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val prepare = opened(banner, ActivityPreparePicture::class.java)
        settleUntil { prepare.window.decorView.shown("Continue label") }
        prepare.tap("Continue label")
        settleUntil { prepare.isFinishing.takeIf { it } }
        shadowOf(banner).receiveResult(prepare.intent, shadowOf(prepare).resultCode, shadowOf(prepare).resultIntent)
        banner.type("Hint banner link", "https://example.org/autumn")
        assertNotNull(settleUntil { banner.window.decorView.shown("Save")?.takeIf { it.isEnabled } })
        banner.tap("Save")
        shadowOf(set).receiveResult(banner.intent, shadowOf(banner).resultCode, shadowOf(banner).resultIntent)
        set.tap("Save")
        saved(set)
        val lesson = settleUntil { runBlocking { MahakApi.listLessons(303, 20, 0) }.data?.find { it.title == "Autumn banners" } }!!
        assertEquals("${Action.WEB.id}:https://example.org/autumn", lesson.banners!!.single().action)
    }
}
