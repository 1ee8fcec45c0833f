/*
 * Keeps an image URI and crop ratio handed in before the view exists, then passes both to a
 * FragmentPublishPaintingUI built in onCreateView. The setters must run before onCreateView,
 * because later changes never reach the UI. Title and description are read back from that UI and
 * stay null until it exists.
 */
package com.norletor.mahak.view.painting

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.TransitionFragment

class PublishPaintingFragment : TransitionFragment() {

    private var paintingUi: FragmentPublishPaintingUI? = null

    private var imageUri: Uri? = null
    /**
     * Used as-is unless setCropRatio is called first.
     */
    private var cropRatio = 2f/3f

    val title: String?
        get() = paintingUi?.getTitle()
    val description: String?
        get() = paintingUi?.getDescription()

    fun setCropRatio(cropRatio: Float) {
        this.cropRatio = cropRatio
    }

    fun setImageUri(imageUri: Uri?) {
        this.imageUri = imageUri
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        paintingUi = FragmentPublishPaintingUI(requireContext(), imageUri, cropRatio)
        return paintingUi!!.createView()
    }

}
