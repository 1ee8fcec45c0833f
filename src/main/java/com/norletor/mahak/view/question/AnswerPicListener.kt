/*
 * Acts as a Coil image target for an answer's picture: on success it makes imageView visible,
 * gives it the answer's descPic as its transition name and shows the loaded image, and on error it
 * hides imageView.
 */
package com.norletor.mahak.view.question

import android.view.View
import android.widget.ImageView
import coil3.Image
import coil3.asDrawable
import coil3.target.Target
import com.norletor.mahak.model.Question

class AnswerPicListener(
    private val errorView: ImageView,
    private val imageView: ImageView,
    private val answer: Question.Answer?
) : Target {
    override fun onError(error: Image?) {
        imageView.visibility = View.GONE
    }

    override fun onStart(placeholder: Image?) {}

    override fun onSuccess(result: Image) {
        imageView.visibility = View.VISIBLE
        imageView.transitionName = answer!!.descPic
        imageView.setImageDrawable(result.asDrawable(imageView.resources))
    }

}
