package com.evvotia.ihtg.template;

import com.evvotia.ihtg.common.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**Save and load up to 25 bookmarks. Each bookmark is simply the playlist
  position in seconds, stored in order of ascending time. This class makes
it easy to add/remove bookmarks to the list of bookmarks (that is, enforce
naming conventions and ensure that saved bookmarks are loaded properly).*/

public class BookmarkList
{
//Helper classes, constants, variables, constructors

	private static final int maxNumberOfBookmarks = 25;
	/**
	 * Kept in ascending order without duplicates, because binarySearch and its insertion point
	 * depend on that.
	 */
	private ArrayList bookmarks = new ArrayList();
	private ArrayList listeners = new ArrayList();
	private String bookmarkPath;


//Interface

	/**Adds a bookmark to the list of bookmarks. Returns the index at which the
	  new bookmark was inserted. If there are already 25 bookmarks, the new
	  bookmark is not inserted and this method returns -1.*/
	public int addBookmark(Integer time)
	{
		int newBookmarkIndex;
		newBookmarkIndex = -1;
		
		if (bookmarks.size() < maxNumberOfBookmarks)
		{
			// A miss returns -(insertion point) - 1: in [10, 30], time 20 gives -2, which becomes
			// index 1. A time already present returns its existing index, and nothing is saved.
			newBookmarkIndex = Collections.binarySearch(bookmarks, time);
			if (newBookmarkIndex < 0) //time not already bookmarked
			{
				try
				{
					newBookmarkIndex = -(newBookmarkIndex + 1);
					// The bookmark is inserted before saving so the file includes it. If saving or
					// a listener throws, the catch removes it again by value.
					bookmarks.add(newBookmarkIndex, time);
					saveBookmarks();
					notifyAdded(time.intValue(), newBookmarkIndex);
				}
				catch (Exception error)
				{
					Log.error(error.toString());
					bookmarks.remove(time);
					newBookmarkIndex = -1;
				}
			}
		}
		return newBookmarkIndex;
	}

	/**Returns the bookmark at index (between 0 and 24 inclusive).*/
	public int getBookmark(int index)
	{
		Integer bookmark;
		// Throws IndexOutOfBoundsException outside 0 to count - 1.
		bookmark = (Integer) bookmarks.get(index);
		return bookmark.intValue();
	}

	/**Returns the bookmark at index as a time code, like "00:04:18".*/
	public String getBookmarkTimecode(int index)
	{
		int hr; //hours, minutes, seconds corresponding to bookmark
		int min;
		int sec;
		DecimalFormat decimal;
		String tc; //the bookmark as a time code

		// 3725 s gives 1 h, then 125 s gives 2 min 5 s, so "01:02:05". Hours above 99 print more
		// digits.
		hr = getBookmark(index) / 3600;
		sec = getBookmark(index) - hr * 3600; //seconds since hr o'clock
		min = sec/60;
		sec = sec % 60;
		decimal = new DecimalFormat("00");
		tc = decimal.format(hr) + ":" + decimal.format(min) + ":" + decimal.format(sec);

		return tc;
	}

	/**Returns the number of bookmarks in the list.*/
	public int getBookmarkCount()
	{
		return bookmarks.size();
	}

	/**Returns an Iterator for traversing through the the list of bookmarks.*/
	public Iterator iterator()
	{
		return bookmarks.iterator();
	}

	/**Removes the bookmark at the specified index. Returns the value of the
	  bookmark removed, or -1 if the bookmarks could not be saved.*/
	public int removeBookmark(int index)
	{
		Log.info("removeBookmark(" + index + ")");
		Integer removedBookmark;
		int timeOfBookmark;

		try
		{
			// An invalid index throws here, uncaught. A failed save still leaves the bookmark
			// removed and listeners notified, but returns -1.
			removedBookmark = (Integer) bookmarks.remove(index);
			timeOfBookmark = removedBookmark.intValue();
			notifyRemoved(timeOfBookmark, index);
			saveBookmarks();
		}
		catch (IOException error)
		{
			Log.error(error.toString());
			timeOfBookmark = -1;
		}

		return timeOfBookmark;

	}

	/**Searches for time in the list of bookmarks. If found, returns the index at
	  which that value occurs; otherwise, returns a negative number.*/
	public int searchBookmark(int time)
	{
		int index;
		Integer listItem;

		listItem = new Integer(time);
		// Relies on the list staying sorted.
		index = Collections.binarySearch(bookmarks, listItem);

		return index;
	}

	/**Loads bookmarks from the saved bookmark file. This method must be called
	  before adding/removing bookmarks, or else any bookmarks in an already
	  existing bookmarks file will be overwritten without ever being read.*/
	public void loadBookmarks(String path) throws IOException
	{
		Log.info("Bookmark path = " + path);
		bookmarkPath = path;
		File contentFile;
		contentFile = new File(path);
		// With no file the list is left unchanged. A second call appends the file's entries to
		// what is already loaded.
		if (contentFile.exists())
		{
			FileInputStream contentInputStream;
			DataInputStream bookmarkFile;
			contentInputStream = new FileInputStream(path);
			bookmarkFile = new DataInputStream(contentInputStream);

			try
			{
				int bookmarksInFile;
				// The file format is a big-endian int count followed by that many int times in
				// seconds.
				bookmarksInFile = bookmarkFile.readInt();
				for (int i = 0; i < bookmarksInFile; i++)
				{
					Integer bookmark;
					int seconds;
					seconds = bookmarkFile.readInt();
					bookmark = new Integer(seconds);
					// Entries are neither sorted nor capped at 25 here, so order depends on the
					// file having been written by saveBookmarks.
					bookmarks.add(bookmark); //ascending order is preserved
				}
			}
			finally
			{
				bookmarkFile.close();
			}
			Log.info("Loaded " + getBookmarkCount() + " bookmarks");
		}
	}

	/**Saves bookmarks to the saved bookmark file so they can be loaded when
	  needed in the future. This method is not synchronized, so its the
	  programmer's responsibilty not to use it in a way that would cause
	  two threads to access it simultaneously.*/
	public void saveBookmarks() throws IOException
	{
		// An empty list deletes the file instead of writing a count of 0.
		if (getBookmarkCount() > 0)
		{
			File contentFile;
			contentFile = new File(bookmarkPath).getParentFile ();
			if (!contentFile.exists())
			contentFile.mkdirs();

			DataOutputStream bookmarkFile;
			// The whole file is rewritten on every change.
			bookmarkFile = new DataOutputStream(
				new FileOutputStream(bookmarkPath));

			try
			{
				bookmarkFile.writeInt(getBookmarkCount());
				for (int i = 0; i < getBookmarkCount(); i++)
				{
					int bookmark;
					bookmark = getBookmark(i);
					bookmarkFile.writeInt(bookmark);
				}
			}
			finally
			{
				bookmarkFile.close();
			}
		}
		else //no bookmarks remaining
		{
			File bookmarkFile;
			bookmarkFile = new File(bookmarkPath);
			if (bookmarkFile.exists())
			{
				bookmarkFile.delete();
			}
		}
	}

	/**Adds bookmarkListener to the list of BookmarkListeners that
	  will be notified about changes to the BookmarkList.*/
	public void addListener(BookmarkListener bookmarkListener)
	{
		// Duplicate registrations, judged by equals, are ignored.
		if (!listeners.contains(bookmarkListener))
			listeners.add(bookmarkListener);
	}

	/**Removes bookmarkListener from the list of BookmarkListeners
	  that will be notified about changes to the BookmarkList.*/
	public void removeListener(BookmarkListener bookmarkListener)
	{
		listeners.remove(bookmarkListener);
	}


//Helper Methods

	/**Notifies all BookmarkListeners that a bookmark must be added. The time
	  is the playlist position in seconds. The index is the position in the
	  BookmarList at which the bookmark was added. The index is sometimes
	  actually used by the BookmarkListener--for example, DetailsRenderer
	  uses the index to determine which row in a list will be changed.*/
	private void notifyAdded(int time, int index)
	{
		Iterator listenerIterator;
		listenerIterator = listeners.iterator();
		// Listeners run in registration order on the caller's thread.
		while (listenerIterator.hasNext())
		{
				BookmarkListener listener;
				listener = (BookmarkListener) listenerIterator.next();
				listener.bookmarkAdded(time, index);
		}
	}

	/**Notifies all BookmarkListeners that a bookmark must be removed. The time
	  is the playlist position in seconds. The index is the position in the
	  BookmarList at which the bookmark was removed. The index is sometimes
	  actually used by the BookmarkListener--for example, DetailsRenderer uses
	  the index to determine which row in a list will be removed/changed
	  (depending on whether the list is scrollable).*/
	private void notifyRemoved(int time, int index)
	{
		Iterator listenerIterator;
		listenerIterator = listeners.iterator();
		while (listenerIterator.hasNext())
		{
				BookmarkListener listener;
				listener = (BookmarkListener) listenerIterator.next();
				listener.bookmarkRemoved(time, index);
		}
	}

}
