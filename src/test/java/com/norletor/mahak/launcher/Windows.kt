package com.norletor.mahak.launcher

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.view.WindowManagerGlobal
import android.widget.Toast
import androidx.appcompat.view.WindowCallbackWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norletor.mahak.ScreenDump
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/**
 * The start command's screen as Android stacks it: the windows the app added to the window manager (Robolectric keeps
 * their root views in WindowManagerGlobal) that show now, the topmost last: the current activity's window (over the
 * activity below it when its own window floats or is translucent), then the dialogs, bottom sheets and popup windows
 * over it. Each window is placed on the screen as the window manager does, by its layout params' gravity and offset
 * (a sub-window such as a popup within the window it is attached to); the dump and a touch use screen pixels. Toasts
 * are kept by Robolectric apart from the windows: each new one is printed with its text.
 */
internal class Windows(private val activities: () -> List<Activity>) {
    class Shown(val root: View, val frame: Rect, val name: String) {
        val params = root.layoutParams as? LayoutParams
        val touchable get() = params == null || params.flags and LayoutParams.FLAG_NOT_TOUCHABLE == 0
        /** A touch-modal window takes every touch, also outside its frame (a dialog is cancelled by a touch outside). */
        val touchModal get() = params == null || params.flags and LayoutParams.FLAG_NOT_TOUCH_MODAL == 0
    }

    private var toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.size
    private var frameBitmap: Bitmap? = null

    /** The windows that show, bottom to top. */
    fun shown(): List<Shown> {
        val stack = activities()
        var bottom = stack.size - 1 // the activities that show: the top one and those below a floating or translucent one
        while (bottom > 0 && stack[bottom].let { it.window.isFloating || translucent(it) }) bottom--
        val showing = stack.drop(bottom.coerceAtLeast(0))
        // a window of a closed activity shows no more; a window of no activity (the application's own) shows on top
        val roots = WindowManagerGlobal.getInstance().windowViews.filter { it.visibility == View.VISIBLE }
            .mapNotNull { root ->
                val activity = owner(root, stack)
                if (if (activity != null) activity in showing else !isActivityWindow(root)) root to activity else null
            }
            .sortedBy { (_, activity) -> if (activity == null) showing.size else showing.indexOf(activity) } // stable: added order within
        val placed = ArrayList<Shown>()
        roots.forEach { (root, activity) ->
            val lp = root.layoutParams as? LayoutParams
            val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
            // a sub-window (a popup) is placed within the window it is attached to, the others on the screen
            val parent = lp?.takeIf { it.type in LayoutParams.FIRST_SUB_WINDOW..LayoutParams.LAST_SUB_WINDOW }
                ?.let { p -> placed.lastOrNull { it.root.windowToken == p.token }?.frame }
            val frame = Rect()
            Gravity.apply(lp?.gravity ?: Gravity.NO_GRAVITY, root.width, root.height, parent ?: Rect(0, 0, screen.widthPixels, screen.heightPixels),
                lp?.x ?: 0, lp?.y ?: 0, frame, root.layoutDirection)
            placed += Shown(root, frame, name(root, activity))
        }
        return placed
    }

    /** The windows a finger reaches, topmost first: those that take touches, down to the first that takes them all. */
    fun reachable(): List<View> {
        val out = ArrayList<View>()
        for (w in shown().asReversed()) if (w.touchable) { out += w.root; if (w.touchModal) break }
        return out
    }

    /** The back key, down and up, to the topmost window that takes keys: a dialog or sheet is cancelled, an activity
     *  goes back as its own handlers decide. */
    fun back() {
        val target = shown().last { it.params == null || it.params.flags and LayoutParams.FLAG_NOT_FOCUSABLE == 0 }.root
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { target.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
    }

    /** Down and up at x,y on the screen, to the topmost window that takes the touch, as a finger does. */
    fun touch(x: Float, y: Float) {
        val shown = shown()
        val at = shown.indexOfLast { it.touchable && (it.touchModal || it.frame.contains(x.toInt(), y.toInt())) }
        if (at < 0) return
        val time = SystemClock.uptimeMillis()
        shown.drop(at + 1).filter { it.params != null && it.params.flags and LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH != 0 }
            .forEach { it.root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_OUTSIDE, 0f, 0f, 0)) }
        val target = shown[at]
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            target.root.dispatchTouchEvent(MotionEvent.obtain(time, time, it, x - target.frame.left, y - target.frame.top, 0))
        }
    }

    /** The dump of every window that shows, each headed by its name and frame when more than one shows. */
    fun dump(): String {
        val shown = shown()
        return shown.joinToString("") { w ->
            val header = if (shown.size > 1) "---- window ${w.name} [${w.frame.left},${w.frame.top} ${w.frame.width()}x${w.frame.height()}] ----\n" else ""
            header + ScreenDump.dump(w.root, w.frame.left, w.frame.top)
        }
    }

    /** The texts of the toasts shown since the last call. */
    fun newToasts(): List<String> {
        val toasts = shadowOf(RuntimeEnvironment.getApplication()).shownToasts
        return toasts.drop(toastsSeen).also { toastsSeen = toasts.size }.map { toastText(it) }
    }

    /**
     * Draws the screen: each window that shows, bottom to top, over the dim of a window that dims what is behind it.
     * A view animates as it draws, and Robolectric's windows don't draw: a frame drawn whole (a view outside a smaller
     * canvas is skipped, its animation never started) lets a view animation (a layout animation's fade-in, a drawer
     * sliding open) go on to its end.
     */
    fun draw(): Bitmap {
        val screen = RuntimeEnvironment.getApplication().resources.displayMetrics
        val bitmap = frameBitmap?.takeIf { it.width == screen.widthPixels && it.height == screen.heightPixels }
            ?: Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888).also { frameBitmap = it }
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        shown().forEach { w ->
            val lp = w.params
            if (lp != null && lp.flags and LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            canvas.save()
            canvas.translate(w.frame.left.toFloat(), w.frame.top.toFloat())
            // a frame's drawing time, as ViewRootImpl.draw sets it each frame: a view animation started while drawing
            // (a layout animation's fade-in) times itself by it, and Robolectric's windows leave it at 0
            ReflectionHelpers.getField<Any?>(w.root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", SystemClock.uptimeMillis()) }
            runCatching { w.root.draw(canvas) }
            canvas.restore()
        }
        return bitmap
    }

    fun screenshot(out: File) = out.outputStream().use { draw().compress(Bitmap.CompressFormat.PNG, 100, it) }

    /** The activity a window belongs to, if any. */
    private fun owner(root: View, stack: List<Activity>): Activity? {
        stack.firstOrNull { it.window.peekDecorView() === root }?.let { return it }
        var context = (windowCallback(root) as? android.app.Dialog)?.context ?: root.context
        while (context is ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun name(root: View, activity: Activity?): String {
        if (activity != null && activity.window.peekDecorView() === root) return activity.javaClass.name
        val callback = windowCallback(root)
        fun fragments(list: List<Fragment>): List<Fragment> = list.flatMap { listOf(it) + fragments(it.childFragmentManager.fragments) }
        val fragment = (activity as? FragmentActivity)?.let { fragments(it.supportFragmentManager.fragments) }
            ?.firstOrNull { it is DialogFragment && callback != null && it.dialog === callback }
        return (fragment ?: callback ?: root).javaClass.name.removeSuffix("\$PopupDecorView")
    }

    /** The window's callback: the activity or the dialog that a window's decor belongs to (AppCompat wraps it). */
    private fun windowCallback(root: View): Window.Callback? =
        runCatching { ReflectionHelpers.getField<Window>(root, "mWindow").callback }.getOrNull()
            ?.let { callback -> generateSequence(callback) { (it as? WindowCallbackWrapper)?.wrapped }.last() }

    private fun isActivityWindow(root: View) = (root.layoutParams as? LayoutParams)?.type == LayoutParams.TYPE_BASE_APPLICATION

    private fun translucent(activity: Activity) =
        activity.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).run { getBoolean(0, false).also { recycle() } }

    private fun toastText(toast: Toast): String = ReflectionHelpers.getField<String>(Shadow.extract<ShadowToast>(toast), "text")
        ?: toast.view?.let { ScreenDump.texts(it).joinToString(" ") } ?: ""
}
