/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.media;

public class SubtitleNotSelectedEvent extends java.util.EventObject {
	public SubtitleNotSelectedEvent(Object source) {
		super(source);
	}
}
