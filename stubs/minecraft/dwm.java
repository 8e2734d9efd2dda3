/** Stand-in for Minecraft 1.17.1 (not the game): the HUD, with nothing to draw. */
public class dwm {
    /**
     * Draws nothing, unlike the game's HUD.
     */
    public void a(dql pose, float partialTick) {
    }
}
