package dlb;

import org.objectweb.asm.Opcodes;

/** The short ASM name of the opcodes interface (stubs/dlb, not ASM). */
public interface cN extends Opcodes {
}
