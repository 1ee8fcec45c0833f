// Run by gmavenplus-plugin (goal execute) in the 'initialize' phase, after Maven has resolved the
// project's dependencies (that mojo requires test-scope resolution).
//
// 1. Unpacks every dependency of type 'aar' into target/aars/<g>__<a>__<v>/ (skipped when up to date).
// 2. Replaces each AAR in the project's resolved artifacts by its classes.jar (plus libs/*.jar) as a
//    'jar' artifact, so that kotlin-maven-plugin, maven-compiler-plugin, surefire and exec-maven-plugin
//    all see the AAR classes on their class paths (Maven itself puts no AAR on a class path).
// 3. Sets the properties aar.resArgs ("-S dir -S dir ...") and aar.packages ("p1:p2:...") for aapt,
//    which exec-maven-plugin runs next (generate-sources), and adds target/generated-sources/r as a source root.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import java.util.zip.ZipFile

// AAR res/ is written for aapt2; Debian's aapt (v1) rejects some of it:
// - the shorthand <id name="x"/> ("Found tag id where item is expected"): rewritten as <item type="id" name="x"/>;
// - a format on a framework attribute (<attr format="dimension" name="android:translationX"/>): format dropped;
// - a fraction as <dimen>: written as <item type="dimen">, which aapt takes;
// - <macro name="m">value</macro> (material 1.12): each @macro/m is replaced by its value, the macro removed.
def fixForAapt1(File res) {
    // - folders for API 30 and later (they name framework resources that API 29 lacks): removed;
    // - a layout's reference to an id declared further down (@id/x): made @+id/x.
    (res.listFiles() ?: []).findAll { it.isDirectory() && (it.name =~ /-v(\d+)/).with { it.find() && (it.group(1) as int) >= 30 } }
            .each { it.deleteDir() }
    (res.listFiles() ?: []).findAll { it.isDirectory() && it.name.startsWith('layout') }.each { d ->
        d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            String u = t.replace('"@id/', '"@+id/')
            if (u != t) f.setText(u, 'UTF-8')
        }
    }
    Map macros = [:]
    def valueFiles = (res.listFiles() ?: []).findAll { it.isDirectory() && it.name.startsWith('values') }
            .collectMany { d -> d.listFiles().findAll { it.name.endsWith('.xml') } }
    valueFiles.each { f ->
        String t = f.getText('UTF-8')
        (t =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
        String u = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
                    .replaceAll(/<id(\s+name="[^"]*")\s*>/, '<item type="id"$1>')
                    .replace('</id>', '</item>')
                    .replaceAll(/<attr format="[^"]*" (name="android:[^"]*")/, '<attr $1')
                    .replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
                    .replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')
        if (u != t) f.setText(u, 'UTF-8')
    }
    if (!macros) return
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8')
        if (!t.contains('@macro/')) return
        String u = t
        for (int i = 0; i < 5 && u.contains('@macro/'); i++) {
            u = u.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, name -> macros[name] ?: all }
        }
        f.setText(u, 'UTF-8')
    }
}

File outRoot = new File(project.build.directory, 'aars')
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
Set result = new LinkedHashSet()
List resDirs = []
List packages = []
int aars = 0, unpacked = 0

for (a in project.artifacts) {
    if (a.type != 'aar') { result << a; continue }
    aars++
    File dir = new File(outRoot, "${a.groupId}__${a.artifactId}__${a.version}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.isFile() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        dir.mkdirs()
        String base = dir.canonicalPath + File.separator
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().each { e ->
                File f = new File(dir, e.name)
                if (!f.canonicalPath.startsWith(base)) throw new IllegalStateException("bad entry ${e.name} in ${a.file}")
                if (e.isDirectory()) { f.mkdirs(); return }
                f.parentFile.mkdirs()
                f.withOutputStream { os -> zip.getInputStream(e).withCloseable { it.transferTo(os) } }
            }
        }
        fixForAapt1(new File(dir, 'res'))
        stamp.text = a.id
        unpacked++
    }
    def addJar = { String artifactId, File jar ->
        def art = new DefaultArtifact(a.groupId, artifactId, a.version, a.scope, 'jar', a.classifier, jarHandler)
        art.file = jar
        art.optional = a.optional
        art.dependencyTrail = a.dependencyTrail
        result << art
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.isFile()) addJar(a.artifactId, classes)
    (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }.sort().each {
        addJar(a.artifactId + '__libs__' + it.name.replace('.jar', ''), it)
    }
    File manifest = new File(dir, 'AndroidManifest.xml')
    def m = manifest.isFile() ? (manifest.text =~ /package\s*=\s*"([^"]+)"/) : null
    File res = new File(dir, 'res')
    if (m != null && m.find() && res.isDirectory() && res.list().length > 0) {   // (a Matcher's Groovy truth calls find())
        resDirs << res.absolutePath
        packages << m.group(1)
    }
}

project.resolvedArtifacts = result
project.properties['aar.resArgs'] = resDirs.collect { "-S ${it}" }.join(' ')
project.properties['aar.packages'] = packages.unique().join(':')
// --extra-packages: the app's own extra packages (property app.extraPackages) and every AAR package
project.properties['aapt.extraPackages'] =
        ((project.properties['app.extraPackages'] ?: '').split(':').findAll { it } + packages.unique()).join(':')
new File(project.build.directory, "aapt").mkdirs()
File rDir = new File(project.build.directory, 'generated-sources/r')
rDir.mkdirs()
project.addCompileSourceRoot(rDir.absolutePath)
log.info("aars.groovy: ${aars} AARs (${unpacked} unpacked now) on the class path, ${resDirs.size()} with resources")
