package com.norletor.mahak.view.school

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norletor.mahak.model.Classroom

/** The school's classroom list: one [PageClassItemUI] row per classroom; a tap reports it to [onSelect]. */
class ClassroomAdapter(
    private val classrooms: List<Classroom>,
    private val onSelect: (Classroom) -> Unit
) : RecyclerView.Adapter<ClassroomAdapter.Holder>() {

    class Holder(val ui: PageClassItemUI) : RecyclerView.ViewHolder(ui.createView())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(PageClassItemUI(parent.context, onSelect))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.ui.setClassroom(classrooms[position])

    override fun getItemCount() = classrooms.size
}
