/*
 * Pairs one extra's toggle button with an optional popup menu and an index. Switch-state queries,
 * state resets and focus requests are passed to the tracked button. With no button added, they
 * return false or do nothing.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.ui.HToggleButton;

import org.havi.ui.HContainer;

/**
 * This class represents one extra button on the main
 * menu.  It keeps track of whether it has an associated
 * popup menu or not.
 */
class Extra extends HContainer {

	private static final long serialVersionUID = 1L;
	
	private ExtrasPopup popupMenu;
	private HToggleButton extraButton;
	private int extraIndex;
	
	/**
	 * Records the button as the tracked one, then adds it to the container. A later call replaces
	 * the tracked reference but leaves the earlier button in the container.
	 */
	public void add(HToggleButton extraButton) {
		this.extraButton = extraButton;
		super.add(extraButton);
	}
	
	public HToggleButton getExtraButton() {
		return this.extraButton;
	}
	
	public ExtrasPopup getMenu() {
		return popupMenu;
	}

	public boolean hasMenu() {
		return popupMenu != null;
	}
	
	public void setMenu(ExtrasPopup popupMenu) {
		this.popupMenu = popupMenu;
	}
	
	public int getExtraIndex() {
		return extraIndex;
	}
	
	public void setExtraIndex(int extraIndex) {
		this.extraIndex = extraIndex;
	}
	
	public boolean getSwitchableState() {
		if (extraButton != null) {
			return extraButton.getSwitchableState();
		}
		return false;
	}

	public void resetSwitchableState(boolean state) {
		if (extraButton != null) {
			extraButton.resetSwitchableState(state);
		}
	}

	public void requestFocus() {
		if (extraButton != null) {
			extraButton.requestFocus();
		}
	}
}
