/*
 * Receives data-change, dismiss, cancel, confirm and reset events from element set views.
 */
package app.element.callback;

public interface ElementSetCallback {

    void onDataChanged();
    void onDismiss();
    void onCancel();
    void onConfirm();
    void onReset();
}
