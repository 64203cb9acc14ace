// Copies the classes and resources of jars into a folder with org.jupnp renamed to org.fourthline.cling,
// as a shading plugin would (jUPnP is the maintained Cling; the code names Cling's packages).
// org.jupnp.UpnpServiceImpl becomes org.fourthline.cling.internal.JupnpServiceImpl: stubs/cling
// puts Cling's UpnpServiceImpl (started by its constructor) on top of it.
// Usage: java -cp asm.jar:asm-commons.jar Relocate.java <out dir> <jar>...
import java.io.InputStream;
import java.nio.file.*;
import java.util.Enumeration;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Relocate {
    static String map(String name) {
        if (name.equals("org/jupnp/UpnpServiceImpl") || name.startsWith("org/jupnp/UpnpServiceImpl$"))
            return "org/fourthline/cling/internal/JupnpServiceImpl" + name.substring("org/jupnp/UpnpServiceImpl".length());
        return name.startsWith("org/jupnp/") ? "org/fourthline/cling/" + name.substring(10) : name;
    }

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[0]);
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return Relocate.map(internalName); }
        };
        for (int i = 1; i < args.length; i++) {
            try (ZipFile zip = new ZipFile(args[i])) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
                    byte[] bytes;
                    try (InputStream in = zip.getInputStream(entry)) { bytes = in.readAllBytes(); }
                    String name = entry.getName();
                    if (name.endsWith(".class")) {
                        ClassReader reader = new ClassReader(bytes);
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper), 0);
                        bytes = writer.toByteArray();
                        name = map(name.substring(0, name.length() - 6)) + ".class";
                    } else {
                        name = map(name);
                    }
                    Path target = out.resolve(name);
                    Files.createDirectories(target.getParent());
                    Files.write(target, bytes);
                }
            }
        }
    }
}
