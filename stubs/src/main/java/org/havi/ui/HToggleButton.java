/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import org.havi.ui.event.HActionEvent;

/** A button that stays on (its actioned bit) until switched off; in a group, one is on. */
public class HToggleButton extends HGraphicButton {
	private HToggleGroup group;

	public HToggleButton() {
	}

	public void setToggleGroup(HToggleGroup group) {
		if (this.group != null)
			this.group.remove(this);
		this.group = group;
		if (group != null)
			group.add(this);
	}

	public HToggleGroup getToggleGroup() {
		return group;
	}

	public boolean getSwitchableState() {
		return (getInteractionState() & ACTIONED_STATE_BIT) != 0;
	}

	public void setSwitchableState(boolean on) {
		int state = on ? (getInteractionState() | ACTIONED_STATE_BIT) : (getInteractionState() & ~ACTIONED_STATE_BIT);
		if (state != getInteractionState())
			setInteractionState(state);
		if (group != null && on)
			group.setCurrent(this);
	}

	public void processHActionEvent(HActionEvent event) {
		boolean on = !getSwitchableState();
		setSwitchableState(on);
		if (group != null && !on && group.getCurrent() == this)
			group.setCurrent(null);
		Object[] listeners = actionListeners();
		for (int i = 0; i < listeners.length; i++)
			((org.havi.ui.event.HActionListener) listeners[i]).actionPerformed(event);
	}
}
