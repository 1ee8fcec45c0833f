/*
 * Immutable value type wrapping a non-null encoding name, with equality, hashing and toString
 * based on that name alone.
 */
package transport.event;

public final  class Encoding {

  public String getName() {
    return name;
  }

  private Encoding(String name) {
    // Rejecting null here lets equals and hashCode dereference name without checks.
    if (name == null) {
      throw new NullPointerException("name is null");
    }
    this.name = name;
  }

  public static Encoding of(String name) {
    return new Encoding(name);
  }

  public String toString() {
    return "Encoding{"
        + "name=" + "\"" + name + "\""
        + "}";
  }

  @Override public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Encoding) {
      Encoding that = (Encoding) o;
      return this.name.equals(that.name);
    }
    return false;
  }

  @Override public int hashCode() {
    int h = 1;
    // The multiply before the xor separates this hash from name.hashCode(); e.g. a name hash of 0
    // gives 1000003.
    h *= 1000003;
    h ^= name.hashCode();
    return h;
  }

  private final String name;
}
