package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.config.SmartMatch;
import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.IHTGException;
import com.evvotia.ihtg.template.SimpleToggleGroup;

import java.util.ArrayList;

/**
 * This class is a convenience class to create and classify a Toggle Button.
 * 
 * Group name and stream number are derived from the name of the first button
 * in the list.
 */
public class ToggleButton extends NStateButton {
	private static final long serialVersionUID = 1L;

	private String group; // name of group, same for a group of toggle buttons

	private int streamNumber;
	private Object userData;

	public SimpleToggleGroup belongingGroup;

	/**
	 * Create a new toggle button with the given name. Has an on and an off
	 * state.
	 */
	public ToggleButton(String name, ArrayList enabledStates) throws IHTGException {
		super(name, enabledStates);
		// enabledStates must hold at least one element and the first must be a DesignerButton, or
		// get(0) or the cast throws; group and stream number come only from that first button's
		// name.
		String buttonName = ((DesignerButton) enabledStates.get(0)).getName();// current
		// state button
		setGroupName(SmartMatch.getToggleButtonGroupName(buttonName));
		setStreamNumber(SmartMatch.getToggleButtonStreamNumber(buttonName));
		setName(name);
	}

	/**
	 * Get the first linked button whose name ends with the given name, or null
	 * if there is none.
	 */
	public DesignerButton getButton(String name) {
		for (int i = 0; i < buttonList.size(); i++) {
			DesignerButton button = (DesignerButton) buttonList.get(i);
			// Suffix match, so the earliest button in buttonList whose name ends with the argument
			// wins.
			if (button.getName().endsWith(name))
				// the button shall end with the name
				return button;
		}
		return null;
	}

	public void setGroupName(String groupName) {
		this.group = groupName;
	}

	public String getGroupName() {
		return group;
	}

	/**
	 * stream number taken from the button name
	 */
	public int getStreamNumber() {
		return streamNumber;
	}

	public void setStreamNumber(int streamNumber) {
		this.streamNumber = streamNumber;
	}

	/**
	 * Arbitrary data attached to this button
	 */
	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	/**
	 * Makes this button the current one of its group if it is off
	 */
	public void setAsCurrent() throws IHTGException {
		// belongingGroup must be assigned before this is called while the button is off, or it
		// throws a NullPointerException; an on button is left unchanged.
		if (isOff())
			belongingGroup.setCurrent(this);
	}

	/**
	 * Defines the on state of a toggle button
	 */
	public boolean isOn() {
		// Uses the same "on" and "off" state names that setOn and setOff set.
		return super.isState("on");
	}

	/**
	 * Defines the off state of a toggle button
	 */
	public boolean isOff() {
		return super.isState("off");
	}

	/**
	 * Switches the toggle button to the on state
	 */
	public void setOn() {
		setState("on");
	}

	/**
	 * Switches the toggle button to the off state
	 */
	public void setOff() {
		setState("off");
	}
}
