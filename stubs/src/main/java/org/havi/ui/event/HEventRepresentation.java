/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

import java.awt.Color;

public class HEventRepresentation {
	private final Color color;
	private final String text;

	protected HEventRepresentation(Color color, String text) {
		this.color = color;
		this.text = text;
	}

	public Color getColor() {
		return color;
	}

	public String getString() {
		return text;
	}
}
