/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.xlet;

public interface XletContext {
	Object getXletProperty(String key);
}
