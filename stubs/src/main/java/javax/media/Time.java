/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class Time {
	private final double seconds;

	public Time(double seconds) {
		this.seconds = seconds;
	}

	public double getSeconds() {
		return seconds;
	}

	public String toString() {
		return seconds + "s";
	}
}
