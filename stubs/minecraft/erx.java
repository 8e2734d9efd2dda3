/** Stand-in for Minecraft 1.17.1 (not the game): the entity renderer and its light. */
public class erx {
    /** An entity's block light: the stand-in world has no light source. */
    public int a(atg entity, gg pos) {
        // Ignores both arguments, unlike the game, which reads the light at pos.
        return 0;
    }

    /** Block and sky light, packed for drawing. */
    public static int b(int block, int sky) {
        return sky << 20 | block << 4;
    }
}
