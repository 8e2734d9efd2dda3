/** Stand-in for Minecraft 1.17.1 (not the game): the level renderer and its chunk builder. */
public class LevelRenderer {
    static final int[] SIDES = { 1, 0, 0, -1, 0, 0, 0, 1, 0, 0, -1, 0, 0, 0, 1, 0, 0, -1 };
    final bvu level;
    public int blocks;
    public int faces;
    public int solid;

    public LevelRenderer(bvu level) {
        this.level = level;
    }

    /** Rebuilds every chunk (the stand-in world is one): counts the blocks and faces drawn. */
    public void f() {
        blocks = faces = solid = 0;
        for (int i = 0; i < 27; i++) {
            gg pos = new gg(i % 3, i / 3 % 3, i / 9);
            if (level.b(pos))
                continue;
            blocks++;
            if (level.a(pos).i(level, pos))
                solid++;
            for (int s = 0; s < SIDES.length; s += 3)
                if (!level.a(new gg(pos.x + SIDES[s], pos.y + SIDES[s + 1], pos.z + SIDES[s + 2])).c.l())
                    faces++;
        }
    }

    /** The shade of a face, darker on the underside. */
    public static float shade(boolean down) {
        return down ? 0.2F : 1.0F;
    }
}
