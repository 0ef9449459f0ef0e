/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/** Draws the Image content of a visible for its state (else its normal content). */
public class HGraphicLook implements HLook {
	/**
	 * Paints the background if filled, then the state's image (else the normal-state image) at the
	 * top left, then a border; HAVi's HGraphicLook instead places content by the visible's
	 * alignment.
	 */
	public void showLook(Graphics g, HVisible visible, int state) {
		if (visible.getBackgroundMode() == HVisible.BACKGROUND_FILL)
			fillBackground(g, visible, state);
		renderVisible(g, visible, state);
		if (visible.getBordersEnabled())
			renderBorders(g, visible, state);
	}

	public void fillBackground(Graphics g, HVisible visible, int state) {
		g.setColor(visible.getBackground());
		g.fillRect(0, 0, visible.getWidth(), visible.getHeight());
	}

	public void renderBorders(Graphics g, HVisible visible, int state) {
		g.setColor(visible.getForeground());
		g.drawRect(0, 0, visible.getWidth() - 1, visible.getHeight() - 1);
	}

	public void renderVisible(Graphics g, HVisible visible, int state) {
		Object content = visible.getContent(state);
		if (!(content instanceof Image))
			content = visible.getContent(HState.NORMAL_STATE);
		if (content instanceof Image)
			g.drawImage((Image) content, 0, 0, visible);
	}

	public Dimension getPreferredSize(HVisible visible) {
		Object content = visible.getContent(HState.NORMAL_STATE);
		if (content instanceof Image) {
			Image image = (Image) content;
			return new Dimension(image.getWidth(visible), image.getHeight(visible));
		}
		return visible.getSize();
	}

	public void widgetChanged(HVisible visible, HChangeData[] changes) {
		visible.repaint();
	}
}
