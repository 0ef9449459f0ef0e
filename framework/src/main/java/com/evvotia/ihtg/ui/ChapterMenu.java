/*
 * Popup menu that, when it receives focus during playback, first selects the list entry whose
 * index equals the player's current chapter number, then focuses normally.
 */
package com.evvotia.ihtg.ui;

import com.evvotia.ihtg.template.VideoPlayer;

import java.awt.Container;

public class ChapterMenu extends PopupMenu {
	private static final long serialVersionUID = 1L;

	public ChapterMenu(String name) {
		super(name);
	}

	public ChapterMenu(String name, Container parent) {
		super(name, parent);
	}

	public void requestFocus() {
		if (VideoPlayer.getInstance().isPlaying()) {
			getMenuItems().setSelectedIndex(VideoPlayer.getInstance().getChapterNumber());
		}
		super.requestFocus();
	}

}
