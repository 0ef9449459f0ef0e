package com.evvotia.ihtg.template;

import com.evvotia.ihtg.ui.ToggleButton;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class manages a group of toggle buttons and ensures
 * that only one toggle is active within the group.
 */
public class SimpleToggleGroup {

	private String groupName;
	
	private ToggleButton current = null;

	private Vector buttons = new Vector();

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public SimpleToggleGroup() {
		groupName = "";
	}
	
	public SimpleToggleGroup(String groupName) {
		this.groupName = groupName;
	}
	
	public void add(ToggleButton button) {
		// Adding a button twice is ignored, so each button appears once in the group.
		if (!buttons.contains(button)) {
			buttons.addElement(button);
			button.belongingGroup = this;
		}
	}
	
	public int getButtonCount() {
		return buttons.size();
	}
	
	public ToggleButton getButton(int index) {
		return (ToggleButton) buttons.get(index);
	}
	
	public void remove(ToggleButton button) {
		buttons.removeElement(button);
	}

	public ToggleButton getCurrent() {
		return current;
	}

	/**
	 * Does nothing until some button has been made current.
	 */
	public void requestFocus() {
		/* Set focus to the current toggle button */
		if (current != null) {
			current.requestFocus();
		}
	}

	/**
	 * Sets the supplied toggle as current and all the rest as off
	 */
	public void setCurrent(ToggleButton newCurrent) {
		// Reselecting the current button returns early, so no button gets setOn or setOff again.
		if (current != newCurrent) {
			for (Enumeration buttons = this.buttons.elements(); buttons.hasMoreElements(); ) {
				ToggleButton next = (ToggleButton) buttons.nextElement();
				if (next != newCurrent) {
					next.setOff();
				} else {
					next.setOn();
					current = next;
				}
			}
		}
	}

	/**
	 * Searches for a toggle with a specified stream number, and sets it to
	 * current.
	 */
	public void setCurrent(int streamNumber) {
		
		// Buttons are scanned in the order they were added, and the first one with a matching
		// stream number wins. If none matches, the group is left unchanged.
		for (Enumeration buttons = this.buttons.elements(); buttons.hasMoreElements(); ) {
			ToggleButton next = (ToggleButton) buttons.nextElement();
			if (next.getStreamNumber() == streamNumber) {
				setCurrent(next);
				return;
			}
		}
	}
}
