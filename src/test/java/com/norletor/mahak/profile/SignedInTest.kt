package com.norletor.mahak.profile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import app.database.migrations.DataRepository
import app.remote.ApiUser
import app.sync.SessionCommand
import com.norletor.mahak.App
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.splash.ActivitySplash
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Base of the tests of signed-in screens: the app's start (splash, guest session, main screen), then the guest signs
 *  up through the app's register call, its guest session ends and the new one is stored as the app's sign-in stores it. */
abstract class SignedInTest : AppTest() {
    fun signIn(ageGroup: String = "Children"): ActivityMain = startMain(ageGroup) {
        runBlocking {
            val jwt = ApiUser().register("user${System.nanoTime()}", "secret", if (ageGroup == "Adults") "4" else "2", null).data!!
            DataRepository.resetSession() // the guest's session ends (as the menu's logout ends it)
            SessionCommand.saveSession(null, jwt)
        }
    }

    /** The launcher's splash (the age group given chosen), then the main screen it opens, as a guest (after [before]). */
    fun startMain(ageGroup: String = "Children", before: () -> Unit = {}): ActivityMain {
        val next = startToMainIntent(ageGroup)
        before()
        return Robolectric.buildActivity(ActivityMain::class.java, next).setup().get()
    }

    fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /** Builds the activity that [from] last started, with the intent the app built. */
    fun <T : Activity> opened(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity.also { assert(it.component?.className == cls.name) }).setup().get()

    fun <T : View> Activity.find(cls: Class<T>, test: (T) -> Boolean): T? = find(window.decorView, cls, test)

    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(v: View, cls: Class<T>, test: (T) -> Boolean): T? {
        if (cls.isInstance(v) && v.isShown && test(v as T)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), cls, test)?.let { return it }
        return null
    }
}
