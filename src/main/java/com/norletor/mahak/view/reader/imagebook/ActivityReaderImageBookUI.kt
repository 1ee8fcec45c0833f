/*
 * Base for an image-book reader screen: it holds observable page and voice positions that start at
 * RecyclerView.NO_POSITION, and leaves drawing the book, page, voices and keep-on state to
 * subclasses.
 */
package com.norletor.mahak.view.reader.imagebook

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseAnkoView
import com.norletor.mahak.model.ImageBook
import com.norletor.mahak.model.Metadata
import observable.IntObservable

abstract class ActivityReaderImageBookUI(context: Context) : BaseAnkoView(context) {

    /**
     * JvmName stops this getter from clashing with getPositionState() on the JVM.
     */
    @get:JvmName("getPositionStateProperty")
    protected val positionState = IntObservable(RecyclerView.NO_POSITION)
    /**
     * A NO_POSITION of -1 reads as page 0.
     */
    val currentPosition: Int get() = positionState.get().takeIf { it >= 0 } ?: 0

    @get:JvmName("getVoiceStateProperty")
    protected val voiceState = IntObservable(RecyclerView.NO_POSITION)

    fun getPositionState(): IntObservable = positionState
    fun getVoiceState(): IntObservable = voiceState

    abstract fun showBook(imageBook: ImageBook)
    abstract fun showPosition(position: Int)

    protected var book: ImageBook? = null

    abstract fun setKeepOn(keepOn: Boolean)

    abstract fun showVoices(voices: List<Metadata>?)
}
