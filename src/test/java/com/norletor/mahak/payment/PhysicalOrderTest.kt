/*
 * The test opens the product page for product 501 and waits for both its title and its add button.
 * It presses add, then polls the server's order until an item with that product id shows up. The
 * page's go-to-order button must then start ActivityPhysicalOrder. That activity is built from the
 * intent the product page itself started, and it must list the same product.
 */
package com.norletor.mahak.payment

import com.norletor.mahak.R
import com.norletor.mahak.module.payment.ui.view.order.ActivityPhysicalOrder
import com.norletor.mahak.module.payment.ui.view.physical.ActivityPhysicalProduct
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import payment.PaymentApi

class PhysicalOrderTest : PaymentTest() {
    @Test fun physicalProductIsAddedToTheOrderWhichOpens() {
        signIn()
        val product = open(ActivityPhysicalProduct::class.java) { ActivityPhysicalProduct.start(context, 501L) }
        assertNotNull("${composeTexts(product)}", settleUntil { composeTexts(product).contains("Picture book").takeIf { it } })
        assertNotNull("${composeTexts(product)}", settleUntil { composeTexts(product).contains(context.getString(R.string.add_to_order)).takeIf { it } })
        composeClick(product, context.getString(R.string.add_to_order))
        // Each poll calls fetchPlans again. A null data, null items or no matching item all give
        // null, which keeps the wait going.
        val added = settleUntil { runBlocking { PaymentApi.fetchPlans() }.data?.items?.find { it.productId == 501L } }
        assertNotNull("the server's order holds the product", added)
        // the order page, as the product page opens it
        assertNotNull("${composeTexts(product)}", settleUntil { composeTexts(product).contains(context.getString(R.string.go_to_order)).takeIf { it } })
        composeClick(product, context.getString(R.string.go_to_order))
        // The intent is taken from the product activity's shadow, because the click on that screen
        // started it.
        val order = Robolectric.buildActivity(ActivityPhysicalOrder::class.java, shadowOf(product).nextStartedActivity).setup().get()
        assertNotNull("${composeTexts(order)}", settleUntil { composeTexts(order).contains("Picture book").takeIf { it } })
    }
}
