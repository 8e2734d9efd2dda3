/** Stand-in for Minecraft 1.17.1 (not the game): the player's move packet; f: he is on the ground. */
public class uf {
    public final boolean f;

    public uf(boolean f) {
        this.f = f;
    }
}
