/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

public interface PlaybackControl extends javax.media.Control {
	void addPlaybackControlListener(PlaybackListener listener);
	void removePlaybackControlListener(PlaybackListener listener);
	void skipToMark(int mark) throws IllegalArgumentException;
}
