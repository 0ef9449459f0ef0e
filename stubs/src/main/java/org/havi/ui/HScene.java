/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import bdjstub.Host;

/** The one full-screen scene; hidden until setVisible(true). */
public class HScene extends Container {
	public HScene(int x, int y, int width, int height) {
		setLayout(null);
		setBounds(x, y, width, height);
		super.setVisible(false);
	}

	public boolean isShowing() {
		return isVisible();
	}

	public Point getLocationOnScreen() {
		return getLocation();
	}

	public void repaint(long time, int x, int y, int width, int height) {
		Host.repaintLater();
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
}
