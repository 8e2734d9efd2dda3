/** Stand-in for Minecraft 1.17.1 (not the game): the fog renderer; where the fog ends, 0 for none. */
public class ena {
    public static float sky;
    public static float terrain;

    /** The fog's mode. */
    public enum a { SKY, TERRAIN }

    public static void a(dva camera, a mode, float distance, boolean thick) {
        a(camera, mode, distance, thick, 0.0F);
    }

    public static void a(dva camera, a mode, float distance, boolean thick, float partialTick) {
        float end = thick ? distance / 2 : distance;
        if (mode == a.SKY)
            sky = end;
        else
            terrain = end;
    }
}
