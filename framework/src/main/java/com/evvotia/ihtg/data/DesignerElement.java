package com.evvotia.ihtg.data;

import java.awt.Rectangle;

/**
 * Base of the elements read from a Designer file: a name and its bounds.
 */
public class DesignerElement
{
	protected String name;
	/**
	 * Held by reference: offset() and changes made through getBounds() alter the rectangle that
	 * was passed in.
	 */
	protected Rectangle bounds;

	public DesignerElement(String name, Rectangle bounds)
	{
		this.name = name;
		this.bounds = bounds;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Rectangle getBounds()
	{
		return bounds;
	}

	public int getX()
	{
		return bounds.x;
	}

	public int getY()
	{
		return bounds.y;
	}

	public int getWidth()
	{
		return bounds.width;
	}

	public int getHeight()
	{
		return bounds.height;
	}

	/**
	 * Offsets the element.
	 * @param	x	x
	 * @param	y	y
	 */
	public void offset(int x, int y)
	{
		// Moves in place; width and height stay the same.
		bounds.x += x;
		bounds.y += y;
	}
}
