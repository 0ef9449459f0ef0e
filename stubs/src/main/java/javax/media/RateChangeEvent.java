/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class RateChangeEvent extends ControllerEvent {
	private final float rate;

	public RateChangeEvent(Player source, float rate) {
		super(source);
		this.rate = rate;
	}

	public float getRate() {
		return rate;
	}
}
