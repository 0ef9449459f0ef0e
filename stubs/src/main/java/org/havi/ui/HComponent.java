/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import bdjstub.Host;

/**
 * A lightweight component without AWT peers: the host tracks showing, focus and repaints.
 */
public abstract class HComponent extends Component {
	public HComponent() {
	}

	public HComponent(int x, int y, int width, int height) {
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
		if (this instanceof HNavigable)
			Host.current().requestFocus(this);
	}

	public Image createImage(int width, int height) {
		return Host.createImage(width, height);
	}

	public Graphics getGraphics() {
		return null;
	}
}
