package dlb;

import org.objectweb.asm.ClassVisitor;

/** The short ASM name of a class visitor, handing on to org.objectweb.asm (stubs/dlb, not ASM). */
public class cv extends ClassVisitor {

    public cv(int api, ClassVisitor next) {
        super(api, next);
    }

    @Override
    public cC visitField(int access, String name, String desc, String signature, Object value) {
        return new cC(api, super.visitField(access, name, desc, signature, value));
    }

    @Override
    public cJ visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        return new cJ(api, super.visitMethod(access, name, desc, signature, exceptions));
    }
}
