package net.minecraft.client.main;

/** Stand-in for Minecraft 1.17.1 (not the game): its start, which runs the game class. */
public class Main {
    public static void main(String[] args) throws Exception {
        // Runs a class named Game, unlike the game's own start.
        Class.forName("Game").getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
