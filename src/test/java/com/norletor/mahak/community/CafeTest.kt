package com.norletor.mahak.community

import android.widget.TextView
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.tap
import org.junit.Assert.assertNotNull
import org.junit.Test

/** CafeFragment, the main screen's "Cafe" footer page: the quotes and notes that readers posted, from the server. */
class CafeTest : SignedInTest() {
    @Test fun cafeListsTheReadersQuotes() {
        val main = startMain()
        settleUntil { main.window.decorView.let { find(it, TextView::class.java) { v -> v.text == "Cafe" } } }
        main.tap("Cafe")
        assertNotNull(settleUntil { main.find(TextView::class.java) { it.text.toString() == "Once upon a time a little fox left its den." } })
    }
}
