/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class EndOfMediaEvent extends StopEvent {
	public EndOfMediaEvent(Player source, int previous, int current, int target, Time mediaTime) {
		super(source, previous, current, target, mediaTime);
	}
}
