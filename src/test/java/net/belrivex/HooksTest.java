package net.belrivex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The settings file, xray.txt in the tests' game folder (target/). */
class HooksTest {

    static final File SETTINGS = new File("xray.txt");

    static void change(String settings) throws IOException {
        long before = SETTINGS.lastModified();
        Files.writeString(SETTINGS.toPath(), settings);
        SETTINGS.setLastModified(before + 2000);
    }

    @Test
    void savedSettingsLoadAgain() {
        Hooks.renderXRay = Hooks.fly = Hooks.nofall = true;
        Hooks.flySpeed = 2.5F;
        Hooks.zoom = 4.0D;
        Hooks.save();
        Hooks.renderXRay = Hooks.fly = Hooks.nofall = false;
        Hooks.flySpeed = 1.0F;
        Hooks.zoom = 1.0D;
        Hooks.load(null);
        assertTrue(Hooks.renderXRay && Hooks.fly && Hooks.nofall);
        assertEquals(2.5F, Hooks.flySpeed);
        assertEquals(4.0D, Hooks.zoom);
    }

    @Test
    void noSettingsFileKeepsTheSettings() {
        SETTINGS.delete();
        Hooks.zoom = 3.0D;
        Hooks.load(null);
        assertEquals(3.0D, Hooks.zoom);
    }

    @Test
    void changedFileIsReadAgainAndXRayChangeRebuildsTheWorld() throws IOException {
        Hooks.renderXRay = Hooks.worldDirty = false;
        Hooks.save();
        Hooks.zoom = 5.0D;
        Hooks.ui();
        assertEquals(5.0D, Hooks.zoom); // unchanged on disk: not read
        change("zoom:3\n");
        Hooks.ui();
        assertEquals(3.0D, Hooks.zoom);
        assertFalse(Hooks.worldDirty);
        change("xray:true\n");
        Hooks.ui();
        assertTrue(Hooks.renderXRay && Hooks.worldDirty);
    }
}
