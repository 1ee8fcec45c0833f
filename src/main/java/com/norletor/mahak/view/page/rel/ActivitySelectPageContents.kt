/*
 * Hosts a picker screen where the user chooses page contents from one of four fragment lists and
 * hands them back to the caller. Callers build the extras with createArguments and launch through
 * the launcher from registerForResult, whose contract starts this activity and reads back the
 * "extra.ITEMS" list. onCreate reads those extras, builds the UI and binds the view model, whose
 * selected count drives the confirm button. Toolbar actions switch between the fragments via
 * showFragment, item toggles go to the view model, and confirmSelection packs the view model's
 * contents into the result before finishing.
 */
package com.norletor.mahak.view.page.rel

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.media.ThemedActivity
import campaign.CampaignFragment
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.PageContent
import com.norletor.mahak.model.SelectableItem
import contents.ContentsFragment
import design.Styles
import lessons.LessonsFragment
import logging.Logger
import app.data.ViewIds
import app.select.SelectContentsCallback
import app.select.SelectPageContentsFragment
import slides.SlidesFragment
import app.viewmodel.PageContentSelectionViewModel

class ActivitySelectPageContents : ThemedActivity(), SelectContentsCallback<SelectableItem> {

    lateinit var ui: ActivitySelectPageContentsUI

    companion object {

        /**
         * The keys here must match the ones onCreate reads, and the contract copies this bundle
         * unchanged into the launch intent.
         */
        fun createArguments(pageId: Long, classId: Long, itemTypes: IntArray, isMultiSelect: Boolean): Bundle {
            return bundleOf(
                "extra.PAGE_ID" to pageId,
                "extra.CLASS_ID" to classId,
                "extra.ITEM_TYPES" to itemTypes,
                "extra.IS_MULTI_SELECT" to isMultiSelect
            )
        }

        /**
         * Activity-result registration has to happen before the activity is started; the callback
         * receives null when the picker finishes without an "extra.ITEMS" list.
         */
        fun registerForResult(activity: FragmentActivity, callback: ActivityResultCallback<List<PageContent>?>): ActivityResultLauncher<Bundle> {
            return activity.registerForActivityResult(SelectContentsContract(), callback)
        }
    }

    /**
     * Each list fragment is created on first use, and the same instance is then passed to
     * showFragment every time its action is chosen.
     */
    private val slidesFragment: SlidesFragment by lazy { createSlidesFragment() }

    private val contentsFragment: ContentsFragment by lazy { createContentsFragment() }

    private val campaignsFragment: CampaignFragment by lazy { createCampaignsFragment() }

    private val lessonsFragment: LessonsFragment by lazy { createLessonsFragment() }

    private var isMultiSelect = true

    private lateinit var viewModel: PageContentSelectionViewModel

    private fun addFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().add(ViewIds.container, fragment, tag).commit()
    }

    private fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(ViewIds.container, fragment, tag).show(fragment).commit()
    }

    /**
     * The first time a tag is seen, the fragment is added and every fragment attached before it is
     * hidden. Later, a reusable fragment is brought back by toggling visibility, while a
     * non-reusable one replaces the container content.
     */
    private fun showFragment(fragment: SelectPageContentsFragment<*, *>, tag: String) {

        // find fragment
        val found: Fragment? = this.supportFragmentManager.findFragmentByTag(tag)

        // if fragment not found
        if (found == null) {

            // save hides
            val hides = this.supportFragmentManager.fragments

            // add fragment
            this.addFragment(fragment, tag)

            // if have hidden fragment
            if (hides.isNotEmpty()) {

                // create transaction
                val trans = this.supportFragmentManager.beginTransaction()

                // hide fragments
                for (f in hides) {
                    // The fragment list was read before the add was requested, so this hides only
                    // the fragments attached at that point and the new one stays visible.
                    trans.hide(f)
                }

                // commit hides
                trans.commit()
            }
        }
        // found fragment
        else {

            // if is reusable
            if (fragment.isReusable) {

                // find hides
                val fragments = supportFragmentManager.fragments

                // create transaction
                val trans = supportFragmentManager.beginTransaction()

                // for each fragment
                for (f in fragments) {

                    // if is this fragment
                    Logger.log("fragment: ${f.tag!!}")
                    // Only the fragment whose tag matches is shown, and every other attached
                    // fragment is hidden in the same transaction.
                    if (tag == f.tag) {

                        // show this
                        trans.show(f)
                    }
                    // hide this
                    else trans.hide(f)
                }

                // commit changes
                trans.commit()
            }
            // not reusable
            else {
                Logger.log("replace fragment")
                replaceFragment(fragment, tag)
            }
        }
    }

    private fun onChangedSelectedCount(selectedCount: Int) {
        // With zero selected the confirm button is disabled, so it can only trigger
        // confirmSelection while something is selected.
        ui.setConfirmEnabled(selectedCount > 0)
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return Styles.appTheme
    }

    override fun confirmSelection() {
        // When the view model yields null no result is set, so the caller gets the default
        // cancelled result with no intent, which the contract turns into null.
        viewModel.toPageContents()?.let { items ->
            setResult(RESULT_OK, Intent().putParcelableArrayListExtra("extra.ITEMS", items))
        }
        finishAfterTransition()
    }

    fun selectPage(id: Long) {
        // Passes the id straight to the view model's removeById.
        viewModel.removeById(id)
    }

    override fun close() {
        finishAfterTransition()
    }

    override fun onActionSelected(type: Int) {
        // A type matching none of the four action ids is ignored.
        when (type) {
            Action.SLIDE.id.toInt() -> showFragment(slidesFragment, "SLIDES")
            Action.CAMPAIGN.id.toInt() -> showFragment(campaignsFragment, "CAMPAIGNS")
            Action.CONTENT.id.toInt() -> showFragment(contentsFragment, "CONTENTS")
            Action.LESSON.id.toInt() -> showFragment(lessonsFragment, "LESSONS")

        }
    }

    fun getPageId(): Long {
        return viewModel.getParentId()
    }

    fun getClassId(): Long {
        return viewModel.getGroupId()
    }

    private fun createSlidesFragment(): SlidesFragment {
        return SlidesFragment()
    }

    private fun createContentsFragment(): ContentsFragment {
        return ContentsFragment()
    }

    private fun createCampaignsFragment(): CampaignFragment {
        return CampaignFragment()
    }

    private fun createLessonsFragment(): LessonsFragment {
        return LessonsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing id is read as 0, and a missing multi-select flag is read as true.
        val pageId = intent.getLongExtra("extra.PAGE_ID", 0L)
        val classId = intent.getLongExtra("extra.CLASS_ID", 0L)

        val itemTypes: IntArray? = intent.getIntArrayExtra("extra.ITEM_TYPES")
        isMultiSelect = intent.getBooleanExtra("extra.IS_MULTI_SELECT", true)

        // ui must be assigned before the view model observer is registered, because
        // onChangedSelectedCount calls ui.setConfirmEnabled.
        ui = ActivitySelectPageContentsUI(this, itemTypes, isMultiSelect, this)
        setContentView(ui.createView())

        // The class id comes first here and the page id second; getClassId and getPageId read them
        // back as group id and parent id.
        viewModel = PageContentSelectionViewModel.Companion.get(this, classId, pageId)
        viewModel.observeSelectedCount(this, ::onChangedSelectedCount)
    }

    fun onItemSelectionChanged(content: SelectableItem) {
        Logger.log("on changed item selection")
        viewModel.toggleSelection(content)
        
        // If single select mode, confirm immediately
        if (!isMultiSelect && content.isSelected.value == true) {
            // Only a toggle that leaves the item selected confirms. In single-select mode,
            // deselecting just updates the view model.
            confirmSelection()
        }
    }

    // Opens this activity with the given arguments and reads back the selected items
    private class SelectContentsContract : ActivityResultContract<Bundle, List<PageContent>?>() {
        override fun createIntent(context: Context, input: Bundle): Intent {
            val intent = Intent(context, ActivitySelectPageContents::class.java)
            return intent.putExtras(input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): List<PageContent>? {
            // The result code is not checked; a missing intent gives null
            if (intent == null)
                return null

            // Returns null when the intent carries no "extra.ITEMS" list.
            return intent.getParcelableArrayListExtra("extra.ITEMS")
        }
    }
}
