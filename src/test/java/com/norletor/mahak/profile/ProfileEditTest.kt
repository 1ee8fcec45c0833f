/*
 * Each test opens a profile form, changes a field and saves it, then checks the field in the stub
 * server's user record. The edit tests then reopen the form to see the value again.
 * ActivityProfileEdit's save first raises a Compose parental gate. passAdultCheck reads the gate's
 * unmerged semantics tree, multiplies the named digits in its question and taps the product digit
 * by digit on the pad. One test instead recreates the form with its city picker open and checks
 * the picker is gone. The completion form is built directly, with no intent.
 */
package com.norletor.mahak.profile

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.data.ResourceIds
import app.database.migrations.DataRepository
import kotlinx.coroutines.runBlocking
import com.norletor.mahak.R
import com.norletor.mahak.view.auth.ActivityAuthProfile
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.user.ActivityProfileEdit
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** ActivityProfileEdit, as the drawer's and the menu's ActivityProfileEdit.launch open it. */
class ProfileEditTest : SignedInTest() {
    /**
     * launch only starts an intent from main, so opened builds the activity from it.
     */
    private fun open(main: ActivityMain): ActivityProfileEdit {
        ActivityProfileEdit.launch(main)
        return opened(main, ActivityProfileEdit::class.java)
    }

    /**
     * The field is found by its hint. The !! fails the test if no such field is shown.
     */
    private fun ActivityProfileEdit.firstName() = find(EditText::class.java) { it.hint == getString(ResourceIds.hintFirstName) }!!
    private fun ActivityProfileEdit.save() = find(TextView::class.java) { it.text == getString(R.string.save) }!!

    /**
     * This flattens a node and all its descendants, depth first, with the node itself first.
     */
    private fun SemanticsNode.all(): List<SemanticsNode> = listOf(this) + children.flatMap { it.all() }
    /**
     * Several Text entries are joined with ", ". A node with no Text gives null.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    /** The save's parental gate: its multiplication question answered on its shuffled digit pad. */
    private fun passAdultCheck(edit: ActivityProfileEdit) {
        // The gate's dialog is recognised by a ViewRootForTest under its decor view, which is the
        // Compose host.
        val compose = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> find(d, View::class.java) { it is ViewRootForTest } } }
        // The unmerged tree keeps each child's own text, so a pad key's digit stays on the child
        // under its clickable node.
        val root = (compose as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode
        // Position 0 is two, so indexOf + 2 turns a name into its number. A name not in the list
        // gives -1 + 2 = 1.
        val names = listOf(ResourceIds.numberTwo, ResourceIds.numberThree, ResourceIds.numberFour, ResourceIds.numberFive,
            ResourceIds.numberSix, ResourceIds.numberSeven, ResourceIds.numberEight, ResourceIds.numberNine).map { edit.getString(it) }
        val question = root.all().firstNotNullOf { n -> n.text()?.takeIf { it.startsWith("Multiplication") } }
        // For example, "Multiplication: three, four" splits into 3 and 4, and the product is 12.
        val product = question.substringAfter(": ").split(", ").map { names.indexOf(it) + 2 }.reduce(Int::times)
        // The pad is shuffled, so each digit is found by its label, not its position. For 12 the
        // taps are "1" and then "2".
        for (digit in product.toString()) {
            // The key is the clickable node whose child shows the digit.
            root.all().first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && n.children.any { it.text() == "$digit" } }
                .config[SemanticsActions.OnClick].action!!.invoke()
            // Idling after each tap lets the pad settle before the next lookup.
            idle()
        }
    }

    @Test fun editIsStoredByTheServerAndShownAgain() {
        val main = signIn()
        val edit = open(main)
        settleUntil { edit.firstName().isEnabled.takeIf { it } }
        idle() // the form listens for edits once its first values are set
        // The form starts unchanged, so save must be off until a field differs.
        assertFalse("save is on with nothing changed", edit.save().isEnabled)
        edit.firstName().setText("Sara")
        assertTrue(edit.save().isEnabled)
        edit.save().performClick()
        passAdultCheck(edit)
        assertNotNull("the saved form stays open", settleUntil { edit.isFinishing.takeIf { it } })
        val id = runBlocking { DataRepository.findAllAccounts()!!.userId }
        // The message dumps every user, and the assertion compares the stored first_name with
        // "Sara".
        assertEquals(server.users.toString(), JsonPrimitive("Sara"), server.users[id]!!["first_name"])
        // A fresh form loads its values anew, so "Sara" must come back from what was stored.
        val again = open(main)
        assertNotNull(settleUntil { again.firstName().text.toString().takeIf { it == "Sara" } })
    }

    /** The profile's extra fields (area, city, member card, card photo) show; the area field's sheet lists the server's
     *  areas, the picked one is stored by the server and shown again by its title. */
    @Test fun theAreaPickedIsStoredByTheServerAndShownAgain() {
        val main = signIn()
        val edit = open(main)
        // The area field shows a title but is found by its hint.
        val area = settleUntil { edit.find(TextView::class.java) { it.hint == edit.getString(ResourceIds.hintArea) } }!!
        assertNotNull(edit.find(TextView::class.java) { it.hint == "Member card" })
        idle()
        area.performClick()
        val sheet = settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { d -> find(d, TextView::class.java) { it.text == "North district" } } }!!
        // The walk goes up from the area's text to the first ancestor with a click listener, which
        // is the row that picks it.
        generateSequence(sheet as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertNotNull(settleUntil { area.text.toString().takeIf { it == "North district" } })
        edit.save().performClick()
        passAdultCheck(edit)
        assertNotNull("the saved form closes", settleUntil { edit.isFinishing.takeIf { it } })
        val id = runBlocking { DataRepository.findAllAccounts()!!.userId }
        // The area id is stored as the JSON string "81", not as a number.
        assertEquals(JsonPrimitive("81"), server.users[id]!!["area_id"])
        val again = open(main)
        assertNotNull(settleUntil { again.find(TextView::class.java) { it.text == "North district" } })
    }

    /** The form recreated (the phone turned) while its city picker is open: the form comes back without the picker,
     *  whose callback went with the form it was opened from. */
    @Test fun formWithItsCityPickerOpenIsRecreated() {
        val main = signIn()
        ActivityProfileEdit.launch(main)
        // The controller is kept, not just the activity, so recreate can be called. After it,
        // get() returns the new instance.
        val edit = Robolectric.buildActivity(ActivityProfileEdit::class.java, shadowOf(main).nextStartedActivity).setup()
        val city = settleUntil { edit.get().find(TextView::class.java) { it.hint == edit.get().getString(ResourceIds.hintCity) } }!!
        idle()
        city.performClick()
        // The picker is recognised by its fragment tag.
        assertNotNull(settleUntil { edit.get().supportFragmentManager.findFragmentByTag("CITY_PICKER_DIALOG") })
        edit.recreate()
        assertNotNull(settleUntil { edit.get().find(TextView::class.java) { it.hint == edit.get().getString(ResourceIds.hintCity) } })
        // takeIf { it } turns the picker's absence into a non-null result, so assertNotNull passes
        // only once the tag is gone.
        assertNotNull(settleUntil { (edit.get().supportFragmentManager.findFragmentByTag("CITY_PICKER_DIALOG") == null).takeIf { it } })
    }

    /** The profile completion form (ActivityAuthProfile, which the sms sign-in opens for an incomplete profile). */
    @Test fun profileCompletionIsStoredByTheServer() {
        signIn()
        val form = Robolectric.buildActivity(ActivityAuthProfile::class.java).setup().get()
        // The name field is enabled only once the form is ready, so the wait is for that.
        val name = settleUntil { form.find(EditText::class.java) { it.hint == "Hint first name" && it.isEnabled } }!!
        idle()
        name.setText("Nima")
        form.find(TextView::class.java) { it.text == "Store" }!!.performClick()
        assertNotNull("the stored form stays open", settleUntil { form.isFinishing.takeIf { it } })
        val id = runBlocking { DataRepository.findAllAccounts()!!.userId }
        assertEquals(JsonPrimitive("Nima"), server.users[id]!!["first_name"])
    }
}
