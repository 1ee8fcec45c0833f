/*
 * Callback notified with a new Number whenever a value changes.
 */
package listeners;

public interface NumberListener {
    void onValueChanged(Number number);
}
