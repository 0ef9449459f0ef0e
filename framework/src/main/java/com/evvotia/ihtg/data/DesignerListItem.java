/*
 * Holds a list item's buttons and flags it as a toggle item when any button is named on or off,
 * ignoring case.
 */
package com.evvotia.ihtg.data;

import java.awt.Rectangle;
import java.util.ArrayList;

public class DesignerListItem extends DesignerElement
{
	public ArrayList buttons;
	public boolean isToggleItem;

	public DesignerListItem(String name, Rectangle rect, ArrayList buttons)
	{
		super(name, rect);
		
		this.buttons = buttons;

		// Every element must be a DesignerButton or the cast throws; the loop stops at the first
		// match.
		for (int i = 0; i < buttons.size(); i++)
		{
			String action = ((DesignerButton)buttons.get(i)).getName();

			if (action.equalsIgnoreCase("on") ||
				action.equalsIgnoreCase("off"))
			{
				this.isToggleItem = true;
				break;
			}
		}
	}
}
