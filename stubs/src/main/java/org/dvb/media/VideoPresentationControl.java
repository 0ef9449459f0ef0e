/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.media;

public interface VideoPresentationControl extends javax.media.Control {
	java.awt.Dimension getVideoSize();
}
