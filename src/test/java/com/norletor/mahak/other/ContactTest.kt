package com.norletor.mahak.other

import com.norletor.mahak.start.clickableAround
import com.norletor.mahak.start.reached
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.data.ResourceIds
import app.database.migrations.DataRepository
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.view.other.contact.ActivityContact
import com.norletor.mahak.view.profile.ActivityProfileMenu
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** ActivityContact, as the profile menu's "Contact us" item opens it: a message sent, listed, replied to (swiped left)
 *  and deleted (swiped right), each stored by the server. */
class ContactTest : SignedInTest() {
    /** The user's thread as the server keeps it (contact/get with the app's token): each message's text and the text
     *  of the one it answers. */
    private fun serverThread(): List<Pair<String, String?>> {
        val c = URL(server.url + "contact/get").openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer " + runBlocking { DataRepository.findAllAccounts() }!!.token)
        c.outputStream.use { it.write("limit=10&offset=0".toByteArray()) }
        return Json.parseToJsonElement(c.inputStream.readBytes().decodeToString()).jsonObject["data"]!!.jsonArray.map { m ->
            m.jsonObject["body"]!!.jsonPrimitive.content to (m.jsonObject["parent"] as? JsonObject)?.get("body")?.jsonPrimitive?.content
        }
    }

    private fun ActivityContact.send(text: String) {
        val edit = find(EditText::class.java) { true }!!
        edit.setText(text)
        find(edit.parent as View, ImageView::class.java) { it.isEnabled && it.hasOnClickListeners() }!!.reached().performClick()
    }

    /** Swipes the row showing [text] in [direction], as the list's touch helper does at the end of a swipe. */
    private fun ActivityContact.swipe(text: String, direction: Int) {
        val list = find(RecyclerView::class.java) { true }!!
        val row = settleUntil { (0 until list.childCount).map { list.getChildAt(it) }.find { r -> find(r, TextView::class.java) { it.text == text } != null } }!!
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        callback.onSwiped(list.getChildViewHolder(row), direction)
    }

    @Test fun aMessageIsSentListedRepliedToAndDeleted() {
        val main = signIn()
        ActivityProfileMenu.start(main)
        val menu = opened(main, ActivityProfileMenu::class.java)
        // the menu's list lays out the rows in view: scrolled down to the item
        val list = settleUntil { menu.find(RecyclerView::class.java) { true } }!!
        val item = settleUntil { menu.find(TextView::class.java) { it.text == menu.getString(ResourceIds.contactUs) } ?: run { list.scrollBy(0, 300); null } }!!
        clickableAround(item).performClick()
        val contact = opened(menu, ActivityContact::class.java)

        contact.send("Where is my download?")
        assertNotNull(settleUntil { contact.find(TextView::class.java) { it.text == "Where is my download?" } })
        assertEquals(listOf("Where is my download?" to null), serverThread())

        contact.swipe("Where is my download?", ItemTouchHelper.LEFT)
        contact.send("It is back now, thanks")
        assertNotNull(settleUntil { serverThread().takeIf { it.size == 2 } })
        assertEquals("It is back now, thanks" to "Where is my download?", serverThread().first())

        contact.swipe("It is back now, thanks", ItemTouchHelper.RIGHT)
        assertNotNull(settleUntil { serverThread().takeIf { it.size == 1 } })
        assertNotNull("the deleted message leaves the list",
            settleUntil { contact.find(TextView::class.java) { it.text == "It is back now, thanks" }.let { if (it == null) true else null } })
    }
}
