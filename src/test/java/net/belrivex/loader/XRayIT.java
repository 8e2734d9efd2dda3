package net.belrivex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The stand-in game started with the built mod jar as its Java agent. */
class XRayIT {

    static final String GAME = new File("target/classes").getAbsolutePath();

    @TempDir
    Path folder;

    String play(String settings, String classPath) throws Exception {
        Files.writeString(folder.resolve("xray.txt"), settings);
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-javaagent:" + new File("target/xray-73-1171.jar").getAbsolutePath(), "-cp", classPath,
                "net.minecraft.client.main.Main").directory(folder.toFile()).redirectErrorStream(true).start();
        String out = new String(game.getInputStream().readAllBytes());
        assertEquals(0, game.waitFor(), out);
        return out;
    }

    @Test
    void modPatchesTheGame() throws Exception {
        String plain = "blocks 26 faces 54 solid 26 light 0 entity 0 shade 0.2 fov 70.0 fog 16/16 ";
        assertTrue(play("xray:false\n", GAME).startsWith(plain));
        String xray = "blocks 2 faces 12 solid 0 light 15728880 entity 15 shade 1.0 fov 70.0 fog 0/0 ";
        assertTrue(play("xray:true\n", GAME).startsWith(xray));
    }

    @Test
    void otherVersionsRunUnpatched() throws Exception {
        Files.write(folder.resolve("v.class"), MinecraftVersionDetectorTest.versionClass("1.16.5"));
        String out = play("xray:true\n", folder + File.pathSeparator + GAME);
        assertTrue(out.startsWith("XRay: Minecraft 1.16.5 is not supported\nblocks 26 "), out);
    }
}
