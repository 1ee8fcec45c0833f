/*
 * Read-only record of a package's source, name and file; create passes its three arguments to
 * PackageInfoValue in that order.
 */
package app.install;

import java.io.File;

import source.SourceInfo;

public abstract class PackageInfo2 {

  public static PackageInfo2 create(SourceInfo source, String packageName, File packageSource) {
    return new PackageInfoValue(source, packageName, packageSource
		);
  }

  public abstract SourceInfo getSource();

  public abstract File getFile();

  public abstract String getName();
}
