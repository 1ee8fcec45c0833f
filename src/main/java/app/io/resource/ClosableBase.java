/*
 * Package-private abstract base that makes subclasses Closeable without implementing close.
 */
package app.io.resource;

 abstract class ClosableBase implements java.io.Closeable {
}
