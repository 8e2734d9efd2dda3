import net.belrivex.Hooks;

/**
 * The version class for Minecraft 1.17.1: the patched game calls these in place of its own.
 */
public final class XRay1171 {

    private XRay1171() {
    }

    public static void setupFog(dva camera, ena.a mode, float distance, boolean thick) {
        if (!Hooks.renderXRay)
            ena.a(camera, mode, distance, thick);
    }

    public static void setupFog(dva camera, ena.a mode, float distance, boolean thick, float partialTick) {
        if (!Hooks.renderXRay)
            ena.a(camera, mode, distance, thick, partialTick);
    }

    public static double modifyFovForZoom(double fov) {
        return fov / Hooks.zoom;
    }

    /** The chunk builder's "is this block empty": while XRay is on, every block but an ore is. */
    public static boolean rh_LevelRenderer(bvu level, gg pos) {
        return Hooks.renderXRay ? !level.a(pos).c.id.endsWith("_ore") : level.b(pos);
    }
}
