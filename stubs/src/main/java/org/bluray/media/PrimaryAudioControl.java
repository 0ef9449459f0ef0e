/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.media;

public interface PrimaryAudioControl extends javax.media.Control {
	void selectStreamNumber(int num) throws StreamNotAvailableException;
	int getCurrentStreamNumber();
	String getCurrentLanguage();
}
