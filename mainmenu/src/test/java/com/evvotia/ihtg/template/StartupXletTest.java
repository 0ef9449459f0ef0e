/*
 * Starts the disc through the inherited host and drives the startup menu with remote key codes (40
 * down, 39 right, 38 up, 10 OK). Each test waits for printed host lines or for focus on a named
 * button, then checks GPR values or media time.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupXletTest extends DiscRun {
	@Test
	public void firstPlayShowsTheLanguageMenuAtPlayItemOne() throws Exception {
		host.start();
		await("playlist 0 started");
		// The menu is not present yet when playlist 0 starts; it gets focus only once that
		// playlist has played at least three seconds.
		assertNull(find("eng"));
		awaitFocus("eng");
		assertTrue(host.getPlayingPlayer().getMediaTime().getSeconds() >= 3);
	}

	@Test
	public void choosingALanguageSetsTheRegistersAndPlaysItsWarningThenTheMenu() throws Exception {
		host.start();
		awaitFocus("eng");
		host.key(40);
		host.key(39);
		awaitFocus("deu");
		host.key(10);
		await("playlist 23 started");
		// Choosing deu must leave these three GPR values set by the time playlist 23, its warning,
		// has started.
		assertEquals(3, host.registers.getGPR(0));
		assertEquals(0x646575, host.registers.getGPR(1));
		assertEquals(0, host.registers.getGPR(2));
		int warning = host.lineCount();
		await("title 0 selected", warning);
		await("MainMenuXlet started", warning);
		awaitFocus("Play");
	}

	@Test
	public void focusStartsOnThePlayersLanguageAndCultureElseEnglish() throws Exception {
		host.registers.setPSR(16, 0x667261);
		host.registers.setPSR(20, 1);
		host.start();
		awaitFocus("fra-CA");
		// restart() lets the second start read the new PSR 16 value, which is expected to fall
		// back to focus on eng.
		restart();
		host.registers.setPSR(16, 0x697461);
		host.start();
		awaitFocus("eng");
	}

	@Test
	public void upAndDownAtTheGridEdgesReachTheNeighbouringColumn() throws Exception {
		host.registers.setPSR(16, 0x737061);
		host.start();
		awaitFocus("spa");
		// From spa, up reaches deu; after returning to spa, down moves on to jpn and then to eng.
		host.key(38);
		awaitFocus("deu");
		host.key(40);
		awaitFocus("spa");
		host.key(40);
		awaitFocus("jpn");
		host.key(40);
		awaitFocus("eng");
	}
}
