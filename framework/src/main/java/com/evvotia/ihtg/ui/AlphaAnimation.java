package com.evvotia.ihtg.ui;

/**
 * This class is an animation that modifies a menu's alpha value.
 *
 */
class AlphaAnimation extends Animation {
	private static final double AlphaAnimationDuration = 0.2;
	float startPos;
	float endPos;

	public AlphaAnimation(Menu target, float endPos) {
		super(target, AlphaAnimationDuration);
		// The start alpha is read once, here, so the fade begins from the menu's alpha when the
		// animation is created.
		this.startPos = target.getAlpha();
		this.endPos = endPos;
	}

	boolean animate(double position) {
		// Linear blend between start and end, e.g. from 0 to 1 at position 0.5 gives 0.5.
		float changePos = (float) (startPos + (endPos - startPos)*position);
		Menu menu = (Menu) getTarget();
		menu.setAlpha(changePos);
		menu.repaint();
		return true;
	}
}
