/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.media;

import java.io.IOException;

import bdjstub.Host;

public class Manager {
	/** Creates an unrealized player for a playlist locator; an unknown playlist has no player. */
	public static Player createPlayer(MediaLocator locator) throws IOException, NoPlayerException {
		return Host.current().createPlayer(locator);
	}
}
