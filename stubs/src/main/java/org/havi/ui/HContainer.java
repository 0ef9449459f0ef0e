/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import bdjstub.Host;

/** A container with a null layout that paints its visible children, index 0 on top. */
public class HContainer extends Container {
	public HContainer() {
		setLayout(null);
	}

	public HContainer(int x, int y, int width, int height) {
		setLayout(null);
		setBounds(x, y, width, height);
	}

	public boolean isShowing() {
		return Host.isShowing(this);
	}

	public Point getLocationOnScreen() {
		return Host.locationOnScreen(this);
	}

	public void repaint(long time, int x, int y, int width, int height) {
		Host.repaintLater();
	}

	public void requestFocus() {
	}

	public Image createImage(int width, int height) {
		return Host.createImage(width, height);
	}

	public Graphics getGraphics() {
		return null;
	}

	public void paint(Graphics g) {
		Host.paintChildren(this, g);
	}

	public void update(Graphics g) {
		paint(g);
	}
}
