package app.media;

import androidx.recyclerview.widget.DiffUtil;

/**
 * Adds nothing to PlayerAdapter; subclasses supply the DiffUtil callback.
 */
public abstract class AbstractDiffAdapter<T> extends PlayerAdapter<T> {

    /**
     * Creates an adapter with the given item callback.
     *
     * @param diffCallback DiffUtil.ItemCallback used for item diffing.
     */
    public AbstractDiffAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
    }
}
