/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.davic.media;

public class MediaLocator extends javax.media.MediaLocator {
	private final org.davic.net.Locator locator;

	public MediaLocator(org.davic.net.Locator locator) {
		super(locator.toExternalForm());
		this.locator = locator;
	}

	public org.davic.net.Locator getLocator() {
		return locator;
	}
}
