package net.belrivex.loader;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * Utility class for detecting the Minecraft version.
 */
public class MinecraftVersionDetector {

    /**
     * The list of Minecraft versions supported by this utility class.
     */
    public static final List<String> SUPPORTED_VERSIONS =
        Collections.unmodifiableList(
            Arrays.asList(
                "1.17.1"));

    /**
     * "[1-9]+" excludes 0 from the first number. "1.17.1" and "1.17" match, but "10.2" does not.
     */
    private static final Pattern VERSION_PATTERN =
        Pattern.compile("[1-9]+\\.[0-9]+(\\.[0-9]+)?");

    /**
     * "Minecraft 1.17.1" matches. Its first 10 characters, "Minecraft ", are cut off at the
     * return, leaving "1.17.1".
     */
    private static final Pattern MINECRAFT_VERSION_PATTERN =
        Pattern.compile("Minecraft [1-9]+\\.[0-9]+(\\.[0-9]+)?");

    /**
     * Tries to detect the current version of Minecraft from the loaded
     * v.class resource.
     *
     * @return String representation of the current Minecraft version.
     * If v.class cannot be found, an empty String is returned.
     *
     * @throws IOException if Minecraft class files couldn't be accessed
     */
    public static String detectVersion() throws IOException {
        InputStream in;
        // Three class loaders are tried in order and the first non-null stream wins. Finding no
        // v.class gives "" rather than an exception.
        if ((in = ClassLoader.getSystemResourceAsStream("v.class")) == null &&
            (in = MinecraftVersionDetector.class.getResourceAsStream("/v.class")) == null &&
            (in = Thread.currentThread().getContextClassLoader().getResourceAsStream("v.class")) == null) {
            return "";
        }

        try (InputStream stream = in) {
            return readVersionFromStream(stream);
        }
    }

    /**
     * Tries to detect the version of Minecraft from v.class in a JAR file.
     *
     * @param mcFile Minecraft JAR file.
     *
     * @return String representation of the Minecraft version.
     * If v.class is not in the JAR, an empty String is returned.
     *
     * @throws IOException if Minecraft class files couldn't be accessed
     */
    public static String detectVersionFromJar(File mcFile)
            throws IOException {
        try (JarFile mcJar = new JarFile(mcFile, false)) {
            JarEntry vClass;
            if ((vClass = mcJar.getJarEntry("v.class")) == null) {
                return "";
            }
            return readVersionFromStream(mcJar.getInputStream(vClass));
        }
    }

    /**
     * This does not close the stream, so closing it is the caller's job.
     */
    private static String readVersionFromStream(InputStream in)
            throws IOException {
        DataInputStream dis = new DataInputStream(in);
        if (dis.readInt() != 0xCAFEBABE) {
            throw new IOException("invalid magic number in file header");
        }

        dis.readUnsignedShort(); // minor_version
        dis.readUnsignedShort(); // major_version

        int constantCount = dis.readUnsignedShort();
        // Constant pool indices start at 1, so a count of n means n-1 slots.
        for (int i = 1; i < constantCount; i++) {
            switch (dis.read()) {
                case 1: // CONSTANT_Utf8
                    String str = dis.readUTF();
                    // The first matching Utf8 constant in pool order wins.
                    if (VERSION_PATTERN.matcher(str).matches()) {
                        return str;
                    } else if (MINECRAFT_VERSION_PATTERN.matcher(str).matches()) {
                        return str.substring(10);
                    }
                    break;
                case 3:  // CONSTANT_Integer
                case 4:  // CONSTANT_Float
                case 9:  // CONSTANT_Fieldref
                case 10: // CONSTANT_Methodref
                case 11: // CONSTANT_InterfaceMethodref
                case 12: // CONSTANT_NameAndType
                case 18: // CONSTANT_InvokeDynamic
                    dis.skip(4);
                    break;
                case 15: // CONSTANT_MethodHandle
                    dis.skip(3);
                    break;
                case 5: // CONSTANT_Long
                case 6: // CONSTANT_Double
                    dis.skip(8);
                    i++; // a long or double takes two slots
                    break;
                case 7:  // CONSTANT_Class
                case 8:  // CONSTANT_String
                case 16: // CONSTANT_MethodType
                    dis.skip(2);
                    break;
                // no default
            }
        }

        // Unlike a missing v.class, a class with no matching constant throws.
        throw new IOException("pattern not found");
    }

    /**
     * Maps each listed version onto one representative, for example "1.8.7" to "1.8.4".
     */
    public static String normalizeVersion(String version) {
        switch (version) {
            case "1.8.3":
                return "1.8.2";

            case "1.8.5":
            case "1.8.6":
            case "1.8.7":
            case "1.8.8":
            case "1.8.9":
                return "1.8.4";

            case "1.9.2":
                return "1.9.1";

            case "1.9.3":
                return "1.9.4";

            case "1.10.2":
            case "1.10.1":
                return "1.10";

            case "1.11.1":
                return "1.11.2";

            // Other versions are returned unchanged.
            default:
                return version;
        }
    }
}
