package com.evvotia.ihtg.data;

import java.awt.Rectangle;

public class DesignerImage extends DesignerElement 
{
	/**
	 * Stored as passed, not copied, so changes to the caller's array show here.
	 */
	public DesignerGraphic[]	graphics;

	/**
	 * Creates a new designer image.
 	 * @param	name		the name
	 * @param	rect		the bounds
 	 * @param	graphics	the designer graphics
	 */
	public DesignerImage(String name, Rectangle rect, DesignerGraphic[] graphics)
	{
		super(name, rect);

		this.graphics = graphics;
	}
}
