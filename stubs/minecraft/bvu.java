/**
 * Stand-in for Minecraft 1.17.1 (not the game): the level, a cube of 3 x 3 x 3 blocks of stone with
 * an iron ore in a corner, a diamond ore in the middle and air in the opposite corner.
 */
public class bvu {
    static final cks.a AIR = new cks.a(new ckt("air"));
    final cks.a[] blocks = new cks.a[27];

    public bvu() {
        for (int i = 0; i < 27; i++)
            blocks[i] = i == 26 ? AIR : new cks.a(new ckt(i == 0 ? "iron_ore" : i == 13 ? "diamond_ore" : "stone"));
    }

    /** The block at pos, air outside the cube. */
    public cks.a a(gg pos) {
        boolean inside = pos.x >= 0 && pos.x < 3 && pos.y >= 0 && pos.y < 3 && pos.z >= 0 && pos.z < 3;
        return inside ? blocks[pos.x + 3 * pos.y + 9 * pos.z] : AIR;
    }

    /** Whether the block at pos is empty. */
    public boolean b(gg pos) {
        return a(pos) == AIR;
    }
}
