/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.util;

public class TVTimerWentOffEvent extends java.util.EventObject {
	public TVTimerWentOffEvent(TVTimer source, TVTimerSpec spec) {
		super(source);
	}
}
