/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.havi.ui.event;

public class HRcEvent extends java.awt.event.KeyEvent {
	public static final int VK_COLORED_KEY_0 = 403;
	public static final int VK_COLORED_KEY_1 = 404;
	public static final int VK_COLORED_KEY_2 = 405;
	public static final int VK_COLORED_KEY_3 = 406;

	public HRcEvent(java.awt.Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
		super(source, id, when, modifiers, keyCode, keyChar);
	}
}
