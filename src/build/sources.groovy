// Run by gmavenplus-plugin in 'initialize', before aars.groovy.
// Copies every file under src/main/java that matches no glob of the property build.excludes into
// target/main-java (the compilers' source root; stale copies are removed), and adds stubs/ as a
// main source root for each of its folders but server, and stubs/server as a test source root.
import java.nio.file.*

Path src = project.basedir.toPath().resolve('src/main/java')
Path out = Paths.get(project.build.directory, 'main-java')
def globs = (project.properties['build.excludes'] ?: '').split(/\s+/).findAll { it }
def matchers = globs.collect { FileSystems.default.getPathMatcher('glob:' + it) }
Set kept = new HashSet()
int excluded = 0
Files.walk(src).filter { Files.isRegularFile(it) }.forEach { Path f ->
    Path rel = src.relativize(f)
    if (matchers.any { it.matches(rel) }) { excluded++; return }
    kept << rel.toString()
    Path to = out.resolve(rel)
    if (!Files.exists(to) || Files.getLastModifiedTime(to) != Files.getLastModifiedTime(f) || Files.size(to) != Files.size(f)) {
        Files.createDirectories(to.parent)
        Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
if (Files.isDirectory(out)) {
    Files.walk(out).filter { Files.isRegularFile(it) && !kept.contains(out.relativize(it).toString()) }.forEach { Files.delete(it) }
}
(project.basedir.toPath().resolve('stubs').toFile().listFiles() ?: []).findAll { it.isDirectory() && it.name != 'server' }.each {
    project.addCompileSourceRoot(it.absolutePath)
}
project.addTestCompileSourceRoot(project.basedir.toPath().resolve('stubs/server').toString())
log.info("sources.groovy: ${kept.size()} files of src/main/java in the build, ${excluded} excluded")
