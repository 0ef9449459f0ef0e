/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package org.dvb.event;

import java.util.HashSet;

public class UserEventRepository {
	private final String name;
	private final HashSet keys = new HashSet();

	public UserEventRepository(String name) {
		this.name = name;
	}

	public void addKey(int code) {
		keys.add(new Integer(code));
	}

	public boolean contains(int code) {
		return keys.contains(new Integer(code));
	}

	public String getName() {
		return name;
	}
}
