/*
 * Lets an item view read a column count and report which FenraNia the user selected.
 */
package app.fenrania;

import androidx.annotation.NonNull;

import com.norletor.mahak.model.FenraNia;

public interface FenraNiaCallback {
    int getColumns();

    void onStorySelected(@NonNull FenraNia fenraNia);
}
