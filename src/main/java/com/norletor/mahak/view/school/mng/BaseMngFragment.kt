/*
 * Base fragment for management pages: onCreateView reads the page and class ids from the arguments
 * bundle that createArguments builds. It then asks the subclass for its content and passes the
 * host activity's toolbar.
 */
package com.norletor.mahak.view.school.mng

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.ui.TransitionFragment
import logging.Logger

abstract class BaseMngFragment : TransitionFragment() {
    private var pageId: Long = 0
    private var classId: Long = 0

    protected fun getClassId(): Long {
        return classId
    }

    protected fun getPageId(): Long {
        return pageId
    }

    abstract fun createContent(toolbar: ToolbarSchoolManagementUI): View
    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A missing bundle or key falls back to 0, so both ids read 0 before this runs or if the
        // fragment was made without createArguments.
        this.pageId = arguments?.getLong("extra.PAGE_ID", 0L) ?: 0L
        this.classId = arguments?.getLong("extra.CLASS_ID", 0L) ?: 0L
        Logger.debug("fragment mng pageId:$pageId, classId:$classId")
        // The host must be an ActivityClassManagement, or the cast throws.
        return createContent((activity as ActivityClassManagement).ui.toolbar)
    }
    companion object {
        /**
         * The keys must match the ones read in onCreateView.
         */
        fun createArguments(pageId: Long, classId: Long): Bundle {
            return bundleOf(
                "extra.PAGE_ID" to pageId,
                "extra.CLASS_ID" to classId
            )
        }
    }
}
