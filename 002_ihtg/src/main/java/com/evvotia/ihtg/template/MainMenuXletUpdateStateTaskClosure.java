package com.evvotia.ihtg.template;

class MainMenuXletUpdateStateTaskClosure implements Runnable {

	private final MainMenuXlet.UpdateStateTask task;

	MainMenuXletUpdateStateTaskClosure(MainMenuXlet.UpdateStateTask task) {
		this.task = task;
	}

	public void run() {
		task.owner.showTimeline(4000L);
	}
}
