/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.media;

public interface SubtitleListener extends java.util.EventListener {
	void subtitleStatusChanged(java.util.EventObject event);
}
