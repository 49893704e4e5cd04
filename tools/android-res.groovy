// Run by gmavenplus at initialize: unpacks each AAR dependency under target/aars, puts its
// classes.jar on the class path, and links the project's and the AARs' resources with Debian's
// aapt into target/aapt/resources.apk (read by Robolectric) and R classes for the tests.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def resDirs = [new File(project.basedir, 'src/main/res')]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        }
        zip.close()
        // Debian's aapt does not read two newer resource forms.
        def res = new File(dir, 'res')
        if (res.isDirectory()) res.eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                def text = f.text
                def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replaceAll(/(<attr) format="[^"]*" (name="android:[^"]+")/, '$1 $2')
                if (fixed != text) f.text = fixed
            }
        }
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {
        jar.parentFile.mkdirs()
        new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    a.file = jar
    def handler = new DefaultArtifactHandler('aar')
    handler.addedToClasspath = true
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        resDirs << res
        packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}

def genDir = new File(target, 'generated-test-sources/r')
def apk = new File(target, 'aapt/resources.apk')
genDir.mkdirs()
apk.parentFile.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['framework.res'], '-J', genDir.path, '-F', apk.path]
resDirs.each { cmd += ['-S', it.path] }
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
