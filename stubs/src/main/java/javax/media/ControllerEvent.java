/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class ControllerEvent extends java.util.EventObject {
	public ControllerEvent(Player source) {
		super(source);
	}

	public String toString() {
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
