package net.belrivex.loader;

import dlb.cC;
import dlb.cF;
import dlb.cH;
import dlb.cJ;
import dlb.cN;
import dlb.cS;
import dlb.cv;

import java.util.HashMap;
import java.util.Map;

import net.belrivex.Hooks;

/**
 * XRayClassTransformer patches Minecraft's code at the bytecode level to
 * insert calls to the XRay hooks.
 */
public final class XRayClassTransformer extends cv implements cN {

	// Pattern after which renderNoShadow is called.
	static final Object[] noShadowPattern = { 153, 18, 0.2f, 167, 12, 174 };

	// Patterns after which renderFullBright is called.
	static final Object[] fullBrightPattern = { 21, 16, 20, 120, 21, 7, 120,
			128, 172 };
	static final Object[] fullBrightAltPattern = { 21, 16, 20, 120, 21, 7, 120,
			128, 54 };

	// Pattern after which the save hook is called.
	static final Object[] savePattern = { 18, "version:", 182 };

	// Pattern after which the load hook is called.
	static final Object[] loadPattern = { 18, "graphicsMode", 182 };

	static final Object[] zeroPattern = { 0, 0, 0 };

	// ------------------------------------------------

	// Internal name of the class holding the hook methods and fields.
	static final String hookClassName = cS
			.p(Hooks.class);
	static String xrayHookOwner;
	static String xrayHookName;
	static String xrayHookDesc;
	static String xrayHookArgsDesc;
	static String hookedClassName;

	static String secondHookOwner;
	static String secondHookName;
	static String secondHookDesc;
	static String secondHookArgsDesc;

	private static String pendingOwner;
	private static String pendingName;
	private static String secondHookedClassName;

	// ------------------------------------------------

	String className;
	String superClassName;
	Map<String, String> fieldDescriptors = new HashMap<String, String>();

	public XRayClassTransformer(cv parent) {
		super(ASM9, parent);
	}

	@Override
	public final void visit(int version, int acc, String name, String signature,
			String superName, String[] interfaces) {
		className = name;
		superClassName = superName;
		super.visit(version, acc, name, signature, superName, interfaces);
	}

	@Override
	public final cC visitField(int acc, String name, String desc, String signature,
			Object value) {
		fieldDescriptors.put(name, desc);
		return super.visitField(acc, name, desc, signature, value);
	}

	@Override
	public final cJ visitMethod(int acc, final String name, final String desc,
			final String signature, final String[] exp) {
		cJ mv = super.visitMethod(acc, name, desc, signature, exp);

		// Abstract methods have no code to patch, so they are returned unwrapped.
		if ((acc & ACC_ABSTRACT) != 0)
			return mv;

		if (name.startsWith("rh_") && className.startsWith("XRay")) {
			xrayHookOwner = className;
			xrayHookName = name;
			xrayHookDesc = desc;
			// Drops everything up to the first ';', which strips a leading object parameter. For
			// example "(Lbvu;Lgg;)Z" becomes "(Lgg;)Z". InvokeRedirectVisitor matches calls
			// against this reduced descriptor.
			xrayHookArgsDesc = "("
					+ desc.substring(desc.indexOf(';') + 1);
			// The text after "rh_" names the class whose calls are redirected. Until
			// a matching XRay class has been visited, this is null and no class matches.
			hookedClassName = name.substring(3);

			return mv;
		}

		if (name.startsWith("rf_") && className.startsWith("XRay")) {
			secondHookOwner = className;
			secondHookName = name;
			secondHookDesc = desc;
			secondHookArgsDesc = "("
					+ desc.substring(desc.indexOf(';') + 1);
			secondHookedClassName = name.substring(3);

			return mv;
		}

		// Calls are redirected in the class named by hookedClassName and in its direct
		// subclasses.
		if (className.equals(hookedClassName)
				|| superClassName.equals(hookedClassName)) {
			mv = new InvokeRedirectVisitor(mv);
		}

		if (className.equals("cks$a") && name.equals("i")
				&& desc.equals("(Lbvu;Lgg;)Z")) {
			mv = new RenderXRayVisitor(mv);
		}

		if (className.equals("enb") && name.equals("a")
				&& desc.equals("(Ldva;FZ)D")) {
			mv = new FovZoomVisitor(mv);
		}

		// Each visitor is given the one built before it. TickHookVisitor, built last, is the one
		// returned.
		RenderPatchVisitor renderPatch = new RenderPatchVisitor(this, mv, name);
		LightLevelVisitor light = new LightLevelVisitor(renderPatch);
		CrashReportVisitor crash = new CrashReportVisitor(light);
		FogSetupVisitor fog = new FogSetupVisitor(crash);
		FlyHookVisitor fly = new FlyHookVisitor(fog);
		return new TickHookVisitor(this, fly);
	}

	final class InvokeRedirectVisitor extends cJ implements cN {

		InvokeRedirectVisitor(cJ mv) {
			super(ASM9, mv);
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			// Any call whose descriptor equals a hook's reduced descriptor is redirected, whatever
			// its owner and name. The static hook takes one extra leading object parameter, so the
			// receiver already on the stack becomes its first argument.
			if (desc.equals(xrayHookArgsDesc)) {
				mE.a(184, xrayHookOwner, xrayHookName,
						xrayHookDesc, false);
			} else if (desc.equals(secondHookArgsDesc)) {
				mE.a(184, secondHookOwner,
						secondHookName, secondHookDesc, false);
			} else {
				mE.a(opcode, owner, name, desc, itf);
			}
		}
	}

	/**
	 * This visitor replaces the fog setup call that follows the "sky" and
	 * "fog" constants with a call to the XRay fog hook.
	 */
	final class FogSetupVisitor extends cJ implements cN {

		private int hookState;

		public FogSetupVisitor(cJ mv) {
			super(ASM9, mv);
			this.hookState = 0;
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			// The state reaches 4 only after "sky", then "fog", then two more method calls. The
			// third call after "fog" is replaced by XRay1171.setupFog with the same descriptor,
			// and the state then returns to 0.
			if (hookState == 4) {
				hookState = 0;
				
				if (desc.equals("(Ldva;Lena$a;FZ)V")) {
					mE.a(184, "XRay1171",
						"setupFog", "(Ldva;Lena$a;FZ)V", false);
				} else if (desc.equals("(Ldva;Lena$a;FZF)V")) {
					mE.a(184, "XRay1171",
						"setupFog", "(Ldva;Lena$a;FZF)V", false);
				}
			} else {
				if (hookState == 2)
					hookState = 3;
				else if (hookState == 3)
					hookState = 4;

				mE.a(opcode, owner, name, desc, itf);
			}
		}

		@Override
		public final void p(Object cst) {
			mE.p(cst);

			// A later "sky" restarts the match. While in state 1, constants other than "fog" leave
			// the state unchanged.
			if (cst.equals("sky"))
				hookState = 1;
			else if (hookState == 1 && cst.equals("fog"))
				hookState = 2;
		}
	}

	final class FovZoomVisitor extends cJ implements cN {

		private int hookState = 0;

		public FovZoomVisitor(cJ mv) {
			super(ASM9, mv);
		}

		@Override
		public void q(int opcode) {
			mE
					.q(opcode);
			// The state is 1 only when the last opcode-only instruction was 107. Any var
			// instruction clears it at the end of b.
			if (opcode == 107) // dmul (double multiply)
				this.hookState = 1;
			else
				this.hookState = 0;
		}

		@Override
		public void b(int opcode,
				int var) {
			mE.b(opcode, var);
			// When a 107 result is stored into local 4, it is reloaded, passed through
			// modifyFovForZoom and stored back. From then on local 4 holds the adjusted value.
			if (this.hookState == 1 && opcode == 57 && var == 4) {
				// dload 4
				mE.b(24, 4);
				// invokestatic modifyFovForZoom(D)D
				mE.a(184, "XRay1171",
						"modifyFovForZoom", "(D)D", false);
				// dstore 4
				mE.b(57, 4);
			}
			this.hookState = 0;
		}
	}

	/**
	 * This visitor inserts the tick and ui hooks.
	 */
	final class TickHookVisitor extends cJ {

		private int hookState;
		private XRayClassTransformer outer;

		public TickHookVisitor(XRayClassTransformer transformer,
				cJ mv) {
			super(ASM9, mv);

			outer = transformer;
			hookState = 0;
		}

		@Override
		public final void b(int opcode, int var) {
			// Wait for "aload 0" after the jump in the tick section.
			if (hookState == 3 && opcode == 25 && var == 0)
				hookState = 4;
			// In state 4, a var instruction on any local other than 0 drops back to 3 and waits
			// for the next "aload 0".
			if (hookState == 4 && var != 0)
				hookState = 3;

			mE.b(opcode, var);
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			super.a(opcode, owner, name, desc, itf);
			if (owner.equals("ad") && name.equals("c")) {
				// A call to ad.c starts the tick sequence: 1, then "tick" gives 2, the next jump
				// gives 3, "aload 0" gives 4. The first opcode-182 call on this class then gets
				// the hook.
				hookState = 1;
			}

			if (hookState == 4 && opcode == 182
					&& owner.equals(outer.className)) {
				hookState = 0;

				mE.a(184, hookClassName, "tick", "()V", false);

				cH afterRebuild = new cH();
				// If worldDirty is set, f() is called on this.f and worldDirty is cleared. The
				// field type comes from visitField, so it is null unless field "f" was recorded
				// before this method.
				mE.a(178, hookClassName, "worldDirty",
						"Z");
				mE.a(153, afterRebuild);
				mE.b(25, 0);
				mE.a(180, outer.className, "f",
						outer.fieldDescriptors.get("f"));
				mE.a(182,
						cS.W(outer.fieldDescriptors.get("f")).cE(),
						"f", "()V", false);
				mE.q(3);
				mE.a(179, hookClassName, "worldDirty",
						"Z");
				mE.c(afterRebuild);
				mE.a(F_SAME, 0, null, 0, null);
			}

			// State 22 comes only from a "gui" constant seen in state 0. The ui hook follows the
			// next dwm.a(Ldql;F)V call.
			if (hookState == 22 && owner.equals("dwm") && name.equals("a")
					&& desc.equals("(Ldql;F)V")) {
				hookState = 0;
				mE.a(184, hookClassName, "ui", "()V", false);
			}
		}

		@Override
		public final void a(int opcode,
				cH label) {
			if (hookState == 2)
				hookState = 3;

			mE.a(opcode, label);
		}

		@Override
		public final void p(Object cst) {
			// Any constant not listed here resets the state to 0. "scheduledExecutables" keeps
			// state 1 and "clientTick" keeps state 4.
			if (hookState == 1 && cst.equals("tick")) {
				hookState = 2;
			} else if (hookState == 0 && cst.equals("gui")) {
				hookState = 22;
			} else if (hookState == 1 && cst.equals("scheduledExecutables")) {
				hookState = 1;
			} else if (hookState == 4 && cst.equals("clientTick")) {
				hookState = 4;
			} else {
				hookState = 0;
			}

			mE.p(cst);
		}
	}

	final class FlyHookVisitor extends cJ implements cN {

		private boolean lastWasAloadZero;

		public FlyHookVisitor(cJ parent) {
			super(ASM9, parent);
			lastWasAloadZero = false;
		}

		@Override
		public final void b(int opcode, int var) {
			mE.b(opcode, var);

			lastWasAloadZero = opcode == 25 && var == 0;
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			mE.a(opcode, owner, name, desc, itf);

			// Every call to bkb.a()F, not only ones after "aload 0", has its float result
			// multiplied by flySpeed.
			if (owner.equals("bkb") && name.equals("a")
					&& desc.equals("()F")) {
				// Scale the result by the fly speed.
				mE.a(178, hookClassName, "flySpeed",
						"F");
				mE.q(106); // fmul
			}
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc) {
			mE.a(opcode, owner, name, desc);

			// Field reads on "bkb" right after "aload 0".
			if (lastWasAloadZero && opcode == 180 && owner.equals("bkb")) {
				// This will handle flying.
				if (name.equals("b")) {

					// The field value is ORed with flying and stored in flying_, then reloaded so
					// the stack still holds it.
					mE.a(178, hookClassName, "flying", "Z");
					mE.q(128);
					mE.a(179, hookClassName, "flying_", "Z");

					mE.a(178, hookClassName, "flying_", "Z");
				}

				// OR the field with the fly flag.
				if (name.equals("c")) {
					mE.a(178, hookClassName, "fly", "Z");
					mE.q(128);
				}
			}

			// This will handle falling.
			if (opcode == 180 && owner.startsWith("uf") && name.equals("f")) {
				// The value is saved to ground_ and reloaded, then ORed with nofall. Any owner
				// starting with "uf" matches.
				mE.a(179, hookClassName, "ground_", "Z");
				mE.a(178, hookClassName, "ground_", "Z");

				mE.a(178, hookClassName, "nofall", "Z");
				mE.q(128);
			}
		}
	}

	/**
	 * RenderPatchVisitor matches instruction patterns and inserts the
	 * no-shadow, full-bright, save and load hooks after them. It also wraps
	 * opaque cube checks with the XRay render hooks.
	 */
	final class RenderPatchVisitor extends cJ {

		private final Object[][] patterns;
		private int[] patternPositions;
		private boolean savePending;
		private String lastOwner;
		private String lastName;
		private String methodName;
		private XRayClassTransformer outer;

		RenderPatchVisitor(XRayClassTransformer transformer, cJ mv,
				String methodName) {
			super(ASM9, mv);

			outer = transformer;
			this.methodName = methodName;
			patterns = new Object[][] { noShadowPattern, fullBrightPattern,
					fullBrightAltPattern, savePattern, loadPattern, zeroPattern };
			// Holds one match position per pattern. The loops hard-code 6, so this array and
			// patterns must both stay at six entries.
			patternPositions = new int[6];
		}

		private void matchOpcode(int opcode) {
			for (int i = 0; i < 6; i++) {
				// If this is a regular opcode, and it's a match, move on.
				if ((int) patterns[i][patternPositions[i]] == opcode) {

					patternPositions[i]++;
					if (patternPositions[i] == patterns[i].length) {
						patternPositions[i] = 0;
						// Patch 1: NoShadow.
						if (i == 0) {
							// invokestatic renderNoShadow(F)F;
							mE.a(184, hookClassName,
									"renderNoShadow", "(F)F", false);
						}
						// Patch 2: FullBright.
						else if (i == 1) {
							// invokestatic renderFullBright(I)I;
							mE.a(184, hookClassName,
									"renderFullBright", "(I)I", false);
						}
						// Patch 3: FullBright, version 2.
						else if (i == 2) {
							// invokestatic renderFullBright(I)I;
							mE.a(184, hookClassName,
									"renderFullBright", "(I)I", false);
						}
						// Patch 4: saving.
						else if (i == 3) {
							// invokestatic save()V;
							mE.a(184, hookClassName, "save",
									"()V", false);
						}
						// Patch 5: loading.
						else if (i == 4) {
							// aload 0;
							mE.b(25, 0);
							// invokestatic load(Object)V;
							mE.a(184, hookClassName, "load",
									"(Ljava/lang/Object;)V", false);
						}
					}
				}
				// A -1 entry matches either of the two following opcodes.
				else if ((int) patterns[i][patternPositions[i]] == -1
						&& (((int) patterns[i][patternPositions[i] + 1] == opcode) || ((int) patterns[i][patternPositions[i] + 2] == opcode))) {
					patternPositions[i] += 3;
				}
				// A -2 entry matches the next opcode, or the one after it.
				else if ((int) patterns[i][patternPositions[i]] == -2) {
					if ((int) patterns[i][patternPositions[i] + 1] == opcode) {
						patternPositions[i] += 2;
					}
					else if ((int) patterns[i][patternPositions[i] + 2] == opcode) {
						patternPositions[i] += 3;
					} else {
						patternPositions[i] = 0;
					}
				}
				// If it's not a special pattern, and it's not a match...
				else {
					patternPositions[i] = 0;
				}
			}
		}

		/**
		 * Only opcodes 16, 17, 18 and 188 also compare their operand with the next entry. String
		 * and Float entries are consumed here in the same call, so matchOpcode never reads a
		 * position holding one. A match completed here emits no hook, so a pattern must end with
		 * an opcode-only entry to fire.
		 */
		private void matchOperand(int opcode, Object var) {
			for (int i = 0; i < 6; i++) {
				// If it's the right opcode (with the right operand), then
				// advance.
				if ((int) patterns[i][patternPositions[i]] == opcode) {
					patternPositions[i]++;

					switch (opcode) {
					// Opcodes whose operand is part of the pattern.
					case 16:
					case 17:
					case 18:
					case 188:
						if (var.equals(patterns[i][patternPositions[i]])) {
							patternPositions[i]++;
						} else {
							patternPositions[i] = 0;
						}
						break;
					}

					// If it's past the end of the pattern array, set it to zero.
					if (patternPositions[i] == patterns[i].length) {
						patternPositions[i] = 0;
					}
				}
				// If not...
				else {
					patternPositions[i] = 0;
				}
			}
		}

		@Override
		public final void q(int opcode) {
			matchOpcode(opcode);

			super.q(opcode);
		}

		@Override
		public final void c(int opcode, int var) {
			matchOperand(opcode, var);

			super.c(opcode, var);
		}

		@Override
		public final void b(int opcode, int var) {
			matchOpcode(opcode);

			super.b(opcode, var);
		}

		@Override
		public final void b(int opcode, String desc) {
			matchOpcode(opcode);

			super.b(opcode, desc);
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc) {
			matchOpcode(opcode);

			super.a(opcode, owner, name, desc);
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			matchOpcode(opcode);

			super.a(opcode, owner, name, desc, itf);

			lastOwner = owner;
			lastName = name;

			// After the "Stopping!" constant, the next (String)V call is
			// followed by the save hook.
			if (savePending && desc.equals("(Ljava/lang/String;)V")) {
				// invokestatic save()V;
				mE.a(184, hookClassName, "save",
						"()V", false);
				savePending = false;
			}

			// Every ckt.l()Z or isCacheOpaqueCube()Z result passes through a (Z)Z hook. The hook
			// is renderXRay in the classes matched by hookedClassName and renderAllSides
			// elsewhere.
			if (owner.equals("ckt")
					&& (name.equals("l") || name.equals("isCacheOpaqueCube"))
					&& desc.equals("()Z")) {
				String renderHookName = "renderAllSides";
				if (outer.className.equals(hookedClassName)
						|| outer.superClassName.equals(hookedClassName))
					renderHookName = "renderXRay";

				mE.a(184, hookClassName, renderHookName,
						"(Z)Z", false);
			}
		}

		@Override
		public final void a(String name, String desc, cF bsm,
				Object... bsmArgs) {
			// 186 is the JVM invokedynamic opcode.
			matchOpcode(186);

			super.a(name, desc, bsm, bsmArgs);
		}

		@Override
		public final void a(int opcode, cH label) {
			matchOpcode(opcode);

			super.a(opcode, label);
		}

		@Override
		public final void p(Object cst) {
			// Catch this kind of string: "Stopping!"
			if (cst.equals("Stopping!"))
				savePending = true;

			matchOperand(18, cst);

			super.p(cst);
		}

		@Override
		public final void d(int var, int increment) {
			// 132 is the JVM iinc opcode.
			matchOpcode(132);

			super.d(var, increment);
		}
	}

	/**
	 * LightLevelVisitor passes the result of the block light level lookup
	 * through the changeGetBlockLightLevel hook.
	 */
	final class LightLevelVisitor extends cJ implements cN {

		LightLevelVisitor(cJ mv) {
			super(ASM9, mv);
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			super.a(opcode, owner, name, desc, itf);

			if (owner.equals("erx") && name.equals("a")
					&& desc.equals("(Latg;Lgg;)I")) {
				// invokestatic changeGetBlockLightLevel(I)I;
				mE.a(184, hookClassName,
						"changeGetBlockLightLevel", "(I)I", false);
			}
		}
	}

	final class RenderXRayVisitor extends cJ implements
			cN {

		RenderXRayVisitor(cJ mv) {
			super(ASM9, mv);
		}

		@Override
		public final void bE() {
			mE.bE();

			// Return false at once while renderXRay is set.
			cH originalBody = new cH();
			// Applied only to cks$a.i, which returns a boolean, so returning 0 matches its
			// descriptor. When renderXRay is false, the branch skips to the original body.
			mE.a(178, hookClassName, "renderXRay",
					"Z");
			mE.a(153, originalBody);
			mE.q(3); // iconst_0
			mE.q(172); // ireturn
			mE.c(originalBody);
			mE.a(F_SAME, 0, null, 0, null);
		}
	}

	/**
	 * CrashReportVisitor modifies Minecraft's crash reports to include XRay
	 * version information.
	 */
	final class CrashReportVisitor extends cJ {

		private int hookState;

		public CrashReportVisitor(cJ mv) {
			super(ASM9, mv);

			hookState = 0;
		}

		@Override
		public final void p(Object cst) {
			mE.p(cst);

			// Look for "---- Minecraft Crash Report ----\n".
			if (hookState == 0 && cst.equals("---- Minecraft Crash Report ----\n"))
				hookState = 1;
			else if (hookState == 1 && cst.equals("Time: "))
				hookState = 2;
			else if (hookState == 2 && cst.equals("\n"))
				hookState = 3;
		}

		@Override
		public final void a(int opcode, String owner, String name,
				String desc, boolean itf) {
			mE.a(opcode, owner, name, desc, itf);

			// Look for the ".append" after the "\n" that ends the time line.
			if (hookState == 3 && name.equals("append")
					&& desc.equals("(Ljava/lang/String;)Ljava/lang/StringBuilder;")) {
				// Append the XRay version.
				mE.p("XRay version: 73-1171\n");
				// The same append call is repeated with the version text. This works because
				// append returns the StringBuilder it was called on. The state resets, so a later
				// crash header in the same method matches again.
				mE.a(opcode, owner, name, desc, itf);
				hookState = 0;
			}
		}
	}
}
