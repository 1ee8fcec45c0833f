package com.norletor.mahak.lms

import com.norletor.mahak.start.reachable
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.graphics.toArgb
import androidx.test.core.app.ApplicationProvider
import app.remote.ApiUser
import app.remote.CourseService
import com.norletor.mahak.R
import app.sync.SessionCommand
import billing.BillingHelper
import market.PurchaseRecord
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.net.Uri
import app.database.migrations.DataRepository
import kotlinx.coroutines.runBlocking
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.splash.ActivitySplash
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The LMS tests' start: the launcher's splash signs in (as a guest) against the stub server, then an app link to a
 *  course page is opened as Android opens it (resolved through the manifest), as a page item or a scanned code does. */
abstract class LmsTest : AppTest() {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun signIn() {
        startToMainIntent()
    }

    /** A guest buys nothing: after the start, the guest signs up through the app's register call and the new session
     *  is stored as the app's sign-in stores it (the sign-in screens have their own tests); gives the user's id. */
    fun signUp(): Long {
        startToMainIntent()
        return runBlocking {
            val jwt = ApiUser().register("learner${System.nanoTime()}", "secret", "2", null).data!!
            DataRepository.resetSession()
            SessionCommand.saveSession(null, jwt)
            jwt.userId
        }
    }

    /** Taps "Register free" on the page of course [id] and waits until the server has it registered (while the order
     *  is sent, the button shows a spinner in place of its text). */
    /** Master course 301 opened by its link for a new user, paid in the store (only the test's own call makes it paid,
     *  the server verifies it) and its free course registered from its page: gives the link. */
    fun boughtMasterCourse(): Intent {
        val link = openLink("https://deeplink.example/master-courses/301") { signUp() }
        val page = Robolectric.buildActivity(com.norletor.mahak.module.lms.ui.view.course.master.ActivityMasterCourse::class.java, link).setup().get()
        storePays("master-301")
        tapText(page, app.getString(R.string.buy_master_course))
        val purchase = follow(com.norletor.mahak.module.lms.ui.view.course.master.purchase.ActivityPurchaseMasterCourse::class.java)
        // the pay button acts once the product is loaded (its title shown)
        assertNotNull(settleUntil { texts(purchase).takeIf { "Young Artist" in it } })
        tapText(purchase, app.getString(R.string.pay))
        assertNotNull("bought", settleUntil { purchase.isFinishing.takeIf { it } })
        shadowOf(page).receiveResult(purchase.intent, shadowOf(purchase).resultCode, null)
        tapText(page, "Drawing Basics")
        registerFree(follow(com.norletor.mahak.module.lms.ui.view.course.ActivityCourse::class.java), 501)
        return link
    }

    fun registerFree(page: Activity, id: Long) {
        tapText(page, app.getString(R.string.register_free))
        assertNotNull("registered", settleUntil { runBlocking { CourseService().fetchCourse(id) }.data?.isPurchased?.takeIf { it } })
    }

    /** The store reports [productCode] paid, as only a test's own call makes it (the billing stand-in answers unpaid). */
    fun storePays(productCode: String) = BillingHelper.setOwnedPurchase(PurchaseRecord("inapp", """{"productId":"$productCode",""" +
        """"purchaseToken":"t${System.nanoTime()}","packageName":"${app.packageName}","purchaseTime":${System.currentTimeMillis()}}""", "signed"))

    /** The screen of class [cls] that the app started last, built with the intent the app gave it. */
    fun <T : Activity> follow(cls: Class<T>): T {
        val intent = settleUntil { generateSequence { shadowOf(app).nextStartedActivity }.lastOrNull { it.component?.className == cls.name } }
        assertNotNull("${cls.simpleName} is opened", intent)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The texts of the Compose nodes on [activity]'s windows (its sheets and dialogs too). */
    fun texts(activity: Activity) = nodes(activity).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

    fun nodes(activity: Activity): List<SemanticsNode> {
        fun Context.activity(): Activity? = this as? Activity ?: (this as? ContextWrapper)?.baseContext?.activity()
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        val decor = activity.window.decorView
        return (listOf(decor) + WindowManagerGlobal.getInstance().windowViews.filter { it != decor && it.context.activity() == activity })
            .flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /** Asserts that the Compose text [text] on [activity]'s screen, a filled button's label, reads on the button's own
     *  colour (the theme's primary): its colour as drawn has a contrast of 4.5 at least against it. */
    fun assertReadableOnPrimary(activity: Activity, text: String) {
        val node = settleUntil { nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } }
        assertNotNull("no \"$text\" among " + texts(activity), node)
        val layout = mutableListOf<TextLayoutResult>().also { node!!.config[SemanticsActions.GetTextLayoutResult].action!!.invoke(it) }.single()
        val label = layout.layoutInput.style.color.toArgb()
        val button = app.getColor(R.color.colorPrimary)
        assertReadable("\"$text\"", label, button)
    }

    /** Types [text] into the first text field on [activity]'s windows. */
    fun typeText(activity: Activity, text: String) {
        val field = settleUntil { nodes(activity).firstOrNull { it.config.contains(SemanticsActions.SetText) } }
        assertNotNull("a text field", field)
        field!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /** Opens [link] as Android does (a VIEW intent resolved through the manifest), after the start; returns the intent
     *  of the screen it opens. */
    fun openLink(link: String, user: () -> Unit = ::signIn): Intent {
        user()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val handler = app.packageManager.resolveActivity(view, 0)?.activityInfo
        assertNotNull("no screen takes $link", handler)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(handler!!.name) as Class<Activity>, view.setClassName(handler.packageName, handler.name)).setup()
        val main = controller.get()
        val opened = settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className != ActivitySplash::class.java.name } }!!
        // the opened screen is in front now: the main screen goes to the background (its page list stops laying out)
        controller.pause().stop()
        return opened
    }

    /** The click of the enabled Compose node showing [text] on [activity]'s screen, when one is shown. */
    fun clickOf(activity: Activity, text: String) = nodes(activity).firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true &&
        SemanticsActions.OnClick in n.config && SemanticsProperties.Disabled !in n.config && n.reachable() }?.config?.getOrNull(SemanticsActions.OnClick)?.action

    /** Taps the Compose node showing [text] on [activity]'s screen, once it is shown (as a user does; the Compose test
     *  rule isn't used: its wait for idle never ends while a screen runs an endless animation); with [scroll], the
     *  screen's lists are scrolled to their ends meanwhile, as a user swipes to a row below the fold. */
    fun tapText(activity: Activity, text: String, scroll: Boolean = false) {
        unstickCompose()
        val click = settleUntil {
            if (scroll) nodes(activity).forEach { it.config.getOrNull(SemanticsActions.ScrollBy)?.action?.invoke(0f, 10000f) }
            clickOf(activity, text)
        }
        assertNotNull("no \"$text\" to tap among " + texts(activity), click)
        click!!.invoke()
    }
}
