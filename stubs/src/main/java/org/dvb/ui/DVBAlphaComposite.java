/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.ui;

import java.awt.AlphaComposite;

public class DVBAlphaComposite {
	public static final int SRC = 2;
	public static final int SRC_OVER = 3;

	private final int rule;
	private final float alpha;

	private DVBAlphaComposite(int rule, float alpha) {
		this.rule = rule;
		this.alpha = alpha;
	}

	public static DVBAlphaComposite getInstance(int rule, float alpha) {
		return new DVBAlphaComposite(rule, alpha);
	}

	public int getRule() {
		return rule;
	}

	public float getAlpha() {
		return alpha;
	}

	/** The same rule for Java 2D: the DVB rule numbers are AlphaComposite's. */
	public AlphaComposite toAlphaComposite() {
		return AlphaComposite.getInstance(rule, alpha);
	}

	public static DVBAlphaComposite fromAlphaComposite(AlphaComposite composite) {
		return new DVBAlphaComposite(composite.getRule(), composite.getAlpha());
	}
}
