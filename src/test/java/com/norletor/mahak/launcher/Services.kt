// Host-side (src/test, the start command only): Android's part in the app's own services, which Robolectric leaves to
// each test (Robolectric.buildService, setComponentNameAndServiceForBindService). A service that the manifest declares
// for this package is created once, on its first startService or bindService, and kept while it runs: each started
// intent goes to its onStartCommand, each bind gets its onBind binder; stopService, its own stopSelf and the last
// unbind (when it is not started) destroy it. One log line per intent delivered; after each step, its players.
package com.norletor.mahak.launcher

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.UserHandle
import androidx.media3.common.Player
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowService
import java.util.concurrent.Executor

/** A context's service calls: the app's own services go to [ServiceHost], any other to Robolectric's records. */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
class HostedServices : ShadowContextImpl() {
    @Implementation
    override fun startService(service: Intent): ComponentName? = ServiceHost.start(service) ?: super.startService(service)

    @Implementation
    override fun startForegroundService(service: Intent): ComponentName? = ServiceHost.start(service) ?: super.startForegroundService(service)

    @Implementation
    override fun stopService(name: Intent): Boolean = ServiceHost.stop(name) ?: super.stopService(name)

    @Implementation
    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean =
        ServiceHost.bind(service, conn, null) ?: super.bindService(service, conn, flags)

    @Implementation
    override fun bindService(service: Intent, flags: Int, executor: Executor, conn: ServiceConnection): Boolean =
        ServiceHost.bind(service, conn, executor) ?: super.bindService(service, flags, executor, conn)

    @Implementation
    override fun bindServiceAsUser(service: Intent, conn: ServiceConnection, flags: Int, user: UserHandle): Boolean =
        ServiceHost.bind(service, conn, null) ?: super.bindServiceAsUser(service, conn, flags, user)

    @Implementation
    override fun unbindService(conn: ServiceConnection) {
        if (!ServiceHost.unbind(conn)) super.unbindService(conn)
    }
}

/** A service's stopSelf: Robolectric records it; a hosted service is then stopped as Android stops it. */
@Implements(Service::class)
class HostedService : ShadowService() {
    @RealObject private lateinit var service: Service

    @Implementation
    override fun stopSelf() {
        super.stopSelf()
        ServiceHost.stopSelf(service, null)
    }

    @Implementation
    override fun stopSelf(id: Int) {
        super.stopSelf(id)
        ServiceHost.stopSelf(service, id)
    }

    @Implementation
    override fun stopSelfResult(id: Int): Boolean {
        super.stopSelfResult(id)
        return ServiceHost.stopSelf(service, id)
    }
}

internal object ServiceHost {
    private class Record(val controller: ServiceController<out Service>) {
        val service: Service get() = controller.get()
        var started = false
        var lastStartId = 0
        val binders = HashMap<Intent.FilterComparison, IBinder?>()
        val connections = LinkedHashMap<ServiceConnection, Intent>()
    }

    private val running = LinkedHashMap<ComponentName, Record>()
    private val main by lazy { Handler(Looper.getMainLooper()) }
    private var players = ""

    /** The app's own service that [intent] names, or null for another app's (left to Robolectric). */
    private fun component(intent: Intent): ComponentName? {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.resolveService(intent, 0)?.serviceInfo ?: return null
        return ComponentName(info.packageName, info.name).takeIf { info.packageName == app.packageName }
    }

    /** The running service of [component], created (onCreate) with [intent] when it runs not yet. */
    private fun record(component: ComponentName, intent: Intent, notes: MutableList<String>) = running.getOrPut(component) {
        notes += "created"
        @Suppress("UNCHECKED_CAST")
        Record(Robolectric.buildService(Class.forName(component.className) as Class<out Service>, intent).create())
    }

    private fun name(component: ComponentName) = component.shortClassName.substringAfterLast('.')

    private fun log(component: ComponentName, what: String, intent: Intent?, notes: List<String>) =
        println(listOfNotNull("service:", name(component), what, intent?.action).joinToString(" ") +
            notes.joinToString(prefix = " (", postfix = ")"))

    fun start(intent: Intent): ComponentName? {
        val component = component(intent) ?: return null
        val delivered = Intent(intent)
        main.post {
            val notes = mutableListOf<String>()
            val record = record(component, delivered, notes)
            record.started = true
            record.lastStartId++
            notes += "onStartCommand ${record.lastStartId}"
            log(component, "start", delivered, notes)
            record.controller.withIntent(delivered).startCommand(0, record.lastStartId)
        }
        return component
    }

    fun stop(intent: Intent): Boolean? {
        val component = component(intent) ?: return null
        val wasRunning = component in running
        main.post {
            val record = running[component] ?: return@post
            record.started = false
            log(component, "stop", intent, listOfNotNull(destroyIfIdle(component, record)))
        }
        return wasRunning
    }

    fun stopSelf(service: Service, startId: Int?): Boolean {
        val (component, record) = running.entries.find { it.value.service === service } ?: return false
        if (startId != null && startId != record.lastStartId) return false
        main.post {
            if (record.started && running[component] === record) {
                record.started = false
                log(component, "stopSelf", null, listOfNotNull(destroyIfIdle(component, record)))
            }
        }
        return true
    }

    fun bind(intent: Intent, conn: ServiceConnection, executor: Executor?): Boolean? {
        val component = component(intent) ?: return null
        val bound = Intent(intent)
        main.post {
            val notes = mutableListOf<String>()
            val record = record(component, bound, notes)
            // Android asks onBind once for each distinct intent and hands its binder to every later bind of it
            val binder = record.binders.getOrPut(Intent.FilterComparison(bound)) { notes += "onBind"; record.service.onBind(bound) }
            record.connections[conn] = bound
            notes += if (binder == null) "no binder" else "connected"
            log(component, "bind", bound, notes)
            val connect = Runnable { if (binder == null) conn.onNullBinding(component) else conn.onServiceConnected(component, binder) }
            executor?.execute(connect) ?: connect.run()
        }
        return true
    }

    fun unbind(conn: ServiceConnection): Boolean {
        val (component, record) = running.entries.find { conn in it.value.connections } ?: return false
        val intent = record.connections.remove(conn)!!
        main.post {
            val notes = mutableListOf<String>()
            val key = Intent.FilterComparison(intent)
            if (record.connections.values.none { Intent.FilterComparison(it) == key }) {
                record.binders.remove(key)
                record.service.onUnbind(intent)
                notes += "onUnbind"
            }
            destroyIfIdle(component, record)?.let { notes += it }
            log(component, "unbind", intent, notes)
        }
        return true
    }

    /** A service neither started nor bound is destroyed (onDestroy), as Android does. */
    private fun destroyIfIdle(component: ComponentName, record: Record): String? {
        if (record.started || record.connections.isNotEmpty() || running[component] !== record) return null
        running.remove(component)
        record.controller.destroy()
        return "destroyed"
    }

    /** Prints, when they changed, the players that the running services hold: their queue, current item and state. */
    fun report() {
        val now = running.flatMap { (component, record) ->
            generateSequence<Class<*>>(record.service.javaClass) { c -> c.superclass.takeIf { c != Service::class.java } }
                .flatMap { it.declaredFields.asSequence() }.filter { Player::class.java.isAssignableFrom(it.type) }
                .mapNotNull { f -> runCatching { f.isAccessible = true; f.get(record.service) as Player? }.getOrNull() }.distinct()
                .map { "service: ${name(component)} player: ${describe(it)}" }.toList()
        }.joinToString("\n")
        if (now != players && now.isNotEmpty()) println(now)
        players = now
    }

    private fun describe(player: Player): String = runCatching {
        val items = (0 until player.mediaItemCount).map { i -> player.getMediaItemAt(i) }.map { item ->
            item.mediaMetadata.title?.toString() ?: item.localConfiguration?.uri?.toString() ?: item.mediaId
        }
        val state = mapOf(Player.STATE_IDLE to "idle", Player.STATE_BUFFERING to "buffering", Player.STATE_READY to "ready",
            Player.STATE_ENDED to "ended")[player.playbackState]
        "${items.joinToString(" | ").ifEmpty { "(empty)" }}; current ${player.currentMediaItemIndex}, $state, " +
            (if (player.isPlaying) "playing" else if (player.playWhenReady) "to play" else "paused")
    }.getOrElse { "(${it.javaClass.simpleName})" }
}
