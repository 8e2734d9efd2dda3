package dlb;

import org.objectweb.asm.Label;

/**
 * The short ASM name of a label, wrapping org.objectweb.asm's (stubs/dlb, not ASM). A reader's label
 * gets one cH, kept in its info field, so that it reaches the writer as the same label.
 */
public final class cH {

    final Label label;

    public cH() {
        this(new Label());
    }

    private cH(Label label) {
        this.label = label;
        label.info = this;
    }

    static cH of(Label label) {
        return label.info == null ? new cH(label) : (cH) label.info;
    }
}
