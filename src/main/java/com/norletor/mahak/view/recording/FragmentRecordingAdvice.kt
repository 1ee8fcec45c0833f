/*
 * Each view creation builds a new FragmentRecordingAdviceUI with the constructor's callback.
 */
package com.norletor.mahak.view.recording

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import recording.RecordingCallback

/** The recording screen's advice page (written from ActivityRecordImageBookVoice): shows its UI. */
class FragmentRecordingAdvice(private val callback: RecordingCallback) : Fragment() {
    /**
     * No view state is kept between calls.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentRecordingAdviceUI(requireContext(), callback).createView()
}
