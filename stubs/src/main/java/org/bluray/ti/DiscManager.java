/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.ti;

import bdjstub.Host;

public class DiscManager {
	private static final DiscManager instance = new DiscManager();

	public static DiscManager getDiscManager() {
		return instance;
	}

	public Disc getCurrentDisc() {
		return Host.current().disc;
	}
}
