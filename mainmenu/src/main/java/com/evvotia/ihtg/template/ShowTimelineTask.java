/*
 * Runnable that, when run, has the owner of the given UpdateStateTask show the timeline with
 * MainMenuXlet.timelineCloseDelay.
 */
package com.evvotia.ihtg.template;

class ShowTimelineTask implements Runnable {

	private final MainMenuXlet.UpdateStateTask task;

	ShowTimelineTask(MainMenuXlet.UpdateStateTask task) {
		this.task = task;
	}

	public void run() {
		task.owner.showTimeline(MainMenuXlet.timelineCloseDelay);
	}
}
