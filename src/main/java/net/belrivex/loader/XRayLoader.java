package net.belrivex.loader;

import dlb.cv;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * The mod's start: a Java agent that patches the game's classes as they load.
 */
public final class XRayLoader {

    private XRayLoader() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws IOException {
        String version = MinecraftVersionDetector.normalizeVersion(MinecraftVersionDetector.detectVersion());
        if (!MinecraftVersionDetector.SUPPORTED_VERSIONS.contains(version)) {
            System.out.println("XRay: Minecraft " + version + " is not supported");
            return;
        }
        // The version class registers its rh_ hook, and the transformer's classes are loaded before
        // the JVM hands the transformer any class.
        String versionClass = "/XRay" + version.replace(".", "") + ".class";
        try (InputStream in = XRayLoader.class.getResourceAsStream(versionClass)) {
            transform(in.readAllBytes());
        }
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                return loader == null ? null : XRayLoader.transform(bytes);
            }
        });
    }

    /** Runs a class through the XRay transformer. */
    public static byte[] transform(byte[] bytes) {
        ClassReader reader = new ClassReader(bytes);
        ClassWriter writer = new ClassWriter(reader, ClassWriter.COMPUTE_MAXS);
        reader.accept(new XRayClassTransformer(new cv(Opcodes.ASM9, writer)), 0);
        return writer.toByteArray();
    }
}
