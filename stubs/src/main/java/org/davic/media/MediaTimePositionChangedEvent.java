/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.davic.media;

import javax.media.Player;
import javax.media.RestartingEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends RestartingEvent {
	public MediaTimePositionChangedEvent(Player source, int previous, int current, int target, Time mediaTime) {
		super(source, previous, current, target, mediaTime);
	}
}
