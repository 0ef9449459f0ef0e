/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.dsmcc;

import bdjstub.Host;

/** A JAR of the disc mounted as a folder: BDMV/JAR/<nnnnn> of the disc folder. */
public class ServiceDomain {
	private DSMCCObject mountPoint;

	public void attach(org.davic.net.Locator locator) {
		int jar = ((org.bluray.net.BDLocator) locator).getPlayListId();
		mountPoint = new DSMCCObject(Host.current().disc.root + "/BDMV/JAR/" + new java.text.DecimalFormat("00000").format(jar));
	}

	public void detach() {
		mountPoint = null;
	}

	public DSMCCObject getMountPoint() {
		return mountPoint;
	}
}
