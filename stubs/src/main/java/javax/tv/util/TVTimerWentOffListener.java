/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.util;

public interface TVTimerWentOffListener extends java.util.EventListener {
	void timerWentOff(TVTimerWentOffEvent event);
}
