package com.evvotia.ihtg.template;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.dvb.ui.DVBAlphaComposite;
import org.dvb.ui.DVBGraphics;
import org.havi.ui.HContainer;
import org.havi.ui.HScene;

/**
 * A convenience class to wrap the HScene.
 *
 */
public class Scene extends HContainer {

	private static final long serialVersionUID = 1L;

	/** Default Scene. */
	private static Scene defaultScene;
	/** The HAVi HScene. */
	private HScene scene;
	/** This container is painted to this offscreen buffer. */
	private Image paintBuffer;

	/**
	 * The region invalidated while redraw is off. It is repainted when
	 * setRedraw(true) is called.
	 */
	private Rectangle invalidRect;

	private boolean redraw = true;

	/**
	 * Create a new Scene.
	 * 
	 * @param scene
	 *            The HAVi HScene.
	 */
	public Scene(HScene scene) {
		super(0, 0, scene.getWidth(), scene.getHeight());
		scene.add(this);
		this.scene = scene;
		// Each new Scene replaces the default, so getInstance returns the latest one, or null
		// before any exists.
		defaultScene = this;
	}

	/**
	 * Get the default Scene.
	 * 
	 * @return The default Scene.
	 */
	public static Scene getInstance() {
		return defaultScene;
	}

	/**
	 * Invalidate the specified component.
	 * 
	 * @param c
	 *            The component to invalidate.
	 */
	public void invalidate(Component c) {
		// convert child component coordinates to screen coordinates
		Point locationOnScreen = c.getLocationOnScreen();
		invalidate(new Rectangle(locationOnScreen.x, locationOnScreen.y,
				c.getWidth(), c.getHeight()));
	}

	/**
	 * Invalidates a screen rectangle.  This is accumulated until a
	 * setRedraw(true) call repaints and clears the invalid region(s).
	 * @param r The invalid rectangle.
	 */
	public void invalidate(Rectangle r) {
		// Grows to the bounding box: (0,0,10,10) then (20,20,5,5) gives (0,0,25,25).
		invalidRect = invalidRect == null ? r : r.union(invalidRect);

	}

	public boolean isOpaque() {
		return false;
	}

	/**
	 * Paint the components to an offscreen buffer and then copy the
	 * clip region to the screen.
	 */
	public void paint(Graphics g) {
		Rectangle clip = g.getClipBounds();
		if (redraw) {
			if (paintBuffer == null) {
				// Created once at the container's size and reused on every paint.
				paintBuffer = createImage(getWidth(), getHeight());
			}
			Graphics b = paintBuffer.getGraphics();
			// Clearing the clip first stops removed or moved children leaving old pixels in the
			// buffer.
			b.clearRect(clip.x, clip.y, clip.width, clip.height);
			b.setClip(clip);
			super.paint(b);
			b.dispose();
			try {
				DVBGraphics dvb = (DVBGraphics)g;
				// SRC replaces screen pixels, alpha included, instead of blending over the
				// previous frame.
				DVBAlphaComposite ac = DVBAlphaComposite.getInstance(DVBAlphaComposite.SRC, 1.0f);
				DVBAlphaComposite old = dvb.getDVBComposite();
				dvb.setDVBComposite(ac);
				g.drawImage(paintBuffer,clip.x, clip.y, clip.x + clip.width, clip.y + clip.height, clip.x, clip.y, clip.x + clip.width, clip.y + clip.height, this);
				dvb.setDVBComposite(old);
			}catch (Exception e) {
				g.clearRect(clip.x, clip.y, clip.width, clip.height);
				g.drawImage(paintBuffer,clip.x, clip.y, clip.x + clip.width, clip.y + clip.height, clip.x, clip.y, clip.x + clip.width, clip.y + clip.height, this);
			}
		} else {
			// With redraw off, nothing is drawn; the clip is kept so setRedraw(true) repaints it.
			invalidate(clip);
		}
	}
	
	/**
	 * Set the redraw mode of the scene.
	 * 
	 * @param redraw If true repaint the scene.
	 */
	public void setRedraw(boolean redraw) {
		this.redraw = redraw;
		if (redraw && invalidRect != null) {
			repaint(invalidRect.x, invalidRect.y, invalidRect.width,
					invalidRect.height);
			Toolkit.getDefaultToolkit().sync();
			invalidRect = null;
		}
	}

	public void setVisible(boolean visible) {
		// The HScene must change with this container, or it stays shown or hidden on its own.
		scene.setVisible(visible);
		super.setVisible(visible);
	}	
}
