/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.locator;

public interface Locator {
	String toExternalForm();
}
