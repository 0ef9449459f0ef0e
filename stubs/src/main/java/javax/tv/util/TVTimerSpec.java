/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.util;

import java.util.ArrayList;

public class TVTimerSpec {
	private long time;
	private final ArrayList listeners = new ArrayList();

	public void setDelayTime(long delay) {
		time = delay;
	}

	public long getTime() {
		return time;
	}

	public synchronized void addTVTimerWentOffListener(TVTimerWentOffListener listener) {
		listeners.add(listener);
	}

	public void notifyListeners(TVTimer source) {
		Object[] all;
		synchronized (this) {
			all = listeners.toArray();
		}
		for (int i = 0; i < all.length; i++)
			((TVTimerWentOffListener) all[i]).timerWentOff(new TVTimerWentOffEvent(source, this));
	}
}
