package com.evvotia.ihtg.data;

import java.awt.Rectangle;
import java.util.ArrayList;

public class DesignerToggleButton extends DesignerElement 
{
	public ArrayList buttons;

	/**
	 * Creates a new designer button.
	 * @param	name	the name
	 * @param	rect	the bounds
	 * @param	buttons	the contained buttons 
	 */
	public DesignerToggleButton(String name, Rectangle rect, ArrayList buttons)
	{
		super(name, rect);

		// The raw list is kept by reference; nothing here checks what it holds.
		this.buttons = buttons;
	}
}
