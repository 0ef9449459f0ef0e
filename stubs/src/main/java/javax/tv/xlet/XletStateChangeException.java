/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.xlet;

public class XletStateChangeException extends Exception {
	public XletStateChangeException() {
	}

	public XletStateChangeException(String message) {
		super(message);
	}
}
