/*
 * Contract for two kinds of events: an action on a list item, which carries its position and
 * Metadata, and an action on a view, tagged with a string id.
 */
package com.norletor.mahak.view.painting;

import android.view.View;

import com.norletor.mahak.model.Metadata;

public interface PaintingActionListener {
    public void onItemAction(int position, Metadata item);
    public void onViewAction(View view, String id);
}
