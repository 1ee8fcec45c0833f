/*
 * Events a painting list raises to its host: a refresh, a switch of PaintingData.ViewType, the
 * selection of an entry, toggling or changing an entry at an index, and a view action tagged with
 * a string id.
 */
package com.norletor.mahak.view.painting;

import android.view.View;

import com.norletor.mahak.model.Metadata;
import com.norletor.mahak.model.PaintingData;

public interface PaintingCallback {
    void onRefresh();
    void onViewTypeChanged(PaintingData.ViewType viewType);
    void onItemSelected(Metadata metadata);
    void onItemToggle(Metadata metadata, int index, boolean enabled);
    void onItemChanged(int index, Metadata metadata, int count);
    void onViewAction(View view, String id);
}
