package com.norletor.mahak.start

import androidx.test.core.app.ApplicationProvider
import com.norletor.mahak.AppTest
import com.norletor.mahak.view.auth.ActivityAuth
import com.norletor.mahak.view.auth.AuthLauncher
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The auth screen, as the main screen's drawer opens it for a guest: a wrong sms code shows the server's message. */
class AuthTest : AppTest() {
    private fun askCode(mobile: String) = run {
        AuthLauncher.start(ApplicationProvider.getApplicationContext())
        next(ActivityAuth::class.java).apply {
            get().type("Mobile hint", mobile)
            get().tap("Submit")
            settleUntil { get().window.decorView.shown("Pin hint") }
        }
    }

    @Test fun wrongCodeShowsTheServersMessage() {
        val auth = askCode("09127654321")
        auth.get().type("Pin hint", "00000")
        auth.get().tap("Verify")
        assertNotNull(settleUntil { auth.get().window.decorView.shown("The code is not correct") })
    }
}
