/** Stand-in for Minecraft 1.17.1 (not the game): the game renderer; a() is the field of view. */
public class enb {
    public float fovModifier = 1.0F;

    public double a(dva camera, float partialTick, boolean useSetting) {
        // Ignores camera, partialTick and useSetting, unlike the game, which uses its settings.
        double fov = 70.0D * fovModifier;
        return fov;
    }
}
