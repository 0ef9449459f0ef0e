/*
 * Runs one background thread that drives all visible menu fades. About every 33 ms it copies the
 * registered listeners and posts one task to the AWT event queue, which calls animate on each
 * listener with scene redraw turned off. Redraw is turned back on afterward, so all changes in a
 * tick are drawn together. The loop stops once finish clears the flag.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;
import com.evvotia.ihtg.template.Scene;

import java.awt.EventQueue;
import java.util.ArrayList;

public class MenuAnimator extends Thread {
	public static final int DELAY = 3000/90;  // PAL is 25 fps (every 40ms), NTSC is 30 fps (every 33ms), film is 24 fps (every 42ms), video is 60 fps(every 17ms)
	
	private static MenuAnimator instance = null;
	
	private ArrayList listeners = new ArrayList();
	/**
	 * Volatile so finish, called from another thread, stops the loop.
	 */
	private volatile boolean isAnimating;
	
	
	public static MenuAnimator getInstance() {
		// The instance is created lazily on the first call; the thread must still be started by
		// the caller.
		if (instance == null) {
			instance = new MenuAnimator();
		}
		return instance;
	}
	
	
	private MenuAnimator() {
	}
	
	
	public void addListener(AnimateListener a) {
		synchronized (listeners) {
			listeners.add(a);
		}
	}
	
	
	public void removeListener(AnimateListener a) {
		synchronized (listeners) {
			listeners.remove(a);
		}
	}
	
	
	public void finish() {
		isAnimating = false;
	}
	
	
	public void run() {
		Log.info("Start animation thread");
		// Setting the flag here means a finish call made before the thread starts does not stop
		// it.
		isAnimating = true;
		long start = System.currentTimeMillis();
		while (isAnimating) {
			synchronized (listeners) {
				// A copy taken under the lock lets menus register or unregister while the posted
				// task runs.
				final ArrayList animateListeners = new ArrayList(listeners);
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						Scene scene = Scene.getInstance();
						scene.setRedraw(false);
						for (int i = 0; i < animateListeners.size(); i++) {
							((AnimateListener) animateListeners.get(i)).animate();
						}
						scene.setRedraw(true);
					}
				});
			}
			
			// Subtracts the time spent since the last wake-up from the 33 ms frame; if that is
			// negative, it sleeps 2 ms instead.
			long delay = DELAY - (System.currentTimeMillis() - start);
			if (delay < 0) {
				Log.info("Update time longer then frame time");
				delay = 2;
			}
			
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ex) {
				Log.error("Thread interrupted: " + ex.getMessage());
			}
			start = System.currentTimeMillis();
		}
	}
}
