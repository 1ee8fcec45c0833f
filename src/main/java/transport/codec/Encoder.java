/*
 * Package-private Codec implementation that adds no members of its own.
 */
package transport.codec;

final class Encoder implements Codec {}
