package com.norletor.mahak.payment

import android.content.Intent
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscribeTest : PaymentTest() {
    private fun choose(title: String): ActivitySubscribe {
        val screen = open(ActivitySubscribe::class.java) { ActivitySubscribe.start(context) }
        assertNotNull("subscriptions from the server", settleUntil { texts(screen).contains(title).takeIf { it } })
        clickCard(screen.window.decorView, title)
        click(screen.window.decorView, screen.getString(R.string.subscribe_action))
        return screen
    }

    @Test fun subscribingPaysAtTheGatewayAndExtendsTheSubscription() {
        val userId = signIn()
        val screen = choose("One month")
        val browser = settleUntil { shadowOf(screen).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }!!
        pay(browser.dataString!!)
        val until = server.users.getValue(userId)["subscribe_expiration_time"].toString().toLong()
        assertTrue(until > System.currentTimeMillis() / 1000 + 29 * 86400)
    }

    @Test fun aStorePurchaseThatTheStoreDidNotPayIsRefused() {
        signIn()
        choose("Store month")
        assertNotNull(settleUntil { dialogTexts().contains("Not paid: no store on this device.").takeIf { it } })
    }
}
