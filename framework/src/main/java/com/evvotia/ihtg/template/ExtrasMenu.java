/*
 * Builds each designer button through the popup menu's default path, then sets its action command
 * to the designer item name and registers this menu as its action listener. Presses therefore
 * return to this menu, identified by that name.
 */
package com.evvotia.ihtg.template;

import com.evvotia.ihtg.data.DesignerButton;
import com.evvotia.ihtg.data.IHTGException;

import java.awt.Container;

import org.havi.ui.HGraphicButton;

public class ExtrasMenu extends PopupMenu {
	
	private static final long serialVersionUID = 1L;
	//Constructor
	public ExtrasMenu(String identifier, Container parent) {
		super(identifier, parent);
	}
	//Implementation
	// default buttons, with the designer item name as action command
	protected HGraphicButton createGraphicButton(DesignerButton menuItem) throws IHTGException {
		HGraphicButton result = super.createGraphicButton(menuItem);
		result.setActionCommand(menuItem.getName());
		result.addHActionListener(this);
		return result;
	}
}
