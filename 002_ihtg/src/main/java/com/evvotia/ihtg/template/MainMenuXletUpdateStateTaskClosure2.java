package com.evvotia.ihtg.template;

class MainMenuXletUpdateStateTaskClosure2 implements Runnable {

	private final MainMenuXlet.UpdateStateTask task;

	MainMenuXletUpdateStateTaskClosure2(MainMenuXlet.UpdateStateTask task) {
		this.task = task;
	}

	public void run() {
		task.owner.showTimeline(4000L);
	}
}
