/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.util;

public class TVTimerScheduleFailedException extends Exception {
	public TVTimerScheduleFailedException(String message) {
		super(message);
	}
}
