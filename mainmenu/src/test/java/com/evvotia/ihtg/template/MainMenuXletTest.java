/*
 * Checks the top menu over its looping playlist 40 and the path from Play into the feature and
 * back. Key codes are as in the other tests: 10 OK, 37 to 40 arrows, 461 the popup key. Playlist
 * and title numbers are matched in the player's printed lines: title 4 and playlist 80 the
 * warning, title 1 and playlist 100 the feature, 101 the credits, title 5 and playlist 120 after
 * the feature, title 6 under a low parental level.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.media.Time;

import org.junit.Test;

/** Top menu and feature playback. */
public class MainMenuXletTest extends DiscRun {
	@Test
	public void mainMenuShowsOverItsLoopingPlaylist() throws Exception {
		toMainMenu();
		await("playlist 40 started");
		awaitShowing("MainMenu", true);
		int first = host.lineCount();
		// Moving to 58 s ends the menu playlist; it starts again, and the menu still answers keys
		// after the loop.
		host.getPlayingPlayer().setMediaTime(new Time(58));
		await("playlist 40 ended", first);
		await("playlist 40 started", first);
		Thread.sleep(500);
		host.key(39);
		awaitFocus("Scenes");
		host.key(38);
		awaitFocus("Chapter 1");
	}

	@Test
	public void loadingScreenShowsUntilTheMenuVideoStarts() throws Exception {
		host.start();
		awaitFocus("eng");
		host.key(10);
		await("MainMenuXlet started");
		// The Fill screen shows from the xlet's start until the menu video starts.
		awaitShowing("Fill", true);
		await("playlist 40 started");
		awaitShowing("Fill", false);
	}

	@Test
	public void frenchPicksItsMenuFileAndMenuPlaylist() throws Exception {
		host.start();
		awaitFocus("eng");
		host.key(40);
		awaitFocus("fra");
		host.key(10);
		// French picks menu playlist 41 and the menu file with the component named Drapeau.
		await("playlist 41 started");
		awaitShowing("Drapeau", true);
	}

	@Test
	public void parentalLevelBelowTheDiscsSelectsTitleSixInstead() throws Exception {
		// PSR 13 is the parental level; level 2 sends the disc to title 6 with no menu video and
		// no menu.
		host.registers.setPSR(13, 2);
		host.start();
		awaitFocus("eng");
		host.key(10);
		int start = host.lineCount();
		await("title 6 selected", start);
		Thread.sleep(1000);
		// After a second any playlist 40 line would be printed already; the 10 ms wait only
		// checks.
		assertNull(host.waitFor("playlist 40", start, 10));
		assertNull(find("MainMenu"));
	}

	@Test
	public void playGoesThroughTheWarningIntoTheFeatureAndLaterResumes() throws Exception {
		toMainMenu();
		host.key(10);
		await("title 4 selected");
		await("playlist 80 started");
		await("title 1 selected");
		await("playlist 100 started at 0.0s");
		Thread.sleep(1000);
		host.key(461);
		awaitFocus("MainMenu");
		host.key(10);
		int left = host.lineCount();
		await("title 0 selected", left);
		awaitFocus("Play");
		host.key(10);
		String started = await("playlist 100 started", left);
		// Starting again from the menu resumes past 0 s and skips the warning playlist 80.
		assertTrue(started, !started.endsWith("at 0.0s"));
		assertNull(host.waitFor("playlist 80", left, 10));
	}

	@Test
	public void popupKeyShowsAndHidesThePopupWhichClosesItself() throws Exception {
		toFeature();
		host.key(461);
		awaitShowing("PopupMenu", true);
		host.key(461);
		awaitShowing("PopupMenu", false);
		Thread.sleep(500);
		host.key(461);
		awaitShowing("PopupMenu", true);
		// 9 s, a key, then 9 s more passes 15 s in all, yet the popup is still showing because the
		// key started its close time again.
		Thread.sleep(9000);
		host.key(39);
		Thread.sleep(9000);
		assertNotNull("a key re-arms the 15 s close", find("PopupMenu"));
		awaitShowing("PopupMenu", false);
	}

	@Test
	public void closeCommandClosesThePopup() throws Exception {
		toFeature();
		host.key(461);
		awaitFocus("MainMenu");
		// Close is one step left of MainMenu.
		host.key(37);
		awaitFocus("Close");
		host.key(10);
		awaitShowing("PopupMenu", false);
	}

	@Test
	public void pauseAndResumeSetTheRateAndFlipThePauseToggle() throws Exception {
		toFeature();
		host.key(461);
		awaitFocus("MainMenu");
		host.key(39);
		awaitFocus("Pause");
		host.key(10);
		// Pause sets the rate to 0.0 and turns the toggle to Resume; OK on Resume sets 1.0 and
		// turns it back.
		await("playlist 100 rate 0.0");
		awaitPauseState("Resume");
		host.key(39);
		awaitFocus("Resume");
		host.key(10);
		await("playlist 100 rate 1.0");
		awaitPauseState("Pause");
	}

	/** Waits until the xlet has turned the Pause toggle to this state (it does so after the rate change). */
	private void awaitPauseState(String state) throws Exception {
		// Polls every 50 ms, 200 times at most, about 10 s, because the toggle changes only after
		// the rate does.
		for (int i = 0; i < 200 && !state.equals(call(find("Pause", "NStateButton"), "getState")); i++)
			Thread.sleep(50);
		assertEquals(state, call(find("Pause", "NStateButton"), "getState"));
	}

	@Test
	public void featureEndPlaysCreditsThenPostFeatureThenTheMenu() throws Exception {
		toFeature();
		// Moving to 118 s ends the feature: credits 101, title 5 with playlist 120, then title 0
		// and the menu playlist 40.
		host.getPlayingPlayer().setMediaTime(new Time(118));
		int end = host.lineCount();
		await("playlist 100 ended", end);
		await("playlist 101 started", end);
		await("title 5 selected", end);
		await("playlist 120 started", end);
		await("title 0 selected", end);
		await("playlist 40 started", end);
		awaitFocus("Play");
	}

	@Test
	public void toneMappingIsConstantWhileAMenuShowsAndDynamicDuringPlayback() throws Exception {
		// Setting the top bit of PSR 25 turns on tone mapping, as the test names say: constant 250
		// while the popup shows, dynamic again once it closes.
		host.registers.setPSR(25, 0x80000000);
		toFeature();
		host.key(461);
		await("tone mapping constant 250");
		// getToneMapping returns the mode and value as "1,250" while the popup shows.
		assertEquals("1,250", host.getToneMapping());
		host.key(461);
		await("tone mapping dynamic 250");
	}

	@Test
	public void withoutToneMappingSupportTheControlIsNeverUsed() throws Exception {
		toFeature();
		host.key(461);
		awaitShowing("PopupMenu", true);
		// Without that bit, no tone mapping line is printed even with the popup showing.
		assertNull(host.waitFor("tone mapping", 0, 10));
	}
}
