// Stand-in for org.readium.r2.shared.RootFile (readium is not served), written from the app's calls: where a
// publication's package document stands in its container.
package org.readium.r2.shared

data class RootFile(
    /** The publication's file on disk. */
    val rootPath: String,
    /** The package document's path inside the container, e.g. "OEBPS/content.opf". */
    val rootFilePath: String,
    val mimetype: String
)
