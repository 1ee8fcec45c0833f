/*
 * Four install origins, each with a fixed integer code from 1 to 4; toString returns that code as
 * digits, so APP_STORE prints as 4 while name() still gives the constant's name.
 */
package app.install;

public enum InstallSource {
  DEVELOPER(1),

  USER_SIDELOAD(2),

  TEST_DISTRIBUTION(3),

  APP_STORE(4);

  private final int code;

  InstallSource(int code) {
    this.code = code;
  }

  // Any installer package name means APP_STORE, none means DEVELOPER.
  public static InstallSource fromInstallerPackage(String installerPackageName) {
    return (installerPackageName != null) ? APP_STORE : DEVELOPER;
  }

  public int getCode() {
    return this.code;
  }

  @Override
  public String toString() {
    return Integer.toString(code);
  }
}
