/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service.navigation;

public class StreamType {
	public static final StreamType AUDIO = new StreamType("AUDIO");
	public static final StreamType SUBTITLES = new StreamType("SUBTITLES");

	private final String name;

	protected StreamType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
