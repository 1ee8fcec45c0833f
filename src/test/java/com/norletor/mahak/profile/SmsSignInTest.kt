package com.norletor.mahak.profile

import android.database.sqlite.SQLiteDatabase
import app.cash.sqldelight.async.coroutines.synchronous
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.dao.UserRepository
import app.database.migrations.AppDatabase
import app.database.migrations.DataRepository
import com.norletor.mahak.core.data.model.UserData
import com.norletor.mahak.start.loginFromDrawer
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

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

    /** The user database of an install at version 1 (its account table without the debug column), opened as the app
     *  opens it: the upgrade to version 2 gives it the user table that a signed-in user is stored in. */
    @Test fun anUpgradedUserDatabaseStoresTheUser() {
        val context = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("user-v1.db").apply { parentFile!!.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `parentId` INTEGER, `username` TEXT, `token` TEXT NOT NULL, `refreshToken` TEXT NOT NULL, `level` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)")
            it.version = 1
        }
        val schema = AppDatabase.companion.createFactory().synchronous()
        val users = UserRepository(AppDatabase.companion.createDatabase(AndroidSqliteDriver(schema, context, "user-v1.db")))
        runBlocking { users.saveUser(UserData(userId = 7, firstName = "Sara")) }
        assertEquals("Sara", runBlocking { users.getUserFlow(7).first() }?.firstName)
    }
}
