/*
 * choose opens ActivitySubscribe through its start opener, waits for the server's plans, selects a
 * plan card by title and presses the subscribe action. The gateway test then takes the ACTION_VIEW
 * intent, pays its url and reads the new expiration from the stub server's user record. The
 * home-page test starts from ActivityMain with the adults' start intent. The store test expects a
 * refusal dialog.
 */
package com.norletor.mahak.payment

import android.content.Intent
import com.norletor.mahak.R
import com.norletor.mahak.module.payment.ui.view.subscribe.ActivitySubscribe
import com.norletor.mahak.view.main.ActivityMain
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SubscribeTest : PaymentTest() {
    /**
     * The wait comes before clickCard because the plan titles only appear once the server answers.
     * The screen is returned so callers can read its started intents or dialogs.
     */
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
        // The expiration is in seconds, hence the division by 1000. One month must reach past now
        // plus 29 days, that is 29 × 86400 = 2,505,600 seconds.
        assertTrue(until > System.currentTimeMillis() / 1000 + 29 * 86400)
    }

    /** The adults' Home page offers the plans: its item of the subscription action opens ActivitySubscribe, which lists
     *  them, a plan sold below its price with its off percent. */
    @Test fun theAdultsHomePageOpensThePlans() {
        val main = Robolectric.buildActivity(ActivityMain::class.java, startToMainIntent("Adults")).setup().get()
        assertNotNull(settleUntil { texts(main).contains("Subscription plans").takeIf { it } })
        clickCard(main.window.decorView, "Subscription plans")
        // The generator pops started intents until one targets ActivitySubscribe, skipping any
        // others the main screen started. It yields null while none has started yet.
        val plans = settleUntil { generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == ActivitySubscribe::class.java.name } }
        assertNotNull("the plans are opened", plans)
        val screen = Robolectric.buildActivity(ActivitySubscribe::class.java, plans).setup().get()
        // The off-percent check that follows reads the texts only once, so this waits for the
        // plans to be listed first.
        assertNotNull(settleUntil { texts(screen).contains("One year").takeIf { it } })
        // One year: the percent that its show_price (700,000) takes off its price (900,000)
        assertTrue(texts(screen).toString(), screen.getString(R.string.off_percent, "22") in texts(screen))
    }

    @Test fun aStorePurchaseThatTheStoreDidNotPayIsRefused() {
        signIn()
        choose("Store month")
        // dialogTexts reads only the latest dialog, so the refusal must be the last dialog shown.
        assertNotNull(settleUntil { dialogTexts().contains("Not paid: no store on this device.").takeIf { it } })
    }
}
