/** Stand-in for Minecraft 1.17.1 (not the game): the player, who falls a block a tick. */
public class atg {
    public final bkb k = new bkb();
    public int y = 7;
    public int fall;
    public int damage;
    public boolean onGround;

    /** One tick of movement. */
    public void a(bvu level) {
        if (k.c)
            k.b = true; // a player who may fly takes off
        if (!k.b && !onGround) {
            y--;
            fall++;
        }
        onGround = !level.b(new gg(1, y - 1, 1));
    }
}
