package com.norletor.mahak.profile

import app.database.migrations.DataRepository
import com.norletor.mahak.start.loginFromDrawer
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The auth screen's sms sign-in, as the drawer opens it for a guest: the code the server sent signs the user in and
 *  the app stores the account of that mobile. */
class SmsSignInTest : SignedInTest() {
    @Test fun rightCodeStoresTheAccount() {
        val auth = loginFromDrawer(startMain()).get()
        auth.type("Mobile hint", "09121112233")
        auth.tap("Submit")
        settleUntil { auth.window.decorView.shown("Pin hint") }
        auth.type("Pin hint", server.smsCode("09121112233")!!)
        auth.tap("Verify")
        val account = settleUntil { runBlocking { DataRepository.findAllAccounts() }?.takeIf { it.level > 0 } }
        assertNotNull("an account is stored", account)
        assertEquals(JsonPrimitive("9121112233"), server.users[account!!.userId]!!["mobile"])
        assertEquals(1, account.level)
    }
}
