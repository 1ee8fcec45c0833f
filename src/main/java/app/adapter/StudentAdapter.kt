/*
 * Shows students in a list through the animated diff adapter, giving each row an ItemMngStudentUI
 * that receives the click callback, its position and the student, and using the student id as the
 * row id.
 */
package app.adapter

import android.content.Context
import app.ui.base.AnimatedDiffListAdapter
import com.norletor.mahak.R
import com.norletor.mahak.model.school.Student
import com.norletor.mahak.view.school.mng.student.ItemMngStudentUI

class StudentAdapter(
    private val callback: ((Student) -> Unit)
) : AnimatedDiffListAdapter<Student>(StudentDiffCallback()) {

    override fun getItemId(item: Student): Long = item.id

    override fun bindItem(holder: AnimatedDiffViewHolder, student: Student?, position: Int) {
        // Holders made by createItemViewHolder always wrap ItemMngStudentUI; a holder with any
        // other ui is left unbound.
        if (holder.ui is ItemMngStudentUI) {
            val itemUi = holder.ui as ItemMngStudentUI
            itemUi.setPosition(position)
            itemUi.setStudent(student)
        }
    }

    override fun getAnimationResId() = R.anim.revers

    override fun createItemViewHolder(context: Context, viewType: Int) = AnimatedDiffViewHolder(
        ItemMngStudentUI(context, callback)
    )
}
