/*
 * Seeds and reads bookmarks.dat directly, then drives the feature with the colour keys: 404
 * (green) adds the current time, 406 (blue) and 405 bring up the list, 403 (red) deletes the
 * focused entry. The file lives under the persistent root, which insertDisc empties before each
 * test, so each test starts without bookmarks unless it writes some.
 */
package com.evvotia.ihtg.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;

import bdjstub.Host;

/** Bookmarks during the feature: green adds, blue shows, OK plays from one, red deletes. */
public class BookmarksTest extends DiscRun {
	private File file() {
		return new File(persistent, "7fff0001/0123456789abcdef0123456789abcdef/bookmarks.dat");
	}

	/**
	 * Layout: the count, then each time in seconds, all as four-byte big-endian ints; the folders
	 * are made because the persistent root was deleted.
	 */
	private void write(int[] times) throws Exception {
		file().getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file()));
		out.writeInt(times.length);
		for (int i = 0; i < times.length; i++)
			out.writeInt(times[i]);
		out.close();
	}

	/**
	 * Reads the same layout back and throws if the file is not there.
	 */
	private int[] read() throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream(file()));
		int[] times = new int[in.readInt()];
		for (int i = 0; i < times.length; i++)
			times[i] = in.readInt();
		in.close();
		return times;
	}

	@Test
	public void greenAddsTheCurrentTimeSortedAndShowsItsMessage() throws Exception {
		toFeature();
		Thread.sleep(3000);
		int now = (int) host.getPlayingPlayer().getMediaTime().getSeconds();
		host.key(404);
		awaitShowing("BookmarkAdded", true);
		int later = read()[0];
		// The feature keeps playing between reading the time and pressing green, so the stored
		// time is at least the one read.
		assertTrue(later >= now);
		// 424 jumps back to the start, so the next bookmark is earlier and has to be sorted before
		// the first.
		host.key(424);
		await("jumped at 0.0s");
		Thread.sleep(1000);
		host.key(404);
		Thread.sleep(500);
		int[] times = read();
		assertEquals(2, times.length);
		assertEquals(later, times[1]);
		assertTrue(times[0] < later);
		assertEquals("1", call(find("BookmarkAdded"), "getActionCommand"));
		// 128 is HState.NORMAL_STATE; the timecode pads one digit, which holds since only about a
		// second has played since the jump.
		assertEquals("00:00:0" + times[0], call(find("BookmarkAdded"), "getTextContent", 128));
	}

	@Test
	public void theTwentySixthBookmarkShowsBookmarkFull() throws Exception {
		// 25 stored times, 60 to 84 s, fill the list; one more green shows BookmarkFull and leaves
		// the file at 25.
		int[] times = new int[25];
		for (int i = 0; i < times.length; i++)
			times[i] = 60 + i;
		write(times);
		toFeature();
		host.key(404);
		awaitShowing("BookmarkFull", true);
		assertEquals(25, read().length);
	}

	@Test
	public void okOnAnEntryPlaysTheFeatureFromIt() throws Exception {
		write(new int[] { 30, 50 });
		toFeature();
		host.key(406);
		// The list opens focused on its first entry; down then OK plays from 50 s.
		awaitFocus("00:00:30");
		host.key(40);
		awaitFocus("00:00:50");
		host.key(10);
		await("playlist 100 jumped at 50.0s");
	}

	@Test
	public void redDeletesTheFocusedEntryAndTheLastOneTheFile() throws Exception {
		write(new int[] { 10, 20 });
		toFeature();
		// 405 also brings up the list, focused on its first entry.
		host.key(405);
		awaitFocus("00:00:10");
		host.key(403);
		Thread.sleep(500);
		assertEquals("[20]", Arrays.toString(read()));
		awaitFocus("00:00:20");
		host.key(403);
		Thread.sleep(500);
		// Deleting the last entry removes the file instead of writing a count of zero, and the
		// list shows None.
		assertFalse(file().exists());
		awaitShowing("None", true);
	}

	@Test
	public void theDeleteBookmarkCommandRemovesThatEntry() throws Exception {
		write(new int[] { 10, 20, 30 });
		toFeature();
		host.key(406);
		awaitFocus("00:00:10");
		// Reaches the running xlet through Host's private field and builds the event with the
		// xlet's own class loader, so its type matches the one menuCommand takes.
		Field running = Host.class.getDeclaredField("xlet");
		running.setAccessible(true);
		final Object xlet = running.get(host);
		Class menuEvent = xlet.getClass().getClassLoader().loadClass("com.evvotia.ihtg.ui.MenuEvent");
		final Object command = menuEvent.getConstructor(new Class[] { Object.class, String.class, Object.class })
				.newInstance(new Object[] { xlet, "DeleteBookmark", "1" });
		final Method menuCommand = xlet.getClass().getMethod("menuCommand", new Class[] { menuEvent });
		// invokeAndWait runs the command on the event thread and returns only after it has run, so
		// the file read after it already shows the change; the checked exception is rethrown
		// unchecked because run cannot throw it.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				try {
					menuCommand.invoke(xlet, new Object[] { command });
				} catch (Exception e) {
					throw new IllegalStateException(e.toString());
				}
			}
		});
		// Argument "1" on [10, 20, 30] removed 20, the entry at zero-based index 1.
		assertEquals("[10, 30]", Arrays.toString(read()));
		awaitShowing("00:00:20", false);
	}

	@Test
	public void bookmarksAreThereAgainAfterARestart() throws Exception {
		toFeature();
		Thread.sleep(2000);
		host.key(404);
		awaitShowing("BookmarkAdded", true);
		String timecode = (String) call(find("BookmarkAdded"), "getTextContent", 128);
		// restart keeps the persistent files, so both the bookmark and resume.dat are there for
		// the new player, which then asks to resume.
		restart();
		host.start();
		awaitFocus("eng");
		host.key(10);
		awaitFocus("Yes");
		int resumed = host.lineCount();
		host.key(10);
		await("playlist 100 started", resumed);
		host.key(406);
		awaitFocus(timecode);
		assertNotNull(find(timecode));
	}
}
