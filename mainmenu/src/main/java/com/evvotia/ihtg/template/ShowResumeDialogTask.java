/*
 * Timer task that, when run, asks the xlet to show its resume dialog for the state captured at
 * construction.
 */
package com.evvotia.ihtg.template;

import java.util.TimerTask;

class ShowResumeDialogTask extends TimerTask {
	private final MainMenuXlet xlet;

	private final MainMenuXletState savedState;

	ShowResumeDialogTask(MainMenuXlet xlet, MainMenuXletState savedState) {
		this.xlet = xlet;
		this.savedState = savedState;
	}

	public void run() {
		xlet.showResumeDialog(savedState);
	}
}
