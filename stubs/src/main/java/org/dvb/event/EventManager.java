/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.event;

import bdjstub.Host;

public class EventManager {
	private static final EventManager instance = new EventManager();

	public static EventManager getInstance() {
		return instance;
	}

	public boolean addUserEventListener(UserEventListener listener, UserEventRepository repository) {
		Host.current().addUserEventListener(listener, repository);
		// Always true here; the real one can refuse.
		return true;
	}
}
