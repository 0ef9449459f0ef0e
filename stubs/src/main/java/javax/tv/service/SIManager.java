/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.service;

import javax.tv.locator.Locator;

import bdjstub.Host;

public class SIManager {
	public static SIManager createInstance() {
		return new SIManager();
	}

	/** A title locator gives its title, or null when the disc has none. */
	public Service getService(Locator locator) {
		return Host.current().disc.getTitle(((org.bluray.net.BDLocator) locator).getTitleNumber());
	}
}
