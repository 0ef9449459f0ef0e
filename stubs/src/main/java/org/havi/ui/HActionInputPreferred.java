/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import org.havi.ui.event.HActionEvent;

public interface HActionInputPreferred {
	void processHActionEvent(HActionEvent event);
	String getActionCommand();
}
