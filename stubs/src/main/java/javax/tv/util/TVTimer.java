/* Stand-in for the Blu-ray player: a BD-J platform class, written from the xlets' calls. */
package javax.tv.util;

import java.util.Timer;
import java.util.TimerTask;

/** One-shot timers on a daemon thread. */
public class TVTimer {
	private static final TVTimer instance = new TVTimer();
	private final Timer timer = new Timer("TVTimer", true);

	public static TVTimer getTimer() {
		return instance;
	}

	public TVTimerSpec scheduleTimerSpec(final TVTimerSpec spec) throws TVTimerScheduleFailedException {
		if (spec.getTime() < 0)
			throw new TVTimerScheduleFailedException("negative delay");
		// Always fires once, unlike javax.tv, whose specs can repeat.
		timer.schedule(new TimerTask() {
			public void run() {
				spec.notifyListeners(TVTimer.this);
			}
		}, spec.getTime());
		return spec;
	}
}
