/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

public interface PlaybackListener extends java.util.EventListener {
	void markReached(PlaybackMarkEvent event);
	void playItemReached(PlaybackPlayItemEvent event);
}
