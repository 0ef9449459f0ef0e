/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.davic.media;

import javax.media.ControllerEvent;
import javax.media.Player;

public class MediaPresentedEvent extends ControllerEvent {
	public MediaPresentedEvent(Player source) {
		super(source);
	}
}
