package net.belrivex.loader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.IllegalClassFormatException;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;

import net.belrivex.Hooks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Each job of the mod, on the stand-in game's classes loaded through the agent's transformer. */
class XRayJobsTest {

    static final Path SETTINGS = Path.of("xray.txt");
    static ClassFileTransformer agent;
    static String plain;
    static String xray;

    /** Loads the stand-in game through the agent's transformer, as the JVM hands it its classes. */
    static final class PatchedGame extends ClassLoader {

        PatchedGame() {
            super(XRayJobsTest.class.getClassLoader());
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (name.contains(".") && !name.startsWith("net.minecraft."))
                return super.loadClass(name, resolve);
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null)
                return loaded;
            String path = name.replace('.', '/');
            try (InputStream in = getParent().getResourceAsStream(path + ".class")) {
                byte[] bytes = agent.transform(this, path, null, null, in.readAllBytes());
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException | IllegalClassFormatException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }

    @BeforeAll
    static void startTheAgent() throws Throwable {
        XRayLoader.premain(null, (Instrumentation) Proxy.newProxyInstance(XRayJobsTest.class.getClassLoader(),
                new Class<?>[] { Instrumentation.class }, (proxy, method, args) -> agent = (ClassFileTransformer) args[0]));
        plain = play("");
        xray = play("xray:true");
    }

    static String output(Executable run) throws Throwable {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            run.execute();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /** Runs the stand-in game with these settings, and returns its last frame. */
    static String play(String settings) throws Throwable {
        Files.writeString(SETTINGS, "xray:false\nfly:false\nnofall:false\nflySpeed:1\nzoom:1\n" + settings);
        Hooks.flying = Hooks.worldDirty = false;
        Method main = new PatchedGame().loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class);
        String[] lines = output(() -> main.invoke(null, (Object) new String[0])).split("\n");
        assertEquals("Stopping!", lines[lines.length - 1]);
        return lines[lines.length - 2];
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods())
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        throw new NoSuchMethodException(name);
    }

    static Object newGame() throws Exception {
        return new PatchedGame().loadClass("Game").getConstructor().newInstance();
    }

    static void assertContains(String frame, String part) {
        assertTrue(frame.contains(part), frame);
    }

    @Test
    void xrayDrawsOnlyOresOnEverySide() {
        assertContains(plain, "blocks 26 faces 54 solid 26 ");
        assertContains(xray, "blocks 2 faces 12 solid 0 ");
    }

    @Test
    void xrayIsBright() {
        assertContains(plain, "light 0 entity 0 shade 0.2 ");
        assertContains(xray, "light 15728880 entity 15 shade 1.0 ");
    }

    @Test
    void xrayHasNoFog() {
        assertContains(plain, "fog 16/16 ");
        assertContains(xray, "fog 0/0 ");
    }

    @Test
    void zoomDividesTheFieldOfView() throws Throwable {
        assertContains(plain, "fov 70.0 ");
        assertContains(play("zoom:2"), "fov 35.0 ");
    }

    @Test
    void flyAndNoFallDamage() throws Throwable {
        assertContains(plain, "flying false speed 0.05 damage 1");
        assertContains(play("fly:true\nflySpeed:2"), "flying true speed 0.10 damage 0");
        assertTrue(Hooks.flying);
        assertContains(play("nofall:true"), "flying false speed 0.05 damage 0");
    }

    @Test
    void tickRebuildsADirtyWorldAndEachFrameReadsChangedSettings() throws Throwable {
        Files.writeString(SETTINGS, "xray:true\n");
        Hooks.load(null);
        Hooks.worldDirty = true;
        Object game = newGame();
        Files.writeString(SETTINGS, "xray:false\n");
        SETTINGS.toFile().setLastModified(SETTINGS.toFile().lastModified() + 2000);
        assertContains(output(() -> call(game, "c", 1)), "blocks 2 ");
        assertFalse(Hooks.renderXRay);
        assertTrue(Hooks.worldDirty);
    }

    @Test
    void settingsLoadWithTheOptionsAndSaveWithThemAndOnStop() throws Throwable {
        Object game = newGame();
        Files.writeString(SETTINGS, "zoom:4\n");
        call(game, "a");
        assertEquals(4.0D, Hooks.zoom);
        File settings = SETTINGS.toFile();
        for (String save : new String[] { "b", "stop" }) {
            settings.delete();
            output(() -> call(game, save));
            assertTrue(settings.exists(), save);
        }
    }

    @Test
    void crashReportCarriesTheModVersion() throws Throwable {
        String report = (String) call(new PatchedGame().loadClass("Game"), "d", new RuntimeException("test"));
        assertTrue(report.matches("---- Minecraft Crash Report ----\nTime: .*\nXRay version: 73-1171\nDescription: .*"),
                report);
    }
}
