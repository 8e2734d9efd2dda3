/** Stand-in for Minecraft 1.17.1 (not the game): the player's abilities. */
public class bkb {
    public boolean b; // flying
    public boolean c; // may fly

    /** The fly speed. */
    public float a() {
        return 0.05F;
    }
}
