/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import org.havi.ui.event.HActionListener;

public interface HActionable extends HActionInputPreferred, HNavigable {
	void addHActionListener(HActionListener listener);
	void removeHActionListener(HActionListener listener);
	void setActionCommand(String command);
}
