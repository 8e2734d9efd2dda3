/** Stand-in for Minecraft 1.17.1 (not the game): the pose stack that drawing takes. */
public class dql {
}
