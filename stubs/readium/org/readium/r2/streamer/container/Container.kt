// Stand-in for org.readium.r2.streamer.container.Container (readium is not served), written from the app's calls:
// the zip file of a publication, whose entries are read by their path.
package org.readium.r2.streamer.container

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.zip.ZipFile
import org.readium.r2.shared.RootFile

class Container(val rootFile: RootFile) {

    /** The bytes of the entry at [relativePath] (a leading slash is ignored), or null when there is none. */
    fun data(relativePath: String): ByteArray? = ZipFile(rootFile.rootPath).use { zip ->
        zip.getEntry(relativePath.removePrefix("/"))?.let { entry -> zip.getInputStream(entry).use { it.readBytes() } }
    }

    fun dataInputStream(relativePath: String): InputStream? = data(relativePath)?.let { ByteArrayInputStream(it) }
}
