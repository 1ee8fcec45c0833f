/*
 * One signed-in session opens the drawer once and then taps each menu row on the main screen in
 * turn. Each tap is checked by the screen or intent it starts, or for the presenter code row by
 * the dialog it shows. The code sheet is checked last: a refused code first, then an accepted one.
 */
package com.norletor.mahak.other

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import com.norletor.mahak.R
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.clickableAround
import com.norletor.mahak.start.next
import com.norletor.mahak.start.openDrawer
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.view.other.about.ActivityAbout
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.other.tips.ActivityAppTips
import com.norletor.mahak.view.reader.web.ActivityWebViewer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The drawer's menu, as a signed-in user opens it from the main toolbar's avatar: each row taps open its job (app
 *  tips, about, contact, share, privacy policy), and the presenter code row's sheet redeems a code at the server. */
class DrawerTest : SignedInTest() {
    @Test fun eachMenuRowOpensItsJob() {
        val main = signIn()
        openDrawer(main, main.getString(R.string.menu_presenter_code))

        main.tap(main.getString(R.string.menu_app_tips))
        val tips = next(ActivityAppTips::class.java).get()
        assertNotNull(settleUntil { tips.window.decorView.shown("Listening offline") })
        assertNotNull(settleUntil { tips.window.decorView.shown("Changing the language") })

        main.tap(main.getString(R.string.menu_about))
        val about = next(ActivityAbout::class.java).get()
        assertNotNull("the server's text in ${ScreenDump.dump(about.window.decorView)}",
            settleUntil { ScreenDump.texts(about.window.decorView).find { "books and courses" in it } })

        main.tap(main.getString(R.string.menu_contact))
        next(ActivityContact::class.java)

        main.tap(main.getString(R.string.menu_share_app))
        // Sharing starts no screen of the app itself, so the chooser is read from the main
        // screen's started activities. The intent it wraps in EXTRA_INTENT must be a SEND.
        val chooser = settleUntil { shadowOf(main).nextStartedActivity }!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)

        main.tap(main.getString(R.string.menu_privacy_policy))
        val policy = next(ActivityWebViewer::class.java).get()
        // The first WebView in the viewer's tree is taken, and its last loaded URL is compared
        // with the policy address.
        val web = settleUntil { find(policy.window.decorView, WebView::class.java) { true } }!!
        assertEquals("https://publisher.example/privacy-policy", settleUntil { shadowOf(web).lastLoadedUrl })

        main.tap(main.getString(R.string.menu_presenter_code))
        // The code sheet is a dialog rather than an activity, so the latest dialog is taken once
        // it is showing.
        val sheet = settleUntil { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }!!
        // Fills the sheet's only text field looked up, then waits for the Submit label to be
        // enabled and clicks the clickable view around it.
        fun send(code: String) {
            find(sheet.window!!.decorView, EditText::class.java) { true }!!.setText(code)
            clickableAround(settleUntil { sheet.window!!.decorView.shown(main.getString(R.string.submit))?.takeIf { it.isEnabled } }!!).performClick()
        }
        // The test expects "P0000" to be refused with the server's error text while the sheet
        // stays open, so the same sheet takes the second code.
        send("P0000")
        assertNotNull("the server's error", settleUntil { sheet.window!!.decorView.shown("This code is not valid") })
        send("P5102")
        // This gives null while the sheet still shows and true once it has closed.
        assertNotNull("the sheet closes", settleUntil { (!sheet.isShowing).takeIf { it } })
    }
}
