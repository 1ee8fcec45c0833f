package app.work.adapter;

import android.view.View;

import com.norletor.mahak.model.Work;

/**
 * WorkSetAdapter passes this to every set row it creates; title rows never receive it.
 */
public interface WorkSetListener {
    void onViewTypeChanged(Work.ViewType viewType);

    void onTagClick(String tag);

    boolean hasPendingChanges();

    void onItemChanged(int setViewType, Work work, int position);

    void onImageClick(View view, String url);

    void onSetChanged(Work work, int setViewType, int position);

    void onWorkClick(Work work);

    void onUserClick(String username);
}
