/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

import java.awt.Color;

/** The remote's keys: the four colour keys are red, green, yellow and blue. */
public class HRcCapabilities {
	public static HEventRepresentation getRepresentation(int keyCode) {
		switch (keyCode) {
		case HRcEvent.VK_COLORED_KEY_0:
			return new HEventRepresentation(Color.red);
		case HRcEvent.VK_COLORED_KEY_1:
			return new HEventRepresentation(Color.green);
		case HRcEvent.VK_COLORED_KEY_2:
			return new HEventRepresentation(Color.yellow);
		case HRcEvent.VK_COLORED_KEY_3:
			return new HEventRepresentation(Color.blue);
		// Other keys give null here, unlike HAVi.
		default:
			return null;
		}
	}
}
