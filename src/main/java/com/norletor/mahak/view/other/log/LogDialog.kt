/*
 * Shows the log list as a full-screen dialog, built from LogUI and a LogViewModel, with the dialog
 * itself passed to LogUI as the toolbar listener. onCreateView sets up the UI and adapter before
 * it subscribes to logs, so each later delivery reaches onLoadLogs. That method edits the logItems
 * list the adapter reads and then notifies the adapter. Toolbar actions go straight to the view
 * model or dismiss the dialog.
 */
package com.norletor.mahak.view.other.log

import app.ui.log.LogItemAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norletor.mahak.R
import com.norletor.mahak.model.LogItem
import app.viewmodel.LogViewModel

class LogDialog : DialogFragment(), ToolbarLogUI.ToolbarListener {
    /**
     * Backing list shared with the adapter; only onLoadLogs changes it, and every change is
     * followed by an adapter notification.
     */
    private val logItems = arrayListOf<LogItem>()
    private lateinit var viewModel: LogViewModel

    companion object {
        /**
         * Creates a new instance, shows it under the tag LOG_DIALOG and returns it so the caller
         * can keep a reference.
         */
        fun show(manager: FragmentManager): LogDialog {
            val frg = LogDialog()
            frg.show(manager, "LOG_DIALOG")
            return frg
        }
    }

    private lateinit var logUi: LogUI
    private lateinit var adapter: LogItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        logUi = LogUI(context, this)
        adapter = LogItemAdapter(logItems)
        logUi.listLog.adapter = adapter
        viewModel = LogViewModel.getInstance(this)
        // A null delivery is turned into an empty list, which clears the display.
        viewModel.observeLogs(viewLifecycleOwner) { onLoadLogs(it.orEmpty()) }
        return logUi.createView()
    }

    override fun clearLogs() {
        viewModel.clearLogs()
    }

    override fun onTagsSelected(tags: List<String>) {
        viewModel.applyTagFilter(tags)
    }

    override fun closeDialog() {
        dismiss()
    }

    /**
     * Merges a full snapshot of logs into the shown list, using the cheapest notification that
     * still matches the change.
     */
    private fun onLoadLogs(newLogs: List<LogItem>) {
        if (newLogs.isEmpty()) {
            logItems.clear()
            adapter.notifyDataSetChanged()
            return
        }

        //just clear and add new to be simple
        if (newLogs.size <= logItems.size) {
            logItems.clear()
            logItems.addAll(newLogs)
            adapter.notifyDataSetChanged()
            return
        }

        // The list grew, so the leading entries are taken as unchanged: with 5 shown and 8
        // delivered, start is 5, count is 3, and entries 5 to 7 are appended.
        val start = logItems.size
        val count = newLogs.size - logItems.size
        newLogs.subList(logItems.size, newLogs.size).forEach {
            logItems.add(it)
        }
        // On the first fill there is no previous last row to check, so the list always jumps to
        // the newest entry.
        if(start==0){
            logUi.listLog.scrollToPosition(logItems.size-1)
        }else{
            // follow new entries only while the previous last entry is still on screen
            val layoutManager = logUi.listLog.layoutManager
            if(layoutManager!=null){
                val view = layoutManager.findViewByPosition(start-1)
                if(view!=null && layoutManager.isViewPartiallyVisible(view,false,true)){
                    logUi.listLog.scrollToPosition(logItems.size-1)
                }
            }
        }

        // The insert is notified only after the visibility check, so position start-1 still
        // referred to the old last row while it was measured.
        adapter.notifyItemRangeInserted(start, count)

    }
}
