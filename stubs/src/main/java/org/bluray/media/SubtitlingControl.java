/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

import org.dvb.media.SubtitleListener;

public interface SubtitlingControl extends javax.media.Control {
	void selectStreamNumber(int num) throws StreamNotAvailableException;
	int getCurrentStreamNumber();
	String getCurrentLanguage();
	boolean isSubtitlingOn();
	boolean setSubtitling(boolean on);
	void addSubtitleListener(SubtitleListener listener);
	void removeSubtitleListener(SubtitleListener listener);
}
