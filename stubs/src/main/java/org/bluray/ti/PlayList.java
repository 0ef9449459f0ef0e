/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.bluray.ti;

public interface PlayList {
	int getId();
	PlayItem[] getPlayItems();
}
