/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.util.ArrayList;

public class HToggleGroup {
	private final ArrayList buttons = new ArrayList();
	private HToggleButton current;

	public HToggleButton getCurrent() {
		return current;
	}

	/**
	 * Never forces a selection, unlike HAVi's setForcedSelection.
	 */
	public void setCurrent(HToggleButton selection) {
		if (current == selection)
			return;
		HToggleButton previous = current;
		current = selection;
		if (previous != null && previous.getSwitchableState())
			previous.setSwitchableState(false);
		if (selection != null && !selection.getSwitchableState())
			selection.setSwitchableState(true);
	}

	protected void add(HToggleButton button) {
		if (!buttons.contains(button))
			buttons.add(button);
	}

	protected void remove(HToggleButton button) {
		buttons.remove(button);
		if (current == button)
			current = null;
	}
}
