/** Stand-in for Minecraft 1.17.1 (not the game): holds the block state, cks$a. */
public class cks {
    /** A block state; i() tells if it is solid. */
    public static class a {
        public final ckt c;

        public a(ckt c) {
            this.c = c;
        }

        public boolean i(bvu level, gg pos) {
            return c.l();
        }
    }
}
