package com.norletor.mahak.pagemng

import com.norletor.mahak.start.clickableAround
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.norletor.mahak.R
import com.norletor.mahak.profile.SignedInTest
import com.norletor.mahak.start.next
import com.norletor.mahak.start.shown
import com.norletor.mahak.start.tap
import com.norletor.mahak.start.type
import app.remote.MahakApi
import com.norletor.mahak.model.PageElement
import com.norletor.mahak.model.PageItemRel
import com.norletor.mahak.view.main.ActivityMain
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import com.norletor.mahak.view.page.mng.element.ActivitySetElement
import com.norletor.mahak.view.page.rel.ActivitySelectPageContents
import com.norletor.mahak.view.school.SheetEnterClassroomCheck
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Page management as the app opens it: a teacher's classroom page, its edit button, the classroom code sheet, the page editor. */
class PageMngTest : SignedInTest() {
    private fun Activity.sees(text: String) = settleUntil { window.decorView.shown(text) }

    /** The School tab's teacher classroom (seed-pagemng.json), then its page's edit button: the code sheet opens. */
    private fun openCodeSheet(main: ActivityMain): SheetEnterClassroomCheck {
        val fab = settleUntil { main.find(AppCompatImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.fab_icon } }!!
        (fab.parent as ViewGroup).getChildAt(0).performClick()
        return next(SheetEnterClassroomCheck::class.java).get()
    }

    /** The code is entered on the sheet, which slides away with the classroom; the main screen opens the editor with it. */
    private fun enterCode(main: ActivityMain, sheet: SheetEnterClassroomCheck, code: String, button: String) {
        sheet.type("Code hint", code)
        sheet.tap(button)
        assertNotNull(settleUntil { sheet.isFinishing.takeIf { it } })
        shadowOf(main).receiveResult(sheet.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
    }

    /** The image view showing drawable [res] (the page editor's add button, the element editor's select button). */
    private fun Activity.image(res: Int) = settleUntil { find(AppCompatImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == res } }!!
    private fun View.click() { clickableAround(this).performClick() }

    /** The School tab's teacher classroom, its code sheet, then the page editor's add button: its type sheet's shelf
     *  (create type zero), handed back to the editor, opens the element editor. */
    private fun openElementEditor(): ActivitySetElement {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Story time"))
        main.tap("Story time")
        assertNotNull(main.sees("The lost kite"))
        enterCode(main, openCodeSheet(main), "1234", "Set code button")
        pickCreateType(next(ActivityPageEdit::class.java).get(), "Create type zero")
        return next(ActivitySetElement::class.java).get().also { assertNotNull(it.sees("Hint title")) }
    }

    /** The element editor of a saved element, as the page's element list opens it (the app's own intent). */
    private fun editElement(from: Activity, e: PageElement) = Robolectric.buildActivity(ActivitySetElement::class.java,
        ActivitySetElement.createIntent(from, e.pageId, 33, false, e.elementId, e.id)).setup().get()

    /** A new element: its type picked and its title typed, saved and stored by the server; then, in its editor, a
     *  content selected on the select screen's contents tab is stored as its item and listed when it opens again. */
    @Test fun teacherAddsAnElementAndItsContents() {
        val set = openElementEditor()
        set.find(Spinner::class.java) { true }!!.setSelection(2) // "Slide": element type 3, whose items are contents, campaigns, lessons
        set.type("Hint title", "Bedtime stories")
        set.tap("Label")
        assertNotNull(settleUntil { set.isFinishing.takeIf { it } })
        val saved = runBlocking { MahakApi.listPageItems(303, 1, 20) }.data!!.single { it.title == "Bedtime stories" }
        assertEquals(3, saved.type)

        val edit = editElement(set, saved)
        edit.image(R.drawable.ic_add).click()
        val select = next(ActivitySelectPageContents::class.java).get()
        select.tap("Tab contents")
        assertNotNull(select.sees("Counting Stars"))
        select.tap("Counting Stars")
        assertNotNull(settleUntil { select.window.decorView.shown("Confirm")?.takeIf { it.isEnabled } })
        select.tap("Confirm")
        assertTrue(select.isFinishing)
        shadowOf(edit).receiveResult(select.intent, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        assertNotNull(settleUntil { runBlocking { MahakApi.listShelfItems(303, saved.elementId, 15, 0) }.data?.takeIf { it.isNotEmpty() } })
        val again = editElement(set, saved)
        val list = again.find(RecyclerView::class.java) { true }!!
        assertNotNull(settleUntil { list.scrollToPosition(list.adapter!!.itemCount - 1); list.shown("Counting Stars") })

        // the item row's second switch, which the editor sends as the item's hot state, is stored by the server
        var row: View = list.shown("Counting Stars")!!
        while (row.parent !== list) row = row.parent as View
        fun switches(v: View): List<SwitchCompat> = if (v is SwitchCompat) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { switches(g.getChildAt(it)) } }.orEmpty()
        switches(row)[1].performClick()
        assertNotNull(settleUntil { runBlocking { MahakApi.listShelfItems(303, saved.elementId, 15, 0) }.data?.find { it.title == "Counting Stars" && it.hotState == 1 } })
    }

    /** An element's two items, the first dragged onto the second (the order the server stores), then the second
     *  removed through its options button: it leaves the list, which shows the other one alone. */
    @Test fun anItemRemovedAfterADragLeavesTheList() {
        runBlocking { MahakApi.reorderPageItems(303, 3099, 3, listOf(105L, 106L).map { PageItemRel(it, 3099, 3, 1) }) }
        val set = Robolectric.buildActivity(ActivitySetElement::class.java, ActivitySetElement.createIntent(signIn(), 303, 33, false, 3099, 3099)).setup().get()
        val list = set.find(RecyclerView::class.java) { true }!!
        fun row(text: String): View { var row: View = settleUntil { list.shown(text) }!!; while (row.parent !== list) row = row.parent as View; return row }
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().single()
        val drag = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        assertTrue(drag.onMove(list, list.getChildViewHolder(row("Rainbow colours")), list.getChildViewHolder(row("Sea shells"))))
        drag.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE)
        assertNotNull(settleUntil { runBlocking { MahakApi.listShelfItems(303, 3099, 15, 0) }.data?.map { it.title }?.takeIf { it == listOf("Sea shells", "Rainbow colours") } })
        settleUntilServerIdle()

        find(row("Sea shells"), AppCompatImageView::class.java) { v -> v.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.ic_options }!!.click()
        clickableAround(settleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.shown("Remove") }!!).performClick()
        assertNotNull(settleUntil { runBlocking { MahakApi.listShelfItems(303, 3099, 15, 0) }.data?.takeIf { it.size == 1 } })
        settleUntilServerIdle()
        assertNull(list.shown("Sea shells"))
        assertNotNull(list.shown("Rainbow colours"))
    }

    /** The page editor lists the page's elements (get/page): a row opens its element editor; its Close button closes it. */
    @Test fun thePageEditorListsTheElementsAndOneOpensItsEditor() {
        ActivityPageEdit.start(signIn(), 303, 33)
        val editor = next(ActivityPageEdit::class.java).get()
        assertNotNull(editor.sees("Stories"))
        editor.tap("Stories")
        val set = next(ActivitySetElement::class.java)
        assertEquals(3031L, set.intent.getLongExtra("extra.ELEMENT_ID", 0))
        editor.tap("Close")
        assertTrue(editor.isFinishing)
    }

    /** An element saved with no title is refused by the server, whose message shows; the editor stays open. */
    @Test fun anElementWithoutTitleIsRefused() {
        val set = openElementEditor()
        set.type("Hint desc", "Only a description")
        set.tap("Label")
        assertNotNull(settleUntil { ShadowToast.getTextOfLatestToast()?.takeIf { it == "The element needs a title" } })
        assertFalse(set.isFinishing)
    }

    @Test fun teacherOpensThePageEditorThroughTheCodeSheet() {
        val main = signIn()
        assertNotNull(main.sees("School"))
        main.tap("School")
        assertNotNull(main.sees("Story time"))
        main.tap("Story time")
        assertNotNull(main.sees("The lost kite"))

        enterCode(main, openCodeSheet(main), "1234", "Set code button")
        val editor = next(ActivityPageEdit::class.java).get()
        assertEquals(303L, editor.intent.getLongExtra("extra.PAGE_ID", 0))
        assertEquals(33L, editor.intent.getLongExtra("extra.CLASS_ID", 0))

        // The code is set now: a wrong one is refused and the sheet stays; the set one opens the editor again.
        val again = openCodeSheet(main)
        again.type("Code hint", "999")
        again.tap("Enter code button")
        assertNotNull(again.sees("Wrong code error"))
        assertFalse(again.isFinishing)
        again.type("999", "")
        enterCode(main, again, "1234", "Enter code button")
        assertEquals(303L, next(ActivityPageEdit::class.java).get().intent.getLongExtra("extra.PAGE_ID", 0))
    }
}
