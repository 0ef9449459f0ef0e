package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.common.Log;

import java.awt.Component;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;

/**
 * This class is used to manage animation state and updates.
 *
 */
public abstract class Animation implements AnimateListener
{
	/**
	 * States run Pending to Started, then to Stopped, Finished or Canceled.
	 */
	public static final int Pending = 0;
	public static final int Started = 1;
	public static final int Stopped = 2;
	public static final int Finished = 3;
	public static final int Canceled = 4;
	private static final boolean isLocalDebug = false;
	private static final Log log = Log.Logger;

	public interface Listener extends EventListener {
		public void animationStateChanged(Animation source);
	}

	/**
	 * Keys are two-element lists of name and target. Lists compare by element, so keys built in
	 * separate calls match. Access is guarded by locking the map.
	 */
	private static HashMap animations = new HashMap();

	private String name;
	private Component target;
	private Listener listener;
	private double duration;
	private long startTime;
	private int state;

	public Animation(Component target) {
		this.target = target;
	}

	public Animation(Component target, double duration) {
		this(target);
		this.duration = duration;
	}

	public void setAnimationListener(Listener listener) {
		this.listener = listener;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public int getState() {
		return state;
	}

	/**
	 * Repeating the current state does nothing, so animator registration and the listener call are
	 * not duplicated. Stopped only leaves the animator and keeps the registry entry. Finished and
	 * Canceled also drop the entry. The listener is told after the bookkeeping.
	 */
	private void setState(int state){
		log.logTrace("setState("+state+")");
		if (this.state != state) {
			this.state = state;
			if(state == Started)
			{
				MenuAnimator.getInstance().addListener(this);
			}
			else if(state == Stopped)
			{
				MenuAnimator.getInstance().removeListener(this);
			}
			else if(state == Finished || state == Canceled)
			{
				MenuAnimator.getInstance().removeListener(this);
				removeAnimation(this);
			}
			if (listener != null) {
				listener.animationStateChanged(this);
			}
		}
	}

	public Component getTarget() {
		return target;
	}

	public void setTarget(Component target) {
		this.target = target;
	}

	public boolean animate() {
		// calculate animation completion (0 - 1)
		double position = Math.min(1.0, (System.currentTimeMillis() - startTime) / 1000.0 / duration);
		boolean dirty = animate(position);

		// stop animating when we have reached the end
		if (position >= 1) {
			setState(Finished);
			dirty = false;
		}

		return dirty;
	}

	/**
	 * position runs from 0 to 1. Returns true when the target needs repainting.
	 */
	abstract boolean animate(double position);

	public void cancel() {
		log.logTrace("cancel()");
		setState(Canceled);
	}

	public void start() {
		log.logTrace("start()");
		// Only a Pending animation starts, so a stopped or finished one cannot be restarted.
		if (state == Pending) {
			startTime = System.currentTimeMillis();
			setState(Started);
		}
	}

	public void stop() {
		log.logTrace("stop()");
		setState(Stopped);
	}

	/**
	 * Adds the given animation and starts it. If another animation with the
	 * same name and target exists it is stopped.
	 * @param name the friendly name of the animation
	 * @param animation the animation to add
	 */
	public static void addAnimation(String name, Animation animation) {
		log.logTrace("addAnimation("+name+")");
		Object index = Arrays.asList(new Object[] { name, animation.getTarget() });
		synchronized (animations) {
			Animation a = (Animation) animations.get(index);
			// stop any currently running animation with the same target/name
			if (a != null && a.getState() == Started) {
				a.stop();
			}
			// put this animation in the list
			animations.put(index, animation);
		}
		// start this new animation
		animation.name = name;
		animation.start();
	}

	/**
	 * Returns the animation for the given name and target.
	 * @param name the friendly name of the animation
	 * @param target the animation target
	 * @return the animation of the given name and target
	 */
	public static Animation getAnimation(String name, Component target) {
		Object index = Arrays.asList(new Object[] { name, target });
		synchronized (animations) {
			return (Animation) animations.get(index);
		}
	}

	/**
	 * Stops the animation with the same target/name combination as the
	 * given animation if it is running.
	 * @param animation the animation to remove
	 */
	public static void removeAnimation(Animation animation) {
		removeAnimation(animation.name, animation.getTarget());
	}

	/**
	 * Stops the animation with the given target/name combination if it is
	 * running.
	 * @param name the friendly name of the animation
	 * @param target the animation target
	 */
	public static void removeAnimation(String name, Component target) {
		Object index = Arrays.asList(new Object[] { name, target });
		synchronized (animations) {
			Animation a = (Animation) animations.remove(index);
			if (a != null && a.getState() == Started) {
				a.stop();
			}
		}
	}
}
