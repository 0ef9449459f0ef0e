package com.evvotia.ihtg.data;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 * An image plus a source region. Drawing takes pixels from imageRect only, so many instances can
 * share one mosaic image.
 */
public class ImageData 
{
 	private Image image;
	private Rectangle imageRect = new Rectangle();

	/**
	 * Creates a new image in data format.
	 * @param	image	the image
	 * @param	rect	the image rect
	 */
	public ImageData(Image image, Rectangle rect)
	{
		this.image = image;

		// Copies the values, so later changes to rect do not move the region.
		imageRect.setBounds(rect);
	}

    /**
     * Draws the image.
     * @param g			the graphics to draw the image
     * @param destX		the x coordinate
     * @param destY		the y coordinate
     * @param observer	the image observer
     */
    public void draw(Graphics g, int destX, int destY, ImageObserver observer)
    {
    	draw(g, destX, destY, imageRect.width, imageRect.height, observer);
	}

    /**
     * Draws the image.
     * @param g			the graphics to draw the image
     * @param destX		the x coordinate
     * @param destY		the y coordinate
     * @param destW		the width of destination bounds
     * @param destH		the height of destination bounds
     * @param observer	the image observer
     */
    public void draw(Graphics g,
                     				int destX, int destY,
                     				int destW, int destH,
                     				ImageObserver observer)
    {
   		// drawImage takes corner points, not sizes. The whole region is stretched to destW by
   		// destH.
   		g.drawImage(	image,
    					destX, destY, destX + destW, destY + destH,
    					imageRect.x, imageRect.y, imageRect.x + imageRect.width, imageRect.y + imageRect.height,
    					observer);
    }

    /**
     * Draws the image.
     * @param g			the graphics to draw the image
     * @param destX		the x coordinate
     * @param destY		the y coordinate
     * @param srcX		the x offset from source
     * @param srcY		the y offset from source
     * @param srcW		the width of source and destination bounds
     * @param srcH		the height of source and destination bounds
     * @param observer	the image observer
     */
    public void draw(Graphics g,
                     				int destX, int destY,
                     				int srcX, int srcY,    
                     				int srcW, int srcH,    
                     				ImageObserver observer)
    {
    	// srcX and srcY are offsets inside the region, not image coordinates, and drawing is 1:1.
    	// With a region at (200,0) and srcX 30, the source starts at image column 230.
    	Rectangle srcRect = new Rectangle(imageRect.x + srcX, imageRect.y + srcY, srcW, srcH);

   		g.drawImage(image,
 					destX, destY, destX + srcRect.width, destY + srcRect.height,
    				srcRect.x, srcRect.y, srcRect.x + srcRect.width, srcRect.y + srcRect.height,
    				observer);
    }


	/**
	 * Splits the image into individual graphics.
	 * @param 	nGraphics	number of graphics 
	 * @param 	wGraphic	width of individual graphic
	 * @param 	hGraphic	height of individual graphic
	 */
	public ImageData[] split(int nGraphics, int wGraphic, int hGraphic)
	{
		// Same order as DesignerGraphic.split: left to right, then top to bottom. Every piece
		// shares the one image, and unfilled trailing entries stay null.
		ImageData[] myGraphics = new ImageData[nGraphics];

		int index = 0;

		for (int i = 0; i < imageRect.height && index < nGraphics; i += hGraphic)
		{
			for (int j = 0; j < imageRect.width && index < nGraphics; j += wGraphic)
			{
				// Cells are not clipped to the region. A width of 25 with wGraphic 10 gives cells
				// at 0, 10 and 20, the last reaching 30.
				Rectangle rect = new Rectangle(imageRect.x + j, imageRect.y + i, wGraphic, hGraphic);

				myGraphics[index++]= new ImageData(image, rect);
			}
		}

		return myGraphics;
	}
}
