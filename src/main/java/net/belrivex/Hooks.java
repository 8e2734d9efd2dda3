package net.belrivex;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

/**
 * The hooks that the patched game calls, and the settings kept in xray.txt in the game folder.
 */
public final class Hooks {

    public static boolean renderXRay;
    public static boolean worldDirty;
    public static boolean fly;
    public static boolean flying;
    public static boolean flying_;
    public static boolean ground_;
    public static boolean nofall;
    public static float flySpeed = 1.0F;
    public static double zoom = 1.0D;

    private static final File SETTINGS = new File("xray.txt");
    // When xray.txt was last read or written.
    private static long settingsTime;

    private Hooks() {
    }

    /** Called when the game loads its options. */
    public static void load(Object options) {
        settingsTime = SETTINGS.lastModified();
        Properties p = new Properties();
        try (Reader in = new FileReader(SETTINGS)) {
            p.load(in);
        } catch (IOException e) {
            return; // no settings yet: the defaults stay
        }
        renderXRay = Boolean.parseBoolean(p.getProperty("xray", String.valueOf(renderXRay)));
        fly = Boolean.parseBoolean(p.getProperty("fly", String.valueOf(fly)));
        nofall = Boolean.parseBoolean(p.getProperty("nofall", String.valueOf(nofall)));
        flySpeed = Float.parseFloat(p.getProperty("flySpeed", String.valueOf(flySpeed)));
        zoom = Double.parseDouble(p.getProperty("zoom", String.valueOf(zoom)));
    }

    /** Called when the game saves its options and when it stops. */
    public static void save() {
        try {
            Files.writeString(SETTINGS.toPath(), "xray:" + renderXRay + "\nfly:" + fly + "\nnofall:" + nofall
                    + "\nflySpeed:" + flySpeed + "\nzoom:" + zoom + "\n");
        } catch (IOException e) {
            System.err.println("XRay: cannot save " + SETTINGS + ": " + e);
        }
        settingsTime = SETTINGS.lastModified();
    }

    /** Called once a frame: reads xray.txt again when it changed on disk. */
    public static void ui() {
        if (SETTINGS.lastModified() != settingsTime) {
            boolean xray = renderXRay;
            load(null);
            if (renderXRay != xray)
                worldDirty = true;
        }
    }

    /** Called once a tick: keeps the player in flight while fly is on and he is off the ground. */
    public static void tick() {
        flying = fly && flying_ && !ground_;
    }

    public static boolean renderAllSides(boolean opaque) {
        return opaque && !renderXRay;
    }

    public static boolean renderXRay(boolean opaque) {
        return opaque && !renderXRay;
    }

    public static float renderNoShadow(float shade) {
        return renderXRay ? 1.0F : shade;
    }

    public static int renderFullBright(int light) {
        return renderXRay ? 15 << 20 | 15 << 4 : light;
    }

    public static int changeGetBlockLightLevel(int level) {
        return renderXRay ? 15 : level;
    }
}
