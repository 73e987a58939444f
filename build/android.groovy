// Android libraries for a Maven build, run by gmavenplus at generate-sources (see pom.xml).
// 1. Resolves the profile "android-libs" Gradle-style: one version per group:artifact, the highest
//    request wins, BOM / managed versions are forced, AARs are fetched as AARs.
// 2. Unpacks every AAR to target/aars and adds its classes.jar (and libs/*.jar) to the project's
//    resolved artifacts, so compile, test-compile, surefire and exec all see them.
// 3. Runs Debian's aapt over the app's and the libraries' resources: R classes (compiled into
//    target/r-classes) and the resource table Robolectric loads (target/resources.ap_).
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AetherArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def base = project.basedir

def profile = project.originalModel.profiles.find { it.id == 'android-libs' }
def prop = { String v -> v?.replace('${kotlin.version}', project.properties['kotlin.version']) }

def descriptors = [:]
def descriptor = { String gav ->
    descriptors.computeIfAbsent(gav) {
        system.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(new AetherArtifact(gav), repos, null))
    }
}
def fetch = { String coords ->
    system.resolveArtifact(repoSession, new ArtifactRequest(new AetherArtifact(coords), repos, null)).artifact.file
}

// Forced versions: the imported BOMs' managed dependencies, then the profile's own.
def forced = [:]
profile.dependencyManagement.dependencies.each { d ->
    if (d.scope == 'import') {
        descriptor("${d.groupId}:${d.artifactId}:pom:${d.version}").managedDependencies.each { m ->
            forced["${m.artifact.groupId}:${m.artifact.artifactId}"] = m.artifact.version
        }
    } else {
        forced["${d.groupId}:${d.artifactId}"] = prop(d.version)
    }
}

// "[1.7.8]" or "[1.0,2.0)" -> the lower bound, as Gradle would at least take.
def clean = { String v -> v.replaceAll(/[\[\]()]/, '').split(',').find { it.trim() }?.trim() }
def newer = { String a, String b -> new ComparableVersion(a) > new ComparableVersion(b) }

def aligned = ['androidx.lifecycle', 'androidx.navigation', 'androidx.compose', 'androidx.activity',
               'androidx.media3', 'androidx.savedstate', 'androidx.fragment']
def resolveGraph = { List roots ->
    def selected = [:]
    def order = []
    def queue = new ArrayDeque()
    def request = { String ga, String v ->
        v = forced[ga] ?: v
        if (v == null) return
        def cur = selected[ga]
        if (cur == null || newer(v, cur)) {
            if (cur == null) order << ga
            selected[ga] = v
            queue << ga
        }
    }
    roots.each { d -> request("${d.groupId}:${d.artifactId}", prop(d.version)) }
    while (!queue.isEmpty()) {
        while (!queue.isEmpty()) {
            def ga = queue.poll()
            descriptor("$ga:pom:${selected[ga]}").dependencies.each { dep ->
                if (dep.optional || !(dep.scope in ['compile', 'runtime', ''])) return
                def a = dep.artifact
                request("${a.groupId}:${a.artifactId}", clean(a.version))
            }
        }
        // Gradle metadata keeps these groups on one version (e.g. lifecycle-viewmodel-ktx with
        // lifecycle-viewmodel); POMs don't say so, so align them to the group's highest version.
        selected.keySet().toList().each { String ga ->
            def group = ga.split(':')[0]
            if (!aligned.any { group == it || group.startsWith(it + '.') }) return
            def top = selected.findAll { it.key.startsWith(group + ':') }.values().max { new ComparableVersion(it) }
            if (top != selected[ga]) {
                try { descriptor("$ga:pom:$top"); request(ga, top) } catch (Exception ignored) { }
            }
        }
    }
    [selected, order]
}

def (all, order) = resolveGraph(profile.dependencies)
def (mainOnly, mainOrder) = resolveGraph(profile.dependencies.findAll { it.scope != 'test' })

def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
def added = []
def addJar = { String g, String a, String v, String classifier, String scope, File file ->
    def art = new DefaultArtifact(g, a, v, scope, 'jar', classifier, handler)
    art.file = file
    added << art
}
def unzip = { File zipFile, File dest ->
    def zip = new ZipFile(zipFile)
    try {
        zip.entries().each { e ->
            def out = new File(dest, e.name)
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zip.getInputStream(e).withStream { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
        }
    } finally { zip.close() }
}
def copyTree = { File from, File to ->
    from.eachFileRecurse { f ->
        def out = new File(to, from.toPath().relativize(f.toPath()).toString())
        if (f.directory) out.mkdirs() else { out.parentFile.mkdirs(); Files.copy(f.toPath(), out.toPath()) }
    }
}
def hasClasses = { File jar ->
    def zip = new ZipFile(jar)
    try { zip.entries().any { it.name.endsWith('.class') } } finally { zip.close() }
}

def aarDir = new File(target, 'aars')
def libraries = []   // [res dir, package] of each AAR, in dependency order
order.each { String ga ->
    def v = all[ga]
    def (g, a) = ga.split(':')
    def pom = fetch("$g:$a:pom:$v").text
    def packaging = (pom =~ /<packaging>\s*(\w+)\s*<\/packaging>/).with { it.find() ? it.group(1) : 'jar' }
    if (packaging == 'pom') return
    def scope = mainOnly.containsKey(ga) ? 'compile' : 'test'
    if (packaging == 'aar') {
        def dir = new File(aarDir, "$g-$a-$v")
        if (!new File(dir, '.done').exists()) {
            dir.deleteDir()
            dir.mkdirs()
            unzip(fetch("$g:$a:aar:$v"), dir)
            new File(dir, '.done').text = ''
        }
        def classes = new File(dir, 'classes.jar')
        if (classes.exists() && hasClasses(classes)) addJar(g, a, v, null, scope, classes)
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each {
            addJar(g, a, v, it.name - '.jar', scope, it)
        }
        def res = new File(dir, 'res')
        def manifest = new File(dir, 'AndroidManifest.xml')
        def rtxt = new File(dir, 'R.txt')
        if (manifest.exists()) {
            def pkg = (manifest.text =~ /package="([^"]+)"/)[0][1]
            libraries << [res.exists() ? res : null, rtxt.exists() && rtxt.length() > 0 ? pkg : null, "$g-$a"]
        }
    } else {
        def jar = fetch("$g:$a:jar:$v")
        if (hasClasses(jar)) addJar(g, a, v, null, scope, jar)
    }
}

// --- Resources: aapt v1 (Android 10) needs three fix-ups of the libraries' resources. ---
def gen = new File(target, 'generated-sources/r')
def rClasses = new File(target, 'r-classes')
def apk = new File(target, 'resources.ap_')
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def stamp = new File(target, 'r-classes/.stamp')
def inputsTime = ([manifest, new File(base, 'build/android.groovy')] + (appRes.exists() ? appRes.listFiles().collectMany { it.isDirectory() ? it.listFiles().toList() : [it] } : []))*.lastModified().max()
if (!stamp.exists() || stamp.lastModified() < inputsTime) {
    def fixed = new File(target, 'res-fixed')
    fixed.deleteDir()
    def newerAttrs = /android:(lStar|windowSplashScreen(Background|AnimatedIcon|AnimationDuration|IconBackgroundColor))/
    def resDirs = []
    libraries.each { res, pkg, name ->
        if (res == null) return
        def copy = new File(fixed, name)
        copy.mkdirs()
        copyTree(res, copy)
        copy.eachFileRecurse { f ->
            if (!f.name.endsWith('.xml')) return
            def text = f.text
            def out = text
                    .replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<item\s+name="$newerAttrs"[^>]*\/>/, '')
                    .replaceAll(/(?s)<item\s+name="$newerAttrs"[^>]*>.*?<\/item>/, '')
                    .replaceAll(/<attr\s+name="$newerAttrs"[^>]*\/>/, '')
                    .replaceAll(/\s+$newerAttrs="[^"]*"/, '')
            if (out != text) f.text = out
        }
        resDirs << copy
    }
    gen.deleteDir()
    gen.mkdirs()
    // aapt v1 knows no foregroundServiceType newer than API 29 (microphone): its copy goes without
    // it; Robolectric reads the manifest itself.
    def aaptManifest = new File(target, 'aapt/AndroidManifest.xml')
    aaptManifest.parentFile.mkdirs()
    aaptManifest.text = manifest.text.replaceAll(/\s+android:foregroundServiceType="microphone"/, '')
    def pkgs = libraries.collect { it[1] }.findAll { it }.unique()
    def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
               '--min-sdk-version', '23', '--target-sdk-version', project.properties['target.sdk'],
               '-M', aaptManifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
               '-J', gen.path, '-F', apk.path, '--extra-packages', pkgs.join(':')]
    if (appRes.exists()) cmd += ['-S', appRes.path]
    resDirs.each { cmd += ['-S', it.path] }
    def proc = cmd.execute()
    def err = new StringBuffer()
    proc.consumeProcessOutput(new StringBuffer(), err)
    if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")

    // androidx.core reads R.styleable.ColorStateListItem_android_lStar: put android.R.attr.lStar
    // (removed above for aapt) back into the sorted array and renumber the indexes after it.
    def lStar = 0x01010647
    gen.eachFileRecurse { f ->
        if (f.name != 'R.java') return
        def text = f.text
        def m = text =~ /(?s)public static final int\[\] ColorStateListItem = \{(.*?)\};/
        if (!m.find()) return
        def values = m.group(1).split(',')*.trim().findAll { it }.collect { Long.decode(it) }
        def at = values.findIndexOf { it > lStar }
        if (at < 0) at = values.size()
        values.add(at, (long) lStar)
        def arr = "public static final int[] ColorStateListItem = {\n            " +
                values.collect { String.format('0x%08x', it) }.join(', ') + "\n        };"
        text = text.substring(0, m.start()) + arr + text.substring(m.end())
        text = text.replaceAll(/public static final int ColorStateListItem_(\w+)\s*=\s*(\d+);/) { all2, n, i ->
            "public static final int ColorStateListItem_$n = ${(i as int) >= at ? (i as int) + 1 : i};"
        }
        text = text.replaceFirst(/public static final int\[\] ColorStateListItem = /,
                "public static final int ColorStateListItem_android_lStar = $at;\n        public static final int[] ColorStateListItem = ")
        f.text = text
    }

    rClasses.deleteDir()
    rClasses.mkdirs()
    def sources = []
    gen.eachFileRecurse { if (it.name.endsWith('.java')) sources << it }
    def javac = javax.tools.ToolProvider.systemJavaCompiler
    def fm = javac.getStandardFileManager(null, null, null)
    def ok = javac.getTask(null, fm, null, ['-d', rClasses.path, '-nowarn', '--release', '17'], null,
            fm.getJavaFileObjectsFromFiles(sources)).call()
    fm.close()
    if (!ok) throw new IllegalStateException('javac of the R classes failed')
    stamp.text = ''
}
addJar('com.example.chaskytours', 'r-classes', '1.0', null, 'compile', rClasses)

// Robolectric finds the app's manifest and resources through this file on the test class path.
def testClasses = new File(project.build.testOutputDirectory)
new File(testClasses, 'com/android/tools').mkdirs()
new File(testClasses, 'com/android/tools/test_config.properties').text =
        "android_merged_manifest=${manifest.absolutePath}\n" +
        "android_resource_apk=${apk.absolutePath}\n" +
        "android_custom_package=com.example.chaskytours\n"

// The libraries join Maven's own resolved artifacts; a library Maven also resolved is taken once.
def keys = added.collect { "${it.groupId}:${it.artifactId}:${it.classifier}" } as Set
def merged = new LinkedHashSet(project.artifacts.findAll { !keys.contains("${it.groupId}:${it.artifactId}:${it.classifier}") })
merged.addAll(added)
project.resolvedArtifacts = merged
new File(target, 'classpath.txt').text = (merged*.file*.path).join(File.pathSeparator)
log.info("android.groovy: ${added.size()} library jars, ${libraries.size()} AARs")
