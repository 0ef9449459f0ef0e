/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class TransitionEvent extends ControllerEvent {
	private final int previous;
	private final int current;
	private final int target;

	public TransitionEvent(Player source, int previous, int current, int target) {
		super(source);
		this.previous = previous;
		this.current = current;
		this.target = target;
	}

	public int getPreviousState() {
		return previous;
	}

	public int getCurrentState() {
		return current;
	}

	public int getTargetState() {
		return target;
	}
}
