/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.dsmcc;

public class DSMCCObject extends java.io.File {
	public DSMCCObject(String path) {
		super(path);
	}
}
