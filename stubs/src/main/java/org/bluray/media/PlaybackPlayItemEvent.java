/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

public class PlaybackPlayItemEvent extends java.util.EventObject {
	private final int playItem;

	public PlaybackPlayItemEvent(PlaybackControl source, int playItem) {
		super(source);
		this.playItem = playItem;
	}

	public int getPlayItem() {
		return playItem;
	}
}
