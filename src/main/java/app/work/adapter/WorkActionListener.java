package app.work.adapter;

import android.view.View;

import com.norletor.mahak.model.Work;

/**
 * Callbacks for user actions on a work; action codes are plain ints.
 */
public interface WorkActionListener {
    void onTagClick(String tag);

    void onWorkAction(Work work, int action);

    void onImageClick(View view, String url);

    void onWorkSelected(int position, Work work);

    void onWorkClick(Work work);

    void onUserClick(String username);
}
