package dlb;

import org.objectweb.asm.FieldVisitor;

/** The short ASM name of a field visitor, handing on to org.objectweb.asm (stubs/dlb, not ASM). */
public class cC extends FieldVisitor {

    public cC(int api, FieldVisitor next) {
        super(api, next);
    }
}
