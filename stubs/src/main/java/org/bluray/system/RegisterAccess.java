/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.system;

import bdjstub.Host;

/** Player and general purpose registers; they outlive xlet switches. */
public class RegisterAccess {
	private final int[] psr = new int[128];
	private final int[] gpr = new int[4096];

	public static RegisterAccess getInstance() {
		return Host.current().registers;
	}

	public RegisterAccess() {
		psr[1] = 1;
		psr[2] = 0xFFF;
		psr[13] = 0xFF;
		psr[16] = psr[17] = psr[18] = 0xFFFFFF;
		psr[20] = 0;
	}

	public int getPSR(int num) {
		return psr[num];
	}

	/** Host side: the player's own settings and state. */
	public void setPSR(int num, int value) {
		psr[num] = value;
	}

	public int getGPR(int num) {
		return gpr[num];
	}

	public void setGPR(int num, int value) {
		gpr[num] = value;
		Host.current().print("GPR" + num + " = " + value);
	}
}
