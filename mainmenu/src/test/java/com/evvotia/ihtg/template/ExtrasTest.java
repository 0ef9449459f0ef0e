/*
 * Walks the extras and episodes submenus left of Play and checks which titles and playlists the
 * player starts. Moving the media time close to the end of a playlist makes it end without playing
 * it through, which leads to the disclaimer (1850), the credits or the next episode.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.media.Time;

import org.junit.Test;

/** Extras, bonus commentary and episodes. */
public class ExtrasTest extends DiscRun {
	/** From the main menu, opens the bar item that many steps to the left. */
	private void openSubmenu(int left, String first) throws InterruptedException {
		// Steps left from Play to the bar item, then up opens its submenu on its first entry.
		for (int i = 0; i < left; i++)
			host.key(37);
		host.key(38);
		awaitFocus(first);
	}

	@Test
	public void anExtraPlaysThenTheBonusDisclaimerOnceThenTheMenu() throws Exception {
		toMainMenu();
		openSubmenu(2, "Extra 1");
		host.key(10);
		await("title 2 selected");
		await("playlist 1801 started");
		int end = host.lineCount();
		// Moving to 7 s ends the extra's playlist, after which the disclaimer 1850 plays and title
		// 0 comes back.
		host.getPlayingPlayer().setMediaTime(new Time(7));
		await("playlist 1850 started", end);
		await("title 0 selected", end);
		// GPR 4 is 1 after the first disclaimer; the second run of the same extra shows no 1850
		// line.
		assertEquals(1, host.registers.getGPR(4));
		awaitFocus("Extra 1");
		host.key(10);
		int again = host.lineCount();
		await("playlist 1801 started", again);
		host.getPlayingPlayer().setMediaTime(new Time(7));
		await("title 0 selected", again);
		// The 10 ms wait only checks lines already printed after the second start.
		assertNull(host.waitFor("playlist 1850", again, 10));
	}

	@Test
	public void aPreviewReturnsAtOnce() throws Exception {
		toMainMenu();
		openSubmenu(2, "Extra 1");
		host.key(40);
		host.key(40);
		awaitFocus("Preview 3");
		host.key(10);
		int preview = host.lineCount();
		await("playlist 1803 ended", preview);
		await("title 0 selected", preview);
		// The preview ends at once, with no media time change, and returns to title 0 without the
		// disclaimer.
		assertNull(host.waitFor("playlist 1850", preview, 10));
	}

	@Test
	public void theExtrasPopupOpensAndReturnGoesBack() throws Exception {
		toMainMenu();
		openSubmenu(2, "Extra 1");
		host.key(10);
		await("playlist 1801 started");
		host.key(461);
		// The popup during an extra is ExtrasMenu, focused on Return; MainMenu is one step right
		// of it.
		awaitShowing("ExtrasMenu", true);
		awaitFocus("Return");
		host.key(39);
		awaitFocus("MainMenu");
		host.key(37);
		awaitFocus("Return");
		int back = host.lineCount();
		host.key(10);
		await("title 0 selected", back);
		awaitFocus("Extra 1");
	}

	@Test
	public void bonusCommentaryPlaysExtrasWithAudioStreamTwo() throws Exception {
		toMainMenu();
		openSubmenu(2, "Extra 1");
		for (int i = 0; i < 3; i++)
			host.key(40);
		awaitFocus("BonusCommentaryOff");
		host.key(37);
		awaitFocus("BonusCommentaryOn");
		host.key(10);
		host.key(38);
		host.key(38);
		host.key(38);
		awaitFocus("Extra 1");
		host.key(10);
		int extra = host.lineCount();
		await("title 2 selected", extra);
		await("audio stream 2 (fra)", extra);
	}

	@Test
	public void playEpisodesMovesOnToTheNextEpisodeAfterTheCredits() throws Exception {
		toMainMenu();
		openSubmenu(1, "PlayEpisodes");
		// The NStateButton named Preview shows the state of the focused entry: PlayEpisodes, then
		// Episode-2.
		assertEquals("PlayEpisodes", call(find("Preview", "NStateButton"), "getState"));
		host.key(40);
		host.key(40);
		awaitFocus("Episode 2");
		assertEquals("Episode-2", call(find("Preview", "NStateButton"), "getState"));
		host.key(38);
		host.key(38);
		awaitFocus("PlayEpisodes");
		host.key(10);
		await("playlist 100 started");
		int end = host.lineCount();
		// Moving to 118 s ends playlist 100; credits 101 follow, then episode 2's playlist 200.
		host.getPlayingPlayer().setMediaTime(new Time(118));
		await("playlist 101 started", end);
		await("playlist 200 started", end);
	}

	@Test
	public void commentaryTwoPlaysEpisodeTwoWithAudioStreamTwo() throws Exception {
		toMainMenu();
		openSubmenu(1, "PlayEpisodes");
		for (int i = 0; i < 4; i++)
			host.key(40);
		awaitFocus("Commentary 2");
		host.key(10);
		int episode = host.lineCount();
		await("audio stream 2 (fra)", episode);
		await("playlist 200 started", episode);
	}
}
