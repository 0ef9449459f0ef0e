/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import org.havi.ui.event.HFocusListener;

public interface HNavigable extends HNavigationInputPreferred {
	void setMove(int keyCode, HNavigable target);
	HNavigable getMove(int keyCode);
	void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right);
	void addHFocusListener(HFocusListener listener);
	void removeHFocusListener(HFocusListener listener);
}
