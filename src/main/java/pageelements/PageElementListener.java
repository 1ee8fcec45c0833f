/*
 * Declares three callbacks: an updated element, a selected element with its page index, and a
 * loading flag.
 */
package pageelements;

import androidx.annotation.NonNull;

import com.norletor.mahak.model.PageElement;

public interface PageElementListener {

    void onElementUpdated(@NonNull PageElement pageElement);

    void onElementSelected(@NonNull PageElement pageElement, int pageIndex);

    void onLoadingChanged(boolean isLoading);
}
