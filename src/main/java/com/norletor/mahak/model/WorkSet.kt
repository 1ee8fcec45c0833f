/*
 * Groups a list of Work items under an id and a parent id with an integer type, and maps that type
 * to the item view that shows one work. The Type constants are the only values the Def annotation
 * allows. getItemSimpleUI switches on them to build the matching ItemWork view, so a new constant
 * also needs a new branch there.
 */
package com.norletor.mahak.model

import android.content.Context
import androidx.annotation.IntDef
import app.work.adapter.WorkSetListener
import com.norletor.mahak.view.other.works.ItemWorkLastUI
import com.norletor.mahak.view.other.works.ItemWorkMyUI
import com.norletor.mahak.view.other.works.ItemWorkNotReviewedUI
import com.norletor.mahak.view.other.works.ItemWorkSimpleUI
import com.norletor.mahak.view.other.works.ItemWorkTopUI
import com.norletor.mahak.view.other.works.ItemWorkWinUI

data class WorkSet(
    val id: Long,
    val parentId : Long,
    @Type.Def val type: Int = 0,
    val works: List<Work>
) {

    object Type {
        const val LAST_WORKS = 0
        const val MY_WORKS = 1
        const val TOP_WORKS = 2
        const val WINNER_WORKS = 3
        const val NOT_REVIEWED_WORKS = 4

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(LAST_WORKS, MY_WORKS, TOP_WORKS, WINNER_WORKS, NOT_REVIEWED_WORKS)
        annotation class Def
    }

    companion object{
        fun getItemSimpleUI(context: Context,
                            @Type.Def
                            type: Int,
                            itemWidth: Int,
                            picSize :Int,
                            callback: WorkSetListener) : ItemWorkSimpleUI {
            // Only the top and winner views are given the type itself. Any int outside 0 to 4
            // throws IllegalArgumentException and never falls back to a default view.
            return when(type){
                Type.LAST_WORKS -> ItemWorkLastUI(context, itemWidth, picSize, callback )
                Type.MY_WORKS -> ItemWorkMyUI(context, itemWidth, picSize, callback)
                Type.TOP_WORKS -> ItemWorkTopUI(context, type, itemWidth, picSize, callback )
                Type.WINNER_WORKS -> ItemWorkWinUI(context, type, itemWidth, picSize, callback )
                Type.NOT_REVIEWED_WORKS -> ItemWorkNotReviewedUI(context, itemWidth, picSize, callback)
                else -> throw IllegalArgumentException("Illegal view type:$type")
            }
        }
    }
}
