/*
 * Package-private ScopeApi implementation whose constructor takes a Scope and ignores it.
 */
package app.io.resource;

final class ScopedValue implements ScopeApi {

  ScopedValue(Scope scope) {

  }


}
