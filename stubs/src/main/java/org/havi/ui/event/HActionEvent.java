/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

import org.havi.ui.HActionInputPreferred;

public class HActionEvent extends java.awt.event.ActionEvent {
	public HActionEvent(HActionInputPreferred source, int id, String command) {
		super(source, id, command);
	}
}
