/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class PrefetchCompleteEvent extends TransitionEvent {
	public PrefetchCompleteEvent(Player source, int previous, int current, int target) {
		super(source, previous, current, target);
	}
}
