/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.xlet;

public interface Xlet {
	void initXlet(XletContext context) throws XletStateChangeException;
	void startXlet() throws XletStateChangeException;
	void pauseXlet();
	void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
