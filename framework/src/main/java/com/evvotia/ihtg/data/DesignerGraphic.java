package com.evvotia.ihtg.data;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * Bounds are relative to the owning element; the first draw method uses them as stored.
 */
public class DesignerGraphic extends DesignerElement 
{
	private ImageData imageData;

	/**
	 * DesignerGraphic constructor.
	 * @param	name		the name	
	 * @param	imageData	the image data
	 * @param	rect		the bounds
	 */
	public DesignerGraphic(String name, ImageData imageData, Rectangle rect)
	{
		super(name, rect);

		this.imageData = imageData;
	}

	/**
	 * Draws the image.
	 * @param	g		the graphics  
	 * @param	observer	the image observer 
	 */
	public void draw(Graphics g, ImageObserver observer) 
	{
		// Scales the whole source region to the stored bounds.
		imageData.draw(g, bounds.x, bounds.y, bounds.width, bounds.height, observer);
	}

	/**
	 * Draws the image.
	 * @param	g		the graphics  
	 * @param	x		the  x coordinate	
	 * @param	y		the  y coordinate
	 * @param	observer	the image observer 
	 */
	public void draw(Graphics g, int x, int y, ImageObserver observer) 
	{
		// Keeps the stored size and draws at the given point.
		imageData.draw(g, x, y, bounds.width, bounds.height, observer);
	}

	/**
	 * Draws the image.
	 * @param	g		the graphics  
	 * @param	x		the x coordinate
	 * @param	y		the y coordinate
	 * @param	width		the width	
	 * @param	height		the height 
	 * @param	observer	the image observer 
	 */
	public void draw(Graphics g, int x, int y, int width, int height, ImageObserver observer)
	{
		imageData.draw(g, x, y, width, height, observer);
	}

	/**
	 * Draws the image.
	 * @param	g		the graphics  
	 * @param	x1		the destination x
	 * @param	y1		the destination y
	 * @param	x2		offset x from the source
	 * @param	y2		offset y from the source
	 * @param	width		the width
	 * @param	height		the height
	 * @param	observer	the image observer
	 */
	public void draw(Graphics g,
						int x1, int y1,
						int x2, int y2,
						int width, int height,
						ImageObserver observer)
	{
		imageData.draw(g, x1, y1, x2, y2, width, height, observer);
	}

	/**
	 * Offsets the image.
	 * @param	x	x
	 * @param	y	y
	 */
	public void offset(int x, int y)
	{
		bounds.x += x;
		bounds.y += y;
	}

	/**
	 * Splits the image into individual graphics.
	 * @param 	nGraphics	number of graphics 
	 * @param 	wGraphic	width of individual graphic
	 * @param 	hGraphic	height of individual graphic
	 */
	public DesignerGraphic[] split(int nGraphics, int wGraphic, int hGraphic)
	{
		// Cells run left to right, then top to bottom, in steps of wGraphic and hGraphic, and stop
		// at nGraphics. If the bounds hold fewer cells, the trailing entries stay null. For
		// example, 110x20 bounds give one row of 11 cells of 10x20.
		DesignerGraphic[] myGraphics = new DesignerGraphic[nGraphics];

		// Image pieces are cut in the same order over the image region, so splitImages[index]
		// matches cell index only when the region and the bounds have the same size.
		ImageData[] splitImages = imageData.split(nGraphics, wGraphic, hGraphic);
	
		int index = 0;

		for (int i = 0; i < bounds.height && index < nGraphics; i += hGraphic)
		{
			for (int j = 0; j < bounds.width && index < nGraphics; j += wGraphic)
			{
				// This local shadows the field; this.bounds is still the whole graphic.
				Rectangle bounds = new Rectangle(this.bounds.x + j, this.bounds.y + i, wGraphic, hGraphic);

				// Pieces are named name.0, name.1 and so on.
				myGraphics[index] = new DesignerGraphic(name + "." + index, splitImages[index], bounds);

				index++;
			}
		}

		return myGraphics;
	}
}
