package com.norletor.mahak.content

import com.norletor.mahak.start.reachable
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.book.DownloadSession
import app.tagview.ColorUtils
import app.tagview.TagView
import com.norletor.mahak.App
import com.norletor.mahak.R
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.module.payment.ui.view.purchase.SheetPaymentSingle
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.readers.openedByTheContentLoader
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.content.ActivityContentUI
import com.norletor.mahak.view.contents.ActivityContents
import com.norletor.mahak.view.custom.ButtonActionUI
import com.norletor.mahak.view.custom.ButtonActionUI.ButtonState
import com.norletor.mahak.view.downloaded.ActivityDownloaded
import com.norletor.mahak.view.reader.audio.SheetPlayerContentAudio
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook
import com.norletor.mahak.view.reader.pdf.ActivityReaderPdf
import com.norletor.mahak.view.reader.video.ActivityPlayerContentVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The content screen (ActivityContent built of its toolbar, header and sections) as a user takes it. */
class ContentScreenTest : SignedInTest() {
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    @Suppress("UNCHECKED_CAST")
    private fun <T> Any.field(name: String): T = generateSequence<Class<*>>(javaClass) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.find { it.name == name } }.apply { isAccessible = true }.get(this) as T

    private fun ui(screen: ActivityContent) = screen.field<ActivityContentUI>("ui")
    private fun button(screen: ActivityContent) = ui(screen).headerUI.field<ButtonActionUI>("btnAction")
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private fun tappable(v: View) = views(v).filter { it.hasOnClickListeners() && it.reachable() }

    /** The content screen as the app's openers start it, once its content has come from the server. */
    private fun open(intent: Intent): ActivityContent {
        assertEquals(ActivityContent::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(ActivityContent::class.java, intent).setup().get()
        assertNotNull(settleUntil { ui(screen).content?.takeIf { it.title != null } })
        return screen
    }

    private fun open(contentId: Long) = open(ActivityContent.createIntent(app, contentId))

    /** The class of the screen an intent opens (an implicit one: the manifest's activity for it). */
    private fun target(intent: Intent) = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name

    /** Taps the header's action button: the content is downloaded (on the app's download thread); a second tap opens
     *  it. Gives what it opened. */
    private fun downloadAndOpen(screen: ActivityContent): Intent {
        val button = button(screen)
        assertEquals(ButtonState.IDLE, settleUntil { button.field<ButtonState>("state").takeIf { it == ButtonState.IDLE } })
        tappable(button.createView()).first().performClick()
        assertNotNull("download: ${button.field<ButtonState>("state")}", (1..3).firstNotNullOfOrNull {
            settleUntil { button.field<ButtonState>("state").takeIf { it == ButtonState.DOWNLOADED } } })
        tappable(button.createView()).first().performClick()
        return settleUntil { shadowOf(screen).nextStartedActivity } ?: error("nothing opened")
    }

    @Test fun aMainPageItemListsItsRelatedContentsWhoseButtonDownloadsAndOpensIt() {
        val main = startMain()
        settleUntil { main.window.decorView.shown("Sea Animals") }
        main.tap("Sea Animals")
        val screen = open(shadowOf(main).nextStartedActivity)
        val related = settleUntil { views(screen.window.decorView).filterIsInstance<RecyclerView>().find { list ->
            (list.adapter?.itemCount ?: 0) > 2 && list.isShown } } ?: error("no related contents")
        // the row scrolled along until the reader's content shows
        (0 until related.adapter!!.itemCount).firstNotNullOfOrNull { related.scrollToPosition(it); idle(); screen.window.decorView.shown("Fox Shapes") }
            ?: error("no Fox Shapes among the related contents")
        screen.tap("Fox Shapes")
        val pdf = open(shadowOf(app).nextStartedActivity)
        assertEquals(ActivityReaderPdf::class.java.name, target(downloadAndOpen(pdf)))
    }

    @Test fun theActionButtonOpensAnImageBookAnAudioAndAVideoInTheirReaderAndPlayers() {
        startMain()
        for ((id, reader) in listOf(302L to ActivityReaderImageBook::class.java, 303L to SheetPlayerContentAudio::class.java,
                306L to ActivityPlayerContentVideo::class.java))
            assertEquals("content $id", reader.name, target(downloadAndOpen(open(id))))
    }

    /** A content's button shown for a downloading content (the header joins its download), then again for its own
     *  content: the download's end leaves the button as its own content shows it. */
    @Test fun aButtonShownAgainForAnotherContentLeavesTheDownloadItShowedBefore() {
        startMain()
        val downloading = open(301)
        val other = open(303)
        val button = button(other)
        val own = ui(other).content!!
        val fox = ui(downloading).content!!
        assertEquals(ButtonState.IDLE, settleUntil { button.field<ButtonState>("state").takeIf { it == ButtonState.IDLE } })
        synchronized(server) { // the server answers nothing meanwhile: the download runs on
            tappable(button(downloading).createView()).first().performClick()
            button.setContent(fox, 0L, fox.attachment, fox.hasMultiAttachment)
            button.setContent(own, 0L, own.attachment, own.hasMultiAttachment)
        }
        settleUntil { (DownloadSession.findDownload(fox.attachment!!.url!!) == null).takeIf { it } }
        idle()
        assertEquals(ButtonState.DOWNLOADED, button(downloading).field<ButtonState>("state"))
        assertEquals(ButtonState.IDLE, button.field<ButtonState>("state"))
    }

    @Test fun aPricedContentAsksForPaymentAndStaysClosedUnpaid() {
        signIn()
        val screen = open(307)
        val button = button(screen)
        assertEquals(ButtonState.NEED_TO_PAY, settleUntil { button.field<ButtonState>("state").takeIf { it == ButtonState.NEED_TO_PAY } })
        repeat(2) {
            tappable(button.createView()).first().performClick()
            val sheet = settleUntil { shadowOf(screen).nextStartedActivityForResult } ?: error("no payment asked")
            assertEquals(SheetPaymentSingle::class.java.name, sheet.intent.component?.className)
            // the sheet closed without paying
            shadowOf(screen).receiveResult(sheet.intent, Activity.RESULT_CANCELED, null)
            idle()
            assertEquals(ButtonState.NEED_TO_PAY, button.field<ButtonState>("state"))
        }
    }

    /** The audio player sheet and the payment sheet show their content with no window title above it. */
    @Test fun theAudioAndPaymentSheetsHaveNoWindowTitle() {
        signIn()
        val audio = Robolectric.buildActivity(SheetPlayerContentAudio::class.java, downloadAndOpen(open(303))).setup().get()
        val screen = open(307)
        assertEquals(ButtonState.NEED_TO_PAY, settleUntil { button(screen).field<ButtonState>("state").takeIf { it == ButtonState.NEED_TO_PAY } })
        tappable(button(screen).createView()).first().performClick()
        val payment = Robolectric.buildActivity(SheetPaymentSingle::class.java, settleUntil { shadowOf(screen).nextStartedActivityForResult }!!.intent).setup().get()
        for (sheet in listOf(audio, payment)) assertEquals(ScreenDump.dump(sheet.window.decorView), null, sheet.window.decorView.shown(app.getString(R.string.app_name)))
    }

    /** A guest leaves the content screen with one back press (its short description has nothing to collapse). */
    @Test fun oneBackPressLeavesTheContentScreen() {
        startMain()
        val screen = open(303)
        // a guest is shown the whole description
        assertNotNull(settleUntil { ui(screen).field<TextView>("txtDesc").maxLines.takeIf { it == Int.MAX_VALUE } })
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(true, screen.isFinishing)
    }

    /** Opened with no content id, the screen has nothing to show and closes, so none of its buttons can be tapped. */
    @Test fun aContentScreenOpenedWithoutAContentIdCloses() {
        startMain()
        val screen = Robolectric.buildActivity(ActivityContent::class.java, Intent(app, ActivityContent::class.java)).setup().get()
        assertEquals(true, screen.isFinishing)
    }

    @Test fun theNightStoryToggleIsStored() {
        signIn()
        val screen = open(104)
        val toolbar = ui(screen).toolbarUI.createView()
        // back, share, bookmark, night story (shown for an audio that can be a night story)
        val nightStory = settleUntil { tappable(toolbar).takeIf { it.size == 4 }?.last() } ?: error("no night-story button")
        nightStory.performClick()
        // stored as the account's night story, the screen's state (read from the app's database) shows it chosen
        assertEquals(true, settleUntil { ui(screen).toolbarUI.field<Boolean>("fenraNiaBookmarked").takeIf { it } })
    }

    @Test fun shareOpensTheChooser() {
        startMain()
        val screen = open(104)
        tappable(ui(screen).toolbarUI.createView())[1].performClick()
        val chooser = settleUntil { shadowOf(screen).nextStartedActivity }!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(true, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Fox Song"))
    }

    @Test fun aTagOpensItsContents() {
        startMain()
        val screen = open(306)
        // a tag draws its own text: tapped with a touch down and up
        val tag = settleUntil { views(screen.window.decorView).filterIsInstance<TagView>().find { it.isShown && it.text == "Read and listen" } }!!
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0)) }
        val intent = settleUntil { shadowOf(screen).nextStartedActivity }!!
        assertEquals(ActivityContents::class.java.name, intent.component?.className)
        val contents = Robolectric.buildActivity(ActivityContents::class.java, intent).setup().get()
        assertNotNull(ScreenDump.dump(contents.window.decorView), settleUntil { ScreenDump.texts(contents.window.decorView).find { "Fox Shapes" in it } })
    }

    @Test fun aTagGivenAPresetIconWidensByTheIconBesideItsText() {
        startMain()
        val screen = open(306)
        val tag = settleUntil { views(screen.window.decorView).filterIsInstance<TagView>().find { it.isShown && it.text == "Read and listen" } }!!
        val textOnly = tag.measuredWidth
        tag.setPresetIcons(ColorDrawable(Color.RED), null, null)
        tag.setPresetFlag(true)
        tag.forceLayout()
        tag.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        assertEquals(textOnly + ColorUtils.dpToPx(screen, 4) + ColorUtils.dpToPx(screen, 15), tag.measuredWidth)
    }

    @Test fun theDownloadsScreenOpensADownloadedContentThatOpensInItsReader() {
        openedByTheContentLoader(301)
        val downloads = Robolectric.buildActivity(ActivityDownloaded::class.java).setup().get()
        settleUntil { downloads.window.decorView.shown("Fox Shapes") }
        downloads.tap("Fox Shapes")
        val screen = open(shadowOf(downloads).nextStartedActivity)
        val button = button(screen)
        assertEquals(ButtonState.DOWNLOADED, settleUntil { button.field<ButtonState>("state").takeIf { it == ButtonState.DOWNLOADED } })
        tappable(button.createView()).first().performClick()
        assertEquals(ActivityReaderPdf::class.java.name, target(settleUntil { shadowOf(screen).nextStartedActivity }!!))
    }
}
