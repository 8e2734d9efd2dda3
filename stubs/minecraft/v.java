/** Stand-in for Minecraft 1.17.1 (not the game): the class that holds the game's version. */
public class v {
    public static final String a = "1.17.1";
}
