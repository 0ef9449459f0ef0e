/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

public class MediaLocator {
	private final String url;

	public MediaLocator(String url) {
		this.url = url;
	}

	public String toExternalForm() {
		return url;
	}

	public String toString() {
		return url;
	}
}
