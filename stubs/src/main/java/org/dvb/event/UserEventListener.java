/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.event;

public interface UserEventListener extends java.util.EventListener {
	void userEventReceived(UserEvent event);
}
