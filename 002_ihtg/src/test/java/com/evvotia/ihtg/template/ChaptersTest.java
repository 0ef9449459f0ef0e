package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.media.Time;

import org.junit.Test;

/** Chapters, the timeline and the playlist file's marks. */
public class ChaptersTest extends DiscRun {
	@Test
	public void chapterThreeFromTheMenuPlaysTheFeatureFromMarkTwo() throws Exception {
		toMainMenu();
		host.key(39);
		awaitFocus("Scenes");
		host.key(38);
		awaitFocus("Chapter 1");
		host.key(40);
		host.key(40);
		awaitFocus("Chapter 3");
		host.key(10);
		await("playlist 100 jumped at 60.0s");
		assertEquals(3, host.registers.getPSR(5));
	}

	@Test
	public void duringTheFeatureScenesOpensOnTheCurrentChapterAndJumps() throws Exception {
		toFeature();
		host.key(425);
		host.key(425);
		await("playlist 100 jumped at 60.0s");
		host.key(461);
		awaitFocus("MainMenu");
		for (int i = 0; i < 3; i++)
			host.key(39);
		awaitFocus("Scenes");
		host.key(38);
		awaitFocus("Chapter 3");
		awaitSubmenuSelected();
		host.key(40);
		awaitFocus("Chapter 4");
		host.key(10);
		await("playlist 100 jumped at 90.0s");
		assertEquals(4, host.registers.getPSR(5));
	}

	@Test
	public void timelineShowsAfterAJumpAndHidesFourSecondsLater() throws Exception {
		toFeature();
		Thread.sleep(1000);
		host.key(425);
		awaitShowing("MediaTime", true);
		long shown = System.currentTimeMillis();
		awaitShowing("MediaTime", false);
		long hidden = System.currentTimeMillis() - shown;
		if (hidden < 3000 || hidden > 6000)
			fail("hidden after " + hidden + " ms");
	}

	@Test
	public void timelineChapterMarkersComeFromTheFeaturePlaylistFile() throws Exception {
		toFeature();
		host.key(19);
		awaitShowing("MediaTime", true);
		Component timeline = find("Timeline", "template.Timeline");
		Field chapters = timeline.getClass().getDeclaredField("chapters");
		chapters.setAccessible(true);
		ArrayList times = (ArrayList) chapters.get(timeline);
		assertEquals(4, times.size());
		for (int i = 0; i < times.size(); i++)
			assertEquals(30.0 * i, ((Time) times.get(i)).getSeconds(), 0.001);
	}

	@Test
	public void getChaptersReadsTheMarksOfThePlaylistFile() throws Exception {
		ArrayList chapters = PlayListInfo.getChapters(100);
		assertEquals(4, chapters.size());
		assertEquals(90.0, ((Time) chapters.get(3)).getSeconds(), 0.001);
		try {
			PlayListInfo.getChapters(101);
			fail("no file for playlist 101");
		} catch (IOException expected) {
		}
	}
}
