/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/** Text in its bounds, one line under the other from the top left (the default text look). */
public class HStaticText extends HVisible {
	public HStaticText(String text, int x, int y, int width, int height) {
		super(null, x, y, width, height);
		super.setTextContent(text, NORMAL_STATE);
	}

	public void paint(Graphics g) {
		String text = getTextContent(NORMAL_STATE);
		if (getLook() != null || text == null)
			super.paint(g);
		else {
			Font font = getFont();
			if (font != null)
				g.setFont(font);
			g.setColor(getForeground() != null ? getForeground() : java.awt.Color.white);
			FontMetrics metrics = g.getFontMetrics();
			String[] lines = text.split("\\r?\\n");
			for (int i = 0; i < lines.length; i++)
				g.drawString(lines[i], 0, metrics.getAscent() + i * metrics.getHeight());
		}
	}
}
