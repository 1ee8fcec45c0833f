package com.norletor.mahak.other

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import app.network.ApiSession
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.core.ui.weblog.ActivityWeblog
import com.norletor.mahak.start.next
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import stubserver.posted
import weblog.WeblogInterceptor

/** The weblog, the debug tool a shake opens: once a shake has installed its interceptor, the app's requests are
 *  logged, the weblog screen lists them, and a tapped one opens its details (request, headers, response). */
class WeblogTest : AppTest() {
    /** The interceptor is the HTTP session's, which outlives the test: stop logging as the screen's "Stop" does. */
    @After fun stopLogging() = ApiSession.INSTANCE.setAppConfig(null)

    private fun nodes(activity: ActivityWeblog): List<SemanticsNode> {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        return roots(activity.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList()

    @Test fun aLoggedRequestOpensItsDetails() { openDetails() }

    /** The details' upload button sends the logged request to the server, which stores it. */
    @Test fun anUploadedRequestIsStoredByTheServer() {
        val (weblog, url) = openDetails()
        val clickable = nodes(weblog).filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        clickable[clickable.size - 2].config[SemanticsActions.OnClick].action!!.invoke() // upload, before share
        assertNotNull("stored", settleUntil { synchronized(server) { server.posted["weblogs"]?.find { url in it.toString() } } })
    }

    /** The weblog screen of a start's logged requests, and the details of the first listed: gives it and its url. */
    private fun openDetails(): Pair<ActivityWeblog, String> {
        ApiSession.INSTANCE.setAppConfig(WeblogInterceptor())
        startToMainIntent()
        ActivityWeblog.start(ApplicationProvider.getApplicationContext<App>())
        val weblog = next(ActivityWeblog::class.java).get()
        val row = settleUntil {
            nodes(weblog).firstOrNull { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.texts().any { "://" in it } }
        }
        assertNotNull("a request of the start is listed: " + ScreenDump.texts(weblog.window.decorView), row)
        val url = row!!.texts().first { "://" in it }
        row.config[SemanticsActions.OnClick].action!!.invoke()
        assertNotNull("its details show", settleUntil {
            nodes(weblog).firstOrNull { n -> n.texts().any { url in it && "HEADER" in it && "RESPONSE" in it } }
        })
        return weblog to url
    }
}
