/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class RestartingEvent extends StopEvent {
	public RestartingEvent(Player source, int previous, int current, int target, Time mediaTime) {
		super(source, previous, current, target, mediaTime);
	}
}
