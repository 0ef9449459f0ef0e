package com.evvotia.ihtg.template;

import java.util.TimerTask;

class MainMenuXletClosure23 extends TimerTask {
	private final MainMenuXlet xlet;

	private final MainMenuXletState savedState;

	MainMenuXletClosure23(MainMenuXlet xlet, MainMenuXletState savedState) {
		this.xlet = xlet;
		this.savedState = savedState;
	}

	public void run() {
		xlet.showResumeDialog(savedState);
	}
}
