/*
 * Public abstract Closeable base over the package-private ClosableBase, adding no members.
 */
package app.io.resource;

 public abstract class AbstractResource extends ClosableBase {

}
