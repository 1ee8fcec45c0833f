package com.norletor.mahak.launcher

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File

/**
 * The start command's host part (run by Main.kt, not by the suite): starts the stub server, boots the
 * app from the manifest, launches the launcher activity, follows the activities it starts, prints the
 * screen (every window that shows, see Windows.kt), then follows the steps given in -Dapp.taps ("tap Text; tap id_name;
 * type Hint=text; touch X,Y; open <uri>; ..."), each in the topmost window that takes input, printing after each once
 * the app is idle. A typed "sms:<mobile>" is the code the stub server sent to that number. "tap Text" also taps the
 * Compose node showing that text, "type" also types into the Compose text field of that label or placeholder; a
 * disabled control does nothing. "touch X,Y" touches the screen at that point, in the dump's pixels (a view's or
 * node's position on the screen), down and up as a finger does, so a View or a Compose node without a text or id is reached.
 * "open <uri>" starts the VIEW intent of that link as Android does (the activity resolved from the manifest's intent
 * filters); an intent the app starts without naming a class is resolved the same way. An activity that finishes hands
 * its result to the one below it, which is shown again. Keyboard.kt: "type X,Y=text", "type text" (the focused field),
 * "ime search"; "camera <text>" points the camera at a QR code; PermissionDialog.kt: "permission allow|deny";
 * Services.kt hosts the app's own services, Phone.kt sets what a phone gives the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostedServices::class, HostedService::class, com.norletor.mahak.readers.ShadowPdfRenderer::class,
    com.norletor.mahak.readers.ShadowPdfRenderer.ShadowPage::class, com.norletor.mahak.community.Microphone::class])
class LaunchApp {
    companion object {
        private lateinit var server: StubServer

        /** Runs before Robolectric creates the application, so App.onCreate already sees the stub server. */
        @JvmStatic @BeforeClass fun startServer() {
            server = StubServer(File("stubs/server/seed.json")).start()
            System.setProperty("app.server.url", server.url)
            println("stub server: ${server.url}")
        }

        @JvmStatic @AfterClass fun stopServer() = server.stop()

        private const val STILL = 30 // rounds of 50 ms (1.5 s of the app's time) that the screen stays the same
        private const val LIMIT_MS = 20_000L
    }

    private val stack = ArrayList<ActivityController<out Activity>>()
    private val permissions = PermissionDialog()
    private val current get() = stack.lastOrNull()
    private val windows by lazy { Windows { stack.map { it.get() } } }

    @Test fun launch() {
        System.getProperty("app.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        println("application: ${context.javaClass.name}")
        // Robolectric doesn't start the manifest's androidx.startup provider (WorkManager, process lifecycle): start it.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.norletor.mahak.androidx-startup")
        // The main page's story strip turns its rings forever and Robolectric runs each frame they ask for at once: animations off.
        android.provider.Settings.Global.putFloat(context.contentResolver, android.provider.Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        Phone.setUp(context)
        // An installed app is signed: the package gets a signing certificate (the sms request sends its hash).
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = android.content.pm.SigningInfo()
            .also { org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowSigningInfo>(it).setSignatures(arrayOf(android.content.pm.Signature("a1b2c3d4"))) }
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        start(intent)
        settle()
        print("start")
        (System.getProperty("app.taps") ?: "").split(';').map { it.trim() }.filter { it.isNotEmpty() }.forEach { step ->
            if (step.startsWith("open ")) {
                start(Intent(Intent.ACTION_VIEW, Uri.parse(step.removePrefix("open ").trim())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else if (step.startsWith("touch ")) {
                val (x, y) = step.removePrefix("touch ").split(',').map { it.trim().toFloat() }
                windows.touch(x, y)
            } else if (step.startsWith("type ") && (!step.contains('=') || Regex("type \\d+,\\d+=.*").matches(step))) {
                val point = Regex("""type (\d+),(\d+)=(.*)""").matchEntire(step) // the field at that point, touched: it takes the focus
                point?.let { windows.touch(it.groupValues[1].toFloat(), it.groupValues[2].toFloat()); settle() }
                Keyboard.type(windows.reachable().first(), point?.groupValues?.get(3) ?: step.removePrefix("type "))
            } else if (step.startsWith("ime ")) {
                Keyboard.action(windows.reachable().first(), step.removePrefix("ime ").trim())
            } else if (step == "back") {
                windows.back()
            } else if (step.startsWith("camera ")) {
                camera.DeviceCamera.scene = step.removePrefix("camera ").trim().also { println("camera: points at a QR code of \"$it\"") }
            } else if (step.startsWith("permission ")) {
                permissions.answer(step.removePrefix("permission ").trim() == "allow")
            } else {
                val target = step.removePrefix("tap").removePrefix("type").trim().trim('"')
                val (hint, text) = target.substringBefore('=') to target.substringAfter('=')
                val typing = step.startsWith("type")
                // the windows a finger reaches, topmost first (a dialog's buttons, not the screen under it)
                fun findView() = windows.reachable().firstNotNullOfOrNull { find(it, if (typing) hint else target) }
                fun findNode() = windows.reachable().firstNotNullOfOrNull { if (typing) composeField(it, hint) else composeClick(it, target) }
                repeat(5) { if (findView() == null && findNode() == null) settle() } // a loaded machine: wait for it to show
                val view = findView()
                val node = if (view == null) findNode() else null
                val typed = if (text.startsWith("sms:")) server.smsCode(text.removePrefix("sms:")) else text
                if (view?.isEnabled == false || node?.config?.contains(SemanticsProperties.Disabled) == true) println("\"$target\" is disabled")
                else if (node != null && typing) { node.config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke(); node.config[SemanticsActions.SetText].action?.invoke(AnnotatedString(typed ?: "")) }
                else if (node != null) node.config[SemanticsActions.OnClick].action?.invoke()
                else if (view == null) println("no view shows \"${if (typing) hint else target}\"")
                else if (view is TextView && typing) view.text = typed
                else view.performClick()
            }
            settle()
            print(step)
        }
    }

    private fun start(intent: Intent) {
        if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) return permissions.ask(current!!.get(), intent)
        if (intent.component == null) {
            // an implicit intent: the activity Android would pick from the manifests' intent filters
            val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo
            if (info == null || info.packageName != RuntimeEnvironment.getApplication().packageName) return println("leaves the app: $intent")
            intent.setClassName(info.packageName, info.name)
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        println("activity: ${cls.name}")
        // CLEAR_TOP: an instance of that activity already open is closed with all above it, as Android does
        val open = stack.indexOfFirst { it.get().javaClass == cls }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && open >= 0) while (stack.size > open) stack.removeAt(stack.size - 1).get().finish()
        stack += Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * Lets the main looper and the app's background work run, following each activity that is started, until the app
     * is idle: the stub server answers no request and the screen has not changed for [STILL] rounds (or [LIMIT_MS] ran out).
     */
    private fun settle() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + LIMIT_MS
        var screen = ""
        var still = 0
        while (still < STILL) {
            if (System.currentTimeMillis() > end) { println("(the screen still changes after ${LIMIT_MS / 1000} s)"); break }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            layoutCompose()
            windows.draw() // views animate as their window draws
            generateSequence { app.nextStartedActivity }.forEach { start(it) }
            while (stack.size > 1 && current!!.get().isFinishing) {
                val done = stack.removeAt(stack.size - 1).get()
                while (stack.size > 1 && current!!.get().isFinishing) stack.removeAt(stack.size - 1) // closed while covered
                runCatching { shadowOf(current!!.get()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
            }
            // a text whose digits alone change (a countdown, a player's time) waits for the user: it counts as still, also
            // where Compose shows each new digit in a node of its own (a new node id, a box of the digits' width)
            val now = current!!.get().javaClass.name + windows.dump().lines().joinToString("\n") { line ->
                if (!Regex("text=\"[^\"]*[0-9]").containsMatchIn(line)) line
                else line.replace(Regex("compose#\\d+ \\[[^]]*] "), "compose ").replace(Regex("text=\"[^\"]*\"")) { it.value.replace(Regex("[0-9]+"), "#") }
            }
            still = if (now == screen && server.inFlight.get() == 0) still + 1 else 0
            screen = now
        }
    }

    private fun find(v: View, target: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && (v.text.isEmpty() || v is EditText) && v.hint?.toString() == target) return v // a field keeps its hint when typed into
        if (v is TextView && v.text.toString() == target) return clickable(v)
        if (v.id != View.NO_ID && v.id ushr 24 != 0 && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == target) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), target)?.let { return it }
        return null
    }

    /** The Compose node showing [target] (or the nearest clickable node around it) that has a click, in tree order. */
    private fun composeClick(v: View, target: String): SemanticsNode? = composeNode(v) { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == target } == true
    }?.let { n -> generateSequence(n) { it.parent }.firstOrNull { SemanticsActions.OnClick in it.config } }

    /** The Compose text field with that label or placeholder (a field's own node holds their texts). */
    private fun composeField(v: View, label: String): SemanticsNode? = composeNode(v) { n ->
        SemanticsActions.SetText in n.config && n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true
    }

    private fun composeNode(v: View, match: (SemanticsNode) -> Boolean): SemanticsNode? {
        if (v.visibility != View.VISIBLE) return null
        if (v is ViewRootForTest) v.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).firstOrNull(match)?.let { return it }
        if (v is ViewGroup) for (i in 0 until v.childCount) composeNode(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Compose lays out what changed only when its view draws, and Robolectric's windows don't draw: lay out each
     *  Compose root of each window, so its nodes are placed and can be tapped. */
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    private fun layoutCompose() {
        fun roots(v: View): List<ViewRootForTest> = (if (v is ViewRootForTest) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
        WindowManagerGlobal.getInstance().windowViews.flatMap { roots(it) }.forEach { runCatching { it.measureAndLayoutForTest() } }
    }

    private fun clickable(v: View): View {
        var p: View? = v
        while (p != null && !p.hasOnClickListeners()) p = p.parent as? View
        return p ?: v
    }

    private fun print(step: String) {
        ServiceHost.report()
        val activity = current!!.get()
        val root = activity.window.decorView
        println("---- $step: ${activity.javaClass.name} (${root.width}x${root.height}) ----")
        kotlin.io.print(windows.dump())
        windows.newToasts().forEach { println("---- toast: \"$it\" ----") }
        println("---- end of screen ----")
        val out = System.getProperty("app.screenshot") ?: return
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        try {
            windows.screenshot(File(out))
            println("screenshot: $out")
        } catch (t: Throwable) {
            println("screenshot failed: $t")
        }
    }
}
