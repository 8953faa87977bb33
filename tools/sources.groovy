// Run by gmavenplus-plugin (phase initialize) with `project` and `log` bound.
// The app's sources stay in src/main/java, the library stand-ins in stubs/libs, the host stand-ins in stubs/hosts. Files that do not compile yet are
// listed in left-out.txt (one path per line, relative to src/main/java, or starting with stubs/; '#' starts a
// comment). This script mirrors the trees into target/main-sources, stub-sources and stub-test-sources with hard links,
// leaving those files out; kotlinc and javac compile the mirrors. -Dleftout.file=F reads another list.
import java.nio.file.Files
import java.nio.file.Path

File base = project.basedir
File list = new File(System.getProperty('leftout.file') ?: new File(base, 'left-out.txt').path)
Set<String> leftOut = list.exists() ? list.readLines('UTF-8').collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set : [] as Set

def mirror = { File src, File dest, String prefix ->
    dest.deleteDir()
    dest.mkdirs()
    int kept = 0
    if (!src.isDirectory()) return 0
    Path srcPath = src.toPath()
    Files.walk(srcPath).filter { Files.isRegularFile(it) }.forEach { Path p ->
        String rel = srcPath.relativize(p).toString().replace(File.separatorChar, '/' as char)
        if (leftOut.contains(prefix + rel)) return
        Path q = dest.toPath().resolve(rel)
        Files.createDirectories(q.parent)
        try { Files.createLink(q, p) } catch (IOException | UnsupportedOperationException e) { Files.copy(p, q) }
        kept++
    }
    kept
}
int app = mirror(new File(base, 'src/main/java'), new File(project.build.directory, 'main-sources'), '')
int stubs = mirror(new File(base, 'stubs/libs'), new File(project.build.directory, 'stub-sources'), 'stubs/libs/')
stubs += mirror(new File(base, 'stubs/hosts'), new File(project.build.directory, 'stub-test-sources'), 'stubs/hosts/')
def missing = leftOut.findAll { !new File(base, it.startsWith('stubs/') ? it : 'src/main/java/' + it).exists() }
if (missing) log.warn("left-out.txt names files that do not exist: ${missing.take(10)}")
log.info("sources: ${app} app files and ${stubs} stand-in files in the build, ${leftOut.size()} left out (${list.name})")
