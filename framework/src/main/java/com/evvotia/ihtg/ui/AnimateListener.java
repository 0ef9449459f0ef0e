/*
 * Polling callback implemented by Animation; the boolean reports whether anything changed this
 * step.
 */
package com.evvotia.ihtg.ui;

public interface AnimateListener {
	public boolean animate();
}
