package dlb;

import org.objectweb.asm.Handle;

/** The short ASM name of a bootstrap method handle, wrapping org.objectweb.asm's (stubs/dlb, not ASM). */
public final class cF {

    final Handle handle;

    cF(Handle handle) {
        this.handle = handle;
    }
}
