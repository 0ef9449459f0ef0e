/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.event;

public class UserEvent extends java.util.EventObject {
	public static final int KEY_PRESSED = 401;
	public static final int KEY_RELEASED = 402;

	private final int type;
	private final int code;

	public UserEvent(Object source, int family, int type, int code, int modifiers, long when) {
		super(source);
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return "UserEvent[" + (type == KEY_PRESSED ? "pressed " : "released ") + code + "]";
	}
}
