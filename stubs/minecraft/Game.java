import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * Stand-in for Minecraft 1.17.1 (not the game): the game itself. One run loads the options, builds
 * the world's chunks, runs five ticks with a frame each, saves the options and stops.
 */
public class Game {
    final Properties options = new Properties();
    final bvu level = new bvu();
    final LevelRenderer f = new LevelRenderer(level);
    final enb renderer = new enb();
    final erx entities = new erx();
    final dwm gui = new dwm();
    final dva camera = new dva();
    final atg player = new atg();
    String section; // what the profiler is timing
    String graphicsMode = "fancy";

    public static void main(String[] args) throws IOException {
        Game game = new Game();
        game.a();
        game.f.f();
        try {
            for (int i = 0; i < 5; i++)
                game.c(1);
        } catch (RuntimeException e) {
            System.out.print(d(e));
        }
        game.b();
        game.stop();
    }

    /** Loads the options from options.txt in the game folder. */
    void a() throws IOException {
        File file = new File("options.txt");
        if (file.exists())
            try (Reader in = new FileReader(file)) {
                options.load(in);
            }
        String mode = options.getProperty("graphicsMode");
        if (mode != null)
            graphicsMode = mode;
    }

    /** Saves the options. */
    void b() throws IOException {
        try (PrintWriter out = new PrintWriter("options.txt")) {
            out.print("version:");
            out.println(2730);
            out.println("graphicsMode:" + graphicsMode);
        }
    }

    void stop() {
        System.out.println("Stopping!");
    }

    /** Runs the ticks due, then draws a frame. */
    void c(int ticks) {
        ad.c();
        p("tick");
        for (int i = 0; i < ticks; i++)
            this.tick();
        e();
    }

    /** One game tick: the player moves, and the server takes his move packet. */
    void tick() {
        player.a(level);
        uf packet = new uf(player.onGround);
        if (packet.f) {
            if (player.fall > 3)
                player.damage += player.fall - 3;
            player.fall = 0;
        }
    }

    /** Draws a frame, and prints what it drew. */
    void e() {
        ena.sky = ena.terrain = 0.0F;
        double fov = renderer.a(camera, 1.0F, true);
        p("sky");
        p("fog");
        ena.a(camera, ena.a.SKY, distance(), false, 1.0F);
        p("sky");
        p("fog");
        ena.a(camera, ena.a.TERRAIN, distance(), false);
        p("gui");
        gui.a(new dql(), 1.0F);
        int block = entities.a(player, new gg(1, player.y, 1));
        System.out.printf(Locale.ROOT, "blocks %d faces %d solid %d light %d entity %d shade %.1f fov %.1f fog %.0f/%.0f"
                + " flying %b speed %.2f damage %d%n", f.blocks, f.faces, f.solid, erx.b(block, 0), block,
                LevelRenderer.shade(true), fov, ena.sky, ena.terrain, player.k.b, player.k.a(), player.damage);
    }

    float distance() {
        return 16.0F;
    }

    void p(String name) {
        section = name;
    }

    /** The crash report. */
    static String d(Throwable cause) {
        StringBuilder report = new StringBuilder();
        report.append("---- Minecraft Crash Report ----\n");
        report.append("Time: ");
        report.append(new Date());
        report.append("\n");
        report.append("Description: ");
        report.append(cause);
        return report.toString();
    }
}
