/*
 * Callbacks a work list row uses to report link, field and work clicks, item actions and errors to
 * its host.
 */
package app.work.adapter;

import android.view.View;

import com.norletor.mahak.model.Work;

public interface WorkActionListener {
    void onLinkClicked(String path);

    void onWorkAction(Work work, int action);

    void onFieldClick(View view, String pic);

    void onItemAction(int rate, Work work);

    void onWorkClicked(Work work);

    void showError(String path);
}
