/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class StartEvent extends TransitionEvent {
	private final Time mediaTime;

	public StartEvent(Player source, int previous, int current, int target, Time mediaTime) {
		super(source, previous, current, target);
		this.mediaTime = mediaTime;
	}

	public Time getMediaTime() {
		return mediaTime;
	}
}
