/*
 * Checks chapters from the menu and during the feature, the timeline's show and hide, and
 * PlayListInfo.getChapters reading the marks of a playlist file. On the sample disc playlist 100
 * has four marks 30 s apart, at 0, 30, 60 and 90 s, and PSR 5 holds the chapter number. The last
 * test builds a two-item playlist file by hand and points bluray.vfs.root at it to check how a
 * mark in the second item is turned into a time from the start of the playlist.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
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
		// Scenes is one bar item right of Play; up opens it on Chapter 1.
		host.key(39);
		awaitFocus("Scenes");
		host.key(38);
		awaitFocus("Chapter 1");
		host.key(40);
		host.key(40);
		awaitFocus("Chapter 3");
		host.key(10);
		// Chapter 3 is the third mark, at 2 * 30 = 60 s.
		await("playlist 100 jumped at 60.0s");
		assertEquals(3, host.registers.getPSR(5));
	}

	@Test
	public void duringTheFeatureScenesOpensOnTheCurrentChapterAndJumps() throws Exception {
		toFeature();
		// 425 moves to the next chapter: two presses from the start reach chapter 3 at 60 s.
		host.key(425);
		host.key(425);
		await("playlist 100 jumped at 60.0s");
		host.key(461);
		awaitFocus("MainMenu");
		// In the popup bar Scenes is three items right of MainMenu, and it opens on the chapter
		// playing.
		for (int i = 0; i < 3; i++)
			host.key(39);
		awaitFocus("Scenes");
		host.key(38);
		awaitFocus("Chapter 3");
		// Until the bar has taken Chapter 3 as its selection, a key may close the popup instead of
		// moving.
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
		// Hiding is expected about four seconds after showing; the window allows for the 50 ms
		// polling.
		if (hidden < 3000 || hidden > 6000)
			fail("hidden after " + hidden + " ms");
	}

	@Test
	public void timelineChapterMarkersComeFromTheFeaturePlaylistFile() throws Exception {
		toFeature();
		// 19 is AWT's pause key, which also shows the timeline.
		host.key(19);
		awaitShowing("MediaTime", true);
		Component timeline = find("Timeline", "template.Timeline");
		// The timeline keeps its chapter times in a private list of javax.media.Time, read here by
		// reflection.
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
			// No file exists for playlist 101, so getChapters throws IOException.
			fail("no file for playlist 101");
		} catch (IOException expected) {
		}
	}

	@Test
	public void getChaptersCountsThePlayItemsBeforeAMarksItem() throws Exception {
		File root = new File(persistent.getParentFile(), "two-items");
		new File(root, "BDMV/PLAYLIST").mkdirs();
		DataOutputStream mpls = new DataOutputStream(new FileOutputStream(new File(root, "BDMV/PLAYLIST/00007.mpls")));
		// Type and version, then the start addresses of the PlayList and PlayListMark sections,
		// then zeros up to byte 40 where the PlayList begins.
		mpls.writeBytes("MPLS0200");
		mpls.writeInt(40); // PlayList
		mpls.writeInt(118); // PlayListMark
		mpls.write(new byte[24]);
		// PlayList length 74 counts the six bytes of header and two items of 2 + 32 bytes, so the
		// marks start at 40 + 4 + 74 = 118.
		mpls.writeInt(74);
		mpls.writeShort(0);
		mpls.writeShort(2); // play items of one minute each, the second one from 900 s of its clip
		mpls.writeShort(0);
		for (int i = 0; i < 2; i++) {
			// Each item's 32 bytes: the clip name and "M2TS", three zero bytes, IN and OUT times
			// in 45 kHz ticks, and twelve zero bytes.
			mpls.writeShort(32);
			mpls.writeBytes("0010" + i + "M2TS");
			mpls.write(new byte[3]);
			mpls.writeInt((600 + 300 * i) * 45000);
			mpls.writeInt((660 + 300 * i) * 45000);
			mpls.write(new byte[12]);
		}
		// 4 marks of 14 bytes after the two-byte count; each is an entry mark (type 1) with its
		// play item, time stamp, PID and duration.
		mpls.writeInt(2 + 4 * 14);
		mpls.writeShort(4); // entry marks at the start and half way of each item
		for (int m = 0; m < 4; m++) {
			mpls.writeShort(1);
			mpls.writeShort(m / 2);
			// Marks at 600, 630, 900 and 930 s; a mark in item 1 counts the 60 s of item 0 before
			// it, so 900 becomes 900 - 900 + 60 = 60 and 930 becomes 90.
			mpls.writeInt((600 + 300 * (m / 2) + 30 * (m % 2)) * 45000);
			mpls.writeShort(0);
			mpls.writeInt(0);
		}
		mpls.close();
		String disc = System.getProperty("bluray.vfs.root");
		System.setProperty("bluray.vfs.root", root.getPath());
		try {
			ArrayList chapters = PlayListInfo.getChapters(7);
			assertEquals(4, chapters.size());
			for (int i = 0; i < chapters.size(); i++)
				assertEquals(30.0 * i, ((Time) chapters.get(i)).getSeconds(), 0.001);
		} finally {
			System.setProperty("bluray.vfs.root", disc);
		}
	}
}
