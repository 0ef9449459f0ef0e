/*
 * Checks resume.dat, written when the program ends during the feature, and the ResumeDialog shown
 * on the next start. watchAndLeave plays the feature with French audio for three seconds, then
 * restarts the player; the file is found under the persistent root and is read back with
 * ObjectInputStream as a serialized MainMenuXletState. Without a saved state the intro playlist 0
 * plays and then the menu.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;

/** Resume where the viewer left off: resume.dat and the ResumeDialog. */
public class ResumeTest extends DiscRun {
	private File file() {
		return new File(persistent, "7fff0001/0123456789abcdef0123456789abcdef/resume.dat");
	}

	/** Plays the feature in French audio for a while, then ends the program. */
	private void watchAndLeave() throws Exception {
		toFeature();
		openPopupSubmenu(4, "Audio 1");
		host.key(40);
		awaitFocus("Audio 2");
		host.key(10);
		await("audio stream 2 (fra)");
		Thread.sleep(3000);
		// restart ends the xlet with destroyXlet(true) but keeps the persistent files, so
		// resume.dat is left for the next start.
		restart();
	}

	@Test
	public void endingDuringTheFeatureWritesTheTitleState() throws Exception {
		watchAndLeave();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file()));
		MainMenuXletState state = (MainMenuXletState) in.readObject();
		in.close();
		// Title 1 is the feature; its state holds playlist 100, audio stream 2 and more than the 3
		// s watched.
		assertEquals(1, state.getCurrentTitle());
		TitleState feature = state.getCurrentTitleState();
		assertEquals(100, feature.getPlayListID());
		assertEquals(2, feature.getAudioStreamNumber());
		assertTrue(feature.getMediaTime() > 3);
	}

	@Test
	public void yesResumesTheFeatureAtTheSavedTimeWithTheSavedAudio() throws Exception {
		watchAndLeave();
		host.start();
		awaitFocus("eng");
		host.key(10);
		awaitFocus("Yes");
		// The file is gone as soon as the dialog shows, so a later start does not ask again.
		assertFalse("the file is read once", file().exists());
		int yes = host.lineCount();
		host.key(10);
		await("title 1 selected", yes);
		String started = await("playlist 100 started", yes);
		// Yes starts playlist 100 past 0 s, with the saved audio stream 2.
		assertFalse(started, started.endsWith("at 0.0s"));
		await("audio stream 2 (fra)", yes);
	}

	@Test
	public void noPlaysTheIntroThenTheMenu() throws Exception {
		watchAndLeave();
		host.start();
		awaitFocus("eng");
		host.key(10);
		awaitFocus("Yes");
		// No is one step right of Yes; it plays the intro playlist 0, then the menu.
		host.key(39);
		awaitFocus("No");
		int no = host.lineCount();
		host.key(10);
		await("playlist 0 started", no);
		await("title 0 selected", no);
		await("playlist 40 started", no);
		awaitFocus("Play");
	}

	@Test
	public void withoutASavedStateTheIntroPlaysThenTheMenu() throws Exception {
		host.start();
		awaitFocus("eng");
		host.key(10);
		int menu = host.lineCount();
		await("MainMenuXlet started", menu);
		await("playlist 0 started", menu);
		await("playlist 40 started", menu);
		awaitFocus("Play");
	}
}
