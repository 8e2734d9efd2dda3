/** Stand-in for Minecraft 1.17.1 (not the game): a block position. */
public class gg {
    public final int x;
    public final int y;
    public final int z;

    public gg(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
