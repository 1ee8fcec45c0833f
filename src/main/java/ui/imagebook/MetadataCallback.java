/*
 * Receives metadata, page changes with their position and page count, and loading-state changes.
 */
package ui.imagebook;

import com.norletor.mahak.model.Metadata;

public interface MetadataCallback {

    void onMetadata(Metadata metadata);

    void onPageChanged(int position, Metadata metadata, int totalPages);

    void onLoadingChanged(boolean isLoading);
}
