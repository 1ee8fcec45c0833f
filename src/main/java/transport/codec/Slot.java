/*
 * Holds one mutable int; its constructor takes an Encoder and ignores it.
 */
package transport.codec;

final class Slot {
    int value;

    Slot(Encoder encoder) {}
}
