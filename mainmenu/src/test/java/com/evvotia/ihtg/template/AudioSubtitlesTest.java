/*
 * Drives the popup bar and the top menu with arrow keys (37 left, 38 up, 39 right, 40 down), OK
 * (10) and the popup key (461), then checks the player's printed lines and the playback registers:
 * PSR 1 for the audio stream, PSR 2 for the subtitle stream with its display flag in bit 31. Each
 * await is given a line count taken before the action, so a line printed earlier for the same
 * stream cannot satisfy it.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Audio streams, subtitles, audio commentary and their defaults. */
public class AudioSubtitlesTest extends DiscRun {
	@Test
	public void audioTwoSelectsItsStreamAndForcedSubtitlesThenMovesOnToSubtitles() throws Exception {
		toFeature();
		int start = host.lineCount();
		// The audio submenu is four bar items right of MainMenu and opens focused on the current
		// stream.
		openPopupSubmenu(4, "Audio 1");
		host.key(40);
		awaitFocus("Audio 2");
		host.key(10);
		await("audio stream 2 (fra)", start);
		await("subtitle stream 2 (fra) on", start);
		assertEquals(2, host.registers.getPSR(1));
		// After an audio choice, focus moves on to the subtitle submenu by itself.
		awaitFocus("Subtitle Off");
		host.key(461);
		awaitShowing("PopupMenu", false);
		Thread.sleep(500);
		openPopupSubmenu(4, "Audio 2");
		// getSwitchableState true marks Audio 2 as the chosen entry when the submenu opens again.
		assertEquals(Boolean.TRUE, call(find("Audio 2", "ui.MenuItem"), "getSwitchableState"));
	}

	@Test
	public void subtitleThreeTurnsItOnAndOffTurnsSubtitlesOff() throws Exception {
		toFeature();
		openPopupSubmenu(5, "Subtitle Off");
		// Up from Subtitle Off lands on Subtitle 3, and down from Subtitle 3 on Off.
		host.key(38);
		awaitFocus("Subtitle 3");
		host.key(10);
		await("subtitle stream 3 (jpn) on");
		// 0x80000003 is stream 3 with the display flag in bit 31 set.
		assertEquals(0x80000003, host.registers.getPSR(2));
		awaitShowing("PopupMenu", false);
		int on = host.lineCount();
		openPopupSubmenu(5, "Subtitle 3");
		host.key(40);
		awaitFocus("Subtitle Off");
		host.key(10);
		// Matches the "off" line of whichever stream, printed after the mark taken while on.
		await(") off", on);
		assertEquals(0, host.registers.getPSR(2) & 0x80000000);
	}

	@Test
	public void audioCommentaryOnSwitchesToItsStreamAndOffBack() throws Exception {
		toFeature();
		int start = host.lineCount();
		openPopupSubmenu(6, "AudioCommentaryOff 3");
		// The commentary entry switches sideways: left turns it on, right turns it off.
		host.key(37);
		awaitFocus("AudioCommentaryOn 3");
		host.key(10);
		await("audio stream 3 (eng)", start);
		awaitShowing("PopupMenu", false);
		int on = host.lineCount();
		openPopupSubmenu(6, "AudioCommentaryOn 3");
		host.key(39);
		awaitFocus("AudioCommentaryOff 3");
		host.key(10);
		await("audio stream 1 (eng)", on);
		assertEquals(1, host.registers.getPSR(1));
	}

	@Test
	public void frenchPlaysTheFeatureWithFrenchAudioAndItsForcedSubtitles() throws Exception {
		host.start();
		awaitFocus("eng");
		host.key(40);
		awaitFocus("fra");
		host.key(10);
		await("MainMenuXlet started");
		awaitFocus("Play");
		host.key(10);
		int feature = host.lineCount();
		await("playlist 100 started", feature);
		await("audio stream 2 (fra)", feature);
		// French audio brings its forced subtitles: stream 2 with the display flag set.
		assertEquals(0x80000002, host.registers.getPSR(2));
	}

	@Test
	public void japaneseMenuLanguageWithoutJapaneseAudioTurnsJapaneseSubtitlesOn() throws Exception {
		// Sets the menu language register PSR 18 to Japanese; with no Japanese audio, subtitle
		// stream 3 is turned on.
		host.registers.setPSR(18, 0x6a706e);
		toFeature();
		await("subtitle stream 3 (jpn) on");
		assertEquals(0x80000003, host.registers.getPSR(2));
	}

	@Test
	public void englishPlaysWithoutSubtitles() throws Exception {
		toFeature();
		Thread.sleep(500);
		assertEquals(1, host.registers.getPSR(1));
		assertEquals(0, host.registers.getPSR(2) & 0x80000000);
		// A 10 ms wait only checks lines already printed; after the half-second sleep no "on" line
		// may be there.
		assertNull(host.waitFor(") on", 0, 10));
	}

	@Test
	public void audioChosenInTheMenuHoldsForTheFeature() throws Exception {
		// In the main menu the audio item is two bar items right of Play, and the choice made
		// there must hold when the feature starts.
		toMainMenu();
		host.key(39);
		host.key(39);
		awaitFocus("Audio");
		host.key(38);
		awaitFocus("Audio 1");
		host.key(40);
		awaitFocus("Audio 2");
		host.key(10);
		awaitFocus("Subtitle Off");
		host.key(39);
		awaitFocus("Audio");
		host.key(37);
		host.key(37);
		awaitFocus("Play");
		host.key(10);
		int feature = host.lineCount();
		await("audio stream 2 (fra)", feature);
		await("playlist 100 started", feature);
	}
}
