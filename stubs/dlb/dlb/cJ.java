package dlb;

import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

/**
 * The short ASM name of a method visitor (stubs/dlb, not ASM). Each ASM visit method calls its short
 * name, whose default body hands on to the next visitor, so mE.a(...) and super.a(...) both reach it.
 */
public class cJ extends MethodVisitor {

    /** The next visitor, where it is a cJ too. */
    protected final cJ mE;

    public cJ(int api, MethodVisitor next) {
        super(api, next);
        mE = next instanceof cJ ? (cJ) next : null;
    }

    @Override
    public final void visitCode() {
        bE();
    }

    public void bE() {
        super.visitCode();
    }

    @Override
    public final void visitInsn(int opcode) {
        q(opcode);
    }

    public void q(int opcode) {
        super.visitInsn(opcode);
    }

    @Override
    public final void visitIntInsn(int opcode, int operand) {
        c(opcode, operand);
    }

    public void c(int opcode, int operand) {
        super.visitIntInsn(opcode, operand);
    }

    @Override
    public final void visitVarInsn(int opcode, int var) {
        b(opcode, var);
    }

    public void b(int opcode, int var) {
        super.visitVarInsn(opcode, var);
    }

    @Override
    public final void visitTypeInsn(int opcode, String type) {
        b(opcode, type);
    }

    public void b(int opcode, String type) {
        super.visitTypeInsn(opcode, type);
    }

    @Override
    public final void visitFieldInsn(int opcode, String owner, String name, String desc) {
        a(opcode, owner, name, desc);
    }

    public void a(int opcode, String owner, String name, String desc) {
        super.visitFieldInsn(opcode, owner, name, desc);
    }

    @Override
    public final void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf) {
        a(opcode, owner, name, desc, itf);
    }

    public void a(int opcode, String owner, String name, String desc, boolean itf) {
        super.visitMethodInsn(opcode, owner, name, desc, itf);
    }

    @Override
    public final void visitInvokeDynamicInsn(String name, String desc, Handle bsm, Object... bsmArgs) {
        a(name, desc, new cF(bsm), bsmArgs);
    }

    public void a(String name, String desc, cF bsm, Object... bsmArgs) {
        super.visitInvokeDynamicInsn(name, desc, bsm.handle, bsmArgs);
    }

    @Override
    public final void visitJumpInsn(int opcode, Label label) {
        a(opcode, cH.of(label));
    }

    public void a(int opcode, cH label) {
        super.visitJumpInsn(opcode, label.label);
    }

    @Override
    public final void visitLabel(Label label) {
        c(cH.of(label));
    }

    public void c(cH label) {
        super.visitLabel(label.label);
    }

    @Override
    public final void visitLdcInsn(Object value) {
        p(value);
    }

    public void p(Object value) {
        super.visitLdcInsn(value);
    }

    @Override
    public final void visitIincInsn(int var, int increment) {
        d(var, increment);
    }

    public void d(int var, int increment) {
        super.visitIincInsn(var, increment);
    }

    @Override
    public final void visitFrame(int type, int numLocal, Object[] local, int numStack, Object[] stack) {
        a(type, numLocal, local, numStack, stack);
    }

    public void a(int type, int numLocal, Object[] local, int numStack, Object[] stack) {
        super.visitFrame(type, numLocal, local, numStack, stack);
    }
}
