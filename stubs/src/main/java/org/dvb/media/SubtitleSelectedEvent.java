/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.media;

public class SubtitleSelectedEvent extends java.util.EventObject {
	public SubtitleSelectedEvent(Object source) {
		super(source);
	}
}
