/** Stand-in for Minecraft 1.17.1 (not the game): its utilities; c() is the clock in milliseconds. */
public class ad {
    public static long c() {
        return System.nanoTime() / 1000000L;
    }
}
