/*
 * Drives the QR flow under Robolectric. openScanner builds the main screen, finds and clicks its
 * QR image, and keeps the intent that click started for a result in request. It then builds the
 * scanner from that same intent. answer hands the scanner's result code and intent back to the
 * main screen against that request, so openScanner must run before answer. The scene set on
 * DeviceCamera is what the scanner is shown, and clearScene resets it after each test so one
 * test's code cannot reach the next.
 */
package com.norletor.mahak.other

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import camera.DeviceCamera
import com.norletor.mahak.AppTest
import com.norletor.mahak.R
import com.norletor.mahak.module.qrcodescanner.ui.ActivityQRScanner
import com.norletor.mahak.view.content.ActivityContent
import com.norletor.mahak.view.main.ActivityMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The main toolbar's QR button opens the scanner; the camera stand-in shows it a code, which the app's own
 *  analyzer reads (ZXing behind the ML Kit stand-in) and the main screen follows as a link. */
class QrScannerTest : AppTest() {
    @After fun clearScene() { DeviceCamera.scene = null }

    private fun qrButton(v: View): View? = when {
        // The button is matched by the resource its drawable was created from, not by a view id.
        v is ImageView && v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_qr_code_2 -> v
        // Walks children depth-first, left to right, and stops at the first match.
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { qrButton(v.getChildAt(it)) }
        else -> null
    }

    private lateinit var request: Intent

    /** Taps the QR button of a fresh main screen and gives the screen and the scanner it opened. */
    private fun openScanner(): Pair<Activity, Activity> {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent()).setup().get()
        settleUntil { qrButton(main.window.decorView) }!!.performClick()
        // Kept for answer, because receiveResult routes the result by the very intent the main
        // screen started.
        request = settleUntil { shadowOf(main).nextStartedActivityForResult }!!.intent
        assertEquals(ActivityQRScanner::class.java.name, request.component?.className)
        return main to Robolectric.buildActivity(ActivityQRScanner::class.java, request).setup().get()
    }

    private fun answer(main: Activity, scanner: Activity) =
        shadowOf(main).receiveResult(request, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)

    /**
     * Twenty 100 ms steps advance the main looper by 2 s in all, so the scanner gets time to look
     * at frames without waiting on any condition.
     */
    private fun idle() = repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }

    @Test fun aScannedContentLinkOpensThatContent() {
        DeviceCamera.scene = "https://deeplink.example/contents/101"
        val (main, scanner) = openScanner()
        // The scanner finishing itself is the sign that it read a code; null means it never
        // finished.
        settleUntil { scanner.isFinishing.takeIf { it } } ?: error("nothing scanned")
        answer(main, scanner)
        val open = settleUntil { shadowOf(main).nextStartedActivity }!!
        assertEquals(ActivityContent::class.java.name, open.component?.className)
        // 101 is the link's last path segment, read as a Long content id. The default of 0 would
        // fail the check if the extra were missing.
        assertEquals(101L, open.getLongExtra("com.norletor.mahak.extra.CONTENT_ID", 0))
    }

    @Test fun aBlankViewScansNothingAndLeavingOpensNothing() {
        val (main, scanner) = openScanner()
        idle()
        assertFalse("no code, so the scanner stays open", scanner.isFinishing)
        // Leaving by back still yields a result, which is passed on so the main screen's result
        // path runs.
        @Suppress("DEPRECATION") scanner.onBackPressed()
        answer(main, scanner)
        idle()
        // Drains every intent the main screen started and ignores those for the scanner's class,
        // so only some other screen opened afterwards would make this non-null.
        assertNull(generateSequence { shadowOf(main).nextStartedActivity }.find { it.component?.className != request.component?.className })
    }
}
