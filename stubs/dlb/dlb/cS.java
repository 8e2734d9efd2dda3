package dlb;

import org.objectweb.asm.Type;

/** The short ASM name of a type, wrapping org.objectweb.asm's (stubs/dlb, not ASM). */
public final class cS {

    private final Type type;

    private cS(Type type) {
        this.type = type;
    }

    /** The internal name of a class. */
    public static String p(Class<?> c) {
        return Type.getInternalName(c);
    }

    /** The type of a descriptor. */
    public static cS W(String descriptor) {
        return new cS(Type.getType(descriptor));
    }

    /** The internal name of this type. */
    public String cE() {
        return type.getInternalName();
    }
}
