/*
 * Timer task that hides the popup menu, or the main menu when there is no popup, stops any player,
 * and then selects the given title.
 */
package com.evvotia.ihtg.template;

import java.util.TimerTask;

import org.bluray.ti.Title;

class SelectTitleTask extends TimerTask {
	private final MainMenuXlet xlet;

	private final Title title;

	SelectTitleTask(MainMenuXlet xlet, Title title) {
		this.xlet = xlet;
		this.title = title;
	}

	public void run() {
		xlet.showMenu((xlet.popupMenu != null ? xlet.popupMenu : xlet.mainMenu), false);

		if (xlet.player != null) {
			xlet.player.stop();
		}

		xlet.sc.select(title);
	}
}
