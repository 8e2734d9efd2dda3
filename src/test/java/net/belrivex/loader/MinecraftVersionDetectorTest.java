package net.belrivex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

class MinecraftVersionDetectorTest {

    @TempDir
    Path dir;

    /** A v.class whose constant pool holds a method handle, then the string constant. */
    static byte[] versionClass(String constant) {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V16, Opcodes.ACC_PUBLIC, "v", null, "java/lang/Object", null);
        writer.newHandle(Opcodes.H_INVOKESTATIC, "v", "b", "()V", false);
        writer.visitField(Opcodes.ACC_STATIC, "a", "Ljava/lang/String;", null, constant);
        return writer.toByteArray();
    }

    /** A Minecraft jar holding this v.class, or none. */
    File jar(byte[] versionClass) throws IOException {
        File jar = dir.resolve("minecraft.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry(versionClass == null ? "a.class" : "v.class"));
            if (versionClass != null)
                out.write(versionClass);
        }
        return jar;
    }

    @Test
    void detectsTheVersionOfAJar() throws IOException {
        assertEquals("1.17.1", MinecraftVersionDetector.detectVersionFromJar(jar(versionClass("1.17.1"))));
        assertEquals("1.17", MinecraftVersionDetector.detectVersionFromJar(jar(versionClass("Minecraft 1.17"))));
        assertEquals("", MinecraftVersionDetector.detectVersionFromJar(jar(null)));
    }

    @Test
    void unreadableVersionClassThrows() {
        assertThrows(IOException.class, () -> MinecraftVersionDetector.detectVersionFromJar(jar(new byte[8])));
        assertThrows(IOException.class,
                () -> MinecraftVersionDetector.detectVersionFromJar(jar(versionClass("10.2"))));
    }

    @Test
    void normalizesEachGroupOntoOneVersion() {
        String[][] groups = { { "1.8.2", "1.8.3" }, { "1.8.4", "1.8.5", "1.8.9" }, { "1.9.1", "1.9.2" },
                { "1.9.4", "1.9.3" }, { "1.10", "1.10.1", "1.10.2" }, { "1.11.2", "1.11.1" }, { "1.17.1" } };
        for (String[] group : groups)
            for (String version : group)
                assertEquals(group[0], MinecraftVersionDetector.normalizeVersion(version));
    }
}
