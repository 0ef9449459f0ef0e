/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;

public interface HLook {
	void showLook(Graphics g, HVisible visible, int state);
	void widgetChanged(HVisible visible, HChangeData[] changes);
	Dimension getPreferredSize(HVisible visible);
}
