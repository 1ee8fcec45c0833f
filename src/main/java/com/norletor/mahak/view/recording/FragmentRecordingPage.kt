package com.norletor.mahak.view.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.viewmodel.VoiceUploadViewModel
import recording.RecordingCallback

/**
 * The recording pages of an image book (written from ActivityRecordImageBookVoice): the book and
 * the user's voice metadata come from the activity's VoiceUploadViewModel.
 */
class FragmentRecordingPage(private val contentId: Long, private val callback: RecordingCallback) : Fragment() {
    private var ui: FragmentRecordingPageUI? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pageUi = FragmentRecordingPageUI(requireContext(), contentId, callback)
        ui = pageUi
        val viewModel = VoiceUploadViewModel.obtain(requireActivity(), contentId)
        viewModel.observeImageBook(viewLifecycleOwner) { pageUi.setBook(it) }
        viewModel.observeMetadata(viewLifecycleOwner) { metadata -> metadata?.let { pageUi.setMetadata(it) } }
        return pageUi.createView()
    }

    override fun onDestroyView() {
        ui = null
        super.onDestroyView()
    }

    /** Rebinds page [position] after its recording was saved or deleted. */
    fun refreshRecording(position: Int) {
        ui?.setPage(position)
    }

    fun showPage(position: Int) {
        ui?.setCurrentPage(position)
    }
}
