/*
 * Callbacks a work-set row uses to report view-type, set and item changes, clicks and errors, and
 * to ask whether changes are pending.
 */
package app.work.adapter;

import android.view.View;

import com.norletor.mahak.model.Work;

public interface WorkSetListener {
    void onViewTypeChanged(Work.ViewType viewType);

    void onLinkClicked(String path);

    boolean hasPendingChanges();

    void onItemChanged(int setViewType, Work work, int position);

    void onFieldClick(View view, String pic);

    void onSetChanged(Work work, int setViewType, int position);

    void onWorkClicked(Work work);

    void showError(String path);
}
