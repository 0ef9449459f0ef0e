/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class NoPlayerException extends Exception {
	public NoPlayerException(String message) {
		super(message);
	}
}
