/*
 * Tells RecyclerView's DiffUtil how to compare Student rows: two rows are the same item when their
 * user IDs match, and their contents are unchanged when mobile, first name and last name are all
 * equal, with areEqual treating two nulls as equal. The raw Object overrides cast to Student, so
 * any other element type throws ClassCastException.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.norletor.mahak.model.school.Student;

import kotlin.jvm.internal.Intrinsics;

public final class StudentDiffCallback extends DiffUtil.ItemCallback {

    public boolean hasSameContent(Student oldItem, Student newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return Intrinsics.areEqual(oldItem.getMobile(), newItem.getMobile())
                && Intrinsics.areEqual(oldItem.getFirstName(), newItem.getFirstName())
                && Intrinsics.areEqual(oldItem.getLastName(), newItem.getLastName());
    }

    public boolean hasSameId(Student oldItem, Student newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        return oldItem.getUserId() == newItem.getUserId();
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return hasSameContent((Student) oldItem, (Student) newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return hasSameId((Student) oldItem, (Student) newItem);
    }
}
