/*
 * Callback that receives a work spec together with its new constraints state.
 */
package constraints;

import work.storage.WorkSpec;

public interface ConstraintsListener {
    void onStateChanged(WorkSpec workSpec, ConstraintsState constraintsState);
}
