package com.norletor.mahak.readers

import com.norletor.mahak.AppTest
import com.norletor.mahak.ScreenDump
import com.norletor.mahak.view.reader.imagebook.ActivityReaderImageBook
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import stubserver.readProgress

/** A shelf item's reading progress (ReadProgressViewModel): the image book opened from a shelf posts the page reached
 *  when it is left, and the server stores it for the shelf and relation. */
class ReadProgressTest : AppTest() {
    @Test fun anImageBookOpenedFromAShelfStoresItsReadingProgress() {
        val reader = Robolectric.buildActivity(ActivityReaderImageBook::class.java, openedByTheContentLoader(302, 11, 7)).setup()
        assertNotNull(settleUntil { ScreenDump.texts(reader.get().window.decorView).find { "The fox wakes up." in it } })
        reader.pause().stop()
        assertNotNull(settleUntil { synchronized(server) { server.readProgress.keys.find { it.second == 11L && it.third == 7L } } })
    }
}
