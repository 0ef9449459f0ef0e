/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.blurayx.uhd.media;

public interface HDRMetadataControl extends javax.media.Control {
	/** mode 0 is dynamic tone mapping, 1 constant; ceiling in nits. */
	void setToneMappingControl(int mode, int ceiling);
}
