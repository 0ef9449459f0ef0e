/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui;

public class HStaticIcon extends HVisible {
	public HStaticIcon() {
		super(new HGraphicLook());
	}
}
