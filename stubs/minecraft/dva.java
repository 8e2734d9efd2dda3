/** Stand-in for Minecraft 1.17.1 (not the game): the camera. */
public class dva {
}
