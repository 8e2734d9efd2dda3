/** Stand-in for Minecraft 1.17.1 (not the game): a block; l() tells if it is opaque. */
public class ckt {
    public final String id;

    public ckt(String id) {
        this.id = id;
    }

    public boolean l() {
        // In the game, some solid blocks such as glass are not opaque either.
        return !id.equals("air");
    }
}
