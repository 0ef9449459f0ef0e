/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

import java.awt.Color;

public class HEventRepresentation {
	private final Color color;

	protected HEventRepresentation(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
